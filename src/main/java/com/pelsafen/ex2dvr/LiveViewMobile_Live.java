/*
 * Runs one live-view session for a recorder or camera on behalf of the LiveViewMobile screen. It
 * logs in from cached device info, from a repeated try-login probe, over NATT, or after fetching
 * the device account from a cloud service, and parses the device's key=value login text into the
 * shared LiveOO object. It then queries capabilities, opens the native live stream and decodes
 * each frame into bitmaps the screen draws. Most steps are AsyncTask subclasses whose
 * onPostExecute starts the next one: ParseLogin → CapabilityTask → getCapOk or MachineTask →
 * gotoLive → GetChannelTitleTask → afterGotLoginInfo → continueCreate → initLiveLib →
 * LiveLoginTask. Native LiveJNILib callbacks arrive on the library's threads and reach the UI
 * through Handlers and numeric parent message codes. Shared state includes o, LoginOkFlag and
 * EverLoginOkFlag (late task results are dropped once a session has ended), the cut-view fields
 * NVR_CUT_BASE and NVR_CUT_PANEL, and the per-channel arrays sized 36.
 */
package com.pelsafen.ex2dvr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import com.pelmetra.HwDecode.DecoderMediaCodec;
import com.pelmetra.NATT.NATTJNILib;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import push.plus.avtech.com.DecoderJNILib;
import push.plus.avtech.com.LiveJNILib;

/**
 * Implementing TypeDefine lets LL, DefaultBBarBtnDispArr and BBarBtnDispArr_OldMpeg4 be used
 * without qualification, since this top-level class declares none of them and extends nothing
 * else.
 */
public class LiveViewMobile_Live implements TypeDefine {
	/**
	 * The owning screen. Every dialog, toast, preference write, draw handler and parent message
	 * goes through it, and finish() in this class only closes it.
	 */
	private LiveViewMobile parent;
	
	/**
	 * Device state for the session. getCacheInfo, getEzInfoViaNatt and StartLogin replace the
	 * whole object rather than editing it, so code has to read the field each time instead of
	 * holding an earlier reference.
	 */
	private LiveOO o = new LiveOO();
	
	/**
	 * Stays null until ShowOemLogo shows a downloaded logo. afterGotLoginInfo hides it when the
	 * screen is built without cached info.
	 */
	private ImageView ivOemLogo;   
	
	/**
	 * A cloud device goes through getEzInfoViaNatt only on its first 200 response. Later 200
	 * responses are parsed directly by ParseLogin.
	 */
	private boolean FirstTry = true;
	/**
	 * Set at the start of afterGotLoginInfo. Until then delayCheckOtherCgiTask re-posts itself
	 * every 500 ms instead of sending its requests.
	 */
	private boolean GotLoginInfo = false;
	/**
	 * True when the session started from cached info. A failed stream login then retries through
	 * getCacheInfo(true) instead of closing, and StartLogin still handles a failed check.
	 */
	private boolean QuickLogin = false;
	
	/**
	 * True when o came from the cache. ParseLogin then keeps CurrentCH and the stored MAC,
	 * BeginLogin keeps the loading dialog hidden, afterGotLoginInfo skips continueCreate, and
	 * VideoStreamImage sends a one-time parent message.
	 */
	public boolean GotCacheLoginInfoFlag = false;
	
	/**
	 * The polling thread in StartTryLogin loops while TryLoginFlag is set and TriedLoginFlag is
	 * clear. tryLoginHandler sets TriedLoginFlag once TryLogin stops trying, which ends the loop
	 * after handing the response code to StartLogin.
	 */
	private boolean TryLoginFlag = true;
	private boolean TriedLoginFlag = false;
	/**
	 * Set by CapabilityTask for a PTZ camera whose DeviceName contains FIXED. afterGotLoginInfo
	 * then clears o.IsCamPTZ before caching, so the camera is stored as non-PTZ.
	 */
	private boolean needKeepCamFixed = false;
	private SetPtzCmdTask setptzcmdtask;
	/**
	 * Allows a single cloud account fetch after a 401. It is cleared before CloudGetDevAccTask
	 * starts, so a second 401 falls through to the error toast instead of looping.
	 */
	private boolean Cloud401TryFlag = true;
	/**
	 * Static, so one TryLogin object is shared by every instance of this class. tryLoginHandler
	 * creates it on message 0 before any message 1 reads it.
	 */
	private static TryLogin mTryLogin;
	private Login787Task login787Task;
	private CloudGetDevAccTask cloudGetDevAccTask;
	private NattLoginTask nattLoginTask;
	/**
	 * Passed as AlwaysCheckDefaultFlag on the first parse, so the default-account prompt can
	 * appear. Re-parses from the dialogs pass false.
	 */
	private boolean DEFAULT_ACC_SUPPORT = true;
	/**
	 * gotoLive787 shows its dialog only while this is true. BeginLogin sets it before each login
	 * try.
	 */
	private boolean IsALive = true;
	
	/**
	 * Channel or cut code in use: 1..VideoChNum is one channel, 8017–8021 are cut views. The
	 * initial 8020 is replaced at login by 1, 8017 or 8020 depending on the channel count, and
	 * setDVRCH updates it only for OSD and old MPEG4 DVRs.
	 */
	public int CurrentCH = 8020;
	
	/**
	 * NVR_CUT_BASE is the tile count of the current cut view. NVR_CUT_PANEL is that count followed
	 * by a one-digit page number: 61 is 6-cut page 1, 42 is 4-cut page 2, 163 is 16-cut page 3.
	 */
	public int NVR_CUT_BASE = 6;
	public int NVR_CUT_PANEL = 61;
	
	/**
	 * Created in continueCreate with callbacks that turn touch gestures into hot-point and PTZ
	 * requests.
	 */
	public LiveTouchQuickPTZ myQuickPTZ;
	/**
	 * Last step of the login chain, reached from gotoLive or GetChannelTitleTask. It stores o in
	 * the cache, hands it to the parent, and either builds the live screen (no cache) or, when the
	 * screen was already built from cache, only refreshes the DVR PTZ buttons.
	 */
	private void afterGotLoginInfo()
	{
		GotLoginInfo = true;
		
		// The camera is cached as fixed only when CapabilityTask saw a PTZ camera whose name
		// contains FIXED. Both branches write the cache so the next session can start quickly.
		if(needKeepCamFixed)
		{
			o.IsCamPTZ = false; //keep camera fixed
			LiveCacheInfo.SetCacheInfo(parent, o);
		}
		else
		{
			LiveCacheInfo.SetCacheInfo(parent, o);
		}
		
		parent.updateLoginInfo(o);
		
		// Without cache this is the first point where the screen can be built. With cache,
		// continueCreate already ran from getCacheInfo or getEzInfoViaNatt and must not run twice.
		if(!GotCacheLoginInfoFlag) //Got NO cache info.
		{
			if(ivOemLogo != null)
				ivOemLogo.setVisibility(View.GONE);
			
			continueCreate();
		}
		else //Got cache info
		{
			//show PTZ Buttons if Indep DVR
			if(!o.IsNVR)
			{
				// newCurrentCH has to be a single channel here. For example channel 3 on an
				// 8-channel independent DVR passes, while a cut code such as 8020 fails the <=
				// VideoChNum test.
				if(o.IsDVR && o.IsIndep && newCurrentCH<=o.VideoChNum && parent.PtzControlShowFlag)
				{
					parent.UpdateDvrPtzBtns(newCurrentCH);
				}
			}
		}
	}
	
	/**************************************************************************
	 * continueCreate()
	 *************************************************************************/
	private void continueCreate()
	{
		// Runs once per session: from getCacheInfo or getEzInfoViaNatt with cache, otherwise from
		// afterGotLoginInfo. Independent devices start on 6 tiles (panel 61) with at least 6
		// channels, else on 4 tiles (panel 41). For example 4 channels give base 4 and panel 41;
		// initLiveLib sends the same values to the library.
		if(o.IsIndep)
		{
			NVR_CUT_BASE = (o.VideoChNum>=6)?6:4;
			NVR_CUT_PANEL = (o.VideoChNum>=6)?61:41;
		}
		
		if(parent.loadingDialog!=null)
		{
			parent.loadingDialog.dismiss();
		}
		
		//Quick PTZ setup----------------------------------------
		LiveTouchQuickPTZ.QPtzCallback parentCB = new LiveTouchQuickPTZ.QPtzCallback() {				
			// Stores the touch point in the parent, then sends it as hot point mode 1.
			// SetHotPointTask adds preset_type=zoom_max for mode 1 when DPTZ is on, then
			// SetPtzZoomMax runs on the parent.
			@Override
			public void _SetQuickPtzZoomMaxAnim(int X, int Y) {
				parent.HotPointX = X;
				parent.HotPointY = Y;	
				parent.mUILib.showPtzZoomMaxAnim(true);
				SetHotPoint(1);
				parent.SetPtzZoomMax();

			}						
			@Override
			public void _SetQuickPtzZoomInMore() {
				// Each callback creates a new task object, because an AsyncTask instance can run
				// only once.
				setptzcmdtask = new SetPtzCmdTask();
				PelmetraLib.executeAsyncTask(setptzcmdtask, new Integer[]{PelmetraLib.PTZ_ZOOM_IN_MORE});
				parent.mUILib.showZoomInMore(true);
			}

			@Override
			public void _HidePtzIconAll() {
				parent._HidePtzIconAll();
			}
			
			@Override
			public void _SetQuickPtzTouchDownAnim(int X, int Y) {
				parent.mUILib.showQuickPtzTouchDownAnim(X, Y);
			}
			
			@Override
			public void _ShowPtzMoveIcon(int ptzDirection) {
				// Shows the direction icon and sends the same direction id as a PTZ command
				// through setPtzCommand.
				parent._ShowPtzMoveIcon(ptzDirection, true);
				setPtzCommand(ptzDirection);
			}

			@Override
			public void _SetQuickPtzZoomOutMore() {		
				setptzcmdtask = new SetPtzCmdTask();
				PelmetraLib.executeAsyncTask(setptzcmdtask, new Integer[]{PelmetraLib.PTZ_ZOOM_OUT_MORE});
				parent.mUILib.showZoomInMore(false);
			}				
		};
		
		// The quick-PTZ helper gets o at this point. Because o is later replaced rather than
		// edited, it keeps the object current when continueCreate ran.
		myQuickPTZ = new LiveTouchQuickPTZ(o, parentCB);
		
		//prepare UI
		parent.prepareUI(o);
		
		// The UI is prepared before initParams resets the cloud timers and initLiveLib starts the
		// stream login.
		initParams();
		initLiveLib();
	}
	
	/**
	 * Creates a loading dialog that cannot be cancelled, by touch or back key, before the login
	 * starts. BeginLogin shows it only when no cached info exists.
	 */
	private void goStartTryLogin(){
		parent.loadingDialog = PelmetraLib.NewProgressDialog(parent);
		parent.loadingDialog.setMessage(parent.getString(R.string.login));
		parent.loadingDialog.setCanceledOnTouchOutside(false);
		parent.loadingDialog.setCancelable(false);
		
		BeginLogin();
	}
	/**
	 * Entry point for each login attempt. It also runs again after CloudGetDevAccTask fetched new
	 * credentials, and from CloseNattSocket on a relay retry. NATT cloud and QR devices log in
	 * with NattLoginTask directly. All others reset the retry flags and the bottom bar, then start
	 * the polling thread.
	 */
	public void BeginLogin()
	{
		/**********************************************************************
		 * Show loading dialog 
		 *********************************************************************/
		if(!GotCacheLoginInfoFlag) 
		{
			// Cached sessions already show the stream, so the dialog stays hidden for them and is
			// dismissed if open.
			if(parent.loadingDialog!=null)
				parent.loadingDialog.show();
		}
		if(GotCacheLoginInfoFlag)
		{
			if(parent.loadingDialog!=null)
				parent.loadingDialog.dismiss();
		}
				
		
	    /**********************************************************************
	     * Start try login
	     *********************************************************************/
		if(o.IsCloud || o.IsQRCode)
		{
			if(o.NATT_EN)
			{
				nattLoginTask = new NattLoginTask();
				PelmetraLib.executeAsyncTask(nattLoginTask, new Integer[]{0});
			}
			else
			{
				IsALive = true;
				
				// The bottom bar starts from the default buttons. CapabilityTask or
				// NvrCapabilityTask replace them with what the device reports.
				o.BBarBtnDispArr = DefaultBBarBtnDispArr;
				
				TryLoginFlag = true;
				TriedLoginFlag = false; //for retry btn
				StartTryLogin();	
			}	
		}
		else
		{
			IsALive = true;
			
			o.BBarBtnDispArr = DefaultBBarBtnDispArr;
			
			TryLoginFlag = true;
			TriedLoginFlag = false; //for retry btn
			StartTryLogin();
		}
	}
	/**
	 * Starts a background thread that posts message 0 (create and start TryLogin), then message 1
	 * every 20 ms until tryLoginHandler records the result. The three thread bodies are identical.
	 * The NATT keep-alive case instead reuses cached info through getEzInfoViaNatt and clears the
	 * keep-alive flag so it applies once.
	 */
	private void StartTryLogin()
	{
		LOG(LL.V, "StartTryLogin()");
		if(o.IsCloud || o.IsQRCode)
		{
			//only one login for natt, for retry btn
			if(o.NATT_EN)
			{
				// The keep-alive flag is static in MobileAdvance and is cleared here, so only the
				// first return after it was set takes this path.
				if(MobileAdvance.isKeepAlive)
				{
					getEzInfoViaNatt();
					MobileAdvance.isKeepAlive = false;
				}
				else{
					new Thread(new Runnable(){
						public void run(){
							try{
								LOG(LL.V, "StartTryLogin() Thread.run()...");
								//For first Try...
								tryLoginHandler.sendEmptyMessage(0); //0 for first try

								// About fifty checks a second reach the UI thread. Each only asks
								// TryLogin whether it is still trying, and the loop stops once
								// tryLoginHandler sets TriedLoginFlag.
								while(TryLoginFlag && !TriedLoginFlag)
								{
									try{
										tryLoginHandler.sendEmptyMessage(1);//1 for try again
										Thread.sleep(20);//wait for response 
									}catch(InterruptedException ie){}	
								}	
							}
							catch (Exception e){}
						}
					}).start();
				}
			}
			else
			{
				new Thread(new Runnable(){
					public void run(){
						try{
							LOG(LL.V, "StartTryLogin() Thread.run()...");
							//For first Try...
							tryLoginHandler.sendEmptyMessage(0); //0 for first try

							while(TryLoginFlag && !TriedLoginFlag)
							{
								try{
									tryLoginHandler.sendEmptyMessage(1);//1 for try again
									Thread.sleep(20);//wait for response 
								}catch(InterruptedException ie){}	
							}	
						}
						catch (Exception e){}
					}
				}).start();	
			}
		}
		else
		{
			new Thread(new Runnable(){
				public void run(){
					try{
						LOG(LL.V, "StartTryLogin() Thread.run()...");
						//For first Try...
						tryLoginHandler.sendEmptyMessage(0); //0 for first try

						while(TryLoginFlag && !TriedLoginFlag)
						{
							try{
								tryLoginHandler.sendEmptyMessage(1);//1 for try again
								Thread.sleep(20);//wait for response 
							}catch(InterruptedException ie){}	
						}	
					}
					catch (Exception e){}
				}
			}).start();
		}
	}
			
	/**
	 * Called once from tryLoginHandler with TryLogin's HTTP response code. A 200 replaces o with
	 * TryLogin's object and parses the response. Other codes choose a fallback: the older-DVR
	 * login, one cloud credential fetch on 401, a private-address alert, or a failure toast and
	 * finish.
	 */
	private void StartLogin(int iResponseCode)
	{
		LOG("Live Login StartLogin() responseCode = "+iResponseCode);
		
		/**********************************************************************
		 * Post handle error message.
		 *********************************************************************/
		if(iResponseCode == 200)
		{
			// The object TryLogin filled becomes the session state, so values set on the previous
			// o are not kept.
			o = mTryLogin.GetLiveOO();
			
			// Cloud devices go through getEzInfoViaNatt only on the first try. QR devices with
			// NATT take it every time.
			if((o.IsCloud && FirstTry) || (o.IsQRCode && o.NATT_EN))
			{
				getEzInfoViaNatt();
				FirstTry = false;
			}
			else
				ParseLogin(mTryLogin.GetResponseString(), DEFAULT_ACC_SUPPORT, true);
		}
		else
		{
			// getEzInfoViaNatt sets GotCacheLoginInfoFlag without QuickLogin. In that case the
			// stream already runs from the cache, so the failed check is only logged and the
			// session continues.
			if(GotCacheLoginInfoFlag && !QuickLogin)
			{
				LOG(LL.W, "Got cache info, but Login.cgi no anything.");
				return;	
			}
			
			// Code 0 on a plain LAN device with no cloud, QR, NVR, IP-cam or independent flag, in
			// a non-OEM build, is tried as an older DVR through Login787Task.
			if(iResponseCode == 0 && !o.IsCloud && !o.IsQRCode && !o.IsNVR && !o.IsIPCam && !o.IsIndep && !EagleEyes.IsOEM)
			{
				login787Task = new Login787Task();
				PelmetraLib.executeAsyncTask(login787Task, new Integer[]{0});
			} //for DVR 787
			else if(iResponseCode == 401 && o.IsCloud && Cloud401TryFlag)
			{
				//Acc, retry once
				Cloud401TryFlag = false; 
				// A 401 on a cloud device fetches the device account once. CloudGetDevAccTask
				// calls BeginLogin again with the new credentials.
				cloudGetDevAccTask = new CloudGetDevAccTask();
				PelmetraLib.executeAsyncTask(cloudGetDevAccTask, new Integer[]{0});
			}
			else if(PelmetraLib.isUseMobileLink_192_168(parent, o))
			{
				// Shown when the helper reports the 192.168 mobile-link case. OK closes the
				// screen, and a failure to show the dialog is ignored.
				try{
					PelmetraLib.NewAlertDialogBuilder(parent)
						.setTitle(R.string.alert)
						.setMessage(R.string.errIP192168)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.show();
				}
				catch(Exception e){}
			}
			else
			{
				//"Login fail"
				PelmetraLib.showToastHttpErr(parent, o);
				finish();
			}
		}
	}
	
	/**************************************************************************
	 * getEzInfoViaNatt()
	 * Uses cached login info if present, otherwise logs in via NATT.
	 *************************************************************************/
	private void getEzInfoViaNatt()
	{
		// Cached info replaces o and the screen is built at once. CurrentCH comes from the channel
		// count: 1 channel gives 1, 2–4 give 8017, 5 or more give 8020. Without cache,
		// NattLoginTask fetches Login.cgi.
		LiveOO cachedOO = LiveCacheInfo.GetCacheInfo(parent, o, true);
		if(cachedOO == null)
		{
			LOG(LL.W, "no cache NattLoginTask()...");
			nattLoginTask = new NattLoginTask();
			PelmetraLib.executeAsyncTask(nattLoginTask, new Integer[]{0});
		}
		else
		{
			LOG(LL.I, "Got cache "+cachedOO.Title);
			GotCacheLoginInfoFlag = true;
			o = cachedOO;
			CurrentCH = (o.VideoChNum>1)?((o.VideoChNum>4)?8020:8017):1;
			newCurrentCH = CurrentCH;
			continueCreate();
		}
	}

	// LIVE View parms
	public boolean bSupportDoorControl = true;
	/**
	 * Upper bound for the push-by-channel dialog. ParseLogin reads PushNotify-MaxChannel, and a
	 * missing or bad value keeps 36.
	 */
	private int PushNotifyMaxChannel = 36;
	/**
	 * Keeps the default-account dialog to at most one showing per session.
	 */
	private boolean defaultUserPassChecked = false;
	/**
	 * The login response kept while the default-account dialogs are open. It is parsed again when
	 * they close.
	 */
	private String  tmpResult;
	/**
	 * Set when channel counts, audio counts or the mobile format are missing or unreadable.
	 * CapabilityTask then runs MachineTask to fill them in.
	 */
	private boolean TryMachineFlag = false;
	/**
	 * True when Stream-Format is MULTI. CapabilityTask then does not offer face detection.
	 */
	private boolean MultiStreamFlag = true;
	/**
	 * Product-ID-Minor from Login.cgi, or Product-ID from Login787Task. Many helper checks pick
	 * device families from it.
	 */
	private String  myPID = "";
	/**
	 * Set when the device reports a MAC different from the stored one. onDestroy then takes the
	 * logout path even though no stream login completed.
	 */
	public boolean ReLoginFlag = false;


	// Task for Async.
	private CapabilityTask capabilityTask;
	private AutoUpgradeTask autoUpgradeTask;
	private UpdatePasswordTask updatePasswordTask;
	private GetAccountListTask getAccountListTask;
	private AlertDialog DefaultAccDialog;
	private AlertDialog DefaultAccModifyDialog;
	private EditText	default_acc_user;
	private EditText	default_acc_pass;
	private EditText	default_acc_conf;	
	/**
	 * Reads the login key=value text into o. Early exits come first: a null result, an unsupported
	 * product, and two dialogs (default account, firmware upgrade) whose buttons call ParseLogin
	 * again with those checks off. The final branch sets device flags and channel counts, then
	 * starts CapabilityTask or the old MPEG4 path. Any exception is logged and the chain stops
	 * there.
	 */
	private void ParseLogin(String strResult, boolean AlwaysCheckDefaultFlag, boolean AutoUpgradeFlag)
	{
		try {
			if (strResult == null)
			{
				PelmetraLib.showToastHttpErr(parent, o);
				finish();
				return;
			}

			// The two upgrade keys are read from a lowercased copy, so their values compare in
			// lowercase, for example "upgrading".
			String MobileNotSupport = PelmetraLib.getCgiVal(strResult, "MobileNotSupport=");
			String AutoUpgradeNew   = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "autoupgrade-newversion=");			
			String NewVersions 		= PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "new-version=");
			// A missing User-Level counts as GUEST, and a missing Life-Time as INFINITE.
			String UserLevel 		= PelmetraLib.getCgiValWithDefault(strResult, "User-Level=", "GUEST");
			String myLifeTime 		= PelmetraLib.getCgiValWithDefault(strResult, "Life-Time=", "INFINITE" );
			// The product name is uppercased so that checks such as BOX, DVR and HYBRID match any
			// case.
			String ProductName 		= PelmetraLib.getCgiVal(strResult, "Product-Name=").toUpperCase(Locale.US);
			String ProductId  		= PelmetraLib.getCgiVal(strResult, "Product-ID=");
			boolean ShowAutoUpgradeDialog  = false;

			o.SuperFlag = PelmetraLib.IsSupervisor(UserLevel);
			o.GuestFlag = UserLevel.equals("GUEST");
			o.PowerUserFlag = UserLevel.equals("POWERUSER");
			// PollStreamingTask counts LifeTime down once a second and closes the screen at the
			// end when it is above 0.
			o.LifeTime  = PelmetraLib.GetLifeTime(myLifeTime);

			// The default-account prompt is offered only to a supervisor on a non-cloud device
			// that still uses admin/admin, and only when the caller asks for the check.
			if ( AlwaysCheckDefaultFlag &&
					!o.IsCloud          && 
					o.SuperFlag         &&
					o.Username.equals("admin") && o.Password.equals("admin") ) 
			{
				ShowAutoUpgradeDialog = true;
			}

			// MobileNotSupport=1, or a product name containing BOX, ends the session before
			// anything else is read.
			if (MobileNotSupport.equals("1") || ProductName.indexOf("BOX") != -1)
			{
				PelmetraLib.showToast(parent, R.string.notSupport);
				finish();
				return;
			}

