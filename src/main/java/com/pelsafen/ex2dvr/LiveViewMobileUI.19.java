package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Activity that animates the change from single-channel live view to a multi-channel grid and puts
 * loading spinners on the grid tiles. Each grid size has separate portrait and landscape views
 * where the layout differs.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine {

	/**
	 * Caps every loading loop below, so lowering it leaves later tiles untouched. 36 is also the
	 * largest channel count the 16-cut animation handles.
	 */
	public static int		MAX_CH			= 36;
	public boolean			bPortrait					= true;

	public LiveOO								o					= new LiveOO();
	public Callback								cb;
	
	/**
	 * Record indicators are hidden only when both this and CareLiveRecord are true.
	 */
	public boolean LIVE_RECORD_SUPPORT = true;
	boolean CareLiveRecord = false;

	/**
	 * Set to true only when the single-channel spinner is shown, never when a bitmap was drawn
	 * instead.
	 */
	public boolean				bSingleChProgress;
	/**
	 * Indexed by tile position, 0 to 15, so it must hold at least as many entries as the largest
	 * grid.
	 */
	public boolean[]			bNvrCutProgress;

	private ImageView			ivMyLiveView;
	private ImageView			ivNvr4CutCh1;
	private ImageView			ivNvr4CutCh2;
	private ImageView			ivNvr4CutCh3;
	private ImageView			ivNvr4CutCh4;
	private ImageView			ivNvr6CutPortCh1;
	private ImageView			ivNvr6CutPortCh2;
	private ImageView			ivNvr6CutPortCh3;
	private ImageView			ivNvr6CutPortCh4;
	private ImageView			ivNvr6CutPortCh5;
	private ImageView			ivNvr6CutPortCh6;
	private ImageView			ivNvr6CutLandCh1;
	private ImageView			ivNvr6CutLandCh2;
	private ImageView			ivNvr6CutLandCh3;
	private ImageView			ivNvr6CutLandCh4;
	private ImageView			ivNvr6CutLandCh5;
	private ImageView			ivNvr6CutLandCh6;
	private ImageView			ivNvr9CutCh1;
	private ImageView			ivNvr9CutCh2;
	private ImageView			ivNvr9CutCh3;
	private ImageView			ivNvr9CutCh4;
	private ImageView			ivNvr9CutCh5;
	private ImageView			ivNvr9CutCh6;
	private ImageView			ivNvr9CutCh7;
	private ImageView			ivNvr9CutCh8;
	private ImageView			ivNvr9CutCh9;
	private ImageView			ivNvr12CutPortCh1;
	private ImageView			ivNvr12CutPortCh2;
	private ImageView			ivNvr12CutPortCh3;
	private ImageView			ivNvr12CutPortCh4;
	private ImageView			ivNvr12CutPortCh5;
	private ImageView			ivNvr12CutPortCh6;
	private ImageView			ivNvr12CutPortCh7;
	private ImageView			ivNvr12CutPortCh8;
	private ImageView			ivNvr12CutPortCh9;
	private ImageView			ivNvr12CutPortCh10;
	private ImageView			ivNvr12CutPortCh11;
	private ImageView			ivNvr12CutPortCh12;
	private ImageView			ivNvr12CutLandCh1;
	private ImageView			ivNvr12CutLandCh2;
	private ImageView			ivNvr12CutLandCh3;
	private ImageView			ivNvr12CutLandCh4;
	private ImageView			ivNvr12CutLandCh5;
	private ImageView			ivNvr12CutLandCh6;
	private ImageView			ivNvr12CutLandCh7;
	private ImageView			ivNvr12CutLandCh8;
	private ImageView			ivNvr12CutLandCh9;
	private ImageView			ivNvr12CutLandCh10;
	private ImageView			ivNvr12CutLandCh11;
	private ImageView			ivNvr12CutLandCh12;
	private ImageView			ivNvr16CutCh1;
	private ImageView			ivNvr16CutCh2;
	private ImageView			ivNvr16CutCh3;
	private ImageView			ivNvr16CutCh4;
	private ImageView			ivNvr16CutCh5;
	private ImageView			ivNvr16CutCh6;
	private ImageView			ivNvr16CutCh7;
	private ImageView			ivNvr16CutCh8;
	private ImageView			ivNvr16CutCh9;
	private ImageView			ivNvr16CutCh10;
	private ImageView			ivNvr16CutCh11;
	private ImageView			ivNvr16CutCh12;
	private ImageView			ivNvr16CutCh13;
	private ImageView			ivNvr16CutCh14;
	private ImageView			ivNvr16CutCh15;
	private ImageView			ivNvr16CutCh16;
	private ImageView			ivMyLiveViewAnim;
	private LinearLayout		llLiveNvr16Cut;
	private LinearLayout		llLiveNvr9Cut;
	private LinearLayout		llLiveNvr12CutPort;
	private LinearLayout		llLiveNvr12CutLand;
	private LinearLayout		llLiveNvr6CutPort;
	private LinearLayout		llLiveNvr6CutLand;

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

}
