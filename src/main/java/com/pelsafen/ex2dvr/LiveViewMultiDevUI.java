package com.pelsafen.ex2dvr;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

import push.plus.avtech.com.DecoderJNILib;
import push.plus.avtech.com.LiveJNILib;

/**
 * The multi-device live view: the live view's screen with one tile per device (ChildNo devices,
 * by device id 1..ChildNo), each device's picture streamed on its own. A tile, or the channel strip,
 * selects a device and maximises it; the controls then act on that device through
 * LiveViewMultiDev_LiveTask. The devices come from the launching Intent's string-array extras IP,
 * Port, Username, Password, Title (and UUID, a cloud device's), else from the multi-device settings
 * (res/values/multi.xml).
 */
public class LiveViewMultiDevUI extends LiveViewMobileUI implements LiveViewMobileUI.Callback, LiveViewMultiDev_LiveTask.TaskCallback
{
	// The cut that shows all the devices at once, by count
	private static final int[][] CUTS = { { 4, 8017 }, { 6, 8020 }, { 9, 8018 }, { 16, 8019 } };
	// The LiveTask's bottom-bar ids and the PTZ buttons they stand for
	private static final int[] BAR_IDS = { R.id.ImageViewToolBarItemRecord, R.id.ImageViewToolBarItemPosition, R.id.ImageViewToolBarItemSet,
			R.id.ImageViewToolBarItemZoomOut, R.id.ImageViewToolBarItemZoomIn, R.id.ImageViewToolBarItemLed, R.id.ImageViewToolBarItemInfrared,
			R.id.ImageViewToolBarItemShutterOut, R.id.ImageViewToolBarItemShutterIn, R.id.ImageViewToolBarItemShutterLevel,
			R.id.ImageViewToolBarItemAlarmOut, R.id.ImageViewToolBarItemFaceDetection, R.id.ImageViewToolBarItemVAFR,
			R.id.ImageViewToolBarItemSmartTrackArea, R.id.ImageViewToolBarItemSmartTrackOnOff, R.id.ImageViewToolBarItemSmartTrackLevel,
			R.id.ImageViewToolBarItemFocusNear, R.id.ImageViewToolBarItemFocusFar, R.id.ImageViewToolBarItemFocusLockOnOff,
			R.id.ImageViewToolBarItemDptzOnOff, R.id.ImageViewToolBarItemEPtz, R.id.ImageViewToolBarItemPrivacy, 2024,
			R.id.ImageViewToolBarItemAddOn };
	private static final int[] PTZ_IDS = { 2022, 2012, 2013, 2010, 2011, 2005, 2004, 2015, 2016, 2023, 2019, 2014, 1999, 2008, 2006, 2007,
			2017, 2018, 2025, 2009, 2020, 2021, 2024, 2027 };

	public LiveViewMultiDev_LiveTask task;
	private LiveOO[] devs;
	private LiveJNILib[] libs;
	private Bitmap[] frames;
	// The screen as a whole: one independent channel per device
	private final LiveOO group = new LiveOO();
	private final LinkedList<Integer> cgiQueue = new LinkedList<Integer>(), nattQueue = new LinkedList<Integer>();
	private final Handler handler = new Handler();
	// The cut of the grid, and the tile shown now: a device id or a cut
	private int cut = 8017, current = 8017;

	private void LOG(LL level, String msg)
	{
		PelmetraLib.LOG(level, "MyMultiDev", msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String[] ip = list("IP", R.array.multi_device_ip), port = list("Port", R.array.multi_device_port);
		String[] user = list("Username", R.array.multi_device_user), pass = list("Password", R.array.multi_device_password);
		String[] title = list("Title", R.array.multi_device_title), uuid = getIntent().getStringArrayExtra("UUID");
		ChildNo = Math.min(ip.length, 16);
		devs = new LiveOO[ChildNo];
		libs = new LiveJNILib[ChildNo];
		frames = new Bitmap[ChildNo];
		for (int i = 0; i < ChildNo; i++)
		{
			LiveOO d = devs[i] = new LiveOO();
			d.IP = ip[i];
			d.Port = port[i];
			d.Username = user[i];
			d.Password = pass[i];
			d.Title = title[i];
			d.URI = d.URI_TITLE = d.IP + ":" + d.Port;
			d.LoginAuth = Base64Coder.encodeString(d.Username + ":" + d.Password);
			// a cloud device: its cloud entry's uuid and address
			d.IsCloud = d.NATT_EN = uuid != null && !uuid[i].equals("");
			d.uuid = d.co.uuid = uuid != null ? uuid[i] : "";
			d.co.URL = d.IP;
			d.co.Port = d.Port;
		}
		group.Title = getString(R.string.multi_device_title);
		group.VideoChNum = ChildNo;
		group.IsIndep = true;
		for (int[] c : CUTS)
			if (ChildNo <= c[0])
			{
				cut = c[1];
				break;
			}
		task = new LiveViewMultiDev_LiveTask(this, this);
		initUI(group, this);
		setPtzControlPanel(false);
		setMultiCutPanel();
		setSingleChPanel();
		if (EagleEyes.IsOemUoi)
			setUoiMainPanel();
		showLiveViewPanel();
		screenOrientation();
		BtnToSetDVRCH(cut);
		for (int id = 1; id <= ChildNo; id++)
			login(id);
	}

	private String[] list(String extra, int setting)
	{
		String[] s = getIntent().getStringArrayExtra(extra);
		return s != null ? s : getResources().getStringArray(setting);
	}

	@Override
	protected void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
		for (LiveJNILib l : libs)
			if (l != null)
				l.Exit();
		UIDestroy();
		super.onDestroy();
	}

