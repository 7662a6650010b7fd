/*
 * Exercises LiveViewMultiDevUI with several devices at once. Array extras give each device a
 * loopback port, the owner account, a title and an optional uuid. A DVR and an IP camera are
 * started fresh before each test. Tests wait for tiles to draw, tap one to select it, then open
 * PTZ bar pages and press buttons by numeric id, checking each device's request log or stored
 * settings. The view's CGI_LOCK and NATT_LOCK are read to tell when logins have ended.
 */
package com.pelsafen.ex2dvr;

import static com.pelsafen.ex2dvr.LiveViewMobileTest.await;
import static com.pelsafen.ex2dvr.LiveViewMobileTest.near;
import static com.pelsafen.ex2dvr.LiveViewMobileTest.pixel;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.Arrays;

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
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LiveViewMultiDevUITest
{
	/**
	 * Started by devices before each test and stopped in close; a test that starts another device
	 * stops it itself.
	 */
	DeviceStandIn dvr, cam;
	ActivityController<LiveViewMultiDevUI> multi;
	LiveViewMultiDevUI a;

	@Before
	public void devices() throws Exception
	{
		dvr = DeviceStandIn.start("stubs/device/dvr.properties", 0);
		cam = DeviceStandIn.start("stubs/device/ipcam.properties", 0);
	}

	@After
	public void close() throws Exception
	{
		// multi is used without a check, so each test must have called a start overload.
		multi.pause().stop().destroy();
		dvr.stop();
		cam.stop();
		LiveViewMobileTest.drain();
	}

	/** The multi-device view on the DVR (device 1) and the camera (device 2). */
	LiveViewMultiDevUI start()
	{
		return start(dvr.getPort(), "", cam.getPort(), "");
	}

	/** The multi-device view on the devices at the two ports, each a cloud device when it has a uuid. */
	LiveViewMultiDevUI start(int port1, String uuid1, int port2, String uuid2)
	{
		// Both devices get the owner1234 password.
		return start(new String[] { "" + port1, "" + port2 }, new String[] { "owner1234", "owner1234" }, new String[] { uuid1, uuid2 });
	}

	/** The multi-device view on the devices at the ports with the owner's passwords given, each a cloud device when it has a uuid. */
	LiveViewMultiDevUI start(String[] port, String[] password, String[] uuid)
	{
		// ip and user are sized to port and filled. Titles are the first port.length of six names,
		// and Arrays.copyOf pads with null beyond six.
		String[] ip = new String[port.length], user = new String[port.length];
		Arrays.fill(ip, "127.0.0.1");
		Arrays.fill(user, "owner");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveViewMultiDevUI.class).putExtra("IP", ip).putExtra("Port", port)
				.putExtra("Username", user).putExtra("Password", password)
				.putExtra("Title", Arrays.copyOf(new String[] { "Shop", "Door", "Yard", "Gate", "Hall", "Dock" }, port.length)).putExtra("UUID", uuid);
		multi = Robolectric.buildActivity(LiveViewMultiDevUI.class, i).setup();
		return a = multi.get();
	}

	/**
	 * Matches part anywhere in any logged request.
	 */
	static boolean got(DeviceStandIn d, String part)
	{
		for (String r : d.requests())
			if (r.contains(part))
				return true;
		return false;
	}

	/** Until the selected camera's stand-in receives a request with part; the DVR's receives none. */
	boolean reaches(String part) throws Exception
	{
		// The DVR is checked once, right after the camera gets the request, so a DVR request
		// arriving later is not caught.
		return await(() -> got(cam, part)) && !got(dvr, part);
	}

	/** Both devices logged in; then a tap on the camera's tile selects and maximises it. */
	void selectCamera() throws Exception
	{
		// Tile Ch2 shows device 2, the camera, so the selected object must report IsIPCam.
		select(R.id.ivNvr4CutCh2);
		assertTrue(a.getLiveOO(2).IsIPCam);
	}

	/** Taps a tile once it shows its device's picture: that device is selected. */
	void select(int tile) throws Exception
	{
		start();
		ImageView t = a.findViewById(tile);
		// Waiting for the tile's picture means its device has logged in and streams before the
		// tap.
		assertTrue(await(() -> near(pixel(t), 0x1F4E79)));
		tap(t);
		// Selection is confirmed when a.o is the same object that getLiveOO returns for
		// M_SINGLE_CH.
		assertTrue(await(() -> a.o == a.getLiveOO(a.M_SINGLE_CH)));
	}

	static void tap(View v) throws Exception
	{
		// Down and up are sent 50 ms apart at view-local 20,20; that point is what the eptz test
		// later expects as PointX=20&PointY=20.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	@Test
	public void showsBothDevicesPicturesAtOnce() throws Exception
	{
		start();
		ImageView t1 = a.findViewById(R.id.ivNvr4CutCh1), t2 = a.findViewById(R.id.ivNvr4CutCh2);
		assertTrue(await(() -> near(pixel(t1), 0x1F4E79) && near(pixel(t2), 0x1F4E79)));
		// Each device must get its own Video.cgi request.
		assertTrue(got(dvr, "Video.cgi") && got(cam, "Video.cgi"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llLiveNvr4Cut).getVisibility());
	}

	@Test
	public void aLoginWhileOneRunsIsQueuedNotLost() throws Exception
	{
		// both devices on one stand-in: its log shows the logins one after the other, none lost
		start(dvr.getPort(), "", dvr.getPort(), "");
		// Both objects must be typed as DVRs and CGI_LOCK released before the log is read.
		assertTrue(await(() -> a.getLiveOO(1).IsDVR && a.getLiveOO(2).IsDVR && !a.task.CGI_LOCK));
		// Each non-video request is cut down to its CGI name; for example, ".../Login.cgi?..."
		// becomes "Login". Two whole Login, Capability pairs in order show the second login ran
		// after the first.
		assertEquals("[Login, Capability, Login, Capability]", dvr.requests().stream().filter(r -> !r.contains("Video.cgi"))
				.map(r -> r.replaceAll(".*/(\\w+)\\.cgi.*", "$1")).collect(java.util.stream.Collectors.toList()).toString());
	}

	@Test
	public void eachDeviceLogsInAsItself() throws Exception
	{
		// every other device's login is refused; the next one starts as it ends
		String[] port = new String[6], password = new String[6];
		for (int i = 0; i < 6; i++)
		{
			// Even indices go to the DVR with a wrong password and odd ones to the camera with the
			// right one, so ids 2, 4 and 6 are cameras.
			port[i] = "" + (i % 2 == 0 ? dvr : cam).getPort();
			password[i] = i % 2 == 0 ? "wrong" : "owner1234";
		}
		// a login answered for another device came of a race between two logins' threads: the view opens a few times
		for (int round = 0; round < 3; round++)
		{
			if (round > 0)
				multi.pause().stop().destroy();
			// With a null uuid array, no device gets a uuid.
			start(port, password, null);
			// The wait ends once device 6 is known as a camera and no CGI lock is held.
			assertTrue(await(() -> a.getLiveOO(6).IsIPCam && !a.task.CGI_LOCK));
			assertTrue(ShadowToast.getTextOfLatestToast().endsWith(a.getString(R.string.errHttp401)));
			// Each object must keep its own address and type: odd ids carry the DVR's port and
			// even ids the camera's, whatever order the replies came in.
			for (int id = 1; id <= 6; id++)
				assertTrue(("127.0.0.1:" + port[id - 1]).equals(a.getLiveOO(id).URI) && a.getLiveOO(id).IsIPCam == (id % 2 == 0));
		}
	}

	@Test
	public void aDemoDevicesViewingEndsWhenItsTimeIsUp() throws Exception
	{
		// This camera copy carries Life-Time=2, after which the time_up toast is expected.
		DeviceStandIn demo = LiveViewMobileTest.device("ipcam", "login.Life-Time=2");
		start(dvr.getPort(), "", demo.getPort(), "");
		assertTrue(await(() -> a.getString(R.string.time_up).equals(ShadowToast.getTextOfLatestToast())));
		LiveViewMobileTest.drain();
		// Copies are taken after one drain. After another, bitmap 1 (the timed device) must be
		// unchanged while bitmap 0 (the DVR) has changed.
		Bitmap ended = a.getBitmapNVR(1).copy(Bitmap.Config.ARGB_8888, false), running = a.getBitmapNVR(0).copy(Bitmap.Config.ARGB_8888, false);
		LiveViewMobileTest.drain();
		assertTrue(a.getBitmapNVR(1).sameAs(ended));
		assertFalse(a.getBitmapNVR(0).sameAs(running));
		// Stopped here because close stops only dvr and cam.
		demo.stop();
	}

	@Test
	public void cloudDevicesLogInOneAtATimeThroughTheRelay() throws Exception
	{
		// the first cannot be reached: the second logs in after it, its CGI login following its cloud one
		start(1, "uuid-1", cam.getPort(), "uuid-2");
		// Device 1 must not have GotCacheInfo, and NATT_LOCK must be released, so its failed
		// attempt did not hold up device 2.
		assertTrue(await(() -> a.getLiveOO(2).IsIPCam && a.getBitmapNVR(1) != null));
		assertFalse(a.getLiveOO(1).GotCacheInfo || a.task.NATT_LOCK);
		assertEquals(2, cam.requests().stream().filter(r -> r.contains("Login.cgi")).count());
	}

	@Test
	public void aTapMaximisesTheDeviceAndTheCutButtonShowsAllAgain() throws Exception
	{
		selectCamera();
		// The title shown is device 2's Title extra, "Door".
		assertEquals("Door", a.tvVVDeviceTitle.getText().toString());
		ImageView live = a.findViewById(R.id.ivMyLiveView);
		assertTrue(await(() -> live.getVisibility() == View.VISIBLE && near(pixel(live), 0x1F4E79)));
		assertEquals(View.GONE, a.findViewById(R.id.llLiveNvr4Cut).getVisibility());
		// The 4-cut button brings back the grid, hides the single view and disables PTZ.
		a.findViewById(R.id.ibMultiCut4Ch).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.llLiveNvr4Cut).getVisibility());
		assertEquals(View.GONE, live.getVisibility());
		assertFalse(a.findViewById(R.id.ibPtzControl).isEnabled());
	}

	/** Opens the PTZ bar, shows its page and presses button id there. */
	void press(int page, int id) throws Exception
	{
		// The bar button is clicked only while PtzControlShowFlag is false, so a second press in
		// one test does not click it again.
		if (!a.PtzControlShowFlag)
			a.findViewById(R.id.ibPtzControl).performClick();
		ViewPager pages = a.findViewById(R.id.vpPtzControl);
		// setCurrentItem is repeated on each poll until button id can be found on that page.
		assertTrue(await(() -> {
			pages.setCurrentItem(page);
			return a.findViewById(id) != null;
		}));
		a.findViewById(id).performClick();
	}

	@Test
	public void ptzAndPresetsReachTheSelectedDevice() throws Exception
	{
		selectCamera();
		// Serial.cgi must reach the camera and not the DVR.
		press(0, 2011);
		assertTrue(reaches("Serial.cgi"));
		press(0, 2012);
		assertTrue(await(() -> a.findViewById(R.id.tvPreset2).isShown()));
		// A long press on preset 2 stores it: CanGoPreset2 becomes true and the setPresetOk toast
		// shows.
		a.findViewById(R.id.tvPreset2).performLongClick();
		assertTrue(await(() -> a.getLiveOO(2).CanGoPreset2));
		assertEquals(a.getString(R.string.setPresetOk), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dptzAndEptzOnThenATapSendsTheHotPoint() throws Exception
	{
		selectCamera();
		press(2, 2009);
		// This checks the camera's stored setting rather than a request.
		assertTrue(await(() -> "ON".equals(cam.get("Media.Profiles.Profile1.DPTZ"))));
		press(2, 2020);
		tap(a.findViewById(R.id.ivMyLiveView));
		// The 20,20 touch from tap arrives as the hot point's PointX and PointY.
		assertTrue(reaches("PTZ.cgi?action=set&info=eptz&PointX=20&PointY=20"));
	}

	@Test
	public void irIntensityIsReadAndSet() throws Exception
	{
		selectCamera();
		press(1, 2004);
		// The panel must show the device's current intensity of 5 before off is pressed.
		assertTrue(await(() -> a.getLiveOO(2).IRIntensityValue == 5 && a.findViewById(R.id.ivIRI_Off).isShown()));
		a.findViewById(R.id.ivIRI_Off).performClick();
		// Pressing off must send IRControl.Value=2 and leave the stored intensity at 0 with the
		// first IR flag off.
		assertTrue(reaches("Camera.General.IRControl.Value=2"));
		assertTrue(await(() -> a.getLiveOO(2).IRIntensityValue == 0 && !a.getLiveOO(2).myPtzIRControlOn[0]));
	}

	/** Opens the panel of bar button id; its seek bar shows the device's level; moved to level, it sets it. */
	void level(int page, int id, int bar, int now, int level) throws Exception
	{
		// Each level test opens its own view and selects the camera.
		selectCamera();
		press(page, id);
		SeekBar sb = a.findViewById(bar);
		assertTrue(await(() -> sb.isShown() && sb.getProgress() == now));
		sb.setProgress(level);
		// setProgress alone is not enough; calling onStopTrackingTouch through the shadow's
		// listener ends the drag as a user would.
		shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
	}

	@Test
	public void ledLevel() throws Exception
	{
		level(0, 2005, R.id.sbBbarLED, 3, 1);
		// The seek bar read 3 before. The expected data comes from PelmetraLib.getLedCmdStr for
		// level 1, so it follows that method's encoding.
		assertTrue(reaches("Serial.cgi?action=write&device=MASTER&data=" + PelmetraLib.getLedCmdStr(1)));
	}

	@Test
	public void shutterLevel() throws Exception
	{
		level(1, 2023, R.id.sbBbarShutter, 2, 4);
		// Shutter goes from 2 to 4, and the expected data comes from getShutterCmdStr(4).
		assertTrue(reaches("Serial.cgi?action=write&device=MASTER&data=" + PelmetraLib.getShutterCmdStr(4)));
	}

	@Test
	public void faceDetectionToggles() throws Exception
	{
		selectCamera();
		press(1, 2014);
		// One press must leave the camera's stored value at ENABLE.
		assertTrue(await(() -> "ENABLE".equals(cam.get("Camera.FaceDetect.Enabled"))));
	}

	@Test
	public void manualRecordAndAlarmOut() throws Exception
	{
		selectCamera();
		press(0, 2022);
		press(1, 2019);
		// Recording and the relay are set on the camera only; the DVR never gets a relay value.
		assertTrue(await(() -> "ON".equals(cam.get("Camera.Record.Manual.Enable")) && "1".equals(cam.get("Relay.Local.CH1.Value"))));
		assertNull(dvr.get("Relay.Local.CH1.Value"));
	}

	@Test
	public void ptzOfADvrWithEZoomReachesItsCamera() throws Exception
	{
		select(R.id.ivNvr4CutCh1);
		// After the DVR is selected, myEZum fills in, and PTZ then goes out with
		// device=SLAVE&channel=1.
		assertTrue(await(() -> a.o.myEZum != null && a.o.myEZum[0] != null));
		press(0, 2011);
		assertTrue(await(() -> got(dvr, "device=SLAVE&channel=1&data=" + PelmetraLib.getPtzCmdStr(PelmetraLib.PTZ_ZOOM_IN, 1, "NORMAL"))));
	}

	@Test
	public void anNvrChannelsCameraGetsItsControls() throws Exception
	{
		// A third device for this test, stopped at its end.
		DeviceStandIn nvr = DeviceStandIn.start("stubs/device/nvr.properties", 0);
		start(nvr.getPort(), "", cam.getPort(), "");
		ImageView t = a.findViewById(R.id.ivNvr4CutCh1);
		assertTrue(await(() -> near(pixel(t), 0x1F4E79)));
		tap(t);
		press(0, 2011);
		// PTZ on the NVR's tile must produce both a redirect request for nvr_channel 1 and a
		// Serial.cgi request.
		assertTrue(await(() -> got(nvr, "operate=redirect&nvr_channel=1") && got(nvr, "Serial.cgi")));
		press(1, 2019);
		// The alarm-out press must set the channel camera's relay while the local relay stays at
		// "0".
		assertTrue(await(() -> "1".equals(nvr.get("Relay.Camera.CH1.Value"))));
		assertEquals("0", nvr.get("Relay.Local.CH1.Value"));
		nvr.stop();
	}

	@Test
	public void ezumOfTheDvrIsFetchedAndSet() throws Exception
	{
		select(R.id.ivNvr4CutCh1);
		assertTrue(await(() -> a.o.myEZum != null && a.o.myEZum[0] != null));
		press(1, 2031);
		press(2, 2037);
		LinearLayout panel = a.findViewById(R.id.llEzumPanel);
		assertTrue(await(() -> panel.isShown() && panel.getChildCount() > 0));
		// The first row's second child is taken to be its seek bar.
		SeekBar sb = (SeekBar) ((LinearLayout) panel.getChildAt(0)).getChildAt(1);
		SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
		// Start, set and stop give the listener a whole drag.
		l.onStartTrackingTouch(sb);
		sb.setProgress(70);
		l.onStopTrackingTouch(sb);
		// The DVR's stored settings must gain an entry at bar value 70, and the camera must never
		// get DVR.cgi.
		assertTrue(await(() -> dvr.get("capability.Ezum.CH1.Color.Brightness.brightness.Bar.70") != null));
		assertFalse(got(cam, "DVR.cgi"));
	}
}
