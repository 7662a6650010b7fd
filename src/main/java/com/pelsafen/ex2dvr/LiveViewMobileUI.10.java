package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.pelmetra.playback.PlaybackCalendar;

public class LiveViewMobileUI extends Activity implements TypeDefine {

	public static int MAX_CH = 36;
	public LiveOO o = new LiveOO();
	public Callback cb;
	public boolean IsHomeKey = true;

	public boolean DevInfoFlag = false;
	private Context mContext;

	private TableLayout tlStreamingInfo;
	private ImageButton ibRecorder;
	private ImageButton ibRecorder_h;
	private ImageView ivLiveRecordingSingleCh;
	
	public int[] LiveRec;
	public boolean LiveRecApplyFlag = false;
	boolean LiveRecEdit = false;
	boolean CareLiveRecord = false;
	
	public boolean bVCover = false;
	public boolean bVLoss = false;
	
	public boolean gotoActivityFlag = false;

	boolean[] SingleChEnable;
	
	private AnimCallback acb;

	// PTZ setup button indices: 2028 stream source, 2033-2038 EZUM plus, 2019 alarm out,
	// 2012 preset, 2005 LED, 2023 shutter level, 2004 IR, 2024 home auto
	@SuppressWarnings("deprecation")
	public void checkPtzSetupPanel(int btnIndex) {
		LOG( LL.V, "checkPtzSetupPanel("+btnIndex+")..." );
		// === 1.streaming source selection ===
		checkPtzSetupPanel(btnIndex, 2028, R.id.llStreamType, R.drawable.ptz_source, R.drawable.ptz_source_b, R.drawable.ptz_source_w);
		// === 2.EZUM plus extension ===
		checkPtzSetupPanel(btnIndex, 2033, R.id.llEzumPanel, R.drawable.ptz_ezum_day_night, R.drawable.ptz_ezum_day_night_b, R.drawable.ptz_ezum_day_night_w);
		checkPtzSetupPanel(btnIndex, 2034, R.id.llEzumPanel, R.drawable.ptz_ezum_light_control, R.drawable.ptz_ezum_light_control_b, R.drawable.ptz_ezum_light_control_w);
		checkPtzSetupPanel(btnIndex, 2036, R.id.llEzumPanel, R.drawable.ptz_ezum_optical, R.drawable.ptz_ezum_optical_b, R.drawable.ptz_ezum_optical_w);
		checkPtzSetupPanel(btnIndex, 2035, R.id.llEzumPanel, R.drawable.ptz_ezum_noise, R.drawable.ptz_ezum_noise_b, R.drawable.ptz_ezum_noise_w);
		checkPtzSetupPanel(btnIndex, 2037, R.id.llEzumPanel, R.drawable.ptz_ezum_color, R.drawable.ptz_ezum_color_b, R.drawable.ptz_ezum_color_w);
		checkPtzSetupPanel(btnIndex, 2038, R.id.llEzumPanel, R.drawable.ptz_ezum_image_enhance, R.drawable.ptz_ezum_image_enhance_b, R.drawable.ptz_ezum_image_enhance_w);
		// === 3.alarm out duration ===
		checkPtzSetupPanel(btnIndex, 2019, R.id.llAlarmOutDuration, R.drawable.ptz_alarmout, R.drawable.ptz_alarmout_b, R.drawable.ptz_alarmout_w);
		// === 4.preset ===
		checkPtzSetupPanel(btnIndex, 2012, R.id.llPreset, R.drawable.ptz_preset, R.drawable.ptz_preset_b, R.drawable.ptz_preset_w);
		// === 6.led ===
		checkPtzSetupPanel(btnIndex, 2005, R.id.llLEDLevel, R.drawable.ptz_led, R.drawable.ptz_led_b, R.drawable.ptz_led_w);
		// === 7.Shutter control ===
		checkPtzSetupPanel(btnIndex, 2023, R.id.llShutterLevel, R.drawable.ptz_shutter_level, R.drawable.ptz_shutter_level_b, R.drawable.ptz_shutter_level_w);
		// === 8.IR control ===
		if(o.myIRIntensity) {
			// Without IR intensity support, the IR button and panel are left untouched.
			checkPtzSetupPanel(btnIndex, 2004, R.id.llBbarIRI, R.drawable.ptz_ircontrol, R.drawable.ptz_ircontrol_b, R.drawable.ptz_ircontrol_w);
		}
		// === 9.home auto ===
		checkPtzSetupPanel(btnIndex, 2024, R.id.WebViewHA, R.drawable.ptz_home_auto, R.drawable.ptz_home_auto_b, R.drawable.ptz_home_auto_w);
		((LinearLayout)findViewById(R.id.llEzumSubPanel)).setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	public void checkPtzSetupPanel(int btnIndex, int imgPTZBtn, int linPTZBtn, int imgLinBtnSel, int imgInnerBtnSel, int imgLinBtnUnsel) {
		try {
			ImageButton imgPTZBtnindex = (ImageButton) findViewById(imgPTZBtn);
			// The marker and inner button ids are derived from the outer button id: for 2012 they
			// are 102012 and 2002012. A missing view is skipped by the null checks below.
			ImageView imgPTZBtnSel = (ImageView) findViewById(100000+imgPTZBtn);
			ImageButton imgPTZBtnindexInner = (ImageButton) findViewById(2000000+imgPTZBtn);
			
			boolean bIsSelected = btnIndex == imgPTZBtn;
			// === set bottom panel ===
			if(linPTZBtn == R.id.WebViewHA) {
				WebView wvHA = (WebView) findViewById(R.id.WebViewHA);
				// The home auto WebView uses INVISIBLE rather than GONE, and color 0 makes its
				// background transparent.
				wvHA.setVisibility( bIsSelected ? View.VISIBLE : View.INVISIBLE );
				wvHA.setBackgroundColor(0);
			} else if(linPTZBtn == R.id.llEzumPanel) {
				// the EZUM panel stays shown while any EZUM button (2033-2038) is selected
				boolean bIsEzum = btnIndex >= 2033 && btnIndex <= 2038;
				((LinearLayout) findViewById(linPTZBtn)).setVisibility( bIsEzum ? View.VISIBLE : View.GONE );
			} else {
				((LinearLayout) findViewById(linPTZBtn)).setVisibility( bIsSelected ? View.VISIBLE : View.INVISIBLE );
			}
			// === set small yellow triangle ===
			if(imgPTZBtnSel != null) {
				imgPTZBtnSel.setVisibility(bIsSelected ? View.VISIBLE : View.INVISIBLE );
			}
			// === set left buttom ===
			if(imgPTZBtnindex != null) {
				imgPTZBtnindex.setImageResource( bIsSelected ? imgInnerBtnSel : imgLinBtnSel );
			}
			// === set right button ===
			if(imgPTZBtnindexInner != null) {
				imgPTZBtnindexInner.setImageResource( bIsSelected ? imgInnerBtnSel : imgLinBtnUnsel );
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * v is made visible before it animates. Only v's animation reports its end to acb, and va gets
	 * a separate instance whose end is not reported.
	 */
	private void startAnimationBC(final int btnIndex, int animid, View v, View va, final int ptzBtnIndex) {
		
		LOG( LL.V, "startAnimationBC() v="+v.getId()+", btnIndex="+btnIndex+", ptzBtnIndex="+ptzBtnIndex );
		
		v.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(LiveViewMobileUI.this, animid);
		
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override public void onAnimationEnd(Animation animation) {
				LOG( LL.D, "onAnimationEnd() btnIndex="+btnIndex+", ptzBtnIndex="+ptzBtnIndex );
				acb.onAminEnd(btnIndex, ptzBtnIndex);
			}
		});

		v.startAnimation(anim);
		if (va != null) {
			Animation anim2 = AnimationUtils.loadAnimation(LiveViewMobileUI.this, animid);
			va.startAnimation(anim2);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void showInformation() {
		// Each call toggles the streaming info table.
		DevInfoFlag = !DevInfoFlag;
		tlStreamingInfo.setVisibility( DevInfoFlag ? View.VISIBLE : View.GONE );
	}
	
	private void clickPlayback() {
		
		// These statics must be set before startActivity because PlaybackCalendar reads them on
		// start.
		PlaybackCalendar.o = o;
		PlaybackCalendar.VideoChannel = getFirstChannel();
		PlaybackCalendar.SelectedIndex = o.ListSelectedIndex;
		PlaybackCalendar.IsCGIPB = !o.IsIPCam;
		PlaybackCalendar.fromLive = true;
		
		PlaybackCalendar.rtspPbCutBase = cb.getNvrCutBase();
		
		IsHomeKey = false;
		gotoActivityFlag = true;
		Intent i= new Intent(mContext, PlaybackCalendar.class);
		startActivity(i);
		finish();
	}
	
	private void gotoBuyQuota() {
		IsHomeKey = false;
		Intent i= new Intent(LiveViewMobileUI.this, DeviceConfigEZ.class);
		startActivity(i);
		finish();
	}
	
	private void clickIVS() {
		
		// Only super users and power users may open IVS.
		if(!o.SuperFlag && !o.PowerUserFlag) {
			PelmetraLib.showToast(LiveViewMobileUI.this, R.string.errInvalidUserLevel);
			return;
		}
		
		PelmetraLib.setLiveOO(o);
		
		// This clears any earlier IVS result before the screen opens.
		IVS.inResult = null;
		IVS.mChannel = getFirstChannel();
		
		IsHomeKey = false;
		gotoActivityFlag = true;
		Intent i= new Intent( mContext, IVS.class );
		startActivity(i);
		finish();
	}
	
	// === to adapter to independent channel ===
	// maps the current NVR cut panel to the first channel shown on it
	private int getFirstChannel() {
		
		if(o.IsIndep) {
			
			int x = cb.getCurrentCH();
			// A current channel within VideoChNum is used directly. Otherwise the cut panel code
			// picks the first channel, e.g. panel 63 with 16 channels gives 11.
			if(x<=o.VideoChNum) return x;
			
			switch(cb.getNvrCutPanel()) {
			case 42:
				return o.VideoChNum==6? 3: 5;
			case 43:
				return o.VideoChNum==9? 6: 9;
			case 44:
				return 13;
			case 45:
				return 17;
			case 46:
				return 21;
			case 47:
				return 25;
			case 48:
				return 29;
			case 49:
				return 33;
				
			case 62:
				return o.VideoChNum==8? 3: (o.VideoChNum==9? 4: 7);
			case 63:
				return o.VideoChNum==16? 11: 13;
			case 64:
				return 19;
			case 65:
				return 25;
			case 66:
				return 31;
				
			case 92:
				return o.VideoChNum==12? 4: (o.VideoChNum==16? 8: 10);
			case 93:
				return 19;
			case 94:
				return 28;
				
			case 122:
				return 13;
			case 123:
				return 25;
				
			case 162:
				return 17;
			case 163:
				return 21;
			default:
				break;
			}
		}
		
		// Non-independent devices and unlisted panel codes start from channel 1.
		return 1;
	}
	
	private void clickAdvance() {
		MobileAdvance.o = o;
		MobileAdvance.isKeepAlive = true;
		MobileAdvance.MultiDevFlag = false;
		IsHomeKey = false;
		gotoActivityFlag = true;
		Intent i= new Intent(LiveViewMobileUI.this, MobileAdvance.class);
		startActivity(i);
		finish();
	}
	
	private void clickRuleEngine() {
		PelmetraLib.setLiveOO(o);
		
		MobileAdvance.isKeepAlive = true;
		MobileAdvance.MultiDevFlag = false;
		IsHomeKey = false;
		gotoActivityFlag = true;
		Intent i = new Intent( LiveViewMobileUI.this, RuleEngine.class );
		startActivity(i);
		finish();
	}
	
	private void clickFaceRecog() {
		PelmetraLib.setLiveOO(o);
		
		MobileAdvance.isKeepAlive = true;
		MobileAdvance.MultiDevFlag = false;
		IsHomeKey = false;
		gotoActivityFlag = true;
		Intent i = new Intent( LiveViewMobileUI.this, FaceRecognition.class );
		startActivity(i);
		finish();
	}
	
	private void clickLiveRecord() {
		CareLiveRecord = true;
		
		if (o.IsIndep) {
			// getNewCurrentCH is 1-based and j is 0-based. An index past VideoChNum toggles the
			// per-channel edit mode instead of recording one channel.
			int j = cb.getNewCurrentCH() - 1;
			
			if(j>= o.VideoChNum) {
				LiveRecordBtnShow(!LiveRecEdit);
			} else {
				if(o.IsCanLiveRecord[j]) {
					LiveRecordSetCh(j);
				} else {
					// === skip MJPEG ===
					PelmetraLib.showToast(mContext, R.string.onlySupportH264);
				}
				
			}
		} else {
			if(o.IsCanLiveRecord[0]) {
				LiveRecordSetCh(0);
			} else {
				// === skip MJPEG ===
				PelmetraLib.showToast(mContext, R.string.onlySupportH264);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void LiveRecordSetCh(int j) {
		
		// A value of 0 means the channel is idle. Starting sets it to 1, stopping sets it to 3,
		// and updateLiveRecordBtn treats 1 and 2 as recording.
		if ((LiveRec[j]) == 0) {
			
			if (o.IsIndep) {
				updateSingleChEnable();
				// SingleChEnable is indexed from 1, so it needs at least LiveRec.length + 1
				// entries.
				if(!SingleChEnable[j+1]) {
					Log.e("KKK", "LiveRecordSetCh SingleChEnable["+(j+1)+"] = "+SingleChEnable[j+1]);
					return;
				}
			} else {
				// In non-independent mode, a lost or covered video blocks recording.
				if(bVLoss || bVCover) {
					Log.e("KKK", "LiveRecordSetCh bVLoss="+bVLoss+", bVCover="+bVCover);
					return;
				}
				ivLiveRecordingSingleCh.setVisibility(View.VISIBLE);
			}
			
			(LiveRec[j]) = 1;
			
			// The message's what is the channel index j and the delay is the preference in seconds
			// times 1000, so "30" gives 30000 ms. A non-numeric preference throws
			// NumberFormatException here.
			liveRecordHandler.sendEmptyMessageDelayed(j, 1000* Integer.parseInt(PelmetraLib.pref_record_duration) );
			LiveRecApplyFlag = true;
		} else {
			(LiveRec[j]) = 3;
			cb.clickRecorder(j);

			ivLiveRecordingSingleCh.setVisibility(View.GONE);
			
			// This cancels the pending auto-stop message, which is keyed by the same channel
			// index.
			CloseLiveRecordHandler(j);
		}
		updateLiveRecordBtn();
	}

	public void updateLiveRecordBtn() {
		
		if (!LiveRecEdit) {

			boolean bRecording = false;
			int CurrentCH = cb.getNewCurrentCH();
			// The loop is capped at MAX_CH entries even when LiveRec is longer.
			for(int i=0; i<Math.min(MAX_CH, LiveRec.length); i++) {
				if (LiveRec[i] == 1 || LiveRec[i] == 2) {
					// In independent mode with an in-range current channel, only that channel
					// lights the button. Otherwise any recording channel does.
					if( o.IsIndep && CurrentCH<=o.VideoChNum) {
						if(CurrentCH == (1+i)) {
							bRecording = true;
							break;
						}
					} else {
						bRecording = true;
						break;
					}
				}
			}
			
			if(EagleEyes.IsOemUoi) {
				updateUoiLiveRecordBtn(bRecording ? R.drawable.uoi_big_btn6_record_r : R.drawable.uoi_big_btn6_record);
			} else {
				ibRecorder.setImageResource(bRecording ? R.drawable.live_record_r : R.drawable.live_record);
				ibRecorder_h.setImageResource(bRecording ? R.drawable.live_record_r : R.drawable.live_record);
			}
		} else {
			if(EagleEyes.IsOemUoi) {
				updateUoiLiveRecordBtn(R.drawable.uoi_big_btn6_record_g);
			} else {
				ibRecorder.setImageResource(R.drawable.live_record_g);
				ibRecorder_h.setImageResource(R.drawable.live_record_g);
			}
		}
	}

	public void CloseLiveRecordHandler(int msg) {
		liveRecordHandler.removeMessages(msg);
	}
	
	public void LiveRecordBtnShow(boolean bShow) {
		LiveRecEdit = bShow;
		
		if(LiveRecEdit) {
		
			updateSingleChEnable();
		}
		
		for (int j = 0; j < LiveRec.length; j++) {
			// Check boxes are enabled only while editing, and are shown pressed only when enabled
			// and the channel is not idle.
			boolean bChannelEnable = (LiveRecEdit && SingleChEnable[j+1]);
			boolean bChannelDown = bChannelEnable && LiveRec[j]>0;
			LiveRecordCheckShow(j, bChannelEnable, bChannelDown);
		}
		updateLiveRecordBtn();
	}
	
	private boolean toggleLiveRecordCh(int ch) {
		boolean originChIsDown = LiveRec[ch]>0;
		LiveRecordSetCh(ch);
		// This returns true when the channel was idle before the call, even if LiveRecordSetCh
		// returned early.
		return !originChIsDown;
	}
	
}
