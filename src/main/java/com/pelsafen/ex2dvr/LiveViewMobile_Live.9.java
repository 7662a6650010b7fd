package com.pelsafen.ex2dvr;

import android.os.AsyncTask;
import android.util.Log;

import push.plus.avtech.com.DecoderJNILib;
import push.plus.avtech.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine
{
	private LiveViewMobile parent;
	private LiveOO o=new LiveOO();
	public LiveJNILib mLiveLib;
	private DecoderJNILib mDecoder;
	/**
	 * Per-channel slots, indexed by channel number minus 1, for at most 36 channels.
	 */
	public int[] LibBmpWidth=new int[36];
	public int[] LibBmpHeight=new int[36];
	public int[] LibBmpFormat=new int[36];

	private int PushNotifyMaxChannel=36;
	
	private int RecVideoStreamType=8;	//VideoType
	private int RecAudioStreamType=11;	//AudioType
	
	public int CurrentCH=8020;
	public int newCurrentCH;

	/**
	 * Returns true when the current subChannel is flagged as covered or as video loss. With
	 * rtpCHMode 2 the flags come as comma-separated channel numbers; otherwise they are a bitmask.
	 * Cover counts only while SupervisorCovertUnlock is false. Any exception, such as a
	 * non-numeric list entry, returns false.
	 */
	private boolean IsCoverVLoss(boolean IsCover)
	{
		try{
			if(mLiveLib.rtpCHMode==2)
			{
				if(IsCover)
				{
					String coverCHStr=mLiveLib.coverCHStr;
					// An empty string means no channel is flagged. Splitting it would yield one
					// empty entry, and parseInt would throw on it.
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
					// A mask of 0 means no channel is flagged, so the bit test is skipped.
					if(mLiveLib.coverCH>0)
					{
						// Bit n-1 stands for channel n. For example, coverCH=5 (binary 101) with
						// subChannel 3 shifts by 2, leaving 1, so the channel is covered. With
						// subChannel 2 it leaves 0.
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
     * Without independent mode, slot 0 is always the one reset. In independent mode newCurrentCH
     * is 1-based: channel 3 clears index 2, and channels above VideoChNum are left alone.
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
     * parent.LiveRec[CH] drives recording: 1 waits for an I-frame, 2 writes frames, 3 queues the
     * end of the file. Any exception is logged and swallowed, leaving the state as it was.
     */
    public void SetLiveRecord(int CH, boolean IsVideo)
    {
    	try
    	{
    		// recording starts on an I-frame
    		if(mLiveLib.isIFrame==1 && parent.LiveRec[CH]==1)
    		{
        		// The file name is uuid_CH_timestamp, so recordings of the same channel differ
        		// only by the I-frame timestamp. The .png thumbnail below reuses that name.
        		String RecPath=PelmetraLib.getMediaFilesDirPath(parent)+"/"+o.uuid+"_"+CH+"_"+mLiveLib.videoTimeStamp+".mp4";
        		int nRet=mDecoder.ConverterInit(CH, mLiveLib.bitstreamBuf, mLiveLib.buflen, RecVideoStreamType, RecAudioStreamType, 80, 100, RecPath);
        		LOG(LL.V,"REC0: Init("+CH+", "+RecPath+") -> "+nRet);
        		// The state moves to 2 only when ConverterInit returns 1. Otherwise it stays at 1
        		// and the next I-frame retries the init.
        		if(nRet==1)
        		{
        			RecPath=PelmetraLib.getMediaFilesDirPath(parent)+"/"+o.uuid+"_"+CH+"_"+mLiveLib.videoTimeStamp+".png";
        			mDecoder.DecoderSaveJpg(CH, RecPath, mDecoder.bitstreamBuf);
        			
        			parent.LiveRec[CH]=2;
        		}
    		}
        	
    		// Not an else of the block above, so the I-frame that just opened the file in this
    		// same call is also written as its first frame.
    		if(parent.LiveRec[CH]==2)
    		{
    			int nRet=0;
    			if(IsVideo)
    			{
    				int videoTimeStamp=mLiveLib.videoTimeStamp;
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
    				// Audio frames carry no size or frame type, so those three arguments are
    				// passed as 0.
    				nRet=mDecoder.converterWriteFrame(CH, mLiveLib.audiostreamBuf, mLiveLib.audioLen, audioTimeStamp, RecAudioStreamType, 0, 0, 0);
            		LOG(LL.V,"REC(A): Write("+CH+", buf, "+mLiveLib.audioLen+", "+audioTimeStamp+", "+RecAudioStreamType+", 0, 0, 0) -> "+nRet);
    			}
    		}
    		else if(parent.LiveRec[CH]==3)
    		{
    			// CH is sent as the message's what value so the handler knows which channel's file
    			// to finish, 600 ms later. A new message is queued on every call made while the
    			// state is 3.
    			ConverterEndHandler.sendEmptyMessageDelayed(CH, 600L);
    		}
    	}catch (Exception e){
    		Log.e("KKK", "SetLiveRecord("+CH+","+IsVideo+") e="+e.toString());
    		e.printStackTrace();
    	}
    }
    
    private String getProtocol(String cgi, String ip)
	{
		String str=cgi;

		return str;
	}


    //Set EZum
	private class SetEZumCGITask extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			try{
				String address = "http://"+o.URI+"/cgi-bin/supervisor/DVR.cgi?action=ezum&";
				// params[0] is a query string appended after "action=ezum&". An exception while
				// building or sending the request yields null.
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
			String address = "http://"+o.URI+"/cgi-bin/user/Config.cgi?action=set&Camera.Record.Enable=ON";
			String uriAPI = address + "&Camera.Record.Manual.Enable=";
			// Only 1 selects ON; any other value sends OFF.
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
			String uriAPI = address + "&device=MASTER&data=" + PelmetraLib.getShutterCmdStr(level);
			if(o.IsGoNvr)
				uriAPI+=PelmetraLib.getNvrRedirectPath(o, CurrentCH);
			LOG(LL.V,"SetShutterLevelTask level="+level+", uriAPI="+uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}         
		 
		@Override
		protected void onPostExecute(String result) {
			// A response containing "-86" followed by a newline gets its own alert. Any other
			// non-null response goes through the common error check, and null shows nothing.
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
				// An empty value means the key was missing from the status reply, so the progress
				// stays unchanged.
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

	private class SetAlarmOutTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... p1) {
			String address = "http://"+o.URI+"/cgi-bin/user/IO.cgi?action=set";
			String uriAPI = address + "&command=output&number=1";
			uriAPI += "&value="+p1[0];
			// Channel and duration are sent only to a DVR reached directly. For a Go-NVR the
			// redirect path carries CurrentCH instead.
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
					// A null or error response flips myAlarmOutOn back, undoing the toggle made
					// before the request.
					o.myAlarmOutOn = !o.myAlarmOutOn;
				}
			}
			else
			{
				o.myAlarmOutOn = !o.myAlarmOutOn;
			}
		}		 
	}

    /**
     * true asks for the newest page of the event log, false for the page before; each page holds
     * 18 entries.
     */
    boolean mLatestFlag = true;
    private class GetSystemLogTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... p1) {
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
				// Chain: extra info, then physical info (fetched only once, while the map is
				// null), then the system log. Any failed step still opens the log dialog, passing
				// it the failing result.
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

    private class SetPushByChannelTask extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			String address = "http://"+o.URI+"/cgi-bin/user/Config.cgi?action=set";
			String uriAPI = address + params[0];
			LOG(LL.V,"SetPushByChannelTask uriAPI="+uriAPI);   	  
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}         

		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I,"SetPushByChannelTask => "+result);
		}		 
	}

    private class GetPushByChannelTask extends AsyncTask<Integer, Integer, String>{
    	/**
    	 * This field is set in doInBackground and read in onPostExecute; AsyncTask runs the two in
    	 * that order.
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
				// Capped at PushNotifyMaxChannel: VideoChNum=64 queries only CH1..CH36.
				int ch_total = (o.VideoChNum<PushNotifyMaxChannel) ? o.VideoChNum : PushNotifyMaxChannel;
				boolean[] status = new boolean[ch_total];
				int ch_cout = 0;
				for(int i=0; i<ch_total; ++i){
					String guard = PelmetraLib.getCgiVal(result, NVR+".Detection.CH"+(i+1)+".GuardEnable=");
					// Channels whose GuardEnable key is absent are skipped, so enable[] is packed.
					// Its index matches channel-1 only when no channel before it was skipped.
					if(!guard.equals("")){
						status[ch_cout++] = guard.equals("ON");
					}
				}
				if(ch_cout<0)
					return;
				// When no key was found, the dialog receives an empty array.
				boolean[] enable = new boolean[ch_cout];
				System.arraycopy(status, 0, enable, 0, enable.length);					
				parent.showAdvPushByChannelDialog(enable);
			}
		}		 
	}

    private class SetRelayButtonCmdTask extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			String address = "http://"+o.URI+"/cgi-bin/user/IO.cgi?action=set";
			String uriAPI = address + params[0];
			LOG(LL.V,"SetRelayButtonCmdTask uriAPI="+uriAPI);   	  
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}         

		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I,"SetRelayButtonCmdTask => "+result);
		}		 
	}

    private class GetAlarmOutBtnsTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... p1) {
			String address = "http://"+o.URI+"/cgi-bin/user/IO.cgi?action=get";
			String uriAPI = address + "&command=capacity";
			LOG(LL.V,"GetAlarmOutBtnsTask uriAPI="+uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}         

		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I,"GetAlarmOutBtnsTask => "+result);
			// The result is passed on even when null, so the panel handles a failed request
			// itself.
			parent.initUoiRelayBtnPanel(result);
		}		 
	}

    
    private class SetControlButtonCmdTask extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			String address = "http://"+o.URI+"/cgi-bin/supervisor/OverheadDoor.cgi?action=";
			String uriAPI = address + params[0];
			LOG(LL.V,"SetControlButtonCmdTask uriAPI="+uriAPI);   	  
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}         

		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I,"SetControlButtonCmdTask => "+result);
		}		 
	}

}
