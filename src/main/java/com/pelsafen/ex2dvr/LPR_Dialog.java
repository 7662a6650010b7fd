/*
 * Builds and drives the modal editing dialogs for one plate record and for the alarm output,
 * LedScroller, HTTP and device URL/ID/token settings, each opened by a public Show method with
 * values supplied by the LPR activity held in parent. The HTTP and LedScroller dialogs edit a
 * cloned copy, the plate dialog edits the working copy filled by initParams, and the alarm output
 * and device dialogs edit only their widgets. Each Save button reads the widgets back and
 * validates them; on error it shows a toast and reopens the same dialog from the edited values,
 * and on success it hands the result to a parent Save method or UpdateLPR_CGI. All dialogs share
 * one click listener that dispatches by view ID, and the white/black list and alarm-level choices
 * live in static fields. initParams must run before ShowPlateDetailDialog, because it fills both
 * the working copy and the original that the save path compares against.
 */
package com.pelsafen.ex2dvr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * One instance serves every dialog kind; DialogView and mainDialog always refer to the main dialog
 * built most recently, so opening another dialog kind replaces the references that isDialogShow
 * and the widget lookups rely on.
 */
public class LPR_Dialog implements TypeDefine {
	/**
	 * Used as the Context for inflating layouts, reading strings and showing toasts, and as the
	 * receiver of every successful save.
	 */
	public LPR parent;
    /**
     * Root view of the main dialog built last; every Show method inflates a fresh one and looks
     * its widget fields up from it.
     */
    private View DialogView;
    /**
     * Set by each Show method and read only by isDialogShow; the picker and chooser dialogs opened
     * from a main dialog are not stored here.
     */
    private AlertDialog mainDialog;
	
	/**
	 * Static, so one value is shared by every LPR_Dialog instance; ShowListAlarmOut sets it from
	 * its argument, the High/Low buttons toggle it, and saveAlarmOutSetting turns it back into
	 * "HIGH" or "LOW".
	 */
	private static boolean IsActiveHigh = true;
	/**
	 * Static and shared like IsActiveHigh; ShowPlateDetailDialog sets it from the record's List
	 * field, the White/Black buttons toggle it, and saveDialogSetting writes "WHITE" or "BLACK"
	 * from it.
	 */
	private static boolean IsWhiteList = true;

	/**
	 * Stores the activity and loads the two text colours that showWhiteList and showAlarmOutActive
	 * apply to the selected and unselected toggle buttons.
	 */
	public LPR_Dialog(LPR p){
		LOG(LL.V, "LPR_Detail_Dialog create()");
		parent = p;
		// Field initializers run before the constructor body wherever they appear in the class, so
		// these two colours are not reset by the "= 0" declarations further down.
		textColorBtnOn = parent.getResources().getColor(R.color.white);
		textColorBtnOff = parent.getResources().getColor(R.color.header_bg);
	}
	
	/**
	 * Sends every message of this class to the shared logger under one fixed tag, so callers pass
	 * only a level and text.
	 */
	private void LOG(LL l, String s){
    	PelmetraLib.LOG(l, "DDD_Dialog", s);
    }
	
	/** Detail Dialog Elements */
	private static LPR.PlateBaseOO mPlateBaseOO;
	/**
	 * Untouched copy of the record as loaded; saveDialogSetting compares the edited copy against
	 * it to decide whether an update request is needed at all.
	 */
	private LPR.PlateBaseOO orgPlateBaseOO;
	
	private EditText etLprUserName;
	private EditText etLprPlate;
	private TextView tvBtnWhite;
	private TextView tvBtnBlack;
	private TextView tvValidTime;
	private TextView tvDaily;
	private EditText etRemarks;

