/*
 * Checks that WriteStoragePermission asks for the storage write permission as soon as it is set
 * up, stays open while the request is pending, and finishes with RESULT_OK once the grant comes
 * back.
 */
package com.pelmetra.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WriteStoragePermissionTest
{
	@Test
	public void asksForTheStorageWriteAndReturnsOkWhenGranted()
	{
		WriteStoragePermission a = Robolectric.setupActivity(WriteStoragePermission.class);
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, r.requestedPermissions);
		assertFalse(a.isFinishing());
		// Answers with the request code and permissions the activity asked with, the way the
		// platform does.
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
