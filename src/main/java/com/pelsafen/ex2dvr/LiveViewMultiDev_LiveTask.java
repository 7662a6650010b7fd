/*
 * Logs in to one live-view device over HTTP CGI, discovers what the device can do, and then sends
 * PTZ and camera-control requests to it. A login begins with GetLoginInfoTask, or with
 * GetTryNattLoginTask for the NAT-traversal path. A helper thread polls a Handler every 20 ms
 * until the TryLogin helper finishes. The response code then flows through StartLogin, ParseLogin
 * and CapabilityTask, which fill the shared LiveOO and report it through TaskCallback._setTask.
 * CGI_LOCK and NATT_LOCK reject a second login of the same kind while one is still running. The
 * control tasks are AsyncTasks: each looks up the device through the callback, builds a URL in
 * doInBackground and adjusts LiveOO flags or parent values in onPostExecute.
 */
package com.pelsafen.ex2dvr;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.Locale;

public class LiveViewMultiDev_LiveTask implements TypeDefine
{
	/**
	 * Each lock is set when a login of its kind starts and cleared when that login reports; while
	 * it is set, a new request of that kind is logged and dropped. Both are public, so the owner
	 * can read or reset them.
	 */
	public boolean NATT_LOCK=false, CGI_LOCK=false;
	private Context mContext;
	/**
	 * Supplies device objects, channel numbers and UI state to this class, and receives login and
	 * capability results through _setTask.
	 */
	public TaskCallback cb;
	private TryLogin   mTryLogin;
	private TryNattLogin mTryNattLogin;
	/**
	 * no belongs to the NAT-traversal login in progress and so to the CGI login. CapabilityTask
	 * and showOldMpeg4Dvr write into so after the starting method has returned, which is why
	 * CGI_LOCK keeps a second CGI login from replacing it mid-run.
	 */
	private LiveOO no, so;
	/**
	 * Remembers which device each running login is for, because results are reported from Handler
	 * and AsyncTask callbacks long after the starting method returned.
	 */
	private int deviceId=0, nattDevId=0;
	/**
	 * The poll thread reads these flags and the Handler writes them. The Start flags end phase
	 * one, waiting until the helper can start. The Login flags end phase two, waiting until the
	 * helper stops trying. Each login method resets both of its flags to true before its thread
	 * starts.
	 */
	private boolean TryStartFlag=true, TryNattStartFlag=true, TryLoginFlag=true, TryNattLoginFlag=true;
	/**
	 * Holds the Product-ID-Minor of the last parsed login, so showOldMpeg4Dvr can look up channel
	 * counts from it.
	 */
	private String myPID="";
	/**
	 * True when the login response said Stream-Format=MULTI; CapabilityTask then withholds face
	 * detection from IP cameras.
	 */
	private boolean MultiStreamFlag = true;

	/**
	 * These _setTask codes are passed here: 0 CGI login done, 1 NAT-traversal login done, 2
	 * NAT-traversal failed, 3 NVR capability parsed, 4 NVR status parsed, 5 CGI login failed, 6
	 * EZum string read. Codes 2 and 5 carry a null LiveOO. getParent keys used: 4 profile
	 * override, 101/102 point X/Y, 103/104 frame width/height. setParent keys: 201 shutter level,
	 * 202 IR intensity, 203 LED level. getFlag 1 gates ePTZ, 2 picks VGA over QVGA, and 3 is
	 * called only for its effect.
	 */
	public interface TaskCallback 
	{
		void _setTask(int deviceId, LiveOO o, int showErr);
		void setParent(int key, String val);
		int  getParent(int key);
		LiveOO getLiveOO(int deviceId);
		int  getChannelNo(int deviceId);
		int  getChannelNo();
		boolean getFlag(int id);
	}

	/**
	 * Only stores the context and callback; no request starts until a login or control method is
	 * called. The stopCmdHandler field is initialised during construction, so the object must be
	 * built on a thread that has a Looper.
	 */
	public LiveViewMultiDev_LiveTask (Context ctx, TaskCallback cb)
	{
		LOG(LL.V, "new LiveViewMultiDev_LiveTask()");
		this.mContext = ctx;
		this.cb=cb;
		NATT_LOCK = false;
		CGI_LOCK = false;
	}

	/**
	 * Both helpers log under the tag "MyLive_LiveTask"; the one-argument form logs at debug level.
	 */
	private void LOG(LL type, String message)
	{
    	PelmetraLib.LOG(type, "MyLive_LiveTask", message);
	}    

	private void LOG(String message)
	{
    	PelmetraLib.LOG(LL.D, "MyLive_LiveTask", message);
	}    

	/**
	 * Runs the NAT-traversal login for devId unless one is already running. It must be called on a
	 * Looper thread, because the poll Handler is created with the default constructor.
	 * StartNattLogin reports the result with code 1 or 2.
	 */
	public void GetTryNattLoginTask (final int devId)
	{
		if ( NATT_LOCK )
		{
			LOG(LL.E, "GetTryNattLoginTask("+devId+") but NATT_LOCK~");
			return;
		}

		LOG(LL.V, "GetTryNattLoginTask("+devId+") go~ ");
		// The lock is taken before any other work, so a second call made during start-up is
		// rejected rather than replacing no.
		NATT_LOCK = true;
		no = cb.getLiveOO(devId);

		LOG(LL.V, "["+no.Title+"]["+devId+"] GetTryNattLoginTask() ~");

		this.nattDevId=devId;
		TryNattStartFlag = true;
		TryNattLoginFlag = true;

		LOG(LL.V, "tryNattLoginHandler new TryLogin()... ["+no.Title+"]");
		mTryNattLogin = new TryNattLogin(mContext, no);
		mTryNattLogin.StartTry();

		// This Handler runs on the caller's Looper, so mTryNattLogin is only queried from that
		// thread. The poll thread just posts message ids 1 and 2.
		final Handler tryNattLoginHandler = new Handler()
	    {
			public void handleMessage(Message msg) 
			{
				switch (msg.what) 
				{
					case 1:
						// Phase one: the flag stays true until the helper says it can start. Once
						// it is false, the poll thread moves on to posting message 2.
						TryNattStartFlag = !mTryNattLogin.CanStartTry();
						break;

					case 2:
						// polls queued before the try ended come after it: the login ends once
						if (!TryNattLoginFlag)
							break;
						// Phase two: when IsTrying turns false, the poll loop ends and
						// StartNattLogin runs. The guard above drops polls still queued, so
						// StartNattLogin runs only once per login.
						TryNattLoginFlag = mTryNattLogin.IsTrying();
						if (!TryNattLoginFlag)
						{
							StartNattLogin(mTryNattLogin.GetResponseCode());
						}
						break;

				}
				super.handleMessage(msg);
			}
		};
		
		// Create a new Runnable object to execute the timer logic		
		Runnable runTimer = new Runnable() 
		{
			public void run() {
				try {
					LOG(LL.V, "["+no.Title+"] Thread.run()...");
					
					// Each pass posts one message and sleeps 20 ms, so a login that takes 2 s
					// produces about 100 polls. The Handler writes the flags, so a few messages
					// can still be queued when a loop ends.
					while (TryNattStartFlag)
					{
						tryNattLoginHandler.sendEmptyMessage(1);
						Thread.sleep(20);
					}
	
					LOG(LL.V, "["+no.Title+"] Thread.run()... try!");
	
					while (TryNattLoginFlag)
					{
						// An InterruptedException here is swallowed and phase two keeps polling.
						// The outer catch silently ends the thread on anything else, including an
						// interrupt during phase one.
						try
						{
							tryNattLoginHandler.sendEmptyMessage(2);
							Thread.sleep(20);
						} catch (InterruptedException e) { } 
					}
				} catch (Exception e) { } 
			} 
		}; 
		
		Thread t = new Thread(runTimer); 
		t.start();
	} 

	/**
	 * Clears NATT_LOCK before reporting, so the callback may start another NAT-traversal login. On
	 * 200 it replaces no with the helper's LiveOO, marks GotCacheInfo and reports code 1.
	 * Otherwise it shows the HTTP error for the old no and reports null with code 2.
	 */
	private void StartNattLogin(int responseCode)
	{
		LOG(LL.I, "StartNattLogin() responseCode = " + responseCode);
		NATT_LOCK = false;
		if ( responseCode==200 )
		{
			no = mTryNattLogin.GetLiveOO();
			no.GotCacheInfo=true;
			cb._setTask(nattDevId, no, 1);
		} 
		else 
		{
			PelmetraLib.showToastHttpErr(mContext, no);
			cb._setTask(nattDevId, null, 2);
		}
	} 

	/**
	 * Runs the CGI login for devId with the same two-phase polling as GetTryNattLoginTask, and
	 * likewise needs a Looper thread. The chain StartLogin → ParseLogin → showOldMpeg4Dvr or
	 * CapabilityTask reports code 0. failLoginCgi reports code 5. CGI_LOCK stays set until one of
	 * them reports.
	 */
	public void GetLoginInfoTask (final int devId)
	{
		if ( CGI_LOCK )
		{
			LOG(LL.E, "GetLoginInfoTask("+devId+") but LOCK~");
			return;
		}
		
		LOG(LL.V, "GetLoginInfoTask("+devId+") go~ ");
		CGI_LOCK = true;
		so = cb.getLiveOO(devId);
		
		this.deviceId=devId;
		TryStartFlag = true;
		TryLoginFlag = true;

		// The run's helper is made here, so a poll that the previous run's thread still sends
		// reads this run's login, not the previous device's.
		LOG(LL.I, "tryLoginHandler new TryLogin()... URI=" + so.URI);
		mTryLogin   = new TryLogin(mContext, so);
		mTryLogin.TryNATT = false;
		mTryLogin.StartTry();

		// A new Handler is made on each call, bound to this run's mTryLogin through the field it
		// reads.
		final Handler tryLoginHandler = new Handler()
	    {
			public void handleMessage(Message msg) 
			{
				switch (msg.what) 
				{
					case 1:
						TryStartFlag = !mTryLogin.CanStartTry();
						break;
					case 2:
						// Polls queued after the attempt ended are dropped here, so StartLogin
						// runs only once for this login.
						if (!TryLoginFlag)
							break;
						TryLoginFlag = mTryLogin.IsTrying();
						if (!TryLoginFlag)
						{
							StartLogin(mTryLogin.GetResponseCode());
						}
						break;
				}
				super.handleMessage(msg);
			}
		};
		
		// Create a new Runnable object to execute the timer logic		
		Runnable runTimer = new Runnable() 
		{
			public void run() {
				try {
					LOG(LL.V, "goStartTryLogin() Thread.run()...");
	
					// Logs "wait for start try" on every 20 ms poll until the helper can start.
					while (TryStartFlag)
					{
						LOG(LL.V, "wait for start try...");
						tryLoginHandler.sendEmptyMessage(1);
						Thread.sleep(20);
					}
	
					while (TryLoginFlag)
					{
						try
						{
							tryLoginHandler.sendEmptyMessage(2);
							Thread.sleep(20);
						} catch (InterruptedException e) { } 
					}
				} catch (Exception e) { } 
			} 
		}; 
		
		Thread t = new Thread(runTimer); 
		t.start();
	} 

