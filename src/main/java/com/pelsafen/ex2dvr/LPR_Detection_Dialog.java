/*
 * Lets the user redraw an LPR detection rectangle over a JPEG snapshot of a channel and hands the
 * result back to the parent screen on Save. showDetectionDialog copies the area being edited,
 * shows the dialog, then fetches the snapshot in the background; once it arrives, the preview is
 * sized and the saved rectangle is drawn. Touches on the preview move a drag frame in view pixels,
 * and lifting the finger converts it back to source pixels through RATIO. Nothing reaches the
 * parent unless a drag was committed and Save is pressed.
 */
package com.pelsafen.ex2dvr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/*
 * LPR detection area dialog
 */

public class LPR_Detection_Dialog implements TypeDefine {
	private AlertDialog mainDialog;
	public LPR parent;
	private LiveOO o;

	/**
	 * Preview size in view pixels and view pixels per source pixel; on a new instance they stay 0,
	 * 0 and 1 until a snapshot has been shown.
	 */
	private int IMG_WIDTH = 0;
	private int IMG_HEIGHT = 0;
	private float RATIO = 1;

	/**
	 * The last drag rectangle in view pixels, ordered so left <= right and top <= bottom and
	 * clamped to the preview; IsValid is true only when it has positive width and height.
	 */
	private int dLeft =0, dTop =0, dRight =0, dBottom =0;
	private boolean IsValid = false;

	private ImageView ivPreview, ivOkFrame, ivDragFrame;
	private Button btnSelectAll;
	private View DialogView;

	private boolean HasUpdated = false; //detection area has been edited

	/**
	 * mDetectBaseOO holds the committed area in source pixels and mDragOO the drag in progress in
	 * view pixels. Being static, they are shared by every instance, and each showDetectionDialog
	 * call replaces both.
	 */
	private static LPR.DetectBaseOO mDragOO, mDetectBaseOO;

	private void LOG(LL lv,String msg){
		PelmetraLib.LOG(lv, "LPR_Dialog", msg);
	}

	public LPR_Detection_Dialog(LPR mParent,LiveOO o){
		LOG(LL.V, "LPR_Detection_Dialog create()");
		this.parent = mParent;
		this.o = o;
	}

