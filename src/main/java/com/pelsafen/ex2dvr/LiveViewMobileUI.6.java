package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import java.util.HashMap;

public class LiveViewMobileUI extends Activity implements TypeDefine {
	public static HashMap<String, String> HddExtraInfoMap;
	public LiveOO o = new LiveOO();
	private Context		mContext;
	public Callback cb;
	// UI references.
	public TextView tvVVDeviceTitle; 
	public Button btnBuy;
    private DisplayMetrics dm;
    
	private RelativeLayout rlPlayback;
	private RelativeLayout rlIVS;
	private RelativeLayout rlSettings;
	private RelativeLayout rlRuleEngine;
	private RelativeLayout rlFaceRecog;
	public TextView tvTitleBar;
	private ImageButton ibImgScale_h;
	private ImageButton ibSnapshot;
	private ImageButton ibRecorder;
	private ImageView ivLiveRecordingSingleCh;
	private ImageButton ibSnapshot_h;
	private ImageButton ibRecorder_h;
	private LinearLayout llMultiCut;
	private LinearLayout llMultiCut_h;
	private RelativeLayout rlPtzSetupBar;
	private ImageView ivBBarCmdAnimation;
	private LinearLayout.LayoutParams PTZ_CMD_ANIM_LP;
	private LinearLayout.LayoutParams PTZ_CMD_ANIM_LP_H;
	private LinearLayout llThermalBar;
	public	TextView tvThermalMin;
	public	TextView tvThermalMax;
	public	TextView tvThermalVal;
	private LinearLayout llDepDvr4Cut;
	private LinearLayout llDepDvr9Cut;
	private LinearLayout llDepDvr16Cut;
	private ImageView ivLeftBarExpand;
	private ImageView ivUoiScale;
	public TextView tvUoiScale;
	public TextView tvUoiServerTime;
	private LinearLayout llLeftBar;
	private LinearLayout llUoiLeftBar;
	private LinearLayout llUoiControlPanel;
	private ImageView ivUoiPtzCtrlCloseBtn;
	private RelativeLayout rlUoiMainPanel;
	private RelativeLayout rlUoiRelayPanel;
	private RelativeLayout rlUoiAdvancePanel;
	private RelativeLayout rlUoiOtherPanel;
	private RelativeLayout rlUoiMicrophonePanel;
	public TextView tvUoiMicrophoneChTitle;
	private LinearLayout llUoiAdvPtzPanel;
	public WebView mWebViewDoor;
	
	private ImageView ivMyLiveView;
	private ImageView ivMyLiveViewEmpty;
	private ImageView ivMyLiveViewAnim;
	private ImageView ivGestureView;
	private ImageView ivGestureZoom;
	private ImageView ivQuickPTZ;
	private ImageView ivUoiMoveLeft;
	private ImageView ivUoiMoveRight;
	private ImageView ivUoiMoveUp;
	private ImageView ivUoiMoveDown;
	public TextView tvMyLiveViewTitle;
	public TextView tvStreamInfoTitle;
	public TextView tvStreamInfoIP;
	public TextView tvStreamInfoReso;
	public TextView tvStreamInfoQual;
	public TextView tvStreamInfoAudio;
	public TextView tvStreamInfoRate;
	public TextView tvStreamInfoTime;
	public TextView tvStreamInfoUser;
	public TextView tvStreamInfoVers;
	public TextView tvCloudRemainTime;
	public TextView tvCloudRemainQuota;
	private TableLayout tlStreamingInfo;
	
	public TableRow trCloudConnType;
	public TableRow trCloudRemainTime;
	public TableRow trCloudRemainQuota;
	public TableRow trStreamInfoIP;
	public TableRow trStreamInfoReso;
	private LinearLayout llLiveNvr4Cut;
	private LinearLayout llLiveNvr4CutEmpty;
	private LinearLayout llLiveNvr6CutPort;
	private LinearLayout llLiveNvr6CutPortEmpty;
	private LinearLayout llLiveNvr6CutLand;
	private LinearLayout llLiveNvr6CutLandEmpty;
	private LinearLayout llLiveNvr9Cut;
	private LinearLayout llLiveNvr9CutEmpty;
	private LinearLayout llLiveNvr12CutPort;
	private LinearLayout llLiveNvr12CutPortEmpty;
	private LinearLayout llLiveNvr12CutLand;
	private LinearLayout llLiveNvr12CutLandEmpty;
	private LinearLayout llLiveNvr16Cut;
	private LinearLayout llLiveNvr16CutEmpty;
	private LinearLayout llHeaderMenu;
	private LinearLayout llVVHeader;
	private LinearLayout llVVBbar;
	private AnimCallback acb;
	
