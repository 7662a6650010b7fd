package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The device's rule engine screen, opened from the live view, which hands it the device.
 */
public class RuleEngine extends Activity
{
	private LiveOO o;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		o = PelmetraLib.liveOO;
		setContentView(R.layout.device_screen);
		setTitle(R.string.rule_engine);
		((TextView) findViewById(R.id.tvScreenDevice)).setText(o.Title);
	}

	@Override
	public void onBackPressed()
	{
		LiveViewMobile.back(this, o);
	}
}
