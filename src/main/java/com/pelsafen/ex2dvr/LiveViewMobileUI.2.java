package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.pelmetra.widget.KScrollView;

public class LiveViewMobileUI extends Activity implements TypeDefine {
	/**
	 * This is the highest channel the full sequence steps through before it wraps to 1.
	 */
	public static int MAX_CH = 36;
	
	public LiveOO o = new LiveOO();
	
	public Callback cb;
	
	private Context mContext;
	public int[] LiveRec;

	public Button btnBuy;
	private ImageButton ibAudioCh;
	private ImageButton ibAudioCh_h;
	private ImageButton ibImgScale_h;
	private ImageButton ibMultiCut;
	private ImageButton ibMultiCut_h;
	private ImageButton ibPtzControl;
	private ImageButton ibPtzControl_h;
	private ImageButton ibRecorder;
	private ImageButton ibRecorder_h;
	private ImageButton ibSingleCh;
	private ImageButton ibSingleCh_h;
	private ImageButton ibSnapshot;
	private ImageButton ibSnapshot_h;
	private ImageView ivLeftBarExpand;
	private ImageView ivMicAnim;
	private ImageView ivMicrophone;
	private RelativeLayout rlFaceRecog;
	private RelativeLayout rlIVS;
	private RelativeLayout rlPlayback;
	private RelativeLayout rlRuleEngine;
	private RelativeLayout rlSettings;

	public int FullSequenceCh = 0;
	
	public boolean Nvr_Mic_Support = false;
	public boolean SpeakerEnable = false;
	public boolean PtzSetupShowFlag = false;

	/*============================ Button Callback ============================*/
	Handler liveRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage (msg);
            
            // msg.what carries the channel number and is used directly as an index into LiveRec,
            // so it must be below LiveRec.length.
            int chno = msg.what;
            LOG(LL.V, "handleMessage : " + chno);
            
