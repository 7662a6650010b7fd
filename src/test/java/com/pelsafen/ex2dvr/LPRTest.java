/*
 * Exercises the LPR plate screen under Robolectric against a local device started from a
 * plate-camera properties file. The tests cover listing, adding, editing and deleting plates,
 * refusing bad input, saving the alarm-out, LED scroller, HTTP, push and detection settings, and
 * showing the plate event log. start installs the shared LiveOO, aimed at the device, and waits
 * until the device's two plates are listed; stop shuts the device down. Checks read values back
 * from the device and from its log of request paths, and they wait through await, which fails the
 * test if LiveViewMobileTest.await gives up.
 */
package com.pelsafen.ex2dvr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LPRTest
{
	private DeviceStandIn d;
	private LPR a;
	/**
	 * A field because setLiveOO installs this same object: aGuestIsRefusedTheList changes its
	 * LoginAuth before building a second screen, and the back test checks that the same instance
	 * is still installed.
	 */
	private LiveOO o = new LiveOO();

	@Before
	public void start() throws Exception
	{
		d = DeviceStandIn.start("stubs/device/lprcam.properties", 0);
		o.URI = "127.0.0.1:" + d.getPort();
		o.LoginAuth = Base64Coder.encodeString("owner:owner1234");
		o.IsIpcamLPR = true;
		PelmetraLib.setLiveOO(o);
		a = Robolectric.buildActivity(LPR.class).setup().get();
		// The plate list fills only after the device's reply has been handled, not during setup.
		await(() -> list(a, R.id.lvPlate).getCount() == 2);
	}

	@After
	public void stop() throws Exception
	{
		d.stop();
		LiveViewMobileTest.drain();
	}

	private static void await(BooleanSupplier cond) throws Exception
	{
		assertTrue(LiveViewMobileTest.await(cond));
	}

	private static ListView list(android.app.Activity act, int id)
	{
		return (ListView) act.findViewById(id);
	}

	private static String row(ListView l, int i)
	{
		return l.getAdapter().getItem(i).toString();
	}

	/** Clicks v and returns the dialog on top. */
	private static AlertDialog click(View v)
	{
		v.performClick();
		// Runs every pending main-looper task, so that a dialog opened by the click is showing
		// before the newest dialog is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void type(AlertDialog dlg, int id, String s)
	{
		((EditText) dlg.findViewById(id)).setText(s);
	}

	private static AlertDialog save(AlertDialog dlg)
	{
		return click(dlg.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private AlertDialog openPlate(int i)
	{
		// An item click with no row view opens that plate's edit dialog.
		list(a, R.id.lvPlate).performItemClick(null, i, 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void listsThePlatesAndGoesBackToTheLiveView() throws Exception
	{
		// Each row is the plate, a newline, then the user and the list type in brackets.
		assertEquals("ABC1234\nAnn (White list)", row(list(a, R.id.lvPlate), 0));
		assertEquals("XYZ987\nBob (Black list)", row(list(a, R.id.lvPlate), 1));
		a.onBackPressed();
		assertEquals(LiveViewMobile.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertSame(o, PelmetraLib.liveOO);
		assertTrue(a.isFinishing());
	}

	@Test
	public void opensFromTheLiveViewOfAPlateCamera() throws Exception
	{
		Intent i = new Intent(a, LiveViewMobile.class).putExtra("IP", "127.0.0.1").putExtra("Port", "" + d.getPort())
				.putExtra("Username", "owner").putExtra("Password", "owner1234").putExtra("Title", "Gate");
		ActivityController<LiveViewMobile> live = Robolectric.buildActivity(LiveViewMobile.class, i).setup();
		View entry = live.get().findViewById(R.id.rlFaceRecog);
		// the entry answers once the device's login reply is in
		await(() -> entry.performClick() && shadowOf(live.get()).peekNextStartedActivity() != null);
		// The live view starts LPR and leaves LiveOO set for a plate camera at the device's
		// address and port.
		assertEquals(LPR.class.getName(), shadowOf(live.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PelmetraLib.liveOO.IsIpcamLPR);
		assertEquals("127.0.0.1:" + d.getPort(), PelmetraLib.liveOO.URI);
		live.pause().stop().destroy();
	}

	@Test
	public void addsAPlate() throws Exception
	{
		AlertDialog dlg = click(a.findViewById(R.id.btnAdd));
		type(dlg, R.id.etLprUserName, "Cy");
		type(dlg, R.id.etLprPlate, "NEW 42");
		type(dlg, R.id.etRemarks, "red car");
		// tvBtnBlack puts the plate on the black list.
		click(dlg.findViewById(R.id.tvBtnBlack));
		save(dlg);
		await(() -> list(a, R.id.lvPlate).getCount() == 3);
		assertEquals("NEW 42\nCy (Black list)", row(list(a, R.id.lvPlate), 2));
		// The next-to-last request is the create call that carries the user name; the remarks
		// reach the device encoded with Base64CoderPush.
		assertTrue(d.requests().get(d.requests().size() - 2).contains("LPR.cgi?action=new&username=Cy&"));
		assertEquals("2037-12-31 23:59:59", d.get("LPR.I3.valid_time"));
		assertEquals(Base64CoderPush.encodeString("red car"), d.get("LPR.I3.remarks"));
	}

	@Test
	public void editsAPlate() throws Exception
	{
		// unchanged (its remarks as loaded): nothing is sent
		save(openPlate(0));
		// A real 200 ms pause gives any request time to arrive; the log still holds only the list
		// load made in start.
		Thread.sleep(200);
		assertEquals(1, d.requests().size());
		AlertDialog dlg = openPlate(1);
		assertEquals("XYZ987", ((EditText) dlg.findViewById(R.id.etLprPlate)).getText().toString());
		assertEquals("00:00:00-23:59:59", ((TextView) dlg.findViewById(R.id.tvDaily)).getText().toString());
		type(dlg, R.id.etLprUserName, "Bo");
		click(dlg.findViewById(R.id.tvBtnWhite));
		save(dlg);
		await(() -> row(list(a, R.id.lvPlate), 1).equals("XYZ987\nBo (White list)"));
		// The update request carries the user ID, name, plate and WHITE list, in that order.
		assertTrue(d.requests().get(d.requests().size() - 2).contains("action=update&userID=2&username=Bo&plate=XYZ987&list=WHITE"));
		dlg = openPlate(1);
		// A name containing & must reach the row unchanged.
		type(dlg, R.id.etLprUserName, "Bo & Al");
		save(dlg);
		await(() -> row(list(a, R.id.lvPlate), 1).equals("XYZ987\nBo & Al (White list)"));
	}

	@Test
	public void deletesAPlateOnALongClick() throws Exception
	{
		ListView l = list(a, R.id.lvPlate);
		l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// The long click asks for confirmation naming the plate, and confirming removes only plate
		// 1 on the device.
		assertEquals("Delete the plate ABC1234?", shadowOf(dlg).getMessage().toString());
		save(dlg);
		await(() -> list(a, R.id.lvPlate).getCount() == 1);
		assertNull(d.get("LPR.I1.plate"));
		assertEquals("XYZ987", d.get("LPR.I2.plate"));
	}

	@Test
	public void refusesAnEmptyUserAShortPlateAndADailyStartAfterItsEnd() throws Exception
	{
		// Each case breaks one rule (an empty user name, a plate that is too short, a daily start
		// after its end) and gives the field name used in the toast.
		String[][] cases = { { "", "ABC1234", "07:00:00-19:00:00", "User name" }, { "Ann", "AB1", "07:00:00-19:00:00", "Plate" },
				{ "Ann", "ABC1234", "19:00:00-07:00:00", "Daily" } };
		int sent = d.requests().size();
		for (String[] c : cases)
		{
			AlertDialog dlg = openPlate(0);
			type(dlg, R.id.etLprUserName, c[0]);
			type(dlg, R.id.etLprPlate, c[1]);
			((TextView) dlg.findViewById(R.id.tvDaily)).setText(c[2]);
			// A refused save reopens the form as a new, showing dialog that keeps the typed plate
			// and the remarks loaded from the device.
			AlertDialog again = save(dlg);
			assertEquals(c[3] + " contains characters that are not allowed.", ShadowToast.getTextOfLatestToast());
			assertNotSame(dlg, again);
			assertTrue(again.isShowing());
			assertEquals(c[1], ((EditText) again.findViewById(R.id.etLprPlate)).getText().toString());
			assertEquals("Green van", ((EditText) again.findViewById(R.id.etRemarks)).getText().toString());
		}
		// After 300 ms of looper time, the unchanged request count shows that none of the refused
		// saves reached the device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(sent, d.requests().size());
	}

	@Test
	public void savesTheAlarmOutLedScrollerHttpAndCloudPushSettings() throws Exception
	{
		AlertDialog dlg = click(a.findViewById(R.id.btnAlarmOut));
		// Active low stores LOW as the level, and the duration is stored under
		// LPR.AlarmOut.Duration.
		click(dlg.findViewById(R.id.tvActiveLow));
		type(dlg, R.id.etAlarmOutDuration, "30");
		save(dlg);
		await(() -> "LOW".equals(d.get("LPR.AlarmOut.Level")) && "30".equals(d.get("LPR.AlarmOut.Duration")));

		dlg = click(a.findViewById(R.id.btnLedScroller));
		// The module, action and address come from the device and are saved back unchanged along
		// with the new port.
		assertEquals("LED-1", ((TextView) dlg.findViewById(R.id.tvLedScrollerModule)).getText().toString());
		type(dlg, R.id.etLprLedScrollerPort, "6000");
		save(dlg);
		await(() -> "6000".equals(d.get("LPR.LedScroller.Port")));
		assertEquals("Page", d.get("LPR.LedScroller.Action"));
		assertEquals("10.0.0.50", d.get("LPR.LedScroller.IPAddress"));

		dlg = click(a.findViewById(R.id.btnHttp));
		assertEquals("plate", ((EditText) dlg.findViewById(R.id.etLprHttpAliasItem1)).getText().toString());
		// The URL with query characters and the push fields with spaces, + or = are stored exactly
		// as typed.
		type(dlg, R.id.etLprHttpUrl, "http://notify.local/in?a=1&b=2");
		type(dlg, R.id.etLprHttpAliasItem1, "car plate");
		save(dlg);
		await(() -> "car plate".equals(d.get("LPR.Http.AliasPlate")));
		assertEquals("http://notify.local/in?a=1&b=2", d.get("LPR.Http.URL"));

		dlg = click(a.findViewById(R.id.btnRiseTech));
		type(dlg, R.id.etRiseTechDeviceUrl, "https://push.local/a+b");
		type(dlg, R.id.etRiseTechDeviceId, "cam 7");
		type(dlg, R.id.etRiseTechDeviceToken, "t0k=");
		save(dlg);
		await(() -> "t0k=".equals(d.get("LPR.RiseTech.DeviceToken")));
		assertEquals("https://push.local/a+b", d.get("LPR.RiseTech.DeviceUrl"));
		assertEquals("cam 7", d.get("LPR.RiseTech.DeviceId"));
	}

	@Test
	public void savesTheDetectionRegion() throws Exception
	{
		AlertDialog dlg = click(a.findViewById(R.id.btnDetection));
		ImageView preview = (ImageView) dlg.findViewById(R.id.ivPreview);
		await(() -> preview.getDrawable() instanceof BitmapDrawable);
		// Select all covers the whole preview, which is saved as 0, 0 to 640, 358 with a width of
		// 640.
		click(dlg.findViewById(R.id.btnSelectAll));
		save(dlg);
		await(() -> "0".equals(d.get("LPR.Detection.x1")));
		assertEquals("0", d.get("LPR.Detection.y1"));
		assertEquals("640", d.get("LPR.Detection.x2"));
		assertEquals("358", d.get("LPR.Detection.y2"));
		assertEquals("640", d.get("LPR.Detection.WIDTH"));
	}

	@Test
	public void showsThePlateEventsWithTheirDetail() throws Exception
	{
		a.findViewById(R.id.btnEventLog).performClick();
		// The event log opens as LPR_EventLog, built from the intent that the button started.
		Intent i = shadowOf(a).getNextStartedActivity();
		LPR_EventLog e = Robolectric.buildActivity(LPR_EventLog.class, i).setup().get();
		await(() -> list(e, R.id.lvLog).getCount() == 2);
		// Each row is the event time, formatted by getTimeFrom1970Secs from the device's seconds
		// value, then the plate and the user name.
		assertEquals(PelmetraLib.getTimeFrom1970Secs("1717232400") + "\nABC1234 Ann", row(list(e, R.id.lvLog), 0));

		list(e, R.id.lvLog).performItemClick(null, 0, 0);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		TextView tvList = (TextView) dlg.findViewById(R.id.tvList);
		assertEquals("White list", tvList.getText().toString());
		// A white-list event shows its list name in the list_green colour, and its photo decodes
		// as a 320-pixel-wide bitmap.
		assertEquals(e.getResources().getColor(R.color.list_green), tvList.getCurrentTextColor());
		assertEquals("ABC1234", ((TextView) dlg.findViewById(R.id.tvPlate)).getText().toString());
		ImageView photo = (ImageView) dlg.findViewById(R.id.ivPhotoImage);
		await(() -> photo.getDrawable() instanceof BitmapDrawable);
		assertEquals(320, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// The camera no longer keeps the second event's picture
		list(e, R.id.lvLog).performItemClick(null, 1, 0);
		AlertDialog dlg2 = ShadowAlertDialog.getLatestAlertDialog();
		// The second event is a visitor, and tvNoPhoto is shown in place of a picture.
		assertEquals("Visitor", ((TextView) dlg2.findViewById(R.id.tvList)).getText().toString());
		await(() -> dlg2.findViewById(R.id.tvNoPhoto).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aGuestIsRefusedTheList() throws Exception
	{
		// LoginAuth is changed on the installed LiveOO, so the new screen logs in as viewer, gets
		// the 401 message and keeps an empty list.
		o.LoginAuth = Base64Coder.encodeString("viewer:viewer");
		LPR g = Robolectric.buildActivity(LPR.class).setup().get();
		await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(g.getString(R.string.errHttp401), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(g, R.id.lvPlate).getCount());
	}
}
