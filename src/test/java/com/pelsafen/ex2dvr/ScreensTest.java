package com.pelsafen.ex2dvr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.DeviceStandIn;

/**
 * The way in by touch from the app's start on a phone of 360 by 740 dp: on each screen, every
 * control and text that the code shows has a size and lies whole on the screen (or in a part that
 * scrolls), and a touch at the middle of each control tapped reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreensTest
{
	Activity a;
	DeviceStandIn d;
	List<ActivityController<? extends Activity>> opened = new ArrayList<>();

	@Test
	public void eachScreenAFewTouchesFromTheStartShowsItsControlsWholeAndTakesTheirTouches() throws Exception
	{
		Context c = RuntimeEnvironment.getApplication();
		int port = Integer.parseInt(c.getString(R.string.default_device_port));
		Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		d = DeviceStandIn.start("stubs/device/lprcam.properties", port);
		start(launch);
		for (int id : new int[] { R.id.ibMultiCut, R.id.ibSingleCh, R.id.ibAudioCh, R.id.ibPtzControl, R.id.ivHeaderMenu, R.id.rlInformation })
			tap(root().findViewById(id));
		// the menu stays open over the streaming information
		tap(root().findViewById(R.id.rlFaceRecog));
		tap(((ListView) root().findViewById(R.id.lvPlate)).getChildAt(0));
		tap(root().findViewById(R.id.tvDaily));
		close();

		// the UOI view, on a camera that the launching Intent names
		d = DeviceStandIn.start("stubs/device/ipcam.properties", 0);
		c.getSharedPreferences("EAGLEEYES_LITE_PREF", Context.MODE_PRIVATE).edit().putBoolean("OEM_UOI", true).commit();
		start(launch.putExtra("IP", c.getString(R.string.default_device_ip)).putExtra("Port", "" + d.getPort()));
		swipe(root().findViewById(R.id.vpUoiBigBtn));
		for (int id : new int[] { R.id.ibUoiBigBtn4, R.id.ibUoiAdvPtzBtn, R.id.ivHeaderMenu, R.id.rlFaceRecog })
			tap(root().findViewById(id));
	}

	/** The manifest's launcher activity, with its screen checked. */
	private void start(Intent launch) throws Exception
	{
		open(launch);
		run(60);
		check(root());
	}

	private void open(Intent i) throws Exception
	{
		opened.add(Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup());
		a = opened.get(opened.size() - 1).get();
	}

	@After
	public void close() throws Exception
	{
		for (ActivityController<? extends Activity> o : opened)
			o.pause().stop().destroy();
		opened.clear();
		LiveViewMobileTest.drain();
		d.stop();
	}

	/** The window on top: the activity's last dialog still showing, else the activity's own. */
	private View root()
	{
		Dialog top = ShadowDialog.getLatestDialog();
		Context owner = top == null ? null : top.getContext();
		while (owner instanceof ContextWrapper && owner != a)
			owner = ((ContextWrapper) owner).getBaseContext();
		return owner == a && top.isShowing() ? top.getWindow().getDecorView() : a.getWindow().getDecorView();
	}

	/** A touch at the middle of v, which must reach v; then the screen it leads to is checked. */
	private void tap(View v) throws Exception
	{
		View w = root();
		Rect r = new Rect();
		assertTrue(name(v) + " is not on the screen", v.getGlobalVisibleRect(r));
		View hit = hit(w, r.centerX(), r.centerY());
		assertTrue(name(v) + " is covered by " + name(hit), hit != null && (within(hit, v) || within(v, hit)));
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		run(30);
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next != null)
		{
			open(next);
			run(40);
		}
		check(root());
	}

	/** A drag from right to left across the pager v, to its next page. */
	private void swipe(View v) throws Exception
	{
		View w = root();
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.right - 10, r.centerY(), 0));
		for (int i = 1; i <= 5; i++)
			w.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, r.right - 10 - i * r.width() / 6, r.centerY(), 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, r.left + 10, r.centerY(), 0));
		// the frames that a phone draws while the page settles
		for (int i = 0; i < 20; i++)
		{
			run(1);
			v.computeScroll();
		}
	}

	/** Each shown control or text of the code (one with an id) has a size and lies whole on the screen, unless it scrolls. */
	private static void check(View v)
	{
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v.getId() != View.NO_ID && (v.hasOnClickListeners() || v instanceof TextView && ((TextView) v).getText().length() > 0))
		{
			assertTrue(name(v) + " is " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
			Rect r = new Rect();
			boolean shown = v.getGlobalVisibleRect(r);
			assertTrue(name(v) + " lies off the screen at " + r, scrolls(v) || shown && r.width() == v.getWidth() && r.height() == v.getHeight());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				check(((ViewGroup) v).getChildAt(i));
	}

	/** The top view at x, y that takes a touch, the children drawn last (or raised) first. */
	private static View hit(View v, int x, int y)
	{
		Rect r = new Rect();
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(r) || !r.contains(x, y))
			return null;
		if (v instanceof ViewGroup)
		{
			List<View> children = new ArrayList<>();
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--)
				children.add(((ViewGroup) v).getChildAt(i));
			children.sort((p, q) -> Float.compare(q.getZ(), p.getZ()));
			for (View child : children)
			{
				View h = hit(child, x, y);
				if (h != null)
					return h;
			}
		}
		return v.isClickable() || v.hasOnClickListeners() ? v : null;
	}

	private static boolean within(View outer, View v)
	{
		for (Object p = v; p instanceof View; p = ((View) p).getParent())
			if (p == outer)
				return true;
		return false;
	}

	private static boolean scrolls(View v)
	{
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent())
			if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView || p instanceof ViewPager)
				return true;
		return false;
	}

	private static String name(View v)
	{
		if (v == null)
			return "nothing";
		if (v.getId() == View.NO_ID)
			return v.getClass().getSimpleName();
		try
		{
			return v.getResources().getResourceEntryName(v.getId());
		}
		catch (RuntimeException e)
		{
			return v.getClass().getSimpleName() + " " + v.getId();
		}
	}

	private static void run(int ticks) throws Exception
	{
		for (int i = 0; i < ticks; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}
}
