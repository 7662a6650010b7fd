package com.pelsafen.ex2dvr;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

public class LiveViewMobileUI extends Activity implements TypeDefine {
	// LiveView(Mobile View UI)

	public Callback cb;
	public Bitmap m_bmp;

	static public int MAX_CH = 36;
	public boolean[] bNvrCutProgress;
	public LiveOO o = new LiveOO();

	public boolean HW_DECODE = false;

	public boolean bPortrait = true;
	private boolean LeftBarShowFlag = false;
	public boolean DevInfoFlag = false;
	public boolean LIVE_RECORD_SUPPORT = true;
	boolean LiveRecEdit = false;
	boolean CareLiveRecord = false;
	private int firstRotate=-1;
	private int ScreenWidth=0;
	private int ScreenHeight=0;
	public int PanelWidth=0;
	public int PanelHeight=0;
	private int Cut6PanelWidth=0;
	private int Cut6PanelHeight=0;
	private int Cut12PanelWidth=0;
	private int Cut12PanelHeight=0;
	private int NvrSingleChPanelWidth=0;
	private int NvrSingleChPanelHeight=0;

	public boolean LandScaleFitFlag=true;
	public boolean IsGestureZoomFlag=false;

	private DisplayMetrics dm;
	private ImageView ivGestureView;
	private ImageView ivGestureZoom;
	private ImageView ivLeftBarExpand;
	private ImageView ivMyLiveView;
	private ImageView ivMyLiveViewEmpty;
	private ImageView ivMyLiveViewAnim;

	private TableLayout tlStreamingInfo;
	private LinearLayout llLeftBar;
	private LinearLayout llVVHeader;
	private LinearLayout llVVBbar;
	private ImageView ivBBarCmdAnimation;
	private RelativeLayout rlPtzSetupBar;
	private LinearLayout llThermalBar;
	public TextView tvTitleBar;

	private LinearLayout llLiveNvr6CutPort;
	private LinearLayout llLiveNvr6CutPortEmpty;
	private LinearLayout llLiveNvr6CutLand;
	private LinearLayout llLiveNvr6CutLandEmpty;
	private LinearLayout llLiveNvr12CutPort;
	private LinearLayout llLiveNvr12CutPortEmpty;
	private LinearLayout llLiveNvr12CutLand;
	private LinearLayout llLiveNvr12CutLandEmpty;
	private LinearLayout llLiveNvr4Cut;
	private LinearLayout llLiveNvr4CutEmpty;
	private LinearLayout llLiveNvr9Cut;
	private LinearLayout llLiveNvr9CutEmpty;
	private LinearLayout llLiveNvr16Cut;
	private LinearLayout llLiveNvr16CutEmpty;
	private LinearLayout llDepDvr4Cut;
	private LinearLayout llDepDvr9Cut;
	private LinearLayout llDepDvr16Cut;

	// NVR+UOI
	private LinearLayout llUoiLeftBar;
	private LinearLayout llUoiAdvPtzPanel;
	private RelativeLayout rlUoiMainPanel;
	private ImageView ivUoiMoveLeft;
	private ImageView ivUoiMoveRight;
	private ImageView ivUoiScale;
	public TextView tvUoiScale;
	public TextView tvUoiServerTime;

	private ImageView ivNvr6CutPortCh1;
	private ImageView ivNvr6CutPortCh2;
	private ImageView ivNvr6CutPortCh3;
	private ImageView ivNvr6CutPortCh4;
	private ImageView ivNvr6CutPortCh5;
	private ImageView ivNvr6CutPortCh6;
	private ImageView ivNvr6CutLandCh1;
	private ImageView ivNvr6CutLandCh2;
	private ImageView ivNvr6CutLandCh3;
	private ImageView ivNvr6CutLandCh4;
	private ImageView ivNvr6CutLandCh5;
	private ImageView ivNvr6CutLandCh6;

	private LinearLayout llSurfaceViewCh1;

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

	private Matrix matrix	=new Matrix();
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

}
