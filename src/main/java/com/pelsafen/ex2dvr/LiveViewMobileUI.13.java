package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LiveViewMobileUI extends Activity implements TypeDefine
{
	public LiveOO o = new LiveOO();

	private LinearLayout llHeaderMenu;
	private RelativeLayout rlPtzSetupBar;

	public boolean AudioOnEnable = false;
	public boolean SpeakerEnable = false;

	public boolean HeaderMenuShowFlag = false;
	public boolean MultiCutShowFlag = false;
	public boolean SingleChShowFlag = false;
	public boolean NvrMicrophoneShowFlag = false;
	public boolean AudioChShowFlag = false;
	public boolean PtzControlShowFlag = false;
	public boolean PtzSetupShowFlag = false;
	public boolean DevInfoFlag = false;
	boolean LiveRecEdit = false;
	private ImageView ivMicrophone;

	public void displayIPCamAudioButtons()
	{
		// audio-on button (portrait)
		ImageButton audioOnButton = (ImageButton) findViewById(R.id.ibIPCamAudioOn);
		audioOnButton.setImageResource(AudioOnEnable
				? (SpeakerEnable ? R.drawable.live_audio_on_g : R.drawable.live_audio_on_b)
				: R.drawable.live_audio_on);

		// speaker button (portrait)
		ImageButton speakerButton = (ImageButton) findViewById(R.id.ibSpeaker);
		speakerButton.setImageResource(AudioOnEnable
				? (SpeakerEnable ? R.drawable.live_speaker_b : R.drawable.live_speaker)
				: R.drawable.live_speaker_g);

		// audio-on button (landscape)
		ImageButton audioOnButtonH = (ImageButton) findViewById(R.id.ibIPCamAudioOn_h);
		// The starting value covers audio on with speaker on.
		int audioOnRes = R.drawable.live_audio_on_g;
		if (AudioOnEnable)
		{
			if (!SpeakerEnable)
			{
				audioOnRes = R.drawable.live_audio_on_b;
			}
		}
		else
		{
			audioOnRes = R.drawable.live_audio_on_w;
		}
		audioOnButtonH.setImageResource(audioOnRes);

		// speaker button (landscape)
		ImageButton speakerButtonH = (ImageButton) findViewById(R.id.ibSpeaker_h);
		int speakerRes = R.drawable.live_speaker_b;
		if (AudioOnEnable)
		{
			if (!SpeakerEnable)
			{
				speakerRes = R.drawable.live_speaker_w;
			}
		}
		else
		{
			speakerRes = R.drawable.live_speaker_g;
		}
		speakerButtonH.setImageResource(speakerRes);

		ivMicrophone.setVisibility(AudioOnEnable && SpeakerEnable && AudioChShowFlag ? View.VISIBLE : View.GONE);
	}

	private void checkPanels(int nType)
	{
		// Hide every panel except the one given by nType
		// close header menu
		if (nType != 1 && HeaderMenuShowFlag)
		{
			// Each flag is cleared before its show call, so that call always sees the panel as
			// closed.
			HeaderMenuShowFlag = false;
			llHeaderMenu.setVisibility(View.GONE);
			// Closing the header menu also calls showInformation while device info is on.
			if (DevInfoFlag)
			{
				showInformation();
			}
		}

		// close multi-cut panel
		if (nType != 2 && MultiCutShowFlag)
		{
			MultiCutShowFlag = false;
			showMultiCutPanel();
		}

		// close single-channel panel
		if (nType != 3 && SingleChShowFlag)
		{
			SingleChShowFlag = false;
			showSingleChPanel();
		}

		// close nvr's microphone panel
		if (nType != 31 && NvrMicrophoneShowFlag)
		{
			NvrMicrophoneShowFlag = false;
			showNvrMicrophonePanel();
		}

		// SpeakerEnable is reset even when the microphone panel is already closed, so any nType
		// other than 31 turns the speaker off.
		if (nType != 31 && SpeakerEnable)
		{
			SpeakerEnable = false;
			showNvrMicrophonePanel();
		}

		// close audio-channel
		if (nType != 4 && AudioChShowFlag)
		{
			AudioChShowFlag = false;
			// IP cams use the IP-cam audio panel unless IsOemUoi is set.
			if (o.IsIPCam && !EagleEyes.IsOemUoi)
				showIPCamAudioPanel();
			else
				showAudioChPanel();
		}

		// close ptz_control panel
		if (nType != 5 && PtzControlShowFlag)
		{
			PtzControlShowFlag = false;
			showPtzControlPanel();
		}

		// close record edit
		if (nType != 7 && LiveRecEdit)
			LiveRecordBtnShow(false);

		// close ptz setup bar
		PtzSetupShowFlag = false;
		// The PTZ setup bar is hidden for every nType, since it has no exemption; INVISIBLE keeps
		// its layout space, unlike the GONE panels.
		rlPtzSetupBar.setVisibility(View.INVISIBLE);
	}

	private int sc(int x)
	{
		try
		{
			// Rounds half up for non-negative results, e.g. x=10, scale 1.25 gives 13; on an
			// exception x is returned unscaled.
			return (int) (x * PelmetraLib.scale + 0.5f);
		}
		catch (Exception e)
		{
			return x;
		}
	}
}
