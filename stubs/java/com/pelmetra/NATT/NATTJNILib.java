/*
 * Stands in for the native NAT-traversal library that reaches a cloud device through the maker's
 * relay server, which this project cannot have. There is no relay: a cloud device is reached
 * straight at the address that its cloud list entry gives (CloudOO URL and Port; the cloud account
 * server stand-in, stubs/java/standin/CloudStandIn.java, gives the device stand-in's). Only what
 * the code calls is here.
 */
package com.pelmetra.NATT;

import android.content.Context;

public class NATTJNILib
{
	private static NATTJNILib instance;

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