			// Default admin/admin account: ask to change it before anything else
			if (ShowAutoUpgradeDialog && !defaultUserPassChecked) {
				// The flag and the response are saved before the dialog opens. Both dialog exits
				// parse tmpResult again with the default check off.
				defaultUserPassChecked = true;
				tmpResult = strResult;
				showDefaultAccDialog();
			}
			else 
			if ( AutoUpgradeFlag &&
					o.SuperFlag                 && 
					AutoUpgradeNew.equals("") == false ) 
			{
				// When an upgrade is already running the session closes instead of streaming.
				if (o.IsAutoUpgrading) {
					PelmetraLib.showToast(parent, R.string.fwUpgrading);
					finish();
					return;
				}

				// Declining parses again with both flags false, so neither dialog can appear
				// again. Accepting starts AutoUpgradeTask in mode 0, which closes the screen when
				// it finishes.
				final String AutoUpgradeFinal = AutoUpgradeNew;
				String newVer = PelmetraLib.ReplaceString(parent.getString(R.string.newFwUpgrade), "%newfw%", AutoUpgradeFinal);

				PelmetraLib.NewAlertDialogBuilder(parent)
				.setMessage (newVer)
				.setNegativeButton (android.R.string.no, 
						new DialogInterface.OnClickListener () {
					public void onClick (DialogInterface dialog, int id) {
						ParseLogin(strResult, false, false);
					}
				}
						)
						.setPositiveButton (android.R.string.yes, 
								new DialogInterface.OnClickListener () {
							public void onClick (DialogInterface dialog, int id) {
								autoUpgradeTask = new AutoUpgradeTask();
								PelmetraLib.executeAsyncTask(autoUpgradeTask, 0);
							}
						}
								)
								.show();
			} 
			else
			if ( AutoUpgradeFlag             &&
					o.SuperFlag              && 
					NewVersions.equals("")== false && !o.HasNewVersion ) {
				// new-version=upgrading marks the list item as upgrading, and the session closes.
				if ( o.IsAutoUpgrading || NewVersions.equals("upgrading") ) {
					if(NewVersions.equals("upgrading")) {
						DeviceList.ItemIsAutoUpgrading = true;
					}
					PelmetraLib.showToast(parent, R.string.fwUpgrading);
					finish();
					return;
				}

				// Mode 1 is passed to AutoUpgradeTask when this dialog is accepted.
				String newVer = PelmetraLib.ReplaceString(parent.getString(R.string.newFwUpgrade), "%newfw%", NewVersions);

				PelmetraLib.NewAlertDialogBuilder(parent)
				.setTitle   (o.Title)
				.setMessage (newVer)
				.setNegativeButton (android.R.string.no, 
						new DialogInterface.OnClickListener () {
					// Declining stores HasNewVersion in o and preference slot 5, so the prompt is
					// skipped on later logins, then parses again.
					public void onClick (DialogInterface dialog, int id) {
						DeviceList.ListReloadFlag = true; // For New Version Tips flush.
						o.HasNewVersion = true; 
						PelmetraLib.SetDeviceExtraDataPref(parent, 5, o );
						ParseLogin(strResult, false, false);
					}
				}
						)
						.setPositiveButton (android.R.string.yes, 
								new DialogInterface.OnClickListener () {
							public void onClick (DialogInterface dialog, int id) {
								autoUpgradeTask = new AutoUpgradeTask();
								PelmetraLib.executeAsyncTask(autoUpgradeTask, 1); // 1: HasNewVersion=true
							}
						}
								)
								.show();
			} 
			else 
			{
				// Normal path: device identity and feature flags, then the capability request.
				myPID = PelmetraLib.getCgiVal(strResult, "Product-ID-Minor=");

				o.ProductIdMinor     = myPID;
				// An NVR product id counts as NVR only when the helper does not class the minor id
				// as a DVR-dependent device.
				o.IsNVR		         = ProductId.equals("NVR") && !PelmetraLib.isDvrDepDevice(myPID);
				o.Is80X 	         = ProductId.equals("35X");
				o.FwVersion          = PelmetraLib.getCgiVal(strResult, "Firmware-Version=");
				// The firmware version is shown in the parent's stream info view straight away.
				parent.tvStreamInfoVers.setText(o.FwVersion);

				String myMAC 	     = PelmetraLib.getCgiVal(strResult, "MAC-Address=");
				LOG(TypeDefine.LL.I, "??? o.MAC=" + o.MAC + ", myMAC=" + myMAC); 
				// A different non-empty MAC means the address now reaches another device. The
				// cache is dropped, the list is told to log in again with the new MAC, and the
				// screen closes.
				if (!o.MAC.equalsIgnoreCase(myMAC) && !o.MAC.equals("") && !myMAC.equals(""))
				{
					LOG(TypeDefine.LL.E, "ERR~ o.MAC=" + o.MAC + ", myMAC=" + myMAC + " Go reLogin");
					DeviceList.LiveUpdateItemStatus = true;
					DeviceList.LiveReloginFlag = true;
					DeviceList.LiveReloginMac  = myMAC;
					LiveCacheInfo.DelCacheInfo(parent, o);
					ReLoginFlag = true;
					finish();
					return;
				}
				else
				if (!GotCacheLoginInfoFlag || o.MAC.equals(""))
				{
					// Without cache, or when no MAC was stored, the reported MAC is adopted and
					// passed to the device list.
					o.MAC = myMAC;			
					DeviceList.LiveUpdateItemStatus = true;
					DeviceList.LiveReloginMac       = myMAC;
				}


				// DVR or NVR anywhere in the product name sets IsDVR. A name such as "HYBRID DVR"
				// sets both IsDVR and IsHybrid.
				o.IsDVR   = ProductName.indexOf("DVR") != -1 || ProductName.indexOf("NVR") != -1;		
				o.IsHybrid= ProductName.indexOf("HYBRID") != -1;
				LOG("IsDVR="+o.IsDVR+", IsNVR="+o.IsNVR+", IsHybrid="+o.IsHybrid);

				String RTSPPath = PelmetraLib.getCgiVal(strResult, "RTSP-Path=");
				// Hybrids whose RTSP path is live/video are marked to stream by the NVR path.
				o.IsHybridGoNvrRtspPath = o.IsHybrid && RTSPPath.equals("live/video");

				o.IsDVR_DepSetCh = PelmetraLib.isDvrDepSetChDevice(myPID);

				String SupervisorCovertUnlock = PelmetraLib.getCgiValWithDefault(strResult, "Supervisor-Covert-Unlock=", "OFF");
				// Covert-channel masking is lifted for supervisors when the device reports ON, and
				// always for minor id 8287. IsCoverVLoss and setSnapshotBmp read this flag.
				o.SupervisorCovertUnlock = o.SuperFlag && SupervisorCovertUnlock.equals("ON");

				if (myPID.equals("8287"))
				{
					o.SupervisorCovertUnlock = true;
				}

				LOG("Product-ID-Minor="+myPID+", User-Level="+UserLevel);
				// Disk warnings go to supervisors only. A status without Ready asks to clear the
				// disk and closes the screen on OK.
				if(o.SuperFlag)
				{
					String brokenHddList = PelmetraLib.getCgiVal(strResult, "BrokenHddList=");
					if(!brokenHddList.equals(""))
					{
						showHddBroken(brokenHddList);
					}

					String myHddStatus = PelmetraLib.getCgiVal(strResult, "Hdd-Status=");
					if(!myHddStatus.equals(""))
					{
						checkHddStatus(myHddStatus);
					}
				}

				/** Capability */
				String Capability     	 = PelmetraLib.getCgiVal(strResult, "Capability=");
				String NewCapabilities   = PelmetraLib.getCgiVal(strResult, "NewCapabilities=");
				String myPOption      	 = PelmetraLib.getCgiVal(strResult, "Properties-Option=");
				// Capability becomes an int whose bits are tested below. Push video and push alarm
				// count as supported when either the bit or the Properties-Option word reports
				// them.
				int CV=PelmetraLib.GetCapabilityValue(Capability);

				boolean CvPN = ( CV & 0x00000080 ) > 0;
				boolean POPN = myPOption.indexOf("Push_Notify") != -1;
				boolean CvAM = ( CV & 0x00800000 ) > 0;
				boolean POAM = myPOption.indexOf("alert-msg") != -1;


				o.IsSupportIVS		     = ( CV & 0x00000020 )  > 0;// smartSearch
				o.IsSupportPushVideo 	 = CvPN || POPN;
				o.IsSupportPushStatus 	 = CvAM || POAM;// Push Alarm

				int NCV=PelmetraLib.GetCapabilityValue(NewCapabilities);
				// Rule engine and ARM come from NewCapabilities bits and are given to supervisors
				// only.
				o.IsSupportRuleEngine 	     = ( NCV & 0x00008000 )  > 0 && o.SuperFlag;
				o.IsSupportARM               = ( NCV & 0x00040000 )  > 0 && o.SuperFlag;         // Do we have a support-ARM capability bit?
				// An ARM device is written to preference slot 4. It also forces a device-list
				// reload when the list had no ARM device before.
				if (o.IsSupportARM) 
				{
					if(!DeviceList.hasArmDevice) {
						DeviceList.ListReloadFlag = true;
					}
					PelmetraLib.SetDeviceExtraDataPref(parent, 4, o );// Must be update for new ARM Device
				}

				/** For DVR Multistream Product Type Check */
				String ProductType = PelmetraLib.getCgiVal(strResult, "Product-ShortName=");
				// A short name with V_Indep or V_full_Indep marks a channel-independent DVR. With
				// V_Multistream as well it is a multistream independent unit, treated as 4-channel
				// until the real count arrives.
				boolean IsIndep0000     = !ProductType.equals("") && 
						(ProductType.indexOf("V_full_Indep") != -1 || ProductType.indexOf("V_Indep") != -1);
				boolean IsDvr793;
				if (!ProductType.equals("") && ProductType.indexOf("V_Multistream") != -1 && IsIndep0000) {
					o.Is4CH   = true;
					o.IsMultistreamIndep = true;
					IsDvr793  = false;
				}
				else {            
					IsDvr793  = PelmetraLib.isDvr793Device(myPID);
					o.Is4CH   = IsDvr793;
				}
				// Independent means per-channel streams and cut views. It holds for NVRs,
				// 793-family DVRs, and multistream units unless DvrNetIndep is "false".
				o.IsIndep = o.IsNVR || IsDvr793 || (o.IsMultistreamIndep && !o.DvrNetIndep.equals("false"));
				o.IsOldDvrChIndep = IsIndep0000 && PelmetraLib.isOldDvrChIndep(myPID);


				// The channel limit keeps 36 when the value is not a number.
				String PN_MaxChannel = PelmetraLib.getCgiValWithDefault(strResult, "PushNotify-MaxChannel=", "36");
				try {
					PushNotifyMaxChannel = Integer.parseInt(PN_MaxChannel, 10);
				} catch (Exception enf) {};

				String VideoNbrOfSources = PelmetraLib.getCgiValWithDefault(strResult, "Video-NbrOfSources=", "");
				String AudioNbrOfSources = PelmetraLib.getCgiValWithDefault(strResult, "Audio-NbrOfSources=", "");
				// Either count missing makes CapabilityTask ask MachineTask for the basics.
				if (VideoNbrOfSources.equals("") || AudioNbrOfSources.equals("")) {
					TryMachineFlag = true;
				}

				if (!VideoNbrOfSources.equals(""))
				{
					try {
						o.VideoChNum = Integer.parseInt(VideoNbrOfSources, 10);
						// More than 16 video channels marks a super DVR, which starts in the 6-cut
						// view through initSuperDvrParams. Is4CH stays true only when the count is
						// exactly 4.
						o.IsSuperDvr = o.VideoChNum > 16;// for SuperDVR define
						initSuperDvrParams();
						o.Is4CH = o.Is4CH && o.VideoChNum == 4;
					} catch (Exception eFmt) {
						TryMachineFlag = true;
					};
				}

				if (!AudioNbrOfSources.equals(""))
				{
					try {
						o.AudioChNum = Integer.parseInt(AudioNbrOfSources, 10);
					} catch (Exception eFmt) { 
						TryMachineFlag = true;
					};
				}
				LOG("VideoChNum="+o.VideoChNum+", AudioChNum="+o.AudioChNum);

				// Only an uncached session takes its channel from the count. For example 16
				// channels give 8020 (6-cut), 3 give 8017 (4-cut) and 1 gives single channel 1.
				if (!GotCacheLoginInfoFlag)
				{
					CurrentCH = o.VideoChNum > 1 ? o.VideoChNum > 4 ? 8020 : 8017 : 1;
					newCurrentCH = CurrentCH;
					// A logo= value starts the OEM logo check, with the loading dialog hidden
					// first.
					String oemLogo = PelmetraLib.getCgiVal(strResult, "logo=");
					if (!oemLogo.equals(""))
					{
						if(parent.loadingDialog!=null)
							parent.loadingDialog.hide();
						CheckOemLogo(oemLogo);
					}
				}

				String superID = PelmetraLib.getCgiVal(strResult, "OEM-Name=");
				// An OEM-Name prefix of KPD, 790, 791 or 792 marks IsDVR_KPD on units that are not
				// 4-channel. Minor ids containing 677, or equal to 679, are excluded, and names of
				// three characters or fewer leave the flag as it was.
				if (superID != null && superID.length() > 3) 
				{
					String superPrefix = superID.substring(0,3);
					o.IsDVR_KPD = (superPrefix.equals("KPD")||superPrefix.equals("790")||
							superPrefix.equals("791")||superPrefix.equals("792")) && !o.Is4CH ;
					o.IsDVR_KPD = o.IsDVR_KPD && myPID.indexOf("677") == -1 && !myPID.equals("679");
				}
				o.OemName=superID;

				String myFormat = PelmetraLib.getCgiVal(strResult, "Stream-Format=");
				// Only the value MULTI counts as multistream.
				MultiStreamFlag = myFormat.equals("MULTI");

				String mRecordPathSupport=PelmetraLib.getCgiVal(strResult, "RecordPathSupport=");
				String mLiveStreamFlag=PelmetraLib.getCgiVal(strResult, "RecordStreamSupport=");
				String mFrameRateFlag=PelmetraLib.getCgiVal(strResult, "SupportRateControlChange=");
				String mAlarmOutFlag=PelmetraLib.getCgiVal(strResult, "AlarmOutControl=");
				String mAudioFlag=PelmetraLib.getCgiVal(strResult, "AudioMuteSupport=");
				String mRTSPPath=PelmetraLib.getCgiVal(strResult, "RTSP-Path-Playback=");
				String mDefMultiS=PelmetraLib.getCgiVal(strResult, "DefaultMultiStream=");

				o.IsSupportRecordPath 	     = mRecordPathSupport.equals("YES");
				o.IsSupportLiveStream 	     = mLiveStreamFlag.equals("YES");
				// IsDVR_RecordStream needs record-path support, a device that is not an NVR, and
				// the user's stream choice Record.
				o.IsDVR_RecordStream  	     = mRecordPathSupport.equals("YES") && !o.IsNVR && o.HighResolution.equals("Record");
				o.IsSupportFrameRateControl  = mFrameRateFlag.equals("YES");
				o.IsSupportAlarmOutControl   = mAlarmOutFlag.equals("YES");
				o.IsSupportAudioMute         = mAudioFlag.equals("YES");
				o.IsSupportRtspPlayback      = mRTSPPath.equals("playback/video");
				o.IsSupportNvrStream         = !mDefMultiS.equals("");
				LOG("IsSupportFrameRateControl="+o.IsSupportFrameRateControl+", myFRC="+mFrameRateFlag);

				// An NVR with no stored choice ("false") gets Live when it supports live streams,
				// otherwise Sub.
				if (o.IsNVR && o.HighResolution.equals("false"))
				{
					o.HighResolution = o.IsSupportLiveStream ? "Live" : "Sub";
				}

				// A missing DownloadMethod counts as 0.
				String DownloadMethod = PelmetraLib.getCgiValWithDefault(strResult, "DownloadMethod=", "0");
				o.DownloadMethod = Integer.parseInt(DownloadMethod);

				String tCgiVal = PelmetraLib.getCgiVal(strResult, "Mobile-DownloadEvent=");
				if (tCgiVal != null && !tCgiVal.equals("")) 
					o.MobileEventBtns = tCgiVal;

				// Old MPEG4 DVRs skip CapabilityTask and use CifTask and DeviceTask instead.
				if(PelmetraLib.isOldMpeg4Dvr(ProductName, myPID))
				{
					showOldMpeg4Dvr();
				}
				else
				{
					// Guests and NVRs keep the current setting
					if (!o.IsNVR && !o.GuestFlag) 
					{
						// Stored in a static field of LiveViewMobile, so it carries into later
						// sessions. Guests and NVRs leave the previous value.
						LiveViewMobile.Resolution_Independent = myPOption.indexOf("Resolution_Independent") != -1;
					}

					// Get New Additional Data Capability
					capabilityTask = new CapabilityTask();
					PelmetraLib.executeAsyncTask(capabilityTask, 0);	

					// A supervisor-class level other than SUPERVISOR starts with door control off.
					// CheckDoorSupportTask turns it back on only when that level holds the
					// ConfigSetup permission.
					if (o.SuperFlag && !UserLevel.equals("SUPERVISOR")) {
						bSupportDoorControl=false;
						CheckDoorSupportTask task=new CheckDoorSupportTask();
						String param[]=new String[1];
						param[0]=UserLevel;
						PelmetraLib.executeAsyncTask(task,param);	
					}
				}
			}	
		} catch(Exception e) {
			LOG(TypeDefine.LL.E, "ParseLogin() error=" + e );
			e.printStackTrace();
		}
	}

	/**
	 * Returns early on API 17+ when the activity is destroyed. The layout's positive button opens
	 * the modify dialog, neutral skips to the next parse, and negative is hidden.
	 */
	private void showDefaultAccDialog() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && parent.isDestroyed())
			return;

		// The dialog is not cancelable, so one of the two visible buttons has to close it.
		View view = parent.getLayoutInflater().inflate(R.layout.default_account_ask, null);

		DefaultAccDialog = PelmetraLib.NewAlertDialogBuilder(parent).create();
		DefaultAccDialog.setView(view, 0, 0, 0, 0);
		DefaultAccDialog.setCancelable(false);
		DefaultAccDialog.setCanceledOnTouchOutside(false);
		DefaultAccDialog.show();

		Button btn = (Button) view.findViewById(R.id.btnPositive);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DefaultAccDialog.dismiss();
				showModifyDefaultAccDialog();
			}
		});

		btn = (Button) view.findViewById(R.id.btnNeutral);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DefaultAccDialog.dismiss();

				// Parsing again with AutoUpgradeFlag true keeps firmware prompts possible after
				// the account step.
				ParseLogin(tmpResult, false, true);
			}
		});

		btn = (Button) view.findViewById(R.id.btnNegative);
		btn.setVisibility(View.GONE);
	}

	/**
	 * BrokenHddList is &-separated. For example "1&3&" loses its trailing & and becomes "1, 3" in
	 * the message. Errors while formatting are only logged.
	 */
	private void showHddBroken(String value) 
	{
		try {
			String title = parent.getString(R.string.alert);
			String messeage;
			String list = value;

			// Only one trailing & is removed before the rest are replaced by ", ".
			if(list.substring(list.length()-1).equals("&"))
				list = list.substring(0,list.length()-1);

			list=list.replace("&", ", ");
			messeage = String.format(parent.getString(R.string.errHddBroken), list);

			PelmetraLib.showAlarmDialog(parent, title, messeage );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkHddStatus(String value) 
	{
		// Any status without the word Ready counts as not ready.
		if(value.indexOf("Ready") < 0) 
		{
			PelmetraLib.NewAlertDialogBuilder(parent)
					.setTitle(R.string.alert)
					.setMessage(R.string.errHddClear)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The clearing flag and list refresh let the device list show the new
							// disk state after the screen closes.
							o.IsHddClearing = true;
							DeviceList.LiveUpdateItemStatus = true;
							finish();   
						}
					})
					.show();
		}
	}

	private void showModifyDefaultAccDialog() {
		// The user field starts as admin with all text selected, so typing replaces it. Cancel
		// continues as if accepted (parse again, no toast); Modify validates first.
		View view = parent.getLayoutInflater().inflate(R.layout.default_account_modify, null);

		DefaultAccModifyDialog = PelmetraLib.NewAlertDialogBuilder(parent).create();
		DefaultAccModifyDialog.setView(view, 0, 0, 0, 0);
		DefaultAccModifyDialog.setCancelable(false);
		DefaultAccModifyDialog.setCanceledOnTouchOutside(false);
		DefaultAccModifyDialog.show();

		default_acc_user = (EditText) view.findViewById(R.id.default_acc_user);
		default_acc_pass = (EditText) view.findViewById(R.id.default_acc_pass);
		default_acc_conf = (EditText) view.findViewById(R.id.default_acc_conf);

		default_acc_user.setText("admin");
		default_acc_user.setSelectAllOnFocus(true);

		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextDefaultAcc(true, false);
			}
		});

		Button btn = (Button) view.findViewById(R.id.btnModify);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkDefaultAccInput()) {
					changeDefaultAcc();
				}
			}
		});
	}

	private void changeDefaultAcc() {
		// Hidden rather than dismissed, so a failed change can show it again with the typed
		// values.
		DefaultAccModifyDialog.hide();

		InputMethodManager imm = (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard opened by the dialog's fields.
		imm.hideSoftInputFromWindow(default_acc_conf.getWindowToken(), 0);

		String myUser = default_acc_user.getText().toString();
		String myPass = default_acc_pass.getText().toString();
		// Keeping admin only updates its password. Another name first lists the accounts;
		// GetAccountListTask then adds it or verifies an existing supervisor.
		if (myUser.equals("admin")) {
			updatePasswordTask = new UpdatePasswordTask();
			PelmetraLib.executeAsyncTask(updatePasswordTask, myPass);
		}
		else {
			getAccountListTask = new GetAccountListTask();
			PelmetraLib.executeAsyncTask(getAccountListTask, myUser, myPass);
		}
	}

	/*-------------------------------------------*\
	 | Variables
	\*-------------------------------------------*/
	public LiveJNILib mLiveLib;
	/**
	 * Started by okDefaultAcc after the session switched to the new account.
	 */
	private DeleteAdminTask deleteAdminTask;

	/**
	 * Resolution restored when ePTZ is turned off on an NVR channel. SaveCurrentResolution records
	 * it from the stream size before ePTZ turns on.
	 */
	private String NvrOrgResolution = "QVGA";

	/**
	 * True only after LiveLoginTask's native Login returned 1. onDestroy clears it, and native
	 * callbacks and PTZ results are ignored while it is false.
	 */
	public boolean LoginOkFlag = false;
	/**
	 * SDCardDir is the storage root from the constructor. HA_Version and HA_Path are filled by
	 * CheckHaFolderReady and DownloadZipTask.
	 */
	private String SDCardDir, HA_Version, HA_Path;
	/**
	 * Set from the logo= value: a file name under .logo and the checksum stored in check.sum.
	 */
	String oemLogoPath, oemChecksum;
	private CifTask ciftask;
	private DeviceTask deviceTask;
	private GetChannelTitleTask getChannelTitleTask;
	private DownloadZipTask downloadZipTask;
	private DownloadLogoImageTask downloadLogoImageTask;
	private SetQualityTask setQualityTask;
	private GetPresetTask getPresetTask;
	private StatusTask statusTask;
	private SetDPTZTask setDPTZTask;
	/**
	 * Set once a stream login has succeeded. Many onPostExecute handlers drop their result when it
	 * is set but LoginOkFlag is not, meaning the session has ended.
	 */
	private boolean EverLoginOkFlag = false;

	/**
	 * Seconds left on a buddy cloud share, counted down once a second by PollStreamingTask. A
	 * value of 0 from the account means no limit.
	 */
	private long BuddyRemainingTime = 0L;
	private boolean BuddyInfinityTime = false;

	/**
	 * When true, AudioStream drops incoming audio. AudioMuteForce marks a mute that is lifted
	 * again when the microphone stops.
	 */
	public boolean AudioMuteOn = false;
	public boolean AudioMuteForce = false;

	/**
	 * MicrophoneSending blocks setMicrophone and drops incoming audio while the microphone is
	 * sending.
	 */
	private boolean MicrophoneOn = false;
	private boolean MicrophoneSending = false;
	private LiveMicrophone liveMicrophone;
	/**
	 * Static, so the long-press hint appears once per process rather than once per session.
	 */
	private static boolean MicrophoneDesc = true;


	/*-------------------------------------------*\
	 | Class: DeleteAdminTask
	\*-------------------------------------------*/
	private class DeleteAdminTask extends AsyncTask<String, Integer, String> {
		/**
		 * Deletes the admin account, authenticating with the credentials passed in, which are the
		 * ones the session just switched to. The result is only logged.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				// The auth header is built from the passed pair, not from o.LoginAuth.
				String auth = Base64Coder.encodeString(params[0]+":"+params[1]);
				String url = "http://" + o.URI + "/cgi-bin/supervisor/PwdGrp.cgi?action=del&user=admin";
				LOG(LL.V, "DeleteAdminTask uri=" + url);
				return PelmetraLib.GetHttpResponse(url, auth, o);
			} catch (Exception e) {}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I, "DeleteAdminTask onPostExecute => " + result);
		}
	}

	/**
	 * Runs once a new or verified supervisor account is accepted. It deletes admin, stores the new
	 * credentials in o and preference slots 1 and 2, then continues with nextDefaultAcc.
	 */
	private void okDefaultAcc(String _user, String _pass) {
		deleteAdminTask = new DeleteAdminTask();
		PelmetraLib.executeAsyncTask(deleteAdminTask, new String[]{_user, _pass});

		o.Username = _user;
		o.Password = _pass;
		o.LoginAuth = Base64Coder.encodeString(o.Username+":"+o.Password);
		PelmetraLib.UpdateDeviceDataPref(parent, o, 1, _user);
		PelmetraLib.UpdateDeviceDataPref(parent, o, 2, _pass);

		nextDefaultAcc(true, true);
	}

	/**
	 * Called with true, it closes the modify dialog and parses tmpResult again with the default
	 * check off. Called with false, it shows the hidden dialog again for another try.
	 */
	private void nextDefaultAcc(boolean _u_p_case_ok, boolean _need_toast) {
		if (_u_p_case_ok) {
			if (_need_toast) PelmetraLib.showToast(parent, R.string.modifyOk);
			DefaultAccModifyDialog.dismiss();
			ParseLogin(tmpResult, false, true);
		} else {
			if (_need_toast) PelmetraLib.showToast(parent, R.string.modifyFail);
			DefaultAccModifyDialog.show();
		}
	}

	/**
	 * Rejects an empty or invalid user name, an empty or invalid password, the pair admin/admin,
	 * and a confirmation that does not match. Focus moves to the first bad field.
	 */
	private boolean checkDefaultAccInput() {
		String u = default_acc_user.getText().toString();
		if (u.equals("") || PelmetraLib.isUserNameInvalid(u)) {
			PelmetraLib.showToast(parent, R.string.devUserBad);
			default_acc_user.requestFocus();
			return false;
		}

		String p = default_acc_pass.getText().toString();
		// The same name check is applied to the password. admin as a password is refused only
		// together with the user name admin.
		if (p.equals("") || PelmetraLib.isUserNameInvalid(p) || (p.equals(u) && p.equals("admin"))) {
			PelmetraLib.showToast(parent, R.string.devPassBad);
			default_acc_pass.requestFocus();
			return false;
		}

		String pc = default_acc_conf.getText().toString();
		if (!pc.equals(p)) {
			PelmetraLib.showToast(parent, R.string.devPassConfBad);
			default_acc_conf.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Lets TurnOffMic be called from any thread. setMicrophone(false) then runs on the thread that
	 * created this object.
	 */
	private Handler handlerTurnOffMic = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setMicrophone(false);
		}
	};

	/**
	 * Sets format and counts from the minor id and asks the device for CIF MPEG4. DeviceTask then
	 * reads per-channel PTZ data and calls gotoLive.
	 */
	private void showOldMpeg4Dvr() {
		o.IsOldMpeg4Dvr = true;
		o.VideoFormat     = "mpeg4";
		o.VideoChNum      = PelmetraLib.getOldDvrCH(myPID);
		o.AudioChNum     = PelmetraLib.getOldDvrAudioCH(myPID);
		o.BBarBtnDispArr  = BBarBtnDispArr_OldMpeg4;
		o.IsDVR           = true;

		ciftask = new CifTask();
		PelmetraLib.executeAsyncTask(ciftask, new String[]{"CIF", "MPEG4"});
		deviceTask = new DeviceTask();
		PelmetraLib.executeAsyncTask(deviceTask, new Integer[]{0});
	}
	/**
	 * DVRs get all six preset buttons without checking, then the chain moves to gotoLive.
	 */
	private void getCapOk() {
		if (o.IsDVR) {
			o.CanGoPreset1 = true;
			o.CanGoPreset2 = true;
			o.CanGoPreset3 = true;
			o.CanGoPreset4 = true;
			o.CanGoPreset5 = true;
			o.CanGoPreset6 = true;
		}
		gotoLive();
	}

	/**
	 * DVRs that are not video servers fetch channel titles first. GetChannelTitleTask calls
	 * afterGotLoginInfo unless the session ended meanwhile.
	 */
	private void gotoLive() {
		if (o.IsDVR && !o.IsVideoServer) {
			getChannelTitleTask = new GetChannelTitleTask();
			PelmetraLib.executeAsyncTask(getChannelTitleTask, new Integer[]{0});
		} else {
			afterGotLoginInfo();
		}
	}

	/**
	 * The older device streams only a format this client does not play. The alert offers to close,
	 * or to send an email request and close.
	 */
	private void gotoLive787() {
		if (IsALive) {
			LOG(LL.I, "gotoLive787() o.Title=" + o.Title + ", o.URI=" + o.URI);
			PelmetraLib.NewAlertDialogBuilder(parent)
				.setIcon(R.drawable.ic_dialog_alert_holo_light).setTitle(R.string.alert).setMessage(R.string.msg_not_support_mjpeg)
				.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				})
				.setPositiveButton(R.string.Email, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String to = parent.getString(R.string.Email);
						String title = "Get special EagleEyes" + (EagleEyes.IsPlusVersion?"(Plus)":"(Lite)") + " version";
						String body = title;
						String from = "support@vendor.example";
						PelmetraLib.SendEmail(parent, to, from, title, body);
						finish();
					}
				}).show();
		}
	}

	private void CheckOemLogo(String _checkInfo) {
		try {
			LOG(LL.V, "OEM LOGO => " + _checkInfo);
			// The value is "name,checksum". A value without a comma throws and is only logged, so
			// no logo is fetched.
			String[] result = _checkInfo.split(",");
			oemLogoPath = result[0];// name
			oemChecksum = result[1];// checksum
			// A name that would resolve outside this device's .logo folder is rejected before any
			// file is created or downloaded.
			if (!isInsideFolder(new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+".logo"), oemLogoPath)) {
				LOG(LL.W, "OEM LOGO name rejected => " + oemLogoPath);
				return;
			}
		// A missing logo, or one whose stored checksum differs, is downloaded.
		// DownloadLogoImageTask writes check.sum and shows it.
		if (!IsHaveLogoImage()) {
				LOG(LL.V, "OEM LOGO Download!!!");
			downloadLogoImageTask = new DownloadLogoImageTask();
			PelmetraLib.executeAsyncTask(downloadLogoImageTask, new String[]{""});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ShowOemLogo() {
		try {
			File file_LOGO = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+".logo"+"/"+oemLogoPath);
			if(file_LOGO.exists()) {
				Bitmap bitmap_LOGO = BitmapFactory.decodeFile(file_LOGO.getAbsolutePath());
				ivOemLogo = (ImageView)parent.findViewById(R.id.ivOemLogo);
			ivOemLogo.setImageBitmap(bitmap_LOGO);
				ivOemLogo.setVisibility(View.VISIBLE);
				LOG(LL.V, "Show LOGO!!!");
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates EX2DVR/<index>/.logo as needed. Returns true only when the logo file exists and
	 * check.sum, with its lines joined, equals the expected checksum. Errors give false.
	 */
	private boolean IsHaveLogoImage() {
		boolean isExisted = false;
		try {
			File file_EX2DVR = new File(SDCardDir+"/EX2DVR");
			if(!file_EX2DVR.exists()) {
				file_EX2DVR.mkdir();
			}
			File file_EX2DVR_Index = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex);
			if(!file_EX2DVR_Index.exists()) {
				file_EX2DVR_Index.mkdir();
		}
			File file_EX2DVR_Index_LOGO = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+".logo");
			if(!file_EX2DVR_Index_LOGO.exists()) {
				file_EX2DVR_Index_LOGO.mkdir();
			}
			File file_LOGO = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+".logo"+"/"+oemLogoPath);
			// A logo without a check.sum file counts as missing.
			if(file_LOGO.exists()) {
				//check the logo checksum
				File file_sum = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+".logo"+"/"+"check.sum");
				if(file_sum.exists()) {
					StringBuilder sb = new StringBuilder();
					BufferedReader br = new BufferedReader(new FileReader(file_sum));
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}

					br.close();
					LOG(LL.V,"in checksum file text = "+sb);
					if(oemChecksum.equals(sb.toString())) {
				isExisted = true;
			} else {
				isExisted = false;
					}
				}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isExisted;
	}

	/**
	 * HA.Version has to name a folder inside EX2DVR/<index>/ha, otherwise an IOException skips HA
	 * setup. parent.mHA gets the index.htm path. When that version's folder is missing or empty,
	 * DownloadZipTask fetches it and its chain ends in getCapOk; otherwise getCapOk runs here,
	 * also after any exception.
	 */
	private void CheckHaFolderReady(String result) {
		try {
			HA_Version = PelmetraLib.getCgiVal(result,"HA.Version=");
			if (HA_Version != null && !HA_Version.equals("")
					&& !isInsideFolder(new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+"ha"), HA_Version)) {
				throw new IOException("Invalid HA.Version=" + HA_Version);
			}
			String alignment = PelmetraLib.getCgiVal(result, "HA.MainHtml.Alignment=");

			parent.mHA = new HAOO();
			parent.mHA.HA_Enable = true;
			parent.mHA.HA_Version = HA_Version;
			// For example version v1 on list index 2 gives <root>/EX2DVR/2/ha/v1/ha/index.htm.
			parent.mHA.HA_Path = SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/ha/"+HA_Version+"/ha/index.htm";
			parent.mHA.Alignment = alignment;

			LOG(LL.V, "HA_Version = "+ parent.mHA.HA_Version);

			// Returning here hands the rest of the chain to the download and unzip tasks.
			if (HA_Version != null && !HA_Version.equals("") && !IsHaveHaFolder(HA_Version)) {
				HA_Path = PelmetraLib.getCgiVal(result,"HA.MainHtml.DownloadPath=");
				downloadZipTask = new DownloadZipTask();
				PelmetraLib.executeAsyncTask(downloadZipTask, new String[]{""});
				return;
			}
		} catch (Exception e) {
			PelmetraLib.ELog(parent, "CheckHaFolderReady()", e);
		}
		getCapOk();
	}

	/**
	 * Canonical paths resolve ".." and links, so "../x" fails. The separator suffix stops a
	 * sibling such as "ha2" matching base "ha", and a name resolving to the base itself ("" or
	 * ".") fails as well. Null and IO errors give false.
	 */
	private static boolean isInsideFolder(File base, String name) {
		if (name == null) return false;
		try {
			String basePath = base.getCanonicalPath();
			String path = new File(base, name).getCanonicalPath();
			return path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Creates the folder chain. For a missing version folder it creates the folder and returns
	 * false so the download runs. True only for a directory that has at least one entry.
	 */
	private boolean IsHaveHaFolder(String _path) {
		boolean isExisted = false;

		File file_EX2DVR = new File(SDCardDir+"/EX2DVR");
		if(!file_EX2DVR.exists()) {
			file_EX2DVR.mkdir();
		}
		File file_EX2DVR_Index = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex);
		if(!file_EX2DVR_Index.exists()) {
			file_EX2DVR_Index.mkdir();
		}
		File file_EX2DVR_Index_HA = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+"ha");
		if(!file_EX2DVR_Index_HA.exists()) {
			file_EX2DVR_Index_HA.mkdir();
		}
		File file_EX2DVR_Index_HA_VERSION = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+"ha"+"/"+_path);
		if(file_EX2DVR_Index_HA_VERSION.exists()) {
			if (file_EX2DVR_Index_HA_VERSION.isDirectory()){
				String[] children = file_EX2DVR_Index_HA_VERSION.list();

				if (children.length > 0) {
					isExisted = true;
				} else  {
				isExisted = false;
				}
			} else {
				isExisted = false;
			}
		} else {
			// The empty folder made here is where DownloadZipTask and UnZipTask write.
			file_EX2DVR_Index_HA_VERSION.mkdir();
			isExisted = false;
		}

		return isExisted;
	}

	/**
	 * Runs from frames while DoOtherCgiTaskFlag is set. The flag is cleared first so this happens
	 * once. Hybrids on CIF or 4CIF substreams, and devices that are neither independent nor old
	 * MPEG4, then get the delayed quality, preset and status requests.
	 */
	private void checkOtherCgiTask() {
		DoOtherCgiTaskFlag = false;
		if( (o.IsHybrid && (o.SubStreamResolution.equals("CIF")||o.SubStreamResolution.equals("4CIF"))) || (!o.IsIndep && !o.IsOldMpeg4Dvr)) {
			handlerdelayCheckOtherCgiTask.sendEmptyMessage(0);
		}
	}

	/**
	 * Sends nothing once a session has ended. Until afterGotLoginInfo has run it re-posts itself
	 * every 500 ms, but only on API 17+ while the activity lives; on older APIs it stops waiting.
	 */
	private void delayCheckOtherCgiTask() {
		if(EverLoginOkFlag && !LoginOkFlag) {
			LOG(LL.W, "delayCheckOtherCgiTask() but login NOT!");
			return;
		}

		if(!GotLoginInfo) {
			LOG(LL.W, "wait for GotLoginInfo...");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !parent.isDestroyed()) {
				handlerdelayCheckOtherCgiTask.sendEmptyMessage(0);
			}
			return;
		}

		// Guests cannot change stream quality, so SetQualityTask is skipped for them.
		if(!o.GuestFlag) {
			setQualityTask = new SetQualityTask();
			PelmetraLib.executeAsyncTask(setQualityTask, new Integer[]{0});
		}
		// IP cams with presets fetch them, and GetPresetTask asks for status itself afterwards.
		// Otherwise status is requested only for LED or alarm-out devices.
		if(!o.IsDVR && o.SupportPreset) {
			getPresetTask = new GetPresetTask();
			PelmetraLib.executeAsyncTask(getPresetTask, new Integer[]{0});
		} else if(o.myLED || o.myAlarmOut) {
			statusTask = new StatusTask();
			PelmetraLib.executeAsyncTask(statusTask, new Integer[]{0});
		}
	}

	/**
	 * Builds the ePTZ stream parameter. IP cams with independent resolution use an ROI resolution
	 * when ePTZ is on and their own resolution when off. NVR channels use direct video with
	 * ROI_VGA for Live or Record streams and ROI_QVGA otherwise, saving the current size so
	 * switching off restores it. Other devices send ROI_MOBILE.
	 */
	public void setEPTZ() {
		String param = "";

		param = "Resolution=ROI_MOBILE";
		if(!o.IsGoNvr && o.IsIpcamResolutionIndependent) {
			if(parent.ePTZ_On) {
				if(o.HighResolution.equals("QVGA"))
					param = "&Resolution=ROI_QVGA";
				else
					param = "&Resolution=ROI_VGA";
			} else {
				param = "Resolution="+o.HighResolution;
			}
		} else if(o.IsGoNvr) {
			// For example channel 3 with ePTZ off and a saved VGA size gives
			// nvr_ch=3&video_path=direct&Resolution=VGA.
			param = "nvr_ch="+CurrentCH+"&video_path=direct";
			if(parent.ePTZ_On ) {
				if( (o.HighResolution.equals("Live")||o.HighResolution.equals("Record")) ) {
					param += "&Resolution="+"ROI_VGA";
				} else {
					param += "&Resolution="+"ROI_QVGA";
				}

				// The size is saved while ePTZ turns on, before the ROI stream changes it.
				SaveCurrentResolution();
			} else {
				param += "&Resolution="+NvrOrgResolution;
			}
		}
		LOG(LL.D,"setEPTZ() SetParameter=> "+param);
		mLiveLib.SetParameter(1,param);
	}

	/**
	 * Maps the stream size to a name: 640x480 is VGA, 1280x720 HD720P, 1280x1024 SXGA, and any
	 * other size QVGA.
	 */
	private void SaveCurrentResolution() {
		int width = mLiveLib.width;
		int height = mLiveLib.height;
		String res = "QVGA";

		if(width==640&&height==480) {
			//VGA
			res =  "VGA";
		} else if(width==1280&&height==720) {
			//HD720P
			res =  "HD720P";
		} else if(width==1280&&height==1024) {
			//SXGA
			res =  "SXGA";
		} else {
			res = "QVGA";
		}
		LOG(LL.V, "SaveCurrentResolution => "+res);
		NvrOrgResolution = res;
	}

	/**
	 * Sends the DPTZ state for the current channel. NVR channels with DPTZ on a Live profile
	 * stream or a Record stream also get the nvr_dptz_record_msg alert once per install,
	 * remembered under NVR_DPTZ_RECORD_MSG.
	 */
	public void setDPTZ() {
		setDPTZTask = new SetDPTZTask();
		PelmetraLib.executeAsyncTask(setDPTZTask, new Integer[]{CurrentCH});

		if(o.IsGoNvr && o.myPtzDPTZOn && ((o.HighResolution.equals("Live")&&o.IsIpcamProfile)||o.HighResolution.equals("Record"))) {
			String nvr_dptz_record_msg = parent.settings.getString("NVR_DPTZ_RECORD_MSG", null);
			if(nvr_dptz_record_msg==null || !nvr_dptz_record_msg.equals("YES")) {
				PelmetraLib.NewAlertDialogBuilder(parent)
					.setIcon(R.drawable.ic_dialog_alert_holo_light).setTitle(R.string.alert).setMessage(R.string.nvr_dptz_record_msg)
					.setPositiveButton(android.R.string.ok, null).show();
				parent.settings.edit().putString("NVR_DPTZ_RECORD_MSG", "YES").commit();
			}
		}
	}

	/**
	 * A value of 0 sends FrameRateCtrl=ON; any other value sends OFF.
	 */
	public void SetFrameRateControl() {
		String param = "";
		param = "FrameRateCtrl="+(o.FrameRateControlValue==0?"ON":"OFF");
		mLiveLib.SetParameter(1,param);
	}

	/**
	 * Clears channel ch's PTZ flags, then sets one flag per comma-separated token; "Pan,Tilt,Zoom"
	 * sets pan, tilt and zoom. The return is false only for a null or empty list, so any non-empty
	 * list counts as a PTZ device. The org* flags and myPtzDPTZ are single values, reset on every
	 * call, so after a loop over channels they hold the last channel's tokens.
	 */
	private boolean isPtzDevice(String PtzList, int ch) {
		resetNvrPtzParams(ch);
		// The reset above runs even for an empty list, so the channel ends with no PTZ flags.
		if(PtzList==null || PtzList.equals("")) return false;
		String[] array = PtzList.split(",");
		for(int k=0; k<array.length; k++) {
			if(array[k].equals("Pan")) {
				o.myPtzPan[ch] = true;
				o.orgPtzPan = true;
			}
			if(array[k].equals("Tilt")) {
				o.myPtzTilt[ch] = true;
				o.orgPtzTilt = true;
			}
			if(array[k].equals("Zoom")) {
				o.myPtzZoom[ch] = true;
				o.orgPtzZoom = true;
			}
			if(array[k].equals("Focus"))
				o.myPtzFocus[ch] = true;
			if(array[k].equals("AutoTracking"))
				o.myPtzAutoTrack[ch] = true;
			if(array[k].equals("Preset"))
				o.myPtzPreset[ch] = true;
			if(array[k].equals("AutoPan")) {
				o.myPtzAutoPan[ch] = true;
				o.orgAutoPan = true;
			}
			if(array[k].equals("SmartZoom"))
				o.myPtzSmartZoom[ch] = true;
			if(array[k].equals("SZ_10"))
				o.myPtzSmartZoom10[ch] = true;
			if(array[k].equals("DPTZ") || array[k].equals("iDPTZ")) {
				o.myPtzDPTZ = true;
				if(o.IsIPCam) o.myPtzZoom[0] = true; // force to enable Zoom for IPCAM when myPtzDPTZ is true
			}
			if(array[k].equals("ePTZ"))
				o.myPtzEPTZ[ch] = true;
			if(array[k].equals("AutoMove"))
				o.myDvrQuickPtz[ch] = true;
		}
		LOG(LL.V, "o.myPtzAutoPan["+ch+"]=" + o.myPtzAutoPan[ch]);
		return true;
	}

	/**
	 * AudioMuteOn becomes the opposite of the argument, so passing true lets incoming audio play.
	 */
	public void setAudioToggle(boolean _is_mute) {
		AudioMuteOn = !_is_mute;
	}

	public void TurnOffMic() {
		handlerTurnOffMic.sendEmptyMessage(0);
	}

	/**
	 * Does nothing while audio is being sent. Otherwise a running recorder is stopped first, so a
	 * call with true restarts it. On, a LiveMicrophone runs on its own thread, with &channel= for
	 * NVR speakers; off, a forced mute is lifted.
	 */
	public void setMicrophone(boolean is_on) {
		try {
			LOG(LL.V, "setMicrophone("+is_on+")  MicrophoneSending="+MicrophoneSending);
			if(MicrophoneSending) return;
			if(liveMicrophone!=null) {
				liveMicrophone.stopMicRecord();
				liveMicrophone = null;
				LOG(LL.V, "<< STOP >>");
			}

			MicrophoneOn = is_on;
			if(MicrophoneOn) {
				LOG(LL.V, "start audio recorder");
				String param = "";
				if (parent.Nvr_Mic_Support) param = "&channel="+parent.NvrSpeakerCh;
				liveMicrophone = new LiveMicrophone(1, parent, o.URI, o.LoginAuth, o.myMicShortSize, param);
				Thread t = new Thread(liveMicrophone);
				LOG(LL.V, "LiveMicrophone will thread.start()");
				t.start();
				LOG(LL.V, "<< START >>");

				// The long-press hint shows on the first start only, since the flag is static.
				if(MicrophoneDesc) {
					PelmetraLib.showToast(parent, R.string.msg_long_click_microphone);
					MicrophoneDesc = false;
				}
			} else {
				LOG(LL.V, "stop audio");
				if(AudioMuteForce) {
					AudioMuteOn = false;
					AudioMuteForce = false;
				}
			}

		} catch (Exception e) { e.printStackTrace();}
	}

	/**
	 * The microphone object gets the same state. Ending a send lifts a forced mute so incoming
	 * audio resumes.
	 */
	public void setLiveMicrophoneSending(boolean _is_sending) {
		MicrophoneSending = _is_sending;
		if(liveMicrophone!=null) liveMicrophone.setMicSending(_is_sending);
		if(!_is_sending && AudioMuteForce) {
			AudioMuteOn = false;
			AudioMuteForce = false;
		}
	}

	/**
	 * Returns VGA when a higher stream is chosen and the stream is at least 640x480, QVGA when it
	 * is smaller, and MOBILE for other choices. For example Live at 320x240 gives QVGA.
	 */
	private String getEPTZSource() {
		String result = "";
		String HighResolution = o.HighResolution;
		LOG(LL.D,"getEPTZSource() o.HighResolution="+HighResolution);
		if(HighResolution.equals("Live") || HighResolution.equals("Record") || HighResolution.equals("VGA") || HighResolution.equals("HD720P")  || HighResolution.equals("HD1080P") || (o.IsIPCam&&o.IsIpcamProfile) ) {
			if(mLiveLib.width>=640 && mLiveLib.height>=480) {
				result = "VGA";
			} else {
				result = "QVGA";
			}
		} else {
			result = "MOBILE";
		}

		return result;
	}

	/**
	 * The per-channel arrays must already be sized by CapabilityTask, DeviceTask or MachineTask
	 * for index ch.
	 */
	private void resetNvrPtzParams(int ch) {
		o.myPtzPan[ch] = false;
		o.orgPtzPan = false;
		o.myPtzTilt[ch] = false;
		o.orgPtzTilt = false;
		o.myPtzZoom[ch] = false;
		o.orgPtzZoom = false;
		o.myPtzFocus[ch] = false;
		o.myPtzAutoTrack[ch] = false;
		o.myPtzPreset[ch] = false;
		o.myPtzAutoPan[ch] = false;
		o.orgAutoPan = false;
		o.myPtzSmartZoom[ch] = false;
		o.myPtzSmartZoom10[ch] = false;
		o.myPtzDPTZ = false;
		o.myPtzEPTZ[ch] = false;
	}

	/**
	 * For cloud sessions it sets the buddy countdown from connct_time_each, where 0 means no
	 * limit, and resets the NATT counters held in static LiveViewMobile fields. A non-numeric time
	 * throws to the caller.
	 */
	public void initParams() {
		if(o.IsCloud) {
			if(o.co.IsBuddy) {
				BuddyRemainingTime = Integer.parseInt(o.co.connct_time_each);
				BuddyInfinityTime = BuddyRemainingTime==0;
			}
			LOG("BuddyInfinityTime = "+BuddyInfinityTime+", BuddyRemainingTime = "+BuddyRemainingTime);
			LiveViewMobile.nattCurrentRemainingTime = 0;
			LiveViewMobile.nattCurrentRemainingQuota = 999L*1000;
			LiveViewMobile.nattMyRemainingQuota = 0;
			LiveViewMobile.nattEvent = 0;
		}
	}

    /**
     * mDecoder is the software decoder used for every channel; mHwDecoder is created only when the
     * parent enables hardware decoding.
     */
    private DecoderJNILib mDecoder;
    private DecoderMediaCodec mHwDecoder;
    private LiveAudio mLiveAudio;

    /**
     * Profile descriptions "format : resolution : quality" built by CapabilityTask. setNewProfile
     * toasts the chosen one.
     */
    private String[] IPCamProfileDescArr;

    /**
     * Last native message code other than -7; 255 means none yet. LogoutLivecTask waits on it, and
     * onDestroy checks for -2.
     */
    public int mMsg = 255;

    /**
     * Stops the buffer alert from repeating. setNewStreamType clears it again 5 s after the stream
     * type changes.
     */
    private boolean AlertOverBufferSize=false;
    /**
     * Set on native message -9. After that, a -2 relogin no longer switches the next login to TCP.
     */
    private boolean GotAutoLogin = false;
    /**
     * Makes the next LiveLoginTask use protocol 2 instead of 0.
     */
    private boolean TryTcpLogin = false;
    /**
     * Until the first message above -8 is seen, a -2 is reported as -1.
     */
    private boolean checkFirstMsgIsRelogin = false;
    public boolean HasLoginResponse = false;

    /**
     * Per channel, whether the software decoder was initialised, so deinitDecoderAll knows what to
     * release.
     */
    private boolean[] DecoderInit = new boolean[36];

    /**
     * Stream type ids given to the converter while recording. initDecoder switches video from 8 to
     * 12 when the decoder type is 4.
     */
    private int RecVideoStreamType = 8;
    private int RecAudioStreamType = 11;

    private boolean PlayAudioFlag = false;

    /**
     * Kept true by PollStreamingTask's thread and cleared by onDestroy, which ends the loop.
     */
    public boolean PollStreamingFlag = false;

    //--------------------------- for LiveJNILib -----------------------------//
    private boolean FirstLoginFlag = true;

    /**
     * Set by onDestroy on the short teardown path. initLiveLib then returns at once.
     */
    private boolean LogoutOkFlag = false;

    /**
     * RTSP URL built in initLiveLib and passed to the native Login.
     */
    private String url;

    private LiveLoginTask liveLoginTask;
    private PollStreamingTask pollStreamingTask;
    private LogoutLivecTask logoutLivecTask;

    private SetIRIntensityTask setIRIntensityTask;
    private GetIRIntensityTask getIRIntensityTask;
    private SetIRControlTask setIRControlTask;
    private GetFaceDetectTask getFaceDetectTask;

    private SetHotPointTask sethotpointtask;

    /**
     * Static and shared by all instances. When set, CloseNattSocket restarts the login instead of
     * closing the screen.
     */
    public static boolean RetryNattRelay = false;

    /**
     * Creates the native library with a callback that forwards its events, sets cache size and cut
     * view, builds the RTSP URL, prepares decoder and audio, then starts LiveLoginTask. A decoder
     * or audio failure closes the screen.
     */
    public void initLiveLib() {

        if(LogoutOkFlag) return;
        parent.LivingFlag = true;

        LiveJNILib.Callback callBack2 = new LiveJNILib.Callback() {
            // Called by the library for status events, with iMsg as the event code. It records the
            // code for logout and the parent, then acts only while logged in: 0 starts polling
            // once, and the others are forwarded as parent messages.
            @Override
            public void _ShowErrorCBLog(int iChID, int iMsg, int iResponseCode) {
                LOG(TypeDefine.LL.V, "_ShowErrorCBLog()...channel=" + iChID + ", iMsg=" + iMsg + ", iRes=" + iResponseCode);

                // A -2 arriving as the very first message is reported as -1. Any message above -8
                // marks the first message as seen.
                if(!LiveViewMobile_Live.this.checkFirstMsgIsRelogin) {
                    if(iMsg == -2) {
                        iMsg = -1;
                    }
                }
                if(iMsg > -8) {
                    LiveViewMobile_Live.this.checkFirstMsgIsRelogin = true;
                }
                // mMsg keeps the latest code except -7.
                if(iMsg != -7) {
                    LiveViewMobile_Live.this.mMsg = iMsg;
                }
                if(iMsg == 0 || iMsg == -1) {
                    LiveViewMobile_Live.this.HasLoginResponse = true;
                }
                LOG(TypeDefine.LL.V, "showErrorCBLog "+iMsg);

                // The parent keeps the HTTP code of every event, including those before login.
                LiveViewMobile_Live.this.parent.mResponseCode = iResponseCode;

                // Events before LoginOkFlag is set are recorded above but not acted on.
                if (!LoginOkFlag) {
                    LOG(TypeDefine.LL.W, "_ShowErrorCBLog(" + iChID + "," + iMsg + "," + iResponseCode + ") but login NOT!");
                    return;
                }

                // The first login OK tells the parent (message 0) and starts the once-a-second
                // poll. FirstLoginFlag makes repeated OKs do nothing more.
                if (iMsg == 0) {
                    LOG("AVC_CALLBACK_LOGIN_OK 0");
                    if (FirstLoginFlag) {
                        FirstLoginFlag = false;
                        setParentMessage(0);
                        PollStreaming();
                    }
                } else if (iMsg == -1) {
                    parent.myMessageHandler.sendEmptyMessage(-1);
                } else if (iMsg == -2) {

                    // Before auto-login (-9) has been seen, a relogin switches the next login to
                    // TCP.
                    if(!GotAutoLogin) {
                        TryTcpLogin = true;
                    }
                    LOG(TypeDefine.LL.I, "showErrorCBLog AVC_CALLBACK_RELOGIN (-2)");
                    setParentMessage(iMsg);

                } else if (iMsg == -3) {

                    setParentMessage(iMsg);

                } else if (iMsg == -4) {

                    setParentMessage(iMsg);

                }  else if (iMsg == -7) {
                    setParentMessage(iMsg);

                }  else if (iMsg == -8) {


                } else if (iMsg == -9) {
                    GotAutoLogin = true;
                    LOG(TypeDefine.LL.I, "showErrorCBLog -9");

                } else {

                    LOG(TypeDefine.LL.V, "LLL GetErrorCB iMsg = " + iMsg + ", " + "iResponseCode = "+iResponseCode);
                }
            }

            // Buffer overflow from the library. The alert is posted to the UI thread once, until
            // AlertOverBufferSize is cleared.
            @Override
            public void _AlertOverBufferSize(int mhDev) {
                if (!LoginOkFlag) {
                    LOG(TypeDefine.LL.W, "_AlertOverBufferSize(" + mhDev + ") but login NOT!");
                    return;
                }

                LOG(TypeDefine.LL.W, "_AlertOverBufferSize()...devId=" + mhDev);

                if(!AlertOverBufferSize) {
                    handlerAlertOverBufferSize.sendEmptyMessage(0);
                    AlertOverBufferSize = true;
                }
            }

            // Despite its name VideoRatio is logged as the device id. displayID is the channel
            // index passed to __ResizeImage.
            @Override
            public void _ResizeImage(int VideoRatio, int displayID) {
                if (!LoginOkFlag) {
                    LOG(TypeDefine.LL.W, "_ResizeImage(" + VideoRatio + ", " + displayID + ") but login NOT!");
                    return;
                }

                LOG(TypeDefine.LL.I, "_ResizeImage devId=" + VideoRatio + ", chId=" + displayID);

                __ResizeImage(displayID);
            }

            // Called for each video frame once the library has filled its buffers. It is ignored
            // before login.
            @Override
            public void _VideoStreamImage(final int mhDev) {

                if (!LoginOkFlag) {
                    LOG(TypeDefine.LL.W, "_VideoStreamImage(" + mhDev + ") but login NOT!");
                    return;
                }

                VideoStreamImage();
            }

            // Called for each audio packet once logged in. Packets go into the ring that
            // handlerLiveAudio plays.
            public void _AudioStream(final int mhDev) {
                if (!LoginOkFlag) {
                    LOG(TypeDefine.LL.W, "_AudioStream(" + mhDev + ") but login NOT!");
                    return;
                }

                AudioStream(mhDev);
            }
        };

        // Non-guests on devices other than NVRs get PTZ; NVR channels decide it per channel in
        // NvrCapabilityTask.
        if(!o.IsNVR) {
            parent.PTZ_Support = !o.GuestFlag;
        }
        // Reset so native message 0 starts polling once for this library instance.
        FirstLoginFlag = true;
        mLiveLib = new LiveJNILib(o.IsIndep, o.VideoChNum, callBack2);
        String liveRtspUrl = "";
        // The buffer starts with an empty URL; the real one goes to Login.
        mLiveLib.InitBuffer(liveRtspUrl);
        // The cache preference is a string and must parse as an int, or this throws to the caller.
        mLiveLib.SetCache(Integer.parseInt(PelmetraLib.pref_stream_cache));
        // Same start view as continueCreate: 6 tiles on panel 61 with at least 6 channels, else 4
        // tiles on panel 41.
        if(o.IsIndep) {
            mLiveLib.SetCutBase(0, o.VideoChNum >= 6 ? 6 : 4);
            mLiveLib.SetCutPanel(0, o.VideoChNum >= 6 ? 61 : 41);
        }

        // Audio is requested in the URL only when audio is enabled or mute is supported, and the
        // device has at least one audio channel.
        boolean b2 = (o.AudioEnable.equals("true") || o.IsSupportAudioMute) && o.AudioChNum > 0;
        url = PelmetraLib.getRtspUrl(o, b2);

        LOG(TypeDefine.LL.V, "<<<<< Live url=" + url + " >>>>>");
        // With GetHi true, initDecoder only creates the decoder objects and returns 1 unless that
        // throws. Per-channel setup waits for _ResizeImage, when the stream size is known.
        if (initDecoder(true, 0) == 1) {
            if (o.AudioEnable.equals("true") || o.IsSupportAudioMute) {
                if (o.AudioChNum > 0) {
                    mLiveAudio = new LiveAudio();
                    // Audio that cannot start closes the screen instead of streaming without
                    // sound.
                    if (!mLiveAudio.init()) {
                        PelmetraLib.showToast(parent, "Initial Audio failed!");
                        finish();
                        return;
                    }
                    this.PlayAudioFlag = true;
                } else {
                    PelmetraLib.showToast(parent, R.string.notSupportAudio, o);
                }
            }
            LiveLogin();
        } else {
            PelmetraLib.showToast(parent, "Initial Decoder failed!");
            finish();
        }
    }

    /**
     * After the alert, independent devices go back to the previous stream choice.
     */
    private void AlertOverBufferSize(){

        PelmetraLib.showAlarmDialog(parent, R.string.alert, R.string.msg_alert_overBufferSize);

        if(o.IsIndep) {
            parent.setBackStreamTypePrev(o.PrevHighResolution);
        }
    }

    /**
     * Maps mLiveLib.streamFormat to the software decoder type (1→2, 2→1, 3→3, 4→4) and marks
     * formats 1 and 4 as recordable for ch. With GetHi it stops there and returns 1; otherwise it
     * initialises channel ch and returns the decoder's result. Exceptions are logged and give 0.
     */
    private int initDecoder(boolean GetHi, int ch) {
        int ret = 0;
        try {
            if (mDecoder == null)
                mDecoder = DecoderJNILib.getInstance(parent);
            if (parent.HW_DECODE && mHwDecoder == null)
                mHwDecoder = DecoderMediaCodec.getInstance(parent, o.VideoChNum);

            // Cleared first, so an unknown format leaves the channel not recordable.
            o.IsCanLiveRecord[ch] = false;

            switch (mLiveLib.streamFormat) {
                case 1:
                    mDecoder.nDecoderType = 2;
                    o.IsCanLiveRecord[ch] = true;
                    break;
                case 2:
                    mDecoder.nDecoderType = 1;
                    break;
                case 3:
                    mDecoder.nDecoderType = 3;
                    break;
                case 4:
                    mDecoder.nDecoderType = 4;
                    o.IsCanLiveRecord[ch] = true;
                    break;
                default:
                    break;
            }

            // Decoder type 4 records with video type 12, all others with 8. Audio uses 11 in both
            // cases.
            if(parent.LIVE_RECORD_SUPPORT) {

                if (mDecoder.nDecoderType == 4) {
                    RecVideoStreamType = 12;
                } else {
                    RecVideoStreamType = 8;
                }
                RecAudioStreamType = 11;
            }

            LOG(TypeDefine.LL.V, "000 initDecoder(" + GetHi + ", " + ch + ") mDecoder.nDecoderType = " + mDecoder.nDecoderType);
            if (GetHi) {
                ret = 1;
            } else {
                // DecoderInit is set even when init fails, so deinit still runs for the channel.
                ret = mDecoder.decoderInit(ch, mDecoder.bitstreamBuf);
                DecoderInit[ch] = true;

                if (ret == 1) {
                    LOG(TypeDefine.LL.V, "sin mDecoderLib.DecoderInit(" + ch + ") OK!!!");
                } else {
                    LOG(TypeDefine.LL.E, "sin mDecoderLib.DecoderInit(" + ch + ") -> " + ret);
                }
            }

        } catch (RuntimeException err) {
            PelmetraLib.ELog(parent, "initDecoder()", err);
        } catch (Exception err) {
            PelmetraLib.ELog(parent, "initDecoder()", err);
        }
        return ret;
    }

    /**
     * Hardware decoding is used for channels 0–11 with stream formats 1 and 4 only, mapped to
     * codecs 1 and 2. Anything else marks the slot 2 and returns 0, which makes VideoStreamImage
     * decode that slot in software.
     */
    private int initHwDecoder(int ch, SurfaceView surfaceView) {
        int result = 0;
        try {
            if(ch >= 12){
                parent.HwDecodeSlotEn[ch] = 2;
                return result;
            }

            // Maps the stream format to the hardware codec type
            int HwCodecType;
            if (mLiveLib.streamFormat == 1) {
                HwCodecType = 1;
            } else if (mLiveLib.streamFormat == 4) {
                HwCodecType = 2;
            } else {
                parent.HwDecodeSlotEn[ch] = 2;
                return result;
            }

            // The decoder renders straight to the channel's SurfaceView. A return other than 1
            // makes __ResizeImage mark the slot failed.
            result = mHwDecoder.decoderInit(ch, surfaceView.getHolder().getSurface(), HwCodecType);
        } catch (Exception err) {
            PelmetraLib.ELog(parent, "initHwDecoder()", err);
            err.printStackTrace();
        }
        return result;
    }

    public void LiveLogin() {
        liveLoginTask = new LiveLoginTask();
        PelmetraLib.executeAsyncTask(liveLoginTask, 0);
    }

    private void finish() {
        parent.finish();
    }

    private void PollStreaming() {
        pollStreamingTask = new PollStreamingTask();
        PelmetraLib.executeAsyncTask(pollStreamingTask, 0);
    }

    /**
     * Two teardown paths. With no active stream login on a plain LAN session without a MAC
     * relogin, everything is released at once. Otherwise the library passes all data and logout
     * goes through LiveLogoutHandler: straight to step 2 after a relogin (-2), else through
     * LogoutLivecTask, which waits for the library.
     */
    public void onDestroy() {
        LOG(TypeDefine.LL.I, "DDD => onDestroy() LoginOkFlag=" + LoginOkFlag + ", ReLoginFlag=" + ReLoginFlag);
        PollStreamingFlag = false;

        if(!LoginOkFlag && !ReLoginFlag && !o.IsCloud && !o.IsQRCode) {
            LogoutOkFlag = true;
            deinitDecoder(0);
            PlayAudioFlag = false;

            LOG(TypeDefine.LL.I, "DDD => EverLoginOkFlag=" + EverLoginOkFlag + ", mLiveLib=" + mLiveLib);
            if(mLiveLib != null) {
                // On the short path Exit is called only if no login ever succeeded.
                if(!EverLoginOkFlag) {
                    mLiveLib.Exit();
                }
            }

            if(mLiveAudio!=null) mLiveAudio.release();

            if(liveMicrophone!=null) {
                liveMicrophone.stopMicRecord();
                liveMicrophone = null;
            }

            parent.LivingFlag = false;
        } else {

            LogoutOkFlag = false;
            // Cleared before logout starts, so native callbacks and late task results are ignored
            // from here on.
            LoginOkFlag = false;
            if(mLiveLib != null) {
                mLiveLib.SetPassAll(true);
            }

            LOG(TypeDefine.LL.I, "DDD => logoutLivecTask()");
            if(mMsg == -2) {
                LiveLogoutHandler.sendEmptyMessage(2);

            } else {
                logoutLivecTask = new LogoutLivecTask();
                PelmetraLib.executeAsyncTask(logoutLivecTask, 0);
            }
        }
    }

    /**
     * Runs on a background thread because closing the NATT socket for the device uuid can block.
     * On a relay retry BeginLogin runs again on the UI thread; otherwise the screen ends.
     */
    private void CloseNattSocket() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    NATTJNILib mNATT = NATTJNILib.getInstance(parent);
                    int r = mNATT.closeNATSocketForHostName(o.co.uuid);
                    LOG(TypeDefine.LL.W, "mNATT.close()... r=" + r + ", uuid=" + mNATT.szTargetHostName);
                    // The retry flag is static, so it is shared by all instances. It is cleared
                    // once BeginLogin has been posted to the UI thread, and without it the
                    // activity finishes.
                    if (RetryNattRelay) {
                        parent.runOnUiThread(new Runnable() {
                            public void run() {
                                BeginLogin();
                            }
                        });
                        RetryNattRelay = false;
                    } else {
                        parent.LivingFlag = false;
                        finish();
                    }
                } catch (Exception e) { e.getStackTrace(); }

            }
        }).start();
    }

    /**
     * Releases only channel ch's software decoder. Errors are logged.
     */
    private void deinitDecoder(int ch) {

        if(mDecoder == null)
            return;

        try {
            int ret = mDecoder.decoderDeinit(ch);

            LOG(TypeDefine.LL.I, "Live mDecoderLib.decoderDeinit(" + ch + ") -> " + ret);

        } catch (Exception err) {
            PelmetraLib.ELog(parent, "deinitDecoder("+ch+")", err);
        }
    }

    /**
     * Releases hardware decoders for every channel, then each initialised software decoder. A
     * channel still recording (1 or 2) is set to 3; one more record call schedules the file close
     * after 600 ms, and DecoderDeinitHandler releases its decoder at 800 ms, after the file is
     * closed.
     */
    private void deinitDecoderAll() {

        if(mDecoder == null)
            return;

        try {

            if(parent.HW_DECODE && mHwDecoder != null) {
                for(int ch=0; ch<o.VideoChNum; ch++) {
                    int ret = mHwDecoder.decoderDeinit(ch);
                    LOG(TypeDefine.LL.I, "Live deinitDecoderAll() mHwDecoder.decoderDeinit(" + ch + ") -> " + ret);
                }
            }

            for (int ch=0; ch<o.VideoChNum; ch++) {
                if (DecoderInit[ch]) {
                    // A channel still recording is stopped first and deinitialised after a delay
                    if(parent.LIVE_RECORD_SUPPORT && (parent.LiveRec[ch] == 1 || parent.LiveRec[ch] == 2) ) {
                        parent.LiveRec[ch] = 3;
                        SetLiveRecord(ch, true);
                        DecoderDeinitHandler.sendEmptyMessageDelayed(ch, 800);

                    } else {
                        int ret = mDecoder.decoderDeinit(ch);
                        LOG(TypeDefine.LL.I, "Live deinitDecoderAll() mDecoderLib.decoderDeinit(" + ch + ") -> " + ret);
                    }
                }
            }

        } catch (RuntimeException err) {
            PelmetraLib.ELog(parent, "deinitDecoderAll()", err);
        } catch (Exception err) {
            PelmetraLib.ELog(parent, "deinitDecoderAll()", err);
        }
    }

    /**
     * Posts a bare code to the parent's message handler. Many codes are sent from the native
     * thread, so the parent reacts on its own thread.
     */
    private void setParentMessage(int code) {
        parent.myMessageHandler.sendEmptyMessage(code);
    }

    /**
     * Skipped while the activity is finishing. OK only closes the dialog.
     */
    private void LoginErrorHandle(int id, String message) {
        if(parent.isFinishing()) return;

        PelmetraLib.NewAlertDialogBuilder(parent)
                .setIcon(R.drawable.ic_dialog_alert_holo_light)
                .setTitle(id)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Each command gets a fresh task, as an AsyncTask instance can run only once.
     */
    public void setPtzCommand(int CmdIndex) {
        setptzcmdtask = new SetPtzCmdTask();
        PelmetraLib.executeAsyncTask(setptzcmdtask, CmdIndex);
    }

    /**
     * Sends PTZ_STOP 50 ms after the command and again 1.25 s after it.
     */
    private void runStopCmdHybridPtz() {
        new Thread(new Runnable() {
            public void run() {

                try {
                    Thread.sleep(50);
                    stopCmdHandler.sendEmptyMessage(0);
                    Thread.sleep(1200);
                    stopCmdHandler.sendEmptyMessage(0);
                } catch (Exception e) {}

            }
        }).start();
    }

    /**
     * Sends PTZ_STOP after 0.8 s and again after 2.8 s.
     */
    private void runStopPelcoCmdQuick() {
        new Thread(new Runnable() {
            public void run() {

                try {
                    Thread.sleep(800);
                    stopCmdHandler.sendEmptyMessage(0);
                    Thread.sleep(2000);
                    stopCmdHandler.sendEmptyMessage(0);
                } catch (Exception e) {}

            }
        }).start();
    }

    /**
     * Starts the stop task from the handler's thread rather than from the sleeping background
     * thread.
     */
    Handler stopCmdHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            setPtzCommand(PelmetraLib.PTZ_STOP);
            super.handleMessage(msg);
        }
    };

    /**
     * Moves the buffer alert from the native callback thread onto the handler's thread.
     */
    private Handler handlerAlertOverBufferSize = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AlertOverBufferSize();
        }
    };

    public void SetHotPoint(int point) {
        sethotpointtask = new SetHotPointTask();
        PelmetraLib.executeAsyncTask(sethotpointtask, point);
    }

    /**
     * Profile IP cams store the choice as Quality and switch profile. Others store it as
     * HighResolution, keeping the old one for the overflow fallback, and send a resolution (IP
     * cam) or a video source (DVR/NVR).
     */
    public void setNewStreamType(String newStreamType, String oldStreamType) {
        if(o.IsIPCam && o.IsIpcamProfile) {
            o.Quality = newStreamType;
            setNewProfile();
        } else {
            o.HighResolution = newStreamType;
            o.PrevHighResolution = oldStreamType;

            if(o.IsIPCam) {
                setNewVideoResolution();

            } else {
                setNewStreamType();
            }
        }
    }

    /**
     * Live maps to PC, Record to RECORD and anything else to MOBILE. For example newCurrentCH 2
     * with Record gives video_ch=2&video_source=RECORD.
     */
    private void setNewStreamType() {

        String setParameter = "video_ch="+newCurrentCH+"&video_source=";

        if (o.HighResolution.equals("Live")) {
            setParameter += "PC";
        } else if (o.HighResolution.equals("Record")) {
            setParameter += "RECORD";
        } else {
            setParameter += "MOBILE";
        }

        mLiveLib.SetParameter(1, setParameter);
        LOG("new HighResolution = " + o.HighResolution + ", SetParameter => " + setParameter);

        // The record-stream flag follows the new choice, except on NVRs.
        o.IsDVR_RecordStream = !o.IsNVR && o.HighResolution.equals("Record");

        // Preference slot 8 keeps the choice for later sessions, except for cloud devices.
        if(!o.IsCloud) {
            PelmetraLib.UpdateDeviceDataPref(parent, o, 8, o.HighResolution);
        }

        // A buffer alert already shown can appear again 5 s after this change.
        if(AlertOverBufferSize) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(5000);
                        AlertOverBufferSize = false;
                    } catch (Exception err) {
                    }
                }
            }).start();
        }
    }

    private void setNewVideoResolution() {
        String setParameter = "resolution="+o.HighResolution;
        mLiveLib.SetParameter(1, setParameter);
        LOG("new HighResolution = " + o.HighResolution + ", SetParameter => " + setParameter);

        PelmetraLib.UpdateDeviceDataPref(parent, o, 8, o.HighResolution);
    }

    /**
     * Quality is a 0-based index and profile numbers are 1-based: Quality "1" selects profile 2
     * and toasts IPCamProfileDescArr[1].
     */
    private void setNewProfile() {

        o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;

        String setParameter = "profile=" + o.IpcamProfileUse;
        LOG(TypeDefine.LL.V, "new IpcamProfileUse = " + o.IpcamProfileUse + ", SetParameter => " + setParameter);

        mLiveLib.SetParameter(1, setParameter);

        PelmetraLib.UpdateDeviceDataPref(parent, o, 9, o.Quality);

        // The toast shows only when a description exists for the chosen profile.
        if(IPCamProfileDescArr!=null) {
            if(IPCamProfileDescArr.length >= o.IpcamProfileUse)
                PelmetraLib.showToast(parent, IPCamProfileDescArr[o.IpcamProfileUse-1]);
        }
    }

    /**
     * Reads the current state first; GetFaceDetectTask then requests the opposite.
     */
    public void setFaceDetect() {
        getFaceDetectTask = new GetFaceDetectTask();
        PelmetraLib.executeAsyncTask(getFaceDetectTask, 0);
    }

    /**
     * The IR request is sent for CurrentCH.
     */
    public void setIRControl() {
        setIRControlTask = new SetIRControlTask();
        PelmetraLib.executeAsyncTask(setIRControlTask, CurrentCH);
    }

    public void getIRIntensity() {
        getIRIntensityTask = new GetIRIntensityTask();
        PelmetraLib.executeAsyncTask(getIRIntensityTask, 0);
    }

    public void setIRIntensity(int level) {
        setIRIntensityTask = new SetIRIntensityTask();
        PelmetraLib.executeAsyncTask(setIRIntensityTask, level);
    }

	/*
	 * Handles live view operations for the EX2 DVR client.
	 */
	private int eessNVR = 0;
	/**
	 * Holds " #n" for each snapshot saved, such as " #12 #13", for the parent's message. eessNVR
	 * above counts cut tiles still waiting for their snapshot.
	 */
	public String eessStr = "";
	/**
	 * Per cut tile, a snapshot is armed and VideoStreamImage takes it from the next frame for that
	 * tile.
	 */
	private boolean[] snapshot_nvr_flag = new boolean[36];
	/**
	 * Armed for the single channel; cleared once its file is written or fails.
	 */
	private boolean snapshot_single_flag = false;
	/**
	 * True while an independent device shows one channel. VideoStreamImage then draws only frames
	 * for o.NvrSingleCh.
	 */
	public boolean NVR_SingleCHFlag = false;

	private SetEZumCGITask setEZumCGITask;
	private SetRecordTask setRecordTask;
	private SetShutterLevelTask setShutterLevelTask;
	private GetShutterLevelTask getShutterLevelTask;
	private SetLedLevelTask setLedLevelTask;
	private GetLedLevelTask getLedLevelTask;
	private SetAlarmOutTask setAlarmOutTask;

	/**
	 * Enable/Disable push notification per channel
	 */
	private class SetPushByChannelTask extends AsyncTask<String, Integer, String>
	{
		protected String doInBackground(String... cmdStr)
		{
			// cmdStr[0] is the &-prefixed list built by setPushByChannel.
			String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set" + cmdStr[0];

			LOG(LL.V, "SetPushByChannelTask uriAPI=" + uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}

		protected void onPostExecute(String result)
		{
			LOG(LL.I, "SetPushByChannelTask => " + result);
		}

	}

	/**
	 * GetPushByChannelTask opens the parent's dialog with the current settings.
	 */
	public void getPushByChannel()
	{
		PelmetraLib.executeAsyncTask(new GetPushByChannelTask(), 0);
	}

	/**
	 * Entry i-1 of the array sets channel i. For example {true,false} on a DVR gives
	 * &DVR.Detection.CH1.GuardEnable=ON&DVR.Detection.CH2.GuardEnable=OFF.
	 */
	public void setPushByChannel(boolean[] push)
	{
		String sPush = "";
		String i_str = "NVR";
		if (!o.IsNVR)
			i_str = "DVR";

		for (int i = 1; i <= push.length; i++)
			sPush += "&" + i_str + ".Detection.CH" + i + ".GuardEnable=" + (push[i - 1] ? "ON" : "OFF");
		PelmetraLib.executeAsyncTask(new SetPushByChannelTask(), sPush);
	}

	/**
	 * Get Control Buttons
	 */
	private class GetControlBtnsTask extends AsyncTask<Integer, Integer, String>
	{
		/**
		 * Lists the device's overhead-door buttons, read as UTF-8 text.
		 */
		protected String doInBackground(Integer... statuss)
		{
			String uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/OverheadDoor.cgi?action=list";
			LOG(LL.V, "GetControlBtnsTask uriAPI=" + uriAPI);
			return PelmetraLib.GetHttpResponseUTF8(uriAPI, o.LoginAuth, o);
		}

		/**
		 * The response is passed unparsed to the parent's control panel, null included.
		 */
		protected void onPostExecute(String result)
		{
			LOG(LL.I, "GetControlBtnsTask => " + result);
			// pass myHttpResultString as Control Buttons
			parent.initUoiControlBtnPanel(result);
		}

	}

	/**
	 * Set Control Button Command
	 */
	private class SetControlButtonCmdTask extends AsyncTask<String, Integer, String>
	{
		protected String doInBackground(String... actions)
		{
			// The action string is appended as given.
			String uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/OverheadDoor.cgi?action=" + actions[0];
			LOG(LL.V, "SetControlButtonCmdTask uriAPI=" + uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}

		protected void onPostExecute(String result)
		{
			LOG(LL.I, "SetControlButtonCmdTask => " + result);
		}

	}

	public void getControlBtns()
	{
		// GET call doInBackground
		PelmetraLib.executeAsyncTask(new GetControlBtnsTask(), 0);
	}

	public void SetControlButtonCmd(String cmd)
	{
		PelmetraLib.executeAsyncTask(new SetControlButtonCmdTask(), cmd);
	}

	/**
	 * Get Alarm Out Buttons ( UOI relay )
	 */
	private class GetAlarmOutBtnsTask extends AsyncTask<Integer, Integer, String>
	{
		/**
		 * Asks for the I/O capacity, which the parent turns into relay buttons.
		 */
		protected String doInBackground(Integer... statuss)
		{
			String uriAPI = "http://" + o.URI + "/cgi-bin/user/IO.cgi?action=get&command=capacity";
			LOG(LL.V, "GetAlarmOutBtnsTask uriAPI=" + uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}

		protected void onPostExecute(String result)
		{
			LOG(LL.I, "GetAlarmOutBtnsTask => " + result);
			// pass myHttpResultString as Alarm Out Buttons
			parent.initUoiRelayBtnPanel(result);

		}

	}

	/**
	 * Set Relay Button Command
	 */
	private class SetRelayButtonCmdTask extends AsyncTask<String, Integer, String>
	{
		protected String doInBackground(String... ioAmount)
		{
			// The argument is a ready &-prefixed query tail.
			String uriAPI = "http://" + o.URI + "/cgi-bin/user/IO.cgi?action=set" + ioAmount[0];
			LOG(LL.V, "SetRelayButtonCmdTask uriAPI=" + uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}

		protected void onPostExecute(String result)
		{
			LOG(LL.I, "SetRelayButtonCmdTask => " + result);
		}

	}

	public void getAlarmOutBtns()
	{
		PelmetraLib.executeAsyncTask(new GetAlarmOutBtnsTask(), 0);
	}

	public void SetRelayButtonCmd(String cmd)
	{
		PelmetraLib.executeAsyncTask(new SetRelayButtonCmdTask(), cmd);
	}

	/**
	 * Chooses "latest" or "backward" for the next GetSystemLogTask.
	 */
	boolean mLatestFlag = true;

	/**
	 * The log is requested after whichever HDD map is still missing. Each info task starts the
	 * next, so at most three requests run, one after another.
	 */
	public void GetSystemLog(boolean bLatestFlag)
	{
		mLatestFlag = bLatestFlag;
		// fetch the missing HDD info first, then the log itself
		if (LiveViewMobileUI.HddExtraInfoMap == null)
			PelmetraLib.executeAsyncTask(new GetHddExtraInfoTask(), 0);
		else
			if (LiveViewMobileUI.HddPhysicalInfoMap == null)
				PelmetraLib.executeAsyncTask(new GetHddPhysicalInfoTask(), 0);
			else
				PelmetraLib.executeAsyncTask(new GetSystemLogTask(), 0);
	}

	/**
	 * Set Alarm Out
	 * 
	 * @param alarmOutOn
	 */
	public void setAlarmOut(boolean alarmOutOn)
	{
		// The value sent is 1 when either the argument or o.myAlarmOutOn is true. SetAlarmOutTask
		// flips the local flag back on failure.
		int alarmOut = (alarmOutOn | o.myAlarmOutOn) ? 1 : 0;

		setAlarmOutTask = new SetAlarmOutTask();
		PelmetraLib.executeAsyncTask(setAlarmOutTask, alarmOut);
	}

	/**
	 * Get LED Level
	 */
	public void getLEDLevel()
	{
		getLedLevelTask = new GetLedLevelTask();
		PelmetraLib.executeAsyncTask(getLedLevelTask, 0);
	}

	/**
	 * Set LED Level
	 * 
	 * @param value
	 */
	public void setLEDLevel(int value)
	{
		setLedLevelTask = new SetLedLevelTask();
		PelmetraLib.executeAsyncTask(setLedLevelTask, value);
	}

	/**
	 * Get Shutter Level
	 */
	public void getShutterLevel()
	{
		getShutterLevelTask = new GetShutterLevelTask();
		PelmetraLib.executeAsyncTask(getShutterLevelTask, 0);
	}

	/**
	 * Set Shutter Level
	 * 
	 * @param value
	 */
	public void setShutterLevel(int value)
	{
		setShutterLevelTask = new SetShutterLevelTask();
		PelmetraLib.executeAsyncTask(setShutterLevelTask, value);
	}

	/**
	 * Set Record
	 * 
	 * @param bRecord
	 */
	public void setRecord(boolean bRecord)
	{
		setRecordTask = new SetRecordTask();
		PelmetraLib.executeAsyncTask(setRecordTask, (bRecord) ? 1 : 0);
	}

	/**
	 * Set EZum Cloud Service CGI
	 * 
	 * @param action
	 */
	public void setEZumCGI(String action)
	{
		setEZumCGITask = new SetEZumCGITask();
		PelmetraLib.executeAsyncTask(setEZumCGITask, action);
	}

	/**
	 * setSnapshotBmp()
	 * Updates parent.bVLoss/parent.bVCover for the current channel in single channel mode,
	 * and marks which snapshots are to be taken
	 * ( snapshot_nvr_flag[] for NVR, snapshot_single_flag for a single channel ).
	 */
	public void setSnapshotBmp()
	{
		// Does nothing until something has been decoded. For a single channel it refreshes loss
		// and cover state from the library, as lists or as bits. It then arms the snapshot
		// VideoStreamImage takes on the next matching frame: every tile of the current cut view,
		// or the single channel when it shows video.
		try
		{
			if (mDecoder == null || mDecoder.bitstreamBuf == null)
			{// nothing decoded yet, nothing to export
				return;
			}

			if (o.IsIndep && NVR_SingleCHFlag)
			{// ==> single ch
				// List mode: for example vlossCHStr "2,5" with CurrentCH 5 sets bVLoss. A
				// non-numeric entry throws into the catch below.
				if (mLiveLib.rtpCHMode == 2)
				{
					// comma separated channel lists
					String str = mLiveLib.vlossCHStr;
					String strCover = mLiveLib.coverCHStr;
					parent.bVLoss = false;
					if (!str.equals(""))
					{

						String[] s1 = str.split(",");
						for (int i = 0; i < s1.length; i++)
						{
							if (Integer.parseInt(s1[i]) == CurrentCH)
								parent.bVLoss = true;

						}
					}
					parent.bVCover = false;
					if (!strCover.equals(""))
					{

						String[] s1 = strCover.split(",");
						for (int i = 0; i < s1.length; i++)
						{
							// A covered channel still shows for supervisors with covert unlock.
							if (Integer.parseInt(s1[i]) == CurrentCH && !o.SupervisorCovertUnlock)
								parent.bVCover = true;

						}
					}
				} else
				{
					// bit flags, bit0 is CH1
					parent.bVCover = (mLiveLib.coverCH > 0 && (mLiveLib.coverCH >> (CurrentCH - 1)) % 2 > 0 && !o.SupervisorCovertUnlock) ? true : false;// covert
					// Bit mode uses bit CurrentCH-1. For example coverCH 4 (binary 100) with
					// CurrentCH 3 is covered unless unlocked.
					parent.bVLoss = (mLiveLib.vlossCH > 0 && (mLiveLib.vlossCH >> (CurrentCH - 1)) % 2 > 0) ? true : false;
				}
			}

			if (o.IsIndep && !NVR_SingleCHFlag)
			{// ==> NVR
				// Tiles are capped at the channel count. For example a 4-channel device in a
				// 6-tile view arms 4 snapshots and expects 4 replies.
				int NVR_CUT_BASE = Math.min(this.NVR_CUT_BASE, o.VideoChNum);
				for (int i = 0; i < NVR_CUT_BASE; i++)
				{
					snapshot_nvr_flag[i] = true;//write exportFlag
				}
				// The counter starts at the tile count and the text is cleared, so the finished
				// message lists only this round.
				eessNVR = NVR_CUT_BASE;
				eessStr = "";

			} else if (!parent.bVCover && !parent.bVLoss) snapshot_single_flag = true;//has Video in current CH

		} catch (RuntimeException e)
		{
			PelmetraLib.ELog(parent, "setSnapshotBmp()", e);
		} catch (Exception e)
		{
			PelmetraLib.ELog(parent, "setSnapshotBmp()", e);
		}

	}

	/**
	 * Per decode slot, frames are dropped until an I-frame arrives after a channel, page or size
	 * change.
	 */
	private boolean[] WaitForIFrame = new boolean[36];
	// there should be not many than 36 channels in our product

	private int[] DecodeSkipCnt = new int[36];
	/**
	 * Target of the last setDVRCH. CurrentCH follows it only on OSD and old MPEG4 DVRs.
	 */
	public int newCurrentCH = CurrentCH;
	/**
	 * Last single channel sent to a non-independent DVR. It is set to 0 after a cut view so the
	 * next channel is sent again.
	 */
	public int tmpCurrentCH = CurrentCH;

	/**
	 * The cut code that was in use before switching to a single channel.
	 */
	public int tmpCurrentCut = 8020;
	/**
	 * True after going from a cut view to a channel. The next cut request then returns to the same
	 * page instead of advancing it, and the flag is cleared.
	 */
	public boolean CutTouchToChFlag = false;

	private SetDvrChTask setdvrchtask;
	private NvrCapabilityTask nvrCapabilityTask;
	private DvrCapabilityTask dvrCapabilityTask;

	/**
	 * Switches to one channel (1..VideoChNum) or a cut view (8017–8021). Independent devices get a
	 * video_ch parameter listing channels; other DVRs get serial commands through SetDvrChTask.
	 * Repeating the same cut code moves to its next page.
	 */
	public void setDVRCH(int CmdId)
	{
		// Zero or negative ids are ignored.
		if (CmdId < 1) {
			LOG(LL.W, "setDVRCH but CmdId=" + CmdId);
			return;
		}

		// An out-of-range channel on an independent device falls back to tmpCurrentCH, or to 8020
		// or 8017 when that is a channel. For example CmdId 9 on 8 channels with tmpCurrentCH 3
		// gives 8020, since there are more than 4 channels.
		if (o.IsIndep && CmdId > o.VideoChNum && CmdId < 8017) {
			LOG(LL.W, "setDVRCH but CmdId=" + CmdId);
			CmdId = tmpCurrentCH;
			if (CmdId < 8017) {
				if (o.VideoChNum > 4) CmdId = 8020;
				else CmdId = 8017;
			}
			LOG(LL.W, "setDVRCH tune to :" + CmdId);
		}

		// Gestures are enabled only for single channels.
		parent.setGesturePanel(CmdId <= o.VideoChNum);

		LOG(LL.V, "setDVRCH => " + CmdId);
		if (o.IsDVR_OSD || o.IsOldMpeg4Dvr) CurrentCH = CmdId;
		// IsGoNvr: a single channel on an independent NVR, or a hybrid channel marked as IP.
		// Requests for it then carry the NVR redirect path.
		o.IsGoNvr = ((CmdId <= o.VideoChNum) &&
				(o.IsIndep && (o.IsNVR || (o.IsHybrid && o.IsNvrCh[CmdId - 1]))))?
				true : false;
		LOG(LL.V, "setDVRCH 000 CurrentCH=" + CurrentCH + ", newCurrentCH=" + newCurrentCH);

		if (CmdId <= o.VideoChNum) {
			// to single channel, and last state is multi cut
			if (newCurrentCH > o.VideoChNum) {
				CutTouchToChFlag = true;    // cut panel -> single channel, keep the current cut panel page

				// On old channel-independent DVRs a remembered 8020 is replaced by the cut code in
				// CurrentCH.
				if (o.IsOldDvrChIndep && newCurrentCH == 8020 && CurrentCH > o.VideoChNum)
					newCurrentCH = CurrentCH;

				tmpCurrentCut = newCurrentCH;
				if (!o.IsIndep) tmpCurrentCH = newCurrentCH;
			}
		}

		newCurrentCH = CmdId;
		LOG(LL.I, "newCurrentCH = " + CmdId + ", o.IsGoNvr=" + o.IsGoNvr + ", tmpCurrentCut=" + tmpCurrentCut + ", tmpCurrentCH=" + tmpCurrentCH);

		// Slot 0 waits for an I-frame and drops the first 2 decoded frames after the switch.
		WaitForIFrame[0] = true;
		DecodeSkipCnt[0] = 2;

		if (CmdId <= o.VideoChNum) { // Go Single mode
			if (o.IsIndep || o.IsDVR_Solo || (o.IsOldDvrChIndep && o.DvrNetIndep.equals("true"))) {
				String PrmStr = "video_ch=" + CmdId;

				// Audio ON/OFF
				if ((PlayAudioFlag) && (o.IsIndep && CmdId <= o.AudioChNum)) {
					// Audio follows the chosen channel when it has audio (CmdId <= AudioChNum).
					// &audio_ch= is added only when the channel changes.
					if (parent.AudioOnChannel != CmdId) {

						// change ch send cmd for audio on
						PrmStr += "&audio_ch=" + CmdId;
						LOG("setDVRCH(" + CmdId + ") -> delayDisplayAudioChButtonsEnable() -> AudioOnChannel=" + CmdId);
						parent.AudioOnChannel = CmdId;

						// move the audio mark to CmdId
						if (parent.AudioChShowFlag) parent.delayDisplayAudioChButtonsEnable();
					}
				}

				PrmStr += PelmetraLib.getVideoSource(o);
				LOG(LL.V, "Live.setDVRCH(" + CmdId + ") " + "SetParameter(1, " + PrmStr + ")");
				mLiveLib.SetParameter(1, PrmStr);

				// The library then passes only this channel's frames, and VideoStreamImage draws
				// only o.NvrSingleCh.
				mLiveLib.SetNvrSingleCh(0, CmdId);
				NVR_SingleCHFlag = true;
				o.NvrSingleCh = CmdId;
				// NVR channels fetch their own capabilities. DVR channels with eZum fetch the eZum
				// string once, while myEZum for the channel is still null.
				if (o.IsGoNvr) {
					nvrCapabilityTask = new NvrCapabilityTask();
					PelmetraLib.executeAsyncTask(nvrCapabilityTask, 0);
				} else if (o.hasEZum != null && o.hasEZum.length > (CmdId - 1) && (o.hasEZum[CmdId - 1] == true) && (o.myEZum[CmdId - 1] == null)) {
					dvrCapabilityTask = new DvrCapabilityTask();
					PelmetraLib.executeAsyncTask(dvrCapabilityTask, CmdId);
				}
			} else {
				LOG("setDVRCH(" + CmdId + ") -> setdvrchtask()");
				// Non-independent DVR: the library is told the new channel, the device switches by
				// serial command, and no frames are dropped.
				mLiveLib.SetDvrNewCh(CmdId);
				setdvrchtask = new SetDvrChTask();
				PelmetraLib.executeAsyncTask(setdvrchtask, CmdId);
				tmpCurrentCH = CmdId;
				DecodeSkipCnt[0] = 0;
				mLiveLib.ClearTempImgSize(0);
			}
		} else { // Go Cut panel mode
			// Each cut size has pages. Unless CutTouchToChFlag is set, repeating a request moves
			// to the next page and wraps to the first; any unknown panel value falls back to the
			// first page. For example 16 channels in 4-cut go 41→42→43→44→41, showing 1–4, 5–8,
			// 9–12, 13–16.
			if (o.IsIndep) {
				String PrmStr = "video_ch=";
				String c;

				if (CmdId == 8017) { // 4-cut
					NVR_CUT_BASE = 4;
					// Four channels fit on one page.
					if (o.VideoChNum == 4) {
						NVR_CUT_PANEL = 41;
						PrmStr += "1 2 3 4";
					} else if (o.VideoChNum == 6) {
						// switch panel
						if (!CutTouchToChFlag) {
							// Six channels have two 4-cut pages, 1–4 and 3–6, so the last page is
							// full.
							if (NVR_CUT_PANEL == 41) NVR_CUT_PANEL = 42;
							else NVR_CUT_PANEL = 41;
						}

						if (NVR_CUT_PANEL == 42)
							PrmStr += "3 4 5 6";
						else {
							PrmStr += "1 2 3 4";
							NVR_CUT_PANEL = 41;
						}
					} else if (o.VideoChNum == 8) {
						// switch panel
						if (!CutTouchToChFlag) {
							// Eight channels have two pages, 1–4 and 5–8.
							if (NVR_CUT_PANEL == 41) NVR_CUT_PANEL = 42;
							else NVR_CUT_PANEL = 41;
						}


						if (NVR_CUT_PANEL == 42)
							PrmStr += "5 6 7 8";
						else {
							PrmStr += "1 2 3 4";
							NVR_CUT_PANEL = 41;
						}
					} else if (o.VideoChNum == 9) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							// Nine channels have three pages, 1–4, 5–8 and 6–9, with the last page
							// overlapping.
							if (NVR_CUT_PANEL == 41) NVR_CUT_PANEL = 42;
							else if (NVR_CUT_PANEL == 42) NVR_CUT_PANEL = 43;
							else NVR_CUT_PANEL = 41;
						}

						if (NVR_CUT_PANEL == 42) PrmStr += "5 6 7 8";
						else if (NVR_CUT_PANEL == 43) PrmStr += "6 7 8 9";
						else {
							PrmStr += "1 2 3 4";
							NVR_CUT_PANEL = 41;
						}
					} else if (o.VideoChNum == 12) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							// Twelve channels have three pages, 1–4, 5–8 and 9–12.
							if (NVR_CUT_PANEL == 41) NVR_CUT_PANEL = 42;
							else if (NVR_CUT_PANEL == 42) NVR_CUT_PANEL = 43;
							else NVR_CUT_PANEL = 41;
						}

						if (NVR_CUT_PANEL == 42) PrmStr += "5 6 7 8";
						else if (NVR_CUT_PANEL == 43) PrmStr += "9 10 11 12";
						else {
							PrmStr += "1 2 3 4";
							NVR_CUT_PANEL = 41;
						}

					} else if (o.VideoChNum == 16) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 41) NVR_CUT_PANEL = 42;
							else if (NVR_CUT_PANEL == 42) NVR_CUT_PANEL = 43;
							else if (NVR_CUT_PANEL == 43) NVR_CUT_PANEL = 44;
							else NVR_CUT_PANEL = 41;
						}

						if (NVR_CUT_PANEL == 42) c = "5 6 7 8";
						else if (NVR_CUT_PANEL == 43) c = "9 10 11 12";
						else if (NVR_CUT_PANEL == 44) c = "13 14 15 16";
						else {
							c = "1 2 3 4";
							NVR_CUT_PANEL = 41;
						}

						// When the device remaps screen positions, the page's list goes through
						// GetScreenLiveChannels before it is sent.
						if (o.IsSupportScreenLiveChannels) {
							Log.v("AAA", "CUT_4-0   c=" + c);
							c = o.GetScreenLiveChannels(c);
							Log.v("AAA", "CUT_4-1   c=" + c);
						}
						PrmStr += c;
					} else if (o.IsSuperDvr && o.VideoChNum == 36) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							// 36-channel super DVRs have nine 4-cut pages, 41 to 49.
							if (NVR_CUT_PANEL == 41) NVR_CUT_PANEL = 42;
							else if (NVR_CUT_PANEL == 42) NVR_CUT_PANEL = 43;
							else if (NVR_CUT_PANEL == 43) NVR_CUT_PANEL = 44;
							else if (NVR_CUT_PANEL == 44) NVR_CUT_PANEL = 45;
							else if (NVR_CUT_PANEL == 45) NVR_CUT_PANEL = 46;
							else if (NVR_CUT_PANEL == 46) NVR_CUT_PANEL = 47;
							else if (NVR_CUT_PANEL == 47) NVR_CUT_PANEL = 48;
							else if (NVR_CUT_PANEL == 48) NVR_CUT_PANEL = 49;
							else NVR_CUT_PANEL = 41;
						}

						if (NVR_CUT_PANEL == 42) {
							c = "5 6 7 8";
						} else if (NVR_CUT_PANEL == 43) {
							c = "9 10 11 12";
						} else if (NVR_CUT_PANEL == 44) {
							c = "13 14 15 16";
						} else if (NVR_CUT_PANEL == 45) {
							c = "17 18 19 20";
						} else if (NVR_CUT_PANEL == 46) {
							c = "21 22 23 24";
						} else if (NVR_CUT_PANEL == 47) {
							c = "25 26 27 28";
						} else if (NVR_CUT_PANEL == 48) {
							c = "29 30 31 32";
						} else if (NVR_CUT_PANEL == 49) {
							c = "33 34 35 36";
						} else {
							c = "1 2 3 4";
							NVR_CUT_PANEL = 41;
						}
						PrmStr += c;
					}
				} else if (CmdId == 8018) { // 9-cut
					NVR_CUT_BASE = 9;
					// Eight or nine channels fit one 9-cut page.
					if (o.VideoChNum == 8 || o.VideoChNum == 9) {
						NVR_CUT_PANEL = 91;
						PrmStr += (o.VideoChNum == 8) ?
								"1 2 3 4 5 6 7 8" : "1 2 3 4 5 6 7 8 9";
					} else if (o.VideoChNum == 12) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							// Twelve channels have two 9-cut pages, 1–9 and 4–12.
							if (NVR_CUT_PANEL == 91) NVR_CUT_PANEL = 92;
							else NVR_CUT_PANEL = 91;
						}

						if (NVR_CUT_PANEL == 92) {
							PrmStr += "4 5 6 7 8 9 10 11 12";
						} else {
							PrmStr += "1 2 3 4 5 6 7 8 9";
							NVR_CUT_PANEL = 91;
						}
					} else if (o.VideoChNum == 16) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							// Sixteen channels have two 9-cut pages, 1–9 and 8–16.
							if (NVR_CUT_PANEL == 91) NVR_CUT_PANEL = 92;
							else NVR_CUT_PANEL = 91;
						}

						if (NVR_CUT_PANEL == 92) {
							PrmStr += "8 9 10 11 12 13 14 15 16";
						} else {
							PrmStr += "1 2 3 4 5 6 7 8 9";
							NVR_CUT_PANEL = 91;
						}
					} else if (o.IsSuperDvr && o.VideoChNum == 36) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 91) NVR_CUT_PANEL = 92;
							else if (NVR_CUT_PANEL == 92) NVR_CUT_PANEL = 93;
							else if (NVR_CUT_PANEL == 93) NVR_CUT_PANEL = 94;
							else NVR_CUT_PANEL = 91;
						}

						if (NVR_CUT_PANEL == 92) {
							c = "10 11 12 13 14 15 16 17 18";
						} else if (NVR_CUT_PANEL == 93) {
							c = "19 20 21 22 23 24 25 26 27";
						} else if (NVR_CUT_PANEL == 94) {
							c = "28 29 30 31 32 33 34 35 36";
						} else {
							c = "1 2 3 4 5 6 7 8 9";
							NVR_CUT_PANEL = 91;
						}
						PrmStr += c;
					}
				} else if (CmdId == 8021) { // 12-cut
					NVR_CUT_BASE = 12;
					// Only a 36-channel super DVR has 12-cut pages. Other counts send no channel
					// list.
					if (o.IsSuperDvr && o.VideoChNum == 36) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 121) NVR_CUT_PANEL = 122;
							else if (NVR_CUT_PANEL == 122) NVR_CUT_PANEL = 123;
							else NVR_CUT_PANEL = 121;
						}

						if (NVR_CUT_PANEL == 122) {
							c = "13 14 15 16 17 18 19 20 21 22 23 24";
						} else if (NVR_CUT_PANEL == 123) {
							c = "25 26 27 28 29 30 31 32 33 34 35 36";
						} else {
							c = "1 2 3 4 5 6 7 8 9 10 11 12";
							NVR_CUT_PANEL = 121;
						}
						PrmStr += c;
					}
				} else if (CmdId == 8019) { // 16-cut
					NVR_CUT_BASE = 16;
					// On super DVRs only the 36-channel count has 16-cut pages. Other devices get
					// one page of 1–16.
					if (o.IsSuperDvr) {
						if (o.VideoChNum == 36) {
							// switch panel
							if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
								if (NVR_CUT_PANEL == 161) NVR_CUT_PANEL = 162;
								else if (NVR_CUT_PANEL == 162) NVR_CUT_PANEL = 163;
								else NVR_CUT_PANEL = 161;
							}

							if (NVR_CUT_PANEL == 162) {
								c = "17 18 19 20 21 22 23 24 25 26 27 28 29 30 31 32";
							} else if (NVR_CUT_PANEL == 163) {
								// The third page shows 21–36, overlapping the second, so it is
								// full.
								c = "21 22 23 24 25 26 27 28 29 30 31 32 33 34 35 36";
							} else {
								c = "1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
								NVR_CUT_PANEL = 161;
							}
							PrmStr += c;
						}
					} else {
						NVR_CUT_PANEL = 161;
						PrmStr += "1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
					}
				} else if (CmdId == 8020) { // 6-cut
					// Six channels fit one 6-cut page. Eight channels page as 1–6 and 3–8, nine as
					// 1–6 and 4–9.
					NVR_CUT_BASE = 6;
					if (o.VideoChNum == 6) {
						NVR_CUT_PANEL = 61;
						PrmStr += "1 2 3 4 5 6";
					} else if (o.VideoChNum == 8 || o.VideoChNum == 9) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							if (NVR_CUT_PANEL == 61) NVR_CUT_PANEL = 62;
							else NVR_CUT_PANEL = 61;
						}

						if (NVR_CUT_PANEL == 62)
							PrmStr += (o.VideoChNum == 8) ?
									"3 4 5 6 7 8" : "4 5 6 7 8 9";
						else {
							PrmStr += "1 2 3 4 5 6";
							NVR_CUT_PANEL = 61;
						}
					} else if (o.VideoChNum == 12) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							// Twelve channels have two 6-cut pages, 1–6 and 7–12.
							if (NVR_CUT_PANEL == 61) NVR_CUT_PANEL = 62;
							else NVR_CUT_PANEL = 61;
						}

						if (NVR_CUT_PANEL == 62) {
							PrmStr += "7 8 9 10 11 12";
						} else {
							PrmStr += "1 2 3 4 5 6";
							NVR_CUT_PANEL = 61;
						}
					} else if (o.VideoChNum == 16) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							// Sixteen channels have three 6-cut pages: 1–6, 7–12 and 11–16.
							if (NVR_CUT_PANEL == 61) NVR_CUT_PANEL = 62;
							    else if (NVR_CUT_PANEL == 62) NVR_CUT_PANEL = 63;
							    else NVR_CUT_PANEL = 61;
						}

						if (NVR_CUT_PANEL == 62) {
							PrmStr += "7 8 9 10 11 12";
						} else if (NVR_CUT_PANEL == 63) {
							PrmStr += "11 12 13 14 15 16";
						} else {
							PrmStr += "1 2 3 4 5 6";
							NVR_CUT_PANEL = 61;
						}
					} else if (o.IsSuperDvr && o.VideoChNum == 36) {
						// switch panel
						if (!CutTouchToChFlag) {    // if touch sub panel, don't switch panel
							// 36 channels have six 6-cut pages, 61 to 66.
							if (NVR_CUT_PANEL == 61) NVR_CUT_PANEL = 62;
							else if (NVR_CUT_PANEL == 62) NVR_CUT_PANEL = 63;
							else if (NVR_CUT_PANEL == 63) NVR_CUT_PANEL = 64;
							else if (NVR_CUT_PANEL == 64) NVR_CUT_PANEL = 65;
							else if (NVR_CUT_PANEL == 65) NVR_CUT_PANEL = 66;
							else NVR_CUT_PANEL = 61;
						}

						if (NVR_CUT_PANEL == 62) {
							c = "7 8 9 10 11 12";
						} else if (NVR_CUT_PANEL == 63) {
							c = "13 14 15 16 17 18";
						} else if (NVR_CUT_PANEL == 64) {
							c = "19 20 21 22 23 24";
						} else if (NVR_CUT_PANEL == 65) {
							c = "25 26 27 28 29 30";
						} else if (NVR_CUT_PANEL == 66) {
							c = "31 32 33 34 35 36";
						} else {
							c = "1 2 3 4 5 6";
							NVR_CUT_PANEL = 61;
						}
						PrmStr += c;
					}
				}

				LOG("new ch NVR_CUT_PANEL=" + NVR_CUT_PANEL + ", NVR_CUT_BASE=" + NVR_CUT_BASE);
				// Panel and base reach the library before the channel list. The null checks cover
				// calls made before initLiveLib.
				if (mLiveLib != null) mLiveLib.SetCutPanel(0, NVR_CUT_PANEL);
				if (mLiveLib != null) mLiveLib.SetCutBase(0, NVR_CUT_BASE);
				// Slots 1 up to base-1 wait for an I-frame, capped at 35. All skip counts are
				// cleared, so no decoded frame is dropped in cut view.
				for (int i = 1; i < Math.min(WaitForIFrame.length, NVR_CUT_BASE); i++) {
					WaitForIFrame[i] = true;
					DecodeSkipCnt[i] = 0;
				}
				DecodeSkipCnt[0] = 0;

				// video source
				PrmStr += PelmetraLib.getVideoSourceMultiCut(o);

				LOG(LL.V, "Live.setDVRCH(" + CmdId + ") " + "mLiveLib.SetParameter(1, " + PrmStr + ")");
				if (mLiveLib != null) mLiveLib.SetParameter(1, PrmStr);
				if (mLiveLib != null) mLiveLib.SetNvrSingleCh(0, 0); // Set to cut panel mode

				// Leaving single mode clears both flags, so the next repeat advances the page
				// again.
				NVR_SingleCHFlag = false;
				CutTouchToChFlag = false;
			} else if (o.IsDVR_DepSetCh) {
				LOG(LL.V, "IsDVR_DepSetCh -> SetDvrChTask() => " + CmdId);
				mLiveLib.SetDvrNewCh(CmdId);
				setdvrchtask = new SetDvrChTask();
				PelmetraLib.executeAsyncTask(setdvrchtask, CmdId);
			} else {
				// in order to stop display
				LOG(LL.V, "aa SetParameter => 0");
				// video_ch=0 stops display while the DVR changes view.
				mLiveLib.SetParameter(1, "video_ch=0");
				// Skipped when tmpCurrentCH still holds this cut code. The single-channel paths
				// that do not use SetDvrChTask leave it there.
				if (CmdId != tmpCurrentCH) {
					LOG(LL.V, "sss SetDvrChTask() => " + CmdId);
					mLiveLib.SetDvrNewCh(CmdId);
					setdvrchtask = new SetDvrChTask();
					PelmetraLib.executeAsyncTask(setdvrchtask, CmdId);
				} else {
					LOG(LL.D, "aa tmpCurrentCH = " + tmpCurrentCH);
				}
				// 0 makes the next single channel differ from tmpCurrentCH, so it is sent again.
				tmpCurrentCH = 0;
				CutTouchToChFlag = false;
			}

		}

		// change the audio mark when LiveRecord running
		if (parent.CareLiveRecord) parent.updateLiveRecordBtn();
	}

	/*
	 * Live-view frame setup: resizing the per-channel bitmaps and decoders, requesting an
	 * I-frame, selecting the audio channel, and queuing incoming audio data.
	 */
    public int [] LibBmpWidth=new int [36];
    /**
     * Per channel, the size and format the bitmap and decoder were last built for. A frame that
     * differs triggers a rebuild, and resetLibBmpWidth zeroes them to force one.
     */
    public int [] LibBmpHeight=new int [36];
    public int [] LibBmpFormat=new int [36];
    /**
     * The first resize of a channel only initialises; later ones release the old decoder first.
     */
    private boolean [] DecoderNvrNotFirstTime=new boolean [36];    

	/**
	 * AudioData is a 10-slot ring. AudioStream fills slot audio_add_index only when it is empty;
	 * handlerLiveAudio plays from audio_play_index and empties each slot. When the ring is full,
	 * new packets are dropped.
	 */
	private int audio_add_index=0;
	/**
	 * A duplicate view of the library's audio buffer, read without moving the library's own
	 * position.
	 */
	private ByteBuffer AudioByteBuf;
	private byte [][] AudioData=new byte [10][];
    
    /**
     * Decoded ARGB bitmaps indexed by channel-1. The parent draws them through its handlers.
     */
    public Bitmap [] bitmapNVR=new Bitmap [36];
    
	  /**
	   * Slot 0 always waits. Independent devices also mark slots 1 up to the current base minus 1.
	   */
	  public void WaitForIFrame()
	  {
	        try{	
		        WaitForIFrame [0]= true;
			        if (o.IsIndep){
				        for(int i= 1; i< Math.min(WaitForIFrame.length, NVR_CUT_BASE); i++)
				        {
				        	WaitForIFrame [i] = true;
				        }
		          	}
		    }
		    catch (Exception e) {
		    	LOG(LL.E, "mLive WairForIFrame() E="+e.toString()); e.printStackTrace();
		    }
	  }

	  /**
	   * Switches the audio channel in the library.
	   */
	  public void setAudioCH(int ch)
	  {
	      mLiveLib.SetParameter(1,"audio_ch="+ ch); 
	  }
	  
	  /**
	   * Posted from the native resize callback. The refresh is skipped while CurrentCH holds a cut
	   * code (8017 and up).
	   */
	  Handler updateMyLiveViewHandler = new Handler() {
				    @Override
				    public void handleMessage(Message msg) {
				    	if (CurrentCH <= 36)
				    	{
				    		parent.updateMyLiveView();
				    	}
				        super.handleMessage(msg);
				    }
				};
	  
		/**
		 * Called on the native thread when a channel's stream size is known or changes. It records
		 * size and format, rebuilds the software decoder, tries the hardware decoder unless the
		 * slot failed before, makes the slot wait for an I-frame and allocates fresh ARGB bitmaps.
		 */
		private void __ResizeImage(int channel){
			try{
				LOG(LL.V, "Live._ResizeImage("+channel+") new size="+mLiveLib.width+"x"+mLiveLib.height+"["+mLiveLib.streamFormat+"], temp-size="+LibBmpWidth[channel]+"x"+LibBmpHeight[channel]+"["+LibBmpFormat[channel]+"]");

				LibBmpWidth[channel] = mLiveLib.width;
				LibBmpHeight[channel] = mLiveLib.height;
				LibBmpFormat[channel] = mLiveLib.streamFormat;
				
		        if( !DecoderNvrNotFirstTime[channel] ){
		            DecoderNvrNotFirstTime[channel] = true;
		        }
		        else{
		      	    deinitDecoder(channel);
		        }					

				// A failed software init is only logged. VideoStreamImage then reports decode
				// errors for the channel.
				if (initDecoder(false, channel)!=1){
					   LOG(LL.E, "Live.__ResizeImage initDecoder("+channel+") Error!!!");
				}
				
				// A slot already marked 2 stays in software. A failed hardware init marks it 2
				// here.
				if (parent.HW_DECODE && ( parent.HwDecodeSlotEn[channel] != 2))
				{
					if (initHwDecoder(channel, parent.getSurfaceView(channel))!=1)
					{
						LOG(LL.E, "Live.__ResizeImage initHwDecoder("+channel+") Error!!!");
						// mark the hardware decoder slot as failed
						parent.HwDecodeSlotEn[channel] = 2;
					}
				}

			    WaitForIFrame [channel] = true;
			    
			    // Each channel gets a full-size bitmap. For example 1920x1080 ARGB_8888 takes
			    // about 8.3 MB.
			    bitmapNVR [channel] = Bitmap.createBitmap(LibBmpWidth[channel], LibBmpHeight[channel], Bitmap.Config.ARGB_8888);
			    
			    // With hardware decoding and animation on, a second bitmap holds occasional
			    // software-decoded frames.
			    if (parent.HW_DECODE && parent.HW_DECODE_ANIM){
			    	
			    	parent.bmpHwDecodeSlotTmp[channel] = Bitmap.createBitmap(LibBmpWidth[channel], LibBmpHeight[channel], Bitmap.Config.ARGB_8888);
			    	parent.HwDecodeSlotTmpCnt[channel] = 0;
			    	
			    }
			    
			    if (CurrentCH <= 36)
			    	updateMyLiveViewHandler.sendEmptyMessage(0);
			    
		    }
		    catch (Exception e) {
		    	LOG(LL.E, "_ResizeImage("+channel+") Error!!! e="+e.toString()); e.printStackTrace();
		    }
		 }

		/**
		 * Copies one packet from the library into the ring and wakes the player. It is dropped
		 * when audio is off, the microphone is sending, audio is muted, or the next slot is still
		 * full.
		 */
		private void AudioStream(final int channel){
            try{                
            	
            	if( PlayAudioFlag &&  !MicrophoneSending && !AudioMuteOn && AudioData[audio_add_index]==null ){
                			
                			// audioSubChannel is 1-based; 0 or less means channel 0.
                			int ch;
                			if ( mLiveLib.audioSubChannel > 0 )
                				ch = mLiveLib.audioSubChannel - 1;
                			else
                				ch = 0;
                			
                			// turn off live recording of the audio channel when its state is 2
                			if (parent.LIVE_RECORD_SUPPORT && (parent.LiveRec[ch] == 2 ))
                			{
                				// With IsVideo false this writes the audio packet into the
                				// channel's recording.
                				SetLiveRecord(ch, false);
                			}

					       	// duplicate() shares the data but has its own position, so reading
					       	// does not disturb the library's buffer.
					       	AudioByteBuf = mLiveLib.audiostreamBuf.duplicate();		   				       
					       	AudioData[audio_add_index]=new byte[mLiveLib.audioLen];
					       	AudioByteBuf.get(AudioData[audio_add_index], 0, mLiveLib.audioLen);
					       	// The index wraps from 9 back to 0.
					       	audio_add_index = (audio_add_index+1)%10;
					       	// Playback runs on the handler's thread, not the native thread.
					       	handlerLiveAudio.sendEmptyMessage(0);
            	}

            }
            catch (Exception e) {
            	LOG(LL.E, "AudioStream("+channel+") e="+e.toString()); e.printStackTrace();
            }
        }

	/**
	 * Int view of the decoder's output buffer, rebuilt for each copy into a bitmap.
	 */
	private IntBuffer intBuffer;
	/**
	 * Last camera info text from the stream. A change sends a parent message.
	 */
	public String IPCamInfo = "";
	/**
	 * DoOtherCgiTaskFlag makes checkOtherCgiTask run on one frame only. TestDecodeSaveFile appends
	 * raw frames to a file when set.
	 */
	private boolean checkedGotCacheLoginInfoFlag = false, DoOtherCgiTaskFlag=true, 
			TestDecodeSaveFile = false;
	/**
	 * Counts frames that reached the end of VideoStreamImage.
	 */
	public int cnt=0;
	/**
	 * Last relay states seen, as ints or strings depending on the library mode. A change tells the
	 * parent.
	 */
	private int iRelayLocal = 0, iRelayCamera = 0;
	private String sRelayLocal="", sRelayCamera="";
    /**
     * Cleared on the first frame. PollStreamingTask's NATT wait counter runs only before it.
     */
    private boolean FirstDrawFlag = true;
    /**
     * Zero-pads snapshot numbers to four digits, so 7 becomes 0007.
     */
    private DecimalFormat DecFormat;
    
    /**
     * Runs on the native thread for each video frame. It picks the bitmap slot (LibBmpidx,
     * channel-1) and cut tile (DecodeOutputBufidx), waits for an I-frame, decodes in hardware when
     * the slot allows and in software otherwise, drops skip frames, feeds recording, fills the
     * bitmap and posts a draw message. It then handles snapshots, relay and status changes, and
     * the one-time follow-up requests.
     */
    private void VideoStreamImage()
    {    	
    	try
    	{    		
    		// DVRs send this parent message on every frame.
    		if(o.IsDVR)
    			setParentMessage(1002);
    		int DecodeOutputBufidx = 0, LibBmpidx = 0;
    		boolean coverFlag=false, vlossFlag=false;
    		
    		if(o.IsIndep)
    		{
    			// The tile index is the channel's position on the current page, by default (ch-1)
    			// % base. For example 12 channels on 6-cut page 62 (7–12): channel 9 gives 8 % 6 =
    			// 2. Pages that do not start on a multiple of base use offsets; 6 channels on page
    			// 42 (3–6): channel 5 gives 2.
    			LibBmpidx = mLiveLib.subChannel - 1;
    			if( (o.VideoChNum==6) && (NVR_CUT_PANEL==42) )
    				DecodeOutputBufidx = mLiveLib.subChannel - 3;
    			else if( (o.VideoChNum==9) && (NVR_CUT_PANEL==43) )
    				DecodeOutputBufidx = mLiveLib.subChannel - 6;
    			else if( (o.VideoChNum > 6) && (o.VideoChNum < 12) && (NVR_CUT_PANEL==62) )
    				DecodeOutputBufidx = mLiveLib.subChannel - (o.VideoChNum - 6 + 1);
    			else if( (o.VideoChNum==12) && (NVR_CUT_PANEL==92) )
    				DecodeOutputBufidx = mLiveLib.subChannel - 4;
    			else if( (o.VideoChNum==16) && (NVR_CUT_PANEL==63) )
    				DecodeOutputBufidx = mLiveLib.subChannel - 11;
    			else if( (o.VideoChNum==16) && (NVR_CUT_PANEL==92) )
    				DecodeOutputBufidx = mLiveLib.subChannel - 8;
    			else if( (o.VideoChNum==36) && (NVR_CUT_PANEL==163) )
    				DecodeOutputBufidx = mLiveLib.subChannel - 21;
    			else
    				DecodeOutputBufidx = (mLiveLib.subChannel - 1) % NVR_CUT_BASE;    
    			
    			// A channel before the page start gives a negative tile and is not drawn.
    			if(DecodeOutputBufidx < 0) 
    			{
    				LOG(LL.W, "LESS!! chId="+DecodeOutputBufidx+", o.VideoChNum="+o.VideoChNum+", mLiveLib.subChannel="+mLiveLib.subChannel);
    				return;
    			}
    			
    			// A missing bitmap is created here only if the size already matches. Otherwise the
    			// resize block below creates it.
    			if(bitmapNVR[LibBmpidx] == null)
    			{
    				if( (LibBmpWidth[LibBmpidx] == mLiveLib.width) && (LibBmpHeight[LibBmpidx] == mLiveLib.height) )
    				{
    					LOG(LL.W, "what??? bitmapNVR["+LibBmpidx+"] == null !!!");
    					bitmapNVR[LibBmpidx] = Bitmap.createBitmap(LibBmpWidth[LibBmpidx], LibBmpHeight[LibBmpidx], Bitmap.Config.ARGB_8888);
    				}
    				else
    				{
    					Log.i("KKK", "bitmapNVR["+LibBmpidx+"] == null !!!  will re-new bitmapNVR");
    				}
    			}
    			else
    			{
    				// in single channel mode only the selected channel is drawn
    				if( NVR_SingleCHFlag && (o.NvrSingleCh!=mLiveLib.subChannel) )
    					return;
    			}
    		}
    		
    		// The first frame decides the audio channel and, on non-independent DVRs showing a
    		// channel, notifies the parent.
    		if(FirstDrawFlag)
    		{
    			LOG(LL.I, "first!! Live._VideoStreamImage("+mLiveLib.subChannel+") => OK!!");
    			FirstDrawFlag = false;    			
    			
    			if(PlayAudioFlag)
    			{
    				// With audio enabled, or mute unsupported, the chosen audio channel is
    				// requested. Otherwise audio is switched off and the parent told.
    				if(o.AudioEnable.equals("true") || o.IsSupportAudioMute==false)
    				{
    					mLiveLib.SetParameter(1, "audio_ch="+parent.AudioOnChannel);
    				}
    				else
    				{
    					mLiveLib.SetParameter(1, "audio_ch=0");
    					setParentMessage(1007);
    				}
    			}
    			
        		if(o.IsDVR == true && o.IsIndep==false)
        		{
        			if(CurrentCH<=o.VideoChNum)
        				setParentMessage(1021);
        		}
            }
    		
    		mDecoder.nOutImageWidth = mLiveLib.width;
    		mDecoder.nOutImageHeight = mLiveLib.height;
    		// Flags start at 0x10. Image mode 1 adds 0x01 and 0x04; mode 3 adds 0x01 on devices
    		// that are neither NVR nor multistream; 0x40 is always added. For example mode 1 gives
    		// 0x55 and any other mode 0x50.
    		byte bPostProcess = 0x10;
    		if(mLiveLib.imageMode==1)
    			bPostProcess = (byte) (bPostProcess | 0x01 | 0x04);
    		else if(mLiveLib.imageMode==3 && o.IsNVR==false && o.IsMultistreamIndep==false)
    			bPostProcess = (byte) (bPostProcess | 0x01);
    		bPostProcess = (byte) (bPostProcess | 0x40);
    		mDecoder.bPostProcess = bPostProcess;
    		
    		// A frame whose size or format differs from the slot's record gets a new bitmap before
    		// decoding.
    		if( (LibBmpWidth[LibBmpidx] != mLiveLib.width) || (LibBmpHeight[LibBmpidx] != mLiveLib.height) 
    				|| (LibBmpFormat[LibBmpidx] != mLiveLib.streamFormat) )
    		{
    			LOG(LL.V, "xxx resize image LibBmpWidth("+LibBmpidx+") size="+LibBmpWidth[LibBmpidx]+"x"+LibBmpHeight[LibBmpidx]);
    			LOG(LL.V, "xxx resize image LiveLib("+LibBmpidx+") size="+mLiveLib.width+"x"+mLiveLib.height);
    			
    			LibBmpWidth[LibBmpidx] = mLiveLib.width;
    			LibBmpHeight[LibBmpidx] = mLiveLib.height;
    			LibBmpFormat[LibBmpidx] = mLiveLib.streamFormat;
    			
    			LOG(LL.V, "VideoStreamImage() xxx resize new Bitmap["+DecodeOutputBufidx+"] Bitmap.createBitmap()");
    			bitmapNVR[LibBmpidx] = Bitmap.createBitmap(LibBmpWidth[LibBmpidx], LibBmpHeight[LibBmpidx], Bitmap.Config.ARGB_8888);
    			
    			if( parent.HW_DECODE && parent.HW_DECODE_ANIM )
    			{
    				parent.bmpHwDecodeSlotTmp[LibBmpidx] = Bitmap.createBitmap(LibBmpWidth[LibBmpidx], LibBmpHeight[LibBmpidx], Bitmap.Config.ARGB_8888);
    				parent.HwDecodeSlotTmpCnt[LibBmpidx] = 0;
    			}
    		}
    		
    		if(o.IsIndep)
    		{
    			// test code for decode save bit-strem ////////////////////////////////////////////////////////////////////////////////////////
    			if(TestDecodeSaveFile)
    			{
            		File fff = new File(SDCardDir, "/EX2DVR/ff");
            		byte bi[] = new byte[mLiveLib.buflen];                        
                    for(int i2=0; i2<bi.length; i2++) 
                        bi[i2] = mLiveLib.bitstreamBuf.get();
                    mLiveLib.bitstreamBuf.position(0);                        
                    FileOutputStream out = new FileOutputStream(fff, true);
                    out.write(bi);
                    out.close();
                    // end test code /////////////////////////////////////////////////////////////////////////////////////////////////////////
    			}    			
    			
    			// Tile 0, or any frame in single mode, waits on slot 0. Other tiles wait on their
    			// own slot, and a P-frame before the first I-frame is dropped.
    			if(WaitForIFrame[0] && (DecodeOutputBufidx==0 || NVR_SingleCHFlag) )
    			{
    				if(mLiveLib.isIFrame != 1) 
    				{ 
    					LOG(LL.V, "<<<"+DecodeOutputBufidx+">>> wait for iFrame --> return!!!"); 
    					return; 
    				} 
    				LOG(LL.I, "<<<"+DecodeOutputBufidx+">>> got a iFrame!!!"); 
    				WaitForIFrame[0] = false;
    			}
    			else if(DecodeOutputBufidx > 0 && WaitForIFrame[DecodeOutputBufidx])
    			{
    				if(mLiveLib.isIFrame != 1) 
    				{ 
    					LOG(LL.V, "<<<"+DecodeOutputBufidx+">>> wait for iFrame --> return!!!"); 
    					return; 
    				} 
    				LOG(LL.I, "<<<"+DecodeOutputBufidx+">>> got a iFrame!!!"); 
    				WaitForIFrame[DecodeOutputBufidx] = false;
    			}
    			
    			boolean needSoftDec = true;
    			int DecodeFrameCnt = 0;
    			// Cover and loss are checked for the frame's channel. Covered or lost channels are
    			// never sent to the hardware decoder.
    			coverFlag = IsCoverVLoss(true);
    			vlossFlag = IsCoverVLoss(false);
    			// Hardware is tried when it is enabled, the slot has not failed (0 untried, 1
    			// working, 2 failed), no gesture zoom is active, and the tile shows video.
    			if( (parent.HW_DECODE && parent.HwDecodeSlotEn[LibBmpidx]<2 && !parent.IsGestureZoomFlag)
    					&& (!coverFlag && !vlossFlag) )
    			{
    				int HwDecFrameCnt = mHwDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen, 
    						(mLiveLib.isIFrame==1 ? true : false), mLiveLib.width, mLiveLib.height);    				
    				
    				// -444 is the decoder's "just resized, not an I-frame" result: the tile waits
    				// for an I-frame and this frame is dropped.
    				if(HwDecFrameCnt == -444)
        			{
        				Log.v("HW_MEDIACODEC", "resize image and init decoder and not i-frame, so return!");
        				WaitForIFrame[DecodeOutputBufidx] = true;
        				return;
        			}
    				else if(HwDecFrameCnt != 1)
    				{
    					// A failure on a working slot marks it failed and hides its surface.
    					// Unless this frame is an I-frame, the tile waits for one so the software
    					// decoder starts clean.
    					LOG(LL.E, "HW decoderDecode("+LibBmpidx+") error! subChannel=" +mLiveLib.subChannel
        						+", chId="+DecodeOutputBufidx+" DvrSingleCH="+o.NvrSingleCh);
    					if(parent.HwDecodeSlotEn[LibBmpidx] == 1)
    					{
    						parent.HwDecodeSlotEn[LibBmpidx] = 2;
    						parent.handlerHideSurfaceViewCh.sendEmptyMessage(LibBmpidx);
    						LOG(LL.E, "switch to Software decode!!!");
    						if(mLiveLib.isIFrame != 1)
    						{
    							WaitForIFrame[DecodeOutputBufidx] = true; 
    							return;
    						}
    					}
    				}

    				// The first hardware result decides the slot: 1 keeps hardware, anything else
    				// switches to software and hides the surface.
    				if(parent.HwDecodeSlotEn[LibBmpidx] == 0)
    				{
        				parent.HwDecodeSlotEn[LibBmpidx] = (HwDecFrameCnt==1 ? 1 : 2);
        				if(HwDecFrameCnt == 1)
        					Log.v("QQ", "HW DECODE ch-"+(LibBmpidx+1)+" -> "+(HwDecFrameCnt==1 ? "true" : "false"));
        				else
        					Log.d("QQ", "HW DECODE ch-"+(LibBmpidx+1)+" -> "+(HwDecFrameCnt==1 ? "true" : "false"));
        				if(HwDecFrameCnt != 1)
        					parent.handlerHideSurfaceViewCh.sendEmptyMessage(LibBmpidx);
    				}
        				
    				// A working hardware slot renders to its surface, so no software decode or
    				// bitmap copy is needed.
    				needSoftDec = (parent.HwDecodeSlotEn[LibBmpidx] == 1 ? false : true);
    				DecodeFrameCnt = HwDecFrameCnt;
    			}
    			
    			// software decoder /////////////////////////////////////////////////
    			if( needSoftDec || (parent.LIVE_RECORD_SUPPORT && mLiveLib.isIFrame==1 && parent.LiveRec[LibBmpidx]==1) )	
    				DecodeFrameCnt = mDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen);    			
    			    			
    			// Software decoding also runs on an I-frame while recording is starting (state 1),
    			// because SetLiveRecord saves a picture from the software buffer. A decode failure
    			// drops the frame.
    			if(DecodeFrameCnt != 1)
    			{
    				LOG(LL.W, "~~~ DecoderDecode error -> "+DecodeFrameCnt+", subChannel="+mLiveLib.subChannel
    						+", chId="+DecodeOutputBufidx+" DvrSingleCH="+o.NvrSingleCh);
    				return;
    			}
    			
    			// Slot 0's skip count covers single mode and tile 0; other tiles use their own
    			// count.
    			if( (DecodeSkipCnt[0] > 0) && (DecodeOutputBufidx==0 || NVR_SingleCHFlag) )
    			{
    				LOG(LL.I, "<<<"+DecodeOutputBufidx+">>> Drop DecodeSkipCnt[0]="+DecodeSkipCnt[0]+" sub-"+mLiveLib.subChannel+"   return!!!");
    				DecodeSkipCnt[0]--;
    				return;
    			}
    			else if( (DecodeOutputBufidx > 0) && (DecodeSkipCnt[DecodeOutputBufidx] > 0) )
    			{
    				LOG(LL.I, "<<<"+DecodeOutputBufidx+">>> Drop DecodeSkipCnt["+DecodeOutputBufidx+"]="+DecodeSkipCnt[DecodeOutputBufidx]+" sub-"+mLiveLib.subChannel+"   return!!!");
    				DecodeSkipCnt[DecodeOutputBufidx]--;				
    				return;
    			}
    			
    			// Recording writes this frame for states 1 and 2. State 1 waits there for an
    			// I-frame.
    			if( parent.LIVE_RECORD_SUPPORT && (parent.LiveRec[LibBmpidx]==1 || parent.LiveRec[LibBmpidx]==2) )
                	SetLiveRecord(LibBmpidx,true);
                
    			// draw bitmap
    			if(needSoftDec)
    			{
    				// The decoded pixels are copied from the start of the decoder's buffer into
    				// the ARGB_8888 bitmap.
    				mDecoder.bitstreamBuf.position(0);
        			intBuffer = mDecoder.bitstreamBuf.asIntBuffer();	
        			if(bitmapNVR[LibBmpidx]!=null)
        				bitmapNVR[LibBmpidx].copyPixelsFromBuffer(intBuffer);
    			}
    			else if(parent.HW_DECODE && parent.HW_DECODE_ANIM && parent.HwDecodeSlotEn[LibBmpidx]==1 && mLiveLib.isIFrame==1)
    			{
    				// With hardware decoding and animation, one I-frame in 25 is also decoded in
    				// software into the temporary bitmap. The counter is reset to 24 and counts
    				// down on each later I-frame.
    				if(parent.HwDecodeSlotTmpCnt[LibBmpidx] == 0)
    				{
    					DecodeFrameCnt = mDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen);    	
    					if(DecodeFrameCnt == 1)
    					{
    						mDecoder.bitstreamBuf.position(0);
        					intBuffer = mDecoder.bitstreamBuf.asIntBuffer();
        					parent.bmpHwDecodeSlotTmp[LibBmpidx].copyPixelsFromBuffer(intBuffer);
        					Log.v("KKK", "save temp HW Decode bitmap!!! subChId="+LibBmpidx);
    					}
    					parent.HwDecodeSlotTmpCnt[LibBmpidx] = 24;
    				}
    				else
    					parent.HwDecodeSlotTmpCnt[LibBmpidx]--;
    			}
    			
    			// Single mode draws one bitmap and handles its snapshot. Cut view posts per-tile
    			// draws.
    			if(NVR_SingleCHFlag)	
    			{
    				// pzt point
        			if(o.IsGoNvr)
        			{
        				// Bit 0 of statusMask says the value carries DPTZ state. A change updates
        				// o and the parent's DPTZ buttons.
        				if(mLiveLib.statusMask > 0)
                    	{
    	    				if( (CurrentCH<=o.VideoChNum) && ((mLiveLib.statusMask & 0x01) > 0))
    	    				{
    	    					boolean DPTZon = (((mLiveLib.statusValue & 0x01) == 0x01) ? true : false);
    	    					if(DPTZon != o.myPtzDPTZOn)
    	    					{
    	    						LOG(LL.D, "--> showDPTZ_Btns("+CurrentCH+") -> "+DPTZon);
    	    						o.myPtzDPTZOn=DPTZon;
    	    						setParentMessage(1012);
    	    					}
    	    				}
                    	}
    	    			
                        // When bit 0x80 is set, ePTZ counts as on only with bit 0x01 also set and
                        // a single channel shown. A change updates the parent.
                        if((mLiveLib.eptzValue & 0x80) > 0)
    	    			{
                        	boolean ShowEptzFlag = false;
    	    				if( CurrentCH<=o.VideoChNum && ((mLiveLib.eptzValue & 0x81) == 0x81))
    	    					ShowEptzFlag = true;
    	    				if(parent.ePTZ_On != ShowEptzFlag)
    	    				{
    	    					LOG(LL.D, "--> showEPtzBtnIcon("+CurrentCH+") -> "+parent.ePTZ_On);
    	    					parent.ePTZ_On=ShowEptzFlag;
    	    					setParentMessage(1009);
    	    				}
    	    			}	
        			}
        			
    				parent.m_bmp = bitmapNVR[LibBmpidx];
    				parent.handlerDrawBitmapNvrSingleCh.sendEmptyMessage(mLiveLib.subChannel-1);
    				// In hardware mode the software buffer holds no current picture, so only an
    				// I-frame is decoded for the snapshot; P-frames leave it armed.
    				if(snapshot_single_flag)
    				{
    					if(needSoftDec == false)
    					{
    						if(mLiveLib.isIFrame != 1)
    						{
    							return;
    						}
    						mDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen);
    						mDecoder.bitstreamBuf.position(0);
    					}
    					snapshot_single_flag = false;
    					
    					String pure_chid = "-CH" + (LibBmpidx+1);
        				// For example title Home, slot 1 and count 7 give
        				// <media>/Home-CH2-0007.jpg.
        				String singleCh_shanpShotfileName = PelmetraLib.getMediaFilesDirPath(parent) + "/" + o.Title + pure_chid + "-" + DecFormat.format(parent.eessn) + ".jpg";
    					LOG(LL.V, "111 setSnapshotBmp fileName="+singleCh_shanpShotfileName);
    					int jpgret = mDecoder.DecoderSaveJpg(0, singleCh_shanpShotfileName, mDecoder.bitstreamBuf);
    					LOG(LL.V, "111 mDecoder.DecoderSaveJpg() => "+jpgret);    					
    					if(jpgret > 0)
    					{
        					eessStr = " #" + parent.eessn;
    			    		parent.eessn++;
    						// The counter is saved at once, so numbers are not reused after a
    						// restart.
    						parent.settings.edit().putString("SNAPSHOT_COUNT", ""+parent.eessn).commit();
    						setParentMessage(2001);
    					}
    					else
    					{
    						setParentMessage(2002);
    					}    					
    				}
    			}
    			else// multi channel
    			{
    				// Tiles go to the draw handler for their panel range; for example panel 92
    				// goes to the 9-cut handler, and unlisted panels to the 6-cut one. msg.what is
    				// the tile and arg1 the bitmap slot. A hardware tile is drawn only while its
    				// cut progress shows or recording is watched.
    				if(needSoftDec || parent.bNvrCutProgress[DecodeOutputBufidx] || parent.CareLiveRecord)
    				{
    					Message msg = new Message();
    					msg.what = DecodeOutputBufidx;
    					msg.arg1 = LibBmpidx;
    					if( (NVR_CUT_PANEL>=161) && (NVR_CUT_PANEL<=163) )
		    				parent.handlerDrawBitmapNvr16Ch.sendMessage(msg);
	    				else if((NVR_CUT_PANEL>=121) && (NVR_CUT_PANEL<=123))
	    					parent.handlerDrawBitmapNvr12Ch.sendMessage(msg);
	    				else if((NVR_CUT_PANEL>=91) && (NVR_CUT_PANEL<=94))
	    					parent.handlerDrawBitmapNvr9Ch.sendMessage(msg);
	    				else if((NVR_CUT_PANEL>=41) && (NVR_CUT_PANEL<=49))
	    					parent.handlerDrawBitmapNvr4Ch.sendMessage(msg);
	    				else
	    					parent.handlerDrawBitmapNvr6Ch.sendMessage(msg);
    				}
    					
    				// Cover and loss flags are stored per tile for the parent to overlay.
    				parent.bVCoverNVR[DecodeOutputBufidx] = coverFlag;
    				parent.bVLossNVR[DecodeOutputBufidx] = vlossFlag;
    				
    				// A tile's snapshot is taken on its first frame after arming. Covered or lost
    				// tiles are skipped but still counted down.
    				if(snapshot_nvr_flag[DecodeOutputBufidx])
    				{
    					if( !parent.bVCoverNVR[DecodeOutputBufidx] && !parent.bVLossNVR[DecodeOutputBufidx] )
    					{
                        	String singleCh_shanpShotfileName = PelmetraLib.getMediaFilesDirPath(parent) + "/" + o.Title + "-CH" 
            		    			+ mLiveLib.subChannel + "-" + DecFormat.format(parent.eessn) + ".jpg";
                        
        					// As in single mode, a hardware tile waits for an I-frame to decode in
        					// software.
        					if(needSoftDec == false)
        					{
        						if(mLiveLib.isIFrame != 1)
        						{
        							return;
        						}
        						DecodeFrameCnt = mDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen);
        						mDecoder.bitstreamBuf.position(0);
        					}
        					
        					int jpgret = mDecoder.DecoderSaveJpg(0, singleCh_shanpShotfileName, mDecoder.bitstreamBuf);
        					if((DecodeFrameCnt==1) && jpgret>0 )
        					{
        						eessStr = eessStr + " #" + parent.eessn;
            		    		parent.eessn++;
        						parent.settings.edit().putString("SNAPSHOT_COUNT", ""+parent.eessn).commit();
        					}
        					else
        					{
    	    	    			setParentMessage(2002);
        					}
    					}
	    		    	// Each tile counts down once. The finished message is sent when the count
	    		    	// drops below 1 and something was saved.
	    		    	snapshot_nvr_flag[DecodeOutputBufidx] = false;
	    		    	eessNVR--;
	    		    	if(eessNVR<1)
	    		    	{
	    		    		if(!eessStr.equals(""))
	    		    			setParentMessage(2001);
	    		    	}
    				}
    			}
    			
    			// Relay state comes as strings in list mode and as ints otherwise. Any change
    			// tells the parent.
    			if(parent.RelayPanelShowFlag)
    			{
    				if(mLiveLib.rtpCHMode==2)
    				{
    					if( !sRelayLocal.equals(mLiveLib.alarmoutCHStr) ||
    							!sRelayCamera.equals(mLiveLib.alarmoutCameraCHStr) )
    						setParentMessage(2003);
    					
    					sRelayLocal = mLiveLib.alarmoutCHStr;
    					sRelayCamera = mLiveLib.alarmoutCameraCHStr;
    				}
    				else
    				{
    					if(   (iRelayLocal!=mLiveLib.alarmoutCH) || (iRelayCamera!=mLiveLib.alarmoutCameraCH) )
    						setParentMessage(2003);
    					
    					iRelayLocal = mLiveLib.alarmoutCH;
    					iRelayCamera = mLiveLib.alarmoutCameraCH;
    				}
    			}
    		}
    		else //normal ipcam
    		{
    			// Devices that are not independent, such as IP cams and DVRs streaming one
    			// picture, always use slot 0.
    			if(WaitForIFrame[0])
    			{
    				if(mLiveLib.isIFrame != 1) 
    				{ 
    					LOG(LL.V, "<<<0>>> normal wait for iFrame --> return!!!"); 
    					return; 
    				} 
    				LOG(LL.I, "<<<0>>> normal got a iFrame!!!"); 
    				WaitForIFrame[0] = false;
    			}    			
    			
    			boolean needSoftDec = true;
    			int DecodeFrameCnt = 0;
    			// Same hardware rules as the independent path, without the cover and loss check.
    			if(parent.HW_DECODE && parent.HwDecodeSlotEn[LibBmpidx]<2 && !parent.IsGestureZoomFlag)
				{
    				int HwDecFrameCnt = mHwDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen, 
    						(mLiveLib.isIFrame==1 ? true : false), mLiveLib.width, mLiveLib.height);    				
    				if(HwDecFrameCnt != 1)
					{
						LOG(LL.E, "HW decoderDecode("+LibBmpidx+") error! subChannel=" +mLiveLib.subChannel
    						+", chId="+DecodeOutputBufidx+" DvrSingleCH="+o.NvrSingleCh);
						if(parent.HwDecodeSlotEn[LibBmpidx] == 1)
						{
							parent.HwDecodeSlotEn[LibBmpidx] = 2;
							LOG(LL.E, "switch to Software decode!!!");
							if(mLiveLib.isIFrame != 1)
							{
								WaitForIFrame[0] = true; 
								return;
							}
						}
					}

    				if(parent.HwDecodeSlotEn[LibBmpidx] == 0)
    				{
        				parent.HwDecodeSlotEn[LibBmpidx] = (HwDecFrameCnt==1 ? 1 : 2);
        				if(HwDecFrameCnt == 1)
        					Log.v("QQ", "HW DECODE ch-"+(LibBmpidx+1)+" -> "+(HwDecFrameCnt==1 ? "true" : "false"));
        				else
        					Log.d("QQ", "HW DECODE ch-"+(LibBmpidx+1)+" -> "+(HwDecFrameCnt==1 ? "true" : "false"));
        				if(HwDecFrameCnt != 1)
        					parent.handlerHideSurfaceViewCh.sendEmptyMessage(LibBmpidx);
    				}
        				
    				needSoftDec = (parent.HwDecodeSlotEn[LibBmpidx] == 1 ? false : true);
    				DecodeFrameCnt = HwDecFrameCnt;
				}
    			
    			if( needSoftDec || (parent.LIVE_RECORD_SUPPORT && mLiveLib.isIFrame==1 && parent.LiveRec[LibBmpidx]==1) )	
    				DecodeFrameCnt = mDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen);
    			if(DecodeFrameCnt != 1)
    			{
    				LOG(LL.W, "000 DecoderDecode error -> "+DecodeFrameCnt+", subChannel="+mLiveLib.subChannel
    						+", iFrame="+mLiveLib.isIFrame+", len="+mLiveLib.buflen+" return!!!");
    				return;
    			}
    			
    			// Only slot 0's skip count applies here.
    			if(DecodeSkipCnt[0] > 0)
    			{
    				LOG(LL.V, "<<<0>>> Drop DecodeSkipCnt[0]="+DecodeSkipCnt[0]+" sub-"+mLiveLib.subChannel+"   return!!!");
    				DecodeSkipCnt[0]--;
    				return;
    			}    			
    			
    			if( parent.LIVE_RECORD_SUPPORT && (parent.LiveRec[LibBmpidx]==1 || parent.LiveRec[LibBmpidx]==2) )
                	SetLiveRecord(LibBmpidx,true);
                
    			// A failed hardware slot copies the software picture into bitmap 0.
    			if(needSoftDec && bitmapNVR[0]!=null)
    			{
    				mDecoder.bitstreamBuf.position(0);
        			intBuffer = mDecoder.bitstreamBuf.asIntBuffer();	
    				bitmapNVR[0].copyPixelsFromBuffer(intBuffer);
    			}
    			
    			parent.m_bmp = bitmapNVR[0];
    			
                // On DVRs without OSD, a cut code passes CurrentCH to the draw handler. Single
                // channels compute cover and loss bits first.
                if(CurrentCH>o.VideoChNum && o.IsDVR_OSD==false)
                {
                	parent.handlerDrawBitmapNormalSingleCh.sendEmptyMessage(CurrentCH);
                }
                else
    			{
    				// Cover and loss use bit CurrentCH-1 and need videoDisplayCH above 0. For
    				// example coverCH 5 (binary 101) with CurrentCH 3 gives covered.
    				parent.bVCover = (mLiveLib.coverCH > 0 && CurrentCH<=o.VideoChNum) ? ((( mLiveLib.coverCH >> (CurrentCH-1)) & 0x01) > 0) && (mLiveLib.videoDisplayCH > 0) : false;
    				parent.bVLoss = (mLiveLib.vlossCH > 0 && CurrentCH<=o.VideoChNum) ? ((( mLiveLib.vlossCH >> (CurrentCH-1)) & 0x01) > 0) && (mLiveLib.videoDisplayCH > 0) : false;
    				
                	{
    					if(mLiveLib.statusMask > 0)
                    	{
    	    				if( (CurrentCH<=o.VideoChNum) && ((mLiveLib.statusMask & 0x01) > 0) )
    	    				{
    	    					boolean DPTZon = (((mLiveLib.statusValue & 0x01) == 0x01) ? true : false);
    	    					if(DPTZon != o.myPtzDPTZOn)
    	    					{
    	    						LOG(LL.V, "--> showDPTZ_Btns("+CurrentCH+") -> "+DPTZon);
    	    						o.myPtzDPTZOn=DPTZon;
    	    						setParentMessage(1012);
    	    					}
    	    				}
                    	}
                	}
                	
                	// The record mark uses recordCH bits and applies to devices other than DVRs.
                	parent.bRecord = (!o.IsDVR && mLiveLib.recordCH > 0 && CurrentCH<=o.VideoChNum) ? ((( mLiveLib.recordCH >> (CurrentCH-1)) & 0x01) > 0) : false;
                	// Channels that can record notify the parent on every frame.
                	if( (CurrentCH<=o.VideoChNum) && 
                			o.myRecord != null && 
                			o.myRecord.length>0 && 
                			o.myRecord[CurrentCH-1] )
                	{
                		setParentMessage(1008);
                	}
                	parent.handlerDrawBitmapNormalSingleCh.sendEmptyMessage(0);
    			}
    			
                if(snapshot_single_flag)
                {
                	if(needSoftDec == false)
    				{
    					if(mLiveLib.isIFrame != 1)
    					{
    						return;
    					}
    					mDecoder.decoderDecode(LibBmpidx, mLiveLib.bitstreamBuf, mLiveLib.buflen);
    					mDecoder.bitstreamBuf.position(0);
    				}
                	snapshot_single_flag = false;
                	
            		// The channel suffix is added only on DVRs showing a single channel.
            		String strCH0 = (o.IsDVR  && (CurrentCH<=o.VideoChNum)) ? "-CH" + mLiveLib.subChannel : "";
                	String singleCh_shanpShotfileName = PelmetraLib.getMediaFilesDirPath(parent) + "/" + o.Title + strCH0 + "-" + 
                	DecFormat.format(parent.eessn) + ".jpg";
    				LOG(LL.V, "000 setSnapshotBmp fileName="+ singleCh_shanpShotfileName);
    				int jpgret = mDecoder.DecoderSaveJpg(0, singleCh_shanpShotfileName, mDecoder.bitstreamBuf);
    				LOG(LL.V, "000 mDecoder.DecoderSaveJpg() => "+jpgret);    					
    				if(jpgret > 0)
    				{
    					eessStr = " #" + parent.eessn;
			    		parent.eessn++;
						parent.settings.edit().putString("SNAPSHOT_COUNT", ""+parent.eessn).commit();
						setParentMessage(2001);
    				}
    				else
    				{
    					setParentMessage(2002);
    				}
                }
    		}
    		
    		// A cached session notifies the parent once, on its first frame.
    		if(!checkedGotCacheLoginInfoFlag && GotCacheLoginInfoFlag)
    		{
    			checkedGotCacheLoginInfoFlag=true;
    			setParentMessage(1023);
    		}
    		
    		if(DoOtherCgiTaskFlag)
    		{
    			checkOtherCgiTask();    		
    		}
    		
			if(parent.DevInfoFlag)
			{
				setParentMessage(1000); 
			}
			if( EagleEyes.IsOemUoi && parent.bPortrait )
			{
				setParentMessage(3001);
			}
			
			// A frame-rate value reported by the device that differs from o is adopted, sent to
			// the parent and cached.
			if( o.IsSupportFrameRateControl && (mLiveLib.frameratectrlFlag!=0) &&
					(mLiveLib.frameratectrlValue != o.FrameRateControlValue) )
	        {
				o.FrameRateControlValue = mLiveLib.frameratectrlValue;
				 setParentMessage(1024); 
				 LiveCacheInfo.SetCacheInfo(parent, o);
	        }	
			
			if(!o.IsDVR)
    		{
				// A zero flag gives one space, which differs from the initial empty IPCamInfo, so
				// the parent is notified once even then.
				String ipcam_info = mLiveLib.ipcamInfoFlag==0 ? " " : mLiveLib.ipcamInfo;
				
    			if(!ipcam_info.equals(IPCamInfo))
    			{
    				IPCamInfo = ipcam_info;    				
    				setParentMessage(1006);
    			}
    			
    			// Thermal range is read only on profile 5 of a thermal profile camera.
    			if( o.IsIPCam && o.IsIpcamThermal && o.IsIpcamProfile && 
    					(o.IpcamProfileUse==5) && (mLiveLib.thermalFlag==1) )
    			{
    				if( (mLiveLib.thermalMin!=parent.ThermalMin) || (mLiveLib.thermalMax!=parent.ThermalMax) )
    				{
    					parent.ThermalMin = mLiveLib.thermalMin;
    					parent.ThermalMax = mLiveLib.thermalMax;
    					setParentMessage(1025);
    				}
    			}
    		}			
    		
	    	cnt++;
    	}    	
    	catch (RuntimeException e) 
    	{
    		PelmetraLib.ELog(parent, "_VideoStreamImage()", e);
    	}
    	catch( OutOfMemoryError err ) 
    	{        		
    		// Out of memory while allocating bitmaps drops the frame and requests garbage
    		// collection.
    		LOG(LL.E, "Live._VideoStreamImage() => Out of memory error :(");
    		err.printStackTrace();
    		System.gc();
        }
    	catch (Exception e) 
    	{
    		PelmetraLib.ELog(parent, "_VideoStreamImage()", e);    		
    	}	
    }

	/**
	 * Looks up the frame's subChannel. List mode searches the comma list; bit mode tests bit
	 * subChannel-1. Cover is ignored under supervisor unlock, and parse errors give false.
	 */
	private boolean IsCoverVLoss(boolean IsCover)
	{
		try{
			if(mLiveLib.rtpCHMode==2)
			{
				if(IsCover)
				{
					String coverCHStr=mLiveLib.coverCHStr;
					if(!coverCHStr.equals(""))
					{
						String[] list=coverCHStr.split(",");
						for(int i = 0; i < list.length; i++)
						{
					    	if(Integer.parseInt(list[i])==mLiveLib.subChannel)
					    	{
					    		if(o.SupervisorCovertUnlock==false)
					    			return true;
					    	}
		            	}
					}
				}
				else
				{
					String vlossCHStr=mLiveLib.vlossCHStr;
					if(!vlossCHStr.equals(""))
					{
						String[] list=vlossCHStr.split(",");
						for(int i = 0; i < list.length; i++)
						{
					    	if(Integer.parseInt(list[i])==mLiveLib.subChannel)
					    	{
					    		return true;
					    	}
		            	}
					}
				}
				return false;
			}
			else
			{
				if(IsCover)
				{
					if(mLiveLib.coverCH>0)
					{
						boolean b1=((mLiveLib.coverCH>>(mLiveLib.subChannel-1)) & 0x01) > 0;
	    				if(b1==true)
	    				{
							if(o.SupervisorCovertUnlock==false)
								return true;
	    				}
					}
				}
				else
				{
					if(mLiveLib.vlossCH>0)
					{
						boolean b1=((mLiveLib.vlossCH>>(mLiveLib.subChannel-1)) & 0x01) > 0;
	    				if(b1==true)
	    				{
	    					return true;
	    				}
					}
				}
				return false;
			}
		}catch (Exception e){
			return false;
		}
		
	}

    
    /**
     * Forces the next frame of the current channel to rebuild its bitmap. Non-independent devices
     * use channel 1; an independent device in cut view does nothing.
     */
    public void resetLibBmpWidth()
    {
    	int ch=1;
    	if(o.IsIndep)
    		ch=newCurrentCH;
    	if(!o.IsIndep || ch<=o.VideoChNum)
    	{
    		LibBmpWidth[ch-1]=0;
        	LibBmpHeight[ch-1]=0;
        	LibBmpFormat[ch-1]=0;
    	}
    }

    /**
     * Per-channel state in parent.LiveRec: 1 waiting, 2 recording, 3 stopping, 0 idle. From 1 the
     * first I-frame opens an MP4 named uuid_ch_timestamp and saves a PNG picture, moving to 2. In
     * 2 each video or audio packet is written. In 3 ConverterEndHandler closes the file 600 ms
     * later.
     */
    public void SetLiveRecord(int CH, boolean IsVideo)
    {
    	try
    	{
    		// recording starts on an I-frame
    		if(mLiveLib.isIFrame==1 && parent.LiveRec[CH]==1)
    		{
        		String RecPath=PelmetraLib.getMediaFilesDirPath(parent)+"/"+o.uuid+"_"+CH+"_"+mLiveLib.videoTimeStamp+".mp4";
        		// Init uses the whole frame plus the chosen video and audio types. Only a result
        		// of 1 moves the state on, so a failure retries on the next I-frame.
        		int nRet=mDecoder.ConverterInit(CH, mLiveLib.bitstreamBuf, mLiveLib.buflen, RecVideoStreamType, RecAudioStreamType, 80, 100, RecPath);
        		LOG(LL.V,"REC0: Init("+CH+", "+RecPath+") -> "+nRet);
        		if(nRet==1)
        		{
        			RecPath=PelmetraLib.getMediaFilesDirPath(parent)+"/"+o.uuid+"_"+CH+"_"+mLiveLib.videoTimeStamp+".png";
        			// The picture is saved from the software decoder's buffer, which
        			// VideoStreamImage filled for this I-frame.
        			mDecoder.DecoderSaveJpg(CH, RecPath, mDecoder.bitstreamBuf);
        			
        			parent.LiveRec[CH]=2;
        		}
    		}
        	
    		if(parent.LiveRec[CH]==2)
    		{
    			int nRet=0;
    			if(IsVideo)
    			{
    				int videoTimeStamp=mLiveLib.videoTimeStamp;
    				// The frame type tells the converter whether this frame is an I-frame or a
    				// P-frame.
    				int frameType = 0;
    				if(mLiveLib.isIFrame==1)
    					frameType=4097;	// I-frame flag
    				else
    					frameType=4098;	// P-frame flag
            		nRet=mDecoder.converterWriteFrame(CH, mLiveLib.bitstreamBuf, mLiveLib.buflen, videoTimeStamp, RecVideoStreamType, mLiveLib.width, mLiveLib.height, frameType);
            		LOG(LL.V,"REC(V):["+mLiveLib.subChannel+"] Write("+CH+", buf, "+mLiveLib.buflen+", "+videoTimeStamp+", "+RecVideoStreamType+", "+mLiveLib.width+", "+mLiveLib.height+", "+frameType+") -> "+nRet);
    			}
    			else
    			{
    				int audioTimeStamp=mLiveLib.audioTimeStamp;
    				// Audio is written with no size and frame type 0.
    				nRet=mDecoder.converterWriteFrame(CH, mLiveLib.audiostreamBuf, mLiveLib.audioLen, audioTimeStamp, RecAudioStreamType, 0, 0, 0);
            		LOG(LL.V,"REC(A): Write("+CH+", buf, "+mLiveLib.audioLen+", "+audioTimeStamp+", "+RecAudioStreamType+", 0, 0, 0) -> "+nRet);
    			}
    		}
    		else if(parent.LiveRec[CH]==3)
    		{
    			// Each call in state 3 posts another close. The handler acts only while the state
    			// is still 3, and sets it to 0 once done.
    			ConverterEndHandler.sendEmptyMessageDelayed(CH, 600L);
    		}
    	}catch (Exception e){
    		Log.e("KKK", "SetLiveRecord("+CH+","+IsVideo+") e="+e.toString());
    		e.printStackTrace();
    	}
    }
    
    /**
     * Returns the CGI protocol unchanged; the second argument is not used.
     */
    private String getProtocol(String cgi, String ip)
	{
		return cgi;
	}


    //Set EZum
	private class SetEZumCGITask extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			try{
				// The argument is appended after ezum&, so it must already be query text.
				String address = "http://"+o.URI+"/cgi-bin/supervisor/DVR.cgi?action=ezum&";
				String uriAPI = address + params[0];
				LOG(LL.V,"uriAPI="+uriAPI);
				return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
			}catch(Exception e){
				return null;
			}
		}         

		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I,"strResult="+result);
		}		 
	}

	private class SetRecordTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... p1) {
			// Record is enabled, and manual record set ON for argument 1, OFF otherwise. NVR
			// channels add the redirect path.
			String address = "http://"+o.URI+"/cgi-bin/user/Config.cgi?action=set&Camera.Record.Enable=ON";
			String uriAPI = address + "&Camera.Record.Manual.Enable=";
			if(p1[0]==1)//on
				uriAPI += "ON";
			else
				uriAPI += "OFF";
			if(o.IsGoNvr)
				uriAPI+=PelmetraLib.getNvrRedirectPath(o, CurrentCH);
			
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}         

		@Override
		protected void onPostExecute(String result) {}		 
	}

    private class SetShutterLevelTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... p1) {
			int level = p1[0];
			String address = "http://"+o.URI+"/cgi-bin/user/Serial.cgi?action=write";
			// The shutter level is turned into a serial data string by the helper and sent to the
			// MASTER device.
			String uriAPI = address + "&device=MASTER&data=" + PelmetraLib.getShutterCmdStr(level);
			if(o.IsGoNvr)
				uriAPI+=PelmetraLib.getNvrRedirectPath(o, CurrentCH);
			LOG(LL.V,"SetShutterLevelTask level="+level+", uriAPI="+uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}         
		 
		@Override
		protected void onPostExecute(String result) {
			// -86 on its own line gets its own alert. Other errors go through the generic check.
			if(result!=null && result.indexOf("-86\n")!=-1){
				PelmetraLib.showAlertDialogOK(parent, R.string.alert, R.string.func_no_push_on);
			}else{
				if(result!=null){
					PelmetraLib.isErr(parent, result);
				}
			}   	  
		}		 
	}



    private class GetShutterLevelTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... p1) {
			// Reads status for the current camera or NVR channel; only ShutterLevel is used.
			String address = "http://"+o.URI+"/cgi-bin/nobody/Status.cgi?action=get";
			String uriAPI = address;
			if(o.IsGoNvr)
				uriAPI+=PelmetraLib.getNvrRedirectPath(o, CurrentCH);
			LOG(LL.V,"GetShutterLevelTask uriAPI="+uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}         

		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I,"GetShutterLevelTask => "+result);
			if(result!=null){
				String level = PelmetraLib.getCgiVal(result, "ShutterLevel=");
				if(!level.equals("")){
					parent.updateShutterLevelProgress(level);
				}
			}
		}		 
	}
    
    private class SetLedLevelTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... p1) {
			try{
				int level = p1[0];
				String address = "http://"+o.URI+"/cgi-bin/user/Serial.cgi?action=write";
				// Same path as the shutter task, with the LED command string.
				String uriAPI = address + "&device=MASTER&data=" + PelmetraLib.getLedCmdStr(level);				
				if(o.IsGoNvr)
					uriAPI+=PelmetraLib.getNvrRedirectPath(o, CurrentCH);
				LOG("level="+level+", uriAPI="+uriAPI);
				return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
			}catch(Exception e){
				return null;
			}  	  
		}         
 
		@Override
		protected void onPostExecute(String result) {
			LOG(LL.V,"SetLedLevelTask => "+result);
			if(result!=null && result.indexOf("-86\n")!=-1){
				PelmetraLib.showAlertDialogOK(parent, R.string.alert, R.string.func_no_push_on);
			}else{
				if(result!=null){
					PelmetraLib.isErr(parent, result);
				}
			}   	  
		}		 
	}

    private class GetLedLevelTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... p1) {   	  
			String address = "http://"+o.URI+"/cgi-bin/nobody/Status.cgi?action=get";			
			String uriAPI = address;
			if(o.IsGoNvr)
				uriAPI+=PelmetraLib.getNvrRedirectPath(o, CurrentCH);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}         
 
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
				String level = PelmetraLib.getCgiVal(result, "LEDLevel=");
				if(!level.equals("")){
					parent.updateLEDLevelProgress(level);
				}
			}
		}		 
	}

	/**
	 * Sets output 1 to the value. DVRs, not NVR channels, add the channel and the duration
	 * preference. With no answer or an error the local flag is flipped back.
	 */
	private class SetAlarmOutTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... p1) {
			String address = "http://"+o.URI+"/cgi-bin/user/IO.cgi?action=set";
			String uriAPI = address + "&command=output&number=1";
			uriAPI += "&value="+p1[0];
			if(o.IsDVR && !o.IsGoNvr){
				uriAPI += "&ch="+CurrentCH;
				uriAPI += "&duration="+PelmetraLib.pref_alarmout_duration;
			}
			if(o.IsGoNvr)
				uriAPI+=PelmetraLib.getNvrRedirectPath(o, CurrentCH);
			LOG(LL.V,"SetAlarmOutTask uriAPI="+uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}         

		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I,"SetAlarmOutTask strResult="+result);
			// revert the local state when the request failed
			if(result!=null)
			{
				if(PelmetraLib.isErr(parent,result))
				{
					o.myAlarmOutOn = !o.myAlarmOutOn;
				}
			}
			else
			{
				o.myAlarmOutOn = !o.myAlarmOutOn;
			}
		}		 
	}
    private class GetSystemLogTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... p1) {
			// mLatestFlag picks "latest" or "backward"; 18 entries of every type are requested.
			String logFlag = (mLatestFlag) ? "latest" : "backward";
			String address = "http://"+o.URI+"/cgi-bin/supervisor/Log.cgi?action=query&type=event_log";
			String uriAPI = address + "&command=" + logFlag + "&log_type=ALL&log_num=18";
			LOG(LL.V,"GetSystemLogTask uriAPI="+uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I,"GetSystemLogTask => " + result);
			parent.showOtherSystemLogDialog(result);
		}		 
	}

    private class GetHddPhysicalInfoTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... p1) {
			String address = "http://"+o.URI+"/cgi-bin/supervisor/NVR.cgi?action=get";
			String uriAPI = address + "&command=hdd_physical_info";
			LOG(LL.V,"GetHddPhysicalInfoTask uriAPI="+uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I,"GetHddPhysicalInfoTask => " + result);
			// On success the physical info is stored and the log is fetched. On error the dialog
			// opens with the error text instead.
			if(result!=null && !PelmetraLib.isErrNoToast(result))
			{
				parent.saveHddPhysicalInfo(result);
				PelmetraLib.executeAsyncTask(new GetSystemLogTask(), new Integer[]{0});
			}
			else
				parent.showOtherSystemLogDialog(result);
		}		 
	}

    private class GetHddExtraInfoTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... p1) {
			String address = "http://"+o.URI+"/cgi-bin/supervisor/NVR.cgi?action=get";
			String uriAPI = address + "&command=hdd_extra_info";
			LOG(LL.V,"GetHddExtraInfoTask uriAPI="+uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}
		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I,"GetHddExtraInfoTask => " + result);
			if(result!=null && !PelmetraLib.isErrNoToast(result))
			{
				parent.saveHddExtraInfo(result);
				// The chain skips the physical request when that map is already filled.
				if(LiveViewMobileUI.HddPhysicalInfoMap==null){
					PelmetraLib.executeAsyncTask(new GetHddPhysicalInfoTask(), new Integer[]{0});
				}else{
					PelmetraLib.executeAsyncTask(new GetSystemLogTask(), new Integer[]{0});
				}
			}
			else
				parent.showOtherSystemLogDialog(result);
		}		 
	}

    private class GetPushByChannelTask extends AsyncTask<Integer, Integer, String>{
    	/**
    	 * Replaced by DVR for devices that are not NVRs before the request. onPostExecute reuses
    	 * it to build the keys.
    	 */
    	String NVR = "NVR";
		@Override
		protected String doInBackground(Integer... p1) {
			if(!o.IsNVR)
				NVR = "DVR";
			String address = "http://"+o.URI+"/cgi-bin/user/Config.cgi?action=get";
			String uriAPI = address + "&category="+NVR+".Detection.*";
			LOG(LL.V,"GetPushByChannelTask uriAPI="+uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}         

		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I,"GetPushByChannelTask => "+result);
			if(result!=null){
				// Reads at most min(VideoChNum, PushNotifyMaxChannel) channels. A channel without
				// a value is left out and later ones move down; for example 8 channels with CH3
				// missing give 7 entries.
				int ch_total = (o.VideoChNum<PushNotifyMaxChannel) ? o.VideoChNum : PushNotifyMaxChannel;
				boolean[] status = new boolean[ch_total];
				int ch_cout = 0;
				for(int i=0; i<ch_total; ++i){
					String guard = PelmetraLib.getCgiVal(result, NVR+".Detection.CH"+(i+1)+".GuardEnable=");
					if(!guard.equals("")){
						status[ch_cout++] = guard.equals("ON");
					}
				}
				if(ch_cout<0)
					return;
				boolean[] enable = new boolean[ch_cout];
				System.arraycopy(status, 0, enable, 0, enable.length);					
				parent.showAdvPushByChannelDialog(enable);
			}
		}		 
	}

    /**
     * Device id from CapabilityTask, used in PTZ command strings for IP cams.
     */
    private int IPCamDeviceId = 0;

    private SetFaceDetectTask setFaceDetectTask;


    /**
     * Level 0 sets IRControl to 2. Any other level sets IRControl 0 and IRIntensity to the level.
     * Success stores the level and the channel's IR flag and refreshes the button.
     */
    private class SetIRIntensityTask extends AsyncTask<Integer, Integer, String> {
        int level = 0;

        @Override
        protected String doInBackground(Integer... v) {
            level = v[0];


            String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set";
            if (level == 0) {
                uriAPI += "&"+"Camera.General.IRControl.Value=2";
            }
            else {
                uriAPI += "&"+"Camera.General.IRControl.Value=0";
                uriAPI += "&"+"Camera.General.IRIntensity.Value=" + level;
            }
            if (o.IsGoNvr) {
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            }
            LOG(LL.V, "level=" + level + ", uriAPI=" + uriAPI);
            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }

        @Override
        protected void onPostExecute(String strResult) {
            LOG(LL.I, "SetIRIntensityTask(" + level + ") => " + strResult);
            if (strResult == null || PelmetraLib.isErr(parent, strResult))
                return;

            o.IRIntensityValue = level;
            try {
                // Index CurrentCH-1 is out of range in cut view; that error is ignored.
                o.myPtzIRControlOn[CurrentCH -1] = (level != 0);
            } catch (Exception ignore) {
            }
            parent.updateIRIntensityBtn();
        }
    }

    private class GetIRIntensityTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... v) {
            String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
            if (o.IsGoNvr)
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            LOG(LL.V, "GetIRIntensityTask uriAPI=" + uriAPI);
            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }

        @Override
        protected void onPostExecute(String strResult) {
            LOG(LL.I, "GetIRIntensityTask => " + strResult);
            if (strResult == null)
                return;

            String IRIntensity = PelmetraLib.getCgiVal(strResult, "IRIntensity=");
            if (IRIntensity.equals(""))
                return;
            try {
                String IRControl = PelmetraLib.getCgiVal(strResult, "IRControl=");
                // IRControl OFF reads as intensity 0, otherwise the reported number.
                o.IRIntensityValue = (IRControl.equals("OFF")) ? 0 : Integer.parseInt(IRIntensity);
                parent.updateIRIntensityBtn();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Sends the current IR flag for channel CH: on gives 0, off gives 2. IP cams and NVR channels
     * use Config.cgi, DVRs the avk command. With no answer or an error the flag is flipped.
     */
    private class SetIRControlTask extends AsyncTask<Integer, Integer, String> {
        int CH = 1;

        @Override
        protected String doInBackground(Integer... v) {
            String strResult = null;
            CH = v[0];
            try {
                String flag = o.myPtzIRControlOn[CH - 1] ? "0" : "2";

                String uriAPI = "http://" + o.URI + "/cgi-bin/";
                if (o.IsIPCam || o.IsGoNvr) {
                    uriAPI += "user/Config.cgi?action=set";
                    uriAPI += "&Camera.General.IRControl.Value=" + flag;
                    if (o.IsGoNvr)
                        uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
                } else
                    uriAPI += "supervisor/DVR.cgi?action=avk&command=set&channel=" + CH + "&name=IRControl&value=" + flag;

                LOG(LL.V, "uriAPI=" + uriAPI);
                strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            } catch (Exception ignore) {
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult) {
            LOG(LL.I, "strResult=" + strResult);
            try {
                if (strResult == null || PelmetraLib.isErr(parent, strResult))
                    o.myPtzIRControlOn[CH - 1] = !o.myPtzIRControlOn[CH - 1];
            } catch (Exception ignore) {
            }
        }
    }

    private class GetFaceDetectTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... v) {
            // Guests get a GUEST marker without a request; onPostExecute shows the user-level
            // error for it.
            if (o.GuestFlag) return "GUEST";

            String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Camera.FaceDetect.*";
            if (o.IsGoNvr)
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            LOG(LL.V, "GetFaceDetectTask " + uriAPI);
            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }

        @Override
        protected void onPostExecute(String strResult) {
            if (strResult == null)
                return;

            if (strResult.equals("GUEST")) {
                LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
                return;
            }
            if (PelmetraLib.isErr(parent, strResult))
                return;

            // toggle: request the opposite of the current state
            String FaceDetectEnabled = PelmetraLib.getCgiVal(strResult, "FaceDetect.Enabled=");
            // ENABLE now gives 0, which disables; anything else gives 1, which enables. Turning it
            // on also turns DPTZ off locally and redraws the buttons.
            int FaceDetectEn = (FaceDetectEnabled.equals("ENABLE")) ? 0 : 1;
            LOG(LL.V, "FaceDetectEn=" + FaceDetectEn);

            setFaceDetectTask = new SetFaceDetectTask();
            PelmetraLib.executeAsyncTask(setFaceDetectTask, new Integer[]{FaceDetectEn});

            if (FaceDetectEn == 1 && o.myPtzDPTZ && o.myPtzDPTZOn) {
                o.myPtzDPTZOn = false;
                parent.showDPTZ_Btns();
            }
        }
    }

    private class SetFaceDetectTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... v) {
            String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set&Camera.FaceDetect.Enabled=";
            // 1 sends ENABLE, any other value DISABLE.
            uriAPI += (v[0] == 1) ? "ENABLE" : "DISABLE";
            if (o.IsGoNvr)
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            LOG(LL.V, "GetFaceDetectTask " + uriAPI);
            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }

        @Override
        protected void onPostExecute(String strResult) {
        }
    }

