package com.pelmetra.playback;

import android.app.Activity;

import com.pelsafen.ex2dvr.LiveOO;

/**
 * Picks the channel and time span of a recording to download; the live view sets the statics.
 */
public class PlaybackCalendar extends Activity
{
	public static LiveOO o;
	public static int VideoChannel;
	public static String SelectedIndex;
	public static boolean IsCGIPB;
	public static boolean fromLive;
	public static int rtspPbCutBase;
}
