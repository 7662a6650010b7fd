package com.pelsafen.ex2dvr;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.pelmetra.widget.KScrollView;
import java.util.HashMap;
import java.util.List;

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

}
