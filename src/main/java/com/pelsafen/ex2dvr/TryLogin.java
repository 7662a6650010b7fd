package com.pelsafen.ex2dvr;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * One login request to the device on its own thread, polled by the screen: the response code
 * (200, 401, or 0 when the device can't be reached) and the login reply.
 */
public class TryLogin
{
	private final LiveOO o;
	private volatile boolean started = false, trying = false;
	private int code = 0;
	private String reply;
	public boolean TryNATT = false;

	public TryLogin(Context c, LiveOO o)
	{
		this.o = o;
		if (o.LoginAuth == null || o.LoginAuth.equals(""))
			o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);
	}

	public void StartTry()
	{
		trying = true;
		started = true;
		new Thread(new Runnable()
		{
			public void run()
			{
				int[] c = new int[1];
				byte[] b = PelmetraLib.http("http://" + o.URI + "/cgi-bin/guest/Login.cgi?rnd=" + new Random().nextInt(100000),
						o.LoginAuth, null, 10000, c);
				reply = b == null ? null : new String(b, StandardCharsets.UTF_8);
				code = PelmetraLib.iResponseStatusCode = c[0];
				trying = false;
			}
		}).start();
	}

	public boolean CanStartTry()
	{
		return started;
	}

	public boolean IsTrying()
	{
		return trying;
	}

	public int GetResponseCode()
	{
		return code;
	}

	public String GetResponseString()
	{
		return reply;
	}

	public LiveOO GetLiveOO()
	{
		return o;
	}
}
