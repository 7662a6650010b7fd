package com.pelsafen.ex2dvr;

import android.app.Activity;

/**
 * The channel's in/out counts, opened from the live view.
 */
public class IVS extends Activity
{
	public static Counts[] inResult;
	public static int mChannel;

	public static class Counts
	{
		public int in_count;
		public int out_count;
	}
}
