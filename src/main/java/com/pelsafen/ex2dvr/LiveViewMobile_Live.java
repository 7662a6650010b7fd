package com.pelsafen.ex2dvr;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

public class LiveViewMobile_Live implements TypeDefine {
	private LiveViewMobile parent;
	
	private LiveOO o = new LiveOO();
	
	private ImageView ivOemLogo;   
	
	private boolean FirstTry = true;
	private boolean GotLoginInfo = false;
	private boolean QuickLogin = false;
	
	public boolean GotCacheLoginInfoFlag = false;
	
	private boolean TryLoginFlag = true;
	private boolean TriedLoginFlag = false;
	private boolean needKeepCamFixed = false;
	private SetPtzCmdTask setptzcmdtask;
	private boolean Cloud401TryFlag = true;
	private static TryLogin mTryLogin;
	private Login787Task login787Task;
	private CloudGetDevAccTask cloudGetDevAccTask;
	private NattLoginTask nattLoginTask;
	private boolean DEFAULT_ACC_SUPPORT = true;
	private boolean IsALive = true;
	
	public int CurrentCH = 8020;
	public int newCurrentCH;
	
	public int NVR_CUT_BASE = 6;
	public int NVR_CUT_PANEL = 61;
	
	public LiveTouchQuickPTZ myQuickPTZ;
	private void afterGotLoginInfo()
	{
		GotLoginInfo = true;
		
		// PTZ is turned off before caching, so the cached copy also keeps the camera fixed.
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
		
		// When cache info was used, the screen was already built from it in getEzInfoViaNatt. In
		// that case continueCreate is not run again, and only the PTZ buttons are refreshed.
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
				// Buttons are shown only when newCurrentCH does not exceed VideoChNum.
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
		if(o.IsIndep)
		{
			// Independent devices with 6 or more channels keep 6/61, and smaller ones get 4/41.
			// For other devices the field defaults 6/61 stay.
			NVR_CUT_BASE = (o.VideoChNum>=6)?6:4;
			NVR_CUT_PANEL = (o.VideoChNum>=6)?61:41;
		}
		
		if(parent.loadingDialog!=null)
		{
			parent.loadingDialog.dismiss();
		}
		
		//Quick PTZ setup----------------------------------------
		LiveTouchQuickPTZ.QPtzCallback parentCB = new LiveTouchQuickPTZ.QPtzCallback() {				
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
				parent._ShowPtzMoveIcon(ptzDirection, true);
			}

			@Override
			public void _SetQuickPtzZoomOutMore() {		
				setptzcmdtask = new SetPtzCmdTask();
				PelmetraLib.executeAsyncTask(setptzcmdtask, new Integer[]{PelmetraLib.PTZ_ZOOM_OUT_MORE});
				parent.mUILib.showZoomInMore(false);
			}				
		};
		
		myQuickPTZ = new LiveTouchQuickPTZ(o, parentCB);
		
		//prepare UI
		parent.prepareUI(o);
		
		initParams();
		initLiveLib();
	}
	
	private void goStartTryLogin(){
		// The dialog must exist before BeginLogin, which shows it. It cannot be cancelled, so the
		// user cannot dismiss it during login.
		parent.loadingDialog = PelmetraLib.NewProgressDialog(parent);
		parent.loadingDialog.setMessage(parent.getString(R.string.login));
		parent.loadingDialog.setCanceledOnTouchOutside(false);
		parent.loadingDialog.setCancelable(false);
		
		BeginLogin();
	}
	public void BeginLogin()
	{
		/**********************************************************************
		 * Show loading dialog 
		 *********************************************************************/
		if(!GotCacheLoginInfoFlag) 
		{
			if(parent.loadingDialog!=null)
				parent.loadingDialog.show();
		}
		// With cache info the screen is already usable, so the loading dialog is dismissed rather
		// than shown.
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
				
				// The bottom bar buttons go back to the defaults before each attempt.
				o.BBarBtnDispArr = DefaultBBarBtnDispArr;
				
				// Both flags are reset so that a retry starts the polling loop again.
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
	private void StartTryLogin()
	{
		LOG(LL.V, "StartTryLogin()");
		if(o.IsCloud || o.IsQRCode)
		{
			//only one login for natt, for retry btn
			if(o.NATT_EN)
			{
				// The keep-alive path runs only once, because the flag is cleared right after. A
				// later retry goes through the polling thread.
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

								// Message 1 is resent every 20 ms until TryLoginFlag is cleared or
								// TriedLoginFlag is set elsewhere. Interrupts are swallowed, so
								// they do not end the loop.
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
			
	private void StartLogin(int iResponseCode)
	{
		LOG("Live Login StartLogin() responseCode = "+iResponseCode);
		
		/**********************************************************************
		 * Post handle error message.
		 *********************************************************************/
		if(iResponseCode == 200)
		{
			// o is replaced by the login result, so every flag checked below comes from the new
			// object.
			o = mTryLogin.GetLiveOO();
			
			// For cloud devices only the first successful try goes through NATT, and later 200
			// responses are parsed directly. QR-code devices with NATT always go through NATT.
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
			// The screen is already running on cached info, so a failed login is ignored here. It
			// shows no toast and does not finish.
			if(GotCacheLoginInfoFlag && !QuickLogin)
			{
				LOG(LL.W, "Got cache info, but Login.cgi no anything.");
				return;	
			}
			
			// Response 0 on a plain device that is not cloud, QR-code, NVR, IP camera, independent
			// or OEM falls back to Login787Task.
			if(iResponseCode == 0 && !o.IsCloud && !o.IsQRCode && !o.IsNVR && !o.IsIPCam && !o.IsIndep && !EagleEyes.IsOEM)
			{
				login787Task = new Login787Task();
				PelmetraLib.executeAsyncTask(login787Task, new Integer[]{0});
			} //for DVR 787
			else if(iResponseCode == 401 && o.IsCloud && Cloud401TryFlag)
			{
				//Acc, retry once
				Cloud401TryFlag = false; 
				cloudGetDevAccTask = new CloudGetDevAccTask();
				PelmetraLib.executeAsyncTask(cloudGetDevAccTask, new Integer[]{0});
			}
			else if(PelmetraLib.isUseMobileLink_192_168(parent, o))
			{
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
			// The channel comes from the channel count: more than 4 gives 8020, 2 to 4 gives 8017,
			// and 1 or fewer gives channel 1. For example, 16 gives 8020, 4 gives 8017 and 1 gives
			// 1.
			CurrentCH = (o.VideoChNum>1)?((o.VideoChNum>4)?8020:8017):1;
			newCurrentCH = CurrentCH;
			continueCreate();
		}
	}
}
