package com.pelsafen.ex2dvr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 負責各項 UI、Button、Listener事件
 */
public class LiveViewMobileUI extends Activity implements TypeDefine{	
	
	/**
	 * Current frame, drawn by the single-channel handlers.
	 */
	public Bitmap m_bmp;
	
	public LiveOO o = new LiveOO();
	
	public boolean bPortrait = true;
	
	private boolean IsAnimating = false;
	
	/** 是否要顯示錄影圖示 */
	public boolean LIVE_RECORD_SUPPORT = true;
	/** 是否有在使用錄影功能 */
	boolean CareLiveRecord = false;
	/** 錄影圖示陣列值(每個CH該值 > 0 表示有在錄影) */
	public int LiveRec[];
	
	public boolean bVCover = false;
	public boolean bVLoss = false;
	/**
	 * Indexed by the 0-based channel, the same index as msg.what in the NVR handlers.
	 */
	public boolean bVCoverNVR[];
	public boolean bNvrCutProgress[];
	private Bitmap bmCover;
	private Bitmap bmVLoss;
	public boolean IsGestureZoomFlag = false;
	public boolean bSingleChProgress;
	
	public Callback cb;
	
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
	
	private ImageView ivMyLiveView;
	private ImageView ivGestureView;
	private ImageView ivLiveRecordingSingleCh;
	
	private LinearLayout llDepDvr4Cut, llDepDvr9Cut, llDepDvr16Cut;
	
	private ImageView ivNvr12CutPortCh1,  ivNvr12CutPortCh2,  ivNvr12CutPortCh3,  ivNvr12CutPortCh4;
	private ImageView ivNvr12CutPortCh5,  ivNvr12CutPortCh6,  ivNvr12CutPortCh7,  ivNvr12CutPortCh8;
	private ImageView ivNvr12CutPortCh9,  ivNvr12CutPortCh10, ivNvr12CutPortCh11, ivNvr12CutPortCh12;
	private ImageView ivNvr12CutLandCh1,  ivNvr12CutLandCh2,  ivNvr12CutLandCh3,  ivNvr12CutLandCh4;
	private ImageView ivNvr12CutLandCh5,  ivNvr12CutLandCh6,  ivNvr12CutLandCh7,  ivNvr12CutLandCh8;
	private ImageView ivNvr12CutLandCh9,  ivNvr12CutLandCh10, ivNvr12CutLandCh11, ivNvr12CutLandCh12;
	private ImageView ivNvr16CutCh1,      ivNvr16CutCh5,      ivNvr16CutCh9,  ivNvr16CutCh13;
	private ImageView ivNvr16CutCh2,      ivNvr16CutCh6,      ivNvr16CutCh10, ivNvr16CutCh14;
	private ImageView ivNvr16CutCh3,      ivNvr16CutCh7,      ivNvr16CutCh11, ivNvr16CutCh15;
	private ImageView ivNvr16CutCh4,      ivNvr16CutCh8,      ivNvr16CutCh12, ivNvr16CutCh16;

}
