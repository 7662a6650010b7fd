/*
 * Opens LiveViewMobile on a DeviceStandIn and works the device controls the way a user would: PTZ
 * bar buttons, UOI panels, seek bars and dialogs. The shared helpers click, settle and ptz come
 * from this class. Each action is followed by settle, which runs the main looper while background
 * requests complete. Results are checked from both sides: the device's requests and key values
 * through sent and has, and the screen's drawables, visibility and text. uoi must be called before
 * start in the tests that use the UOI panels.
 */
package com.pelsafen.ex2dvr;

import static com.pelsafen.ex2dvr.LiveViewMobileTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

/** The live view's device controls, run from the screen against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LiveViewControlsTest
{
	DeviceStandIn device;
	/**
	 * Assigned by start and torn down in close after each test.
	 */
	ActivityController<LiveViewMobile> live;

	/** The live view, once its picture runs, on a stand-in of the data file with the settings added. */
	LiveViewMobile start(String data, String user, String password, String... settings) throws Exception
	{
		device = LiveViewMobileTest.device(data, settings);
		live = LiveViewMobileTest.open(device, user, password);
		LiveViewMobile a = live.get();
		// Up once the picture runs and, on the camera, the status read after the first picture is in
		assertTrue(await(() -> a.mUILib != null && a.getLiveImageWidthHeight()[0] > 0) && (!data.equals("ipcam") || sent("Status.cgi")));
		settle();
		return a;
	}

	/** Taps the view once it is there and lets the screen answer. */
	static void click(LiveViewMobile a, int id) throws Exception
	{
		// The view may be inflated after an earlier click, so its presence is awaited before the
		// click.
		assertTrue(await(() -> a.findViewById(id) != null));
		a.findViewById(id).performClick();
		settle();
	}

	static void settle() throws Exception
	{
		// Six 50 ms steps give the UI and the network threads 300 ms of looper time and real time.
		for (int i = 0; i < 6; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** Opens the PTZ bar, swipes to the page with the button and taps it. */
	static void ptz(LiveViewMobile a, int id) throws Exception
	{
		// The bar is opened only when the flag says it is hidden.
		if (!a.PtzControlShowFlag)
			click(a, R.id.ibPtzControl);
		ViewPager pages = a.findViewById(R.id.vpPtzControl);
		// The loop pages from 0 until the button exists, bounded by the page count; if the button
		// never appears, the await in click fails.
		for (int p = 0; a.findViewById(id) == null && p < pages.getAdapter().getCount(); p++)
			pages.setCurrentItem(p);
		click(a, id);
	}

	/** Turns the UOI view on through its setting, as a user would. */
	static void uoi()
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("EAGLEEYES_LITE_PREF", 0).edit().putBoolean("OEM_UOI", true).commit();
	}

	static int background(View v)
	{
		// Gives the resource id the background drawable was inflated from, so button states can be
		// compared as ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static void answer(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	boolean sent(String request) throws Exception
	{
		return await(() -> device.requests().stream().anyMatch(r -> r.contains(request)));
	}

	boolean has(String key, String value) throws Exception
	{
		// Waits until the device holds exactly that value for the key; a missing key never
		// matches.
		return await(() -> value.equals(device.get(key)));
	}

	@After
	public void close() throws Exception
	{
		// The alarm-out duration is a shared static; it is reset to "5" so the next test starts
		// from that value.
		PelmetraLib.pref_alarmout_duration = "5";
		if (live != null)
			live.pause().stop().destroy();
		device.stop();
		LiveViewMobileTest.drain();
	}

	@Test
	public void alarmOutTurnsOnAndOff() throws Exception
	{
		LiveViewMobile a = start("ipcam", "owner", "owner1234");
		ptz(a, 2019);
		assertTrue(has("Relay.Local.CH1.Value", "1"));
		ptz(a, 2019);
		assertTrue(has("Relay.Local.CH1.Value", "0"));
	}

	@Test
	public void aCamerasManualRecordFollowsTheDevice() throws Exception
	{
		LiveViewMobile a = start("ipcam", "owner", "owner1234");
		click(a, R.id.ibPtzControl);
		ImageView record = a.findViewById(2022);
		assertEquals(R.drawable.ptz_manual_record, shadowOf(record.getDrawable()).getCreatedFromResId());
		ptz(a, 2022);
		assertTrue(has("Camera.Record.Manual.Enable", "ON"));
		assertTrue(await(() -> shadowOf(record.getDrawable()).getCreatedFromResId() == R.drawable.ptz_manual_record_r));
		ptz(a, 2022);
		assertTrue(has("Camera.Record.Manual.Enable", "OFF"));
		assertTrue(await(() -> shadowOf(record.getDrawable()).getCreatedFromResId() == R.drawable.ptz_manual_record));
	}

	@Test
	public void aRecordersAlarmOutRunsForTheChosenTime() throws Exception
	{
		LiveViewMobile a = start("dvr", "owner", "owner1234");
		click(a, R.id.ibSingleCh);
		click(a, R.id.ibSingleCh02);
		ptz(a, 2019);
		// The 3 s choice must show up as duration=3 on channel 2's output request.
		click(a, R.id.ivAlarmOutDur03s);
		assertTrue(sent("IO.cgi?action=set&command=output&number=1&value=1&ch=2&duration=3"));
		assertTrue(has("Relay.Local.CH2.Value", "1"));
		assertEquals(R.drawable.ptz_alarmout_r, shadowOf(((ImageView) a.findViewById(2019)).getDrawable()).getCreatedFromResId());
		// The device's output goes off after the chosen time
		assertTrue(has("Relay.Local.CH2.Value", "0"));
	}

	@Test
	public void aRefusedAlarmOutStaysOff() throws Exception
	{
		LiveViewMobile a = start("ipcam", "owner", "owner1234", "Refuse.IO.cgi=-86");
		ptz(a, 2019);
		assertTrue(await(() -> "-86".equals(ShadowToast.getTextOfLatestToast())));
		// Read right after the toast: a refused switch must leave the view's alarm-out flag off.
		assertFalse(a.o.myAlarmOutOn);
	}

	@Test
	public void relayButtonsShowAndSetTheDevicesRelays() throws Exception
	{
		uoi();
		LiveViewMobile a = start("nvr", "owner", "owner1234");
		click(a, R.id.ibUoiBigBtn2);
		View camera = a.findViewById(R.id.ibUoiRelayBtn2);
		assertEquals(View.VISIBLE, camera.getVisibility());
		// Only relays the device reports get a visible button; slot 3 stays invisible.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ibUoiRelayBtn3).getVisibility());
		assertEquals(R.drawable.btn_ptz_right_off, background(camera));
		click(a, R.id.ibUoiRelayBtn2);
		assertTrue(has("Relay.Camera.CH1.Value", "1"));
		assertTrue(await(() -> background(camera) == R.drawable.btn_ptz_right_on));
		// Switching relay 2 leaves relay 1's button off, so each button tracks only its own relay.
		assertEquals(R.drawable.btn_ptz_right_off, background(a.findViewById(R.id.ibUoiRelayBtn1)));
		click(a, R.id.ibUoiRelayBtn2);
		assertTrue(has("Relay.Camera.CH1.Value", "0"));
		assertTrue(await(() -> background(camera) == R.drawable.btn_ptz_right_off));
	}

	@Test
	public void aGuestHasNoRelayButton() throws Exception
	{
		uoi();
		LiveViewMobile a = start("nvr", "viewer", "viewer");
		assertTrue(await(() -> !a.findViewById(R.id.ibUoiBigBtn2).isEnabled()));
	}

	@Test
	public void doorButtonsSendTheirCommandsAndTheNewName() throws Exception
	{
		uoi();
		LiveViewMobile a = start("ipcam", "door", "door1234");
		click(a, R.id.ibUoiBigBtn4);
		click(a, R.id.ibUoiAdvCtrlBtn);
		click(a, R.id.ivUoiCtrlUpBtn);
		assertTrue(has("OverheadDoor.I1.Command", "up"));
		click(a, R.id.ivUoiCtrlStopBtn);
		assertTrue(has("OverheadDoor.I1.Command", "stop"));
		EditText name = a.findViewById(R.id.idControlNameEdit);
		assertEquals("Garage", name.getText().toString());
		// The new name is sent when the field loses focus, so the text is set while focused and
		// focus is then cleared.
		name.requestFocus();
		name.setText("Tool shed");
		name.clearFocus();
		assertTrue(has("OverheadDoor.I1.Name", "Tool shed"));
		// The local control list must carry the new name too, not only the device.
		assertEquals("Tool shed", a.listControlBtns.get(0).Name);
	}

	@Test
	public void aLevelWithoutTheDoorPermitGetsNoDoorControl() throws Exception
	{
		uoi();
		// With Permit11 denied, the advanced-control button answers with the not-supported toast
		// and the control pager stays hidden.
		LiveViewMobile a = start("ipcam", "door", "door1234", "Account.Permission.Group1.Permit11=NO");
		click(a, R.id.ibUoiAdvCtrlBtn);
		assertEquals(a.getString(R.string.notSupport), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.vpUoiControlBtn).getVisibility());
	}

	@Test
	public void irIntensityIsReadAndSet() throws Exception
	{
		LiveViewMobile a = start("ipcam", "owner", "owner1234");
		ptz(a, 2004);
		assertTrue(await(() -> background(a.findViewById(R.id.ivIRI_Normal)) == R.drawable.btn_ptz_middle_on_lite));
		click(a, R.id.ivIRI_Enhence);
		// Enhance asks for confirmation first; accepting it sets intensity 10 and IR control 0.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(has("Camera.General.IRIntensity.Value", "10"));
		assertTrue(has("Camera.General.IRControl.Value", "0"));
		assertTrue(await(() -> background(a.findViewById(R.id.ivIRI_Enhence)) == R.drawable.btn_ptz_right_on_lite));
		click(a, R.id.ivIRI_Off);
		assertTrue(has("Camera.General.IRControl.Value", "2"));
		assertTrue(await(() -> background(a.findViewById(R.id.ivIRI_Off)) == R.drawable.btn_ptz_left_on_lite));
	}

	@Test
	public void irControlTurnsOffAndOnAndAFailureTurnsItBack() throws Exception
	{
		LiveViewMobile a = start("ipcam", "owner", "owner1234", "capability.Capability.Mobile.Icon=IRControl");
		// The IRControl icon capability makes the view start with IR control on.
		assertTrue(a.o.myPtzIRControlOn[0]);
		ptz(a, 2004);
		assertTrue(has("Camera.General.IRControl.Value", "2"));
		ptz(a, 2004);
		assertTrue(has("Camera.General.IRControl.Value", "0"));
		// With the device stopped, the third toggle fails and the flag must return to on.
		device.stop();
		ptz(a, 2004);
		assertTrue(await(() -> a.o.myPtzIRControlOn[0]));
	}

	@Test
	public void ledAndShutterLevelsAreReadAndSet() throws Exception
	{
		LiveViewMobile a = start("ipcam", "owner", "owner1234");
		ptz(a, 2005);
		SeekBar led = a.findViewById(R.id.sbBbarLED);
		assertTrue(await(() -> led.getProgress() == 3));
		led.setProgress(6);
		// setProgress alone sends nothing; the value is sent when tracking stops. The last byte of
		// the serial write is the new level: 06 for 6, 04 for 4.
		shadowOf(led).getOnSeekBarChangeListener().onStopTrackingTouch(led);
		assertTrue(has("Serial.MASTER", "02 4C 06"));
		ptz(a, 2023);
		SeekBar shutter = a.findViewById(R.id.sbBbarShutter);
		assertTrue(await(() -> shutter.getProgress() == 2));
		shutter.setProgress(4);
		shadowOf(shutter).getOnSeekBarChangeListener().onStopTrackingTouch(shutter);
		assertTrue(has("Serial.MASTER", "02 53 04"));
	}

	@Test
	public void aRefusedLevelSaysSo() throws Exception
	{
		LiveViewMobile a = start("ipcam", "owner", "owner1234", "Refuse.Serial.cgi=-86");
		ptz(a, 2005);
		SeekBar led = a.findViewById(R.id.sbBbarLED);
		shadowOf(led).getOnSeekBarChangeListener().onStopTrackingTouch(led);
		// A refused serial write shows this message in a dialog rather than a toast.
		assertTrue(await(() -> a.getString(R.string.func_no_push_on).equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void faceDetectionTurnsOnAndOff() throws Exception
	{
		LiveViewMobile a = start("ipcam", "owner", "owner1234");
		ptz(a, 2014);
		assertTrue(has("Camera.FaceDetect.Enabled", "ENABLE"));
		ptz(a, 2014);
		assertTrue(has("Camera.FaceDetect.Enabled", "DISABLE"));
	}

	@Test
	public void eZoomSettingsOfAChannelAreSetAndRecovered() throws Exception
	{
		LiveViewMobile a = start("dvr", "owner", "owner1234");
		click(a, R.id.ibSingleCh);
		click(a, R.id.ibSingleCh01);
		// Opening channel 1 alone queries its eZoom data.
		assertTrue(sent("channel=1&ezum=yes"));
		ptz(a, 2031);
		ptz(a, 2037);
		// The brightness bar is the second child of the panel's first row.
		SeekBar brightness = (SeekBar) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.llEzumPanel)).getChildAt(0)).getChildAt(1);
		assertEquals(50, brightness.getProgress());
		SeekBar.OnSeekBarChangeListener drag = shadowOf(brightness).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(brightness);
		brightness.setProgress(70);
		drag.onStopTrackingTouch(brightness);
		// The device records each level it is sent as a key, so the 70 written by the drag can be
		// checked.
		assertTrue(has("capability.Ezum.CH1.Color.Brightness.brightness.Bar.70", "0:100"));
		ptz(a, 2032);
		// Confirming the recover dialog sends the default level of 50 again.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(has("capability.Ezum.CH1.Color.Brightness.brightness.Bar.50", "0:100"));
	}

	@Test
	public void anEZoomListsMoreIconOpensItsOwnEntrysPageAfterAChoiceInAnotherList() throws Exception
	{
		// The extra settings give Day&Night a second item, Light, with its own list.
		LiveViewMobile a = start("dvr", "owner", "owner1234", "capability.Ezum.CH1.Day&Night.items=Mode,Light",
				"capability.Ezum.CH1.Day&Night.Light.light.List.0=#Spot:0,Off:1");
		click(a, R.id.ibSingleCh);
		click(a, R.id.ibSingleCh01);
		ptz(a, 2031);
		ptz(a, 2033);
		ViewGroup panel = a.findViewById(R.id.llEzumPanel);
		((ViewGroup) panel.getChildAt(0)).getChildAt(1).performClick();
		// Item 2 of the first list is chosen, and the device must get mode list index 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(has("capability.Ezum.CH1.Day&Night.Mode.mode.List.2", "Auto:0,Color:1,Mono:2"));
		((ViewGroup) panel.getChildAt(1)).getChildAt(2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.llEzumSubPanel).getVisibility());
	}

	@Test
	public void onlyASupervisorGetsEZoom() throws Exception
	{
		// A USER-level account keeps the alarm-out button but gets no eZoom button and sends no
		// ezum query.
		LiveViewMobile a = start("dvr", "staff", "staff1234", "User.staff=staff1234,USER");
		click(a, R.id.ibSingleCh);
		click(a, R.id.ibSingleCh01);
		click(a, R.id.ibPtzControl);
		assertNotNull(a.findViewById(2019));
		assertNull(a.findViewById(2031));
		assertFalse(device.requests().stream().anyMatch(r -> r.contains("ezum=yes")));
	}

	@Test
	public void pushByChannelIsShownAndSet() throws Exception
	{
		uoi();
		LiveViewMobile a = start("dvr", "owner", "owner1234");
		click(a, R.id.ibUoiBigBtn4);
		click(a, R.id.ibUoiAdvPushBtn);
		assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tbPush02) != null));
		AlertDialog push = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Gate", ((TextView) push.findViewById(R.id.tvCh01)).getText().toString());
		// Channel 1 is on and channel 2 is off at first; only channel 2 is toggled, and channels 1
		// and 4 must keep their values.
		assertTrue(((ToggleButton) push.findViewById(R.id.tbPush01)).isChecked());
		ToggleButton ch2 = push.findViewById(R.id.tbPush02);
		assertFalse(ch2.isChecked());
		ch2.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(has("DVR.Detection.CH2.GuardEnable", "ON"));
		assertEquals("ON", device.get("DVR.Detection.CH1.GuardEnable"));
		assertEquals("OFF", device.get("DVR.Detection.CH4.GuardEnable"));
	}

	@Test
	public void theOtherPanelShowsTheLogWithItsDiskAndTheDeviceInfo() throws Exception
	{
		uoi();
		LiveViewMobile a = start("dvr", "owner", "owner1234");
		click(a, R.id.ibUoiBigBtn5);
		click(a, R.id.ibUoiOtherLogBtn);
		assertTrue(sent("NVR.cgi?action=get&command=hdd_physical_info"));
		assertTrue(sent("Log.cgi?action=query&type=event_log&command=latest"));
		ViewGroup list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.llContentList);
		// Five rows: the pull-to-refresh header followed by the log entries.
		assertTrue(await(() -> list.getChildCount() == 5));
		settle();
		// The latest entry shows at the top, the pull-to-refresh header above it hidden
		assertTrue(list.getChildAt(0).getBottom() <= 1 && list.getChildAt(1).getTop() >= 0);
		View hdd = list.getChildAt(3);
		// The clear-disk entry names its disk and shows its time as the subtitle.
		assertEquals(a.getString(R.string.log_clear_hdd) + " (Disk 1)", ((TextView) hdd.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("2024/06/01 08:01:00", ((TextView) hdd.findViewById(R.id.tvSubTitle)).getText().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		click(a, R.id.ibUoiOtherInfoBtn);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.0.2", ((TextView) info.findViewById(R.id.tvUoiInfoFwVer)).getText().toString());
		assertEquals("00:0E:53:00:00:08", ((TextView) info.findViewById(R.id.tvUoiInfoMac)).getText().toString());
	}

	@Test
	public void aGuestGetsNoSystemLog() throws Exception
	{
		uoi();
		LiveViewMobile a = start("dvr", "viewer", "viewer");
		click(a, R.id.ibUoiBigBtn5);
		click(a, R.id.ibUoiOtherLogBtn);
		assertTrue(await(() -> "No System Log.".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(device.requests().stream().anyMatch(r -> r.contains("Log.cgi")));
	}

	@Test
	public void theInformationPanelShowsTheStream() throws Exception
	{
		LiveViewMobile a = start("dvr", "owner", "owner1234");
		click(a, R.id.ivHeaderMenu);
		click(a, R.id.rlInformation);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tlStreamingInfo).getVisibility());
		// The elapsed time must have reached one to nine seconds of streaming.
		assertTrue(await(() -> a.tvStreamInfoTime.getText().toString().matches("00:0[1-9]")));
		assertEquals("320x240", a.tvStreamInfoReso.getText().toString());
		assertEquals("127.0.0.1:" + device.getPort(), a.tvStreamInfoIP.getText().toString());
		assertEquals("SUPERVISOR", a.tvStreamInfoUser.getText().toString());
		assertEquals("1.0.2", a.tvStreamInfoVers.getText().toString());
		assertTrue(a.tvStreamInfoRate.getText().toString().matches("[1-9]\\d* fps"));
	}

	@Test
	public void theHomeAutomationPageIsUnpackedAndShown() throws Exception
	{
		LiveViewMobile a = start("ipcam", "owner", "owner1234");
		ptz(a, 2024);
		WebView page = a.findViewById(R.id.WebViewHA);
		assertEquals(View.VISIBLE, page.getVisibility());
		// The page is loaded from the unpacked file path, and that file must contain the device's
		// state text.
		assertEquals("file:///" + a.mHA.HA_Path, shadowOf(page).getLastLoadedUrl());
		assertTrue(new String(Files.readAllBytes(Paths.get(a.mHA.HA_Path))).contains("Porch light: on"));
	}

	@Test
	public void theOemLogoTheLoginNamesIsFetchedAndShown() throws Exception
	{
		// The login.logo setting gives a path, which the view fetches from the device; the decoded
		// bitmap must be 96 pixels wide.
		LiveViewMobile a = start("ipcam", "owner", "owner1234", "login.logo=/brand.png,1");
		assertTrue(sent("/brand.png"));
		ImageView logo = a.findViewById(R.id.ivOemLogo);
		assertTrue(await(() -> logo.getDrawable() instanceof BitmapDrawable));
		assertEquals(96, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
	}
}
