/*
 * Drives LiveViewMobile through its post-login dialogs, a turn of the phone and the header menu's
 * exits, using helpers from LiveViewMobileTest and LiveViewControlsTest. Each test builds a device
 * from a properties file plus extra settings lines and opens the activity on it. It then pumps the
 * main looper with await until the expected dialog, toast, request log entry or device setting
 * appears. The screens hand the same object to each other through static fields on MobileAdvance,
 * PlaybackCalendar and PelmetraLib, so close clears them to keep one test's state out of the next.
 */
package com.pelsafen.ex2dvr;

import static com.pelsafen.ex2dvr.LiveViewControlsTest.answer;
import static com.pelsafen.ex2dvr.LiveViewControlsTest.click;
import static com.pelsafen.ex2dvr.LiveViewMobileTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;


import com.pelmetra.playback.PlaybackCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

/** The live view's login offers (default account, new firmware), turning the phone, and leaving for the other screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LiveViewLoginTest
{
	/**
	 * Both are set by open; close stops and destroys them after each test.
	 */
	DeviceStandIn device;
	ActivityController<LiveViewMobile> live;

	/** Opens the live view on a stand-in of the data file with the settings added. */
	LiveViewMobile open(String data, String user, String password, String... settings) throws Exception
	{
		// LiveViewMobileTest.device adds each settings string as one more properties line; for
		// example, "login.New-Version=1.0.4" is appended after the lines of dvr.properties.
		device = LiveViewMobileTest.device(data, settings);
		live = LiveViewMobileTest.open(device, user, password);
		return live.get();
	}

	/**
	 * True once mUILib is set and getLiveImageWidthHeight reports a width above zero; false if
	 * that has not happened within await's 10 s.
	 */
	static boolean shows(LiveViewMobile a) throws Exception
	{
		return await(() -> a.mUILib != null && a.getLiveImageWidthHeight()[0] > 0);
	}

	/** The default-account dialogs: the modify dialog's fields, once it shows. */
	static void change(String user, String password) throws Exception
	{
		// This waits for the dialog that holds default_acc_user, so an earlier dialog without that
		// field is passed over. The confirmation field gets the same password as the password
		// field.
		assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.default_acc_user) != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.default_acc_user)).setText(user);
		((EditText) d.findViewById(R.id.default_acc_pass)).setText(password);
		((EditText) d.findViewById(R.id.default_acc_conf)).setText(password);
		d.findViewById(R.id.btnModify).performClick();
	}

	/**
	 * The static handovers outlive the activity, so they are cleared first. drain then lets
	 * replies from the stopped device settle inside this test.
	 */
	@After
	public void close() throws Exception
	{
		MobileAdvance.isKeepAlive = false;
		// The chained assignment nulls all three fields.
		MobileAdvance.o = PlaybackCalendar.o = PelmetraLib.liveOO = null;
		if (live != null)
			live.pause().stop().destroy();
		device.stop();
		LiveViewMobileTest.drain();
	}

	@Test
	public void theFactoryAccountMakesWayForANewOne() throws Exception
	{
		LiveViewMobile a = open("dvr", "admin", "admin");
		// Logging in with admin/admin raises a dialog with btnPositive. Pressing it leads to the
		// modify dialog that change fills in.
		assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPositive) != null));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPositive).performClick();
		change("boss", "boss1234");
		// The device's stored User.<name> entries show the new account with its password and role,
		// and the admin entry is removed.
		assertTrue(await(() -> "boss1234,SUPERVISOR".equals(device.get("User.boss")) && device.get("User.admin") == null));
		assertTrue(shows(a));
		assertEquals("boss", a.o.Username);
	}

	@Test
	public void anExistingSupervisorIsVerifiedAndAWrongPasswordAsksAgain() throws Exception
	{
		LiveViewMobile a = open("dvr", "admin", "admin");
		assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPositive) != null));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPositive).performClick();
		// A wrong password for an existing account keeps the same dialog showing with the
		// modifyFail toast, so change can fill it again.
		change("owner", "wrong1");
		assertTrue(await(() -> a.getString(R.string.modifyFail).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		change("owner", "owner1234");
		assertTrue(await(() -> device.get("User.admin") == null));
		assertTrue(shows(a));
		assertEquals("owner", a.o.Username);
		// There is one VerifyCode.cgi request per modify attempt: the wrong one and the right one.
		assertEquals(2, device.requests().stream().filter(r -> r.contains("VerifyCode.cgi")).count());
	}

	@Test
	public void aNewFirmwareIsOfferedAndUpgraded() throws Exception
	{
		// With AutoUpgrade-NewVersion set, the login offers 1.0.3. Accepting sends upgrade_all,
		// shows the fwUpgrading toast and finishes the live view.
		LiveViewMobile a = open("dvr", "owner", "owner1234", "login.AutoUpgrade-NewVersion=1.0.3");
		// String concatenation turns a null message into "null", so contains just fails and await
		// keeps polling instead of throwing a NullPointerException.
		assertTrue(await(() -> ("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("1.0.3")));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(await(a::isFinishing));
		assertTrue(device.requests().contains("/cgi-bin/supervisor/Firmware.cgi?action=auto_upgrade&command=upgrade_all"));
		assertEquals(a.getString(R.string.fwUpgrading), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeclinedFirmwareOfferGoesOnToTheLiveView() throws Exception
	{
		// With New-Version instead of AutoUpgrade-NewVersion, declining leaves HasNewVersion set,
		// sends no Firmware.cgi request and goes on to the stream.
		LiveViewMobile a = open("dvr", "owner", "owner1234", "login.New-Version=1.0.4");
		assertTrue(await(() -> ("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("1.0.4")));
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(shows(a));
		assertTrue(a.o.HasNewVersion);
		assertFalse(device.requests().stream().anyMatch(r -> r.contains("Firmware.cgi")));
	}

	@Test
	public void aRefusedUpgradeSaysSo() throws Exception
	{
		// With Refuse.Firmware.cgi added, accepting still finishes the activity, but the last
		// toast is upgradeFail instead of fwUpgrading.
		LiveViewMobile a = open("dvr", "owner", "owner1234", "login.AutoUpgrade-NewVersion=1.0.3", "Refuse.Firmware.cgi=-86");
		assertTrue(await(() -> ("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("1.0.3")));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(await(a::isFinishing));
		assertEquals(a.getString(R.string.upgradeFail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void turningThePhoneRelaysTheScreen() throws Exception
	{
		LiveViewMobile a = open("dvr", "owner", "owner1234");
		assertTrue(shows(a));
		// A qualifier starting with "+" changes only the orientation and keeps w360dp-h640dp.
		// configurationChange delivers it, and the assertions keep reading the same object a.
		RuntimeEnvironment.setQualifiers("+land");
		live.configurationChange();
		assertFalse(a.bPortrait);
		assertEquals(View.GONE, a.findViewById(R.id.llVVBbar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.llLiveNvr6CutPort).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.llLiveNvr6CutLand).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivLeftBarExpand).getVisibility());
		// Landscape must draw channel 2 in its own tile, whose sampled pixel must come within
		// near's tolerance of 0x2E7D32.
		assertTrue(await(() -> LiveViewMobileTest.near(LiveViewMobileTest.pixel(a.findViewById(R.id.ivNvr6CutLandCh2)), 0x2E7D32)));
		RuntimeEnvironment.setQualifiers("+port");
		live.configurationChange();
		assertTrue(a.bPortrait);
		assertEquals(View.VISIBLE, a.findViewById(R.id.llVVBbar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.llLiveNvr6CutPort).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.llLiveNvr6CutLand).getVisibility());
	}

	/** Taps the header menu's entry: the screen it starts, and the live view ends. */
	void leave(LiveViewMobile a, int entry, Class<?> screen) throws Exception
	{
		// The first click opens the menu and the second picks the entry. getNextStartedActivity
		// returns the Intent that the entry started.
		click(a, R.id.ivHeaderMenu);
		click(a, entry);
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// Leaving only marks the activity finishing, so its controller is torn down here before
		// back builds a new one into live.
		live.pause().stop().destroy();
	}

	/** Comes back from another screen as it does, with the device it was handed: the live view logs in again. */
	LiveViewMobile back(LiveOO o) throws Exception
	{
		// Login.cgi requests are counted first so the wait below can require at least one new
		// login.
		long logins = device.requests().stream().filter(r -> r.contains("Login.cgi")).count();
		// The Intent below carries no extras, so the address, account and title "Shop" can only
		// come from the object set here.
		PelmetraLib.setLiveOO(o);
		live = Robolectric.buildActivity(LiveViewMobile.class, new Intent(RuntimeEnvironment.getApplication(), LiveViewMobile.class)).setup();
		LiveViewMobile a = live.get();
		assertTrue(shows(a) && await(() -> device.requests().stream().filter(r -> r.contains("Login.cgi")).count() > logins));
		assertEquals("Shop", a.tvVVDeviceTitle.getText().toString());
		return a;
	}

	@Test
	public void theEntriesLeaveWithTheDeviceAndComingBackLogsInAgain() throws Exception
	{
		LiveViewMobile a = open("dvr", "owner", "owner1234", "login.Capability=20", "login.NewCapabilities=8000");
		assertTrue(shows(a));
		LiveOO o = a.o;
		// Each leave/back pair checks where the same object was parked (PlaybackCalendar.o,
		// PelmetraLib.liveOO or MobileAdvance.o), and back passes it to the next live view.
		leave(a, R.id.rlPlayback, PlaybackCalendar.class);
		assertSame(o, PlaybackCalendar.o);
		assertTrue(PlaybackCalendar.fromLive && PlaybackCalendar.IsCGIPB);
		a = back(PlaybackCalendar.o);
		leave(a, R.id.rlIVS, IVS.class);
		assertSame(o, PelmetraLib.liveOO);
		a = back(PelmetraLib.liveOO);
		leave(a, R.id.rlRuleEngine, RuleEngine.class);
		// The rule engine exit is checked by the MobileAdvance.isKeepAlive flag, which close
		// resets.
		assertTrue(MobileAdvance.isKeepAlive);
		a = back(PelmetraLib.liveOO);
		leave(a, R.id.rlSettings, MobileAdvance.class);
		assertSame(o, MobileAdvance.o);
		a = back(MobileAdvance.o);
		// btnBuy is reached only after the information entry is opened. The final back passes the
		// original object o directly.
		click(a, R.id.ivHeaderMenu);
		click(a, R.id.rlInformation);
		leave(a, R.id.btnBuy, DeviceConfigEZ.class);
		back(o);
	}
}
