package com.pelsafen.ex2dvr;

import android.content.Context;

/**
 * The login try of a cloud device: through the cloud relay, which reaches the device at the
 * address of its cloud list entry (CloudOO URL and Port; see NATTJNILib), then TryLogin's request
 * over that connection.
 */
public class TryNattLogin extends TryLogin
{
	public TryNattLogin(Context c, LiveOO o)
	{
		super(c, o);
		TryNATT = true;
	}

	@Override
	public void StartTry()
	{
		LiveOO o = GetLiveOO();
		o.URI = o.co.URL + ":" + o.co.Port;
		super.StartTry();
	}
}
