package com.pelsafen.ex2dvr;

import android.app.Activity;

/**
 * Buying cloud quota for the device, opened from the live view.
 */
public class DeviceConfigEZ extends Activity
{
}
