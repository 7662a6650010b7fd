package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class LiveViewMobileUI extends Activity implements TypeDefine{
	private void LOG(String msg) {
		PelmetraLib.LOG(LL.D, "MyLiveUI", msg);
	}
	private void LOG(LL level, String msg) {
		PelmetraLib.LOG(level, "MyLiveUI", msg);
	}
	public LiveOO o = new LiveOO();
	
	public Callback cb;

	private boolean IsAnimating = false;

    public int ScrollDownY = 0;

    public boolean IsGestureZoomFlag = false;
	private ImageView ivGestureView;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int mode = 0;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private PointF prev = new PointF();
	private PointF mid = new PointF();
	private float dist = 1.0f;
	private RelativeLayout rlLoadingBox;
	private boolean LoadingFlag = true;
	private boolean AllLoadedFlag = false;
	private boolean DoingScrollDown = false;
	private boolean ScrollToRefresh = false;
	// 1: done, 2: pull to refresh, 3: release to refresh
	private int mRefreshState = 1;

	/*for ptz*/	
	private Handler waitforStopPtzHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			cb.clickSetPtzCommand(PelmetraLib.PTZ_STOP);
		}
	};

	private View.OnTouchListener touchGestureZoom = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			LOG(LL.V, "touchGestureZoom IsAnimating=" + IsAnimating);
			// Returning false leaves the touch unconsumed while an animation runs.
			if (IsAnimating) {
				LOG(LL.W, "touchGestureZoom -> return false");
				return false;
			}
			if (checkUoiPanels(0)) {
				return false;
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Snapshot at touch down so each move applies the full offset from the start
					// point instead of piling up deltas.
					savedMatrix.set(matrix);
					prev.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// dist is stored even when the fingers are 10 px or less apart, but the mode
					// stays DRAG then, so no zoom step divides by it.
					dist = spacing(event);
					if (spacing(event) > 10f) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_UP:
					checkZoom(true);
                    if(o.IsIPCam && o.IsIpcamThermal && o.IsIpcamProfile && o.IpcamProfileUse==5) {
                        //======  Thermal Data GET begin ======//
                        GetThermalData(event.getX(), event.getY());
                    }
                    // falls through to reset the mode
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						float x = (event.getX() - prev.x);
						// A move with no horizontal change leaves the matrix as it was, even if
						// the finger moved vertically.
						if (x != 0) {
							if (CanDragImage()) {
								matrix.set(savedMatrix);
								matrix.postTranslate(x, event.getY() - prev.y);
							} else {
								// When the image cannot be dragged, a horizontal swipe past sc(50)
								// switches channel: rightward passes 24, leftward 25. Setting the
								// mode to NONE makes one swipe fire only once.
								if (o.VideoChNum > 1) {
									if (x > sc(50)) {
										SingleChAnimation(24);
										mode = NONE;
									} else if (x < sc(-50)) {
										SingleChAnimation(25);
										mode = NONE;
									}
								}
								// Returns before setImageMatrix and center, so the image is not
								// moved by a channel swipe.
								return true;
							}
						}
					} else if (mode == ZOOM) {
						if (CanZoomImage()) {
							float newDist = spacing(event);
							if (newDist > 10f) {
                                if (!IsGestureZoomFlag) showGestureZoomView(true);

								// Scale is the ratio to the spacing at pinch start, applied to
								// savedMatrix and not added up; fingers going from 100 to 150 px
								// apart give 1.5.
								float tmp = newDist / dist;
								// Only zooming in is blocked at the maximum, so a pinch that
								// shrinks the image still works.
								if (tmp > 1 && IsZoomInMax()) {
									return true;
								}
								matrix.set(savedMatrix);
								matrix.postScale(tmp, tmp, mid.x, mid.y);
							}
						} else {
							return true;
						}
					}
					break;
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
				default:
					break;
			}
			ivGestureView.setImageMatrix(matrix);
			center();
			return true;
		}
	};

    public Handler handlerHideSurfaceViewCh = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                ShowSurfaceViewBox(GetSurfaceViewBox(msg.what), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private ScrollView svSysLogContentList;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    private ImageView ivDropIcon;
    private TextView tvDropText;
    private View.OnTouchListener touchScrollView = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // ACTION_DOWN is not handled, so the first move sets the anchor; 0 means
                        // no anchor yet.
                        if (ScrollDownY == 0) {
                            ScrollDownY = (int) event.getY();
                            break;
                        }
                        int PixelGap = sc(30);
                        int diff = (int) event.getY() - ScrollDownY;
                        if (!DoingScrollDown) {
                            if (diff > PixelGap || diff < -PixelGap) {
                                // A pull starts only when moving down past the gap while the list
                                // is at its top. The anchor is reset so the padding grows from
                                // zero.
                                if (diff > PixelGap && svSysLogContentList.getScrollY() == 0) {
                                    DoingScrollDown = true;
                                    diff = 0;
                                    ScrollDownY = (int) event.getY();
                                }
                            }
                        }
                        if (DoingScrollDown) {
                            setContentListPadding(diff);
                            // With a gap of 30 px and the list at the top, the pull must pass 60
                            // px to refresh on release.
                            ScrollToRefresh = diff > svSysLogContentList.getScrollY() + PixelGap * 2;
                            if (diff > PixelGap) {
                                tvDropText.setText(ScrollToRefresh ? R.string.txtReleaseToRefresh : R.string.txtPullDownToRefresh);
                                // mRefreshState makes each flip animation start only on a change
                                // of state. The reverse flip runs only when leaving state 3.
                                if (ScrollToRefresh && mRefreshState != 3) {
                                    ivDropIcon.clearAnimation();
                                    ivDropIcon.startAnimation(mFlipAnimation);
                                    mRefreshState = 3;
                                } else if (!ScrollToRefresh && mRefreshState != 2) {
                                    if (mRefreshState == 3) {
                                        ivDropIcon.clearAnimation();
                                        ivDropIcon.startAnimation(mReverseFlipAnimation);
                                    }
                                    mRefreshState = 2;
                                }
                            } else {
                                ScrollToRefresh = false;
                                mRefreshState = 1;
                            }
                        }
                        // An upward move of more than 10 px asks for the next page, unless a pull,
                        // a load or the final page is in progress.
                        if (!DoingScrollDown && !AllLoadedFlag && !LoadingFlag && ScrollDownY - event.getY() > 10) {
                            checkScrollEnd();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ScrollDownY = 0;
                        if (DoingScrollDown) {
                            setContentListPadding(0);
                            if (ScrollToRefresh) {
                                refreshSysLog();
                            } else {
                                svSysLogContentList.scrollTo(0, 0);
                            }
                        }
                        ScrollToRefresh = false;
                        DoingScrollDown = false;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LOG(LL.E, "e=" + e.toString());
                e.printStackTrace();
            }
            // Returning false lets the ScrollView still scroll by itself.
            return false;
        }
    };

    Handler checkScrollEndHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The flags are checked again because this message runs later than the move that sent
            // it.
            if (!AllLoadedFlag && !LoadingFlag){
                // The next page loads when the loading box bottom is less than sc(72) below the
                // visible bottom.
                if (rlLoadingBox.getBottom() - (svSysLogContentList.getHeight() + svSysLogContentList.getScrollY()) < sc(72)){
                    GetSysLog();
                }else{
                    LOG(LL.W, "diff=" + (rlLoadingBox.getBottom() - (svSysLogContentList.getHeight() + svSysLogContentList.getScrollY())) + "  < " + sc(72) + "  no call!!!");
                }
            }
            super.handleMessage(msg);
        }
    };

}
