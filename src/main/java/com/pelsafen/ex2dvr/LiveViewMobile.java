/*
 * Builds the device for the session from the Intent, the hand-over or the defaults, or, for a UUID
 * extra, from the cloud device list, and hands it to a LiveViewMobile_Live session. prepareUI
 * builds the screen for a logged-in device, and myMessageHandler turns numbered status codes into
 * toasts and screen updates. The screen's Callback methods mostly forward user actions to that
 * session, and live must be set before any of them runs. back() is how other screens return here:
 * they leave the device in PelmetraLib, which onCreate reads and clears.
 */
package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import push.plus.avtech.com.LiveJNILib;

/**
 * The single-device live view: the screen of LiveViewMobileUI driven by LiveViewMobile_Live, which
 * logs in to the device and runs its stream. The device comes from the launching Intent's extras
 * (IP, Port, Username, Password, Title), else from the one a screen handed back through
 * PelmetraLib.liveOO, else from the default-device settings.
 */
public class LiveViewMobile extends LiveViewMobileUI implements LiveViewMobileUI.Callback
{
	public boolean LivingFlag = false;
	public static boolean Resolution_Independent = false;

	/**
	 * Read in onCreate for the snapshot count and in cloudStart for the cloud server address.
	 */
	public SharedPreferences settings;
	public int mResponseCode;
	/**
	 * Null until onCreate, or for a cloud device until its list arrives; the Callback forwards
	 * dereference it without a check.
	 */
	private LiveViewMobile_Live live;
	/**
	 * Set in prepareUI; it is the base for the elapsed time and frame rate in the stream info.
	 */
	private long loginTime;
	// The stream shown before the screen's choice, which the session reverts to when it is too big.
	private String stream;

	private void LOG(LL level, String msg)
	{
		PelmetraLib.LOG(level, "MyLive", msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("EAGLEEYES_LITE_PREF", MODE_PRIVATE);
		// SNAPSHOT_COUNT is kept as a string and must hold a number, or parseInt throws.
		eessn = Integer.parseInt(settings.getString("SNAPSHOT_COUNT", "1"));
		LiveOO o = PelmetraLib.liveOO;
		Intent i = getIntent();
		// A cloud device is opened later from the account's list, so onCreate stops here with live
		// still null.
		if (i.hasExtra("UUID"))
		{
			cloudStart(i);
			return;
		}
		// Extras take precedence over a handed-back device; each missing extra falls back to its
		// default-device string.
		if (i.hasExtra("IP") || o == null)
		{
			o = new LiveOO();
			o.IP = i.hasExtra("IP") ? i.getStringExtra("IP") : getString(R.string.default_device_ip);
			o.Port = i.hasExtra("Port") ? i.getStringExtra("Port") : getString(R.string.default_device_port);
			o.Username = i.hasExtra("Username") ? i.getStringExtra("Username") : getString(R.string.default_device_user);
			o.Password = i.hasExtra("Password") ? i.getStringExtra("Password") : getString(R.string.default_device_password);
			o.Title = i.hasExtra("Title") ? i.getStringExtra("Title") : getString(R.string.default_device_title);
			o.URI = o.IP + ":" + o.Port;
			o.URI_TITLE = o.URI;
			// Base64 of user:pass; for example, "u" and "p" give "dTpw".
			o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);
		}
		// Cleared so that a later start without extras does not pick up the same device again.
		PelmetraLib.liveOO = null;
		live = new LiveViewMobile_Live(this, o);
		live.getCacheInfo(false);
	}

	/** Goes back from a screen that the live view left for, to the live view of the device o. */
	public static void back(Activity a, LiveOO o)
	{
		// The new instance finds o in PelmetraLib.liveOO, because its Intent carries no IP extra.
		PelmetraLib.setLiveOO(o);
		a.startActivity(new Intent(a, LiveViewMobile.class));
		a.finish();
	}

	@Override
	protected void onDestroy()
	{
		// Guarded because live is still null while a cloud device list is loading.
		if (live != null)
			live.onDestroy();
		UIDestroy();
		super.onDestroy();
	}