//////////////////////////////////////// hot point ////////////////////////////////////////

    private class SetHotPointTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Sends the touched point for PTZ aiming. Cut views return a fake success without a
         * request, guests a GUEST marker. IP cams and NVR channels post coordinates, or eptz with
         * ePTZ on, plus the panel size. DVRs send a serial hot-point command built for the
         * channel's device id.
         */
        @Override
        protected String doInBackground(Integer... v) {
            String strResult;

            if (CurrentCH > o.VideoChNum)
                return "0\nOK\n";

            if (o.GuestFlag)
                return "GUEST";

            try {
                int PointX = parent.HotPointX;
                int PointY = parent.HotPointY;

                String uriAPI = "http://" + o.URI + "/cgi-bin/user/";
                if (o.IsIPCam || o.IsGoNvr) {
                    int profileIdx = CurrentCH - 1;
                    // Index CurrentCH-1 of the ePTZ flags is valid here because cut codes returned
                    // above.
                    if (o.myPtzEPTZ[profileIdx] && parent.ePTZ_On)
                        uriAPI += "PTZ.cgi?action=set&info=eptz";
                    else
                        uriAPI += "PTZ.cgi?action=set&info=coordinates";
                    uriAPI += "&PointX=" + PointX;
                    uriAPI += "&PointY=" + PointY;
                    uriAPI += "&Resolution=" + parent.PanelWidth + "x" + parent.PanelHeight;

                    // Mode 1 (from the quick-PTZ zoom gesture) asks for full zoom when DPTZ is on.
                    if (v[0] == 1 && o.myPtzDPTZ && o.myPtzDPTZOn)
                        uriAPI += "&preset_type=zoom_max";

                    if (o.myPtzEPTZ[profileIdx] && parent.ePTZ_On) {
                        uriAPI += "&ROI=1&eptz=" + getEPTZSource();
                        if (o.IsGoNvr)
                            uriAPI += "&Resolution=ROI_MOBILE";
                    }

                    // The library's current profile, when reported, overrides the stored one.
                    if (mLiveLib.profileIndex > 0)
                        o.IpcamProfileUse = mLiveLib.profileIndex;

                    if (o.IsGoNvr)
                        uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
                    if (o.IsIpcamProfile)
                        uriAPI += "&Profile=" + o.IpcamProfileUse;
                } else {
                    uriAPI += "Serial.cgi?";
                    uriAPI += "action=write";
                    uriAPI += "&device=SLAVE";
                    uriAPI += "&channel=" + CurrentCH;
                    uriAPI += "&data=";
                    uriAPI += PelmetraLib.getDvrPtzHotPointStr(PointX, PointY, parent.PanelWidth, parent.PanelHeight, o.myDvrDeviceId[CurrentCH - 1]);
                }
                LOG(LL.V, "SetHotPointTask uriAPI=" + uriAPI);
                strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            } catch (Exception ignore) {
                strResult = null;
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult) {
            LOG(LL.I, "SetHotPointTask strResult=" + strResult);
            // The branch uses the status code held in PelmetraLib, not strResult. The
            // skipped-channel and GUEST returns send no request, so they do not set that code
            // here.
            if (PelmetraLib.iResponseStatusCode == 200) {
                PelmetraLib.isErr(parent, strResult);
            } else {
                if (strResult != null && strResult.equals("GUEST"))
                    LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
                else
                    PelmetraLib.showToastHttpErr(parent, o);
            }
        }
    }

