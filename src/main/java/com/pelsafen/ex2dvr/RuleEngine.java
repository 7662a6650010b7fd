package com.pelsafen.ex2dvr;

import android.app.Activity;

/**
 * The device's rule engine screen, opened from the live view.
 */
public class RuleEngine extends Activity
{
}