            // In independent mode the channel is marked 3 before the callback runs. Otherwise
            // recording is only toggled for a channel whose state is already above 0. The button
            // is refreshed on both paths.
            if (o.IsIndep) {
                LiveRec[chno] = 3;
                cb.clickRecorder(chno);
            } else if (LiveRec[chno] > 0) {
                LOG(LL.V, "handleMessage LiveRec[" + chno + "] = " + LiveRec[chno]);
                clickLiveRecord();
            }
            updateLiveRecordBtn();
        }        
    };

	Handler fullSequenceHandler = new Handler() {
    	@Override
    	public void handleMessage (Message msg) {
    		super.handleMessage(msg);

    		// FullSequenceCh above 0 means sequence mode is on and holds the channel on screen.
    		// The count wraps after MAX_CH, so 36 goes to 37 and then back to 1.
    		if (FullSequenceCh > 0) {
        		FullSequenceCh++;
        		if (FullSequenceCh>MAX_CH)
        			FullSequenceCh=1;

    			BtnToSetDVRCH(FullSequenceCh);    			
    			
    			// Reposting itself keeps the sequence running. Setting FullSequenceCh to 0 stops
    			// it at the next tick. The delay is the preference in seconds, so "5" gives 5000
    			// ms. A non-numeric preference makes parseInt throw.
    			fullSequenceHandler.sendEmptyMessageDelayed(0, Integer.parseInt(PelmetraLib.pref_sequence_time) * 1000);
    		}
    	}
    };
    
    private View.OnClickListener clickButton = new View.OnClickListener() {
        public void onClick(View v) {
            // Ignore clicks (except Back) until the login response has arrived
            if (v.getId()  != R.id.ivBack)
                if (cb != null)
                    if (!cb.LiveHasLoginResponse()) {
                        return;
                    }

            switch (v.getId()) {
            case R.id.ivBack:
                cb.clickBack();
                break;
            
            case R.id.ivUoiLeftBarClose:
            	showLeftBar();
            	break;
            case R.id.ivLeftBarClose:
                showLeftBar();
                break;

            case R.id.ivLeftBarExpand:
            	checkPanels(0);
                showLeftBar();
                break;                
                
            case R.id.ibFullSequence:
            case R.id.ibFullSequence_h:
            	SetFullSequence();
            	break;
            
            case R.id.ibImgScale_h:
            	checkPanels(0);
            	changeScale();
            	break;
            

            case R.id.ibSnapshot:
            case R.id.ibSnapshot_h:
                checkPanels(0);
                cb.clickSnapshot();
                break;

            case R.id.ibRecorder:
            case R.id.ibRecorder_h:
                checkPanels(7);
                clickLiveRecord();
            	break;
            	

            case R.id.ivHeaderMenu:
            	checkPanels(1);
            	showHeaderMenu();
            	break;

            case R.id.rlInformation:
                showInformation();
                break;

            case R.id.rlFaceRecog:
                clickFaceRecog();
                break;
            
            case R.id.rlSettings:
                clickAdvance();
                break;

            case R.id.rlPlayback:
            	clickPlayback();
            	break;

            case R.id.rlIVS:
            	clickIVS();
            	break;
            
            case R.id.rlRuleEngine:
            	clickRuleEngine();
            	break;

            case R.id.btnBuy:
            	gotoBuyQuota();
            	break;

            case R.id.tvLiveStream:
            	clickStreamTypeBtn("Live");
            	break;
            case R.id.tvRecordStream:
            	clickStreamTypeBtn("Record");
            	break;
            case R.id.tvSubStream:
            	clickStreamTypeBtn("Sub");
            	break;
            case R.id.tvProfile5:
            	clickStreamTypeBtn("4");
            	break;
            case R.id.tvVR1080P:
            	// An IP camera profile is chosen by its index as text, "0" to "3". Other devices
            	// take the resolution name.
            	clickStreamTypeBtn(o.IsIpcamProfile ? "0" : "HD1080P");
            	break;
            case R.id.tvVR720P:
            	clickStreamTypeBtn(o.IsIpcamProfile ? "1" : "HD720P");
            	break;
            case R.id.tvVRVGA:
            	clickStreamTypeBtn(o.IsIpcamProfile ? "2" : "VGA");
            	break;
            case R.id.tvVRQVGA:
            	clickStreamTypeBtn(o.IsIpcamProfile ? "3" : "QVGA");
            	break;

            case R.id.tvPreset1:
                // A short press only goes to a preset that has already been stored. Otherwise it
                // shows a toast. A long press always stores the preset.
                if (o.CanGoPreset1)
                	clickPresetBtn(1, PelmetraLib.PTZ_GOTO_PRESET1);
                else
                    PelmetraLib.showToast(mContext, R.string.PresetNotYet);
                break;
            case R.id.tvPreset2:
                if (o.CanGoPreset2)
                	clickPresetBtn(2, PelmetraLib.PTZ_GOTO_PRESET2);
                else
                    PelmetraLib.showToast(mContext, R.string.PresetNotYet);
                break;
            case R.id.tvPreset3:
                if (o.CanGoPreset3)
                	clickPresetBtn(3, PelmetraLib.PTZ_GOTO_PRESET3);
                else
                    PelmetraLib.showToast(mContext, R.string.PresetNotYet);
            	break;
            case R.id.tvPreset4:
                if (o.CanGoPreset4)
                	clickPresetBtn(4, PelmetraLib.PTZ_GOTO_PRESET4);
                else
                    PelmetraLib.showToast(mContext, R.string.PresetNotYet);
            	break;
            case R.id.tvPreset5:
                if (o.CanGoPreset5)
                	clickPresetBtn(5, PelmetraLib.PTZ_GOTO_PRESET5);
                else
                    PelmetraLib.showToast(mContext, R.string.PresetNotYet);
            	break;
            case R.id.tvPreset6:
                if (o.CanGoPreset6)
                	clickPresetBtn(6, PelmetraLib.PTZ_GOTO_PRESET6);
                else
                    PelmetraLib.showToast(mContext, R.string.PresetNotYet);
            	break;

            case R.id.ivIRI_Off:
            	// The IR levels are 0 for off, 5 for normal and 10 for enhanced.
            	SetIRI(0);
            	break;
            case R.id.ivIRI_Normal:
            	SetIRI(5);
            	break;
            case R.id.ivIRI_Enhence:
            	SetIRI(10);
            	break;

            case R.id.ivAlarmOutDur00s:
            	// Each argument is the duration in seconds named by its button id, with 0 for the
            	// 00s button.
            	clickAlarmOutDurationBtn(0);
            	break;
            case R.id.ivAlarmOutDur03s:
            	clickAlarmOutDurationBtn(3);
            	break;
            case R.id.ivAlarmOutDur05s:
            	clickAlarmOutDurationBtn(5);
            	break;
            case R.id.ivAlarmOutDur10s:
            	clickAlarmOutDurationBtn(10);
            	break;
            case R.id.ivAlarmOutDur20s:
            	clickAlarmOutDurationBtn(20);
            	break;
            case R.id.ivAlarmOutDur30s:
            	clickAlarmOutDurationBtn(30);
            	break;

            case R.id.ibSingleCh:
            case R.id.ibSingleCh_h:
                // With NVR microphone support this button toggles. If the speaker is on, it is
                // turned off and the panel is shown. If it is off, the microphone animation opens.
                if (Nvr_Mic_Support) {
                    if (SpeakerEnable) {
                        SpeakerEnable = false;
                        showNvrMicrophonePanel();
                    } else {
                        checkPanels(31);
                        showNvrMicrophoneAnim();
                    }
                } else {
                    checkPanels(3);
                    showSingleChAnim();
                }
            	break;

            case R.id.ibMultiCut:
            case R.id.ibMultiCut_h:
                checkPanels(2);
                showMultiCutAnim();
            	break;
            case R.id.ibPtzControl:
            case R.id.ibPtzControl_h:
                checkPanels(5);
                showPtzControlAnim();
            	break;
            
            case R.id.ibAudioCh:
            case R.id.ibAudioCh_h:
                checkPanels(4);
                if (o.IsIPCam)
                	showIPCamAudioAnim();
                else
                	showAudioChAnim();
               	break;
           
            case R.id.ibSpeaker:
            case R.id.ibSpeaker_h:
            	setIPCamSpeaker();
            	break; 
            case R.id.ibIPCamAudioOn:
            case R.id.ibIPCamAudioOn_h:
            	setIPCamAudioOnEnable();
            	break;

            case R.id.ibMultiCut4Ch:
            // The split codes do not rise with the split size: 4 maps to 8017, 6 to 8020, 9 to
            // 8018, 12 to 8021 and 16 to 8019.
            case R.id.ibMultiCut4Ch_h:
            	BtnToSetDVRCH(8017);
            	break;
            case R.id.ibMultiCut6Ch:
            case R.id.ibMultiCut6Ch_h:
            	BtnToSetDVRCH(8020);
            	break;
            case R.id.ibMultiCut9Ch:
             case R.id.ibMultiCut9Ch_h:
            	BtnToSetDVRCH(8018);
            	break;
            case R.id.ibMultiCut12Ch:
             case R.id.ibMultiCut12Ch_h:
            	BtnToSetDVRCH(8021);
            	break;
            case R.id.ibMultiCut16Ch:
             case R.id.ibMultiCut16Ch_h:
            	BtnToSetDVRCH(8019);
             	break;

            default:
                LOG(LL.E, "UI unknown event click.");
                break;
            }
        }
    };

    private View.OnLongClickListener longClickButton = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            switch (v.getId()) {
            case R.id.tvPreset1:
                clickPresetBtn(1, PelmetraLib.PTZ_SET_PRESET1);
                break;
            case R.id.tvPreset2:
                clickPresetBtn(2, PelmetraLib.PTZ_SET_PRESET2);
                break;
            case R.id.tvPreset3:
                clickPresetBtn(3, PelmetraLib.PTZ_SET_PRESET3);
                break;
            case R.id.tvPreset4:
                clickPresetBtn(4, PelmetraLib.PTZ_SET_PRESET4);
                break;
            case R.id.tvPreset5:
                clickPresetBtn(5, PelmetraLib.PTZ_SET_PRESET5);
                break;
            case R.id.tvPreset6:
                clickPresetBtn(6, PelmetraLib.PTZ_SET_PRESET6);
                break;
            default:
                LOG(LL.E, "UI unknown event long-click.");
                break;
            }
            // Returning true consumes the long press, so the same view does not also get a normal
            // click.
            return true;
        }        
    };
	
    private View.OnTouchListener touchMicrophone = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            // Returning true on ACTION_DOWN is what lets this view receive the later UP or CANCEL.
            case MotionEvent.ACTION_DOWN:
                ivMicrophone.setVisibility(View.GONE);
                ivMicAnim.setVisibility(View.VISIBLE);
                
                ((AnimationDrawable) ivMicAnim.getDrawable()).start();
                // Sending lasts only while the button is held down.
                cb.touchSetMicSending(true);
                return true;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP so sending stops when the gesture is taken away, not only
            // when the finger lifts.
            case MotionEvent.ACTION_CANCEL:
                ivMicAnim.setVisibility(View.GONE);
                ivMicrophone.setVisibility(View.VISIBLE); 
                
                cb.touchSetMicSending(false);
                return true;
            }
            return true;
        }
    };
        
    private KScrollView.ScrollViewListener scrollerChanged = new KScrollView.ScrollViewListener() {        
        public void onScrollChanged(KScrollView scrollView, int x, int y, int oldx, int oldy) {
            // The PTZ buttons are rechecked on scroll only while the PTZ setup is showing.
            if (PtzSetupShowFlag) {
                checkPtzControlButtons();
            }
        }
    };
    
    private SeekBar.OnSeekBarChangeListener changeSeekBBar = new SeekBar.OnSeekBarChangeListener() {        
        // The level is sent once, when the drag ends, not for every progress step.
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
            case R.id.sbBbarLED:
                cb.clickSetLEDLevel(seekBar.getProgress());
                break;
            case R.id.sbBbarShutter:
                cb.clickSetShutterLevel(seekBar.getProgress());
                break;
            }
        }
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        
        public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser) {
        }
    };
}
