/*
 * Holds the helpers that the other live-view tests import (device, open, await, drain, pixel,
 * near) plus three LiveViewMobile tests. A device is built from a properties file, and the
 * activity is opened with the address and account passed as Intent extras. Tests then poll with
 * await, which advances Robolectric's main looper and also sleeps, so the device's own threads get
 * real time to answer. The static device is started once and shared by every test in this class.
 */
package com.pelsafen.ex2dvr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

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

import standin.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LiveViewMobileTest
{
	/**
	 * Because it is static, the first start creates it and later tests reuse the same running
	 * device; this class never stops it.
	 */
	static DeviceStandIn device;
	ActivityController<LiveViewMobile> live;

	/** Starts the live view on the DVR stand-in with the given account. */
	LiveViewMobile start(String user, String password) throws Exception
	{
		if (device == null)
			device = device("dvr");
		live = open(device, user, password);
		return live.get();
	}

	/** A device stand-in of stubs/device/<data>.properties with the settings lines added. */
	static DeviceStandIn device(String data, String... settings) throws Exception
	{
		// The path is relative to the working directory the tests run in.
		List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("stubs/device/" + data + ".properties")));
		lines.addAll(Arrays.asList(settings));
		// The temp file's name starts with data and the file is deleted when the JVM exits.
		Path file = Files.write(Files.createTempFile(data, ".properties"), lines);
		file.toFile().deleteOnExit();
		// The port actually used is read back through getPort in open.
		return DeviceStandIn.start(file.toString(), 0);
	}

	/** The live view opened on the device d with the account. */
	static ActivityController<LiveViewMobile> open(DeviceStandIn d, String user, String password)
	{
		// The port goes in as a string extra, built from getPort, and the address is always
		// loopback.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveViewMobile.class).putExtra("IP", "127.0.0.1")
				.putExtra("Port", "" + d.getPort()).putExtra("Username", user).putExtra("Password", password).putExtra("Title", "Shop");
		return Robolectric.buildActivity(LiveViewMobile.class, i).setup();
	}

	/** Runs the main looper while the device and the stream work, until done or 10 s. */
	static boolean await(BooleanSupplier done) throws Exception
	{
		// At most 200 rounds of 50 ms looper time plus 50 ms sleep, about 10 s of wall clock. The
		// condition is read once more after the loop, so a success in the last round still counts.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
		{
			// idleFor advances the main looper's clock and runs the tasks that fall due, while the
			// sleep gives other threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		return done.getAsBoolean();
	}

	/** Lets what a test leaves running (replies, a stopped device's refusals) end within it. */
	public static void drain() throws Exception
	{
		// Runs a fixed 10 rounds (0.5 s) with no condition to stop early.
		for (int i = 0; i < 10; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/**
	 * Samples one pixel at the horizontal centre, a quarter of the way down. It returns 0 when the
	 * view holds no BitmapDrawable, and near then compares as if the pixel were 0.
	 */
	static int pixel(ImageView v)
	{
		if (!(v.getDrawable() instanceof BitmapDrawable))
			return 0;
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 4);
	}

	static boolean near(int c, int rgb)
	{
		// The summed per-channel distance must be below 40, with rgb read as 0xRRGGBB without
		// alpha. For example, pixel channels 26, 32, 48 against 0x102030 (16, 32, 48) give 10+0+0
		// = 10, which counts as near.
		return Math.abs(Color.red(c) - (rgb >> 16)) + Math.abs(Color.green(c) - ((rgb >> 8) & 255)) + Math.abs(Color.blue(c) - (rgb & 255)) < 40;
	}

	@After
	public void close() throws Exception
	{
		if (live != null)
			live.pause().stop().destroy();
		drain();
	}

	@Test
	public void showsTheDevicesPictureOfChannelOne() throws Exception
	{
		LiveViewMobile a = start("owner", "owner1234");
		ImageView ch1 = a.findViewById(R.id.ivNvr6CutPortCh1);
		assertTrue(await(() -> near(pixel(ch1), 0x1F4E79)));
		assertEquals("Shop", a.tvVVDeviceTitle.getText().toString());
	}

	@Test
	public void aWrongPasswordEndsInTheLoginError() throws Exception
	{
		LiveViewMobile a = start("owner", "wrong");
		// A 401 login finishes the activity, and the toast only has to end with errHttp401's text.
		assertTrue(await(a::isFinishing));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(a.getString(R.string.errHttp401)));
	}

	@Test
	public void theNextStartUsesTheCachedLogin() throws Exception
	{
		// When setup returns, mUILib is still null for a first login. After that login completes,
		// a second start with the same account has it at once, without await.
		LiveViewMobile a = start("viewer", "viewer");
		assertNull(a.mUILib);
		assertTrue(await(() -> a.mUILib != null));
		// close is called directly to destroy the first activity and drain; @After calls it again
		// for the second controller.
		close();
		assertNotNull(start("viewer", "viewer").mUILib);
	}
}
