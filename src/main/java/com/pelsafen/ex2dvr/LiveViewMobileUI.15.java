package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.pelmetra.widget.KScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Live view screen whose toolbar has an expanded button and a collapsed (_h) twin for each
 * feature. The set methods wire both and look views up with findViewById, so they must run after
 * the content view is set.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine{
	public LiveViewMobileUI_Lib mUILib;
	/* Reference OO */
	public LiveOO o = new LiveOO();
	
	/** 定義元件變數(v) **/
	private RelativeLayout rlPlayback;
	private RelativeLayout rlIVS;
	private RelativeLayout rlSettings;
	private RelativeLayout rlRuleEngine;
	private RelativeLayout rlFaceRecog;
	
	private ImageButton ibPtzControl;
	
	/** 定義元件變數(h) **/
	private ImageButton ibRecorder_h;
	private ImageButton ibMultiCut_h;
	private ImageButton ibNvrMic_h;
	private ImageButton ibSingleCh_h;
	private ImageButton ibAudioCh_h;
	private LinearLayout llIPCamAudio_h;

	/** 定義位於上列匡框的變數 **/
	private ImageButton ibRecorder;
	private ImageView ivMultiCutArrow;
	private ImageButton ibMultiCut;
	private ImageButton ibNvrMic;
	private ImageView ivSingleChArrow;
	private ImageButton ibSingleCh;

	// (IP Camera專屬版型區)
	private ImageButton ibAudioCh;
	private ImageView ivAudioChArrow;
	private LinearLayout llIPCamAudio;

	// NVR Microphone 輸出頻道清單
	String[] arrNvrMic;

	// Single Ch Panel 元件
	boolean[] SingleChEnable;
	private ViewPager vpSingleCh, vpNvrMicrophone;
	private ScrollView svSingleCh_h, svNvrMicrophone_h;
	private List<View> lvSingleCh;

	// NVR Microphone
	private ImageView ivMicAnim, ivMicrophone;
   	
	// Audio Channel Panel 元件
	public boolean AudioOnEnable = false; // 客戶端能否使用Audio的旗標
	private boolean[] AudioChEnable; 
	private ViewPager vpAudioCh;
	private ScrollView svAudioCh_h;
	private List<View> lvAudioCh;	
	
	// PTZ Control Panel 元件
	public boolean PtzControlShowFlag = false;
	private ImageButton ibPtzControl_h;
	private ImageView ivPtzControlArrow;
	private ViewPager vpPtzControl;
	private KScrollView svPtzControl_h;
	private int[] PtzBtnArr;
	
	// IP Camera Audio Panel 元件
	public boolean IPCamAudioOpen = false;
	
	// Scroller
	private KScrollView.ScrollViewListener scrollerChanged = new KScrollView.ScrollViewListener() {		
		@Override
		public void onScrollChanged(KScrollView scrollView, int x, int y, int oldx, int oldy) {
			// This fires on every scroll step of the collapsed PTZ list but rechecks buttons only
			// while PtzSetupShowFlag is set. It is attached only by an enabled setPtzControlPanel
			// call.
			if (PtzSetupShowFlag) checkPtzControlButtons();
		}
	};

	/** 更新相關按鈕圖檔(p) **/
	public void setPlaybackEnable() {
		// Enabling means attaching the listener and switching the icon and label color; nothing
		// here disables it again.
		rlPlayback.setOnClickListener(clickButton);
		((ImageView) findViewById(R.id.ivPlayback)).setBackgroundResource(R.drawable.live_playback);
		((TextView) findViewById(R.id.tvPlayback)).setTextColor(getResources().getColor(R.color.header_bg));
	}

	public void setIvsEnable() {
		rlIVS.setOnClickListener(clickButton);
		((ImageView) findViewById(R.id.ivIVS)).setBackgroundResource(R.drawable.live_ivs);
		((TextView) findViewById(R.id.tvIVS)).setTextColor(getResources().getColor(R.color.header_bg));
	}
	
	public void setRuleEngineEnable() {
		rlRuleEngine.setOnClickListener(clickButton);
		((ImageView) findViewById(R.id.ivRuleEngine)).setBackgroundResource(R.drawable.live_rule);
		((TextView) findViewById(R.id.tvRuleEngine)).setTextColor(getResources().getColor(R.color.header_bg));
	}

	public void setFaceRecognEnable() {
		// Face recognition always replaces the rule engine slot. The slot is shown even when
		// IsIpcamFaceRecognition is false, but then it gets no listener and keeps its layout icon
		// and color.
		rlRuleEngine.setVisibility(View.GONE);
		rlFaceRecog.setVisibility(View.VISIBLE);

		if(o.IsIpcamFaceRecognition) {
			rlFaceRecog.setOnClickListener(clickButton);
			((ImageView) findViewById(R.id.ivFaceRecog)).setBackgroundResource(R.drawable.live_face);
			((TextView) findViewById(R.id.tvFaceRecog)).setTextColor(getResources().getColor(R.color.header_bg));
		}
	}
	
	public void setSettingsEnable() {
		rlSettings.setOnClickListener(clickButton);
		((ImageView) findViewById(R.id.ivSettings)).setBackgroundResource(R.drawable.live_setting);
		((TextView) findViewById(R.id.tvSettings)).setTextColor(getResources().getColor(R.color.header_bg));
	}
	
	// ------------------------------------------------------------------------------------------------
	
	public void setLiveRecordEnable() {
		// The expanded and collapsed record buttons are kept in step.
		ibRecorder.setOnClickListener(clickButton);
		ibRecorder_h.setOnClickListener(clickButton);
		ibRecorder.setImageResource(R.drawable.live_record);
		ibRecorder_h.setImageResource(R.drawable.live_record);
	}

	/** Multi-View Cut Panel(p) **/
	public void setMultiCutPanel() {
		// 底線 (可藉此判斷是否開啟 dropdown window)
		ivMultiCutArrow = (ImageView) findViewById(R.id.ivMultiCutArrow);

		// 按鈕
		ibMultiCut = (ImageButton) findViewById(R.id.ibMultiCut);
		ibMultiCut.setImageResource(R.drawable.live_cut);
		ibMultiCut.setOnClickListener(clickButton);

		// 按鈕 (摺疊狀態)
		ibMultiCut_h = (ImageButton) findViewById(R.id.ibMultiCut_h);
		ibMultiCut_h.setImageResource(R.drawable.live_cut);
		ibMultiCut_h.setOnClickListener(clickButton);

		// Pairs of expanded and collapsed (_h) ids in the order they are indexed below. Only the
		// collapsed 12-way id is listed; the expanded one is looked up directly.
		final int[] cutButton = { R.id.ibMultiCut4Ch, R.id.ibMultiCut4Ch_h, R.id.ibMultiCut6Ch,
				R.id.ibMultiCut6Ch_h, R.id.ibMultiCut9Ch, R.id.ibMultiCut9Ch_h, R.id.ibMultiCut16Ch,
				R.id.ibMultiCut16Ch_h, R.id.ibMultiCut12Ch_h };

		ImageButton IbMultiCut4Ch = (ImageButton) findViewById(cutButton[0]);
		IbMultiCut4Ch.setOnClickListener(clickButton);
		ImageButton IbMultiCut4Ch_h = (ImageButton) findViewById(cutButton[1]);
		IbMultiCut4Ch_h.setOnClickListener(clickButton);

		// The 6-way split needs at least 6 channels and IsIndep, 9-way needs 8, and 16-way needs
		// 16. The 12-way split is offered only on a super DVR with 16 or more. Buttons left out
		// keep their layout icons and get no listener; the 4-way pair is always wired.
		if (o.VideoChNum >= 6 && o.IsIndep) {
			ImageButton IbMultiCut6Ch = (ImageButton) findViewById(cutButton[2]);
			ImageButton IbMultiCut6Ch_h = (ImageButton) findViewById(cutButton[3]);
			IbMultiCut6Ch.setImageResource(R.drawable.live_6ch);
			IbMultiCut6Ch.setOnClickListener(clickButton);
			IbMultiCut6Ch_h.setImageResource(R.drawable.live_6ch2_w);
			IbMultiCut6Ch_h.setOnClickListener(clickButton);
		}

		if (o.VideoChNum >= 8) {
			ImageButton IbMultiCut9Ch = (ImageButton) findViewById(cutButton[4]);
			IbMultiCut9Ch.setImageResource(R.drawable.live_9ch);
			IbMultiCut9Ch.setOnClickListener(clickButton);
			ImageButton IbMultiCut9Ch_h = (ImageButton) findViewById(cutButton[5]);
			IbMultiCut9Ch_h.setImageResource(R.drawable.live_9ch_w);
			IbMultiCut9Ch_h.setOnClickListener(clickButton);
		}

		if (o.VideoChNum >= 16) {
			ImageButton IbMultiCut16Ch = (ImageButton) findViewById(cutButton[6]);
			IbMultiCut16Ch.setImageResource(R.drawable.live_16ch);
			IbMultiCut16Ch.setOnClickListener(clickButton);
			ImageButton IbMultiCut16Ch_h = (ImageButton) findViewById(cutButton[7]);
			IbMultiCut16Ch_h.setImageResource(R.drawable.live_16ch_w);
			IbMultiCut16Ch_h.setOnClickListener(clickButton);
			if (o.IsSuperDvr) {
				ImageButton IbMultiCut12Ch = (ImageButton) findViewById(R.id.ibMultiCut12Ch);
				IbMultiCut12Ch.setOnClickListener(clickButton);
				IbMultiCut12Ch.setVisibility(View.VISIBLE);
				findViewById(R.id.ivMultiCut12ChDivider).setVisibility(View.VISIBLE);
				ImageButton IbMultiCut12Ch_h = (ImageButton) findViewById(cutButton[8]);
				IbMultiCut12Ch_h.setOnClickListener(clickButton);
				IbMultiCut12Ch_h.setVisibility(View.VISIBLE);
				findViewById(R.id.ivMultiCut12ChDivider_h).setVisibility(View.VISIBLE);
			}
		}
		
		if (o.IsIndep) {
			ImageButton IbFullSequence = (ImageButton) findViewById(R.id.ibFullSequence);
			IbFullSequence.setVisibility(View.VISIBLE);
			IbFullSequence.setOnClickListener(clickButton);
			ImageButton IbFullSequence_h = (ImageButton) findViewById(R.id.ibFullSequence_h);
			IbFullSequence_h.setVisibility(View.VISIBLE);
			IbFullSequence_h.setOnClickListener(clickButton);
		}
	}

	/** NvrMicrophone Panel(p) **/
	public void setNvrMicrophonePanel() {
		// 按鈕
		ibNvrMic = (ImageButton) findViewById(R.id.ibSingleCh);
		// The microphone button takes over the single-channel button ids in both states, so this
		// panel and setSingleChPanel share one slot. Whichever runs last sets the icon, and
		// ibNvrMic and ibSingleCh then point at the same views.
		ibNvrMic.setImageResource(R.drawable.live_nvr_microphone_w);
		ibNvrMic.setOnClickListener(clickButton);

		// 按鈕 (摺疊狀態)
		ibNvrMic_h = (ImageButton) findViewById(R.id.ibSingleCh_h);
		ibNvrMic_h.setImageResource(R.drawable.live_nvr_microphone_w);
		ibNvrMic_h.setOnClickListener(clickButton);
		
		// Touch Microphone to talk
		Arrays.fill(SingleChEnable, true);
		ivMicrophone = (ImageView) findViewById(R.id.ivMicrophone);
		ivMicrophone.setOnTouchListener(touchMicrophone);	
		setViewMargins(ivMicrophone, 0, 0, 0, sc(64));
		
		ivMicAnim = (ImageView) findViewById(R.id.ivMicAnim);
		setViewMargins(ivMicAnim, 0, 0, 0, sc(-82 + 30));
    	
		arrNvrMic = o.AudioOutChannelList.split(",");
		
		// 上方ViewPager欄介面變換物件
		ViewPager VPNvrMic = (ViewPager) findViewById(EagleEyes.IsOemUoi ? R.id.vpNvrMicrophone : R.id.vpSingleCh);
		// This is whichever pager was picked above, which is the single-channel pager unless
		// EagleEyes.IsOemUoi is set.
		vpNvrMicrophone = VPNvrMic;
		// 底線 (可藉此判斷是否開啟 dropdown window)
		ivSingleChArrow = (ImageView) findViewById(R.id.ivSingleChArrow);

		getLayoutInflater();
		LayoutInflater li = LayoutInflater.from(this);

		// 依輸出頻道數，決定頁面數目
		lvSingleCh = new ArrayList<View>();
		lvSingleCh.add(li.inflate(R.layout.live_view_nvr_mic_ch_page1, null));

		// Page one is always added. More than 6 entries adds page two and more than 12 adds page
		// three, so "1,2,3,4,5,6,7" gives two pages. A null AudioOutChannelList throws at the
		// split above.
		if (arrNvrMic.length > 6) {
			lvSingleCh.add(li.inflate(R.layout.live_view_nvr_mic_ch_page2, null));
		}
		if (arrNvrMic.length > 12) {
			lvSingleCh.add(li.inflate(R.layout.live_view_nvr_mic_ch_page3, null));
		}

		// 頁面adapter
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View containView, Object obj) {
				// instantiateItem returns the page view itself, so identity is what ties a page to
				// its key.
				return containView == obj;
			}

			@Override
			public int getCount() {
				return lvSingleCh.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvSingleCh.get(position));
				return lvSingleCh.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(lvSingleCh.get(position));
			}

		};

		// 應用配 object 的 adapter
		VPNvrMic.setAdapter(pagerAdapter);

		// 翻頁監聽物件
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// This runs on every scroll state change (drag, settle, idle), so button states
				// are refreshed after each swipe, not only when a new page is selected.
				mUILib.displayNvrMicrophoneButtons(); // 設定按鈕使否允許點選
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}
		};

		// 加入'翻頁監聽'
		VPNvrMic.setOnPageChangeListener(listener);
		// 預設第一頁
		VPNvrMic.setCurrentItem(0);
		

		// ------ 摺疊狀態：上方ViewPager欄介面變換物件 ------

		svNvrMicrophone_h = (ScrollView) findViewById(R.id.svSingleCh_h); // 選單捲軸
		// The collapsed microphone list reuses the single-channel scroll view. Its old child is
		// removed first because a ScrollView holds only one direct child, and adding a second one
		// throws.
		svNvrMicrophone_h.removeAllViews(); // 清除當前所有view
		svNvrMicrophone_h.addView(li.inflate(R.layout.live_view_nvr_mic_ch_h, null));
		
	}

	/** Single Channel Panel(p) **/
	public void setSingleChPanel() {
		// 按鈕
		ibSingleCh = (ImageButton) findViewById(R.id.ibSingleCh);
		ibSingleCh.setImageResource(R.drawable.live_ch);
		ibSingleCh.setOnClickListener(clickButton);

		// 按鈕 (摺疊狀態)
		ibSingleCh_h = (ImageButton) findViewById(R.id.ibSingleCh_h);
		ibSingleCh_h.setImageResource(R.drawable.live_ch);
		ibSingleCh_h.setOnClickListener(clickButton);

		// SingleChEnable must already be allocated; every channel starts enabled.
		Arrays.fill(SingleChEnable, true);
		
		// 上方ViewPager欄介面變換物件
		vpSingleCh = (ViewPager) findViewById(R.id.vpSingleCh);
		// 底線 (可藉此判斷是否開啟 dropdown window)
		ivSingleChArrow = (ImageView) findViewById(R.id.ivSingleChArrow);

		// 各頁面的layoutId
        int[] singleChLayout_id = {
        		R.layout.live_view_single_ch_page1,
        		R.layout.live_view_single_ch_page2,
        		R.layout.live_view_single_ch_page3,
                R.layout.live_view_single_ch_page4,
                R.layout.live_view_single_ch_page5,
                R.layout.live_view_single_ch_page6
        };

		getLayoutInflater();
		LayoutInflater li = LayoutInflater.from(this);

		// 依頻道數，決定頁面數目
		lvSingleCh = new ArrayList<View>();
		// 第一個佈局一定要
		lvSingleCh.add(li.inflate(singleChLayout_id[0], null));  
		
		// Each page holds up to 6 channels: VideoChNum 8 gives two pages and 16 gives three.
		if (o.VideoChNum > 6) {
			lvSingleCh.add(li.inflate(singleChLayout_id[1], null));
		}
		if (o.VideoChNum > 12) {
			lvSingleCh.add(li.inflate(singleChLayout_id[2], null));
		}
		// The super DVR pages 4 to 6 are appended whatever VideoChNum is, so a super DVR with 16
		// channels gets six pages.
		if (o.IsSuperDvr) {				
			for (int i = 3; i < singleChLayout_id.length; i++) {
				lvSingleCh.add(li.inflate(singleChLayout_id[i], null));
			}			
		}
		// 頁面adapter
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View containView, Object obj) {
				return containView == obj;
			}

			@Override
			public int getCount() {
				return lvSingleCh.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvSingleCh.get(position)); 
				return lvSingleCh.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(lvSingleCh.get(position));
			}

		};

		// 應用配 object 的 adapter
		vpSingleCh.setAdapter(pagerAdapter);

		// 翻頁監聽物件
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				checkSingleChButtons(); // 設定按鈕使否允許點選
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}
		};

		// 加入'翻頁監聽'
		vpSingleCh.setOnPageChangeListener(listener);
		// 預設第一頁
		vpSingleCh.setCurrentItem(0);

		// ------ 摺疊狀態：上方ViewPager欄介面變換物件 ------
		// 選單捲軸
		svSingleCh_h = (ScrollView) findViewById(R.id.svSingleCh_h); 
		// 清除當前所有view
		svSingleCh_h.removeAllViews();
		svSingleCh_h.addView(li.inflate(R.layout.live_view_single_ch_h, null));
	}

	/** Audio Ch Panel(p) **/
	public void setAudioChPanel() {
		// 按鈕
		ibAudioCh = (ImageButton) findViewById(R.id.ibAudioCh);
		ibAudioCh.setImageResource(R.drawable.live_audio);
		ibAudioCh.setOnClickListener(clickButton);

		// 按鈕 (摺疊狀態)
		ibAudioCh_h = (ImageButton) findViewById(R.id.ibAudioCh_h);
		ibAudioCh_h.setImageResource(R.drawable.live_audio);
		ibAudioCh_h.setOnClickListener(clickButton);

		// AudioChEnable must already be allocated; every audio channel starts enabled and client
		// audio is allowed.
		Arrays.fill(AudioChEnable, true);
		AudioOnEnable = true;
		
		// 上方ViewPager欄介面變換物件
		vpAudioCh = (ViewPager) findViewById(R.id.vpAudioCh);
		// 底線 (可藉此判斷是否開啟 dropdown window)
		ivAudioChArrow = (ImageView) findViewById(R.id.ivAudioChArrow);

		// 各頁面的layoutId
        int[] audioChLayout_id = {
        		R.layout.live_view_audio_ch_page1,
        		R.layout.live_view_audio_ch_page2,
        		R.layout.live_view_audio_ch_page3,
                R.layout.live_view_audio_ch_page4,
                R.layout.live_view_audio_ch_page5,
                R.layout.live_view_audio_ch_page6,
                R.layout.live_view_audio_ch_page7
        };

		getLayoutInflater();
		LayoutInflater li = LayoutInflater.from(this);

		// 依照Audio channel數量定義
		lvAudioCh = new ArrayList<View>();
		// 第一個佈局一定要有
		lvAudioCh.add(li.inflate(audioChLayout_id[0], null));  
		// The audio thresholds are 5 and 11, not the 6 and 12 used for video. AudioChNum 6 gives
		// two pages and 12 gives three; a super DVR also gets pages 4 to 7.
		if (o.AudioChNum > 5) {
			lvAudioCh.add(li.inflate(audioChLayout_id[1], null));
		}
		if (o.AudioChNum > 11) {
			lvAudioCh.add(li.inflate(audioChLayout_id[2], null));
		}		
		if (o.IsSuperDvr) {		
			for (int i = 3; i < audioChLayout_id.length; i++) {
				lvAudioCh.add(li.inflate(audioChLayout_id[i], null));
			}			
		}

		// 頁面adapter
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View containView, Object obj) {
				return containView == obj;
			}

			@Override
			public int getCount() {
				return lvAudioCh.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvAudioCh.get(position)); 
				return lvAudioCh.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(lvAudioCh.get(position));
			}

		};

		// 應用配 object 的 adapter
		vpAudioCh.setAdapter(pagerAdapter);

		// 翻頁監聽物件
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Both refreshes run on every scroll state change, so the audio buttons match the
				// page that ends up shown.
				mUILib.displayAudioChButtons(); // 設定按鈕使否允許點選
				displayAudioChButtonsEnable();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}
		};

		// 加入'翻頁監聽'
		vpAudioCh.setOnPageChangeListener(listener);
		// 預設第一頁
		vpAudioCh.setCurrentItem(0);
		
		// ------ 摺疊狀態：上方ViewPager欄介面變換物件 ------
		try {
			// A failure here is printed and ignored, so the expanded pager set up above stays
			// usable.
			svAudioCh_h = (ScrollView) findViewById(R.id.svAudioCh_h); // 選單捲軸
			svAudioCh_h.removeAllViews(); // 清除當前所有view
			svAudioCh_h.addView(li.inflate(R.layout.live_view_audio_ch_h, null));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 置換是否啟用Audio開關
	public void setAudioChEnable(int ch, boolean b) {
		// ch indexes AudioChEnable directly, so a value outside the array throws.
		AudioChEnable[ch] = b;
	}

	/** IP Camera Audio(p) **/
	public void setIPCamAudioPanel() {
		// 按鈕
		ibAudioCh = (ImageButton) findViewById(R.id.ibAudioCh);
		ibAudioCh.setImageResource(R.drawable.live_audio_g);
		ibAudioCh.setOnClickListener(clickButton);

		// 按鈕 (摺疊狀態)
		ibAudioCh_h = (ImageButton) findViewById(R.id.ibAudioCh_h);
		ibAudioCh_h.setImageResource(R.drawable.live_audio_g);
		ibAudioCh_h.setOnClickListener(clickButton);

		// The IP camera panel reuses the audio button ids with another icon and builds no pager,
		// so AudioChEnable is left untouched.
		AudioOnEnable = true;
		IPCamAudioOpen = true;

		// 上方ViewPager
		llIPCamAudio = (LinearLayout) findViewById(R.id.llIPCamAudio);
		// 底線 (可藉此判斷是否開啟 dropdown window)
		ivAudioChArrow = (ImageView) findViewById(R.id.ivAudioChArrow);
		// ------ 摺疊狀態：上方ViewPager ------
		llIPCamAudio_h = (LinearLayout) findViewById(R.id.llIPCamAudio_h);

		ImageButton iBAudioOn = (ImageButton) findViewById(R.id.ibIPCamAudioOn);
		iBAudioOn.setOnClickListener(clickButton);
		ImageButton iBAudioOn_h = (ImageButton) findViewById(R.id.ibIPCamAudioOn_h);
		iBAudioOn_h.setOnClickListener(clickButton);

		// 按鈕
		ImageButton iBSpeaker = (ImageButton) findViewById(R.id.ibSpeaker);
		iBSpeaker.setOnClickListener(clickButton);

		// 按鈕 (摺疊狀態)
		ImageButton iBSpeaker_h = (ImageButton) findViewById(R.id.ibSpeaker_h);
		iBSpeaker_h.setOnClickListener(clickButton);

		// Touch Microphone to talk
		ivMicrophone = (ImageView) findViewById(R.id.ivMicrophone);
		ivMicrophone.setOnTouchListener(touchMicrophone);
		ivMicAnim = (ImageView) findViewById(R.id.ivMicAnim);
	}

	/** PTZ Control Panel(p) **/
	public void setPtzBtnArr(int[] ptzBtnArr) {
		PtzBtnArr = ptzBtnArr;
	}
	
	public void setPtzControlPanel(boolean IsEnable) { 
		// 按鈕
		ibPtzControl = (ImageButton) findViewById(R.id.ibPtzControl);
		ibPtzControl.setEnabled(IsEnable);
		
		// 按鈕 (摺疊狀態)
		ibPtzControl_h = (ImageButton) findViewById(R.id.ibPtzControl_h);
		ibPtzControl_h.setEnabled(IsEnable);
		
		// Disabling returns before the views below are looked up, so ivPtzControlArrow,
		// vpPtzControl and svPtzControl_h are assigned only by an enabled call. Listeners attached
		// by an earlier enabled call stay on the now disabled buttons.
		if (IsEnable == false) {
			if(PtzControlShowFlag) {
				// The flag is cleared first so showPtzControlPanel runs with the panel marked
				// closed. The disabled icon is set here only when the panel was not open.
				PtzControlShowFlag = false;
				showPtzControlPanel();
			} else {
				ibPtzControl.setImageResource(R.drawable.live_ptz_d);
				ibPtzControl_h.setImageResource(R.drawable.live_ptz_d);
			}
			return;
		} else {
			ibPtzControl.setImageResource(R.drawable.live_ptz);		
			ibPtzControl.setOnClickListener(clickButton);
			ibPtzControl_h.setImageResource(R.drawable.live_ptz);
			ibPtzControl_h.setOnClickListener(clickButton);
		}
		
		// 底線 (可藉此判斷是否開啟 dropdown window)
		ivPtzControlArrow = (ImageView) findViewById(R.id.ivPtzControlArrow);
		// 上方ViewPager欄介面變換物件
		vpPtzControl = (ViewPager) findViewById(R.id.vpPtzControl);
		// ------ 摺疊狀態：上方ViewPager欄介面變換物件 ------
		svPtzControl_h = (KScrollView) findViewById(R.id.svPtzControl_h);
		svPtzControl_h.setScrollViewListener(scrollerChanged);
	}
}
