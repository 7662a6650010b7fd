package com.pelmetra.widget;

import android.Manifest;

/**
 * Asks for the storage write permission and finishes with RESULT_OK when it is granted, or
 * RESULT_FIRST_USER when it is refused.
 */
public class WriteStoragePermission extends AudioRecordPermission
{
	{
		permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	}
}