	/**
	 * Queues the login of device id. The LiveTask runs one CGI and one cloud (NATT) login at a time
	 * and drops a call made while one runs, so the next one starts when the running one reports.
	 */
	public void login(int id)
	{
		LiveOO d = devs[id - 1];
		((d.IsCloud || d.IsQRCode) && d.NATT_EN && !d.GotCacheInfo ? nattQueue : cgiQueue).add(id);
		nextLogin.run();
	}

	private final Runnable nextLogin = new Runnable() {
		public void run()
		{
			if (!task.CGI_LOCK && !cgiQueue.isEmpty())
				task.GetLoginInfoTask(cgiQueue.poll());
			if (!task.NATT_LOCK && !nattQueue.isEmpty())
				task.GetTryNattLoginTask(nattQueue.poll());
		}
	};

	/** Streams device id's picture (its channel getChannelNo(id)) into its tile. */
	private void startStream(final int id)
	{
		final LiveOO d = devs[id - 1];
		libs[id - 1] = new LiveJNILib(d.IsIndep, d.VideoChNum, new LiveJNILib.Callback() {
			public void _ShowErrorCBLog(int iChID, int iMsg, int iResponseCode)
			{
				LOG(LL.V, "[" + d.Title + "] stream " + iMsg + " " + iResponseCode);
			}

			public void _AlertOverBufferSize(int mhDev)
			{
			}

			public void _ResizeImage(int VideoRatio, int displayID)
			{
			}

			public void _VideoStreamImage(int mhDev)
			{
				drawFrame(id);
			}

			public void _AudioStream(int mhDev)
			{
			}
		});
		new Thread(new Runnable() {
			public void run()
			{
				libs[id - 1].Login(1, d.Username, d.Password, PelmetraLib.getRtspUrl(d, false), "" + getChannelNo(id), 1,
						PelmetraLib.getRtspServerId(d), 0, "", Integer.parseInt(PelmetraLib.pref_stream_cache_size) * 1024);
			}
		}).start();
	}

	/** Device id's viewing time is up: its stream ends, with the app's message. */
	private Runnable timeUp(final int id)
	{
		return new Runnable() {
			public void run()
			{
				libs[id - 1].Exit();
				PelmetraLib.showToast(LiveViewMultiDevUI.this, R.string.time_up);
			}
		};
	}

	/** Decodes device id's frame into its bitmap and draws it in its tile or, maximised, in the live view. */
	private void drawFrame(int id)
	{
		LiveJNILib l = libs[id - 1];
		DecoderJNILib dec = DecoderJNILib.getInstance(this);
		synchronized (dec)
		{
			dec.nOutImageWidth = l.width;
			dec.nOutImageHeight = l.height;
			if (dec.decoderDecode(id - 1, l.bitstreamBuf, l.buflen) != 1)
				return;
			Bitmap b = frames[id - 1];
			if (b == null || b.getWidth() != l.width || b.getHeight() != l.height)
				b = Bitmap.createBitmap(l.width, l.height, Bitmap.Config.ARGB_8888);
			dec.bitstreamBuf.position(0);
			b.copyPixelsFromBuffer(dec.bitstreamBuf);
			frames[id - 1] = b;
		}
		if (current == id)
		{
			m_bmp = frames[id - 1];
			handlerDrawBitmapNvrSingleCh.sendEmptyMessage(id - 1);
		}
		else if (current > ChildNo)
		{
			Handler h = current == 8020 ? handlerDrawBitmapNvr6Ch : current == 8018 ? handlerDrawBitmapNvr9Ch
					: current == 8019 ? handlerDrawBitmapNvr16Ch : handlerDrawBitmapNvr4Ch;
			h.sendMessage(Message.obtain(h, id - 1, id - 1, 0));
		}
	}