	/**
	 * A cloud device (extras CloudAccount, CloudPassword, UUID): the account's device list from the
	 * cloud account server (the cloud_server setting), built by CloudManager; the device of UUID is
	 * opened through the cloud login.
	 */
	private void cloudStart(final Intent i)
	{
		PelmetraLib.pref_cloud_username = i.getStringExtra("CloudAccount");
		PelmetraLib.pref_cloud_password = i.getStringExtra("CloudPassword");
		PelmetraLib.pref_cloud_server = settings.getString("CLOUD_SERVER", getString(R.string.cloud_server));
		PelmetraLib.executeAsyncTask(new AsyncTask<Integer, Integer, String>() {
			@Override
			protected String doInBackground(Integer... params) {
				// Account and password are URL-encoded into the query, and no login header is
				// sent.
				return PelmetraLib.GetHttpResponse(PelmetraLib.pref_cloud_server + "/cgi-bin/pay.cgi?action=get_device_list&account_id="
						+ PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username) + "&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password), null, null);
			}

			@Override
			protected void onPostExecute(String result) {
				CloudManager cm = new CloudManager(LiveViewMobile.this);
				// A null reply, or one that SetCloudInfo rejects, gives n = 0, so the loop is
				// skipped and the toast below says why.
				int n = result != null && cm.SetCloudInfo(result) ? cm.Count : 0;
				for (int k = 0; k < n; k++)
				{
					CloudOO co = cm.co[k];
					// Only the first device whose uuid matches is opened; the task returns after
					// starting its session.
					if (!co.uuid.equals(i.getStringExtra("UUID")))
						continue;
					LiveOO o = new LiveOO();
					o.co = co;
					o.IsCloud = true;
					// NATT_EN is set exactly when natt_server is not empty.
					o.NATT_EN = !co.natt_server.equals("");
					o.uuid = co.uuid;
					o.Title = co.device_name;
					o.IP = co.URL;
					o.Port = co.Port;
					o.URI = o.IP + ":" + o.Port;
					o.Username = co.username;
					o.Password = co.password;
					o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);
					o.Quality = co.quality;
					o.HighResolution = co.high_resolution;
					o.SubStreamResolution = co.SubStreamResolution;
					o.DvrNetIndep = co.dvr_net_indep;
					live = new LiveViewMobile_Live(LiveViewMobile.this, o);
					live.getCacheInfo(false);
					return;
				}
				// A null reply means the list could not be fetched; otherwise the UUID was not in
				// the account's list.
				PelmetraLib.showToast(LiveViewMobile.this, result == null ? R.string.loginFail : R.string.errNotFindDev);
				finish();
			}
		}, 0);
	}

	/** Builds the screen for the logged-in device: the panels and entries that it supports. */
	public void prepareUI(LiveOO o)
	{
		ChildNo = o.VideoChNum;
		initUI(o, this);
		// The stream at login, which clickNewStreamType passes on as the previous one when the
		// screen picks another.
		stream = o.HighResolution;
		loginTime = System.currentTimeMillis();
		setPtzBtnArr(ptzButtons(o.BBarBtnDispArr));
		setPtzControlPanel(PTZ_Support);
		setMultiCutPanel();
		// The NVR microphone panel needs a non-empty AudioOutChannelList on a device that is not
		// an IP camera; any other device gets the single-channel panel.
		if (o.AudioOutChannelList != null && !o.AudioOutChannelList.equals("") && !o.IsIPCam)
		{
			Nvr_Mic_Support = true;
			setNvrMicrophonePanel();
		}
		else
			setSingleChPanel();
		if (o.IsIPCam && !EagleEyes.IsOemUoi)
			setIPCamAudioPanel();
		else
			setAudioChPanel();
		if (EagleEyes.IsOemUoi)
		{
			setUoiMainPanel();
			live.getAlarmOutBtns();
			live.getControlBtns();
		}
		updateLoginInfo(o);
		showLiveViewPanel();
		screenOrientation();
	}

	/** Enables the entries that the device's login allows. */
	public void updateLoginInfo(LiveOO o)
	{
		// Before initUI has built the UI library, there is nothing to enable.
		if (mUILib == null)
			return;
		setPlaybackEnable();
		setLiveRecordEnable();
		if (o.IsSupportIVS)
			setIvsEnable();
		if (o.IsSupportRuleEngine)
			setRuleEngineEnable();
		if (o.IsIpcamFaceRecognition || o.IsIpcamLPR)
			setFaceRecognEnable();
		if (o.IsMobileAdvance)
			setSettingsEnable();
		// SuperFlag is checked before GuestFlag, so a device reporting both shows SUPERVISOR.
		tvStreamInfoUser.setText(o.SuperFlag ? "SUPERVISOR" : o.GuestFlag ? "GUEST" : "USER");
	}

	/** The PTZ bar's buttons: the stream choice, then those that the device lists. */
	private static int[] ptzButtons(int[] listed)
	{
		// One slot more than the device list: listed {5,7} gives {2028,5,7}, and null gives {2028}
		// only.
		int[] b = new int[listed == null ? 1 : listed.length + 1];
		b[0] = 2028;
		for (int i = 1; i < b.length; i++)
			b[i] = listed[i - 1];
		return b;
	}

	public void UpdateDvrPtzBtns(int ch)
	{
		setPtzBtnArr(ptzButtons(getDvrPtzBtns(ch)));
		showPtzControlPanel();
	}

	public void checkPtzControlBtns(int ch)
	{
		// The bar is only rebuilt for the channel being switched to; the panel is refreshed either
		// way.
		if (ch == getNewCurrentCH())
			setPtzBtnArr(ptzButtons(getDvrPtzBtns(ch)));
		setPtzControlPanel(PTZ_Support);
	}

	/** The PTZ bar of channel ch: the device's buttons, then e-zoom, its recover and one for each e-zoom section of ch. */
	private int[] getDvrPtzBtns(int ch)
	{
		// A ch outside 1..myEZum.length counts as no e-zoom.
		String ezum = o.myEZum != null && ch >= 1 && ch <= o.myEZum.length ? o.myEZum[ch - 1] : null;
		if (ezum == null || ezum.equals("") || o.BBarBtnDispArr == null)
			return o.BBarBtnDispArr;
		String[] sections = { "Day&Night", "Lighting Control", "Noise Reduction", "Optical", "Color", "Image Enhance" };
		// Sized for every extra button, then cut down to the n actually filled.
		int[] btns = Arrays.copyOf(o.BBarBtnDispArr, o.BBarBtnDispArr.length + 2 + sections.length);
		int n = o.BBarBtnDispArr.length;
		btns[n++] = 2031;
		btns[n++] = 2032;
		for (int i = 0; i < sections.length; i++)
			if (ezum.contains("Ezum.CH" + ch + "." + sections[i] + ".items="))
				btns[n++] = 2033 + i;
		return Arrays.copyOf(btns, n);
	}

	public void setNvrPtzControlBtns(LiveOO o, int ch)
	{
		setPtzBtnArr(ptzButtons(o.BBarBtnDispArr));
		checkPtzControlBtns(ch);
		if (PtzControlShowFlag)
			showPtzControlPanel();
	}

	/**
	 * Workers post numbered codes here, so the screen is changed on the thread that created the
	 * Handler.
	 */
	public Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LOG(LL.V, "myMessageHandler " + msg.what);
			switch (msg.what)
			{
			case 0:
				if (loadingDialog != null)
					loadingDialog.dismiss();
				setPtzControlPanel(PTZ_Support);
				break;
			// Login failures close the live view; -2 only reports the connection error and stays
			// open.
			case -1: case -3: case -4:
				PelmetraLib.showToast(LiveViewMobile.this, R.string.loginFail, o);
				finish();
				break;
			case -2:
				PelmetraLib.showToast(LiveViewMobile.this, R.string.connect_error_text);
				break;
			case -7:
				// Skipped while the activity is already finishing.
				if (!isFinishing())
				{
					PelmetraLib.showToast(LiveViewMobile.this, R.string.connect_error_text);
					finish();
				}
				break;
			case 1000: case 1001:
				int[] wh = getLiveImageWidthHeight();
				tvStreamInfoReso.setText(wh[0] + "x" + wh[1]);
				// Quality is taken modulo 4 to index the quality names, so "5" shows entry 1.
				tvStreamInfoQual.setText(getResources().getStringArray(R.array.quality)[Integer.parseInt(o.Quality) % 4]);
				tvStreamInfoAudio.setText(live.AudioMuteOn || !AudioOnEnable ? "OFF" : "ON");
				long s = (System.currentTimeMillis() - loginTime) / 1000;
				// Frames counted since login, divided by whole seconds elapsed, and 0 in the first
				// second: 450 frames after 30 s show 15 fps.
				tvStreamInfoRate.setText((s > 0 ? live.cnt / s : 0) + " fps");
				tvStreamInfoTime.setText(PelmetraLib.GetTimeStr(s));
				tvCloudRemainTime.setText(live.CloudRemainTime);
				tvCloudRemainQuota.setText("" + nattCurrentRemainingQuota);
				break;
			case 1006: case 3001:
				tvUoiServerTime.setText(live.IPCamInfo);
				break;
			case 1007:
				AudioOnEnable = false;
				delayDisplayAudioChButtonsEnable();
				break;
			case 1008:
				updateRecordBtn();
				break;
			case 1009:
				showEPtzBtnIcon();
				break;
			case 1012:
				showDPTZ_Btns();
				break;
			case 1013:
				PelmetraLib.showToast(LiveViewMobile.this, getString(R.string.natt_event) + " " + (int) nattEvent);
				// Reset after it is shown.
				nattEvent = '\0';
				break;
			case 1015:
				PelmetraLib.showToast(LiveViewMobile.this, R.string.time_up);
				break;
			case 1021:
				updateMyLiveView();
				break;
			case 1002:
				showChTitle();
				break;
			case 1023:
				if (loadingDialog != null)
					loadingDialog.dismiss();
				break;
			case 1024:
				showFrameRateBtn();
				break;
			case 1025:
				tvThermalMin.setText("" + (int) ThermalMin);
				tvThermalMax.setText("" + (int) ThermalMax);
				break;
			case 2001:
				PelmetraLib.showToast(LiveViewMobile.this, getString(R.string.snapshot_ok) + live.eessStr);
				break;
			case 2002:
				PelmetraLib.showToast(LiveViewMobile.this, R.string.snapshot_fail);
				break;
			case 2003:
				UpdateRelayButtons();
				break;
			}
		}
	};

	/** Marks the channels that the stream reports as lost or covered. */
	public void getNvrVLossCover()
	{
		LiveJNILib l = live.mLiveLib;
		// Nothing is marked while the stream library is null.
		for (int ch = 0; l != null && ch < bVLoss16Ch.length; ch++)
		{
			// In rtpCHMode 2 the channels come as a comma list, wrapped in commas so that channel
			// 1 does not match "11". Otherwise bit ch of a mask is channel ch+1; for example,
			// vlossCH 5 (binary 101) marks channels 1 and 3.
			bVLoss16Ch[ch] = l.rtpCHMode == 2 ? ("," + l.vlossCHStr + ",").contains("," + (ch + 1) + ",") : ((l.vlossCH >> ch) & 1) > 0;
			// Cover is never shown when SupervisorCovertUnlock is set.
			bVCover16Ch[ch] = !o.SupervisorCovertUnlock && (l.rtpCHMode == 2 ? ("," + l.coverCHStr + ",").contains("," + (ch + 1) + ",") : ((l.coverCH >> ch) & 1) > 0);
		}
	}

	/** Marks each relay button on or off as the stream reports the device's relays. */
	public void updateRelayButtons()
	{
		LiveJNILib l = live.mLiveLib;
		for (int i = 0; l != null && listAlarmOutBtns != null && i < listAlarmOutBtns.size(); i++)
		{
			AlarmOutOO b = listAlarmOutBtns.get(i);
			// Interface 1 reads the device's alarm-out list or mask, and any other value reads the
			// camera's; ChannelNo is 1-based, hence the shift by ChannelNo - 1.
			b.Enable = l.rtpCHMode == 2 ? ("," + (b.Interface == 1 ? l.alarmoutCHStr : l.alarmoutCameraCHStr) + ",").contains("," + b.ChannelNo + ",")
					: (((b.Interface == 1 ? l.alarmoutCH : l.alarmoutCameraCH) >> (b.ChannelNo - 1)) & 1) > 0;
		}
	}

	// Callback: the screen's requests, forwarded to the live session.
	public int getNewCurrentCH() { return live.newCurrentCH; }
	/**
	 * Sets the session's target channel and the UI's single-channel field together.
	 */
	public void setNewCurrentCH(int ch) { live.newCurrentCH = M_SINGLE_CH = ch; }
	public int getCurrentCH() { return live.CurrentCH; }
	public void setCurrentCH(int ch) { live.CurrentCH = ch; }
	public boolean LiveHasLoginResponse() { return live.HasLoginResponse; }
	public void GestureZoomViewHidden() { live.WaitForIFrame(); }
	public void sendMessageHandler(int code) { myMessageHandler.sendEmptyMessage(code); }
	public void WaitForIFrame() { live.WaitForIFrame(); }
	public void sendEZumCGI(String cgi) { live.setEZumCGI(cgi); }
	public void clickSpeaker(boolean on) { live.setMicrophone(on); }
	public void clickSnapshot() { live.setSnapshotBmp(); }
	public void clickRecorder(int ch) { live.SetLiveRecord(ch, true); }
	public void clickImgScale() { live.resetLibBmpWidth(); }
	public void clickBack() { finish(); }
	public boolean HasNoDoorPermission() { return !live.bSupportDoorControl; }
	public void setRelayButtonCmd(String cmd) { live.SetRelayButtonCmd(cmd); }
	public void getSystemLog(boolean latest) { live.GetSystemLog(latest); }
	/**
	 * The duration is saved as the alarm-out preference first; a positive value turns the alarm
	 * out on, and zero or less turns it off.
	 */
	public void clickAlarmOutDuration(int seconds) { PelmetraLib.pref_alarmout_duration = "" + seconds; live.setAlarmOut(seconds > 0); }
	public void setControlButtonCmd(String cmd) { live.SetControlButtonCmd(cmd); }
	public Bitmap getBitmapNVR(int i) { return live.bitmapNVR[i]; }
	public int getNvrCutBase() { return live.NVR_CUT_BASE; }
	public int getNvrCutPanel() { return live.NVR_CUT_PANEL; }
	public void setNvrCutPanel(int value) { live.NVR_CUT_PANEL = value; }
	public boolean getNvrSingleChFlag() { return live.NVR_SingleCHFlag; }
	/**
	 * The previous stream is passed on before it is replaced by the new choice.
	 */
	public void clickNewStreamType(String streamType) { live.setNewStreamType(streamType, stream); stream = streamType; }
	public void clickSetAlarmOut(boolean on) { live.setAlarmOut(on); }
	public void clickSetPtzCommand(int command) { live.setPtzCommand(command); }
	public void setIPCamAudio(boolean on) { live.setAudioToggle(on); }
	public void clickAudioOn(boolean on) { live.setAudioToggle(on); }
	public void clickAudioCh(int ch) { live.setAudioCH(ch); }
	public void clickSetFocusZone() { live.setPtzCommand(PelmetraLib.PTZ_FOCUS_ASSIST); }
	public void clickSetEPTZ() { live.setEPTZ(); }
	public void clickSetFrameRateControl() { live.SetFrameRateControl(); }
	public void clickSetRecord(boolean on) { live.setRecord(on); }
	public void clickSetDPTZ(boolean on) { live.setDPTZ(); }
	public void clickSetHA() { }
	public void clickSetFaceDetect() { live.setFaceDetect(); }
	public void clickSetIRControl() { live.setIRControl(); }
	/**
	 * Renames every control button whose Item matches.
	 */
	public void genControlDoorName(String name, String item) { for (ControlOO c : listControlBtns) if (c.Item.equals(item)) c.Name = name; }
	public void getIRIntensity() { live.getIRIntensity(); }
	public void getPushByChannel() { live.getPushByChannel(); }
	public void setPushByChannel(boolean[] push) { live.setPushByChannel(push); }
	public void setIRIntensity(int level) { live.setIRIntensity(level); }
	/**
	 * Reports 0x0 until the stream library exists.
	 */
	public int[] getLiveImageWidthHeight() { return new int[] { live.mLiveLib == null ? 0 : live.mLiveLib.width, live.mLiveLib == null ? 0 : live.mLiveLib.height }; }
	public void touchMultiToSingleSetCh(int ch) { clickSetDVRCH(ch); }
	public void touchSetHotPoint(int point) { live.SetHotPoint(point); }
	public void touchSetMicSending(boolean sending) { live.setLiveMicrophoneSending(sending); }
	public boolean onTouchQuickPTZ(View v, MotionEvent event) { return live.myQuickPTZ.onTouch(v, event); }
	public void toSetPassAll(boolean pass) { if (live.mLiveLib != null) live.mLiveLib.SetPassAll(pass); }
	public void getShutterLevel() { live.getShutterLevel(); }
	public void clickSetShutterLevel(int level) { live.setShutterLevel(level); }
	public void getLEDLevel() { live.getLEDLevel(); }
	public void clickSetLEDLevel(int level) { live.setLEDLevel(level); }
	/**
	 * After switching, the current channel takes the session's target channel.
	 */
	public void clickSetDVRCH(int ch) { live.setDVRCH(ch); live.CurrentCH = live.newCurrentCH; }
}
