package com.pelsafen.ex2dvr;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

public class LiveViewMobileUI extends Activity implements TypeDefine {
	
	public LiveOO	o = new LiveOO();
	
	/**
	 * Indexed by channel-1. A value of 1 marks the slot as HW-decoded.
	 */
	public int[] HwDecodeSlotEn;		//Check HW Decode CH En
	/**
	 * Last frame per HW-decode slot, same indexing as HwDecodeSlotEn. It is used as a still
	 * picture while surfaces are hidden.
	 */
	public Bitmap[] bmpHwDecodeSlotTmp;		//Check HW Decode Bitmap
	
	public boolean HW_DECODE = false;		//Check HW Decode Enable
	public boolean HW_DECODE_ANIM = true;	//Check HW Decode Animation Handler Enable
	public boolean bPortrait = true;
	private LinearLayout llLiveNvr4Cut;			//NVR 4-Cut Layout
	private LinearLayout llLiveNvr6CutPort;			//NVR 6-Cut Layout(Portrait)
	private LinearLayout llLiveNvr6CutLand;			//NVR 6-Cut Layout(Landscape)
	private LinearLayout llLiveNvr9Cut;			//NVR 9-Cut Layout
	private LinearLayout llLiveNvr12CutPort;		//NVR 12-Cut Layout(Portrait)
	private LinearLayout llLiveNvr12CutLand;		//NVR 12-Cut Layout(Landscape)
	private LinearLayout llLiveNvr16Cut;		//NVR 16-Cut Layout
	private ImageView ivMyLiveView;
	private ImageView ivMyLiveViewEmpty;		//Empty Animation ImageView
	private ImageView ivMyLiveViewAnim;			//Single CH Animation ImageView
	private LinearLayout llLiveNvr16CutEmpty;	//Empty Animation LinearLayout
	private ImageView ivLiveRecordingSingleCh;	//Live Recording Icon

	public boolean bSingleChProgress;
	/**
	 * True from the start of a swipe or expand animation until its onAnimationEnd.
	 */
	private boolean IsAnimating = false;		//Single CH Animation
	public int FullSequenceCh = 0;		//NVR Single Sequence CH
	public boolean LIVE_RECORD_SUPPORT = true;
	boolean CareLiveRecord = false;

	public Callback cb ;
	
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
	
}