	/** Makes device id the selected one: the screen's device, whose controls the PTZ bar shows. */
	private void select(int id)
	{
		current = M_SINGLE_CH = id;
		o = devs[id - 1];
		tvVVDeviceTitle.setText(o.Title);
		showControls();
		// as the single view's setDVRCH: an NVR's channel (or a hybrid's NVR channel) is its camera's
		o.IsGoNvr = o.IsIndep && (o.IsNVR || (o.IsHybrid && o.IsNvrCh[getChannelNo() - 1]));
		if (o.IsGoNvr)
			task.GetNvrCapability(id);
		else if (o.hasEZum != null && o.hasEZum[getChannelNo() - 1] && o.myEZum[getChannelNo() - 1] == null)
			task.GetDvrCapability(id);
	}

	/** The selected device's PTZ buttons: its bottom-bar ids as PTZ ids, with e-zoom where it has it. */
	private void showControls()
	{
		int[] bar = o.BBarBtnDispArr == null ? new int[0] : o.BBarBtnDispArr;
		boolean ezum = o.hasEZum != null && o.hasEZum[getChannelNo() - 1];
		int[] ptz = new int[bar.length + (ezum ? 8 : 0)];
		for (int i = 0; i < bar.length; i++)
			for (int k = 0; k < BAR_IDS.length; k++)
				if (bar[i] == BAR_IDS[k])
					ptz[i] = PTZ_IDS[k];
		for (int i = 0; ezum && i < 8; i++)
			ptz[bar.length + i] = 2031 + i;
		setPtzBtnArr(ptz);
		setPtzControlPanel(ptz.length > 0 && !o.GuestFlag);
		if (PtzControlShowFlag)
			showPtzControlPanel();
	}

	// TaskCallback: the LiveTask's reports and what it reads of the screen
	public void _setTask(int deviceId, LiveOO d, int showErr)
	{
		LOG(LL.I, "_setTask(" + deviceId + ", " + showErr + ")");
		if (d != null)
			devs[deviceId - 1] = d;
		switch (showErr)
		{
		case 0:
			startStream(deviceId);
			// a demo account's viewing time (its login's Life-Time) ends the device's stream
			if (devs[deviceId - 1].LifeTime > 0)
				handler.postDelayed(timeUp(deviceId), devs[deviceId - 1].LifeTime * 1000L);
			if (current == deviceId)
				select(deviceId);
			// the CGI lock is released after this report
			handler.post(nextLogin);
			break;
		case 1:
			login(deviceId);
			break;
		case 2:
		case 5:
			handler.post(nextLogin);
			break;
		case 3:
		case 6:
			if (current == deviceId)
				showControls();
			break;
		case 4:
			if (current == deviceId)
			{
				showDPTZ_Btns();
				updateIRControlBtn();
			}
			break;
		}
	}

	public void setParent(int key, String val)
	{
		if (key == 201)
			updateShutterLevelProgress(val);
		else if (key == 202)
			updateIRIntensityBtn();
		else if (key == 203)
			updateLEDLevelProgress(val);
	}

	public int getParent(int key)
	{
		LiveJNILib l = current <= ChildNo ? libs[current - 1] : null;
		switch (key)
		{
		case 4: return l == null ? 0 : l.profileIndex;
		case 101: return HotPointX;
		case 102: return HotPointY;
		case 103: return PanelWidth;
		case 104: return PanelHeight;
		}
		return 0;
	}

	public LiveOO getLiveOO(int deviceId)
	{
		return devs[deviceId - 1];
	}

	/** Each device shows its first channel. */
	public int getChannelNo(int deviceId)
	{
		return 1;
	}

	public int getChannelNo()
	{
		return 1;
	}

	public boolean getFlag(int id)
	{
		int[] wh = getLiveImageWidthHeight();
		if (id == 3)
			showDPTZ_Btns();
		return id == 1 ? ePTZ_On : id == 2 && wh[0] >= 640 && wh[1] >= 480;
	}