	public boolean IPCamAudioOpen = false;
	public int AudioOnChannel = 1;
	public boolean MultiCutShowFlag = false;
	public boolean SingleChShowFlag = false;
	public boolean NvrMicrophoneShowFlag = false;
	public boolean AudioChShowFlag = false;
	public boolean PtzSetupShowFlag = false;
	private int textColorBtnOn = 0;
	private int textColorBtnOff = 0;
	public boolean LIVE_RECORD_SUPPORT = true;
	
	/**
	 * Must run after onCreate, because the table rows and title views it sets are only looked up
	 * there; called earlier they are still null and this throws. It also replaces the field o, so
	 * later calls see the device passed here.
	 */
	public void initUI(LiveOO o, Callback cb){
		this.o = o;
		this.cb = cb;
		mUILib = new LiveViewMobileUI_Lib(this , o);
		MAX_CH = o.VideoChNum;
		HwDecodeSlotEn = new int[MAX_CH];
		bmpHwDecodeSlotTmp = new Bitmap[MAX_CH];
		HwDecodeSlotTmpCnt = new int[MAX_CH];
		LiveRec = new int[MAX_CH];
		bVCoverNVR = new boolean[MAX_CH];
		bVCover16Ch = new boolean[MAX_CH];
		bVLossNVR = new boolean[MAX_CH];
		bVLoss16Ch = new boolean[MAX_CH];
		bNvrCutProgress = new boolean[MAX_CH];
		// These four arrays get one slot more than the per-channel arrays above, so they can be
		// indexed up to MAX_CH itself; with VideoChNum 4 they hold 5 entries, the others 4.
		SingleChEnable = new boolean[MAX_CH + 1];
		AudioChEnable = new boolean[MAX_CH + 1];
		EZumShowOn = new boolean[MAX_CH + 1];
		EZumRecover = new boolean[MAX_CH + 1];
		
		// Preferences for title display and default audio channel are only read for multi-channel
		// devices; single-channel devices keep the values they already had.
		if(MAX_CH > 1) {
			o.IsDisplayChTitle = PelmetraLib.GetDeviceExtraDataPref(LiveViewMobileUI.this , 3 , o , "false").equals("true");
			// parseInt throws NumberFormatException if the stored value is not a whole number; the
			// default "1" is used only when nothing is stored.
			AudioOnChannel = o.DefaultAudioCH = Integer.parseInt(PelmetraLib.GetDeviceExtraDataPref(LiveViewMobileUI.this , 6 , o , "1"));
		}
		
        trCloudConnType.setVisibility( ((o.IsCloud||o.IsQRCode) && (!o.NATT_EN||o.NATT_CONNECT_OK_TYPE==48)) ? View.VISIBLE:View.GONE);
        trCloudRemainTime.setVisibility( ((o.IsCloud||o.IsQRCode) && (o.co.IsBuddy || (o.NATT_EN&&o.NATT_CONNECT_OK_TYPE==50))) ? View.VISIBLE:View.GONE);
        
        // The IP and resolution rows are shown exactly when neither cloud row condition can apply,
        // so direct and cloud connections never show both sets.
        trStreamInfoIP.setVisibility( (!o.IsCloud&&!o.IsQRCode) ? View.VISIBLE:View.GONE);
        trStreamInfoReso.setVisibility( (!o.IsCloud&&!o.IsQRCode) ? View.VISIBLE:View.GONE);
        
		tvVVDeviceTitle.setText(o.Title);
        tvStreamInfoTitle.setText(o.Title);
        tvStreamInfoIP.setText(o.URI_TITLE);
        tvStreamInfoVers.setText(o.FwVersion);
        
        recoverEZum = new HashMap<String, HashMap<String,String>>();
		// This map is static and outlives the activity instance, so it is cleared here to drop
		// data left from a previously viewed device.
		HddExtraInfoMap = null;
		HddPhysicalInfoMap = null;
		HddPhysicalIndexMap = null;
	}
	
