package com.pelsafen.ex2dvr;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text, on one line, as the device takes free text (remarks, post data) in a
 * request and gives it back.
 */
public class Base64CoderPush
{
	public static String encodeString(String s)
	{
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decodeString(String s)
	{
		return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
