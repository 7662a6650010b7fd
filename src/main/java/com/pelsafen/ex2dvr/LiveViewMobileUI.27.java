package com.pelsafen.ex2dvr;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class LiveViewMobileUI extends Activity implements TypeDefine 
{
	private Context mContext;
	
	public class ControlOO
	{
		public String Item = "";
		public String Name = "";
		public String Vendor = "";
		public String ID = "";
		public String Baudrate = "";
		/**
		 * The video channel is kept as text and defaults to the first channel, matching the
		 * 1-based numbering used elsewhere.
		 */
		public String VideoChannel = "1";
	}
	public class AlarmOutOO
	{
		/**
		 * Interface and channel both start at 1, so an untouched entry points at the first output
		 * rather than at an invalid zero.
		 */
		public int Interface = 1;
		public int ChannelNo = 1;
		public String name = "";
		public boolean Enable = false;
	}
	public interface Callback 
	{
		int getNewCurrentCH();
		void setNewCurrentCH(int ch);
		int getCurrentCH();
		void setCurrentCH(int ch);
		boolean LiveHasLoginResponse();
		void GestureZoomViewHidden();
		
		
		void sendMessageHandler(int masterChange);
		void WaitForIFrame();
		void sendEZumCGI(String cgi);
		void clickSpeaker(boolean on);
		void clickSnapshot();
		void clickRecorder(int value);
		void clickImgScale();
		void clickBack();
		boolean HasNoDoorPermission();
		void setRelayButtonCmd(String ButtonCmd);
		void updateRelayButtons();
		void getSystemLog(boolean getTransfer);
		void getNvrVLossCover();
		void clickAlarmOutDuration(int value);
		void setControlButtonCmd(String ButtonCmd);
		Bitmap getBitmapNVR(int i);
		int getNvrCutBase();
		int getNvrCutPanel();
		void setNvrCutPanel(int Value);
		boolean getNvrSingleChFlag();
		void clickNewStreamType(String streamType);
		void clickSetAlarmOut(boolean on);
		void clickSetPtzCommand(int command);
		void setIPCamAudio(boolean on);
		void clickAudioOn(boolean on);
		void clickAudioCh(int CHINT);
		void clickSetFocusZone();
		void clickSetEPTZ();
		void clickSetFrameRateControl();
		void clickSetRecord(boolean on);
		void clickSetDPTZ(boolean on);
		void clickSetHA();
		void clickSetFaceDetect();
		void clickSetIRControl();
		void genControlDoorName(String IOSName, String IOS2);
		void getIRIntensity();
		void getPushByChannel();
		void setPushByChannel(boolean[] ShowText);
		void setIRIntensity(int IrLevel);
		int[] getLiveImageWidthHeight();
		void touchMultiToSingleSetCh(int Index);
		void touchSetHotPoint(int points);
		void touchSetMicSending(boolean miclSent);
		boolean onTouchQuickPTZ(View v, MotionEvent event);
		void toSetPassAll(boolean EZumCmdPassword);
		void getShutterLevel();
		void clickSetShutterLevel(int ShutterLevel);
		void getLEDLevel();
		void clickSetLEDLevel(int LEDLevel);
		void clickSetDVRCH(int which);
	}
	// Returns the channel's label view id when File is 1, otherwise its push toggle id
	private int getPushViewItem(int ChannelNo, int File) 
	{
		int Push_TextView = 0;
		int Push_Checkoox = 0;
		// Channels are 1-based, and each maps to a fixed pair of layout ids, so adding a channel
		// means adding both views to the layout and a case here.
		switch(ChannelNo)
		{
		case 1: Push_TextView = R.id.tvCh01; Push_Checkoox = R.id.tbPush01; break;
		case 2: Push_TextView = R.id.tvCh02; Push_Checkoox = R.id.tbPush02; break;
		case 3: Push_TextView = R.id.tvCh03; Push_Checkoox = R.id.tbPush03; break;
		case 4: Push_TextView = R.id.tvCh04; Push_Checkoox = R.id.tbPush04; break;
		case 5: Push_TextView = R.id.tvCh05; Push_Checkoox = R.id.tbPush05; break;
		case 6: Push_TextView = R.id.tvCh06; Push_Checkoox = R.id.tbPush06; break;
		case 7: Push_TextView = R.id.tvCh07; Push_Checkoox = R.id.tbPush07; break;
		case 8: Push_TextView = R.id.tvCh08; Push_Checkoox = R.id.tbPush08; break;
		case 9: Push_TextView = R.id.tvCh09; Push_Checkoox = R.id.tbPush09; break;
		case 10: Push_TextView = R.id.tvCh10; Push_Checkoox = R.id.tbPush10; break;
		case 11: Push_TextView = R.id.tvCh11; Push_Checkoox = R.id.tbPush11; break;
		case 12: Push_TextView = R.id.tvCh12; Push_Checkoox = R.id.tbPush12; break;
		case 13: Push_TextView = R.id.tvCh13; Push_Checkoox = R.id.tbPush13; break;
		case 14: Push_TextView = R.id.tvCh14; Push_Checkoox = R.id.tbPush14; break;
		case 15: Push_TextView = R.id.tvCh15; Push_Checkoox = R.id.tbPush15; break;
		case 16: Push_TextView = R.id.tvCh16; Push_Checkoox = R.id.tbPush16; break;
		case 17: Push_TextView = R.id.tvCh17; Push_Checkoox = R.id.tbPush17; break;
		case 18: Push_TextView = R.id.tvCh18; Push_Checkoox = R.id.tbPush18; break;
		case 19: Push_TextView = R.id.tvCh19; Push_Checkoox = R.id.tbPush19; break;
		case 20: Push_TextView = R.id.tvCh20; Push_Checkoox = R.id.tbPush20; break;
		case 21: Push_TextView = R.id.tvCh21; Push_Checkoox = R.id.tbPush21; break;
		case 22: Push_TextView = R.id.tvCh22; Push_Checkoox = R.id.tbPush22; break;
		case 23: Push_TextView = R.id.tvCh23; Push_Checkoox = R.id.tbPush23; break;
		case 24: Push_TextView = R.id.tvCh24; Push_Checkoox = R.id.tbPush24; break;
		case 25: Push_TextView = R.id.tvCh25; Push_Checkoox = R.id.tbPush25; break;
		case 26: Push_TextView = R.id.tvCh26; Push_Checkoox = R.id.tbPush26; break;
		case 27: Push_TextView = R.id.tvCh27; Push_Checkoox = R.id.tbPush27; break;
		case 28: Push_TextView = R.id.tvCh28; Push_Checkoox = R.id.tbPush28; break;
		case 29: Push_TextView = R.id.tvCh29; Push_Checkoox = R.id.tbPush29; break;
		case 30: Push_TextView = R.id.tvCh30; Push_Checkoox = R.id.tbPush30; break;
		case 31: Push_TextView = R.id.tvCh31; Push_Checkoox = R.id.tbPush31; break;
		case 32: Push_TextView = R.id.tvCh32; Push_Checkoox = R.id.tbPush32; break;
		case 33: Push_TextView = R.id.tvCh33; Push_Checkoox = R.id.tbPush33; break;
		case 34: Push_TextView = R.id.tvCh34; Push_Checkoox = R.id.tbPush34; break;
		case 35: Push_TextView = R.id.tvCh35; Push_Checkoox = R.id.tbPush35; break;
		case 36: Push_TextView = R.id.tvCh36; Push_Checkoox = R.id.tbPush36; break;
		}
		// Any ChannelNo outside 1 to 36 leaves both ids at 0, which no R.id constant holds, so
		// callers must keep channels 1-based and within that range.
		return (File == 1)? Push_TextView:Push_Checkoox;
	}
	public interface AnimCallback 
	{
		/**
		 * Receives two integers when an animation ends; their meaning is set by the caller.
		 */
		void onAminEnd(int first, int second);
	}
	final class MyWebChromeClient extends WebChromeClient 
    {

	    @Override
	    /* Shows JavaScript alerts from the page as a native dialog */
	    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
	    {
	    	LOG(TypeDefine.LL.V, "from web alert -> " + message);
	        // This uses mContext, so it must be set before the page can raise an alert.
	        PelmetraLib.NewAlertDialogBuilder(mContext)
		            .setIcon(R.drawable.ic_dialog_alert_holo_light)
		            .setTitle(R.string.alert)
		            .setMessage(message)
		            .setPositiveButton(android.R.string.ok, null)
		            .show();
		    // Confirming at once, rather than when the dialog closes, lets the page's script carry
		    // on while the dialog is still open. Leaving the result unconfirmed would keep the
		    // page blocked.
		    result.confirm();
		    // Returning true tells the WebView the alert is handled, so it shows no dialog of its
		    // own as well.
		    return true;
	    }
    }
}
