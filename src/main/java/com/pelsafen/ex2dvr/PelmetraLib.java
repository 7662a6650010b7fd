package com.pelsafen.ex2dvr;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Static helpers shared by every screen: logging, CGI reply parsing, files and preferences.
 */
public class PelmetraLib implements TypeDefine
{
	public static void LOG(LL level, String tag, String msg)
	{
		switch (level)
		{
			case V: Log.v(tag, msg); break;
			case D: Log.d(tag, msg); break;
			case I: Log.i(tag, msg); break;
			case W: Log.w(tag, msg); break;
			default: Log.e(tag, msg); break;
		}
	}

	public static void ELog(Context c, String where, Exception e)
	{
		Log.e("ELog", where, e);
	}

	/** The value that follows key in a CGI reply, up to the end of that line; "" when absent. */
	public static String getCgiVal(String text, String key)
	{
		if (text == null)
			return "";
		int i = text.indexOf(key);
		if (i == -1)
			return "";
		i += key.length();
		int e = text.indexOf('\n', i);
		String v = e == -1 ? text.substring(i) : text.substring(i, e);
		return v.endsWith("\r") ? v.substring(0, v.length() - 1) : v;
	}

	public static String getRootDir(Context c)
	{
		return c.getFilesDir().getAbsolutePath();
	}

	public static boolean deleteDirectory(File dir)
	{
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				if (f.isDirectory())
					deleteDirectory(f);
				else
					f.delete();
		return dir.delete();
	}

	/** Extra per-device setting kept beside the cloud list; slot 1 is the device's relay server. */
	public static String GetCloudExtraDataPref(Context c, int slot, CloudOO co, String def)
	{
		return c.getSharedPreferences("EAGLEEYES_LITE_PREF", 0).getString("CLOUD_EXTRA_" + slot + "_" + co.uuid, def);
	}
}
