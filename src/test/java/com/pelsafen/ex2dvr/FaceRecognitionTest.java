/*
 * Drives the face-recognition screen under Robolectric against a local device started from an
 * IP-camera properties file, and checks both what the screen shows and which values end up on the
 * device. Each test begins in startDevice, which points the shared LiveOO at the device and opens
 * the screen once its two records are listed; stopDevice shuts the device down afterwards. Dialog
 * work goes through small helpers: click and save return the newest AlertDialog, type fills its
 * fields, choose picks from the pick list opened just before, and await pumps the main looper
 * until the device's replies have been handled.
 */
package com.pelsafen.ex2dvr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionTest
{
	private DeviceStandIn d;
	private FaceRecognition a;

	@Before
	public void startDevice() throws Exception
	{
		// Port 0 is passed to start, and the port in use is read back with getPort for the URI
		// below.
		d = DeviceStandIn.start("stubs/device/ipcam.properties", 0);
		LiveOO o = new LiveOO();
		o.URI = "127.0.0.1:" + d.getPort();
		o.Username = "owner";
		o.Password = "owner1234";
		// LoginAuth holds the same user and password as the fields above, joined with a colon and
		// encoded with Base64CoderPush.
		o.LoginAuth = Base64CoderPush.encodeString("owner:owner1234");
		o.IsIpcamFaceRecognition = true;
		// The screen reads its connection from the LiveOO installed here, so this must happen
		// before open builds the activity.
		PelmetraLib.setLiveOO(o);
		open(2);
	}

	@After
	public void stopDevice() throws Exception
	{
		// The device is stopped first, and LiveViewMobileTest.drain runs after it.
		d.stop();
		LiveViewMobileTest.drain();
	}

	/** Starts the screen and waits for its list of n records. */
	private void open(int n)
	{
		// setup takes the activity through create, start and resume, but the record list fills
		// only later, when the device's reply is handled on the main looper.
		a = Robolectric.buildActivity(FaceRecognition.class).setup().get();
		await(() -> list().getCount() == n);
	}

	/** Runs the main looper until cond holds (the device's replies taken), 5 s at most. */
	private static void await(BooleanSupplier cond)
	{
		// Each of up to 100 rounds advances the paused main looper by 50 ms of its clock so posted
		// callbacks run, then sleeps 50 ms of real time so background requests can finish; after
		// 100 misses the test fails with "timed out".
		for (int t = 0; t < 100; t++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean())
				return;
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				// An interrupt becomes an unchecked exception, so callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	private ListView list()
	{
		return (ListView) a.findViewById(R.id.lvFaceList);
	}

	private static AlertDialog click(View v)
	{
		// Lets 50 ms of looper time pass so that a dialog opened by the click is shown; if the
		// click opens none, the result is whichever dialog was shown last.
		v.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private AlertDialog click(int id)
	{
		return click(a.findViewById(id));
	}

	private AlertDialog openRecord(int position)
	{
		// No row view is passed, and the dialog is read at once, without running the looper.
		list().performItemClick(null, position, 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(AlertDialog dlg, int id)
	{
		return ((TextView) dlg.findViewById(id)).getText().toString();
	}

	private static void type(AlertDialog dlg, int id, String s)
	{
		((EditText) dlg.findViewById(id)).setText(s);
	}

	private static AlertDialog save(AlertDialog dlg)
	{
		// When a check refuses the save, callers keep working on the dialog returned here.
		return click(dlg.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/** The add page's icon, then its "from the camera". */
	private static void addPhoto(AlertDialog dlg)
	{
		// llPhotoAddFrom starts hidden; the icon that reveals it is the first child of its parent,
		// and the camera source is the first child of llPhotoAddFrom.
		ViewGroup from = (ViewGroup) dlg.findViewById(R.id.llPhotoAddFrom);
		click(((ViewGroup) from.getParent()).getChildAt(0));
		assertEquals(View.VISIBLE, from.getVisibility());
		click(from.getChildAt(0));
	}

	private static void choose(int item)
	{
		// Clicks an entry in the latest dialog, which is the pick list opened by the click just
		// before; for example, entry 1 of the list type gives the black list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void opensFromTheLiveViewAndGoesBack()
	{
		Intent i = new Intent(a, LiveViewMobile.class).putExtra("IP", "127.0.0.1").putExtra("Port", "" + d.getPort())
				.putExtra("Username", "owner").putExtra("Password", "owner1234");
		ActivityController<LiveViewMobile> c = Robolectric.buildActivity(LiveViewMobile.class, i).setup();
		LiveViewMobile live = c.get();
		// The face entry only works after the login reply has been handled and its click listener
		// has been set.
		await(() -> live.LiveHasLoginResponse() && live.findViewById(R.id.rlFaceRecog).hasOnClickListeners());
		live.findViewById(R.id.rlFaceRecog).performClick();
		// The live view finishes and starts FaceRecognition; its controller is torn down before
		// the face screen is built from that intent.
		assertTrue(live.isFinishing());
		i = shadowOf(live).getNextStartedActivity();
		c.pause().stop().destroy();
		assertEquals(FaceRecognition.class.getName(), i.getComponent().getClassName());
		// Kept so the test can show that going back leaves the same LiveOO instance installed.
		LiveOO o = PelmetraLib.liveOO;
		a = Robolectric.buildActivity(FaceRecognition.class, i).setup().get();
		await(() -> list().getCount() == 2);
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals(LiveViewMobile.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertSame(o, PelmetraLib.liveOO);
	}

	@Test
	public void listsTheCameraRecords()
	{
		// Each row is the name, two spaces, then the card number in brackets.
		assertEquals("Alice  (1001)", list().getItemAtPosition(0));
		assertEquals("Bob  (2002)", list().getItemAtPosition(1));
		AlertDialog dlg = openRecord(0);
		assertEquals("Alice", text(dlg, R.id.etFaceName));
		assertEquals("1001", text(dlg, R.id.etFaceCardNumber));
		assertEquals("White list", text(dlg, R.id.tvFaceList));
		assertEquals("80", text(dlg, R.id.etFaceSimilarity));
		assertEquals("Front door", text(dlg, R.id.etFaceRemarks));
		// The pager holds three pages, and the first page's image loads from the device
		// afterwards.
		assertEquals(3, ((ViewPager) dlg.findViewById(R.id.vpPhotoPager)).getAdapter().getCount());
		await(() -> ((ImageView) dlg.findViewById(R.id.ivPhotoPageImage)).getDrawable() != null);
	}

	@Test
	public void editsARecord()
	{
		AlertDialog dlg = openRecord(0);
		type(dlg, R.id.etFaceName, "Alice Cole");
		type(dlg, R.id.etFaceCardNumber, "0042");
		click(dlg.findViewById(R.id.tvFaceList));
		choose(1);
		type(dlg, R.id.etFaceSimilarity, "90");
		type(dlg, R.id.etFaceRemarks, "Back door");
		save(dlg);
		// The card typed as 0042 comes back in the row as 42, and the remarks are stored on the
		// device in encoded form.
		await(() -> list().getItemAtPosition(0).equals("Alice Cole  (42)"));
		assertEquals("BLACK", d.get("Face.1.List"));
		assertEquals("90", d.get("Face.1.Similarity"));
		assertEquals("QmFjayBkb29y", d.get("Face.1.Remarks"));

		// Reopening reads the record back from the device, so these checks show what was saved
		// rather than what was typed.
		open(2);
		dlg = openRecord(0);
		assertEquals("Alice Cole", text(dlg, R.id.etFaceName));
		assertEquals("Black list", text(dlg, R.id.tvFaceList));
		assertEquals("Back door", text(dlg, R.id.etFaceRemarks));
		// A name containing & must survive the save request and the reload unchanged.
		type(dlg, R.id.etFaceName, "Alice & Cole");
		save(dlg);
		await(() -> list().getItemAtPosition(0).equals("Alice & Cole  (42)"));
	}

	@Test
	public void deletesAndAddsPhotos()
	{
		AlertDialog dlg = openRecord(0);
		ViewPager pager = (ViewPager) dlg.findViewById(R.id.vpPhotoPager);
		// The delete icon exists only after the photo page has loaded.
		await(() -> dlg.findViewById(R.id.ivDelete) != null);
		click(dlg.findViewById(R.id.ivDelete));
		// Deleting the first photo leaves face_1.jpg as the record's Photo value, and the pager
		// drops from three pages to two.
		await(() -> "face_1.jpg".equals(d.get("Face.1.Photo")) && pager.getAdapter().getCount() == 2);

		pager.setCurrentItem(1);
		addPhoto(dlg);
		// The photo added from page 1 is stored as face_0.jpg again and comes first in the
		// record's Photo value.
		await(() -> "face_0.jpg,face_1.jpg".equals(d.get("Face.1.Photo")) && pager.getAdapter().getCount() == 3);
		assertTrue(d.requests().contains("/cgi-bin/supervisor/FaceRecognition.cgi?action=delphoto&userID=1&photo=face_0.jpg"));
	}

	@Test
	public void addsARecordWithItsFirstPhotoAndCancelRemovesIt()
	{
		// Adding the first photo creates the record on the device before any save, as user 3 with
		// the typed name and a similarity of 50.
		final AlertDialog dlg = click(R.id.btnFaceAdd);
		type(dlg, R.id.etFaceName, "Carol");
		type(dlg, R.id.etFaceCardNumber, "3003");
		addPhoto(dlg);
		await(() -> dlg.findViewById(R.id.ivPhotoPageImage) != null);
		assertEquals("face_0.jpg", d.get("Face.3.Photo"));
		assertEquals("Carol", d.get("Face.3.Username"));
		assertEquals("50", d.get("Face.3.Similarity"));
		type(dlg, R.id.etFaceSimilarity, "70");
		// Save then updates that same record to a similarity of 70, and the list gains a third
		// row.
		save(dlg);
		await(() -> list().getCount() == 3 && list().getItemAtPosition(2).equals("Carol  (3003)"));
		assertEquals("70", d.get("Face.3.Similarity"));

		AlertDialog dlg2 = click(R.id.btnFaceAdd);
		addPhoto(dlg2);
		await(() -> dlg2.findViewById(R.id.ivPhotoPageImage) != null);
		assertNotNull(d.get("Face.4.Photo"));
		// Cancelling the second add dialog removes the record its photo created, so Face.4.Photo
		// disappears.
		click(dlg2.getButton(AlertDialog.BUTTON_NEGATIVE));
		await(() -> d.get("Face.4.Photo") == null);
	}

	@Test
	public void deletesARecord()
	{
		// The long-click listener is called directly for the second row, and its confirm dialog is
		// accepted.
		list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 0);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		await(() -> list().getCount() == 1);
		assertNull(d.get("Face.2.Username"));
	}

	@Test
	public void recordChecksNameCardRangeAndSimilarity()
	{
		AlertDialog dlg = openRecord(1);
		type(dlg, R.id.etFaceName, "");
		type(dlg, R.id.etFaceRemarks, "kept");
		// Each refused save shows a toast that names the field and keeps the other inputs; the
		// dialog returned is used for the next try.
		dlg = save(dlg);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Name"));
		assertEquals("kept", text(dlg, R.id.etFaceRemarks));
		type(dlg, R.id.etFaceName, "Bob");
		// 4294967296 is 2^32, one more than the largest card number accepted, 4294967295.
		type(dlg, R.id.etFaceCardNumber, "4294967296");
		dlg = save(dlg);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Card number"));
		type(dlg, R.id.etFaceCardNumber, "4294967295");
		type(dlg, R.id.etFaceSimilarity, "101");
		// 101 is refused as it is typed and leaves the field empty, so the next save fails on
		// Similarity.
		assertEquals("", text(dlg, R.id.etFaceSimilarity));
		dlg = save(dlg);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Similarity"));
		// None of the refused saves reached the device, so the card is still 2002.
		assertEquals("2002", d.get("Face.2.Card"));
		type(dlg, R.id.etFaceSimilarity, "100");
		save(dlg);
		await(() -> "4294967295".equals(d.get("Face.2.Card")) && "100".equals(d.get("Face.2.Similarity")));
	}

	@Test
	public void savesTheLedScroller()
	{
		AlertDialog dlg = click(R.id.btnFaceLedScroller);
		assertEquals("127.0.0.1", text(dlg, R.id.etLprLedScrollerIPAddress));
		type(dlg, R.id.etLprLedScrollerPort, "6006");
		type(dlg, R.id.etLprLedScrollerSpeed, "9");
		click(dlg.findViewById(R.id.tvLedScrollerAction));
		// Entry 0 of the action picker is Page.
		choose(0);
		save(dlg);
		await(() -> "6006".equals(d.get("FaceRecognition.LedScroller.Port")));
		assertEquals("Page", d.get("FaceRecognition.LedScroller.Action"));
		assertEquals("9", d.get("FaceRecognition.LedScroller.PlaySpeed"));

		// The reopened screen reads the port and action back from the device.
		open(2);
		dlg = click(R.id.btnFaceLedScroller);
		assertEquals("6006", text(dlg, R.id.etLprLedScrollerPort));
		assertEquals("Page", text(dlg, R.id.tvLedScrollerAction));
	}

	@Test
	public void savesTheHttpNotification()
	{
		AlertDialog dlg = click(R.id.btnFaceHttp);
		assertEquals("name", text(dlg, R.id.etLprHttpAliasItem1));
		click(dlg.findViewById(R.id.tvLprHttpMethod));
		// Entry 1 of the method picker is POST, which reveals the post-data row.
		choose(1);
		assertEquals(View.VISIBLE, dlg.findViewById(R.id.llLprHttpPostData).getVisibility());
		type(dlg, R.id.etLprHttpPostData, "id=1");
		// The URL with ?, & and a space is stored exactly as typed, while the post data is stored
		// encoded.
		type(dlg, R.id.etLprHttpUrl, "http://example.invalid/face?a=1&b=2 3");
		type(dlg, R.id.etLprHttpAliasItem1, "who");
		save(dlg);
		await(() -> "POST".equals(d.get("FaceRecognition.Http.Method")));
		assertEquals("aWQ9MQ==", d.get("FaceRecognition.Http.PostData"));
		assertEquals("http://example.invalid/face?a=1&b=2 3", d.get("FaceRecognition.Http.URL"));
		assertEquals("who", d.get("FaceRecognition.Http.AliasUsername"));

		open(2);
		dlg = click(R.id.btnFaceHttp);
		assertEquals("POST", text(dlg, R.id.tvLprHttpMethod));
		assertEquals("id=1", text(dlg, R.id.etLprHttpPostData));
		assertEquals("who", text(dlg, R.id.etLprHttpAliasItem1));
	}

	@Test
	public void savesTheAlarmOut()
	{
		AlertDialog dlg = click(R.id.btnFaceAlarmOut);
		assertEquals("10", text(dlg, R.id.etAlarmOutDuration));
		// Clicking Active low stores LOW as the level, and the duration is stored as Seconds.
		click(dlg.findViewById(R.id.tvActiveLow));
		type(dlg, R.id.etAlarmOutDuration, "30");
		save(dlg);
		await(() -> "LOW".equals(d.get("FaceRecognition.AlarmOut.Level")));
		assertEquals("30", d.get("FaceRecognition.AlarmOut.Seconds"));

		open(2);
		assertEquals("30", text(click(R.id.btnFaceAlarmOut), R.id.etAlarmOutDuration));
	}

	@Test
	public void savesTheDetectionRegion()
	{
		AlertDialog dlg = click(R.id.btnFaceDetection);
		ImageView preview = (ImageView) dlg.findViewById(R.id.ivPreview);
		await(() -> preview.getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		// A drag from (28, 21) to (140, 105) is saved as 64, 48 to 320, 240, because both axes
		// scale by 16/7 in this setup: 28 × 16/7 = 64 and 105 × 16/7 = 240.
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 28, 21, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 140, 105, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 140, 105, 0));
		save(dlg);
		await(() -> "320".equals(d.get("FaceRecognition.Detect.x2")));
		assertEquals("64", d.get("FaceRecognition.Detect.x1"));
		assertEquals("48", d.get("FaceRecognition.Detect.y1"));
		assertEquals("240", d.get("FaceRecognition.Detect.y2"));
	}
}
