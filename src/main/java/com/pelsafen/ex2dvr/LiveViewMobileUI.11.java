package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class LiveViewMobileUI extends Activity implements TypeDefine{
	//CommonUI component
	public   Callback 	cb;
	
	public  LiveOO 		o 					 = new LiveOO();
	/**
	 * This selects the portrait or landscape views for the 6-cut and 12-cut panels.
	 */
	public  boolean 	bPortrait		     = true; 
	/**
	 * This is toggled by changeScale and picks the scale icon shown on ibImgScale_h.
	 */
	public  boolean 	LandScaleFitFlag     = true;
	
	private ImageButton   ibImgScale_h;
	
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
}
