package com.pelsafen.ex2dvr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import java.util.Locale;

public class LiveViewMobile_Live implements TypeDefine 
{
	private LiveViewMobile	parent;
	// Task Parms
	private LiveOO o = new LiveOO();

	// LIVE View parms
	public boolean bSupportDoorControl = true;
	/**
	 * Default matches the fallback used when the reply omits the field.
	 */
	private int PushNotifyMaxChannel = 36;

	public boolean GotCacheLoginInfoFlag = false;
	private boolean defaultUserPassChecked = false;
	private String  tmpResult;
	private boolean TryMachineFlag = false;
	private boolean MultiStreamFlag = true;
	private String  myPID = "";
	/**
	 * Replaced on the first parse when no cached login info exists.
	 */
	public int CurrentCH = 8020;
	public int newCurrentCH;
	public boolean ReLoginFlag = false;


	// Task for Async.
	private CapabilityTask capabilityTask;
	private AutoUpgradeTask autoUpgradeTask;
	private UpdatePasswordTask updatePasswordTask;
	private GetAccountListTask getAccountListTask;
	private AlertDialog DefaultAccDialog;
	private AlertDialog DefaultAccModifyDialog;
	private EditText	default_acc_user;
	private EditText	default_acc_pass;
	private EditText	default_acc_conf;	
	/**
	 * Parses the login reply in stages. The default-account prompt comes first, then auto-upgrade,
	 * then the new-version prompt, then the full parse. Each dialog path returns early and
	 * re-enters with flags cleared, so later stages run only after the user answers.
	 */
	private void ParseLogin(String strResult, boolean AlwaysCheckDefaultFlag, boolean AutoUpgradeFlag)
	{
		try {
			if (strResult == null)
			{
				PelmetraLib.showToastHttpErr(parent, o);
				finish();
				return;
			}

			String MobileNotSupport = PelmetraLib.getCgiVal(strResult, "MobileNotSupport=");
			// Lowercased so the "upgrading" comparison below ignores case.
			String AutoUpgradeNew   = PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "autoupgrade-newversion=");			
			String NewVersions 		= PelmetraLib.getCgiVal(strResult.toLowerCase(Locale.getDefault()), "new-version=");
			String UserLevel 		= PelmetraLib.getCgiValWithDefault(strResult, "User-Level=", "GUEST");
			String myLifeTime 		= PelmetraLib.getCgiValWithDefault(strResult, "Life-Time=", "INFINITE" );
			String ProductName 		= PelmetraLib.getCgiVal(strResult, "Product-Name=").toUpperCase(Locale.US);
			String ProductId  		= PelmetraLib.getCgiVal(strResult, "Product-ID=");
			boolean ShowAutoUpgradeDialog  = false;

			o.SuperFlag = PelmetraLib.IsSupervisor(UserLevel);
			o.GuestFlag = UserLevel.equals("GUEST");
			o.LifeTime  = PelmetraLib.GetLifeTime(myLifeTime);

			// Prompts only for a local supervisor still using admin/admin, and only when the
			// caller asks.
			if ( AlwaysCheckDefaultFlag &&
					!o.IsCloud          && 
					o.SuperFlag         &&
					o.Username.equals("admin") && o.Password.equals("admin") ) 
			{
				ShowAutoUpgradeDialog = true;
			}

			// Unsupported devices close before any dialog is shown.
			if (MobileNotSupport.equals("1") || ProductName.indexOf("BOX") != -1)
			{
				PelmetraLib.showToast(parent, R.string.notSupport);
				finish();
				return;
			}

			// Default admin/admin account: ask to change it before anything else
			if (ShowAutoUpgradeDialog && !defaultUserPassChecked) {
				// Set before the dialog opens, so re-entering from the dialog cannot show it a
				// second time.
				defaultUserPassChecked = true;
				tmpResult = strResult;
				showDefaultAccDialog();
			}
			else 
			if ( AutoUpgradeFlag &&
					o.SuperFlag                 && 
					AutoUpgradeNew.equals("") == false ) 
			{
				// An upgrade already running closes the view instead of offering another.
				if (o.IsAutoUpgrading) {
					PelmetraLib.showToast(parent, R.string.fwUpgrading);
					finish();
					return;
				}

				final String AutoUpgradeFinal = AutoUpgradeNew;
				String newVer = PelmetraLib.ReplaceString(parent.getString(R.string.newFwUpgrade), "%newfw%", AutoUpgradeFinal);

				PelmetraLib.NewAlertDialogBuilder(parent)
				.setMessage (newVer)
				.setNegativeButton (android.R.string.no, 
						new DialogInterface.OnClickListener () {
					public void onClick (DialogInterface dialog, int id) {
						// Declining re-enters with both flags false, which goes straight to the
						// full parse.
						ParseLogin(strResult, false, false);
					}
				}
						)
						.setPositiveButton (android.R.string.yes, 
								new DialogInterface.OnClickListener () {
							public void onClick (DialogInterface dialog, int id) {
								autoUpgradeTask = new AutoUpgradeTask();
								PelmetraLib.executeAsyncTask(autoUpgradeTask, 0);
							}
						}
								)
								.show();
			} 
			else
			if ( AutoUpgradeFlag             &&
					o.SuperFlag              && 
					NewVersions.equals("")== false && !o.HasNewVersion ) {
				// A device-reported "upgrading" also marks the list item.
				if ( o.IsAutoUpgrading || NewVersions.equals("upgrading") ) {
					if(NewVersions.equals("upgrading")) {
						DeviceList.ItemIsAutoUpgrading = true;
					}
					PelmetraLib.showToast(parent, R.string.fwUpgrading);
					finish();
					return;
				}

				String newVer = PelmetraLib.ReplaceString(parent.getString(R.string.newFwUpgrade), "%newfw%", NewVersions);

				PelmetraLib.NewAlertDialogBuilder(parent)
				.setTitle   (o.Title)
				.setMessage (newVer)
				.setNegativeButton (android.R.string.no, 
						new DialogInterface.OnClickListener () {
					public void onClick (DialogInterface dialog, int id) {
						DeviceList.ListReloadFlag = true; // For New Version Tips flush.
						// Persisted so the new-version prompt is not offered again for this
						// device.
						o.HasNewVersion = true; 
						PelmetraLib.SetDeviceExtraDataPref(parent, 5, o );
						ParseLogin(strResult, false, false);
					}
				}
						)
						.setPositiveButton (android.R.string.yes, 
								new DialogInterface.OnClickListener () {
							public void onClick (DialogInterface dialog, int id) {
								autoUpgradeTask = new AutoUpgradeTask();
								PelmetraLib.executeAsyncTask(autoUpgradeTask, 1); // 1: HasNewVersion=true
							}
						}
								)
								.show();
			} 
			else 
			{
				myPID = PelmetraLib.getCgiVal(strResult, "Product-ID-Minor=");

				o.ProductIdMinor     = myPID;
				// NVR requires product ID NVR and a minor ID not in the DVR-dependent set.
				o.IsNVR		         = ProductId.equals("NVR") && !PelmetraLib.isDvrDepDevice(myPID);
				o.Is80X 	         = ProductId.equals("35X");
				o.FwVersion          = PelmetraLib.getCgiVal(strResult, "Firmware-Version=");
				parent.tvStreamInfoVers.setText(o.FwVersion);

				String myMAC 	     = PelmetraLib.getCgiVal(strResult, "MAC-Address=");
				LOG(TypeDefine.LL.I, "??? o.MAC=" + o.MAC + ", myMAC=" + myMAC); 
				// A mismatch counts only when both MACs are known. The cache is dropped and a
				// relogin is flagged before closing.
				if (!o.MAC.equalsIgnoreCase(myMAC) && !o.MAC.equals("") && !myMAC.equals(""))
				{
					LOG(TypeDefine.LL.E, "ERR~ o.MAC=" + o.MAC + ", myMAC=" + myMAC + " Go reLogin");
					DeviceList.LiveUpdateItemStatus = true;
					DeviceList.LiveReloginFlag = true;
					DeviceList.LiveReloginMac  = myMAC;
					LiveCacheInfo.DelCacheInfo(parent, o);
					ReLoginFlag = true;
					finish();
					return;
				}
				else
				if (!GotCacheLoginInfoFlag || o.MAC.equals(""))
				{
					o.MAC = myMAC;			
					DeviceList.LiveUpdateItemStatus = true;
					DeviceList.LiveReloginMac       = myMAC;
				}


				o.IsDVR   = ProductName.indexOf("DVR") != -1 || ProductName.indexOf("NVR") != -1;		
				o.IsHybrid= ProductName.indexOf("HYBRID") != -1;
				LOG("IsDVR="+o.IsDVR+", IsNVR="+o.IsNVR+", IsHybrid="+o.IsHybrid);

				String RTSPPath = PelmetraLib.getCgiVal(strResult, "RTSP-Path=");
				o.IsHybridGoNvrRtspPath = o.IsHybrid && RTSPPath.equals("live/video");

				o.IsDVR_DepSetCh = PelmetraLib.isDvrDepSetChDevice(myPID);

				String SupervisorCovertUnlock = PelmetraLib.getCgiValWithDefault(strResult, "Supervisor-Covert-Unlock=", "OFF");
				o.SupervisorCovertUnlock = o.SuperFlag && SupervisorCovertUnlock.equals("ON");

				// This minor product ID always unlocks covert channels.
				if (myPID.equals("8287"))
				{
					o.SupervisorCovertUnlock = true;
				}

				LOG("Product-ID-Minor="+myPID+", User-Level="+UserLevel);
				if(o.SuperFlag)
				{
					String brokenHddList = PelmetraLib.getCgiVal(strResult, "BrokenHddList=");
					if(!brokenHddList.equals(""))
					{
						showHddBroken(brokenHddList);
					}

					String myHddStatus = PelmetraLib.getCgiVal(strResult, "Hdd-Status=");
					if(!myHddStatus.equals(""))
					{
						checkHddStatus(myHddStatus);
					}
				}

				/** Capability */
				String Capability     	 = PelmetraLib.getCgiVal(strResult, "Capability=");
				String NewCapabilities   = PelmetraLib.getCgiVal(strResult, "NewCapabilities=");
				String myPOption      	 = PelmetraLib.getCgiVal(strResult, "Properties-Option=");
				int CV=PelmetraLib.GetCapabilityValue(Capability);

				// Each push feature counts as supported if either the capability bit or the
				// property option is present.
				boolean CvPN = ( CV & 0x00000080 ) > 0;
				boolean POPN = myPOption.indexOf("Push_Notify") != -1;
				boolean CvAM = ( CV & 0x00800000 ) > 0;
				boolean POAM = myPOption.indexOf("alert-msg") != -1;


				o.IsSupportIVS		     = ( CV & 0x00000020 )  > 0;// smartSearch
				o.IsSupportPushVideo 	 = CvPN || POPN;
				o.IsSupportPushStatus 	 = CvAM || POAM;// Push Alarm

				int NCV=PelmetraLib.GetCapabilityValue(NewCapabilities);
				// Rule engine and ARM also require a supervisor login.
				o.IsSupportRuleEngine 	     = ( NCV & 0x00008000 )  > 0 && o.SuperFlag;
				o.IsSupportARM               = ( NCV & 0x00040000 )  > 0 && o.SuperFlag;         // Do we have a support-ARM capability bit?
				if (o.IsSupportARM) 
				{
					// The list reloads only when no ARM device was known before.
					if(!DeviceList.hasArmDevice) {
						DeviceList.ListReloadFlag = true;
					}
					PelmetraLib.SetDeviceExtraDataPref(parent, 4, o );// Must be update for new ARM Device
				}

				/** For DVR Multistream Product Type Check */
				String ProductType = PelmetraLib.getCgiVal(strResult, "Product-ShortName=");
				boolean IsIndep0000     = !ProductType.equals("") && 
						(ProductType.indexOf("V_full_Indep") != -1 || ProductType.indexOf("V_Indep") != -1);
				boolean IsDvr793;
				// Both the Multistream and Indep short names mark a 4-channel independent unit.
				// Otherwise the product ID decides.
				if (!ProductType.equals("") && ProductType.indexOf("V_Multistream") != -1 && IsIndep0000) {
					o.Is4CH   = true;
					o.IsMultistreamIndep = true;
					IsDvr793  = false;
				}
				else {            
					IsDvr793  = PelmetraLib.isDvr793Device(myPID);
					o.Is4CH   = IsDvr793;
				}
				// Multistream independence holds unless DvrNetIndep is "false".
				o.IsIndep = o.IsNVR || IsDvr793 || (o.IsMultistreamIndep && !o.DvrNetIndep.equals("false"));
				o.IsOldDvrChIndep = IsIndep0000 && PelmetraLib.isOldDvrChIndep(myPID);


				String PN_MaxChannel = PelmetraLib.getCgiValWithDefault(strResult, "PushNotify-MaxChannel=", "36");
				try {
					// On a bad number the previous value stays, initially 36.
					PushNotifyMaxChannel = Integer.parseInt(PN_MaxChannel, 10);
				} catch (Exception enf) {};

				String VideoNbrOfSources = PelmetraLib.getCgiValWithDefault(strResult, "Video-NbrOfSources=", "");
				String AudioNbrOfSources = PelmetraLib.getCgiValWithDefault(strResult, "Audio-NbrOfSources=", "");
				// A missing or unparsable count sets TryMachineFlag.
				if (VideoNbrOfSources.equals("") || AudioNbrOfSources.equals("")) {
					TryMachineFlag = true;
				}

				if (!VideoNbrOfSources.equals(""))
				{
					try {
						o.VideoChNum = Integer.parseInt(VideoNbrOfSources, 10);
						o.IsSuperDvr = o.VideoChNum > 16;// for SuperDVR define
						initSuperDvrParams();
						// Is4CH survives only when exactly 4 video channels are reported.
						o.Is4CH = o.Is4CH && o.VideoChNum == 4;
					} catch (Exception eFmt) {
						TryMachineFlag = true;
					};
				}

				if (!AudioNbrOfSources.equals(""))
				{
					try {
						o.AudioChNum = Integer.parseInt(AudioNbrOfSources, 10);
					} catch (Exception eFmt) { 
						TryMachineFlag = true;
					};
				}
				LOG("VideoChNum="+o.VideoChNum+", AudioChNum="+o.AudioChNum);

				if (!GotCacheLoginInfoFlag)
				{
					// Maps the video channel count to the starting view: more than 4 channels
					// gives 8020, 2 to 4 gives 8017, and 0 or 1 gives 1. For example, 16 channels
					// gives 8020 and 4 gives 8017.
					CurrentCH = o.VideoChNum > 1 ? o.VideoChNum > 4 ? 8020 : 8017 : 1;
					newCurrentCH = CurrentCH;
					String oemLogo = PelmetraLib.getCgiVal(strResult, "logo=");
					if (!oemLogo.equals(""))
					{
						// The loading dialog is hidden so the logo check is visible.
						if(parent.loadingDialog!=null)
							parent.loadingDialog.hide();
						CheckOemLogo(oemLogo);
					}
				}

				String superID = PelmetraLib.getCgiVal(strResult, "OEM-Name=");
				// The prefix test applies only to names longer than three characters. KPD is also
				// excluded for 4-channel units and the listed product IDs.
				if (superID != null && superID.length() > 3) 
				{
					String superPrefix = superID.substring(0,3);
					o.IsDVR_KPD = (superPrefix.equals("KPD")||superPrefix.equals("790")||
							superPrefix.equals("791")||superPrefix.equals("792")) && !o.Is4CH ;
					o.IsDVR_KPD = o.IsDVR_KPD && myPID.indexOf("677") == -1 && !myPID.equals("679");
				}
				o.OemName=superID;

				String myFormat = PelmetraLib.getCgiVal(strResult, "Stream-Format=");
				MultiStreamFlag = myFormat.equals("MULTI");

				String mRecordPathSupport=PelmetraLib.getCgiVal(strResult, "RecordPathSupport=");
				String mLiveStreamFlag=PelmetraLib.getCgiVal(strResult, "RecordStreamSupport=");
				String mFrameRateFlag=PelmetraLib.getCgiVal(strResult, "SupportRateControlChange=");
				String mAlarmOutFlag=PelmetraLib.getCgiVal(strResult, "AlarmOutControl=");
				String mAudioFlag=PelmetraLib.getCgiVal(strResult, "AudioMuteSupport=");
				String mRTSPPath=PelmetraLib.getCgiVal(strResult, "RTSP-Path-Playback=");
				String mDefMultiS=PelmetraLib.getCgiVal(strResult, "DefaultMultiStream=");

				o.IsSupportRecordPath 	     = mRecordPathSupport.equals("YES");
				o.IsSupportLiveStream 	     = mLiveStreamFlag.equals("YES");
				// Relies on IsNVR set above and on the current HighResolution value.
				o.IsDVR_RecordStream  	     = mRecordPathSupport.equals("YES") && !o.IsNVR && o.HighResolution.equals("Record");
				o.IsSupportFrameRateControl  = mFrameRateFlag.equals("YES");
				o.IsSupportAlarmOutControl   = mAlarmOutFlag.equals("YES");
				o.IsSupportAudioMute         = mAudioFlag.equals("YES");
				o.IsSupportRtspPlayback      = mRTSPPath.equals("playback/video");
				o.IsSupportNvrStream         = !mDefMultiS.equals("");
				LOG("IsSupportFrameRateControl="+o.IsSupportFrameRateControl+", myFRC="+mFrameRateFlag);

				// An NVR with HighResolution "false" falls back to Live when live streams are
				// supported, else Sub.
				if (o.IsNVR && o.HighResolution.equals("false"))
				{
					o.HighResolution = o.IsSupportLiveStream ? "Live" : "Sub";
				}

				String DownloadMethod = PelmetraLib.getCgiValWithDefault(strResult, "DownloadMethod=", "0");
				o.DownloadMethod = Integer.parseInt(DownloadMethod);

				String tCgiVal = PelmetraLib.getCgiVal(strResult, "Mobile-DownloadEvent=");
				if (tCgiVal != null && !tCgiVal.equals("")) 
					o.MobileEventBtns = tCgiVal;

				// Old MPEG4 DVRs show a notice, and no capability task is started.
				if(PelmetraLib.isOldMpeg4Dvr(ProductName, myPID))
				{
					showOldMpeg4Dvr();
				}
				else
				{
					// Guests and NVRs keep the current setting
					if (!o.IsNVR && !o.GuestFlag) 
					{
						LiveViewMobile.Resolution_Independent = myPOption.indexOf("Resolution_Independent") != -1;
					}

					// Get New Additional Data Capability
					capabilityTask = new CapabilityTask();
					PelmetraLib.executeAsyncTask(capabilityTask, 0);	

					// Supervisor-class levels other than SUPERVISOR start with door control off
					// until the check task reports.
					if (o.SuperFlag && !UserLevel.equals("SUPERVISOR")) {
						bSupportDoorControl=false;
						CheckDoorSupportTask task=new CheckDoorSupportTask();
						String param[]=new String[1];
						param[0]=UserLevel;
						PelmetraLib.executeAsyncTask(task,param);	
					}
				}
			}	
		} catch(Exception e) {
			LOG(TypeDefine.LL.E, "ParseLogin() error=" + e );
			e.printStackTrace();
		}
	}

	private void showDefaultAccDialog() {
		// isDestroyed exists only from API 17; older versions skip the check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && parent.isDestroyed())
			return;

		View view = parent.getLayoutInflater().inflate(R.layout.default_account_ask, null);

		DefaultAccDialog = PelmetraLib.NewAlertDialogBuilder(parent).create();
		DefaultAccDialog.setView(view, 0, 0, 0, 0);
		// Not cancelable, so the user must pick a button and parsing can resume.
		DefaultAccDialog.setCancelable(false);
		DefaultAccDialog.setCanceledOnTouchOutside(false);
		DefaultAccDialog.show();

		Button btn = (Button) view.findViewById(R.id.btnPositive);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DefaultAccDialog.dismiss();
				showModifyDefaultAccDialog();
			}
		});

		btn = (Button) view.findViewById(R.id.btnNeutral);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DefaultAccDialog.dismiss();

				// Skipping the change resumes with the default check off but upgrade prompts still
				// on.
				ParseLogin(tmpResult, false, true);
			}
		});

		btn = (Button) view.findViewById(R.id.btnNegative);
		btn.setVisibility(View.GONE);
	}

	private void showHddBroken(String value) 
	{
		try {
			String title = parent.getString(R.string.alert);
			String messeage;
			String list = value;

			// Drops one trailing '&', then joins entries with commas: "1&3&" becomes "1, 3".
			if(list.substring(list.length()-1).equals("&"))
				list = list.substring(0,list.length()-1);

			list=list.replace("&", ", ");
			messeage = String.format(parent.getString(R.string.errHddBroken), list);

			PelmetraLib.showAlarmDialog(parent, title, messeage );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkHddStatus(String value) 
	{
		// Any status without "Ready" shows the alert. OK marks the disk as clearing and closes the
		// view.
		if(value.indexOf("Ready") < 0) 
		{
			PelmetraLib.NewAlertDialogBuilder(parent)
					.setTitle(R.string.alert)
					.setMessage(R.string.errHddClear)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							o.IsHddClearing = true;
							DeviceList.LiveUpdateItemStatus = true;
							finish();   
						}
					})
					.show();
		}
	}

	private void showModifyDefaultAccDialog() {
		View view = parent.getLayoutInflater().inflate(R.layout.default_account_modify, null);

		DefaultAccModifyDialog = PelmetraLib.NewAlertDialogBuilder(parent).create();
		DefaultAccModifyDialog.setView(view, 0, 0, 0, 0);
		DefaultAccModifyDialog.setCancelable(false);
		DefaultAccModifyDialog.setCanceledOnTouchOutside(false);
		DefaultAccModifyDialog.show();

		default_acc_user = (EditText) view.findViewById(R.id.default_acc_user);
		default_acc_pass = (EditText) view.findViewById(R.id.default_acc_pass);
		default_acc_conf = (EditText) view.findViewById(R.id.default_acc_conf);

		default_acc_user.setText("admin");
		default_acc_user.setSelectAllOnFocus(true);

		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextDefaultAcc(true, false);
			}
		});

		Button btn = (Button) view.findViewById(R.id.btnModify);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkDefaultAccInput()) {
					changeDefaultAcc();
				}
			}
		});
	}

	private void changeDefaultAcc() {
		// Hidden rather than dismissed, so the entered text stays in its fields.
		DefaultAccModifyDialog.hide();

		InputMethodManager imm = (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard would otherwise stay up after the dialog hides.
		imm.hideSoftInputFromWindow(default_acc_conf.getWindowToken(), 0);

		String myUser = default_acc_user.getText().toString();
		String myPass = default_acc_pass.getText().toString();
		// Keeping the name admin changes only the password. Any other name goes through the
		// account list task with both values.
		if (myUser.equals("admin")) {
			updatePasswordTask = new UpdatePasswordTask();
			PelmetraLib.executeAsyncTask(updatePasswordTask, myPass);
		}
		else {
			getAccountListTask = new GetAccountListTask();
			PelmetraLib.executeAsyncTask(getAccountListTask, myUser, myPass);
		}
	}

}