	// Callback: the screen's requests, for the selected device
	public int getNewCurrentCH() { return current; }
	public void setNewCurrentCH(int ch) { }
	public int getCurrentCH() { return getChannelNo(); }
	public void setCurrentCH(int ch) { }
	public boolean LiveHasLoginResponse() { return true; }
	public void GestureZoomViewHidden() { }
	public void sendMessageHandler(int code) { }
	public void WaitForIFrame() { }
	public void sendEZumCGI(String cgi) { task.SetEZumTask(M_SINGLE_CH, cgi); }
	public void clickSpeaker(boolean on) { }
	public void clickSnapshot() { }
	public void clickRecorder(int ch) { }
	public void clickImgScale() { }
	public void clickBack() { finish(); }
	public boolean HasNoDoorPermission() { return true; }
	public void setRelayButtonCmd(String cmd) { }
	public void updateRelayButtons() { }
	public void getSystemLog(boolean latest) { }
	public void getNvrVLossCover() { }
	public void clickAlarmOutDuration(int seconds) { PelmetraLib.pref_alarmout_duration = "" + seconds; clickSetAlarmOut(seconds > 0); }
	public void setControlButtonCmd(String cmd) { }
	public Bitmap getBitmapNVR(int i) { return frames[i]; }
	public int getNvrCutBase() { return cut == 8020 ? 6 : cut == 8018 ? 9 : cut == 8019 ? 16 : 4; }
	public int getNvrCutPanel() { return getNvrCutBase() * 10 + 1; }
	public void setNvrCutPanel(int value) { }
	public boolean getNvrSingleChFlag() { return current <= ChildNo; }
	public void clickNewStreamType(String streamType) { }
	public void clickSetAlarmOut(boolean on) { task.SetPtzButtonTask(M_SINGLE_CH, R.id.ImageViewToolBarItemAlarmOut, on ? 1 : 0); }
	public void clickSetPtzCommand(int command) { task.SetPtzButtonTask(M_SINGLE_CH, 9999, command); }
	public void setIPCamAudio(boolean on) { }
	public void clickAudioOn(boolean on) { }
	public void clickAudioCh(int ch) { }
	public void clickSetFocusZone() { clickSetPtzCommand(PelmetraLib.PTZ_FOCUS_ASSIST); }
	public void clickSetEPTZ() { }
	public void clickSetFrameRateControl() { }
	public void clickSetRecord(boolean on) { task.SetPtzButtonTask(M_SINGLE_CH, R.id.ImageViewToolBarItemRecord, on ? 1 : 0); }
	public void clickSetDPTZ(boolean on) { task.SetPtzButtonTask(M_SINGLE_CH, R.id.ImageViewToolBarItemDptzOnOff, 0); }
	public void clickSetHA() { }
	public void clickSetFaceDetect() { task.SetPtzButtonTask(M_SINGLE_CH, R.id.ImageViewToolBarItemFaceDetection, 0); }
	public void clickSetIRControl() { task.SetPtzButtonTask(M_SINGLE_CH, R.id.ImageViewToolBarItemInfrared, 0); }
	public void genControlDoorName(String name, String id) { }
	public void getIRIntensity() { task.SetPtzButtonTask(M_SINGLE_CH, R.id.IRIG_GetIntensity, 0); }
	public void getPushByChannel() { }
	public void setPushByChannel(boolean[] push) { }
	public void setIRIntensity(int level) { task.SetPtzButtonTask(M_SINGLE_CH, R.id.IRIG_SetIntensity, level); }
	public int[] getLiveImageWidthHeight()
	{
		Bitmap b = current <= ChildNo ? frames[current - 1] : null;
		return b == null ? new int[] { 4, 3 } : new int[] { b.getWidth(), b.getHeight() };
	}
	public void touchMultiToSingleSetCh(int ch) { clickSetDVRCH(ch); }
	public void touchSetHotPoint(int point) { task.SetPtzButtonTask(M_SINGLE_CH, R.id.ImageViewToolBarItemHotPoint, point); }
	public void touchSetMicSending(boolean sending) { }
	public boolean onTouchQuickPTZ(View v, MotionEvent event) { return false; }
	public void toSetPassAll(boolean pass) { for (LiveJNILib l : libs) if (l != null) l.SetPassAll(pass); }
	public void getShutterLevel() { task.SetPtzButtonTask(M_SINGLE_CH, R.id.IRIG_GetShutterLevel, 0); }
	public void clickSetShutterLevel(int level) { task.SetPtzButtonTask(M_SINGLE_CH, R.id.ImageViewToolBarItemShutterLevel, level); }
	public void getLEDLevel() { task.SetPtzButtonTask(M_SINGLE_CH, R.id.IRIG_GetLedLevel, 0); }
	public void clickSetLEDLevel(int level) { task.SetPtzButtonTask(M_SINGLE_CH, R.id.ImageViewToolBarItemLedLevel, level); }

	/** A device id selects and maximises that device; a cut (or any other number) shows the grid. */
	public void clickSetDVRCH(int ch)
	{
		if (ch >= 1 && ch <= ChildNo)
		{
			select(ch);
			return;
		}
		current = cut = ch >= 8017 ? ch : cut;
		if (o != group)
		{
			o = group;
			tvVVDeviceTitle.setText(o.Title);
			setPtzControlPanel(false);
			BtnToSetDVRCH(cut);
		}
	}
}
