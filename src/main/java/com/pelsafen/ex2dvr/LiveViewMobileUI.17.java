package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Activity that shows live channels in 4-, 6-, 9-, 12- and 16-tile grids, with separate portrait
 * and landscape views for the 6- and 12-tile grids, and slides one grid out while a placeholder
 * slides in.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine {

	/* For CallBack Handle */
	public Callback cb;

	/**
	 * Both arrays are indexed by sub-channel minus one, so sub-channel 1 is at index 0. A value of
	 * 1 in HwDecodeSlotEn marks the slot as enabled. bmpHwDecodeSlotTmp is read at the same index,
	 * so it must be at least as long as HwDecodeSlotEn.
	 */
	public int[] HwDecodeSlotEn;
	public Bitmap[] bmpHwDecodeSlotTmp;
	public boolean HW_DECODE = false;

	private ImageView ivNvr4CutCh1, ivNvr4CutCh2, ivNvr4CutCh3, ivNvr4CutCh4;
	private ImageView ivNvr9CutCh1, ivNvr9CutCh2, ivNvr9CutCh3, ivNvr9CutCh4, ivNvr9CutCh5, ivNvr9CutCh6,
			ivNvr9CutCh7, ivNvr9CutCh8, ivNvr9CutCh9;
	private ImageView ivNvr16CutCh1, ivNvr16CutCh2, ivNvr16CutCh3, ivNvr16CutCh4, ivNvr16CutCh5, ivNvr16CutCh6,
			ivNvr16CutCh7, ivNvr16CutCh8, ivNvr16CutCh9, ivNvr16CutCh10, ivNvr16CutCh11, ivNvr16CutCh12, ivNvr16CutCh13,
			ivNvr16CutCh14, ivNvr16CutCh15, ivNvr16CutCh16;

	private ImageView ivNvr6CutPortCh1, ivNvr6CutPortCh2, ivNvr6CutPortCh3, ivNvr6CutPortCh4, ivNvr6CutPortCh5,
			ivNvr6CutPortCh6;
	private ImageView ivNvr6CutLandCh1, ivNvr6CutLandCh2, ivNvr6CutLandCh3, ivNvr6CutLandCh4, ivNvr6CutLandCh5,
			ivNvr6CutLandCh6;
	private ImageView ivNvr12CutPortCh1, ivNvr12CutPortCh2, ivNvr12CutPortCh3, ivNvr12CutPortCh4, ivNvr12CutPortCh5,
			ivNvr12CutPortCh6, ivNvr12CutPortCh7, ivNvr12CutPortCh8, ivNvr12CutPortCh9, ivNvr12CutPortCh10,
			ivNvr12CutPortCh11, ivNvr12CutPortCh12;
	private ImageView ivNvr12CutLandCh1, ivNvr12CutLandCh2, ivNvr12CutLandCh3, ivNvr12CutLandCh4, ivNvr12CutLandCh5,
			ivNvr12CutLandCh6, ivNvr12CutLandCh7, ivNvr12CutLandCh8, ivNvr12CutLandCh9, ivNvr12CutLandCh10,
			ivNvr12CutLandCh11, ivNvr12CutLandCh12;
	private ImageView ivMyLiveView;

	public boolean bPortrait = true;

	private LinearLayout llLiveNvr4Cut, llLiveNvr4CutEmpty;
	private LinearLayout llLiveNvr9Cut, llLiveNvr9CutEmpty;

	private LinearLayout llLiveNvr6CutPort;
	private LinearLayout llLiveNvr6CutPortEmpty;
	private LinearLayout llLiveNvr6CutLand;
	private LinearLayout llLiveNvr6CutLandEmpty;

	private LinearLayout llLiveNvr12CutPort;
	private LinearLayout llLiveNvr12CutPortEmpty;
	private LinearLayout llLiveNvr12CutLand;
	private LinearLayout llLiveNvr12CutLandEmpty;
	private boolean IsAnimating = false;

	private LinearLayout llDepDvr4Cut;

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

}
