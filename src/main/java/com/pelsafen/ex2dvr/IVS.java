package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The channel's in/out counts, opened from the live view: read from the device (IVS.cgi, replying
 * in_count= and out_count= as comma lists, one entry each) and drawn as a bar graph.
 */
public class IVS extends Activity
{
	/** The counts read for mChannel; null until read (the live view clears it). */
	public static Counts[] inResult;
	public static int mChannel;

	private LiveOO o;

	public static class Counts
	{
		public int in_count;
		public int out_count;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		o = PelmetraLib.liveOO;
		if (inResult != null)
			showGraph();
		else
			PelmetraLib.executeAsyncTask(new GetCountsTask(), 0);
	}

	private void showGraph()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		setContentView(new IVS_GraphView(this, getString(R.string.ivsTitle, mChannel), inResult, dm.widthPixels, dm.heightPixels));
	}

	@Override
	public void onBackPressed()
	{
		LiveViewMobile.back(this, o);
	}

	private class GetCountsTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... v)
		{
			return PelmetraLib.GetHttpResponse("http://" + o.URI + "/cgi-bin/user/IVS.cgi?action=get&channel=" + mChannel, o.LoginAuth, o);
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			if (strResult == null)
				PelmetraLib.showToastHttpErr(IVS.this, o);
			else if (!PelmetraLib.isErr(IVS.this, strResult))
			{
				String[] in = PelmetraLib.getCgiVal(strResult, "in_count=").split(",");
				String[] out = PelmetraLib.getCgiVal(strResult, "out_count=").split(",");
				try
				{
					Counts[] c = new Counts[in.length];
					for (int i = 0; i < c.length; i++)
					{
						c[i] = new Counts();
						c[i].in_count = Integer.parseInt(in[i].trim());
						c[i].out_count = Integer.parseInt(out[i].trim());
					}
					inResult = c;
					showGraph();
					return;
				}
				catch (Exception e)
				{
					// No counts for this channel
					PelmetraLib.showToast(IVS.this, R.string.notSupport);
				}
			}
			onBackPressed();
		}
	}
}
