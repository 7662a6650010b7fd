/*
 * Holds a device's address, account and stream settings, along with everything its login and
 * capability replies report, as plain public fields that the screens and the live session read and
 * write. The screen-slot helpers map a live-view slot to the device channel it shows. They use
 * ScreenLiveChannels once SetScreenLiveChannels has parsed sScreenLiveChannels.
 */
package com.pelsafen.ex2dvr;

/**
 * One device and its login state, handed between the screens. URI is "host:port", LoginAuth the
 * Base64 of "user:pass". Arrays indexed by channel-1; ChannelTitle by channel.
 */
public class LiveOO
{
	public String URI = "", URI_TITLE = "", IP = "", Port = "", Title = "", uuid = "";
	/**
	 * LoginAuth is derived from Username and Password and has to be rebuilt when either changes;
	 * LiveCacheInfo keys its entries on URI, Username and Password.
	 */
	public String Username = "", Password = "", LoginAuth = "";
	public String ListSelectedIndex = "0";
	/**
	 * Replaced by the cloud account's entry when the live view opens a cloud device.
	 */
	public CloudOO co = new CloudOO();
	public boolean IsCloud, IsQRCode, NATT_EN, GotCacheInfo;
	public char NATT_CONNECT_OK_TYPE;
	public int NATT_TRY_CONNECTION_TYPE;

	// stream settings kept with the device
	public String HighResolution = "false", PrevHighResolution = "false", Quality = "0";
	/**
	 * These flags are kept as "true"/"false" strings.
	 */
	public String AudioEnable = "true", DvrNetIndep = "true", SubStreamResolution = "";
	public String VideoFormat = "", VideoResolution = "", QVGA_VideoFormat = "", VGA_VideoFormat = "";
	public String PbDownResWidth = "0", PbDownResHeight = "0";
	public int myMicShortSize = 1024;

	// login reply
	public String MAC = "", FwVersion = "", OemName = "", ProductIdMinor = "", MobileEventBtns = "";
	/**
	 * Null or empty means no NVR speaker; the live view then shows its single-channel panel.
	 */
	public String AudioOutChannelList;
	public boolean SuperFlag, GuestFlag, PowerUserFlag, HasNewVersion, IsAutoUpgrading, IsHddClearing;
	/**
	 * VideoChNum sets the live view's channel count.
	 */
	public int LifeTime, DownloadMethod, VideoChNum, AudioChNum, DefaultAudioCH = 1, TriggerChannel;
	public boolean IsDVR, IsNVR, IsIPCam, IsHybrid, IsIndep, IsGoNvr, Is4CH, Is80X, IsNvrBox, IsVideoServer;
	public boolean IsSuperDvr, IsOldMpeg4Dvr, IsOldDvrChIndep, IsMultistreamIndep, IsHybridGoNvrRtspPath;
	public boolean IsDVR_DepSetCh, IsDVR_KPD, IsDVR_OSD, IsDVR_RecordStream, IsDVR_Solo, IsDvrMobileResolution;
	public boolean SupervisorCovertUnlock, IsDisplayChTitle, IsMobileAdvance, IsMobileFormat;
	public boolean IsSupportIVS, IsSupportPushVideo, IsSupportPushStatus, IsSupportRuleEngine, IsSupportARM;
	public boolean IsSupportRecordPath, IsSupportLiveStream, IsSupportFrameRateControl, IsSupportAlarmOutControl;
	public boolean IsSupportAudioMute, IsSupportRtspPlayback, IsSupportNvrStream, IsSupportScreenLiveChannels;
	public boolean NewPushMethod, SepMobileResolutionFlag, AudioHelfDuplex;

	// capability reply
	public boolean IsCamPTZ, IsCamAlarmOut, IsIpcamProfile, IsIpcamThermal, IsIpcamFaceRecognition, IsIpcamLPR;
	public boolean IsIpcamResolutionIndependent, SupportPreset;
	public boolean CanGoPreset1, CanGoPreset2, CanGoPreset3, CanGoPreset4, CanGoPreset5, CanGoPreset6;
	public int IpcamProfileUse = 1, NvrSingleCh, FrameRateControlValue;
	public int IRIntensityEnhance, IRIntensityMax, IRIntensityMin, IRIntensityValue;
	public String[] IPCamProfileDescArr, myDvrDevType, myDvrProtocol, myEZum, myEZumOrg;
	/**
	 * 37 slots, so that index 36 can be used with 1-based channels.
	 */
	public String[] ChannelTitle = new String[37];
	/**
	 * When BBarBtnDispArr is null, the PTZ bar holds only the stream choice.
	 */
	public int[] BBarBtnDispArr, myDvrDeviceId, ScreenLiveChannels;
	public String sScreenLiveChannels = "";
	public boolean[] IsCanLiveRecord = new boolean[36];
	public boolean[] IsNvrCh, hasEZum, myRecord, myDvrAlarmOut, myDvrDCCS, myDvrPtzFlag, myDvrQuickPtz;
	public boolean[] myPtzPan, myPtzTilt, myPtzZoom, myPtzFocus, myPtzPreset, myPtzAutoPan, myPtzAutoTrack;
	public boolean[] myPtzSmartZoom, myPtzSmartZoom10, myPtzEPTZ, myPtzIRControl, myPtzIRControlOn;
	public boolean orgPtzPan, orgPtzTilt, orgPtzZoom, orgAutoPan, myPtzDPTZ, myPtzDPTZOn, myQuickPtzOn;
	public boolean myAlarmOut, myAlarmOutOn, myLED, myLEDAuto, myMic, myPrivacy, mySlowShutter;
	public boolean myIRIntensity, myFaceDetect, myFaceRecogOn;

	/** The channel shown in screen slot ch (1-based); ch itself without a screen mapping. */
	public int GetScreenLiveChannel(int ch)
	{
		// Falls back to ch when the mapping is off, not yet parsed, or ch is out of range: with
		// ScreenLiveChannels {2,1,5}, slot 2 gives 1 and slot 4 gives 4.
		if (IsSupportScreenLiveChannels && ScreenLiveChannels != null && ch >= 1 && ch <= ScreenLiveChannels.length)
			return ScreenLiveChannels[ch - 1];
		return ch;
	}

	/** Maps a space-separated list of slots, e.g. "1 2 3 4" to "2 1 5 4". */
	public String GetScreenLiveChannels(String slots)
	{
		StringBuilder sb = new StringBuilder();
		// Slots must be numbers split by single spaces; an empty string or a double space gives an
		// empty token, on which parseInt throws NumberFormatException.
		for (String s : slots.trim().split(" "))
			sb.append(sb.length() > 0 ? " " : "").append(GetScreenLiveChannel(Integer.parseInt(s)));
		return sb.toString();
	}

	/** Parses sScreenLiveChannels ("2,1,5,...") into ScreenLiveChannels. */
	public void SetScreenLiveChannels()
	{
		// An empty sScreenLiveChannels, its default, makes parseInt throw, so it must be set
		// first; each entry is trimmed, so "2, 1" also parses.
		String[] a = sScreenLiveChannels.split(",");
		ScreenLiveChannels = new int[a.length];
		for (int i = 0; i < a.length; i++)
			ScreenLiveChannels[i] = Integer.parseInt(a[i].trim());
	}
}