//////////////////////////////////////// ptz ////////////////////////////////////////

    private class SetPtzCmdTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Kept for onPostExecute, which runs on another thread from doInBackground.
         */
        int cmdId = 0;

        /**
         * Builds a Serial.cgi write for one PTZ command id. IP cams and NVR channels go to MASTER,
         * or SLAVE channel 1 for video servers. DVR channels go to SLAVE with the channel number.
         * Some protocols add a STOP or switch to bypass, and hybrid channels that are not DCCS get
         * timed STOPs.
         */
        @Override
        protected String doInBackground(Integer... v) {
            try {
                // Guests get a GUEST marker and no request.
                if (o.GuestFlag)
                    return "GUEST";

                cmdId = v[0];
                String uriAPI = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";
                String protocol = "NORMAL", pref_turbo_step_backup;
                int deviceId = 1; // used when the channel's device id can't be read

                if (o.IsIPCam || o.IsGoNvr) {
                    if (o.IsGoNvr) {
                        try {
                            // In cut view the channel index is invalid; the defaults NORMAL and 1
                            // are kept.
                            protocol = o.myDvrProtocol[CurrentCH - 1];
                            deviceId = o.myDvrDeviceId[CurrentCH - 1];
                        } catch (Exception ignore) {
                        }
                    } else {
                        deviceId = IPCamDeviceId;
                    }
                    if (o.IsVideoServer)
                        uriAPI += "&device=SLAVE" + "&channel=1";
                    else
                        uriAPI += "&device=MASTER";
                    uriAPI += "&data=" + PelmetraLib.getPtzCmdStr(cmdId, deviceId, protocol) + "%20";
                    if (mLiveLib.profileIndex > 0)
                        o.IpcamProfileUse = mLiveLib.profileIndex;
                    if (o.IsGoNvr)
                        uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
                    else if (o.IsIpcamProfile)
                        uriAPI += "&profile=" + o.IpcamProfileUse;
                } else {
                    // When the channel's data cannot be read, no data is added and the request
                    // carries only action=write.
                    boolean channelKnown = false;
                    try {
                        protocol = o.myDvrProtocol[CurrentCH - 1];
                        deviceId = o.myDvrDeviceId[CurrentCH - 1];
                        channelKnown = true;
                    } catch (Exception ignore) {
                    }
                    if (channelKnown) {
                        try {
                            // For DCCS channels the shared turbo step preference is set to 1 while
                            // the command string is built, then restored.
                            pref_turbo_step_backup = PelmetraLib.pref_turbo_step;
                            boolean DCCS = o.myDvrDCCS[CurrentCH - 1];
                            if (DCCS) {
                                PelmetraLib.pref_turbo_step = "1";
                            }
                            uriAPI += "&device=SLAVE" + "&channel=" + CurrentCH + "&data=";

                            // Hybrid DCCS channels send directional moves with the TVI protocol.
                            if (o.IsHybrid && DCCS && (cmdId >= PelmetraLib.PTZ_MOVE_LEFT_UP && cmdId <= PelmetraLib.PTZ_MOVE_DOWN))
                                uriAPI += PelmetraLib.getPtzCmdStr(cmdId, deviceId, "TVI") + "%20";
                            else
                                uriAPI += PelmetraLib.getPtzCmdStr(cmdId, deviceId, protocol) + "%20";

                            if (DCCS) {
                                PelmetraLib.pref_turbo_step = pref_turbo_step_backup;
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }

                // S-E and S-T switch to bypass action. P-D and P-P append a STOP as data2, except
                // for goto-preset commands. All four schedule quick STOPs for move, zoom and
                // focus.
                if (protocol.equals("P-D") ||
                        protocol.equals("P-P") ||
                        protocol.equals("S-E") ||
                        protocol.equals("S-T")) {
                    if (protocol.equals("S-E") || protocol.equals("S-T"))
                        uriAPI = uriAPI.replace("action=write", "action=bypass");
                    else if (cmdId < PelmetraLib.PTZ_GOTO_PRESET1 || cmdId > PelmetraLib.PTZ_GOTO_PRESET6) // PRESET cmd do not need STOP cmd
                        uriAPI += "&data2=" + PelmetraLib.getPtzCmdStr(PelmetraLib.PTZ_STOP, deviceId, protocol);
                    if (cmdId == PelmetraLib.PTZ_ZOOM_IN || cmdId == PelmetraLib.PTZ_ZOOM_OUT ||
                            cmdId == PelmetraLib.PTZ_FOCUS_NEAR || cmdId == PelmetraLib.PTZ_FOCUS_FAR ||
                            cmdId == PelmetraLib.PTZ_MOVE_LEFT || cmdId == PelmetraLib.PTZ_MOVE_RIGHT ||
                            cmdId == PelmetraLib.PTZ_MOVE_UP || cmdId == PelmetraLib.PTZ_MOVE_DOWN)
                        runStopPelcoCmdQuick();
                } else if (o.IsHybrid && !o.myDvrDCCS[CurrentCH - 1] &&
                        (cmdId == PelmetraLib.PTZ_ZOOM_IN || cmdId == PelmetraLib.PTZ_ZOOM_OUT ||
                                cmdId == PelmetraLib.PTZ_FOCUS_NEAR || cmdId == PelmetraLib.PTZ_FOCUS_FAR ||
                                cmdId == PelmetraLib.PTZ_MOVE_LEFT || cmdId == PelmetraLib.PTZ_MOVE_RIGHT ||
                                cmdId == PelmetraLib.PTZ_MOVE_UP || cmdId == PelmetraLib.PTZ_MOVE_DOWN))
                    runStopCmdHybridPtz();

                // With ePTZ on, the source from getEPTZSource is appended.
                if (parent.ePTZ_On)
                    uriAPI += "&eptz=" + getEPTZSource();

                LOG(LL.D, "o.IsGoNvr=" + o.IsGoNvr + ", o.IsDVR=" + o.IsDVR + ", protocol=" + protocol);
                LOG(LL.D, "SetPtzCmdTask cmdId=" + cmdId + ", uriAPI=" + uriAPI);
                return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            } catch (Exception ignore) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String strResult) {
            // A result arriving after logout is ignored.
            if (!LoginOkFlag) {
                LOG(LL.W, "SetPtzCmdTask onPostExecute() but login NOT!");
                return;
            }

            LOG(LL.I, "SetPtzCmdTask strResult=" + strResult);
            // The helper's last status code decides. A set-preset success enables the matching
            // goto button.
            if (PelmetraLib.iResponseStatusCode == 200) {
                if (!PelmetraLib.isErr(parent, strResult)) {
                    if (cmdId >= PelmetraLib.PTZ_SET_PRESET1 && cmdId <= PelmetraLib.PTZ_SET_PRESET6) {
                        PelmetraLib.showToast(parent, R.string.setPresetOk);
                        if(cmdId == PelmetraLib.PTZ_SET_PRESET1) o.CanGoPreset1 = true;
                        else if(cmdId == PelmetraLib.PTZ_SET_PRESET2) o.CanGoPreset2 = true;
                        else if(cmdId == PelmetraLib.PTZ_SET_PRESET3) o.CanGoPreset3 = true;
                        else if(cmdId == PelmetraLib.PTZ_SET_PRESET4) o.CanGoPreset4 = true;
                        else if(cmdId == PelmetraLib.PTZ_SET_PRESET5) o.CanGoPreset5 = true;
                        else if(cmdId == PelmetraLib.PTZ_SET_PRESET6) o.CanGoPreset6 = true;
                    }
                }
            } else {
                if (strResult != null && strResult.equals("GUEST"))
                    LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
                else
                    PelmetraLib.showToastHttpErr(parent, o);
            }
        }
    }

	private long tmpNattCurrentRemainingTime = 0L;
	/**
	 * Text shown for remaining cloud time; it stays "--:--" until PollStreamingTask sets it.
	 */
	public String CloudRemainTime = "--:--";
	/**
	 * Demo countdown loaded from o.LifeTime on the first poll.
	 */
	private int LifeTimeSeconds = 0;

	private class LiveLoginTask extends AsyncTask< Integer, Integer, String> {
	 	/**
	 	 * Runs the blocking native login on the background thread. ParaMode lists the channels
	 	 * first shown and ChMode a layout code chosen from the count; for example 8 channels give
	 	 * "1 2 3 4 5 6" and mode 3. Counts such as 1, 3 or 5 give mode 0 with an empty list.
	 	 */
	 	protected String doInBackground( Integer... CH)
	 	{
	 		try {
	 			String ParaMode = "";
	 			int ChMode = 255;
	 			
	 			if(o.IsIndep)
	 			{
	 				if(o.VideoChNum == 2 ){
	 					ParaMode = "1 2";
	 					ChMode = 1;
	 				}else if(o.VideoChNum == 4){
        				ParaMode = "1 2 3 4";
        				ChMode = 1;
                    }else if(o.VideoChNum == 6){
                    	ParaMode = "1 2 3 4 5 6";
                    	ChMode = 2;
                    }else if(o.VideoChNum == 8){
                    	ChMode = 3;
                    	ParaMode = "1 2 3 4 5 6";
                    }else if(o.VideoChNum == 9){
                    	ParaMode = "1 2 3 4 5 6";
                    	ChMode = 4;
                    }else if(o.VideoChNum == 12){
                    	ChMode = 5;
                    	ParaMode = "1 2 3 4 5 6";
                    }else if(o.VideoChNum == 16){
                    	ParaMode = "1 2 3 4 5 6";
                    	ChMode = 6;
                    }else if(o.IsSuperDvr){
                    	ChMode = 7;
                    	ParaMode = "1 2 3 4 5 6";
                    }else if(o.VideoChNum > 6){
                    	ParaMode = "1 2 3 4 5 6";
                    	ChMode = 6;
                    }else
                    	ChMode = 0;
	 				// With the IsOemUoi build flag and 8 or more channels, all channels (or the
	 				// first 16) are listed at once.
	 				if(EagleEyes.IsOemUoi && o.VideoChNum>=8){
                    	if(o.VideoChNum==8){
                        	ParaMode = "1 2 3 4 5 6 7 8";
                        }else if(o.VideoChNum==9){
                        	ParaMode = "1 2 3 4 5 6 7 8 9";
                        }else{
                        	ParaMode = "1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
                        }
                    	if(o.IsSupportScreenLiveChannels){
                    		// A fixed remapping order is installed for screen-live-channel
                    		// devices.
                    		o.sScreenLiveChannels="2,1,5,4,3,6,7,8,9,10,11,12,13,14,15,16";
                    		o.SetScreenLiveChannels();
                    	}
                    }
	 			}
	 			else if(o.IsIPCam)
	 			{
	 				ChMode = 0;
	 			}
	 			
	 			int ServerId = PelmetraLib.getRtspServerId(o);
	 			// After a relogin before auto-login, protocol 2 replaces 0.
	 			int protocal = TryTcpLogin ? 2 : 0;
	 			int FrmCtrl = 0;
	 			if(o.IsSupportFrameRateControl){
	 				// FrmCtrl is 0 without frame-rate control, 2 when FrameRateControlValue is 1,
	 				// and 1 otherwise.
	 				FrmCtrl = o.FrameRateControlValue==1 ? 2 : 1;
	 			}
	 			// The cloud user name, "guest" for QR, or empty, then & and FrmCtrl. For example a
	 			// QR device with control value 0 gives "guest&1".
	 			String params = (o.IsCloud?PelmetraLib.pref_cloud_username:(o.IsQRCode?"guest":""))+"&"+FrmCtrl;
	 	        // The preference is in KB; for example 512 gives 524288 bytes.
	 	        int cacheSize = Integer.parseInt(PelmetraLib.pref_stream_cache_size)*1024;
	 	        LOG("mLiveLib.Login() ["+url+"]");
	 	 		HasLoginResponse = false;
	 			int res = mLiveLib.Login(1, o.Username, o.Password, url, ParaMode, ChMode, ServerId, protocal, params, cacheSize);
	 			LOG("mLiveLib.Login() ["+url+"] -> "+res);
	 			LOG("["+o.VideoChNum+"CH] ParaMode="+ParaMode+", ChMode="+ChMode+", ServerId="+ServerId+", protocal="+protocal+", params="+params+", cacheSize="+cacheSize);
	 			LOG("["+o.VideoChNum+"CH] "+url+" => "+res);
	 			// Only 1 counts as success. Exceptions also leave the flag false.
	 			LoginOkFlag = res==1;
	 		}catch (Exception e) {
	 			LoginOkFlag = false;
				e.printStackTrace();
			}	
	 		return null;
	 	}
	 	
	 	@Override
	 	protected void onPostExecute( String result )
	 	{
	 		if(LoginOkFlag){
	 			EverLoginOkFlag = true;
	 			// With the IsOemUoi flag, large devices open in 16-cut (16 or more channels) or
	 			// 9-cut.
	 			if(EagleEyes.IsOemUoi && o.VideoChNum>=8){
	 				parent.BtnToSetDVRCH(o.VideoChNum>=16 ? 8019 : 8018);
	 			}
	 		}else if(QuickLogin){
	 			// A quick login from cache that failed goes through the full login, skipping the
	 			// cache.
	 			LOG(LL.W, "mLiveLib.Login Failed so try 3 ways login!");
	 			getCacheInfo(true);
	 		}else{
	 			// NATT sessions close without this toast.
	 			if(!o.NATT_EN){
	 				PelmetraLib.showToast(parent, R.string.loginFail, o);
	 			}
	 			finish();
	 		}
	 	}
	}
	 	
	private class LogoutLivecTask extends AsyncTask< Integer, Integer, String> {
	 	/**
	 	 * Starts a thread so the waits do not hold an AsyncTask thread. It waits up to 2 s (20 ×
	 	 * 100 ms) for any native message, posts step 1 (Exit), waits up to 0.4 s (20 × 20 ms) for
	 	 * -6 or -7, pauses 200 ms more unless -7 came, then posts step 2 to release decoders,
	 	 * audio and NATT.
	 	 */
	 	protected String doInBackground( Integer... CH)
	 	{
	 		LOG(LL.V,"DDD => logoutLivecTask() new Thread()");
	 		new Thread(new Runnable(){

	 			@Override
	 			public void run() {
	 				try{
	 					
	 					int count = 20; 
	 					LOG(LL.V,"DDD => logoutLivecTask() mMsg="+mMsg);

	 					while ( mMsg == 255 && count > 0 ) {
	 						Thread.sleep(100);
	 						count--;
	 						LOG(LL.V,"DDD => logoutLivecTask() Thread.sleep(100); -->"+count);							
	 					}

	 					LOG(LL.V,"DDD => LiveLogoutHandler.sendEmptyMessage(1);");
	 					LiveLogoutHandler.sendEmptyMessage(1);

	 					count = 20;

	 					while(mMsg != -6 && mMsg != -7 && count > 0){
	 						Thread.sleep(20);
	 						count--;
	 					}

	 					if( mMsg != -7 )
	 						Thread.sleep(200);


	 					LOG(LL.V,"DDD => LiveLogoutHandler.sendEmptyMessage(2);");
	 					LiveLogoutHandler.sendEmptyMessage(2);

	 				}catch( Exception e){
	 					e.getStackTrace();
	 				}
	 			}
	 		}).start();
	 		
	 		return null;
	 	}
	}

	private class SetDvrChTask extends AsyncTask< Integer, Integer, String> {
		/**
		 * Description of the command for the success log.
		 */
		String setCmdStr ="";
	 	protected String doInBackground( Integer... nCH)
	 	{
	 		String strResult;
	 		
	 		// Guests get a GUEST marker without a request.
	 		if(o.GuestFlag)
	 			return "GUEST"; 
	 		int ch = nCH[0];
	 		// Cut codes at or past the table's length lose 8000, so 8020 becomes 20. Indexes still
	 		// out of range return "" with no request.
	 		if(ch >= PelmetraLib.DVR_COM.length) ch -= 8000;
	 		if(ch<1 || ch>=PelmetraLib.DVR_COM.length) return "";
	 		// The serial data wraps the table entry between "02" and "00", with %20 as spaces.
	 		String strData = "02%20"+PelmetraLib.DVR_COM[ch]+"%2000";
	 		String uriAPI = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write&device=MASTER&data="+strData;
	 		setCmdStr = "Set "+PelmetraLib.DVR_COM_STR[ch];
	 		strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
	 		
	 		return strResult;
	 	}
	 	
	 	@Override
	 	protected void onPostExecute( String result )
	 	{
	 		// The helper's last status code decides, not the returned text. GUEST and "" results
	 		// send no request, so they are read against the previous request's code.
	 		if(PelmetraLib.iResponseStatusCode==200){
	 			if(!PelmetraLib.isErr(parent,result)){
	 				LOG(LL.V, setCmdStr+" OK.");
	 			}
	 		}else{
	 			if(result!=null && result.equals("GUEST")){
	 				LoginErrorHandle(R.string.errCommand,parent.getString(R.string.errInvalidUserLevel));
	 			}else{
	 				PelmetraLib.showToastHttpErr(parent, o);
	 			}
	 		}
	 	}
	}
	
	/**
	 * Sends o.myPtzDPTZOn for IP cams and NVR channels, per profile when profiles are used. With
	 * no answer or an error the flag is flipped and the buttons are redrawn.
	 */
	private class SetDPTZTask extends AsyncTask< Integer, Integer, String> {	 	
	 	int CH = 1;
	 	protected String doInBackground( Integer... nCH)
	 	{
	 		CH = nCH[0];
	 		String strPtzDPTZ = o.myPtzDPTZOn?"ON":"OFF";
	 		String uriAPI = "http://" + o.URI + "/cgi-bin/";
	 		// for profile
	 		if( o.IsIPCam ||o.IsGoNvr){
	 				uriAPI += "user/Config.cgi?action=set";
					// The library's current profile, when reported, overrides the stored one.
					if(mLiveLib.profileIndex>0){
						o.IpcamProfileUse=mLiveLib.profileIndex;
					}
				if( o.IsIpcamProfile)
					uriAPI += "&Media.Profiles.Profile"+o.IpcamProfileUse+".DPTZ=" + strPtzDPTZ;
				else
					uriAPI += "&Camera.DPTZ=" + strPtzDPTZ;
				if( o.IsGoNvr){
					uriAPI+=PelmetraLib.getNvrRedirectPath(o, CH);
				}else if (o.IsIpcamProfile)
					uriAPI+="&profile="+o.IpcamProfileUse;
	 		}
	 		
	 		LOG(LL.V, "SetDPTZTask -> "+uriAPI);
	 		return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
	 	}
	 	
	 	@Override
	 	protected void onPostExecute( String result )
	 	{
	 		LOG(LL.I, "strResult = "+result);
	 		if(result==null || PelmetraLib.isErr(parent,result)){ // error
	 			o.myPtzDPTZOn = !o.myPtzDPTZOn;
	 			parent.showDPTZ_Btns();
	 		}
	 	}
	}
	
	/**
	 * ChannelTitle is 1-based, so index 0 stays unused. Guests get null and keep no titles.
	 * afterGotLoginInfo runs in all cases except an ended session.
	 */
	private class GetChannelTitleTask extends AsyncTask< Integer, Integer, String> {
	 	protected String doInBackground( Integer... params)
	 	{
	 		String strResult;
	 		
	 		if(o.GuestFlag)return null;
	 		String uriAPI = "http://" +o.URI+ "/cgi-bin/user/Config.cgi?action=get&category=DVR.Camera.*";
	 		LOG(LL.V, "GetChannelTitleTask uriAPI=>"+uriAPI);
	 		strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
	 		return strResult;
	 	}
	 	
	 	@Override
	 	protected void onPostExecute( String result )
	 	{
	 		LOG(LL.I, "GetChannelTitleTask strResult=>"+result);
	 		if(EverLoginOkFlag && !LoginOkFlag){
	 			LOG( LL.W, "GetChannelTitleTask onPostExecute() but login NOT!" );
	 			return;
	 		}
	 		
	 		if(result!=null && !PelmetraLib.isErrNoToast(result)){
	 			
	 			// The array is replaced only on a good answer, so an error keeps earlier titles.
	 			o.ChannelTitle = new String[o.VideoChNum+1];
	 			for(int i=1; i<=o.VideoChNum;i++){
	 				o.ChannelTitle[i] = PelmetraLib.getCgiVal(result, "DVR.Camera.CH"+i+".Title="); 
	 			}
	 		}
	 		afterGotLoginInfo();
	 	}
	}	
	
	private class GetNvrStatusTask extends AsyncTask< Integer, Integer, String> {
		int nvrCh = 1;
	 	protected String doInBackground( Integer... params)
	 	{
	 		String strResult;
	 		// The channel is read when the request starts; results apply to that channel even
	 		// after a switch.
	 		nvrCh = o.NvrSingleCh;
	 		
	 		String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
	 	  	uriAPI += PelmetraLib.getNvrRedirectPath(o, nvrCh);
	 		LOG(LL.V, "GetNvrStatusTask of NVR uriAPI=>"+uriAPI);
	 		strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
	 		return strResult;
	 	}
	 	
	 	@Override
	 	protected void onPostExecute( String result )
	 	{
	 		if(EverLoginOkFlag && !LoginOkFlag){
	 			LOG( LL.W, "GetNvrStatusTask onPostExecute() but login NOT!" );
	 			return;
	 		}
	 		LOG(LL.I, "GetNvrStatusTask strResult=>"+result+"<===");
	 		
	 		if(result!=null && !result.equals("")){
	 			try {
	 				String val = PelmetraLib.getCgiVal(result, "IRControl=");
	 				o.myPtzIRControlOn[nvrCh-1] = val.equals("AUTO");
	 				val = PelmetraLib.getCgiVal(result, "AlarmOut=");
	 				o.myAlarmOutOn =  val.equals("ON");
	 				// Profile devices read DigitalPTZ_<profile>, others DPTZ. Guests always see
	 				// DPTZ off.
	 				val = o.IsIpcamProfile?PelmetraLib.getCgiVal(result, "DigitalPTZ_"+o.IpcamProfileUse+"="):PelmetraLib.getCgiVal(result, "DPTZ=");
	 				if(!val.equals("")){
	 					o.myPtzDPTZOn =  val.equals("ON");
	 					if(o.GuestFlag)o.myPtzDPTZOn = false;
	 				}
	 				LOG(LL.V,"o.myPtzDPTZOn = "+o.myPtzDPTZOn+", Prefile="+o.IsIpcamProfile+" Use="+o.IpcamProfileUse);
	 			} catch (Exception e) {
	 				e.printStackTrace();
	 			}
	 		}else{
	 			LOG(LL.V, "GetNvrStatusTask strResult => empty !!");
	 		}
	 	}
	}	

	/**
	 * Runs once a second while streaming: counts down the demo life time
	 * and the cloud / buddy remaining time, and reports device info and
	 * NATT events to the parent.
	 * 
	 * Stops when PollStreamingFlag is cleared, live view ends or a time limit runs out.
	 */
	private class PollStreamingTask extends AsyncTask< Integer, Integer, String> {
		
	 	/**
	 	 * doInBackground only starts a plain thread and returns, so the task finishes at once
	 	 * while the thread loops.
	 	 */
	 	protected String doInBackground( Integer... params)
	 	{
	 		new Thread(new Runnable(){
				@Override
				public void run() {
					
					try {

						
						Thread.sleep(1000);
						
						// After three polls of type '0' with no frame drawn yet, the next
						// connection type is set to 1.
						int nNattWaitCnt=3;
						PollStreamingFlag = true;
				 		
				 		LOG("Start polling...");
						
						int nattPollCnt  = 0;
						while(PollStreamingFlag && parent.LivingFlag ){
														
							// DEMO MODE
							if ( o.LifeTime > 0) {
								if ( LifeTimeSeconds == 0)
									LifeTimeSeconds = o.LifeTime;
								
								if ( LifeTimeSeconds > 1)
									LifeTimeSeconds--;
								else {
									setParentMessage(1015);
									PollStreamingFlag = false;
									finish();
									return;
		                        }
							}
							
							if(parent.DevInfoFlag){
								setParentMessage(1001);
							}
							
							if(o.NATT_EN){
								if(FirstDrawFlag && o.NATT_CONNECT_OK_TYPE == '0'){								
									LOG("type: "+o.NATT_CONNECT_OK_TYPE+", nNattWaitCnt = " + nNattWaitCnt);
									
									
									nNattWaitCnt --;
									if (nNattWaitCnt == 0) {
										o.NATT_TRY_CONNECTION_TYPE = 1;
									}
								}
								// A pending NATT event is passed to the parent once a second until
								// cleared.
								if(LiveViewMobile.nattEvent!='\0'){
									setParentMessage(1013);
								}
								// For type '2' the time shown is the last NATT value minus the
								// polls since it last changed. For example 600 unchanged for 5
								// polls shows 595.
								if(o.NATT_CONNECT_OK_TYPE == '2'){
									if (tmpNattCurrentRemainingTime != LiveViewMobile.nattCurrentRemainingTime) {
										tmpNattCurrentRemainingTime = LiveViewMobile.nattCurrentRemainingTime;										
										nattPollCnt = 0;
									} else
										nattPollCnt++;
									
									CloudRemainTime = PelmetraLib.GetTimeStr(tmpNattCurrentRemainingTime - nattPollCnt);
								}else if (o.IsCloud || o.co.IsBuddy ){
									// Buddy shares count down once a second and close the session
									// at 0, unless unlimited.
									if(!BuddyInfinityTime && o.co.IsBuddy ){
										LOG( LL.I, "BuddyRemainingTime = "
															+ BuddyRemainingTime);
										if(BuddyRemainingTime < 1){
											LOG( LL.W, "Time's up!!!!");
											setParentMessage(1015);
											PollStreamingFlag = false;
											finish();
											return;
										}else
											CloudRemainTime = PelmetraLib.GetTimeStr(BuddyRemainingTime--);
									}
								}
								
							}else if (o.IsCloud && o.co.IsBuddy ){
								if(!BuddyInfinityTime){
									LOG( LL.I, "BuddyRemainingTime = "
														+ BuddyRemainingTime);
									if(BuddyRemainingTime < 1){
										LOG( LL.W, "Time's up!!!!");
										setParentMessage(1015);
										PollStreamingFlag = false;
										finish();
										return;
									}else
										CloudRemainTime = PelmetraLib.GetTimeStr(BuddyRemainingTime--);
								}								
							}
							
							
							Thread.sleep(1000);

						}
					}catch( Exception e){							
						LOG( LL.E, e.getMessage());
					}							
				}
	 		}).start();
	 		
	 		return null;
	 	}	 	
	}

	// Tasks
	private GetNvrPresetTask getNvrPresetTask;
	private GetNvrStatusTask getNvrStatusTask;

	/**
	 * Capabilities of one NVR channel. The result is ignored if the user moved to another channel
	 * or a cut view meanwhile. It fills PTZ, IR, record, LED, mic and the bottom-bar buttons for
	 * that channel, then requests presets (when supported) and status.
	 */
	class NvrCapabilityTask extends AsyncTask<Integer, Integer, String>
	{
		int ch = 1;

		@Override
		protected String doInBackground(Integer... Params)
		{
			try
			{
				ch = o.NvrSingleCh;
				String uri = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&operate=redirect&nvr_channel=" + ch;
				LOG(LL.V, "NvrCapabilityTask uri=" + uri);
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			}
			catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			if (EverLoginOkFlag == true && LoginOkFlag == false)
			{
				LOG(LL.W, "NvrCapabilityTask onPostExecute() but login NOT!");
				return;
			}
			LOG(LL.I, "NvrCapabilityTask strResult===>" + strResult + "<======");
			if (ch != o.NvrSingleCh || NVR_SingleCHFlag == false)
			{
				LOG(LL.W, "NvrCapabilityTask ignore because channel change from " + ch + " to " + o.NvrSingleCh + "  single=" + NVR_SingleCHFlag);
				return;
			}
			// No answer clears the bottom bar and still updates the PTZ buttons for the channel.
			if (strResult == null || strResult.equals(""))
			{
				o.BBarBtnDispArr = null;
				parent.setNvrPtzControlBtns(o, ch);
				return;
			}
			strResult += "\n";
			{
				String vf = PelmetraLib.getCgiVal(strResult, "Capability.Video.MobileFormat=");
				if (vf != null && !vf.equals(""))
				{
					o.IsMobileFormat = true;
					o.VideoFormat = vf.toLowerCase(Locale.getDefault());
				}
				// h.264 is written as h264.
				if (o.VideoFormat.equals("h.264"))
					o.VideoFormat = "h264";
				boolean isSupervisor = false;
				try
				{
					String strPushMethod = PelmetraLib.getCgiValWithDefault(strResult, "Capability.PushVideo.Method=", "Redirect");
					// Only the value Direct marks the new push method; the default is Redirect.
					o.NewPushMethod = strPushMethod.equals("Direct");
					String mobileRes = PelmetraLib.getCgiVal(strResult, "MobileResolution=");
					o.SepMobileResolutionFlag = !mobileRes.equals("");
					if (o.SepMobileResolutionFlag)
					{
						o.QVGA_VideoFormat = (mobileRes.indexOf("QVGA/MPEG4") != -1) ? "mpeg4" : "h264";
						o.VGA_VideoFormat = (mobileRes.startsWith("VGA/MPEG4") || mobileRes.indexOf(",VGA/MPEG4") != -1) ? "mpeg4" : "h264";
					}
					String device = PelmetraLib.getCgiValWithDefault(strResult, "Device=", "DVR");
					o.IsVideoServer = device.equals("VIDEO SERVER");
					if (o.IsVideoServer)
					{
						o.IsDVR = true;
					}
					String uLevel = PelmetraLib.getCgiValWithDefault(strResult, "User-Level=", "GUEST");
					isSupervisor = PelmetraLib.IsSupervisor(uLevel);
					int chId = o.NvrSingleCh - 1;
					String ptzStr = PelmetraLib.getCgiVal(strResult, "Capability.PTZ=");
					// Video servers report PTZ per channel, so CH1 is read.
					if (o.IsVideoServer)
						ptzStr = PelmetraLib.getCgiVal(strResult, "Capability.PTZ.CH1=");
					// PTZ flags are set only when DeviceTask or CapabilityTask sized the arrays.
					if (o.myDvrPtzFlag != null)
					{
						o.myDvrPtzFlag[chId] = isPtzDevice(ptzStr, chId);
						LOG(LL.V, "myDvrPtzFlag[" + chId + "]=" + o.myDvrPtzFlag[chId] + ", ptz=" + ptzStr);
					}
					String PeripheralStr = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
					LOG("Peripheral=" + PeripheralStr);
					LOG("chId=" + chId);
					LOG("o.myPtzIRControl[chId]=" + o.myPtzIRControl[chId]);
					// IR control, record and privacy are for supervisors. LED, alarm out and slow
					// shutter are denied to guests, and the microphone to NVR channels.
					o.myPtzIRControl[chId] = (PeripheralStr.indexOf("IRControl") != -1) && isSupervisor;

					String opStr = PelmetraLib.getCgiVal(strResult, "Capability.Function=");

					o.myAlarmOut = opStr.indexOf("AlarmOutManual") != -1 && !o.GuestFlag;
					o.myRecord[chId] = opStr.indexOf("Record") != -1 && isSupervisor;

					String camStr = PelmetraLib.getCgiVal(strResult, "Capability.Camera=");
					o.mySlowShutter = camStr.indexOf("SlowShutter") != -1 && !o.GuestFlag;
					o.myLED = PeripheralStr.indexOf("LED") != -1 && !o.GuestFlag;
					o.myMic = PeripheralStr.indexOf("AudioOut") != -1 && !o.GuestFlag && !o.IsGoNvr;
					o.AudioHelfDuplex = true;
				}
				catch (Exception e)
				{
					LOG(LL.E, "Capability parse error => " + e.toString());
				}

				String busBtnCap = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Icon=");
				if (busBtnCap != null && !busBtnCap.equals(""))
				{
					try
					{
						LOG(LL.V, "MobileIcon=" + busBtnCap);
						// With ShutterLevel the separate shutter buttons are dropped
						if (busBtnCap.indexOf("ShutterLevel") != -1)
							busBtnCap = busBtnCap.replace(",S-", "").replace(",S+", "");
						// Flags set from icons are reset before parsing, so a channel without an
						// icon loses them.
						o.SupportPreset = false;
						o.myIRIntensity = false;
						o.IsIpcamProfile = false;
						o.myQuickPtzOn = false;
						// Each icon name maps to a button id. Names that do not match are logged
						// and skipped, and the array is trimmed to the matches.
						String[] BbarBtnsCap = busBtnCap.split(",");
						int[] tmpArr = new int[BbarBtnsCap.length];
						int tmpCnt = 0;
						// Map each icon name to its bottom-bar button id
						for (int j = 0; j < BbarBtnsCap.length; j++)
						{
							if (BbarBtnsCap[j].equals("Record"))
							{
								tmpArr[tmpCnt++] = 2022;
							}
							else if (BbarBtnsCap[j].equals("Preset"))
							{
								tmpArr[tmpCnt++] = 2012;
								o.SupportPreset = !o.GuestFlag;
							}
							else if (BbarBtnsCap[j].equals("AutoPan"))
								tmpArr[tmpCnt++] = 2013;
							else if (BbarBtnsCap[j].equals("Z-"))
								tmpArr[tmpCnt++] = 2010;
							else if (BbarBtnsCap[j].equals("Z+"))
								tmpArr[tmpCnt++] = 2011;
							else if (BbarBtnsCap[j].equals("LED"))
								tmpArr[tmpCnt++] = 2005;
							else if (BbarBtnsCap[j].equals("IRControl"))
								tmpArr[tmpCnt++] = 2004;
							else if (BbarBtnsCap[j].equals("IRIntensity"))
							{
								o.myIRIntensity = true;
							}
							else if (BbarBtnsCap[j].equals("S-"))
								tmpArr[tmpCnt++] = 2015;
							else if (BbarBtnsCap[j].equals("S+"))
								tmpArr[tmpCnt++] = 2016;
							else if (BbarBtnsCap[j].equals("ShutterLevel"))
								tmpArr[tmpCnt++] = 2023;
							else if (BbarBtnsCap[j].equals("AlarmOut"))
								tmpArr[tmpCnt++] = 2019;
							else if (BbarBtnsCap[j].equals("FaceDetect"))
								tmpArr[tmpCnt++] = 2014;
							else if (BbarBtnsCap[j].equals("VAFR"))
								tmpArr[tmpCnt++] = 1999;
							else if (BbarBtnsCap[j].equals("SZ"))
								tmpArr[tmpCnt++] = 2008;
							else if (BbarBtnsCap[j].equals("AutoTracking"))
								tmpArr[tmpCnt++] = 2006;
							else if (BbarBtnsCap[j].equals("SZ_10"))
								tmpArr[tmpCnt++] = 2007;
							else if (BbarBtnsCap[j].equals("FocusNear"))
								tmpArr[tmpCnt++] = 2017;
							else if (BbarBtnsCap[j].equals("FocusFar"))
								tmpArr[tmpCnt++] = 2018;
							else if (BbarBtnsCap[j].equals("FocusAssist"))
								tmpArr[tmpCnt++] = 2025;
							else if (BbarBtnsCap[j].equals("DPTZ") || BbarBtnsCap[j].equals("iDPTZ"))
							{
								// iDPTZ also marks the channel as a profile device.
								tmpArr[tmpCnt++] = 2009;
								if (BbarBtnsCap[j].equals("iDPTZ"))
									o.IsIpcamProfile = true;
							}
							else if (BbarBtnsCap[j].equals("ePTZ"))
							{
								tmpArr[tmpCnt++] = 2020;
								parent.ePTZ_On = false;
							}
							else if (BbarBtnsCap[j].equals("Privacy") && isSupervisor)
							{
								tmpArr[tmpCnt++] = 2021;
								o.myPrivacy = true;
							}
							else if (BbarBtnsCap[j].equals("AutoMove") && !o.GuestFlag)
							{
								tmpArr[tmpCnt++] = 2027;
							}
							else
								LOG(LL.E, "Unknown MobileIcon => " + BbarBtnsCap[j]);
						}// for j
						o.BBarBtnDispArr = new int[tmpCnt];
						for (int j = 0; j < tmpCnt; j++)
						{
							o.BBarBtnDispArr[j] = tmpArr[j];
							LOG(LL.I, "MobileIcon tmpArr[" + j + "] => " + tmpArr[j]);
						}
						// IR intensity limits default to enhance 5, max 10 and min 1.
						if (o.myIRIntensity)
						{
							String irEnhanceStr = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Enhance=", "5");
							o.IRIntensityEnhance = Integer.parseInt(irEnhanceStr, 10);

							String irMaxStr = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Max=", "10");
							o.IRIntensityMax = Integer.parseInt(irMaxStr, 10);

							String irMinStr = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Min=", "1");
							o.IRIntensityMin = Integer.parseInt(irMinStr, 10);
						}
					}
					catch (Exception e)
					{
						LOG(LL.E, "MobileIcon => " + e.toString());

						e.printStackTrace();
					}

				}
				else
					o.BBarBtnDispArr = null;
				// Buttons are redrawn for the channel the request was made for.
				parent.setNvrPtzControlBtns(o, ch);
				if (o.SupportPreset)
				{
					getNvrPresetTask = new GetNvrPresetTask();
					PelmetraLib.executeAsyncTask(getNvrPresetTask, new Integer[]{0});
				}

				getNvrStatusTask = new GetNvrStatusTask();
				PelmetraLib.executeAsyncTask(getNvrStatusTask, new Integer[]{0});
			}
		}// onPostExecute
	}// AsyncTask

	class DvrCapabilityTask extends AsyncTask<Integer, Integer, String>
	{
		int ch = 1;

		@Override
		protected String doInBackground(Integer... Params)
		{
			try
			{
				ch = Params[0];
				// Asks for one DVR channel's eZum capability.
				String uri = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel=" + ch + "&ezum=yes";
				LOG(LL.V, "DvrCapabilityTask uri=" + uri);
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			}
			catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			LOG(LL.I, "DvrCapabilityTask strResult===>" + strResult + "<======");
			if (strResult == null || strResult.equals(""))
			{
				return;
			}

			String[] ezum = o.myEZum;
			// The same string is stored as current and original.
			ezum[ch - 1] = o.myEZumOrg[ch - 1] = PelmetraLib.getEZumString(strResult, ch);
			// The PTZ buttons update at once when the channel is still shown; otherwise the
			// channel's buttons are only rechecked.
			if ((ch == newCurrentCH) && parent.PtzControlShowFlag)
			{
				parent.UpdateDvrPtzBtns(ch);
			}
			else
			{
				parent.checkPtzControlBtns(ch);
			}

			return;
		}// onPostExecute
	}

	/**
	 * Reads LED auto, alarm out and DPTZ state.
	 */
	private class StatusTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... Params)
		{
			try
			{
				String uri = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
				LOG(LL.V, "StatusTask uri=" + uri);
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			}
			catch (Exception e)
			{
				return null;
			}
		}

		// 在主执行绪中执行
		@Override
		protected void onPostExecute(String strResult)
		{
			LOG(LL.I, "StatusTask strResult=" + strResult);
			if (strResult != null)
			{
				String ledAuto = PelmetraLib.getCgiValWithDefault(strResult, "LEDAuto=", "OFF");
				o.myLEDAuto = ledAuto.equals("ON");

				String aout = PelmetraLib.getCgiValWithDefault(strResult, "AlarmOut=", "OFF");
				o.myAlarmOutOn = aout.equals("ON");

				// Profile devices read DigitalPTZ_<profile>; guests always see DPTZ off.
				String dptz = PelmetraLib.getCgiVal(strResult,
						o.IsIpcamProfile ? "DigitalPTZ_" + o.IpcamProfileUse + "=" : "DPTZ=");

				if (!dptz.equals(""))
				{
					o.myPtzDPTZOn = dptz.equals("ON") && !o.GuestFlag;
				}
				LOG(LL.D, "o.IsIpcamProfile=" + o.IsIpcamProfile+"  ProfileUse="+o.IpcamProfileUse);
				LOG(LL.D, "o.myPtzDPTZOn=" + o.myPtzDPTZOn);
			}

			return;
		}// onPostExecute
	}

	/**
	 * For up to 6 presets, a Name equal to a digit 1–6 enables that goto button, otherwise the
	 * preset's No does. A count of 0 or less does nothing.
	 */
	private class GetNvrPresetTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... Params)
		{
			// Guests send no request; the null result is then ignored.
			if (o.GuestFlag)
			{
				return null;
			}
			String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Camera.Preset.*";
			String uriAPI = uri + PelmetraLib.getNvrRedirectPath(o, o.NvrSingleCh);
			LOG(LL.V, "GetNvrPresetTask of NVR uriAPI=>" + uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			if (EverLoginOkFlag == true && LoginOkFlag == false)
			{
				LOG(LL.W, "GetNvrPresetTask onPostExecute() but login NOT!");
				return;
			}

			LOG(LL.I, "GetNvrPresetTask strResult=>" + strResult + "<===");
			if (strResult == null || strResult.equals(""))
			{
				LOG(LL.W, "GetNvrPresetTask strResult => empty !!  >.<");
				return;
			}

			try
			{
				String strCnt = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.Count=", "0");
				int PresetCnt = Integer.parseInt(strCnt);
				if (PresetCnt <= 0)
				{
					return;
				}
				// Counts above 6 are capped at 6, the number of goto buttons.
				if (PresetCnt > 6)
				{
					PresetCnt = 6;
				}
				for (int i = 1; i <= PresetCnt; i++)
				{
					boolean FoundFlag = false;
					String PresetName = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".Name=No", "");
					if (!PresetName.equals(""))
					{
						if (PresetName.equals("1"))
						{
							o.CanGoPreset1 = true;
							FoundFlag = true;
						}
						else if (PresetName.equals("2"))
						{
							o.CanGoPreset2 = true;
							FoundFlag = true;
						}
						else if (PresetName.equals("3"))
						{
							o.CanGoPreset3 = true;
							FoundFlag = true;
						}
						else if (PresetName.equals("4"))
						{
							o.CanGoPreset4 = true;
							FoundFlag = true;
						}
						else if (PresetName.equals("5"))
						{
							o.CanGoPreset5 = true;
							FoundFlag = true;
						}
						else if (PresetName.equals("6"))
						{
							o.CanGoPreset6 = true;
							FoundFlag = true;
						}
					}
					// Fall back to the preset number when the name gave no match
					if (!FoundFlag)
					{
						// The preset number is the fallback when the name is not a digit 1–6.
						String PresetNo = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".No=", "");
						if (PresetNo.equals("1"))
							o.CanGoPreset1 = true;
						else if (PresetNo.equals("2"))
							o.CanGoPreset2 = true;
						else if (PresetNo.equals("3"))
							o.CanGoPreset3 = true;
						else if (PresetNo.equals("4"))
							o.CanGoPreset4 = true;
						else if (PresetNo.equals("5"))
							o.CanGoPreset5 = true;
						else if (PresetNo.equals("6"))
							o.CanGoPreset6 = true;
					}
				}// for
			}
			catch (Exception e)
			{
				LOG(LL.E, "e=" + e.toString());
				e.printStackTrace();
			}

		}// onPostExecute
	}

	private UnZipTask unZipTask;

	/**
	 * Canonical paths resolve ".." and links; the trailing separator stops a sibling folder with
	 * the same prefix from matching.
	 */
	private static boolean isInsideDir(String path, String dir) throws IOException
	{
		String base = new File(dir).getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}

