/*
 * Robolectric tests of the live view opened on a cloud account's devices through a local cloud
 * server, which routes them to one local device. One device and one cloud server are started on
 * first use and shared by all tests, while only one activity is kept alive at a time through
 * show(). The tests check streaming by a pixel colour of channel 1, count the device's login
 * requests, open settings, rule engine and quota screens from the live view and come back, and
 * expect the not-shared and time-up toasts. close() resets the static state that the live view and
 * cloud login keep between activities.
 */
package com.pelsafen.ex2dvr;

import static com.pelsafen.ex2dvr.LiveViewMobileTest.await;
import static com.pelsafen.ex2dvr.LiveViewMobileTest.near;
import static com.pelsafen.ex2dvr.LiveViewMobileTest.pixel;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;
import standin.DeviceStandIn;

/**
 * Native graphics lets pixel() read real drawn colours, and the fixed screen size keeps the layout
 * the same in every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CloudTest
{
	// Devices that the cloud stand-in shares with the account demo: Shop may be used, Office no longer, Kiosk for 3 s at a time
	static final String SHOP = "5e1c0a00-0000-4000-8000-000000000002", OFFICE = "5e1c0a00-0000-4000-8000-000000000003",
			KIOSK = "5e1c0a00-0000-4000-8000-000000000004";
	/**
	 * Static and started once, so every test, and the login counts it takes, share the same device
	 * and cloud server.
	 */
	static DeviceStandIn device;
	static CloudStandIn cloud;
	/**
	 * The one live activity; show() destroys it before building the next.
	 */
	ActivityController<? extends Activity> shown;

	/** Starts the live view on a cloud device of the account demo. */
	LiveViewMobile start(String uuid) throws Exception
	{
		if (device == null)
		{
			device = DeviceStandIn.start("stubs/device/dvr.properties", 0);
			// The cloud server is given the device's address to hand out for the account's
			// devices.
			cloud = CloudStandIn.start("stubs/device/cloud.properties", 0, "127.0.0.1:" + device.getPort());
		}
		Context c = RuntimeEnvironment.getApplication();
		// Points the app's cloud server preference at the local cloud server before the live view
		// is built.
		c.getSharedPreferences("EAGLEEYES_LITE_PREF", 0).edit().putString("CLOUD_SERVER", "http://127.0.0.1:" + cloud.getPort()).commit();
		return (LiveViewMobile) show(LiveViewMobile.class, new Intent(c, LiveViewMobile.class).putExtra("CloudAccount", "demo")
				.putExtra("CloudPassword", "demo1234").putExtra("UUID", uuid));
	}

	Activity show(Class<? extends Activity> c, Intent i)
	{
		if (shown != null)
			shown.pause().stop().destroy();
		// A null class only closes the current activity, which close() uses.
		shown = c == null ? null : Robolectric.buildActivity(c, i).setup();
		return shown == null ? null : shown.get();
	}

	static boolean streams(LiveViewMobile a) throws Exception
	{
		ImageView ch1 = a.findViewById(R.id.ivNvr6CutPortCh1);
		// True once channel 1's image shows a pixel near 0x1F4E79 within await's wait.
		return await(() -> near(pixel(ch1), 0x1F4E79));
	}

	static long logins()
	{
		return device.requests().stream().filter(r -> r.equals("/Login.cgi")).count();
	}

	/** Opens the screen from the live view's entry; the screen shows the device. */
	Activity open(LiveViewMobile a, int entry, Class<? extends Activity> screen) throws Exception
	{
		// The entry gets its click listener only after the live view is ready, so the test waits
		// before tapping it.
		assertTrue(await(() -> a.findViewById(entry).hasOnClickListeners()));
		a.findViewById(entry).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// Opening a screen finishes the live view, so coming back must build a new one from the
		// screen's intent.
		assertTrue(a.isFinishing());
		Activity s = show(screen, i);
		// The screen shows the same device title as the live view that opened it.
		assertEquals(a.tvVVDeviceTitle.getText().toString(), ((TextView) s.findViewById(R.id.tvScreenDevice)).getText().toString());
		return s;
	}

	/** Back from the screen to the live view, which streams the device again. */
	LiveViewMobile back(Activity s) throws Exception
	{
		s.onBackPressed();
		// Back from a screen starts a new live view, which must stream again and keep the same
		// title.
		LiveViewMobile a = (LiveViewMobile) show(LiveViewMobile.class, shadowOf(s).getNextStartedActivity());
		assertTrue(streams(a));
		assertEquals(((TextView) s.findViewById(R.id.tvScreenDevice)).getText().toString(), a.tvVVDeviceTitle.getText().toString());
		return a;
	}

	@After
	public void close()
	{
		show(null, null);
		// Keep-alive, the shared device and the cloud credentials are static, so they are reset
		// here or the next test would inherit them.
		MobileAdvance.isKeepAlive = false;
		PelmetraLib.liveOO = null;
		PelmetraLib.pref_cloud_username = PelmetraLib.pref_cloud_password = PelmetraLib.pref_cloud_server = "";
	}

	@Test
	public void aSharedDeviceStreamsThroughTheCloudLogin() throws Exception
	{
		long before = logins();
		LiveViewMobile a = start(SHOP);
		assertTrue(streams(a));
		assertEquals("Shop", a.tvVVDeviceTitle.getText().toString());
		// The list gives a buddy no device account: the first login is refused, then the account
		// server's account logs in.
		assertEquals(before + 2, logins());
	}

	@Test
	public void aDeviceNoLongerSharedEndsInItsMessage() throws Exception
	{
		LiveViewMobile a = start(OFFICE);
		assertTrue(await(a::isFinishing));
		assertEquals(a.getString(R.string.errCurrNotShare), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBuddysTimeEndsTheViewOpenedRightAfterAnotherClosed() throws Exception
	{
		LiveViewMobile a = start(KIOSK);
		assertTrue(streams(a));
		// KIOSK may be used only 3 s at a time, and the time-up toast is expected on the live view
		// rebuilt after the settings screen closed.
		LiveViewMobile b = back(open(a, R.id.rlSettings, MobileAdvance.class));
		assertTrue(await(() -> b.getString(R.string.time_up).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(b.isFinishing());
	}

	@Test
	public void eachScreenOpensFromTheLiveViewAndReturnsToIt() throws Exception
	{
		LiveViewMobile a = start(SHOP);
		assertTrue(streams(a));
		long before = logins();
		a = back(open(a, R.id.rlSettings, MobileAdvance.class));
		a = back(open(a, R.id.rlRuleEngine, RuleEngine.class));
		// The cloud device came back the keep-alive way, on its cached login.
		assertEquals(before, logins());
		// The quota screen's buy button reports the purchase as unpaid, and back from it must
		// still restore streaming.
		Activity quota = open(a, R.id.btnBuy, DeviceConfigEZ.class);
		quota.findViewById(R.id.btnScreenBuy).performClick();
		assertEquals(quota.getString(R.string.purchase_unpaid), ShadowToast.getTextOfLatestToast());
		back(quota);
	}
}
