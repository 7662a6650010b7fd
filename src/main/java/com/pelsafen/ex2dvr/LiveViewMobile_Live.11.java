package com.pelsafen.ex2dvr;
import android.os.AsyncTask;
import push.plus.avtech.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine {

	public LiveJNILib mLiveLib;
	private String url;
	private LiveOO o = new LiveOO();
	private boolean TryTcpLogin = false;
	private boolean QuickLogin = false;
	public boolean HasLoginResponse = false;
	private long BuddyRemainingTime = 0L;
	private boolean BuddyInfinityTime = false;
	private long tmpNattCurrentRemainingTime = 0L;
	public String CloudRemainTime = "--:--";
	public boolean PollStreamingFlag = false;
	private int LifeTimeSeconds = 0;
	private boolean FirstDrawFlag = true;
	public boolean LoginOkFlag = false;
	private boolean EverLoginOkFlag = false;
	private LiveViewMobile parent;

	private class LiveLoginTask extends AsyncTask< Integer, Integer, String> {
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
	 				if(EagleEyes.IsOemUoi && o.VideoChNum>=8){
                    	if(o.VideoChNum==8){
                        	ParaMode = "1 2 3 4 5 6 7 8";
                        }else if(o.VideoChNum==9){
                        	ParaMode = "1 2 3 4 5 6 7 8 9";
                        }else{
                        	ParaMode = "1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
                        }
                    	if(o.IsSupportScreenLiveChannels){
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
	 			int protocal = TryTcpLogin ? 2 : 0;
	 			int FrmCtrl = 0;
	 			if(o.IsSupportFrameRateControl){
	 				FrmCtrl = o.FrameRateControlValue==1 ? 2 : 1;
	 			}
	 			String params = (o.IsCloud?PelmetraLib.pref_cloud_username:(o.IsQRCode?"guest":""))+"&"+FrmCtrl;
	 	        int cacheSize = Integer.parseInt(PelmetraLib.pref_stream_cache_size)*1024;
	 	        LOG("mLiveLib.Login() ["+url+"]");
	 	 		HasLoginResponse = false;
	 			int res = mLiveLib.Login(1, o.Username, o.Password, url, ParaMode, ChMode, ServerId, protocal, params, cacheSize);
	 			LOG("mLiveLib.Login() ["+url+"] -> "+res);
	 			LOG("["+o.VideoChNum+"CH] ParaMode="+ParaMode+", ChMode="+ChMode+", ServerId="+ServerId+", protocal="+protocal+", params="+params+", cacheSize="+cacheSize);
	 			LOG("["+o.VideoChNum+"CH] "+url+" => "+res);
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
	 			if(EagleEyes.IsOemUoi && o.VideoChNum>=8){
	 				parent.BtnToSetDVRCH(o.VideoChNum>=16 ? 8019 : 8018);
	 			}
	 		}else if(QuickLogin){
	 			LOG(LL.W, "mLiveLib.Login Failed so try 3 ways login!");
	 			getCacheInfo(true);
	 		}else{
	 			if(!o.NATT_EN){
	 				PelmetraLib.showToast(parent, R.string.loginFail, o);
	 			}
	 			finish();
	 		}
	 	}
	}
	
	public int mMsg = 255;
	 	
	private class LogoutLivecTask extends AsyncTask< Integer, Integer, String> {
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
		String setCmdStr ="";
	 	protected String doInBackground( Integer... nCH)
	 	{
	 		String strResult;
	 		
	 		if(o.GuestFlag)
	 			return "GUEST"; 
	 		int ch = nCH[0];
	 		if(ch >= PelmetraLib.DVR_COM.length) ch -= 8000;
	 		if(ch<1 || ch>=PelmetraLib.DVR_COM.length) return "";
	 		String strData = "02%20"+PelmetraLib.DVR_COM[ch]+"%2000";
	 		String uriAPI = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write&device=MASTER&data="+strData;
	 		setCmdStr = "Set "+PelmetraLib.DVR_COM_STR[ch];
	 		strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
	 		
	 		return strResult;
	 	}
	 	
	 	@Override
	 	protected void onPostExecute( String result )
	 	{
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
	 		String strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
	 		
	 		return strResult;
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
		
	 	protected String doInBackground( Integer... params)
	 	{
	 		new Thread(new Runnable(){
				@Override
				public void run() {
					
					try {

						
						Thread.sleep(1000);
						
						int nNattWaitCnt=3;
						PollStreamingFlag = true;
				 		
				 		LOG("Start polling...");
						
						int nattPollCnt  = 0;
						while(PollStreamingFlag && LiveViewMobile.LivingFlag ){
														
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
								if(LiveViewMobile.nattEvent!='\0'){
									setParentMessage(1013);
								}
								if(o.NATT_CONNECT_OK_TYPE == '2'){
									if (tmpNattCurrentRemainingTime != LiveViewMobile.nattCurrentRemainingTime) {
										tmpNattCurrentRemainingTime = LiveViewMobile.nattCurrentRemainingTime;										
										nattPollCnt = 0;
									} else
										nattPollCnt++;
									
									CloudRemainTime = PelmetraLib.GetTimeStr(tmpNattCurrentRemainingTime - nattPollCnt);
								}else if (o.IsCloud || o.co.IsBuddy ){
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

}
