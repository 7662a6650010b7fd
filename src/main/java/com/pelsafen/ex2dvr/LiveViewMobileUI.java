package com.pelsafen.ex2dvr;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.pelmetra.playback.PlaybackCalendar;
import com.pelmetra.widget.AudioRecordPermission;
import com.pelmetra.widget.KScrollView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class LiveViewMobileUI extends Activity implements TypeDefine {

	/**
	 * Holds one alarm-out button. Interface and ChannelNo default to 1 rather than 0, name
	 * defaults to empty and Enable defaults to off.
	 */
	public class AlarmOutOO {
		public int Interface = 1;
		public int ChannelNo = 1;
		public String name = "";
		public boolean Enable = false;
	}

	/**
	 * Holds one control button. Every field is text, Baudrate included. VideoChannel defaults to
	 * "1" and all the others default to empty.
	 */
	public class ControlOO {
		public String Item = "";
		public String Name = "";
		public String Vendor = "";
		public String ID = "";
		public String Baudrate = "";
		public String VideoChannel = "1";
	}

	public static final int BC_DEFAULT = 0;
	public static final int BC_HEADER_MENU = 1;
	public static final int BC_MULTI_CUT = 2;
	public static final int BC_SINGLE_CH = 3;
	public static final int BC_AUDIO_CH = 4;
	public static final int BC_PTZ_CONTROL = 5;
	public static final int BC_PTZ_SETUP = 6;
	public static final int BC_LIVE_RECCORD = 7;
	public static final int BC_UOI_RELAY      = 8;
	public static final int BC_UOI_CONTROL    = 9;
	public static final int BC_UOI_ADVANCE    = 10;
	public static final int BC_UOI_OTHER      = 11;
	public static final int BC_UOI_RECORD     = 12;
	/**
	 * These codes are not contiguous: the base set runs 0 to 12, the UOI variants sit at 101 to
	 * 103 and 1031, and the NVR microphone sits at 31. A new code must avoid every value already
	 * taken, because two equal constants cannot be told apart.
	 */
	public static final int BC_UOI_STREAM     = 101;
	public static final int BC_UOI_SINGLE_CH  = 102;
	public static final int BC_NVR_MICROPHONE = 31;
	public static final int BC_UOI_AUDIO_CH   = 103;
	public static final int BC_UOI_MICROPHONE_CH   = 1031;

	/**
	 * These maps are static, so they are shared by every instance and outlive any single activity.
	 * They have no initializer and stay null until assigned.
	 */
	public static HashMap<String, String> HddPhysicalIndexMap;
	public static HashMap<String, String> HddPhysicalInfoMap;
	public static HashMap<String, String> HddExtraInfoMap;

	/**
	 * This map is private and static and has no initializer. It is null until assigned.
	 */
	private static HashMap<String, HashMap<String, String>> recoverEZum;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private static final int TAP_TO_REFRESH = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    /**
     * This request code must differ from any other request code this activity uses, so results can
     * be routed back to the right caller.
     */
    private static final int REQUEST_AUDIO_RECORD = 1008;

    public static final int ItemsPerPage = 18;
    /**
     * MAX_CH is static and not final, so a change made at runtime reaches every instance. At the
     * default, 36 channels at ItemsPerPage 18 fill exactly two pages (36 / 18 = 2). A count that
     * is not a multiple of 18 leaves a partial last page.
     */
    public static int MAX_CH = 36;

    public Callback cb;
	public LiveOO o = new LiveOO();
	public LiveViewMobileUI_Lib mUILib;
	private Context mContext;
	private List<View> lvAudioCh;
	private List<View> lvUoiControlBtn;
	private List<View> lvNvrMicrophoneCh;
	private List<View> lvSingleCh;
	private ViewPager vpAudioCh;
	private ViewPager vpNvrMicrophone;		// NVR麥克風
	private ViewPager vpPtzControl;
	private ViewPager vpSingleCh;			// 單頻道預覽
	private ViewPager vpUoiBigBtn;			// 大按鈕
	private ViewPager vpUoiControlBtn;		// control按鈕
	private ViewPager vpUoiRelayBtn;		// relay按鈕
	private ViewPager vpUoiMultiCut;		// 分割顯示
	private ScrollView svSingleCh_h;
	private ScrollView svNvrMicrophone_h;
	private ScrollView svAudioCh_h;
	private KScrollView svPtzControl_h;
	private ImageView ivMyLiveView;
	private ImageView ivMyLiveViewEmpty;
	private ImageView ivMyLiveViewAnim;
	private ImageView ivNvr12CutPortCh1;
	private ImageView ivNvr12CutPortCh10;
	private ImageView ivNvr12CutPortCh11;
	private ImageView ivNvr12CutPortCh12;
	private ImageView ivNvr12CutPortCh2;
	private ImageView ivNvr12CutPortCh3;
	private ImageView ivNvr12CutPortCh4;
	private ImageView ivNvr12CutPortCh5;
	private ImageView ivNvr12CutPortCh6;
	private ImageView ivNvr12CutPortCh7;
	private ImageView ivNvr12CutPortCh8;
	private ImageView ivNvr12CutPortCh9;
	private ImageView ivNvr6CutLandCh1;
	private ImageView ivNvr6CutLandCh2;
	private ImageView ivNvr6CutLandCh3;
	private ImageView ivNvr6CutLandCh4;
	private ImageView ivNvr6CutLandCh5;
	private ImageView ivNvr6CutLandCh6;
	private ImageView ivNvr6CutPortCh1;
	private ImageView ivNvr6CutPortCh2;
	private ImageView ivNvr6CutPortCh3;
	private ImageView ivNvr6CutPortCh4;
	private ImageView ivNvr6CutPortCh5;
	private ImageView ivNvr6CutPortCh6;
	private ImageView ivNvr12CutLandCh1;
	private ImageView ivNvr12CutLandCh10;
	private ImageView ivNvr12CutLandCh11;
	private ImageView ivNvr12CutLandCh12;
	private ImageView ivNvr12CutLandCh2;
	private ImageView ivNvr12CutLandCh3;
	private ImageView ivNvr12CutLandCh4;
	private ImageView ivNvr12CutLandCh5;
	private ImageView ivNvr12CutLandCh6;
	private ImageView ivNvr12CutLandCh7;
	private ImageView ivNvr12CutLandCh8;
	private ImageView ivNvr12CutLandCh9;
	private ImageView ivNvr9CutCh1;
	private ImageView ivNvr9CutCh2;
	private ImageView ivNvr9CutCh3;
	private ImageView ivNvr9CutCh4;
	private ImageView ivNvr9CutCh5;
	private ImageView ivNvr9CutCh6;
	private ImageView ivNvr9CutCh7;
	private ImageView ivNvr9CutCh8;
	private ImageView ivNvr9CutCh9;
	private ImageView ivNvr16CutCh1;
	private ImageView ivNvr16CutCh10;
	private ImageView ivNvr16CutCh11;
	private ImageView ivNvr16CutCh12;
	private ImageView ivNvr16CutCh13;
	private ImageView ivNvr16CutCh14;
	private ImageView ivNvr16CutCh15;
	private ImageView ivNvr16CutCh16;
	private ImageView ivNvr16CutCh2;
	private ImageView ivNvr16CutCh3;
	private ImageView ivNvr16CutCh4;
	private ImageView ivNvr16CutCh5;
	private ImageView ivNvr16CutCh6;
	private ImageView ivNvr16CutCh7;
	private ImageView ivNvr16CutCh8;
	private ImageView ivNvr16CutCh9;
	private ImageView ivNvr4CutCh1;
	private ImageView ivNvr4CutCh2;
	private ImageView ivNvr4CutCh3;
	private ImageView ivNvr4CutCh4;
	private ImageView ivQuickPTZ;
	private ImageView ivBBarCmdAnimation;
	private ImageView ivGestureView;
	private ImageView ivGestureZoom;
	private ImageView ivMicAnim;
	private ImageView ivMicrophone;
	private ImageButton ibSnapshot;
	private ImageButton ibRecorder;
	private ImageButton ibSnapshot_h;
	private ImageButton ibRecorder_h;
	private ImageButton ibNvrMic;
	private ImageButton ibNvrMic_h;
	private ImageButton ibImgScale_h;
	private ImageButton ibMultiCut;
	private ImageButton ibMultiCut_h;
	private ImageButton ibAudioCh;
	private ImageButton ibAudioCh_h;
	private ImageButton ibPtzControl;
	private ImageButton ibPtzControl_h;
	private ImageButton ibSingleCh;
	private ImageButton ibSingleCh_h;
	public HAOO mHA;
	private LinearLayout llDepDvr4Cut;
	private LinearLayout llDepDvr9Cut;
	private LinearLayout llDepDvr16Cut;
	private LinearLayout llHeaderMenu;
	private LinearLayout llLeftBar;
	private LinearLayout llLiveNvr12CutLand;
	private LinearLayout llLiveNvr12CutLandEmpty;
	private LinearLayout llLiveNvr12CutPort;
	private LinearLayout llLiveNvr12CutPortEmpty;
	private LinearLayout llLiveNvr16Cut;
	private LinearLayout llLiveNvr16CutEmpty;
	private LinearLayout llLiveNvr4Cut;
	private LinearLayout llLiveNvr4CutEmpty;
	private LinearLayout llLiveNvr6CutLand;
	private LinearLayout llLiveNvr6CutLandEmpty;
	private LinearLayout llLiveNvr6CutPort;
	private LinearLayout llLiveNvr6CutPortEmpty;
	private LinearLayout llLiveNvr9Cut;
	private LinearLayout llLiveNvr9CutEmpty;
	private LinearLayout llMultiCut;
	private LinearLayout llMultiCut_h;
	/**
	 * There are exactly 36 llSurfaceViewCh holders, which matches the default MAX_CH.
	 */
	private LinearLayout llSurfaceViewCh1;
	private LinearLayout llSurfaceViewCh10;
	private LinearLayout llSurfaceViewCh11;
	private LinearLayout llSurfaceViewCh12;
	private LinearLayout llSurfaceViewCh13;
	private LinearLayout llSurfaceViewCh14;
	private LinearLayout llSurfaceViewCh15;
	private LinearLayout llSurfaceViewCh16;
	private LinearLayout llSurfaceViewCh17;
	private LinearLayout llSurfaceViewCh18;
	private LinearLayout llSurfaceViewCh19;
	private LinearLayout llSurfaceViewCh2;
	private LinearLayout llSurfaceViewCh20;
	private LinearLayout llSurfaceViewCh21;
	private LinearLayout llSurfaceViewCh22;
	private LinearLayout llSurfaceViewCh23;
	private LinearLayout llSurfaceViewCh24;
	private LinearLayout llSurfaceViewCh25;
	private LinearLayout llSurfaceViewCh26;
	private LinearLayout llSurfaceViewCh27;
	private LinearLayout llSurfaceViewCh28;
	private LinearLayout llSurfaceViewCh29;
	private LinearLayout llSurfaceViewCh3;
	private LinearLayout llSurfaceViewCh30;
	private LinearLayout llSurfaceViewCh31;
	private LinearLayout llSurfaceViewCh32;
	private LinearLayout llSurfaceViewCh33;
	private LinearLayout llSurfaceViewCh34;
	private LinearLayout llSurfaceViewCh35;
	private LinearLayout llSurfaceViewCh36;
	private LinearLayout llSurfaceViewCh4;
	private LinearLayout llSurfaceViewCh5;
	private LinearLayout llSurfaceViewCh6;
	private LinearLayout llSurfaceViewCh7;
	private LinearLayout llSurfaceViewCh8;
	private LinearLayout llSurfaceViewCh9;
	private LinearLayout llVVBbar;
	private LinearLayout llVVHeader;
	private LinearLayout llIPCamAudio;
	private LinearLayout llIPCamAudio_h;
	private LinearLayout llThermalBar;
	private ImageView ivLeftBarExpand;
	private ImageView ivSingleChArrow;
	private ImageView ivAudioChArrow;
	private ImageView ivPtzControlArrow;
	private ImageView ivMultiCutArrow;
	private RelativeLayout rlPlayback;
	private RelativeLayout rlSettings;
	private RelativeLayout rlRuleEngine;
	private RelativeLayout rlFaceRecog;
	private RelativeLayout rlIVS;
	private RelativeLayout rlLoadingBox;
	private RelativeLayout rlPtzSetupBar;
	public SurfaceView[] mSurfaceView;
	public TableRow trCloudConnType;
	public TableRow trCloudRemainQuota;
	public TableRow trCloudRemainTime;
	public TableRow trStreamInfoIP;
	public TableRow trStreamInfoReso;
	public TextView tvTitleBar;
	public TextView tvVVDeviceTitle;
	public TextView tvStreamInfoVers;
	public TextView tvStreamInfoIP;
	public TextView tvStreamInfoTime;
	public TextView tvStreamInfoUser;
	public TextView tvStreamInfoAudio;
	public TextView tvStreamInfoReso;
	public TextView tvStreamInfoRate;
	public TextView tvStreamInfoQual;
	public TextView tvStreamInfoTitle;
	public TextView tvCloudRemainTime;
	public TextView tvCloudRemainQuota;
	public TextView tvMyLiveViewTitle;
	public TextView tvThermalMax;
	public TextView tvThermalMin;
	public TextView tvThermalVal;

	public Bitmap m_bmp;

	public boolean IsHomeKey = true;
	public boolean HW_DECODE = false;
	public boolean HW_DECODE_ANIM = true;

	public boolean bPortrait = true;
	public boolean PtzOn = false;
	public boolean ePTZ_On = false;
	private boolean IsAnimating = false;

	public int ScrollDownX = 0;			// 按住的瞬間X
	public int ScrollDownY = 0;			// 按住的瞬間Y
	public int HotPointX = 0;
	public int HotPointY = 0;

	private boolean touchDownFlag = false;
	private boolean ZoomingFlag = false;
	public boolean NvrPtzSwipeForDPTZ = false;
	public boolean bRecord = false;
	public int eessn = 1;

	public boolean PTZ_Support = true;

	public int FullSequenceCh = 0;

	// What the UI builder reads: the number of channels (or devices) it offers buttons for, and the
	// one whose e-zoom state its icons show.
	public int ChildNo = 1;
	public int M_SINGLE_CH = 0;

	public boolean Nvr_Mic_Support = false;

	// 音訊
	public boolean AudioOnEnable = false;
	public boolean SpeakerEnable = false;
	public boolean SpeakerOpen = false;
	public boolean SpeakerPermission = false;
	public boolean IPCamAudioOpen = false;
	public int AudioOnChannel = 1;
	public int NvrSpeakerCh = 0;

	// 單一頻道
	public int SingleChNo = 0;

	// UI
	private boolean LeftBarShowFlag = false;
	public boolean HeaderMenuShowFlag = false;
	public boolean MultiCutShowFlag = false;
	public boolean SingleChShowFlag = false;
	public boolean NvrMicrophoneShowFlag = false;
	public boolean AudioChShowFlag = false;
	public boolean PtzControlShowFlag = false;
	public boolean PtzSetupShowFlag = false;
	public boolean RelayPanelShowFlag = false;

	// hides the PTZ setup bar
	private Handler handlerHideHA = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// checkPtzSetupPanel(0) runs before PtzSetupShowFlag is cleared, so it still sees the
			// flag as it was while the bar was showing.
			checkPtzSetupPanel(0);
			PtzSetupShowFlag = false;
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		}
	};
	
	// PTZ
	private int PtzBtnArr[];
	private int PtzBtnKey = 0;
	
	private int textColorBtnOn = 0;
	private int textColorBtnOff = 0;
	/**
	 * Both start at -1, which differs from any zero or positive value that could be stored later.
	 */
	private int iAlarmoutDuration = -1;
	private int iPreset = -1;
	public boolean DevInfoFlag = false;

	/*************************************/
	/**			Assist Variable			**/
	/*************************************/
	public static long nattCurrentRemainingTime;
	public static long nattMyRemainingQuota;
	/**
	 * nattCurrentRemainingQuota starts non-zero, while the other NATT fields start at 0. All of
	 * them are static, so they keep their values when this activity is recreated in the same
	 * process.
	 */
	public static long nattCurrentRemainingQuota = 999000L;
	public static int nattEvent;
	
	public boolean LIVE_RECORD_SUPPORT = true;
	public boolean LiveRecApplyFlag = false;
	/**
	 * LiveRec and the video cover and video loss arrays have no initializer and are null until
	 * allocated. Only the scalar flags bVCover and bVLoss start with a value, false.
	 */
	public int LiveRec[];
	boolean LiveRecEdit = false;
	boolean CareLiveRecord = false;
	public boolean bVCover = false;
	public boolean bVCoverNVR[];
	public boolean bVCover16Ch[];
	public boolean bVLoss = false;
	public boolean bVLossNVR[];
	public boolean bVLoss16Ch[];

	public ProgressDialog loadingDialog = null;
	/**
	 * This array is null until allocated, while bSingleChProgress is a plain flag that starts
	 * false.
	 */
	public boolean[] bNvrCutProgress;		// NVR Progress效果
	public boolean bSingleChProgress;							// Single Progress效果
	
	/**
	 * Starts at -1, apart from any rotation value of 0 or more.
	 */
	private int firstRotate = -1;

	/**
	 * All screen and panel sizes start at 0. Any ratio computed from them before they are assigned
	 * would divide by zero.
	 */
	private int ScreenWidth = 0;
	private int ScreenHeight = 0;
	public int PanelWidth = 0;
	public int PanelHeight = 0;
	private int Cut6PanelWidth = 0;
	private int Cut6PanelHeight = 0;
	private int Cut12PanelWidth = 0;
	private int Cut12PanelHeight = 0;
	private int NvrSingleChPanelWidth = 0;
	private int NvrSingleChPanelHeight = 0;

	private Paint paint = new Paint();

	private Bitmap bmCover = null;
	private Bitmap bmVLoss = null;

	public float ThermalMin = 0;
	public float ThermalMax = 0;
	public boolean gestureFlag = true;
	public boolean LandScaleFitFlag = true;
	public boolean gotoActivityFlag = false;

	public boolean IsGestureZoomFlag = false;
	private boolean IsSetGestureZoomBitmapFlag = false;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * mode takes only NONE, DRAG or ZOOM. It starts at NONE, so the first touch begins with no
	 * gesture in progress.
	 */
	private int mode = NONE;
	private PointF prev = new PointF();
	private PointF mid = new PointF();
	/**
	 * dist starts at 1, so a ratio taken against it is defined before the first pinch. oldDist
	 * starts at 0, which gives no such guarantee.
	 */
	private float dist = 1f;
	private float oldDist;
	/**
	 * Starts true, so the first image sizing pass can be told apart from later ones.
	 */
	private boolean firstInitImageSize = true;

	private AnimCallback acb;

	private int AllCount = 0;
	private boolean LoadingFlag = true;
	private boolean AllLoadedFlag = false;
	private boolean DoingScrollDown = false;

	private boolean ScrollToRefresh = false;
	/**
	 * This state starts at TAP_TO_REFRESH. The three states above are 1 to 3, so a value of 0 does
	 * not belong to this set.
	 */
	private int mRefreshState = TAP_TO_REFRESH;

	private View dialogPushView;
	private AlertDialog selPushByChDialog;

	private DisplayMetrics dm;

	/*************************************/
	/** audio channel **/
	/*************************************/
	private boolean[] AudioChEnable;
	private boolean arrPushByChannelEnable[];

	/*************************************/
	/** nvr mic **/
	/*************************************/
	String[] arrNvrMic;

	/*************************************/
	/** for Log **/
	/*************************************/
	private LinearLayout llSysLogContentList;
	private ScrollView svSysLogContentList;
	private AlertDialog mSystemLogDialog;
	private View dialogSysLogView;
	private TableLayout tlStreamingInfo;
	private ImageView ivNvr12CutLandCh1Empty;
	private ImageView ivNvr12CutLandCh10Empty;
	private ImageView ivNvr12CutLandCh11Empty;
	private ImageView ivNvr12CutLandCh12Empty;
	private ImageView ivNvr12CutLandCh2Empty;
	private ImageView ivNvr12CutLandCh3Empty;
	private ImageView ivNvr12CutLandCh4Empty;
	private ImageView ivNvr12CutLandCh5Empty;
	private ImageView ivNvr12CutLandCh6Empty;
	private ImageView ivNvr12CutLandCh7Empty;
	private ImageView ivNvr12CutLandCh8Empty;
	private ImageView ivNvr12CutLandCh9Empty;
	private ImageView ivNvr12CutPortCh1Empty;
	private ImageView ivNvr12CutPortCh10Empty;
	private ImageView ivNvr12CutPortCh11Empty;
	private ImageView ivNvr12CutPortCh12Empty;
	private ImageView ivNvr12CutPortCh2Empty;
	private ImageView ivNvr12CutPortCh3Empty;
	private ImageView ivNvr12CutPortCh4Empty;
	private ImageView ivNvr12CutPortCh5Empty;
	private ImageView ivNvr12CutPortCh6Empty;
	private ImageView ivNvr12CutPortCh7Empty;
	private ImageView ivNvr12CutPortCh8Empty;
	private ImageView ivNvr12CutPortCh9Empty;
	private ImageView ivNvr6CutLandCh1Empty;
	private ImageView ivNvr6CutLandCh2Empty;
	private ImageView ivNvr6CutLandCh3Empty;
	private ImageView ivNvr6CutLandCh4Empty;
	private ImageView ivNvr6CutLandCh5Empty;
	private ImageView ivNvr6CutLandCh6Empty;
	private ImageView ivNvr6CutPortCh1Empty;
	private ImageView ivNvr6CutPortCh2Empty;
	private ImageView ivNvr6CutPortCh3Empty;
	private ImageView ivNvr6CutPortCh4Empty;
	private ImageView ivNvr6CutPortCh5Empty;
	private ImageView ivNvr6CutPortCh6Empty;
	private ImageView ivNvr9CutCh1Empty;
	private ImageView ivNvr9CutCh2Empty;
	private ImageView ivNvr9CutCh3Empty;
	private ImageView ivNvr9CutCh4Empty;
	private ImageView ivNvr9CutCh5Empty;
	private ImageView ivNvr9CutCh6Empty;
	private ImageView ivNvr9CutCh7Empty;
	private ImageView ivNvr9CutCh8Empty;
	private ImageView ivNvr9CutCh9Empty;
	private ImageView ivNvr16CutCh1Empty;
	private ImageView ivNvr16CutCh10Empty;
	private ImageView ivNvr16CutCh11Empty;
	private ImageView ivNvr16CutCh12Empty;
	private ImageView ivNvr16CutCh13Empty;
	private ImageView ivNvr16CutCh14Empty;
	private ImageView ivNvr16CutCh15Empty;
	private ImageView ivNvr16CutCh16Empty;
	private ImageView ivNvr16CutCh2Empty;
	private ImageView ivNvr16CutCh3Empty;
	private ImageView ivNvr16CutCh4Empty;
	private ImageView ivNvr16CutCh5Empty;
	private ImageView ivNvr16CutCh6Empty;
	private ImageView ivNvr16CutCh7Empty;
	private ImageView ivNvr16CutCh8Empty;
	private ImageView ivNvr16CutCh9Empty;
	private ImageView ivNvr4CutCh1Empty;
	private ImageView ivNvr4CutCh2Empty;
	private ImageView ivNvr4CutCh3Empty;
	private ImageView ivNvr4CutCh4Empty;
	private ImageView ivDropIcon;
	private TextView tvDropText;
	private ImageView ivUoiScale;
	public TextView tvUoiScale;
	private ImageView ivUoiMoveUp;
	private ImageView ivUoiMoveDown;
	private ImageView ivUoiMoveLeft;
	private ImageView ivUoiMoveRight;

	private LinearLayout.LayoutParams PTZ_CMD_ANIM_LP;
	private LinearLayout.LayoutParams PTZ_CMD_ANIM_LP_H;

	/*************************************/
	/** animation **/
	/*************************************/
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	public WebView mWebViewHA;
	public WebView mWebViewDoor;

	private ImageView ivUoiPtzCtrlCloseBtn;

	private LinearLayout llUoiControlPanel;
	private LinearLayout llUoiAdvPtzPanel;
	private LinearLayout llUoiLeftBar;

	private RelativeLayout rlUoiMainPanel;
	private RelativeLayout rlUoiRelayPanel;
	private RelativeLayout rlUoiOtherPanel;
	private RelativeLayout rlUoiAdvancePanel;
	private RelativeLayout rlUoiMicrophonePanel;

	boolean[] bUoiControlPanel;

	public TextView tvUoiMicrophoneChTitle;
	public TextView tvUoiServerTime;

	public Button btnBuy;

	/**
	 * These three slot arrays are declared together and have no initializer, so all of them start
	 * null.
	 */
	public int[] HwDecodeSlotEn;
	public int[] HwDecodeSlotTmpCnt;
	public Bitmap[] bmpHwDecodeSlotTmp;

	public List<AlarmOutOO> listAlarmOutBtns;
	public List<ControlOO> listControlBtns;

	boolean[] SingleChEnable;

	/*************************************/
	/**				Live Record	         */
	/*************************************/
	private ImageView ivLiveRecordingSingleCh;
	/**
	 * Both arrays have no initializer and are null until allocated.
	 */
	public boolean EZumRecover[];
	public boolean EZumShowOn[];

	/**
	 * Receives btnId and state when an animation ends. It is held in acb, which is unassigned
	 * here, so a null check is needed before calling it.
	 */
	public interface AnimCallback {
		public void onAminEnd(int btnId, int state);
	}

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

    /**
     * onTouch 監聽
     * */
    private View.OnTouchListener touchMyLiveView=new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v,MotionEvent event){
            try
            {
                LOG(TypeDefine.LL.V,"touchMyLiveView PtzOn="+PtzOn+", ch="+cb.getCurrentCH()+", gestureFlag="+ gestureFlag);
                // A dependent DVR on a channel above 16 is routed away before the gesture and PTZ
                // checks, so those flags do not apply to it.
                if(!o.IsIndep 
                        && o.IsDVR
                        && cb.getCurrentCH()>16
                        && !o.IsDVR_OSD
                        && !o.IsOldMpeg4Dvr){
                    return onTouchDvrDependent(v,event);
                }
                // Returning false leaves the gesture unconsumed, so no later events of it reach
                // this listener.
                if(!gestureFlag || IsAnimating || !PtzOn) {//沒開PTZ, 就直接return false !!!!!!
                    LOG(TypeDefine.LL.E,"touchMyLiveView return false;");
                    return false;
                }
                int ch=0;
                if(o.IsIPCam){
                    ch=0;
                }
                else{
                    // Channel numbers here are 1-based while the myPtz arrays are 0-based, and an
                    // IP camera always uses index 0.
                    ch=cb.getNewCurrentCH()-1;
                }
                if(o.myPtzEPTZ[ch]||o.myPtzZoom[ch]){
                    // The action is masked so that ACTION_POINTER_DOWN and ACTION_POINTER_UP match
                    // for any pointer index.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(matrix);
                        prev.set(event.getX(), event.getY());
                        mode = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        mode = 0;
                        ZoomingFlag=false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == 1) {
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - prev.x, event.getY() - prev.y);
                        } 
                        else if (mode == 2) {
                            float newDist = spacing(event);
                            if(o.myPtzDPTZ && !o.myPtzDPTZOn && !o.orgPtzZoom){
                                LOG(TypeDefine.LL.E,"has DPTZ but turn off, so don't do any zoom.");
                                break;
                            }
                            if (newDist > 10f) {
                                // Only one zoom command is sent per pinch. ZoomingFlag is cleared
                                // only on ACTION_UP or ACTION_POINTER_UP, so further moves in the
                                // same pinch return early.
                                if(ZoomingFlag)
                                    return true;
                                // The finger spread must change by more than 100 px from the pinch
                                // start to send a command. For example, 300 to 420 sends zoom in,
                                // 300 to 350 sends nothing, and 300 to 180 sends zoom out.
                                if (oldDist - newDist > 100){//縮小
                                    LOG(TypeDefine.LL.V,"ZOOM OUT !!!!!!!!!!!!!!! "+oldDist+" => "+newDist);
                                    SetPtzZoomInMore(ch, false);
                                    ZoomingFlag=true;
                                }
                                else if (newDist - oldDist > 100){//放大
                                    LOG(TypeDefine.LL.V,"ZOOM IN !!!!!!!!!!!!!!! "+oldDist+" => "+newDist);
                                    SetPtzZoomInMore(ch, true);
                                    ZoomingFlag=true;
                                }
                                matrix.set(savedMatrix);
                                // oldDist is always above 10 here, because mode 2 is only entered
                                // when the pinch-start spacing passed that check.
                                float scale = (newDist / oldDist);
                                matrix.postScale(scale, scale, mid.x, mid.y);
                                return true;
                            }
                            break;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        if(oldDist>10f){
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                            mode = 2;
                            LOG(TypeDefine.LL.D, "mode=ZOOM");
                            return true;
                        }
                        break;
                    }
                }
                // This runs after the pinch/drag block unless that block returned true. The raw
                // action is enough here, because ACTION_DOWN and ACTION_UP never carry pointer
                // index bits.
                switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    ScrollDownX=(int)event.getX();
                    ScrollDownY=(int)event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // ScrollDownX stays 0 until ACTION_DOWN records it, so an up with no recorded
                    // down is ignored. This also ignores a touch at exactly x=0.
                    if(ScrollDownX>0){
                        boolean ptzAvailable=false;
                        if(o.myPtzEPTZ[ch] || o.myPtzDPTZ)
                            ptzAvailable=true;
                        // A tap while touchDownFlag is still set counts as the second tap and
                        // zooms to max. Otherwise the tap is a first tap: it stores the hot point
                        // and sets the flag. The flag is cleared again here or by
                        // showHotPointIconHandler.
                        if(touchDownFlag){
                            if(ptzAvailable || o.myPtzZoom[ch]){
                                mUILib.showPtzZoomMaxAnim(false);
                                cb.touchSetHotPoint(1);
                                if(o.myPtzEPTZ[ch]){
                                    // SetEPTZ runs 3000 ms after the tap, on the handler of the
                                    // thread that created it.
                                    new Handler().postDelayed(new Runnable(){
                                        @Override
                                        public void run(){
                                            SetEPTZ();
                                        }
                                    }, 3000);
                                }
                                else{
                                    SetPtzZoomMax();
                                }
                            }
                            touchDownFlag=false;
                        }
                        else {
                            if(ptzAvailable ||
                                    (o.myPtzPan[ch] || o.myPtzTilt[ch] || o.myPtzZoom[ch])){
                                HotPointX=ScrollDownX;
                                HotPointY=ScrollDownY;
                                touchDownFlag=true;
                                if(o.myPtzEPTZ[ch]||o.myPtzDPTZOn||o.myPtzPan[ch]||o.myPtzTilt[ch]){
                                    if(o.myPtzEPTZ[ch]&&!ePTZ_On){
                                        waitforCloseTouchDownFlag();
                                    }
                                    else
                                        waitforCloseHotPointFocus();
                                }
                            }
                        }
                    }
                    // The down position is reset on every up, so each tap needs a fresh
                    // ACTION_DOWN.
                    ScrollDownX=0;
                    ScrollDownY=0;
                    break;
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return true;
        }
    };
    /** 
     * 若仍在觸控狀態, 顯示熱點動畫並清除觸控旗標
     * */
    private Handler showHotPointIconHandler=new Handler(){
        // This acts only if no second tap has cleared touchDownFlag in the meantime. Clearing the
        // flag here makes the next tap a first tap again.
        public void handleMessage(Message msg){
            if(touchDownFlag){
                cb.touchSetHotPoint(0);
                mUILib.showHotPointAnimation();
                touchDownFlag=false;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 多分割畫面的滑動手勢
     * */
    private View.OnTouchListener touchMultiChView=new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event){
            if (IsAnimating)
                return false;
            if (LiveRecEdit)
                return LiveRecordOnTouch(v, event);
            if(checkUoiPanels(0))
                return false; //直接略過
            switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // There is no break here on purpose. The down is also evaluated as a move, where
                // deX is 0 and nothing happens.
                ScrollDownX=(int)event.getX();
                // 接著與 ACTION_MOVE 相同處理
            case MotionEvent.ACTION_MOVE:
                if(ScrollDownX>0){
                    int value=30; //滑動判定距離
                    value=sc(value);
                    // A swipe needs to move past the scaled 30 px threshold. A negative deX is
                    // leftward and uses 25, and a positive one is rightward and uses 24.
                    int deX=(int)event.getX()-ScrollDownX;
                    if(deX<-value){//往左滑
                        MultiChCutAnimation(v, 25);
                    }
                    else if(deX>value){//往右滑
                        MultiChCutAnimation(v, 24);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release that still has a recorded down switches from the multi-cut view to a
                // single channel.
                if(ScrollDownX>0)
                    goMultiCutToSingleCh(v);
                ScrollDownX=0;
                break;
            }
            return true;
        }
    };
    /**
     * 4 分割 NVR 畫面的繪圖 Handler
     * */
    @SuppressLint("HandlerLeak")
    public Handler handlerDrawBitmapNvr4Ch=new Handler(){
        public void handleMessage(Message msg){
            try{
                // Frames that arrive during an animation are dropped, not queued.
                if(IsAnimating)
                    return;
                ImageView ivNvrChCut=null;
                int ivNvrChCutRecId=0;
                // msg.what selects the tile slot, from 0 to 3, and msg.arg1 carries the channel
                // passed to DrawBitmapNvrCh.
                int what=msg.what;
                switch(what){
                case 0:ivNvrChCut=ivNvr4CutCh1; ivNvrChCutRecId=R.id.ivNvr4CutCh1Rec;break;
                case 1:ivNvrChCut=ivNvr4CutCh2; ivNvrChCutRecId=R.id.ivNvr4CutCh2Rec;break;
                case 2:ivNvrChCut=ivNvr4CutCh3; ivNvrChCutRecId=R.id.ivNvr4CutCh3Rec;break;
                case 3:ivNvrChCut=ivNvr4CutCh4; ivNvrChCutRecId=R.id.ivNvr4CutCh4Rec;break;
                }
                DrawBitmapNvrCh(ivNvrChCut, what, msg.arg1, ivNvrChCutRecId);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * 9 分割 NVR 畫面的繪圖 Handler
     * */
    @SuppressLint("HandlerLeak")
    public Handler handlerDrawBitmapNvr9Ch=new Handler(){
        public void handleMessage(Message msg){
            try{
                if(IsAnimating)
                    return;
                ImageView ivNvrChCut=null;
                int ivNvrChCutRecId=0;
                int what=msg.what;
                switch(what){
                case 0:ivNvrChCut=ivNvr9CutCh1; ivNvrChCutRecId=R.id.ivNvr9CutCh1Rec;break;
                case 1:ivNvrChCut=ivNvr9CutCh2; ivNvrChCutRecId=R.id.ivNvr9CutCh2Rec;break;
                case 2:ivNvrChCut=ivNvr9CutCh3; ivNvrChCutRecId=R.id.ivNvr9CutCh3Rec;break;
                case 3:ivNvrChCut=ivNvr9CutCh4; ivNvrChCutRecId=R.id.ivNvr9CutCh4Rec;break;
                case 4:ivNvrChCut=ivNvr9CutCh5; ivNvrChCutRecId=R.id.ivNvr9CutCh5Rec;break;
                case 5:ivNvrChCut=ivNvr9CutCh6; ivNvrChCutRecId=R.id.ivNvr9CutCh6Rec;break;
                case 6:ivNvrChCut=ivNvr9CutCh7; ivNvrChCutRecId=R.id.ivNvr9CutCh7Rec;break;
                case 7:ivNvrChCut=ivNvr9CutCh8; ivNvrChCutRecId=R.id.ivNvr9CutCh8Rec;break;
                case 8:ivNvrChCut=ivNvr9CutCh9; ivNvrChCutRecId=R.id.ivNvr9CutCh9Rec;break;
                }
                DrawBitmapNvrCh(ivNvrChCut, what, msg.arg1, ivNvrChCutRecId);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * 6 分割 NVR 畫面的繪圖 Handler, 同時更新另一方向的對應畫面
     * */
    @SuppressLint("HandlerLeak")
    public Handler handlerDrawBitmapNvr6Ch=new Handler(){
        public void handleMessage(Message msg){
            try{
                if(IsAnimating)
                    return;
                int what=msg.what;
                int ch=msg.arg1;
                // Channels outside this view's range are skipped before any tile is touched.
                if(checkIsOutOfChannel(ch)){//超出管轄範圍, 直接略過
                    return;
                }
                ImageView ivNvrChCut=null;
                ImageView ivNvrChCutOrg=null;
                int ivNvrChCutRecId=0;
                // The tile for the current orientation is drawn, and its twin in the other
                // orientation only has its cover or scale type updated.
                switch(what){
                case 0:
                    ivNvrChCut=bPortrait?ivNvr6CutPortCh1:ivNvr6CutLandCh1;
                    ivNvrChCutOrg=bPortrait?ivNvr6CutLandCh1:ivNvr6CutPortCh1;
                    ivNvrChCutRecId=bPortrait?R.id.ivNvr6CutPortCh1Rec:R.id.ivNvr6CutLandCh1Rec;
                    break;
                case 1:
                    ivNvrChCut=bPortrait?ivNvr6CutPortCh2:ivNvr6CutLandCh2;
                    ivNvrChCutOrg=bPortrait?ivNvr6CutLandCh2:ivNvr6CutPortCh2;
                    ivNvrChCutRecId=bPortrait?R.id.ivNvr6CutPortCh2Rec:R.id.ivNvr6CutLandCh2Rec;
                    break;
                case 2:
                    ivNvrChCut=bPortrait?ivNvr6CutPortCh3:ivNvr6CutLandCh3;
                    ivNvrChCutOrg=bPortrait?ivNvr6CutLandCh3:ivNvr6CutPortCh3;
                    ivNvrChCutRecId=bPortrait?R.id.ivNvr6CutPortCh3Rec:R.id.ivNvr6CutLandCh3Rec;
                    break;
                case 3:
                    ivNvrChCut=bPortrait?ivNvr6CutPortCh4:ivNvr6CutLandCh4;
                    ivNvrChCutOrg=bPortrait?ivNvr6CutLandCh4:ivNvr6CutPortCh4;
                    ivNvrChCutRecId=bPortrait?R.id.ivNvr6CutPortCh4Rec:R.id.ivNvr6CutLandCh4Rec;
                    break;
                case 4:
                    ivNvrChCut=bPortrait?ivNvr6CutPortCh5:ivNvr6CutLandCh5;
                    ivNvrChCutOrg=bPortrait?ivNvr6CutLandCh5:ivNvr6CutPortCh5;
                    ivNvrChCutRecId=bPortrait?R.id.ivNvr6CutPortCh5Rec:R.id.ivNvr6CutLandCh5Rec;
                    break;
                case 5:
                    ivNvrChCut=bPortrait?ivNvr6CutPortCh6:ivNvr6CutLandCh6;
                    ivNvrChCutOrg=bPortrait?ivNvr6CutLandCh6:ivNvr6CutPortCh6;
                    ivNvrChCutRecId=bPortrait?R.id.ivNvr6CutPortCh6Rec:R.id.ivNvr6CutLandCh6Rec;
                    break;
                }
                if(ivNvrChCutOrg!=null){
                    // bVCoverNVR and bNvrCutProgress are indexed by tile slot, so both need at
                    // least six entries. The cover takes precedence over progress.
                    if(bVCoverNVR[what]){
                        ivNvrChCutOrg.setImageBitmap(bmCover);
                        ivNvrChCutOrg.setScaleType(ImageView.ScaleType.CENTER);
                    }
                    else if(bNvrCutProgress[what]){
                        ivNvrChCutOrg.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }
                DrawBitmapNvrCh(ivNvrChCut, what, ch, ivNvrChCutRecId);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

	/*
	 * 負責各項 UI、Button、Listener事件
	 */
	@SuppressLint("HandlerLeak")
	public Handler handlerDrawBitmapNvr12Ch = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Frames that arrive while an animation runs are dropped, not queued.
				if(IsAnimating)
					return;
				
				int what = msg.what;
				int main_ch = msg.arg1;
				
				if(checkIsOutOfChannel(main_ch)) {
					return;
				}
		    	ImageView iv = null;
		    	// 另一方向(直/橫)對應的畫面
		    	ImageView iv_State = null;
		    	int iv_State_Id = 0;
		    	
		    	// what is the 0-based channel. bPortrait picks the view in the current
		    	// orientation, iv_State the opposite one, and iv_State_Id the recording-icon id in
		    	// the current orientation.
		    	switch(what) {
		    	case 0:
		    		iv = (bPortrait) ? ivNvr12CutPortCh1 : ivNvr12CutLandCh1;
		    		iv_State = (bPortrait) ? ivNvr12CutLandCh1 : ivNvr12CutPortCh1;
		    		iv_State_Id = (bPortrait) ? R.id.ivNvr12CutPortCh1Rec : R.id.ivNvr12CutLandCh1Rec;
		    		break;
		    	case 1:
		    		iv = (bPortrait) ? ivNvr12CutPortCh2 : ivNvr12CutLandCh2;
		    		iv_State = (bPortrait) ? ivNvr12CutLandCh2 : ivNvr12CutPortCh2;
		    		iv_State_Id = (bPortrait) ? R.id.ivNvr12CutPortCh2Rec : R.id.ivNvr12CutLandCh2Rec;
		    		break;
		    	case 2:
		    		iv = (bPortrait) ? ivNvr12CutPortCh3 : ivNvr12CutLandCh3;
		    		iv_State = (bPortrait) ? ivNvr12CutLandCh3 : ivNvr12CutPortCh3;
		    		iv_State_Id = (bPortrait) ? R.id.ivNvr12CutPortCh3Rec : R.id.ivNvr12CutLandCh3Rec;
		    		break;
		    	case 3:
		    		iv = (bPortrait) ? ivNvr12CutPortCh4 : ivNvr12CutLandCh4;
		    		iv_State = (bPortrait) ? ivNvr12CutLandCh4 : ivNvr12CutPortCh4;
		    		iv_State_Id = (bPortrait) ? R.id.ivNvr12CutPortCh4Rec : R.id.ivNvr12CutLandCh4Rec;
		    		break;
		    	case 4:
		    		iv = (bPortrait) ? ivNvr12CutPortCh5 : ivNvr12CutLandCh5;
		    		iv_State = (bPortrait) ? ivNvr12CutLandCh5 : ivNvr12CutPortCh5;
		    		iv_State_Id = (bPortrait) ? R.id.ivNvr12CutPortCh5Rec : R.id.ivNvr12CutLandCh5Rec;
		    		break;
		    	case 5:
		    		iv = (bPortrait) ? ivNvr12CutPortCh6 : ivNvr12CutLandCh6;
		    		iv_State = (bPortrait) ? ivNvr12CutLandCh6 : ivNvr12CutPortCh6;
		    		iv_State_Id = (bPortrait) ? R.id.ivNvr12CutPortCh6Rec : R.id.ivNvr12CutLandCh6Rec;
		    		break;
		    	case 6:
		    		iv = (bPortrait) ? ivNvr12CutPortCh7 : ivNvr12CutLandCh7;
		    		iv_State = (bPortrait) ? ivNvr12CutLandCh7 : ivNvr12CutPortCh7;
		    		iv_State_Id = (bPortrait) ? R.id.ivNvr12CutPortCh7Rec : R.id.ivNvr12CutLandCh7Rec;
		    		break;
		    	case 7:
		    		iv = (bPortrait) ? ivNvr12CutPortCh8 : ivNvr12CutLandCh8;
		    		iv_State = (bPortrait) ? ivNvr12CutLandCh8 : ivNvr12CutPortCh8;
		    		iv_State_Id = (bPortrait) ? R.id.ivNvr12CutPortCh8Rec : R.id.ivNvr12CutLandCh8Rec;
		    		break;
		    	case 8:
		    		iv = (bPortrait) ? ivNvr12CutPortCh9 : ivNvr12CutLandCh9;
		    		iv_State = (bPortrait) ? ivNvr12CutLandCh9 : ivNvr12CutPortCh9;
		    		iv_State_Id = (bPortrait) ? R.id.ivNvr12CutPortCh9Rec : R.id.ivNvr12CutLandCh9Rec;
		    		break;
		    	case 9:
		    		iv = (bPortrait) ? ivNvr12CutPortCh10 : ivNvr12CutLandCh10;
		    		iv_State = (bPortrait) ? ivNvr12CutLandCh10 : ivNvr12CutPortCh10;
		    		iv_State_Id = (bPortrait) ? R.id.ivNvr12CutPortCh10Rec : R.id.ivNvr12CutLandCh10Rec;
		    		break;
		    	case 10:
		    		iv = (bPortrait) ? ivNvr12CutPortCh11 : ivNvr12CutLandCh11;
		    		iv_State = (bPortrait) ? ivNvr12CutLandCh11 : ivNvr12CutPortCh11;
		    		iv_State_Id = (bPortrait) ? R.id.ivNvr12CutPortCh11Rec : R.id.ivNvr12CutLandCh11Rec;
		    		break;
		    	case 11:
		    		iv = (bPortrait) ? ivNvr12CutPortCh12 : ivNvr12CutLandCh12;
		    		iv_State = (bPortrait) ? ivNvr12CutLandCh12 : ivNvr12CutPortCh12;
		    		iv_State_Id = (bPortrait) ? R.id.ivNvr12CutPortCh12Rec : R.id.ivNvr12CutLandCh12Rec;
		    		break;
		    	}
		    	
		    	// iv_State stays null when what is outside 0..11, so the cover and progress state
		    	// is only set for the twelve known channels.
		    	if(iv_State != null) {
					// The view for the other orientation gets the cover image too, so a rotation
					// shows the cover without waiting for the next frame.
					if(bVCoverNVR[what]) {
						iv_State.setImageBitmap(bmCover);
						iv_State.setScaleType(ImageView.ScaleType.CENTER);
					}else if(bNvrCutProgress[what]){
						iv_State.setScaleType(ImageView.ScaleType.FIT_XY);
					}
		    	}
		    	
		    	DrawBitmapNvrCh(iv, what, main_ch, iv_State_Id);
		    	
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	public Handler handlerDrawBitmapNvr16Ch = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if(IsAnimating)
					return;
				
				int what = msg.what;
				if(o.IsSupportScreenLiveChannels
						&& o.ScreenLiveChannels!=null){
					// Screen slot arg1 maps to a 1-based channel number, turned into a 0-based
					// index here; e.g. ScreenLiveChannels[2] = 5 gives what = 4, drawn into
					// ivNvr16CutCh5. A stored 0 gives -1, which matches no case and leaves iv
					// null.
					what = o.ScreenLiveChannels[msg.arg1] - 1;
				}
		    	ImageView iv = null;
		    	int iv_State_Id = 0;
				switch(what){
		    	case 0:
		    		iv = ivNvr16CutCh1;
		    		iv_State_Id = R.id.ivNvr16CutCh1Rec;
		    		break;
		    	case 1:
		    		iv = ivNvr16CutCh2;
		    		iv_State_Id = R.id.ivNvr16CutCh2Rec;
		    		break;
		    	case 2:
		    		iv = ivNvr16CutCh3;
		    		iv_State_Id = R.id.ivNvr16CutCh3Rec;
		    		break;
		    	case 3:
		    		iv = ivNvr16CutCh4;
		    		iv_State_Id = R.id.ivNvr16CutCh4Rec;
		    		break;
		    	case 4:
		    		iv = ivNvr16CutCh5;
		    		iv_State_Id = R.id.ivNvr16CutCh5Rec;
		    		break;
		    	case 5:
		    		iv = ivNvr16CutCh6;
		    		iv_State_Id = R.id.ivNvr16CutCh6Rec;
		    		break;
		    	case 6:
		    		iv = ivNvr16CutCh7;
		    		iv_State_Id = R.id.ivNvr16CutCh7Rec;
		    		break;
		    	case 7:
		    		iv = ivNvr16CutCh8;
		    		iv_State_Id = R.id.ivNvr16CutCh8Rec;
		    		break;
		    	case 8:
		    		iv = ivNvr16CutCh9;
		    		iv_State_Id = R.id.ivNvr16CutCh9Rec;
		    		break;
		    	case 9:
		    		iv = ivNvr16CutCh10;
		    		iv_State_Id = R.id.ivNvr16CutCh10Rec;
		    		break;
		    	case 10:
		    		iv = ivNvr16CutCh11;
		    		iv_State_Id = R.id.ivNvr16CutCh11Rec;
		    		break;
		    	case 11:
		    		iv = ivNvr16CutCh12;
		    		iv_State_Id = R.id.ivNvr16CutCh12Rec;
		    		break;
		    	case 12:
		    		iv = ivNvr16CutCh13;
		    		iv_State_Id = R.id.ivNvr16CutCh13Rec;
		    		break;
		    	case 13:
		    		iv = ivNvr16CutCh14;
		    		iv_State_Id = R.id.ivNvr16CutCh14Rec;
		    		break;
		    	case 14:
		    		iv = ivNvr16CutCh15;
		    		iv_State_Id = R.id.ivNvr16CutCh15Rec;
		    		break;
		    	case 15:
		    		iv = ivNvr16CutCh16;
		    		iv_State_Id = R.id.ivNvr16CutCh16Rec;
		    		break;
		    	}
				
				DrawBitmapNvrCh(iv, what, msg.arg1, iv_State_Id);
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	public Handler handlerDrawBitmapNvrSingleCh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if(IsAnimating)
					return;
				
				int what = msg.what;
				
				checkInitImageSize();
				
				ImageView iv;
				// While gesture zoom is on, frames go to the gesture view rather than the main
				// live view.
				if(IsGestureZoomFlag)
					iv = ivGestureView;
				else
					iv = ivMyLiveView;
				// Covered channels show the centered cover image instead of the frame.
				if(bVCoverNVR[what]) {
					iv.setImageBitmap(bmCover);
					iv.setScaleType(ImageView.ScaleType.CENTER);
				} else {
					iv.setImageBitmap(m_bmp);
					ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
					
					// One-shot: only the first frame after progress is set calls updateMyLiveView.
					if(bSingleChProgress) {
						bSingleChProgress = false;
						updateMyLiveView();
					}
				}
				// The recording icon shows only when both flags are on and LiveRec for this
				// channel is above zero.
				if(LIVE_RECORD_SUPPORT && CareLiveRecord)
					ivLiveRecordingSingleCh.setVisibility((LiveRec[what]>0) ? View.VISIBLE : View.GONE);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public Handler handlerDrawBitmapNormalSingleCh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if(IsAnimating)
					return;
				
				checkInitImageSize();
				
				ImageView iv;
				if(IsGestureZoomFlag)
					iv = ivGestureView;
				else
					iv = ivMyLiveView;
					
				// Dependent DVR: the 4/9/16 cut layouts are hidden so only the single view shows.
				if(o.IsDVR && !o.IsIndep) {
					cb.getCurrentCH();
					llDepDvr4Cut.setVisibility(View.GONE);
					llDepDvr9Cut.setVisibility(View.GONE);
					llDepDvr16Cut.setVisibility(View.GONE);
					
					// Only what 0 with video loss or cover shows a placeholder. Loss wins over
					// cover; e.g. what 0 with bVLoss true shows bmVLoss centered.
					if(msg.what != 0 || (!bVLoss && !bVCover)) {
						ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setImageBitmap(m_bmp);
					} else {
						ivMyLiveView.setScaleType(ImageView.ScaleType.CENTER);
						ivMyLiveView.setImageBitmap(bVLoss ? bmVLoss : bmCover);
					}
					
					if(bSingleChProgress) {
						bSingleChProgress = false;
						updateMyLiveView();
					}
				} else {
					iv.setImageBitmap(m_bmp);
					ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
					
					// As above, the first frame after progress clears the flag; an IP camera then
					// gets its gesture panel enabled.
					if(bSingleChProgress) {
						bSingleChProgress = false;
						if(o.IsIPCam)
							setGesturePanel(true);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private View.OnTouchListener touchQuickPTZ = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent evt) {
			LOG(LL.V, "touchQuickPTZ");
			// Returning false when quick PTZ is off leaves the touch unconsumed.
			if(o.myQuickPtzOn)
				return cb.onTouchQuickPTZ(v, evt);
			else
				return false;
		}
	};

	private void LOG(String msg) {
		PelmetraLib.LOG(LL.D, "MyLiveUI", msg);
	}
	private void LOG(LL level, String msg) {
		PelmetraLib.LOG(level, "MyLiveUI", msg);
	}

	/*for ptz*/	
	private Handler waitforStopPtzHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			cb.clickSetPtzCommand(PelmetraLib.PTZ_STOP);
		}
	};

	private View.OnTouchListener touchGestureZoom = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			LOG(LL.V, "touchGestureZoom IsAnimating=" + IsAnimating);
			// Returning false leaves the touch unconsumed while an animation runs.
			if (IsAnimating) {
				LOG(LL.W, "touchGestureZoom -> return false");
				return false;
			}
			if (checkUoiPanels(0)) {
				return false;
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Snapshot at touch down so each move applies the full offset from the start
					// point instead of piling up deltas.
					savedMatrix.set(matrix);
					prev.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// dist is stored even when the fingers are 10 px or less apart, but the mode
					// stays DRAG then, so no zoom step divides by it.
					dist = spacing(event);
					if (spacing(event) > 10f) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_UP:
					checkZoom(true);
                    if(o.IsIPCam && o.IsIpcamThermal && o.IsIpcamProfile && o.IpcamProfileUse==5) {
                        //======  Thermal Data GET begin ======//
                        GetThermalData(event.getX(), event.getY());
                    }
                    // falls through to reset the mode
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						float x = (event.getX() - prev.x);
						// A move with no horizontal change leaves the matrix as it was, even if
						// the finger moved vertically.
						if (x != 0) {
							if (CanDragImage()) {
								matrix.set(savedMatrix);
								matrix.postTranslate(x, event.getY() - prev.y);
							} else {
								// When the image cannot be dragged, a horizontal swipe past sc(50)
								// switches channel: rightward passes 24, leftward 25. Setting the
								// mode to NONE makes one swipe fire only once.
								if (o.VideoChNum > 1) {
									if (x > sc(50)) {
										SingleChAnimation(24);
										mode = NONE;
									} else if (x < sc(-50)) {
										SingleChAnimation(25);
										mode = NONE;
									}
								}
								// Returns before setImageMatrix and center, so the image is not
								// moved by a channel swipe.
								return true;
							}
						}
					} else if (mode == ZOOM) {
						if (CanZoomImage()) {
							float newDist = spacing(event);
							if (newDist > 10f) {
                                if (!IsGestureZoomFlag) showGestureZoomView(true);

								// Scale is the ratio to the spacing at pinch start, applied to
								// savedMatrix and not added up; fingers going from 100 to 150 px
								// apart give 1.5.
								float tmp = newDist / dist;
								// Only zooming in is blocked at the maximum, so a pinch that
								// shrinks the image still works.
								if (tmp > 1 && IsZoomInMax()) {
									return true;
								}
								matrix.set(savedMatrix);
								matrix.postScale(tmp, tmp, mid.x, mid.y);
							}
						} else {
							return true;
						}
					}
					break;
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
				default:
					break;
			}
			ivGestureView.setImageMatrix(matrix);
			center();
			return true;
		}
	};

    public Handler handlerHideSurfaceViewCh = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                ShowSurfaceViewBox(GetSurfaceViewBox(msg.what), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private View.OnTouchListener touchScrollView = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // ACTION_DOWN is not handled, so the first move sets the anchor; 0 means
                        // no anchor yet.
                        if (ScrollDownY == 0) {
                            ScrollDownY = (int) event.getY();
                            break;
                        }
                        int PixelGap = sc(30);
                        int diff = (int) event.getY() - ScrollDownY;
                        if (!DoingScrollDown) {
                            if (diff > PixelGap || diff < -PixelGap) {
                                // A pull starts only when moving down past the gap while the list
                                // is at its top. The anchor is reset so the padding grows from
                                // zero.
                                if (diff > PixelGap && svSysLogContentList.getScrollY() == 0) {
                                    DoingScrollDown = true;
                                    diff = 0;
                                    ScrollDownY = (int) event.getY();
                                }
                            }
                        }
                        if (DoingScrollDown) {
                            setContentListPadding(diff);
                            // With a gap of 30 px and the list at the top, the pull must pass 60
                            // px to refresh on release.
                            ScrollToRefresh = diff > svSysLogContentList.getScrollY() + PixelGap * 2;
                            if (diff > PixelGap) {
                                tvDropText.setText(ScrollToRefresh ? R.string.txtReleaseToRefresh : R.string.txtPullDownToRefresh);
                                // mRefreshState makes each flip animation start only on a change
                                // of state. The reverse flip runs only when leaving state 3.
                                if (ScrollToRefresh && mRefreshState != 3) {
                                    ivDropIcon.clearAnimation();
                                    ivDropIcon.startAnimation(mFlipAnimation);
                                    mRefreshState = 3;
                                } else if (!ScrollToRefresh && mRefreshState != 2) {
                                    if (mRefreshState == 3) {
                                        ivDropIcon.clearAnimation();
                                        ivDropIcon.startAnimation(mReverseFlipAnimation);
                                    }
                                    mRefreshState = 2;
                                }
                            } else {
                                ScrollToRefresh = false;
                                mRefreshState = 1;
                            }
                        }
                        // An upward move of more than 10 px asks for the next page, unless a pull,
                        // a load or the final page is in progress.
                        if (!DoingScrollDown && !AllLoadedFlag && !LoadingFlag && ScrollDownY - event.getY() > 10) {
                            checkScrollEnd();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ScrollDownY = 0;
                        if (DoingScrollDown) {
                            setContentListPadding(0);
                            if (ScrollToRefresh) {
                                refreshSysLog();
                            } else {
                                svSysLogContentList.scrollTo(0, 0);
                            }
                        }
                        ScrollToRefresh = false;
                        DoingScrollDown = false;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LOG(LL.E, "e=" + e.toString());
                e.printStackTrace();
            }
            // Returning false lets the ScrollView still scroll by itself.
            return false;
        }
    };

    Handler checkScrollEndHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The flags are checked again because this message runs later than the move that sent
            // it.
            if (!AllLoadedFlag && !LoadingFlag){
                // The next page loads when the loading box bottom is less than sc(72) below the
                // visible bottom.
                if (rlLoadingBox.getBottom() - (svSysLogContentList.getHeight() + svSysLogContentList.getScrollY()) < sc(72)){
                    GetSysLog();
                }else{
                    LOG(LL.W, "diff=" + (rlLoadingBox.getBottom() - (svSysLogContentList.getHeight() + svSysLogContentList.getScrollY())) + "  < " + sc(72) + "  no call!!!");
                }
            }
            super.handleMessage(msg);
        }
    };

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
		EagleEyes.IsOemUoi = getSharedPreferences("EAGLEEYES_LITE_PREF", MODE_PRIVATE).getBoolean("OEM_UOI", getResources().getBoolean(R.bool.oem_uoi));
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

	private void showLeftBar() {
		// The bar slides between sc(-72) and 0. Which way it goes depends on LeftBarShowFlag,
		// which flips only when the animation ends, so a second call before that reuses the old
		// direction.
		float FromXVal = LeftBarShowFlag ? 0.0f : sc(-72);
		float ToXVal   = LeftBarShowFlag ? sc(-72) : 0.0f;
		if( EagleEyes.IsOemUoi )	llUoiLeftBar.setVisibility(View.VISIBLE);
		else 						llLeftBar.setVisibility(View.VISIBLE);
		ivLeftBarExpand.setVisibility(View.GONE);

		TranslateAnimation a = new TranslateAnimation(FromXVal, ToXVal, 0, 0);//設定動畫起始的位置
		a.setDuration(300);//設定動畫執行多久時間(1000為一秒)
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				LeftBarShowFlag = !LeftBarShowFlag;
        		if( EagleEyes.IsOemUoi )	llUoiLeftBar.setVisibility(LeftBarShowFlag ? View.VISIBLE : View.GONE);
        		else 						llLeftBar.setVisibility(LeftBarShowFlag ? View.VISIBLE : View.GONE);
				ivLeftBarExpand.setVisibility(!LeftBarShowFlag ? View.VISIBLE : View.GONE);
				
				// Hiding the bar also runs checkPanels(0).
				if(!LeftBarShowFlag)
					checkPanels(0);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationStart(Animation arg0) {}
		});
		if( EagleEyes.IsOemUoi )	llUoiLeftBar.startAnimation(a);
		else 						llLeftBar.startAnimation(a);
	}
	
	private void showSingleChAnim() {
		int id = !SingleChShowFlag ? R.anim.fadein : R.anim.fadeout;
		LOG(LL.V, "showSingleChAnim()");	
		if( bPortrait )	startAnimationBC(3, id, vpSingleCh, ivSingleChArrow, 0);
		else			startAnimationBC(3, id, svSingleCh_h, null, 0);
	}
	
	private void showSingleChPanel() {
		vpSingleCh.setVisibility(bPortrait && SingleChShowFlag ? View.VISIBLE : View.INVISIBLE);
		ivSingleChArrow.setVisibility(bPortrait && SingleChShowFlag ? View.VISIBLE : View.GONE);	
		ibSingleCh.setImageResource(bPortrait && SingleChShowFlag ? R.drawable.live_ch_g : R.drawable.live_ch);			

		svSingleCh_h.setVisibility(!bPortrait && SingleChShowFlag ? View.VISIBLE : View.GONE);	
		ibSingleCh_h.setImageResource(!bPortrait && SingleChShowFlag ? R.drawable.live_ch_g : R.drawable.live_ch);
		
		if(SingleChShowFlag)
			checkSingleChButtons();		
	}

	private void checkSingleChButtons() {
		if(o.IsIndep)
			updateSingleChEnable(); 			
		mUILib.displaySingleChButtons();
		displaySingleChButtonsEnable();		
	}

	private void updateSingleChEnable() { 
		cb.getNvrVLossCover();
		// Index ch in the loss and cover arrays is channel ch+1, while SingleChEnable is indexed
		// by channel number. This only clears entries and never sets one back to true.
		for(int ch=0;ch<bVLoss16Ch.length;ch++) {// 0 1 2 3 4 5 6 7... is channel 1 2 3 4 5 6 7 8...
			if(bVLoss16Ch[ch]==true || bVCover16Ch[ch]==true)
				SingleChEnable[ch+1]=false;
		}
	}

	public void displaySingleChButtonsEnable() {
		// Channels run from 1 to MAX_CH, so SingleChEnable needs at least MAX_CH+1 entries.
		// Channels without a button in the current layout are skipped.
		for( int ch=1 ; ch<=MAX_CH ; ch++ ) {
			ImageButton ib = (ImageButton) findViewById( mUILib.getChannelResId(true, ch, true) );
			if( null != ib ) {
				// For the selected channel, the button looked up with true gets its pressed state
				// 200 ms later through a Handler on this thread. The button looked up with false
				// gets it at once.
				if( ch == SingleChNo) {
					// delay 200ms before setting the pressed state
					final ImageButton myib = ib;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try{ myib.setPressed(true); }
							catch(Exception ex){ ex.printStackTrace();}
						} }, 200);
				} else {
					ib.setPressed(false);
				}
				
				ib.setEnabled(SingleChEnable[ch]);
			}
			
			ImageButton ib_p = (ImageButton) findViewById( mUILib.getChannelResId(true, ch, false) );
			if( null != ib_p ) {
				ib_p.setPressed(ch == SingleChNo);
				ib_p.setEnabled(SingleChEnable[ch]);
			}
		}	
	}
	    
	private void showNvrMicrophoneAnim() {
		int id = !NvrMicrophoneShowFlag ? R.anim.fadein : R.anim.fadeout;		
		LOG(LL.V, "showNvrMicrophoneAnim()");			
		if( bPortrait )	startAnimationBC(31, id, vpNvrMicrophone, ivSingleChArrow, 0);
		else			startAnimationBC(31, id, svNvrMicrophone_h, null, 0);
	}
				  
	private void showNvrMicrophonePanel() {
		if( EagleEyes.IsOemUoi ) {
			showUoiNvrMicrophonePanel();
			return;
		}
		
		// vpNvrMicrophone may be null here
		if( null == vpNvrMicrophone )
			return;		
		
		vpNvrMicrophone.setVisibility(bPortrait && NvrMicrophoneShowFlag ? View.VISIBLE : View.GONE);
		ivSingleChArrow.setVisibility(bPortrait && NvrMicrophoneShowFlag && !SpeakerEnable ? View.VISIBLE : View.GONE);
		svNvrMicrophone_h.setVisibility(!bPortrait && NvrMicrophoneShowFlag ? View.VISIBLE : View.GONE);

		if(SpeakerEnable) {							
			ivMicrophone.setVisibility(View.VISIBLE);
			ibNvrMic.setImageResource(R.drawable.live_speaker_b);
			ibNvrMic_h.setImageResource(R.drawable.live_speaker_b);
				String  title="";
				try{
					// The title comes from arrNvrMic[0] for channel 0. Otherwise it is the channel
					// title, unless that is null, the text "null" or empty, in which case it is
					// "CH" plus the number, e.g. "CH5". Any exception leaves the title empty.
					if(NvrSpeakerCh==0){
						title= arrNvrMic[0];
					}else{
						if(o.ChannelTitle[NvrSpeakerCh]!=null && !o.ChannelTitle[NvrSpeakerCh].equals("null") && !o.ChannelTitle[NvrSpeakerCh].equals("")){
							title=o.ChannelTitle[NvrSpeakerCh];
						}else
							title="CH"+NvrSpeakerCh;	
					}	
				}catch(Exception e){
				}
			tvTitleBar.setText( getString(R.string.speaker)+": "+ title );
		} else {
			ivMicrophone.setVisibility(View.GONE);
			tvTitleBar.setText("");
			ibNvrMic.setImageResource(bPortrait && NvrMicrophoneShowFlag ? R.drawable.live_nvr_microphone_g : R.drawable.live_nvr_microphone_w);			
			ibNvrMic_h.setImageResource(!bPortrait && NvrMicrophoneShowFlag ? R.drawable.live_nvr_microphone_g : R.drawable.live_nvr_microphone_w);					
			// Turning the speaker panel off while the speaker is open closes it once and clears
			// SpeakerOpen.
			if(SpeakerOpen){
				cb.clickSpeaker(false); // close the speaker
				SpeakerOpen = false;
			}
		}
		
		if( NvrMicrophoneShowFlag )
			mUILib.displayNvrMicrophoneButtons();
	}
	
	public void setNvrMicrophoneChOn(int ch) {
		// Entry 0 maps to speaker channel 0. Any other entry must parse as an integer, or a
		// NumberFormatException leaves the flags below unchanged.
		NvrSpeakerCh = 0==ch ? 0 : Integer.parseInt(arrNvrMic[ch]);
		SpeakerEnable = true;
		SpeakerOpen = true;		
		showNvrMicrophoneAnim();
		// On API 23 and up, the speaker is started only after AudioRecordPermission returns
		// RESULT_OK under request code 1008. IsHomeKey is cleared before that activity is
		// launched.
		if( PelmetraLib.SDK_API_23 ) { // request dangerous permission for API 23 up
			IsHomeKey = false;
			SpeakerPermission = true;
			Intent intent = new Intent(LiveViewMobileUI.this, AudioRecordPermission.class);
			startActivityForResult(intent, 1008);			
		} else
			cb.clickSpeaker(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if( 1008 == requestCode ) {
			SpeakerPermission = false;
			if( RESULT_OK == resultCode )
				cb.clickSpeaker(true);
			else if( RESULT_FIRST_USER == resultCode )
				PelmetraLib.showAlarmDialog(LiveViewMobileUI.this, R.string.request_permission, R.string.msg_microphone_permission_deny);					
		}		
    }	
	
	private void showAudioChAnim() {
		int id = !AudioChShowFlag ? R.anim.fadein : R.anim.fadeout;		
		if( bPortrait )	startAnimationBC(4, id, vpAudioCh, ivAudioChArrow, 0);
		else			startAnimationBC(4, id, svAudioCh_h, null, 0);
	}
				   
	private void showAudioChPanel() {
		vpAudioCh.setVisibility(bPortrait && AudioChShowFlag ? View.VISIBLE : View.GONE);
		ivAudioChArrow.setVisibility(bPortrait && AudioChShowFlag ? View.VISIBLE : View.GONE);
		ibAudioCh.setImageResource(bPortrait && AudioChShowFlag ? R.drawable.live_audio_g : R.drawable.live_audio);
		
		svAudioCh_h.setVisibility(!bPortrait && AudioChShowFlag ? View.VISIBLE : View.GONE);			
		ibAudioCh_h.setImageResource(!bPortrait && AudioChShowFlag ? R.drawable.live_audio_g : R.drawable.live_audio);		
		
		mUILib.displayAudioChButtons();
		displayAudioChButtonsEnable();
	}
	
	private void displayAudioChButtonsEnable() {
		if(o.IsIndep)		
			updateSingleChEnable(); 
		
		ImageButton ib_land, ib_port;
		ib_land = (ImageButton) findViewById(R.id.ibAudioOn);
		// The two audio-on buttons map the same state to different images: one uses
		// live_audio_on_b when enabled, the other uses live_audio_on_w when disabled.
		if( null != ib_land )
			ib_land.setImageResource(AudioOnEnable ? R.drawable.live_audio_on_b : R.drawable.live_audio_on);

		ib_port = (ImageButton)  findViewById(R.id.ibAudioOn_h);
		if( null != ib_port )
			ib_port.setImageResource(!AudioOnEnable ? R.drawable.live_audio_on_w : R.drawable.live_audio_on_b);
		
		for( int ch=1 ; ch<=o.AudioChNum ; ch++ ) {
			ib_land = (ImageButton) findViewById( mUILib.getChannelResId(false, ch, true) );
			if( null != ib_land ) {
				if( ch == AudioOnChannel ) {
					// delay 200ms before setting the pressed state
					final ImageButton myib = ib_land;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try{ myib.setPressed(true); }
							catch(Exception ex){ ex.printStackTrace();}
						} }, 200);
				} else {
					ib_land.setPressed(false);
				}
				// AudioChEnable is bounds-checked here but SingleChEnable is not, so
				// SingleChEnable must hold at least o.AudioChNum+1 entries.
				ib_land.setEnabled(AudioOnEnable && ch<AudioChEnable.length && AudioChEnable[ch] && SingleChEnable[ch]);
			}

			ib_port = (ImageButton) findViewById( mUILib.getChannelResId(false, ch, false) );
			if( null != ib_port ) {		
				ib_port.setPressed(ch == AudioOnChannel);
				ib_port.setEnabled(AudioOnEnable && ch<AudioChEnable.length && AudioChEnable[ch] && SingleChEnable[ch]);
			}
		}
	}

	private void showIPCamAudioAnim() {

		// With no audio channels there is no panel to show, so a tap toggles IP camera audio
		// directly and refreshes the buttons.
		if (o.AudioChNum > 0) {
			int id = !AudioChShowFlag ? R.anim.fadein : R.anim.fadeout;
			if( bPortrait )	startAnimationBC(4, id, llIPCamAudio, ivAudioChArrow, 0);
			else			startAnimationBC(4, id, llIPCamAudio_h, null, 0);
		} else {
			IPCamAudioOpen = !IPCamAudioOpen;
			cb.setIPCamAudio(IPCamAudioOpen);
			showIPCamAudioPanel();
		}
	}
	private void showIPCamAudioPanel() {
		boolean IPCamAudioEnable = o.AudioChNum>0 ? true : false; 
		llIPCamAudio.setVisibility(bPortrait && AudioChShowFlag && IPCamAudioEnable ? View.VISIBLE : View.GONE);
		ivAudioChArrow.setVisibility(bPortrait && AudioChShowFlag && IPCamAudioEnable ? View.VISIBLE : View.GONE);
		// The button image follows IPCamAudioOpen, not whether the panel is shown.
		ibAudioCh.setImageResource(bPortrait && IPCamAudioOpen ? R.drawable.live_audio_g : R.drawable.live_audio);

		llIPCamAudio_h.setVisibility(!bPortrait && AudioChShowFlag && IPCamAudioEnable ? View.VISIBLE : View.GONE);			
		ibAudioCh_h.setImageResource(!bPortrait && IPCamAudioOpen ? R.drawable.live_audio_g : R.drawable.live_audio);		

		if(IPCamAudioEnable )
			displayIPCamAudioButtons();

	}

	private void showMultiCutAnim() {
		int id = !MultiCutShowFlag ? R.anim.fadein : R.anim.fadeout;		
		if( bPortrait )	startAnimationBC(2, id, llMultiCut, ivMultiCutArrow, 0);
		else			startAnimationBC(2, id, llMultiCut_h, null, 0);
	}
		
	private void showMultiCutPanel() {
		llMultiCut.setVisibility(bPortrait && MultiCutShowFlag ? View.VISIBLE : View.GONE);
		ivMultiCutArrow.setVisibility(bPortrait && MultiCutShowFlag ? View.VISIBLE : View.GONE);
		ibMultiCut.setImageResource(bPortrait && MultiCutShowFlag ? R.drawable.live_cut_g : R.drawable.live_cut);
		
		llMultiCut_h.setVisibility(!bPortrait && MultiCutShowFlag ? View.VISIBLE : View.GONE);			
		ibMultiCut_h.setImageResource(!bPortrait && MultiCutShowFlag ? R.drawable.live_cut_g : R.drawable.live_cut);			
	}
		
	private void showPtzControlAnim() {
		int id = !PtzControlShowFlag ? R.anim.fadein : R.anim.fadeout;
		// The flag is flipped before the animation starts. In landscape no animation runs and the
		// panel is redrawn right away.
		PtzControlShowFlag = !PtzControlShowFlag;
		if( bPortrait )	startAnimationBC(5, id, vpPtzControl, ivPtzControlArrow, 0);
		else			showPtzControlPanel();
	}
	
	public void showPtzControlPanel() {
		LOG( LL.V, "showPtzControlPanel() bPortrait="+bPortrait);		
		vpPtzControl.setVisibility(bPortrait && PtzControlShowFlag ? View.VISIBLE : View.GONE);
		ivPtzControlArrow.setVisibility(bPortrait && PtzControlShowFlag ? View.VISIBLE : View.GONE);	
		ibPtzControl.setImageResource(bPortrait && PtzControlShowFlag ? R.drawable.live_ptz_g : R.drawable.live_ptz);			
		ibPtzControl_h.setImageResource(!bPortrait && PtzControlShowFlag ? R.drawable.live_ptz_g : R.drawable.live_ptz);			
		svPtzControl_h.setVisibility(!bPortrait && PtzControlShowFlag ? View.VISIBLE : View.GONE);	
		
		// Closing PTZ control also hides the setup bar. Quick PTZ is switched off on every call,
		// whether the panel opens or closes.
		if(!PtzControlShowFlag && PtzSetupShowFlag) {
			PtzSetupShowFlag = false;
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		}		
		if(o.myQuickPtzOn){
			o.myQuickPtzOn=false;
			ivQuickPTZ.setVisibility(View.GONE);
		}
		initPtzControlPanel();
		updatePtzButtons();
		if(PtzControlShowFlag ) {
			// The setup panel opens automatically only when a view with id 2028 exists in the
			// current layout.
			if( null != (ImageButton) findViewById(2028) ) {
				PtzSetupShowFlag = true;
				showPtzSetupPanel(2028);
			}
		}
	}
	
	private void updatePtzButtons() {  
		showDPTZ_Btns();
		showEPtzBtnIcon();
		if(NvrPtzSwipeForDPTZ)
			SetPtzSwipe(o.myPtzDPTZOn);
		if(o.IsSupportFrameRateControl)
			showFrameRateBtn();
	}
	
	private void initPtzControlPanel() {
		// Old pages are removed first, so an early return leaves the pager empty.
		vpPtzControl.removeAllViews();
		LOG( LL.V, "initPtzControlPanel() bPortrait="+bPortrait);
		if( !PtzControlShowFlag || null==PtzBtnArr || PtzBtnArr.length<1 ) {
			LOG( LL.W, "PtzBtnArr null return!!!");
			return;
		}			
		
		int[] myPtzBtnArr = null;
		mUILib.EZumChNo = cb.getNewCurrentCH();//ptz
		// A channel above MAX_CH, or one with EZumShowOn set, gets the full button list.
		// EZumShowOn is read only for channels up to MAX_CH, so it needs MAX_CH+1 entries.
		if( cb.getNewCurrentCH()>MAX_CH || EZumShowOn[cb.getNewCurrentCH()] ) {//ptz display all
			myPtzBtnArr = new int[PtzBtnArr.length+0];
			System.arraycopy(PtzBtnArr, 0, myPtzBtnArr, 0, PtzBtnArr.length);		
		}
		else {//ptz display part			
			// exclude buttons 2032~2038
			int[] pk = new int[PtzBtnArr.length+0];
			int index = 0;
			for( int i=0 ; i<PtzBtnArr.length ; i++ ) {
				// Ids 2032 through 2038 inclusive are dropped, e.g. [2001, 2032, 2038, 2039]
				// becomes [2001, 2039].
				if( PtzBtnArr[i]>=2032 && PtzBtnArr[i]<=2038 )
					continue;
				
				pk[index++] = PtzBtnArr[i];
			}
			
			// copy the kept buttons
			myPtzBtnArr = new int[index];
			System.arraycopy(pk, 0, myPtzBtnArr, 0, index);
				
		}
		if( !bPortrait ){
			svPtzControl_h.removeAllViews();
			// Landscape shows every button in one view inside the scroll view, reset to the top,
			// and skips the pager setup.
			svPtzControl_h.addView(mUILib.GetPtzControlBtnView_h(myPtzBtnArr));
			svPtzControl_h.scrollTo(0, 0);
			return;
		}
		
		final List<View> ptzViews = mUILib.GetPtzControlBtnListView(myPtzBtnArr);
		PagerAdapter ptzAdapter = new PagerAdapter() {
			@Override public int getCount() { return ptzViews.size(); }
			@Override public void destroyItem(ViewGroup container, int position, Object object) { container.removeView(ptzViews.get(position)); }
			// Each page object is the page view itself, so isViewFromObject can compare by
			// identity.
			@Override public Object instantiateItem(ViewGroup container, int position) { container.addView(ptzViews.get(position)); return ptzViews.get(position); }
			@Override public boolean isViewFromObject(View arg0, Object arg1) { return arg0 == arg1; }
		};

		vpPtzControl.setAdapter(ptzAdapter);	
		vpPtzControl.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageScrollStateChanged(int arg0) { checkPtzControlButtons(); }
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageSelected(int arg0) {}
		});
		
		vpPtzControl.setCurrentItem(0);
	}

	/*
	 * Handles the PTZ and setup button bar of the live view. Each landscape button id is its portrait
	 * id plus 2000000, so every state change updates both views that exist.
	 */
    public void showPtzSetupAnim(int id) {
        // A panel left open by a different button is closed first, so at most one setup panel is
        // shown. PtzBtnKey is 0 whenever no panel is open.
        if (PtzBtnKey > 0 && PtzBtnKey != id && PtzSetupShowFlag) {
            PtzSetupShowFlag = false;
            showPtzSetupPanel(PtzBtnKey);
        }
        switch(id) {
            case 1999: SetFaceRecognition(); break;
            case 2006: cb.clickSetPtzCommand(PelmetraLib.PTZ_AUTO_TRACKING); break;
            case 2007: cb.clickSetPtzCommand(PelmetraLib.PTZ_SMART_ZOOM_10); break;
            // Smart zoom also switches DPTZ off if it is on.
            case 2008:
                cb.clickSetPtzCommand(PelmetraLib.PTZ_SMART_ZOOM);
                setDPTZ_OFF();
                break;
            case 2009: SetDPTZ(); break;
            case 2010: cb.clickSetPtzCommand(PelmetraLib.PTZ_ZOOM_OUT); break;
            case 2011: cb.clickSetPtzCommand(PelmetraLib.PTZ_ZOOM_IN); break;
            case 2013: cb.clickSetPtzCommand(PelmetraLib.PTZ_AUTO_PAN); break;
            case 2014: cb.clickSetFaceDetect(); break;
            case 2015: cb.clickSetPtzCommand(PelmetraLib.PTZ_SLOW_SHUTTER_MINUS); break;
            case 2016: cb.clickSetPtzCommand(PelmetraLib.PTZ_SLOW_SHUTTER_PLUS); break;
            case 2017: cb.clickSetPtzCommand(PelmetraLib.PTZ_FOCUS_NEAR); break;
            case 2018: cb.clickSetPtzCommand(PelmetraLib.PTZ_FOCUS_FAR); break;
            case 2020: SetEPTZ(); break;
            case 2022: SetRecord(); break;
            case 2025: cb.clickSetPtzCommand(PelmetraLib.PTZ_FOCUS_ASSIST); break;
            case 2026: SetPtzSwipe(true); break;
            case 2027: SetQuickPTZ(); break;
            case 2029: SetFocusZone(); break;
            case 2030: SetFrameRateControl(); break;
            case 2031: ShowEZumPtzBtns(); break;
            case 2032: dialogRecoverEZum(); break;
            default:
                // Alarm-out toggles directly only on IPCam or GoNvr. On other devices id 2019
                // falls through and opens the alarm-out duration panel.
                if (id == 2019 && (o.IsIPCam || o.IsGoNvr)) {
                    SetAlarmOut();
                    break;
                }
                // Without IR intensity support, 2004 is a plain IR on/off toggle. With it, 2004
                // falls through and opens the intensity panel.
                if (id == 2004 && !o.myIRIntensity) {
                    SetIRControl();
                    break;
                }
                // In portrait the panel change goes through startAnimationBC, and PtzSetupShowFlag
                // is not flipped here. In landscape the flag is flipped and the panel is shown at
                // once, with no animation.
                if (bPortrait) {
                    LOG(LL.V, "showPtzSetupAnim(" + id + ")");
                    startAnimationBC(6, !PtzSetupShowFlag ? R.anim.fadein : R.anim.fadeout, rlPtzSetupBar, null, id);
                    break;
                }
                PtzSetupShowFlag = !PtzSetupShowFlag;
                showPtzSetupPanel(id);
                break;
        }
    }

    private void showPtzSetupPanel(int id) {
        LOG(LL.V, "showPtzSetupPanel = " + id + "  flag=" + PtzSetupShowFlag);
        rlPtzSetupBar.setVisibility(PtzSetupShowFlag ? View.VISIBLE : View.INVISIBLE);

        boolean h = false;
        if (bPortrait) {
            // This empty statement is intended. In portrait only the EZum ids 2033..2038 get the
            // bar background; every other id keeps the tail background.
            if (id < 2033 || id > 2038) ;
            else h = true;
        } else {
            h = true;
        }
        rlPtzSetupBar.setBackgroundColor(getResources().getColor(h ? R.color.live_bar_h_bg : R.color.live_tail_bg));
        // This records which button owns the open panel. It is cleared to 0 on close, which is
        // what the checks in showPtzSetupAnim and checkPtzControlButtons rely on.
        PtzBtnKey = PtzSetupShowFlag ? id : 0;
        showPtzSetupButtons(id);
    }

    /**
     * Closes whatever setup panel is open; it does nothing if none is.
     */
    private void checkPtzControlButtons() {
        if (PtzBtnKey > 0 && PtzSetupShowFlag) {
            PtzSetupShowFlag = false;
            showPtzSetupPanel(PtzBtnKey);
        }
    }

    private void showPtzSetupButtons(int id) {
        // landscape buttons use the portrait id plus 2000000
        ImageButton btn = (ImageButton) findViewById(bPortrait ? id : id + 2000000);
        // With no matching button, the panel content is not updated, although showPtzSetupPanel
        // has already changed the bar's visibility.
        if (btn == null) {
            LOG(LL.W, "showPtzSetupButtons(" + id + ") but button is null!!!");
            return;
        }

        LOG(LL.V, "showPtzSetupButtons...");
        if (bPortrait) {
            setViewMargins(rlPtzSetupBar, 0, 0, 0, 0);
        } else {
            // In landscape the EZum panels sit at the top of the bar. Other panels are shifted
            // down to the on-screen y of their button, so the panel lines up with it.
            if (id >= 2033 && id <= 2038) {
                setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0);
            } else {
                int [] location = new int[2];
                btn.getLocationOnScreen(location);
                setViewMargins(rlPtzSetupBar, sc(150), location[1], sc(60), 0);
            }
        }

        switch(id) {
            case 2004: showIRIntensityPanel(); break;
            case 2005: showLEDLevelPanel(); break;
            case 2012: showPresetPanel(); break;
            case 2019: showAlarmOutDurationPanel(); break;
            case 2023: showShutterLevelPanel(); break;
            case 2024: showHaPanel(); break;
            case 2028: showStreamTypePanel(); break;
            case 2033: case 2034: case 2035: case 2036: case 2037: case 2038:
                showEZumSetupPanel(id);
                break;
            default:
                break;
        }
    }

    private void showLEDLevelPanel() {
        if (PtzSetupShowFlag) {
            checkPtzSetupPanel(2005);
            updateLEDLevelBtn();
        } else {
            // Passing 0 here clears the panel when it is being hidden.
            checkPtzSetupPanel(0);
        }
    }

    private void updateLEDLevelBtn() {
        SeekBar sb = (SeekBar) findViewById(R.id.sbBbarLED);
        sb.setOnSeekBarChangeListener(changeSeekBBar);
        cb.getLEDLevel();
    }

    public void updateLEDLevelProgress(String str) {
        // A parse failure leaves the progress unchanged; for example "abc" or "" is ignored. A
        // missing SeekBar is caught here as well.
        try {
            ((SeekBar) findViewById(R.id.sbBbarLED)).setProgress(Integer.parseInt(str));
        } catch (Exception e) { }
    }

    private void showShutterLevelPanel() {
        if (PtzSetupShowFlag) {
            checkPtzSetupPanel(2023);
            updateShutterLevelBtn();
        } else {
            checkPtzSetupPanel(0);
        }
    }

    private void updateShutterLevelBtn() {
        SeekBar sb = (SeekBar) findViewById(R.id.sbBbarShutter);
        sb.setOnSeekBarChangeListener(changeSeekBBar);
        cb.getShutterLevel();
    }

    public void updateShutterLevelProgress(String str) {
        // Same rule as the LED level: input that is not a number is ignored.
        try {
            ((SeekBar) findViewById(R.id.sbBbarShutter)).setProgress(Integer.parseInt(str));
        } catch (Exception e) { }
    }

    private void showPresetPanel() {
        if (PtzSetupShowFlag) {
            checkPtzSetupPanel(2012);
            updatePresetBtn();
        } else {
            checkPtzSetupPanel(0);
        }
    }

    private void updatePresetBtn() {
        TextView tv1 = (TextView) findViewById(R.id.tvPreset1);
        TextView tv2 = (TextView) findViewById(R.id.tvPreset2);
        TextView tv3 = (TextView) findViewById(R.id.tvPreset3);
        TextView tv4 = (TextView) findViewById(R.id.tvPreset4);
        TextView tv5 = (TextView) findViewById(R.id.tvPreset5);
        TextView tv6 = (TextView) findViewById(R.id.tvPreset6);

        // A value of -1, or any value outside 1..6, highlights no preset. The outer buttons use
        // the left and right edge drawables.
        tv1.setBackgroundResource(iPreset == 1 ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
        tv1.setTextColor(iPreset == 1 ? textColorBtnOn : textColorBtnOff);

        tv2.setBackgroundResource(iPreset == 2 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
        tv2.setTextColor(iPreset == 2 ? textColorBtnOn : textColorBtnOff);

        tv3.setBackgroundResource(iPreset == 3 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
        tv3.setTextColor(iPreset == 3 ? textColorBtnOn : textColorBtnOff);

        tv4.setBackgroundResource(iPreset == 4 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
        tv4.setTextColor(iPreset == 4 ? textColorBtnOn : textColorBtnOff);

        tv5.setBackgroundResource(iPreset == 5 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
        tv5.setTextColor(iPreset == 5 ? textColorBtnOn : textColorBtnOff);

        tv6.setBackgroundResource(iPreset == 6 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
        tv6.setTextColor(iPreset == 6 ? textColorBtnOn : textColorBtnOff);

        tv1.setOnClickListener(clickButton);
        tv1.setOnLongClickListener(longClickButton);
        tv2.setOnClickListener(clickButton);
        tv2.setOnLongClickListener(longClickButton);
        tv3.setOnClickListener(clickButton);
        tv3.setOnLongClickListener(longClickButton);
        tv4.setOnClickListener(clickButton);
        tv4.setOnLongClickListener(longClickButton);
        tv5.setOnClickListener(clickButton);
        tv5.setOnLongClickListener(longClickButton);
        tv6.setOnClickListener(clickButton);
        tv6.setOnLongClickListener(longClickButton);
    }

    public void setPresetBtn(int preset) {
        iPreset = preset;
        updatePresetBtn();
    }

    private void clickPresetBtn(int id, int PRESET_SET) {
        // Re-selecting the active preset sends no command. iPreset is updated before the command
        // goes out.
        if (iPreset != id) {
            setPresetBtn(id);
            cb.clickSetPtzCommand(PRESET_SET);
        }
    }

        private void showIRIntensityPanel() {
            if (PtzSetupShowFlag) {
                checkPtzSetupPanel(2004);
                updateIRIntensityBtn();
                cb.getIRIntensity();
            } else {
                checkPtzSetupPanel(0);
            }
        }

        /**
         * Only 0, 5 and 10 highlight a button; any other value leaves all three off. Only the
         * first view is null-checked; the other two are used unguarded.
         */
        public void updateIRIntensityBtn() {
            ImageView off = (ImageView) findViewById(R.id.ivIRI_Off);
            if (off == null) return;
            off.setBackgroundResource(o.IRIntensityValue == 0 ? R.drawable.btn_ptz_left_on_lite : R.drawable.btn_ptz_left_off);
            off.setOnClickListener(clickButton);

            ImageView normal = (ImageView) findViewById(R.id.ivIRI_Normal);
            normal.setBackgroundResource(o.IRIntensityValue == 5 ? R.drawable.btn_ptz_middle_on_lite : R.drawable.btn_ptz_middle_off);
            normal.setOnClickListener(clickButton);

            ImageView high = (ImageView) findViewById(R.id.ivIRI_Enhence);
            high.setBackgroundResource(o.IRIntensityValue == 10 ? R.drawable.btn_ptz_right_on_lite : R.drawable.btn_ptz_right_off);
            high.setOnClickListener(clickButton);
            updateIRControlBtn();
        }

        /**
         * Selecting the value already active does nothing. Only 10 asks for confirmation first.
         * This method does not change o.IRIntensityValue itself.
         */
        private void SetIRI(int value) {
            if (value == o.IRIntensityValue) return;
            if (value == 10) {
                IRI_EnhanceConfirm();
            } else
                cb.setIRIntensity(value);
        }

        private void IRI_EnhanceConfirm() {
            PelmetraLib.NewAlertDialogBuilder(this)
                    .setIcon(R.drawable.ic_dialog_alert_holo_light)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.irienhance)
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the Yes button sends the enhanced value; No leaves the
                            // intensity as it was.
                            cb.setIRIntensity(10);
                        }
                    })
                    .show();
        }

        private void showAlarmOutDurationPanel() {
            if (PtzSetupShowFlag) {
                checkPtzSetupPanel(2019);
                updateAlarmOutDurationBtn();
            } else {
                checkPtzSetupPanel(0);
            }
        }

        private void updateAlarmOutDurationBtn() {
            ImageView iv03S = (ImageView) findViewById(R.id.ivAlarmOutDur03s);
            if (iv03S == null) return;
            // A value of -1 means no duration is selected. 0 is a real choice shown on the
            // right-edge button.
            iv03S.setBackgroundResource(iAlarmoutDuration == 3 ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
            iv03S.setImageResource(iAlarmoutDuration == 3 ? R.drawable.ptz_alarmoutdur_03s_w : R.drawable.ptz_alarmoutdur_03s);
            iv03S.setOnClickListener(clickButton);

            ImageView iv05S = (ImageView) findViewById(R.id.ivAlarmOutDur05s);
            iv05S.setBackgroundResource(iAlarmoutDuration == 5 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
            iv05S.setImageResource(iAlarmoutDuration == 5 ? R.drawable.ptz_alarmoutdur_05s_w : R.drawable.ptz_alarmoutdur_05s);
            iv05S.setOnClickListener(clickButton);

            ImageView iv10S = (ImageView) findViewById(R.id.ivAlarmOutDur10s);
            iv10S.setBackgroundResource(iAlarmoutDuration == 10 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
            iv10S.setImageResource(iAlarmoutDuration == 10 ? R.drawable.ptz_alarmoutdur_10s_w : R.drawable.ptz_alarmoutdur_10s);
            iv10S.setOnClickListener(clickButton);

            ImageView iv20S = (ImageView) findViewById(R.id.ivAlarmOutDur20s);
            iv20S.setBackgroundResource(iAlarmoutDuration == 20 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
            iv20S.setImageResource(iAlarmoutDuration == 20 ? R.drawable.ptz_alarmoutdur_20s_w : R.drawable.ptz_alarmoutdur_20s);
            iv20S.setOnClickListener(clickButton);

            ImageView iv30S = (ImageView) findViewById(R.id.ivAlarmOutDur30s);
            iv30S.setBackgroundResource(iAlarmoutDuration == 30 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
            iv30S.setImageResource(iAlarmoutDuration == 30 ? R.drawable.ptz_alarmoutdur_30s_w : R.drawable.ptz_alarmoutdur_30s);
            iv30S.setOnClickListener(clickButton);

            ImageView iv00S = (ImageView) findViewById(R.id.ivAlarmOutDur00s);
            iv00S.setBackgroundResource(iAlarmoutDuration == 0 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
            iv00S.setImageResource(iAlarmoutDuration == 0 ? R.drawable.ptz_alarmoutdur_00s_w : R.drawable.ptz_alarmoutdur_00s);
            iv00S.setOnClickListener(clickButton);
        }

        private void clickAlarmOutDurationBtn(int iSeconds) {
            // Repeating the current duration is a no-op. A new choice marks both the portrait and
            // the landscape alarm-out button red.
            if (iAlarmoutDuration != iSeconds) {
                iAlarmoutDuration = iSeconds;
                cb.clickAlarmOutDuration(iSeconds);
                ImageButton ibtn = (ImageButton) findViewById(2019);
                if (ibtn != null)
                    ibtn.setImageResource(R.drawable.ptz_alarmout_r);
                ibtn = (ImageButton) findViewById(2019 + 2000000);
                if (ibtn != null)
                    ibtn.setImageResource(R.drawable.ptz_alarmout_r);
                updateAlarmOutDurationBtn();
            }
        }

        public void setAlarmOutDurationBtn(int iSecond) {
            LOG(LL.V, "setAlarmOutDurationBtn() iSecond=" + iSecond);
            iAlarmoutDuration = iSecond;
            ImageButton ibtn = (ImageButton) findViewById(2019);
            if (ibtn != null)
                ibtn.setImageResource(iAlarmoutDuration == -1 ? R.drawable.ptz_alarmout_b : R.drawable.ptz_alarmout_r);
            ibtn = (ImageButton) findViewById(2019 + 2000000);
            if (ibtn != null)
                ibtn.setImageResource(iAlarmoutDuration != -1 ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout_b);
            updateAlarmOutDurationBtn();
        }

    private void SetAlarmOut() {
        // The off icon differs by orientation: ptz_alarmout in portrait and ptz_alarmout_w in
        // landscape.
        o.myAlarmOutOn = !o.myAlarmOutOn;
        ImageButton btn = (ImageButton) findViewById(2019);
        if (btn != null)
            btn.setImageResource(o.myAlarmOutOn ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout);
        btn = (ImageButton) findViewById(2019 + 2000000);
        if (btn != null)
            btn.setImageResource(o.myAlarmOutOn ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout_w);
        cb.clickSetAlarmOut(o.myAlarmOutOn);
    }

    /**
     * With flag true, swipe is toggled and its buttons are enabled. With flag false, swipe is
     * forced off and both buttons are greyed out and disabled. The gesture panel is active exactly
     * when swipe is off.
     */
    private void SetPtzSwipe(boolean flag) {
        ImageButton btn = (ImageButton) findViewById(2026);
        ImageButton btn_lite = (ImageButton) findViewById(2026 + 2000000);
        if (flag) {
            PtzOn = !PtzOn;
            if (btn != null) {
                btn.setImageResource(PtzOn ? R.drawable.ptz_swipe_r : R.drawable.ptz_swipe);
                btn.setEnabled(true);
            }
            if (btn_lite != null) {
                btn_lite.setImageResource(PtzOn ? R.drawable.ptz_swipe_r : R.drawable.ptz_swipe_w);
                btn_lite.setEnabled(true);
            }
            PelmetraLib.showToast(mContext, PtzOn ? R.string.ptzOn : R.string.ptzOff);
        } else {
            PtzOn = false;
            if (btn != null) {
                btn.setImageResource(R.drawable.ptz_swipe_g);
                btn.setEnabled(false);
            }
            if (btn_lite != null) {
                btn_lite.setImageResource(R.drawable.ptz_swipe_g);
                btn_lite.setEnabled(false);
            }
        }
        setGesturePanel(!PtzOn);
    }

    private void SetQuickPTZ() {
        o.myQuickPtzOn = !o.myQuickPtzOn;
        ImageButton btn = (ImageButton) findViewById(2027);
        if (btn != null)
            btn.setImageResource(o.myQuickPtzOn ? R.drawable.ptz_quick_ptz_r : R.drawable.ptz_quick_ptz);

        btn = (ImageButton) findViewById(2027 + 2000000);
        if (btn != null)
            btn.setImageResource(o.myQuickPtzOn ? R.drawable.ptz_quick_ptz_r : R.drawable.ptz_quick_ptz_w);
        // ivQuickPTZ must be assigned before this runs. It is hidden with GONE, so it takes no
        // layout space when off.
        ivQuickPTZ.setVisibility(o.myQuickPtzOn ? View.VISIBLE : View.GONE);
        PelmetraLib.showToast(mContext, o.myQuickPtzOn ? R.string.quickPtzOn : R.string.quickPtzOff);
    }

    private void SetFaceRecognition() {
        o.myFaceRecogOn = !o.myFaceRecogOn;
        ImageButton btn = (ImageButton) findViewById(1999);
        if (btn != null)
            btn.setImageResource(o.myFaceRecogOn ? R.drawable.ptz_face_r : R.drawable.ptz_face);

        btn = (ImageButton) findViewById(1999 + 2000000);
        if (btn != null)
            btn.setImageResource(o.myFaceRecogOn ? R.drawable.ptz_face_r : R.drawable.ptz_face_w);
        cb.clickSetPtzCommand(o.myFaceRecogOn ? PelmetraLib.PTZ_FACE_RECOG_ON : PelmetraLib.PTZ_FACE_RECOG_OFF);
    }

    private void setDPTZ_OFF() {
        // This acts only when DPTZ is supported and currently on, so calling it while DPTZ is off
        // does nothing.
        if (o.myPtzDPTZ && o.myPtzDPTZOn) SetDPTZ();
    }

    /**
     * Turning DPTZ on forces PTZ swipe on if it is off. Turning it off disables swipe only when
     * NvrPtzSwipeForDPTZ is set, and that path also greys out and disables the swipe button.
     */
    private void SetDPTZ() {
        o.myPtzDPTZOn = !o.myPtzDPTZOn;
        showDPTZ_Btns();
        cb.clickSetDPTZ(o.myPtzDPTZOn);

        if (o.myPtzDPTZOn) {
            if (!PtzOn) SetPtzSwipe(true);
        } else {
            if (NvrPtzSwipeForDPTZ) {
                SetPtzSwipe(false);
            }
        }
    }

    public void showDPTZ_Btns() {
        ImageButton btn = (ImageButton) findViewById(2009);
        if (btn != null)
            btn.setImageResource(o.myPtzDPTZOn ? R.drawable.ptz_dptz_r : R.drawable.ptz_dptz);
        btn = (ImageButton) findViewById(2009 + 2000000);
        if (btn != null)
            btn.setImageResource(o.myPtzDPTZOn ? R.drawable.ptz_dptz_r : R.drawable.ptz_dptz_w);
    }

    public void showFrameRateBtn() {
        ImageButton btn = (ImageButton) findViewById(2030);
        // Only the value 1 shows the plain icon; any other value shows the red one.
        if (btn != null)
            btn.setImageResource(o.FrameRateControlValue == 1 ? R.drawable.ptz_frame_rate_ctrl : R.drawable.ptz_frame_rate_ctrl_r);
        btn = (ImageButton) findViewById(2030 + 2000000);
        if (btn != null)
            btn.setImageResource(o.FrameRateControlValue == 1 ? R.drawable.ptz_frame_rate_ctrl_w : R.drawable.ptz_frame_rate_ctrl_r);
    }

    private void SetFrameRateControl() {
        cb.clickSetFrameRateControl();
    }

    private void SetRecord() {
        // The flag is flipped before the button is redrawn, so updateRecordBtn sees the new state.
        // The callback receives the same value.
        bRecord = !bRecord;
        updateRecordBtn();
        cb.clickSetRecord(bRecord);
    }

	// Shows web alert() calls as a native dialog
	final class MyWebChromeClient extends WebChromeClient 
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			LOG(TypeDefine.LL.V,"from web alert -> "+ message);	
			PelmetraLib.NewAlertDialogBuilder(mContext)
				.setIcon(R.drawable.ic_dialog_alert_holo_light)
				.setTitle(R.string.alert)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
			result.confirm();
			return true;
		}
	}
	
	public void updateRecordBtn()
	{
		// Each button exists twice: the portrait id and the landscape id, which is 2000000 plus it
		// (2022 -> 2002022). Only the built layout's copy is found, so either lookup may return
		// null.
		ImageButton ibRecord = ((ImageButton) findViewById(2022));
		if (ibRecord != null)
		{
			ibRecord.setImageResource(bRecord ? R.drawable.ptz_manual_record_r : R.drawable.ptz_manual_record);
		}
		
		ibRecord = ((ImageButton) findViewById(2002022));
		if (ibRecord != null)
		{
			// The landscape copy shows the _w icon when off; both copies use the _r icon when on.
			ibRecord.setImageResource(!bRecord ? R.drawable.ptz_manual_record_w : R.drawable.ptz_manual_record_r);
		}
	}
	
	private void SetIRControl()
	{
		try{
			// Channel numbers are 1-based and the IR array is 0-based. Any failure leaves the
			// state unchanged, but the button refresh and the callback still run.
			int ch = cb.getCurrentCH() - 1;
			o.myPtzIRControlOn[ch] = !o.myPtzIRControlOn[ch];
		}
		catch(Exception e){}
		
		updateIRControlBtn();
		cb.clickSetIRControl();
	}
	public void updateIRControlBtn()
	{
		boolean bOn = false;
		try{
			int ch = cb.getCurrentCH() - 1;
			bOn = o.myPtzIRControlOn[ch];
		}
		catch(Exception e){}
		
		ImageButton ibIRControl = ((ImageButton) findViewById(2004));
		if (ibIRControl != null)
		{
			ibIRControl.setImageResource(bOn ? R.drawable.ptz_ircontrol_r : R.drawable.ptz_ircontrol);
		}
		
		ibIRControl = ((ImageButton) findViewById(2002004));
		if (ibIRControl != null)
		{
			ibIRControl.setImageResource(!bOn ? R.drawable.ptz_ircontrol_w : R.drawable.ptz_ircontrol_r);
		}
	}
	private void SetFocusZone()
	{
		ImageButton ibFocusZone = ((ImageButton) findViewById(2029));
		if (ibFocusZone != null)
		{
			// Only ever sets the highlighted icon and does not toggle it.
			ibFocusZone.setImageResource(R.drawable.ptz_focus_zone_r);
		}
		
		ibFocusZone = ((ImageButton) findViewById(2002029));
		if (ibFocusZone != null)
		{
			ibFocusZone.setImageResource(R.drawable.ptz_focus_zone_r);
		}		
		
		cb.clickSetFocusZone();	
	}
	
	//======[HA]===========================================================================
	private void showHaPanel()
	{
		if (PtzSetupShowFlag)
		{
			checkPtzSetupPanel(2024);
			setHA();
		}
		else{
			checkPtzSetupPanel(0);
		}		
	}

	@SuppressLint("JavascriptInterface")
	private void setHA()
	{
		if (mHA != null && mHA.HA_Enable){
			LOG(TypeDefine.LL.V,"HA_Path = "+ mHA.HA_Path);
			try{
				mWebViewHA = (WebView)findViewById(R.id.WebViewHA);
				mWebViewHA.setBackgroundColor(Color.TRANSPARENT);
				mWebViewHA.getSettings().setJavaScriptEnabled(true);
				mWebViewHA.setWebChromeClient(new MyWebChromeClient());
				
		        int mVersionSdk = Build.VERSION.SDK_INT;
		        if (mVersionSdk >= Build.VERSION_CODES.JELLY_BEAN) 
		        {
		        	mWebViewHA.getSettings().setAllowUniversalAccessFromFileURLs(true);
		        }

				mWebViewHA.setWebViewClient(new WebViewClient()
				{
					@Override
			        public void onPageFinished(WebView view, String url) 
					{
						String function_str = "";
						//current CamURI, values are quoted as JS string literals
						function_str = "CamURI = "+JSONObject.quote(String.valueOf(o.URI)) +";";
						function_str += "CamUserName = "+JSONObject.quote(String.valueOf(o.Username)) +";";
						function_str += "CamPassword = "+JSONObject.quote(String.valueOf(o.Password)) +";";
						
						mWebViewHA.loadUrl("javascript:(function(){" + function_str + "})()");
					}
					
					@Override
					public void onReceivedError(WebView view,int errCode, String description, String failingUrl) 
					{
						PelmetraLib.showToast(mContext, R.string.connect_error_text);
						hideWebViewHA();
					}
				});
				
				// methods callable from the page
				mWebViewHA.addJavascriptInterface(new Object() 
				{
					@JavascriptInterface
					public void setHide() 
					{
						hideWebViewHA();
					}
					
					@JavascriptInterface
					public void init(int w, int h, String name) 
					{
						try{
							mHA.HA_Width = w; 
							mHA.HA_Height = h;
							LOG(TypeDefine.LL.V,"init().... "+ mHA.HA_Width+"x"+mHA.HA_Height+"  "+name);
						}
						catch(Exception e){}
					}
				}, "android");

				mWebViewHA.loadUrl("file:///"+mHA.HA_Path);
				mWebViewHA.setVisibility(View.VISIBLE);
			}
			catch(Exception e){hideWebViewHA();}
		}
		
		LOG(TypeDefine.LL.V,"setHA()....");		
	}
	
	private void hideWebViewHA()
	{
		handlerHideHA.sendEmptyMessage(0);
	}
	
	//======[StreamType]===========================================================================
	private void showStreamTypePanel()
	{
		if (PtzSetupShowFlag)
		{
			checkPtzSetupPanel(2028);
			updateStreamTypeBtn();
		}
		else{
			checkPtzSetupPanel(0);
		}		
	}
	
	private void updateStreamTypeBtn()
	{
		TextView tvStreamCh1 = (TextView) findViewById(R.id.tvSubStream);
		TextView tvStreamCh2 = (TextView) findViewById(R.id.tvLiveStream);
		TextView tvStreamCh3 = (TextView) findViewById(R.id.tvRecordStream);

		String HighResolution = o.HighResolution;
		boolean md_def = false;

		// if is IPcam
		if (o.IsIPCam)
		{
			tvStreamCh1.setVisibility(View.GONE);
			tvStreamCh2.setVisibility(View.GONE);
			tvStreamCh3.setVisibility(View.GONE);
			
			// VideoRes
			TextView tvVR1080P = (TextView) findViewById(R.id.tvVR1080P);
			TextView tvVR720P = (TextView) findViewById(R.id.tvVR720P);
			TextView tvVRVGA = (TextView) findViewById(R.id.tvVRVGA);
			TextView tvVRQVGA_CIF = (TextView) findViewById(R.id.tvVRQVGA);
			
			// Profile
			if (o.IsIpcamProfile)
			{
				tvVR1080P.setText("Profile1");
				tvVR1080P.setVisibility(View.VISIBLE);
				// Profile mode: IpcamProfileUse runs 1..5 and highlights the matching button. The
				// first button uses the left shape and the last uses the right shape.
				tvVR1080P.setBackgroundResource(o.IpcamProfileUse == 1 ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
				tvVR1080P.setTextColor(o.IpcamProfileUse == 1 ? textColorBtnOn : textColorBtnOff);
				tvVR1080P.setOnClickListener(clickButton);
				
				tvVR720P.setText("Profile2");
				tvVR720P.setVisibility(View.VISIBLE);
				tvVR720P.setBackgroundResource(o.IpcamProfileUse == 2 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
				tvVR720P.setTextColor(o.IpcamProfileUse == 2 ? textColorBtnOn : textColorBtnOff);
				tvVR720P.setOnClickListener(clickButton);
				
				tvVRVGA.setText("Profile3");
				tvVRVGA.setVisibility(View.VISIBLE);
				tvVRVGA.setBackgroundResource(o.IpcamProfileUse == 3 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
				tvVRVGA.setTextColor(o.IpcamProfileUse == 3 ? textColorBtnOn : textColorBtnOff);
				tvVRVGA.setOnClickListener(clickButton);
				
				tvVRQVGA_CIF.setText("Profile4");
				tvVRQVGA_CIF.setVisibility(View.VISIBLE);
				
				//modify for thermal type 
				if (o.IsIpcamThermal) {
					tvVRQVGA_CIF.setBackgroundResource(o.IpcamProfileUse == 4 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
					tvVRQVGA_CIF.setTextColor(o.IpcamProfileUse == 4 ? textColorBtnOn : textColorBtnOff);
					tvVRQVGA_CIF.setOnClickListener(clickButton);
					// set Layout for Profile5 
					LinearLayout.LayoutParams p5 = (LinearLayout.LayoutParams) tvVRQVGA_CIF.getLayoutParams();
					p5.rightMargin = sc(-1);
					tvVRQVGA_CIF.setLayoutParams(p5);		
					
					TextView tvProfile5 = (TextView) findViewById(R.id.tvProfile5);	
					tvProfile5.setText("Profile5");
					tvProfile5.setVisibility(View.VISIBLE);
					tvProfile5.setBackgroundResource(o.IpcamProfileUse == 5 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
					tvProfile5.setTextColor(o.IpcamProfileUse == 5 ? textColorBtnOn : textColorBtnOff);
					tvProfile5.setOnClickListener(clickButton);
				}
				else {
					//not thermal
					tvVRQVGA_CIF.setBackgroundResource(o.IpcamProfileUse == 4 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
					tvVRQVGA_CIF.setTextColor(o.IpcamProfileUse == 4 ? textColorBtnOn : textColorBtnOff);
					tvVRQVGA_CIF.setOnClickListener(clickButton);
				}
			}
			else
			{
				String VRS = o.VideoResolution;
				if (VRS.indexOf("HD1080P") != -1)
				{
					// md_def records that a button is already shown to the left, so the next one
					// uses the middle shape instead of the left. For example, "HD720P,VGA,QVGA"
					// gives 720P left, VGA middle and QVGA right.
					md_def = true;
					tvVR1080P.setVisibility(View.VISIBLE);
					tvVR1080P.setBackgroundResource(HighResolution.equals("HD1080P") ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
					tvVR1080P.setTextColor(HighResolution.equals("HD1080P") ? textColorBtnOn : textColorBtnOff);
					tvVR1080P.setOnClickListener(clickButton);
				}
				
				if (VRS.indexOf("HD720P") != -1)
				{
					tvVR720P.setVisibility(View.VISIBLE);
					if (md_def){
						tvVR720P.setBackgroundResource(HighResolution.equals("HD720P") ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
					}
					else{
						tvVR720P.setBackgroundResource(HighResolution.equals("HD720P") ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
					}
					tvVR720P.setTextColor(HighResolution.equals("HD720P") ? textColorBtnOn : textColorBtnOff);
					tvVR720P.setOnClickListener(clickButton);
					md_def = true;
				}
				
				if (VRS.indexOf("VGA,") != -1 || VRS.indexOf(",VGA") != -1 || VRS.indexOf("D1,") != -1 || VRS.indexOf(",D1") != -1)
				{
					tvVRVGA.setVisibility(View.VISIBLE);
					if (md_def){
						tvVRVGA.setBackgroundResource(HighResolution.equals("VGA") || HighResolution.equals("D1") ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
					}
					else{
						tvVRVGA.setBackgroundResource(HighResolution.equals("VGA") || HighResolution.equals("D1") ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
					}
					tvVRVGA.setTextColor(HighResolution.equals("VGA") || HighResolution.equals("D1") ? textColorBtnOn : textColorBtnOff);
					tvVRVGA.setOnClickListener(clickButton);
					
					if (VRS.indexOf("D1,") != -1 || VRS.indexOf(",D1") != -1){
						tvVRVGA.setText("D1");
					}
				}
				
				if (VRS.indexOf("QVGA") != -1 || VRS.indexOf("CIF") != -1) 
				{
					tvVRQVGA_CIF.setVisibility(View.VISIBLE);
					// "false" counts as the low resolution being selected.
					tvVRQVGA_CIF.setBackgroundResource(HighResolution.equals("QVGA") || HighResolution.equals("CIF") || HighResolution.equals("false") ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
					tvVRQVGA_CIF.setTextColor(HighResolution.equals("QVGA") || HighResolution.equals("CIF") || HighResolution.equals("false") ? textColorBtnOn : textColorBtnOff);
					tvVRQVGA_CIF.setOnClickListener(clickButton);
					
					if (VRS.indexOf("CIF") != -1){
						tvVRQVGA_CIF.setText("CIF");
					}
				}
			}
		}
		else
		{
			// if is NVR
			if (o.IsNVR && o.IsSupportLiveStream|| o.IsSupportNvrStream)
			{
				tvStreamCh2.setVisibility(View.VISIBLE);				
				tvStreamCh2.setBackgroundResource(HighResolution.equals("Live") ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
				tvStreamCh2.setTextColor(HighResolution.equals("Live") ? textColorBtnOn : textColorBtnOff);
				tvStreamCh2.setOnClickListener(clickButton);
			}
			else
			{
				tvStreamCh2.setVisibility(View.GONE);
			}
			
			// Sub is highlighted whenever the value is neither Record nor Live.
			tvStreamCh1.setBackgroundResource(HighResolution.equals("Record") || HighResolution.equals("Live") ? R.drawable.btn_ptz_left_off : R.drawable.btn_ptz_left_on);
			tvStreamCh1.setTextColor(HighResolution.equals("Record") || HighResolution.equals("Live") ? textColorBtnOff : textColorBtnOn);
			tvStreamCh1.setOnClickListener(clickButton);
			
			tvStreamCh3.setBackgroundResource(HighResolution.equals("Record") ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
			tvStreamCh3.setTextColor(HighResolution.equals("Record") ? textColorBtnOn : textColorBtnOff);
			tvStreamCh3.setOnClickListener(clickButton);
		}
	}
	
	private void updateUoiStreamTypeBtn()
	{
		ImageButton btn = (ImageButton) findViewById(R.id.ibUoiAdvStreamBtn);
		if (btn == null) {
			return;
		}
		
		String HighResolution = o.HighResolution;
		boolean bMainStream = false;
		// Record and Live are main streams and anything else is the sub stream. swipeUoiStreamBtn
		// toggles between Sub and Record on the same rule.
		bMainStream = HighResolution.equals("Record") || HighResolution.equals("Live");
		btn.setImageResource(bMainStream ? (R.drawable.uoi_stream_hq) : (R.drawable.uoi_stream_lq));
	}
	
	private void swipeUoiStreamBtn()
	{
		String HighResolution = o.HighResolution;
		boolean bMainStream = false;
		bMainStream = HighResolution.equals("Record") || HighResolution.equals("Live");
		clickStreamTypeBtn(bMainStream ? ("Sub") : ("Record"));
		updateUoiStreamTypeBtn();
	}

	private void clickStreamTypeBtn(String res)
	{
		if (o.IsIPCam  &&  o.IsIpcamProfile)
		{
			// In profile mode res is a 0-based profile index as text, so "2" selects profile 3.
			// Text that is not a number makes parseInt throw. Nothing is sent when the value is
			// unchanged.
			if (!o.Quality.equals(res))
			{
				o.Quality = res;
				o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;
				cb.clickNewStreamType(res);
				if (IsGestureZoomFlag) {showGestureZoomView(false);}
				//modify for Thermal  
				if (o.IsIpcamThermal) {
					llThermalBar.setVisibility(o.IpcamProfileUse == 5 ? View.VISIBLE : View.GONE);
				}					
				updateStreamTypeBtn();
			}
		}
		else
		{
			// Maps the requested label to the one the device lists: VGA becomes D1 when no VGA
			// entry exists, and QVGA becomes CIF when no QVGA is listed.
			if (res.equals("VGA") && o.VideoResolution.indexOf("VGA,") == -1 && o.VideoResolution.indexOf(",VGA") == -1)
				res = "D1";
			else if(res.equals("QVGA") && o.VideoResolution.indexOf("QVGA") == -1)
				res = "CIF";
			
			if (!o.HighResolution.equals(res))
			{
				o.HighResolution = res;
				cb.clickNewStreamType(res);
				if (IsGestureZoomFlag) {showGestureZoomView(false);}
					updateStreamTypeBtn();
			}
		}
	}
	
	public void setBackStreamTypePrev(String res)
	{
		clickStreamTypeBtn(res);
	}
	
	//======[EZum]===========================================================================
	private void showEZumSetupPanel(int ezumBtnIndex)
	{
		if (PtzSetupShowFlag)
		{
			checkPtzSetupPanel(ezumBtnIndex);
			
			int ch = cb.getNewCurrentCH();
			mUILib.GenEZumControlItems(ch, ezumBtnIndex);
			
			tuneEZumSetupPanel(ezumBtnIndex, false);
		}
		else
		{
			checkPtzSetupPanel(0);
		}	
	}
	
	public void tuneEZumSetupPanel(final int ezumBtnIndex, boolean needSetMargin)
	{
		// Only landscape repositions the panel. It stays hidden until it has been measured after
		// layout.
		if (!bPortrait)
		{
			if (needSetMargin) {
				setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0);
			}
			
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
			
			// place the panel next to its landscape button, kept inside the screen
			new Handler().postDelayed(new Runnable(){
				public void run() {
					try{
						ImageButton targetBtn = (ImageButton)findViewById(2000000 + ezumBtnIndex);
						int[] local=new int[2];
						targetBtn.getLocationOnScreen(local);
						int PanelHeight = rlPtzSetupBar.getHeight();
						
						// Clamps the panel to the bottom of the screen. For example, with a 1280
						// screen, a 400 panel and the button at y 1000, the top is 880.
						if ((local[1] + PanelHeight) > ScreenHeight)
						{
							int displayY = ScreenHeight - PanelHeight;
							setViewMargins(rlPtzSetupBar, sc(150), displayY, sc(60), 0);
						}
						else{
							setViewMargins(rlPtzSetupBar, sc(150), local[1], sc(60), 0);
						}					
					}catch(Exception e){
						Log.e("GGG","e="+e.toString());
						e.printStackTrace();				
					}
					
					// Shown even if positioning failed.
					rlPtzSetupBar.setVisibility(View.VISIBLE);
				}
			}, 200);
		}
	}
	
	public void ShowEZumPtzBtns()
	{
		final int EZumChNo = cb.getNewCurrentCH();
		// EZumShowOn and EZumRecover are indexed by the channel number itself, while myEZum uses
		// ch-1.
		EZumShowOn[EZumChNo] = !EZumShowOn[EZumChNo];

		int currentPage = 0;
		// Saves the portrait page or the landscape scroll offset, because initPtzControlPanel
		// rebuilds the controls.
		final int scrollY = bPortrait ? (currentPage = vpPtzControl.getCurrentItem()) : svPtzControl_h.getScrollY(); 
		if (!bPortrait){
			// Dimmed during the rebuild; the scroll is restored in a post so it runs after the new
			// layout. Alpha returns to 1 at the same time.
			svPtzControl_h.setAlpha(0.2f);
		}
		initPtzControlPanel();
		
		if (bPortrait){
			vpPtzControl.setCurrentItem(currentPage);
		}
		else
		{
			svPtzControl_h.post(new Runnable() 
			{ 
		        @Override 
		        public void run() { 
		        	svPtzControl_h.scrollTo(0, scrollY); 
	        	
	        		svPtzControl_h.setAlpha(1.0f);
		        }
		    }); 
		}
		
		//if Turn disable->enable, checkEZum
		if (EZumShowOn[EZumChNo])
		{
			// Delayed so the recover button of the rebuilt panel exists before it is updated.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					updateEZumRecoverEn(EZumChNo);
				}
			}, 100);
		}
	}
	
	//==========================================================================
	private void dialogRecoverEZum()
	{
		PelmetraLib.NewAlertDialogBuilder(this)
		.setIcon(R.drawable.ic_dialog_alert_holo_light)
		.setTitle(R.string.alert).setMessage(R.string.ezumRecover)
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which){}
		})
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which){RecoverEZumModify();}
		})
		.show();
	}
	
	private void RecoverEZumModify()
	{
		int ch = cb.getNewCurrentCH();	
		// The flag and the ezum value are reset even when no saved originals exist for this
		// channel.
		EZumRecover[ch] = false;		
		updateEZumRecoverEn(ch);

		o.myEZum[ch-1] = o.myEZumOrg[ch-1];	
	
		String chstr = "" + ch;
		HashMap<String, String> recoverMap = recoverEZum.get(chstr);
		if (recoverMap == null) {return;}
		boolean IsFirst = true;
		
		// Builds for example "command=reset&channel=3&data=k1:v1,k2:v2". HashMap order is not
		// defined, so the pairs may appear in any order.
		String ezumSetCGI = "command=reset&channel="+ch+"&data=";
		Iterator it = recoverMap.entrySet().iterator();
		while (it.hasNext())
		{
			if (IsFirst) {
				IsFirst = false;
			}
			else {
				ezumSetCGI += ",";
			}
			
			Map.Entry pairs = (Map.Entry)it.next();
			ezumSetCGI += ((String)pairs.getKey() + ":" + (String)pairs.getValue());
		}
		
		mUILib.showPtzCmdAnim();
		cb.sendEZumCGI(ezumSetCGI);
		// Cleared after sending, so the next change records fresh originals.
		recoverEZum.put(chstr, null);
	}
	
	private void updateEZumRecover(String cgi, String DefValue) 
	{
		try{
			int ch = cb.getNewCurrentCH();	

			// Setting the flag happens before parsing, so it stays set even if the CGI cannot be
			// parsed.
			if (!EZumRecover[ch]){
				EZumRecover[ch] = true;
				updateEZumRecoverEn(ch);
			}

			String[] CgiSp = cgi.split("&");
			// Expects code= as the third &-separated field. For example, "a=1&b=2&code=7" gives
			// "7". Fewer fields throw and are only logged.
			String code = CgiSp[2].replace("code=", "");
			
			String chstr = "" + ch;
			HashMap<String, String> recoverMap = recoverEZum.get(chstr);
			if (recoverMap == null) {recoverMap = new HashMap<String, String>();}

			// keep only the first (original) value of each code
			String def = recoverMap.get(code);
			if (def == null) {
				recoverMap.put(code, DefValue);
				recoverEZum.put(chstr, recoverMap);
			}
      
		}catch(Exception e){e.printStackTrace();}
	}
	
	private void updateEZumRecoverEn(int ch)
	{
		try{
			boolean EnFlag = EZumRecover[ch];

			ImageButton ibEZumRecover;	
			if (bPortrait)
			{
				ibEZumRecover = (ImageButton) findViewById(2032);
				ibEZumRecover.setEnabled(EnFlag);
				ibEZumRecover.setImageResource(EnFlag ? R.drawable.ptz_ezum_recover : R.drawable.ptz_ezum_recover_d);
			}
			else
			{
				ibEZumRecover = (ImageButton) findViewById(2002032);
				ibEZumRecover.setEnabled(EnFlag);
				ibEZumRecover.setImageResource(EnFlag ? R.drawable.ptz_ezum_recover_w : R.drawable.ptz_ezum_recover_d);
			}	
		}catch(Exception e){e.printStackTrace();}
	}
	
	public void SetEZumBarValue(String cgi, String RecoverValue, String DefValue)
	{
		// A null RecoverValue sends the CGI without recording anything to recover.
		if (RecoverValue != null)
		{
			int ch = cb.getNewCurrentCH();	
			o.myEZum[ch-1] = RecoverValue;
			updateEZumRecover(cgi, DefValue);
		}
		LOG(TypeDefine.LL.V,"SetEZumBarValue CGI save: " + cgi);		

		mUILib.showPtzCmdAnim();
		cb.sendEZumCGI(cgi);
	}	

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
		PelmetraLib.setLiveOO(o);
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
		Intent i = new Intent( LiveViewMobileUI.this, o.IsIpcamLPR ? LPR.class : FaceRecognition.class );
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

	// for Record Button update Red Point when stages toggle
	private void LiveRecordCheckShow(int CH, boolean bShow, boolean bRecord) {
		// The method returns before any lookup when checkIsOutOfChannel reports the channel.
		if(checkIsOutOfChannel(CH))
			return;
		
		int index=0, id_mask=0, id_check=0;
		int cutPanel = cb.getNvrCutPanel();
		
		// The cut base picks the panel layout, and index is the slot (0-based) within it. A base
		// other than 4, 6, 9, 12 or 16, or an index no case matches, leaves both ids at 0, and the
		// null checks below skip a lookup that finds no view.
		switch (cb.getNvrCutBase()) {
		case 4:
			// The channel wraps onto the four slots, so CH 5 lands in slot 1.
			index = (CH%4);
			
			// Special case: the panel shows the last channels of the device
			if((o.VideoChNum == 6) && (cutPanel == 42))	{
				// With 6 channels on panel 42, channels 2..5 fill slots 0..3 (CH 4 gives slot 2),
				// where CH%4 would put CH 4 in slot 0.
				index = CH -2;
			}
			else if((o.VideoChNum == 9) && (cutPanel == 43))	{
				// With 9 channels on panel 43, channels 5..8 fill slots 0..3 (CH 8 gives slot 3).
				index = CH - 5;
			}
			
			switch(index){
			case 0:
				id_mask=R.id.ivNvr4CutCh1Mask;
				id_check=R.id.ivNvr4CutCh1Check;
				break;
			case 1:
				id_mask=R.id.ivNvr4CutCh2Mask;
				id_check=R.id.ivNvr4CutCh2Check;
				break;
			case 2:
				id_mask=R.id.ivNvr4CutCh3Mask;
				id_check=R.id.ivNvr4CutCh3Check;
				break;
			case 3:
				id_mask=R.id.ivNvr4CutCh4Mask;
				id_check=R.id.ivNvr4CutCh4Check;
				break;				
			};
			break;
			
		case 6:
			index = (CH%6);
			
			// Check for special case
			if(((o.VideoChNum < 12) && (cutPanel == 62))||
					((o.VideoChNum > 12) && (cutPanel == 63))) {
				// The last six channels fill the panel. For 8 channels on panel 62, CH 7 gives
				// 7-(8-6)=5. For 16 channels on panel 63, CH 10..15 give slots 0..5.
				index = CH -((o.VideoChNum) - 6);
			}
			
			switch(index){
			case 0:
				id_mask=bPortrait ? R.id.ivNvr6CutPortCh1Mask  : R.id.ivNvr6CutLandCh1Mask;
				id_check=bPortrait ? R.id.ivNvr6CutPortCh1Check : R.id.ivNvr6CutLandCh1Check;
				break;			
			case 1:
				id_mask=bPortrait ? R.id.ivNvr6CutPortCh2Mask  : R.id.ivNvr6CutLandCh2Mask;
				id_check=bPortrait ? R.id.ivNvr6CutPortCh2Check : R.id.ivNvr6CutLandCh2Check;
				break;			
			case 2:
				id_mask=bPortrait ? R.id.ivNvr6CutPortCh3Mask  : R.id.ivNvr6CutLandCh3Mask;
				id_check=bPortrait ? R.id.ivNvr6CutPortCh3Check : R.id.ivNvr6CutLandCh3Check;
				break;			
			case 3:
				id_mask=bPortrait ? R.id.ivNvr6CutPortCh4Mask  : R.id.ivNvr6CutLandCh4Mask;
				id_check=bPortrait ? R.id.ivNvr6CutPortCh4Check : R.id.ivNvr6CutLandCh4Check;
				break;
			case 4:
				id_mask=bPortrait ? R.id.ivNvr6CutPortCh5Mask  : R.id.ivNvr6CutLandCh5Mask;
				id_check=bPortrait ? R.id.ivNvr6CutPortCh5Check : R.id.ivNvr6CutLandCh5Check;
				break;
			case 5:
				id_mask=bPortrait ? R.id.ivNvr6CutPortCh6Mask  : R.id.ivNvr6CutLandCh6Mask;
				id_check=bPortrait ? R.id.ivNvr6CutPortCh6Check : R.id.ivNvr6CutLandCh6Check;
				break;
			};
			break;
			
		case 9:
			// Super DVR maps the channel onto the 9-cut panel
			if(o.IsSuperDvr) { 
				// The channel wraps onto the nine slots, so CH 10 lands in slot 1.
				index = (CH%9);
			}
			else {
				// Without the Super DVR flag the channel is used as the slot directly, so a
				// channel of 9 or more matches no case unless the special case below remaps it.
				index = CH;
			}
			
			// Check for special case
			if(((o.VideoChNum == 12 || o.VideoChNum == 16) && cutPanel == 92))	{
				// The last nine channels fill the panel. For 12 channels, CH 11 gives 11-3=8. For
				// 16 channels, CH 7..15 give slots 0..8.
				index = CH -(o.VideoChNum-9);
			}
			
			switch(index){
			case 0:
				// Portrait and landscape use the same 9-cut views, so bPortrait does not change
				// the result here.
				id_mask=bPortrait ? R.id.ivNvr9CutCh1Mask  : R.id.ivNvr9CutCh1Mask;
				id_check=bPortrait ? R.id.ivNvr9CutCh1Check : R.id.ivNvr9CutCh1Check;
				break;
			case 1:
				id_mask=bPortrait ? R.id.ivNvr9CutCh2Mask  : R.id.ivNvr9CutCh2Mask;
				id_check=bPortrait ? R.id.ivNvr9CutCh2Check : R.id.ivNvr9CutCh2Check;
				break;
			case 2:
				id_mask=bPortrait ? R.id.ivNvr9CutCh3Mask  : R.id.ivNvr9CutCh3Mask;
				id_check=bPortrait ? R.id.ivNvr9CutCh3Check : R.id.ivNvr9CutCh3Check;
				break;
			case 3:
				id_mask=bPortrait ? R.id.ivNvr9CutCh4Mask  : R.id.ivNvr9CutCh4Mask;
				id_check=bPortrait ? R.id.ivNvr9CutCh4Check : R.id.ivNvr9CutCh4Check;
				break;
			case 4:
				id_mask=bPortrait ? R.id.ivNvr9CutCh5Mask  : R.id.ivNvr9CutCh5Mask;
				id_check=bPortrait ? R.id.ivNvr9CutCh5Check : R.id.ivNvr9CutCh5Check;
				break;
			case 5:
				id_mask=bPortrait ? R.id.ivNvr9CutCh6Mask  : R.id.ivNvr9CutCh6Mask;
				id_check=bPortrait ? R.id.ivNvr9CutCh6Check : R.id.ivNvr9CutCh6Check;
				break;
			case 6:
				id_mask=bPortrait ? R.id.ivNvr9CutCh7Mask  : R.id.ivNvr9CutCh7Mask;
				id_check=bPortrait ? R.id.ivNvr9CutCh7Check : R.id.ivNvr9CutCh7Check;
				break;
			case 7:
				id_mask=bPortrait ? R.id.ivNvr9CutCh8Mask  : R.id.ivNvr9CutCh8Mask;
				id_check=bPortrait ? R.id.ivNvr9CutCh8Check : R.id.ivNvr9CutCh8Check;
				break;
			case 8:
				id_mask=bPortrait ? R.id.ivNvr9CutCh9Mask  : R.id.ivNvr9CutCh9Mask;
				id_check=bPortrait ? R.id.ivNvr9CutCh9Check : R.id.ivNvr9CutCh9Check;
				break;
			};
			break;
			
		case 12:
			// The channel wraps onto the twelve slots, so CH 13 lands in slot 1.
			index = (CH%12);
			switch(index) {
			case 0:
				id_mask=bPortrait ? R.id.ivNvr12CutPortCh1Mask  : R.id.ivNvr12CutLandCh1Mask;
				id_check=bPortrait ? R.id.ivNvr12CutPortCh1Check : R.id.ivNvr12CutLandCh1Check;
				break;
			case 1:
				id_mask=bPortrait ? R.id.ivNvr12CutPortCh2Mask  : R.id.ivNvr12CutLandCh2Mask;
				id_check=bPortrait ? R.id.ivNvr12CutPortCh2Check : R.id.ivNvr12CutLandCh2Check;
				break;
			case 2:
				id_mask=bPortrait ? R.id.ivNvr12CutPortCh3Mask  : R.id.ivNvr12CutLandCh3Mask;
				id_check=bPortrait ? R.id.ivNvr12CutPortCh3Check : R.id.ivNvr12CutLandCh3Check;
				break;
			case 3:
				id_mask=bPortrait ? R.id.ivNvr12CutPortCh4Mask  : R.id.ivNvr12CutLandCh4Mask;
				id_check=bPortrait ? R.id.ivNvr12CutPortCh4Check : R.id.ivNvr12CutLandCh4Check;
				break;
			case 4:
				id_mask=bPortrait ? R.id.ivNvr12CutPortCh5Mask  : R.id.ivNvr12CutLandCh5Mask;
				id_check=bPortrait ? R.id.ivNvr12CutPortCh5Check : R.id.ivNvr12CutLandCh5Check;
				break;
			case 5:
				id_mask=bPortrait ? R.id.ivNvr12CutPortCh6Mask  : R.id.ivNvr12CutLandCh6Mask;
				id_check=bPortrait ? R.id.ivNvr12CutPortCh6Check : R.id.ivNvr12CutLandCh6Check;
				break;
			case 6:
				id_mask=bPortrait ? R.id.ivNvr12CutPortCh7Mask  : R.id.ivNvr12CutLandCh7Mask;
				id_check=bPortrait ? R.id.ivNvr12CutPortCh7Check : R.id.ivNvr12CutLandCh7Check;
				break;
			case 7:
				id_mask=bPortrait ? R.id.ivNvr12CutPortCh8Mask  : R.id.ivNvr12CutLandCh8Mask;
				id_check=bPortrait ? R.id.ivNvr12CutPortCh8Check : R.id.ivNvr12CutLandCh8Check;
				break;
			case 8:
				id_mask=bPortrait ? R.id.ivNvr12CutPortCh9Mask  : R.id.ivNvr12CutLandCh9Mask;
				id_check=bPortrait ? R.id.ivNvr12CutPortCh9Check : R.id.ivNvr12CutLandCh9Check;
				break;
			case 9:
				id_mask=bPortrait ? R.id.ivNvr12CutPortCh10Mask : R.id.ivNvr12CutLandCh10Mask;
				id_check=bPortrait ? R.id.ivNvr12CutPortCh10Check: R.id.ivNvr12CutLandCh10Check;
				break;
			case 10:
				id_mask=bPortrait ? R.id.ivNvr12CutPortCh11Mask : R.id.ivNvr12CutLandCh11Mask;
				id_check=bPortrait ? R.id.ivNvr12CutPortCh11Check: R.id.ivNvr12CutLandCh11Check;
				break;
			case 11:
				id_mask=bPortrait ? R.id.ivNvr12CutPortCh12Mask : R.id.ivNvr12CutLandCh12Mask;
				id_check=bPortrait ? R.id.ivNvr12CutPortCh12Check: R.id.ivNvr12CutLandCh12Check;
				break;				
			};
			break;
			
		case 16:
			// Super DVR maps the channel onto the 16-cut panel
			if(o.IsSuperDvr) {
				// special case display
				if(o.VideoChNum == 36 && cutPanel == 163) { // 36CH CUT_16
					// For 36 channels on panel 163, channels 20..35 fill slots 0..15 (CH 35 gives
					// 15).
					index = CH -20;
				}
				else {
					index = (CH%16);
				}	
			}
			else {
				// The channel is used as the slot directly, so a channel of 16 or more matches no
				// case.
				index = CH;
			}	   
		
			switch(index) {
			case 0:
				// Portrait and landscape use the same 16-cut views, so bPortrait does not change
				// the result here.
				id_mask=bPortrait ? R.id.ivNvr16CutCh1Mask  : R.id.ivNvr16CutCh1Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh1Check : R.id.ivNvr16CutCh1Check;
				break;
			case 1:
				id_mask=bPortrait ? R.id.ivNvr16CutCh2Mask  : R.id.ivNvr16CutCh2Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh2Check : R.id.ivNvr16CutCh2Check;
				break;
			case 2:
				id_mask=bPortrait ? R.id.ivNvr16CutCh3Mask  : R.id.ivNvr16CutCh3Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh3Check : R.id.ivNvr16CutCh3Check;
				break;
			case 3:
				id_mask=bPortrait ? R.id.ivNvr16CutCh4Mask  : R.id.ivNvr16CutCh4Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh4Check : R.id.ivNvr16CutCh4Check;
				break;
			case 4:
				id_mask=bPortrait ? R.id.ivNvr16CutCh5Mask  : R.id.ivNvr16CutCh5Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh5Check : R.id.ivNvr16CutCh5Check;
				break;
			case 5:
				id_mask=bPortrait ? R.id.ivNvr16CutCh6Mask  : R.id.ivNvr16CutCh6Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh6Check : R.id.ivNvr16CutCh6Check;
				break;
			case 6:
				id_mask=bPortrait ? R.id.ivNvr16CutCh7Mask  : R.id.ivNvr16CutCh7Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh7Check : R.id.ivNvr16CutCh7Check;
				break;
			case 7:
				id_mask=bPortrait ? R.id.ivNvr16CutCh8Mask  : R.id.ivNvr16CutCh8Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh8Check : R.id.ivNvr16CutCh8Check;
				break;
			case 8:
				id_mask=bPortrait ? R.id.ivNvr16CutCh9Mask  : R.id.ivNvr16CutCh9Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh9Check : R.id.ivNvr16CutCh9Check;
				break;
			case 9:
				id_mask=bPortrait ? R.id.ivNvr16CutCh10Mask : R.id.ivNvr16CutCh10Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh10Check: R.id.ivNvr16CutCh10Check;
				break;
			case 10:
				id_mask=bPortrait ? R.id.ivNvr16CutCh11Mask : R.id.ivNvr16CutCh11Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh11Check: R.id.ivNvr16CutCh11Check;
				break;
			case 11:
				id_mask=bPortrait ? R.id.ivNvr16CutCh12Mask : R.id.ivNvr16CutCh12Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh12Check: R.id.ivNvr16CutCh12Check;
				break;	
			case 12:
				id_mask=bPortrait ? R.id.ivNvr16CutCh13Mask : R.id.ivNvr16CutCh13Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh13Check: R.id.ivNvr16CutCh13Check;
				break;	
			case 13:
				id_mask=bPortrait ? R.id.ivNvr16CutCh14Mask : R.id.ivNvr16CutCh14Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh14Check: R.id.ivNvr16CutCh14Check;
				break;
			case 14:
				id_mask=bPortrait ? R.id.ivNvr16CutCh15Mask : R.id.ivNvr16CutCh15Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh15Check: R.id.ivNvr16CutCh15Check;
				break;	
			case 15:
				id_mask=bPortrait ? R.id.ivNvr16CutCh16Mask : R.id.ivNvr16CutCh16Mask;
				id_check=bPortrait ? R.id.ivNvr16CutCh16Check: R.id.ivNvr16CutCh16Check;
				break;	
			};
			break;
		};
		
		ImageView v = (ImageView)findViewById(id_mask);
		if(v != null) {
			// The mask and the check mark are always shown or hidden together.
			v.setVisibility(bShow ? View.VISIBLE: View.GONE);
		}
		
		v = (ImageView)findViewById(id_check);
		if(v != null){
			v.setVisibility(bShow ? View.VISIBLE: View.GONE);
			// The record image is set even when the view is being hidden, so it is already right
			// when shown again.
			v.setImageResource(bRecord?R.drawable.uoi_live_record_r:R.drawable.uoi_live_record);
		}
	}

	/**
	 * The flag flips before the icon redraw and the callback, so both see the new value.
	 */
	private void changeScale(){
		LandScaleFitFlag = !LandScaleFitFlag; 
		displayImgScale();
		cb.clickImgScale();
	}
	
	private void displayImgScale(){
		ibImgScale_h.setImageResource(LandScaleFitFlag ? R.drawable.live_scale_on: R.drawable.live_scale_full);
		// The screen orientation is applied after the icon is updated.
		screenOrientation();
	}
	
	//Enable PTZ movement Icon
	public void _ShowPtzMoveIcon(int PtzKey, boolean bShow) {
		
		//Hide all move icon before process this event
		hidePtzMoveIconAll();
		
		// Every move icon is hidden first, so at most one direction shows. A key outside 20..27
		// leaves all of them hidden.
		switch(PtzKey) {
			case 20: // move up-left
				((ImageView)findViewById(R.id.ivZoomMoveLeftUp)).setVisibility(bShow?View.VISIBLE:View.GONE);
				break;
				
			case 21: // move up-right
				((ImageView)findViewById(R.id.ivZoomMoveRightUp)).setVisibility(bShow?View.VISIBLE:View.GONE);
				break;
				
			case 22: // move down-left
				((ImageView)findViewById(R.id.ivZoomMoveLeftDown)).setVisibility(bShow?View.VISIBLE:View.GONE);
				break;
				
			case 23: // move down-right
				((ImageView)findViewById(R.id.ivZoomMoveRightDown)).setVisibility(bShow?View.VISIBLE:View.GONE);
				break;
				
			case 24: // move left
				((ImageView)findViewById(R.id.ivZoomMoveLeft)).setVisibility(bShow?View.VISIBLE:View.GONE);		
				break;
				
			case 25: // move right
				((ImageView)findViewById(R.id.ivZoomMoveRight)).setVisibility(bShow?View.VISIBLE:View.GONE);
				break;
				
			case 26: // move up
				((ImageView)findViewById(R.id.ivZoomMoveUp)).setVisibility(bShow?View.VISIBLE:View.GONE);
				break;
				
			case 27: // move down
				((ImageView)findViewById(R.id.ivZoomMoveDown)).setVisibility(bShow?View.VISIBLE:View.GONE);
				break;			
		}
	}
	
	private void hidePtzMoveIconAll(){
		((ImageView)findViewById(R.id.ivZoomMoveLeftUp)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.ivZoomMoveRightUp)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.ivZoomMoveLeftDown)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.ivZoomMoveRightDown)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.ivZoomMoveLeft)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.ivZoomMoveRight)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.ivZoomMoveUp)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.ivZoomMoveDown)).setVisibility(View.GONE);
	}
	
	//Hide move, zoom and quick PTZ icons
	public void _HidePtzIconAll(){
		// The move icons go through the same helper, then the zoom and quick PTZ icons are hidden
		// too.
		hidePtzMoveIconAll();
		((ImageView)findViewById(R.id.ivZoomInMore)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.ivZoomOutMore)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.ivQuickPtzTouchDown)).setVisibility(View.GONE);
	}

	/*
	 * Live view activity that switches between one full-screen channel and multi-tile layouts. Values
	 * up to MAX_CH are channel numbers; larger values passed to BtnToSetDVRCH, such as 8017 to 8021,
	 * select a tile layout instead.
	 */
    /**
     * Writes the title for the current single channel or, when a layout is showing, one title per
     * tile. It does nothing unless titles are enabled and indep mode is on, and it is skipped
     * while a channel-change animation runs.
     */
    public void showChTitle() {
    	if (!o.IsDisplayChTitle || !o.IsIndep)	//如果channel title被disable或現在不屬於indep懂作，不顯示
            return;

        if (cb != null && !IsAnimating) {
            int CH;
            String title;
            CH = cb.getNewCurrentCH();
            if (CH <= MAX_CH) {
                // Channel titles are indexed by channel number starting at 1. A null entry, the
                // literal text "null" or an empty string falls back to "CH" plus the number, so
                // channel 7 with no name shows "CH7".
                if (o.ChannelTitle[CH] == null || o.ChannelTitle[CH].equals("null") || o.ChannelTitle[CH].equals(""))
                    title = "CH" + CH;
                else
                    title = o.ChannelTitle[CH];

                tvMyLiveViewTitle.setText(title);
            } else if (CH > MAX_CH) {
                int CH_Start, CH_Stop, Idx;
                // The single title is cleared because each tile gets its own label below.
                tvMyLiveViewTitle.setText("");
                // Panel codes are the tile count followed by the page number, so 43 is the third
                // 4-tile page and 162 the second 16-tile page. Each case gives the inclusive range
                // of channels shown on that page.
                switch (cb.getNvrCutPanel()) {
                    case 41: CH_Start = 1; CH_Stop = 4;
                        break;
                    // With only 6 channels the second 4-tile page is pulled back to 3..6, so all
                    // four tiles still show a channel.
                    case 42: CH_Start = 5; if (o.VideoChNum == 6) {
                                                CH_Start = 3; CH_Stop = 6;
                                            } else {
                                                CH_Stop = 8;
                                            }
                        break;
                    // On 9-channel devices the last page is shifted back to end at the final
                    // channel: 6..9 rather than 9..12.
                    case 43: if (o.VideoChNum == 9) {
                                CH_Start = 6; CH_Stop = 9;
                            } else {
                                CH_Start = 9; CH_Stop = 12;
                            }
                        break;
                    case 44: CH_Start = 13; CH_Stop = 16;
                        break;
                    case 45: CH_Start = 17; CH_Stop = 20;
                        break;
                    case 46: CH_Start = 21; CH_Stop = 24;
                        break;
                    case 47: CH_Start = 25; CH_Stop = 28;
                        break;
                    case 48: CH_Start = 29; CH_Stop = 32;
                        break;
                    case 49: CH_Start = 33; CH_Stop = 36;
                        break;
                    case 61: CH_Start = 1; CH_Stop = 6;
                        break;
                    // The 9-channel check comes second and overrides the 8-channel result; other
                    // devices get 7..12.
                    case 62: if (o.VideoChNum == 8) {
                                CH_Start = 3; CH_Stop = 8;
                            } else {
                                CH_Start = 7; CH_Stop = 12;
                            }
                            if (o.VideoChNum == 9) {
                                CH_Start = 4; CH_Stop = 9;
                            }
                        break;
                    // Super DVR uses 13..18 here; otherwise the page is pulled back to end at 16.
                    case 63: if (o.IsSuperDvr)	{					//For Super DVR
                                CH_Start = 13; CH_Stop = 18;
                            } else {
                                CH_Start = 11; CH_Stop = 16;
                            }
                        break;
                    case 64: CH_Start = 19; CH_Stop = 24;
                        break;
                    case 65: CH_Start = 25; CH_Stop = 30;
                        break;
                    case 66: CH_Start = 31; CH_Stop = 36;
                        break;
                    case 91: CH_Start = 1; if (o.VideoChNum == 8) {
                                                CH_Stop = 8;
                                            } else {
                                                CH_Stop = 9;
                                            }
                        break;
                    // The super DVR check runs last and overrides both results above with 10..18.
                    case 92: if (o.VideoChNum == 12) {
                                CH_Start = 4; CH_Stop = 12;
                            } else {
                                CH_Start = 8; CH_Stop = 16;
                            }
                            if (o.IsSuperDvr)	{                       //For Super DVR
                                CH_Start = 10; CH_Stop = 18;
                            }
                        break;
                    case 93: CH_Start = 19; CH_Stop = 27;
                        break;
                    case 94: CH_Start = 28; CH_Stop = 36;
                        break;
                    case 121: CH_Start = 1; CH_Stop = 12;
                        break;
                    case 122: CH_Start = 13; CH_Stop = 24;
                        break;
                    case 123: CH_Start = 25; CH_Stop = 36;
                        break;
                    case 161: CH_Start = 1; CH_Stop = 16;
                        break;
                    case 162: CH_Start = 17; CH_Stop = 32;
                        break;
                    // The final 16-tile page shows the last 16 of 36 channels, so it overlaps the
                    // previous page.
                    case 163: CH_Start = 21; CH_Stop = 36;
                        break;
                    // Unknown panel codes fall back to channels 1..6.
                    default: CH_Start = 1; CH_Stop = 6;
                        break;
                }
                // Idx is the 1-based tile position. Positions beyond the layout's tile count match
                // no case and are skipped. A range shorter than the tile count leaves the
                // remaining tiles with their old text.
                switch (cb.getNvrCutBase()) {
                    case 4: Idx = 1; for (int i = CH_Start; i <= CH_Stop; i++) {
                                                    int IdxCH = i;
                                                    // The length check keeps channels past the end of
                                                    // the title array on the "CH" fallback instead of
                                                    // throwing.
                                                    if (i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                                                        title = o.ChannelTitle[i];
                                                    else
                                                        title = "CH" + IdxCH;

                                                    switch (Idx) {
                                                        case 1: ((TextView) findViewById(R.id.tvNvr4CutCh1)).setText(title); break;
                                                        case 2: ((TextView) findViewById(R.id.tvNvr4CutCh2)).setText(title); break;
                                                        case 3: ((TextView) findViewById(R.id.tvNvr4CutCh3)).setText(title); break;
                                                        case 4: ((TextView) findViewById(R.id.tvNvr4CutCh4)).setText(title); break;
                                                    }
                                                    Idx++;
                                                }
                        break;
                    case 6: Idx = 1; for (int i = CH_Start; i <= CH_Stop; i++) {
                                                    int IdxCH = i;
                                                    if (i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                                                        title = o.ChannelTitle[i];
                                                    else
                                                        title = "CH" + IdxCH;

                                                    switch (Idx) {
                                                        // Both the portrait and landscape panels are
                                                        // labelled, so the titles are already correct after
                                                        // a rotation.
                                                        case 1: ((TextView) findViewById(R.id.tvNvr6CutPortCh1)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr6CutLandCh1)).setText(title);
                                                            break;
                                                        case 2: ((TextView) findViewById(R.id.tvNvr6CutPortCh2)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr6CutLandCh2)).setText(title);
                                                            break;
                                                        case 3: ((TextView) findViewById(R.id.tvNvr6CutPortCh3)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr6CutLandCh3)).setText(title);
                                                            break;
                                                        case 4: ((TextView) findViewById(R.id.tvNvr6CutPortCh4)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr6CutLandCh4)).setText(title);
                                                            break;
                                                        case 5: ((TextView) findViewById(R.id.tvNvr6CutPortCh5)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr6CutLandCh5)).setText(title);
                                                            break;
                                                        case 6: ((TextView) findViewById(R.id.tvNvr6CutPortCh6)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr6CutLandCh6)).setText(title);
                                                            break;
                                                    }
                                                    Idx++;
                                                }
                        break;
                    case 9: Idx = 1; for (int i = CH_Start; i <= CH_Stop; i++) {
                                                    int IdxCH = i;
                                                    if (i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                                                        title = o.ChannelTitle[i];
                                                    else
                                                        title = "CH" + IdxCH;

                                                    switch (Idx) {
                                                        case 1: ((TextView) findViewById(R.id.tvNvr9CutCh1)).setText(title); break;
                                                        case 2: ((TextView) findViewById(R.id.tvNvr9CutCh2)).setText(title); break;
                                                        case 3: ((TextView) findViewById(R.id.tvNvr9CutCh3)).setText(title); break;
                                                        case 4: ((TextView) findViewById(R.id.tvNvr9CutCh4)).setText(title); break;
                                                        case 5: ((TextView) findViewById(R.id.tvNvr9CutCh5)).setText(title); break;
                                                        case 6: ((TextView) findViewById(R.id.tvNvr9CutCh6)).setText(title); break;
                                                        case 7: ((TextView) findViewById(R.id.tvNvr9CutCh7)).setText(title); break;
                                                        case 8: ((TextView) findViewById(R.id.tvNvr9CutCh8)).setText(title); break;
                                                        case 9: ((TextView) findViewById(R.id.tvNvr9CutCh9)).setText(title); break;
                                                    }
                                                    Idx++;
                                                }
                        break;
                    case 12: Idx = 1; for (int i = CH_Start; i <= CH_Stop; i++) {
                                                    int IdxCH = i;
                                                    if (i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                                                        title = o.ChannelTitle[i];
                                                    else
                                                        title = "CH" + IdxCH;

                                                    switch (Idx) {
                                                        case 1: ((TextView) findViewById(R.id.tvNvr12CutPortCh1)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh1)).setText(title);
                                                            break;
                                                        case 2: ((TextView) findViewById(R.id.tvNvr12CutPortCh2)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh2)).setText(title);
                                                            break;
                                                        case 3: ((TextView) findViewById(R.id.tvNvr12CutPortCh3)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh3)).setText(title);
                                                            break;
                                                        case 4: ((TextView) findViewById(R.id.tvNvr12CutPortCh4)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh4)).setText(title);
                                                            break;
                                                        case 5: ((TextView) findViewById(R.id.tvNvr12CutPortCh5)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh5)).setText(title);
                                                            break;
                                                        case 6: ((TextView) findViewById(R.id.tvNvr12CutPortCh6)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh6)).setText(title);
                                                            break;
                                                        case 7: ((TextView) findViewById(R.id.tvNvr12CutPortCh7)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh7)).setText(title);
                                                            break;
                                                        case 8: ((TextView) findViewById(R.id.tvNvr12CutPortCh8)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh8)).setText(title);
                                                            break;
                                                        case 9: ((TextView) findViewById(R.id.tvNvr12CutPortCh9)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh9)).setText(title);
                                                            break;
                                                        case 10: ((TextView) findViewById(R.id.tvNvr12CutPortCh10)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh10)).setText(title);
                                                            break;
                                                        case 11: ((TextView) findViewById(R.id.tvNvr12CutPortCh11)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh11)).setText(title);
                                                            break;
                                                        case 12: ((TextView) findViewById(R.id.tvNvr12CutPortCh12)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh12)).setText(title);
                                                            break;
                                                    }
                                                    Idx++;
                                                }
                        break;
                    case 16: Idx = 1; for (int i = CH_Start; i <= CH_Stop; i++) {
                                                    // Only the 16-tile layout maps the slot through
                                                    // o.GetScreenLiveChannel; the title lookup and the
                                                    // fallback label use that channel, not the loop
                                                    // index.
                                                    int IdxCH = o.GetScreenLiveChannel(i);
                                                    if (IdxCH < o.ChannelTitle.length && o.ChannelTitle[IdxCH] != null && !o.ChannelTitle[IdxCH].equals("null") && !o.ChannelTitle[IdxCH].equals(""))
                                                        title = o.ChannelTitle[IdxCH];
                                                    else
                                                        title = "CH" + IdxCH;

                                                    switch (Idx) {
                                                        case 1: ((TextView) findViewById(R.id.tvNvr16CutCh1)).setText(title);
                                                            break;
                                                        case 2: ((TextView) findViewById(R.id.tvNvr16CutCh2)).setText(title);
                                                            break;
                                                        case 3: ((TextView) findViewById(R.id.tvNvr16CutCh3)).setText(title);
                                                            break;
                                                        case 4: ((TextView) findViewById(R.id.tvNvr16CutCh4)).setText(title);
                                                            break;
                                                        case 5: ((TextView) findViewById(R.id.tvNvr16CutCh5)).setText(title);
                                                            break;
                                                        case 6: ((TextView) findViewById(R.id.tvNvr16CutCh6)).setText(title);
                                                            break;
                                                        case 7: ((TextView) findViewById(R.id.tvNvr16CutCh7)).setText(title);
                                                            break;
                                                        case 8: ((TextView) findViewById(R.id.tvNvr16CutCh8)).setText(title);
                                                            break;
                                                        case 9: ((TextView) findViewById(R.id.tvNvr16CutCh9)).setText(title);
                                                            break;
                                                        case 10: ((TextView) findViewById(R.id.tvNvr16CutCh10)).setText(title);
                                                            break;
                                                        case 11: ((TextView) findViewById(R.id.tvNvr16CutCh11)).setText(title);
                                                            break;
                                                        case 12: ((TextView) findViewById(R.id.tvNvr16CutCh12)).setText(title);
                                                            break;
                                                        case 13: ((TextView) findViewById(R.id.tvNvr16CutCh13)).setText(title);
                                                            break;
                                                        case 14: ((TextView) findViewById(R.id.tvNvr16CutCh14)).setText(title);
                                                            break;
                                                        case 15: ((TextView) findViewById(R.id.tvNvr16CutCh15)).setText(title);
                                                            break;
                                                        case 16: ((TextView) findViewById(R.id.tvNvr16CutCh16)).setText(title);
                                                            break;
                                                    }
                                                    Idx++;
                                                }
                        break;
                }
            }
        }
    }

    /**
     * Steps to the next channel and wraps from the last one to 1; with 16 channels, 5 goes to 6
     * and 16 goes to 1. A current value above VideoChNum, such as a layout code, restarts from
     * getFirstChannel(). cb must be set.
     */
    public void UoiSingleChSetDVRCH (){
        int CH;
        int currentCH = cb.getCurrentCH();
        if (currentCH < o.VideoChNum) {
            CH = currentCH + 1;
        } else if (currentCH == o.VideoChNum) {
            CH = 1;
        } else {
            CH = getFirstChannel();
        }
        BtnToSetDVRCH(CH);
    }

    /**
     * Switches to a single channel or a layout code. All calls are ignored while a channel-change
     * animation runs.
     */
    public void BtnToSetDVRCH (int CH) {
        // check if transition in progress
        if (IsAnimating)
            return;

        boolean isNvrCut = false;
        if (o.IsIndep) {	//indep懂作中要區分Nvr模式的修改
            // Layout codes are sent to cb right away, and isNvrCut stops the same code from being
            // sent a second time at the end of the method.
            if (CH > MAX_CH) {
                FullSequenceCh = 0;		// stop full-sequence
                isNvrCut = true;
                if (IsGestureZoomFlag)
                    showGestureZoomView(false);
                cb.clickSetDVRCH(CH);
            }

            // The single-channel image is shown only for channel numbers, and each panel only for
            // its own layout code. The 6- and 12-tile layouts pick the portrait or landscape panel
            // from bPortrait.
            ivMyLiveView.setVisibility((CH <= MAX_CH) ? View.VISIBLE : View.GONE);

            llLiveNvr4Cut.setVisibility(CH == 8017 ? View.VISIBLE : View.GONE);
            llLiveNvr6CutPort.setVisibility(CH == 8020 && bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr6CutLand.setVisibility(CH == 8020 && !bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr9Cut.setVisibility(CH == 8018 ? View.VISIBLE : View.GONE);
            llLiveNvr12CutPort.setVisibility(CH == 8021 && bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr12CutLand.setVisibility(CH == 8021 && !bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr16Cut.setVisibility(CH == 8019 ? View.VISIBLE : View.GONE);

            switch (CH) {
                case 8017:
                    SetLoadingImageNvr4Cut();
                    break;
                case 8018:
                    // The loading image is skipped only when the device has at most 9 channels and
                    // the reported panel is 91, the first page. The same rule applies to the other
                    // sizes below.
                    if (o.VideoChNum > 9 || cb.getNvrCutPanel() != 91) {
                        SetLoadingImageNvr9Cut();
                    }
                    break;
                case 8019:
                    if (o.VideoChNum > 16 || cb.getNvrCutPanel() != 161) {
                        SetLoadingImageNvr16Cut();
                    }
                    break;
                case 8020:
                    if (o.VideoChNum > 6 || cb.getNvrCutPanel() != 61) {
                        SetLoadingImageNvr6Cut();
                    }
                    break;
                case 8021:
                    if (o.VideoChNum > 12 || cb.getNvrCutPanel() != 121) {
                        SetLoadingImageNvr12Cut();
                    }
                    break;
                default:
                    // Choosing the channel already shown does nothing.
                    if (CH != cb.getNewCurrentCH()) {
                        cb.clickSetDVRCH(CH);
                        if (o.TriggerChannel > 0) {   //Received changing channel imformation, dosen't show previous screen
                            SetLoadingImageSingleCh();
                        } else {
                            // Setting IsAnimating makes this method and showChTitle ignore calls
                            // until it is cleared.
                            IsAnimating = true;
                            if (LIVE_RECORD_SUPPORT && CareLiveRecord)  // hide the recording icon before the channel change animation
                                ivLiveRecordingSingleCh.setVisibility(View.GONE);
                            showSingleChChangeAnimation(cb.getCurrentCH(), CH);
                        }
                    }
                    // In indep mode a single channel returns here. The send, updateUoiViews and
                    // PutSurfaceView steps below therefore run only for layout codes or outside
                    // indep mode.
                    return;
            }

        } else {
            bSingleChProgress = true;
        }
        if (!isNvrCut)
            cb.clickSetDVRCH(CH);

        if (EagleEyes.IsOemUoi) {
            updateUoiViews();
        }

        if (HW_DECODE) {
            PutSurfaceView(true);
        }
    }

    // Full Sequence
    private void SetFullSequence() {
    	//檢查是否是indep模式，如果是需注意現在在Nvr的寬幾？幾分屏？
        int CH;
        // In indep mode the newly requested channel is read instead of the current one.
        if (o.IsIndep) {
            CH = cb.getNewCurrentCH();
        } else {
            CH = cb.getCurrentCH();
        }
        // A value above the channel count, such as a layout code, starts the sequence from channel
        // 1.
        if (CH> o.VideoChNum) {
            FullSequenceCh = 1;
        } else {
            FullSequenceCh = CH;
        }
        BtnToSetDVRCH(FullSequenceCh);

        // Clearing pending messages first keeps only one sequence tick queued. The timer is
        // restarted even if BtnToSetDVRCH ignored the call during an animation.
        fullSequenceHandler.removeCallbacksAndMessages(null);
        // pref_sequence_time holds whole seconds as text, so "5" gives a 5000 ms delay. A value
        // that is not a decimal integer throws NumberFormatException.
        fullSequenceHandler.sendEmptyMessageDelayed(0, Integer.parseInt(PelmetraLib.pref_sequence_time) * 1000);
    }
    
    /**
     * Toggles audio; the buttons are redrawn before cb is told the new state.
     */
    public void setAudioOnEnable() {
    	AudioOnEnable = !AudioOnEnable;
    	displayAudioChButtonsEnable();
        cb.clickAudioOn(AudioOnEnable);
    }

    public void setAudioChOn(int ch) {
    	// cb is told only when the channel actually changes, but the buttons are redrawn either
    	// way.
    	if (ch != AudioOnChannel) {
            AudioOnChannel = ch;
            cb.clickAudioCh(ch);
        }
    	delayDisplayAudioChButtonsEnable();
    }

    public void delayDisplayAudioChButtonsEnable() {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread. The redraw runs about 100 ms later.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                displayAudioChButtonsEnable();
            }
        };
        handler.postDelayed(r, 100);
    }

    private void setIPCamAudioOnEnable() {

        // Audio cannot be toggled while the speaker is on, so speaker on always implies audio on.
        if(SpeakerEnable)
            return;

        AudioOnEnable  = !AudioOnEnable;
        displayIPCamAudioButtons();
        cb.clickAudioOn(AudioOnEnable);
    }

    private void setIPCamSpeaker() {
        // The speaker can only be turned on while audio is on.
        if (!AudioOnEnable)
            return;

        SpeakerEnable  = !SpeakerEnable;
        displayIPCamAudioButtons();
        // On API 23 and later, turning the speaker on opens the permission screen with request
        // code 1008 instead of calling cb.clickSpeaker here. Turning it off always calls
        // cb.clickSpeaker(false).
        if (SpeakerEnable && PelmetraLib.SDK_API_23) {
            IsHomeKey = false;
            SpeakerPermission = true;
            startActivityForResult(new Intent(this, AudioRecordPermission.class), 1008);
        } else {
            cb.clickSpeaker(SpeakerEnable);
        }
    }

	public void displayIPCamAudioButtons()
	{
		// audio-on button (portrait)
		ImageButton audioOnButton = (ImageButton) findViewById(R.id.ibIPCamAudioOn);
		audioOnButton.setImageResource(AudioOnEnable
				? (SpeakerEnable ? R.drawable.live_audio_on_g : R.drawable.live_audio_on_b)
				: R.drawable.live_audio_on);

		// speaker button (portrait)
		ImageButton speakerButton = (ImageButton) findViewById(R.id.ibSpeaker);
		speakerButton.setImageResource(AudioOnEnable
				? (SpeakerEnable ? R.drawable.live_speaker_b : R.drawable.live_speaker)
				: R.drawable.live_speaker_g);

		// audio-on button (landscape)
		ImageButton audioOnButtonH = (ImageButton) findViewById(R.id.ibIPCamAudioOn_h);
		// The starting value covers audio on with speaker on.
		int audioOnRes = R.drawable.live_audio_on_g;
		if (AudioOnEnable)
		{
			if (!SpeakerEnable)
			{
				audioOnRes = R.drawable.live_audio_on_b;
			}
		}
		else
		{
			audioOnRes = R.drawable.live_audio_on_w;
		}
		audioOnButtonH.setImageResource(audioOnRes);

		// speaker button (landscape)
		ImageButton speakerButtonH = (ImageButton) findViewById(R.id.ibSpeaker_h);
		int speakerRes = R.drawable.live_speaker_b;
		if (AudioOnEnable)
		{
			if (!SpeakerEnable)
			{
				speakerRes = R.drawable.live_speaker_w;
			}
		}
		else
		{
			speakerRes = R.drawable.live_speaker_g;
		}
		speakerButtonH.setImageResource(speakerRes);

		ivMicrophone.setVisibility(AudioOnEnable && SpeakerEnable && AudioChShowFlag ? View.VISIBLE : View.GONE);
	}

	private void checkPanels(int nType)
	{
		// Hide every panel except the one given by nType
		// close header menu
		if (nType != 1 && HeaderMenuShowFlag)
		{
			// Each flag is cleared before its show call, so that call always sees the panel as
			// closed.
			HeaderMenuShowFlag = false;
			llHeaderMenu.setVisibility(View.GONE);
			// Closing the header menu also calls showInformation while device info is on.
			if (DevInfoFlag)
			{
				showInformation();
			}
		}

		// close multi-cut panel
		if (nType != 2 && MultiCutShowFlag)
		{
			MultiCutShowFlag = false;
			showMultiCutPanel();
		}

		// close single-channel panel
		if (nType != 3 && SingleChShowFlag)
		{
			SingleChShowFlag = false;
			showSingleChPanel();
		}

		// close nvr's microphone panel
		if (nType != 31 && NvrMicrophoneShowFlag)
		{
			NvrMicrophoneShowFlag = false;
			showNvrMicrophonePanel();
		}

		// SpeakerEnable is reset even when the microphone panel is already closed, so any nType
		// other than 31 turns the speaker off.
		if (nType != 31 && SpeakerEnable)
		{
			SpeakerEnable = false;
			showNvrMicrophonePanel();
		}

		// close audio-channel
		if (nType != 4 && AudioChShowFlag)
		{
			AudioChShowFlag = false;
			// IP cams use the IP-cam audio panel unless IsOemUoi is set.
			if (o.IsIPCam && !EagleEyes.IsOemUoi)
				showIPCamAudioPanel();
			else
				showAudioChPanel();
		}

		// close ptz_control panel
		if (nType != 5 && PtzControlShowFlag)
		{
			PtzControlShowFlag = false;
			showPtzControlPanel();
		}

		// close record edit
		if (nType != 7 && LiveRecEdit)
			LiveRecordBtnShow(false);

		// close ptz setup bar
		PtzSetupShowFlag = false;
		// The PTZ setup bar is hidden for every nType, since it has no exemption; INVISIBLE keeps
		// its layout space, unlike the GONE panels.
		rlPtzSetupBar.setVisibility(View.INVISIBLE);
	}

	private int sc(int x)
	{
		try
		{
			// Rounds half up for non-negative results, e.g. x=10, scale 1.25 gives 13; on an
			// exception x is returned unscaled.
			return (int) (x * PelmetraLib.scale + 0.5f);
		}
		catch (Exception e)
		{
			return x;
		}
	}

	/*
	 * Activity for the live view panel. This part holds the views for the single-channel view and for
	 * the 4, 12 and 16-cut grids, plus the cover and video-loss bitmaps shared by all live view
	 * screens.
	 */
    /**
     * Wires touch handling for the live view panel and looks up the per-channel cells of every
     * grid the device can use. It also sets the first loading images and, with HW_DECODE, builds
     * the surface containers. Which views are looked up depends on o.IsIndep, o.VideoChNum,
     * o.IsSuperDvr and o.IsDVR. Fields for grids not reached are left unassigned by this call, so
     * code using them must test the same conditions.
     */
    public void showLiveViewPanel() {

        // These three listeners are set before any branch, so the main view, gesture zoom and
        // ivQuickPTZ respond in every device mode.
        ivMyLiveView.setOnTouchListener(touchMyLiveView);
        ivGestureZoom.setOnTouchListener(touchGestureZoom);
        ivQuickPTZ.setOnTouchListener(touchQuickPTZ);

        // This runs before the mode branches, so in independent mode the FIT_XY scale type set
        // further down is applied after it.
        displayImgScale();

        // In independent mode every channel cell gets touchMultiChView, and its Empty partner is
        // looked up next to it. The 4-cut cells are always wired here, whatever the channel count.
        // Each id must exist in the inflated layout, because a missing one leaves findViewById
        // returning null and the following setOnTouchListener call throws.
        if (o.IsIndep) {
            // NVR4Cut
            ivNvr4CutCh1 = (ImageView) findViewById(R.id.ivNvr4CutCh1);
            ivNvr4CutCh1.setOnTouchListener(touchMultiChView);
            ivNvr4CutCh1Empty = (ImageView) findViewById(R.id.ivNvr4CutCh1Empty);
            ivNvr4CutCh2 = (ImageView) findViewById(R.id.ivNvr4CutCh2);
            ivNvr4CutCh2.setOnTouchListener(touchMultiChView);
            ivNvr4CutCh2Empty = (ImageView) findViewById(R.id.ivNvr4CutCh2Empty);
            ivNvr4CutCh3 = (ImageView) findViewById(R.id.ivNvr4CutCh3);
            ivNvr4CutCh3.setOnTouchListener(touchMultiChView);
            ivNvr4CutCh3Empty = (ImageView) findViewById(R.id.ivNvr4CutCh3Empty);
            ivNvr4CutCh4 = (ImageView) findViewById(R.id.ivNvr4CutCh4);
            ivNvr4CutCh4.setOnTouchListener(touchMultiChView);
            ivNvr4CutCh4Empty = (ImageView) findViewById(R.id.ivNvr4CutCh4Empty);

            // Larger grids are looked up only when the channel count reaches them: 6-cut at 6 or
            // more, 9-cut at 8 or more, 16-cut at 16 or more, and 12-cut also needs IsSuperDvr.
            // All of these sit inside this block, so a device under 6 channels gets only the 4-cut
            // cells. For example, VideoChNum 8 wires the 4, 6 and 9-cut cells but not 16 or 12.
            if (o.VideoChNum >= 6) {
                // NVR6Cut Portrait
                ivNvr6CutPortCh1 = (ImageView) findViewById(R.id.ivNvr6CutPortCh1);
                ivNvr6CutPortCh1.setOnTouchListener(touchMultiChView);
                ivNvr6CutPortCh1Empty = (ImageView) findViewById(R.id.ivNvr6CutPortCh1Empty);

                ivNvr6CutPortCh2 = (ImageView) findViewById(R.id.ivNvr6CutPortCh2);
                ivNvr6CutPortCh2.setOnTouchListener(touchMultiChView);
                ivNvr6CutPortCh2Empty = (ImageView) findViewById(R.id.ivNvr6CutPortCh2Empty);

                ivNvr6CutPortCh3 = (ImageView) findViewById(R.id.ivNvr6CutPortCh3);
                ivNvr6CutPortCh3.setOnTouchListener(touchMultiChView);
                ivNvr6CutPortCh3Empty = (ImageView) findViewById(R.id.ivNvr6CutPortCh3Empty);

                ivNvr6CutPortCh4 = (ImageView) findViewById(R.id.ivNvr6CutPortCh4);
                ivNvr6CutPortCh4.setOnTouchListener(touchMultiChView);
                ivNvr6CutPortCh4Empty = (ImageView) findViewById(R.id.ivNvr6CutPortCh4Empty);

                ivNvr6CutPortCh5 = (ImageView) findViewById(R.id.ivNvr6CutPortCh5);
                ivNvr6CutPortCh5.setOnTouchListener(touchMultiChView);
                ivNvr6CutPortCh5Empty = (ImageView) findViewById(R.id.ivNvr6CutPortCh5Empty);

                ivNvr6CutPortCh6 = (ImageView) findViewById(R.id.ivNvr6CutPortCh6);
                ivNvr6CutPortCh6.setOnTouchListener(touchMultiChView);
                ivNvr6CutPortCh6Empty = (ImageView) findViewById(R.id.ivNvr6CutPortCh6Empty);

                // NVR6Cut Landscape
                ivNvr6CutLandCh1 = (ImageView) findViewById(R.id.ivNvr6CutLandCh1);
                ivNvr6CutLandCh1.setOnTouchListener(touchMultiChView);
                ivNvr6CutLandCh1Empty = (ImageView) findViewById(R.id.ivNvr6CutLandCh1Empty);

                ivNvr6CutLandCh2 = (ImageView) findViewById(R.id.ivNvr6CutLandCh2);
                ivNvr6CutLandCh2.setOnTouchListener(touchMultiChView);
                ivNvr6CutLandCh2Empty = (ImageView) findViewById(R.id.ivNvr6CutLandCh2Empty);

                ivNvr6CutLandCh3 = (ImageView) findViewById(R.id.ivNvr6CutLandCh3);
                ivNvr6CutLandCh3.setOnTouchListener(touchMultiChView);
                ivNvr6CutLandCh3Empty = (ImageView) findViewById(R.id.ivNvr6CutLandCh3Empty);

                ivNvr6CutLandCh4 = (ImageView) findViewById(R.id.ivNvr6CutLandCh4);
                ivNvr6CutLandCh4.setOnTouchListener(touchMultiChView);
                ivNvr6CutLandCh4Empty = (ImageView) findViewById(R.id.ivNvr6CutLandCh4Empty);

                ivNvr6CutLandCh5 = (ImageView) findViewById(R.id.ivNvr6CutLandCh5);
                ivNvr6CutLandCh5.setOnTouchListener(touchMultiChView);
                ivNvr6CutLandCh5Empty = (ImageView) findViewById(R.id.ivNvr6CutLandCh5Empty);

                ivNvr6CutLandCh6 = (ImageView) findViewById(R.id.ivNvr6CutLandCh6);
                ivNvr6CutLandCh6.setOnTouchListener(touchMultiChView);
                ivNvr6CutLandCh6Empty = (ImageView) findViewById(R.id.ivNvr6CutLandCh6Empty);

                // The threshold is 8, not 9, so an 8-channel device also gets the 9-cut cells.
                if (o.VideoChNum >= 8) {

                    ivNvr9CutCh1 = (ImageView) findViewById(R.id.ivNvr9CutCh1);
                    ivNvr9CutCh1.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh1Empty = (ImageView) findViewById(R.id.ivNvr9CutCh1Empty);

                    ivNvr9CutCh2 = (ImageView) findViewById(R.id.ivNvr9CutCh2);
                    ivNvr9CutCh2.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh2Empty = (ImageView) findViewById(R.id.ivNvr9CutCh2Empty);

                    ivNvr9CutCh3 = (ImageView) findViewById(R.id.ivNvr9CutCh3);
                    ivNvr9CutCh3.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh3Empty = (ImageView) findViewById(R.id.ivNvr9CutCh3Empty);

                    ivNvr9CutCh4 = (ImageView) findViewById(R.id.ivNvr9CutCh4);
                    ivNvr9CutCh4.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh4Empty = (ImageView) findViewById(R.id.ivNvr9CutCh4Empty);

                    ivNvr9CutCh5 = (ImageView) findViewById(R.id.ivNvr9CutCh5);
                    ivNvr9CutCh5.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh5Empty = (ImageView) findViewById(R.id.ivNvr9CutCh5Empty);

                    ivNvr9CutCh6 = (ImageView) findViewById(R.id.ivNvr9CutCh6);
                    ivNvr9CutCh6.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh6Empty = (ImageView) findViewById(R.id.ivNvr9CutCh6Empty);

                    ivNvr9CutCh7 = (ImageView) findViewById(R.id.ivNvr9CutCh7);
                    ivNvr9CutCh7.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh7Empty = (ImageView) findViewById(R.id.ivNvr9CutCh7Empty);

                    ivNvr9CutCh8 = (ImageView) findViewById(R.id.ivNvr9CutCh8);
                    ivNvr9CutCh8.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh8Empty = (ImageView) findViewById(R.id.ivNvr9CutCh8Empty);

                    ivNvr9CutCh9 = (ImageView) findViewById(R.id.ivNvr9CutCh9);
                    ivNvr9CutCh9.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh9Empty = (ImageView) findViewById(R.id.ivNvr9CutCh9Empty);
                }

                // This check does not depend on the 9-cut one, but since 16 is at least 8, any
                // device passing here has the 9-cut cells as well.
                if (o.VideoChNum >= 16) {

                    ivNvr16CutCh1 = (ImageView) findViewById(R.id.ivNvr16CutCh1);
                    ivNvr16CutCh1.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh1Empty = (ImageView) findViewById(R.id.ivNvr16CutCh1Empty);

                    ivNvr16CutCh2 = (ImageView) findViewById(R.id.ivNvr16CutCh2);
                    ivNvr16CutCh2.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh2Empty = (ImageView) findViewById(R.id.ivNvr16CutCh2Empty);

                    ivNvr16CutCh3 = (ImageView) findViewById(R.id.ivNvr16CutCh3);
                    ivNvr16CutCh3.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh3Empty = (ImageView) findViewById(R.id.ivNvr16CutCh3Empty);

                    ivNvr16CutCh4 = (ImageView) findViewById(R.id.ivNvr16CutCh4);
                    ivNvr16CutCh4.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh4Empty = (ImageView) findViewById(R.id.ivNvr16CutCh4Empty);

                    ivNvr16CutCh5 = (ImageView) findViewById(R.id.ivNvr16CutCh5);
                    ivNvr16CutCh5.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh5Empty = (ImageView) findViewById(R.id.ivNvr16CutCh5Empty);

                    ivNvr16CutCh6 = (ImageView) findViewById(R.id.ivNvr16CutCh6);
                    ivNvr16CutCh6.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh6Empty = (ImageView) findViewById(R.id.ivNvr16CutCh6Empty);

                    ivNvr16CutCh7 = (ImageView) findViewById(R.id.ivNvr16CutCh7);
                    ivNvr16CutCh7.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh7Empty = (ImageView) findViewById(R.id.ivNvr16CutCh7Empty);

                    ivNvr16CutCh8 = (ImageView) findViewById(R.id.ivNvr16CutCh8);
                    ivNvr16CutCh8.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh8Empty = (ImageView) findViewById(R.id.ivNvr16CutCh8Empty);

                    ivNvr16CutCh9 = (ImageView) findViewById(R.id.ivNvr16CutCh9);
                    ivNvr16CutCh9.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh9Empty = (ImageView) findViewById(R.id.ivNvr16CutCh9Empty);

                    ivNvr16CutCh10 = (ImageView) findViewById(R.id.ivNvr16CutCh10);
                    ivNvr16CutCh10.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh10Empty = (ImageView) findViewById(R.id.ivNvr16CutCh10Empty);

                    ivNvr16CutCh11 = (ImageView) findViewById(R.id.ivNvr16CutCh11);
                    ivNvr16CutCh11.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh11Empty = (ImageView) findViewById(R.id.ivNvr16CutCh11Empty);

                    ivNvr16CutCh12 = (ImageView) findViewById(R.id.ivNvr16CutCh12);
                    ivNvr16CutCh12.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh12Empty = (ImageView) findViewById(R.id.ivNvr16CutCh12Empty);

                    ivNvr16CutCh13 = (ImageView) findViewById(R.id.ivNvr16CutCh13);
                    ivNvr16CutCh13.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh13Empty = (ImageView) findViewById(R.id.ivNvr16CutCh13Empty);

                    ivNvr16CutCh14 = (ImageView) findViewById(R.id.ivNvr16CutCh14);
                    ivNvr16CutCh14.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh14Empty = (ImageView) findViewById(R.id.ivNvr16CutCh14Empty);

                    ivNvr16CutCh15 = (ImageView) findViewById(R.id.ivNvr16CutCh15);
                    ivNvr16CutCh15.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh15Empty = (ImageView) findViewById(R.id.ivNvr16CutCh15Empty);

                    ivNvr16CutCh16 = (ImageView) findViewById(R.id.ivNvr16CutCh16);
                    ivNvr16CutCh16.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh16Empty = (ImageView) findViewById(R.id.ivNvr16CutCh16Empty);
                }

                // The 12-cut cells depend on IsSuperDvr rather than a channel count, but they are
                // still reached only when VideoChNum is 6 or more.
                if (o.IsSuperDvr) {
                    // NVR12Cut Portrait
                    ivNvr12CutPortCh1 = (ImageView) findViewById(R.id.ivNvr12CutPortCh1);
                    ivNvr12CutPortCh1.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh1Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh1Empty);

                    ivNvr12CutPortCh2 = (ImageView) findViewById(R.id.ivNvr12CutPortCh2);
                    ivNvr12CutPortCh2.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh2Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh2Empty);

                    ivNvr12CutPortCh3 = (ImageView) findViewById(R.id.ivNvr12CutPortCh3);
                    ivNvr12CutPortCh3.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh3Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh3Empty);

                    ivNvr12CutPortCh4 = (ImageView) findViewById(R.id.ivNvr12CutPortCh4);
                    ivNvr12CutPortCh4.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh4Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh4Empty);

                    ivNvr12CutPortCh5 = (ImageView) findViewById(R.id.ivNvr12CutPortCh5);
                    ivNvr12CutPortCh5.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh5Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh5Empty);

                    ivNvr12CutPortCh6 = (ImageView) findViewById(R.id.ivNvr12CutPortCh6);
                    ivNvr12CutPortCh6.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh6Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh6Empty);

                    ivNvr12CutPortCh7 = (ImageView) findViewById(R.id.ivNvr12CutPortCh7);
                    ivNvr12CutPortCh7.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh7Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh7Empty);

                    ivNvr12CutPortCh8 = (ImageView) findViewById(R.id.ivNvr12CutPortCh8);
                    ivNvr12CutPortCh8.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh8Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh8Empty);

                    ivNvr12CutPortCh9 = (ImageView) findViewById(R.id.ivNvr12CutPortCh9);
                    ivNvr12CutPortCh9.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh9Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh9Empty);

                    ivNvr12CutPortCh10 = (ImageView) findViewById(R.id.ivNvr12CutPortCh10);
                    ivNvr12CutPortCh10.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh10Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh10Empty);

                    ivNvr12CutPortCh11 = (ImageView) findViewById(R.id.ivNvr12CutPortCh11);
                    ivNvr12CutPortCh11.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh11Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh11Empty);

                    ivNvr12CutPortCh12 = (ImageView) findViewById(R.id.ivNvr12CutPortCh12);
                    ivNvr12CutPortCh12.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh12Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh12Empty);


                    // NVR12Cut Landscape
                    ivNvr12CutLandCh1 = (ImageView) findViewById(R.id.ivNvr12CutLandCh1);
                    ivNvr12CutLandCh1.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh1Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh1Empty);

                    ivNvr12CutLandCh2 = (ImageView) findViewById(R.id.ivNvr12CutLandCh2);
                    ivNvr12CutLandCh2.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh2Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh2Empty);

                    ivNvr12CutLandCh3 = (ImageView) findViewById(R.id.ivNvr12CutLandCh3);
                    ivNvr12CutLandCh3.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh3Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh3Empty);

                    ivNvr12CutLandCh4 = (ImageView) findViewById(R.id.ivNvr12CutLandCh4);
                    ivNvr12CutLandCh4.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh4Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh4Empty);

                    ivNvr12CutLandCh5 = (ImageView) findViewById(R.id.ivNvr12CutLandCh5);
                    ivNvr12CutLandCh5.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh5Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh5Empty);

                    ivNvr12CutLandCh6 = (ImageView) findViewById(R.id.ivNvr12CutLandCh6);
                    ivNvr12CutLandCh6.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh6Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh6Empty);

                    ivNvr12CutLandCh7 = (ImageView) findViewById(R.id.ivNvr12CutLandCh7);
                    ivNvr12CutLandCh7.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh7Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh7Empty);

                    ivNvr12CutLandCh8 = (ImageView) findViewById(R.id.ivNvr12CutLandCh8);
                    ivNvr12CutLandCh8.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh8Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh8Empty);

                    ivNvr12CutLandCh9 = (ImageView) findViewById(R.id.ivNvr12CutLandCh9);
                    ivNvr12CutLandCh9.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh9Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh9Empty);

                    ivNvr12CutLandCh10 = (ImageView) findViewById(R.id.ivNvr12CutLandCh10);
                    ivNvr12CutLandCh10.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh10Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh10Empty);

                    ivNvr12CutLandCh11 = (ImageView) findViewById(R.id.ivNvr12CutLandCh11);
                    ivNvr12CutLandCh11.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh11Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh11Empty);

                    ivNvr12CutLandCh12 = (ImageView) findViewById(R.id.ivNvr12CutLandCh12);
                    ivNvr12CutLandCh12.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh12Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh12Empty);
                }
            }

            LOG(LL.V, "11111 o.VideoChNum = " + o.VideoChNum);
            // The same 6-channel threshold picks the starting grid. Six or more starts with the
            // 6-cut loading images. Fewer makes the 4-cut layout visible first. Only the 4-cut
            // branch changes llLiveNvr4Cut's visibility here.
            if (o.VideoChNum >= 6) {
                SetLoadingImageNvr6Cut();
            } else {
                llLiveNvr4Cut.setVisibility(View.VISIBLE);
                SetLoadingImageNvr4Cut();
            }

            // FIT_XY scales each axis separately to fill the view, so the frame's aspect ratio is
            // not kept. Both the main and the anim view get the same scale type.
            ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
            ivMyLiveViewAnim.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            LOG(LL.V, "22222 o.VideoChNum = " + o.VideoChNum);
            // Outside independent mode the single main view is shown and given its loading image
            // first, whether or not the device is a DVR.
            ivMyLiveView.setVisibility(View.VISIBLE);
            SetLoadingImageSingleCh();

            // For a DVR outside independent mode, all 4, 9 and 16-cut cells are wired with no
            // channel-count check. These views are looked up on every call and not kept in fields.
            // Every id must exist in the layout, because the call is chained straight onto the
            // lookup result.
            if (o.IsDVR) {
                ((ImageView)findViewById(R.id.ivDepDvr4CutCh1)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr4CutCh2)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr4CutCh3)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr4CutCh4)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh1)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh2)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh3)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh4)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh5)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh6)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh7)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh8)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh9)).setOnTouchListener(touchMultiChView);

                ((ImageView)findViewById(R.id.ivDepDvr16CutCh1)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh2)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh3)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh4)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh5)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh6)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh7)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh8)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh9)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh10)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh11)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh12)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh13)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh14)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh15)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh16)).setOnTouchListener(touchMultiChView);
            }
        }

        // Channels 1 to 16 always get a surface container when HW_DECODE is set. The containers
        // are looked up before GenSurfaceView is called, so they are assigned by the time it runs.
        if(HW_DECODE) {
            // For Surface View

            llSurfaceViewCh1 = (LinearLayout) findViewById(R.id.llSurfaceViewCh1);
            llSurfaceViewCh2 = (LinearLayout) findViewById(R.id.llSurfaceViewCh2);
            llSurfaceViewCh3 = (LinearLayout) findViewById(R.id.llSurfaceViewCh3);
            llSurfaceViewCh4 = (LinearLayout) findViewById(R.id.llSurfaceViewCh4);
            llSurfaceViewCh5 = (LinearLayout) findViewById(R.id.llSurfaceViewCh5);
            llSurfaceViewCh6 = (LinearLayout) findViewById(R.id.llSurfaceViewCh6);
            llSurfaceViewCh7 = (LinearLayout) findViewById(R.id.llSurfaceViewCh7);
            llSurfaceViewCh8 = (LinearLayout) findViewById(R.id.llSurfaceViewCh8);
            llSurfaceViewCh9 = (LinearLayout) findViewById(R.id.llSurfaceViewCh9);
            llSurfaceViewCh10 = (LinearLayout) findViewById(R.id.llSurfaceViewCh10);
            llSurfaceViewCh11 = (LinearLayout) findViewById(R.id.llSurfaceViewCh11);
            llSurfaceViewCh12 = (LinearLayout) findViewById(R.id.llSurfaceViewCh12);
            llSurfaceViewCh13 = (LinearLayout) findViewById(R.id.llSurfaceViewCh13);
            llSurfaceViewCh14 = (LinearLayout) findViewById(R.id.llSurfaceViewCh14);
            llSurfaceViewCh15 = (LinearLayout) findViewById(R.id.llSurfaceViewCh15);
            llSurfaceViewCh16 = (LinearLayout) findViewById(R.id.llSurfaceViewCh16);

            // IsSuperDvr adds containers 17 to 36, twenty more for 36 in total. Without that flag
            // these fields are not assigned here.
            if (o.IsSuperDvr) {
                llSurfaceViewCh17 = (LinearLayout) findViewById(R.id.llSurfaceViewCh17);
                llSurfaceViewCh18 = (LinearLayout) findViewById(R.id.llSurfaceViewCh18);
                llSurfaceViewCh19 = (LinearLayout) findViewById(R.id.llSurfaceViewCh19);
                llSurfaceViewCh20 = (LinearLayout) findViewById(R.id.llSurfaceViewCh20);
                llSurfaceViewCh21 = (LinearLayout) findViewById(R.id.llSurfaceViewCh21);
                llSurfaceViewCh22 = (LinearLayout) findViewById(R.id.llSurfaceViewCh22);
                llSurfaceViewCh23 = (LinearLayout) findViewById(R.id.llSurfaceViewCh23);
                llSurfaceViewCh24 = (LinearLayout) findViewById(R.id.llSurfaceViewCh24);
                llSurfaceViewCh25 = (LinearLayout) findViewById(R.id.llSurfaceViewCh25);
                llSurfaceViewCh26 = (LinearLayout) findViewById(R.id.llSurfaceViewCh26);
                llSurfaceViewCh27 = (LinearLayout) findViewById(R.id.llSurfaceViewCh27);
                llSurfaceViewCh28 = (LinearLayout) findViewById(R.id.llSurfaceViewCh28);
                llSurfaceViewCh29 = (LinearLayout) findViewById(R.id.llSurfaceViewCh29);
                llSurfaceViewCh30 = (LinearLayout) findViewById(R.id.llSurfaceViewCh30);
                llSurfaceViewCh31 = (LinearLayout) findViewById(R.id.llSurfaceViewCh31);
                llSurfaceViewCh32 = (LinearLayout) findViewById(R.id.llSurfaceViewCh32);
                llSurfaceViewCh33 = (LinearLayout) findViewById(R.id.llSurfaceViewCh33);
                llSurfaceViewCh34 = (LinearLayout) findViewById(R.id.llSurfaceViewCh34);
                llSurfaceViewCh35 = (LinearLayout) findViewById(R.id.llSurfaceViewCh35);
                llSurfaceViewCh36 = (LinearLayout) findViewById(R.id.llSurfaceViewCh36);
            }

            GenSurfaceView();
        }

        // The paint and both bitmaps are set up only in DVR or independent mode. In other modes
        // bmCover and bmVLoss are left unassigned by this method, so drawing code must check the
        // mode or null. BitmapFactory.decodeResource returns null when the resource cannot be
        // decoded.
        if(o.IsDVR || o.IsIndep) {
            // The colour is ARGB: alpha 0xFF is fully opaque, and red, green and blue are each
            // 0x78 (120 of 255), which gives a mid grey.
            paint.setColor(0xFF787878);
            // STROKE draws outlines only, with no fill.
            paint.setStyle(Paint.Style.STROKE);
            bmCover = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_cover);
            bmVLoss = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_loss);
        }

        // The thermal bar is touched only when all four flags hold and the profile in use is 5.
        // Otherwise this method leaves the bar's visibility as it was.
        if(o.IsIPCam && o.IsIpcamThermal && o.IsIpcamProfile && o.IpcamProfileUse == 5) {
            llThermalBar.setVisibility(o.IpcamProfileUse == 5 ?
                    View.VISIBLE : View.GONE);
        }

    }

	/*
	 * Live view screen whose toolbar has an expanded button and a collapsed (_h) twin for each
	 * feature. The set methods wire both and look views up with findViewById, so they must run after
	 * the content view is set.
	 */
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

		if(o.IsIpcamFaceRecognition || o.IsIpcamLPR) {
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

	// Maps a tap position in the dependent DVR multi-cut view to a channel number
	private boolean onTouchDvrDependent(View view, MotionEvent event) {
        // Only the finger-up event selects a channel; every event is consumed because the method
        // always returns true.
        if(event.getAction()==MotionEvent.ACTION_UP) {
        	int nvrClickCh=0;
        	int Action_X = (int) event.getX();
        	int Action_Y = (int) event.getY();
        	int v_width  = ivMyLiveView.getWidth();
        	int v_height = ivMyLiveView.getHeight();
        	// Modes 8017, 8018 and 8019 are 2x2, 3x3 and 4x4 grids, numbered row by row from 1 at
        	// top left. Any other mode leaves nvrClickCh at 0, so nothing is selected.
        	switch(cb.getCurrentCH()) {
				case 8017:{
						// Integer division puts the leftover pixels in the last row and column.
						// Because the tests use strict '>', a tap exactly on a cell border goes to
						// the lower-numbered cell.
						v_width/=2;
						v_height/=2;					
						if(Action_X>v_width&&Action_Y>v_height)
							nvrClickCh=4;
						else if(Action_X>v_width)
							nvrClickCh=2;
						else if(Action_Y>v_height)
							nvrClickCh=3;
						else
							nvrClickCh=1;
					}break;
				case 8018:{
						// Example: an 800x600 view gives 266x200 cells, so a tap at (600,450)
						// passes X>532 and Y>400 and selects channel 9.
						v_width/=3;
						v_height/=3;
						if(Action_X>(2*v_width)&&Action_Y>(2*v_height))
							nvrClickCh=9;
						else if(Action_X>(2*v_width)&&Action_Y>(v_height))
							nvrClickCh=6;
						else if(Action_X>(2*v_width))
							nvrClickCh=3;
						else if(Action_X>v_width&&Action_Y>(2*v_height))
							nvrClickCh=8;
						else if(Action_X>v_width&&Action_Y>v_height)
							nvrClickCh=5;						
						else if(Action_X>v_width)
							nvrClickCh=2;
						else if(Action_Y>(2*v_height))
							nvrClickCh=7;
						else if(Action_Y>v_height)
							nvrClickCh=4;
						else
							nvrClickCh=1;
					}break;
				case 8019:{
						v_width/=4;
						v_height/=4;
						if(Action_X>(3*v_width)&&Action_Y>(3*v_height))
							nvrClickCh=16;
						else if(Action_X>(3*v_width)&&Action_Y>(2*v_height))
							nvrClickCh=12;	
						else if(Action_X>(3*v_width)&&Action_Y>(v_height))
							nvrClickCh=8;
						else if(Action_X>(3*v_width))	
							nvrClickCh=4;
						else if(Action_X>(2*v_width)&&Action_Y>(3*v_height))
							nvrClickCh=15;
						else if(Action_X>(2*v_width)&&Action_Y>(2*v_height))
							nvrClickCh=11;	
						else if(Action_X>(2*v_width)&&Action_Y>v_height)
							nvrClickCh=7;
						else if(Action_X>(2*v_width))
							nvrClickCh=3;
						else if(Action_X>v_width&&Action_Y>(3*v_height))
							nvrClickCh=14;
						else if(Action_X>v_width&&Action_Y>(2*v_height))
							nvrClickCh=10;	
						else if(Action_X>v_width&&Action_Y>v_height)
							nvrClickCh=6;					
						else if(Action_X>v_width)
							nvrClickCh=2;
						else if(Action_Y>(3*v_height))
							nvrClickCh=13;
						else if(Action_Y>(2*v_height))
							nvrClickCh=9;
						else if(Action_Y>(v_height))
							nvrClickCh=5;
						else
							nvrClickCh=1;
					} break;
			}
        	// Taps on cells past the device's channel count are ignored, for example cells 9 to 16
        	// of a 4x4 grid on an 8-channel unit.
        	if(nvrClickCh>0&&nvrClickCh<=o.VideoChNum) {
        		bSingleChProgress = true;
        		cb.clickSetDVRCH(nvrClickCh);
        	}
        } 
		return true;
	}
	
	private void waitforCloseHotPointFocus(){
		new Thread(new Runnable(){
			public void run(){
				try {
					// If the sleep is interrupted, the message is never sent.
					Thread.sleep(500);
					showHotPointIconHandler.sendEmptyMessage(1);
				}catch(Exception e){}
			}
		}).start();
	}
	
	private void waitforCloseTouchDownFlag(){
		new Thread(new Runnable(){
			public void run(){
				try {
					Thread.sleep(500);
					touchDownFlag = false;
				}catch(Exception e){}
			}
		}).start();
	}
	
	public void SetPtzZoomMax() {
		new Thread(new Runnable(){
			public void run(){
				try {
					// The zoom command goes out 3 seconds later from a background thread, not from
					// the caller's thread.
					Thread.sleep(3000);					
					cb.clickSetPtzCommand(PelmetraLib.PTZ_ZOOM_MAX);
				}catch(Exception e){}
			}
		}).start();
	}
	
	private void SetPtzZoomInMore(int DirectId, boolean ZoomIn) {
		try {
			ScrollDownX=0;
			if(o.myPtzEPTZ[DirectId]) {					
				// ePTZ is toggled only when the request changes its state: zoom in turns it on and
				// zoom out turns it off. A repeat request returns early, so the zoom indicator is
				// not shown.
				if((!ZoomIn&&ePTZ_On)||(ZoomIn&&!ePTZ_On))
					SetEPTZ();
				else
					return;
			} else
				cb.clickSetPtzCommand(ZoomIn?PelmetraLib.PTZ_ZOOM_IN_MORE:PelmetraLib.PTZ_ZOOM_OUT_MORE);
			mUILib.showZoomInMore(ZoomIn);
		} catch(Exception e) {
			
		}
	}
	
	private void SetEPTZ() {
		// The flag is flipped before the icons are refreshed, so they show the new state.
		ePTZ_On = !ePTZ_On;
		showEPtzBtnIcon();
		cb.clickSetEPTZ();
	}	

	public void showEPtzBtnIcon() {
		ImageButton ivBtn = (ImageButton) findViewById(2020);
		if(ivBtn!=null)	ivBtn.setImageResource(ePTZ_On?R.drawable.ptz_dptz_r:R.drawable.ptz_dptz);
		
		ivBtn = (ImageButton) findViewById(2002020);
		if(ivBtn!=null)	ivBtn.setImageResource(ePTZ_On?R.drawable.ptz_dptz_r:R.drawable.ptz_dptz_w);	
	}
	
	private void dropPTZ(int DirectId,  boolean OnSubMenu) {
		LOG("dropPTZ directIndex="+DirectId);
		ScrollDownX=0;
		// Ids 20 to 27 are the eight directions, with 24 as left and 25 as right. Any other id
		// sends nothing.
		switch(DirectId) {
			case 20:
				cb.clickSetPtzCommand(PelmetraLib.PTZ_MOVE_LEFT_UP);
				break;
			case 21:
				cb.clickSetPtzCommand(PelmetraLib.PTZ_MOVE_RIGHT_UP);
				break;
			case 22:
				cb.clickSetPtzCommand(PelmetraLib.PTZ_MOVE_LEFT_DOWN);
				break;
			case 23:
				cb.clickSetPtzCommand(PelmetraLib.PTZ_MOVE_RIGHT_DOWN);
				break;
			case 24:
				cb.clickSetPtzCommand(PelmetraLib.PTZ_MOVE_LEFT);
				break;
			case 25:
				cb.clickSetPtzCommand(PelmetraLib.PTZ_MOVE_RIGHT);
				break;
			case 26:
				cb.clickSetPtzCommand(PelmetraLib.PTZ_MOVE_UP);
				break;
			case 27:
				cb.clickSetPtzCommand(PelmetraLib.PTZ_MOVE_DOWN);
				break;			
		}
		
	}
	
	
	private boolean LiveRecordOnTouch(View view, MotionEvent event) {
		if(event.getAction()!=MotionEvent.ACTION_UP) return true;
		try {
			int chno = getSubChByChNo(mUILib.getMultiCutModeCh(view,false));
			if(chno>0) {
				// The chno>0 check guards these zero-based lookups. A channel with video loss,
				// cover or a cut in progress ignores the tap.
				if(bVLossNVR[chno-1]||bVCoverNVR[chno-1]||bNvrCutProgress[chno-1]) {
					Log.w("KKK","bVLossNVR["+(chno-1)+"]="+bVLossNVR[chno-1]+", bVCoverNVR["+(chno-1)+"]="+bVCoverNVR[chno-1]);
					return true;
				}
			}
			if(chno>o.VideoChNum) return true;
			if(!o.IsCanLiveRecord[chno-1]) {
				PelmetraLib.showToast(mContext, R.string.onlySupportH264);
				return true;
			}
			// This passes a zero-based index.
			LiveRecordChSet(view, chno-1);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	private void LiveRecordChSet(View view, int chno) {
    	ImageView ivLiveRecordMask=(ImageView)findViewById(mUILib.getLiveRecordMask(view,false));
    	if(ivLiveRecordMask==null) return;
    	
		ivLiveRecordMask.setImageResource(toggleLiveRecordCh(chno)?R.drawable.uoi_live_record_r:R.drawable.uoi_live_record);
		
		
	}
	
	private void goMultiCutToSingleCh(View view) {	
		int chno=0;
		int CurCut = mUILib.getMultiCutModeCh(view,true);
		int nvrClickCh = mUILib.getMultiCutModeCh(view,false);
		// Cells outside 1..VideoChNum do nothing.
		if(nvrClickCh<1||nvrClickCh>o.VideoChNum) return;
		if(o.IsIndep) {
			// Skips the channel while its cut is still in progress.
			if(!bNvrCutProgress[nvrClickCh-1]) {
	            chno = nvrClickCh;            
	            ivMyLiveView.setImageBitmap(getIVBitmap((ImageView) view));
	            ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);	
	            // From here the indexes use the mapped sub-channel, not the tapped cell number.
	            chno   = getSubChByChNo(chno);
	            // Uses the hardware-decode snapshot when this slot has one; otherwise it uses the
	            // tile's own bitmap.
	            if(HW_DECODE&&HW_DECODE_ANIM&&HwDecodeSlotEn[chno-1]==1&&bmpHwDecodeSlotTmp[chno-1]!=null)	
	                	ivMyLiveViewAnim.setImageBitmap(bmpHwDecodeSlotTmp[chno-1]);
	            else ivMyLiveViewAnim.setImageBitmap(getIVBitmap((ImageView) view));
	            switch(CurCut){
	                case 8017:
	                		StartNvr4CutToSingleAnimation(nvrClickCh);
	                		break;           
	                case 8020:	
	                		StartNvr6CutToSingleAnimation(nvrClickCh);
	                		break;
	                case 8018:
	                		StartNvr9CutToSingleAnimation(nvrClickCh);
	                		break;
	                case 8021:
	                		StartNvr12CutToSingleAnimation(nvrClickCh);
	                		break;                		
	                case 8019:
	                		StartNvr16CutToSingleAnimation(nvrClickCh);
	                		break;    
	            }
	            cb.touchMultiToSingleSetCh(chno);
			}
     	} else {
     		// Dependent units have no animation and just switch the displayed channel.
     		bSingleChProgress = true;
     		cb.clickSetDVRCH(nvrClickCh);
     	}
		if(LIVE_RECORD_SUPPORT&&CareLiveRecord) ivLiveRecordingSingleCh.setVisibility(View.GONE);
	}
	
	private void MultiChCutAnimation(View view, final int DirectId) {
		// Paging is blocked until login has answered. A null cb is not blocked here.
		if(cb!=null&&!cb.LiveHasLoginResponse()) return;
		int SlideDelayTs = 0;
		ScrollDownX=0;
		final int CutMode = mUILib.getMultiCutModeCh(view,true);
		// No paging below 6 channels, in 6-cut with exactly 6, in 9-cut with 9 or fewer, or in
		// 16-cut on units that are not super DVRs.
		if(o.VideoChNum<6
		||(CutMode==8020&&o.VideoChNum==6)
		||(CutMode==8018&&o.VideoChNum<=9)
		||(CutMode==8019&&!o.IsSuperDvr)) return;		
		
		// Non-independent units page only in 4-cut with more than 4 channels.
		if(o.IsIndep||(o.VideoChNum>4&&CutMode==8017)) {				
			IsAnimating = true;
			
			cb.toSetPassAll(true);
			
			LOG(TypeDefine.LL.V,"Go "+(DirectId==25?"right":"left")+" animation!!!");
			// Hardware decode captures snapshots first and waits 50 ms before the surfaces are
			// hidden.
			if(HW_DECODE&&HW_DECODE_ANIM) {
				MultiChCutHwTempBitmap(CutMode);
				SlideDelayTs = 50;
			}
        	// The Handler binds to the calling thread's Looper, so this must run on the UI thread.
        	new Handler().postDelayed(new Runnable(){
    			public void run() {
    				if(HW_DECODE) HideAllSurfaceView();
    				
    				int nvrCutPanel = cb.getNvrCutPanel();				
    				switch(CutMode) {            		
    		            case 8017:
                			// Only a left move (24) rotates panels here. 9 or 12 channels cycle
                			// 41, 42, 43. 16 channels map 41 to 43 and 42 to 44. 36 channels step
                			// back two over 41 to 49, for example 41 to 48. An unknown value falls
                			// to the last choice.
                			if(o.IsIndep&&DirectId==24) {
                				if(o.VideoChNum==12||o.VideoChNum==9)
                					cb.setNvrCutPanel(nvrCutPanel==41?42:nvrCutPanel==42?43:41);
                				else if(o.VideoChNum==16)
                					cb.setNvrCutPanel(nvrCutPanel==41?43:nvrCutPanel==42?44:nvrCutPanel==43?41:42);
                				else if(o.IsSuperDvr&&o.VideoChNum==36)
                					cb.setNvrCutPanel(nvrCutPanel==41?48:nvrCutPanel==42?49:nvrCutPanel==43?41:
                						nvrCutPanel==44?42:nvrCutPanel==45?43:nvrCutPanel==46?44:nvrCutPanel==47?45:nvrCutPanel==48?46:47);
                			}               				
                			// The panel is set before the mode is sent, so the unit shows the new
                			// page.
                			cb.clickSetDVRCH(8017);
                			if(o.IsIndep)
                				StartNvr4CutMoveAnimation(DirectId);
                			else
                				StartDvrDep4CutMoveAnimation(DirectId);
                			break;            		
    		            case 8018:
                			if(o.IsSuperDvr&&DirectId==24&&o.VideoChNum==36)
                				cb.setNvrCutPanel(nvrCutPanel==91?93:nvrCutPanel==92?94:nvrCutPanel==93?91:92);
                			cb.clickSetDVRCH(8018);
                			
                			StartNvr9CutMoveAnimation(DirectId);
                			break;
    		            case 8019:
                			if(DirectId==24&&o.IsSuperDvr&&o.VideoChNum==36)
                				cb.setNvrCutPanel(nvrCutPanel==161?162:nvrCutPanel==162?163:161);
                			cb.clickSetDVRCH(8019);
                			StartNvr16CutMoveAnimation(DirectId);
                			break;    		            
    		            case 8020:
                			if(DirectId==24) {
                				if(o.VideoChNum==16) 
                					cb.setNvrCutPanel(nvrCutPanel==61?62:nvrCutPanel==62?63:61);
                				else if(o.IsSuperDvr&&o.VideoChNum==36) 
                					cb.setNvrCutPanel(nvrCutPanel==61?65:nvrCutPanel==62?66:nvrCutPanel==63?61:
                						nvrCutPanel==64?62:nvrCutPanel==65?63:64);
                			}            			
                			cb.clickSetDVRCH(8020);
                			StartNvr6CutMoveAnimation(DirectId);
                			break;    		            
    		            case 8021:
                			if(DirectId==24&&o.IsSuperDvr&&o.VideoChNum==36)
                				cb.setNvrCutPanel(nvrCutPanel==121?122:nvrCutPanel==122?123:121);
                			cb.clickSetDVRCH(8021);
                			StartNvr12CutMoveAnimation(DirectId);
                			break;        
    		    	}             
    				            	
    			}
    		},SlideDelayTs);
		}
	}		

	/*
	 * Activity that shows live channels in 4-, 6-, 9-, 12- and 16-tile grids, with separate portrait
	 * and landscape views for the 6- and 12-tile grids, and slides one grid out while a placeholder
	 * slides in.
	 */
	/**
	 * Copies each enabled slot's held bitmap into its tile for the given grid type. A tile whose
	 * slot is disabled or has no bitmap keeps its current image. An unrecognised grid type changes
	 * nothing.
	 */
	private void MultiChCutHwTempBitmap(int emCutType) {
		switch (emCutType) {
		case 8017: // 4-cut layout

			for (int i = 0; i < 4; i++) {

				int nTmpCh = i;
				// Tile i shows channel i + 1, which is mapped to a 1-based sub-channel.
				int nSubCh = getSubChByChNo(nTmpCh + 1);
				// This guard only checks the upper bound, so getSubChByChNo must return at least 1
				// here; otherwise index nSubCh - 1 is out of range.
				if (nSubCh <= HwDecodeSlotEn.length)
					if (HwDecodeSlotEn[nSubCh - 1] == 1) {
						if (bmpHwDecodeSlotTmp[nSubCh - 1] != null) {

							ImageView obj = null;
							switch (nTmpCh) {
							case 0:
								obj = ivNvr4CutCh1;
								break;
							case 1:
								obj = ivNvr4CutCh2;
								break;
							case 2:
								obj = ivNvr4CutCh3;
								break;
							case 3:
								obj = ivNvr4CutCh4;
								break;
							}
							// obj is never null only because the loop runs 0..3 and every value
							// has a case. Growing a loop without adding its case would throw here.
							obj.setImageBitmap(bmpHwDecodeSlotTmp[nSubCh - 1]);

						}
					}
			}
			break;
		case 8020: // 6-cut layout
			for (int i = 0; i < 6; i++) {

				int nTmpCh = i;
				int nSubCh = getSubChByChNo(nTmpCh + 1);
				if (nSubCh <= HwDecodeSlotEn.length)
					if (HwDecodeSlotEn[nSubCh - 1] == 1) {
						if (bmpHwDecodeSlotTmp[nSubCh - 1] != null) {

							ImageView obj = null;
							switch (nTmpCh) {
							case 0:
								// Orientation is read on each call, so the tiles of whichever
								// layout is current receive the bitmap.
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr6CutPortCh1;
								else
									obj = ivNvr6CutLandCh1;
								break;
							case 1:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr6CutPortCh2;
								else
									obj = ivNvr6CutLandCh2;
								break;
							case 2:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr6CutPortCh3;
								else
									obj = ivNvr6CutLandCh3;
								break;
							case 3:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr6CutPortCh4;
								else
									obj = ivNvr6CutLandCh4;
								break;
							case 4:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr6CutPortCh5;
								else
									obj = ivNvr6CutLandCh5;
								break;
							case 5:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr6CutPortCh6;
								else
									obj = ivNvr6CutLandCh6;
								break;
							}
							obj.setImageBitmap(bmpHwDecodeSlotTmp[nSubCh - 1]);

						}
					}
			}
			break;
		case 8018: // 9-cut layout
			for (int i = 0; i < 9; i++) {

				int nTmpCh = i;
				int nSubCh = getSubChByChNo(nTmpCh + 1);
				if (nSubCh <= HwDecodeSlotEn.length)
					if (HwDecodeSlotEn[nSubCh - 1] == 1) {
						if (bmpHwDecodeSlotTmp[nSubCh - 1] != null) {

							ImageView obj = null;
							switch (nTmpCh) {
							case 0:
								obj = ivNvr9CutCh1;
								break;
							case 1:
								obj = ivNvr9CutCh2;
								break;
							case 2:
								obj = ivNvr9CutCh3;
								break;
							case 3:
								obj = ivNvr9CutCh4;
								break;
							case 4:
								obj = ivNvr9CutCh5;
								break;
							case 5:
								obj = ivNvr9CutCh6;
								break;
							case 6:
								obj = ivNvr9CutCh7;
								break;
							case 7:
								obj = ivNvr9CutCh8;
								break;
							case 8:
								obj = ivNvr9CutCh9;
								break;

							}
							obj.setImageBitmap(bmpHwDecodeSlotTmp[nSubCh - 1]);

						}
					}
			}
			break;
		case 8019: // 16-cut layout
			for (int i = 0; i < 16; i++) {

				int nTmpCh = i;
				int nSubCh = getSubChByChNo(nTmpCh + 1);
				if (nSubCh <= HwDecodeSlotEn.length)
					if (HwDecodeSlotEn[nSubCh - 1] == 1) {
						if (bmpHwDecodeSlotTmp[nSubCh - 1] != null) {

							ImageView obj = null;
							switch (nTmpCh) {
							case 0:
								obj = ivNvr16CutCh1;
								break;
							case 1:
								obj = ivNvr16CutCh2;
								break;
							case 2:
								obj = ivNvr16CutCh3;
								break;
							case 3:
								obj = ivNvr16CutCh4;
								break;
							case 4:
								obj = ivNvr16CutCh5;
								break;
							case 5:
								obj = ivNvr16CutCh6;
								break;
							case 6:
								obj = ivNvr16CutCh7;
								break;
							case 7:
								obj = ivNvr16CutCh8;
								break;
							case 8:
								obj = ivNvr16CutCh9;
								break;
							case 9:
								obj = ivNvr16CutCh10;
								break;
							case 10:
								obj = ivNvr16CutCh11;
								break;
							case 11:
								obj = ivNvr16CutCh12;
								break;
							case 12:
								obj = ivNvr16CutCh13;
								break;
							case 13:
								obj = ivNvr16CutCh14;
								break;
							case 14:
								obj = ivNvr16CutCh15;
								break;
							case 15:
								obj = ivNvr16CutCh16;
								break;

							}
							obj.setImageBitmap(bmpHwDecodeSlotTmp[nSubCh - 1]);

						}
					}
			}
			break;
		case 8021: // 12-cut layout
			for (int i = 0; i < 12; i++) {

				int nTmpCh = i;
				int nSubCh = getSubChByChNo(nTmpCh + 1);
				if (nSubCh <= HwDecodeSlotEn.length)
					if (HwDecodeSlotEn[nSubCh - 1] == 1) {
						if (bmpHwDecodeSlotTmp[nSubCh - 1] != null) {

							ImageView obj = null;
							switch (nTmpCh) {
							case 0:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr12CutPortCh1;
								else
									obj = ivNvr12CutLandCh1;
								break;
							case 1:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr12CutPortCh2;
								else
									obj = ivNvr12CutLandCh2;
								break;
							case 2:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr12CutPortCh3;
								else
									obj = ivNvr12CutLandCh3;
								break;
							case 3:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr12CutPortCh4;
								else
									obj = ivNvr12CutLandCh4;
								break;
							case 4:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr12CutPortCh5;
								else
									obj = ivNvr12CutLandCh5;
								break;
							case 5:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr12CutPortCh6;
								else
									obj = ivNvr12CutLandCh6;
								break;
							case 6:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr12CutPortCh7;
								else
									obj = ivNvr12CutLandCh7;
								break;
							case 7:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr12CutPortCh8;
								else
									obj = ivNvr12CutLandCh8;
								break;
							case 8:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr12CutPortCh9;
								else
									obj = ivNvr12CutLandCh9;
								break;
							case 9:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr12CutPortCh10;
								else
									obj = ivNvr12CutLandCh10;
								break;
							case 10:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr12CutPortCh11;
								else
									obj = ivNvr12CutLandCh11;
								break;
							case 11:
								if (LiveViewMobileUI.this.bPortrait)
									obj = ivNvr12CutPortCh12;
								else
									obj = ivNvr12CutLandCh12;
								break;
							}
							obj.setImageBitmap(bmpHwDecodeSlotTmp[nSubCh - 1]);
						}
					}
			}
			break;
		}
	}

	/**
	 * Slides the single live view off by its own width while the 4-tile placeholder slides in from
	 * the other side. llDepDvr4Cut stays hidden until the slide ends.
	 */
	private void StartDvrDep4CutMoveAnimation(int move) {
		llDepDvr4Cut.setVisibility(View.GONE);
		// Width is read at call time. An unmeasured view gives 0, so both animations then run for
		// 800 ms without moving.
		int iMoveCount = ivMyLiveView.getWidth();
		// move 25 slides in the opposite direction
		if (move == 25) {
			iMoveCount = iMoveCount * -1;
		}
		// The outgoing view moves from 0 to iMoveCount. With a width of 720 it goes to +720, or to
		// -720 when move is 25.
		TranslateAnimation animation = new TranslateAnimation(0, iMoveCount, 0, 0);
		animation.setDuration(800);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Only the outgoing animation has a listener. Both run 800 ms, so this end also marks
			// the end of the incoming slide.
			public void onAnimationEnd(Animation animation) {
				IsAnimating = false;
				cb.toSetPassAll(false);
				llLiveNvr4CutEmpty.setVisibility(View.GONE);
				llDepDvr4Cut.setVisibility(View.VISIBLE);
				SetLoadingImageSingleCh();
			}
		});

		ivMyLiveView.setAnimation(animation);
		animation.startNow();

		// Made visible before its animation starts so it is drawn during the whole slide-in.
		llLiveNvr4CutEmpty.setVisibility(View.VISIBLE);
		// The placeholder starts at the negated offset and ends at 0. With a width of 720 it goes
		// from -720 to 0, or from +720 to 0 when move is 25, always entering opposite to where the
		// outgoing view leaves.
		animation = new TranslateAnimation(iMoveCount * -1, 0, 0, 0);
		animation.setDuration(800);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		llLiveNvr4CutEmpty.setAnimation(animation);
		animation.startNow();

	}

	/**
	 * Same slide as the single-view case, but the 4-tile grid itself moves out. At the end the
	 * channel titles return and, under hardware decoding, the surface is reattached.
	 */
	private void StartNvr4CutMoveAnimation(int move) {
		SetEmptyImageNvr4Cut();
		int iMoveCount = llLiveNvr4Cut.getWidth();
		// move 25 slides in the opposite direction
		if (move == 25) {
			iMoveCount = iMoveCount * -1;
		}
		TranslateAnimation animation = new TranslateAnimation(0, iMoveCount, 0, 0);
		animation.setDuration(800);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				IsAnimating = false;
				cb.toSetPassAll(false);
				showChTitle();
				llLiveNvr4CutEmpty.setVisibility(View.GONE);
				SetLoadingImageNvr4Cut();
				// PutSurfaceView is called only in hardware decode mode; software decoding skips
				// it.
				if (HW_DECODE) {
					PutSurfaceView(false);
				}
			}
		});

		llLiveNvr4Cut.setAnimation(animation);
		animation.startNow();

		llLiveNvr4CutEmpty.setVisibility(View.VISIBLE);
		animation = new TranslateAnimation(iMoveCount * -1, 0, 0, 0);
		animation.setDuration(800);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		llLiveNvr4CutEmpty.setAnimation(animation);
		animation.startNow();

	}

	private void StartNvr6CutMoveAnimation(int move) {
		SetEmptyImageNvr6Cut();
		// The layout pair is picked once from bPortrait at the start. The listener keeps using
		// this pair even if orientation changes during the slide.
		LinearLayout llObj = (bPortrait == true) ? llLiveNvr6CutPort : llLiveNvr6CutLand;
		LinearLayout llObjEmpty = (bPortrait == true) ? llLiveNvr6CutPortEmpty : llLiveNvr6CutLandEmpty;

		int iMoveCount = llObj.getWidth();
		// move 25 slides in the opposite direction
		if (move == 25) {
			iMoveCount = iMoveCount * -1;
		}
		TranslateAnimation animation = new TranslateAnimation(0, iMoveCount, 0, 0);
		animation.setDuration(800);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				IsAnimating = false;
				cb.toSetPassAll(false);
				showChTitle();
				// This hides the placeholder captured at the start, not one chosen from the
				// current orientation.
				llObjEmpty.setVisibility(View.GONE);
				SetLoadingImageNvr6Cut();
				if (HW_DECODE) {
					PutSurfaceView(false);
				}
			}
		});

		llObj.setAnimation(animation);
		animation.startNow();

		llObjEmpty.setVisibility(View.VISIBLE);
		animation = new TranslateAnimation(iMoveCount * -1, 0, 0, 0);
		animation.setDuration(800);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		llObjEmpty.setAnimation(animation);
		animation.startNow();

	}

	private void StartNvr9CutMoveAnimation(int move) {
		SetEmptyImageNvr9Cut();
		int iMoveCount = llLiveNvr9Cut.getWidth();
		// move 25 slides in the opposite direction
		if (move == 25) {
			iMoveCount = iMoveCount * -1;
		}
		TranslateAnimation animation = new TranslateAnimation(0, iMoveCount, 0, 0);
		animation.setDuration(800);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				IsAnimating = false;
				cb.toSetPassAll(false);
				showChTitle();
				llLiveNvr9CutEmpty.setVisibility(View.GONE);
				SetLoadingImageNvr9Cut();
				if (HW_DECODE) {
					PutSurfaceView(false);
				}
			}
		});

		llLiveNvr9Cut.setAnimation(animation);
		animation.startNow();

		llLiveNvr9CutEmpty.setVisibility(View.VISIBLE);
		animation = new TranslateAnimation(iMoveCount * -1, 0, 0, 0);
		animation.setDuration(800);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		llLiveNvr9CutEmpty.setAnimation(animation);
		animation.startNow();

	}

	private void StartNvr12CutMoveAnimation(int move) {
		SetEmptyImageNvr12Cut();
		LinearLayout llObj = (bPortrait == true) ? llLiveNvr12CutPort : llLiveNvr12CutLand;
		LinearLayout llObjEmpty = (bPortrait == true) ? llLiveNvr12CutPortEmpty : llLiveNvr12CutLandEmpty;

		int iMoveCount = llObj.getWidth();
		// move 25 slides in the opposite direction
		if (move == 25) {
			iMoveCount = iMoveCount * -1;
		}
		TranslateAnimation animation = new TranslateAnimation(0, iMoveCount, 0, 0);
		animation.setDuration(800);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				IsAnimating = false;
				cb.toSetPassAll(false);
				showChTitle();
				llObjEmpty.setVisibility(View.GONE);
				SetLoadingImageNvr12Cut();
				if (HW_DECODE) {
					PutSurfaceView(false);
				}
			}
		});

		llObj.setAnimation(animation);
		animation.startNow();

		llObjEmpty.setVisibility(View.VISIBLE);
		animation = new TranslateAnimation(iMoveCount * -1, 0, 0, 0);
		animation.setDuration(800);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		llObjEmpty.setAnimation(animation);
		animation.startNow();
	}

	private void StartNvr16CutMoveAnimation(int slide) {
		SetEmptyImageNvr16Cut();	//Set Empty Image

		int hid = llLiveNvr16Cut.getWidth();
		int towhere = hid;
		// slide 25 moves the current view out to the left. With width 480 it goes from 0 to -480
		// over 800 ms.
		if (slide == 25) {
			towhere = -hid;
		}
		Animation slideIn = new TranslateAnimation(0,
				towhere, 0, 0);
		slideIn.setDuration(800);
		slideIn.setRepeatCount(0);
		slideIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clears the animating flag and pass-all first, then hides the empty layer. The
				// surfaces are only put back after the loading image is set.
				IsAnimating = false;
				cb.toSetPassAll(false);
				showChTitle();
				llLiveNvr16CutEmpty.setVisibility(View.GONE);
				SetLoadingImageNvr16Cut();

				if (HW_DECODE) {
					PutSurfaceView(false);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// Start hold Animation
		llLiveNvr16Cut.setAnimation(slideIn);
		slideIn.startNow();

		// Set Empty Image Animation
		llLiveNvr16CutEmpty.setVisibility(View.VISIBLE);
		// The empty image starts one width away on the other side and ends at 0. Both views use
		// the same width and duration, so they move as one strip.
		Animation slideIn2 = new TranslateAnimation(-towhere, 0, 0, 0);
		slideIn2.setDuration(800);
		slideIn2.setRepeatCount(0);
		llLiveNvr16CutEmpty.setAnimation(slideIn2);
		slideIn2.startNow();
	}
	
	private void StartSingleChMoveAnimation(int slide) {
		SetEmptyImageSingleCh();

		// The slide distance is the view's current width. A view not yet laid out has width 0 and
		// does not move.
		int hid = ivMyLiveView.getWidth();
		int towhere = hid;
		if (slide == 25) {
			towhere = -hid;
		}
		Animation slideIn = new TranslateAnimation(0, towhere, 0, 0);
		slideIn.setDuration(800);
		slideIn.setRepeatCount(0);
		slideIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				cb.toSetPassAll(false);
				cb.setCurrentCH(cb.getNewCurrentCH());
				showChTitle();
				IsAnimating = false;
				SetLoadingImageSingleCh();
				ivMyLiveViewEmpty.setVisibility(View.GONE);
				
				if (HW_DECODE) {
					PutSurfaceView(false);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// Start hold Animation
		ivMyLiveView.setAnimation(slideIn);
		slideIn.startNow();

		// Set Empty Image Animation
		ivMyLiveViewEmpty.setVisibility(View.VISIBLE);
		Animation slideIn2 = new TranslateAnimation(-towhere, 0, 0, 0);
		slideIn2.setDuration(800);
		slideIn2.setRepeatCount(0);
		ivMyLiveViewEmpty.setAnimation(slideIn2);
		slideIn2.startNow();

	}

	private void SingleChAnimation(int slide) {
		// Does nothing without a callback or when the current channel is above VideoChNum.
		if (!(cb != null && cb.getCurrentCH() <= o.VideoChNum)) {
			return;
		}

		// With one channel or none there is nothing to swipe to.
		if (o.VideoChNum <= 1) {
			return;
		}

		IsAnimating = true;

		if (LIVE_RECORD_SUPPORT && CareLiveRecord) {
			ivLiveRecordingSingleCh.setVisibility(View.GONE);
		}
		LOG(LL.V, "SingleChAnimation CurrentCH = " + cb.getCurrentCH());
		
		if (HW_DECODE) {
			int SingleCh = 1;
			if (o.IsIndep) {
				SingleCh = cb.getCurrentCH();
			} else {
				SingleCh = 1;
			}
			
			// SingleCh is 1-based, so slot SingleCh-1 is read. The length check only covers
			// HwDecodeSlotEn, and bmpHwDecodeSlotTmp is assumed to be at least as long.
			if (HW_DECODE_ANIM && SingleCh <= HwDecodeSlotEn.length
					&& HwDecodeSlotEn[SingleCh-1] == 1
					&& bmpHwDecodeSlotTmp[SingleCh-1] != null) {
				
				// Shows the last HW-decode frame in the ImageView before the surfaces are hidden,
				// so the slide moves a picture rather than a blank view.
				ivMyLiveView.setImageBitmap(bmpHwDecodeSlotTmp[SingleCh-1]);
			}
			
			HideAllSurfaceView();
		}
			
		int NewCH;
		if (slide == 25) {
			NewCH = cb.getCurrentCH() + 1;
		} else {
			NewCH = cb.getCurrentCH() - 1;
		}

		cb.setNewCurrentCH(NewCH);

		// Wrap around both ends. With 8 channels, going up from 8 gives 1 and going down from 1
		// gives 8.
		if (NewCH > o.VideoChNum) {
			NewCH = 1;
		}

		if (NewCH < 1) {
			NewCH = o.VideoChNum;
		}

		// Pass-all stays true for the whole slide and is set back to false in onAnimationEnd of
		// StartSingleChMoveAnimation.
		cb.toSetPassAll(true);

		cb.clickSetDVRCH(NewCH);

		LOG(LL.I,
				"Go " + (slide == 25 ? "right" : "left")
						+ "!!! to channel-" + String.valueOf(NewCH));

		StartSingleChMoveAnimation(slide);
	}
	
	/**
	 * Returns null when there is no drawable or the drawable is not a BitmapDrawable, because any
	 * exception is swallowed.
	 */
	private Bitmap getIVBitmap(ImageView iv){
		try{
			return ((BitmapDrawable) iv.getDrawable()).getBitmap();
		}catch(Exception e){
			return null;
		}
	}
	
	private void showSingleChChangeAnimation(int channel, final int newCh) {
			
		if (HW_DECODE) {
			try {
				// A channel past VideoChNum is shown as channel 1.
				if (channel > o.VideoChNum) {
					channel = 1;
				}
				
				Bitmap bitmap = null;
				// Prefers the cached HW-decode frame for the slot. Otherwise it asks the callback,
				// which takes a 0-based index.
				if (HW_DECODE && HW_DECODE_ANIM && 
						HwDecodeSlotEn[channel-1] == 1 && 
						bmpHwDecodeSlotTmp[channel-1] != null) {
					bitmap = bmpHwDecodeSlotTmp[channel-1];
				} else {
					bitmap = cb.getBitmapNVR(channel-1);
				}
				
				if (bitmap != null) {
					ivMyLiveView.setImageBitmap(bitmap);
				}
				
				//Delay for Waiting ivMyLiveView setImageBitmap() done
				//Then call HideAllSurfaceView()
				Handler handler = new Handler();
				// Handler() posts to the calling thread's looper, so the hide runs on the UI
				// thread about 50 ms after the bitmap is set.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							HideAllSurfaceView();
						} catch (Exception e) {
						}
					}
				}, 50);
			} catch (Exception e) {
			}
		}
		
		// Flip-in and flip-out run in sequence. The new channel's picture is set between them, and
		// the surfaces come back only after flip-out ends.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.live_single_ch_flip_in);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {

				Bitmap bitmap;
				if (HW_DECODE) {
					if (HW_DECODE_ANIM
							&& HwDecodeSlotEn[newCh-1] == 1 &&
							bmpHwDecodeSlotTmp[newCh-1] != null) {
						bitmap = bmpHwDecodeSlotTmp[newCh-1];
					} else {
						bitmap = cb.getBitmapNVR(newCh-1);
					}
				} else {
					bitmap = cb.getBitmapNVR(newCh-1);
				}
				
				IsAnimating = false;
				bSingleChProgress = true;

				// No frame yet for the new channel, so the loading image is shown instead.
				if (bitmap == null) {
					SetLoadingImageSingleCh();
				} else {
					ivMyLiveView.setImageBitmap(bitmap);
					ivMyLiveView.setScaleType(ScaleType.FIT_XY);
				}
				
				showSingleChChangeAnimationOut();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
		ivMyLiveView.startAnimation(animation);

	}

	private void showSingleChChangeAnimationOut() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.live_single_ch_flip_out);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {

				if (HW_DECODE) {
					PutSurfaceView(true);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
		ivMyLiveView.startAnimation(animation);
	}

	/**
	 * Expands the tapped 4-cut tile to full view. Channels outside 1 to 4 use the channel 1
	 * animation.
	 */
	private void StartNvr4CutToSingleAnimation(int channel) {

		ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		int animid = R.anim.mo_ch1_exp;
		switch (channel) {
		case 1:
			animid = R.anim.mo_ch1_exp;
			break;
		case 2:
			animid = R.anim.mo_ch2_exp;
			break;
		case 3:
			animid = R.anim.mo_ch3_exp;
			break;
		case 4:
			animid = R.anim.mo_ch4_exp;
			break;
		default:
			break;
		}

		bSingleChProgress = true;
		IsAnimating = true;
		try {

			Animation animation = AnimationUtils.loadAnimation(this, animid);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {

					// The single view becomes visible and the grid is hidden only at the end, so
					// the grid stays under the expanding copy.
					ivMyLiveView.setVisibility(View.VISIBLE);
					ivMyLiveViewAnim.setVisibility(View.GONE);
					llLiveNvr4Cut.setVisibility(View.GONE);
					if (HW_DECODE) {
						PutSurfaceView(true);
					}

					IsAnimating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Portrait and landscape use different tile positions, hence the _h variants.
	 */
	private void StartNvr6CutToSingleAnimation(int channel) {

		ivMyLiveViewAnim.setVisibility(View.VISIBLE);
		int animid = bPortrait ? R.anim.mo_6cut_ch1_exp
				: R.anim.mo_6cut_ch1_exp_h;
		switch (channel) {
		case 1:
			animid = bPortrait ? R.anim.mo_6cut_ch1_exp
					: R.anim.mo_6cut_ch1_exp_h;
			break;
		case 2:
			animid = bPortrait ? R.anim.mo_6cut_ch2_exp
					: R.anim.mo_6cut_ch2_exp_h;
			break;
		case 3:
			animid = bPortrait ? R.anim.mo_6cut_ch3_exp
					: R.anim.mo_6cut_ch3_exp_h;
			break;
		case 4:
			animid = bPortrait ? R.anim.mo_6cut_ch4_exp
					: R.anim.mo_6cut_ch4_exp_h;
			break;
		case 5:
			animid = bPortrait ? R.anim.mo_6cut_ch5_exp
					: R.anim.mo_6cut_ch5_exp_h;
			break;
		case 6:
			animid = bPortrait ? R.anim.mo_6cut_ch6_exp
					: R.anim.mo_6cut_ch6_exp_h;
			break;
		default:
			break;
		}

		bSingleChProgress = true;
		IsAnimating = true;
		try {

			Animation animation = AnimationUtils.loadAnimation(this, animid);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {

					ivMyLiveView.setVisibility(View.VISIBLE);
					ivMyLiveViewAnim.setVisibility(View.GONE);
					// Both 6-cut layouts are hidden because either one may be the one on screen.
					llLiveNvr6CutPort.setVisibility(View.GONE);
					llLiveNvr6CutLand.setVisibility(View.GONE);
					if (HW_DECODE) {
						PutSurfaceView(true);
					}
					IsAnimating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the 4-cut expand with nine tiles. Channels outside 1 to 9 use channel 1.
	 */
	private void StartNvr9CutToSingleAnimation(int channel) {

		ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		int animid = R.anim.mo_9cut_ch1_exp;
		switch (channel) {
		case 1:
			animid = R.anim.mo_9cut_ch1_exp;
			break;
		case 2:
			animid = R.anim.mo_9cut_ch2_exp;
			break;
		case 3:
			animid = R.anim.mo_9cut_ch3_exp;
			break;
		case 4:
			animid = R.anim.mo_9cut_ch4_exp;
			break;
		case 5:
			animid = R.anim.mo_9cut_ch5_exp;
			break;
		case 6:
			animid = R.anim.mo_9cut_ch6_exp;
			break;
		case 7:
			animid = R.anim.mo_9cut_ch7_exp;
			break;
		case 8:
			animid = R.anim.mo_9cut_ch8_exp;
			break;
		case 9:
			animid = R.anim.mo_9cut_ch9_exp;
			break;
		default:
			break;
		}

		bSingleChProgress = true;
		IsAnimating = true;
		try {
			Animation animation = AnimationUtils.loadAnimation(this, animid);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					ivMyLiveView.setVisibility(View.VISIBLE);
					ivMyLiveViewAnim.setVisibility(View.GONE);
					llLiveNvr9Cut.setVisibility(View.GONE);
					if (HW_DECODE) {
						PutSurfaceView(true);
					}
					IsAnimating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Twelve tiles with portrait and landscape variants. Channels outside 1 to 12 use channel 1.
	 */
	private void StartNvr12CutToSingleAnimation(int channel) {

		ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		int animid = bPortrait ? R.anim.mo_12cut_ch1_exp
				: R.anim.mo_12cut_ch1_exp_h;
		switch (channel) {
		case 1:
			animid = bPortrait ? R.anim.mo_12cut_ch1_exp
					: R.anim.mo_12cut_ch1_exp_h;
			break;
		case 2:
			animid = bPortrait ? R.anim.mo_12cut_ch2_exp
					: R.anim.mo_12cut_ch2_exp_h;
			break;
		case 3:
			animid = bPortrait ? R.anim.mo_12cut_ch3_exp
					: R.anim.mo_12cut_ch3_exp_h;
			break;
		case 4:
			animid = bPortrait ? R.anim.mo_12cut_ch4_exp
					: R.anim.mo_12cut_ch4_exp_h;
			break;
		case 5:
			animid = bPortrait ? R.anim.mo_12cut_ch5_exp
					: R.anim.mo_12cut_ch5_exp_h;
			break;
		case 6:
			animid = bPortrait ? R.anim.mo_12cut_ch6_exp
					: R.anim.mo_12cut_ch6_exp_h;
			break;
		case 7:
			animid = bPortrait ? R.anim.mo_12cut_ch7_exp
					: R.anim.mo_12cut_ch7_exp_h;
			break;
		case 8:
			animid = bPortrait ? R.anim.mo_12cut_ch8_exp
					: R.anim.mo_12cut_ch8_exp_h;
			break;
		case 9:
			animid = bPortrait ? R.anim.mo_12cut_ch9_exp
					: R.anim.mo_12cut_ch9_exp_h;
			break;
		case 10:
			animid = bPortrait ? R.anim.mo_12cut_ch10_exp
					: R.anim.mo_12cut_ch10_exp_h;
			break;
		case 11:
			animid = bPortrait ? R.anim.mo_12cut_ch11_exp
					: R.anim.mo_12cut_ch11_exp_h;
			break;
		case 12:
			animid = bPortrait ? R.anim.mo_12cut_ch12_exp
					: R.anim.mo_12cut_ch12_exp_h;
			break;
		default:
			break;
		}

		bSingleChProgress = true;
		IsAnimating = true;
		try {
			Animation animation = AnimationUtils.loadAnimation(this, animid);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					ivMyLiveView.setVisibility(View.VISIBLE);
					ivMyLiveViewAnim.setVisibility(View.GONE);
					// Both 12-cut layouts are hidden because either may be showing.
					llLiveNvr12CutPort.setVisibility(View.GONE);
					llLiveNvr12CutLand.setVisibility(View.GONE);
					if (HW_DECODE) {
						PutSurfaceView(true);
					}
					IsAnimating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sixteen tiles. Channels outside 1 to 16 use channel 1.
	 */
	private void StartNvr16CutToSingleAnimation(int channel) {

		ivMyLiveViewAnim.setVisibility(View.VISIBLE);
        
		int animid = R.anim.mo_16cut_ch1_exp;
		switch (channel) {
		case 1:
			animid = R.anim.mo_16cut_ch1_exp;
			break;
		case 2:
			animid = R.anim.mo_16cut_ch2_exp;
			break;
		case 3:
			animid = R.anim.mo_16cut_ch3_exp;
			break;
		case 4:
			animid = R.anim.mo_16cut_ch4_exp;
			break;
		case 5:
			animid = R.anim.mo_16cut_ch5_exp;
			break;
		case 6:
			animid = R.anim.mo_16cut_ch6_exp;
			break;
		case 7:
			animid = R.anim.mo_16cut_ch7_exp;
			break;
		case 8:
			animid = R.anim.mo_16cut_ch8_exp;
			break;
		case 9:
			animid = R.anim.mo_16cut_ch9_exp;
			break;
		case 10:
			animid = R.anim.mo_16cut_ch10_exp;
			break;
		case 11:
			animid = R.anim.mo_16cut_ch11_exp;
			break;
		case 12:
			animid = R.anim.mo_16cut_ch12_exp;
			break;
		case 13:
			animid = R.anim.mo_16cut_ch13_exp;
			break;
		case 14:
			animid = R.anim.mo_16cut_ch14_exp;
			break;
		case 15:
			animid = R.anim.mo_16cut_ch15_exp;
			break;
		case 16:
			animid = R.anim.mo_16cut_ch16_exp;
			break;
		default:
			break;
		}
        
		bSingleChProgress = true;
		IsAnimating = true;
		try {
			Animation animation = AnimationUtils.loadAnimation(this, animid);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {

					ivMyLiveView.setVisibility(View.VISIBLE);
					ivMyLiveViewAnim.setVisibility(View.GONE);
					llLiveNvr16Cut.setVisibility(View.GONE);
					if (HW_DECODE) {
						PutSurfaceView(true);
					}
					IsAnimating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 8017 = 4-cut, 8018 = 9-cut, 8019 = 16-cut, 8020 = 6-cut, 8021 = 12-cut. Any other code only
	 * hides the single view and resets the sequence.
	 */
	public void goNvrSingleToMultiCutAnimation(int cutMode) {

		// Hide Now HD
			ivMyLiveView.setVisibility(View.GONE);

		checkPanels(0);	//Check Panel option Display

		// Reset Continue Sequence
		FullSequenceCh = 0;

		switch (cutMode) {
			case 8017:
				StartNvrSingleTo4CutAnimation();
				break;
			case 8018:
				StartNvrSingleTo9CutAnimation();
				break;
			case 8019:
				StartNvrSingleTo16CutAnimation();
				break;
			case 8020:
				StartNvrSingleTo6CutAnimation();
				break;
			case 8021:
				StartNvrSingleTo12CutAnimation();
				break;
			default:
			break;
		}
	}
	
	private void StartNvrSingleTo4CutAnimation() {
		llLiveNvr4Cut.setVisibility(View.VISIBLE);
		try {
			// Position of the channel within its 4-tile page. Channel 6 gives 1, so the channel 2
			// tile closes.
			int indep = (cb.getNewCurrentCH() - 1) % 4;
			// For these layouts the page offset differs. With 6 channels and panel 42, channel 5
			// gives 2. With 9 channels and panel 43, channel 8 gives 2.
			if ((o.VideoChNum == 6) && (cb.getNvrCutPanel() == 42)) {
				indep = cb.getNewCurrentCH() - 3;
			} else if ((o.VideoChNum == 9) && (cb.getNvrCutPanel() == 43)) {
				indep = cb.getNewCurrentCH() - 6;
			}
			int animid = R.anim.hd_ch1_close;
			// Results outside 1 to 3, including negatives, close into tile 1.
			switch (indep) {
				case 1:
					animid = R.anim.hd_ch2_close;
					break;
				case 2:
					animid = R.anim.hd_ch3_close;
					break;
				case 3:
					animid = R.anim.hd_ch4_close;
					break;
				default:
					break;
			}
			Animation animation = AnimationUtils.loadAnimation(this, animid);
			ivMyLiveViewAnim.startAnimation(animation);
			} catch (Exception e) {
				e.printStackTrace();
		}
	}

	/*
	 * Activity that animates the change from single-channel live view to a multi-channel grid and puts
	 * loading spinners on the grid tiles. Each grid size has separate portrait and landscape views
	 * where the layout differs.
	 */
	/**
	 * Shows the 6-cut layout for the current orientation before the try, so the grid stays visible
	 * even if loading the animation fails.
	 */
	private void StartNvrSingleTo6CutAnimation() {
		if (bPortrait) {
			llLiveNvr6CutPort.setVisibility(View.VISIBLE);
		} else {
			llLiveNvr6CutLand.setVisibility(View.VISIBLE);
		}
		try {
			// Gives the 0-based slot on a 6-tile page. For example, channel 8 gives 7 % 6 = 1, the
			// second slot. Any result outside 1 to 5, a negative one included, keeps the ch1
			// animation.
			int ch = ((cb.getNewCurrentCH() - 1) % 6);
			int nPanel=cb.getNvrCutPanel();
			// the last 6-cut page of a device holds its last six channels
			if( (o.VideoChNum<12&&nPanel==62)
					|| (o.VideoChNum>12&&nPanel==63)){
				// Example: with 9 channels, channel 8 gives 8 - (9 - 6 + 1) = 4, the fifth slot of
				// a page showing channels 4 to 9.
				ch=cb.getNewCurrentCH() - (o.VideoChNum-6+1);
			}
			int imrId = (bPortrait) ? R.anim.mo_6cut_ch1_close : R.anim.mo_6cut_ch1_close_h;
			switch (ch) {
				case 1 : // ch2
					imrId = (bPortrait) ? R.anim.mo_6cut_ch2_close : R.anim.mo_6cut_ch2_close_h;
					break;
				case 2 : // ch3
					imrId = (bPortrait) ? R.anim.mo_6cut_ch3_close : R.anim.mo_6cut_ch3_close_h;
					break;
				case 3 : // ch4
					imrId = (bPortrait) ? R.anim.mo_6cut_ch4_close : R.anim.mo_6cut_ch4_close_h;
					break;
				case 4 : // ch5
					imrId = (bPortrait) ? R.anim.mo_6cut_ch5_close : R.anim.mo_6cut_ch5_close_h;
					break;
				case 5 : // ch6
					imrId = (bPortrait) ? R.anim.mo_6cut_ch6_close : R.anim.mo_6cut_ch6_close_h;
					break;
			}

			Animation rotatezoom = AnimationUtils.loadAnimation(this, imrId);

			ivMyLiveViewAnim.startAnimation(rotatezoom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the 9-cut grid and zooms the single view into the tile of the current channel.
	 */
	private void StartNvrSingleTo9CutAnimation() {
		llLiveNvr9Cut.setVisibility(View.VISIBLE);
		try {
			// There is no modulo here, so outside the two offset cases below, channel 10 and above
			// give an index past 8 and keep the ch1 animation.
			int ch = cb.getNewCurrentCH() - 1;
			
			// The offsets put the device's last channel in the ninth slot. For example, channel 12
			// of 12 gives 12 - 4 = 8, and channel 16 of 16 gives 16 - 8 = 8.
			if(o.VideoChNum==12 && cb.getNvrCutPanel()==92)
				ch=cb.getNewCurrentCH() - 4;
			else if(o.VideoChNum==16 && cb.getNvrCutPanel()==92)
				ch=cb.getNewCurrentCH() - 8;
			
			int imrId = R.anim.mo_9cut_ch1_close;
			switch (ch) {
				case 1 : // ch2
					imrId = R.anim.mo_9cut_ch2_close;
					break;
				case 2 : // ch3
					imrId = R.anim.mo_9cut_ch3_close;
					break;
				case 3 : // ch4
					imrId = R.anim.mo_9cut_ch4_close;
					break;
				case 4 : // ch5
					imrId = R.anim.mo_9cut_ch5_close;
					break;
				case 5 : // ch6
					imrId = R.anim.mo_9cut_ch6_close;
					break;
				case 6 : // ch7
					imrId = R.anim.mo_9cut_ch7_close;
					break;
				case 7 : // ch8
					imrId = R.anim.mo_9cut_ch8_close;
					break;
				case 8 : // ch9
					imrId = R.anim.mo_9cut_ch9_close;
					break;
			}

			Animation rotatezoom = AnimationUtils.loadAnimation(this, imrId);

			ivMyLiveViewAnim.startAnimation(rotatezoom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the 12-cut grid for the current orientation and zooms into the current channel's tile.
	 */
	private void StartNvrSingleTo12CutAnimation() {
		if (bPortrait) {
			llLiveNvr12CutPort.setVisibility(View.VISIBLE);
		} else {
			llLiveNvr12CutLand.setVisibility(View.VISIBLE);
		}
		try {
			// For example, channel 15 gives 14 % 12 = 2, the third slot.
			int ch = ((cb.getNewCurrentCH() - 1) % 12);
			int imrId = (bPortrait) ? R.anim.mo_12cut_ch1_close : R.anim.mo_12cut_ch1_close_h;
			switch (ch) {

				case 1 : // ch2
					imrId = (bPortrait) ? R.anim.mo_12cut_ch2_close : R.anim.mo_12cut_ch2_close_h;
					break;
				case 2 : // ch3
					imrId = (bPortrait) ? R.anim.mo_12cut_ch3_close : R.anim.mo_12cut_ch3_close_h;
					break;
				case 3 : // ch4
					imrId = (bPortrait) ? R.anim.mo_12cut_ch4_close : R.anim.mo_12cut_ch4_close_h;
					break;
				case 4 : // ch5
					imrId = (bPortrait) ? R.anim.mo_12cut_ch5_close : R.anim.mo_12cut_ch5_close_h;
					break;
				case 5 : // ch6
					imrId = (bPortrait) ? R.anim.mo_12cut_ch6_close : R.anim.mo_12cut_ch6_close_h;
					break;
				case 6 : // ch7
					imrId = (bPortrait) ? R.anim.mo_12cut_ch7_close : R.anim.mo_12cut_ch7_close_h;
					break;
				case 7 : // ch8
					imrId = (bPortrait) ? R.anim.mo_12cut_ch8_close : R.anim.mo_12cut_ch8_close_h;
					break;
				case 8 : // ch9
					imrId = (bPortrait) ? R.anim.mo_12cut_ch9_close : R.anim.mo_12cut_ch9_close_h;
					break;
				case 9 : // ch10
					imrId = (bPortrait) ? R.anim.mo_12cut_ch10_close : R.anim.mo_12cut_ch10_close_h;
					break;
				case 10 : // ch11
					imrId = (bPortrait) ? R.anim.mo_12cut_ch11_close : R.anim.mo_12cut_ch11_close_h;
					break;
				case 11 : // ch12
					imrId = (bPortrait) ? R.anim.mo_12cut_ch12_close : R.anim.mo_12cut_ch12_close_h;
					break;
			}

			Animation rotatezoom = AnimationUtils.loadAnimation(this, imrId);

			ivMyLiveViewAnim.startAnimation(rotatezoom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the 16-cut grid and plays one of four quarter animations for the current channel.
	 */
	private void StartNvrSingleTo16CutAnimation() {
		llLiveNvr16Cut.setVisibility(View.VISIBLE);
		try {
			// For example, channel 20 gives 19 % 16 = 3, which falls in the ch2 group.
			int ch = (cb.getNewCurrentCH() - 1) % 16;

			// On a 36-channel device this page holds channels 21 to 36. For example, channel 36
			// gives 36 - 21 = 15, the last slot.
			if(o.VideoChNum==36 && cb.getNvrCutPanel()==163)			
				ch=cb.getNewCurrentCH() - 21;
			
			// each quarter of the 16-cut grid uses one of four close animations
			int imrId = R.anim.hd_ch1_close;
			// Slots are numbered row by row on a 4x4 grid, so 0, 1, 4 and 5 form the first quarter
			// and fall through to the default hd_ch1 animation.
			switch (ch) {
			
				case 2 :
				case 3 :
				case 6 :
				case 7 :
					imrId = R.anim.hd_ch2_close;
					break;
				case 8 :
				case 9 :
				case 12 :
				case 13 :
					imrId = R.anim.hd_ch3_close;
					break;
				case 10 :
				case 11 :
				case 14 :
				case 15 :
					imrId = R.anim.hd_ch4_close;
					break;
			}

			Animation rotatezoom = AnimationUtils.loadAnimation(this, imrId);

			ivMyLiveViewAnim.startAnimation(rotatezoom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null view is ignored. The cast needs progress_rounds to inflate to an AnimationDrawable,
	 * and it throws otherwise.
	 */
	private void showImageViewLoading(ImageView iv) {
		if (iv != null) {
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setImageResource(R.anim.progress_rounds);
			AnimationDrawable anim = (AnimationDrawable)iv.getDrawable();
			anim.start();
		}
	}

	/**
	 * The spinner is set first, so it still shows if hiding the record indicator fails. Lookup
	 * errors are caught and logged.
	 */
	private void showImageViewLoading(ImageView iv, int ivLiveRecId) {
		showImageViewLoading(iv);
		
		if (LIVE_RECORD_SUPPORT && CareLiveRecord){
			try {
				ImageView ivLiveRec = (ImageView)findViewById(ivLiveRecId);
				ivLiveRec.setVisibility(View.GONE);
			} catch (Exception  e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * In independent mode, a bitmap drawn by DrawBitmapNvrCh replaces the spinner and leaves
	 * bSingleChProgress unchanged. In other modes the spinner always shows.
	 */
	private void SetLoadingImageSingleCh(){
		if (o.IsIndep) {
			// hide past drawable bitmap if there has
			int indexCh = cb.getNewCurrentCH() - 1;
			// getNewCurrentCH is 1-based, so channel 1 uses index 0.
			if (DrawBitmapNvrCh(ivMyLiveView, indexCh, indexCh, 0)) return;	
		}
		bSingleChProgress = true;
		showImageViewLoading(ivMyLiveView);
		
	}
	
	/**
	 * Puts a spinner on each 4-cut tile that DrawBitmapNvrCh did not fill, and flags that tile in
	 * bNvrCutProgress.
	 */
	private void SetLoadingImageNvr4Cut(){
		for (int index = 0; index < Math.min(4, MAX_CH); index++) {
			int ivLiveRecId = 0;
			ImageView iv = null;

			switch (index) {
				case 0 :
					iv = ivNvr4CutCh1;
					ivLiveRecId = R.id.ivNvr4CutCh1Rec;
					break;
				case 1 :
					iv = ivNvr4CutCh2;
					ivLiveRecId = R.id.ivNvr4CutCh2Rec;
					break;
				case 2 :
					iv = ivNvr4CutCh3;
					ivLiveRecId = R.id.ivNvr4CutCh3Rec;
					break;
				case 3 :
					iv = ivNvr4CutCh4;
					ivLiveRecId = R.id.ivNvr4CutCh4Rec;
					break;
			}
			// getSubChByChNo takes a 1-based channel, and the result is turned back into a 0-based
			// index.
			int subCh = getSubChByChNo(index + 1) - 1;
			// hide past drawable bitmap if there has
			if (DrawBitmapNvrCh(iv, index, subCh, ivLiveRecId)) continue;
			bNvrCutProgress[index] = true;
			showImageViewLoading(iv, ivLiveRecId);
		}
	}

	/**
	 * Each 6-cut tile exists in both the portrait and the landscape layout, and both are filled so
	 * a rotation shows the same state.
	 */
	private void SetLoadingImageNvr6Cut(){

		for (int index = 0; index < Math.min(6, MAX_CH); index++) {
			int ivLiveRecPortId = 0;
			int ivLiveRecLandId = 0;
			ImageView iv = null;
			ImageView iv2 = null;

			switch (index) {
				case 0 :
					iv = ivNvr6CutPortCh1;
					iv2 = ivNvr6CutLandCh1;
					ivLiveRecPortId = R.id.ivNvr6CutPortCh1Rec;
					ivLiveRecLandId = R.id.ivNvr6CutLandCh1Rec;
					break;
				case 1 :
					iv = ivNvr6CutPortCh2;
					iv2 = ivNvr6CutLandCh2;
					ivLiveRecPortId = R.id.ivNvr6CutPortCh2Rec;
					ivLiveRecLandId = R.id.ivNvr6CutLandCh2Rec;
					break;
				case 2 :
					iv = ivNvr6CutPortCh3;
					iv2 = ivNvr6CutLandCh3;
					ivLiveRecPortId = R.id.ivNvr6CutPortCh3Rec;
					ivLiveRecLandId = R.id.ivNvr6CutLandCh3Rec;
					break;
				case 3 :
					iv = ivNvr6CutPortCh4;
					iv2 = ivNvr6CutLandCh4;
					ivLiveRecPortId = R.id.ivNvr6CutPortCh4Rec;
					ivLiveRecLandId = R.id.ivNvr6CutLandCh4Rec;
					break;
				case 4 :
					iv = ivNvr6CutPortCh5;
					iv2 = ivNvr6CutLandCh5;
					ivLiveRecPortId = R.id.ivNvr6CutPortCh5Rec;
					ivLiveRecLandId = R.id.ivNvr6CutLandCh5Rec;
					break;
				case 5 :
					iv = ivNvr6CutPortCh6;
					iv2 = ivNvr6CutLandCh6;
					ivLiveRecPortId = R.id.ivNvr6CutPortCh6Rec;
					ivLiveRecLandId = R.id.ivNvr6CutLandCh6Rec;
					break;
			}

			int subCh = getSubChByChNo(index + 1) - 1;
			// hide past drawable bitmap if there has
			if (DrawBitmapNvrCh(iv, index, subCh, ivLiveRecPortId)
					&& DrawBitmapNvrCh(iv2, index, subCh, ivLiveRecLandId)) continue;
			bNvrCutProgress[index] = true;

			showImageViewLoading(iv, ivLiveRecPortId);
			showImageViewLoading(iv2, ivLiveRecLandId);
		}
	}
	
	/**
	 * Same as the 4-cut version, for nine tiles.
	 */
	private void SetLoadingImageNvr9Cut(){

		for (int index = 0; index < Math.min(9, MAX_CH); index++) {
			int ivLiveRecId = 0;
			ImageView iv = null;

			switch (index) {
				case 0 :
					iv = ivNvr9CutCh1;
					ivLiveRecId = R.id.ivNvr9CutCh1Rec;
					break;
				case 1 :
					iv = ivNvr9CutCh2;
					ivLiveRecId = R.id.ivNvr9CutCh2Rec;
					break;
				case 2 :
					iv = ivNvr9CutCh3;
					ivLiveRecId = R.id.ivNvr9CutCh3Rec;
					break;
				case 3 :
					iv = ivNvr9CutCh4;
					ivLiveRecId = R.id.ivNvr9CutCh4Rec;
					break;
				case 4 :
					iv = ivNvr9CutCh5;
					ivLiveRecId = R.id.ivNvr9CutCh5Rec;
					break;
				case 5 :
					iv = ivNvr9CutCh6;
					ivLiveRecId = R.id.ivNvr9CutCh6Rec;
					break;
				case 6 :
					iv = ivNvr9CutCh7;
					ivLiveRecId = R.id.ivNvr9CutCh7Rec;
					break;
				case 7 :
					iv = ivNvr9CutCh8;
					ivLiveRecId = R.id.ivNvr9CutCh8Rec;
					break;
				case 8 :
					iv = ivNvr9CutCh9;
					ivLiveRecId = R.id.ivNvr9CutCh9Rec;
					break;
			}
			int subCh = getSubChByChNo(index + 1) - 1;
			// hide past drawable bitmap if there has
			if (DrawBitmapNvrCh(iv, index, subCh, ivLiveRecId)) continue;
			bNvrCutProgress[index] = true;
			showImageViewLoading(iv, ivLiveRecId);
		}
		
	}
	
	/**
	 * Same as the 6-cut version, for twelve tiles in each orientation.
	 */
	private void SetLoadingImageNvr12Cut(){

		for (int index = 0; index < Math.min(12, MAX_CH); index++) {
			// channels 6 to 12 share the record indicators of channel 6
			int ivLiveRecPortId = R.id.ivNvr12CutPortCh6Rec;
			int ivLiveRecLandId = R.id.ivNvr12CutLandCh6Rec;
			ImageView iv = null;
			ImageView iv2 = null;

			switch (index) {
				case 0 :
					iv = ivNvr12CutPortCh1;
					iv2 = ivNvr12CutLandCh1;
					ivLiveRecPortId = R.id.ivNvr12CutPortCh1Rec;
					ivLiveRecLandId = R.id.ivNvr12CutLandCh1Rec;
					break;
				case 1 :
					iv = ivNvr12CutPortCh2;
					iv2 = ivNvr12CutLandCh2;
					ivLiveRecPortId = R.id.ivNvr12CutPortCh2Rec;
					ivLiveRecLandId = R.id.ivNvr12CutLandCh2Rec;
					break;
				case 2 :
					iv = ivNvr12CutPortCh3;
					iv2 = ivNvr12CutLandCh3;
					ivLiveRecPortId = R.id.ivNvr12CutPortCh3Rec;
					ivLiveRecLandId = R.id.ivNvr12CutLandCh3Rec;
					break;
				case 3 :
					iv = ivNvr12CutPortCh4;
					iv2 = ivNvr12CutLandCh4;
					ivLiveRecPortId = R.id.ivNvr12CutPortCh4Rec;
					ivLiveRecLandId = R.id.ivNvr12CutLandCh4Rec;
					break;
				case 4 :
					iv = ivNvr12CutPortCh5;
					iv2 = ivNvr12CutLandCh5;
					ivLiveRecPortId = R.id.ivNvr12CutPortCh5Rec;
					ivLiveRecLandId = R.id.ivNvr12CutLandCh5Rec;
					break;
				case 5 :
					iv = ivNvr12CutPortCh6;
					iv2 = ivNvr12CutLandCh6;
					break;
				case 6 :
					iv = ivNvr12CutPortCh7;
					iv2 = ivNvr12CutLandCh7;
					break;
				case 7 :
					iv = ivNvr12CutPortCh8;
					iv2 = ivNvr12CutLandCh8;
					break;
				case 8 :
					iv = ivNvr12CutPortCh9;
					iv2 = ivNvr12CutLandCh9;
					break;
				case 9 :
					iv = ivNvr12CutPortCh10;
					iv2 = ivNvr12CutLandCh10;
					break;
				case 10 :
					iv = ivNvr12CutPortCh11;
					iv2 = ivNvr12CutLandCh11;
					break;
				case 11 :
					iv = ivNvr12CutPortCh12;
					iv2 = ivNvr12CutLandCh12;
					break;
				default :
					ivLiveRecPortId = 0;
					ivLiveRecLandId = 0;
					break;
			}

			int subCh = getSubChByChNo(index + 1) - 1;
			// hide past drawable bitmap if there has
			if (DrawBitmapNvrCh(iv, index, subCh, ivLiveRecPortId)
					&& DrawBitmapNvrCh(iv2, index, subCh, ivLiveRecLandId)) continue;
			bNvrCutProgress[index] = true;

			showImageViewLoading(iv, ivLiveRecPortId);
			showImageViewLoading(iv2, ivLiveRecLandId);
		}
		
	}
	
	/**
	 * Same as the 4-cut version, for sixteen tiles. This is the largest grid, so bNvrCutProgress
	 * must have at least 16 entries.
	 */
	private void SetLoadingImageNvr16Cut(){
		
		for (int index = 0; index < Math.min(16, MAX_CH); index++) {
			int ivLiveRecId = 0;
			ImageView iv = null;

			switch (index) {
				case 0 :
					iv = ivNvr16CutCh1;
					ivLiveRecId = R.id.ivNvr16CutCh1Rec;
					break;
				case 1 :
					iv = ivNvr16CutCh2;
					ivLiveRecId = R.id.ivNvr16CutCh2Rec;
					break;
				case 2 :
					iv = ivNvr16CutCh3;
					ivLiveRecId = R.id.ivNvr16CutCh3Rec;
					break;
				case 3 :
					iv = ivNvr16CutCh4;
					ivLiveRecId = R.id.ivNvr16CutCh4Rec;
					break;
				case 4 :
					iv = ivNvr16CutCh5;
					ivLiveRecId = R.id.ivNvr16CutCh5Rec;
					break;
				case 5 :
					iv = ivNvr16CutCh6;
					ivLiveRecId = R.id.ivNvr16CutCh6Rec;
					break;
				case 6 :
					iv = ivNvr16CutCh7;
					ivLiveRecId = R.id.ivNvr16CutCh7Rec;
					break;
				case 7 :
					iv = ivNvr16CutCh8;
					ivLiveRecId = R.id.ivNvr16CutCh8Rec;
					break;
				case 8 :
					iv = ivNvr16CutCh9;
					ivLiveRecId = R.id.ivNvr16CutCh9Rec;
					break;
				case 9 :
					iv = ivNvr16CutCh10;
					ivLiveRecId = R.id.ivNvr16CutCh10Rec;
					break;
				case 10 :
					iv = ivNvr16CutCh11;
					ivLiveRecId = R.id.ivNvr16CutCh11Rec;
					break;
				case 11 :
					iv = ivNvr16CutCh12;
					ivLiveRecId = R.id.ivNvr16CutCh12Rec;
					break;
				case 12 :
					iv = ivNvr16CutCh13;
					ivLiveRecId = R.id.ivNvr16CutCh13Rec;
					break;
				case 13 :
					iv = ivNvr16CutCh14;
					ivLiveRecId = R.id.ivNvr16CutCh14Rec;
					break;
				case 14 :
					iv = ivNvr16CutCh15;
					ivLiveRecId = R.id.ivNvr16CutCh15Rec;
					break;
				case 15 :
					iv = ivNvr16CutCh16;
					ivLiveRecId = R.id.ivNvr16CutCh16Rec;
					break;
			}
			int subCh = getSubChByChNo(index + 1) - 1;
			// hide past drawable bitmap if there has
			if (DrawBitmapNvrCh(iv, index, subCh, ivLiveRecId)) continue;
			bNvrCutProgress[index] = true;
			showImageViewLoading(iv, ivLiveRecId);
		}
		
	}

    private void SetEmptyImageNvr4Cut() {
        ImageView iv = null;
        int chno = 0;
        for(int ch = 0; ch < 4; ch++, chno++) {
            switch(ch){
                case 0:iv = ivNvr4CutCh1Empty; break;
                case 1:iv = ivNvr4CutCh2Empty; break;
                case 2:iv = ivNvr4CutCh3Empty; break;
                case 3:iv = ivNvr4CutCh4Empty; break;
            }

            // getSubChByChNo takes a 1-based channel, and its result is shifted back to 0-based
            // for getBitmapNVR.
            if(!DrawBitmapNvrCh(iv, chno, getSubChByChNo(ch + 1) - 1, 0)) {
                if (iv != null) iv.setImageBitmap(null);
            }
        }
    }

    private void SetEmptyImageNvr6Cut() {
        ImageView iv1 = null;
        ImageView iv2 = null;
        int chno = 0;
        for(int ch = 0; ch < 6; ch++, chno++) {
            switch(ch){
                case 0:iv1 = ivNvr6CutPortCh1Empty; iv2 = ivNvr6CutLandCh1Empty; break;
                case 1:iv1 = ivNvr6CutPortCh2Empty; iv2 = ivNvr6CutLandCh2Empty; break;
                case 2:iv1 = ivNvr6CutPortCh3Empty; iv2 = ivNvr6CutLandCh3Empty; break;
                case 3:iv1 = ivNvr6CutPortCh4Empty; iv2 = ivNvr6CutLandCh4Empty; break;
                case 4:iv1 = ivNvr6CutPortCh5Empty; iv2 = ivNvr6CutLandCh5Empty; break;
                case 5:iv1 = ivNvr6CutPortCh6Empty; iv2 = ivNvr6CutLandCh6Empty; break;
            }

            int subCh = getSubChByChNo(ch + 1) - 1;
            // Portrait and landscape views of one slot are kept in step: if either draw fails,
            // both are cleared. Because || short-circuits, a failed portrait draw means the
            // landscape view is not drawn before being cleared.
            if(!DrawBitmapNvrCh(iv1, chno, subCh, 0)
             || !DrawBitmapNvrCh(iv2, chno, subCh, 0)) {
                if (iv1 != null) iv1.setImageBitmap(null);
                if (iv2 != null) iv2.setImageBitmap(null);
            }
        }
    }

    private void SetEmptyImageNvr9Cut() {
        ImageView iv = null;
        int chno = 0;
        // Capped at the device's video channel count, so slots past it keep whatever they showed
        // before, and nothing is drawn when the count is 0.
        for(int ch = 0; ch < Math.min(9, o.VideoChNum); ch++, chno++) {
            switch(ch){
                case 0:iv = ivNvr9CutCh1Empty; break;
                case 1:iv = ivNvr9CutCh2Empty; break;
                case 2:iv = ivNvr9CutCh3Empty; break;
                case 3:iv = ivNvr9CutCh4Empty; break;
                case 4:iv = ivNvr9CutCh5Empty; break;
                case 5:iv = ivNvr9CutCh6Empty; break;
                case 6:iv = ivNvr9CutCh7Empty; break;
                case 7:iv = ivNvr9CutCh8Empty; break;
                case 8:iv = ivNvr9CutCh9Empty; break;
            }

            if(!DrawBitmapNvrCh(iv, chno, getSubChByChNo(ch + 1) - 1, 0)) {
                if (iv != null) iv.setImageBitmap(null);
            }
        }
    }

    private void SetEmptyImageNvr12Cut() {
        ImageView iv1 = null;
        ImageView iv2 = null;
        int chno = 0;
        for(int ch = 0; ch < 12; ch++, chno++) {
            switch(ch){
                case 0:iv1 = ivNvr12CutPortCh1Empty;  iv2 = ivNvr12CutLandCh1Empty;  break;
                case 1:iv1 = ivNvr12CutPortCh2Empty;  iv2 = ivNvr12CutLandCh2Empty;  break;
                case 2:iv1 = ivNvr12CutPortCh3Empty;  iv2 = ivNvr12CutLandCh3Empty;  break;
                case 3:iv1 = ivNvr12CutPortCh4Empty;  iv2 = ivNvr12CutLandCh4Empty;  break;
                case 4:iv1 = ivNvr12CutPortCh5Empty;  iv2 = ivNvr12CutLandCh5Empty;  break;
                case 5:iv1 = ivNvr12CutPortCh6Empty;  iv2 = ivNvr12CutLandCh6Empty;  break;
                case 6:iv1 = ivNvr12CutPortCh7Empty;  iv2 = ivNvr12CutLandCh7Empty;  break;
                case 7:iv1 = ivNvr12CutPortCh8Empty;  iv2 = ivNvr12CutLandCh8Empty;  break;
                case 8:iv1 = ivNvr12CutPortCh9Empty;  iv2 = ivNvr12CutLandCh9Empty;  break;
                case 9:iv1 = ivNvr12CutPortCh10Empty; iv2 = ivNvr12CutLandCh10Empty; break;
                case 10:iv1 = ivNvr12CutPortCh11Empty; iv2 = ivNvr12CutLandCh11Empty; break;
                case 11:iv1 = ivNvr12CutPortCh12Empty; iv2 = ivNvr12CutLandCh12Empty; break;
            }

            int subCh = getSubChByChNo(ch + 1) - 1;
            if(!DrawBitmapNvrCh(iv1, chno, subCh, 0)
             || !DrawBitmapNvrCh(iv2, chno, subCh, 0)) {
                if (iv1 != null) iv1.setImageBitmap(null);
                if (iv2 != null) iv2.setImageBitmap(null);
            }
        }
    }

    private void SetEmptyImageNvr16Cut() {
        ImageView iv = null;
        int chno = 0;
        for(int ch = 0; ch < 16; ch++, chno++) {
            switch(ch){
                case 0:iv = ivNvr16CutCh1Empty; break;
                case 1:iv = ivNvr16CutCh2Empty; break;
                case 2:iv = ivNvr16CutCh3Empty; break;
                case 3:iv = ivNvr16CutCh4Empty; break;
                case 4:iv = ivNvr16CutCh5Empty; break;
                case 5:iv = ivNvr16CutCh6Empty; break;
                case 6:iv = ivNvr16CutCh7Empty; break;
                case 7:iv = ivNvr16CutCh8Empty; break;
                case 8:iv = ivNvr16CutCh9Empty; break;
                case 9:iv = ivNvr16CutCh10Empty; break;
                case 10:iv = ivNvr16CutCh11Empty; break;
                case 11:iv = ivNvr16CutCh12Empty; break;
                case 12:iv = ivNvr16CutCh13Empty; break;
                case 13:iv = ivNvr16CutCh14Empty; break;
                case 14:iv = ivNvr16CutCh15Empty; break;
                case 15:iv = ivNvr16CutCh16Empty; break;
            }

            if(!DrawBitmapNvrCh(iv, chno, getSubChByChNo(ch + 1) - 1, 0)) {
                if (iv != null) iv.setImageBitmap(null);
            }
        }
    }

    /**
     * Only independent-channel mode draws here; the 1-based current channel is used as both slot
     * and stream index.
     */
    private void SetEmptyImageSingleCh() {
        if(o.IsIndep) {
            final int chNo = cb.getNewCurrentCH() - 1;
            if (!DrawBitmapNvrCh(ivMyLiveViewEmpty, chNo, chNo, 0)) {
                ivMyLiveViewEmpty.setImageBitmap(null);
            }
        }
    }

    /**
     * chno indexes the per-slot arrays bVCoverNVR and bNvrCutProgress, while chNo picks the stream
     * from getBitmapNVR and LiveRec. Returns false when the view is null, the stream has no bitmap
     * yet, or anything throws, so callers can clear the slot. A LiveRecRes of 0 skips the record
     * indicator.
     */
    private boolean DrawBitmapNvrCh(final ImageView iv, final int chno, final int chNo, final int LiveRecRes) {
        try {
            if(iv == null) return false;
            if (bVCoverNVR[chno]) { // Video Cover, use Bitmap Cover
                iv.setImageBitmap(bmCover);
                iv.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                Bitmap bmp = cb.getBitmapNVR(chNo);
                if (bmp != null) {
                    iv.setImageBitmap(bmp);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (bNvrCutProgress[chno]) bNvrCutProgress[chno] = false; // 若有Bitmap就取消Progress
                } else {
                    LOG(TypeDefine.LL.W, "wow BitmapNVR[" + chNo + "] is null!!");
                    return false;
                }
                if (LIVE_RECORD_SUPPORT && CareLiveRecord && LiveRecRes > 0) {
                    ImageView ivRec = (ImageView) findViewById(LiveRecRes);
                    int visibility = LiveRec[chNo] > 0 ? View.VISIBLE : View.GONE;
                    ivRec.setVisibility(visibility);
                }
            }
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void checkInitImageSize() {
        if(IsSetGestureZoomBitmapFlag) {
            IsSetGestureZoomBitmapFlag = false;
            initImageSize();
        }
    }

    /**
     * postScale multiplies onto the current matrix, so each call compounds. Example: a 1920x1080
     * bitmap on a 1080x2340 display scales by min(0.5625, 2.1667) = 0.5625.
     */
    public void minZoom() {
        if(m_bmp == null) return;
        float scale = Math.min((float) dm.widthPixels / (float) m_bmp.getWidth(), (float) dm.heightPixels / (float) m_bmp.getHeight());
        matrix.postScale(scale, scale);
    }

    /**
     * When no bitmap has arrived yet, the flag makes checkInitImageSize retry later. Only the
     * first successful call fits to the display and centres; later calls go through
     * checkZoom(false).
     */
    private void initImageSize() {
        if(m_bmp == null) {
            IsSetGestureZoomBitmapFlag = true;
            return;
        }
        if(firstInitImageSize) {
            minZoom();
            center();
            ivGestureView.setImageMatrix(matrix);
            firstInitImageSize = false;
        } else {
            checkZoom(false);
        }
    }

    /**
     * Dragging needs the mapped width above 1.1 times the screen width, for example over 1188 px
     * on a 1080 px screen.
     */
    public boolean CanDragImage() {
        if(m_bmp == null) return false;
        if(!IsGestureZoomFlag) return false;
        Matrix m = new Matrix();                                          // 取得目前圖檔的 Matrix
        m.set(matrix);
        RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rect);                                                  // 以 Matrix 去取矩型
        return rect.width() > ScreenWidth * 1.1f;                         // 計算寬是否大於螢幕，設為1.1允許誤差
    }

    /**
     * For a DVR channel within VideoChNum, outside independent and OSD modes, video loss or cover
     * blocks zoom.
     */
    public boolean CanZoomImage() {
        if(m_bmp == null) return false;
        if(bSingleChProgress) return false;
        if( o.IsDVR && !o.IsIndep && cb.getCurrentCH() <= o.VideoChNum && !o.IsDVR_OSD)
            if( bVLoss || bVCover ) return false;
        return true;
    }

    /**
     * Reports the zoom-in limit once the mapped width passes four times the screen width.
     */
    public boolean IsZoomInMax() {
        if(m_bmp == null) return false;
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rect);
        return rect.width() > ScreenWidth * 4.0f;
    }

    /**
     * With CheckMaxMin true, the matrix is only touched when the mapped width is below the screen
     * width or above five times it. Otherwise it is rescaled to the screen, then recentred and
     * applied, and an open gesture view is closed.
     */
    public void checkZoom(boolean CheckMaxMin) {
        if(m_bmp == null) return;
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();
        // Only rescale when the width is out of the allowed range
        if(CheckMaxMin) {
            if(width < ScreenWidth) {
            } else if(width > ScreenWidth * 5.0f) {
            } else return;
        }

        // Landscape fit scales each axis on its own, so the image fills the screen and may
        // stretch. Example: 1600x900 mapped on a 2340x1080 screen gives 1.4625 x 1.2; the uniform
        // branch would use 1.2 for both, giving 1920x1080.
        if(!CheckMaxMin && !bPortrait && LandScaleFitFlag) {
            float fitWidth = (float) ScreenWidth / width;
            float fitHeight = (float) ScreenHeight / height;
            matrix.postScale(fitWidth, fitHeight);
        } else {
            float scale = Math.min((float) ScreenWidth / width, (float) ScreenHeight / height);          //求出縮放比例
            matrix.postScale(scale, scale);
        }
        center();
        ivGestureView.setImageMatrix(matrix);
        if (IsGestureZoomFlag) showGestureZoomView(false);
    }

    /**
     * Maps a touch from screen to bitmap pixels, with the panel centred on the screen. Example:
     * screen width 1080, panel width 1000 gives an offset of 40; a touch at x=540 with a
     * 320-pixel-wide bitmap reads column (540-40)*0.32 = 160. m_bmp must be non-null here.
     */
    private void GetThermalData(float x, float y) {
        int ImgW = m_bmp.getWidth();
        int ImgH = m_bmp.getHeight();
        int PW = PanelWidth, PH = PanelHeight;
        int ofsh = (ScreenHeight - PH) / 2;
        int ofsw = (ScreenWidth - PW) / 2;
        int iX = (int)((x - ofsw) * ((float) ImgW / (float) PW));
        int iY = (int)((y - ofsh) * ((float) ImgH / (float) PH));
        // Points outside the strict bounds, including row or column 0, blank the reading instead
        // of reading a pixel.
        if(iX > 0 && iY > 0 && iX < ImgW && iY < ImgH) {
            int theColor = m_bmp.getPixel(iX, iY);
            int red = Color.red(theColor);
            int green = Color.green(theColor);
            int blue = Color.blue(theColor);
            float AA = LiveThermal.RGB2Thermal(red, green, blue, ThermalMax, ThermalMin);
            tvThermalVal.setText("" + (int)AA);
            HotPointX = (int)x - ofsw;
            HotPointY = (int)y - ofsh - sc(6);
            mUILib.showHotPointAnimation();
        } else {
            tvThermalVal.setText("");
        }
    }

    /**
     * With no callback nothing changes, not even IsGestureZoomFlag. The callback waits for an
     * I-frame before either switch.
     */
    public void showGestureZoomView(boolean isVisibility) {
        if(cb ==null)
            return;

        cb.WaitForIFrame();

        if(isVisibility){
            if(HW_DECODE) HideAllSurfaceView();
            int CH = 1;
            if(o.IsIndep){
                CH = cb.getNewCurrentCH();
            }
            // CH is 1-based, and is 1 unless channels are independent. An enabled hardware slot
            // shows its saved frame when it has one; every other case shows m_bmp.
            if(HW_DECODE && HW_DECODE_ANIM) {
                if(CH <= HwDecodeSlotEn.length && HwDecodeSlotEn[CH-1] == 1) {
                    if(bmpHwDecodeSlotTmp[CH-1] != null)
                        ivGestureView.setImageBitmap(bmpHwDecodeSlotTmp[CH-1]);
                    else
                        ivGestureView.setImageBitmap(m_bmp) ;
                } else {
                    ivGestureView.setImageBitmap(m_bmp);
                }
            } else {
                ivGestureView.setImageBitmap(m_bmp);
            }
        } else {
            // Hiding under hardware decode tells the callback first, then restores the surface
            // view.
            if(HW_DECODE) {
                if(cb!=null) {
                    cb.GestureZoomViewHidden();
                    PutSurfaceView(false);
                }
            }
        }
        IsGestureZoomFlag = isVisibility;
        ivGestureView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        ivMyLiveView.setVisibility(isVisibility ? View.GONE : View.VISIBLE);
    }

	/**
	 * Showing sizes the image before the zoom view appears, and hiding leaves zoom mode first. Any
	 * exception is logged and swallowed, so on failure the visibility stays as it was.
	 */
	public void setGesturePanel(boolean show){
		try {
			if(show) initImageSize();
			else if(IsGestureZoomFlag) showGestureZoomView(false);
			ivGestureZoom.setVisibility(show?View.VISIBLE:View.GONE);
		}catch(Exception e) {
			LOG(LL.E, "e=" + e.toString());
			e.printStackTrace();
		}
	}
	public void center(){
		if(m_bmp==null){
			return;
		}

		// The bitmap bounds are measured on a copy, so only the final postTranslate changes the
		// stored matrix.
		Matrix m = new Matrix();
		m.set(matrix);

		float deltaX=0f,deltaY=0f;
		RectF r = new RectF(0, 0, m_bmp.getWidth(),m_bmp.getHeight());
		m.mapRect(r);

		float imgHeight = r.height();
		float imgWidth = r.width();

		float screenHeight = ScreenHeight;
		// Per axis, a smaller image is centred; otherwise a gap at the top or left edge is closed
		// first, then a gap at the bottom or right edge.
		if (imgHeight < screenHeight) {
			deltaY = (screenHeight - imgHeight) / 2 - r.top;
		} else if (r.top>0) {
			deltaY = -r.top;
		} else if (r.bottom < ScreenHeight) {
			deltaY = ivGestureView.getHeight() - r.bottom;
		}

		float screenWidth = ScreenWidth;
		if (imgWidth < screenWidth) {
			deltaX = (screenWidth - imgWidth) / 2 - r.left;
		} else if (r.left > 0) {
			deltaX = -r.left;
		} else if (r.right < screenWidth) {
			deltaX = screenWidth - r.right;
		}

		matrix.postTranslate(deltaX,deltaY);
	}

	/**
	 * Reads pointers 0 and 1, so call it only while at least two pointers are down. For example,
	 * (0,0) and (30,40) give 50.
	 */
	public float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Averages pointers 0 and 1, so it also needs two pointers down.
	 */
	public void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public void onConfigurationChanged(Configuration mConf) {
		super.onConfigurationChanged(mConf);

		// firstRotate goes -1 to 1 on the first configuration change, then to 2 once the 6-cut
		// progress flags are forced in screenOrientation.
		if (firstRotate==-1) firstRotate=1;

		if(LIVE_RECORD_SUPPORT) {
			if(CareLiveRecord) {
				// Live-record edit and gesture zoom are closed before the re-layout, because every
				// panel size below is recomputed.
				if (LiveRecEdit) LiveRecordBtnShow(false); // Closed Live_record setup and refresh.
			}
		}

		if (IsGestureZoomFlag) checkZoom(false);//Close GestureZoom

		screenOrientation();
	}

	public void screenOrientation(){

		bPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

		dm = getResources().getDisplayMetrics();
		PanelWidth = ScreenWidth = dm.widthPixels;
		PanelHeight = ScreenHeight = dm.heightPixels;
		// PanelWidth still equals ScreenWidth here, so this is the raw screen aspect ratio.
		float ScreenRatio=(float) PanelWidth/ScreenHeight;
		Log.i("GGG","screenOrientation() -> " + ScreenWidth + "," + ScreenHeight+"  scale="+ScreenRatio);

		// single-channel panel
		if (bPortrait){
			PanelHeight=(int)(PanelWidth*0.75);  // 4:3
		}else{
			if(LandScaleFitFlag){
				PanelHeight=ScreenHeight;
			}else {
				// Outside fit mode, a screen wider than 4:3 is narrowed to a 4:3 box of full
				// height. For example, 2400x1080 gives 1440x1080.
				if(ScreenRatio>1.33) PanelWidth= (int) (ScreenHeight/0.75);
				PanelHeight=(int)(PanelWidth*0.75);  // 4:3
			}
		}
		NvrSingleChPanelWidth=PanelWidth;
		NvrSingleChPanelHeight=PanelHeight;
		this.setViewPanel(ivMyLiveView);

		// NVR 4-Ch/9-Ch/16-Ch
		if(o.VideoChNum>1) {
			this.setViewPanel(ivMyLiveViewEmpty);
			this.setViewPanel(ivMyLiveViewAnim);// NVR+UOI
			this.setViewPanel(llLiveNvr4CutEmpty);
			if(o.IsIndep) {
				if(cb!=null && cb.getNewCurrentCH()<=o.VideoChNum) updateMyLiveView();
				this.setViewPanel(llLiveNvr4Cut);
				this.setViewPanel(llLiveNvr9Cut);
				this.setViewPanel(llLiveNvr9CutEmpty);
				this.setViewPanel(llLiveNvr16Cut);
				this.setViewPanel(llLiveNvr16CutEmpty);

				// NVR 12-Ch
				if(bPortrait) {
					Cut12PanelHeight = Cut12PanelWidth = ScreenWidth;
					this.setViewPanel(llLiveNvr12CutPort, Cut12PanelWidth, Cut12PanelHeight);
					this.setViewPanel(llLiveNvr12CutPortEmpty, Cut12PanelWidth, Cut12PanelHeight);
				}else {
					if (LandScaleFitFlag) {
						Cut12PanelWidth = PanelWidth;
						Cut12PanelHeight = PanelHeight;
					} else {
						Cut12PanelWidth = ScreenWidth;
						// 12-cut landscape uses 16:9 (0.5625). For example, 2400x1080 has a ratio
						// above 1.77, so the panel becomes 1920x1080.
						if(ScreenRatio>1.77) Cut12PanelWidth = (int) (ScreenHeight/0.5625);
						Cut12PanelHeight = (int) (Cut12PanelWidth*0.5625);
					}
					this.setViewPanel(llLiveNvr12CutLand, Cut12PanelWidth, Cut12PanelHeight);
					this.setViewPanel(llLiveNvr12CutLandEmpty, Cut12PanelWidth, Cut12PanelHeight);
				}
			}else {// DVR 4-Cut/9-Cut/16-Cut
				this.setViewPanel(llDepDvr4Cut);
				this.setViewPanel(llDepDvr9Cut);
				this.setViewPanel(llDepDvr16Cut);
			}
		}

		// NVR 6-Ch
		Cut6PanelWidth=ScreenWidth;
		Cut6PanelHeight=ScreenHeight;
		if(bPortrait) {
			// The portrait 6-cut is 1.5 times the single-channel height. For example, 1080 wide
			// gives 810, then 1215.
			Cut6PanelHeight=(int)((float)PanelHeight*1.5);

			// The portrait 6-cut is sized here only until firstRotate reaches 2.
			if(firstRotate<2) {
				this.setViewPanel(llLiveNvr6CutPort, ScreenWidth, Cut6PanelHeight);
				this.setViewPanel(llLiveNvr6CutPortEmpty, ScreenWidth, Cut6PanelHeight);
			}
		}else { // fit Height or screen-all
			if(!LandScaleFitFlag){
				Cut6PanelWidth=ScreenWidth;
				// 6-cut landscape uses 2:1. For example, 2400x1080 gives 2160x1080.
				if(ScreenRatio>2F) Cut6PanelWidth = (int) (ScreenHeight/0.5);
				Cut6PanelHeight = (int) (Cut6PanelWidth*0.5);
			}
			this.setViewPanel(llLiveNvr6CutLand, Cut6PanelWidth, Cut6PanelHeight);
			this.setViewPanel(llLiveNvr6CutLandEmpty, Cut6PanelWidth, Cut6PanelHeight);
		}
		if(cb==null) {
			// Without a callback, the 6-cut layout for the current orientation is shown for
			// independent devices with at least 6 channels.
			llLiveNvr6CutPort.setVisibility(o.IsIndep && o.VideoChNum>=6 && bPortrait?View.VISIBLE:View.GONE);
			llLiveNvr6CutLand.setVisibility(o.IsIndep && o.VideoChNum>=6 && !bPortrait?View.VISIBLE:View.GONE);
		}else {
			if(o.IsIndep){//NVR*
				boolean bSel4  = cb.getNewCurrentCH()==8017?true:false; // 4-cut
				llLiveNvr4Cut.setVisibility(bSel4?View.VISIBLE:View.GONE);

				boolean bSel6  = cb.getNewCurrentCH()==8020?true:false; // 6-cut
				llLiveNvr6CutPort.setVisibility(bSel6 && bPortrait?View.VISIBLE:View.GONE);
				llLiveNvr6CutLand.setVisibility(bSel6 && !bPortrait?View.VISIBLE:View.GONE);
				if(bSel6) {
					if(bPortrait){
						// The frames already drawn in the layout being hidden are copied into the
						// one being shown, so it does not start blank. Null bitmaps are skipped.
						Bitmap bitmap=null;
						if((bitmap=getIVBitmap(ivNvr6CutLandCh1))!=null) ivNvr6CutPortCh1.setImageBitmap(bitmap);
						if((bitmap=getIVBitmap(ivNvr6CutLandCh2))!=null) ivNvr6CutPortCh2.setImageBitmap(bitmap);
						if((bitmap=getIVBitmap(ivNvr6CutLandCh3))!=null) ivNvr6CutPortCh3.setImageBitmap(bitmap);
						if((bitmap=getIVBitmap(ivNvr6CutLandCh4))!=null) ivNvr6CutPortCh4.setImageBitmap(bitmap);
						if((bitmap=getIVBitmap(ivNvr6CutLandCh5))!=null) ivNvr6CutPortCh5.setImageBitmap(bitmap);
						if((bitmap=getIVBitmap(ivNvr6CutLandCh6))!=null) ivNvr6CutPortCh6.setImageBitmap(bitmap);
					}else{
						Bitmap bitmap=null;
						if((bitmap=getIVBitmap(ivNvr6CutPortCh1))!=null) ivNvr6CutLandCh1.setImageBitmap(bitmap);
						if((bitmap=getIVBitmap(ivNvr6CutPortCh2))!=null) ivNvr6CutLandCh2.setImageBitmap(bitmap);
						if((bitmap=getIVBitmap(ivNvr6CutPortCh3))!=null) ivNvr6CutLandCh3.setImageBitmap(bitmap);
						if((bitmap=getIVBitmap(ivNvr6CutPortCh4))!=null) ivNvr6CutLandCh4.setImageBitmap(bitmap);
						if((bitmap=getIVBitmap(ivNvr6CutPortCh5))!=null) ivNvr6CutLandCh5.setImageBitmap(bitmap);
						if((bitmap=getIVBitmap(ivNvr6CutPortCh6))!=null) ivNvr6CutLandCh6.setImageBitmap(bitmap);
					}
				}

				boolean bSel12  = cb.getNewCurrentCH()==8021?true:false; // 12-cut
				llLiveNvr12CutPort.setVisibility(bSel12 && bPortrait?View.VISIBLE:View.GONE);
				llLiveNvr12CutLand.setVisibility(bSel12 && !bPortrait?View.VISIBLE:View.GONE);

				if(firstRotate==1) {
					// force Progressbar is visibility in 6ch NVR..
					for (int i = 0; i < Math.min(6, MAX_CH); i++) 	bNvrCutProgress[i] = true;
					firstRotate=2;
				}
			}
		}
		checkPanels(0);

		llVVHeader.setVisibility(bPortrait?View.VISIBLE:View.GONE);
		llVVBbar.setVisibility(bPortrait?View.VISIBLE:View.GONE);

		// In landscape the expand button and the left bar are exclusive. Portrait hides both.
		ivLeftBarExpand.setVisibility(bPortrait || LeftBarShowFlag?View.GONE:View.VISIBLE);
		if(EagleEyes.IsOemUoi){
			llUoiLeftBar.setVisibility(bPortrait || !LeftBarShowFlag?View.GONE:View.VISIBLE);
		}else{
			llLeftBar.setVisibility(bPortrait || !LeftBarShowFlag?View.GONE:View.VISIBLE);
		}
		if(bPortrait){
			this.setViewMargins(ivBBarCmdAnimation, 0, 0, 0, 0);
			this.setViewMargins(rlPtzSetupBar, 0, 0, 0, 0);
			this.setViewMargins(tvTitleBar, 0, sc(o.IsIndep?44:120), 0, 0);
		}else{
			this.setViewMargins(ivBBarCmdAnimation, 0, 0, sc(60), 0);
			this.setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0);
			this.setViewMargins(tvTitleBar, 0, sc(6), 0, 0);
			// Streaming info is closed on entering landscape, and its flag is cleared so the two
			// stay in sync.
			if(DevInfoFlag){
				tlStreamingInfo.setVisibility(View.GONE);
				DevInfoFlag=false;
			}
		}

		if(o.IsIpcamThermal){
			this.setViewMargins(llThermalBar, 0, sc((bPortrait?52:8)), 0, 0);
		}

		if(EagleEyes.IsOemUoi){
			updateUoiViews();
			if(!bPortrait && llUoiAdvPtzPanel.getVisibility()==View.VISIBLE){
				SwipeUoiAdvPtz();
			}
		}

		if(HW_DECODE) PutSurfaceView(true);

	}

	public void updateUoiViews(){
		// 8017/8018/8019 = 4/9/16-cut, 8020 = 6-cut
		int NewCurrentCH=cb==null?8020:cb.getNewCurrentCH();
		int StartX =0;
		int StartY;
		int NormalY;
		int ArrowY;
		if(bPortrait){
			int TopBarHeight = sc(60);
			int BottomBarHeight = sc(174);
			int CUTViewPanelHeight;
			if(NewCurrentCH==8020) {
				// The portrait 6-cut fills the height left between the top bar, the bottom bar and
				// a further sc(36).
				Cut6PanelHeight=ScreenHeight-TopBarHeight-BottomBarHeight-sc(36);
				this.setViewPanel(llLiveNvr6CutPort, ScreenWidth, Cut6PanelHeight);
				this.setViewPanel(llLiveNvr6CutPortEmpty, ScreenWidth, Cut6PanelHeight);
				StartY = sc(8)+TopBarHeight;
				CUTViewPanelHeight=Cut6PanelHeight;
				// The single-channel view is centred between the bars. For example, screen 2000,
				// bars 60 and 174, and panel 810 give (2000-234-810)/2+60 = 538.
				NormalY=((ScreenHeight-TopBarHeight-BottomBarHeight-NvrSingleChPanelHeight)/2)+TopBarHeight;
				ArrowY=0;
			}else {
				if(NewCurrentCH==8017 || NewCurrentCH==8018 || NewCurrentCH==8019) {
					CUTViewPanelHeight = PanelHeight;
				}else{
					CUTViewPanelHeight = NvrSingleChPanelHeight;
				}
				StartY=((ScreenHeight-TopBarHeight-BottomBarHeight-CUTViewPanelHeight)/2)+TopBarHeight;
				// vertical middle of the live view, minus half the arrow
				ArrowY=(CUTViewPanelHeight/2)+StartY-sc(23);
				NormalY=StartY;
			}
			int DateTimeX = sc(10);
			Log.v("GGG","NewCurrentCH = " + NewCurrentCH );
			Log.v("GGG","ScreenHeight = " + ScreenHeight);
			Log.v("GGG","PanelHeight = " + PanelHeight);
			Log.v("GGG","Cut6PanelHeight = " + Cut6PanelHeight);
			Log.v("GGG","TopBarHeight = " + TopBarHeight);
			Log.v("GGG","BottomBarHeight = " + BottomBarHeight);
			Log.v("GGG","marginTop = " + StartY);
			Log.v("GGG","normalTop = " + NormalY);
			Log.d("GGG","HH = " + CUTViewPanelHeight);
			// The server time sits directly under the panel, at StartY plus the panel height.
			this.setViewMargins(tvUoiServerTime, DateTimeX, CUTViewPanelHeight+StartY, 0, 0);
			rlUoiMainPanel.setVisibility(View.VISIBLE);
			tvUoiServerTime.setVisibility(View.VISIBLE);
		}else{
			int CUTViewPanelWidth=NvrSingleChPanelWidth;
			if(NewCurrentCH==8020) CUTViewPanelWidth = Cut6PanelWidth;
			else if(NewCurrentCH==8017 || NewCurrentCH==8018 || NewCurrentCH==8019) {
				CUTViewPanelWidth = PanelWidth;
			}
			// Fit mode pins the panel to the left edge. Otherwise it is centred horizontally, e.g.
			// (2400-1440)/2 = 480.
			StartX	= LandScaleFitFlag?0:(ScreenWidth-CUTViewPanelWidth)/2;
			rlUoiMainPanel.setVisibility(View.GONE);
			tvUoiServerTime.setVisibility(View.GONE);

			// for LandScaleFitFlag
			ivUoiScale.setImageResource(LandScaleFitFlag?R.drawable.uoi_live_scale_on:R.drawable.uoi_live_scale_full);
			tvUoiScale.setText(getString(LandScaleFitFlag?R.string.uoi_live_scale_on:R.string.uoi_live_scale_full));
			StartY=0;
			NormalY=0;
			ArrowY=0;
		}
		if(NewCurrentCH==8017){
			this.setViewMargins(llLiveNvr4Cut, StartX, StartY, 0, 0);
			this.setViewMargins(llLiveNvr4CutEmpty, StartX, StartY, 0, 0);
		}else if(NewCurrentCH==8020 && bPortrait){
			this.setViewMargins(llLiveNvr6CutPort, StartX, StartY, 0, 0);
			this.setViewMargins(llLiveNvr6CutPortEmpty, StartX, StartY, 0, 0);
		}else if(NewCurrentCH==8018){
			this.setViewMargins(llLiveNvr9Cut, StartX, StartY, 0, 0);
			this.setViewMargins(llLiveNvr9CutEmpty, StartX, StartY, 0, 0);
		}else if(NewCurrentCH==8019){
			this.setViewMargins(llLiveNvr16Cut, StartX, StartY, 0, 0);
			this.setViewMargins(llLiveNvr16CutEmpty, StartX, StartY, 0, 0);
		}
		this.setViewMargins(ivMyLiveView, StartX, NormalY, 0, 0);
		this.setViewMargins(ivMyLiveViewEmpty, StartX, NormalY, 0, 0);
		this.setViewMargins(ivMyLiveViewAnim, StartX, NormalY, 0, 0);

		this.setViewMargins(ivUoiMoveLeft, StartX,  ArrowY, 0, 0);
		this.setViewMargins(ivUoiMoveRight, StartX, ArrowY, 0, 0);
	}

	/**
	 * Needs a non-null cb. The stream's width/height ratio sets the box; a zero height in that
	 * pair makes the ratio infinite.
	 */
	public void updateMyLiveView() {
		float PanelScale = (float)cb.getLiveImageWidthHeight()[0]/(float)cb.getLiveImageWidthHeight()[1];
		int Width=ScreenWidth;
		int Height=0;
		// For example, a 1920x1080 stream on a 1080-wide portrait screen gives 1080x607.
		if (bPortrait) Height = (int) (Width/PanelScale);
		else{
			if(LandScaleFitFlag){
				Height=ScreenHeight;
			}else {
				// Outside fit mode, a screen wider than the stream is narrowed to full height. For
				// example, a 2400x1080 screen with a 16:9 stream gives 1920x1080.
				if ((float) Width / ScreenHeight > PanelScale)
					Width = (int) (ScreenHeight * PanelScale);
				Height = (int) (Width / PanelScale);
			}
		}

		this.NvrSingleChPanelWidth=Width;
		this.NvrSingleChPanelHeight=Height;
		LOG(LL.V, "updateMyLiveView()  ivMyLiveView size="+NvrSingleChPanelWidth+"x"+NvrSingleChPanelHeight);
		this.setViewPanel(ivMyLiveView,Width,Height);
		this.setViewPanel(ivMyLiveViewEmpty,Width,Height);
		// Dependent DVR cut layouts share the single-channel box.
		if(o.IsDVR && !o.IsIndep) {
			this.setViewPanel(llLiveNvr4CutEmpty,Width,Height);
			this.setViewPanel(llDepDvr4Cut,Width,Height);
			this.setViewPanel(llDepDvr9Cut,Width,Height);
			this.setViewPanel(llDepDvr16Cut,Width,Height);
		}

		if(EagleEyes.IsOemUoi){
			updateUoiViews();
		}
		if(HW_DECODE) PutSurfaceView(false);
	}

	private void HideAllSurfaceView() {
		// Nothing is hidden until the first surface box exists. Otherwise channels 0 to
		// VideoChNum-1 are hidden.
		if(llSurfaceViewCh1==null) return;
		for(int ch=0;ch<o.VideoChNum;ch++) {
			ShowSurfaceViewBox(GetSurfaceViewBox(ch),false);
		}
	}

	/*
	 * Live view screen that arranges one surface box per channel, either in a single view or in a 4-,
	 * 6-, 9-, 12- or 16-cell grid paged by cut panel.
	 */
    // Maps a channel index on the current NVR cut panel to its channel number
    private int getSubChByChNo(int iChNo){
        int iRet = iChNo;

            int iCutPanelNo = cb.getNvrCutPanel();
            // A cut panel number is the grid size followed by the page number, so 42 is the second
            // 4-cut page. The offset added is the first channel on that page. The first page of
            // each grid, and any unlisted panel such as 161, adds nothing.
            switch (iCutPanelNo){
                case 41:
                    break;
                case 42:
                    // Devices with fewer channels overlap the last page so all four cells are
                    // filled. With 6 channels, index 1 on panel 42 becomes channel 3, so the page
                    // shows 2 to 5.
                    if(o.VideoChNum == 6)
                        iRet += 2;
                    else
                        iRet += 4;
                    break;
                case 43:
                    if(o.VideoChNum == 9)
                        iRet += 5;
                    else
                        iRet += 8;
                    break;
                case 44:
                    iRet += 12;
                    break;
                case 45:
                    iRet += 16;
                    break;
                case 46:
                    iRet += 20;
                    break;
                case 47:
                    iRet += 24;
                    break;
                case 48:
                    iRet += 28;
                    break;
                case 49:
                    iRet += 32;
                    break;
                case 61:
                    break;
                case 62:
                    // Page 62 starts at 3 with 9 channels and at 2 with 8, so in both cases it
                    // shows the last six channels.
                    if(o.VideoChNum == 9)
                        iRet += 3;
                    else if(o.VideoChNum == 8)
                        iRet += 2;
                    else
                        iRet += 6;

                    break;
                case 63:
                    if(o.VideoChNum == 16)
                        iRet += 10;
                    else
                        iRet += 12;
                    break;
                case 64:
                    iRet += 18;
                    break;
                case 65:
                    iRet += 24;
                    break;
                case 66:
                    iRet += 30;
                    break;

                case 91:
                    break;
                case 92:
                    // With 16 channels page 92 starts at 7 and shows 7 to 15; with 12 channels it
                    // starts at 3.
                    if(o.VideoChNum == 16)
                        iRet += 7;
                    else if(o.VideoChNum == 12)
                        iRet += 3;
                    else
                        iRet += 9;
                    break;
                case 93:
                    iRet += 18;
                    break;
                case 94:
                    iRet += 27;
                    break;

                case 121:
                    break;

                case 122:
                    iRet += 12;
                    break;

                case 123:
                    iRet += 24;
                    break;

                case 162:
                    iRet += 16;
                    break;

                // Page 163 starts at 20, not 32, matching the range kept by checkIsOutOfChannel.
                case 163:
                    iRet += 20;
                    break;
            }


        return iRet;
    }

    /**
     * Sizes and positions the box of one 0-based channel inside the grid chosen by iCutBase (1, 4,
     * 6, 9, 12 or 16 cells) for cut panel iCutPanelNo. Positions are offsets from the grid's top
     * left, in the same units as the panel sizes.
     */
    private void putSurfaceViewBySubChId(int iCutBase, int iCutPanelNo, int subCh) {

        int iChPanelWidth = 0;
        int iChPanelHeight = 0;
        int iChPadding = 6;
        int iRowHeight = 5;
        int iColWidth = 0;

        int RealRow = 0;
        int iXPos = 0;
        int iYPos = 0;

        int i = subCh;
        int iChNo = i;
        int iViewId = 0;

        // Any exception in this block is swallowed, including an index outside HwDecodeSlotEn or a
        // null array, so a bad channel ends the call quietly instead of crashing the activity.
        try{
            // skip channels whose decode slot is marked 2
            if(HwDecodeSlotEn[i] == 2) return;

            boolean bPort = bPortrait;

            LinearLayout ll = GetSurfaceViewBox(iChNo);

            // An unlisted iCutBase leaves size, position and view id at 0, and they are still
            // passed to setSurfaceViewLayout.
            switch (iCutBase) {
                case 1:
                            iChPanelWidth = NvrSingleChPanelWidth;
                            iChPanelHeight = NvrSingleChPanelHeight;
                            iViewId = R.id.ivMyLiveView;

                    break;
                case 4:

                    // This is the cell index in the 2x2 grid, filled row by row: cell r sits at
                    // column r % 2, row r / 2. For channel 5 of a 6-channel device on panel 42, 5
                    // % 4 gives 1, but the overlapping page needs 5 - 2 = 3, the bottom right
                    // cell.
                    RealRow = iChNo % 4;

                    if (o.VideoChNum == 6 && iCutPanelNo == 42) {
                        RealRow = iChNo - 2;
                    } else
                    if (o.VideoChNum == 9 && iCutPanelNo == 43) {
                        RealRow = iChNo - 5;
                    }

                            // Integer division drops remainders: a panel 721 wide gives cells 360
                            // wide, losing the odd unit.
                            iChPanelWidth = PanelWidth / 2;
                            iChPanelHeight = PanelHeight / 2;

                    switch (RealRow) {
                        case 0:
                            iXPos = 0;
                            iYPos = 0;
                            break;
                        case 1:
                            iXPos = iChPanelWidth;
                            iYPos = 0;
                            break;
                        case 2:
                            iXPos = 0;
                            iYPos = iChPanelHeight;
                            break;
                        case 3:
                            iXPos = iChPanelWidth;
                            iYPos = iChPanelHeight;
                            break;
                    }

                    iViewId = R.id.llLiveNvr4Cut;

                    break;

                case 6:
                    RealRow = iChNo % 6;

                    // This shift handles second or third pages that overlap earlier ones. With 16
                    // channels on panel 63, channels 10 to 15 become cells 0 to 5, because 16 - 6
                    // = 10. With exactly 12 channels neither branch applies, and the modulo
                    // already maps 6 to 11 onto 0 to 5.
                    if ((o.VideoChNum < 12 && iCutPanelNo == 62) ||
                            (o.VideoChNum > 12 && iCutPanelNo == 63)) {
                        RealRow = iChNo - (o.VideoChNum - 6);
                    }

                    // Portrait is 2 columns by 3 rows and landscape is 3 columns by 2 rows. The
                    // cells below fill row by row in both.
                    if (bPort) {
                        iChPanelWidth = Cut6PanelWidth / 2;
                        iChPanelHeight = Cut6PanelHeight / 3;
                    } else {
                        iChPanelWidth = Cut6PanelWidth / 3;
                        iChPanelHeight = Cut6PanelHeight / 2;
                    }

                    if (bPort)
                        iViewId = R.id.llLiveNvr6CutPort;
                    else
                        iViewId = R.id.llLiveNvr6CutLand;

                    switch (RealRow) {
                        case 0:
                            iXPos = 0;
                            iYPos = 0;
                            break;
                        case 1:
                            if (bPort)
                                iXPos = iChPanelWidth;
                            else
                                iXPos = iChPanelWidth;
                            iYPos = 0;
                            break;
                        case 2:
                            if (bPort) {
                                iXPos = 0;
                                iYPos = iChPanelHeight;
                            } else {
                                iXPos = iChPanelWidth * 2;
                                iYPos = 0;
                            }

                            break;
                        case 3:
                            if (bPort) {
                                iXPos = iChPanelWidth;
                                iYPos = iChPanelHeight;
                            } else {
                                iXPos = 0;
                                iYPos = iChPanelHeight;
                            }

                            break;
                        case 4:
                            if (bPort) {
                                iXPos = 0;
                                iYPos = iChPanelHeight * 2;
                            } else {
                                iXPos = iChPanelWidth;
                                iYPos = iChPanelHeight;
                            }
                            break;
                        case 5:
                            if (bPort) {
                                iXPos = iChPanelWidth;
                                iYPos = iChPanelHeight * 2;
                            } else {
                                iXPos = iChPanelWidth * 2;
                                iYPos = iChPanelHeight;
                            }

                            break;
                    }
                    break;

                case 9:

                    // There is no modulo here, so only the shifts below bring a channel into 0 to
                    // 8. With 12 channels on panel 92, channels 3 to 11 become cells 0 to 8; with
                    // 16 channels, 7 to 15 do. An index left outside 0 to 8 matches no case and
                    // stays at position 0, 0.
                    RealRow = iChNo;

                    if(o.VideoChNum == 12 && (iCutPanelNo == 92)){
                        RealRow -= 3;
                    }
                    if(o.VideoChNum == 16 && (iCutPanelNo == 92)){
                        RealRow = iChNo-7;
                    }

                        iChPanelWidth = PanelWidth / 3;
                        iChPanelHeight = PanelHeight / 3;

                    switch (RealRow) {
                        case 0:
                            iXPos = 0;
                            iYPos = 0;
                            break;
                        case 1:

                                iXPos = iChPanelWidth;

                            iYPos = 0;
                            break;
                        case 2:

                                iXPos = iChPanelWidth * 2;

                            iYPos = 0;
                            break;
                        case 3:
                            iXPos = 0;
                            iYPos = iChPanelHeight;
                            break;
                        case 4:

                                iXPos = iChPanelWidth;

                            iYPos = iChPanelHeight;
                            break;
                        case 5:

                                iXPos = iChPanelWidth * 2;

                            iYPos = iChPanelHeight;
                            break;
                        // iXPos keeps its initial 0 for the first column.
                        case 6:
                            iYPos = iChPanelHeight * 2;
                            break;
                        case 7:
                            iYPos = iChPanelHeight * 2;

                                iXPos = iChPanelWidth;

                            break;
                        case 8:

                                iXPos = iChPanelWidth * 2;

                            iYPos = iChPanelHeight * 2;
                            break;
                    }

                    iViewId = R.id.llLiveNvr9Cut;
                    break;

                case 12:
                    // Each 12-cut page shows twelve consecutive channels, so the modulo alone
                    // gives the cell: channel 14 on panel 122 is cell 2.
                    RealRow = iChNo % 12;

                    // Portrait is 3 columns by 4 rows and landscape is 4 by 3, both filled row by
                    // row. Cell 7 is column 1, row 2 in portrait and column 3, row 1 in landscape.
                    if (bPort) {
                        iChPanelWidth = Cut12PanelWidth / 3;
                        iChPanelHeight = Cut12PanelHeight / 4;
                        iViewId = R.id.llLiveNvr12CutPort;
                    } else {
                        iChPanelWidth = Cut12PanelWidth / 4;
                        iChPanelHeight = Cut12PanelHeight / 3;
                        iViewId = R.id.llLiveNvr12CutLand;
                    }

                        switch (RealRow) {
                            case 0:
                                iXPos = iChPanelWidth * 0;
                                iYPos = iChPanelHeight * 0;
                                break;
                            case 1:
                                iXPos = iChPanelWidth * 1;
                                iYPos = iChPanelHeight * 0;
                                break;
                            case 2:
                                iXPos = iChPanelWidth * 2;
                                iYPos = iChPanelHeight * 0;
                                break;
                            case 3:
                                if (bPort) {
                                    iXPos = iChPanelWidth * 0;
                                    iYPos = iChPanelHeight * 1;
                                } else {
                                    iXPos = iChPanelWidth * 3;
                                    iYPos = iChPanelHeight * 0;
                                }
                                break;
                            case 4:
                                if (bPort)
                                    iXPos = iChPanelWidth * 1;
                                else
                                    iXPos = iChPanelWidth * 0;

                                iYPos = iChPanelHeight * 1;
                                break;
                            case 5:
                                if (bPort)
                                    iXPos = iChPanelWidth * 2;
                                else
                                    iXPos = iChPanelWidth * 1;

                                iYPos = iChPanelHeight * 1;
                                break;
                            case 6:
                                if (bPort) {
                                    iXPos = iChPanelWidth * 0;
                                    iYPos = iChPanelHeight * 2;
                                } else {
                                    iXPos = iChPanelWidth * 2;
                                    iYPos = iChPanelHeight * 1;
                                }
                                break;
                            case 7:
                                if (bPort) {
                                    iXPos = iChPanelWidth * 1;
                                    iYPos = iChPanelHeight * 2;
                                } else {
                                    iXPos = iChPanelWidth * 3;
                                    iYPos = iChPanelHeight * 1;
                                }
                                break;
                            case 8:
                                if (bPort)
                                    iXPos = iChPanelWidth * 2;
                                else
                                    iXPos = iChPanelWidth * 0;
                                iYPos = iChPanelHeight * 2;
                                break;
                            case 9:
                                if (bPort) {
                                    iXPos = iChPanelWidth * 0;
                                    iYPos = iChPanelHeight * 3;
                                } else {
                                    iXPos = iChPanelWidth * 1;
                                    iYPos = iChPanelHeight * 2;
                                }
                                break;
                            case 10:
                                if (bPort) {
                                    iXPos = iChPanelWidth * 1;
                                    iYPos = iChPanelHeight * 3;
                                } else {
                                    iXPos = iChPanelWidth * 2;
                                    iYPos = iChPanelHeight * 2;
                                }
                                break;
                            case 11:
                                if (bPort) {
                                    iXPos = iChPanelWidth * 2;
                                    iYPos = iChPanelHeight * 3;
                                } else {
                                    iXPos = iChPanelWidth * 3;
                                    iYPos = iChPanelHeight * 2;
                                }
                                break;
                        }



                    break;

                case 16:

                    // The 36-channel last page shows channels 20 to 35, so it uses a shift of 20
                    // instead of the modulo. Channel 20 gives cell 0, where 20 % 16 would give 4.
                    RealRow = iChNo % 16;
                    if (o.VideoChNum == 36 && iCutPanelNo == 163) {
                        RealRow = iChNo - 20;
                    }

                        // The grid is 4x4, filled row by row: cell r is column r % 4, row r / 4.
                        iChPanelWidth = PanelWidth / 4;
                        iChPanelHeight = PanelHeight / 4;
                    switch (RealRow) {
                        case 0:
                            iXPos = 0;
                            iYPos = 0;
                            break;
                        case 1:
                            iXPos = iChPanelWidth;
                            iYPos = 0;
                            break;
                        case 2:
                            iXPos = iChPanelWidth * 2;
                            iYPos = 0;
                            break;
                        case 3:
                            iXPos = iChPanelWidth * 3;
                            iYPos = 0;
                            break;
                        case 4:
                            iXPos = 0;
                            iYPos = iChPanelHeight;
                            break;
                        case 5:
                            iXPos = iChPanelWidth;
                            iYPos = iChPanelHeight;
                            break;
                        case 6:
                            iXPos = iChPanelWidth * 2;
                            iYPos = iChPanelHeight;
                            break;
                        case 7:
                            iXPos = iChPanelWidth * 3;
                            iYPos = iChPanelHeight;
                            break;
                        case 8:
                            iXPos = 0;
                            iYPos = iChPanelHeight * 2;
                            break;
                        case 9:
                            iXPos = iChPanelWidth;
                            iYPos = iChPanelHeight * 2;
                            break;
                        case 10:
                            iXPos = iChPanelWidth * 2;
                            iYPos = iChPanelHeight * 2;
                            break;
                        case 11:
                            iXPos = iChPanelWidth * 3;
                            iYPos = iChPanelHeight * 2;
                            break;
                        case 12:
                            iXPos = 0;
                            iYPos = iChPanelHeight * 3;
                            break;
                        case 13:
                            iXPos = iChPanelWidth;
                            iYPos = iChPanelHeight * 3;
                            break;
                        case 14:
                            iXPos = iChPanelWidth * 2;
                            iYPos = iChPanelHeight * 3;
                            break;
                        case 15:
                            iXPos = iChPanelWidth * 3;
                            iYPos = iChPanelHeight * 3;
                            break;
                    }

                    iViewId = R.id.llLiveNvr16Cut;
                    break;
            }


            setSurfaceViewLayout(ll, iChPanelWidth, iChPanelHeight,
                    iViewId, iChPadding, iRowHeight, iXPos, iYPos, iColWidth, 0);

        }catch (Exception e) {
            // layout errors are ignored
        }
    }

    /**
     * The box's parent must be a RelativeLayout, or the cast throws ClassCastException.
     */
    private void ShowSurfaceViewBox(LinearLayout ll, boolean bVisible){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll.getLayoutParams();//取得LinearLayout的LayoutParams

        lp.width = 0;
        lp.height = 0;
        ll.setLayoutParams(lp);

    }

    public void PutSurfaceView(boolean PicBlackBg) {
        // Nothing is placed until both the layout and the callback are set. checkIsOutOfChannel
        // uses cb without its own null check and relies on this one.
        if(llSurfaceViewCh1 == null || cb == null) return;

        // Hiding every box first keeps boxes from an earlier layout off screen when only some
        // boxes are placed again.
        if(PicBlackBg) {
            HideAllSurfaceView();
        }

        // When o.IsIndep is false, only channel 0 is shown, in the single view.
        if(o.IsIndep) {
            int newCurrentCH = cb.getNewCurrentCH();

            // newCurrentCH is 1-based. A value up to the channel count shows that one channel in
            // the single view, and a larger value lays out the whole current cut panel. A value of
            // 0 gives index -1, which throws inside putSurfaceViewBySubChId and is swallowed
            // there.
            if(newCurrentCH<=o.VideoChNum)
                putSurfaceViewBySubChId(1, 0, newCurrentCH-1);
            else {
                int iCutPanelNo = cb.getNvrCutPanel();
                int iCutBase = cb.getNvrCutBase();
                for (int i = 0; i < o.VideoChNum; i++) {
                    if(checkIsOutOfChannel(i)) continue;
                    putSurfaceViewBySubChId(iCutBase, iCutPanelNo, i);
                }
            }
        } else
            putSurfaceViewBySubChId(1, 0, 0);

    }


    private void GenSurfaceView(){
        // One view per channel. A box must exist for every index below o.VideoChNum, or the loop
        // fails.
        mSurfaceView = new SurfaceView[o.VideoChNum];
        for(int i = 0; i< o.VideoChNum; i++) {
            // Inflating with a null root ignores the item's own layout_ attributes, so size and
            // position come only from the box.
            mSurfaceView[i] = (SurfaceView) getLayoutInflater().inflate(R.layout.live_view_mobile_surface_item, null);
            LinearLayout ll = GetSurfaceViewBox(i);
            ll.addView(mSurfaceView[i]);
        }

        // Layout runs only after every view is attached. Passing true hides all boxes before they
        // are placed.
        PutSurfaceView(true);
    }

    // Shows a toast listing the hardware- and software-decoded channels
    private void checkHwDecodeCh(){
        String strHw = "";
        String strSw = "";
        // Channel numbers in the toast are 1-based and comma separated: slots {1, 2, 1} give "H/W
        // : 1, 3" and "S/W : 2". A slot with any other value appears in neither list.
        for (int i = 0; i < HwDecodeSlotEn.length; i++) {
            if(HwDecodeSlotEn[i] == 2) {//software decode channel
                strSw += ((strSw.equals("")) ? "" : ", ") + (i + 1);
                continue;
            } else
            if(HwDecodeSlotEn[i] == 1) {//h/w decode channel
                strHw += ((strHw.equals("")) ? "" : ", ") + (i + 1);
                continue;
            }
        }

        PelmetraLib.showToast(this, "H/W : " + strHw + "\n\nS/W : " + strSw);
    }

    // Returns true when channel i is not on the current NVR cut panel; the cases fall through on purpose
    private boolean checkIsOutOfChannel(int i){
        int iCutPanelView = cb.getNvrCutPanel();
        int temp = cb.getNvrCutBase();
        // Each clause tests only panel numbers of its own grid size, so falling through never adds
        // a match. A 4-, 6-, 9- or 12-cut page ends at the case 16 return, which is false for any
        // panel other than 161 to 163.
        switch (temp) {
            case 4:

                // && binds tighter than ||, so each line is a separate clause. With 36 channels on
                // panel 45, every index below 16 or above 19 is hidden, which leaves 16 to 19.
                // With 6 channels on panel 42, only 2 to 5 remain, and putSurfaceViewBySubChId
                // maps those to cells 0 to 3.
                if(iCutPanelView == 41 && i > 3 ||
                        iCutPanelView == 42 && i > 7 ||
                        iCutPanelView == 43 && i > 11 ||
                        iCutPanelView == 44 && i < 12 ||
                        (o.VideoChNum==6 && iCutPanelView == 42 && i < 2) ||
                        (o.VideoChNum==8 && iCutPanelView == 42 && i < 4) ||
                        (o.VideoChNum==9 && iCutPanelView == 42 && i < 4) ||
                        (o.VideoChNum==9 && iCutPanelView == 43 && i < 5) ||
                        (o.VideoChNum==12 && iCutPanelView == 42 && i < 4) ||
                        (o.VideoChNum==12 && iCutPanelView == 43 && i < 8) ||
                        (o.VideoChNum==16 && iCutPanelView == 42 && i < 4) ||
                        (o.VideoChNum==16 && iCutPanelView == 43 && i < 8) ||
                        (o.VideoChNum==36 && ((iCutPanelView == 42 && i < 4) ||
                                (iCutPanelView == 43 && i < 8) ||
                                (iCutPanelView == 44 && i > 15) ||
                                (iCutPanelView == 45 && (i < 16 || i > 19)) ||
                                (iCutPanelView == 46 && (i < 20 || i > 23)) ||
                                (iCutPanelView == 47 && (i < 24 || i > 27)) ||
                                (iCutPanelView == 48 && (i < 28 || i > 31)) ||
                                (iCutPanelView == 49 && i < 32)))) {
                    return true;
                }
                // falls through

            case 6:

                // With 8 channels, panel 62 hides 0 and 1 and keeps 2 to 7, so the second page
                // overlaps the first to fill all six cells. A channel count not listed here hides
                // nothing in the 6-cut grid.
                if(o.VideoChNum==8 && iCutPanelView == 61 && i > 5 ||
                        o.VideoChNum==8 && iCutPanelView == 62 && i < 2 ||
                        o.VideoChNum==9 && iCutPanelView == 61 && i > 5 ||
                        o.VideoChNum==9 && iCutPanelView == 62 && i < 3 ||
                        o.VideoChNum==12 && iCutPanelView == 61 && i > 5 ||
                        o.VideoChNum==12 && iCutPanelView == 62 && i < 6 ||
                        o.VideoChNum==16 && iCutPanelView == 61 && i > 5 ||
                        o.VideoChNum==16 && iCutPanelView == 62 && i < 6 ||
                        o.VideoChNum==16 && iCutPanelView == 62 && i > 11 ||
                        o.VideoChNum==16 && iCutPanelView == 63 && i < 10 ||
                        o.VideoChNum==36 && iCutPanelView == 61 && i > 5 ||
                        o.VideoChNum==36 && iCutPanelView == 62 && i < 6 ||
                        o.VideoChNum==36 && iCutPanelView == 62 && i > 11 ||
                        o.VideoChNum==36 && iCutPanelView == 63 && i < 12 ||
                        o.VideoChNum==36 && iCutPanelView == 63 && i > 17 ||
                        o.VideoChNum==36 && iCutPanelView == 64 && i < 18 ||
                        o.VideoChNum==36 && iCutPanelView == 64 && i > 23 ||
                        o.VideoChNum==36 && iCutPanelView == 65 && i < 24 ||
                        o.VideoChNum==36 && iCutPanelView == 65 && i > 29 ||
                        o.VideoChNum==36 && iCutPanelView == 66 && i < 30 ) {
                    return true;
                }
                // falls through

            case 9:

                // With 16 channels, panel 92 keeps 7 to 15, the last nine channels. This matches
                // the shift of 7 applied to RealRow in putSurfaceViewBySubChId.
                if(iCutPanelView == 91 && i > 8 ||
                        o.VideoChNum==12 && iCutPanelView == 92 && i < 3 ||
                        o.VideoChNum==16 && iCutPanelView == 92 && i < 7 ||
                        o.VideoChNum==36 && (iCutPanelView == 92 && (i < 9 || i > 17) ||
                                iCutPanelView == 93 && (i < 18 || i > 26) ||
                                iCutPanelView == 94 && i < 27)) {
                    return true;
                }
                // falls through

            case 12:
                if(iCutPanelView == 121 && i > 11 ||
                        iCutPanelView == 122 && (i < 12 || i > 23) ||
                        iCutPanelView == 123 && i < 24) {
                    return true;
                }
                // falls through

            case 16:
                // The last 16-cut page starts at 20, not 32. With 36 channels it shows 20 to 35,
                // overlapping page 162 by twelve channels.
                return iCutPanelView == 161 && i > 15 ||
                        iCutPanelView == 162 && (i < 16 || i > 31) ||
                        iCutPanelView == 163 && i < 20;

            // An unknown grid size hides nothing, so every channel gets placed.
            default:
                return false;
        }
    }

	/*
	 * Activity behind the mobile live view. It keeps one container per screen position for up to 36
	 * channels, plus the paged panels for split layouts, big buttons, NVR microphone channels and
	 * control buttons.
	 */
    private LinearLayout GetSurfaceViewBox(int ch) {
        // ch is zero-based, but GetScreenLiveChannel is given ch+1. Any result outside 1..36 falls
        // back to the first container.
        switch(o.GetScreenLiveChannel(ch+1)) {
        case 1: return llSurfaceViewCh1;
        case 2: return llSurfaceViewCh2;
        case 3: return llSurfaceViewCh3;
        case 4: return llSurfaceViewCh4;
        case 5: return llSurfaceViewCh5;
        case 6: return llSurfaceViewCh6;
        case 7: return llSurfaceViewCh7;
        case 8: return llSurfaceViewCh8;
        case 9: return llSurfaceViewCh9;
        case 10: return llSurfaceViewCh10;
        case 11: return llSurfaceViewCh11;
        case 12: return llSurfaceViewCh12;
        case 13: return llSurfaceViewCh13;
        case 14: return llSurfaceViewCh14;
        case 15: return llSurfaceViewCh15;
        case 16: return llSurfaceViewCh16;   
        case 17: return llSurfaceViewCh17;
        case 18: return llSurfaceViewCh18;
        case 19: return llSurfaceViewCh19;
        case 20: return llSurfaceViewCh20;
        case 21: return llSurfaceViewCh21;
        case 22: return llSurfaceViewCh22;
        case 23: return llSurfaceViewCh23;
        case 24: return llSurfaceViewCh24;
        case 25: return llSurfaceViewCh25;
        case 26: return llSurfaceViewCh26;
        case 27: return llSurfaceViewCh27;
        case 28: return llSurfaceViewCh28;
        case 29: return llSurfaceViewCh29;
        case 30: return llSurfaceViewCh30;
        case 31: return llSurfaceViewCh31;
        case 32: return llSurfaceViewCh32;
        case 33: return llSurfaceViewCh33;
        case 34: return llSurfaceViewCh34;
        case 35: return llSurfaceViewCh35;
        case 36: return llSurfaceViewCh36;
        default: return llSurfaceViewCh1;
        }    	
    }
    public SurfaceView getSurfaceView(int ch) {
    	return mSurfaceView[ch];
    }        
    private void setViewPanel(View view) {  
    	setViewPanel(view,PanelWidth,PanelHeight);
    }	      
    private void setViewPanel(View view,int width,int height) {
		// Sizes below 160x120 are ignored, so a panel size still 0 before measuring leaves the
		// current layout untouched.
		if(width < 160 || height < 120) 
			return;    	
   		// set view size
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
    }

    public void setViewMargins(View v, int left, int top, int right, int buttom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();		
		params.setMargins(left, top, right, buttom);
		v.setLayoutParams(params);
    }
    private void setSurfaceViewLayout(View view, int width,int height,
    		int topAnchor,int verb,int horb,int left,int top,int right,int buttom) {
    	
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();		
        // Both rules are added to the view's existing params, so rules set by an earlier call stay
        // in place unless overwritten.
        params.addRule(verb,topAnchor);
        params.addRule(horb,topAnchor);
        params.width = width;
        params.height = height;
        params.setMargins(left, top, right, buttom);
        view.setLayoutParams(params);    	
    }
    
    public void UIDestroy() {
    	// Passing null drops every pending message and runnable, so nothing queued runs after the
    	// UI is destroyed.
    	if(fullSequenceHandler != null) {
    		fullSequenceHandler.removeCallbacksAndMessages(null);
    	}
    }
    
    // UOI Panels
    public void setUoiMainPanel() {
        vpUoiMultiCut = (ViewPager) findViewById(R.id.vpUoiMultiCut);
        vpUoiBigBtn = (ViewPager) findViewById(R.id.vpUoiBigBtn);
        vpUoiRelayBtn = (ViewPager) findViewById(R.id.vpUoiRelayBtn);
        vpUoiControlBtn = (ViewPager) findViewById(R.id.vpUoiControlBtn);
        initUoiMultiCutPanel();
        initUoiBigBtnPanel();
        setUoiAudioChPanel(o.AudioEnable.equals("true") || o.IsSupportAudioMute);
        setUoiNvrMicrophoneChPanel();
    }
    
    private void setUoiAudioChPanel(boolean enable) {
        ImageButton imgItem = (ImageButton)findViewById(R.id.ibUoiOtherAudioBtn);        
        imgItem.setEnabled(enable);
        if(enable)
        	imgItem.setImageResource(R.drawable.uoi_live_other_audio_ch);
    }
    
    private void setUoiNvrMicrophoneChPanel() {
    	Log.v("AAA", "Nvr_Mic_Support = "+Nvr_Mic_Support);           
        ImageButton imgItem = (ImageButton)findViewById(R.id.ibUoiOtherMicBtn);        
        // Without microphone support, everything below is skipped and the microphone fields stay
        // null. Code that shows the microphone panel relies on this setup having run.
        if(!Nvr_Mic_Support) {
        	imgItem.setEnabled(false);
        	return;
        }

    	imgItem.setImageResource(R.drawable.uoi_live_other_mic);
    	imgItem.setEnabled(true);

    	ivMicrophone = (ImageView) findViewById(R.id.ivUoiMicrophoneBtn);
    	ivMicrophone.setOnTouchListener(touchMicrophone);
    	ivMicAnim = (ImageView) findViewById(R.id.ivUoiMicrophoneBtnAnim);
    	// Pages are added by entry count: up to 6 entries gives one page, 7..12 gives two, 13 or
    	// more gives three, and the count is capped at three. For example, 8 entries gives two
    	// pages.
    	arrNvrMic = o.AudioOutChannelList.split(",");
    	vpNvrMicrophone = (ViewPager) findViewById(R.id.vpNvrMicrophone);

    	// from() is static, so this is LayoutInflater.from(this).
    	LayoutInflater lf = getLayoutInflater().from(this);
    	lvNvrMicrophoneCh = new ArrayList<View>();    	
    	lvNvrMicrophoneCh.add(lf.inflate(R.layout.live_view_nvr_mic_ch_page1, null));
    	if(arrNvrMic.length > 6) {
    		lvNvrMicrophoneCh.add(lf.inflate(R.layout.live_view_nvr_mic_ch_page2, null));    
    	}
    	if(arrNvrMic.length > 12) {
    		lvNvrMicrophoneCh.add(lf.inflate(R.layout.live_view_nvr_mic_ch_page3, null));    
    	}
        // Each page View is its own key, so isViewFromObject compares identity and pages are
        // reused instead of re-inflated.
        PagerAdapter multiCutPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            @Override
            public int getCount() {
                return lvNvrMicrophoneCh.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(lvNvrMicrophoneCh.get(position));
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(lvNvrMicrophoneCh.get(position));
                return lvNvrMicrophoneCh.get(position);
            }
        };
        vpNvrMicrophone.setAdapter(multiCutPagerAdapter);
        vpNvrMicrophone.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {  
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {  
            	// Buttons are redrawn on every scroll state change, that is on drag, settle and
            	// idle.
            	mUILib.displayNvrMicrophoneButtons();
            }
        });
        vpNvrMicrophone.setCurrentItem(0);
    }  
    private void showUoiNvrMicrophonePanel() {
    	// The channel pager appears only in portrait with the show flag set. The speaker panel
    	// below is driven separately by SpeakerEnable.
    	int show_flag = (bPortrait==true && NvrMicrophoneShowFlag) ? View.VISIBLE:View.GONE;
        vpNvrMicrophone.setVisibility(show_flag);
        if(SpeakerEnable) {
        	rlUoiMicrophonePanel.setVisibility(View.VISIBLE);
            String ch_title = "";
            try {
                // Channel 0 takes the first microphone list entry. Any other channel uses its
                // title unless that is null, the text "null" or empty, and then falls back to
                // "CH"+number, e.g. "CH3". Any exception leaves the title empty.
                ch_title = NvrSpeakerCh==0?arrNvrMic[0]:(o.ChannelTitle[NvrSpeakerCh]!=null&&!o.ChannelTitle[NvrSpeakerCh].equals("null")&&!o.ChannelTitle[NvrSpeakerCh].equals(""))?o.ChannelTitle[NvrSpeakerCh]:"CH"+NvrSpeakerCh;
            }
            catch(Exception e) {
            }
            tvUoiMicrophoneChTitle.setText(ch_title);            
        }
        else {
        	rlUoiMicrophonePanel.setVisibility(View.GONE);
        	tvUoiMicrophoneChTitle.setText("");
        	// Closing the speaker here and clearing the flag means clickSpeaker(false) fires once
        	// per close.
        	if(SpeakerOpen) {
            	cb.clickSpeaker(false);
            	SpeakerOpen = false;
        	}
        }
        if(NvrMicrophoneShowFlag)
        	mUILib.displayNvrMicrophoneButtons();
    }
    private void initUoiMultiCutPanel() {
        // Pages from a previous build are removed before the new adapter is set.
        vpUoiMultiCut.removeAllViews();
		LOG(LL.V, "initUoiMultiCutPanel() bPortrait="+bPortrait);
        // set view pager
        final List<View> lvUoiMultiCutPanel = mUILib.GetUoiMultiCutBtnListView();
        
        PagerAdapter multiCutPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            @Override
            public int getCount() {
                return lvUoiMultiCutPanel.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(lvUoiMultiCutPanel.get(position));
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(lvUoiMultiCutPanel.get(position));
                return lvUoiMultiCutPanel.get(position);
            }
        };
        this.vpUoiMultiCut.setAdapter(multiCutPagerAdapter);
        vpUoiMultiCut.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        vpUoiMultiCut.setCurrentItem(0);
        
        // enable the split buttons the channel count allows
        ImageView ivUoiCut04_h = (ImageView) findViewById(R.id.ivUoiCut04_h);
        // Thresholds for the split buttons: 4-split needs more than 1 channel, 6-split more than
        // 4, 9-split more than 6, 16-split more than 12. For example, 8 channels enables 4, 6 and
        // 9 but not 16.
        if(o.VideoChNum > 1) {
        	ivUoiCut04_h.setImageResource(R.drawable.uoi_live_cut_04);
        	ivUoiCut04_h.setEnabled(true);
        }
        else {
        	ivUoiCut04_h.setImageResource(R.drawable.uoi_live_cut_04_d);
        	ivUoiCut04_h.setEnabled(false);
        }
        ImageView ivUoiCut06_h = (ImageView) findViewById(R.id.ivUoiCut06_h);
        if(o.VideoChNum > 4) {
        	ivUoiCut06_h.setImageResource(R.drawable.uoi_live_cut_06);
        	ivUoiCut06_h.setEnabled(true);
        }
        else {
        	ivUoiCut06_h.setImageResource(R.drawable.uoi_live_cut_06_d);
        	ivUoiCut06_h.setEnabled(false);
        }
        ImageView ivUoiCut09_h = (ImageView) findViewById(R.id.ivUoiCut09_h);
        if(o.VideoChNum > 6) {
        	ivUoiCut09_h.setImageResource(R.drawable.uoi_live_cut_09);
        	ivUoiCut09_h.setEnabled(true);
        }
        else {
        	ivUoiCut09_h.setImageResource(R.drawable.uoi_live_cut_09_d);
        	ivUoiCut09_h.setEnabled(false);
        }
        ImageView ivUoiCut16_h = (ImageView) findViewById(R.id.ivUoiCut16_h);
        if(o.VideoChNum > 12) {
        	ivUoiCut16_h.setImageResource(R.drawable.uoi_live_cut_16);
        	ivUoiCut16_h.setEnabled(true);
        }
        else {
        	ivUoiCut16_h.setImageResource(R.drawable.uoi_live_cut_16_d);
        	ivUoiCut16_h.setEnabled(false);
        }
    }  
    public void initUoiBigBtnPanel() {
        
    	LayoutInflater lf = getLayoutInflater().from(this);
        final List<View> lvUoiBigBtn = new ArrayList<View>();
        lvUoiBigBtn.add(lf.inflate(R.layout.uoi_live_view_big_btn_page1, null));
        lvUoiBigBtn.add(lf.inflate(R.layout.uoi_live_view_big_btn_page2, null));
        
        // set BigBtn view pager
        PagerAdapter bigBtnPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            @Override
            public int getCount() {
                return lvUoiBigBtn.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(lvUoiBigBtn.get(position));
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(lvUoiBigBtn.get(position));
                return lvUoiBigBtn.get(position);
            }
        };
        this.vpUoiBigBtn.setAdapter(bigBtnPagerAdapter);
        
        vpUoiBigBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {       
            public void onPageSelected(int position) {
            }       
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	
            }
            public void onPageScrollStateChanged(int state) {
            	// Panels are rechecked on every scroll state change of the big-button pager.
            	checkUoiPanels(0);
            }
        });

        vpUoiBigBtn.setCurrentItem(0);
    }
    public void initUoiControlBtnPanel(String ret) {
        
    	// A null or error reply returns early and keeps the previous control list and pager.
    	if(ret == null || PelmetraLib.isErrNoToast(ret) ) 
    		return;
    		
    	String[] lines = ret.split("\n");

        listControlBtns = new ArrayList<ControlOO>();
    	// This local o hides the LiveOO field o for the rest of the method.
    	ControlOO o = null;
        
        // The first two reply lines are skipped, and only lines starting with "OverheadDoor.I"
        // count. A ".Name=" line opens a new entry, and the field lines that follow fill the entry
        // opened last.
        for(int id = 2; id < lines.length; id++) {

            String line = lines[id];
            if(line.indexOf("OverheadDoor.I") != 0)
            	continue;
            
            if(line.indexOf(".Name=") > 0) {
        		
            	if(o != null)
            		listControlBtns.add(o);            	
        		// "OverheadDoor.I3.Name=Gate" gives item "3" and name "Gate". Only the text
        		// between the first and second "=" is kept.
        		String item = line.replace("OverheadDoor.I","").split("\\.")[0];
            	o = new ControlOO();        		
        		o.Item = item;
        		o.Name = line.split("=")[1];
            }
            else if(line.indexOf(".Vendor=") > 0) {
	            o.Vendor = line.split("=")[1];
            }
            else if(line.indexOf(".ID=") > 0) {
	            o.ID = line.split("=")[1];
            }
            else if(line.indexOf(".Baudrate=") > 0) {
	            o.Baudrate = line.split("=")[1];
            }
            else if(line.indexOf(".VideoChannel=") > 0) {
	            o.VideoChannel = line.split("=")[1];
            }
        }
        // The last entry is never followed by another Name line, so it is added here.
        if(o != null)
        	listControlBtns.add(o);
        
		int len = listControlBtns.size();
		
        Log.v("BBB", "listControlBtns.size() len="+len);
        // With no entries, the pager keeps whatever adapter it had before.
        if(len < 1)
        	return;

        LayoutInflater lf = getLayoutInflater().from(this);
    	lvUoiControlBtn = new ArrayList<View>();
    	for(int i=0; i<len; i++) {
    		lvUoiControlBtn.add(lf.inflate(R.layout.uoi_live_view_control_btn_page, null));    		
    	}
    	// One flag per page, set once that page's fields and listeners are filled in.
    	bUoiControlPanel = new boolean[len];  //initial false
        // set control button view pager
        PagerAdapter uoiControlBtnPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            @Override
            public int getCount() {
                return lvUoiControlBtn.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(lvUoiControlBtn.get(position));
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(lvUoiControlBtn.get(position));
                return lvUoiControlBtn.get(position);
            }
        };
        vpUoiControlBtn.setAdapter(uoiControlBtnPagerAdapter);
        
        vpUoiControlBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {       
            public void onPageSelected(int position) {
            	UpdateControlButtons(position);
            }       
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	
            }
            public void onPageScrollStateChanged(int state) {
            }
        });

        vpUoiControlBtn.setCurrentItem(0);
    }
    private void UpdateControlButtons(int sel) {
    	
            if(listControlBtns.size() <= sel)
            	return;
            final ControlOO o = listControlBtns.get(sel);
            final EditText etNameEdit;
            try {
            	// The DVR channel switches on every selection, before the once-only check. A
            	// non-numeric VideoChannel leaves the channel unchanged.
            	int ch = Integer.parseInt(o.VideoChannel);
            	BtnToSetDVRCH(ch);
            }
            catch(Exception e) {            	
            }
            // each page is filled in only once
            if(bUoiControlPanel[sel] == true)
            	return;           
        	bUoiControlPanel[sel] = true;
        	
        	// Only the name appended later is URL-encoded; the other fields go in as parsed.
        	final String action = "edit&vendor="+o.Vendor+"&id="+o.ID+"&baudrate="+o.Baudrate+"&item="+o.Item+"&name=";
        	final String strId = o.Item;
        	
            View page = lvUoiControlBtn.get(sel);
        	EditText etIdEdit = (EditText)page.findViewById(R.id.idControlIdEdit);
        	if(etIdEdit != null) {
        		etIdEdit.setText( o.ID );
        	}
        	etNameEdit = (EditText)page.findViewById(R.id.idControlNameEdit);
        	if(etNameEdit != null) {
        		etNameEdit.setText( o.Name );
        	}
        	// Comparisons use the name captured when the page was filled, not the last name sent,
        	// so typing it back sends nothing.
        	final String orgName = o.Name;
        	etNameEdit.addTextChangedListener(new TextWatcher() {  
                
                @Override  
                public void afterTextChanged(Editable s) {  
                }  
                @Override  
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
                }  
                @Override  
                public void onTextChanged(CharSequence s, int start, int before,  int count) {  
                	String inputName = s.toString();
                	if(!inputName.equals("") && PelmetraLib.isUserNameInvalid(inputName)) {
                		String errMsg = String.format(mContext.getString(R.string.ruleInputErr),
                				mContext.getString(R.string.uoi_live_ctrl_btn_name));
        				PelmetraLib.showToast(mContext, errMsg);
        				String org_name = etNameEdit.getText().toString();
        				// setText runs this listener again with the filtered text.
        				etNameEdit.setText(PelmetraLib.filterUserNameRule(org_name));
        			}
                }  
            }); 

        	// send the new name when the edit box loses focus
        	etNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus)  {
						String name = etNameEdit.getText().toString();
						// Empty names and names equal to the captured one are not sent.
						if(!name.equals("") && !orgName.equals(name)) {
							String encodedName = PelmetraLib.UrlEncode(name);
							String cmd = action+encodedName;
							cb.setControlButtonCmd(cmd);
							cb.genControlDoorName(name, strId);
						}
					}
				}
            });
        	final ImageView ivRight = (ImageView)page.findViewById(R.id.ivUoiControlArrowRight);
    		if(ivRight != null) {
    			// The right arrow shows only when a next page exists: with 3 entries, page 1 shows
    			// it and page 2 does not. Neither arrow is hidden here, so their starting
    			// visibility comes from the layout.
    			if(listControlBtns.size()>=sel+2)
    				ivRight.setVisibility(View.VISIBLE);
    		}
        	final ImageView ivLeft = (ImageView)page.findViewById(R.id.ivUoiControlArrowLeft);
    		if(ivLeft != null) {
    			if(sel > 0)
    				ivLeft.setVisibility(View.VISIBLE);
    		}
    }

	private void clickControl() {
		// The permission check runs before either panel toggles. With no control buttons, the
		// plain control panel is toggled instead of the pager.
		if ((cb != null) && (cb.HasNoDoorPermission())) {
			PelmetraLib.showToast(this, R.string.notSupport);
			return;
		}
		if ((listControlBtns != null) && (listControlBtns.size() > 0)) {
			if (vpUoiControlBtn.getVisibility() == View.INVISIBLE) {
				vpUoiControlBtn.setVisibility(View.VISIBLE);
				// The buttons are refreshed for page 0 before the pager is moved there.
				UpdateControlButtons(0);
				vpUoiControlBtn.setCurrentItem(0);
			} else {
				vpUoiControlBtn.setVisibility(View.INVISIBLE);
			}
		} else {
			if (llUoiControlPanel.getVisibility() == View.INVISIBLE) {
				llUoiControlPanel.setVisibility(View.VISIBLE);
			} else {
				llUoiControlPanel.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void SetUoiControlBtnCmd(String btn) {
		// The pager page index doubles as the index into listControlBtns, so pages and list
		// entries must stay in the same order.
		int idx = vpUoiControlBtn.getCurrentItem();
		String cmd = btn + "&item=" + listControlBtns.get(idx).Item;
		cb.setControlButtonCmd(cmd);
	}

	public void initUoiRelayBtnPanel(String getAlarmOutputInfo) {
		// On null or error, the relay button is disabled and listAlarmOutBtns keeps whatever it
		// held before.
		if ((getAlarmOutputInfo == null) || PelmetraLib.isErrNoToast(getAlarmOutputInfo)) {
			ImageButton ibUoiBigBtn2 = (ImageButton) findViewById(R.id.ibUoiBigBtn2);
			if (ibUoiBigBtn2 != null) {
				ibUoiBigBtn2.setImageResource(R.drawable.uoi_big_btn2_relay_d);
				ibUoiBigBtn2.setEnabled(false);
			}
			return;
		}

		String[] lines = getAlarmOutputInfo.split("\n");
		listAlarmOutBtns = new ArrayList<AlarmOutOO>();
		// Only lines with ".Name=" after position 0 become buttons. The second dot field picks the
		// interface: "Local" gives 1, anything else 2. The third field, minus "CH", must parse as
		// an int or this throws. The name is the text between the first and second '='.
		for (int i = 2; i < lines.length; i++) { // 2 skip title
			if (lines[i].indexOf(".Name=") > 0) {
				AlarmOutOO item = new AlarmOutOO();
				item.Interface = lines[i].split("\\.")[1].equals("Local") ? 1 : 2;
				item.ChannelNo = Integer.parseInt(lines[i].split("\\.")[2].replace("CH", ""));
				item.name = lines[i].split("=")[1];
				listAlarmOutBtns.add(item);
			}
		}
		int btnCount = listAlarmOutBtns.size();
		LayoutInflater inflater = LayoutInflater.from(this);
		final List<View> lvUoiRelayBtn = new ArrayList<View>();
		lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page1, null));
		// One page always, plus one per further block of 4 buttons, up to 9 pages. For example, 10
		// buttons give 3 pages. Buttons beyond 36 get no extra page.
		if (btnCount > 4) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page2, null));
		}
		if (btnCount > 8) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page3, null));
		}
		if (btnCount > 12) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page4, null));
		}
		if (btnCount > 16) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page5, null));
		}
		if (btnCount > 20) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page6, null));
		}
		if (btnCount > 24) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page7, null));
		}
		if (btnCount > 28) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page8, null));
		}
		if (btnCount > 32) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page9, null));
		}

		PagerAdapter relayAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return lvUoiRelayBtn.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Pages are keyed by the view itself, so instantiateItem must return the same
				// instance that destroyItem removes.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(lvUoiRelayBtn.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvUoiRelayBtn.get(position));
				return lvUoiRelayBtn.get(position);
			}
		};
		vpUoiRelayBtn.setAdapter(relayAdapter);
		vpUoiRelayBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The relay buttons are refreshed on any scroll state change, not on page
				// selection.
				UpdateRelayButtons();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});
		vpUoiRelayBtn.setCurrentItem(0);
	}

	private void clickRelay() {
		if (!RelayPanelShowFlag) {
			rlUoiRelayPanel.setVisibility(View.VISIBLE);
			RelayPanelShowFlag = true;
			UpdateRelayButtons();
		} else {
			rlUoiRelayPanel.setVisibility(View.INVISIBLE);
			RelayPanelShowFlag = false;
		}
	}

	public void UpdateRelayButtons() {
		cb.updateRelayButtons();
		mUILib.displayUoiRelayButtons();
	}

	private void clickRelayBtns(int btnRes) {
		// btnRes indexes listAlarmOutBtns directly and throws when out of range.
		AlarmOutOO item = listAlarmOutBtns.get(btnRes);
		String cmd_param = "&command=output";
		cmd_param += "&interface=" + ((item.Interface == 1) ? "Local" : "Camera");
		cmd_param += "&ch=" + item.ChannelNo;
		// Sends the opposite of the cached state: "0" when enabled, "1" otherwise.
		cmd_param += "&value=" + (item.Enable ? "0" : "1");
		cb.setRelayButtonCmd(cmd_param);
	}

	private void clickUoiAdvance() {
		if (rlUoiAdvancePanel.getVisibility() == View.INVISIBLE) {
			rlUoiAdvancePanel.setVisibility(View.VISIBLE);
			updateUoiStreamTypeBtn();
		} else {
			rlUoiAdvancePanel.setVisibility(View.INVISIBLE);
		}
	}

	private void clickUoiOther() {
		if (rlUoiOtherPanel.getVisibility() == View.INVISIBLE) {
			rlUoiOtherPanel.setVisibility(View.VISIBLE);
		} else {
			rlUoiOtherPanel.setVisibility(View.INVISIBLE);
		}
	}

	private void clickUoiAdvPtz() {
		int CH = cb.getNewCurrentCH();
		// Channels above VideoChNum are ignored here and in the preset and stream handlers.
		if (CH > o.VideoChNum) {
			return;
		}
		checkUoiUpperPanels(0);
		SwipeUoiAdvPtz();
	}

	private void SwipeUoiAdvPtz() {
		if (llUoiAdvPtzPanel.getVisibility() == View.INVISIBLE) {
			llUoiAdvPtzPanel.setVisibility(View.VISIBLE);
			ivUoiPtzCtrlCloseBtn.setVisibility(View.VISIBLE);
			showUoiZoomMoveArrows(View.VISIBLE);
		} else {
			llUoiAdvPtzPanel.setVisibility(View.INVISIBLE);
			ivUoiPtzCtrlCloseBtn.setVisibility(View.GONE);
			showUoiZoomMoveArrows(View.INVISIBLE);
		}
		// Called on both open and close.
		SetPtzSwipe(true);
	}

	private void showUoiZoomMoveArrows(int visibility) {
		ivUoiMoveLeft.setVisibility(visibility);
		ivUoiMoveRight.setVisibility(visibility);
		ivUoiMoveUp.setVisibility(visibility);
		ivUoiMoveDown.setVisibility(visibility);
	}

	private void clickUoiAdvPtzPreset() {
		int CH = cb.getNewCurrentCH();
		if (CH > o.VideoChNum) {
			return;
		}
		PtzSetupShowFlag = !PtzSetupShowFlag;
		if (PtzSetupShowFlag) {
			rlPtzSetupBar.setVisibility(View.VISIBLE);
			showPresetPanel();
		} else {
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		}
	}

	private void clickUoiAdvStream() {
		int CH = cb.getNewCurrentCH();
		if (CH > o.VideoChNum) {
			return;
		}
		checkUoiUpperPanels(101);
		if (o.IsNVR) {
			PtzSetupShowFlag = !PtzSetupShowFlag;
			if (PtzSetupShowFlag) {
				rlPtzSetupBar.setVisibility(View.VISIBLE);
				showStreamTypePanel();
			} else {
				rlPtzSetupBar.setVisibility(View.INVISIBLE);
			}
		} else {
			swipeUoiStreamBtn();
		}
	}

	private void clickUoiAdvSingleCh() {
		checkUoiUpperPanels(102);
		SingleChShowFlag = !SingleChShowFlag;
		showSingleChPanel();
	}

	private void clickUoiAdvAudioCh() {
		checkUoiUpperPanels(103);
		AudioChShowFlag = !AudioChShowFlag;
		showAudioChPanel();
	}

	private void clickUoiAdvMicrophoneCh() {
		checkUoiUpperPanels(1031);
		NvrMicrophoneShowFlag = !NvrMicrophoneShowFlag;
		showNvrMicrophonePanel();
	}

	private void clickUoiAdvPush() {
		checkUoiUpperPanels(0);
		cb.getPushByChannel();
	}

	public void showAdvPushByChannelDialog(boolean[] arrPushByChannelEnable) {
		// The new array is kept even when the dialog is already showing; that dialog's view is not
		// rebuilt.
		this.arrPushByChannelEnable = arrPushByChannelEnable;
		if ((selPushByChDialog != null) && selPushByChDialog.isShowing()) {
			return;
		}
		dialogPushView = LayoutInflater.from(this).inflate(R.layout.live_view_push_by_ch, null);
		updatePushChView();
		DialogInterface.OnClickListener onNegativeBtnListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissAdvPushByChannelDialog();
			}
		};
		DialogInterface.OnClickListener onPositiveBtnListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				savePushByChannel();
				dismissAdvPushByChannelDialog();
			}
		};
		selPushByChDialog = PelmetraLib
				.NewAlertDialogBuilder(this)
				.setTitle(R.string.uoi_live_adv_btn_push)
				.setView(dialogPushView)
				.setNegativeButton(android.R.string.cancel, onNegativeBtnListener)
				.setPositiveButton(android.R.string.ok, onPositiveBtnListener).create();
		selPushByChDialog.show();
	}

	private void dismissAdvPushByChannelDialog() {
		if (selPushByChDialog != null) {
			selPushByChDialog.dismiss();
		}
		// Cleared so the next call builds a fresh dialog rather than reusing a dismissed one.
		selPushByChDialog = null;
	}
	private void clickUoiOtherSystemLog() {
		// A second tap while the log dialog is open does nothing.
		if ((mSystemLogDialog != null) && mSystemLogDialog.isShowing()) {
			return;
		}
		dialogSysLogView = View.inflate(this, R.layout.live_view_system_log, null);
		DialogInterface.OnClickListener onPositiveBtnListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		mSystemLogDialog = PelmetraLib.NewAlertDialogBuilder(this).setTitle(R.string.uoi_live_other_log)
				.setView(dialogSysLogView).setPositiveButton(android.R.string.ok, onPositiveBtnListener).create();
		mSystemLogDialog.show();
		// Both flips rotate 180 degrees about the view centre over 250 ms. setFillAfter holds the
		// end angle after the animation stops.
		mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);
		svSysLogContentList = (ScrollView) dialogSysLogView.findViewById(R.id.svContentList);
		svSysLogContentList.setOnTouchListener(touchScrollView);
		llSysLogContentList = (LinearLayout) dialogSysLogView.findViewById(R.id.llContentList);
		// The list is emptied before refreshSysLog adds the loading item and requests the log.
		llSysLogContentList.removeAllViews();
		refreshSysLog();
	}

	public void showOtherSystemLogDialog(String content) {
		if ((content != null) && !PelmetraLib.isErr(this, content)) {
			updateSysLogView(content);
		} else {
			PelmetraLib.showAlarmDialogOK(mContext, "No Log", "No System Log.");
		}
	}

	public void saveHddExtraInfo(String getHddExtraInfo) {
		String getHddExtra_info = null;
		getHddExtra_info = PelmetraLib.getCgiVal(getHddExtraInfo, "hdd_extra_info=");
		Log.v("GGG", "saveHddExtraInfo info=" + getHddExtra_info);
		if (getHddExtra_info.equals(""))
			return;

		// take the key=value list that follows "remap," up to the next comma
		int start = getHddExtra_info.indexOf("remap,") + 6;
		int end = getHddExtra_info.indexOf(",", start);
		if (end < start)
			end = getHddExtra_info.length() - 1;

		// For example, "remap,a=1&b=2,x" gives sub "a=1&b=2". Only pairs with exactly one '='
		// reach the map.
		String sub = getHddExtra_info.substring(start, end);
		HddExtraInfoMap = new HashMap<String, String>();

		String[] eachLine = sub.split("&");
		for (int i = 0; i < eachLine.length; i++) {
			String[] eachVar = eachLine[i].split("=");
			if (eachVar.length == 2)
				HddExtraInfoMap.put(eachVar[0], eachVar[1]);
		}
	}

	public void saveHddPhysicalInfo(String getHddInfo) {
		String t = "";
		t = PelmetraLib.getCgiVal(getHddInfo, "total_num=");

		Log.v("GGG", "saveHddPhysicalInfo info=" + t);
		if (t.equals(""))
			return;
		String[] arr_t = t.split("&");
		if (arr_t[0].equals(""))
			return;
		HddPhysicalInfoMap = new HashMap<String, String>();
		HddPhysicalIndexMap = new HashMap<String, String>();
		String sub_key = "";

		// Index 0 holds the total_num value itself. A key without an underscore starts a new
		// entry, and only the "<key>_index" that follows it is paired. For example,
		// "2&hdd1=500&hdd1_index=0&hdd2=1000&hdd2_index=1" gives info {hdd1=500, hdd2=1000} and
		// index {hdd1=0, hdd2=1}.
		for (int i = 1; i < arr_t.length; i++) {
			String[] arr_t_div = arr_t[i].split("=");
			if (arr_t_div.length == 2) {
				if (arr_t_div[0].indexOf("_") < 0) {
					sub_key = arr_t_div[0];
					HddPhysicalInfoMap.put(arr_t_div[0], arr_t_div[1]);
				} else if (arr_t_div[0].equals(sub_key + "_index"))
					HddPhysicalIndexMap.put(sub_key, arr_t_div[1]);
			}
		}

		// Both maps are dropped together when they disagree, so readers must expect null here.
		if (HddPhysicalInfoMap.size() != HddPhysicalIndexMap.size()) {
			HddPhysicalInfoMap = null;
			HddPhysicalIndexMap = null;
			Log.e("GGG", "HddPhysicalIndexMap.size() not map!!!");
		}
	}

	private void updateSysLogView(String result) {
		if (AllCount == 0) {
			llSysLogContentList.removeAllViews();
			View v = View.inflate(this, R.layout.live_view_list_refresh_item, null);
			ivDropIcon = (ImageView) v.findViewById(R.id.ivDropIcon);
			tvDropText = (TextView) v.findViewById(R.id.tvDropText);

			llSysLogContentList.addView(v);
			AllCount++;
		} else {
			// Later pages land here. AllCount is the header plus the entries so far, so the
			// loading item appended after the previous page sits exactly at that index and is
			// replaced by the new entries.
			llSysLogContentList.removeViewAt(AllCount);
		}
		String[] tmpArray = result.split("\n");
		int thisCount = 0;
		for (int i = 2; i < tmpArray.length; i++) { // 2 skip title
			String[] tmpArray2 = tmpArray[i].split(" ");
			View listView_item = View.inflate(this, R.layout.live_view_system_log_list_item, null);
			((TextView) listView_item.findViewById(R.id.tvTitle)).setText(parseSysLogInfo(tmpArray2));
			((TextView) listView_item.findViewById(R.id.tvSubTitle)).setText(tmpArray2[2] + " " + tmpArray2[3]); // date
																													// time
			llSysLogContentList.addView(listView_item);
			AllCount++;
			thisCount++;
		}
		// A page is treated as 18 entries. A shorter page marks the log fully loaded; a full page
		// appends a loading item for the next request.
		if (thisCount < 18) { // last page
			AllLoadedFlag = true;
		} else {
			addLoadingItem(true);
		}
		LoadingFlag = false;
		setContentListPadding(0);
	}

	private void addLoadingItem(boolean hideIcon) {
		View listView_item = View.inflate(this, R.layout.live_view_list_loading_item, null);
		rlLoadingBox = ((RelativeLayout) listView_item.findViewById(R.id.rlLoadingBox));

		llSysLogContentList.addView(listView_item);
	}

	private void refreshSysLog() {
		if (llSysLogContentList != null) {
			llSysLogContentList.removeAllViews();
			LoadingFlag = true;
			AllLoadedFlag = false;
			// The count is reset so the next updateSysLogView rebuilds the header; the loading
			// item added here is cleared by that rebuild.
			AllCount = 0;
			addLoadingItem(true);
			cb.getSystemLog(true);
		}
	}

	private void checkScrollEnd() {
		// Posts two checks, about 200 ms and 600 ms after start. An interrupt between them
		// silently skips the second.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(200);
					checkScrollEndHandler.sendEmptyMessage(0);
					Thread.sleep(400);
					checkScrollEndHandler.sendEmptyMessage(0);
				} catch (Exception e) {
				}
			}
		}).start();

	}

	private void GetSysLog() {
		// Set before the request so another page is not requested while this one is loading.
		LoadingFlag = true;
		cb.getSystemLog(false);
	}

	private void setContentListPadding(int padding) {
		if (llSysLogContentList != null) {
			// Negative input is clamped to 0 before the fixed sc(-132) offset is added, so 0
			// yields a top padding of sc(-132).
			if (padding < 0) {
				padding = 0;
			}
			padding += sc(-132);
			llSysLogContentList.setPadding(llSysLogContentList.getPaddingLeft(), padding,
					llSysLogContentList.getPaddingRight(), llSysLogContentList.getPaddingBottom());
		}
	}

	private String parseSysLogInfo(String[] str)
	{
		// default text, kept by the cases that do not set their own
		String type = getString(R.string.log_clear_hdd);
		String value = "";
		String command = "";
		int i1,i2,i3;
		try {
			// str needs at least five fields: code in str[0], sub type in str[1] and event value
			// in str[4]. A short or non-numeric record returns an empty string.
			i1 = Integer.parseInt(str[0]);
			i2 = Integer.parseInt(str[1]);
			i3 = Integer.parseInt(str[4]);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		try {
			switch (i1)
			{
			case 0:
			case 0x1C:
				switch (i3)
				{
				case 1: type = getString(R.string.log_wan_port_disconnected); break;
				case 2: type = getString(R.string.log_wan_port_plugged_in); break;
				case 3: type = getString(R.string.log_internet_connected); break;
				case 4: type = getString(R.string.log_lan_port_disconnected); break;
				case 5: type = getString(R.string.log_lan_port_plugged_in); break;
				case 6: type = getString(R.string.log_internet_disconnected); break;
				default: type = ""; break;
				}
				break;
			case 1:
				switch (i3)
				{
				case 0x0:
					type = getString(R.string.log_power_off);
					break;
				case 0x1:
					type = getString(R.string.log_power_on);
					break;
				default: type = ""; break;
				}
				break;
			case 2:
				if (i3 != 0)
					type = getString(R.string.log_video_loss);
				else
					type = getString(R.string.log_video_connected);
				// The channel comes from the sub type text, str[1].
				command = str[1];
				break;
			case 3:
				type = getString(R.string.log_hdd_full); break;
			case 4:
				if (i3 != 1)
					type = getString(R.string.log_mail_fail);
				else
					type = getString(R.string.log_mail_ok);
				break;
			case 5:
				if (i3 != 1)
					type = getString(R.string.log_ftp_fail);
				else
					type = getString(R.string.log_ftp_ok);
				break;
			case 6:
				type = getString(R.string.log_key_lock);
				// The user name in str[5] is read only for sub type 0.
				if (i2 == 0)
					command = str[5];
				break;
			case 7:
				type = getString(R.string.log_key_unlock);
				if (i2 == 0)
					command = str[5];
				break;
			case 8:
				type = getString(R.string.log_reset_default); break;
			case 9:
				type = getString(R.string.log_net_login);
				command = str[5];
				break;
			case 0xA:
				type = getString(R.string.log_hdd_error); break;
			case 0xB:
				type = getString(R.string.log_dma_error); break;
			case 0xC:
				type = getString(R.string.log_usb_init_failed); break;
			case 0xD:
				type = getString(R.string.log_hdd_door_open); break;
			case 0xE:
				type = getString(R.string.log_hdd_door_close); break;
			case 0xF:
				if (i3 != 1)
					type = getString(R.string.log_ddns_fail);
				else
					type = getString(R.string.log_ddns_ok);
				break;
			case 0x10:
				type = getString(R.string.log_pppoe); break;
			case 0x11:
				type = getString(R.string.log_dhcp); break;
			case 0x12:
				if (i2 == 0xf)
					type = getString(R.string.log_lock_ip_address);
				else if (i3 == 5)
					type = getString(R.string.log_auto_reboot);
				else
					type = getString(R.string.log_system_error);
				// Only an auto-reboot entry with sub type 0x11 keeps its text; every other sub
				// type goes through the switch below.
				if ((i2 != 0x11) || (i3 != 5)) {
					// the sub type may replace the text chosen above
					if (i2 == 15)
						command = str[5];
					else switch (i2)
					{
					case 1: type = getString(R.string.log_av087_error); break;
					case 2: type = getString(R.string.log_av087_buffer_full); break;
					case 3: type = getString(R.string.log_av087_buffer_empty); break;
					case 4: type = getString(R.string.log_ide_error); break;
					case 5: type = getString(R.string.log_scan_disk); break;
					case 6: type = getString(R.string.log_top_fat_error); break;
					case 7: type = getString(R.string.log_hdd_error_skip); break;
					case 9: type = getString(R.string.log_hdd_error_status1); break;
					case 0xA: type = getString(R.string.log_hdd_error_status2); break;
					case 0xB: type = getString(R.string.log_hdd_error_status3); break;
					case 0xC: type = getString(R.string.log_mcu_error_message); break;
					case 0xD: type = getString(R.string.log_mcu_error_crash); break;
					case 0xE: type = getString(R.string.log_security_error); break;
					case 0xF: type = getString(R.string.log_lock_ip_address); break;
					case 0x10: type = getString(R.string.log_device_init_fail); break;
					case 0x11: type = getString(R.string.log_error_to_reboot); break;
					case 0x12: type = getString(R.string.log_the_system_is_busy); break;
					// An unknown sub type keeps the text chosen above and shows the raw "i2-i3"
					// pair.
					default: command = str[1] + "-" + (str[4]); break;
					}
				}
				break;
			case 0x13:
				type = getString(R.string.log_sntp); break;
			case 0x14:
				// type keeps its default text
				command = "HDD-" + str[4];
				break;
			case 0x15:
				switch (i3)
				{
				case 1: type = getString(R.string.log_guard_on); break;
				case 2: type = getString(R.string.log_guard_off); break;
				case 3: type = getString(R.string.log_ambush); break;
				case 7:
					type = getString(R.string.log_3g_phone_lost);
					break;
				default: type = getString(R.string.log_internal_alarm); break;
				}
				break;
			case 0x16:
				if (i2 == 1)
					value = "OK";
				else
					value = "Fail";
				if (i3 == 1)
					value = "Video Call " + value;
				else
					value = "SMS " + value;
				type = "";
				break;
			case 0x18:
				switch (i3)
				{
				case 1: type = getString(R.string.log_ez_networking_online); break;
				case 2: type = getString(R.string.log_ez_networking_offline); break;
				default: type = getString(R.string.log_network_information); break;
				}
				switch (i3)
				{
				case 1: command = getString(R.string.log_nat_ok); break;
				case 2: command = getString(R.string.log_nat_fail); break;
				case 3: command = getString(R.string.log_nat_wrong_mac_address); break;
				case 4: command = getString(R.string.log_nat_wrong_password); break;
				case 5: command = getString(R.string.log_wireless_authenticate_failed); break;
				case 6: command = getString(R.string.log_wireless_connection_failed); break;
				case 7: command = getString(R.string.log_sms_error); break;
				case 8: command = getString(R.string.log_sms_no_credits); break;
				}
				break;
			case 0x19:
				type = getString(R.string.log_backup_data);
				switch (i3)
				{
				case 0: command = getString(R.string.log_end_fail); break;
				case 1: command = getString(R.string.log_end_ok); break;
				case 0xFF: command = getString(R.string.log_start); break;
				}
				break;
			case 0x1A:
				if ((i2 & 0xf) != 0) {
					if ((i2 & 0xf) == 1)
						type = getString(R.string.log_hdd_temperature_alert);
					else if ((i2 & 0xf) == 0x2)
						type = getString(R.string.log_no_hdd);
					else
						type = "";
				}
				if(HddPhysicalInfoMap != null && HddExtraInfoMap != null){
					// high nibble holds the disk index
					int RealHddIndex = (i2 & 0xf0)>>4;
					// The disk's entry in HddPhysicalInfoMap, keyed "hdd<n>", is matched by value
					// against HddExtraInfoMap, and the matching key becomes the detail text.
					for(Map.Entry<String, String> entry : HddPhysicalInfoMap.entrySet()){
						String hddStrTemp = "hdd" + (RealHddIndex);
						if(hddStrTemp.equals(entry.getKey())){
							for(Map.Entry<String, String> entry1 : HddExtraInfoMap.entrySet()){
								if(entry.getValue().equals(entry1.getValue())){
									command = entry1.getKey();
									break;
								}
							}
							break;
						}
					}

					// Low nibble 0 means i3 is a physical index. The loop does not stop at a
					// match, so the last matching disk wins.
					if ((i2 & 0xf) == 0) {
						for(Map.Entry<String, String> entry2 : HddPhysicalIndexMap.entrySet()){
							// A non-numeric value, a missing HddPhysicalInfoMap key or a null
							// HddPhysicalIndexMap throws here, and the outer catch keeps whatever
							// text is already set.
							if(Integer.parseInt(entry2.getValue())== i3){
								String[] splitstr = HddPhysicalInfoMap.get(entry2.getKey()).split("-");
								// Only values with at least three dash-separated parts are used,
								// and the first two parts are matched against HddExtraInfoMap
								// values.
								if(splitstr.length < 3)
									continue;
								String key = splitstr[0] + "-" + splitstr[1];
								for(Map.Entry<String, String> entry3 : HddExtraInfoMap.entrySet()){
									if(key.equals(entry3.getValue())){
										command = entry3.getKey();
										break;
									}
								}
							}
						}
					}
					// A temperature alert always shows the raw i3 text, replacing any name found
					// above.
					if ((i2 & 0xf) == 1)
						command = str[4];
				}
				break;
			case 0x1B:
				switch (i3)
				{
				case 1: type = getString(R.string.log_ups_power_lost); break;
				case 2: type = getString(R.string.log_ups_power_recovered); break;
				case 3: type = getString(R.string.log_iem_battery_low); break;
				case 4: type = getString(R.string.log_iem_channel_link); break;
				case 5: type = getString(R.string.log_iem_channel_lost); break;
				case 6: type = getString(R.string.log_iem_channel_fault); break;
				case 7: type = getString(R.string.log_iem_channel_status); break;
				case 8: type = getString(R.string.log_ups_battery_disconnected); break;
				case 9: type = getString(R.string.log_ups_battery_full); break;
				case 0x10: type = getString(R.string.log_iem_connected); break;
				case 0x11: type = getString(R.string.log_iem_disconnected); break;
				case 0x12: type = getString(R.string.log_iem_current_alert); break;
				case 0x20: type = getString(R.string.log_iem_upgrade_fw_success); break;
				case 0x21: type = getString(R.string.log_iem_upgrade_fw_fail); break;
				case 0x30: type = getString(R.string.log_iem_ups_connected); break;
				case 0x31: type = getString(R.string.log_iem_ups_disconnected); break;
				default: type = ""; break;
				}
				break;
			case 0x1D:
				switch (i2)
				{
				case 0: type = getString(R.string.log_system_time_adjusted); break;
				case 1: type = getString(R.string.log_manual_record); break;
				case 2: type = getString(R.string.log_event_record); break;
				case 3: type = getString(R.string.log_timer_record); break;
				case 4: type = getString(R.string.log_switch_failover); break;
				case 5: type = getString(R.string.log_hdd_health_status); break;
				case 6: type = getString(R.string.log_power_health_status); break;
				case 7: type = getString(R.string.log_fan_health_status); break;
				case 8: type = getString(R.string.log_cancel_ipcam_restoring); break;
				case 9: type = getString(R.string.log_ipcam_restoring_failed); break;
				case 0xA: type = getString(R.string.log_skip_ipcam_restoring); break;
				case 0xB: type = getString(R.string.log_ipcam_audio_disconnected); break;
				case 0xC: type = getString(R.string.log_ipcam_video_disconnected); break;
				case 0xD: type = getString(R.string.log_ipcam_media_disconnected); break;
				case 0xE: type = getString(R.string.log_ipcam_status_disconnected); break;
				case 0xF: type = getString(R.string.log_ipcam_mobile_disconnected); break;
				case 0x10: type = getString(R.string.log_fail_to_update_ipcam_parameter); break;
				case 0x11: type = getString(R.string.log_update_ipcam_parameter_timeout); break;
				case 0x12: type = getString(R.string.log_restore_to_old_database_version); break;
				default: type = ""; break;
				}
				{
					// set default disk health message
					String health = "";
					String name = "";
					// extract disk number and health code
					int hd = (i3 & 0xFC) >> 6;
					int state = i3 & 0x03;
					// check log type
					switch (i2)
					{
					case 5: // hdd health
						name = getString(R.string.log_hard_disk);
						health = getHealthyStr1(state);
						break;
					case 6:  // power health
						name = getString(R.string.log_power);
						health = getHealthyStr2(state);
						break;
					case 7:  // fan health
						name = getString(R.string.log_fan);
						health = getHealthyStr2(state);
						break;
					default: break;
					} //switch (i2)

					// Only sub types 5 to 7 name a device; any other sub type shows the raw i3
					// number.
					if (name.equals("")) {
						command = "" + i3;
					} else {
						command = name + "-" + hd + " " + health;
					}
				}
				break;
			// An unknown code returns the marker at once, with no detail appended.
			default: return ("[" + i1 + "] [" +i2 + "] ???");
			}
			// An empty type always ends with the "???" marker, even when value or command was set.
			if (type.equals(""))
				return ("[" + i1 + "] [" +i2 + "] ???");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// value overrides type only where a case set it.
		if (value.equals(""))
			value = type;
		// The detail is appended in brackets only when it is non-empty and differs from the main
		// text.
		if (!value.equals(command) && !command.equals(""))
			return value + " (" + command + ")";
		return value;
	}

	/**
	 * Maps the 2-bit disk state, 0 to 3, to text. Any other value comes back as its decimal
	 * number.
	 */
	private String getHealthyStr1(int type)
	{
		if (type == 0)
			return getString(R.string.log_ok);
		else if (type == 1)
			return getString(R.string.log_rebuild);
		else if (type == 2)
			return getString(R.string.log_fail);
		else if (type == 3)
			return getString(R.string.log_no_hdd);
		else
			return ("" + type);
	}

	/**
	 * Only states 0 and 1 have text. States 2 and 3 come back as digits.
	 */
	private String getHealthyStr2(int type)
	{
		if (type == 0)
			return getString(R.string.log_ok);
		else if (type == 1)
			return getString(R.string.log_fail);
		else
			return ("" + type);
	}

	/*
	 * Activity for the live view screen: it opens and closes the overlay panels, routes button clicks
	 * to the callback 'cb' and fills the per-channel push dialog.
	 */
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

}
