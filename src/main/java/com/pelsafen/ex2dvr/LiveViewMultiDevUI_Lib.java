/*
 * Builds and updates the live-view controls of a LiveViewMobileUI activity for a recorder with
 * several channels. These controls are the channel-select and audio-channel button rows, the paged
 * PTZ command buttons, the multi-cut mode buttons, short overlay animations driven by timers or
 * handler messages, and a settings panel for per-channel image options. The PTZ, channel, audio
 * and multi-cut buttons share one click listener that forwards each action to the parent activity.
 * The settings panel works on one channel's settings text, held in EZumChResult:
 * GenEZumControlItems must run first to load that text and the channel number, and after it the
 * row builders, the drill-down pages and saveEZumValue read and rewrite the same text. Layout
 * parameter objects are built once in the constructor and reused for each view added later.
 */
package com.pelsafen.ex2dvr;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class LiveViewMultiDevUI_Lib implements TypeDefine {
	/**
	 * The owning activity. Each view lookup, resource lookup and action call goes through it, and
	 * it is the Context for each view created here.
	 */
	private LiveViewMobileUI parent;
	/**
	 * Channel count copied from the parent. A button for zero-based channel i is active only when
	 * i < ChildNo, so with ChildNo 4 channels 0-3 show and 4 onward are hidden.
	 */
	private int ChildNo = 1;
	// 1999 and 2004-2038 are PTZ button ids, the same ids plus 2000000 come from the landscape list,
	// 8017-8022 are the multi-cut mode buttons.
	private View.OnClickListener clickButton = new View.OnClickListener() {
		// Dispatches on the clicked view's id. Landscape-list PTZ buttons get the 2000000 offset
		// in GenNewPtzButton, so subtracting it sends both lists to the same
		// parent.showPtzSetupAnim call; for example 2002012 becomes 2012.
		public void onClick(View v) {
			switch (v.getId()) {
			case 1999:
			case 2004:
			case 2005:
			case 2006:
			case 2007:
			case 2008:
			case 2009:
			case 2010:
			case 2011:
			case 2012:
			case 2013:
			case 2014:
			case 2015:
			case 2016:
			case 2017:
			case 2018:
			case 2019:
			case 2020:
			case 2022:
			case 2023:
			case 2024:
			case 2025:
			case 2026:
			case 2027:
			case 2028:
			case 2029:
			case 2030:
			case 2031:
			case 2032:
			case 2033:
			case 2034:
			case 2035:
			case 2036:
			case 2037:
			case 2038:
				parent.showPtzSetupAnim(v.getId());
				break;
				
			case 2001999:
			case 2002004:
			case 2002005:
			case 2002006:
			case 2002007:
			case 2002008:
			case 2002009:
			case 2002010:
			case 2002011:
			case 2002012:
			case 2002013:
			case 2002014:
			case 2002015:
			case 2002016:
			case 2002017:
			case 2002018:
			case 2002019:
			case 2002020:
			case 2002022:
			case 2002023:
			case 2002024:
			case 2002025:
			case 2002026:
			case 2002027:
			case 2002028:
			case 2002029:
			case 2002030:
			case 2002031:
			case 2002032:
			case 2002033:
			case 2002034:
			case 2002035:
			case 2002036:
			case 2002037:
			case 2002038:
				parent.showPtzSetupAnim(v.getId() - 2000000);
				break;
				
			// Multi-cut mode buttons pass the view itself to the parent rather than a channel
			// number.
			case 8017:
			case 8018:
			case 8019:
			case 8020:
				parent.clickUoiBigButton(v);
				break;
			// The plain and _h buttons for one channel select the same channel. Numbers here are
			// one-based, while the display methods below use zero-based channel indexes.
			case R.id.ibSingleCh01:
				parent.BtnToSetDVRCH(1);
				break;
			case R.id.ibSingleCh01_h:
				parent.BtnToSetDVRCH(1);
				break;
			case R.id.ibSingleCh02:
				parent.BtnToSetDVRCH(2);
				break;
			case R.id.ibSingleCh02_h:
				parent.BtnToSetDVRCH(2);
				break;
			case R.id.ibSingleCh03:
				parent.BtnToSetDVRCH(3);
				break;
			case R.id.ibSingleCh03_h:
				parent.BtnToSetDVRCH(3);
				break;
			case R.id.ibSingleCh04:
				parent.BtnToSetDVRCH(4);
				break;
			case R.id.ibSingleCh04_h:
				parent.BtnToSetDVRCH(4);
				break;
			case R.id.ibSingleCh05:
				parent.BtnToSetDVRCH(5);
				break;
			case R.id.ibSingleCh05_h:
				parent.BtnToSetDVRCH(5);
				break;
			case R.id.ibSingleCh06:
				parent.BtnToSetDVRCH(6);
				break;
			case R.id.ibSingleCh06_h:
				parent.BtnToSetDVRCH(6);
				break;
			case R.id.ibSingleCh07:
				parent.BtnToSetDVRCH(7);
				break;
			case R.id.ibSingleCh07_h:
				parent.BtnToSetDVRCH(7);
				break;
			case R.id.ibSingleCh08:
				parent.BtnToSetDVRCH(8);
				break;
			case R.id.ibSingleCh08_h:
				parent.BtnToSetDVRCH(8);
				break;
			case R.id.ibSingleCh09:
				parent.BtnToSetDVRCH(9);
				break;
			case R.id.ibSingleCh09_h:
				parent.BtnToSetDVRCH(9);
				break;
			case R.id.ibSingleCh10:
				parent.BtnToSetDVRCH(10);
				break;
			case R.id.ibSingleCh10_h:
				parent.BtnToSetDVRCH(10);
				break;
			case R.id.ibSingleCh11:
				parent.BtnToSetDVRCH(11);
				break;
			case R.id.ibSingleCh11_h:
				parent.BtnToSetDVRCH(11);
				break;	
			case R.id.ibSingleCh12:
				parent.BtnToSetDVRCH(12);
				break;
			case R.id.ibSingleCh12_h:
				parent.BtnToSetDVRCH(12);
				break;
			case R.id.ibSingleCh13:
				parent.BtnToSetDVRCH(13);
				break;
			case R.id.ibSingleCh13_h:
				parent.BtnToSetDVRCH(13);
				break;
			case R.id.ibSingleCh14:
				parent.BtnToSetDVRCH(14);
				break;
			case R.id.ibSingleCh14_h:
				parent.BtnToSetDVRCH(14);
				break;
			case R.id.ibSingleCh15:
				parent.BtnToSetDVRCH(15);
				break;
			case R.id.ibSingleCh15_h:
				parent.BtnToSetDVRCH(15);
				break;
			case R.id.ibSingleCh16:
				parent.BtnToSetDVRCH(16);
				break;
			case R.id.ibSingleCh16_h:
				parent.BtnToSetDVRCH(16);
				break;							
				
			// Audio buttons map to one-based channels in parent.setAudioChOn; the plain and _h
			// variants share one case.
			case R.id.ibAudioCh01:
			case R.id.ibAudioCh01_h:
				parent.setAudioChOn(1);
				break;
			case R.id.ibAudioCh02:
			case R.id.ibAudioCh02_h:
				parent.setAudioChOn(2);
				break;
			case R.id.ibAudioCh03:
			case R.id.ibAudioCh03_h:
				parent.setAudioChOn(3);
				break;
			case R.id.ibAudioCh04:
			case R.id.ibAudioCh04_h:
				parent.setAudioChOn(4);
				break;
			case R.id.ibAudioCh05:
			case R.id.ibAudioCh05_h:
				parent.setAudioChOn(5);
				break;
			case R.id.ibAudioCh06:
			case R.id.ibAudioCh06_h:
				parent.setAudioChOn(6);
				break;
			case R.id.ibAudioCh07:
			case R.id.ibAudioCh07_h:
				parent.setAudioChOn(7);
				break;
			case R.id.ibAudioCh08:
			case R.id.ibAudioCh08_h:
				parent.setAudioChOn(8);
				break;
			case R.id.ibAudioCh09:
			case R.id.ibAudioCh09_h:
				parent.setAudioChOn(9);
				break;				
			case R.id.ibAudioCh10:
			case R.id.ibAudioCh10_h:
				parent.setAudioChOn(10);
				break;
			case R.id.ibAudioCh11:
			case R.id.ibAudioCh11_h:
				parent.setAudioChOn(11);
				break;
			case R.id.ibAudioCh12:
			case R.id.ibAudioCh12_h:
				parent.setAudioChOn(12);
				break;
			case R.id.ibAudioCh13:
			case R.id.ibAudioCh13_h:
				parent.setAudioChOn(13);
				break;
			case R.id.ibAudioCh14:
			case R.id.ibAudioCh14_h:
				parent.setAudioChOn(14);
				break;
			case R.id.ibAudioCh15:
			case R.id.ibAudioCh15_h:
				parent.setAudioChOn(15);
				break;
			case R.id.ibAudioCh16:
			case R.id.ibAudioCh16_h:
				parent.setAudioChOn(16);
				break;
			// The audio-on button in either variant calls setAudioOnEnable and carries no channel
			// number.
			case R.id.ibAudioOn:
			case R.id.ibAudioOn_h:
				parent.setAudioOnEnable();
				break;
			// 8022 is the single-channel entry that GetUoiMultiCutBtnListView puts first, and it
			// is handled like the other cut modes.
			case 8022:
				parent.clickUoiBigButton(v);
				break;
				
			// Ids not listed here, including invisible placeholders from GenEmptyPtzButton, which
			// get no id, only log a warning.
			default:
				LOG(LL.W, "XXX_Lib unknown event click.");
				break;
			}
		}
	};
	
	/**
	 * The context must be a live view, LiveViewMobileUI or a subclass, or the cast throws. ChildNo
	 * is read once here, so later changes to the parent's count are not seen by this instance.
	 */
	public LiveViewMultiDevUI_Lib(Context context) {
		LOG("LiveViewMultiDevUI_Lib create()");
		parent = ((LiveViewMobileUI) context);
		ChildNo = parent.ChildNo;
		
		// Every size below passes through sc, so it follows PelmetraLib.scale. The objects are
		// attached by reference to each child added with them.
		BTN_LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		BTN_LP.gravity = Gravity.CENTER;

		ARROW_UP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		ARROW_UP.gravity = Gravity.CENTER;
		
		// Zero width with weight 1 lets boxes share a row evenly; six PTZ boxes each take a sixth
		// of the width left after the fixed-size dividers and arrows.
		BOX_LP = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1);
		BOX_LP.gravity = Gravity.CENTER;
		
		// Thin vertical separator for horizontal rows; DIVIDER_LP_H below swaps width and height
		// for the vertical landscape column.
		DIVIDER_LP = new LinearLayout.LayoutParams(sc(1),sc(22));
		DIVIDER_LP.gravity = Gravity.CENTER;
		
		DIVIDER_LP_H = new LinearLayout.LayoutParams(sc(22),sc(1));
		DIVIDER_LP_H.gravity = Gravity.CENTER;
		
		// Fixed column width for GetPtzControlBtnView_h, with its height taken from the content.
		LAND_LIST_LP = new LinearLayout.LayoutParams(sc(60),ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ARROW_LP = new LinearLayout.LayoutParams(sc(12),sc(12));
		ARROW_LP.gravity = Gravity.CENTER;
				
		// The E_ parameters size the settings rows: a full-width row, a fixed title, a slider with
		// its value label, list and edit boxes with a more icon, a command button and a toggle.
		E_BOX_LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		E_BOX_LP.gravity = Gravity.CENTER;
		
		E_TITLE_LP = new LinearLayout.LayoutParams(sc(118),ViewGroup.LayoutParams.WRAP_CONTENT);
		E_TITLE_LP.gravity = Gravity.CENTER;
		
		E_BAR_LP = new LinearLayout.LayoutParams(sc(188),ViewGroup.LayoutParams.WRAP_CONTENT);
		
		E_BAR_VAL_LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		E_LIST_LP = new LinearLayout.LayoutParams(sc(160),sc(36));
		E_LIST_LP.setMargins(sc(14), 0, 0, sc(2));
		
		E_LIST_MORE_LP = new LinearLayout.LayoutParams(sc(36),sc(36));
		E_LIST_MORE_LP.setMargins(sc(8), 0, 0, sc(2));
		
		E_BUTTON_LP = new LinearLayout.LayoutParams(sc(158),sc(36));
		E_BUTTON_LP.setMargins(sc(15), 0, 0, sc(2));
		
		E_SWITCH_LP = new LinearLayout.LayoutParams(sc(49),sc(26));
		E_SWITCH_LP.setMargins(sc(2), 0, 0, sc(2));
		
		// The UOI_ parameters lay out the multi-cut page: a button 60 scaled units high over its
		// label, weighted boxes, and page arrows.
		UOI_BTN_LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,sc(60));
		UOI_BTN_LP.gravity = Gravity.CENTER;
		
		UOI_BOX_LP = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1);
		UOI_BOX_LP.gravity = Gravity.CENTER;
	
		UOI_ARROW_LP = new LinearLayout.LayoutParams(sc(24),sc(48));
		UOI_ARROW_LP.gravity = Gravity.CENTER;
		
		UOI_TEXT_UP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		UOI_TEXT_UP.gravity = Gravity.CENTER;
	}
	
	/**
	 * Both overloads log under the same fixed tag; the one-argument form uses LL.D.
	 */
	private void LOG(LL iDebugLevel, String szMsg) {
		PelmetraLib.LOG(iDebugLevel, "MyLiveUI_Lib", szMsg);
	}

	private void LOG(String szMsg) {
		PelmetraLib.LOG(LL.D, "MyLiveUI_Lib", szMsg);
	}

	/**
	 * Searches the parent activity's view tree, so only views the activity has inflated can be
	 * found; callers below check for null in some places and not in others.
	 */
	private View findViewById(int id) {
		return parent.findViewById(id);
	}
	/**
	 * Applies the ChildNo rule to one channel button. When iCh < ChildNo the button is shown and
	 * wired; otherwise its listener is cleared and it is hidden, INVISIBLE in mode 0 so its space
	 * stays and GONE in mode 1 so it collapses. A divider id of 0 means no divider, and the
	 * divider is only handled when the button itself was found. Example: ChildNo 4, iCh 5, mode 1
	 * makes both button and divider GONE.
	 */
	private void setSingleChImageButton(int iMode, int iViewId, int iCh, int iDividerID) {
		ImageButton ibTemp = (ImageButton) findViewById(iViewId);
		if (ibTemp != null) {
			ibTemp.setOnClickListener(iCh < ChildNo ? clickButton : null);
			ibTemp.setVisibility(iCh < ChildNo ? View.VISIBLE
					: iMode == 0 ? View.INVISIBLE : View.GONE);
			if (iDividerID != 0) {
				ImageView ivDivider = (ImageView) findViewById(iDividerID);
				if (ivDivider != null)
					ivDivider.setVisibility(iCh < ChildNo ? View.VISIBLE
							: iMode == 0 ? View.INVISIBLE : View.GONE);
			}
		}
	}
	/**
	 * Plain buttons (mode 0) come in groups of six. Channels 7-12 are only touched when ChildNo >
	 * 6, and then the arrow after channel 6 appears. With ChildNo 8, indexes 6 and 7 show while
	 * 8-11 turn invisible. The first button of each group has no divider.
	 */
	public void displaySingleChButtons() {
		setSingleChImageButton(0, R.id.ibSingleCh01, 0, 0);
		setSingleChImageButton(0, R.id.ibSingleCh02, 1, 0);
		setSingleChImageButton(0, R.id.ibSingleCh03, 2, R.id.ivSingleCh03Divider);
		setSingleChImageButton(0, R.id.ibSingleCh04, 3, R.id.ivSingleCh04Divider);
		setSingleChImageButton(0, R.id.ibSingleCh05, 4, R.id.ivSingleCh05Divider);
		setSingleChImageButton(0, R.id.ibSingleCh06, 5, R.id.ivSingleCh06Divider);
		// When ChildNo is 6 or less, buttons 7-16 are not touched here and keep the visibility the
		// layout gave them.
		if (ChildNo > 6) {
			ImageView iv = null;
			iv = (ImageView) findViewById(R.id.ivSingleCh06Arrow);
			if (iv != null)
				iv.setVisibility(View.VISIBLE);
			setSingleChImageButton(0, R.id.ibSingleCh07, 6, 0);
			setSingleChImageButton(0, R.id.ibSingleCh08, 7, R.id.ivSingleCh08Divider);
			setSingleChImageButton(0, R.id.ibSingleCh09, 8, R.id.ivSingleCh09Divider);
			setSingleChImageButton(0, R.id.ibSingleCh10, 9, R.id.ivSingleCh10Divider);
			setSingleChImageButton(0, R.id.ibSingleCh11, 10, R.id.ivSingleCh11Divider);
			setSingleChImageButton(0, R.id.ibSingleCh12, 11, R.id.ivSingleCh12Divider);
			// The second arrow appears only when a third group exists.
			if (ChildNo > 12) {
				iv = (ImageView) findViewById(R.id.ivSingleCh12Arrow);
				if (iv != null)
					iv.setVisibility(View.VISIBLE);
			}
		}
		// The third group, channels 13-16, is refreshed only when there are more than twelve
		// channels.
		if (ChildNo > 12) {
			setSingleChImageButton(0, R.id.ibSingleCh13, 12, 0);
			setSingleChImageButton(0, R.id.ibSingleCh14, 13, R.id.ivSingleCh14Divider);
			setSingleChImageButton(0, R.id.ibSingleCh15, 14, R.id.ivSingleCh15Divider);
			setSingleChImageButton(0, R.id.ibSingleCh16, 15, R.id.ivSingleCh16Divider);
		}
		
		// The _h buttons use mode 1, so unused channels collapse. All sixteen are refreshed on
		// each call, each with its own divider except the first two.
		setSingleChImageButton(1, R.id.ibSingleCh01_h, 0, 0);
		setSingleChImageButton(1, R.id.ibSingleCh02_h, 1, 0);
		setSingleChImageButton(1, R.id.ibSingleCh03_h, 2, R.id.ivSingleCh03Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh04_h, 3, R.id.ivSingleCh04Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh05_h, 4, R.id.ivSingleCh05Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh06_h, 5, R.id.ivSingleCh06Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh07_h, 6, R.id.ivSingleCh07Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh08_h, 7, R.id.ivSingleCh08Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh09_h, 8, R.id.ivSingleCh09Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh10_h, 9, R.id.ivSingleCh10Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh11_h, 10, R.id.ivSingleCh11Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh12_h, 11, R.id.ivSingleCh12Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh13_h, 12, R.id.ivSingleCh13Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh14_h, 13, R.id.ivSingleCh14Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh15_h, 14, R.id.ivSingleCh15Divider_h);
		setSingleChImageButton(1, R.id.ibSingleCh16_h, 15, R.id.ivSingleCh16Divider_h);
	}
	
	/**
	 * Same listener and visibility rule as setSingleChImageButton, applied to the audio buttons
	 * and their dividers.
	 */
	private void setAudioChImageButton(int iMode, int iViewId, int iCh, int iDividerID) {
		ImageButton ibTemp = (ImageButton) findViewById(iViewId);
		if (ibTemp != null) {
			ibTemp.setOnClickListener(iCh < ChildNo ? clickButton : null);
			ibTemp.setVisibility(iCh < ChildNo ? View.VISIBLE
					: iMode == 0 ? View.INVISIBLE : View.GONE);
			if (iDividerID != 0) {
				ImageView ivDivider = (ImageView) findViewById(iDividerID);
				if (ivDivider != null)
					ivDivider.setVisibility(iCh < ChildNo ? View.VISIBLE
							: iMode == 0 ? View.INVISIBLE : View.GONE);
			}
		}
	}
	/**
	 * Plain audio buttons come in groups: the on button and channels 1-5, then 6-11 when ChildNo >
	 * 5, then 12-16 when ChildNo > 11. The audio-on button uses index 0, so it shows whenever
	 * ChildNo is at least 1.
	 */
	public void displayAudioChButtons() {
		setAudioChImageButton(0, R.id.ibAudioOn, 0, 0);
		setAudioChImageButton(0, R.id.ibAudioCh01, 0, 0);
		setAudioChImageButton(0, R.id.ibAudioCh02, 1, R.id.ivAudioCh02Divider);
		setAudioChImageButton(0, R.id.ibAudioCh03, 2, R.id.ivAudioCh03Divider);
		setAudioChImageButton(0, R.id.ibAudioCh04, 3, R.id.ivAudioCh04Divider);
		setAudioChImageButton(0, R.id.ibAudioCh05, 4, R.id.ivAudioCh05Divider);
		// Crossing five channels reveals the arrow after channel 5 and refreshes the second group;
		// crossing eleven also reveals the arrow after channel 11.
		if (ChildNo > 5) {
			ImageView iv = null;
			iv = (ImageView) findViewById(R.id.ivAudioCh05Arrow);
			if (iv != null)
				iv.setVisibility(View.VISIBLE);
			setAudioChImageButton(0, R.id.ibAudioCh06, 5, 0);
			setAudioChImageButton(0, R.id.ibAudioCh07, 6, R.id.ivAudioCh07Divider);
			setAudioChImageButton(0, R.id.ibAudioCh08, 7, R.id.ivAudioCh08Divider);
			setAudioChImageButton(0, R.id.ibAudioCh09, 8, R.id.ivAudioCh09Divider);
			setAudioChImageButton(0, R.id.ibAudioCh10, 9, R.id.ivAudioCh10Divider);
			setAudioChImageButton(0, R.id.ibAudioCh11, 10, R.id.ivAudioCh11Divider);
			if (ChildNo > 11) {
				iv = (ImageView) findViewById(R.id.ivAudioCh11Arrow);
				if (iv != null)
					iv.setVisibility(View.VISIBLE);
			}
		}
		if (ChildNo > 11) {
			setAudioChImageButton(0, R.id.ibAudioCh12, 11, 0);
			setAudioChImageButton(0, R.id.ibAudioCh13, 12, R.id.ivAudioCh13Divider);
			setAudioChImageButton(0, R.id.ibAudioCh14, 13, R.id.ivAudioCh14Divider);
			setAudioChImageButton(0, R.id.ibAudioCh15, 14, R.id.ivAudioCh15Divider);
			setAudioChImageButton(0, R.id.ibAudioCh16, 15, R.id.ivAudioCh16Divider);
		}
		// All sixteen _h audio buttons are refreshed with mode 1, so channels at or above ChildNo
		// collapse; the audio-on button has no _h variant here.
		setAudioChImageButton(1, R.id.ibAudioCh01_h, 0, 0);
		setAudioChImageButton(1, R.id.ibAudioCh02_h, 1, R.id.ivAudioCh02Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh03_h, 2, R.id.ivAudioCh03Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh04_h, 3, R.id.ivAudioCh04Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh05_h, 4, R.id.ivAudioCh05Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh06_h, 5, R.id.ivAudioCh06Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh07_h, 6, R.id.ivAudioCh07Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh08_h, 7, R.id.ivAudioCh08Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh09_h, 8, R.id.ivAudioCh09Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh10_h, 9, R.id.ivAudioCh10Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh11_h, 10, R.id.ivAudioCh11Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh12_h, 11, R.id.ivAudioCh12Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh13_h, 12, R.id.ivAudioCh13Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh14_h, 13, R.id.ivAudioCh14Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh15_h, 14, R.id.ivAudioCh15Divider_h);
		setAudioChImageButton(1, R.id.ibAudioCh16_h, 15, R.id.ivAudioCh16Divider_h);
	}
	
	// Returns the channel of a multi-cut view, or its cut mode button id
	// (8017: 4 cut, 8020: 6 cut, 8018: 9 cut, 8019: 16 cut).
	public int getMultiCutModeCh(View v, boolean isGetId) {
		// Each ivNvr tile and its ivDepDvr twin give the same pair, and the 6-cut Land and Port
		// tiles do the same. An unlisted view gives 0 for either request. Example: ivNvr9CutCh5
		// gives 5, or 8018 when isGetId is true.
		int iCh = 0;
		int id = 0;
		switch( v.getId() ) {
		case R.id.ivNvr4CutCh1:
		case R.id.ivDepDvr4CutCh1:
			iCh = 1;
			id = 8017;
			break;
		case R.id.ivNvr4CutCh2:
		case R.id.ivDepDvr4CutCh2:
			iCh = 2;
			id = 8017;
			break;
		case R.id.ivNvr4CutCh3:
		case R.id.ivDepDvr4CutCh3:
			iCh = 3;
			id = 8017;
			break;
		case R.id.ivNvr4CutCh4:
		case R.id.ivDepDvr4CutCh4:
			iCh = 4;
			id = 8017;
			break;
			
		case R.id.ivNvr6CutLandCh1:
		case R.id.ivNvr6CutPortCh1:
			iCh = 1;
			id = 8020;
			break;
		case R.id.ivNvr6CutLandCh2:
		case R.id.ivNvr6CutPortCh2:
			iCh = 2;
			id = 8020;
			break;
		case R.id.ivNvr6CutLandCh3:
		case R.id.ivNvr6CutPortCh3:
			iCh = 3;
			id = 8020;
			break;
		case R.id.ivNvr6CutLandCh4:
		case R.id.ivNvr6CutPortCh4:
			iCh = 4;
			id = 8020;
			break;
		case R.id.ivNvr6CutLandCh5:
		case R.id.ivNvr6CutPortCh5:
			iCh = 5;
			id = 8020;
			break;
		case R.id.ivNvr6CutLandCh6:
		case R.id.ivNvr6CutPortCh6:
			iCh = 6;
			id = 8020;
			break;
			
		case R.id.ivNvr9CutCh1:
		case R.id.ivDepDvr9CutCh1:
			iCh = 1;
			id = 8018;
			break;
		case R.id.ivNvr9CutCh2:
		case R.id.ivDepDvr9CutCh2:
			iCh = 2;
			id = 8018;
			break;
		case R.id.ivNvr9CutCh3:
		case R.id.ivDepDvr9CutCh3:
			iCh = 3;
			id = 8018;
			break;
		case R.id.ivNvr9CutCh4:
		case R.id.ivDepDvr9CutCh4:
			iCh = 4;
			id = 8018;
			break;	
		case R.id.ivNvr9CutCh5:
		case R.id.ivDepDvr9CutCh5:
			iCh = 5;
			id = 8018;
			break;	
		case R.id.ivNvr9CutCh6:
		case R.id.ivDepDvr9CutCh6:
			iCh = 6;
			id = 8018;
			break;
		case R.id.ivNvr9CutCh7:
		case R.id.ivDepDvr9CutCh7:
			iCh = 7;
			id = 8018;
			break;
		case R.id.ivNvr9CutCh8:
		case R.id.ivDepDvr9CutCh8:
			iCh = 8;
			id = 8018;
			break;
		case R.id.ivNvr9CutCh9:
		case R.id.ivDepDvr9CutCh9:
			iCh = 9;
			id = 8018;
			break;
			
		case R.id.ivNvr16CutCh1:
		case R.id.ivDepDvr16CutCh1:
			iCh = 1;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh2:
		case R.id.ivDepDvr16CutCh2:
			iCh = 2;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh3:
		case R.id.ivDepDvr16CutCh3:
			iCh = 3;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh4:
		case R.id.ivDepDvr16CutCh4:
			iCh = 4;
			id = 8019;
			break;	
		case R.id.ivNvr16CutCh5:
		case R.id.ivDepDvr16CutCh5:
			iCh = 5;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh6:
		case R.id.ivDepDvr16CutCh6:
			iCh = 6;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh7:
		case R.id.ivDepDvr16CutCh7:
			iCh = 7;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh8:
		case R.id.ivDepDvr16CutCh8:
			iCh = 8;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh9:
		case R.id.ivDepDvr16CutCh9:
			iCh = 9;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh10:
		case R.id.ivDepDvr16CutCh10:
			iCh = 10;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh11:
		case R.id.ivDepDvr16CutCh11:
			iCh = 11;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh12:
		case R.id.ivDepDvr16CutCh12:
			iCh = 12;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh13:
		case R.id.ivDepDvr16CutCh13:
			iCh = 13;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh14:
		case R.id.ivDepDvr16CutCh14:
			iCh = 14;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh15:
		case R.id.ivDepDvr16CutCh15:
			iCh = 15;
			id = 8019;
			break;
		case R.id.ivNvr16CutCh16:
		case R.id.ivDepDvr16CutCh16:
			iCh = 16;
			id = 8019;
			break;
		default:
			iCh = 0;
			id = 0;
			break;
		}
		return isGetId ? id : iCh;
	}
	
	public int getLiveRecordMask(View view, boolean isMask) {
		// Maps an NVR multi-cut tile to an overlay view id: the Mask view when isMask is true,
		// otherwise the Check view. A null view gives 0, and so does any tile not listed,
		// including every ivDepDvr tile.
		int hId = 0;
		if( view == null ) return 0;
		switch(view.getId()) {
		case R.id.ivNvr4CutCh1:	
			hId = isMask ? R.id.ivNvr4CutCh1Mask : R.id.ivNvr4CutCh1Check;
			break;
			
		case R.id.ivNvr4CutCh2:	
			hId = isMask ? R.id.ivNvr4CutCh2Mask : R.id.ivNvr4CutCh2Check;
			break;
			
		case R.id.ivNvr4CutCh3:
			hId = isMask ? R.id.ivNvr4CutCh3Mask : R.id.ivNvr4CutCh3Check;
			break;
			
		case R.id.ivNvr4CutCh4:
			hId = isMask ? R.id.ivNvr4CutCh4Mask : R.id.ivNvr4CutCh4Check;
			break;
			
		case R.id.ivNvr6CutLandCh1:
			hId = isMask ? R.id.ivNvr6CutLandCh1Mask : R.id.ivNvr6CutLandCh1Check;
			break;
		
		case R.id.ivNvr6CutLandCh2:
			hId = isMask ? R.id.ivNvr6CutLandCh2Mask : R.id.ivNvr6CutLandCh2Check;
			break;
			
		case R.id.ivNvr6CutLandCh3:
			hId = isMask ? R.id.ivNvr6CutLandCh3Mask : R.id.ivNvr6CutLandCh3Check;
			break;
			
		case R.id.ivNvr6CutLandCh4:
			hId = isMask ? R.id.ivNvr6CutLandCh4Mask : R.id.ivNvr6CutLandCh4Check;
			break;
			
		case R.id.ivNvr6CutLandCh5:
			hId = isMask ? R.id.ivNvr6CutLandCh5Mask : R.id.ivNvr6CutLandCh5Check;
			break;
			
		case R.id.ivNvr6CutLandCh6:
			hId = isMask ? R.id.ivNvr6CutLandCh6Mask : R.id.ivNvr6CutLandCh6Check;
			break;
			
		case R.id.ivNvr9CutCh1:
			hId = isMask ? R.id.ivNvr9CutCh1Mask : R.id.ivNvr9CutCh1Check;
			break;
			
		case R.id.ivNvr9CutCh2:
			hId = isMask ? R.id.ivNvr9CutCh2Mask : R.id.ivNvr9CutCh2Check;
			break;
			
		case R.id.ivNvr9CutCh3:
			hId = isMask ? R.id.ivNvr9CutCh3Mask : R.id.ivNvr9CutCh3Check; 
			break;
			
		case R.id.ivNvr9CutCh4:
			hId = isMask ? R.id.ivNvr9CutCh4Mask : R.id.ivNvr9CutCh4Check;
			break;
			
		case R.id.ivNvr9CutCh5:
			hId = isMask ? R.id.ivNvr9CutCh5Mask : R.id.ivNvr9CutCh5Check;
			break;
			
		case R.id.ivNvr9CutCh6:
			hId = isMask ? R.id.ivNvr9CutCh6Mask : R.id.ivNvr9CutCh6Check;
			break;
			
		case R.id.ivNvr9CutCh7:
			hId = isMask ? R.id.ivNvr9CutCh7Mask : R.id.ivNvr9CutCh7Check;
			break;
			
		case R.id.ivNvr9CutCh8:
			hId = isMask ? R.id.ivNvr9CutCh8Mask : R.id.ivNvr9CutCh8Check;
			break;
	        
		case R.id.ivNvr9CutCh9:
			hId = isMask ? R.id.ivNvr9CutCh9Mask : R.id.ivNvr9CutCh9Check;
			break;
			
		case R.id.ivNvr16CutCh1:
			hId = isMask ? R.id.ivNvr16CutCh1Mask : R.id.ivNvr16CutCh1Check;
			break;
			
		case R.id.ivNvr16CutCh2:
			hId = isMask ? R.id.ivNvr16CutCh2Mask : R.id.ivNvr16CutCh2Check;
			break;
			
		case R.id.ivNvr16CutCh3:
			hId = isMask ? R.id.ivNvr16CutCh3Mask : R.id.ivNvr16CutCh3Check;
			break;	
			
		case R.id.ivNvr16CutCh4:
			hId = isMask ? R.id.ivNvr16CutCh4Mask : R.id.ivNvr16CutCh4Check;
			break;
			
		case R.id.ivNvr16CutCh5:
			hId = isMask ? R.id.ivNvr16CutCh5Mask : R.id.ivNvr16CutCh5Check;
			break;
			
		case R.id.ivNvr16CutCh6:
			hId = isMask ? R.id.ivNvr16CutCh6Mask : R.id.ivNvr16CutCh6Check;
			break;
			
		case R.id.ivNvr16CutCh7:
			hId = isMask ? R.id.ivNvr16CutCh7Mask : R.id.ivNvr16CutCh7Check;
			break;
			
		case R.id.ivNvr16CutCh8:
			hId = isMask ? R.id.ivNvr16CutCh8Mask : R.id.ivNvr16CutCh8Check;
			break;
	        
		case R.id.ivNvr16CutCh9:
			hId = isMask ? R.id.ivNvr16CutCh9Mask : R.id.ivNvr16CutCh9Check;
			break;
			
		case R.id.ivNvr16CutCh10:
			hId = isMask ? R.id.ivNvr16CutCh10Mask : R.id.ivNvr16CutCh10Check;
			break;
			
		case R.id.ivNvr16CutCh11:
			hId = isMask ? R.id.ivNvr16CutCh11Mask : R.id.ivNvr16CutCh11Check;
			break;
			
		case R.id.ivNvr16CutCh12:
			hId = isMask ? R.id.ivNvr16CutCh12Mask : R.id.ivNvr16CutCh12Check;
			break;
			
		case R.id.ivNvr16CutCh13:
			hId = isMask ? R.id.ivNvr16CutCh13Mask : R.id.ivNvr16CutCh13Check;
			break;
			
		case R.id.ivNvr16CutCh14:
			hId = isMask ? R.id.ivNvr16CutCh14Mask : R.id.ivNvr16CutCh14Check;
			break;
			
		case R.id.ivNvr16CutCh15:
			hId = isMask ? R.id.ivNvr16CutCh15Mask : R.id.ivNvr16CutCh15Check;
			break;
				
		case R.id.ivNvr16CutCh16:
			hId = isMask ? R.id.ivNvr16CutCh16Mask : R.id.ivNvr16CutCh16Check;
			break;
		
		case R.id.ivNvr6CutPortCh1:
			hId = isMask ? R.id.ivNvr6CutPortCh1Mask : R.id.ivNvr6CutPortCh1Check;
			break;
		
		case R.id.ivNvr6CutPortCh2:
			hId = isMask ? R.id.ivNvr6CutPortCh2Mask : R.id.ivNvr6CutPortCh2Check;
			break;
			
		case R.id.ivNvr6CutPortCh3:
			hId = isMask ? R.id.ivNvr6CutPortCh3Mask : R.id.ivNvr6CutPortCh3Check;
			break;
			
		case R.id.ivNvr6CutPortCh4:
			hId = isMask ? R.id.ivNvr6CutPortCh4Mask : R.id.ivNvr6CutPortCh4Check;
			break;
			
		case R.id.ivNvr6CutPortCh5:
			hId = isMask ? R.id.ivNvr6CutPortCh5Mask : R.id.ivNvr6CutPortCh5Check;
			break;
			
		case R.id.ivNvr6CutPortCh6:
			hId = isMask ? R.id.ivNvr6CutPortCh6Mask : R.id.ivNvr6CutPortCh6Check;
			break;
		}
		
		return hId;
	}
	
	public void showHotPointAnimation() {
		// Moves the focus marker so its top-left sits sc(12) left of and above the parent's
		// HotPointX/HotPointY, then hides it after 2000 ms.
		final ImageView ivHotPoint = (ImageView) findViewById(R.id.ivHotPointFocus);
		ivHotPoint.setVisibility(View.VISIBLE);
		int left = parent.HotPointX - sc(12);
		int top = parent.HotPointY - sc(12);
		parent.setViewMargins(ivHotPoint, left, top, 0, 0);
		
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one, such as the UI thread. Each call posts its own hide, so the timer
		// from an earlier call can hide a marker shown again less than two seconds later.
		new Handler().postDelayed(new Runnable() {
			 
			@Override
			public void run() {
				ivHotPoint.setVisibility(View.INVISIBLE);
			}
		}, 2000);
	}
	
	public void showPtzJoystick(int iResId, int iVisible) {
		// iVisible takes a View visibility constant such as View.VISIBLE or View.GONE and is
		// applied as given.
		ImageView ivJoystick = (ImageView) findViewById(iResId);
		ivJoystick.setVisibility(iVisible);
	}
	
	public void showPtzMoveAnimation(int iResId) {
		// Shows the given move arrow and hides it after 3000 ms. It uses the same per-call Handler
		// pattern as showHotPointAnimation.
		final ImageView ivPtzMoveArrow = (ImageView) findViewById(iResId);
		ivPtzMoveArrow.setVisibility(View.VISIBLE);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ivPtzMoveArrow.setVisibility(View.INVISIBLE);
			}
		}, 3000);
	}
	
	/**
	 * Set by showPtzCmdAnim before any message is queued; myHandler reads it on each frame.
	 */
	private ImageView ivBBarCmdAnimation;
	/**
	 * Plays a short sequence: frame 1 at once, frame 2 at 500 ms, frame 3 at 1000 ms, frame 1
	 * again at 1500 ms, hidden at 2000 ms. Each removeMessages drops the same step from an earlier
	 * run, so calling again restarts the timeline instead of running two at once.
	 */
	public void showPtzCmdAnim() {
		ivBBarCmdAnimation = (ImageView) findViewById(R.id.ivBBarCmdAnimation);
		Message msg = myHandler.obtainMessage(1);
		myHandler.removeMessages(1);
		myHandler.sendEmptyMessage(1);

		msg = myHandler.obtainMessage(2);
		myHandler.removeMessages(2);
		myHandler.sendMessageDelayed(msg, 500);
		
		msg = myHandler.obtainMessage(3);
		myHandler.removeMessages(3);
		myHandler.sendMessageDelayed(msg, 1000);
				
		msg = myHandler.obtainMessage(4);
		myHandler.removeMessages(4);
		myHandler.sendMessageDelayed(msg, 1500);
		
		msg = myHandler.obtainMessage(0);
		myHandler.removeMessages(0);
		myHandler.sendMessageDelayed(msg, 2000);
	}
	/**
	 * Created with the no-argument Handler constructor, so it belongs to the thread that
	 * constructs this object and runs handleMessage there. msg.what picks the frame, and 0 hides
	 * the image.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ivBBarCmdAnimation.setVisibility(View.INVISIBLE);
				break;
			case 1:
				ivBBarCmdAnimation.setVisibility(View.VISIBLE);
				ivBBarCmdAnimation.setImageResource(R.drawable.bbar_cmd_animation1);
				break;
			case 2:
				ivBBarCmdAnimation.setImageResource(R.drawable.bbar_cmd_animation2);
				break;
			case 3:
				ivBBarCmdAnimation.setImageResource(R.drawable.bbar_cmd_animation3);
				break;
			case 4:
				ivBBarCmdAnimation.setImageResource(R.drawable.bbar_cmd_animation1);
				break;
			}
		}
	};
	
	public void showQuickPtzTouchDownAnim(int iTouchX, int iTouchY) {
		// Puts the touch marker's top-left sc(12) left of and above the touch point and starts the
		// wave_touch_down animation. Nothing in this method hides the marker afterwards.
		final ImageView ivQuickPtzTouchDown = (ImageView) findViewById(R.id.ivQuickPtzTouchDown);
		ivQuickPtzTouchDown.setVisibility(View.VISIBLE);
		int left = iTouchX - sc(12);
		int top = iTouchY - sc(12);
		parent.setViewMargins(ivQuickPtzTouchDown, left, top, 0, 0);
		Animation animation = AnimationUtils.loadAnimation(parent, R.anim.wave_touch_down);
		ivQuickPtzTouchDown.startAnimation(animation);
	}
	
	/**
	 * Set by showPtzZoomMaxAnim before its first message, and read by zoomMaxHandler on each
	 * frame.
	 */
	private ImageView ivZoomMaxAnimation;
	public void showPtzZoomMaxAnim(boolean subtractVideoTop) {
		ivZoomMaxAnimation = (ImageView) findViewById(R.id.ivZoomMaxAnimation);
		// The marker is offset sc(30) from the hot point. With scale 2, HotPointY 500 gives top
		// 440, and if subtractVideoTop is set and ivMyLiveViewAnim's top is 120, the top becomes
		// 320.
		int left = parent.HotPointX - sc(30);
		int top = parent.HotPointY - sc(30);
		if (subtractVideoTop) {
			ImageView locationView = (ImageView) findViewById(R.id.ivMyLiveViewAnim);
			// getTop is relative to that view's own parent and is 0 until layout has run.
			int videoTop = locationView.getTop();
			top -= videoTop;
		}
		parent.setViewMargins(ivZoomMaxAnimation, left, top, 0, 0);
		// Six frames one second apart, in the order 1, 2, 3, 2, 1, 2, then hidden at 6000 ms.
		// Cancelling each message code first restarts a sequence that is still running.
		Message msg = zoomMaxHandler.obtainMessage(1);
		zoomMaxHandler.removeMessages(1);
		zoomMaxHandler.sendEmptyMessage(1);

		msg = zoomMaxHandler.obtainMessage(2);
		zoomMaxHandler.removeMessages(2);
		zoomMaxHandler.sendMessageDelayed(msg, 1000);
		
		msg = zoomMaxHandler.obtainMessage(3);
		zoomMaxHandler.removeMessages(3);
		zoomMaxHandler.sendMessageDelayed(msg, 2000);
				
		msg = zoomMaxHandler.obtainMessage(4);
		zoomMaxHandler.removeMessages(4);
		zoomMaxHandler.sendMessageDelayed(msg, 3000);
		
		msg = zoomMaxHandler.obtainMessage(5);
		zoomMaxHandler.removeMessages(5);
		zoomMaxHandler.sendMessageDelayed(msg, 4000);
		
		msg = zoomMaxHandler.obtainMessage(6);
		zoomMaxHandler.removeMessages(6);
		zoomMaxHandler.sendMessageDelayed(msg, 5000);
		
		msg = zoomMaxHandler.obtainMessage(0);
		zoomMaxHandler.removeMessages(0);
		zoomMaxHandler.sendMessageDelayed(msg, 6000);
	}
	/**
	 * Bound to the constructing thread like myHandler; what 0 hides the marker and 1 shows it
	 * again before drawing the first frame.
	 */
	Handler zoomMaxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ivZoomMaxAnimation.setVisibility(View.INVISIBLE);
				break;
			case 1:
				ivZoomMaxAnimation.setVisibility(View.VISIBLE);
				ivZoomMaxAnimation.setImageResource(R.drawable.zoom_max_animation_1);
				break;
			case 2:
				ivZoomMaxAnimation.setImageResource(R.drawable.zoom_max_animation_2);
				break;
			case 3:
				ivZoomMaxAnimation.setImageResource(R.drawable.zoom_max_animation_3);
				break;
			case 4:
				ivZoomMaxAnimation.setImageResource(R.drawable.zoom_max_animation_2);
				break;
			case 5:
				ivZoomMaxAnimation.setImageResource(R.drawable.zoom_max_animation_1);
				break;
			case 6:
				ivZoomMaxAnimation.setImageResource(R.drawable.zoom_max_animation_2);
				break;
			}
		}
	};
	
	public void showZoomInMore(boolean isIn) {
		// isIn picks the zoom-in or zoom-out indicator, which is shown and then hidden after 2000
		// ms by a per-call Handler.
		final ImageView zoomMore = (ImageView) findViewById(isIn ? 
				R.id.ivZoomInMore : R.id.ivZoomOutMore);
		zoomMore.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			 
			@Override
			public void run() {
				zoomMore.setVisibility(View.INVISIBLE);
			}
		}, 2000);
	}
	
	/**
	 * Built once in the constructor. Every child added with one of these shares the same object,
	 * so changing a field changes every view already using it.
	 */
	private LinearLayout.LayoutParams BTN_LP;
	private LinearLayout.LayoutParams ARROW_UP;
	private LinearLayout.LayoutParams BOX_LP;
	private LinearLayout.LayoutParams DIVIDER_LP;
	private LinearLayout.LayoutParams DIVIDER_LP_H;
	private LinearLayout.LayoutParams LAND_LIST_LP;
	private LinearLayout.LayoutParams ARROW_LP;
	
	private LinearLayout.LayoutParams E_BOX_LP;
	private LinearLayout.LayoutParams E_TITLE_LP;
	private LinearLayout.LayoutParams E_BAR_LP;
	private LinearLayout.LayoutParams E_BAR_VAL_LP;
	private LinearLayout.LayoutParams E_LIST_LP;
	private LinearLayout.LayoutParams E_LIST_MORE_LP;
	private LinearLayout.LayoutParams E_BUTTON_LP;
	private LinearLayout.LayoutParams E_SWITCH_LP;
	
	private LinearLayout.LayoutParams UOI_BTN_LP;
	private LinearLayout.LayoutParams UOI_BOX_LP;
	private LinearLayout.LayoutParams UOI_ARROW_LP;
	private LinearLayout.LayoutParams UOI_TEXT_UP;
	/**
	 * Builds one vertical column for the landscape PTZ list, with a horizontal divider between
	 * buttons and none before the first. Buttons are made with isBBar false, so each id gets the
	 * 2000000 offset and the _w drawables. An empty array gives an empty column.
	 */
	public LinearLayout GetPtzControlBtnView_h(int[] iBtnArr) {
		LinearLayout llCenter = new LinearLayout(parent);
		llCenter.setOrientation(LinearLayout.VERTICAL);
		llCenter.setLayoutParams(LAND_LIST_LP);
		for (int i = 0; i < iBtnArr.length; i++) {
			if( i != 0 )
				llCenter.addView(GenPtzDivider_h(), DIVIDER_LP_H);
			llCenter.addView(GenNewPtzButton(iBtnArr[i], false), BTN_LP);
		}
		return llCenter;
	}
	
	/**
	 * Splits the ids into horizontal pages of six. Later pages start with a left arrow instead of
	 * a divider, and a page ends with a right arrow when more ids follow. Empty slots get
	 * invisible placeholders so the buttons keep equal width. Example: eight ids give page 1 with
	 * six buttons and a right arrow, then page 2 with a left arrow, two buttons and four
	 * placeholders. At most four pages are built, so ids after the 24th get no button.
	 */
	public List<View> GetPtzControlBtnListView(int[] iBtnArr) {
		int iCount = iBtnArr.length;
		List<View> mPages = new ArrayList<View>();
		LinearLayout llCenter;

		// 第1頁
		llCenter = new LinearLayout(parent);
		llCenter.setOrientation(LinearLayout.HORIZONTAL);
		// An empty array still yields one page of six placeholders.
		for (int i = 0; i < 6; i++) {
			if( i < iCount ) {
				if (i != 0)
					llCenter.addView(GenPtzDivider(), DIVIDER_LP);
				llCenter.addView(GenNewPtzButtonBox(iBtnArr[i]), BOX_LP);
				// The right arrow is added only after the sixth slot and only when a seventh id
				// exists.
				if( i == 5 && iCount > 6 )
					llCenter.addView(GenPtzArrow(true), ARROW_LP);
			} else {
				llCenter.addView(GenEmptyPtzButton(), BOX_LP);
			}
		}
		mPages.add(llCenter);
		
		// 第2頁
		if( iCount > 6 ) {
			llCenter = new LinearLayout(parent);
			llCenter.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 6; i < 12; i++) {
				if( i < iCount ) {
					if( i == 6 )
						llCenter.addView(GenPtzArrow(false), ARROW_LP);
					else
						llCenter.addView(GenPtzDivider(), DIVIDER_LP);
					llCenter.addView(GenNewPtzButtonBox(iBtnArr[i]), BOX_LP);
					if( i == 11 && iCount > 12 )
						llCenter.addView(GenPtzArrow(true), ARROW_LP);
				} else {
					llCenter.addView(GenEmptyPtzButton(), BOX_LP);
				}
			}
			mPages.add(llCenter);
		}
		
		// 第3頁
		if( iCount > 12 ) {
			llCenter = new LinearLayout(parent);
			llCenter.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 12; i < 18; i++) {
				if( i < iCount ) {
					if( i == 12 )
						llCenter.addView(GenPtzArrow(false), ARROW_LP);
					else
						llCenter.addView(GenPtzDivider(), DIVIDER_LP);
					llCenter.addView(GenNewPtzButtonBox(iBtnArr[i]), BOX_LP);
					if( i == 17 && iCount > 18 )
						llCenter.addView(GenPtzArrow(true), ARROW_LP);
				} else {
					llCenter.addView(GenEmptyPtzButton(), BOX_LP);
				}
			}
			mPages.add(llCenter);
		}
		
		// 第4頁
		if( iCount > 18 ) {
			llCenter = new LinearLayout(parent);
			llCenter.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 18; i < 24; i++) {
				if( i < iCount ) {
					if( i == 18 )
						llCenter.addView(GenPtzArrow(false), ARROW_LP);
					else
						llCenter.addView(GenPtzDivider(), DIVIDER_LP);
					llCenter.addView(GenNewPtzButtonBox(iBtnArr[i]), BOX_LP);
					if( i == 23 && iCount > 24 )
						llCenter.addView(GenPtzArrow(true), ARROW_LP);
				} else {
					llCenter.addView(GenEmptyPtzButton(), BOX_LP);
				}
			}
			mPages.add(llCenter);
		}
		
		return mPages;
	}
	
	/**
	 * Vertical divider image placed between buttons in a horizontal PTZ page.
	 */
	private ImageView GenPtzDivider() {
		ImageView ivDivider = new ImageView(parent);
		ivDivider.setBackgroundResource(R.drawable.live_menu_divider);
		return ivDivider;
	}
	
	/**
	 * Horizontal divider image for the vertical landscape column.
	 */
	private ImageView GenPtzDivider_h() {
		ImageView ivDivider_h = new ImageView(parent);
		ivDivider_h.setBackgroundResource(R.drawable.live_divider_h);
		return ivDivider_h;
	}
	
	/**
	 * Page arrow for PTZ pages; isRight picks the drawable pointing right.
	 */
	private ImageView GenPtzArrow(boolean isRight) {
		ImageView ivArrow = new ImageView(parent);
		ivArrow.setBackgroundResource(isRight ? R.drawable.live_arrow_right : R.drawable.live_arrow_left);
		return ivArrow;
	}
	
	/**
	 * Larger page arrow used on the multi-cut pages.
	 */
	private ImageView GenUoiPageArrow(boolean isRight) {
		ImageView ivArrow = new ImageView(parent);
		ivArrow.setBackgroundResource(isRight ? R.drawable.uoi_live_arrow_right : R.drawable.uoi_live_arrow_left);
		return ivArrow;
	}
	
	/**
	 * Transparent button made INVISIBLE, which still takes its weighted share of a row. It gets
	 * the shared listener but no id.
	 */
	private ImageButton GenEmptyPtzButton() {
		ImageButton ibEmpty = new ImageButton(parent);
		ibEmpty.setOnClickListener(clickButton);
		ibEmpty.setBackgroundColor(parent.getResources().getColor(android.R.color.transparent));
		ibEmpty.setVisibility(View.INVISIBLE);
		return ibEmpty;
	}
	
	/**
	 * Marker shown with a PTZ box. Its id is the button id plus 100000, so 2012 gives 102012, and
	 * it starts GONE.
	 */
	private ImageView GenArrowUp(int id) {
		ImageView ivArrowUp = new ImageView(parent);
		ivArrowUp.setId(id+100000);
		ivArrowUp.setVisibility(View.GONE);
		ivArrowUp.setImageResource(R.drawable.live_direction_down_b);
		return ivArrowUp;
	}
	
	/**
	 * isBBar true keeps the raw id and the base drawables; false adds 2000000 and uses the _w
	 * drawables. A few ids ignore isBBar: 2026 shows ptz_swipe_r while parent.PtzOn is set, 2031
	 * shows the _b icon when EZumShowOn is set for the current channel, and 2032 always uses one
	 * drawable.
	 */
	private ImageButton GenNewPtzButton(int id, boolean isBBar) {
		ImageButton ibPtzON = new ImageButton(parent);
		ibPtzON.setOnClickListener(clickButton);
		ibPtzON.setBackgroundColor(parent.getResources().getColor(android.R.color.transparent));
		if( isBBar )	ibPtzON.setId(id);
		else			ibPtzON.setId(id+2000000);
		// A small top padding lowers the icon inside its box.
		ibPtzON.setPadding(0, sc(3), 0, 0);
		int res_id = 0;
		switch( id ) {
		case 2023:
			res_id = isBBar ? R.drawable.ptz_shutter_level : R.drawable.ptz_shutter_level_w;
			break;
			
		case 2012:
			res_id = isBBar ? R.drawable.ptz_preset : R.drawable.ptz_preset_w;
			break;
			
		case 1999:
		case 2014:
			res_id = isBBar ? R.drawable.ptz_face : R.drawable.ptz_face_w;
			break;
			
		case 2013:
			res_id = isBBar ? R.drawable.ptz_autopan : R.drawable.ptz_autopan_w;
			break;
			
		case 2009:
		case 2020:
			res_id = isBBar ? R.drawable.ptz_dptz : R.drawable.ptz_dptz_w;
			break;
			
		case 2006:
			res_id = isBBar ? R.drawable.ptz_autotracking : R.drawable.ptz_autotracking_w;
			break;
		
		case 2027:
			res_id = isBBar ? R.drawable.ptz_quick_ptz : R.drawable.ptz_quick_ptz_w;
			break;
		
		case 2024:
			res_id = isBBar ? R.drawable.ptz_home_auto : R.drawable.ptz_home_auto_w;
			break;
			
		case 2008:
			res_id = isBBar ? R.drawable.ptz_smart_zoom : R.drawable.ptz_smart_zoom_w;
			break;
			
		case 2007:
			res_id = isBBar ? R.drawable.ptz_smart_zoom10 : R.drawable.ptz_smart_zoom10_w;
			break;
			
		case 2030:
			res_id = isBBar ? R.drawable.ptz_frame_rate_ctrl : R.drawable.ptz_frame_rate_ctrl_w;
			break;
			
		case 2004:
			res_id = isBBar ? R.drawable.ptz_ircontrol : R.drawable.ptz_ircontrol_w;
			break;
			
		case 2025:
			res_id = isBBar ? R.drawable.ptz_focus_assist : R.drawable.ptz_focus_assist_w;
			break;
			
		case 2029:
			res_id = isBBar ? R.drawable.ptz_focus_zone : R.drawable.ptz_focus_zone_w;
			break;
			
		case 2005:
			res_id = isBBar ? R.drawable.ptz_led : R.drawable.ptz_led_w;
			break;
			
		case 2026:
			if( parent.PtzOn )
				res_id = R.drawable.ptz_swipe_r;
			else
				res_id = isBBar ? R.drawable.ptz_swipe : R.drawable.ptz_swipe_w;
			break;
			
		case 2019:
			res_id = isBBar ? R.drawable.ptz_alarmout : R.drawable.ptz_alarmout_w;
			break;
			
		case 2028:
			res_id = isBBar ? R.drawable.ptz_source : R.drawable.ptz_source_w;
			break;
			
		case 2017:
			res_id = isBBar ? R.drawable.ptz_focus_near : R.drawable.ptz_focus_near_w;
			break;
		
		case 2018:
			res_id = isBBar ? R.drawable.ptz_focus_far : R.drawable.ptz_focus_far_w;
			break;
			
		case 2016:
			res_id = isBBar ? R.drawable.ptz_shutter_plus : R.drawable.ptz_shutter_plus_w;
			break;
			
		case 2015:
			res_id = isBBar ? R.drawable.ptz_shutter_minus : R.drawable.ptz_shutter_minus_w;
			break;
			
		case 2011:
			res_id = isBBar ? R.drawable.ptz_zoom_in : R.drawable.ptz_zoom_in_w;
			break;
			
		case 2010:
			res_id = isBBar ? R.drawable.ptz_zoom_out : R.drawable.ptz_zoom_out_w;
			break;
			
		case 2022:
			res_id = isBBar ? R.drawable.ptz_manual_record : R.drawable.ptz_manual_record_w;
			break;
			
		case 2031:
			// The length check lets an M_SINGLE_CH beyond the array fall back to the plain icon
			// instead of throwing.
			if( parent.M_SINGLE_CH < parent.EZumShowOn.length && parent.EZumShowOn[parent.M_SINGLE_CH] )
				res_id = R.drawable.ptz_ezum_show_b;
			else
				res_id = isBBar ? R.drawable.ptz_ezum_show : R.drawable.ptz_ezum_show_w;
			break;
			
		case 2033:
			res_id = isBBar ? R.drawable.ptz_ezum_day_night : R.drawable.ptz_ezum_day_night_w;
			break;
			
		case 2035:
			res_id = isBBar ? R.drawable.ptz_ezum_noise : R.drawable.ptz_ezum_noise_w;
			break;
			
		case 2034:
			res_id = isBBar ? R.drawable.ptz_ezum_light_control : R.drawable.ptz_ezum_light_control_w;
			break;
			
		case 2036:
			res_id = isBBar ? R.drawable.ptz_ezum_optical : R.drawable.ptz_ezum_optical_w;
			break;
			
		case 2037:
			res_id = isBBar ? R.drawable.ptz_ezum_color : R.drawable.ptz_ezum_color_w;
			break;
			
		case 2038:
			res_id = isBBar ? R.drawable.ptz_ezum_image_enhance : R.drawable.ptz_ezum_image_enhance_w;
			break;
			
		case 2032:
			res_id = R.drawable.ptz_ezum_recover_d;
			break;
			
		default:
			break;
		}
		// An id with no drawable, 2021 for example, returns a fresh placeholder, and the button
		// prepared above is not used.
		if( res_id == 0 ) return GenEmptyPtzButton();
		ibPtzON.setImageResource(res_id);
		// The recover button is only enabled while EZumRecover is set for the current channel.
		if( id == 2032 )
			ibPtzON.setEnabled(parent.EZumRecover[parent.M_SINGLE_CH]);
		return ibPtzON;
	}
	
	/**
	 * Puts the base-drawable button and its GenArrowUp marker in one RelativeLayout box. The
	 * marker id is the button id plus 100000.
	 */
	private RelativeLayout GenNewPtzButtonBox(int id) {
		RelativeLayout rlBox = new RelativeLayout(parent);
		rlBox.addView(GenNewPtzButton(id, true), BTN_LP);
		rlBox.addView(GenArrowUp(id), ARROW_UP);
		return rlBox;
	}
	
	public List<View> GetUoiMultiCutBtnListView() {
		// Fixed order of modes, labelled 1, 4, 6, 9 and 16 channels by GenUoiMultiCutText.
		int[] iBtnArr = { 8022, 8017, 8020, 8018, 8019 };
		
		int iCount = iBtnArr.length;
		List<View> mPages = new ArrayList<View>();
		LinearLayout llCenter;

		// 第1頁
		llCenter = new LinearLayout(parent);
		llCenter.setOrientation(LinearLayout.HORIZONTAL);
		// With five ids the first page takes the first four and ends with a right arrow.
		// Placeholders can only appear on this page if the array had fewer than four entries.
		for (int i = 0; i < Math.min(iCount, 4); i++) {
			if( i < iCount ) {
				llCenter.addView(GenUoiMultiCutButtonBox(iBtnArr[i]), UOI_BOX_LP);
				if( i == 3 && iCount > 4 )
					llCenter.addView(GenUoiPageArrow(true), UOI_ARROW_LP);
			} else
				llCenter.addView(GenEmptyPtzButton(), UOI_BOX_LP);
		}
		mPages.add(llCenter);
		
		// 第2頁
		if( iCount > 4 ) {
			llCenter = new LinearLayout(parent);
			llCenter.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 4; i < 8; i++) {
				if( i < iCount ) {
					if( i == 4 )
						llCenter.addView(GenUoiPageArrow(false), UOI_ARROW_LP);
					llCenter.addView(GenUoiMultiCutButtonBox(iBtnArr[i]), UOI_BOX_LP);
				} else {
					llCenter.addView(GenEmptyPtzButton(), BOX_LP);
				}
			}
			mPages.add(llCenter);
		}
		
		return mPages;
	}
	
	/**
	 * A button over its channel-count label, stacked vertically.
	 */
	private LinearLayout GenUoiMultiCutButtonBox(int id) {
		LinearLayout llBox = new LinearLayout(parent);
		llBox.setOrientation(LinearLayout.VERTICAL);
		llBox.addView(GenUoiMultiCutButton(id), UOI_BTN_LP);
		llBox.addView(GenUoiMultiCutText(id), UOI_TEXT_UP);
		return llBox;
	}
	
	/**
	 * 8017 and any unlisted id keep the default of 4. The label id is the mode id plus 100000, so
	 * 8020 gives 108020 with the text "6CH".
	 */
	private TextView GenUoiMultiCutText(int id) {
		int iCH = 4;
		switch( id ) {
		case 8020:
			iCH = 6;
			break;
			
		case 8018:
			iCH = 9;
			break;
			
		case 8019:
			iCH = 16;
			break;
			
		case 8022:	
			iCH = 1;
			break;
		}
		
		TextView tvCH = new TextView(parent);
		tvCH.setId(id+100000);
		tvCH.setText(iCH + "CH");
		tvCH.setTextColor(parent.getResources().getColor(R.color.title_text));
		tvCH.setTextSize(12);				
		tvCH.setSingleLine(true);
		tvCH.setGravity(Gravity.CENTER);
		
		return tvCH;
	}
	
	/**
	 * A mode is enabled only when the channel count exceeds the size of the mode before it: 4-cut
	 * needs more than 1, 6-cut more than 4, 9-cut more than 6, and 16-cut more than 12. A disabled
	 * mode shows its _d drawable. With ChildNo 8, modes 1, 4, 6 and 9 are enabled and 16 is
	 * disabled. The single-channel mode is always enabled.
	 */
	private ImageButton GenUoiMultiCutButton(int id) {
		ImageButton ibCH = new ImageButton(parent);
		ibCH.setOnClickListener(clickButton);
		ibCH.setBackgroundColor(parent.getResources().getColor(android.R.color.transparent));
		ibCH.setId(id);
		ibCH.setPadding(0, sc(3), 0, 0);
		int res_id = 0;
		boolean show = false;
		switch( id ) {
		case 8022:
			show = true;
			res_id = R.drawable.uoi_live_cut_01;
			break;
		case 8017:
			show = ChildNo > 1 ? true : false;
			res_id = show ? R.drawable.uoi_live_cut_04 : R.drawable.uoi_live_cut_04_d;
			break;
			
		case 8020:
			show = ChildNo > 4 ? true : false;
			res_id = show ? R.drawable.uoi_live_cut_06 : R.drawable.uoi_live_cut_06_d;
			break;
		
		case 8018:
			show = ChildNo > 6 ? true : false;
			res_id = show ? R.drawable.uoi_live_cut_09 : R.drawable.uoi_live_cut_09_d;
			break;
			
		case 8019:
			show = ChildNo > 12 ? true : false;
			res_id = show ? R.drawable.uoi_live_cut_16 : R.drawable.uoi_live_cut_16_d;
			break;
		}
		
		if( res_id == 0 ) return GenEmptyPtzButton();
		if( !show ) ibCH.setEnabled(false);
		ibCH.setImageResource(res_id);
		return ibCH;
	}
		
	/**
	 * Scales a size by PelmetraLib.scale and rounds half up. Example: with scale 2.75, sc(12) is
	 * 33.5, truncated to 33, and sc(1) is 3.25, giving 3. If reading the scale throws, the
	 * unscaled value is used.
	 */
	private int sc(int iValue) {
		try {
			return (int) (iValue * PelmetraLib.scale + 0.5f);
		} catch (Exception e) {
			return iValue;
		}
	}
	
	/**
	 * Value of the slider being moved, in setting units, meaning progress plus the row's min.
	 */
	private int EZumBarProgress = 0;
	/**
	 * Value when a drag starts or an edit dialog opens. A command is sent only when the new value
	 * differs from it. Every slider and edit row shares this field.
	 */
	private int EZumBarProgressTmp = 0;
	/**
	 * Selected index for the list row in use. Every list row shares it, so handlers refresh it
	 * from the row's text before use.
	 */
	private int EZumListPosition = 0;
	/**
	 * One-based channel used in each set command and, minus one, as the index into
	 * parent.o.myEZum.
	 */
	public int EZumChNo = 1;
	/**
	 * Id of the PTZ button whose settings are shown, passed back on each tuneEZumSetupPanel call.
	 */
	private int EZumBtnId = 0;
	/**
	 * The loaded channel's settings as newline-separated key=value lines. Every row reads from it
	 * and saveEZumValue rewrites it.
	 */
	private String EZumChResult = "";
	// Bar
	private void genEZumBarStyle(final String subHeader, String descName,
			final String itemName, final int now, final int min, int max) {
		// Rows go to whichever panel genEZumPanel picks, so this must run after any panel swap.
		LinearLayout llParent = genEZumPanel();
		
		LinearLayout llB = genBoxAndTitle(descName);

		final TextView tvBar = new TextView(parent);
		tvBar.setText(now+"");
		tvBar.setTextColor(parent.getResources().getColor(R.color.lgray));
		tvBar.setTextSize(14);
		tvBar.setSingleLine(true);
		tvBar.setPadding(0, sc(2), 0, 0);
		
		final SeekBar sb = new SeekBar(parent);
		// The SeekBar counts from 0, so its range is max-min and progress is offset by min. For a
		// range of -5..5 with now 2, max is 10 and progress is 7; dragging to progress 3 shows -2.
		sb.setMax(max - min);
		sb.setProgress(now-min);
		
		// The listener is attached after setProgress, so setting the starting value sends nothing.
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The command goes out only on release and only if the value differs from the
				// value at touch start, so a tap without movement sends nothing.
				if( EZumBarProgressTmp != EZumBarProgress ) {
					String cmd = "command=set&channel="+EZumChNo+"&code="+itemName+"&value="+EZumBarProgress;
					// Save Value to Result
					String subkey = subHeader + itemName + ".Bar.";
					// The previous value passed on is the row's now from when it was built, not
					// the value before this drag.
					saveEZumValue(cmd, subkey, EZumBarProgress+"", now+"");
					EZumBarProgressTmp = EZumBarProgress;
				}
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				EZumBarProgressTmp = EZumBarProgress;
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				EZumBarProgress = progress + min;
				tvBar.setText(EZumBarProgress+"");
			}
		});
		llB.addView(sb, E_BAR_LP);
		llB.addView(tvBar, E_BAR_VAL_LP);
		llParent.addView(llB, BTN_LP);
	}
	
	// Edit
	private void genEZumEditStyle(final String subHeader, final String descName,
			final String itemName, final int now, final int min, final int max) {
		LinearLayout llParent = genEZumPanel();
		
		LinearLayout llB = genBoxAndTitle(descName);

		// The current value is shown as plain text; tapping it opens the edit dialog.
		final TextView tvEdit = new TextView(parent);
		tvEdit.setBackgroundResource(R.drawable.ezum_edit);
		tvEdit.setTextSize(16);
		tvEdit.setTextColor(parent.getResources().getColor(R.color.lgray));
		tvEdit.setText(now+"");
		tvEdit.setPadding(sc(10), sc(6), 0, 0);
		tvEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickEZumEdit(subHeader, tvEdit, descName, itemName, now, min, max);
			}
		});
		llB.addView(tvEdit, E_LIST_LP);
		llParent.addView(llB, BTN_LP);
	}
	
	private void clickEZumEdit(final String subHeader, final TextView tvEdit, final String descName,
			final String itemName, final int now, final int min, final int max) {
		// The starting value comes from the row's text rather than now, so after an accepted edit
		// the next dialog starts from the new value.
		EZumBarProgressTmp = Integer.parseInt(tvEdit.getText().toString());
		LinearLayout ll = new LinearLayout(parent);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
    	final EditText edit = new EditText(parent);
    	edit.setText(EZumBarProgressTmp+"");
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setBackgroundResource(R.drawable.selector_edit_text);
        edit.setTextColor(parent.getResources().getColor(R.color.text_edit));
		edit.setTextSize(16);
		edit.setSingleLine(true);
		edit.setPadding(sc(10), sc(2), 0, 0);
		// Input is capped at as many characters as max has digits, so max 255 allows three
		// characters.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter((max+"").length()) });
		LinearLayout.LayoutParams EDIT_LP = new LinearLayout.LayoutParams(sc(140), sc(36));
		EDIT_LP.setMargins(sc(8), sc(8), sc(8), sc(8));
		ll.addView(edit, EDIT_LP);
		
		TextView tvInfo = new TextView(parent);
		tvInfo.setText(min + " ~ " + max);
		tvInfo.setTextColor(parent.getResources().getColor(R.color.text_edit));
		tvInfo.setTextSize(16);
		tvInfo.setSingleLine(true);
		LinearLayout.LayoutParams INFO_LP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		INFO_LP.setMargins(sc(8), sc(8), sc(8), sc(8));
		ll.addView(tvInfo, INFO_LP);
				
		PelmetraLib.NewAlertDialogBuilder(parent)
        .setTitle(descName)
        .setView(ll)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	try {
            		// An out-of-range value shows an alert and sends nothing. Non-numeric text
            		// throws in parseInt and is only printed. The dialog closes in both cases.
            		int iSet = Integer.parseInt(edit.getText().toString());
            		if( iSet < min || iSet > max ) {
            			String strAlert = descName + " : " + min + " ~ " + max;
            			PelmetraLib.showAlarmDialogOK(parent, parent.getString(R.string.alert), strAlert);
            			return;
            		}
            		// An unchanged value sends nothing; otherwise the old value is passed as the
            		// previous value and the row text is updated.
            		if( EZumBarProgressTmp != iSet ) {
						String cmd = "command=set&channel="+EZumChNo+"&code="+itemName+"&value="+iSet;
						String subkey = subHeader + itemName + ".Edit.";
						saveEZumValue(cmd, subkey, iSet+"", EZumBarProgressTmp+"");
						EZumBarProgressTmp = iSet;
						tvEdit.setText(iSet+"");
    				}
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
            }
        })
        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
	}
	
	// Switch
	private void genEZumSwitchStyle(final String subHeader, String descName,
			final String itemName, String now, String offName, final String offValue,
			String onName, final String onValue) {
		LinearLayout llParent = genEZumPanel();
		
		LinearLayout llB = genBoxAndTitle(descName);

		TextView tvOff = new TextView(parent);
		tvOff.setText(offName);
		tvOff.setTextColor(parent.getResources().getColor(R.color.lgray));
		tvOff.setTextSize(14);
		tvOff.setSingleLine(true);
		tvOff.setGravity(Gravity.RIGHT);
		
		LinearLayout.LayoutParams OFF_LP = new LinearLayout.LayoutParams(sc(60), ViewGroup.LayoutParams.WRAP_CONTENT);
		OFF_LP.setMargins(0, 0, sc(8), 0);
		OFF_LP.gravity = Gravity.CENTER;
		llB.addView(tvOff, OFF_LP);

		final ToggleButton tbSwitch = new ToggleButton(parent);
    	tbSwitch.setTextOn("");
    	tbSwitch.setTextOff("");
    	tbSwitch.setBackgroundResource(R.drawable.selector_toggle_ezum);
    	// The toggle starts checked only when now equals onValue exactly, so any other value shows
    	// the off state.
    	tbSwitch.setChecked(now.equals(onValue) ? true : false);
    	tbSwitch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// By the time onClick runs, the toggle has already flipped. result is the value
				// for the new state and resultTmp the value for the state it left. Every click
				// sends a command, with no check for change.
				String result = tbSwitch.isChecked() ? onValue : offValue;
				String resultTmp = tbSwitch.isChecked() ? offValue : onValue;
				String cmd = "command=set&channel="+EZumChNo+"&code="+itemName+"&value="+result;
				// Save Value to Result
				String subkey = subHeader + itemName + ".Switch.";
				saveEZumValue(cmd, subkey, result, resultTmp);
			}
		});
		llB.addView(tbSwitch, E_SWITCH_LP);
		
		TextView tvOn = new TextView(parent);
		tvOn.setText(onName);
		tvOn.setTextColor(parent.getResources().getColor(R.color.lgray));
		tvOn.setTextSize(14);
		tvOn.setSingleLine(true);
		tvOn.setGravity(Gravity.LEFT);
		
		LinearLayout.LayoutParams ON_LP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ON_LP.setMargins(sc(8), 0, 0, 0);
		ON_LP.gravity = Gravity.CENTER;
		llB.addView(tvOn, ON_LP);
		
		llParent.addView(llB, BTN_LP);
	}
	
	// Button
	private void genEZumButtonStyle(final String descName, final String itemName, final String value,
			String btnName) {
		LinearLayout llParent = genEZumPanel();
		
		LinearLayout llB = genBoxAndTitle(descName);

		TextView tvBTN = new TextView(parent);
		tvBTN.setBackgroundResource(R.drawable.selector_ezum_btn);
		tvBTN.setTextSize(16);
		tvBTN.setTextColor(parent.getResources().getColor(R.color.lgray));
		tvBTN.setText(btnName);
		tvBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends the fixed value on each tap, with null result text and null previous
				// value, so EZumChResult is not rewritten.
				String cmd = "command=set&channel="+EZumChNo+"&code="+itemName+"&value="+value;
				parent.SetEZumBarValue(cmd, null, null);
			}
		});
		tvBTN.setGravity(Gravity.CENTER);
		llB.addView(tvBTN, E_BUTTON_LP);
		
		llParent.addView(llB, BTN_LP);
	}
	
	// List
	private void genEZumListStyle(final String subHeader, final String descName,
			final String itemName, final String now, final String[] listDescName, 
			final String[] listShowName, final String[] listValue) {
		LinearLayout llParent = genEZumPanel();
		
		LinearLayout llB = genBoxAndTitle(descName);

		// Sets the position to the index whose value equals now; if values repeat, the last match
		// wins.
		for (int i = 0; i < listValue.length; i++) {
			if( now.equals(listValue[i]) ) EZumListPosition = i;
		}
		
		final ImageView ivMore = new ImageView(parent);
		ivMore.setBackgroundResource(R.drawable.ezum_more);
		// The more icon shows only when the selected entry's raw name starts with "#", the marker
		// for an entry with its own sub-page.
		ivMore.setVisibility(listDescName[EZumListPosition].indexOf("#")==0 ? View.VISIBLE : View.GONE);
		
		final TextView tvList = new TextView(parent);
		tvList.setBackgroundResource(R.drawable.ezum_list);
		tvList.setTextSize(16);
		tvList.setTextColor(parent.getResources().getColor(R.color.lgray));
		tvList.setText(listShowName[EZumListPosition]);
		tvList.setPadding(sc(10), sc(6), 0, 0);
		tvList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both listeners refresh EZumListPosition from this row's text first, because
				// other list rows may have changed the shared field.
				updateEZumListPosition(tvList, listShowName);
				clickEZumList(subHeader, tvList, descName, itemName, listDescName, listShowName, listValue, ivMore);
			}
		});
		ivMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateEZumListPosition(tvList, listShowName);
				clickEZumListMore(subHeader, itemName, descName, listShowName[EZumListPosition]);
			}
		});
		llB.addView(tvList, E_LIST_LP);
		llB.addView(ivMore, E_LIST_MORE_LP);
		
		llParent.addView(llB, BTN_LP);
	}
	
	private void updateEZumListPosition(TextView tvList, final String[] listShowName) {
		// Matches by display name, so with duplicate names the last match wins.
		String show = tvList.getText().toString();
		for (int i = 0; i < listShowName.length; i++) {
			if( show.equals(listShowName[i]) )
				EZumListPosition = i;
		}
	}
	
	private void clickEZumList(final String subHeader, final TextView tvList, final String descName,
			final String itemName, final String[] listDescName, final String[] listShowName,
			final String[] listValue, final ImageView ivMore) {
        PelmetraLib.NewAlertDialogBuilder(parent)
        .setTitle(descName)
        .setSingleChoiceItems(listShowName, EZumListPosition, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) { 
        		dialog.dismiss();
        		// A different choice sends its value with the old value as the previous value,
        		// then updates the text, the position and the more icon.
        		if( EZumListPosition != whichButton ) {
	            	String cmd = "command=set&channel="+EZumChNo+"&code="+itemName+"&value="+listValue[whichButton];
	            	// Save Value to Result
	            	String subkey = subHeader + itemName + ".List.";
	            	saveEZumValue(cmd, subkey, listValue[whichButton], listValue[EZumListPosition]);
	            	tvList.setText(listShowName[whichButton]);
	            	EZumListPosition = whichButton;
	            	ivMore.setVisibility(listDescName[EZumListPosition].indexOf("#")==0 ? View.VISIBLE : View.GONE);
        		}
            }  
         })
         .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
             }
         }).show();
	}
	
	/**
	 * Swaps the main panel for the sub panel, points the back icon and the title at
	 * clickEZumListBack, then fills the sub list from the keys under subHeader + "#" + title +
	 * ".". Entries are comma-separated, and each name is cut at the first ";".
	 */
	private void clickEZumListMore(final String subHeader, final String itemName, final String back, final String title) {
		LinearLayout llPanel = (LinearLayout) findViewById(R.id.llEzumPanel);
		LinearLayout llSubPanel = (LinearLayout) findViewById(R.id.llEzumSubPanel);
		llPanel.setVisibility(View.GONE);
		llSubPanel.setVisibility(View.VISIBLE);
		
		ImageView ivBack = (ImageView) findViewById(R.id.ivEzumSubBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				clickEZumListBack(subHeader, back);
			}
		});
		
		TextView tvTitle = (TextView) findViewById(R.id.tvEzumSubTitle);
		tvTitle.setText(back);
		tvTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickEZumListBack(subHeader, back);
			}
		});
		
		LinearLayout llItem = (LinearLayout) findViewById(R.id.llEzumSubItem);
		llItem.removeAllViews();
		String subkey = subHeader + "#"+title + ".";
		// Example: with subHeader "X.Mode." and title "Auto" this reads "X.Mode.#Auto.items=".
		String items = PelmetraLib.getCgiVal(EZumChResult, subkey+"items=");
		// With no items the method returns before tuneEZumSetupPanel and leaves the sub panel
		// empty.
		if( items.equals("") ) return;
		String[] arrItems = items.split(",");
		for (int i = 0; i < arrItems.length; i++) {
			String one = arrItems[i].split(";")[0];
			String subHeaderTmp = subkey+one+".";
			// An entry that has its own items= key becomes a group row; anything else becomes a
			// single control.
			if( EZumChResult.indexOf(subHeaderTmp+"items=") >= 0 ) {
				genEZumGroupStyle(subHeaderTmp, one);
			} else {
				String value = PelmetraLib.getCgiVal(EZumChResult, subHeaderTmp);
				CreateEZumStyle(subHeaderTmp, value, one);
			}
		}
		// Runs after the rows are added so the parent can adjust the panel to the new content.
		parent.tuneEZumSetupPanel(EZumBtnId, true);
	}
	
	private void clickEZumListBack(final String subHeader, final String back) {
		// Removes the last segment and its dot. "Ezum.CH1.Color.Gain." with back "Gain" becomes
		// "Ezum.CH1.Color.", which splits into three parts, so the main panel returns.
		// "Ezum.CH1.Color.Gain.Mode." with back "Mode" becomes "Ezum.CH1.Color.Gain.", which has
		// four parts, so if it has items= the group "Gain" reopens.
		String subHeaderTmp = subHeader.substring(0, subHeader.length()-back.length()-1);
		String[] arrItems = subHeaderTmp.split("\\.");
		if( EZumChResult.indexOf(subHeaderTmp+"items=")>=0 && arrItems.length>3 ) {
			clickEZumGroup(subHeaderTmp, arrItems[arrItems.length-1]);
		} else {
			LinearLayout llPanel = (LinearLayout) findViewById(R.id.llEzumPanel);
			LinearLayout llSubPanel = (LinearLayout) findViewById(R.id.llEzumSubPanel);
			llPanel.setVisibility(View.VISIBLE);
			llSubPanel.setVisibility(View.GONE);
		}
		parent.tuneEZumSetupPanel(EZumBtnId, true);
	}
	
	/**
	 * Returns the main panel while it is shown, and otherwise the sub list. isShown also checks
	 * ancestors, so GenEZumControlItems needs the main panel to be visible on screen or its rows
	 * land in the sub list.
	 */
	private LinearLayout genEZumPanel() {
		LinearLayout llPanel = (LinearLayout) findViewById(R.id.llEzumPanel);
		if( !llPanel.isShown() )
			llPanel = (LinearLayout) findViewById(R.id.llEzumSubItem);
		return llPanel;
	}
	
	/**
	 * A horizontal row with a fixed-width title; the caller appends the control and adds the row
	 * to a panel.
	 */
	private LinearLayout genBoxAndTitle(String descName) {
		LinearLayout llB = new LinearLayout(parent);
		llB.setOrientation(LinearLayout.HORIZONTAL);
		llB.setLayoutParams(E_BOX_LP);
		llB.setPadding(sc(4), sc(4), sc(4), sc(4));
		TextView tvName = new TextView(parent);
		tvName.setText(descName);
		tvName.setTextColor(parent.getResources().getColor(R.color.white));
		tvName.setTextSize(16);
		tvName.setSingleLine(true);
		tvName.setPadding(0, sc(2), 0, 0);
		llB.addView(tvName, E_TITLE_LP);
		return llB;
	}
	
	// Group
	private void genEZumGroupStyle(final String subHeader, final String descName) {
		// A group row shows only a title and an icon; tapping the icon opens its entries through
		// clickEZumGroup.
		LinearLayout llParent = genEZumPanel();
		
		LinearLayout llB = genBoxAndTitle(descName);

		ImageView ivGroup = new ImageView(parent);
		ivGroup.setBackgroundResource(R.drawable.ezum_group);
		ivGroup.setPadding(sc(10), sc(6), 0, 0);
		ivGroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickEZumGroup(subHeader, descName);
			}
		});
		llB.addView(ivGroup, E_LIST_LP);
		
		llParent.addView(llB, BTN_LP);
	}
	
	/**
	 * Works like clickEZumListMore but reads the entries directly under subHeader, with no "#"
	 * segment. Back returns through clickEZumListBack.
	 */
	private void clickEZumGroup(final String subHeader, final String back) {
		LinearLayout llPanel = (LinearLayout) findViewById(R.id.llEzumPanel);
		LinearLayout llSubPanel = (LinearLayout) findViewById(R.id.llEzumSubPanel);
		llPanel.setVisibility(View.GONE);
		llSubPanel.setVisibility(View.VISIBLE);
		
		ImageView ivBack = (ImageView) findViewById(R.id.ivEzumSubBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				clickEZumListBack(subHeader, back);
			}
		});
		
		TextView tvTitle = (TextView) findViewById(R.id.tvEzumSubTitle);
		tvTitle.setText(back);
		tvTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickEZumListBack(subHeader, back);
			}
		});
		
		LinearLayout llItem = (LinearLayout) findViewById(R.id.llEzumSubItem);
		llItem.removeAllViews();
		String items = PelmetraLib.getCgiVal(EZumChResult, subHeader+"items=");
		// With no items the sub panel stays empty and tuneEZumSetupPanel is skipped.
		if( items.equals("") ) return;
		String[] arrItems = items.split(",");
		for (int i = 0; i < arrItems.length; i++) {
			String one = arrItems[i].split(";")[0];
			String subHeaderTmp = subHeader+one+".";
			if( EZumChResult.indexOf(subHeaderTmp+"items=") >= 0 ) {
				genEZumGroupStyle(subHeaderTmp, one);
			} else {
				String value = PelmetraLib.getCgiVal(EZumChResult, subHeaderTmp);
				CreateEZumStyle(subHeaderTmp, value, one);
			}
		}
		parent.tuneEZumSetupPanel(EZumBtnId, true);
	}
	
	// Util
	private void saveEZumValue(final String cmd, final String subkey,
			final String value, final String tmp) {
		// Rewrites each line that starts with subkey to subkey + value + "=" + the text after its
		// first "=". Example: "A.Lv.Bar.5=0:10" with value 7 becomes "A.Lv.Bar.7=0:10". Other
		// lines are copied, and every line gets a trailing newline, which the next split drops
		// again.
		String[] arrResult = EZumChResult.split("\n");
		String EZumChResultTmp = "";
		for (int i = 0; i < arrResult.length; i++) {
			if( arrResult[i].indexOf(subkey)==0 ) {
				String before = arrResult[i].replace(subkey, "").split("=")[1];
				EZumChResultTmp +=  subkey + value + "=" + before + "\n";
			} else
				EZumChResultTmp += arrResult[i]+"\n";
		}
		EZumChResult = EZumChResultTmp;
		// Sends the command, the new settings text and the previous value to the parent together.
		parent.SetEZumBarValue(cmd, EZumChResult, tmp);
	}
	
	/**
	 * Entry point for the settings panel. It clears the main panel, records the button id and the
	 * channel, and loads parent.o.myEZum[iCH-1], so iCH is one-based. It then builds rows from
	 * "Ezum.CH<iCH>.<name>.items=". Example: iCH 2 and id 2037 read "Ezum.CH2.Color.items=". Any
	 * exception, such as iCH 0 indexing -1, is logged and leaves the panel partly built.
	 */
	public void GenEZumControlItems(int iCH, int id) {
		try {
			LinearLayout llPanel = (LinearLayout) findViewById(R.id.llEzumPanel);
			llPanel.removeAllViews();
			EZumBtnId = id;
			String idTmp = getEZumBtnString(EZumBtnId);
			EZumChNo = iCH;
			EZumChResult = parent.o.myEZum[EZumChNo-1];
			String subHeader = "Ezum.CH" + iCH + "." + idTmp + ".";
			String items = PelmetraLib.getCgiVal(EZumChResult, subHeader+"items=");
			// An empty items value leaves the cleared panel empty.
			if( items.equals("") ) return;
			String[] itemArr = items.split(",");
			for (int i = 0; i < itemArr.length; i++) {
				// Each comma-separated entry is cut at ";" and only the part before it is used as
				// the name and key segment.
				String one = itemArr[i].split(";")[0];
				String subHeaderTmp = subHeader+one+".";
				if( EZumChResult.indexOf(subHeaderTmp+"items=") >= 0 ) {
					genEZumGroupStyle(subHeaderTmp, one);
				} else {
					String value = PelmetraLib.getCgiVal(EZumChResult, subHeaderTmp);
					CreateEZumStyle(subHeaderTmp, value, one);
				}
			}
		} catch (Exception e) {
			Log.e("GGG", "e="+e.toString());
			e.printStackTrace();
		}		
	}
	
	/**
	 * value splits at "=" into a key "item.type.now" and a spec. Bar and Edit specs are "min:max".
	 * Button is "label:value", with the label cut at ";". Switch is
	 * "offLabel:offValue,onLabel:onValue". List is comma-separated "label:value" entries, where a
	 * leading "#" marks an entry with a sub-page and is removed from the shown name. Example:
	 * "Lv.Bar.5=0:10" gives a slider from 0 to 10 set at 5.
	 */
	private void CreateEZumStyle(final String subHeader, final String value, String descName) {
		try {
			// CGI 拆解
			String key 		= value.split("=")[0];
			String subvalue	= value.split("=")[1];
			String[] keyArr = key.split("\\.");
			String itemName = keyArr[0];
			String type 	= keyArr[1];
			String now   	= keyArr[2];
			// The type is matched ignoring case. An unknown type adds no row, and a malformed spec
			// throws inside the try, is only logged, and skips this row.
			if( type.equalsIgnoreCase("Bar") ) {
				int iMin = Integer.parseInt(subvalue.split(":")[0]);
				int iMax = Integer.parseInt(subvalue.split(":")[1]);
				int iNow = Integer.parseInt(now);
				genEZumBarStyle(subHeader, descName, itemName,  iNow, iMin, iMax);
			} else if( type.equalsIgnoreCase("Edit") ) {
				int iMin = Integer.parseInt(subvalue.split(":")[0]);
				int iMax = Integer.parseInt(subvalue.split(":")[1]);
				int iNow = Integer.parseInt(now);
				genEZumEditStyle(subHeader, descName, itemName,  iNow, iMin, iMax);
			} else if( type.equalsIgnoreCase("Button") ) {
				String btnName = subvalue.split(":")[0].split(";")[0];
				String btnValue = subvalue.split(":")[1];
				genEZumButtonStyle(descName, itemName, btnValue, btnName);
			} else if( type.equalsIgnoreCase("Switch") ) {
				String offName 	= subvalue.split(",")[0].split(":")[0].split(";")[0];
				String offValue = subvalue.split(",")[0].split(":")[1];
				String onName 	= subvalue.split(",")[1].split(":")[0].split(";")[0];
				String onValue 	= subvalue.split(",")[1].split(":")[1];
				genEZumSwitchStyle(subHeader, descName, itemName, now, offName, offValue, onName, onValue);
			} else if( type.equalsIgnoreCase("List") ) {
				String[] listArr 		= subvalue.split(",");
				String[] listDescName 	= new String[listArr.length];
				String[] listShowName 	= new String[listArr.length];
				String[] listValue 		= new String[listArr.length];
				for (int i = 0; i < listArr.length; i++) {
					listDescName[i] = listArr[i].split(":")[0].split(";")[0];
					listValue[i] 	= listArr[i].split(":")[1];
					String show = listDescName[i];
					if( show.indexOf("#")==0 ) show = show.substring(1);
					listShowName[i] = show;
				}
				genEZumListStyle(subHeader, descName, itemName, now, listDescName, listShowName, listValue);
			}
		} catch (Exception e) {
			Log.e("GGG", "e="+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps the six image-setting button ids to the section names used in the settings keys; any
	 * other id gives an empty string.
	 */
	private String getEZumBtnString(int id) {
		String idTmp = "";
		switch( id ) {
		case 2033:
			idTmp = "Day&Night";
			break;
			
		case 2035:
			idTmp = "Noise Reduction";
			break;
			
		case 2034:
			idTmp = "Lighting Control";
			break;
			
		case 2036:
			idTmp = "Optical";
			break;
			
		case 2037:
			idTmp = "Color";
			break;
			
		case 2038:
			idTmp = "Image Enhance";
			break;
		
		default:
			break;
		}
		return idTmp;
	}
	
	/**
	 * isBBarMode picks the single-channel buttons over the audio buttons, and DEP1 picks the plain
	 * id over the _h id. Channel numbers are one-based; anything outside 1-16 gives 0.
	 */
	public int getChannelResId(boolean isBBarMode, int ch, boolean DEP1)
	{
		int res_id = 0;
	
		switch (ch)
		{
		case 1:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh01 : R.id.ibSingleCh01_h) : (DEP1 ? R.id.ibAudioCh01 : R.id.ibAudioCh01_h);
			break;
		case 2:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh02 : R.id.ibSingleCh02_h) : (DEP1 ? R.id.ibAudioCh02 : R.id.ibAudioCh02_h);
			break;
		case 3:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh03 : R.id.ibSingleCh03_h) : (DEP1 ? R.id.ibAudioCh03 : R.id.ibAudioCh03_h);
			break;
		case 4:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh04 : R.id.ibSingleCh04_h) : (DEP1 ? R.id.ibAudioCh04 : R.id.ibAudioCh04_h);
			break;
		case 5:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh05 : R.id.ibSingleCh05_h) : (DEP1 ? R.id.ibAudioCh05 : R.id.ibAudioCh05_h);
			break;
		case 6:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh06 : R.id.ibSingleCh06_h) : (DEP1 ? R.id.ibAudioCh06 : R.id.ibAudioCh06_h);
			break;
		case 7:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh07 : R.id.ibSingleCh07_h) : (DEP1 ? R.id.ibAudioCh07 : R.id.ibAudioCh07_h);
			break;
		case 8:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh08 : R.id.ibSingleCh08_h) : (DEP1 ? R.id.ibAudioCh08 : R.id.ibAudioCh08_h);
			break;
		case 9:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh09 : R.id.ibSingleCh09_h) : (DEP1 ? R.id.ibAudioCh09 : R.id.ibAudioCh09_h);
			break;
		case 10:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh10 : R.id.ibSingleCh10_h) : (DEP1 ? R.id.ibAudioCh10 : R.id.ibAudioCh10_h);
			break;
		case 11:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh11 : R.id.ibSingleCh11_h) : (DEP1 ? R.id.ibAudioCh11 : R.id.ibAudioCh11_h);
			break;
		case 12:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh12 : R.id.ibSingleCh12_h) : (DEP1 ? R.id.ibAudioCh12 : R.id.ibAudioCh12_h);
			break;
		case 13:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh13 : R.id.ibSingleCh13_h) : (DEP1 ? R.id.ibAudioCh13 : R.id.ibAudioCh13_h);
			break;
		case 14:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh14 : R.id.ibSingleCh14_h) : (DEP1 ? R.id.ibAudioCh14 : R.id.ibAudioCh14_h);
			break;
		case 15:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh15 : R.id.ibSingleCh15_h) : (DEP1 ? R.id.ibAudioCh15 : R.id.ibAudioCh15_h);
			break;
		case 16:
			res_id = isBBarMode ? (DEP1 ? R.id.ibSingleCh16 : R.id.ibSingleCh16_h) : (DEP1 ? R.id.ibAudioCh16 : R.id.ibAudioCh16_h);
			break;
		}
		return res_id;
	}
}
