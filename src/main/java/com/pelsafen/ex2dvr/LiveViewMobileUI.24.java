package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveViewMobileUI extends Activity implements TypeDefine {
	private Context mContext;
	public LiveViewMobileUI_Lib mUILib;
	public LiveOO o = new LiveOO();

	public Callback cb;

	private RelativeLayout rlUoiAdvancePanel;
	private RelativeLayout rlUoiOtherPanel;
	private RelativeLayout rlUoiRelayPanel;
	private LinearLayout llUoiControlPanel;
	private AlertDialog selPushByChDialog;
	private AlertDialog mSystemLogDialog;
	private ScrollView svSysLogContentList;
	private LinearLayout llSysLogContentList;
	private ImageView ivUoiPtzCtrlCloseBtn;
	private LinearLayout llUoiAdvPtzPanel;
	private RelativeLayout rlPtzSetupBar;
	public List<ControlOO> listControlBtns;
	public List<AlarmOutOO> listAlarmOutBtns;
	private ViewPager vpUoiControlBtn;
	private ViewPager vpUoiRelayBtn;
	private View dialogPushView;
	private ImageView ivUoiMoveLeft;
	private ImageView ivUoiMoveRight;
	private ImageView ivUoiMoveUp;
	private ImageView ivUoiMoveDown;
	private View dialogSysLogView;
	private ImageView ivDropIcon;
	private TextView tvDropText;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	public boolean SingleChShowFlag = false;
	public boolean NvrMicrophoneShowFlag = false;
	public boolean AudioChShowFlag = false;
	public boolean PtzSetupShowFlag = false;
	public boolean RelayPanelShowFlag = false;
	/**
	 * Counts children of llSysLogContentList, including the refresh header at index 0, not just
	 * log entries. updateSysLogView uses it as a child index.
	 */
	private int AllCount = 0;
	private boolean LoadingFlag = true;
	private boolean AllLoadedFlag = false;
	private RelativeLayout rlLoadingBox;

	public class AlarmOutOO {
		public int Interface = 1; // 1: Local, 2: Camera
		public int ChannelNo = 1;
		public String name = "";
		public boolean Enable = false;
	}

	public class ControlOO {
		public String Item = "";
		public String Name = "";
		public String Vendor = "";
		public String ID = "";
		public String Baudrate = "";
		public String VideoChannel = "1";
	}

	private void clickControl() {
		// The permission check runs before either panel toggles. With no control buttons, the
		// plain control panel is toggled instead of the pager.
		if ((cb != null) && (cb.HasNoDoorPermission())) {
			PelmetraLib.showToast(this, R.string.notSupport);
			return;
		}
		if ((listControlBtns != null) && (listControlBtns.size() > 0)) {
			if (vpUoiControlBtn.getVisibility() == View.INVISIBLE) {
				vpUoiControlBtn.setVisibility(View.VISIBLE);
				// The buttons are refreshed for page 0 before the pager is moved there.
				UpdateControlButtons(0);
				vpUoiControlBtn.setCurrentItem(0);
			} else {
				vpUoiControlBtn.setVisibility(View.INVISIBLE);
			}
		} else {
			if (llUoiControlPanel.getVisibility() == View.INVISIBLE) {
				llUoiControlPanel.setVisibility(View.VISIBLE);
			} else {
				llUoiControlPanel.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void SetUoiControlBtnCmd(String btn) {
		// The pager page index doubles as the index into listControlBtns, so pages and list
		// entries must stay in the same order.
		int idx = vpUoiControlBtn.getCurrentItem();
		String cmd = btn + "&item=" + listControlBtns.get(idx).Item;
		cb.setControlButtonCmd(cmd);
	}

	public void initUoiRelayBtnPanel(String getAlarmOutputInfo) {
		// On null or error, the relay button is disabled and listAlarmOutBtns keeps whatever it
		// held before.
		if ((getAlarmOutputInfo == null) || PelmetraLib.isErrNoToast(getAlarmOutputInfo)) {
			ImageButton ibUoiBigBtn2 = (ImageButton) findViewById(R.id.ibUoiBigBtn2);
			if (ibUoiBigBtn2 != null) {
				ibUoiBigBtn2.setImageResource(R.drawable.uoi_big_btn2_relay_d);
				ibUoiBigBtn2.setEnabled(false);
			}
			return;
		}

		String[] lines = getAlarmOutputInfo.split("\n");
		listAlarmOutBtns = new ArrayList<AlarmOutOO>();
		// Only lines with ".Name=" after position 0 become buttons. The second dot field picks the
		// interface: "Local" gives 1, anything else 2. The third field, minus "CH", must parse as
		// an int or this throws. The name is the text between the first and second '='.
		for (int i = 2; i < lines.length; i++) { // 2 skip title
			if (lines[i].indexOf(".Name=") > 0) {
				AlarmOutOO item = new AlarmOutOO();
				item.Interface = lines[i].split("\\.")[1].equals("Local") ? 1 : 2;
				item.ChannelNo = Integer.parseInt(lines[i].split("\\.")[2].replace("CH", ""));
				item.name = lines[i].split("=")[1];
				listAlarmOutBtns.add(item);
			}
		}
		int btnCount = listAlarmOutBtns.size();
		LayoutInflater inflater = LayoutInflater.from(this);
		final List<View> lvUoiRelayBtn = new ArrayList<View>();
		lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page1, null));
		// One page always, plus one per further block of 4 buttons, up to 9 pages. For example, 10
		// buttons give 3 pages. Buttons beyond 36 get no extra page.
		if (btnCount > 4) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page2, null));
		}
		if (btnCount > 8) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page3, null));
		}
		if (btnCount > 12) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page4, null));
		}
		if (btnCount > 16) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page5, null));
		}
		if (btnCount > 20) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page6, null));
		}
		if (btnCount > 24) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page7, null));
		}
		if (btnCount > 28) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page8, null));
		}
		if (btnCount > 32) {
			lvUoiRelayBtn.add(inflater.inflate(R.layout.uoi_live_view_relay_btn_page9, null));
		}

		PagerAdapter relayAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return lvUoiRelayBtn.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Pages are keyed by the view itself, so instantiateItem must return the same
				// instance that destroyItem removes.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(lvUoiRelayBtn.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lvUoiRelayBtn.get(position));
				return lvUoiRelayBtn.get(position);
			}
		};
		vpUoiRelayBtn.setAdapter(relayAdapter);
		vpUoiRelayBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The relay buttons are refreshed on any scroll state change, not on page
				// selection.
				UpdateRelayButtons();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});
		vpUoiRelayBtn.setCurrentItem(0);
	}

	private void clickRelay() {
		if (!RelayPanelShowFlag) {
			rlUoiRelayPanel.setVisibility(View.VISIBLE);
			RelayPanelShowFlag = true;
			UpdateRelayButtons();
		} else {
			rlUoiRelayPanel.setVisibility(View.INVISIBLE);
			RelayPanelShowFlag = false;
		}
	}

	public void UpdateRelayButtons() {
		cb.updateRelayButtons();
		mUILib.displayUoiRelayButtons();
	}

	private void clickRelayBtns(int btnRes) {
		// btnRes indexes listAlarmOutBtns directly and throws when out of range.
		AlarmOutOO item = listAlarmOutBtns.get(btnRes);
		String cmd_param = "&command=output";
		cmd_param += "&interface=" + ((item.Interface == 1) ? "Local" : "Camera");
		cmd_param += "&ch=" + item.ChannelNo;
		// Sends the opposite of the cached state: "0" when enabled, "1" otherwise.
		cmd_param += "&value=" + (item.Enable ? "0" : "1");
		cb.setRelayButtonCmd(cmd_param);
	}

	private void clickUoiAdvance() {
		if (rlUoiAdvancePanel.getVisibility() == View.INVISIBLE) {
			rlUoiAdvancePanel.setVisibility(View.VISIBLE);
			updateUoiStreamTypeBtn();
		} else {
			rlUoiAdvancePanel.setVisibility(View.INVISIBLE);
		}
	}

	private void clickUoiOther() {
		if (rlUoiOtherPanel.getVisibility() == View.INVISIBLE) {
			rlUoiOtherPanel.setVisibility(View.VISIBLE);
		} else {
			rlUoiOtherPanel.setVisibility(View.INVISIBLE);
		}
	}

	private void clickUoiAdvPtz() {
		int CH = cb.getNewCurrentCH();
		// Channels above VideoChNum are ignored here and in the preset and stream handlers.
		if (CH > o.VideoChNum) {
			return;
		}
		checkUoiUpperPanels(0);
		SwipeUoiAdvPtz();
	}

	private void SwipeUoiAdvPtz() {
		if (llUoiAdvPtzPanel.getVisibility() == View.INVISIBLE) {
			llUoiAdvPtzPanel.setVisibility(View.VISIBLE);
			ivUoiPtzCtrlCloseBtn.setVisibility(View.VISIBLE);
			showUoiZoomMoveArrows(View.VISIBLE);
		} else {
			llUoiAdvPtzPanel.setVisibility(View.INVISIBLE);
			ivUoiPtzCtrlCloseBtn.setVisibility(View.GONE);
			showUoiZoomMoveArrows(View.INVISIBLE);
		}
		// Called on both open and close.
		SetPtzSwipe(true);
	}

	private void showUoiZoomMoveArrows(int visibility) {
		ivUoiMoveLeft.setVisibility(visibility);
		ivUoiMoveRight.setVisibility(visibility);
		ivUoiMoveUp.setVisibility(visibility);
		ivUoiMoveDown.setVisibility(visibility);
	}

	private void clickUoiAdvPtzPreset() {
		int CH = cb.getNewCurrentCH();
		if (CH > o.VideoChNum) {
			return;
		}
		PtzSetupShowFlag = !PtzSetupShowFlag;
		if (PtzSetupShowFlag) {
			rlPtzSetupBar.setVisibility(View.VISIBLE);
			showPresetPanel();
		} else {
			rlPtzSetupBar.setVisibility(View.INVISIBLE);
		}
	}

	private void clickUoiAdvStream() {
		int CH = cb.getNewCurrentCH();
		if (CH > o.VideoChNum) {
			return;
		}
		checkUoiUpperPanels(101);
		if (o.IsNVR) {
			PtzSetupShowFlag = !PtzSetupShowFlag;
			if (PtzSetupShowFlag) {
				rlPtzSetupBar.setVisibility(View.VISIBLE);
				showStreamTypePanel();
			} else {
				rlPtzSetupBar.setVisibility(View.INVISIBLE);
			}
		} else {
			swipeUoiStreamBtn();
		}
	}

	private void clickUoiAdvSingleCh() {
		checkUoiUpperPanels(102);
		SingleChShowFlag = !SingleChShowFlag;
		showSingleChPanel();
	}

	private void clickUoiAdvAudioCh() {
		checkUoiUpperPanels(103);
		AudioChShowFlag = !AudioChShowFlag;
		showAudioChPanel();
	}

	private void clickUoiAdvMicrophoneCh() {
		checkUoiUpperPanels(1031);
		NvrMicrophoneShowFlag = !NvrMicrophoneShowFlag;
		showNvrMicrophonePanel();
	}

	private boolean[] arrPushByChannelEnable;

	private void clickUoiAdvPush() {
		checkUoiUpperPanels(0);
		cb.getPushByChannel();
	}

	public void showAdvPushByChannelDialog(boolean[] arrPushByChannelEnable) {
		// The new array is kept even when the dialog is already showing; that dialog's view is not
		// rebuilt.
		this.arrPushByChannelEnable = arrPushByChannelEnable;
		if ((selPushByChDialog != null) && selPushByChDialog.isShowing()) {
			return;
		}
		dialogPushView = LayoutInflater.from(this).inflate(R.layout.live_view_push_by_ch, null);
		updatePushChView();
		DialogInterface.OnClickListener onNegativeBtnListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissAdvPushByChannelDialog();
			}
		};
		DialogInterface.OnClickListener onPositiveBtnListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				savePushByChannel();
				dismissAdvPushByChannelDialog();
			}
		};
		selPushByChDialog = PelmetraLib
				.NewAlertDialogBuilder(this)
				.setTitle(R.string.uoi_live_adv_btn_push)
				.setView(dialogPushView)
				.setNegativeButton(android.R.string.cancel, onNegativeBtnListener)
				.setPositiveButton(android.R.string.ok, onPositiveBtnListener).create();
		selPushByChDialog.show();
	}

	private void dismissAdvPushByChannelDialog() {
		if (selPushByChDialog != null) {
			selPushByChDialog.dismiss();
		}
		// Cleared so the next call builds a fresh dialog rather than reusing a dismissed one.
		selPushByChDialog = null;
	}
	private void clickUoiOtherSystemLog() {
		// A second tap while the log dialog is open does nothing.
		if ((mSystemLogDialog != null) && mSystemLogDialog.isShowing()) {
			return;
		}
		dialogSysLogView = View.inflate(this, R.layout.live_view_system_log, null);
		DialogInterface.OnClickListener onPositiveBtnListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		mSystemLogDialog = PelmetraLib.NewAlertDialogBuilder(this).setTitle(R.string.uoi_live_other_log)
				.setView(dialogSysLogView).setPositiveButton(android.R.string.ok, onPositiveBtnListener).create();
		mSystemLogDialog.show();
		// Both flips rotate 180 degrees about the view centre over 250 ms. setFillAfter holds the
		// end angle after the animation stops.
		mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);
		svSysLogContentList = (ScrollView) dialogSysLogView.findViewById(R.id.svContentList);
		svSysLogContentList.setOnTouchListener(touchScrollView);
		llSysLogContentList = (LinearLayout) dialogSysLogView.findViewById(R.id.llContentList);
		// The list is emptied before refreshSysLog adds the loading item and requests the log.
		llSysLogContentList.removeAllViews();
		refreshSysLog();
	}

	public void showOtherSystemLogDialog(String content) {
		if ((content != null) && !PelmetraLib.isErr(this, content)) {
			updateSysLogView(content);
		} else {
			PelmetraLib.showAlarmDialogOK(mContext, "No Log", "No System Log.");
		}
	}

	/**
	 * These are static, so all instances share them. Each successful parse replaces them
	 * wholesale. An early return leaves the previous maps in place.
	 */
	public static HashMap<String, String> HddPhysicalInfoMap;
	public static HashMap<String, String> HddPhysicalIndexMap;

	public static HashMap<String, String> HddExtraInfoMap;

	public void saveHddExtraInfo(String getHddExtraInfo) {
		String getHddExtra_info = null;
		getHddExtra_info = PelmetraLib.getCgiVal(getHddExtraInfo, "hdd_extra_info=");
		Log.v("GGG", "saveHddExtraInfo info=" + getHddExtra_info);
		if (getHddExtra_info.equals(""))
			return;

		// take the key=value list that follows "remap," up to the next comma
		int start = getHddExtra_info.indexOf("remap,") + 6;
		int end = getHddExtra_info.indexOf(",", start);
		if (end < start)
			end = getHddExtra_info.length() - 1;

		// For example, "remap,a=1&b=2,x" gives sub "a=1&b=2". Only pairs with exactly one '='
		// reach the map.
		String sub = getHddExtra_info.substring(start, end);
		HddExtraInfoMap = new HashMap<String, String>();

		String[] eachLine = sub.split("&");
		for (int i = 0; i < eachLine.length; i++) {
			String[] eachVar = eachLine[i].split("=");
			if (eachVar.length == 2)
				HddExtraInfoMap.put(eachVar[0], eachVar[1]);
		}
	}

	public void saveHddPhysicalInfo(String getHddInfo) {
		String t = "";
		t = PelmetraLib.getCgiVal(getHddInfo, "total_num=");

		Log.v("GGG", "saveHddPhysicalInfo info=" + t);
		if (t.equals(""))
			return;
		String[] arr_t = t.split("&");
		if (arr_t[0].equals(""))
			return;
		HddPhysicalInfoMap = new HashMap<String, String>();
		HddPhysicalIndexMap = new HashMap<String, String>();
		String sub_key = "";

		// Index 0 holds the total_num value itself. A key without an underscore starts a new
		// entry, and only the "<key>_index" that follows it is paired. For example,
		// "2&hdd1=500&hdd1_index=0&hdd2=1000&hdd2_index=1" gives info {hdd1=500, hdd2=1000} and
		// index {hdd1=0, hdd2=1}.
		for (int i = 1; i < arr_t.length; i++) {
			String[] arr_t_div = arr_t[i].split("=");
			if (arr_t_div.length == 2) {
				if (arr_t_div[0].indexOf("_") < 0) {
					sub_key = arr_t_div[0];
					HddPhysicalInfoMap.put(arr_t_div[0], arr_t_div[1]);
				} else if (arr_t_div[0].equals(sub_key + "_index"))
					HddPhysicalIndexMap.put(sub_key, arr_t_div[1]);
			}
		}

		// Both maps are dropped together when they disagree, so readers must expect null here.
		if (HddPhysicalInfoMap.size() != HddPhysicalIndexMap.size()) {
			HddPhysicalInfoMap = null;
			HddPhysicalIndexMap = null;
			Log.e("GGG", "HddPhysicalIndexMap.size() not map!!!");
		}
	}

	private void updateSysLogView(String result) {
		if (AllCount == 0) {
			llSysLogContentList.removeAllViews();
			View v = View.inflate(this, R.layout.live_view_list_refresh_item, null);
			ivDropIcon = (ImageView) v.findViewById(R.id.ivDropIcon);
			tvDropText = (TextView) v.findViewById(R.id.tvDropText);

			llSysLogContentList.addView(v);
			AllCount++;
		} else {
			// Later pages land here. AllCount is the header plus the entries so far, so the
			// loading item appended after the previous page sits exactly at that index and is
			// replaced by the new entries.
			llSysLogContentList.removeViewAt(AllCount);
		}
		String[] tmpArray = result.split("\n");
		int thisCount = 0;
		for (int i = 2; i < tmpArray.length; i++) { // 2 skip title
			String[] tmpArray2 = tmpArray[i].split(" ");
			View listView_item = View.inflate(this, R.layout.live_view_system_log_list_item, null);
			((TextView) listView_item.findViewById(R.id.tvTitle)).setText(parseSysLogInfo(tmpArray2));
			((TextView) listView_item.findViewById(R.id.tvSubTitle)).setText(tmpArray2[2] + " " + tmpArray2[3]); // date
																													// time
			llSysLogContentList.addView(listView_item);
			AllCount++;
			thisCount++;
		}
		// A page is treated as 18 entries. A shorter page marks the log fully loaded; a full page
		// appends a loading item for the next request.
		if (thisCount < 18) { // last page
			AllLoadedFlag = true;
		} else {
			addLoadingItem(true);
		}
		LoadingFlag = false;
		setContentListPadding(0);
	}

	private void addLoadingItem(boolean hideIcon) {
		View listView_item = View.inflate(this, R.layout.live_view_list_loading_item, null);
		rlLoadingBox = ((RelativeLayout) listView_item.findViewById(R.id.rlLoadingBox));

		llSysLogContentList.addView(listView_item);
	}

	private void refreshSysLog() {
		if (llSysLogContentList != null) {
			llSysLogContentList.removeAllViews();
			LoadingFlag = true;
			AllLoadedFlag = false;
			// The count is reset so the next updateSysLogView rebuilds the header; the loading
			// item added here is cleared by that rebuild.
			AllCount = 0;
			addLoadingItem(true);
			cb.getSystemLog(true);
		}
	}

	private void checkScrollEnd() {
		// Posts two checks, about 200 ms and 600 ms after start. An interrupt between them
		// silently skips the second.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(200);
					checkScrollEndHandler.sendEmptyMessage(0);
					Thread.sleep(400);
					checkScrollEndHandler.sendEmptyMessage(0);
				} catch (Exception e) {
				}
			}
		}).start();

	}

	private void GetSysLog() {
		// Set before the request so another page is not requested while this one is loading.
		LoadingFlag = true;
		cb.getSystemLog(false);
	}

	private void setContentListPadding(int padding) {
		if (llSysLogContentList != null) {
			// Negative input is clamped to 0 before the fixed sc(-132) offset is added, so 0
			// yields a top padding of sc(-132).
			if (padding < 0) {
				padding = 0;
			}
			padding += sc(-132);
			llSysLogContentList.setPadding(llSysLogContentList.getPaddingLeft(), padding,
					llSysLogContentList.getPaddingRight(), llSysLogContentList.getPaddingBottom());
		}
	}

}
