package com.pelsafen.ex2dvr;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LiveViewMobileUI extends Activity implements TypeDefine {

    private ImageView          ivGestureView;

    private ImageView ivNvr16CutCh1Empty, ivNvr16CutCh2Empty, ivNvr16CutCh3Empty, ivNvr16CutCh4Empty, ivNvr16CutCh5Empty, ivNvr16CutCh6Empty;
    private ImageView ivNvr16CutCh7Empty, ivNvr16CutCh8Empty, ivNvr16CutCh9Empty, ivNvr16CutCh10Empty, ivNvr16CutCh11Empty, ivNvr16CutCh12Empty;
    private ImageView ivNvr16CutCh13Empty, ivNvr16CutCh14Empty, ivNvr16CutCh15Empty, ivNvr16CutCh16Empty;

    private ImageView ivNvr12CutPortCh1Empty, ivNvr12CutPortCh2Empty, ivNvr12CutPortCh3Empty, ivNvr12CutPortCh4Empty, ivNvr12CutPortCh5Empty, ivNvr12CutPortCh6Empty;
    private ImageView ivNvr12CutPortCh7Empty, ivNvr12CutPortCh8Empty, ivNvr12CutPortCh9Empty, ivNvr12CutPortCh10Empty, ivNvr12CutPortCh11Empty, ivNvr12CutPortCh12Empty;
    private ImageView ivNvr12CutLandCh1Empty, ivNvr12CutLandCh2Empty, ivNvr12CutLandCh3Empty, ivNvr12CutLandCh4Empty, ivNvr12CutLandCh5Empty, ivNvr12CutLandCh6Empty;
    private ImageView ivNvr12CutLandCh7Empty, ivNvr12CutLandCh8Empty, ivNvr12CutLandCh9Empty, ivNvr12CutLandCh10Empty, ivNvr12CutLandCh11Empty, ivNvr12CutLandCh12Empty;

    private ImageView ivNvr9CutCh1Empty, ivNvr9CutCh2Empty, ivNvr9CutCh3Empty, ivNvr9CutCh4Empty, ivNvr9CutCh5Empty, ivNvr9CutCh6Empty, ivNvr9CutCh7Empty, ivNvr9CutCh8Empty, ivNvr9CutCh9Empty;

    private ImageView ivNvr6CutPortCh1Empty, ivNvr6CutPortCh2Empty, ivNvr6CutPortCh3Empty, ivNvr6CutPortCh4Empty, ivNvr6CutPortCh5Empty, ivNvr6CutPortCh6Empty;
    private ImageView ivNvr6CutLandCh1Empty, ivNvr6CutLandCh2Empty, ivNvr6CutLandCh3Empty, ivNvr6CutLandCh4Empty, ivNvr6CutLandCh5Empty, ivNvr6CutLandCh6Empty;

    private ImageView ivNvr4CutCh1Empty, ivNvr4CutCh2Empty, ivNvr4CutCh3Empty, ivNvr4CutCh4Empty;

    private Bitmap bmCover;
    /**
     * Both arrays are indexed by layout slot; LiveRec is indexed by stream.
     */
    public  boolean[] bVCoverNVR;
    public  boolean[] bNvrCutProgress;

    public  Bitmap m_bmp;
    private DisplayMetrics dm;

    public  boolean   bSingleChProgress;
    private ImageView ivMyLiveViewEmpty;

    public  TextView  tvThermalVal;
    public  int       HotPointX        = 0;
    public  int       HotPointY        = 0;

    public  boolean   LIVE_RECORD_SUPPORT = true;
    boolean CareLiveRecord                = false;
    public  int[]     LiveRec;

    public  boolean bVCover    = false;
    public  boolean bVLoss     = false;
    private int     ScreenWidth  = 0;
    private int     ScreenHeight = 0;
    public  int     PanelWidth   = 0;
    public  int     PanelHeight  = 0;

    public  float ThermalMin            = 0.0F;

    public  Callback cb;

    public  boolean        LandScaleFitFlag    = true;
    public  boolean        IsGestureZoomFlag   = false;
    private boolean        IsSetGestureZoomBitmapFlag = false;
    /**
     * Gesture view transform; every scale step here multiplies onto it rather than replacing it.
     */
    private Matrix         matrix              = new Matrix();
    private boolean        firstInitImageSize  = true;
    public LiveViewMobileUI_Lib mUILib;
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

    public LiveOO o = new LiveOO();

    public boolean bPortrait = true;  // 直立
} // Ends of LiveViewMobileUI
