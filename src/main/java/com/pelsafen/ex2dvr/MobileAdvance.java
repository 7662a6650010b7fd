package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The device's settings screen; the live view hands it the device and whether to keep the cloud
 * connection alive for the way back.
 */
public class MobileAdvance extends Activity
{
	public static LiveOO o;
	public static boolean isKeepAlive = false;
	public static boolean MultiDevFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_screen);
		setTitle(R.string.settings);
		((TextView) findViewById(R.id.tvScreenDevice)).setText(o.Title);
	}

	@Override
	public void onBackPressed()
	{
		LiveViewMobile.back(this, o);
	}
}