// PRESET SERVICE:

	private class GetPresetTask extends AsyncTask<Integer, Integer, String>
	{
		/**
		 * Same preset parsing as GetNvrPresetTask, but on the device itself and with a default
		 * count of 6. Afterwards status is requested for LED or alarm-out devices, even after a
		 * failure.
		 */
		@Override
		protected String doInBackground(Integer... arg0)
		{
    		try
    		{
    			if (o.GuestFlag)
    			{
    				return null;
    			}

		    	String strUri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Camera.Preset.*";
				LOG(LL.V, "GetPresetTask uri=" + strUri);
				return PelmetraLib.GetHttpResponse(strUri, o.LoginAuth, o);
    		}
    		catch(Exception e)
        	{
    			return null;
        	}
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			if (EverLoginOkFlag == true && LoginOkFlag == false)
			{
				LOG(LL.W, "GetPresetTask onPostExecute() but login NOT!");
				return;
			}
			
	    	LOG(LL.I, "GetPresetTask strResult=" + strResult);

			if (strResult != null)
			{
				try
				{
					if (PelmetraLib.isErrNoToast(strResult) == false)
					{
						String PresetCount = "6";
						PresetCount	= PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.Count=", PresetCount);
						LOG(LL.V,"presetCnt="+PresetCount);
						int presetCnt = Integer.parseInt(PresetCount);
						if (presetCnt > 0)
						{
							// Counts above 6 are capped at 6.
							if (presetCnt > 6)
								presetCnt = 6;
							
							for (int i=1; i<=presetCnt; i++)
							{
								String iName = "";
								boolean gotPresetFlag = false;
								iName = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".Name=No", iName);
								if (iName.equals("") == false)
								{
									if (iName.equals("1") == true)
									{
										o.CanGoPreset1 = true;
										gotPresetFlag = true;
									}
									else if (iName.equals("2") == true)
									{
										o.CanGoPreset2 = true;
										gotPresetFlag = true;
									}
									else if (iName.equals("3") == true)
									{
										o.CanGoPreset3 = true;
										gotPresetFlag = true;
									}
									else if (iName.equals("4") == true)
									{
										o.CanGoPreset4 = true;
										gotPresetFlag = true;
									}
									else if (iName.equals("5") == true)
									{
										o.CanGoPreset5 = true;
										gotPresetFlag = true;
									}
									else if (iName.equals("6") == true)
									{
										o.CanGoPreset6 = true;
										gotPresetFlag = true;
									}
								}
								
								if (gotPresetFlag == false)
								{
									iName = "";
									iName = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".No=", iName);
									if (iName.equals("") == false)
									{
										if (iName.equals("1") == true)
										{
											o.CanGoPreset1 = true;
										}
										else if (iName.equals("2") == true)
										{
											o.CanGoPreset2 = true;
										}
										else if (iName.equals("3") == true)
										{
											o.CanGoPreset3 = true;
										}
										else if (iName.equals("4") == true)
										{
											o.CanGoPreset4 = true;
										}
										else if (iName.equals("5") == true)
										{
											o.CanGoPreset5 = true;
										}
										else if (iName.equals("6") == true)
										{
											o.CanGoPreset6 = true;
										}
									}
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					LOG(LL.E, "e=" + e.toString());
					e.printStackTrace();
				}
			}
			
    		if (o.myLED == true || o.myAlarmOut == true)
    		{
    			statusTask = new StatusTask();
        		PelmetraLib.executeAsyncTask(statusTask, 0);
    		}
		}
	}
	
	/**
	 * o.Quality is an index into BEST, HIGH, NORMAL and BASIC. An unparsable value uses BEST; "2"
	 * gives NORMAL.
	 */
	private class SetQualityTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... arg0)
		{
    		try
    		{
				String myQualityList[] = new String[] {
								"BEST",
								"HIGH",
								"NORMAL",
								"BASIC",
				};
				
				int myQualityIndex = 0;
				
				try
				{
					myQualityIndex = Integer.parseInt(o.Quality);
				}
				catch(Exception ee)
        		{}

		    	String strUri="http://"+o.URI+"/cgi-bin/user/Config.cgi?action=set";
		        
				// Resolution-independent devices set both QVGA and CIF quality.
				if (LiveViewMobile.Resolution_Independent == true)
		        {
					strUri+="&Video.I0.H264.QVGA.Quality="+myQualityList[myQualityIndex];
					strUri+="&Video.I0.H264.CIF.Quality="+myQualityList[myQualityIndex];
		        }
				else
		        {
					strUri += "&Video.I0.H264.Quality=" + myQualityList[myQualityIndex];
		        }

				// A CIF or 4CIF substream sends its resolution. 80X devices send the chosen stream
				// unless it is VGA or QVGA.
				if (o.SubStreamResolution.equals("CIF") == true
				|| o.SubStreamResolution.equals("4CIF") == true)
				{
					strUri+="&Video.I0.H264.Resolution="+o.SubStreamResolution;
				}
				else if (o.Is80X == true && o.HighResolution.equals("VGA") == false && o.HighResolution.equals("QVGA") == false)
				{
					strUri += "&Video.I0.H264.Resolution=" + o.HighResolution;
				}
				
				LOG(LL.V, "SetQualityTask uri=" + strUri);
				return PelmetraLib.GetHttpResponse(strUri, o.LoginAuth, o);
    		}
    		catch(Exception e)
        	{
    			return null;
        	}
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
	    	LOG(LL.I, "SetQualityTask strResult=" + strResult);
		}
	}
	
