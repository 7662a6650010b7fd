/*
 * Stands in for the native NAT-traversal library that reaches a cloud device through the maker's
 * relay server, which this project cannot have. Kept minimal: there is no relay, so a cloud device
 * is reached straight at the device stand-in's address, which the setting natt.device (a system
 * property, "host:port") names; the cloud issue builds on this. Only what the code calls is here.
 */
package com.pelmetra.NATT;

import android.content.Context;

public class NATTJNILib
{
	private static NATTJNILib instance;

	/** The address a cloud device is reached at (the device stand-in's), from natt.device. */
	public static final String DEVICE_ADDRESS = System.getProperty("natt.device", "");

	/** The host name (device uuid) of the last connection closed. */
	public String szTargetHostName = "";

	public static synchronized NATTJNILib getInstance(Context c)
	{
		if (instance == null)
			instance = new NATTJNILib();
		return instance;
	}

	/** Closes the connection to hostName; a straight connection holds no socket here. 0: closed. */
	public int closeNATSocketForHostName(String hostName)
	{
		szTargetHostName = hostName;
		return 0;
	}
}