	/**
	 * Takes two independent clones: mPlateBaseOO is edited by the dialog and orgPlateBaseOO stays
	 * as loaded, so neither edits nor the comparison touch the caller's object. If clone throws,
	 * both fields keep whatever they held before. ShowPlateDetailDialog reads mPlateBaseOO without
	 * cloning, so this call has to come first.
	 */
	public void initParams(LPR.PlateBaseOO mBO) {
		// Initial Clone Base Object
		try {
        	mPlateBaseOO = (LPR.PlateBaseOO) mBO.clone();
			orgPlateBaseOO = (LPR.PlateBaseOO) mBO.clone();
        } catch (CloneNotSupportedException e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Opens the alarm output editor from plain strings rather than a base object; nothing is
	 * stored until Save passes the duration check in saveAlarmOutSetting.
	 */
	public void ShowListAlarmOut(String ActiveHigh, String dur) {
        DialogView = View.inflate(parent, R.layout.lpr_list_alarmout_dialog, null);
        tvActiveLow = (TextView) DialogView.findViewById(R.id.tvActiveLow);
        tvActiveHigh = (TextView) DialogView.findViewById(R.id.tvActiveHigh);
        // Only the exact text "HIGH" selects high; "high", "LOW" or any other value selects low.
        // This runs after the two button lookups because showAlarmOutActive styles those views.
        IsActiveHigh = ActiveHigh.equals("HIGH");
        showAlarmOutActive();
		
        etAlarmOutDuration = (EditText) DialogView.findViewById(R.id.etAlarmOutDuration);
        etAlarmOutDuration.setText(dur);
        // The filter bounds what can be typed, and saveAlarmOutSetting checks the same 0 to 1800
        // range again because the saved value is parsed from the final text.
        etAlarmOutDuration.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax("0", "1800")});
        
        String t = parent.getString(R.string.lprAlarmOut);
        
        // setCancelable(false) means back presses and outside taps do not close the dialog; only
        // Cancel, which writes nothing, or Save ends it.
        mainDialog = PelmetraLib.NewAlertDialogBuilder(parent)
        	.setTitle(t)
	        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        })
	        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
	            // An AlertDialog button closes its dialog on click whatever the listener does, so
	            // a failed check in the save method has to open a new dialog to keep the user's
	            // input on screen.
	            public void onClick(DialogInterface dialog, int which) {
	            	saveAlarmOutSetting();
	            }
	        })
	        .setView(DialogView)
			.setCancelable(false)
	        .show();
	}
	
	/** List LedScroller Dialog Elements */
	private static LPR.LedScrollerBaseOO mLedScrollerBaseOO;
	
	private TextView tvLedScrollerModule;
	private EditText etLprLedScrollerIPAddress;
	private EditText etLprLedScrollerPort;
	private EditText etLprLedScrollerStartX;
	private EditText etLprLedScrollerStartY;
	private EditText etLprLedScrollerWidth;
	private EditText etLprLedScrollerHeight;
	private TextView tvLedScrollerAction;
	private EditText etLprLedScrollerSpeed;
	private EditText etLprLedScrollerStay;
	private TextView tvActiveLow;
	private TextView tvActiveHigh;
	private EditText etAlarmOutDuration;
	
	/**
	 * Opens the LedScroller module editor on a clone of mBO, so the caller's object changes only
	 * through parent.SaveScrollerSetting after every range check passes.
	 */
	public void ShowLedScrollerDialog(LPR.LedScrollerBaseOO mBO) {
        DialogView = View.inflate(parent, R.layout.lpr_led_scroller_dialog, null);
		
		// Initial Clone Base Object
		try {
        	mLedScrollerBaseOO = (LPR.LedScrollerBaseOO) mBO.clone();
        } catch (CloneNotSupportedException e) {
        	e.printStackTrace();
        }
		
        tvLedScrollerModule = (TextView) DialogView.findViewById(R.id.tvLedScrollerModule);
        // The module name is shown as a label, not an editable field; tapping it opens
        // clickLedScrollerModule, which offers only this same name.
        tvLedScrollerModule.setText(mLedScrollerBaseOO.Module.Name);
        tvLedScrollerModule.setOnClickListener(clickButton);
        etLprLedScrollerIPAddress = (EditText) DialogView.findViewById(R.id.etLprLedScrollerIPAddress);
        etLprLedScrollerIPAddress.setText(mLedScrollerBaseOO.Module.IPAddress);
        etLprLedScrollerPort = (EditText) DialogView.findViewById(R.id.etLprLedScrollerPort);
        etLprLedScrollerPort.setText(""+mLedScrollerBaseOO.Module.Port);
		// Each numeric field gets an input filter with the same bounds that saveLedScrollerSetting
		// checks with isInRange: port, width and height 1 to 65535, start X and Y 0 to 65535,
		// speed and stay 1 to 255.
		etLprLedScrollerPort.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(1, 65535)});
        etLprLedScrollerStartX = (EditText) DialogView.findViewById(R.id.etLprLedScrollerStartX);
        etLprLedScrollerStartX.setText(""+mLedScrollerBaseOO.Module.StartX);
		etLprLedScrollerStartX.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(0, 65535)});
        etLprLedScrollerStartY = (EditText) DialogView.findViewById(R.id.etLprLedScrollerStartY);
        etLprLedScrollerStartY.setText(""+mLedScrollerBaseOO.Module.StartY);
		etLprLedScrollerStartY.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(0, 65535)});
        etLprLedScrollerWidth = (EditText) DialogView.findViewById(R.id.etLprLedScrollerWidth);
        etLprLedScrollerWidth.setText(""+mLedScrollerBaseOO.Module.Width);
		etLprLedScrollerWidth.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(1, 65535)});
        etLprLedScrollerHeight = (EditText) DialogView.findViewById(R.id.etLprLedScrollerHeight);
        etLprLedScrollerHeight.setText(""+mLedScrollerBaseOO.Module.Height);
		etLprLedScrollerHeight.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(1, 65535)});
        // Must run before the label is set from sActionArr[iAction], because getActionDesc is what
        // moves iAction to the index of the module's current Action.
        sActionArr = getActionDesc();
        tvLedScrollerAction = (TextView) DialogView.findViewById(R.id.tvLedScrollerAction);
        tvLedScrollerAction.setText(sActionArr[iAction]);
        tvLedScrollerAction.setOnClickListener(clickButton);
        etLprLedScrollerSpeed = (EditText) DialogView.findViewById(R.id.etLprLedScrollerSpeed);
        etLprLedScrollerSpeed.setText(""+mLedScrollerBaseOO.Module.PlaySpeed);
		etLprLedScrollerSpeed.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(1, 255)});
        etLprLedScrollerStay = (EditText) DialogView.findViewById(R.id.etLprLedScrollerStay);
        etLprLedScrollerStay.setText(""+mLedScrollerBaseOO.Module.StaySeconds);
		etLprLedScrollerStay.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(1, 255)});
        
        String t = parent.getString(R.string.lprLedScroller);

        mainDialog = PelmetraLib.NewAlertDialogBuilder(parent)
        	.setTitle(t)
	        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        })
	        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	saveLedScrollerSetting();
	            }
	        })
	        .setView(DialogView)
			.setCancelable(false)
	        .show();
    }
    
	/**
	 * Copies the widgets into the clone, then checks the fields in a fixed order; the first
	 * failing field shows a toast naming it and reopens the dialog from the clone, so the values
	 * just typed come back. Only when every check passes is the clone handed to the parent.
	 */
	private void saveLedScrollerSetting() {
		mLedScrollerBaseOO.Module.IPAddress = etLprLedScrollerIPAddress.getText().toString().trim();
        try {
        	// Each getInteger call falls back to the value already in the clone when the text is
        	// not an integer, so an empty port field keeps the loaded port instead of becoming
        	// zero.
        	mLedScrollerBaseOO.Module.Port = getInteger(etLprLedScrollerPort, mLedScrollerBaseOO.Module.Port);
        	mLedScrollerBaseOO.Module.StartX = getInteger(etLprLedScrollerStartX, mLedScrollerBaseOO.Module.StartX);
        	mLedScrollerBaseOO.Module.StartY = getInteger(etLprLedScrollerStartY, mLedScrollerBaseOO.Module.StartY);
        	mLedScrollerBaseOO.Module.Width = getInteger(etLprLedScrollerWidth, mLedScrollerBaseOO.Module.Width);
        	mLedScrollerBaseOO.Module.Height = getInteger(etLprLedScrollerHeight, mLedScrollerBaseOO.Module.Height);
        	mLedScrollerBaseOO.Module.PlaySpeed = getInteger(etLprLedScrollerSpeed, mLedScrollerBaseOO.Module.PlaySpeed);
        	mLedScrollerBaseOO.Module.StaySeconds = getInteger(etLprLedScrollerStay, mLedScrollerBaseOO.Module.StaySeconds);
        	// Splits ActionList in the same order getActionDesc used, so index iAction turns the
        	// chosen label back into its raw token. getInteger never throws, so the surrounding
        	// catch can only be reached from this lookup.
        	mLedScrollerBaseOO.Module.Action = mLedScrollerBaseOO.Module.ActionList.split(";")[iAction];
        } catch (Exception ex) {
        	
        }
        
		if (PelmetraLib.isIPRuleInvalid(mLedScrollerBaseOO.Module.IPAddress)) {
			String ip = parent.getString(R.string.ruleInputErr);
			PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.lprLedScrollerIPAddress)));
			// ShowLedScrollerDialog clones the clone it is given, so each reopen starts from the
			// values the user just entered.
			ShowLedScrollerDialog(mLedScrollerBaseOO);
			return;
		}
		if (!isInRange(1, 65535, mLedScrollerBaseOO.Module.Port)) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.devPort)));
	        ShowLedScrollerDialog(mLedScrollerBaseOO);
	        return;
		}
        if (!isInRange(0, 65535, mLedScrollerBaseOO.Module.StartX)) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, "X"));
	        ShowLedScrollerDialog(mLedScrollerBaseOO);
	        return;
		}
        if (!isInRange(0, 65535, mLedScrollerBaseOO.Module.StartY)) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, "Y"));
	        ShowLedScrollerDialog(mLedScrollerBaseOO);
	        return;
		}
		if (!isInRange(1, 65535, mLedScrollerBaseOO.Module.Width)) {
			String ip = parent.getString(R.string.ruleInputErr);
			PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.width)));
			ShowLedScrollerDialog(mLedScrollerBaseOO);
			return;
		}
		if (!isInRange(1, 65535, mLedScrollerBaseOO.Module.Height)) {
			String ip = parent.getString(R.string.ruleInputErr);
			PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.height)));
			ShowLedScrollerDialog(mLedScrollerBaseOO);
			return;
		}
        if (!isInRange(1, 255, mLedScrollerBaseOO.Module.PlaySpeed)) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.lprLedScrollerSpeed)));
	        ShowLedScrollerDialog(mLedScrollerBaseOO);
	        return;
        }
        if (!isInRange(1, 255, mLedScrollerBaseOO.Module.StaySeconds)) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.lprLedScrollerStay)));
	        ShowLedScrollerDialog(mLedScrollerBaseOO);
	        return;
        }

        // Reached only when all eight checks pass.
        parent.SaveScrollerSetting(mLedScrollerBaseOO);
	}
    
    /**
     * Parses the trimmed text of e, returning i when parsing fails. For example, text " 80 " gives
     * 80, while "" or "8a" gives i unchanged.
     */
    private int getInteger(EditText e, int i) {
    	int j = i;
    	try {
			j = Integer.parseInt(e.getText().toString().trim());
		} catch (Exception ex) {
			
		}
    	return j;
    }
    
    /**
     * Shows a single-choice list whose only entry is the current module name, preselected;
     * choosing it just closes the list and changes no field.
     */
    private void clickLedScrollerModule() {
    	String[] sModuleDesc = new String[] {mLedScrollerBaseOO.Module.Name};
    	PelmetraLib.NewAlertDialogBuilder(parent)
    		.setTitle(R.string.lprLedScrollerModule)
    		.setCancelable(false)
    		.setSingleChoiceItems(sModuleDesc, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
    		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
    		.show();
    }

	/**
	 * Display labels for the module's ActionList tokens, in the same order as the tokens, so an
	 * index picked in the chooser is also an index into ActionList.
	 */
	private String[] sActionArr;
	/**
	 * Index of the selected action in sActionArr and ActionList; getActionDesc and the action
	 * chooser update it, and saveLedScrollerSetting reads it.
	 */
	private int iAction = 0;
	
	/**
	 * Lets the user pick one action label; the choice updates only iAction and the label here, and
	 * Module.Action is written from iAction when Save runs.
	 */
	private void clickLedScrollerAction() {
		PelmetraLib.NewAlertDialogBuilder(parent)
		.setTitle(R.string.lprHttpMethod)
		.setCancelable(false)
		.setSingleChoiceItems(sActionArr, iAction, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		        iAction = which;
		        tvLedScrollerAction.setText(sActionArr[which]);
		    }
		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    }
		})
		.show();
	}
	
	/**
	 * Splits ActionList on ";" and returns one label per token, also moving iAction to the token
	 * equal to the current Action. For example, ActionList "Page;ScrollLeft;ScrollUp" with Action
	 * "ScrollUp" sets iAction to 2 and returns the three localized labels. A token without a
	 * string resource is shown as it stands.
	 */
	private String[] getActionDesc() {
    	String[] ArrA = mLedScrollerBaseOO.Module.ActionList.split(";");
    	String[] ArrB = new String[ArrA.length];
    	for (int i=0; i<ArrA.length; i++) {
    		if (mLedScrollerBaseOO.Module.Action.equals(ArrA[i])) {
    			iAction = i;
    		}

    		String s = ArrA[i];

    		if (s.equals("Page")) {
    			s = parent.getString(R.string.lprLedScrollerActPage);
    		} else if (s.equals("ScrollLeft")) {
    			s = parent.getString(R.string.lprLedScrollerScrollLeft);
    		} else if (s.equals("ScrollUp")) {
    			s = parent.getString(R.string.lprLedScrollerScrollUp);

			}

    		ArrB[i] = s;
    	}
    	return ArrB;
    }
	
	/** Http Dialog Elements */
	private static LPR.HttpBaseOO mHttpBaseOO;
	
	private TextView tvLprHttpMethod;
	private EditText etLprHttpUrl;
	private EditText etLprHttpUsername;
	private EditText etLprHttpPassword;
	private LinearLayout llLprHttpPostData;
	private EditText etLprHttpPostData;
	/**
	 * There are four fixed alias rows; row i shows the i-th token of AliasParameters, so at most
	 * four aliases can be displayed or saved.
	 */
	private LinearLayout llLprHttpAliasItem1;
	private TextView tvLprHttpAliasItem1;
	private EditText etLprHttpAliasItem1;
	private ImageView ivLprHttpAliasDel1;
	private LinearLayout llLprHttpAliasItem2;
	private TextView tvLprHttpAliasItem2;
	private EditText etLprHttpAliasItem2;
	private ImageView ivLprHttpAliasDel2;
	private LinearLayout llLprHttpAliasItem3;
	private TextView tvLprHttpAliasItem3;
	private EditText etLprHttpAliasItem3;
	private ImageView ivLprHttpAliasDel3;
	private LinearLayout llLprHttpAliasItem4;
	private TextView tvLprHttpAliasItem4;
	private EditText etLprHttpAliasItem4;
	private ImageView ivLprHttpAliasDel4;
	private ImageView ivLprHttpAliasAddBtn;
	
	/**
	 * Opens the HTTP settings editor on a clone of mBO; method and alias edits change only the
	 * clone until saveHttpSetting passes every check and calls parent.SaveHttpSetting.
	 */
	public void ShowListHTTP(LPR.HttpBaseOO mBO) {
        DialogView = View.inflate(parent, R.layout.lpr_list_http_dialog, null);
		
        // Initial Clone Base Object
 		try {
        	mHttpBaseOO = (LPR.HttpBaseOO) mBO.clone();
        } catch (CloneNotSupportedException e) {
        	e.printStackTrace();
        }
		
        tvLprHttpMethod = (TextView) DialogView.findViewById(R.id.tvLprHttpMethod);
        tvLprHttpMethod.setText(mHttpBaseOO.Method);
        tvLprHttpMethod.setOnClickListener(clickButton);
        llLprHttpPostData = (LinearLayout) DialogView.findViewById(R.id.llLprHttpPostData);
        llLprHttpAliasItem1 = (LinearLayout) DialogView.findViewById(R.id.llLprHttpAliasItem1);
        llLprHttpAliasItem2 = (LinearLayout) DialogView.findViewById(R.id.llLprHttpAliasItem2);
        llLprHttpAliasItem3 = (LinearLayout) DialogView.findViewById(R.id.llLprHttpAliasItem3);
        llLprHttpAliasItem4 = (LinearLayout) DialogView.findViewById(R.id.llLprHttpAliasItem4);
        
        etLprHttpPostData = (EditText) DialogView.findViewById(R.id.etLprHttpPostData);
        // PostData is kept Base64 encoded in the object; it is decoded here for editing and
        // encoded again in saveHttpSetting.
        String s = com.pelsafen.ex2dvr.Base64CoderPush.decodeString(mHttpBaseOO.PostData);
        etLprHttpPostData.setText(s);
        etLprHttpUrl = (EditText) DialogView.findViewById(R.id.etLprHttpUrl);
        etLprHttpUrl.setText(mHttpBaseOO.URL);
        etLprHttpUsername = (EditText) DialogView.findViewById(R.id.etLprHttpUsername);
        etLprHttpUsername.setText(mHttpBaseOO.Username);
        etLprHttpPassword = (EditText) DialogView.findViewById(R.id.etLprHttpPassword);
        etLprHttpPassword.setText(mHttpBaseOO.Password);
        tvLprHttpAliasItem1 = (TextView) DialogView.findViewById(R.id.tvLprHttpAliasItem1);
        tvLprHttpAliasItem2 = (TextView) DialogView.findViewById(R.id.tvLprHttpAliasItem2);
        tvLprHttpAliasItem3 = (TextView) DialogView.findViewById(R.id.tvLprHttpAliasItem3);
        tvLprHttpAliasItem4 = (TextView) DialogView.findViewById(R.id.tvLprHttpAliasItem4);
        etLprHttpAliasItem1 = (EditText) DialogView.findViewById(R.id.etLprHttpAliasItem1);
        etLprHttpAliasItem2 = (EditText) DialogView.findViewById(R.id.etLprHttpAliasItem2);
        etLprHttpAliasItem3 = (EditText) DialogView.findViewById(R.id.etLprHttpAliasItem3);
        etLprHttpAliasItem4 = (EditText) DialogView.findViewById(R.id.etLprHttpAliasItem4);
        ivLprHttpAliasDel1 = (ImageView) DialogView.findViewById(R.id.ivLprHttpAliasDel1);
        ivLprHttpAliasDel1.setOnClickListener(clickButton);
        ivLprHttpAliasDel2 = (ImageView) DialogView.findViewById(R.id.ivLprHttpAliasDel2);
        ivLprHttpAliasDel2.setOnClickListener(clickButton);
        ivLprHttpAliasDel3 = (ImageView) DialogView.findViewById(R.id.ivLprHttpAliasDel3);
        ivLprHttpAliasDel3.setOnClickListener(clickButton);
        ivLprHttpAliasDel4 = (ImageView) DialogView.findViewById(R.id.ivLprHttpAliasDel4);
        ivLprHttpAliasDel4.setOnClickListener(clickButton);
        ivLprHttpAliasAddBtn = (ImageView) DialogView.findViewById(R.id.ivLprHttpAliasAddBtn);
        ivLprHttpAliasAddBtn.setOnClickListener(clickButton);
        
        String t = parent.getString(R.string.lprHttp);

        mainDialog = PelmetraLib.NewAlertDialogBuilder(parent)
        	.setTitle(t)
	        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        })
	        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	saveHttpSetting();
	            }
	        })
	        .setView(DialogView)
			.setCancelable(false)
	        .show();
        
        // Fills the alias rows, shows or hides the post data row, and sets the add button from the
        // clone's Method and AliasParameters.
        displayHttpLayout();
    }
	
	/**
	 * Copies the widgets into the clone, checks URL, username, password and then the four alias
	 * values in that order, and on the first failure shows a toast and reopens the dialog from the
	 * clone.
	 */
	private void saveHttpSetting() {
        // Read from the method label, which selMethod only ever sets to an entry of MethodList.
        mHttpBaseOO.Method = tvLprHttpMethod.getText().toString().trim();
        String s = com.pelsafen.ex2dvr.Base64CoderPush.encodeString(etLprHttpPostData.getText().toString().trim());
        mHttpBaseOO.PostData = s;
        mHttpBaseOO.URL = etLprHttpUrl.getText().toString().trim();
        mHttpBaseOO.Username = etLprHttpUsername.getText().toString().trim();
        mHttpBaseOO.Password = etLprHttpPassword.getText().toString().trim();
        
        // Alias row i belongs to the i-th token, so values go to the fields by token order. For
        // example, AliasParameters "Plate;Remarks" sends row one to AliasPlate and row two to
        // AliasRemarks; alias fields whose token is not listed keep their cloned values, and
        // tokens past the fourth get an empty string.
        String[] ArrA = mHttpBaseOO.AliasParameters.split(";");
        for (int i=0; i<ArrA.length; i++) {
        	String s2 = "";
        	switch (i) {
        	case 0: s2 = etLprHttpAliasItem1.getText().toString().trim(); break;
        	case 1: s2 = etLprHttpAliasItem2.getText().toString().trim(); break;
        	case 2: s2 = etLprHttpAliasItem3.getText().toString().trim(); break;
        	case 3: s2 = etLprHttpAliasItem4.getText().toString().trim(); break;
        	}
        	if (ArrA[i].equals("Username")) {
        		mHttpBaseOO.AliasUsername = s2;
        	} else if (ArrA[i].equals("Plate")) {
        		mHttpBaseOO.AliasPlate = s2;
        	} else if (ArrA[i].equals("List")) {
        		mHttpBaseOO.AliasList = s2;
        	} else if (ArrA[i].equals("Remarks")) {
        		mHttpBaseOO.AliasRemarks = s2;
        	}
        }

        if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.URL)) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, "URL"));
	        // ShowListHTTP clones the object it is given, so the reopened dialog starts from these
	        // edited values, including any alias rows added or removed.
	        ShowListHTTP(mHttpBaseOO);
	        return;
		}
        if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.Username)) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.devUserName)));
	        ShowListHTTP(mHttpBaseOO);
	        return;
		}
        if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.Password)) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.devPassword)));
	        ShowListHTTP(mHttpBaseOO);
	        return;
		}
        if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.AliasUsername)) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.lprUserName)));
	        ShowListHTTP(mHttpBaseOO);
	        return;
		}
        if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.AliasPlate)) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.lprPlate)));
	        ShowListHTTP(mHttpBaseOO);
	        return;
		}
        if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.AliasList)) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.lprList)));
	        ShowListHTTP(mHttpBaseOO);
	        return;
		}
        if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.AliasRemarks)) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.lprRemarks)));
	        ShowListHTTP(mHttpBaseOO);
	        return;
		}
        
        parent.SaveHttpSetting(mHttpBaseOO);
	}
	
	/**
	 * Index of the current method in sMethodArr, used to preselect the chooser entry.
	 */
	private int iMethod = 0;
	private String[] sMethodArr;
	
	/**
	 * Rebuilds the method list from MethodList each time, preselects the entry equal to the
	 * current Method, and applies a choice at once to both the label and the clone.
	 */
	private void selMethod() {
		sMethodArr = mHttpBaseOO.MethodList.split(";");
		for (int i=0; i<sMethodArr.length; i++) {
			if (sMethodArr[i].equals(mHttpBaseOO.Method)) {
				iMethod = i;
			}
		}

		PelmetraLib.NewAlertDialogBuilder(parent)
		.setTitle(R.string.lprHttpMethod)
		.setCancelable(false)
		.setSingleChoiceItems(sMethodArr, iMethod, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		        iMethod = which;
		        tvLprHttpMethod.setText(sMethodArr[which]);
		        // Written to the clone right away so that displayHttpLayout can show or hide the
		        // post data row; the caller's object is still untouched until save.
		        mHttpBaseOO.Method = sMethodArr[which];
		        displayHttpLayout();
		    }
		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    }
		})
		.show();
	}
	
	/**
	 * Syncs the dialog to the clone: the post data row is shown only when Method is exactly
	 * "POST", and each of the four alias rows shows the label and stored value of its token.
	 */
	private void displayHttpLayout() {
		llLprHttpPostData.setVisibility(mHttpBaseOO.Method.equals("POST") ? View.VISIBLE : View.GONE);
		
		// Refills every alias field from the clone's alias values, so text typed into alias rows
		// is replaced whenever a row is added or removed or the method changes.
		String[] sArr = mHttpBaseOO.AliasParameters.split(";");
		int toCnt = 0;
		for (int i=0; i<4; i++) {
			int toShow = View.GONE;
			
			String s1 = "";
			String s2 = "";
			// An empty AliasParameters splits into one empty token, so this check keeps all four
			// rows hidden in that case.
			if (i < sArr.length && !sArr[i].equals("")) {
				if (sArr[i].equals("Username")) {
					s1 = parent.getString(R.string.lprUserName);
					s2 = mHttpBaseOO.AliasUsername;
				} else if (sArr[i].equals("Plate")) {
					s1 = parent.getString(R.string.lprPlate);
					s2 = mHttpBaseOO.AliasPlate;
				} else if (sArr[i].equals("List")) {
					s1 = parent.getString(R.string.lprList);
					s2 = mHttpBaseOO.AliasList;
				} else if (sArr[i].equals("Remarks")) {
					s1 = parent.getString(R.string.lprRemarks);
					s2 = mHttpBaseOO.AliasRemarks;
				}
				// A token other than the four known names still shows its row, with an empty label
				// and value.
				toShow = View.VISIBLE;
				toCnt++;
			}
			switch (i) {
			case 0:
				llLprHttpAliasItem1.setVisibility(toShow);
				tvLprHttpAliasItem1.setText(s1);
				etLprHttpAliasItem1.setText(s2);
				break;
			case 1:
				llLprHttpAliasItem2.setVisibility(toShow);
				tvLprHttpAliasItem2.setText(s1);
				etLprHttpAliasItem2.setText(s2);
				break;
			case 2:
				llLprHttpAliasItem3.setVisibility(toShow);
				tvLprHttpAliasItem3.setText(s1);
				etLprHttpAliasItem3.setText(s2);
				break;
			case 3:
				llLprHttpAliasItem4.setVisibility(toShow);
				tvLprHttpAliasItem4.setText(s1);
				etLprHttpAliasItem4.setText(s2);
				break;
			}
		}
		// The add button is hidden only when all four rows are visible. For example,
		// "Username;Plate;List;Remarks" gives toCnt 4 and hides it, while "Plate;List" gives 2 and
		// shows it.
		ivLprHttpAliasAddBtn.setVisibility(toCnt > 3 ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Rebuilds AliasParameters without the token at idx and redraws. For example,
	 * "Username;Plate;List" with idx 1 becomes "Username;List"; an idx past the last token leaves
	 * the list unchanged.
	 */
	private void delLprHttpAliasItem(int idx) {
		String[] ArrA = mHttpBaseOO.AliasParameters.split(";");
		
		String s = "";
		for (int i=0; i<ArrA.length; i++) {
			if (i != idx) {
				// Adds ";" only between tokens, so the result has no leading or trailing
				// separator.
				s += s.equals("")?"":";";
				s += ArrA[i];
				LOG(LL.V, "s="+s);
			}
		}

		mHttpBaseOO.AliasParameters = s;
		LOG(LL.E, "delLprHttpAliasItem ["+idx+"] !!! mHttpBaseOO.AliasParameters="+mHttpBaseOO.AliasParameters);
		displayHttpLayout();
	}
	
	/**
	 * Raw alias tokens in the order shown by the alias chooser, so the picked index maps straight
	 * back to a token.
	 */
	private String[] sAliasArr;
	
	/**
	 * Collects the AliasAliasList tokens not already in AliasParameters; none only logs, exactly
	 * one is added directly, and more opens a chooser. For example, AliasAliasList
	 * "Username;Plate;List;Remarks" with AliasParameters "Plate" leaves three candidates, so the
	 * chooser opens with Username, List and Remarks.
	 */
	private void addLprHttpAliasItem() {
		String[] ArrA = mHttpBaseOO.AliasAliasList.split(";");
		
		int cnt = 0;
		String s = "";
		for (int i=0; i<ArrA.length; i++) {
			if (!mHttpBaseOO.AliasParameters.contains(ArrA[i])) {
				s += s.equals("")?"":";";
				s += ArrA[i];
				cnt++;
				LOG(LL.V, "s="+s);
			}
		}

		if (cnt == 0) {
			LOG(LL.E, "addLprHttpAliasItem Error!!! cnt=" + cnt);
		} else if (cnt == 1) {
			AddLprHttpAliasItem(s);
		} else {
			sAliasArr = s.split(";");
			PelmetraLib.NewAlertDialogBuilder(parent)
			.setTitle(R.string.lprHttpAlias)
			.setCancelable(false)
			.setSingleChoiceItems(getAliasDesc(), 0, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        dialog.dismiss();
			        AddLprHttpAliasItem(sAliasArr[which]);
			    }			
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    }
			})
			.show();
		}
	}
	
	/**
	 * Maps each token in sAliasArr to its localized label, keeping the same order so chooser
	 * indexes stay aligned with sAliasArr; unknown tokens are shown as they stand.
	 */
	private String[] getAliasDesc() {
    	String[] ArrA = new String[sAliasArr.length];
    	for (int i=0; i<ArrA.length; i++) {
    		String s = sAliasArr[i];

    		if (s.equals("Username")) {
    			s = parent.getString(R.string.lprUserName);
    		} else if (s.equals("Plate")) {
    			s = parent.getString(R.string.lprPlate);
    		} else if (s.equals("List")) {
    			s = parent.getString(R.string.lprList);
    		} else if (s.equals("Remarks")) {
    			s = parent.getString(R.string.lprRemarks);

			}

    		ArrA[i] = s;
    	}
    	return ArrA;
	}
	
	/**
	 * Appends one token to AliasParameters, adding ";" only when the list is not empty, so "" plus
	 * "Plate" becomes "Plate" and "Plate" plus "List" becomes "Plate;List", then redraws the rows.
	 */
	private void AddLprHttpAliasItem(String s) {
		String Para = mHttpBaseOO.AliasParameters;
		Para += Para.equals("")?"":";";
		Para += s;
		mHttpBaseOO.AliasParameters = Para;
		LOG(LL.E, "addLprHttpAliasItem Add one!!! mHttpBaseOO.AliasParameters="+mHttpBaseOO.AliasParameters);
		displayHttpLayout();
	}
	
	/** List Rise-Tech Dialog Elements */
	private EditText etRiseTechDeviceUrl;
	/**
	 * Fields of the device dialog; they are filled straight from the Show arguments, with no base
	 * object and no clone.
	 */
	private EditText etRiseTechDeviceId;
	private EditText etRiseTechDeviceToken;
	
	/**
	 * Shows the three device values for editing; Save passes them back through
	 * saveRiseTechSetting.
	 */
	public void ShowListRiseTech(String DeviceUrl, String DeviceId, String DeviceToken) {
        DialogView = View.inflate(parent, R.layout.lpr_list_risetech_dialog, null);
        etRiseTechDeviceUrl = (EditText) DialogView.findViewById(R.id.etRiseTechDeviceUrl);
        etRiseTechDeviceUrl.setText(DeviceUrl);
        etRiseTechDeviceId = (EditText) DialogView.findViewById(R.id.etRiseTechDeviceId);
        etRiseTechDeviceId.setText(DeviceId);
        etRiseTechDeviceToken = (EditText) DialogView.findViewById(R.id.etRiseTechDeviceToken);
        etRiseTechDeviceToken.setText(DeviceToken);
        String t = parent.getString(R.string.lprRiseTech);

        mainDialog = PelmetraLib.NewAlertDialogBuilder(parent)
        	.setTitle(t)
	        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        })
	        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	saveRiseTechSetting();
	            }
	        })
	        .setView(DialogView)
			.setCancelable(false)
	        .show();
    }
	
	/**
	 * Passes the three trimmed values to the parent with no validation.
	 */
	private void saveRiseTechSetting() {
		String DeviceUrl = etRiseTechDeviceUrl.getText().toString().trim();
		String DeviceId = etRiseTechDeviceId.getText().toString().trim();
		String DeviceToken = etRiseTechDeviceToken.getText().toString().trim();
		parent.SaveRiseTech(DeviceUrl, DeviceId, DeviceToken);
	}

	
	
	/**
	 * Builds the plate record editor from mPlateBaseOO, which initParams must already have filled;
	 * Save runs saveDialogSetting, which may reopen this dialog from the edited copy.
	 */
	public void ShowPlateDetailDialog() {
		DialogView = View.inflate(parent, R.layout.lpr_main_dialog, null);

        etLprUserName = (EditText) DialogView.findViewById(R.id.etLprUserName);
        etLprUserName.setText(mPlateBaseOO.Username);
        
        etLprPlate = (EditText) DialogView.findViewById(R.id.etLprPlate);
        etLprPlate.setText(mPlateBaseOO.Plate);
        // Requests an upper-case keyboard; the watcher below is what actually rejects a plate
        // text.
        etLprPlate.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		// Seeds the last accepted plate text, so a rejected first edit reverts to the loaded
		// plate.
		tmpPlate = mPlateBaseOO.Plate;
        etLprPlate.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				String s1 = s.toString();
				// Empty text is accepted without a check so the field can be cleared; the length
				// check in saveDialogSetting rejects an empty plate on save.
				if (s1.equals("")) {
					return;
				}
				// Revert to the last valid plate when the new text is rejected
				if (PelmetraLib.isPlateInvalid(s1)) {
					// setText fires this watcher again with tmpPlate; when that text passes
					// isPlateInvalid it is stored once more and the chain stops.
					etLprPlate.setText(tmpPlate);
				} else {
					tmpPlate = s1;
				}
			}

			@Override public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
			}

			@Override public void afterTextChanged(Editable s) {
			}
		});

        // Any List value other than "WHITE", ignoring case, selects the black side.
        IsWhiteList = mPlateBaseOO.List.equalsIgnoreCase("WHITE");
        tvBtnWhite = (TextView) DialogView.findViewById(R.id.tvBtnWhite);
        tvBtnBlack = (TextView) DialogView.findViewById(R.id.tvBtnBlack);
        showWhiteList();

        tvValidTime = (TextView) DialogView.findViewById(R.id.tvValidTime);
        tvValidTime.setText(mPlateBaseOO.ValidTime);
        tvValidTime.setOnClickListener(clickButton);
        tvDaily = (TextView) DialogView.findViewById(R.id.tvDaily);
        tvDaily.setText(mPlateBaseOO.Daily);
        tvDaily.setOnClickListener(clickButton);

        etRemarks = (EditText) DialogView.findViewById(R.id.etRemarks);
        // A Remarks value that fails to decode leaves the field empty instead of stopping the
        // dialog from opening.
        try {
        	String s = com.pelsafen.ex2dvr.Base64CoderPush.decodeString(mPlateBaseOO.Remarks);
        	etRemarks.setText(s);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

        String t = parent.getString(R.string.lprTitle);

        mainDialog = PelmetraLib.NewAlertDialogBuilder(parent)
        	.setTitle(t)
	        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        })
	        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	saveDialogSetting();
	            }
	        })
	        .setView(DialogView)
			.setCancelable(false)
	        .show();
	}
	
	/**
	 * Last plate text accepted by the watcher in ShowPlateDetailDialog; a rejected edit puts this
	 * text back.
	 */
	private String tmpPlate;
	
	/**
	 * Updates the shared choice and restyles both buttons so the view always matches IsWhiteList.
	 */
	private void setWhiteList(boolean b) {
		IsWhiteList = b;
		showWhiteList();
	}
	
	private void setActiveHigh(boolean b) {
		IsActiveHigh = b;
		showAlarmOutActive();
	}
	
	/**
	 * Styles the Low and High buttons as a pair from IsActiveHigh; the selected button gets no
	 * click listener, so only the other side can be tapped to switch.
	 */
	private void showAlarmOutActive() {
		tvActiveLow.setBackgroundResource(!IsActiveHigh ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
        tvActiveLow.setTextColor(!IsActiveHigh ? textColorBtnOn : textColorBtnOff);
        tvActiveLow.setOnClickListener(!IsActiveHigh ? null : clickButton);

        tvActiveHigh.setBackgroundResource(IsActiveHigh ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
        tvActiveHigh.setTextColor(IsActiveHigh ? textColorBtnOn : textColorBtnOff);
        tvActiveHigh.setOnClickListener(!IsActiveHigh ? clickButton : null);
	}
	
	/**
	 * Same pairing as showAlarmOutActive for the White and Black buttons, where only the
	 * unselected button is clickable.
	 */
	private void showWhiteList() {
        tvBtnWhite.setBackgroundResource(IsWhiteList ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
        tvBtnWhite.setTextColor(IsWhiteList ? textColorBtnOn : textColorBtnOff);
        tvBtnWhite.setOnClickListener(IsWhiteList ? null : clickButton);

        tvBtnBlack.setBackgroundResource(!IsWhiteList ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
        tvBtnBlack.setTextColor(!IsWhiteList ? textColorBtnOn : textColorBtnOff);
        tvBtnBlack.setOnClickListener(IsWhiteList ? clickButton : null);
	}
	
	/**
	 * One listener for every dialog, dispatching by view ID; only the views registered by the Show
	 * method that built the current dialog can reach it.
	 */
	private View.OnClickListener clickButton = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
	            case R.id.tvBtnWhite:
	            	setWhiteList(true);
	            	break;
	            case R.id.tvBtnBlack:
	            	setWhiteList(false);
	            	break;
	            case R.id.tvActiveHigh:
	            	setActiveHigh(true);
	            	break;
	            case R.id.tvActiveLow:
	            	setActiveHigh(false);
	            	break;
	            case R.id.tvValidTime:
	            	clickValidTime();
	            	break;
	            case R.id.tvDaily:
	            	clickDaily();
	            	break;
	            case R.id.tvLprHttpMethod:
	            	selMethod();
	            	break;
	            case R.id.ivLprHttpAliasDel1:
	            	delLprHttpAliasItem(0);
	            	break;
	            case R.id.ivLprHttpAliasDel2:
	            	delLprHttpAliasItem(1);
	            	break;
	            case R.id.ivLprHttpAliasDel3:
	            	delLprHttpAliasItem(2);
	            	break;
	            case R.id.ivLprHttpAliasDel4:
	            	delLprHttpAliasItem(3);
	            	break;
	            case R.id.ivLprHttpAliasAddBtn:
	            	addLprHttpAliasItem();
	            	break;
	            case R.id.tvLedScrollerModule:
	            	clickLedScrollerModule();
	            	break;
	            case R.id.tvLedScrollerAction:
	            	clickLedScrollerAction();
	            	break;
            }
        }
    };
    
	/**
	 * Assigned in the constructor from the colour resources; the zero initializers run first and
	 * are overwritten.
	 */
	private int textColorBtnOn = 0;
	private int textColorBtnOff = 0;
	
	/** Display Date Picker Layout */
	private View PickerDateTimerView;
	/**
	 * Date and time being edited in the valid time picker; dateMM is kept 1-based, while
	 * DatePicker works with 0-based months.
	 */
	private int dateYY = 0;
	private int dateMM = 0;
	private int dateDD = 0;
	private int newHH = 0;
    private int newMM = 0;
    private int newSS = 0;
    
    /**
     * Parses the label in the form "year-month-day hour:minute:second", with one space and
     * two-digit parts as UpdateDateTime writes them, loads the pickers, and writes the label back
     * only on OK. For example, the time part "13:05:09" gives newHH 13, newMM 5 and newSS 9.
     */
    private void clickValidTime() {
    	PickerDateTimerView = View.inflate(parent, R.layout.picker_date_and_timer, null);
    	String s = tvValidTime.getText().toString().trim();
    	String s1 = s.split(" ")[0];
    	String s2 = s.split(" ")[1];
    	dateYY = Integer.parseInt(s1.split("-")[0]);
    	dateMM = Integer.parseInt(s1.split("-")[1]);
    	dateDD = Integer.parseInt(s1.split("-")[2]);
    	newHH = Integer.parseInt(s2.split(":")[0]);
        newMM = Integer.parseInt(s2.split(":")[1]);
        newSS = Integer.parseInt(s2.split(":")[2]);
        
        DatePicker PickerDate;
        PickerDate = (DatePicker) PickerDateTimerView.findViewById(R.id.PickerDate);
        // DatePicker months run 0 to 11, so the stored 1-based month is lowered by one here and
        // raised by one in the listener.
        PickerDate.init(dateYY, dateMM-1, dateDD, new DatePicker.OnDateChangedListener() {
		    @Override
		    public void onDateChanged(DatePicker view, int year, int month, int day) {
		    	dateYY = year;
		    	dateMM = month+1;
		    	dateDD = day;
		        Log.d("Date", "Year="+year+" Month="+(month+1)+" day="+day);
		    }
        });
		
        // Labels "00" to "23" for hours and "00" to "59" for minutes and seconds; with a minimum
        // of 0 each picker value equals its number.
        String[] mHH = new String[24];
        for (int i = 0; i < mHH.length; i++) {
        	mHH[i] = ((i<10)?"0":"")+i;
        }
        
        String[] mMS = new String[60];
        for (int i = 0; i < mMS.length; i++) {
        	mMS[i] = ((i<10)?"0":"")+i;
        }
        
        NumberPicker hourPicker = (NumberPicker) PickerDateTimerView.findViewById(R.id.PickerHH);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(mHH.length - 1);
        // setDisplayedValues needs an array as long as the picker's range, which the max of length
        // minus 1 with min 0 gives.
        hourPicker.setDisplayedValues(mHH);
        hourPicker.setValue(newHH);
        hourPicker.setWrapSelectorWheel(true);
        // Blocks focus on the picker's inner text field, so values change by scrolling rather than
        // through the soft keyboard.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
        	@Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        		newHH = newVal;
        	}
        });
        NumberPicker minutePicker = (NumberPicker) PickerDateTimerView.findViewById(R.id.PickerMM);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(mMS.length - 1);
        minutePicker.setDisplayedValues(mMS);
        minutePicker.setValue(newMM);
        minutePicker.setWrapSelectorWheel(true);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
        	@Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        		newMM = newVal;
        	}
        });
        NumberPicker secondPicker = (NumberPicker) PickerDateTimerView.findViewById(R.id.PickerSS);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(mMS.length - 1);
        secondPicker.setDisplayedValues(mMS);
        secondPicker.setValue(newSS);
        secondPicker.setWrapSelectorWheel(true);
        secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        secondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
        	@Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        		newSS = newVal;
        	}
        });
        
        // Cancel, or a back press, closes the picker without touching tvValidTime; the next open
        // re-parses the label, so picker changes made before cancelling are dropped.
        PelmetraLib.NewAlertDialogBuilder(parent)
        	.setTitle(R.string.lprValidTime)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	UpdateDateTime();
			    }			
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    }			
			})
			.setView(PickerDateTimerView)
			.show();
    }
    
	/**
	 * Rebuilds the label in the same format clickValidTime parses; month 3 and day 7 are written
	 * as "03" and "07".
	 */
	private void UpdateDateTime() {
		String output = dateYY + "-"
				+ GP(dateMM) + "-"
				+ GP(dateDD) + " "
				+ GP(newHH) + ":"
				+ GP(newMM) + ":"
				+ GP(newSS);
		tvValidTime.setText(output);
	}
	
	/**
	 * Zero-pads a value to two digits: 5 gives "05", 12 gives "12".
	 */
	private String GP(int n) {
		return ((n<10)?"0":"")+n;
	}
	
	/** Display Time Timer Layout */
	private View PickerTimerTimerView;
	/**
	 * Start and end times of the daily window being edited in the time range picker.
	 */
	private int newHH1 = 0;
    private int newMM1 = 0;
    private int newSS1 = 0;
    private int newHH2 = 0;
    private int newMM2 = 0;
    private int newSS2 = 0;
	
	/**
	 * Parses the label in the form "hh:mm:ss-hh:mm:ss" into start and end, loads six pickers, and
	 * writes the label back only on OK. For example, "08:00:00-18:30:00" gives a start of 8, 0, 0
	 * and an end of 18, 30, 0.
	 */
	private void clickDaily() {
		PickerTimerTimerView = View.inflate(parent, R.layout.picker_timer_and_timer, null);
		String s = tvDaily.getText().toString().trim();
    	String s1 = s.split("-")[0];
    	String s2 = s.split("-")[1];
    	newHH1 = Integer.parseInt(s1.split(":")[0]);
        newMM1 = Integer.parseInt(s1.split(":")[1]);
        newSS1 = Integer.parseInt(s1.split(":")[2]);
    	newHH2 = Integer.parseInt(s2.split(":")[0]);
        newMM2 = Integer.parseInt(s2.split(":")[1]);
        newSS2 = Integer.parseInt(s2.split(":")[2]);
        
        String[] mHH = new String[24];
        for (int i = 0; i < mHH.length; i++) {
        	mHH[i] = ((i<10)?"0":"")+i;
        }
        
        String[] mMS = new String[60];
        for (int i = 0; i < mMS.length; i++) {
        	mMS[i] = ((i<10)?"0":"")+i;
        }
        
        NumberPicker hourPicker1 = (NumberPicker) PickerTimerTimerView.findViewById(R.id.PickerHH1);
        hourPicker1.setMinValue(0);
        hourPicker1.setMaxValue(mHH.length - 1);
        hourPicker1.setDisplayedValues(mHH);
        hourPicker1.setValue(newHH1);
        hourPicker1.setWrapSelectorWheel(true);
        hourPicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
        	@Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        		newHH1 = newVal;
        	}
        });
        NumberPicker minutePicker1 = (NumberPicker) PickerTimerTimerView.findViewById(R.id.PickerMM1);
        minutePicker1.setMinValue(0);
        minutePicker1.setMaxValue(mMS.length - 1);
        minutePicker1.setDisplayedValues(mMS);
        minutePicker1.setValue(newMM1);
        minutePicker1.setWrapSelectorWheel(true);
        minutePicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
        	@Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        		newMM1 = newVal;
        	}
        });
        NumberPicker secondPicker1 = (NumberPicker) PickerTimerTimerView.findViewById(R.id.PickerSS1);
        secondPicker1.setMinValue(0);
        secondPicker1.setMaxValue(mMS.length - 1);
        secondPicker1.setDisplayedValues(mMS);
        secondPicker1.setValue(newSS1);
        secondPicker1.setWrapSelectorWheel(true);
        secondPicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        secondPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
        	@Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        		newSS1 = newVal;
        	}
        });
        
        NumberPicker hourPicker2 = (NumberPicker) PickerTimerTimerView.findViewById(R.id.PickerHH2);
        hourPicker2.setMinValue(0);
        hourPicker2.setMaxValue(mHH.length - 1);
        hourPicker2.setDisplayedValues(mHH);
        hourPicker2.setValue(newHH2);
        hourPicker2.setWrapSelectorWheel(true);
        hourPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
        	@Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        		newHH2 = newVal;
        	}
        });
        NumberPicker minutePicker2 = (NumberPicker) PickerTimerTimerView.findViewById(R.id.PickerMM2);
        minutePicker2.setMinValue(0);
        minutePicker2.setMaxValue(mMS.length - 1);
        minutePicker2.setDisplayedValues(mMS);
        minutePicker2.setValue(newMM2);
        minutePicker2.setWrapSelectorWheel(true);
        minutePicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
        	@Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        		newMM2 = newVal;
        	}
        });
        NumberPicker secondPicker2 = (NumberPicker) PickerTimerTimerView.findViewById(R.id.PickerSS2);
        secondPicker2.setMinValue(0);
        secondPicker2.setMaxValue(mMS.length - 1);
        secondPicker2.setDisplayedValues(mMS);
        secondPicker2.setValue(newSS2);
        secondPicker2.setWrapSelectorWheel(true);
        secondPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        secondPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
        	@Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        		newSS2 = newVal;
        	}
        });
        
        // As with the valid time picker, Cancel leaves tvDaily unchanged.
        PelmetraLib.NewAlertDialogBuilder(parent)
    	.setTitle(R.string.lprDaily)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	UpdateTimeTime();
		    }			
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    }			
		})
		.setView(PickerTimerTimerView)
		.show();
	}
    
	/**
	 * Writes the window back in the same "hh:mm:ss-hh:mm:ss" form that clickDaily and
	 * checkIsBadDaily split on "-".
	 */
	private void UpdateTimeTime() {
		String output = GP(newHH1) + ":"
				+ GP(newMM1) + ":"
				+ GP(newSS1) + "-"
				+ GP(newHH2) + ":"
				+ GP(newMM2) + ":"
				+ GP(newSS2);
		tvDaily.setText(output);
	}
	
	/**
	 * True only while the last main dialog built is showing; picker and chooser dialogs are not
	 * counted.
	 */
	public boolean isDialogShow() {
		return mainDialog != null && mainDialog.isShowing();
	}
	
	/**
	 * Puts the same fixed date in front of both halves of the daily window, so only the two times
	 * differ, and treats the pair as bad when isStartEndRange returns zero or more.
	 */
	private boolean checkIsBadDaily() {
		String s4 = tvDaily.getText().toString().trim();
		String d1 = "2019/07/23 "+s4.split("-")[0];
		String d2 = "2019/07/23 "+s4.split("-")[1];
		return PelmetraLib.isStartEndRange(d1, d2)>=0;
	}
	
	/**
	 * Parses the duration and saves it with the chosen level; text that is not an integer, or an
	 * integer outside 0 to 1800, shows a toast and reopens the dialog with that same text.
	 */
	private void saveAlarmOutSetting() {
		String tmpAct = IsActiveHigh ? "HIGH" : "LOW";
		int tmpDur = 0;
    	boolean bErr = false;
    	String s = "0";
		try {
			// s holds the raw text before parsing, so the reopened dialog shows what was typed;
			// for example, "2000" parses, fails the range check and comes back as "2000".
			s = etAlarmOutDuration.getText().toString().trim();
			tmpDur = Integer.parseInt(s);
			bErr = tmpDur<0 || tmpDur>1800;
		} catch (Exception ex) {
			bErr = true;
		}
		if (bErr) {
	        String ip = parent.getString(R.string.ruleInputErr);
	        PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.lprAlarmOutDuration)));
	        ShowListAlarmOut(tmpAct, s);
	        return;
		}
		// Reached only for a duration from 0 to 1800 inclusive.
		parent.SaveAlarmOut(tmpAct, tmpDur);
	}
	
	/**
	 * Copies the widgets into the working copy, checks the username, plate and daily window, and
	 * on the first failure reopens the dialog from the copy. It then sends a new-record request in
	 * add mode, or an update request only when a compared field changed.
	 */
	private void saveDialogSetting() {
		mPlateBaseOO.Username = etLprUserName.getText().toString().trim();
		mPlateBaseOO.Plate = etLprPlate.getText().toString().trim();
		mPlateBaseOO.List = IsWhiteList ? "WHITE" : "BLACK";

		mPlateBaseOO.ValidTime = tvValidTime.getText().toString().trim();
        mPlateBaseOO.Daily = tvDaily.getText().toString().trim();

        // Encoded again before the comparison below, so Remarks is compared with the loaded value
        // in encoded form.
        mPlateBaseOO.Remarks = com.pelsafen.ex2dvr.Base64CoderPush.encodeString(etRemarks.getText().toString().trim());
        
        if (mPlateBaseOO.Username.equals("")) {
        	String ip = parent.getString(R.string.ruleInputErr);
        	PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.lprUserName)));
        	ShowPlateDetailDialog();
        	return;
        }
        // A plate needs at least 4 characters; the empty test is already covered by the length
        // test.
        if (mPlateBaseOO.Plate.equals("") || mPlateBaseOO.Plate.length()<4) {
        	String ip = parent.getString(R.string.ruleInputErr);
        	PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.lprPlate)));
        	ShowPlateDetailDialog();
        	return;
        }

        if (checkIsBadDaily()) {
        	String ip = parent.getString(R.string.ruleInputErr);
        	PelmetraLib.showToast(parent, String.format(ip, parent.getString(R.string.lprDaily)));
        	ShowPlateDetailDialog();
        	return;
        }

        //Apply Update
        String s = "";

        // Every part starts with "&", so this block can follow "action=new" or the userID part
        // directly. Remarks are kept Base64 encoded, as loaded. WDay is not edited here and is sent
        // as loaded.
        String s1 = "&username=" + PelmetraLib.UrlEncode(mPlateBaseOO.Username)
			+ "&plate=" + PelmetraLib.UrlEncode(mPlateBaseOO.Plate)
			+ "&list=" + PelmetraLib.UrlEncode(mPlateBaseOO.List)
			+ "&daily=" + PelmetraLib.UrlEncode(mPlateBaseOO.Daily)
			+ "&wday=" + PelmetraLib.UrlEncode(mPlateBaseOO.WDay)
			+ "&valid_time=" + PelmetraLib.UrlEncode(mPlateBaseOO.ValidTime)
			+ "&remarks=" + PelmetraLib.UrlEncode(mPlateBaseOO.Remarks);
	    // In add mode the request is sent without comparing anything; otherwise the fields are
	    // compared with the original copy.
	    if (parent.AddModeFlag) {
	    	//New User
	    	s = "action=new" + s1;
	    	parent.UpdateLPR_CGI(s);
		} else if (
			!orgPlateBaseOO.Username.equals(mPlateBaseOO.Username) ||
			!orgPlateBaseOO.Plate.equals(mPlateBaseOO.Plate) ||
			!orgPlateBaseOO.List.equals(mPlateBaseOO.List) ||
			!orgPlateBaseOO.ValidTime.equals(mPlateBaseOO.ValidTime) ||
			!orgPlateBaseOO.Daily.equals(mPlateBaseOO.Daily) ||
			!orgPlateBaseOO.Remarks.equals(mPlateBaseOO.Remarks)
		) {
    		//Modify User, Use userID
    		s = "action=update"
				+ "&userID=" + mPlateBaseOO.UID
				+ s1;
    		// When no compared field differs, no request is sent and the dialog simply closes;
    		// WDay is not compared because this dialog never changes it.
    		parent.UpdateLPR_CGI(s);
		}
	}
	
	/**
	 * Inclusive range check that accepts the bounds in either order: isInRange(1, 255, 0) is
	 * false, and isInRange(255, 1, 10) is true.
	 */
	private boolean isInRange(int min, int max, int val) {
		if (max > min) {
			return val >= min && val <= max;
		} else {
			return val >= max && val <= min;
		}
	}
}