// UNZIP SERVICE:

	private class UnZipTask extends AsyncTask<String, Integer, String>
	{
		/**
		 * Extracts the HA zip into the version folder. Entries resolving outside it are skipped,
		 * existing files are kept, and the zip is deleted afterwards. getCapOk continues the login
		 * either way.
		 */
		@Override
		protected String doInBackground(String... arg0)
		{
       		try
       		{
				String zipFileString = SDCardDir + "/EX2DVR/" + o.ListSelectedIndex + "/ha/" + HA_Version + HA_Path;
				String outPathString = SDCardDir + "/EX2DVR/" + o.ListSelectedIndex + "/ha/" + HA_Version + "/";
				LOG(LL.V,"zipFileString: "+zipFileString);
				LOG(LL.V,"outPathString: "+outPathString);
				// Trailing separator so a sibling folder with the same prefix does not match.
				String outCanonicalPath = new File(outPathString).getCanonicalPath() + File.separator;
				FileInputStream fis = new FileInputStream(zipFileString);
 				ZipInputStream zis = new ZipInputStream(
			    	    	new BufferedInputStream(fis));
				ZipEntry ze;
				try {
				while((ze = zis.getNextEntry()) != null)
            	{
					LOG(LL.V,	" ----- ");
					LOG(LL.V,	"Zip Entry: " + ze.toString());
					String unzipEntry = ze.getName();
					LOG(LL.V,outPathString + unzipEntry);
					File krCbDcFile = new File(outPathString + unzipEntry);
					// entries must stay inside the output directory
					if (krCbDcFile.getCanonicalPath().startsWith(outCanonicalPath) == false)
					{
						LOG(LL.W,"Entry outside target dir! Skip");
					}
					else if (krCbDcFile.exists() == true)
					{
						LOG(LL.V,"Already exist! Skip");
					}
					else if (ze.isDirectory() == true)
					{
						LOG(LL.V,"make dir: " + krCbDcFile.getPath());
						krCbDcFile.mkdirs();
					}
					else
					{
						LOG(LL.V, "unzip: " + krCbDcFile.getPath());
						byte[] data = new byte[4096];
						// Each file is written in 4 KB blocks until the entry ends.
						FileOutputStream fos = new FileOutputStream(krCbDcFile);
						BufferedOutputStream dest = new BufferedOutputStream(
		                   fos, 4096);
						int count;
						try {
						while ((count = zis.read(data, 0, 4096)) != -1)
		                {
		                    dest.write(data, 0, count);
		                }
						dest.flush();
						} finally {
						dest.close();
						}
					}
            	}
				
				} finally {
				zis.close();
				}

				LOG(LL.V," ------------ ");
				LOG(LL.V," - Finished - ");
				
				// The zip is deleted once extraction finishes.
				File deleteCbDcFile = new File(zipFileString);
				if (deleteCbDcFile.isFile())
				{
					deleteCbDcFile.delete();
					LOG(LL.I," -- deleted -- ");
				}
				
				return "Un ZIP OK";
       		}
			catch(Exception e)
			{
				e.printStackTrace();
				LOG(LL.E, "UnZipTask() e=" + e.toString());
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			// A failed extract only changes the dialog text; the login continues.
			if (strResult == null)
			{
				parent.loadingDialog.setMessage("Download HA data... Failed!");
			}
			getCapOk();
		}
	}

// DOWNLOAD HA SERVICE:

	private class DownloadZipTask extends AsyncTask<String, Integer, String>
	{
		/**
		 * Downloads HA_Path from the device into the version folder. HA_Path is cut to its file
		 * name, so "/a/b/ha.zip" becomes "/ha.zip" and UnZipTask finds it. API-28 builds use the
		 * helper's file download, others the Apache client with basic auth.
		 */
		@Override
		protected String doInBackground(String... arg0)
		{
       		try
       		{
       			String srcPath = "http://" + o.URI + HA_Path;
				LOG(LL.V, "HA_Path: " + HA_Path);
       			LOG(LL.V,"srcPath: " + srcPath);
				
				String [] tArray = HA_Path.split("/");
				if (tArray.length > 2)
				{
					String newPath = tArray[tArray.length - 1];
					HA_Path = "/" + newPath;
					LOG(LL.V, "new HA_Path: " + HA_Path);
				}
				String trgPath = SDCardDir + "/EX2DVR/" + o.ListSelectedIndex + "/ha/" + HA_Version + HA_Path;
				LOG(LL.V,"trgPath: " + trgPath);
				// A target resolving outside the ha folder is refused before any file is opened.
				if (isInsideDir(trgPath, SDCardDir + "/EX2DVR/" + o.ListSelectedIndex + "/ha/") == false)
				{
					LOG(LL.W, "trgPath outside target dir!");
					return null;
				}

    			String strResult = null;
    			if (PelmetraLib.SDK_API_28 == true)
    			{
    				strResult = PelmetraLib.SetHttpResponseFile(srcPath, trgPath, o.LoginAuth);
    			}
    			else
				{
    				HttpClient texthttpclient= new DefaultHttpClient();
    				HttpGet textget = new HttpGet();
    				// The stream is closed in the finally block even when the request fails.
    				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(trgPath));
    				try {
    				URI textgeturi = new URI(srcPath);
    				textget.setURI(textgeturi);
    				textget.addHeader("Authorization", "Basic "+ Base64Coder.encodeString(o.Username + ":" + o.Password));
    				HttpResponse txgetresponse = texthttpclient.execute(textget);
    				StatusLine readstatusLine = txgetresponse.getStatusLine();
    				LOG(LL.V, "Statusline: " + readstatusLine);
    				LOG(LL.V, "Statuscode: " + readstatusLine.getStatusCode());
     				
    				HttpEntity retentitiy = txgetresponse.getEntity();
    				LOG(LL.V, "Length: " + retentitiy.getContentLength());
    				LOG(LL.V, "type: " + retentitiy.getContentType());
    				
    				retentitiy.writeTo(bos);
    				bos.flush();
    				} finally {
    				bos.close();
    				}
    				strResult = "Download ZIP OK";
				}
    			return strResult;
       		}
			catch(Exception e)
			{
				e.printStackTrace();
				LOG(LL.E, "DownloadZipTask() e=" + e.toString());
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			// A failed download skips unzipping and continues the login.
			if (strResult == null)
			{
				parent.loadingDialog.setMessage("Download HA data... Failed!");
				getCapOk();
				return;
			}
			
			unZipTask = new UnZipTask();
    		PelmetraLib.executeAsyncTask(unZipTask, "");
		}
	}

// DOWNLOAD LOGO IMAGE SERVICE:

	private class DownloadLogoImageTask extends AsyncTask<String, Integer, String>
	{
		/**
		 * Downloads the logo into .logo under its own name, refusing names that resolve outside
		 * that folder. Both download paths return non-null only on success.
		 */
		@Override
		protected String doInBackground(String... arg0)
		{
       		try
       		{
       			String srcPath = "http://" + o.URI + oemLogoPath;
       			LOG(LL.V,"srcPath: " + srcPath);
				
				String trgPath = SDCardDir + "/EX2DVR/" + o.ListSelectedIndex + "/.logo/" + oemLogoPath;
				LOG(LL.V,"trgPath: " + trgPath);
				if (isInsideDir(trgPath, SDCardDir + "/EX2DVR/" + o.ListSelectedIndex + "/.logo/") == false)
				{
					LOG(LL.W, "trgPath outside target dir!");
					return null;
				}

    			if (PelmetraLib.SDK_API_28 == true)
    			{
    				// Both branches return a non-null result only when the download succeeded.
    				return PelmetraLib.SetHttpResponseFile(srcPath, trgPath, o.LoginAuth);
    			}

    			HttpClient texthttpclient= new DefaultHttpClient();
    			HttpGet textget = new HttpGet();
    			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(trgPath));
    			try {
    			URI textgeturi = new URI(srcPath);
    			textget.setURI(textgeturi);
				textget.addHeader("Authorization", "Basic "+ Base64Coder.encodeString(o.Username + ":" + o.Password));
    			HttpResponse txgetresponse = texthttpclient.execute(textget);
    			HttpEntity retentitiy = txgetresponse.getEntity();
    			retentitiy.writeTo(bos);
    			bos.flush();
    			} finally {
    			bos.close();
    			}
    			LOG(LL.V, "Download!!! OK!!!");
    			return "Download Logo OK";
       		}
			catch(Exception e)
			{
				LOG(LL.E, "DownloadLogoImageTask() e=" + e.toString());
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			if (strResult == null)
			{
				LOG(LL.W, "OEM LOGO download failed");
				return;
			}
			try
			{
				// check.sum is written and the logo shown only after a successful download. The
				// leading "/" in the child is joined under SDCardDir.
				File file = new File(SDCardDir, "/EX2DVR/" + o.ListSelectedIndex + "/.logo/" + "check.sum");
				// The checksum is written only after a successful download, so a failed one is
				// fetched again next time.
				BufferedWriter fw = new BufferedWriter(new FileWriter(file));
				fw.write(oemChecksum);
				fw.close();
				LOG(LL.E, "Checksum saved!!!");
			}
			catch(Exception e)
			{
			}
			
			// The logo is shown even if writing the checksum failed.
			ShowOemLogo();
		}
	}

// DEVICE INFO SERVICE:

	private class DeviceTask extends AsyncTask<Integer, Integer, String>
	{
		/**
		 * Reads per-channel device type, id and protocol from DVR.Device.*. Solo, OSD and old
		 * MPEG4 DVRs treat any type other than CAMERA as full PTZ. gotoLive follows even without
		 * an answer.
		 */
		@Override
		protected String doInBackground(Integer... arg0)
		{
       		try
       		{
		    	String strUri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=DVR.Device.*";
				LOG(LL.V, "DeviceTask uri=" + strUri);
				return PelmetraLib.GetHttpResponse(strUri, o.LoginAuth, o);
       		}
       		catch(Exception e)
        	{
       			return null;
        	}
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			if (EverLoginOkFlag == true && LoginOkFlag == false)
			{
				LOG(LL.W, "DeviceTask onPostExecute() but login NOT!");
				return;
			}

			LOG(LL.I, "DeviceTask strResult=" + strResult);
			
			if (strResult != null)
			{
				// Arrays are sized for this device's channel count.
				o.myDvrDevType = new String[o.VideoChNum];
				o.myDvrPtzFlag = new boolean[o.VideoChNum];
				o.myDvrDeviceId = new int[o.VideoChNum];
				o.myDvrProtocol = new String[o.VideoChNum];
				
				o.myPtzPan = new boolean[o.VideoChNum];
				o.myPtzTilt = new boolean[o.VideoChNum];
				o.myPtzZoom = new boolean[o.VideoChNum];
				o.myPtzFocus = new boolean[o.VideoChNum];
				o.myPtzAutoTrack = new boolean[o.VideoChNum];
				o.myPtzPreset = new boolean[o.VideoChNum];

				// Solo DVRs stream MPEG4.
				o.IsDVR_Solo = PelmetraLib.isDvrSolo(myPID);
				if (o.IsDVR_Solo == true)
				{
					o.VideoFormat = "mpeg4";
				}

				o.IsDVR_OSD = PelmetraLib.isDvrOsd(myPID);
				for (int i=0; i<o.VideoChNum; i++)
				{
					String dev_type="CAMERA";
					dev_type=PelmetraLib.getCgiValWithDefault(strResult , "DVR.Device.CH"+(i+1)+".DeviceType=" , dev_type);
					o.myDvrDevType[i] = dev_type;
					if (o.IsDVR_Solo == true || o.IsDVR_OSD == true || o.IsOldMpeg4Dvr)
					{
						o.myDvrPtzFlag[i] = !(dev_type.equals("CAMERA"));
						o.myPtzPan[i] = o.myDvrPtzFlag[i];
						o.myPtzTilt[i] = o.myDvrPtzFlag[i];
						o.myPtzZoom[i] = o.myDvrPtzFlag[i];
						o.myPtzFocus[i] = o.myDvrPtzFlag[i];
						o.myPtzAutoTrack[i] = o.myDvrPtzFlag[i];
						o.myPtzPreset[i] = o.myDvrPtzFlag[i];
					}
					
					String dev_id = "0";
					try
					{
						// An id that does not parse counts as 0.
						o.myDvrDeviceId[i] = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult , "DVR.Device.CH"+(i+1)+".ID=" , dev_id));
					}
					catch(Exception e)
					{
						o.myDvrDeviceId[i] = 0;
					}
					String dev_pro="NORMAL";
					o.myDvrProtocol[i] = getProtocol(PelmetraLib.getCgiValWithDefault(strResult , "DVR.Device.CH"+(i+1)+".Protocol=" , dev_pro),dev_type);
				}
				gotoLive();
			}
			else
			{
				gotoLive();
			}
		}
	}

	/*
	 * Inner tasks that query the device over HTTP for its configuration and
	 * capabilities, and the code that applies the results to the live view state.
	 */
	private class MachineTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * Fallback for basics when Capability.cgi is missing or incomplete: format, video count
		 * (default 4), audio count (from the minor id when 0), and DVR or not. If CapabilityTask
		 * had no answer it also chooses the next step; otherwise getCapOk.
		 */
		@Override
		protected String doInBackground(Integer... param) {
			try {
				String uri = "http://" + o.URI + "/cgi-bin/nobody/Machine.cgi" + "?action=get_capability";
				LOG(LL.V, "MachineTask uri=" + uri);
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			if (EverLoginOkFlag && !LoginOkFlag) {
				LOG(LL.W, "MachineTask onPostExecute() but login NOT!");
				return;
			}
			LOG(LL.I, "MachineTask strResult=>" + strResult);
			if (strResult != null) {
				o.VideoFormat = PelmetraLib.getCgiValWithDefault(strResult, "Video.Format.Default=", o.VideoFormat).toLowerCase(
						Locale.getDefault());
				if (o.VideoFormat.equals(("h.264"))) {
					o.VideoFormat = "h264";
				}
				try {
					// A bad count gives 4 channels.
					o.VideoChNum = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Video.Input.Num=", "4"), 10);
					o.Is4CH = o.Is4CH && (o.VideoChNum == 4);
				} catch (Exception e) {
					o.VideoChNum = 4;
				}
				try {
					o.AudioChNum = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Audio.Input.Num=", "0"), 10);
				} catch (Exception e) {
					o.AudioChNum = 0;
				}
				if (o.AudioChNum == 0) {
					o.AudioChNum = PelmetraLib.getOldDvrAudioCH(myPID);
				}
				o.IsDVR = PelmetraLib.getCgiValWithDefault(strResult, "Product.Type=", "DVR").equals("DVR");
				// Without capability info, DVRs read per-device data (guests skip it) and IP cams
				// decide PTZ from the minor id.
				if (IsNoCapInfoFlag) {
					if (o.IsDVR) {
						if (o.GuestFlag) {
							gotoLive();
						} else {
							deviceTask = new DeviceTask();
							PelmetraLib.executeAsyncTask(deviceTask, new Integer[]{0});
						}
					} else {
						o.IsCamPTZ = PelmetraLib.isIpCamPtzDevice(myPID);
						if (o.IsCamPTZ) {
							// Index 0 flags for a PTZ IP cam. CapabilityTask's onPostExecute sized
							// these arrays before starting this task.
							boolean[] ptz = o.myPtzPan;
							ptz[0] = true;
							ptz = o.myPtzTilt;
							ptz[0] = true;
							ptz = o.myPtzZoom;
							ptz[0] = true;
							ptz = o.myPtzFocus;
							ptz[0] = true;
							ptz = o.myPtzAutoTrack;
							ptz[0] = true;
							ptz = o.myPtzPreset;
							ptz[0] = true;
							ptz = o.myPtzAutoPan;
							ptz[0] = true;
						}
						gotoLive();
					}
				} else {
					getCapOk();
				}
			} else {
				// With no answer and no live login, a login failure toast is shown.
				if (!EverLoginOkFlag || !LoginOkFlag) {
					PelmetraLib.showToast(parent, R.string.loginFail);
				}
			}
		}
	}

	private class CifTask extends AsyncTask<String, Integer, String> {
		/**
		 * Any first argument containing CIF sends CIF, else QVGA. MPEG4 becomes Mpeg4 and h.264 or
		 * h264 become H264; ("CIF","h264") sends Video.I0.H264.Resolution=CIF.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				String res = params[0].indexOf("CIF") != -1 ? "CIF" : "QVGA";
				String stream = params[1];
				if (stream.equals("MPEG4")) {
					stream = "Mpeg4";
				} else if (stream.equals("h.264") || stream.equals("h264")) {
					stream = "H264";
				}
				String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi";
				uri += "?action=set&Video.I0." + stream + ".Resolution=" + res;
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			LOG(LL.V, "CifTask onPostExecute strResult=" + strResult);
		}
	}
	/**
	 * Set when CapabilityTask got no answer, so MachineTask chooses the next step.
	 */
	private boolean IsNoCapInfoFlag = false;

    private MachineTask machinetask;

    private class CapabilityTask extends AsyncTask<Integer, Integer, String>
    {
		/**
		 * Asks for every channel's capability in one request, with the channel list built by the
		 * helper.
		 */
		@Override
		protected String doInBackground(Integer... arg0) {
			String result = null;
			try {
				String uri = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi" + "?action=get&remote=2&channel="
						+ PelmetraLib.GetChannelSpaceStr(o.VideoChNum);
				LOG(LL.V, "CapabilityTask uri=" + uri);
				result = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			} catch (Exception e) {
			}
			return result;
		}

        @Override
        protected void onPostExecute(String strResult)
        {
            // Main capability parse after login. All per-channel arrays are sized first (at least
            // 1 channel). It then reads device kind, formats, PTZ and peripherals, per camera for
            // IP cams and per channel for DVR/NVR, and the mobile bottom-bar icons. It ends in
            // CheckHaFolderReady when HA is listed, MachineTask when data was missing, else
            // getCapOk.
            if (EverLoginOkFlag && !LoginOkFlag) 
            {
                LOG(LL.W, "CapabilityTask onPostExecute() but login NOT!");
                return;
            }

            // At least one slot, so index 0 is valid for IP cams.
            if (o.VideoChNum < 1) o.VideoChNum = 1;

            o.myPtzPan = new boolean[o.VideoChNum];
            o.myPtzTilt = new boolean[o.VideoChNum];
            o.myPtzZoom = new boolean[o.VideoChNum];
            o.myPtzFocus = new boolean[o.VideoChNum];
            o.myPtzAutoTrack = new boolean[o.VideoChNum];
            o.myPtzPreset = new boolean[o.VideoChNum];
            o.myPtzAutoPan = new boolean[o.VideoChNum];
            o.myPtzSmartZoom = new boolean[o.VideoChNum];
            o.myPtzSmartZoom10 = new boolean[o.VideoChNum];
            o.myPtzIRControl = new boolean[o.VideoChNum];
            o.myPtzIRControlOn = new boolean[o.VideoChNum];
            o.myDvrDCCS = new boolean[o.VideoChNum];
            o.myPtzDPTZ = false;
            o.myPtzDPTZOn = false;
            o.myRecord = new boolean[o.VideoChNum];
            o.myPtzEPTZ = new boolean[o.VideoChNum];
            o.myDvrQuickPtz = new boolean[o.VideoChNum];

            LOG(LL.I, "CapabilityTask strResult=>"+strResult);
            if (strResult != null)
            {
                if ( o.IsNVR || o.IsHybrid )
                    o.AudioOutChannelList = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Audio.Output.ChannelList=", "");

                String Device = PelmetraLib.getCgiVal(strResult, "Device=");
                String DeviceName = PelmetraLib.getCgiVal(strResult, "DeviceName=");
                
                // IPCAM in Device or DeviceName marks an IP cam.
                if (Device.indexOf("IPCAM")!=-1 || DeviceName.indexOf("IPCAM")!=-1)
                {
                    o.IsIPCam = true;
                }
                if(o.IsIPCam)
                {
                    String DeviceID = PelmetraLib.getCgiVal(strResult, "DeviceID=");
                    try
                    {
                        IPCamDeviceId = Integer.parseInt(DeviceID);
                    }
                    catch(Exception e)
                    {
                    }
                }

                // Without a mobile format, CifTask asks for CIF and MachineTask later reads the
                // format.
                String MobileFormat = PelmetraLib.getCgiVal(strResult, "Capability.Video.MobileFormat=");
                if (MobileFormat != null && !MobileFormat.equals(""))
                {
                    o.IsMobileFormat = true;
                    o.VideoFormat = MobileFormat.toLowerCase(Locale.getDefault());
                }
                else
                {
                    TryMachineFlag = true;
                    o.IsMobileFormat = false;

                    ciftask = new CifTask();
                    PelmetraLib.executeAsyncTask(ciftask, new String[]{"CIF", o.VideoFormat});
                }

                if (o.VideoFormat.equals("h.264")) o.VideoFormat = "h264";

                String PushMethod = PelmetraLib.getCgiValWithDefault(strResult, "Capability.PushVideo.Method=", "Redirect");
                o.NewPushMethod = PushMethod.equals("Direct");

                String VideoResolution = PelmetraLib.getCgiVal(strResult, "Capability.Video.Resolution=");
                if (!VideoResolution.equals(""))
                {
                	// SXGA and QXGA are removed from the resolution list.
                	VideoResolution = VideoResolution.replace("SXGA,", "");
                	VideoResolution = VideoResolution.replace("QXGA,", "");
                    o.VideoResolution = VideoResolution;
                }

                String MobileResolution = PelmetraLib.getCgiVal(strResult, "MobileResolution=");
                if (!MobileResolution.equals(""))
                {
                    // The first entry whose resolution matches the chosen stream or substream sets
                    // the format. For example "QVGA/H264,VGA/MPEG4" with HighResolution VGA gives
                    // mpeg4.
                    String[] aaa = MobileResolution.split(",");
                    for (int i=0; i<aaa.length; i++)
                    {
                        String[] bbb = aaa[i].split("/");
                        if (bbb[0].equals(o.HighResolution) || bbb[0].equals(o.SubStreamResolution))
                        {
                            o.VideoFormat = bbb[1].toLowerCase(Locale.getDefault());
                            break;
                        }
                    }
                    // for DVR MobileResolution
                    o.IsDvrMobileResolution = o.IsDVR;
                }

                // Any VGA/ entry (QVGA/ included) sets separate per-resolution formats.
                o.SepMobileResolutionFlag = (MobileResolution.indexOf("VGA/") != -1);
                if (o.SepMobileResolutionFlag)
                {
                    o.QVGA_VideoFormat = (MobileResolution.indexOf("QVGA/MPEG4") != -1) ? "mpeg4" : "h264";
                    // The leading comma keeps "QVGA/MPEG4" from matching here. A VGA entry listed
                    // first is matched by the prefix test.
                    o.VGA_VideoFormat = (MobileResolution.startsWith("VGA/MPEG4") || MobileResolution.indexOf(",VGA/MPEG4") != -1) ? "mpeg4" : "h264";
                }

                // Video servers count as DVRs, with alarm out and microphone from their
                // capabilities.
                String DeviceType = PelmetraLib.getCgiValWithDefault(strResult, "Device=", "DVR");
                o.IsVideoServer = DeviceType.equals("VIDEO SERVER");
                if (o.IsVideoServer)
                {
                    o.IsDVR = true;

                    String capFunc = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
                    o.myAlarmOut = (capFunc.indexOf("AlarmOutManual") != -1) && (!o.GuestFlag);

                    String capPerip = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
                    o.myMic = (capPerip.indexOf("AudioOut") != -1) && (!o.GuestFlag);
                }

                // IP cam branch: camera-level PTZ, IR, DPTZ, record, profile and feature flags all
                // go to index 0.
                if (!o.IsDVR && !o.IsNVR)
                {
                    String ptz = PelmetraLib.getCgiVal(strResult, "Capability.PTZ=");
                    o.IsCamPTZ = isPtzDevice(ptz, 0);
                    o.orgPtzPan = o.myPtzPan[0];
                    o.orgPtzTilt = o.myPtzTilt[0];
                    o.orgPtzZoom = o.myPtzZoom[0];
                    LOG(LL.V, "ptz=" + ptz);

                    // A PTZ camera named FIXED is kept fixed by afterGotLoginInfo.
                    if (o.IsCamPTZ && (DeviceName.indexOf("FIXED")!=-1))
                        needKeepCamFixed = true;

                    String capPerip = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
                    o.myPtzIRControl[0] = capPerip.contains("IRControl") && o.SuperFlag;

                    // IR control alone also makes the camera count as PTZ.
                    o.IsCamPTZ = o.IsCamPTZ || o.myPtzIRControl[0];

                    o.IsCamAlarmOut = capPerip.contains("AlarmOut");

                    String capIRCtrl = PelmetraLib.getCgiVal(strResult, "Capability.IRControl=");
                    o.myPtzIRControlOn[0] = capIRCtrl.equals("AUTO");

                    String capDPTZ = PelmetraLib.getCgiVal(strResult, "Capability.DPTZ=");
                    o.myPtzDPTZOn = capDPTZ.equals("ON") && !o.GuestFlag;

                    String capFunc = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
                    o.myAlarmOut = (capFunc.indexOf("AlarmOutManual") != -1) && !o.GuestFlag;

                    o.myRecord[0] = (capFunc.indexOf("ManualRecord") != -1) && o.SuperFlag;
                    
                    o.IsIpcamProfile = capFunc.indexOf("Profile") != -1;
                    o.IsIpcamResolutionIndependent = capFunc.indexOf("ResolutionIndependent") != -1;
                    o.IsIpcamFaceRecognition = capFunc.indexOf("VAFR") != -1 && o.SuperFlag;
                    o.IsIpcamLPR = capFunc.indexOf("LPR") != -1 && o.SuperFlag;
                    
                    String capThermal = PelmetraLib.getCgiVal(strResult, "Capability.Video.Thermal=");
                    o.IsIpcamThermal = o.IsIPCam && capThermal.equals("Profile5");
                    
                    LOG(LL.V, "capFunc=" + capFunc);
                    LOG(LL.I, "IsIpcamProfile=" + o.IsIpcamProfile);
                    LOG(LL.I, "IsIpcamResolutionIndependent=" + o.IsIpcamResolutionIndependent);
                    LOG(LL.I, "IsIpcamFaceRecognition=" + o.IsIpcamFaceRecognition);
                    LOG(LL.I, "HighResolution=" + o.HighResolution);
                    LOG(LL.I, "IsIpcamLPR=" + o.IsIpcamLPR);

                    if (o.IsIpcamProfile) 
                    {
                        // Each profile gets a "format : resolution : quality" description with
                        // defaults H264, 720x480 and NORMAL. A missing count throws into the outer
                        // catch, as do the other unguarded parses here.
                        int Profile_Count = Integer.parseInt(PelmetraLib.getCgiVal(strResult, "Capability.Video.Profile.Count="));
                        IPCamProfileDescArr = new String[Profile_Count];

                        Resources r = parent.getResources();
                        String[] qualityArr = r.getStringArray(R.array.quality);
                        for ( int i = 0; i < Profile_Count; i++) {
                            int ProfileIndex = i + 1;
                            String strFormat = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Video.Profile"+ProfileIndex+".Format=", "H264");
                            String strResolution = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Video.Profile"+ProfileIndex+".Resolution=", "720x480");
                            String strQuality = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Video.Profile"+ProfileIndex+".Quality=", "NORMAL");
                            // Quality names map to the localized quality strings; anything not
                            // matched uses the fourth.
                            if(strQuality.equalsIgnoreCase("Best")) strQuality = qualityArr[0].toString();
                            else if(strQuality.equalsIgnoreCase("High")) strQuality = qualityArr[1].toString();
                            else if(strQuality.equalsIgnoreCase("Normal")) strQuality = qualityArr[2].toString();
                            else strQuality = qualityArr[3].toString();
                            
                            IPCamProfileDescArr[i] = strFormat+" : "+strResolution+" : "+strQuality;
                        }
                        // Quality is a 0-based index; profiles start at 1.
                        o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;
                    }
                    
                    String capFace = PelmetraLib.getCgiVal(strResult, "Capability.IVS=");
                    boolean isFaceDetect = (capFace.indexOf("Face Detection") != -1);
                    // Face detection is offered only on single-stream devices and to non-guests.
                    o.myFaceDetect = isFaceDetect && !MultiStreamFlag && !o.GuestFlag;

                    String capCam = PelmetraLib.getCgiVal(strResult, "Capability.Camera=");
                    o.mySlowShutter = (capCam.indexOf("SlowShutter") != -1) && !o.GuestFlag;

                    o.myLED = (capPerip.indexOf("LED") != -1) && !o.GuestFlag;

                    o.myMic = (capPerip.indexOf("AudioOut") != -1) && !o.GuestFlag;

                    o.AudioHelfDuplex = true;
                }
                else
                {
                    // DVR/NVR branch: per-channel arrays for type, PTZ, device id, protocol, alarm
                    // out, eZum and IP-source flags.
                    o.myDvrDevType = new String[o.VideoChNum];
                    o.myDvrPtzFlag = new boolean[o.VideoChNum];
                    o.myDvrDeviceId = new int[o.VideoChNum];
                    o.myDvrProtocol = new String[o.VideoChNum];
                    o.myDvrAlarmOut = new boolean[o.VideoChNum];
                    o.hasEZum = new boolean[o.VideoChNum];
                    o.myEZum = new String[o.VideoChNum];
                    o.myEZumOrg = new String[o.VideoChNum];
                    o.IsNvrCh = new boolean[o.VideoChNum];

                    // Capability.Ezum.Channels is hex with bit n for channel n+1; "5" means
                    // channels 1 and 3. Only supervisors get eZum, and a bad value means none.
                    int intEzum = 0;
                    String strEzum = PelmetraLib.getCgiVal(strResult, "Capability.Ezum.Channels=");
                    if (!strEzum.equals(""))
                    {
                        try
                        {
                            intEzum = Integer.parseInt(strEzum, 16);
                        }
                        catch (Exception e)
                        {
                            intEzum = 0;
                        }
                    }

                    for (int ch=0; ch<o.VideoChNum; ch++)
                    {
                        String devtype = PelmetraLib.getCgiValWithDefault(strResult, "Capability.DeviceType.CH"+(ch+1)+"=", "CAMERA");
                        o.myDvrDevType[ch] = devtype;

                        // myDvrPtzFlag
                        String ptz = PelmetraLib.getCgiVal(strResult, "Capability.PTZ.CH"+(ch+1)+"=");
                        // Each channel's PTZ list sets its flags and whether it counts as PTZ.
                        o.myDvrPtzFlag[ch] = isPtzDevice(ptz, ch);
                        LOG(LL.V, "o.myDvrPtzFlag["+ch+"]="+ o.myDvrPtzFlag[ch] + ", " +"ptz="+ptz);

                        String strDeviceId = PelmetraLib.getCgiValWithDefault(strResult, "Capability.DeviceID.CH"+(ch+1)+"=", "0");
                        try {
                            o.myDvrDeviceId[ch] = Integer.parseInt(strDeviceId);
                        } catch (Exception e) {
                            o.myDvrDeviceId[ch] = 0;
                        }

                        String strProtocol = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Protocol.CH"+(ch+1)+"=", "NORMAL");
                        o.myDvrProtocol[ch] = getProtocol(strProtocol, devtype);

                        // DCCS channels get the turbo step handling in SetPtzCmdTask.
                        o.myDvrDCCS[ch] = devtype.equals("DCCS");

                        if (o.SuperFlag)
                        {
                            o.hasEZum[ch] = ((intEzum>>ch) & 0x01) > 0;
                        }
                        
                        String capPerip1 = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals.CH"+(ch+1)+"=");
                        o.myPtzIRControl[ch] = (capPerip1.indexOf("IRControl") != -1) && o.SuperFlag;
                        
                        o.myDvrAlarmOut[ch] = (capPerip1.indexOf("AlarmOut")!=-1) && o.SuperFlag;
                        
                        String capIRCtrl1 = PelmetraLib.getCgiVal(strResult, "Capability.IRControl.CH"+(ch+1)+"=");
                        o.myPtzIRControlOn[ch] = capIRCtrl1.equals("AUTO");
                        // Hybrids mark channels whose source type is IP, which setDVRCH routes
                        // through the NVR path.
                        if ( o.IsHybrid )
                        {
                            String nvrch = PelmetraLib.getCgiVal(strResult, "Capability.Video.SourceType.CH"+(ch+1)+"=");
                            o.IsNvrCh[ch] = nvrch.equals("IP");
                        }
                    }
                }
                
                // Mobile advance is for supervisors and enables the parent's settings.
                String  MobileAdvance = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Advance=");
                o.IsMobileAdvance = MobileAdvance.equals("YES") && o.SuperFlag;
                if (o.IsMobileAdvance)
                    parent.setSettingsEnable();
                
                String MobileIcon = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Icon=");
                LOG(LL.V, "MobileIcon=" + MobileIcon);

                boolean HAFlag = false;

                if (MobileIcon!=null && !MobileIcon.equals(""))
                {
                    try
                    {
                        LOG(LL.V, "o.GuestFlag=" + o.GuestFlag);

                        if (MobileIcon.indexOf("ShutterLevel") != -1)
                        {
                            // no "S+,S-" buttons when "ShutterLevel" is present
                            MobileIcon = MobileIcon.replace(",S-", "");
                            MobileIcon = MobileIcon.replace(",S+", "");
                        }

                        // Slow-shutter devices get a ShutterLevel button when the list has none.
                        if (MobileIcon.indexOf("ShutterLevel") == -1)
                        {
                            if ( o.mySlowShutter )
                                MobileIcon += ",ShutterLevel";
                        }

                        String[] buts = MobileIcon.split(",");

                        int tempBBarBtnLen = buts.length;
                        int[] tempBBarBtnArr = new int[tempBBarBtnLen];
                        // Only matching names are counted, and the array is trimmed to them.
                        int cnt = 0;

                        for (int j=0; j<buts.length; j++)
                        {
                            if (buts[j].equals("Record"))
                                tempBBarBtnArr[cnt++] = 2022;
                            else if (buts[j].equals("Preset"))
                            {
                                tempBBarBtnArr[cnt++] = 2012;

                                o.SupportPreset = !o.GuestFlag;
                            }
                            else if (buts[j].equals("AutoPan"))
                                tempBBarBtnArr[cnt++] = 2013;
                            else if (buts[j].equals("Z-"))
                                tempBBarBtnArr[cnt++] = 2010;
                            else if (buts[j].equals("Z+"))
                                tempBBarBtnArr[cnt++] = 2011;
                            else if (buts[j].equals("LED"))
                                tempBBarBtnArr[cnt++] = 2005;
                            else if (buts[j].equals("IRControl"))
                                tempBBarBtnArr[cnt++] = 2004;
                            else if (buts[j].equals("IRIntensity"))
                                o.myIRIntensity = true;
                            else if (buts[j].equals("S-") && o.mySlowShutter)
                                tempBBarBtnArr[cnt++] = 2015;
                            else if (buts[j].equals("S+") && o.mySlowShutter)
                                tempBBarBtnArr[cnt++] = 2016;
                            else if (buts[j].equals("ShutterLevel"))
                                tempBBarBtnArr[cnt++] = 2023;
                            else if (buts[j].equals("AlarmOut"))
                                tempBBarBtnArr[cnt++] = 2019;
                            else if (buts[j].equals("FaceDetect"))
                                tempBBarBtnArr[cnt++] = 2014;
                            else if (buts[j].equals("VAFR"))
                                tempBBarBtnArr[cnt++] = 1999;
                            else if (buts[j].equals("SZ"))
                                tempBBarBtnArr[cnt++] = 2008;
                            else if (buts[j].equals("AutoTracking"))
                                tempBBarBtnArr[cnt++] = 2006;
                            else if (buts[j].equals("SZ_10"))
                                tempBBarBtnArr[cnt++] = 2007;
                            else if (buts[j].equals("FocusNear"))
                                tempBBarBtnArr[cnt++] = 2017;
                            else if (buts[j].equals("FocusFar"))
                                tempBBarBtnArr[cnt++] = 2018;
                            else if (buts[j].equals("FocusAssist"))
                                tempBBarBtnArr[cnt++] = 2025;
                            else if (buts[j].equals("DPTZ") || buts[j].equals("iDPTZ") )
                                tempBBarBtnArr[cnt++] = 2009;
                            else if (buts[j].equals("ePTZ"))
                                tempBBarBtnArr[cnt++] = 2020;
                            else if (buts[j].equals("Privacy") && o.SuperFlag)
                            {
                                tempBBarBtnArr[cnt++] = 2021;
                                o.myPrivacy = true;
                            }
                            else if (buts[j].equals("HA"))
                            {
                                tempBBarBtnArr[cnt++] = 2024;
                                HAFlag = true;
                            }
                            else if (buts[j].equals("AutoMove") && !o.GuestFlag)
                                tempBBarBtnArr[cnt++] = 2027;
                            else
                                LOG(LL.W, "UnUsed MobileIcon => " + buts[j]);
                        }

                        o.BBarBtnDispArr = new int[cnt];
                        for (int j=0; j<cnt; j++)
                            o.BBarBtnDispArr[j] = tempBBarBtnArr[j];

                        if ( o.myIRIntensity )
                        {
                            String ValIRIntensityEnhance = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Enhance=", "5");
                            o.IRIntensityEnhance = Integer.parseInt(ValIRIntensityEnhance, 10);
                            String ValIRIntensityMax = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Max=", "10");
                            o.IRIntensityMax = Integer.parseInt(ValIRIntensityMax, 10);
                            String ValIRIntensityMin = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Min=", "1");
                            o.IRIntensityMin = Integer.parseInt(ValIRIntensityMin, 10);
                        }
                    }
                    catch (Exception e)
                    {
                        LOG(LL.E, "MobileIcon => " + e.toString());
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Without icons the bar is cleared and presets are allowed for non-guests.
                    o.BBarBtnDispArr = null;
                    o.SupportPreset = !o.GuestFlag;
                }

                // HA setup goes first when listed; its chain ends in getCapOk.
                if (HAFlag)
                    CheckHaFolderReady(strResult);
                else
                {
                    if (TryMachineFlag)
                    {
                        machinetask = new MachineTask();
                        PelmetraLib.executeAsyncTask(machinetask, new Integer[]{0});
                    }
                    else
                    {
                        getCapOk();
                    }
                }
            }
            else // strResult == null
            {
                IsNoCapInfoFlag = true;

                machinetask = new MachineTask();
                PelmetraLib.executeAsyncTask(machinetask, new Integer[]{0});
            }
        }
    }

	// Check support door control or not
	private class CheckDoorSupportTask extends AsyncTask<String, Integer, String> {
		/**
		 * The user level whose permission is checked.
		 */
		String uLevel = "";
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
		    	uLevel = params[0];
		    	String uri = "http://"+o.URI+"/cgi-bin/user/Config.cgi?action=get"
					+"&category=Account.Permission.*,Account.Cloud.*";
			    LOG(LL.V, "CheckDoorSupportTask uri="+uri);
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
	 		if(EverLoginOkFlag && !LoginOkFlag) {
	 			LOG(LL.W, "CheckDoorSupportTask onPostExecute() but login NOT!");
	 			return;
	 		}
    		LOG(LL.I, "CheckDoorSupportTask strResult=>"+strResult);
    		// Finds which PermitN is defined as ConfigSetup (default Permit11), then the account
    		// group whose Name equals the user level, and reads that group's PermitN value. YES
    		// turns door control on and any other value off. The first two lines are skipped, and
    		// a parse error leaves the flag unchanged.
    		if(strResult != null) try {
	    		if(!PelmetraLib.isErrNoToast(strResult)) {
	    			
	    			String sDoorControlID = "Permit11";
		    		String[] lines;
		    		lines = strResult.split("\n");
		    		for(int i=2; i<lines.length; i++) {
		    			if(lines[i].indexOf("Account.Permission.Define.Permit") == 0)
		    				if(lines[i].split("=")[1].equals("ConfigSetup")) {
				    			sDoorControlID = lines[i].split("=")[0];
				    			sDoorControlID = sDoorControlID.replace("Account.Permission.Define.", "");
		    				}
		    			if(lines[i].indexOf(".Name=") > 0)
		    				if(lines[i].split(".Name=")[1].equals(uLevel)) {
		    					String sUseDef = lines[i].split(".Name=")[0]+"."+sDoorControlID+"=";
		    					String sResult = PelmetraLib.getCgiValWithDefault(strResult, sUseDef, "NO");
		    					if(sResult.equals("YES")) {
		    						bSupportDoorControl = true;
		    					}
		    					else {
		    						bSupportDoorControl = false;
		    					}

		    				}
		    		}
	    		}	    			
    		} catch (Exception e) {}
	    }
	}

	private class Login787Task extends AsyncTask<Integer, Integer, String> {
	    /**
	     * Logs in to the older device's Login.cgi with the credentials in the query and no auth
	     * header.
	     */
	    @Override
	    protected String doInBackground(Integer... params) {
	    	try {
		    	String uri = "http://"+o.URI+"/Login.cgi?Username="+o.Username+"&Password="+o.Password;
			    LOG(LL.V, "Login787Task uri=http://"+o.URI+"/Login.cgi?Username="+o.Username+"&Password=****");
				return PelmetraLib.GetHttpResponseQuick(uri, null, null);
			} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		try {
	    		LOG(LL.I, "Login787Task strResult="+strResult);
	    		if(strResult != null) {
	    			// Product-ID is read up to ";". An older JPEG device shows its own alert
	    			// instead of the error toast.
	    			myPID = PelmetraLib.getCgiVal(strResult, "Product-ID=", ";");
	    			if(PelmetraLib.isOldJpegDvr(myPID)) {
	    				gotoLive787();
	    				return;
	    			}
	    		}
	    		if(PelmetraLib.isUseMobileLink_192_168(parent, o)) {
	    			PelmetraLib.NewAlertDialogBuilder(parent)
					.setTitle(R.string.alert)
		    		.setMessage(R.string.errIP192168)
		    		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		                  @Override
		                  public void onClick(DialogInterface dialog, int which) {
		                	  finish();
		                  }
		              }).show();
	    			return;
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	// Any other outcome ends the session with the HTTP error toast.
	    	PelmetraLib.showToastHttpErr(parent, o);
	    	finish();
	    }
	}	
	
	private class AutoUpgradeTask extends AsyncTask<Integer, Integer, String> {
		int iAutoUpgrade = 0;
		/**
		 * Mode 1 requests the last firmware; mode 0 upgrades all parts.
		 */
		@Override
	    protected String doInBackground(Integer... params) {
	    	try {
	    		iAutoUpgrade = params[0];
	    		
		    	String uri = "http://"+o.URI+"/cgi-bin/supervisor/";
		    	if(iAutoUpgrade == 1) // LastFirmware
		    		uri += "LastFirmware.cgi?action=upgrade";
		    	else
		    		uri += "Firmware.cgi?action=auto_upgrade&command=upgrade_all";
			    LOG(LL.V, "AutoUpgradeTask uri="+uri);

	    		return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		LOG(LL.I, "AutoUpgradeTask onPostExecute => "+strResult);
	    	// The screen closes in every case after the toast.
	    	if(strResult == null || PelmetraLib.isErrNoToast(strResult)) {
	    		PelmetraLib.showToast(parent, R.string.upgradeFail);
	    	}
	    	else {
	    		PelmetraLib.showToast(parent, R.string.fwUpgrading);
	    		// Marks the session as upgrading, so a login before it finishes closes at once.
	    		o.IsAutoUpgrading = true;
	    		if(iAutoUpgrade == 1) DeviceList.ItemIsAutoUpgrading = true;
	    	}
	    	finish();
	    }		
	}

	private class UpdatePasswordTask extends AsyncTask<String, Integer, String> {
		String strPassword = "";
	    /**
	     * Updates the admin password; the log hides the new password.
	     */
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
	    		strPassword = params[0];
		    	String uri = "http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=update&user=admin&pwd="+strPassword;
			    LOG(LL.V, "UpdatePasswordTask uri=http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=update&user=admin&pwd=****");
	    		return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
	    	} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		LOG(LL.I, "UpdatePasswordTask onPostExecute => "+strResult);
	    	if(strResult == null || PelmetraLib.isErrNoToast(strResult))
	    		nextDefaultAcc(false, true);
	    	else {
	    		// The session switches to the new password right away, so the following requests
	    		// authenticate with it.
	    		o.Password = strPassword; // Assign the NEW password
		    	o.LoginAuth = Base64Coder.encodeString(o.Username+":"+o.Password);
		    	PelmetraLib.UpdateDeviceDataPref(parent, o, 2, strPassword);
		    	nextDefaultAcc(true, true);
	    	}
	    }
	}
	
	private class VerifyPasswordTask extends AsyncTask<String, Integer, String> {
		String strUsername = "";
		String strPassword = "";
	    /**
	     * Checks the chosen supervisor's password through a quick VerifyCode login, sending base64
	     * user:password without the session's auth.
	     */
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
	    		strUsername = params[0];
	    		strPassword = params[1];
	    		String userAuth = Base64Coder.encodeString(strUsername+":"+strPassword);
		    	String uri = "http://"+o.URI+"/cgi-bin/nobody/VerifyCode.cgi?account="+userAuth+"&login=quick";
			    LOG(LL.V, "GetAccountListTask uri=http://"+o.URI+"/cgi-bin/nobody/VerifyCode.cgi?account=****&login=quick");
	    		return PelmetraLib.GetHttpResponse(uri, null, null);
	    	} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		LOG(LL.I, "VerifyPasswordTask onPostExecute => "+strResult);
	    	// Success hands the account to okDefaultAcc, which deletes admin.
	    	if(strResult == null || PelmetraLib.isErrNoToast(strResult)) {
	    		nextDefaultAcc(false, true);
	    	}
	    	else {
	    		okDefaultAcc(strUsername, strPassword);
	    	}
	    }
	}
	
	private AddNewAccTask addNewAccTask;
	private class AddNewAccTask extends AsyncTask<String, Integer, String> {
		String strUsername = "";
		String strPassword = "";
	    /**
	     * Adds the account as SUPERVISOR with an unlimited lifetime, using the admin session's
	     * auth.
	     */
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
	    		strUsername = params[0];
	    		strPassword = params[1];
		    	String uri = "http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=add"
		    			+"&user="+strUsername+"&pwd="+strPassword+"&grp=SUPERVISOR&lifetime=INFINITE";
			    LOG(LL.V, "AddNewAccTask uri=http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=add"
			    		+"&user="+strUsername+"&pwd=****&grp=SUPERVISOR&lifetime=INFINITE");
	    		return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
	    	} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		LOG(LL.I, "AddNewAccTask onPostExecute => "+strResult);
	    	if(strResult == null || PelmetraLib.isErrNoToast(strResult))
	    		nextDefaultAcc(false, true);
	    	else
	    		okDefaultAcc(strUsername, strPassword);
	    }
	}
	
	private class GetAccountListTask extends AsyncTask<String, Integer, String> {
		String strUsername = "";
		String strPassword = "";
	    /**
	     * Reads the account list to see whether the chosen name exists.
	     */
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
	    		strUsername = params[0];
	    		strPassword = params[1];
		    	String url = "http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=list";
			    LOG(LL.V, "GetAccountListTask uri="+url);
	    		return PelmetraLib.GetHttpResponse(url, o.LoginAuth, o);
	    	} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		LOG(LL.I, "GetAccountListTask onPostExecute => "+strResult);
	    	if(strResult == null || PelmetraLib.isErrNoToast(strResult))
	    		nextDefaultAcc(false, true);
	    	else {
	    		// An unknown name is added, an existing SUPERVISOR has its password verified, and
	    		// any other level is rejected.
	    		String userLevel = PelmetraLib.getCgiVal(strResult, strUsername+".Level=");
	    		if(userLevel.equals("")) {
	    			addNewAccTask = new AddNewAccTask();
    		    	PelmetraLib.executeAsyncTask(addNewAccTask, new String[]{strUsername, strPassword});
	    		}
	    		else
	    		if(userLevel.equals("SUPERVISOR")) {
	    			verifyPasswordTask = new VerifyPasswordTask();
    		    	PelmetraLib.executeAsyncTask(verifyPasswordTask, new String[]{strUsername, strPassword});
	    		}
	    		else	    			
	    			nextDefaultAcc(false, true);
	    	}
	    }
	}
	private VerifyPasswordTask verifyPasswordTask;

	private class NattLoginTask extends AsyncTask<Integer, Integer, String> {
	    /**
	     * Fetches Login.cgi over the NATT path with the session's auth.
	     */
	    @Override
	    protected String doInBackground(Integer... params) {
	    	try {
		    	String uri = "http://"+o.URI+"/Login.cgi";
			    LOG(LL.V, "NattLoginTask uri="+uri);
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
	 		// A result arriving after the session ended is ignored.
	 		if(EverLoginOkFlag && !LoginOkFlag) {
	 			LOG(LL.W, "NattLoginTask onPostExecute() but login NOT!");
	 			return;
	 		}
    		LOG(LL.I, "NattLoginTask strResult="+strResult+", iResponseStatusCode="+PelmetraLib.iResponseStatusCode
    				+", Cloud401TryFlag="+Cloud401TryFlag);
    		// On 401, fetch the device account from the cloud once and retry
	    	if(PelmetraLib.iResponseStatusCode == 401 && Cloud401TryFlag) {
	    		Cloud401TryFlag = false;
	    		cloudGetDevAccTask = new CloudGetDevAccTask();
	    		PelmetraLib.executeAsyncTask(cloudGetDevAccTask, new Integer[]{0});
	    	}
	    	else if(strResult != null) {
	    		// A good answer is parsed with the default-account check enabled.
	    		ParseLogin(strResult, DEFAULT_ACC_SUPPORT, true);
	    	}
	    	else {
	    		PelmetraLib.showToast(parent, R.string.errHttp401);
	    		finish();
	    	}
	    }
	}

	private class CloudGetDevAccTask extends AsyncTask<Integer, Integer, String> {
	    /**
	     * Asks the cloud service for the device's account using the stored cloud login and the
	     * device uuid. The log hides the password.
	     */
	    @Override
	    protected String doInBackground(Integer... params) {
	    	try {
		    	String uriAPI = "https://payment.vendor.example/cgi-bin/pay.cgi?action=get_device_account&account_id="
		    			+PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username);
		    	String uriAPIBase = uriAPI;
		    	uriAPI += "&password="+PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password);
		    	uriAPI += "&UUID="+o.co.uuid;
			    LOG(LL.V, "CloudGetDevAccTask uriAPI="+uriAPIBase+"&password=****&UUID="+o.co.uuid);
				return PelmetraLib.GetHttpsResponse(uriAPI);
			} catch (Exception e) {
				PelmetraLib.ELog(parent, "CloudGetDevAccTask doInBackground()", e);
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		try {
	    		LOG(LL.I, "CloudGetDevAccTask strResult= "+strResult);
	    		if(strResult != null) {
	    			String[] lines = strResult.split("\n");
	    			// The first line is a status: 0 supplies the credentials and restarts the
	    			// login, -15 and -16 get their own toasts. Anything else, including no answer,
	    			// shows the 401 toast and closes.
	    			if(lines[0].equals("0")) {
	    				o.Username = PelmetraLib.getCgiVal(strResult, "user_name=");
	    				o.Password = PelmetraLib.getCgiVal(strResult, "user_password=");
	    				o.LoginAuth = Base64Coder.encodeString(o.Username+":"+o.Password);
	    				BeginLogin();
	    				return;
	    			}
	    			if(lines[0].equals("-15")) {
	    				PelmetraLib.showToast(parent, R.string.errNotFindDev);
	    				finish();
	    				return;
	    			}
	    			if(lines[0].equals("-16")) {
	    				PelmetraLib.showToast(parent, R.string.errCurrNotShare);
	    				finish();
	    				return;
	    			}
	    		}
			} catch (Exception e) {
				PelmetraLib.ELog(parent, "CloudGetDevAccTask onPostExecute()", e);
			}
	    	PelmetraLib.showToast(parent, R.string.errHttp401);
	    	finish();
	    }
	}


	/**
	 * Sets the storage root for logos and HA files, and the four-digit snapshot number format.
	 */
	public LiveViewMobile_Live(LiveViewMobile parent, LiveOO o)
	{
		this.parent = parent;
		this.o = o;
		SDCardDir = PelmetraLib.getRootDir(parent);
		DecFormat = new DecimalFormat("0000");
	}

	/**
	 * Every log line from this class uses the tag MyLive; the one-argument form logs at debug
	 * level.
	 */
	private void LOG(LL level, String msg)
	{
		PelmetraLib.LOG(level, "MyLive", msg);
	}

	private void LOG(String msg)
	{
		PelmetraLib.LOG(LL.D, "MyLive", msg);
	}

	/**
	 * The start of the login. With the device's cached login state the screen and the stream start
	 * at once and the login is checked behind them; without it, or when that quick stream login
	 * failed (retry), the device is logged in to first.
	 */
	public void getCacheInfo(boolean retry)
	{
		// A cloud device back from a screen that the live view opened reconnects the keep-alive way.
		if (o.NATT_EN && MobileAdvance.isKeepAlive)
		{
			StartTryLogin();
			return;
		}
		// retry skips the cache so the full login runs. QuickLogin and GotCacheLoginInfoFlag
		// follow whether cached info was used.
		LiveOO cachedOO = retry ? null : LiveCacheInfo.GetCacheInfo(parent, o, true);
		QuickLogin = cachedOO != null;
		GotCacheLoginInfoFlag = QuickLogin;
		if (QuickLogin)
		{
			o = cachedOO;
			// For example 1 channel gives channel 1, 4 channels 8017 (4-cut) and 8 channels 8020
			// (6-cut).
			CurrentCH = newCurrentCH = (o.VideoChNum > 1) ? ((o.VideoChNum > 4) ? 8020 : 8017) : 1;
			continueCreate();
		}
		// The login check runs in both cases. With cache it confirms the login behind the stream
		// that is already starting.
		goStartTryLogin();
	}

	/** A super DVR (more than 16 channels) starts on the first page of its 6-channel view. */
	private void initSuperDvrParams()
	{
		if (o.IsSuperDvr)
		{
			NVR_CUT_BASE = 6;
			NVR_CUT_PANEL = 61;
			// Both the current and the target channel move to the 6-cut view.
			CurrentCH = newCurrentCH = 8020;
		}
	}

	// 0 sends the login try, 1 polls it until it has an answer.
	private Handler tryLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mTryLogin = new TryLogin(parent, o);
				mTryLogin.StartTry();
			} else if (TryLoginFlag && !TriedLoginFlag && !mTryLogin.IsTrying()) {
				TriedLoginFlag = true;
				StartLogin(mTryLogin.GetResponseCode());
			}
		}
	};

	// 1 ends the library's session (it answers -6/-7), 2 releases the rest.
	private Handler LiveLogoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Step 1 only asks the library to exit. The teardown that follows waits for step 2.
			if (msg.what == 1) {
				if (mLiveLib != null) mLiveLib.Exit();
				return;
			}
			// Decoders are released before audio and the microphone. NATT sessions close their
			// socket, and CloseNattSocket clears LivingFlag or retries.
			deinitDecoderAll();
			PlayAudioFlag = false;
			if (mLiveAudio != null) mLiveAudio.release();
			if (liveMicrophone != null) {
				liveMicrophone.stopMicRecord();
				liveMicrophone = null;
			}
			if (o.NATT_EN)
				CloseNattSocket();
			else
				parent.LivingFlag = false;
		}
	};

	/**
	 * msg.what is the channel. It is posted 800 ms after a recording channel was told to stop,
	 * after ConverterEndHandler's 600 ms close.
	 */
	private Handler DecoderDeinitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LOG(LL.I, "decoderDeinit(" + msg.what + ") -> " + mDecoder.decoderDeinit(msg.what));
		}
	};

	// Closes the channel's recording file and marks the channel as not recording.
	private Handler ConverterEndHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a channel still stopping (3) is closed; the state is then 0 and the record
			// button updates.
			if (parent.LiveRec[msg.what] != 3) return;
			LOG(LL.I, "ConverterEnd(" + msg.what + ") -> " + mDecoder.ConverterEnd(msg.what));
			parent.LiveRec[msg.what] = 0;
			parent.updateLiveRecordBtn();
		}
	};

	// Plays the audio ring's packets in order, emptying each slot.
	private int audio_play_index = 0;
	private Handler handlerLiveAudio = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Plays every filled slot in order until an empty one, so one message can drain
			// several packets.
			while (mLiveAudio != null && AudioData[audio_play_index] != null) {
				mLiveAudio.playAudio(AudioData[audio_play_index], AudioData[audio_play_index].length);
				AudioData[audio_play_index] = null;
				audio_play_index = (audio_play_index + 1) % 10;
			}
		}
	};

	// Waits 500 ms between the checks of delayCheckOtherCgiTask.
	private Handler handlerdelayCheckOtherCgiTask = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each check waits 500 ms on this handler's thread; delayCheckOtherCgiTask posts
			// another message while login info is still missing.
			postDelayed(new Runnable() {
				public void run() { delayCheckOtherCgiTask(); }
			}, 500);
		}
	};
}
