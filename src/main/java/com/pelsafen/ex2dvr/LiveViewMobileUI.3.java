package com.pelsafen.ex2dvr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class LiveViewMobileUI extends Activity implements TypeDefine
{
    public LiveOO o=new LiveOO();
    public LiveViewMobileUI_Lib mUILib;
    public boolean bPortrait=true;
    /** 當前映像的 PTZ 是否開啟 **/
    public boolean PtzOn=false;
    /** 當前映像的 ePTZ 是否開啟 **/
    public boolean ePTZ_On=false;
    /** 動畫進行中時, 忽略觸控與繪圖 **/
    private boolean IsAnimating=false;
    /**
     * 0 means no touch-down is recorded. Touch handlers compare against 0 rather than a flag.
     */
    public int ScrollDownX=0;
    public int ScrollDownY=0;
    public int HotPointX=0;
    public int HotPointY=0;
    private boolean touchDownFlag=false;
    private boolean ZoomingFlag=false;
    boolean LiveRecEdit=false;
    /** 可用/不可用, 手勢, true=可用 **/
    public boolean gestureFlag=true;
    public Callback cb;
    private Matrix  matrix = new Matrix();
    private Matrix  savedMatrix = new Matrix();
    private float oldDist;
    /**
     * 0 means idle, 1 means one-finger drag from prev, and 2 means pinch around mid with the start
     * spacing in oldDist.
     */
    private int mode = 0;
    private PointF  prev = new PointF();
    private PointF  mid = new PointF();
    private Bitmap bmCover;
    public boolean[] bVCoverNVR;
    public boolean[] bNvrCutProgress;
    
    private ImageView ivNvr4CutCh1;
    private ImageView ivNvr4CutCh2;
    private ImageView ivNvr4CutCh3;
    private ImageView ivNvr4CutCh4;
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
    private ImageView ivNvr9CutCh1;
    private ImageView ivNvr9CutCh2;
    private ImageView ivNvr9CutCh3;
    private ImageView ivNvr9CutCh4;
    private ImageView ivNvr9CutCh5;
    private ImageView ivNvr9CutCh6;
    private ImageView ivNvr9CutCh7;
    private ImageView ivNvr9CutCh8;
    private ImageView ivNvr9CutCh9;
    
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
}