	private void showHeaderMenu(){
		// While a live-record edit is in progress the header menu is locked and neither opens nor
		// closes.
		if(LIVE_RECORD_SUPPORT && CareLiveRecord && LiveRecEdit) return;
        // The menu slides between its resting place and sc(-72) above it; the direction follows
        // the flag's state before this call.
        float start_y = (HeaderMenuShowFlag) ? 0 : sc(-1*72);
        float end_y   = (HeaderMenuShowFlag) ? sc(-1*72) : 0;
		// Made visible before the animation starts, so a closing slide is seen and an opening
		// slide does not start from a hidden view.
		llHeaderMenu.setVisibility(View.VISIBLE);
		
        TranslateAnimation anim = new TranslateAnimation(0,0,start_y,end_y);
        anim.setDuration(300);
        anim.setAnimationListener( new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// update header menu show flag
				HeaderMenuShowFlag ^= true;
				
		        llHeaderMenu.setVisibility( HeaderMenuShowFlag ? View.VISIBLE:View.GONE );
				// After the menu has closed, the information panel opens if it was requested
				// through the menu.
				if(!HeaderMenuShowFlag && DevInfoFlag) 	showInformation();
			}
		});
		llHeaderMenu.startAnimation(anim);
		// The flag is not yet flipped here, so this check runs only when the menu is being opened.
		if(!HeaderMenuShowFlag && HW_DECODE&&PelmetraLib.showLibDebug()==1 ) checkHwDecodeCh();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG("LiveViewMobileUI onCreate()");
		PelmetraLib.TranslateAnimation(this ,true);
		// Has to come before setContentView; Android refuses window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		
		setContentView(R.layout.live_view_mobile);
		// Keeps the display on while live video is shown.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;	
		
		((ImageView)findViewById(R.id.ivBack)).setOnClickListener(clickButton);
        
		llVVHeader = (LinearLayout)findViewById(R.id.llVVHeader);
        
        ((ImageView)findViewById(R.id.ivHeaderMenu)).setOnClickListener(clickButton);
        llHeaderMenu = (LinearLayout)findViewById(R.id.llHeaderMenu);

        rlPlayback = (RelativeLayout)findViewById(R.id.rlPlayback);
        rlIVS = (RelativeLayout)findViewById(R.id.rlIVS);
        ((RelativeLayout)findViewById(R.id.rlInformation)).setOnClickListener(clickButton);
        rlSettings = (RelativeLayout)findViewById(R.id.rlSettings);
        rlRuleEngine = (RelativeLayout)findViewById(R.id.rlRuleEngine);
        rlFaceRecog = (RelativeLayout)findViewById(R.id.rlFaceRecog); 
        ivUoiScale = (ImageView)findViewById(R.id.ivUoiScale);
        tvUoiScale = (TextView)findViewById(R.id.tvUoiScale);
        tvUoiMicrophoneChTitle = (TextView)findViewById(R.id.tvUoiMicrophoneChTitle);
        mWebViewDoor = (WebView)findViewById(R.id.wvDoorWebView);
        rlUoiMainPanel = (RelativeLayout)findViewById(R.id.rlUoiMainPanel);
        rlUoiRelayPanel = (RelativeLayout)findViewById(R.id.rlUoiRelayPanel);
        llUoiControlPanel = (LinearLayout)findViewById(R.id.llUoiControlPanel);
        rlUoiAdvancePanel = (RelativeLayout)findViewById(R.id.rlUoiAdvancePanel);
        rlUoiOtherPanel = (RelativeLayout)findViewById(R.id.rlUoiOtherPanel);
        rlUoiMicrophonePanel = (RelativeLayout)findViewById(R.id.rlUoiMicrophonePanel);
        llUoiAdvPtzPanel = (LinearLayout)findViewById(R.id.llUoiAdvPtzPanel);
        ivUoiPtzCtrlCloseBtn = (ImageView)findViewById(R.id.ivUoiPtzCtrlCloseBtn);
        llVVBbar = (LinearLayout)findViewById(R.id.llVVBbar);
        ibSnapshot = (ImageButton)findViewById(R.id.ibSnapshot);
        ibSnapshot.setOnClickListener(clickButton);
        ibRecorder = (ImageButton)findViewById(R.id.ibRecorder);
        // Visibility of the recorder buttons and dividers is fixed here from LIVE_RECORD_SUPPORT;
        // changing the flag after onCreate does not update them.
        ibRecorder.setVisibility(LIVE_RECORD_SUPPORT ? View.VISIBLE:View.GONE);
        ivLiveRecordingSingleCh = (ImageView)findViewById(R.id.ivLiveRecordingSingleCh);
        findViewById(R.id.ivRecDivider).setVisibility(LIVE_RECORD_SUPPORT ? View.VISIBLE:View.GONE);
        
        llMultiCut = (LinearLayout)findViewById(R.id.llMultiCut);
        rlPtzSetupBar = (RelativeLayout)findViewById(R.id.rlPtzSetupBar);
        ivBBarCmdAnimation = (ImageView)findViewById(R.id.ivBBarCmdAnimation);
        PTZ_CMD_ANIM_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        PTZ_CMD_ANIM_LP.setMargins(0, 0 , 0 , 0);
        PTZ_CMD_ANIM_LP_H = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The landscape variant keeps sc(60) clear on the right, while the portrait variant has no
        // margin.
        PTZ_CMD_ANIM_LP_H.setMargins(0, 0 , sc(60) , 0);
        ivLeftBarExpand = (ImageView)findViewById(R.id.ivLeftBarExpand);
        ivLeftBarExpand.setOnClickListener(clickButton);
        findViewById(R.id.ivLeftBarClose).setOnClickListener(clickButton);
        findViewById(R.id.ivUoiLeftBarClose).setOnClickListener(clickButton);
        llLeftBar = (LinearLayout)findViewById(R.id.llLeftBar);
        llUoiLeftBar = (LinearLayout)findViewById(R.id.llUoiLeftBar);
        ibSnapshot_h = (ImageButton)findViewById(R.id.ibSnapshot_h);
        ibSnapshot_h.setOnClickListener(clickButton);
        ibRecorder_h = (ImageButton)findViewById(R.id.ibRecorder_h);
        ibRecorder_h.setVisibility(LIVE_RECORD_SUPPORT ? View.VISIBLE:View.GONE);
        findViewById(R.id.ivRecDivider_h).setVisibility(LIVE_RECORD_SUPPORT ? View.VISIBLE:View.GONE);
        ibImgScale_h = (ImageButton)findViewById(R.id.ibImgScale_h);
        ibImgScale_h.setOnClickListener(clickButton);
        llMultiCut_h = (LinearLayout)findViewById(R.id.llMultiCut_h);
        textColorBtnOn = getResources().getColor(R.color.title_text);
        textColorBtnOff = getResources().getColor(R.color.header_bg);
        ivMyLiveView = (ImageView)findViewById(R.id.ivMyLiveView);
        ivMyLiveViewEmpty = (ImageView)findViewById(R.id.ivMyLiveViewEmpty); 
        ivMyLiveViewAnim = (ImageView)findViewById(R.id.ivMyLiveViewAnim);
        ivGestureView = (ImageView)findViewById(R.id.ivGestureView);
        ivGestureZoom = (ImageView)findViewById(R.id.ivGestureZoom);
        ivQuickPTZ = (ImageView)findViewById(R.id.ivQuickPTZ);
        ivUoiMoveLeft = (ImageView)findViewById(R.id.ivUoiMoveLeft);
        ivUoiMoveRight = (ImageView)findViewById(R.id.ivUoiMoveRight);
        ivUoiMoveUp = (ImageView)findViewById(R.id.ivUoiMoveUp);
        ivUoiMoveDown = (ImageView)findViewById(R.id.ivUoiMoveDown);
        llLiveNvr4Cut = (LinearLayout)findViewById(R.id.llLiveNvr4Cut);
        llLiveNvr4CutEmpty = (LinearLayout)findViewById(R.id.llLiveNvr4CutEmpty);
        llLiveNvr6CutPort = (LinearLayout)findViewById(R.id.llLiveNvr6CutPort);
        llLiveNvr6CutPortEmpty = (LinearLayout)findViewById(R.id.llLiveNvr6CutPortEmpty);
        llLiveNvr6CutLand = (LinearLayout)findViewById(R.id.llLiveNvr6CutLand);
        llLiveNvr6CutLandEmpty = (LinearLayout)findViewById(R.id.llLiveNvr6CutLandEmpty);
        llLiveNvr9Cut = (LinearLayout)findViewById(R.id.llLiveNvr9Cut);
        llLiveNvr9CutEmpty = (LinearLayout)findViewById(R.id.llLiveNvr9CutEmpty);
        llLiveNvr12CutPort = (LinearLayout)findViewById(R.id.llLiveNvr12CutPort);
        llLiveNvr12CutPortEmpty = (LinearLayout)findViewById(R.id.llLiveNvr12CutPortEmpty);
        llLiveNvr12CutLand = (LinearLayout)findViewById(R.id.llLiveNvr12CutLand);
        llLiveNvr12CutLandEmpty = (LinearLayout)findViewById(R.id.llLiveNvr12CutLandEmpty);
        llLiveNvr16Cut = (LinearLayout)findViewById(R.id.llLiveNvr16Cut);
        llLiveNvr16CutEmpty = (LinearLayout)findViewById(R.id.llLiveNvr16CutEmpty);
        llDepDvr4Cut = (LinearLayout)findViewById(R.id.llDepDvr4Cut);
        llDepDvr9Cut = (LinearLayout)findViewById(R.id.llDepDvr9Cut);
        llDepDvr16Cut = (LinearLayout)findViewById(R.id.llDepDvr16Cut);
        tvUoiServerTime = (TextView)findViewById(R.id.tvUoiServerTime);
        tvVVDeviceTitle = (TextView)findViewById(R.id.tvVVDeviceTitle);
        tvTitleBar = (TextView)findViewById(R.id.tvTitleBar);
        llThermalBar = (LinearLayout)findViewById(R.id.llThermalBar);
        tvThermalMin = (TextView)findViewById(R.id.tvThermalMin);
        tvThermalMax = (TextView)findViewById(R.id.tvThermalMax);
        tvThermalVal = (TextView)findViewById(R.id.tvThermalVal);
        tvMyLiveViewTitle = (TextView)findViewById(R.id.tvMyLiveViewTitle);
        tvStreamInfoTitle = (TextView)findViewById(R.id.tvStreamInfoTitle);
        tvStreamInfoIP = (TextView)findViewById(R.id.tvStreamInfoIP);
        tvStreamInfoReso = (TextView)findViewById(R.id.tvStreamInfoReso);
        tvStreamInfoQual = (TextView)findViewById(R.id.tvStreamInfoQual);
        tvStreamInfoAudio = (TextView)findViewById(R.id.tvStreamInfoAudio);
        tvStreamInfoRate = (TextView)findViewById(R.id.tvStreamInfoRate);
        tvStreamInfoTime = (TextView)findViewById(R.id.tvStreamInfoTime);
        tvStreamInfoUser = (TextView)findViewById(R.id.tvStreamInfoUser);
        tvStreamInfoVers = (TextView)findViewById(R.id.tvStreamInfoVers);
        tvCloudRemainTime = (TextView)findViewById(R.id.tvCloudRemainTime);
        tvCloudRemainQuota = (TextView)findViewById(R.id.tvCloudRemainQuota);
        btnBuy = (Button)findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(clickButton);
        tlStreamingInfo = (TableLayout)findViewById(R.id.tlStreamingInfo);
        // Lets the second column, the values, shrink and wrap so long entries do not push the
        // table past the screen edge.
        tlStreamingInfo.setColumnShrinkable(1, true);
        trCloudConnType = (TableRow)findViewById(R.id.trCloudConnType);
        trCloudRemainTime = (TableRow)findViewById(R.id.trCloudRemainTime);
        trCloudRemainQuota = (TableRow)findViewById(R.id.trCloudRemainQuota);
        trStreamInfoIP = (TableRow)findViewById(R.id.trStreamInfoIP);
        trStreamInfoReso = (TableRow)findViewById(R.id.trStreamInfoReso);
        
        dm = getResources().getDisplayMetrics();
        
        // Each panel flag is flipped here, after its animation ends, so the show method that
        // follows reads the new state. Case 5 calls its panel without flipping any flag.
        acb = new AnimCallback(){
			@Override
			public void onAminEnd(int id , int ch) {
				switch(id){
				case 2:
					MultiCutShowFlag ^= true;
					showMultiCutPanel();
					break;
				case 3:
					SingleChShowFlag ^= true;
					showSingleChPanel();
					break;
				case 31:
					NvrMicrophoneShowFlag ^= true;
					showNvrMicrophonePanel();
					break;
				case 4:
					AudioChShowFlag ^= true;
					if(o.IsIPCam && !EagleEyes.IsOemUoi){	// IPCam audio
						// The audio callback fires only when the requested state differs from the
						// current one, so repeated toggles to the same state send nothing.
						if(IPCamAudioOpen != AudioChShowFlag) cb.setIPCamAudio(AudioChShowFlag);
						IPCamAudioOpen = AudioChShowFlag;
						showIPCamAudioPanel();
					} else {
						showAudioChPanel();
					}
					break;
				case 5:
					showPtzControlPanel();
					break;
				case 6:
					PtzSetupShowFlag ^= true;
					showPtzSetupPanel(ch);
					break;
				}
			}
        };
        
        // Read again on every create, independent of the channel count checked in initUI. parseInt
        // throws on a stored value that is not a number.
        String sAOCh = PelmetraLib.GetDeviceExtraDataPref(LiveViewMobileUI.this , 6 , o , "1");
        AudioOnChannel = o.DefaultAudioCH = Integer.parseInt(sAOCh);
	}

	/**
	 * Called when a panel animation finishes, with the panel id handled in the switch above and a
	 * channel that only id 6 uses.
	 */
	public interface AnimCallback {
		public void onAminEnd(int id , int ch);
	}
}
