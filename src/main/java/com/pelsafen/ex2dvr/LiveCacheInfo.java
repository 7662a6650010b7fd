package com.pelsafen.ex2dvr;

import android.content.Context;

import java.util.HashMap;

/**
 * A device's login state from its last start in this process, keyed by its address and account,
 * so the next start of the live view can show it at once.
 */
public class LiveCacheInfo
{
	private static final HashMap<String, LiveOO> cache = new HashMap<String, LiveOO>();

	private static String key(LiveOO o)
	{
		return o.URI + "\n" + o.Username + "\n" + o.Password;
	}

	public static synchronized void SetCacheInfo(Context c, LiveOO o)
	{
		cache.put(key(o), o);
	}

	/** The cached state or null; withSettings gives it the title and stream settings of o. */
	public static synchronized LiveOO GetCacheInfo(Context c, LiveOO o, boolean withSettings)
	{
		LiveOO co = cache.get(key(o));
		if (co != null && withSettings && co != o)
		{
			co.Title = o.Title;
			co.URI_TITLE = o.URI_TITLE;
			co.HighResolution = o.HighResolution;
			co.Quality = o.Quality;
			co.AudioEnable = o.AudioEnable;
		}
		return co;
	}

	public static synchronized void DelCacheInfo(Context c, LiveOO o)
	{
		cache.remove(key(o));
	}
}
