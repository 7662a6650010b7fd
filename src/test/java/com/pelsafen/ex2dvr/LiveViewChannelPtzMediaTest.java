/*
 * Drives LiveViewMobile against a DeviceStandIn that serves DVR, NVR, IP camera and thermal camera
 * data files. start opens the view and waits for the first picture, and @After tears the view and
 * device down. Channel identity is read back from pixels: each channel paints a known colour, so
 * the tile and title checks agree on which channel is shown. Commands are checked from the device
 * side, through its recorded request strings or its key/value state. Audio is checked by capturing
 * PCM from the audio track, and talk is checked through the record-permission activity's result.
 */
package com.pelsafen.ex2dvr;

import static com.pelsafen.ex2dvr.LiveViewControlsTest.click;
import static com.pelsafen.ex2dvr.LiveViewControlsTest.ptz;
import static com.pelsafen.ex2dvr.LiveViewMobileTest.await;
import static com.pelsafen.ex2dvr.LiveViewMobileTest.near;
import static com.pelsafen.ex2dvr.LiveViewMobileTest.pixel;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetra.widget.AudioRecordPermission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import standin.DeviceStandIn;

/** The live view's channel, split, PTZ, stream, audio, talk, snapshot and record controls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LiveViewChannelPtzMediaTest
{
	/**
	 * Data-file names that DeviceStandIn.device loads; "thermalcam" is passed literally in one
	 * test.
	 */
	static final String DVR = "dvr", NVR = "nvr", IPCAM = "ipcam";
	// The stand-in's picture colour of channel n is COLORS[n % 9]
	static final int[] COLORS = { 0x404040, 0x1F4E79, 0x2E7D32, 0x8E2424, 0x7A5C00, 0x5E2A84, 0x00695C, 0x8D4E00, 0x37474F };
	/**
	 * Set by start and read by close, the helpers and the assertions; each test starts its own.
	 */
	DeviceStandIn device;
	ActivityController<LiveViewMobile> live;
	LiveViewMobile a;

	/** The live view on a device of the data file (plus extra settings), channel titles on, once it shows pictures. */
	LiveViewMobile start(String data, String user, String password, String... extra) throws Exception
	{
		device = LiveViewMobileTest.device(data, extra);
		// The key is scoped to this device's loopback address and port, so it only affects the
		// device just started.
		RuntimeEnvironment.getApplication().getSharedPreferences("EAGLEEYES_LITE_PREF", 0).edit()
				.putString("DEVICE_EXTRA_3_127.0.0.1:" + device.getPort(), "true").commit();
		live = LiveViewMobileTest.open(device, user, password);
		a = live.get();
		// The view counts as ready once its UI library exists and the picture has a positive
		// width, meaning at least one frame arrived.
		assertTrue(await(() -> a.mUILib != null && a.getLiveImageWidthHeight()[0] > 0));
		return a;
	}

	/** Swipe animations run on the drawn frames. */
	@Before
	public void draw()
	{
		// Real draw traversals let the swipe animations run; close switches them off again so
		// other tests keep the default.
		ShadowView.setUseRealDrawTraversals(true);
	}

	@After
	public void close() throws Exception
	{
		if (live != null)
			live.pause().stop().destroy();
		if (device != null)
			device.stop();
		ShadowView.setUseRealDrawTraversals(false);
		// drain comes last, after the view and device have stopped.
		LiveViewMobileTest.drain();
	}

	/**
	 * Each step advances the main looper's clock and also sleeps in real time, so both posted UI
	 * work and the background network threads move on. It runs ms / 50 steps: idle(500) is 10
	 * steps, and any value under 50 does nothing.
	 */
	static void idle(int ms) throws Exception
	{
		for (int i = 0; i < ms / 50; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/**
	 * Down time and event time are both the current uptime, and the meta state is 0.
	 */
	static void touch(View v, int action, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * The tap lands at (40, 40), which is why the hot-point requests below carry
	 * PointX=40&PointY=40.
	 */
	static void tap(View v)
	{
		touch(v, MotionEvent.ACTION_DOWN, 40, 40);
		touch(v, MotionEvent.ACTION_UP, 40, 40);
	}

	/**
	 * A 200-pixel leftward drag from x 300 to x 100 is enough to turn a page or step to the next
	 * channel.
	 */
	static void swipeLeft(View v)
	{
		touch(v, MotionEvent.ACTION_DOWN, 300, 40);
		touch(v, MotionEvent.ACTION_MOVE, 100, 40);
		touch(v, MotionEvent.ACTION_UP, 100, 40);
	}

	String text(int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	boolean shows(int id, int ch)
	{
		// Channels past 8 wrap around the colour table: channel 18 is checked against COLORS[0],
		// the same colour as channel 9.
		return near(pixel((ImageView) a.findViewById(id)), COLORS[ch % 9]);
	}

	/** The PTZ command codes of the serial writes the device received, in order. */
	List<Integer> serialCommands()
	{
		List<Integer> l = new ArrayList<>();
		for (String r : device.requests())
		{
			// This matches a Serial.cgi request whose data holds three words joined by URL-encoded
			// spaces; the third word is taken as the command and parsed as hex. For example,
			// data=ab%20cd%2010 gives 0x10 = 16.
			Matcher m = Pattern.compile("Serial.cgi.*data=\\w+%20\\w+%20(\\w+)").matcher(r);
			if (m.find())
				l.add(Integer.parseInt(m.group(1), 16));
		}
		return l;
	}

	boolean received(String part)
	{
		// This is a plain substring test over every request recorded so far, so earlier requests
		// also count.
		return device.requests().stream().anyMatch(r -> r.contains(part));
	}

	@Test
	public void switchesChannelsByButtonPagerSwipeAndSequence() throws Exception
	{
		start(DVR, "owner", "owner1234");
		click(a, R.id.ibSingleCh);
		click(a, R.id.ibSingleCh03);
		assertTrue(await(() -> shows(R.id.ivMyLiveView, 3) && text(R.id.tvMyLiveViewTitle).equals("Hall")));
		((ViewPager) a.findViewById(R.id.vpSingleCh)).setCurrentItem(1);
		click(a, R.id.ibSingleCh08);
		assertTrue(await(() -> shows(R.id.ivMyLiveView, 8) && text(R.id.tvMyLiveViewTitle).equals("Roof")));
		// A swipe to the next channel wraps from the last to the first
		swipeLeft(a.findViewById(R.id.ivGestureZoom));
		assertTrue(await(() -> shows(R.id.ivMyLiveView, 1) && text(R.id.tvMyLiveViewTitle).equals("Gate")));
		assertEquals(1, a.getCurrentCH());
		click(a, R.id.ibMultiCut);
		click(a, R.id.ibFullSequence);
		// Advancing the looper by exactly one sequence interval should step the sequence from
		// channel 1 to channel 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Integer.parseInt(PelmetraLib.pref_sequence_time)));
		assertTrue(await(() -> shows(R.id.ivMyLiveView, 2) && text(R.id.tvMyLiveViewTitle).equals("Yard")));
	}

	@Test
	public void showsEachSplitPagesItAndOpensATile() throws Exception
	{
		// 36 sources make the second page of the 16-way split exist, so it ends at channel 32.
		start(NVR, "owner", "owner1234", "login.Video-NbrOfSources=36");
		click(a, R.id.ibMultiCut);
		// Each row holds the split button, the last tile's image and title views, and n, the
		// channel count per page.
		int[][] cuts = { { R.id.ibMultiCut4Ch, R.id.ivNvr4CutCh4, R.id.tvNvr4CutCh4, 4 }, { R.id.ibMultiCut6Ch, R.id.ivNvr6CutPortCh6, R.id.tvNvr6CutPortCh6, 6 },
				{ R.id.ibMultiCut9Ch, R.id.ivNvr9CutCh9, R.id.tvNvr9CutCh9, 9 }, { R.id.ibMultiCut12Ch, R.id.ivNvr12CutPortCh12, R.id.tvNvr12CutPortCh12, 12 },
				{ R.id.ibMultiCut16Ch, R.id.ivNvr16CutCh16, R.id.tvNvr16CutCh16, 16 } };
		for (int[] c : cuts)
		{
			// The last tile of the first page shows channel n; a swipe turns to the page ending at 2n
			click(a, c[0]);
			// Channel 4 carries a name from the data file; the others fall back to "CH" plus the
			// number.
			assertTrue(await(() -> shows(c[1], c[3]) && text(c[2]).equals(c[3] == 4 ? "Back door" : "CH" + c[3])));
			swipeLeft(a.findViewById(c[1]));
			assertTrue(await(() -> shows(c[1], 2 * c[3]) && text(c[2]).equals("CH" + 2 * c[3])));
		}
		// After the loop the 16-way split is on its second page, so its second tile is channel 16
		// + 2 = 18.
		tap(a.findViewById(R.id.ivNvr16CutCh2));
		assertTrue(await(() -> shows(R.id.ivMyLiveView, 18) && text(R.id.tvMyLiveViewTitle).equals("CH18")));
		assertEquals(18, a.getCurrentCH());
	}

	@Test
	public void thePtzBarMovesZoomsFocusesAndKeepsPresets() throws Exception
	{
		start(IPCAM, "owner", "owner1234");
		for (int id : new int[] { 2011, 2010, 2017, 2018, 2013, 2006, 2008 })
			ptz(a, id);
		// The serial commands must arrive one per tap and in tap order, so any reordering or
		// repeat fails the equality.
		assertTrue(await(() -> serialCommands().equals(List.of(PelmetraLib.PTZ_ZOOM_IN, PelmetraLib.PTZ_ZOOM_OUT, PelmetraLib.PTZ_FOCUS_NEAR,
				PelmetraLib.PTZ_FOCUS_FAR, PelmetraLib.PTZ_AUTO_PAN, PelmetraLib.PTZ_AUTO_TRACKING, PelmetraLib.PTZ_SMART_ZOOM))));
		ptz(a, 2012);
		// A long press on a preset stores it, and the plain click below recalls it.
		assertTrue(a.findViewById(R.id.tvPreset2).performLongClick());
		assertTrue(await(() -> serialCommands().contains(PelmetraLib.PTZ_SET_PRESET2)));
		assertTrue(await(() -> a.getString(R.string.setPresetOk).equals(ShadowToast.getTextOfLatestToast())));
		click(a, R.id.tvPreset1);
		assertTrue(await(() -> serialCommands().contains(PelmetraLib.PTZ_GOTO_PRESET1)));
	}

	@Test
	public void touchPtzHotPointsQuickMovesAndDigitalZooms() throws Exception
	{
		start(IPCAM, "owner", "owner1234");
		ptz(a, 2009);
		// Both the device's DPTZ key and the view's PtzOn flag must turn on before hot points are
		// tried.
		assertTrue(await(() -> "ON".equals(device.get("Media.Profiles.Profile1.DPTZ")) && a.PtzOn));
		// A double tap zooms to the maximum at that point, then turns ePTZ on
		View picture = a.findViewById(R.id.ivMyLiveView);
		tap(picture);
		tap(picture);
		assertTrue(await(() -> received("PTZ.cgi?action=set&info=coordinates&PointX=40&PointY=40") && received("preset_type=zoom_max")));
		assertTrue(await(() -> a.ePTZ_On && received("Resolution=ROI_MOBILE")));
		// With ePTZ on, a single tap sends an eptz point instead of a coordinates move.
		tap(picture);
		assertTrue(await(() -> received("PTZ.cgi?action=set&info=eptz&PointX=40&PointY=40")));
		ptz(a, 2020);
		// Read without waiting, so the flag must be cleared synchronously by the click.
		assertFalse(a.ePTZ_On);
		ptz(a, 2009);
		assertTrue(await(() -> "OFF".equals(device.get("Media.Profiles.Profile1.DPTZ"))));
		ptz(a, 2027);
		View quick = a.findViewById(R.id.ivQuickPTZ);
		// A 100-pixel rightward drag must light the right arrow and send exactly one move-right;
		// lifting the finger hides the arrow.
		touch(quick, MotionEvent.ACTION_DOWN, 100, 100);
		touch(quick, MotionEvent.ACTION_MOVE, 200, 100);
		assertTrue(a.findViewById(R.id.ivZoomMoveRight).isShown());
		assertTrue(await(() -> serialCommands().equals(List.of(PelmetraLib.PTZ_MOVE_RIGHT))));
		touch(quick, MotionEvent.ACTION_UP, 200, 100);
		assertFalse(a.findViewById(R.id.ivZoomMoveRight).isShown());
	}

	@Test
	public void choosesTheStreamAndSetsTheQuality() throws Exception
	{
		start(IPCAM, "owner", "owner1234");
		// The quality is set as soon as an owner opens the camera; the guest test checks that no
		// such set request is sent.
		assertTrue(await(() -> received("Config.cgi?action=set&Video.I0.H264.Quality=BEST")));
		// The PTZ bar opens on the stream choice: the camera's profiles
		click(a, R.id.ibPtzControl);
		assertEquals("Profile3", text(R.id.tvVRVGA));
		click(a, R.id.tvVRVGA);
		// The third profile streams 160 pixels wide, and the stream request names profile=3.
		assertTrue(await(() -> a.getLiveImageWidthHeight()[0] == 160 && received("&profile=3")));
		// The camera is torn down by hand so the same test can start a DVR; start then replaces
		// device and live, which @After closes.
		close();
		start(DVR, "owner", "owner1234");
		click(a, R.id.ibPtzControl);
		click(a, R.id.tvRecordStream);
		assertTrue(await(() -> a.getLiveImageWidthHeight()[0] == 352 && received("video_source=RECORD")));
	}

	@Test
	public void aThermalCamerasFifthProfileReadsTemperaturesFromThePicture() throws Exception
	{
		start("thermalcam", "owner", "owner1234");
		click(a, R.id.ibPtzControl);
		click(a, R.id.tvProfile5);
		assertTrue(await(() -> text(R.id.tvThermalMin).equals("21") && text(R.id.tvThermalMax).equals("38")));
		assertTrue(a.findViewById(R.id.llThermalBar).isShown());
		// The picture runs from the coldest at the left to the hottest at the right
		int[] read = new int[2];
		for (int i = 0; i < 2; i++)
		{
			// x = 60 and x = 300 sample near the left and right of the picture; the readings must
			// rise from left to right within the 21–38 range shown on the bar.
			touch(a.findViewById(R.id.ivGestureZoom), MotionEvent.ACTION_DOWN, 60 + 240 * i, 300);
			touch(a.findViewById(R.id.ivGestureZoom), MotionEvent.ACTION_UP, 60 + 240 * i, 300);
			read[i] = Integer.parseInt(text(R.id.tvThermalVal));
		}
		assertTrue(21 <= read[0] && read[0] < read[1] && read[1] <= 38);
	}

	/** The NVR's channel 1 alone, opened from its tile in the 4-way split. */
	void channelOne() throws Exception
	{
		click(a, R.id.ibMultiCut);
		click(a, R.id.ibMultiCut4Ch);
		tap(a.findViewById(R.id.ivNvr4CutCh1));
		assertTrue(await(() -> shows(R.id.ivMyLiveView, 1)));
	}

	@Test
	public void anNvrCamerasEptzIconShowsTheDevicesState() throws Exception
	{
		start(NVR, "owner", "owner1234");
		channelOne();
		ptz(a, 2020);
		assertTrue(await(() -> "ON".equals(device.get("ePTZ.CH1"))));
		// Opened again, the view shows the camera's ePTZ as the device keeps it
		live.pause().stop().destroy();
		live = LiveViewMobileTest.open(device, "owner", "owner1234");
		a = live.get();
		assertTrue(await(() -> a.mUILib != null && a.getLiveImageWidthHeight()[0] > 0));
		channelOne();
		assertTrue(await(() -> a.ePTZ_On));
		click(a, R.id.ibPtzControl);
		// The red icon variant is the one that shows ePTZ on.
		assertEquals(R.drawable.ptz_dptz_r, shadowOf(((ImageView) a.findViewById(2020)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aStreamTooBigForTheBufferGoesBackToTheOneBefore() throws Exception
	{
		// The cache size is a static shared by all tests, so the finally block restores it.
		PelmetraLib.pref_stream_cache_size = "4"; // KB: the Record stream fits, the Live one doesn't
		try
		{
			start(DVR, "owner", "owner1234", "login.DefaultMultiStream=Sub"); // offers the Live stream
			click(a, R.id.ibPtzControl);
			click(a, R.id.tvRecordStream);
			assertTrue(await(() -> received("video_source=RECORD")));
			click(a, R.id.tvLiveStream);
			// After the Live stream fails, the view must request PC and then RECORD again, in that
			// order, and keep "Record" as the chosen stream.
			assertTrue(await(() -> received("video_source=PC") && a.o.HighResolution.equals("Record")
					&& String.join(" ", device.requests()).matches(".*video_source=PC.*video_source=RECORD.*")));
		}
		finally
		{
			PelmetraLib.pref_stream_cache_size = "1024";
		}
	}

	@Test
	public void playsTheChosenAudioChannel() throws Exception
	{
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.OnAudioDataWrittenListener l = (track, data, format) -> {
			// The listener runs on the audio thread while the test thread reads size, so both
			// sides lock on played.
			synchronized (played)
			{
				played.write(data, 0, data.length);
			}
		};
		ShadowAudioTrack.addAudioDataListener(l);
		try
		{
			start(DVR, "owner", "owner1234");
			click(a, R.id.ibAudioCh);
			click(a, R.id.ibAudioCh02);
			assertTrue(await(() -> received("Audio.cgi?action=get&channel=2")));
			// Waiting half a second lets earlier audio flush, so the count starts from the chosen
			// channel's tone.
			idle(500);
			int from = played.size();
			// Channel n's tone has 300 + 100 n Hz: 200 sign changes in the 0.2 s that follow
			assertTrue(await(() -> played.size() > from + 3200));
			byte[] pcm = played.toByteArray();
			int changes = 0;
			// 3200 bytes are 1600 16-bit little-endian samples; each sample joins the low byte,
			// masked to 0–255, with the high byte, which carries the sign. Channel 2's 500 Hz tone
			// gives 100 cycles in the window, which is 200 crossings, with a tolerance of 4.
			for (int i = from + 2; i < from + 3200; i += 2)
				if ((short) (pcm[i] & 255 | pcm[i + 1] << 8) < 0 != (short) (pcm[i - 2] & 255 | pcm[i - 1] << 8) < 0)
					changes++;
			assertEquals(200, changes, 4);
			// Audio off: nothing more is played
			click(a, R.id.ibAudioOn);
			// The first 500 ms lets buffered audio drain; after that, a further second must add no
			// bytes.
			idle(500);
			int off = played.size();
			idle(1000);
			assertEquals(off, played.size());
		}
		finally
		{
			ShadowAudioTrack.removeAudioDataListener(l);
		}
	}

	/** Starts talking on the IP camera: the speaker asks for the record permission, granted or not. */
	void speaker(boolean granted) throws Exception
	{
		start(IPCAM, "owner", "owner1234");
		click(a, R.id.ibAudioCh);
		click(a, R.id.ibSpeaker);
		// The speaker starts AudioRecordPermission for a result, and the test builds that same
		// activity from the captured intent.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AudioRecordPermission.class.getName(), asked.intent.getComponent().getClassName());
		if (granted)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Activity p = Robolectric.buildActivity(AudioRecordPermission.class, asked.intent).setup().get();
		if (!granted)
			p.onRequestPermissionsResult(1, new String[] { Manifest.permission.RECORD_AUDIO }, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(p.isFinishing());
		// The permission activity's result code is passed back to the live view as it would be on
		// a device.
		shadowOf(a).receiveResult(asked.intent, shadowOf(p).getResultCode(), null);
		idle(500);
	}

	@Test
	public void talksToTheDeviceWhileTheMicrophoneIsHeld() throws Exception
	{
		speaker(true);
		View mic = a.findViewById(R.id.ivMicrophone);
		assertTrue(mic.isShown());
		touch(mic, MotionEvent.ACTION_DOWN, 10, 10);
		// The device's upload counter for CH1 must pass 8000 while the microphone is held.
		assertTrue(await(() -> device.get("Audio.Upload.CH1") != null && Long.parseLong(device.get("Audio.Upload.CH1")) > 8000));
		touch(mic, MotionEvent.ACTION_UP, 10, 10);
		idle(500);
		// After release and a settling delay, the counter must stay unchanged for another second.
		String sent = device.get("Audio.Upload.CH1");
		idle(1000);
		assertEquals(sent, device.get("Audio.Upload.CH1"));
	}

	@Test
	public void withoutTheRecordPermissionNothingIsSent() throws Exception
	{
		speaker(false);
		assertEquals(a.getString(R.string.msg_microphone_permission_deny), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		touch(a.findViewById(R.id.ivMicrophone), MotionEvent.ACTION_DOWN, 10, 10);
		idle(1500);
		assertNull(device.get("Audio.Upload.CH1"));
	}

	@Test
	public void savesASnapshotOfTheChannel() throws Exception
	{
		start(DVR, "owner", "owner1234");
		// The name is the device name, the channel and eessn padded to four digits; deleting the
		// file first means exists() proves a new write.
		File jpg = new File(PelmetraLib.getMediaFilesDirPath(a), "Shop-CH3-" + String.format("%04d", a.eessn) + ".jpg");
		jpg.delete();
		click(a, R.id.ibSingleCh);
		click(a, R.id.ibSingleCh03);
		assertTrue(await(() -> shows(R.id.ivMyLiveView, 3)));
		click(a, R.id.ibSnapshot);
		assertTrue(await(jpg::exists));
		// The saved picture's pixel at (160, 60) must have channel 3's colour.
		assertTrue(near(BitmapFactory.decodeFile(jpg.getPath()).getPixel(160, 60), COLORS[3]));
		assertTrue(await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(a.getString(R.string.snapshot_ok))));
	}

	@Test
	public void recordsOnThePhoneAndOnTheDevice() throws Exception
	{
		start(DVR, "owner", "owner1234");
		File dir = new File(PelmetraLib.getMediaFilesDirPath(a));
		for (File f : dir.listFiles())
			f.delete();
		click(a, R.id.ibSingleCh);
		click(a, R.id.ibSingleCh03);
		click(a, R.id.ibRecorder);
		// LiveRec is indexed from 0, so slot 2 is channel 3; 2 means recording and 0 means
		// stopped.
		assertTrue(await(() -> a.LiveRec[2] == 2));
		idle(1000);
		click(a, R.id.ibRecorder);
		// The recording of channel index 2, named by its first frame's time stamp, and its picture
		assertTrue(await(() -> a.LiveRec[2] == 0 && dir.list().length == 2));
		for (File f : dir.listFiles())
			assertTrue(f.getName().matches("_2_\\d+\\.(mp4|png)") && f.length() > 0);
		ptz(a, 2022);
		assertTrue(await(() -> "ON".equals(device.get("Camera.Record.Manual.Enable"))));
		ptz(a, 2022);
		assertTrue(await(() -> "OFF".equals(device.get("Camera.Record.Manual.Enable"))));
	}

	@Test
	public void aGuestHasNoPtzBarAndSetsNoQuality() throws Exception
	{
		start(IPCAM, "viewer", "viewer");
		assertTrue(await(() -> !a.findViewById(R.id.ibPtzControl).isEnabled()));
		idle(1000);
		// After a second, no request containing action=set may have been sent, which also covers
		// the quality set.
		assertFalse(received("action=set"));
	}

	@Test
	public void aRefusedCommandShowsTheDevicesErrorAndDptzStaysOff() throws Exception
	{
		// The Refuse settings make the device answer both CGIs with -86, which the view shows as a
		// toast.
		start(IPCAM, "owner", "owner1234", "Refuse.Serial.cgi=-86", "Refuse.Config.cgi=-86");
		ptz(a, 2011);
		assertTrue(await(() -> "-86".equals(ShadowToast.getTextOfLatestToast())));
		ptz(a, 2009);
		assertTrue(await(() -> received("DPTZ=ON")));
		// The DPTZ=ON request is still sent, but the refusal must leave the view's DPTZ flag off.
		assertTrue(await(() -> !a.o.myPtzDPTZOn));
	}
}
