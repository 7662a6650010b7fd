package com.pelsafen.ex2dvr;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class LiveViewMobileUI extends Activity  implements TypeDefine  {
	public LiveOO o = new LiveOO();
	
	private Context mContext;
	public boolean HW_DECODE = false;
	public boolean HW_DECODE_ANIM = true;
	public boolean[] bNvrCutProgress;
	public boolean bSingleChProgress;
	
	public int []HwDecodeSlotEn;
	public Bitmap[] bmpHwDecodeSlotTmp;
	
	private ImageView   ivMyLiveViewAnim;
	private ImageView   ivMyLiveView;	
	private ImageView   ivLiveRecordingSingleCh;
	public Callback cb;
	
	public boolean[] bVLossNVR;
	public boolean[] bVCoverNVR;
	boolean CareLiveRecord = false;
	public boolean LIVE_RECORD_SUPPORT = true;
	public LiveViewMobileUI_Lib mUILib;
	
	public boolean ePTZ_On = false;
	private boolean IsAnimating = false;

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
	public int ScrollDownX=0;
	private boolean touchDownFlag=false;	
	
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
	
}
