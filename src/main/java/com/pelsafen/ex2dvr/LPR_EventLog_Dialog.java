/*
 * Shows a read-only detail dialog for one plate-log entry with its formatted time, name, plate and
 * list, and fills in the photo when showPlatePhoto is called later. The photo views are kept in
 * fields, so showPlatePhoto targets the most recently shown dialog and does nothing before the
 * first one.
 */
package com.pelsafen.ex2dvr;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LPR_EventLog_Dialog implements TypeDefine {

	public LPR_EventLog parent;

	private void LOG(LL lv, String msg){
		PelmetraLib.LOG(lv, "LPR_Dialog", msg);
	}

	private ImageView ivPhotoImage;
	private TextView tvNoPhoto;

	public LPR_EventLog_Dialog(LPR_EventLog mParent){
		LOG(LL.V, "LPR_EventLog_Dialog create()");
		parent = mParent;
	}

	public void ShowPlateLogDetailDialog(LPR_EventLog.PlateLogBaseOO currentOO){
		View DialogView = View.inflate(parent, R.layout.lpr_event_log_dialog, null);

		((TextView)DialogView.findViewById(R.id.tvTime)).setText(PelmetraLib.getTimeFrom1970Secs(currentOO.Timestamp) );
		((TextView)DialogView.findViewById(R.id.tvUserName)).setText(currentOO.Name);
		((TextView)DialogView.findViewById(R.id.tvPlate)).setText(currentOO.Plate);

		TextView tvList= ((TextView)DialogView.findViewById(R.id.tvList));
		// WHITE and BLACK each get their own label and colour; any other value is shown as a
		// visitor in the default text colour.
		if(currentOO.List.equals("WHITE")){
			tvList.setText(R.string.lprListWhite);
			tvList.setTextColor(parent.getResources().getColor(R.color.list_green));
		}else if(currentOO.List.equals("BLACK")){
			tvList.setText(R.string.lprListBlack);
			tvList.setTextColor(parent.getResources().getColor(R.color.list_red));
		}else{
			tvList.setText(R.string.lprLogVisitor);
		}

		ivPhotoImage = (ImageView) DialogView.findViewById(R.id.ivPhotoImage);
		tvNoPhoto = (TextView) DialogView.findViewById(R.id.tvNoPhoto);
		String mTitle = parent.getString(R.string.lprLogTitle);
		PelmetraLib.NewAlertDialogBuilder(parent)
		.setTitle(mTitle)
		.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					// The OK button only closes the dialog.
					public void onClick(DialogInterface dialog, int which) {
					}
				})
		.setView(DialogView)
		.show();
	}

	public void showPlatePhoto(Bitmap bitmap) {
		if (ivPhotoImage == null) return;
		// A null bitmap shows the placeholder image and reveals the no-photo text, so the view is
		// not left empty.
		if(bitmap == null){
			ivPhotoImage.setImageResource(R.drawable.pictures_no);
			if(tvNoPhoto != null){
				tvNoPhoto.setVisibility(View.VISIBLE);
			}
		}else{
			ivPhotoImage.setImageBitmap(bitmap);
		}
	}
}
