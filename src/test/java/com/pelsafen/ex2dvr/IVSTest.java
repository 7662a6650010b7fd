/*
 * Checks the IVS count screen: how IVS_GraphView draws an in bar and an out bar for each entry
 * against a rounded-up scale, how the live view lets a power user but not a viewer reach the
 * screen, and how a channel without counts sends the user back. The tests set the static
 * IVS.mChannel and IVS.inResult and PelmetraLib's scale and liveOO directly. reset restores or
 * clears them after each test, so values from one test do not carry into the next.
 */
package com.pelsafen.ex2dvr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class IVSTest
{
	/**
	 * Builds one Counts for each pair of arguments, in count first, then out count; an odd last
	 * value is dropped by the integer halving.
	 */
	private static IVS.Counts[] counts(int... inOut)
	{
		IVS.Counts[] c = new IVS.Counts[inOut.length / 2];
		for (int i = 0; i < c.length; i++)
		{
			c[i] = new IVS.Counts();
			c[i].in_count = inOut[2 * i];
			c[i].out_count = inOut[2 * i + 1];
		}
		return c;
	}

	private static ShadowCanvas draw(View v, int w, int h)
	{
		// Draws v onto a w × h ARGB bitmap and returns the canvas shadow, whose history records
		// the rectangles and text drawn.
		Canvas c = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		v.draw(c);
		return shadowOf(c);
	}

	/**
	 * Captures the scale in force when the test object is created, so reset can put it back after
	 * a test changes it.
	 */
	private final float scale = PelmetraLib.scale;

	@After
	public void reset()
	{
		PelmetraLib.scale = scale;
		PelmetraLib.liveOO = null;
		IVS.inResult = null;
	}

	@Test
	public void drawsAnInAndOutBarPerEntryOnTheRoundedUpScale()
	{
		PelmetraLib.scale = 1f;
		IVS.mChannel = 2;
		// The three entries are (47 in, 20 out), (0, 35) and (10, 0); the largest count, 47, gives
		// a scale of 50.
		IVS.inResult = counts(47, 20, 0, 35, 10, 0);
		IVS a = Robolectric.buildActivity(IVS.class).setup().get();
		IVS_GraphView g = (IVS_GraphView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
		ShadowCanvas s = draw(g, w, h);

		// On black, bars stand on the axis at 36 + (h - 76), a count of 50 (the scale) reaching 36;
		// each entry's slot of (w - 46) / 3 holds its two bars, std wide, after a 2-pixel gap
		int std = ((w - 46) / 3 - 4) / 2;
		int[][] bars = { { 0, 47, Color.GREEN }, { 0, 20, Color.MAGENTA }, { 1, 35, Color.MAGENTA }, { 2, 10, Color.GREEN } };
		// There are five rectangles: the black background plus one bar for each nonzero count.
		// Zero counts draw no bar, so entry 1 has only its out bar and entry 2 only its in bar.
		assertEquals(5, s.getRectPaintHistoryCount());
		assertEquals(Color.BLACK, s.getDrawnRect(0).paint.getColor());
		for (int i = 0; i < 4; i++)
		{
			ShadowCanvas.RectPaintHistoryEvent r = s.getDrawnRect(i + 1);
			assertEquals(bars[i][2], r.paint.getColor());
			// In bars are green and start their slot; out bars are magenta and start std further
			// right. With w = 400, std = (354 / 3 - 4) / 2 = 57, so entry 1's out bar starts at 38
			// + 118 + 57 = 213.
			assertEquals(38 + (4 + 2 * std) * bars[i][0] + (bars[i][2] == Color.GREEN ? 0 : std), r.left, 0.01);
			assertEquals(std, r.right - r.left, 0.01);
			assertEquals(h - 40, r.bottom, 0.01);
			assertEquals((h - 76) * bars[i][1] / 50f, r.bottom - r.top, 0.01);
		}
		StringBuilder t = new StringBuilder();
		for (int i = 0; i < s.getTextHistoryCount(); i++)
			t.append(s.getDrawnTextEvent(i).text).append('|');
		// The text is drawn in this order: the title with the channel, five axis labels from the
		// scale down in fifths, then the entry numbers 1 to 3.
		assertEquals(a.getString(R.string.ivsTitle, 2) + "|50|40|30|20|10|1|2|3|", t.toString());

		// The scale: the largest count rounded up to the next step above it, at least 5
		int[][] top = { { 3, 5 }, { 5, 5 }, { 47, 50 }, { 50, 60 }, { 150, 160 }, { 1234, 1300 }, { 2500, 3000 } };
		for (int[] m : top)
		{
			// Each view has an in count of 1 and an out count of m[0], so m[0] is the largest
			// count; text event 1 is the top axis label.
			s = draw(new IVS_GraphView(a, "", counts(1, m[0]), 400, 300), 400, 300);
			assertEquals("" + m[1], s.getDrawnTextEvent(1).text);
		}
	}

	private static String joined(boolean in)
	{
		StringBuilder b = new StringBuilder();
		// Joins the chosen counts with commas, in entry order, to compare them with the device's
		// property value.
		for (IVS.Counts c : IVS.inResult)
			b.append(b.length() > 0 ? "," : "").append(in ? c.in_count : c.out_count);
		return b.toString();
	}

	@Test
	public void theLiveViewRefusesAGuestAndShowsAPowerUserTheChannelsCounts() throws Exception
	{
		DeviceStandIn d = DeviceStandIn.start("stubs/device/dvr.properties", 0);
		try
		{
			for (String user : new String[] { "viewer", "power" })
			{
				Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveViewMobile.class).putExtra("IP", "127.0.0.1")
						.putExtra("Port", "" + d.getPort()).putExtra("Username", user).putExtra("Password", d.get("User." + user).split(",")[0]);
				ActivityController<LiveViewMobile> live = Robolectric.buildActivity(LiveViewMobile.class, i).setup();
				View ivs = live.get().findViewById(R.id.rlIVS);
				// The IVS entry works only after the login reply has been handled and its listener
				// has been set.
				assertTrue(LiveViewMobileTest.await(() -> ivs.hasOnClickListeners() && live.get().LiveHasLoginResponse()));
				ivs.performClick();
				Intent next = shadowOf(live.get()).getNextStartedActivity();
				live.pause().stop().destroy();
				if (user.equals("viewer"))
				{
					// A viewer starts no activity and gets the invalid-user-level toast.
					assertNull(next);
					assertEquals(live.get().getString(R.string.errInvalidUserLevel), ShadowToast.getTextOfLatestToast());
					continue;
				}
				// The power user's screen is built from the intent the live view started, and it
				// loads the counts for IVS.mChannel from the device.
				IVS a = Robolectric.buildActivity(IVS.class, next).setup().get();
				assertTrue(LiveViewMobileTest.await(() -> IVS.inResult != null));
				assertTrue(d.requests().contains("/cgi-bin/user/IVS.cgi?action=get&channel=" + IVS.mChannel));
				assertEquals(d.get("IVS.CH" + IVS.mChannel + ".in_count"), joined(true));
				assertEquals(d.get("IVS.CH" + IVS.mChannel + ".out_count"), joined(false));
				assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof IVS_GraphView);

				// Back to the live view, on the same device
				LiveOO o = PelmetraLib.liveOO;
				a.onBackPressed();
				assertEquals(LiveViewMobile.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
				assertTrue(a.isFinishing());
				assertSame(o, PelmetraLib.liveOO);
			}
		}
		finally
		{
			d.stop();
		}
	}

	@Test
	public void aChannelWithoutCountsReturnsToTheLiveView() throws Exception
	{
		DeviceStandIn d = DeviceStandIn.start("stubs/device/dvr.properties", 0);
		try
		{
			LiveOO o = new LiveOO();
			o.URI = "127.0.0.1:" + d.getPort();
			o.LoginAuth = Base64Coder.encodeString("owner:owner1234");
			PelmetraLib.setLiveOO(o);
			IVS.inResult = null;
			// With no counts loaded and channel 5, the screen ends with the notSupport toast and
			// returns to the live view.
			IVS.mChannel = 5;
			IVS a = Robolectric.buildActivity(IVS.class).setup().get();
			assertTrue(LiveViewMobileTest.await(a::isFinishing));
			assertEquals(a.getString(R.string.notSupport), ShadowToast.getTextOfLatestToast());
			assertEquals(LiveViewMobile.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		finally
		{
			d.stop();
		}
	}
}
