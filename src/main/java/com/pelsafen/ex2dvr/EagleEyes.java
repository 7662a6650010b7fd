package com.pelsafen.ex2dvr;

/**
 * Flags of the app's edition: this is the plain app, no OEM build and no Plus version.
 */
public class EagleEyes
{
	public static boolean IsOEM = false;
	public static boolean IsOemUoi = false;
	public static boolean IsPlusVersion = false;
}