	/**
	 * On 200, so takes the helper's LiveOO before its response body is parsed into it. On any
	 * other code, an error toast is shown unless the device came from a QR code, and failLoginCgi
	 * reports code 5 and releases the lock.
	 */
	private void StartLogin(int responseCode)
	{
		if ( responseCode==200 )
		{
			so = mTryLogin.GetLiveOO();
			ParseLogin( mTryLogin.GetResponseString() );
		}
		else
		{
			if ( !so.IsQRCode )
				PelmetraLib.showToastHttpErr(mContext, so);
			failLoginCgi();
		}
	}

	/**
	 * Reads the login response as "Key=value" entries. A missing User-Level counts as GUEST and a
	 * missing Life-Time as INFINITE. Any exception here is logged and then ends the login through
	 * failLoginCgi.
	 */
	private void ParseLogin(String strResult) 
	{
		try 
		{
			// A null body fails the login at once instead of falling through to the defaults.
			if (strResult == null) 
			{
				failLoginCgi();
				return;
			}
			
			String userLevel = PelmetraLib.getCgiValWithDefault(strResult, "User-Level=", "GUEST");
			String lifeTime  = PelmetraLib.getCgiValWithDefault(strResult, "Life-Time=", "INFINITE");
			
			// GuestFlag is set only by an exact "GUEST", which is also the value used when
			// User-Level is missing.
			so.SuperFlag = PelmetraLib.IsSupervisor(userLevel);
			so.GuestFlag = userLevel.equals("GUEST");
			so.LifeTime  = PelmetraLib.GetLifeTime (lifeTime);

			String myProductID = PelmetraLib.getCgiVal(strResult, "Product-ID=");
			myPID = PelmetraLib.getCgiVal(strResult, "Product-ID-Minor=");
			so.ProductIdMinor = myPID;
			
			// IsNVR needs Product-ID "NVR" and a minor ID that PelmetraLib does not class as
			// DVR-dependent.
			so.IsNVR = myProductID.equals("NVR") && !PelmetraLib.isDvrDepDevice(myPID);
			so.Is80X = myProductID.equals("35X");
			so.IsNvrBox = myPID.equals("MT7628");
			so.FwVersion = PelmetraLib.getCgiVal(strResult, "Firmware-Version=");

			String myDeviceName = PelmetraLib.getCgiVal(strResult, "Product-Name=");
			// Product-Name is upper-cased with Locale.US before the substring tests. A name such
			// as "Hybrid Dvr" therefore sets both IsDVR and IsHybrid, and any name containing
			// "NVR" also sets IsDVR.
			myDeviceName = myDeviceName.toUpperCase(Locale.US);

			so.IsDVR     = myDeviceName.indexOf("DVR") != -1 || myDeviceName.indexOf("NVR") != -1;
			so.IsHybrid  = myDeviceName.indexOf("HYBRID") != -1;

			LOG("IsDVR="+so.IsDVR+", IsNVR="+so.IsNVR+", IsHybrid="+so.IsHybrid);

			// Hybrid GO NVR => live/video
			String rtspPath = PelmetraLib.getCgiVal(strResult, "RTSP-Path=");
			// Only hybrid devices whose RTSP-Path is exactly "live/video" get this flag.
			so.IsHybridGoNvrRtspPath = so.IsHybrid && rtspPath.equals("live/video");

			so.IsDVR_DepSetCh = PelmetraLib.isDvrDepSetChDevice(myPID);
			
			String supervisorCovertUnlock  = PelmetraLib.getCgiValWithDefault(strResult, "Supervisor-Covert-Unlock=", "OFF");
			// The covert-unlock setting counts only for supervisors. Minor ID "8287" turns it on
			// for any user level.
			so.SupervisorCovertUnlock = so.SuperFlag ?	supervisorCovertUnlock.equals("ON") : false;
			if ( myPID.equals("8287") )
				so.SupervisorCovertUnlock = true;
			
			LOG("Product-ID-Minor=" + myPID + ", User-Level=" + userLevel);

			// isIndepFlag becomes 1 when Product-ShortName contains "V_full_Indep" or "V_Indep".
			// For example, "A_V_Multistream_V_Indep" sets it and, because "V_Multistream" is also
			// present, takes the first branch below.
			int isIndepFlag=0;
			String myProductShortNameStr = PelmetraLib.getCgiVal(strResult, "Product-ShortName=");
			if ( !myProductShortNameStr.equals("") && 
				 ( myProductShortNameStr.indexOf("V_full_Indep")!=-1 || myProductShortNameStr.indexOf("V_Indep")!=-1 ) )
			{
				isIndepFlag=1;
			}
			
			// On the multistream branch is793Dev stays false, so IsIndep below then depends on
			// IsNVR or on IsMultistreamIndep with DvrNetIndep not "false". The 4-channel mark set
			// on either branch can still be revoked by Video-NbrOfSources.
			boolean is793Dev = false;
			if ( !myProductShortNameStr.equals("") && 
				 		myProductShortNameStr.indexOf("V_Multistream")!=-1 && (isIndepFlag==1) )
			{
				so.Is4CH = true;
				so.IsMultistreamIndep = true;
			}
			else
			{
				is793Dev = PelmetraLib.isDvr793Device(myPID);
				so.Is4CH = is793Dev;
			}

			// check Dvr Device Independent
			so.IsIndep = so.IsNVR || is793Dev || 
					( so.IsMultistreamIndep && !so.DvrNetIndep.equals("false") );

			// check a few Old Legacy DVR Device Independent
			so.IsOldDvrChIndep = isIndepFlag==1 && PelmetraLib.isOldDvrChIndep(myPID);
			
			// Missing counts default to empty, which leaves the earlier VideoChNum and AudioChNum
			// unchanged. Both parses share one try, so a bad video count also skips the audio
			// count. A video count of 8 clears Is4CH; a count of 4 keeps it as computed above.
			String temp = PelmetraLib.getCgiValWithDefault(strResult, "Video-NbrOfSources=", "");
			String temp1 = PelmetraLib.getCgiValWithDefault(strResult, "Audio-NbrOfSources=", "");
			
			try {
				if ( !temp.equals("") )
				{
					so.VideoChNum = Integer.parseInt(temp, 10);
					so.Is4CH = so.Is4CH && so.VideoChNum==4;
				}
				if ( !temp1.equals("") )
				{
					so.AudioChNum = Integer.parseInt(temp1, 10);
				}
			} catch (Exception ex) 
			{ }

			LOG("VideoChNum="+so.VideoChNum+", AudioChNum="+so.AudioChNum);

			MultiStreamFlag = PelmetraLib.getCgiVal(strResult, "Stream-Format=").equals("MULTI");
			
			String RecordPathSupport  = PelmetraLib.getCgiVal(strResult, "RecordPathSupport=");
			String RecordStreamSupport= PelmetraLib.getCgiVal(strResult, "RecordStreamSupport=");
			String myFRC	    	  = PelmetraLib.getCgiVal(strResult, "SupportRateControlChange=");
			String myAlarmOutControl  = PelmetraLib.getCgiVal(strResult, "AlarmOutControl=");
			String myAudioMuteSupport = PelmetraLib.getCgiVal(strResult, "AudioMuteSupport=");
			String playbackPath		  = PelmetraLib.getCgiVal(strResult, "RTSP-Path-Playback=");
			String defaultMultiStream = PelmetraLib.getCgiVal(strResult, "DefaultMultiStream=");

			so.IsSupportRecordPath    = RecordPathSupport.equals("YES");
			so.IsSupportLiveStream    = RecordStreamSupport.equals("YES");
			// Record-stream mode also needs the saved HighResolution to be "Record" and excludes
			// NVRs.
			so.IsDVR_RecordStream     = RecordPathSupport.equals("YES") && !so.IsNVR && 
										so.HighResolution.equals("Record");
			so.IsSupportFrameRateControl = myFRC.equals("YES");
			so.IsSupportAlarmOutControl  = myAlarmOutControl.equals("YES");
			so.IsSupportAudioMute        = myAudioMuteSupport.equals("YES");
			so.IsSupportRtspPlayback 	 = playbackPath.equals("playback/video");
			// Any non-empty DefaultMultiStream marks NVR stream support; the value itself is not
			// used.
			so.IsSupportNvrStream 	 	 = !defaultMultiStream.equals("");

			LOG("IsSupportFrameRateControl="+so.IsSupportFrameRateControl+", myFRC="+myFRC);

			// Old MPEG-4 DVRs skip the capability query and are reported directly. All other
			// devices continue in CapabilityTask, which reports and releases the lock from
			// onPostExecute.
			if ( PelmetraLib.isOldMpeg4Dvr(myDeviceName, myPID) )
			{
				showOldMpeg4Dvr();
			}
			else
				PelmetraLib.executeAsyncTask(new CapabilityTask(), 0);
		} 
		catch (Exception ex)
		{
			// A parse exception is logged and still releases CGI_LOCK through failLoginCgi.
			LOG(LL.E, "ParseLogin() error=" + ex);
			ex.printStackTrace();
			failLoginCgi();
		}
	} 

	/**
	 * Fixes the format to mpeg4, takes channel counts from the minor ID, uses the fixed old-MPEG-4
	 * button list and marks the device as a DVR. It calls _setTask before releasing CGI_LOCK, so a
	 * CGI login started from inside that callback is rejected.
	 */
	private void showOldMpeg4Dvr()
	{
		so.IsOldMpeg4Dvr = true;
		so.VideoFormat = "mpeg4";

		so.VideoChNum = PelmetraLib.getOldDvrCH(myPID);
		so.AudioChNum = PelmetraLib.getOldDvrAudioCH(myPID);
		so.BBarBtnDispArr = BBarBtnDispArr_OldMpeg4;

		so.IsDVR = true;
		cb._setTask(deviceId, so, 0);
		CGI_LOCK = false;
	} 

