package com.pelmetra.widget;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for the microphone permission and finishes with RESULT_OK when it is granted, or
 * RESULT_FIRST_USER when it is refused.
 */
public class AudioRecordPermission extends Activity
{
	protected String permission = Manifest.permission.RECORD_AUDIO;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
			done(true);
		else
			requestPermissions(new String[] { permission }, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		done(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
	}

	private void done(boolean granted)
	{
		setResult(granted ? RESULT_OK : RESULT_FIRST_USER);
		finish();
	}
}
