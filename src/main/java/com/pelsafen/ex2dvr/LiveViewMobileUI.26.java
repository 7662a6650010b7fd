package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.util.List;


/**
 * Activity for the live view screen: it opens and closes the overlay panels, routes button clicks
 * to the callback 'cb' and fills the per-channel push dialog.
 */
public class LiveViewMobileUI
	extends Activity implements TypeDefine
{
	/**
	 * One entry of listControlBtns. Every field starts as an empty string except VideoChannel,
	 * which starts as "1".
	 */
	public class ControlOO
	{
		public String Item = "";
		public String Name = "";
		public String Vendor = "";
		public String ID = "";
		public String Baudrate = "";
		public String VideoChannel ="1";
	}
	
	
	
	
	public Callback cb;
	
	private View dialogPushView;
	
	public List<ControlOO> listControlBtns;
	private LinearLayout llUoiControlPanel;
	private ViewPager vpUoiControlBtn;
	
	private RelativeLayout rlUoiAdvancePanel;
	private RelativeLayout rlUoiOtherPanel;
	private RelativeLayout rlUoiRelayPanel;
	private RelativeLayout rlPtzSetupBar;
	private LinearLayout llUoiAdvPtzPanel;
	
	public LiveOO o = new LiveOO(); 			// Note that this is public, so it can be referenced by other classes
	
	public boolean SpeakerEnable = false;  
	public boolean SingleChShowFlag = false;
	public boolean NvrMicrophoneShowFlag = false;
	public boolean AudioChShowFlag = false;
	public boolean PtzSetupShowFlag = false;
	public boolean RelayPanelShowFlag = false;

	private boolean arrPushByChannelEnable[];

	private void clickUoiOtherInfo()
	{
		LayoutInflater factory = LayoutInflater.from((Activity) this);		
		final View  view = factory.inflate(R.layout.uoi_live_other_sys_info, null);
		
		TextView tvInfo;
		// Model #
		tvInfo = (TextView) view.findViewById(R.id.tvUoiInfoModelNo);
		if(tvInfo!=null)
			tvInfo.setText(o.OemName);
		
		// Firmware Version
		tvInfo = (TextView) view.findViewById(R.id.tvUoiInfoFwVer);
		if(tvInfo!=null)
			tvInfo.setText(o.FwVersion);
		
		// MAC Address
		tvInfo = (TextView) view.findViewById(R.id.tvUoiInfoMac);
		if(tvInfo!=null)
			tvInfo.setText(o.MAC);
		
    	PelmetraLib.NewAlertDialogBuilder((Activity) this)
    	.setTitle(R.string.uoi_live_other_info)
    	.setView(view)
    	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which) 
    		{
    		}
    	})
    	.show();			
	}
	
	
	/**
	 * Sets the icon of the record button (ibUoiBigBtn6). Does nothing if the layout has no such
	 * button.
	 */
	private void updateUoiLiveRecordBtn(int resId)
	{
		ImageButton aBtn = (ImageButton) findViewById(R.id.ibUoiBigBtn6);
		if(aBtn!=null)
			aBtn.setImageResource(resId);
	}

	
	/**
	 * Fills dialogPushView from arrPushByChannelEnable. dialogPushView and the array must both be
	 * set before this runs. Channels are 1-based here and the array is 0-based, so channel 3 reads
	 * slot 2.
	 */
	private void updatePushChView()
	{
		int nSrcChs = arrPushByChannelEnable.length;
		
		int tviId = 0;// for text view
		int tgbId = 0;// for toggle button
		for(int iCh = 1; iCh <= nSrcChs; iCh++)
		{
			// The second argument picks the view kind: 1 for the title text, 2 for the on/off
			// toggle. savePushByChannel() uses the same code 2.
			tviId = getPushViewItem(iCh, 1);
			tgbId = getPushViewItem(iCh, 2);
			
			TextView tvChnameCh = (TextView) dialogPushView.findViewById(tviId);
			if(tvChnameCh != null)
				tvChnameCh.setText( PelmetraLib.GetChTitle(o, true, iCh) );
			
			ToggleButton tgbBtnCh = (ToggleButton) dialogPushView.findViewById(tgbId);
			if(tgbBtnCh != null)
				tgbBtnCh.setChecked( arrPushByChannelEnable[iCh-1] );
		}
		
		// Row llChNN is shown only when there are at least NN channels. For example, 4 channels
		// show rows 01 to 04 and hide 05 to 36. These lookups have no null check, so the layout
		// must hold all 36 rows.
		LinearLayout llChPanel = null;
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh01);
		llChPanel.setVisibility( (nSrcChs > 0)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh02);
		llChPanel.setVisibility( (nSrcChs > 1)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh03);
		llChPanel.setVisibility( (nSrcChs > 2)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh04);
		llChPanel.setVisibility( (nSrcChs > 3)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh05);
		llChPanel.setVisibility( (nSrcChs > 4)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh06);
		llChPanel.setVisibility( (nSrcChs > 5)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh07);
		llChPanel.setVisibility( (nSrcChs > 6)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh08);
		llChPanel.setVisibility( (nSrcChs > 7)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh09);
		llChPanel.setVisibility( (nSrcChs > 8)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh10);
		llChPanel.setVisibility( (nSrcChs > 9)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh11);
		llChPanel.setVisibility( (nSrcChs > 10)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh12);
		llChPanel.setVisibility( (nSrcChs > 11)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh13);
		llChPanel.setVisibility( (nSrcChs > 12)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh14);
		llChPanel.setVisibility( (nSrcChs > 13)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh15);
		llChPanel.setVisibility( (nSrcChs > 14)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh16);
		llChPanel.setVisibility( (nSrcChs > 15)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh17);
		llChPanel.setVisibility( (nSrcChs > 16)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh18);
		llChPanel.setVisibility( (nSrcChs > 17)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh19);
		llChPanel.setVisibility( (nSrcChs > 18)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh20);
		llChPanel.setVisibility( (nSrcChs > 19)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh21);
		llChPanel.setVisibility( (nSrcChs > 20)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh22);
		llChPanel.setVisibility( (nSrcChs > 21)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh23);
		llChPanel.setVisibility( (nSrcChs > 22)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh24);
		llChPanel.setVisibility( (nSrcChs > 23)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh25);
		llChPanel.setVisibility( (nSrcChs > 24)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh26);
		llChPanel.setVisibility( (nSrcChs > 25)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh27);
		llChPanel.setVisibility( (nSrcChs > 26)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh28);
		llChPanel.setVisibility( (nSrcChs > 27)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh29);
		llChPanel.setVisibility( (nSrcChs > 28)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh30);
		llChPanel.setVisibility( (nSrcChs > 29)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh31);
		llChPanel.setVisibility( (nSrcChs > 30)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh32);
		llChPanel.setVisibility( (nSrcChs > 31)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh33);
		llChPanel.setVisibility( (nSrcChs > 32)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh34);
		llChPanel.setVisibility( (nSrcChs > 33)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh35);
		llChPanel.setVisibility( (nSrcChs > 34)?   View.VISIBLE : View.GONE);
		
		llChPanel = (LinearLayout) dialogPushView.findViewById(R.id.llCh36);
		llChPanel.setVisibility( (nSrcChs > 35)?   View.VISIBLE : View.GONE);
	}
	
	/**
	 * Reads the toggles back and calls cb.setPushByChannel() only if at least one differs from
	 * arrPushByChannelEnable. The full array is sent, not only the changed slots. For example,
	 * with 4 channels and only channel 2 flipped, all 4 values go out.
	 */
	private void savePushByChannel()
	{
		boolean bChange = false;
		
		int nSrcChs = arrPushByChannelEnable.length;
		boolean arrCheckValue[] = new boolean[nSrcChs];
		
		int tgbId = 0;	// for toggle button
		for(int iCh = 1; iCh <= nSrcChs; iCh++)
		{
			tgbId = getPushViewItem(iCh, 2);
			ToggleButton tgbBtnCh = (ToggleButton) dialogPushView.findViewById(tgbId);
			// A missing toggle is skipped. Its slot stays false and is not counted as a change.
			if(tgbBtnCh == null)
				continue;
			
			arrCheckValue[iCh-1] = tgbBtnCh.isChecked();
			
			if(arrCheckValue[iCh-1] != arrPushByChannelEnable[iCh-1] )
			{
				bChange = true;
			}
		}
		
		if(bChange)
		{
			cb.setPushByChannel( arrCheckValue );
		}
	}

	
	/**
	 * Closes the upper panels, except the one given by 'nKeep'.
	 */
	public void checkUoiUpperPanels(int nKeep)
	{
		// Keep codes: 101 is the PTZ setup bar, 102 the single-channel panel, 103 the audio panel
		// and 1031 the NVR microphone panel. Any other value, such as 0, closes all four. Each
		// flag is cleared before its show method is called.
		if(nKeep != 101 && PtzSetupShowFlag)
		{
			PtzSetupShowFlag = false;
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		}
		if(nKeep != 102 && SingleChShowFlag)
		{
			SingleChShowFlag = false;
			showSingleChPanel();
		}
		if(nKeep != 103 && AudioChShowFlag)
		{
			AudioChShowFlag = false;
			showAudioChPanel();
		}
		if(nKeep != 1031 && NvrMicrophoneShowFlag)
		{
			NvrMicrophoneShowFlag = false;
			showNvrMicrophonePanel();
		}
	}
	
	/**
	 * Closes the open panels, except the one given by 'nKeep'.
	 * @return true if any panel was closed.
	 */
	public boolean checkUoiPanels(int nKeep)
	{
		boolean bClosed = false;
		// The upper panels are always all closed first, whatever nKeep is.
		checkUoiUpperPanels(0);
		
		// If the advanced PTZ panel is open, only it is swiped away and the method returns at
		// once. The other panels stay as they are until the next call.
		if(llUoiAdvPtzPanel.getVisibility() == View.VISIBLE)
		{
			SwipeUoiAdvPtz();
			return true;
		}
		
		// Keep codes: 8 is the relay panel, 9 the control panel together with its button pager, 10
		// the advance panel and 11 the other panel. Code 12 from the record button matches none,
		// so every panel closes.
		if(nKeep != 8 && rlUoiRelayPanel.getVisibility() == View.VISIBLE)
		{
			RelayPanelShowFlag = false;
			rlUoiRelayPanel.setVisibility(View.INVISIBLE);
			bClosed = true;
		}
		
		if(nKeep != 9 && llUoiControlPanel.getVisibility() == View.VISIBLE)
		{
			llUoiControlPanel.setVisibility(View.INVISIBLE);
			bClosed = true;
		}
		
		if(nKeep != 9)
		{
			// The pager is hidden only when there are control buttons, so an empty or null list
			// never counts as a closed panel.
			if(listControlBtns != null && listControlBtns.size() > 0 && vpUoiControlBtn.getVisibility() == View.VISIBLE)
			{
				vpUoiControlBtn.setVisibility(View.INVISIBLE);
				bClosed = true;
			}
		}
		
		if(nKeep != 10 && rlUoiAdvancePanel.getVisibility() == View.VISIBLE)
		{
			rlUoiAdvancePanel.setVisibility(View.INVISIBLE);
			bClosed = true;
		}
		
		if(nKeep != 11 && rlUoiOtherPanel.getVisibility() == View.VISIBLE)
		{
			rlUoiOtherPanel.setVisibility(View.INVISIBLE);
			bClosed = true;
		}
		
		return bClosed;
	}
	
	
	/**
	 * Click handler for the big buttons and the panel buttons. Buttons that open a panel first
	 * close the others with their own keep code. Playback and snapshot leave the panels as they
	 * are.
	 */
	public void clickUoiBigButton(View v)
	{
		int vId=v.getId();
		
		switch(vId)
		{
		// 8017 to 8020 and 8022 are plain numbers, not R.id values. The ivUoiCut buttons below
		// reach the same actions: Cut01 goes to 8022's action, Cut04 to 8017, Cut06 to 8020, Cut09
		// to 8018 and Cut16 to 8019.
		case 8022:
			UoiSingleChSetDVRCH();
			break;
		case R.id.ivUoiMicrophoneCloseBtn:
			SpeakerEnable = false;
			showNvrMicrophonePanel();
			break;
		case R.id.ivUoiPtzCtrlCloseBtn:
			clickUoiAdvPtz();
			break;
		case R.id.ivUoiScale:
			changeScale();
			break;
		case 8017:
			BtnToSetDVRCH(8017);
			break;
		case 8018:
			BtnToSetDVRCH(8018);
			break;
		case 8019:
			BtnToSetDVRCH(8019);
			break;
		case 8020:
			BtnToSetDVRCH(8020);
			break;
			
		case R.id.ibUoiAdvCtrlBtn:
			checkUoiPanels(9);
			clickControl();
			break;
		case R.id.ibUoiAdvPtzBtn:
			clickUoiAdvPtz();
			break;
		case R.id.ibUoiAdvPushBtn:
			clickUoiAdvPush();
			break;
		case R.id.ibUoiAdvStreamBtn:
			clickUoiAdvStream();
			break;
			
		case R.id.ibUoiBigBtn1:
			clickPlayback();
			break;
		case R.id.ibUoiBigBtn2:
			checkUoiPanels(8);
			clickRelay();
			break;
		case R.id.ibUoiBigBtn3:
			cb.clickSnapshot();
			break;
		case R.id.ibUoiBigBtn4:
			checkUoiPanels(10);
			clickUoiAdvance();
			break;
		case R.id.ibUoiBigBtn5:
			checkUoiPanels(11);
			clickUoiOther();
			break;
		case R.id.ibUoiBigBtn6:
			checkUoiPanels(12);
			clickLiveRecord();
			break;
			
		case R.id.ibUoiOtherAudioBtn:
			clickUoiAdvAudioCh();
			break;
		case R.id.ibUoiOtherChBtn:
			clickUoiAdvSingleCh();
			break;
		case R.id.ibUoiOtherInfoBtn:
			clickUoiOtherInfo();
			break;
		case R.id.ibUoiOtherLogBtn:
			clickUoiOtherSystemLog();
			break;
		case R.id.ibUoiOtherMicBtn:
			clickUoiAdvMicrophoneCh();
			break;
			
		// relay buttons are zero-based
		case R.id.ibUoiRelayBtn1:
			clickRelayBtns(0);
			break;
		case R.id.ibUoiRelayBtn2:
			clickRelayBtns(1);
			break;
		case R.id.ibUoiRelayBtn3:
			clickRelayBtns(2);
			break;
		case R.id.ibUoiRelayBtn4:
			clickRelayBtns(3);
			break;
		case R.id.ibUoiRelayBtn5:
			clickRelayBtns(4);
			break;
		case R.id.ibUoiRelayBtn6:
			clickRelayBtns(5);
			break;
		case R.id.ibUoiRelayBtn7:
			clickRelayBtns(6);
			break;
		case R.id.ibUoiRelayBtn8:
			clickRelayBtns(7);
			break;
		case R.id.ibUoiRelayBtn9:
			clickRelayBtns(8);
			break;
		case R.id.ibUoiRelayBtn10:
			clickRelayBtns(9);
			break;
		case R.id.ibUoiRelayBtn11:
			clickRelayBtns(10);
			break;
		case R.id.ibUoiRelayBtn12:
			clickRelayBtns(11);
			break;
		case R.id.ibUoiRelayBtn13:
			clickRelayBtns(12);
			break;
		case R.id.ibUoiRelayBtn14:
			clickRelayBtns(13);
			break;
		case R.id.ibUoiRelayBtn15:
			clickRelayBtns(14);
			break;
		case R.id.ibUoiRelayBtn16:
			clickRelayBtns(15);
			break;
		case R.id.ibUoiRelayBtn17:
			clickRelayBtns(16);
			break;
		case R.id.ibUoiRelayBtn18:
			clickRelayBtns(17);
			break;
		case R.id.ibUoiRelayBtn19:
			clickRelayBtns(18);
			break;
		case R.id.ibUoiRelayBtn20:
			clickRelayBtns(19);
			break;
		case R.id.ibUoiRelayBtn21:
			clickRelayBtns(20);
			break;
		case R.id.ibUoiRelayBtn22:
			clickRelayBtns(21);
			break;
		case R.id.ibUoiRelayBtn23:
			clickRelayBtns(22);
			break;
		case R.id.ibUoiRelayBtn24:
			clickRelayBtns(23);
			break;
		case R.id.ibUoiRelayBtn25:
			clickRelayBtns(24);
			break;
		case R.id.ibUoiRelayBtn26:
			clickRelayBtns(25);
			break;
		case R.id.ibUoiRelayBtn27:
			clickRelayBtns(26);
			break;
		case R.id.ibUoiRelayBtn28:
			clickRelayBtns(27);
			break;
		case R.id.ibUoiRelayBtn29:
			clickRelayBtns(28);
			break;
		case R.id.ibUoiRelayBtn30:
			clickRelayBtns(29);
			break;
		case R.id.ibUoiRelayBtn31:
			clickRelayBtns(30);
			break;
		case R.id.ibUoiRelayBtn32:
			clickRelayBtns(31);
			break;
		case R.id.ibUoiRelayBtn33:
			clickRelayBtns(32);
			break;
		case R.id.ibUoiRelayBtn34:
			clickRelayBtns(33);
			break;
		case R.id.ibUoiRelayBtn35:
			clickRelayBtns(34);
			break;
		case R.id.ibUoiRelayBtn36:
			clickRelayBtns(35);
			break;
			
		case R.id.ivUoiAdvPtzAutoPanBtn:
			cb.clickSetPtzCommand(PelmetraLib.PTZ_AUTO_PAN);
			break;
		case R.id.ivUoiAdvPtzFocusInBtn:
			cb.clickSetPtzCommand(PelmetraLib.PTZ_FOCUS_NEAR);
			break;
		case R.id.ivUoiAdvPtzFocusOutBtn:
			cb.clickSetPtzCommand(PelmetraLib.PTZ_FOCUS_FAR);
			break;
		case R.id.ivUoiAdvPtzPresetBtn:
			clickUoiAdvPtzPreset();
			break;
		case R.id.ivUoiAdvPtzZoomInBtn:
			cb.clickSetPtzCommand(PelmetraLib.PTZ_ZOOM_IN);
			break;
		case R.id.ivUoiAdvPtzZoomInMaxBtn:
			cb.clickSetPtzCommand(PelmetraLib.PTZ_ZOOM_MAX);
			break;
		case R.id.ivUoiAdvPtzZoomOutBtn:
			cb.clickSetPtzCommand(PelmetraLib.PTZ_ZOOM_OUT);
			break;
		case R.id.ivUoiAdvPtzZoomOutMaxBtn:
			cb.clickSetPtzCommand(PelmetraLib.PTZ_ZOOM_MAX);
			break;
			
		case R.id.ivUoiCut01_h:
			UoiSingleChSetDVRCH();
			break;
		case R.id.ivUoiCut04_h:
			BtnToSetDVRCH(8017);
			break;
		case R.id.ivUoiCut06_h:
			BtnToSetDVRCH(8020);
			break;
		case R.id.ivUoiCut09_h:
			BtnToSetDVRCH(8018);
			break;
		case R.id.ivUoiCut16_h:
			BtnToSetDVRCH(8019);
			break;
		}
	}
	
	
	/**
	 * Sends PTZ_STOP for any message it gets; the message content is ignored. UoiDropPTZ() uses it
	 * to end a move that gets no key-up.
	 */
	private Handler waitforStopPtzHandler = new Handler()
	{
		public void handleMessage(Message paramAnonymousMessage)
		{
			super.handleMessage(paramAnonymousMessage);
			cb.clickSetPtzCommand(PelmetraLib.PTZ_STOP);
		}
	};


	/**
	 * Starts a PTZ move for the current channel. An IP camera always uses slot 0; otherwise the
	 * slot is the 1-based current channel minus 1. The bounds check keeps an out-of-range channel
	 * from indexing myDvrDCCS.
	 */
	private void UoiDropPTZ(int keyCode)
	{
		int Idx = o.IsIPCam? 0: cb.getNewCurrentCH() -1;
		boolean IsDropNoKeyUp = o.IsHybrid && Idx >= 0 && Idx<o.myDvrDCCS.length && o.myDvrDCCS[Idx];
		dropPTZ(keyCode, IsDropNoKeyUp);
		
		// When the move is dropped without a key-up, a stop is queued 100 ms later so the camera
		// does not keep moving.
		if(IsDropNoKeyUp)
			waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100L);
	}
	
	
	/**
	 * Click handler for the control panel. The left buttons send text commands, and the right
	 * buttons send PTZ moves: left 24, right 25, up 26, down 27.
	 */
	public void clickUoiControlButton(View v)
	{
		int vId=v.getId();
		
		switch(vId)
		{
		//--Left 1.
		case R.id.ivUoiCtrlUpBtn:
			SetUoiControlBtnCmd("up");
			break;
		case R.id.ivUoiCtrlSwitchBtn:
			SetUoiControlBtnCmd("open");
			break;
		case R.id.ivUoiCtrlDownBtn:
			SetUoiControlBtnCmd("down");
			break;			
		case R.id.ivUoiCtrlStopBtn:
			SetUoiControlBtnCmd("stop");
			break;
			//--Right 1.
		case R.id.ivUoiMoveLeft:
			UoiDropPTZ(24);
			break;
		case R.id.ivUoiMoveUp:
			UoiDropPTZ(26);
			break;
		case R.id.ivUoiMoveDown:
			UoiDropPTZ(27);
			break;
		case R.id.ivUoiMoveRight:
			UoiDropPTZ(25);
			break;
		}
	}	
}