	/**
	 * Queries Capability.cgi for the channels of so, rebuilds the per-channel arrays and parses
	 * the answer into so. A null response goes to failLoginCgi with code 5. Otherwise it reports
	 * code 0 and then releases CGI_LOCK.
	 */
	private class CapabilityTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... id)
		{
			String strUrl = "http://" + so.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel=" + PelmetraLib.GetChannelSpaceStr(so.VideoChNum);
			LOG(LL.V, "CapabilityTask uri="+strUrl);

			return PelmetraLib.GetHttpResponse( strUrl, so.LoginAuth, so );
		}

		@Override
		protected void onPostExecute(String strResult) 
		{
			// The arrays get one entry for IP cameras and NVRs, and VideoChNum entries otherwise;
			// a 16-channel DVR gets 16. IsIPCam is read before this response can set it below.
			int chNum = (so.IsIPCam || so.IsNVR) ? 1 : so.VideoChNum; 
			// The arrays are replaced on each capability parse, so every per-channel flag starts
			// false here and is set only from this response.
			so.myPtzPan = new boolean[chNum];
			so.myPtzTilt = new boolean[chNum];
			so.myPtzZoom = new boolean[chNum];
			so.myPtzFocus = new boolean[chNum];
			so.myPtzAutoTrack = new boolean[chNum];
			so.myPtzPreset = new boolean[chNum];
			so.myPtzAutoPan = new boolean[chNum];
			
			so.myPtzSmartZoom = new boolean[chNum];
			so.myPtzSmartZoom10 = new boolean[chNum];
			so.myPtzIRControl = new boolean[chNum];
			so.myPtzIRControlOn = new boolean[chNum];

			so.myDvrDCCS = new boolean[chNum];
			
			// The DPTZ flags are single device-wide values, not per-channel arrays.
			so.myPtzDPTZ = false;
			so.myPtzDPTZOn = false;
			
			so.myRecord = new boolean[chNum];

			so.myPtzEPTZ = new boolean[chNum];
			so.myDvrQuickPtz = new boolean[chNum];
			
			String str1;

			LOG(LL.I, "CapabilityTask strResult=>" + strResult);

			if (strResult != null) 
			{
				if ( so.IsNVR || so.IsHybrid )
				{
					so.AudioOutChannelList = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Audio.Output.ChannelList=", "");
				}

				String dvrType = PelmetraLib.getCgiVal(strResult, "Device=");
				String deviceNameCap = PelmetraLib.getCgiVal(strResult, "DeviceName=");
				if ( dvrType.indexOf("IPCAM")!=-1 || deviceNameCap.indexOf("IPCAM")!=-1 )
				{
					so.IsIPCam = true;
				}

				String mobileFmt = PelmetraLib.getCgiVal(strResult, "Capability.Video.MobileFormat=");
				// A non-empty MobileFormat replaces VideoFormat in lower case. Whatever the
				// source, "h.264" is then normalised to "h264".
				if ( mobileFmt!=null && !mobileFmt.equals("") )
				{
					so.IsMobileFormat = true;
					so.VideoFormat = mobileFmt.toLowerCase(Locale.getDefault());
				}
				if (so.VideoFormat.equals("h.264"))
				{
					so.VideoFormat = "h264";
				}

				// parse push image method 
				{
					// A missing PushVideo.Method counts as Redirect, so only an explicit "Direct"
					// turns NewPushMethod on.
					String method = PelmetraLib.getCgiValWithDefault(strResult, "Capability.PushVideo.Method=", "Redirect");
					if ( method.equals("Direct") )
						so.NewPushMethod = true;
					else
						so.NewPushMethod = false;
				}
				
				String temp = PelmetraLib.getCgiVal(strResult, "Capability.Video.Resolution=");
				if (!temp.equals(""))
				{
					// Only SXGA and QXGA entries followed by a comma are removed. "SXGA,VGA,QVGA"
					// becomes "VGA,QVGA", while a trailing ",SXGA" stays.
					temp = temp.replace("SXGA,", "").replace("QXGA,", "");
					so.VideoResolution = temp;
				}

				// Entries have the form "resolution/format", and the first one matching
				// HighResolution or SubStreamResolution sets VideoFormat. With
				// "VGA/H264,QVGA/MPEG4" and HighResolution "QVGA", VideoFormat becomes "mpeg4".
				String rtn = PelmetraLib.getCgiVal(strResult, "MobileResolution=");
				if ( !rtn.equals("") )
				{
					str1 = rtn;
					String[] myMobileResolution = str1.split(",");
					for ( int i=0; i<myMobileResolution.length; ++i )
					{
						String[] mWH = myMobileResolution[i].split("/");
						if ( mWH[0].equals(so.HighResolution) || 
							 mWH[0].equals(so.SubStreamResolution) )
						{
							so.VideoFormat = mWH[1].toLowerCase(Locale.getDefault());
							break;
						}
					}
					so.IsDvrMobileResolution = so.IsDVR;
				}

				{
					// The flag is set by any "VGA/", which "QVGA/" also contains. The VGA check
					// therefore uses startsWith or ",VGA/MPEG4", so "QVGA/MPEG4" alone does not
					// count. For "VGA/H264,QVGA/MPEG4" this gives QVGA mpeg4 and VGA h264.
					so.SepMobileResolutionFlag = rtn.indexOf("VGA/")!=-1;
					if ( so.SepMobileResolutionFlag )
					{
						so.QVGA_VideoFormat = rtn.indexOf("QVGA/MPEG4")!=-1 ? "mpeg4" : "h264";
						so.VGA_VideoFormat = rtn.startsWith("VGA/MPEG4") || rtn.indexOf(",VGA/MPEG4")!=-1 ? "mpeg4" : "h264";
					}
				}

				// Video Server
				String temp1 = PelmetraLib.getCgiValWithDefault(strResult, "Device=", "DVR");
				// Device defaults to "DVR". Only an exact "VIDEO SERVER" marks a video server,
				// which is also forced to IsDVR and so skips the IP-camera branch.
				so.IsVideoServer = temp1.equals("VIDEO SERVER");
				if (so.IsVideoServer) 
				{
					so.IsDVR = true;
					String capFunc = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
					so.myAlarmOut = capFunc.indexOf("AlarmOutManual")!=-1 && !so.GuestFlag;

					String capPeriph = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
					so.myMic = capPeriph.indexOf("AudioOut")!=-1 && !so.GuestFlag;
				} 
				
				// IPcam
				if ( !so.IsDVR && !so.IsNVR )
				{
					// IP-camera branch: everything is stored at index 0. isPtzDevice returns true
					// for any non-empty PTZ list.
					str1 = PelmetraLib.getCgiVal(strResult, "Capability.PTZ=");
					so.IsCamPTZ = isPtzDevice(so, str1, 0);

					// isPtzDevice may also have set the org flags directly; copying index 0 here
					// makes them match this camera's own answer.
					so.orgPtzPan = so.myPtzPan[0];
					so.orgPtzTilt = so.myPtzTilt[0];
					so.orgPtzZoom = so.myPtzZoom[0];
					
					String capPeriph = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
					// IR control needs supervisor level. IsCamPTZ also becomes true when only IR
					// control is available.
					so.myPtzIRControl[0] = capPeriph.indexOf("IRControl")!=-1 && so.SuperFlag;
					so.IsCamPTZ = so.IsCamPTZ || so.myPtzIRControl[0];

					str1 = PelmetraLib.getCgiVal(strResult, "Capability.IRControl=");
					so.myPtzIRControlOn[0] = str1.equals("AUTO");

					str1 = PelmetraLib.getCgiVal(strResult, "Capability.DPTZ=");
					so.myPtzDPTZOn = str1.equals("ON") && !so.GuestFlag;

					str1 = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
					so.myAlarmOut = str1.indexOf("AlarmOutManual")!=-1 && !so.GuestFlag;
					
					// Manual record comes from the same Capability.Function string as alarm out,
					// but needs supervisor rather than just non-guest.
					so.myRecord[0] = str1.indexOf("ManualRecord")!=-1 && so.SuperFlag;

					so.IsIpcamProfile = str1.indexOf("Profile")!=-1;
					so.IsIpcamResolutionIndependent = str1.indexOf("ResolutionIndependent")!=-1;

					LOG(LL.V, "capFunc="+str1);
					LOG(LL.I, "IsIpcamProfile="+so.IsIpcamProfile);
					LOG(LL.I, "IsIpcamResolutionIndependent="+so.IsIpcamResolutionIndependent);
					LOG(LL.I, "HighResolution="+so.HighResolution);
											
					// Profile keys are 1-based, e.g. Capability.Video.Profile1.Format, with
					// defaults H264, 720x480 and NORMAL. Best, High and Normal map to quality
					// labels 0, 1 and 2, and anything else maps to label 3. IpcamProfileUse is
					// Quality plus one, so Quality "0" selects profile 1.
					if ( so.IsIpcamProfile )
					{
						int profileCount = Integer.parseInt( PelmetraLib.getCgiVal( strResult, "Capability.Video.Profile.Count=") );

						so.IPCamProfileDescArr = new String[profileCount];

						String format, resolution, quality;
						String[] qultyArr = mContext.getResources().getStringArray(R.array.quality);

						for ( int i=0; i<profileCount; ++i )
						{
							format 	= PelmetraLib.getCgiValWithDefault( strResult, "Capability.Video.Profile"+(i+1)+".Format=", "H264");
							resolution 	= PelmetraLib.getCgiValWithDefault( strResult, "Capability.Video.Profile"+(i+1)+".Resolution=", "720x480");
							quality = PelmetraLib.getCgiValWithDefault( strResult, "Capability.Video.Profile"+(i+1)+".Quality=", "NORMAL");

							if ( quality.equalsIgnoreCase("Best") )
								quality = qultyArr[0].toString();
							else if ( quality.equalsIgnoreCase("High") )
								quality = qultyArr[1].toString();
							else if ( quality.equalsIgnoreCase("Normal") )
								quality = qultyArr[2].toString();
							else
								quality = qultyArr[3].toString();

							so.IPCamProfileDescArr[i] = format + " : " + resolution + " : " + quality;
						}
													
						so.IpcamProfileUse = Integer.parseInt(so.Quality)+1;
					}
					
					str1 = PelmetraLib.getCgiVal(strResult, "Capability.IVS=");
					// Face detection is withheld for multistream devices and for guests.
					so.myFaceDetect = (str1.indexOf("Face Detection")!=-1) && !MultiStreamFlag && !so.GuestFlag;

					str1 = PelmetraLib.getCgiVal(strResult, "Capability.Camera=");
					so.mySlowShutter = str1.indexOf("SlowShutter")!=-1 && !so.GuestFlag;

					so.myLED = capPeriph.indexOf("LED")!=-1 && !so.GuestFlag;
					so.myMic = capPeriph.indexOf("AudioOut")!=-1 && !so.GuestFlag;
					so.AudioHelfDuplex = true;
				} 
				else 
				{ // DVR or NVR
					// DVR/NVR branch. For an NVR, chNum is 1 and ch is the selected channel, so
					// index 0 describes that channel. For a DVR, index i holds the CH(i+1) keys.
					so.myDvrDevType = new String[chNum];
					so.myDvrPtzFlag = new boolean[chNum];
					so.myDvrDeviceId = new int[chNum];
					so.myDvrProtocol = new String[chNum];
					so.myDvrAlarmOut = new boolean[chNum];
					
					so.IsNvrCh = new boolean[chNum];
					so.hasEZum = new boolean[chNum];
					so.myEZum = new String[chNum];
					so.myEZumOrg = new String[chNum];
					
					String ezumStr = PelmetraLib.getCgiVal(strResult, "Capability.Ezum.Channels=");
					int ezumFlag = 0;
					if ( !ezumStr.equals("") )
					{
						try {
							// The EZum channel list is a hex bit mask, with bit i belonging to
							// index i. "5" (binary 101) marks indexes 0 and 2 for supervisors. An
							// unparseable value leaves the mask 0, and non-supervisors keep
							// hasEZum all false.
							ezumFlag = Integer.parseInt(ezumStr, 16);
						} catch (Exception ex) { }
					}
					
					for ( int i=0; i<chNum; ++i )
					{
						int ch = so.IsNVR ? cb.getChannelNo(deviceId) : i+1;
						String devType = PelmetraLib.getCgiValWithDefault(strResult, "Capability.DeviceType.CH" + ch + "=", "CAMERA");
						so.myDvrDevType[i] = devType; 
							
						str1 = PelmetraLib.getCgiVal(strResult, "Capability.PTZ.CH" + ch + "=");
						so.myDvrPtzFlag[i] = isPtzDevice(so, str1, i);
						LOG(LL.V, "o.myDvrPtzFlag["+i+"]="+so.myDvrPtzFlag[i]+", ptz="+str1);

						// A missing or non-numeric device ID becomes 0.
						String dvrId = PelmetraLib.getCgiValWithDefault(strResult, "Capability.DeviceID.CH" + ch + "=", "0");
						try {
							so.myDvrDeviceId[i] = Integer.parseInt( dvrId );
						} catch (Exception ex) { so.myDvrDeviceId[i] = 0; }

						String protocol = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Protocol.CH" + ch + "=", "NORMAL");
						so.myDvrProtocol[i] = protocol;
						
						so.myDvrDCCS[i] = devType.equals("DCCS");
						if ( so.SuperFlag )
						{
							int ezumBit = ezumFlag >> i;
							so.hasEZum[i] = (ezumBit&1) > 0;
						}

						String perirhs = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals.CH" + ch + "=");
						so.myPtzIRControl[i] = perirhs.indexOf("IRControl")!=-1 && so.SuperFlag;
						so.myDvrAlarmOut[i] = perirhs.indexOf("AlarmOut")!=-1 && so.SuperFlag;

						String irCtrl = PelmetraLib.getCgiVal(strResult, "Capability.IRControl.CH" + ch + "=");
						so.myPtzIRControlOn[i] = irCtrl.equals("AUTO");
						
						// On hybrid devices a channel whose SourceType is "IP" is marked as an NVR
						// channel.
						if ( so.IsHybrid )
						{
							String sourceType = PelmetraLib.getCgiVal(strResult, "Capability.Video.SourceType.CH" + ch + "=");
							so.IsNvrCh[i] = sourceType.equals("IP");
						}
					}
				}					
				
				// Mobile Advance
				{
					String temp2 = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Advance=");
					// Advanced mobile features need both "YES" and supervisor level.
					so.IsMobileAdvance = temp2.equals("YES") && so.SuperFlag;
				}

				// Mobile Icon
				{
					String mobileIcon = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Icon=");

					LOG(LL.V, "MobileIcon="+mobileIcon);
				
					if ( mobileIcon!=null && !mobileIcon.equals("") )
					{
						try {
							LOG(LL.V, "o.GuestFlag="+so.GuestFlag);

							// When ShutterLevel is listed, ",S-" and ",S+" are dropped, so
							// "Z-,Z+,S-,S+,ShutterLevel" becomes "Z-,Z+,ShutterLevel"; a leading
							// "S-" without a comma stays. When ShutterLevel is absent but slow
							// shutter is supported, it is appended.
							if ( mobileIcon.indexOf("ShutterLevel")!=-1 )
								mobileIcon = mobileIcon.replace(",S-", "").replace(",S+", "");
							else if ( so.mySlowShutter )
								mobileIcon += ",ShutterLevel";

							String[] strArr = mobileIcon.split(",");
							int[] tmpArr = new int[strArr.length];

							// k counts only the tokens that map to a button, and the list is then
							// cut to k. Unknown tokens, IRIntensity, S-/S+ without slow shutter,
							// Privacy for non-supervisors and AutoMove for guests add nothing.
							// "Record,IRIntensity,Foo" gives one Record button and sets
							// myIRIntensity.
							int k = 0;
							for ( int i=0; i<strArr.length; ++i )
							{
								if ( strArr[i].equals("Record") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemRecord;
								}
								else if ( strArr[i].equals("Preset") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemPosition;
									// SupportPreset changes here only when Preset is listed;
									// otherwise it keeps its earlier value.
									so.SupportPreset = !so.GuestFlag;
								}
								else if ( strArr[i].equals("AutoPan") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemSet;
								}
								else if ( strArr[i].equals("Z-") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemZoomOut;
								}
								else if ( strArr[i].equals("Z+") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemZoomIn;
								}
								else if ( strArr[i].equals("LED") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemLed;
								}
								else if ( strArr[i].equals("IRControl") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemInfrared;
								}
								else if ( strArr[i].equals("IRIntensity") )
								{
									so.myIRIntensity = true;
								}
								else if ( strArr[i].equals("S-") && so.mySlowShutter )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemShutterOut;
								}
								else if ( strArr[i].equals("S+") && so.mySlowShutter )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemShutterIn;
								}
								else if ( strArr[i].equals("ShutterLevel") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemShutterLevel;
								}
								else if ( strArr[i].equals("AlarmOut") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemAlarmOut;
								}
								else if ( strArr[i].equals("FaceDetect") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemFaceDetection;
								}
								else if ( strArr[i].equals("VAFR") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemVAFR;
								}
								else if ( strArr[i].equals("SZ") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemSmartTrackArea;
								}
								else if ( strArr[i].equals("AutoTracking") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemSmartTrackOnOff;
								}
								else if ( strArr[i].equals("SZ_10") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemSmartTrackLevel;
								}
								else if ( strArr[i].equals("FocusNear") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemFocusNear;
								}
								else if ( strArr[i].equals("FocusFar") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemFocusFar;
								}
								else if ( strArr[i].equals("FocusAssist") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemFocusLockOnOff;
								}
								else if ( strArr[i].equals("DPTZ") || strArr[i].equals("iDPTZ")  )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemDptzOnOff;
								}
								else if ( strArr[i].equals("ePTZ") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemEPtz;
								}
								else if ( strArr[i].equals("Privacy") && so.SuperFlag )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemPrivacy;
									so.myPrivacy = true;
								}
								else if ( strArr[i].equals("HA") )
								{
									tmpArr[k++] = 2024;
								}
								else if ( strArr[i].equals("AutoMove") && !so.GuestFlag )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemAddOn;
								}
								else
								{
									LOG(LL.W, "UnUsed MobileIcon => " + strArr[i]);
								}
							}
							so.BBarBtnDispArr = new int[k];
							for (int j=0; j<k; ++j)
							{
								so.BBarBtnDispArr[j] = tmpArr[j];
							}

							// IRIntensityEnhance, IRIntensityMax, IRIntensityMin
							if ( so.myIRIntensity )
							{
								// Missing intensity keys default to 5, 10 and 1. A parse failure
								// lands in the catch below, after the button list is already set.
								String irTmp = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Enhance=", "5");
								so.IRIntensityEnhance = Integer.parseInt( irTmp, 10 );
								irTmp = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Max=", "10");
								so.IRIntensityMax = Integer.parseInt( irTmp, 10 );
								irTmp = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Min=", "1");
								so.IRIntensityMin = Integer.parseInt( irTmp, 10 );
							}
						}
						catch (Exception ex)
						{
							LOG(LL.E, "MobileIcon => " + ex.toString());
							ex.printStackTrace();
						}
					}
					else
					{
						// With no icon list the button list is null, and presets are allowed for
						// non-guests.
						so.BBarBtnDispArr = null;
						so.SupportPreset = !so.GuestFlag;
					}
					
					// DVRs get all six go-to-preset slots enabled without checking which presets
					// exist.
					if ( so.IsDVR )
					{
						so.CanGoPreset1 = true;
						so.CanGoPreset2 = true;
						so.CanGoPreset3 = true;
						so.CanGoPreset4 = true;
						so.CanGoPreset5 = true;
						so.CanGoPreset6 = true;
					}
				}
				
				// Reports code 0 before releasing the lock, so a CGI login started from inside the
				// callback is still rejected.
				cb._setTask(deviceId, so, 0);	
				CGI_LOCK = false;
			}
			else
			{
				failLoginCgi();
			}
		}
	}
	
	/**
	 * Marks the PTZ functions named in a comma list at index idx, and returns true for any
	 * non-empty list even if no token is recognised. Pan, Tilt, Zoom and AutoPan also set
	 * device-wide org flags, which this method never clears. The arrays must already hold more
	 * than idx entries.
	 */
	private boolean isPtzDevice (LiveOO o, String strPtz, int idx)
	{
		if ( strPtz !=null && !strPtz.equals("") )
		{
			String strArr[] = strPtz.split(",");
			for ( int i=0; i<strArr.length; ++i )
			{
				if (strArr[i].equals("Pan"))
				{
					o.myPtzPan[idx] = true;
					o.orgPtzPan = true;
				}

				if (strArr[i].equals("Tilt"))
				{
					o.myPtzTilt[idx] = true;
					o.orgPtzTilt = true;
				}

				if (strArr[i].equals("Zoom"))
				{
					o.myPtzZoom[idx] = true;
					o.orgPtzZoom = true;
				}

				if (strArr[i].equals("Focus"))
					o.myPtzFocus[idx] = true;

				if (strArr[i].equals("AutoTracking"))
					o.myPtzAutoTrack[idx] = true;

				if (strArr[i].equals("Preset"))
					o.myPtzPreset[idx] = true;

				if (strArr[i].equals("AutoPan"))
				{
					o.myPtzAutoPan[idx] = true;
					o.orgAutoPan = true;
				}

				if (strArr[i].equals("SmartZoom"))
					o.myPtzSmartZoom[idx] = true;

				if (strArr[i].equals("SZ_10"))
					o.myPtzSmartZoom10[idx] = true;

				if (strArr[i].equals("DPTZ") || strArr[i].equals("iDPTZ") )
				{
					// DPTZ is device-wide. On an IP camera it also counts as zoom at index 0, so
					// zoom controls show.
					o.myPtzDPTZ = true;
					if ( o.IsIPCam )
						o.myPtzZoom[0] = true;
				}

				if (strArr[i].equals("ePTZ"))
					o.myPtzEPTZ[idx] = true;

				// dvr quick ptz
				if (strArr[i].equals("AutoMove"))
					o.myDvrQuickPtz[idx] = true;

			}
			LOG(LL.V, "o.myPtzAutoPan["+idx+"]="+o.myPtzAutoPan[idx]);
			return true;
		}
		else
			return false;
	}

	/**
	 * Shrinks the DVR per-channel arrays to one entry and clears the PTZ flags at index 0 and the
	 * org flags, before NvrCapabilityTask fills them for the selected NVR channel. The PTZ arrays
	 * must already exist from CapabilityTask; otherwise the exception in the caller turns the
	 * result into null.
	 */
	private LiveOO initNvrParams(LiveOO o)
	{
		o.myDvrDevType = new String[1];
		o.myDvrPtzFlag = new boolean[1];
		o.myDvrDeviceId = new int[1];
		o.myDvrProtocol = new String[1];
		o.myDvrAlarmOut = new boolean[1];
		
		o.myPtzPan[0] = false;
		o.orgPtzPan = false;
		o.myPtzTilt[0] = false;
		o.orgPtzTilt = false;
		o.myPtzZoom[0] = false;
		o.orgPtzZoom = false;
		o.myPtzFocus[0] = false;
		o.myPtzAutoTrack[0] = false;
		o.myPtzPreset[0] = false;
		o.myPtzAutoPan[0] = false;
		o.orgAutoPan = false;
		o.myPtzSmartZoom[0] = false;
		o.myPtzSmartZoom10[0] = false;
		o.myPtzDPTZ = false;
		o.myPtzEPTZ[0] = false;
		
		return o;
	}

	/**
	 * Reports code 5 with a null LiveOO for the current CGI device before releasing CGI_LOCK, so a
	 * CGI login started from the callback is rejected.
	 */
	private void failLoginCgi()
	{
		cb._setTask(deviceId, null, 5);
		CGI_LOCK = false;
	}

	/**
	 * Asks for the EZum state of the selected channel with ezum=yes and stores it in the device
	 * object. devId, o and ch are filled in doInBackground and read in onPostExecute.
	 */
	class DvrCapabilityTask extends AsyncTask<Integer, Integer, String> 
	{
		int devId=0, ch=1;
		LiveOO o=null;

		@Override
		protected String doInBackground(Integer... id)
		{
			try {
				devId = id[0];
				o = cb.getLiveOO(devId);

				// set EZUM=yes query ezum online or not
				ch = cb.getChannelNo();
				String strUrl = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel=" + ch + "&ezum=yes";
				LOG(LL.V, "DvrCapabilityTask uri="+strUrl);
				
				return PelmetraLib.GetHttpResponse( strUrl, o.LoginAuth, o );
			} catch (Exception ex) 
			{
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult) 
		{
			LOG(LL.I, "DvrCapabilityTask strResult===>" + strResult + "<======");
			// o stays null only if the lookup itself failed, and then nothing is reported.
			if ( o==null )
				return;

			// ch is 1-based, hence index ch-1. The arrays come from CapabilityTask's DVR branch,
			// so this needs that branch to have run. A null response is still passed on and still
			// reported with code 6.
			o.myEZum[ch-1] = o.myEZumOrg[ch-1] = PelmetraLib.getEZumString(strResult, ch);
			
			cb._setTask(devId, o, 6);	
		}
	}

	/**
	 * Resets the single-channel state, queries the selected NVR channel through the redirect,
	 * parses PTZ, peripherals and icons into o, reports code 3 and then starts GetNvrStatusTask. A
	 * null or empty response only clears the button list and reports nothing.
	 */
	class NvrCapabilityTask extends AsyncTask<Integer, Integer, String> 
	{
		int devId=0;
		LiveOO o=null;

		@Override
		protected String doInBackground(Integer... id)
		{
			try {
				devId = id[0];
				o = cb.getLiveOO(devId);

				o=initNvrParams(o);
				
				int ch = cb.getChannelNo();
				String strUrl = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&operate=redirect&nvr_channel=" + ch;
				LOG(LL.V, "NvrCapabilityTask uri="+strUrl);
				return PelmetraLib.GetHttpResponse( strUrl, o.LoginAuth, o );
			} catch (Exception ex) 
			{
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult) 
		{
			LOG(LL.I, "NvrCapabilityTask strResult===>" + strResult + "<======");
			if ( o==null )
				return;
			
			if ( strResult==null || strResult.equals("") )
			{
				o.BBarBtnDispArr = null;
			}
			else
			{
				String str1;
				boolean isSupervisorFlag=false;

				strResult += "\n";
					
				try {
					String usrLevel = PelmetraLib.getCgiValWithDefault(strResult, "User-Level=", "GUEST");
					// User level is read from this response instead of o.SuperFlag, and it decides
					// IR control, record and privacy.
					isSupervisorFlag = PelmetraLib.IsSupervisor(usrLevel); 
	
					// PTZ
					str1 = PelmetraLib.getCgiVal(strResult, "Capability.PTZ=");
					// Video servers read the CH1 PTZ key instead of the device-wide one.
					if ( o.IsVideoServer )
						str1 = PelmetraLib.getCgiVal(strResult, "Capability.PTZ.CH1=");
					if ( o.myDvrPtzFlag != null )
					{
						o.myDvrPtzFlag[0] = isPtzDevice(o, str1, 0);
						LOG(LL.V, "myDvrPtzFlag[0]="+o.myDvrPtzFlag[0]+", ptz="+str1);
					}
	
					// Peripherals
					String peripheral = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
					LOG("Peripheral="+peripheral);
					o.myPtzIRControl[0] = peripheral.indexOf("IRControl")!=-1 && isSupervisorFlag;
	
					// Alarm Out
					str1 = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
					o.myAlarmOut = str1.indexOf("AlarmOutManual")!=-1 && !o.GuestFlag;
					
					// Any "Record" substring counts here, which also matches "ManualRecord".
					o.myRecord[0] = str1.indexOf("Record")!=-1 && isSupervisorFlag;

					// Slow shutter
					str1 = PelmetraLib.getCgiVal(strResult, "Capability.Camera=");
					o.mySlowShutter = str1.indexOf("SlowShutter")!=-1 && !o.GuestFlag;
					
					// LED
					o.myLED = peripheral.indexOf("LED")!=-1 && !o.GuestFlag;
					
					// Mic
					o.myMic = peripheral.indexOf("AudioOut")!=-1 && !o.GuestFlag && !o.IsGoNvr;
					// Mic is also withheld for GoNvr devices. Half-duplex audio is set whenever
					// parsing gets this far.
					o.AudioHelfDuplex = true;
				} catch (Exception ex) 
				{
					// A failure in this block is logged and icon parsing still runs.
					LOG(LL.E, "Capability parse error => " + ex.toString());
					ex.printStackTrace();
				}
			
				{
					String mobileIcon = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Icon=");
					if ( mobileIcon!=null && !mobileIcon.equals("") )
					{
						try {
							LOG(LL.V, "MobileIcon="+mobileIcon);
						
							// Unlike CapabilityTask, ShutterLevel is never appended here, and
							// S-/S+ are not gated by slow-shutter support.
							if ( mobileIcon.indexOf("ShutterLevel")!=-1 )
								mobileIcon = mobileIcon.replace(",S-", "").replace(",S+", "");
							
							String[] strArr = mobileIcon.split(",");
	
							int[] tmpArr = new int[strArr.length];
	
							int k = 0;
	
							// These flags are cleared first so values from a previously viewed
							// channel do not survive; only this channel's icons turn them back on.
							o.SupportPreset = false;
							o.myIRIntensity = false;
							o.IsIpcamProfile = false;
							o.myQuickPtzOn = false;
							
							for ( int i=0; i<strArr.length; ++i )
							{
								if ( strArr[i].equals("Record") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemRecord;
								}
								else if ( strArr[i].equals("Preset") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemPosition;
									o.SupportPreset = !o.GuestFlag;
								}
								else if ( strArr[i].equals("AutoPan") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemSet;
								}
								else if ( strArr[i].equals("Z-") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemZoomOut;
								}
								else if ( strArr[i].equals("Z+") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemZoomIn;
								}
								else if ( strArr[i].equals("LED") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemLed;
								}
								else if ( strArr[i].equals("IRControl") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemInfrared;
								}
								else if ( strArr[i].equals("IRIntensity") )
								{
									o.myIRIntensity = true;
								}
								else if ( strArr[i].equals("S-") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemShutterOut;
								}
								else if ( strArr[i].equals("S+") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemShutterIn;
								}
								else if ( strArr[i].equals("ShutterLevel") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemShutterLevel;
								}
								else if ( strArr[i].equals("AlarmOut") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemAlarmOut;
								}
								else if ( strArr[i].equals("FaceDetect") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemFaceDetection;
								}
								else if ( strArr[i].equals("VAFR") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemVAFR;
								}
								else if ( strArr[i].equals("SZ") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemSmartTrackArea;
								}
								else if ( strArr[i].equals("AutoTracking") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemSmartTrackOnOff;
								}
								else if ( strArr[i].equals("SZ_10") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemSmartTrackLevel;
								}
								else if ( strArr[i].equals("FocusNear") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemFocusNear;
								}
								else if ( strArr[i].equals("FocusFar") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemFocusFar;
								}
								else if ( strArr[i].equals("FocusAssist") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemFocusLockOnOff;
								}
								else if ( strArr[i].equals("DPTZ") || strArr[i].equals("iDPTZ") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemDptzOnOff;
									if ( strArr[i].equals("iDPTZ") )
									{
										// iDPTZ marks profile-based DPTZ. GetNvrStatusTask then
										// reads the DigitalPTZ_<profile> key.
										o.IsIpcamProfile = true;
									}
								}
								else if ( strArr[i].equals("ePTZ") )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemEPtz;
								}
								else if ( strArr[i].equals("Privacy") && isSupervisorFlag )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemPrivacy;
									o.myPrivacy = true;
								}
								else if ( strArr[i].equals("AutoMove") && !o.GuestFlag )
								{
									tmpArr[k++] = R.id.ImageViewToolBarItemAddOn;
								}
								else
								{
									LOG(LL.E, "Unknown MobileIcon => " + strArr[i]);
								}
							}
							o.BBarBtnDispArr = new int[k];
							for (int j=0; j<k; ++j)
							{
								o.BBarBtnDispArr[j] = tmpArr[j];
								LOG(LL.I, "MobileIcon tmpArr["+j+"] => " + tmpArr[j]);
							}
							
							// IRIntensityEnhance, IRIntensityMax, IRIntensityMin
							if ( o.myIRIntensity )
							{
								String irTmp = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Enhance=", "5");
								o.IRIntensityEnhance = Integer.parseInt( irTmp, 10 );
								irTmp = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Max=", "10");
								o.IRIntensityMax = Integer.parseInt( irTmp, 10 );
								irTmp = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Min=", "1");
								o.IRIntensityMin = Integer.parseInt( irTmp, 10 );
							}
						}
						catch (Exception ex)
						{
							LOG(LL.E, "MobileIcon => " + ex.toString());
							ex.printStackTrace();
						}
					}
					else
					{
						o.BBarBtnDispArr = null;
					}
	
					// Reached whenever the response was non-empty, even if the parse blocks above
					// threw. The status query is chained so DPTZ, IR and alarm-out state follow
					// the capabilities.
					cb._setTask(devId, o, 3);					
					
					PelmetraLib.executeAsyncTask(new GetNvrStatusTask(), devId);
				}
			}
		}
	}

	/**
	 * Reads the live status of the selected NVR channel and reports code 4 once IR, alarm-out and
	 * DPTZ state are parsed. Null or empty results are only logged.
	 */
	private class GetNvrStatusTask extends AsyncTask<Integer, Integer, String> 
	{
		int devId=0;
		LiveOO o=null;

		@Override
		protected String doInBackground(Integer... id)
		{
			try {
				devId = id[0];
				o = cb.getLiveOO(devId);

				String strUrl = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
				strUrl += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());
				
				LOG(LL.V, "GetNvrStatusTask of NVR uriAPI=>" + strUrl);
				return PelmetraLib.GetHttpResponse( strUrl, o.LoginAuth, o );
			} catch (Exception ex) 
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) 
		{
			LOG(LL.V, "GetNvrStatusTask strResult=>" + strResult + "<===");

			if ( o==null )
				return;
			
			if ( strResult!=null && !strResult.equals("") )
			{
				try {
					String tmpStr = PelmetraLib.getCgiVal(strResult, "IRControl=");
					o.myPtzIRControlOn[0] = tmpStr.equals("AUTO");
					
					tmpStr = PelmetraLib.getCgiVal(strResult, "AlarmOut=");
					o.myAlarmOutOn = tmpStr.equals("ON");
	
					// DPTZ
					String dptzStr = o.IsIpcamProfile ? "DigitalPTZ_" + o.IpcamProfileUse + "=" : "DPTZ=";
					// With profiles and IpcamProfileUse 2 the key is "DigitalPTZ_2=". If the key
					// is missing, myPtzDPTZOn keeps its previous value.
					String dptzOnOff = PelmetraLib.getCgiVal(strResult, dptzStr);
					if ( !dptzOnOff.equals("") )
					{
						o.myPtzDPTZOn = dptzOnOff.equals("ON") && !o.GuestFlag;
					}
					
					cb._setTask(devId, o, 4);	
					LOG(LL.V, "o.myPtzDPTZOn = " + o.myPtzDPTZOn + ", Prefile=" + o.IsIpcamProfile + " Use="+ o.IpcamProfileUse);
				} catch (Exception ex) 
				{
					ex.printStackTrace();
				}
			}
			else
			{
				LOG(LL.V, "GetNvrStatusTask strResult => empty !!");
			}
		}
	}

	/**
	 * value is appended verbatim after "action=ezum&", so it must already be in query form; the
	 * result is only logged.
	 */
	public void SetEZumTask(int devId, final String value)
	{
		PelmetraLib.executeAsyncTask(new SetEZumCGITask(), ""+devId, value);
	}

	private class SetEZumCGITask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... id) 
		{
			try {
				int devId = Integer.parseInt(id[0]);
				LiveOO o = cb.getLiveOO(devId);

				String strUrl = "http://" + o.URI + "/cgi-bin/supervisor/DVR.cgi?action=ezum&" + id[1];
				
				LOG(LL.V, "uriAPI="+strUrl);

				return PelmetraLib.GetHttpResponse( strUrl, o.LoginAuth, o );
			} catch (Exception ex) 
			{
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult) 
		{
			LOG(LL.I, "strResult=" + strResult);
		}
	}
	
	/**
	 * Dispatches a toolbar action to its task; ids not listed are ignored. imEvt carries the PTZ
	 * command, on/off value, level or tap mode, depending on the task.
	 */
	public void SetPtzButtonTask (int devId, int id, int imEvt)
	{
		LOG(LL.V, "SetPtzButtonTask("+devId+", "+id+", "+imEvt+")");
		
		switch (id)
		{
			case 9999: // pan and tilt
				PelmetraLib.executeAsyncTask(new SetPtzCmdTask(), devId, imEvt);
				break;

			case R.id.ImageViewToolBarItemDptzOnOff: // dptz onoff
				PelmetraLib.executeAsyncTask(new SetDPTZTask(), devId);
				break;
				
			case R.id.ImageViewToolBarItemRecord:
				PelmetraLib.executeAsyncTask(new SetRecordTask(), devId, imEvt);
				break;

			case R.id.ImageViewToolBarItemAlarmOut:
				PelmetraLib.executeAsyncTask(new SetAlarmOutTask(), devId, imEvt);
				break;

			case R.id.ImageViewToolBarItemShutterLevel:
				PelmetraLib.executeAsyncTask(new SetShutterLevelTask(), devId, imEvt);
				break;
				
			case R.id.ImageViewToolBarItemHotPoint:
				PelmetraLib.executeAsyncTask(new SetHotPointTask(), devId, imEvt);
				break;
				
			case R.id.ImageViewToolBarItemInfrared:
				PelmetraLib.executeAsyncTask(new SetIRControlTask(), devId);
				break;
				
			case R.id.ImageViewToolBarItemFaceDetection:
				PelmetraLib.executeAsyncTask(new GetFaceDetectTask(), devId);
				break;
				
			case R.id.IRIG_GetIntensity:	// IR Intensity
				PelmetraLib.executeAsyncTask(new GetIRIntensityTask(), devId);
				break;

			case R.id.IRIG_SetIntensity:	// IR Intensity
				PelmetraLib.executeAsyncTask(new SetIRIntensityTask(), devId, imEvt);
				break;

			case R.id.ImageViewToolBarItemLedLevel:	// LED level
				PelmetraLib.executeAsyncTask(new SetLedLevelTask(), devId, imEvt);
				break;
				
			case R.id.IRIG_GetLedLevel:	// LED level
				PelmetraLib.executeAsyncTask(new GetLedLevelTask(), devId);
				break;
				
			case R.id.IRIG_GetShutterLevel:
				PelmetraLib.executeAsyncTask(new GetShutterLevelTask(), devId);
				break;
		}
	}

	/**
	 * Posts two stop commands for devId, about 50 ms and about 1250 ms after the call. They go
	 * through stopCmdHandler, so the stop tasks start on that handler's thread.
	 */
	private void runStopCmdHybridPtz (final int devId)
	{
		Runnable ptzBtnTimer = new Runnable() 
		{
			@Override
			public void run() {
				try {
					Thread.sleep(50);
					stopCmdHandler.sendEmptyMessage(devId);
					Thread.sleep(1200);
					stopCmdHandler.sendEmptyMessage(devId);
				} catch (Exception e) { } 
			} 
		};
		new Thread(ptzBtnTimer).start();
	}

	/**
	 * Same as runStopCmdHybridPtz, but the stops come about 800 ms and about 2800 ms after the
	 * call.
	 */
	private void runStopPelcoCmdQuick(final int devId)
	{
		Runnable ptzBtnTimer = new Runnable() 
		{
			public void run() {
				try {
					Thread.sleep(800);
					stopCmdHandler.sendEmptyMessage(devId);
					Thread.sleep(2000);
					stopCmdHandler.sendEmptyMessage(devId);
				} catch (Exception e) { } 
			} 
		};
		new Thread(ptzBtnTimer).start();
	}

	/**
	 * Sends one PTZ command through Serial.cgi; the parameters are device id and command id. IP
	 * cameras and GoNvr write to the camera, and DVR channels write to the slave port of the
	 * selected channel. Protocol rules may add a stop command or schedule delayed stops.
	 */
	private class SetPtzCmdTask extends AsyncTask<Integer, Integer, String> 
	{
		int cmdId=0;
		String errStr="";
		LiveOO o = null;
		@Override
		protected String doInBackground(Integer... cmd) 
		{
			try {
				o = cb.getLiveOO(cmd[0]);
	
				// NVR, single channel(0) or DVR, multi channel(n)
				int chId = !o.IsNVR ? cb.getChannelNo()-1 : 0;
				cmdId = cmd[1];

				String strUrl = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";
				String protocol="NORMAL";
				// Protocol and device id default to NORMAL and 1 when the channel arrays are
				// missing or too short.
				int devId=1;
				if ( o.IsIPCam || o.IsGoNvr)
				{
					if ( o.IsGoNvr )	
					{
						try{ 
							protocol = o.myDvrProtocol[chId];
							devId = o.myDvrDeviceId[chId];
						} catch ( Exception e ) { devId = 1; } 

						if ( protocol==null )
							protocol="NORMAL";
					}

					// Video servers address SLAVE channel 1, and other cameras address MASTER.
					if ( o.IsVideoServer )
						strUrl += "&device=SLAVE&channel=1";
					else
						strUrl += "&device=MASTER";
					
					// append device data
					strUrl += "&data=" + PelmetraLib.getPtzCmdStr(cmdId, devId, protocol) + "%20";
					
					// A positive parent value 4 overrides the stored profile before it is
					// appended.
					if ( cb.getParent(4)>0 ) o.IpcamProfileUse = cb.getParent(4);
					if ( o.IsGoNvr )
						strUrl += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());
					else if ( o.IsIpcamProfile )
						strUrl += "&profile=" + o.IpcamProfileUse;
				} 
				else
				{
					try {
						protocol = o.myDvrProtocol[chId];
						devId = o.myDvrDeviceId[chId];
						
						try {
							// Hybrid DCCS Setting
							String stepTmp = PelmetraLib.pref_turbo_step;
							// For DCCS channels the shared step setting is "1" only while the
							// command string is built, and is then restored.
							if ( o.myDvrDCCS[chId] )
								PelmetraLib.pref_turbo_step = "1";
							
							strUrl += "&device=SLAVE&channel="+ (chId+1) +"&data=";
							if ( o.myDvrDCCS[chId] && cmdId == PelmetraLib.PTZ_ZOOM_MAX )
							{
								strUrl += "07%20FF%2000%2000%2007%2000%2058%205F%20&protocol=P-D";
							}
		
							// Hybrid ePTZ
							else if ( o.IsHybrid && o.myDvrDCCS[chId] && cmdId>=PelmetraLib.PTZ_MOVE_LEFT_UP && cmdId<=PelmetraLib.PTZ_MOVE_DOWN )
							{
								strUrl += PelmetraLib.getPtzCmdStr(cmdId, devId, "TVI") + "%20";
							}
							else
							{
								strUrl += PelmetraLib.getPtzCmdStr(cmdId, devId, protocol) + "%20";
							}
							
							if ( o.myDvrDCCS[chId] )
								PelmetraLib.pref_turbo_step = stepTmp; // restore
						} catch (Exception e) { }
					} catch (Exception e) { devId = 1; }
				}

				// On P-D and P-P, commands outside the go-to-preset range carry a stop command as
				// data2. S-E and S-T switch the write to bypass. Zoom, focus and single-axis moves
				// on these four protocols also schedule the quick stops, and hybrid non-DCCS
				// channels schedule the hybrid stops for the same commands.
				try {
					// setup duration
					if ( protocol.equals("P-D") || protocol.equals("P-P") || protocol.equals("S-E") || protocol.equals("S-T") )
					{
						if ( protocol.equals("S-E") || protocol.equals("S-T") )
							strUrl = strUrl.replace("action=write", "action=bypass");
						else if ( cmdId<PelmetraLib.PTZ_GOTO_PRESET1 || cmdId>PelmetraLib.PTZ_GOTO_PRESET6 )
							strUrl += "&data2=" + PelmetraLib.getPtzCmdStr(PelmetraLib.PTZ_STOP, devId, protocol);
	
						// Hybrid P-D,P-P quick cmd
						if ( cmdId==PelmetraLib.PTZ_ZOOM_IN || cmdId==PelmetraLib.PTZ_ZOOM_OUT || cmdId==PelmetraLib.PTZ_FOCUS_NEAR || cmdId==PelmetraLib.PTZ_FOCUS_FAR || 
							 cmdId==PelmetraLib.PTZ_MOVE_LEFT || cmdId==PelmetraLib.PTZ_MOVE_RIGHT || cmdId==PelmetraLib.PTZ_MOVE_UP || cmdId==PelmetraLib.PTZ_MOVE_DOWN )
						{
							runStopPelcoCmdQuick(cmd[0]);
						}
					} 
					
					// Hybrid ePTZ
					else if ( o.IsHybrid && !o.myDvrDCCS[chId] && 
							( cmdId==PelmetraLib.PTZ_ZOOM_IN || cmdId==PelmetraLib.PTZ_ZOOM_OUT || cmdId==PelmetraLib.PTZ_FOCUS_NEAR || cmdId==PelmetraLib.PTZ_FOCUS_FAR || 
							  cmdId==PelmetraLib.PTZ_MOVE_LEFT || cmdId==PelmetraLib.PTZ_MOVE_RIGHT || cmdId==PelmetraLib.PTZ_MOVE_UP || cmdId==PelmetraLib.PTZ_MOVE_DOWN ) )
					{
						runStopCmdHybridPtz(cmd[0]); // for Hybrid send stop cmd
					}
				} catch (Exception e) { } // Ignore exception if any

				// When ePTZ is active, the source chosen by getEPTZSource is appended.
				if ( cb.getFlag(1) )
					strUrl += "&eptz=" + getEPTZSource(o);
				
				LOG(LL.D, "o.IsGoNvr="+o.IsGoNvr+", o.IsDVR="+o.IsDVR+", protocol="+protocol);
				LOG(LL.D, "SetPtzCmdTask cmdId="+cmdId+", uriAPI=" + strUrl);
	
				return PelmetraLib.GetHttpResponse( strUrl, o.LoginAuth, o );
			} catch (Exception ex) 
			{
				// An exception returns "FAILED" with the message in errStr, which is shown only
				// when the status code is not 200.
				errStr="HTTP Error: " + ex.getMessage();
				ex.printStackTrace();
				return "FAILED";
			}
		}
		
		@Override
		protected void onPostExecute(String strResult) 
		{
			LOG(LL.I, "SetPtzCmdTask strResult=" + strResult);

			// The status code is read from PelmetraLib, not from this task's own request.
			if ( PelmetraLib.iResponseStatusCode == 200 ) 
			{
				// A successful set-preset command enables the matching go-to slot; PTZ_SET_PRESET3
				// sets CanGoPreset3.
				if ( !PelmetraLib.isErr(mContext, strResult) && (cmdId>=PelmetraLib.PTZ_SET_PRESET1 && cmdId<=PelmetraLib.PTZ_SET_PRESET6) )
				{
					PelmetraLib.showToast(mContext, R.string.setPresetOk);

					if ( cmdId==PelmetraLib.PTZ_SET_PRESET1 )
						o.CanGoPreset1 = true;
					else if ( cmdId==PelmetraLib.PTZ_SET_PRESET2 )
						o.CanGoPreset2 = true;
					else if ( cmdId==PelmetraLib.PTZ_SET_PRESET3 )
						o.CanGoPreset3 = true;
					else if ( cmdId==PelmetraLib.PTZ_SET_PRESET4 )
						o.CanGoPreset4 = true;
					else if ( cmdId==PelmetraLib.PTZ_SET_PRESET5 )
						o.CanGoPreset5 = true;
					else if ( cmdId==PelmetraLib.PTZ_SET_PRESET6 )
						o.CanGoPreset6 = true;
				}
			}
			else 
			{
				if ( strResult!=null && strResult.equals("FAILED") )
				{
					PelmetraLib.showToast(mContext, errStr);
				}
				else
					PelmetraLib.showToastHttpErr(mContext, o);
			}
		}
	}

	/**
	 * Turns recording on and sets manual recording ON when val[1] is 1 and OFF otherwise. GoNvr
	 * requests go through the redirect, and the result is ignored.
	 */
	private class SetRecordTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... val) 
		{
			try {
				LiveOO o = cb.getLiveOO(val[0]);

				String strUrl = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set&Camera.Record.Enable=ON";
				strUrl += "&Camera.Record.Manual.Enable=" + (val[1] == 1 ? "ON" : "OFF");

				return PelmetraLib.GetHttpResponse(o.IsGoNvr ? strUrl+PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()) : strUrl, o.LoginAuth, o);
			} catch (Exception e) 
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) 
		{
		}
	}

	/**
	 * Sends val[1] as the output value. DVRs that are not GoNvr also send the selected channel and
	 * the configured duration.
	 */
	private class SetAlarmOutTask extends AsyncTask<Integer, Integer, String>
	{
		LiveOO o = null;
		@Override
		protected String doInBackground(Integer... val) 
		{
			int devId = val[0];
			o = cb.getLiveOO(devId);

			String uri = "http://" + o.URI + "/cgi-bin/user/IO.cgi?action=set&command=output&number=1&value=" + val[1];

			if ( o.IsDVR && !o.IsGoNvr )
				uri += "&ch=" + cb.getChannelNo() + "&duration="+ PelmetraLib.pref_alarmout_duration;

			return PelmetraLib.GetHttpResponse(o.IsGoNvr ? uri+PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()) : uri, o.LoginAuth, o);
		}
		
		/**
		 * On null or error the flag is inverted, so a state flipped before the request goes back
		 * to its previous value.
		 */
		@Override
		protected void onPostExecute(String strResult) 
		{
			// if FAILED
			if ( strResult==null || PelmetraLib.isErr(mContext, strResult) )
				o.myAlarmOutOn = !o.myAlarmOutOn;
		}
	}

	/**
	 * Sends the value for the flag's current state: true sends 0 and false sends 2, the same
	 * pairing SetIRIntensityTask uses with level 0. DVRs use the DVR.cgi avk command for the
	 * selected channel. A failure inverts the flag back.
	 */
	private class SetIRControlTask extends AsyncTask<Integer, Integer, String>
	{
		int chId = 0;
		LiveOO o = null;
		
		@Override
		protected String doInBackground(Integer... val) 
		{
			try {
				o = cb.getLiveOO(val[0]);
				// NVR, single channel(0) or DVR, multi channel(n)
				chId = !o.IsNVR ? cb.getChannelNo()-1 : 0;
				
				String irOnOff = o.myPtzIRControlOn[chId] ? "0" : "2";
	
				String strUrl = "http://" + o.URI + "/cgi-bin/";
				if ( o.IsIPCam || o.IsGoNvr )
				{
					strUrl += "user/Config.cgi?action=set&Camera.General.IRControl.Value=" + irOnOff;
					if ( o.IsGoNvr )
						strUrl += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());
				}
				else
				{
					strUrl += "supervisor/DVR.cgi?action=avk&command=set&channel=" + cb.getChannelNo() + "&name=IRControl&value=" + irOnOff;
				}
				LOG(LL.V, "uriAPI="+strUrl);
	
				return PelmetraLib.GetHttpResponse( strUrl, o.LoginAuth, o );
			} catch (Exception e) 
			{
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult) 
		{
			LOG(LL.I, "strResult="+strResult);
			// if FAILED
			if ( strResult==null || PelmetraLib.isErr(mContext, strResult) )
				o.myPtzIRControlOn[chId] = !o.myPtzIRControlOn[chId];
		}
	}

	/**
	 * Sends the current myPtzDPTZOn as ON or OFF, through the profile's DPTZ key when profiles are
	 * used. On failure the flag is inverted and getFlag(3) is called.
	 */
	private class SetDPTZTask extends AsyncTask<Integer, Integer, String> 
	{
		int CH=1;
		LiveOO o = null;
		@Override
		protected String doInBackground(Integer... id) 
		{
			o = cb.getLiveOO(id[0]);
			CH = cb.getChannelNo();
			
			String dptzOnOff = o.myPtzDPTZOn ? "ON" : "OFF";

			String strUrl = "http://" + o.URI + "/cgi-bin/";
			if ( o.IsIPCam || o.IsGoNvr )
			{
				strUrl += "user/Config.cgi?action=set";
				if ( cb.getParent(4)>0 ) o.IpcamProfileUse = cb.getParent(4);

				if ( o.IsIpcamProfile )
					strUrl += "&Media.Profiles.Profile" + o.IpcamProfileUse + ".DPTZ=" + dptzOnOff;
				else
					strUrl += "&Camera.DPTZ=" + dptzOnOff;

				if ( o.IsGoNvr )
					strUrl += PelmetraLib.getNvrRedirectPath(o, CH);
				else if ( o.IsIpcamProfile )
					strUrl += "&profile=" + o.IpcamProfileUse;
			}
			LOG(LL.V, "SetDPTZTask -> " + strUrl);						

			return PelmetraLib.GetHttpResponse( strUrl, o.LoginAuth, o );
		}
		
		@Override
		protected void onPostExecute(String strResult) 
		{
			LOG(LL.I, "strResult = " + strResult);
			
			if ( strResult == null || PelmetraLib.isErr(mContext, strResult) )
			{
				o.myPtzDPTZOn ^= true;
				cb.getFlag(3);
			}
		}
	}

	/**
	 * Sets face detection to ENABLE when val[1] is 1 and DISABLE otherwise; here it is started
	 * only by GetFaceDetectTask.
	 */
	private class SetFaceDetectTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... val) 
		{
			try {
				LiveOO o = cb.getLiveOO(val[0]);

				String strUrl = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set&Camera.FaceDetect.Enabled=";
				strUrl += val[1] == 1 ? "ENABLE" : "DISABLE";

				if ( o.IsGoNvr )
					strUrl += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());

				LOG(LL.V, "GetFaceDetectTask " + strUrl);
				return PelmetraLib.GetHttpResponse( strUrl, o.LoginAuth, o );
			} catch (Exception e) 
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) 
		{
		}
	}

	/**
	 * Reads the current face-detect state and starts SetFaceDetectTask with the opposite value.
	 */
	private class GetFaceDetectTask extends AsyncTask<Integer, Integer, String>
	{
		int devId = 0;
		LiveOO o = null;

		@Override
		protected String doInBackground(Integer... id) 
		{
			try {
				devId = id[0];
				o = cb.getLiveOO(devId);

				String strUrl = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Camera.FaceDetect.*";
				if ( o.IsGoNvr )
					strUrl += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());

				LOG(LL.V, "GetFaceDetectTask " + strUrl);
				return PelmetraLib.GetHttpResponse( strUrl, o.LoginAuth, o );
			} catch (Exception e) 
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) 
		{
			if ( strResult==null )
				return;

			if ( !PelmetraLib.isErr(mContext, strResult) )
			{
				// toggle the current face detect state
				int faceDetectEn = !PelmetraLib.getCgiVal(strResult, "FaceDetect.Enabled=").equals("ENABLE") ? 1 : 0;
				LOG(LL.V, "FaceDetectEn=" + faceDetectEn);
				PelmetraLib.executeAsyncTask(new SetFaceDetectTask(), devId, faceDetectEn);

				// Turning face detection on switches DPTZ off locally and calls getFlag(3); DPTZ
				// is not changed on the device here.
				if ( faceDetectEn==1 && o.myPtzDPTZ && o.myPtzDPTZOn )
				{
					o.myPtzDPTZOn = false;
					cb.getFlag(3);
				}
			}
		}
	}

	/**
	 * Reads IR intensity from Status.cgi into o and parent key 202, but only when an IRIntensity
	 * value is present.
	 */
	private class GetIRIntensityTask extends AsyncTask<Integer, Integer, String> {
		LiveOO o = null;
		@Override
		protected String doInBackground(Integer... id) 
		{
			try {
				o = cb.getLiveOO(id[0]);
				
				String strUrl = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
				return PelmetraLib.GetHttpResponse( o.IsGoNvr ? strUrl+PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()) : strUrl, o.LoginAuth, o );
			} catch (Exception ex) 
			{
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult) 
		{
			if ( strResult!=null )
			{
				String tempStr2 = PelmetraLib.getCgiVal(strResult, "IRIntensity=");
				if ( !tempStr2.equals("") )
				{
					try {
						String tempStr3 = PelmetraLib.getCgiVal(strResult, "IRControl=");
						// With IRControl OFF the stored value is 0, while parent key 202 still
						// gets the raw reading. A non-numeric reading is ignored.
						int irValue = tempStr3.equals("OFF") ? 0 : Integer.parseInt( tempStr2 );
						o.IRIntensityValue = irValue;
						cb.setParent(202, tempStr2);
					} 
					catch ( Exception e) { } 
				}
			}
		}
	}

	/**
	 * Level 0 turns IR off by sending value 2; any other level sends value 0 plus the intensity.
	 * Only after a successful reply are IRIntensityValue, the channel's IR flag and parent key 202
	 * updated.
	 */
	private class SetIRIntensityTask extends AsyncTask<Integer, Integer, String> {
		LiveOO o = null;
		int devId=0, level=0;
		@Override
		protected String doInBackground(Integer... val) 
		{
			try {
				devId = val[0];
				o = cb.getLiveOO(devId);
				level = val[1];
	
				String strUrl = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set";
				if ( level==0 )
					strUrl += "&Camera.General.IRControl.Value=2";
				else
					strUrl += "&Camera.General.IRControl.Value=0&Camera.General.IRIntensity.Value=" + level;
				
				if ( o.IsGoNvr )
					strUrl += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());
				
				LOG(LL.V, "level=" + level + ", uriAPI="+strUrl);
	
				return PelmetraLib.GetHttpResponse( strUrl, o.LoginAuth, o );
			} catch (Exception e) 
			{
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult) 
		{
			if ( (strResult!=null) && !PelmetraLib.isErr(mContext, strResult) )
			{
				o.IRIntensityValue = level;
				try {
					// An out-of-range channel index is swallowed, and the parent value is still
					// updated.
					o.myPtzIRControlOn[!o.IsNVR ? cb.getChannelNo()-1 : 0] = level==0 ? false : true;
				} catch ( Exception e) { } 
				cb.setParent(202, ""+level);
			}
		}
	}

	private class SetLedLevelTask extends AsyncTask<Integer, Integer, String> {
		LiveOO o = null;
		@Override
		protected String doInBackground(Integer... val) 
		{
			try {
				o = cb.getLiveOO(val[0]);
				int level = val[1];
			
				String strUrl = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";
				strUrl += "&device=MASTER&data=" + PelmetraLib.getLedCmdStr(level);

				if ( o.IsGoNvr )
					strUrl += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());
				
				LOG("level=" + level + ", uriAPI="+strUrl);

				return PelmetraLib.GetHttpResponse(strUrl, o.LoginAuth, o);
			} catch (Exception e) 
			{
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String str) 
		{
			LOG(LL.V, "SetLedLevelTask => "+str);
			// A reply containing the line "-86" shows the func_no_push_on alert. Other replies go
			// through isErr for its own error handling.
			if ( str!=null && (str.indexOf("-86\n")!=-1) )
			{
				PelmetraLib.showAlertDialogOK(mContext, R.string.alert, R.string.func_no_push_on);
			}
			else if ( str!=null )
			{
				PelmetraLib.isErr(mContext, str);
			}
		}
	}

	/**
	 * Copies LEDLevel from Status.cgi to parent key 203 only when it is present.
	 */
	private class GetLedLevelTask extends AsyncTask<Integer, Integer, String> 
	{
		LiveOO o = null;

		@Override
		protected String doInBackground(Integer... id) 
		{
			try {
				o = cb.getLiveOO(id[0]);
				
				String strUrl = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
				return PelmetraLib.GetHttpResponse( o.IsGoNvr ? strUrl+PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo()) : strUrl, o.LoginAuth, o );
			} catch (Exception ex) 
			{
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult) 
		{
			if ( strResult!=null )
			{
				String temp = PelmetraLib.getCgiVal(strResult, "LEDLevel=");
				if ( !temp.equals("") )
					cb.setParent(203, temp);
			}
		}
	}

	/**
	 * Sends a tap point, taken from parent keys 101/102 within a frame from keys 103/104. mod[1]
	 * is 1 for the zoom tap. A tap at 320,240 on IP cameras adds
	 * "&PointX=320&PointY=240&Resolution=640x480" for a 640x480 frame.
	 */
	private class SetHotPointTask extends AsyncTask<Integer, Integer, String> {
		LiveOO o = null;
		@Override
		protected String doInBackground(Integer... mod) 
		{
			int devId = mod[0];
			o = cb.getLiveOO(devId);

			int x = cb.getParent(101);
			int y = cb.getParent(102);

			String strUrl = "http://" + o.URI + "/cgi-bin/user/";

			int chId = !o.IsNVR ? cb.getChannelNo()-1 : 0;

			if ( !o.IsIPCam && !o.IsGoNvr ) 
			{
				strUrl += "Serial.cgi?";
				strUrl += "action=write&device=SLAVE&channel=" + cb.getChannelNo() + "&data=";
				// DVRs send the point through Serial.cgi to the selected channel, using that
				// channel's device id.
				strUrl += PelmetraLib.getDvrPtzHotPointStr(x, y, cb.getParent(103), cb.getParent(104), o.myDvrDeviceId[chId]);
			} 
			else 
			{
				// Cameras use PTZ.cgi; the info type is "eptz" when the channel supports ePTZ and
				// ePTZ is active, and "coordinates" otherwise.
				strUrl += "PTZ.cgi?action=set&info=";
				
				// support ePTZ
				strUrl += (o.myPtzEPTZ[chId] && cb.getFlag(1) ) ? "eptz" : "coordinates";
				
				strUrl += "&PointX=" + x + "&PointY=" + y;

				// set resolution, width x height
				strUrl += "&Resolution=" + cb.getParent(103) + "x" + cb.getParent(104);

				// setting for DPTZ 
				if ( mod[1]==1 && o.myPtzDPTZ && o.myPtzDPTZOn )
					strUrl += "&preset_type=zoom_max";
				
				// setting for ePTZ
				if ( o.myPtzEPTZ[chId] && cb.getFlag(1) )
				{
					strUrl += "&ROI=1&eptz=" + getEPTZSource(o);
					if ( o.IsGoNvr )
						strUrl += "&Resolution=ROI_MOBILE";
				}
				
				if ( cb.getParent(4)>0 ) o.IpcamProfileUse = cb.getParent(4);
				
				// Unlike SetPtzCmdTask, both the GoNvr redirect and the profile can be appended to
				// the same URL.
				if ( o.IsGoNvr )
					strUrl += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());
				if ( o.IsIpcamProfile )
					strUrl += "&Profile=" + o.IpcamProfileUse;
			}

			LOG(LL.V, "SetHotPointTask uriAPI=" + strUrl);

			return PelmetraLib.GetHttpResponse(strUrl, o.LoginAuth, o);
		}
		
		@Override
		protected void onPostExecute(String str) 
		{
			LOG(LL.I, "SetHotPointTask strResult=" + str);

			// The status code comes from PelmetraLib. A "GUEST" body shows the invalid-user-level
			// toast.
			if ( PelmetraLib.iResponseStatusCode == 200 ) 
			{
				PelmetraLib.isErr(mContext, str);
			}
			else 
			{
				if( str != null && str.equals("GUEST") )
				{
					PelmetraLib.showToast(mContext, R.string.errInvalidUserLevel);
				}
				else
				{
					PelmetraLib.showToastHttpErr(mContext, o);
				}
			}
		}
	}

	/**
	 * Writes a shutter-level command (level in id[1]) to the master serial port. A reply
	 * containing the line "-86" shows the alert, and other non-null replies go to isErr.
	 */
	private class SetShutterLevelTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... id) {
			try {
				LiveOO o = cb.getLiveOO(id[0]);
				int levelId = id[1];

				String strUrl = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";
				strUrl += "&device=MASTER&data=" + PelmetraLib.getShutterCmdStr(levelId);
				
				if ( o.IsGoNvr )
					strUrl += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());
				
				LOG(LL.D, "SetShutterLevelTask, level=" + levelId + ", uriAPI=" + strUrl);
				return PelmetraLib.GetHttpResponse(strUrl, o.LoginAuth, o);
			} catch (Exception e) 
			{
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String str) 
		{
			LOG(LL.I, "strResult=" + str);
			if ( (str!=null) && str.indexOf("-86\n")!=-1 )
			{
				PelmetraLib.showAlertDialogOK(mContext, R.string.alert, R.string.func_no_push_on);
			}
			else 
			{
				if( str != null )
				{
					PelmetraLib.isErr(mContext, str);
				}
			}
		}
	}

	/**
	 * Copies ShutterLevel from Status.cgi to parent key 201 only when it is present.
	 */
	private class GetShutterLevelTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... id) {
			try {
				LiveOO o = cb.getLiveOO(id[0]);
				
				String strUrl = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
				if ( o.IsGoNvr )
					strUrl += PelmetraLib.getNvrRedirectPath(o, cb.getChannelNo());
				
				LOG(LL.D, "GetShutterLevelTask uriAPI=" + strUrl);
				return PelmetraLib.GetHttpResponse( strUrl, o.LoginAuth, o );
			} catch (Exception e) 
			{
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String str) 
		{
			LOG(LL.I, "GetShutterLevelTask => " + str);

			if( str != null )
			{
				String temp = PelmetraLib.getCgiVal(str, "ShutterLevel=");
				if ( !temp.equals("") )
				{
					cb.setParent(201, temp);
				}
			}
		}
	}
	
	public void GetDvrCapability (int devId)
	{
		PelmetraLib.executeAsyncTask(new DvrCapabilityTask(), devId);
	}

	public void GetNvrCapability (int devId)
	{
		PelmetraLib.executeAsyncTask(new NvrCapabilityTask(), devId);
	}

	/**
	 * Resolutions Live, Record, VGA, HD720P and HD1080P, and IP cameras with profiles, use VGA
	 * when getFlag(2) is true and QVGA otherwise. Anything else uses MOBILE. HighResolution
	 * "HD720P" with getFlag(2) true gives "VGA", and "QVGA" on a DVR gives "MOBILE".
	 */
	private String getEPTZSource (LiveOO o)
	{
		String source;
		String res = o.HighResolution;

		LOG(LL.D, "getEPTZSource() o.HighResolution="+o.HighResolution);
		
		if ( res.equals("Live") || res.equals("Record") || 
			 res.equals("VGA") || res.equals("HD720P") || res.equals("HD1080P") ||
			 (o.IsIPCam && o.IsIpcamProfile)
		   )
		{
			if ( cb.getFlag(2) )
				source = "VGA";
			else
				source = "QVGA";
		}
		else
		{
			source = "MOBILE";
		}
		
		return source;
	}

	/**
	 * Bound at construction to the constructing thread's Looper. msg.what carries the device id,
	 * and each message sends PTZ_STOP through SetPtzCmdTask, so a stop follows the same protocol
	 * and channel rules as the move it ends.
	 */
	Handler stopCmdHandler = new Handler()
    {
			public void handleMessage(Message msg) 
			{
	    		PelmetraLib.executeAsyncTask(new SetPtzCmdTask(), msg.what, PelmetraLib.PTZ_STOP);
	    		super.handleMessage(msg);
			}
    };
}
