package com.pelsafen.ex2dvr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import push.plus.avtech.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine {
	/*-------------------------------------------*\
	 | Variables
	\*-------------------------------------------*/
	public LiveJNILib mLiveLib;

	private LiveViewMobile parent;
	private LiveOO o = new LiveOO();
	private EditText default_acc_user, default_acc_pass, default_acc_conf;
	private AlertDialog DefaultAccModifyDialog;
	private String tmpResult;
	private DeleteAdminTask deleteAdminTask;

	private String NvrOrgResolution = "QVGA";
	public int CurrentCH = 8020;

	public boolean LoginOkFlag = false;

	private boolean GotLoginInfo = false;

	private String    myPID = "";

	private boolean  IsALive = true;
	private String SDCardDir, HA_Version, HA_Path;
	String oemLogoPath, oemChecksum;
	private ImageView ivOemLogo;
	private CifTask ciftask;
	private DeviceTask deviceTask;
	private GetChannelTitleTask getChannelTitleTask;
	private DownloadZipTask downloadZipTask;
	private DownloadLogoImageTask downloadLogoImageTask;
	private SetQualityTask setQualityTask;
	private GetPresetTask getPresetTask;
	private StatusTask statusTask;
	private SetDPTZTask setDPTZTask;

	private boolean DoOtherCgiTaskFlag = true;
	private boolean EverLoginOkFlag = false;

	private long BuddyRemainingTime = 0L;
	private boolean BuddyInfinityTime = false;

	public boolean AudioMuteOn = false;
	public boolean AudioMuteForce = false;

	private boolean MicrophoneOn = false;
	private boolean MicrophoneSending = false;
	private LiveMicrophone liveMicrophone;
	private static boolean MicrophoneDesc = true;


	/*-------------------------------------------*\
	 | Class: DeleteAdminTask
	\*-------------------------------------------*/
	private class DeleteAdminTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// params holds user then password. Any exception returns null, which onPostExecute
				// only logs.
				String auth = Base64Coder.encodeString(params[0]+":"+params[1]);
				String url = "http://" + o.URI + "/cgi-bin/supervisor/PwdGrp.cgi?action=del&user=admin";
				LOG(LL.V, "DeleteAdminTask uri=" + url);
				return PelmetraLib.GetHttpResponse(url, auth, o);
			} catch (Exception e) {}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			LOG(LL.I, "DeleteAdminTask onPostExecute => " + result);
		}
	}

	/**
	 * Local credentials and preferences change at once, without waiting for the delete result.
	 */
	private void okDefaultAcc(String _user, String _pass) {
		deleteAdminTask = new DeleteAdminTask();
		PelmetraLib.executeAsyncTask(deleteAdminTask, new String[]{_user, _pass});

		o.Username = _user;
		o.Password = _pass;
		o.LoginAuth = Base64Coder.encodeString(o.Username+":"+o.Password);
		PelmetraLib.UpdateDeviceDataPref(parent, o, 1, _user);
		PelmetraLib.UpdateDeviceDataPref(parent, o, 2, _pass);

		nextDefaultAcc(true, true);
	}

	private void nextDefaultAcc(boolean _u_p_case_ok, boolean _need_toast) {
		if (_u_p_case_ok) {
			if (_need_toast) PelmetraLib.showToast(parent, R.string.modifyOk);
			DefaultAccModifyDialog.dismiss();
			// Re-parses the saved login response with the new credentials.
			ParseLogin(tmpResult, false, true);
		} else {
			if (_need_toast) PelmetraLib.showToast(parent, R.string.modifyFail);
			DefaultAccModifyDialog.show();
		}
	}

	/**
	 * Checks fields in order and focuses the first bad one. The password uses the username
	 * validator and is rejected when user and password are both "admin".
	 */
	private boolean checkDefaultAccInput() {
		String u = default_acc_user.getText().toString();
		if (u.equals("") || PelmetraLib.isUserNameInvalid(u)) {
			PelmetraLib.showToast(parent, R.string.devUserBad);
			default_acc_user.requestFocus();
			return false;
		}

		String p = default_acc_pass.getText().toString();
		if (p.equals("") || PelmetraLib.isUserNameInvalid(p) || (p.equals(u) && p.equals("admin"))) {
			PelmetraLib.showToast(parent, R.string.devPassBad);
			default_acc_pass.requestFocus();
			return false;
		}

		String pc = default_acc_conf.getText().toString();
		if (!pc.equals(p)) {
			PelmetraLib.showToast(parent, R.string.devPassConfBad);
			default_acc_conf.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * The no-argument Handler binds to the creating thread's looper, so TurnOffMic can be called
	 * from any thread.
	 */
	private Handler handlerTurnOffMic = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setMicrophone(false);
		}
	};

	private void showOldMpeg4Dvr() {
		o.IsOldMpeg4Dvr = true;
		o.VideoFormat     = "mpeg4";
		o.VideoChNum      = PelmetraLib.getOldDvrCH(myPID);
		o.AudioChNum     = PelmetraLib.getOldDvrAudioCH(myPID);
		o.BBarBtnDispArr  = BBarBtnDispArr_OldMpeg4;
		o.IsDVR           = true;

		ciftask = new CifTask();
		PelmetraLib.executeAsyncTask(ciftask, new String[]{"CIF", "MPEG4"});
		deviceTask = new DeviceTask();
		PelmetraLib.executeAsyncTask(deviceTask, new Integer[]{0});
	}
	private void getCapOk() {
		// DVRs get all six presets enabled.
		if (o.IsDVR) {
			o.CanGoPreset1 = true;
			o.CanGoPreset2 = true;
			o.CanGoPreset3 = true;
			o.CanGoPreset4 = true;
			o.CanGoPreset5 = true;
			o.CanGoPreset6 = true;
		}
		gotoLive();
	}

	private void gotoLive() {
		// DVRs that are not video servers fetch channel titles first. Others continue straight to
		// the login info.
		if (o.IsDVR && !o.IsVideoServer) {
			getChannelTitleTask = new GetChannelTitleTask();
			PelmetraLib.executeAsyncTask(getChannelTitleTask, new Integer[]{0});
		} else {
			afterGotLoginInfo();
		}
	}

	private void gotoLive787() {
		// The dialog is skipped once the view is no longer alive. Both buttons close the view.
		if (IsALive) {
			LOG(LL.I, "gotoLive787() o.Title=" + o.Title + ", o.URI=" + o.URI);
			PelmetraLib.NewAlertDialogBuilder(parent)
				.setIcon(R.drawable.ic_dialog_alert_holo_light).setTitle(R.string.alert).setMessage(R.string.msg_not_support_mjpeg)
				.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				})
				.setPositiveButton(R.string.Email, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String to = parent.getString(R.string.Email);
						String title = "Get special EagleEyes" + (EagleEyes.IsPlusVersion?"(Plus)":"(Lite)") + " version";
						String body = title;
						String from = "support@vendor.example";
						PelmetraLib.SendEmail(parent, to, from, title, body);
						finish();
					}
				}).show();
		}
	}

	/**
	 * Expects "name,checksum". With fewer fields the index throws, the catch logs it, and nothing
	 * is downloaded.
	 */
	private void CheckOemLogo(String _checkInfo) {
		try {
			LOG(LL.V, "OEM LOGO => " + _checkInfo);
			String[] result = _checkInfo.split(",");
			oemLogoPath = result[0];// name
			oemChecksum = result[1];// checksum
			// The name is validated before IsHaveLogoImage joins it into a file path.
			if (!isInsideFolder(new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+".logo"), oemLogoPath)) {
				LOG(LL.W, "OEM LOGO name rejected => " + oemLogoPath);
				return;
			}
		if (!IsHaveLogoImage()) {
				LOG(LL.V, "OEM LOGO Download!!!");
			downloadLogoImageTask = new DownloadLogoImageTask();
			PelmetraLib.executeAsyncTask(downloadLogoImageTask, new String[]{""});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ShowOemLogo() {
		try {
			File file_LOGO = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+".logo"+"/"+"logo.png");
			if(file_LOGO.exists()) {
				Bitmap bitmap_LOGO = BitmapFactory.decodeFile(file_LOGO.getAbsolutePath());
				ivOemLogo = (ImageView)parent.findViewById(R.id.ivOemLogo);
			ivOemLogo.setImageBitmap(bitmap_LOGO);
				ivOemLogo.setVisibility(View.VISIBLE);
				LOG(LL.V, "Show LOGO!!!");
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the EX2DVR/<index>/.logo folders as a side effect. Returns true only when the logo
	 * file exists and check.sum matches oemChecksum. The file's lines are joined without line
	 * breaks before comparing. Any exception gives false, which triggers a download.
	 */
	private boolean IsHaveLogoImage() {
		boolean isExisted = false;
		try {
			File file_EX2DVR = new File(SDCardDir+"/EX2DVR");
			if(!file_EX2DVR.exists()) {
				file_EX2DVR.mkdir();
			}
			File file_EX2DVR_Index = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex);
			if(!file_EX2DVR_Index.exists()) {
				file_EX2DVR_Index.mkdir();
		}
			File file_EX2DVR_Index_LOGO = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+".logo");
			if(!file_EX2DVR_Index_LOGO.exists()) {
				file_EX2DVR_Index_LOGO.mkdir();
			}
			File file_LOGO = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+".logo"+"/"+oemLogoPath);
			if(file_LOGO.exists()) {
				//check the logo checksum
				File file_sum = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+".logo"+"/"+"check.sum");
				if(file_sum.exists()) {
					StringBuilder sb = new StringBuilder();
					BufferedReader br = new BufferedReader(new FileReader(file_sum));
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}

					br.close();
					LOG(LL.V,"in checksum file text = "+sb);
					if(oemChecksum.equals(sb.toString())) {
				isExisted = true;
			} else {
				isExisted = false;
					}
				}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isExisted;
	}

	/**
	 * An empty or missing HA.Version skips the folder check and the download. A version that
	 * escapes the ha folder throws, is logged, and falls through to getCapOk without setting
	 * parent.mHA.
	 */
	private void CheckHaFolderReady(String result) {
		try {
			HA_Version = PelmetraLib.getCgiVal(result,"HA.Version=");
			if (HA_Version != null && !HA_Version.equals("")
					&& !isInsideFolder(new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+"ha"), HA_Version)) {
				throw new IOException("Invalid HA.Version=" + HA_Version);
			}
			String alignment = PelmetraLib.getCgiVal(result, "HA.MainHtml.Alignment=");

			// parent.mHA is filled before the download starts, so the path is known while the zip
			// is still pending.
			parent.mHA = new HAOO();
			parent.mHA.HA_Enable = true;
			parent.mHA.HA_Version = HA_Version;
			parent.mHA.HA_Path = SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/ha/"+HA_Version+"/ha/index.htm";
			parent.mHA.Alignment = alignment;

			LOG(LL.V, "HA_Version = "+ parent.mHA.HA_Version);

			if (HA_Version != null && !HA_Version.equals("") && !IsHaveHaFolder(HA_Version)) {
				HA_Path = PelmetraLib.getCgiVal(result,"HA.MainHtml.DownloadPath=");
				downloadZipTask = new DownloadZipTask();
				PelmetraLib.executeAsyncTask(downloadZipTask, new String[]{""});
				// getCapOk is left to the download path here. Calling it too would start live view
				// twice.
				return;
			}
		} catch (Exception e) {
			PelmetraLib.ELog(parent, "CheckHaFolderReady()", e);
		}
		getCapOk();
	}

	/**
	 * Accepts a name only if its canonical path lies strictly below base, so ".." and symlinks are
	 * resolved first. With base /sd/EX2DVR/3/.logo, "a.png" passes, "../x" becomes /sd/EX2DVR/3/x
	 * and fails, and "." equals base without a trailing separator and fails. A null name or an
	 * IOException also gives false.
	 */
	private static boolean isInsideFolder(File base, String name) {
		if (name == null) return false;
		try {
			String basePath = base.getCanonicalPath();
			String path = new File(base, name).getCanonicalPath();
			return path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True only when ha/<version> is a directory with at least one entry. A missing one is created
	 * empty, so the result stays false until it is filled.
	 */
	private boolean IsHaveHaFolder(String _path) {
		boolean isExisted = false;

		File file_EX2DVR = new File(SDCardDir+"/EX2DVR");
		if(!file_EX2DVR.exists()) {
			file_EX2DVR.mkdir();
		}
		File file_EX2DVR_Index = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex);
		if(!file_EX2DVR_Index.exists()) {
			file_EX2DVR_Index.mkdir();
		}
		File file_EX2DVR_Index_HA = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+"ha");
		if(!file_EX2DVR_Index_HA.exists()) {
			file_EX2DVR_Index_HA.mkdir();
		}
		File file_EX2DVR_Index_HA_VERSION = new File(SDCardDir+"/EX2DVR"+"/"+o.ListSelectedIndex+"/"+"ha"+"/"+_path);
		if(file_EX2DVR_Index_HA_VERSION.exists()) {
			if (file_EX2DVR_Index_HA_VERSION.isDirectory()){
				String[] children = file_EX2DVR_Index_HA_VERSION.list();

				if (children.length > 0) {
					isExisted = true;
				} else  {
				isExisted = false;
				}
			} else {
				isExisted = false;
			}
		} else {
			file_EX2DVR_Index_HA_VERSION.mkdir();
			isExisted = false;
		}

		return isExisted;
	}

	private void checkOtherCgiTask() {
		DoOtherCgiTaskFlag = false;
		if( (o.IsHybrid && (o.SubStreamResolution.equals("CIF")||o.SubStreamResolution.equals("4CIF"))) || (!o.IsIndep && !o.IsOldMpeg4Dvr)) {
			handlerdelayCheckOtherCgiTask.sendEmptyMessage(0);
		}
	}

	/**
	 * Runs on the handler and reposts itself until login info arrives. If login once succeeded and
	 * is now lost, it stops. Below API 17 isDestroyed() does not exist, so no retry is posted.
	 */
	private void delayCheckOtherCgiTask() {
		if(EverLoginOkFlag && !LoginOkFlag) {
			LOG(LL.W, "delayCheckOtherCgiTask() but login NOT!");
			return;
		}

		if(!GotLoginInfo) {
			LOG(LL.W, "wait for GotLoginInfo...");
			if(Build.VERSION.SDK_INT >= 17 && !parent.isDestroyed()) {
				handlerdelayCheckOtherCgiTask.sendEmptyMessage(0);
			}
			return;
		}

		// Guests do not set quality.
		if(!o.GuestFlag) {
			setQualityTask = new SetQualityTask();
			PelmetraLib.executeAsyncTask(setQualityTask, new Integer[]{0});
		}
		// Presets and status polling are exclusive: a non-DVR with presets never starts
		// StatusTask.
		if(!o.IsDVR && o.SupportPreset) {
			getPresetTask = new GetPresetTask();
			PelmetraLib.executeAsyncTask(getPresetTask, new Integer[]{0});
		} else if(o.myLED || o.myAlarmOut) {
			statusTask = new StatusTask();
			PelmetraLib.executeAsyncTask(statusTask, new Integer[]{0});
		}
	}

	/**
	 * Falls back to ROI_MOBILE for devices in neither branch.
	 */
	public void setEPTZ() {
		String param = "";

		param = "Resolution=ROI_MOBILE";
		if(!o.IsGoNvr && o.IsIpcamResolutionIndependent) {
			if(parent.ePTZ_On) {
				if(o.HighResolution.equals("QVGA"))
					param = "&Resolution=ROI_QVGA";
				else
					param = "&Resolution=ROI_VGA";
			} else {
				param = "Resolution="+o.HighResolution;
			}
		} else if(o.IsGoNvr) {
			// With CurrentCH 3, ePTZ on and Live mode, this gives
			// "nvr_ch=3&video_path=direct&Resolution=ROI_VGA".
			param = "nvr_ch="+CurrentCH+"&video_path=direct";
			if(parent.ePTZ_On ) {
				if( (o.HighResolution.equals("Live")||o.HighResolution.equals("Record")) ) {
					param += "&Resolution="+"ROI_VGA";
				} else {
					param += "&Resolution="+"ROI_QVGA";
				}

				// Stores the pre-ROI size so that turning ePTZ off restores it through
				// NvrOrgResolution.
				SaveCurrentResolution();
			} else {
				param += "&Resolution="+NvrOrgResolution;
			}
		}
		LOG(LL.D,"setEPTZ() SetParameter=> "+param);
		mLiveLib.SetParameter(1,param);
	}

	/**
	 * Only exact sizes map to a name. Any other size, such as 1920x1080 or 352x240, is saved as
	 * QVGA.
	 */
	private void SaveCurrentResolution() {
		int width = mLiveLib.width;
		int height = mLiveLib.height;
		String res = "QVGA";

		if(width==640&&height==480) {
			//VGA
			res =  "VGA";
		} else if(width==1280&&height==720) {
			//HD720P
			res =  "HD720P";
		} else if(width==1280&&height==1024) {
			//SXGA
			res =  "SXGA";
		} else {
			res = "QVGA";
		}
		LOG(LL.V, "SaveCurrentResolution => "+res);
		NvrOrgResolution = res;
	}

	public void setDPTZ() {
		setDPTZTask = new SetDPTZTask();
		PelmetraLib.executeAsyncTask(setDPTZTask, new Integer[]{CurrentCH});

		// The record-mode DPTZ notice is shown once. The preference is set to YES right after
		// show(), so later calls skip it.
		if(o.IsGoNvr && o.myPtzDPTZOn && ((o.HighResolution.equals("Live")&&o.IsIpcamProfile)||o.HighResolution.equals("Record"))) {
			String nvr_dptz_record_msg = parent.settings.getString("NVR_DPTZ_RECORD_MSG", null);
			if(nvr_dptz_record_msg==null || !nvr_dptz_record_msg.equals("YES")) {
				PelmetraLib.NewAlertDialogBuilder(parent)
					.setIcon(R.drawable.ic_dialog_alert_holo_light).setTitle(R.string.alert).setMessage(R.string.nvr_dptz_record_msg)
					.setPositiveButton(android.R.string.ok, null).show();
				parent.settings.edit().putString("NVR_DPTZ_RECORD_MSG", "YES").commit();
			}
		}
	}

	public void SetFrameRateControl() {
		String param = "";
		// A value of 0 means ON. Every other value means OFF.
		param = "FrameRateCtrl="+(o.FrameRateControlValue==0?"ON":"OFF");
		mLiveLib.SetParameter(1,param);
	}

	/**
	 * Clears this channel's flags first, so a shorter list drops capabilities set earlier. Returns
	 * false for a null or empty list, but true for any non-empty one, even with no known tokens.
	 * Tokens must match exactly, with no trimming: "Pan, Tilt" does not enable Tilt.
	 */
	private boolean isPtzDevice(String PtzList, int ch) {
		resetNvrPtzParams(ch);
		if(PtzList==null || PtzList.equals("")) return false;
		String[] array = PtzList.split(",");
		for(int k=0; k<array.length; k++) {
			if(array[k].equals("Pan")) {
				o.myPtzPan[ch] = true;
				o.orgPtzPan = true;
			}
			if(array[k].equals("Tilt")) {
				o.myPtzTilt[ch] = true;
				o.orgPtzTilt = true;
			}
			if(array[k].equals("Zoom")) {
				o.myPtzZoom[ch] = true;
				o.orgPtzZoom = true;
			}
			if(array[k].equals("Focus"))
				o.myPtzFocus[ch] = true;
			if(array[k].equals("AutoTracking"))
				o.myPtzAutoTrack[ch] = true;
			if(array[k].equals("Preset"))
				o.myPtzPreset[ch] = true;
			if(array[k].equals("AutoPan")) {
				o.myPtzAutoPan[ch] = true;
				o.orgAutoPan = true;
			}
			if(array[k].equals("SmartZoom"))
				o.myPtzSmartZoom[ch] = true;
			if(array[k].equals("SZ_10"))
				o.myPtzSmartZoom10[ch] = true;
			if(array[k].equals("DPTZ") || array[k].equals("iDPTZ")) {
				// myPtzDPTZ and the org* flags are not per channel, so the last channel checked
				// decides them.
				o.myPtzDPTZ = true;
				// Zoom is forced on channel 0, not ch.
				if(o.IsIPCam) o.myPtzZoom[0] = true; // force to enable Zoom for IPCAM when myPtzDPTZ is true
			}
			if(array[k].equals("ePTZ"))
				o.myPtzEPTZ[ch] = true;
			if(array[k].equals("AutoMove"))
				o.myDvrQuickPtz[ch] = true;
		}
		LOG(LL.V, "o.myPtzAutoPan["+ch+"]=" + o.myPtzAutoPan[ch]);
		return true;
	}

	public void setAudioToggle(boolean _is_mute) {
		// Stores the inverse of the argument.
		AudioMuteOn = !_is_mute;
	}

	public void TurnOffMic() {
		handlerTurnOffMic.sendEmptyMessage(0);
	}

	public void setMicrophone(boolean is_on) {
		try {
			LOG(LL.V, "setMicrophone("+is_on+")  MicrophoneSending="+MicrophoneSending);
			// Requests are ignored while audio is being sent, so a press cannot stop an active
			// transmission.
			if(MicrophoneSending) return;
			// Any existing recorder is stopped before a new one starts, so at most one is held.
			if(liveMicrophone!=null) {
				liveMicrophone.stopMicRecord();
				liveMicrophone = null;
				LOG(LL.V, "<< STOP >>");
			}

			MicrophoneOn = is_on;
			if(MicrophoneOn) {
				LOG(LL.V, "start audio recorder");
				String param = "";
				if (parent.Nvr_Mic_Support) param = "&channel="+parent.NvrSpeakerCh;
				liveMicrophone = new LiveMicrophone(1, parent, o.URI, o.LoginAuth, o.myMicShortSize, param);
				Thread t = new Thread(liveMicrophone);
				LOG(LL.V, "LiveMicrophone will thread.start()");
				t.start();
				LOG(LL.V, "<< START >>");

				// Static flag, so the hint shows once per process, not once per view.
				if(MicrophoneDesc) {
					PelmetraLib.showToast(parent, R.string.msg_long_click_microphone);
					MicrophoneDesc = false;
				}
			} else {
				LOG(LL.V, "stop audio");
				// Audio is unmuted only if the mic forced the mute.
				if(AudioMuteForce) {
					AudioMuteOn = false;
					AudioMuteForce = false;
				}
			}

		} catch (Exception e) { e.printStackTrace();}
	}

	public void setLiveMicrophoneSending(boolean _is_sending) {
		MicrophoneSending = _is_sending;
		if(liveMicrophone!=null) liveMicrophone.setMicSending(_is_sending);
		if(!_is_sending && AudioMuteForce) {
			AudioMuteOn = false;
			AudioMuteForce = false;
		}
	}

	private String getEPTZSource() {
		String result = "";
		String HighResolution = o.HighResolution;
		LOG(LL.D,"getEPTZSource() o.HighResolution="+HighResolution);
		if(HighResolution.equals("Live") || HighResolution.equals("Record") || HighResolution.equals("VGA") || HighResolution.equals("HD720P")  || HighResolution.equals("HD1080P") || (o.IsIPCam&&o.IsIpcamProfile) ) {
			// VGA requires a frame of at least 640x480. 320x240 gives QVGA.
			if(mLiveLib.width>=640 && mLiveLib.height>=480) {
				result = "VGA";
			} else {
				result = "QVGA";
			}
		} else {
			result = "MOBILE";
		}

		return result;
	}

	private void resetNvrPtzParams(int ch) {
		o.myPtzPan[ch] = false;
		o.orgPtzPan = false;
		o.myPtzTilt[ch] = false;
		o.orgPtzTilt = false;
		o.myPtzZoom[ch] = false;
		o.orgPtzZoom = false;
		o.myPtzFocus[ch] = false;
		o.myPtzAutoTrack[ch] = false;
		o.myPtzPreset[ch] = false;
		o.myPtzAutoPan[ch] = false;
		o.orgAutoPan = false;
		o.myPtzSmartZoom[ch] = false;
		o.myPtzSmartZoom10[ch] = false;
		o.myPtzDPTZ = false;
		o.myPtzEPTZ[ch] = false;
	}

	public void initParams() {
		if(o.IsCloud) {
			if(o.co.IsBuddy) {
				// Parsed as int. A non-numeric value throws out of initParams. 0 means unlimited
				// time.
				BuddyRemainingTime = Integer.parseInt(o.co.connct_time_each);
				BuddyInfinityTime = BuddyRemainingTime==0;
			}
			LOG("BuddyInfinityTime = "+BuddyInfinityTime+", BuddyRemainingTime = "+BuddyRemainingTime);
			LiveViewMobile.nattCurrentRemainingTime = 0;
			// The quota starts at 999 * 1000 = 999000.
			LiveViewMobile.nattCurrentRemainingQuota = 999L*1000;
			LiveViewMobile.nattMyRemainingQuota = 0;
			LiveViewMobile.nattEvent = 0;
		}
	}

}
