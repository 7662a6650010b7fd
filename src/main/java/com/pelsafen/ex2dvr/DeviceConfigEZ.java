package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import standin.Billing;

/**
 * Buying cloud quota for the device, opened from the live view, which hands it the device. The
 * purchase goes through the app store's billing.
 */
public class DeviceConfigEZ extends Activity implements View.OnClickListener
{
	private LiveOO o;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		o = PelmetraLib.liveOO;
		setContentView(R.layout.device_screen);
		setTitle(R.string.cloud_quota);
		((TextView) findViewById(R.id.tvScreenDevice)).setText(o.Title);
		findViewById(R.id.btnScreenBuy).setVisibility(View.VISIBLE);
		findViewById(R.id.btnScreenBuy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (!Billing.purchase(PelmetraLib.pref_cloud_username, "quota." + o.co.uuid))
			PelmetraLib.showToast(this, R.string.purchase_unpaid);
	}

	@Override
	public void onBackPressed()
	{
		LiveViewMobile.back(this, o);
	}
}
