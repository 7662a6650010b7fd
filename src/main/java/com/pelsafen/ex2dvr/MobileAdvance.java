package com.pelsafen.ex2dvr;

import android.app.Activity;

/**
 * The device's settings screen; the live view hands it the device and whether to keep the cloud
 * connection alive for the way back.
 */
public class MobileAdvance extends Activity
{
	public static LiveOO o;
	public static boolean isKeepAlive = false;
	public static boolean MultiDevFlag = false;
}