	public void showDetectionDialog(LPR.DetectBaseOO mEditDetectBaseOO){
		try {
			// The dialog edits these clones; saveDialogSetting passes mDetectBaseOO to the parent
			// only after a committed drag.
			mDetectBaseOO = (LPR.DetectBaseOO) mEditDetectBaseOO.clone();
			mDragOO =  (LPR.DetectBaseOO) mEditDetectBaseOO.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		HasUpdated = false;

		DialogView = View.inflate(parent, R.layout.lpr_detection_dialog, null);
		ivPreview = (ImageView) DialogView.findViewById(R.id.ivPreview);
		ivPreview.setOnTouchListener(touchMyImage);

		ivOkFrame = (ImageView) DialogView.findViewById(R.id.ivOkFrame);
		ivDragFrame = (ImageView) DialogView.findViewById(R.id.ivDragFrame);
		btnSelectAll = (Button) DialogView.findViewById(R.id.btnSelectAll);
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SelectAll();
			}
		});

		String mTitle = parent.getString(R.string.lprDetection);
		mainDialog = PelmetraLib.NewAlertDialogBuilder(parent)
		.setTitle(mTitle)
		.setNegativeButton(android.R.string.cancel,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
		.setPositiveButton(R.string.save,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						saveDialogSetting();
					}
				})
		.setView(DialogView)
		.setCancelable(false)
		.show();

		// The snapshot is fetched after the dialog is shown; until it arrives, the preview is
		// empty and RATIO keeps its previous value.
		PelmetraLib.executeAsyncTask(
				new ShowChPreviewTask(), new String[]{o.URI, o.LoginAuth}
				);
	}

	private class ShowChPreviewTask extends AsyncTask<String, Integer, byte[]> {
		@Override
		protected byte[] doInBackground(String... strUri) {
			try {
				// strUri[0] is the host from o.URI and strUri[1] the login passed to
				// PelmetraLib.GetHttpBitmap; any exception returns null.
				String uri = "http://"+strUri[0]+"/cgi-bin/guest/Video.cgi?media=JPEG&profile=2";
				LOG(LL.V, "ShowChPreviewTask uri="+uri);
				return PelmetraLib.GetHttpBitmap(uri, strUri[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			try{
				Bitmap bitmap = null;
				// A null result shows a toast chosen by the last HTTP status, while a body
				// containing "ERROR:" leaves the preview blank with no toast. showOkFrame runs in
				// every case, using whatever RATIO is current.
				if(result == null){
					if(PelmetraLib.iResponseStatusCode == 401){
						PelmetraLib.showToast(parent, R.string.errHttp401);
					}else{
						PelmetraLib.showToast(parent, R.string.errIPAdd);
					}
				}else if(PelmetraLib.ByteToString(result).indexOf("ERROR:") != -1){
				}else{
					bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
				}
				if(bitmap != null){
					showPreview(bitmap);
				}
				showOkFrame();

			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	private void showPreview(Bitmap bitmap){
		ivPreview.setImageBitmap(bitmap);

		// The preview is 280 design pixels wide and keeps the source aspect. A 1920x1080 source at
		// scale 1 gives IMG_WIDTH 280, RATIO 280 / 1920 = 0.1458 and IMG_HEIGHT (int) (280 /
		// 1.778) = 157.
		IMG_WIDTH = (int) (280 * PelmetraLib.scale);
		RATIO = IMG_WIDTH * 1.0f / mDetectBaseOO.WIDTH;
		float ImageRatio = mDetectBaseOO.WIDTH * 1.0f / mDetectBaseOO.HEIGHT;
		IMG_HEIGHT = (int) (IMG_WIDTH / ImageRatio);

		LOG(LL.V, "setViewPanel "+IMG_WIDTH+"x"+IMG_HEIGHT + "   RATIO:"+RATIO);
		setViewPanel(ivPreview, IMG_WIDTH, IMG_HEIGHT);
	}

	private void showOkFrame(){
		// Maps the committed area to view pixels, so x1 960 at RATIO 0.1458 gives 140, and places
		// the frame by its top-left margin.
		int left = (int) (mDetectBaseOO.x1 * RATIO);
		int top = (int) (mDetectBaseOO.y1 * RATIO);
		int right = (int) (mDetectBaseOO.x2 * RATIO);
		int bottom = (int) (mDetectBaseOO.y2 * RATIO);

		LOG(LL.V, "showFrame "+left+", "+top+", "+right+", "+bottom);

		int width = (right - left);
		int height = (bottom - top);
		setViewPanel(ivOkFrame, width, height);
		setViewMargins(ivOkFrame, left, top, 0, 0);
	}

	private void showDragFrame(){
		ivDragFrame.setVisibility(View.VISIBLE);
		ivOkFrame.setAlpha(0.2f); //existing ROI
		// Orders the corners so a drag in any direction works; from (200, 100) to (50, 20) gives
		// left 50, top 20, right 200, bottom 100.
		dLeft =  (mDragOO.x2 - mDragOO.x1)<0 ? mDragOO.x2 : mDragOO.x1;
		dTop =  (mDragOO.y2 - mDragOO.y1)<0 ? mDragOO.y2 : mDragOO.y1;
		dRight =  (mDragOO.x2 - mDragOO.x1)<0 ? mDragOO.x1 : mDragOO.x2;
		dBottom =  (mDragOO.y2 - mDragOO.y1)<0 ? mDragOO.y1 : mDragOO.y2;

		//clamp to the image bounds
		if(dLeft < 0){
			dLeft = 0;
		}
		if(dTop < 0){
			dTop = 0;
		}
		if(dRight > IMG_WIDTH){
			dRight = IMG_WIDTH;
		}
		if(dBottom > IMG_HEIGHT){
			dBottom = IMG_HEIGHT;
		}

		int w = dRight - dLeft;
		int h = dBottom - dTop;
		LOG(LL.V, "showDragFrame [ " +w + " x "+h+" ] " +dLeft+", "+dTop+", "+dRight+", "+dBottom);

		// A zero-size rectangle is still shown, in pink, but checkDragFrame will not commit it.
		// setViewPanel skips negative sizes, so the frame then keeps its last size.
		IsValid = w > 0 && h > 0;
		ivDragFrame.setBackgroundResource(IsValid ? R.drawable.mo_detection_border_red : R.drawable.mo_detection_border_pink);
		setViewPanel(ivDragFrame, w, h);
		setViewMargins(ivDragFrame, dLeft, dTop, 0 ,0);
	}

	private void SelectAll(){
		// Drags across the whole preview and commits at once, so the area becomes the full source
		// frame.
		mDragOO.x1 = 0;
		mDragOO.y1 = 0;
		mDragOO.x2 = IMG_WIDTH;
		mDragOO.y2 = IMG_HEIGHT;
		showDragFrame();
		checkDragFrame();
	}

	private void checkDragFrame(){
		ivDragFrame.setVisibility(View.INVISIBLE);
		ivOkFrame.setAlpha(1.0f);
		// Only a valid drag is converted back by dividing by RATIO, so 140 / 0.1458 gives 960.
		// Otherwise the committed area and HasUpdated are left as they were.
		if(IsValid){
			mDetectBaseOO.x1 = (int) (dLeft *1.0f/RATIO);
			mDetectBaseOO.y1 = (int) (dTop *1.0f/RATIO);
			mDetectBaseOO.x2 = (int) (dRight *1.0f/RATIO);
			mDetectBaseOO.y2 = (int) (dBottom *1.0f/RATIO);
			showOkFrame();
			HasUpdated = true;
		}
	}

	private void setViewPanel(View v, int w, int h){
		// The cast requires the view to sit in a RelativeLayout.
		if(w < 0 || h < 0 ) return;
		RelativeLayout.LayoutParams params
			= (RelativeLayout.LayoutParams) v.getLayoutParams();
		params.width = w;
		params.height = h;
    	v.setLayoutParams(params);
	}

	public void setViewMargins(View v, int l, int t, int r, int b){
		RelativeLayout.LayoutParams params
			= (RelativeLayout.LayoutParams) v.getLayoutParams();
		params.setMargins(l, t, r, b);
    	v.setLayoutParams(params);
	}

	private void saveDialogSetting(){
		if(HasUpdated) {
			parent.SaveDetectionEdit(mDetectBaseOO);
		}
	}

	/**
	 * Coordinates are relative to ivPreview, so they are already in view pixels. Returning true
	 * for every event keeps the move and up events coming after the down.
	 */
	private View.OnTouchListener touchMyImage
	= new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			try {
				int x = (int) event.getX();
				int y = (int) event.getY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDragOO.x1 = x;
					mDragOO.y1 = y;
					LOG(LL.E, "ACTION_DOWN  TouchDown => " +mDragOO.x1+", "+mDragOO.y1);
					// the drag frame also starts at the touch point
				case MotionEvent.ACTION_MOVE:
					mDragOO.x2 = x;
					mDragOO.y2 = y;
					showDragFrame();
					break;

				case MotionEvent.ACTION_UP:
					checkDragFrame();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}
	};
}
