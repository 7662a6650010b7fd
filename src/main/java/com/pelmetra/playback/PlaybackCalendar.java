package com.pelmetra.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelsafen.ex2dvr.LiveOO;
import com.pelsafen.ex2dvr.LiveViewMobile;
import com.pelsafen.ex2dvr.PelmetraLib;
import com.pelsafen.ex2dvr.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Picks the channel and time span of a recording to download and where to export it; the live
 * view sets the statics. The download itself runs in PlaybackCgiDownload.
 */
public class PlaybackCalendar extends Activity implements View.OnClickListener
{
	public static LiveOO o;
	public static int VideoChannel;
	public static String SelectedIndex;
	public static boolean IsCGIPB;
	public static boolean fromLive;
	public static int rtspPbCutBase;

	private Spinner spPbChannel, spPbExport;
	private EditText etPbStartTime, etPbEndTime;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playback_calendar);

		String[] channels = new String[Math.max(o.VideoChNum, 1)];
		for (int i = 0; i < channels.length; i++)
			channels[i] = PelmetraLib.GetChTitle(o, true, i + 1);
		spPbChannel = (Spinner) findViewById(R.id.spPbChannel);
		spPbChannel.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, channels));
		spPbChannel.setSelection(Math.min(Math.max(VideoChannel, 1), channels.length) - 1);
		spPbExport = (Spinner) findViewById(R.id.spPbExport);

		// the last minute, in the format PlaybackCgiDownload takes
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		long now = System.currentTimeMillis();
		etPbStartTime = (EditText) findViewById(R.id.etPbStartTime);
		etPbEndTime = (EditText) findViewById(R.id.etPbEndTime);
		etPbStartTime.setText(f.format(new Date(now - 60000)));
		etPbEndTime.setText(f.format(new Date(now)));

		findViewById(R.id.btnPbDownload).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		PlaybackCgiDownload.o = o;
		PlaybackCgiDownload.StartTime = etPbStartTime.getText().toString().trim();
		PlaybackCgiDownload.EndTime = etPbEndTime.getText().toString().trim();
		PlaybackCgiDownload.VideoChannel = spPbChannel.getSelectedItemPosition() + 1;
		PlaybackCgiDownload.ExportIndex = spPbExport.getSelectedItemPosition() + 1;	// 1 device, 2 e-mail, 3 app, 4 gallery
		PlaybackCgiDownload.folderName = SelectedIndex;
		// This screen hands on a span to download; the AVC file is named by PlaybackCgiDownload.
		PlaybackCgiDownload.IsCGIPB = true;
		PlaybackCgiDownload.DownloadFilename = null;
		startActivity(new Intent(this, PlaybackCgiDownload.class));
	}

	@Override
	public void onBackPressed()
	{
		// the live view finished when it opened this screen
		if (fromLive)
			LiveViewMobile.back(this, o);
		else
			finish();
	}
}
