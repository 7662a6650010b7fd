/*
 * Downloads a time range of recorded video from a DVR through PBJNILib into an AVC file under the
 * backup folder, converts it to MP4, and then saves or shares the MP4 according to ExportIndex.
 * The caller fills the static fields before starting this activity, and onCreate starts the work
 * after a short delay. Library callbacks store a value and post a code to m_handler, whose
 * handleMessage moves between dialogs and starts the next step. Any finish() passes
 * DownloadFilename to DeleteThreeFiles and releases the library.
 */
package com.pelmetra.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.pelmetra.widget.WriteStoragePermission;
import com.pelsafen.ex2dvr.PelmetraLib;
import com.pelsafen.ex2dvr.LiveOO;
import com.pelsafen.ex2dvr.R;
import com.pelsafen.ex2dvr.TypeDefine;

import java.io.File;
import java.util.Arrays;

import push.plus.avtech.com.PBJNILib;

public class PlaybackCgiDownload extends Activity implements TypeDefine
{
	private PBJNILib mPBLib;
	
	/**
	 * True downloads the AVC file and then transcodes it; false skips the download and transcodes
	 * the file already named by DownloadFilename.
	 */
	public static boolean IsCGIPB = true; 

	public static LiveOO o;
	/**
	 * onCreate pushes EndTime 2 seconds later by writing the result back into this static field.
	 */
	public static String StartTime;				// 格式 "2017/12/06 17:54:35"
	public static String EndTime;
	public static int VideoChannel;
	/**
	 * Picks the step after a successful transcode: 4 saves to media, 1 saves to the device, 2
	 * sends by email, and 3 goes to the export chooser. Any other value does nothing further.
	 */
	public static int ExportIndex;
	public static String DownloadFilename;		// 由本Page產生，下載的 AVC 檔完整路徑
	public static String folderName;
	
	private String SDCardDir;					// 格式 "/storage/sdcard0"

	private Context mContext;
	
	private ProgressDialog downloadingDialog;	// 顯示下載進度
	private ProgressDialog transcodingDialog;	// 顯示轉檔進度
	/**
	 * Written by the progress callbacks and read in handleMessage when codes 893 and 894 arrive.
	 */
	private int m_DVRLoad = 0;
	private int m_Transcode = 0;
	
	/**
	 * Set by _CutterFail and shown as the alert text when code 103 arrives.
	 */
	private String s_TranscodeErr = "";
	
	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state);
		
		// Without a device or a time range there is nothing to fetch, so the screen closes at
		// once.
		if(o == null || StartTime == null || EndTime == null) { finish(); return; }

		// 結束時間往後延 2 秒
		EndTime = PelmetraLib.addSecond(EndTime, 2);
		
		if(o.VideoChNum < 1)
			o.VideoChNum = 1;
		
		// No content view is set; everything the user sees comes from dialogs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SDCardDir = PelmetraLib.getRootDir(this);
		
		mContext = this;
		
		// Work starts 2.2 s after creation on the main looper, unless back or cancel has finished the
		// screen by then. IsCGIPB picks between downloading the AVC file first and transcoding the
		// existing DownloadFilename directly.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				if(isFinishing())
					return;
				if(IsCGIPB == true)
					StartDownload();
				else
					directExport();
				
			}
		}, 2200);

	}
	
	@SuppressLint("HandlerLeak")
	Handler m_handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what) 
			{
			case 101:	// 沒有監控資料
				hideLoading();
				showAlertThenFinish(R.string.backup, R.string.noRecData);
				break;
			case 102:	// 可用空間不足
				hideLoading();
				showAlertThenFinish(R.string.backup, R.string.noHddSize);
				break;
			case 103:	// 轉檔失敗
				hideTranscoding();
				showAlertThenFinish(getString(R.string.backupt), s_TranscodeErr);
				break;
				
			case 893:	// 更新下載進度
				if(downloadingDialog != null) downloadingDialog.setProgress(m_DVRLoad);
				break;
			case 894:	// 更新轉檔進度
				if(transcodingDialog != null) transcodingDialog.setProgress(m_Transcode);
				break;

			case 1001:	// 成功下載檔案(1.AVC)
				hideLoading();
				startTranscode();
				break;				
			case 1003:	// 成功轉檔 (1.AVC to 2.MP4)
				{
					// Code 1003 routes by ExportIndex; see that field for the values.
					if(ExportIndex == 4) {		// 存至本機影像
						ExportMp4ToMedia();
					} else if (ExportIndex == 1)	/// 存至本機設備	
						ExportMp4ToDevice();
						else if (ExportIndex == 2 || ExportIndex == 3)  /// 存至EMAIL ,存至APP
					ExportMp4ToApp();
				}
				break;
			}
		}
	};	
	
	private void directExport() {
		// PB_Init must return 1 before the cutter can be configured.
		if(setPBInit() != 1){
			showAlertThenFinish(R.string.backup, R.string.downFail);
			return;
		}
		startTranscode();
		return;
	}
	
	private void StartDownload() 
	{
		if(setPBInit() != 1){
			showAlertThenFinish(R.string.backup, R.string.downFail);
			return;
		}
		
		LOG(LL.V, "[Plus-Download] Preferred DL Res => " +
		mPBLib.nPreferredDLResW + "x" + mPBLib.nPreferredDLResH );


		// The comment on the output region size says it is set to 0; the HDD limit is passed as 5.
		mPBLib.dwHDDLimitSize = 5;
		mPBLib.nOutputRegionWidth = 0;	// 設為 0
		mPBLib.nOutputRegionHeight = 0;
		
		// For example, "2017/12/06 17:54:35" becomes "20171206_175435", which is then used in the
		// file name.
		String Date = StartTime.replace("/", "").replace(":", "").replace(" ", "_");
		// A result of -1 means there is no SD card, or a name with a non-numeric suffix was met
		// first. Either way nothing is downloaded.
		int index = chkEagleEyesBackupDir(Date);
		if(index == -1){
			finish();
			return;
		}
		String st = Date + "_" + VideoChannel + "_" + PelmetraLib.getOneStr(index) + ".avc";
		// The result is SDCardDir/EX2DVR/folderName/backup/ followed by date, channel, sequence
		// and ".avc". finish() and startTranscode both reuse this static path.
		DownloadFilename = SDCardDir + "/EX2DVR/" + folderName + "/backup/" + st;
		
		LOG(LL.W, "bKeepFile=1, DownloadFilename=" + DownloadFilename);
		
		mPBLib.chDownloadFilename = DownloadFilename;	// ex: /storage/sdcard0/EX2DVR/record/backup/20140520213550_5.avc
		
		mPBLib.chUsername = o.Username;
		mPBLib.chPassword = o.Password;
		mPBLib.chIPaddress = o.IP;			// IP or hostname
		mPBLib.wPort = Integer.parseInt(o.Port);
		mPBLib.chStartDateTime = StartTime;	// ex: 2014/04/01 08:23:50
		mPBLib.chEndDateTime = EndTime;
		mPBLib.bChannel = 1;
		mPBLib.chTargetSubChannelString = ""+VideoChannel;
		mPBLib.bHDDNum = 0xff;

		LOG(LL.V, "VideoUser="+o.Username);
		LOG(LL.V, "VideoPass=***");
		LOG(LL.V, "VideoIp="+o.IP);
		LOG(LL.V, "VideoPort="+o.Port);
		LOG(LL.V, "sTime="+StartTime);
		LOG(LL.V, "eTime="+EndTime);
		LOG(LL.V, "VideoChannel="+VideoChannel);
		LOG(LL.V, "mPBLib.bChannel="+mPBLib.bChannel);
		
		showLoading();
		
		// A return of 1 from AVCPB_DL_Add means the download started; completion then arrives
		// through _DownloadEnd or an error callback. -16 is reported as no recorded data.
		final int channel = 102;
		LOG(LL.V, "StartPBLibTask mPBLib.AVCPB_DL_Add("+channel+")");
		int nResult = mPBLib.AVCPB_DL_Add(channel);
		LOG(LL.V, "StartPBLibTask mPBLib.AVCPB_DL_Add("+channel+") -> nResult=" + nResult);

		if(nResult != 1) {	// 下載失敗
			hideLoading();
			if(nResult == -16)
				showAlertThenFinish(R.string.backup, R.string.noRecData);
			else
				showAlertThenFinish(R.string.backup, R.string.downFail);
		}
	}
	
	// 回傳下一個可用的備份檔序號，無 SD 卡時回傳 -1
	private int chkEagleEyesBackupDir(String time){
		// Creates each level of the backup path in turn, since mkdir makes only one directory. It
		// then counts existing sequence numbers for this time and channel. Files are sorted, and
		// count moves up only while each matching suffix equals the current count. For example,
		// suffixes 0 and 1 give 2. A non-numeric suffix met while count is 0 sets it to -1.
		int value = -1;
		if(Environment.getExternalStorageState().equals("removed")){
			PelmetraLib.showToast(this, "No SD-Card.");
			return value;
		}		
		File folder1 = new File(SDCardDir + "/EX2DVR");
		if (!folder1.exists()) 
			folder1.mkdir();
		File folder2 = new File(SDCardDir + "/EX2DVR/" + folderName);		
		if (!folder2.exists()) 
			folder2.mkdir();
		File folder3 = new File(SDCardDir + "/EX2DVR/" + folderName + "/backup" );		
		if (!folder3.exists()) 
			folder3.mkdir();
		
		String filename = time + "_" + VideoChannel + "_";
		
		String files[] = folder3.list();
		Arrays.sort(files);
		String tempName = "";
		int count = 0;
		for(int i = 0; i < files.length; i++){
			if(files[i].substring(files[i].length()-4,files[i].length()).equals(".avc"))
			{
				if(files[i].indexOf(filename) != -1){
					tempName = files[i].replace(filename, "").replace(".avc", "");
					try{
						if(count == Integer.parseInt(tempName))
							count++;
					}catch(Exception e){
						if(count == 0)
							count = -1;
						Log.e("DD", "e = " + e.toString());
					}
				}
			}
		}
		value = count;
		return value;
		
	}
	
	
	//=================================================================================================
	
	/// CallBack -----------
	/**
	 *	轉檔進度
	 *  @param  more_percent	轉檔進度
	 */
	public void _UpdateCutterPercent(int more_percent) {		
		// The library callbacks only store a value and post a code, so dialogs are changed only
		// inside handleMessage.
		m_Transcode = more_percent;
		m_handler.sendEmptyMessage(894);
	}
	
	/**
	 *	轉檔完成
	 */
	public void _CutterEnd() {
		m_handler.sendEmptyMessage(1003);		
	}
	
	public void _CutterFail(String error) {		
		s_TranscodeErr = error;
		m_handler.sendEmptyMessage(103);		
	}
	/// --------------------
	
	
	/**
	 * 現在下載的進度。
	 *
	 *  @param  more_percent 現在下載的進度
	 */
	public void _UpdateDownloadPercent(int more_percent) {		
		LOG(LL.D, "_UpdateDownloadPercent " + more_percent + "%");
		m_DVRLoad = more_percent;
		m_handler.sendEmptyMessage(893);
	}
	
	/**
	 * 下載完成
	 */
	public void _DownloadEnd() {
		// Code 1001 closes the download dialog and starts the transcode.
		m_handler.sendEmptyMessage(1001);
	}
	
	/**
	 * 沒有監控資料
	 */
	public void _ErrNoRecordData(){
		m_handler.sendEmptyMessage(101);
	}
	
	/**
	 * 可用空間不足
	 */
	public void _ErrNoHddSize(){
		m_handler.sendEmptyMessage(102);
	}
	
	//=================================================================================================
	
	private void startTranscode()
	{
		LOG(LL.D, "startTranscode()...");
		showTranscoding();
		
		// The MP4 name comes from GetMp4File. A null there leaves nRet at 0, so the failure alert
		// is shown.
		String AVCFilename = DownloadFilename;
		String Mp4File = PelmetraLib.GetMp4File(this, AVCFilename);
		LOG(LL.D, "DownloadFilename=" + DownloadFilename);
		LOG(LL.D, "Mp4File=" + Mp4File);
		
		int nRet = 0;
		if(Mp4File != null)
		{
			mPBLib.AVCFile = DownloadFilename;	// "/storage/sdcard0/EX2DVR/record/backup/20171206175435_2_01.avc";
			mPBLib.OutFile = Mp4File;
			mPBLib.wTargetSubChannel = 0;
			mPBLib.chTargetSubChannelString = "" + VideoChannel;
			mPBLib.StartTime = StartTime;
			mPBLib.EndTime = EndTime;
			mPBLib.MinDiskRemainMB = 256;	// 最小磁碟空間
			mPBLib.MaxSingleFileMB = 1024;	// 單一檔案最大限制
			
			LOG(LL.D, " mPBLib.AVCFile=" + mPBLib.AVCFile);
			LOG(LL.D, " mPBLib.chTargetSubChannelString=" + mPBLib.chTargetSubChannelString);
			LOG(LL.D, " mPBLib.StartTime=" + mPBLib.StartTime);
			LOG(LL.D, " mPBLib.EndTime=" + mPBLib.EndTime);
			LOG(LL.D, " mPBLib.AVCPB_VideoCutter();");

			// A return of 1 means the cutter started; the result arrives later through _CutterEnd
			// or _CutterFail.
			nRet = mPBLib.AVCPB_VideoCutter();
			
			LOG(LL.D, " mPBLib.AVCPB_VideoCutter(); nRet=" + nRet);
		}

		if(nRet != 1){	// 轉檔失敗
			hideTranscoding();
			showAlertThenFinish(R.string.backupt, R.string.transcodeFail);			
		}
	}
	
	private void showAlertThenFinish(int title, int msg) {
		showAlertThenFinish(getString(title), getString(msg));
	}
	
	/**
	 * Pressing OK calls finish(), so each alert shown here ends the activity.
	 */
	private void showAlertThenFinish(String title, String msg)
	{
		AlertDialog.Builder alterDialog = PelmetraLib.NewAlertDialogBuilder(this);
		alterDialog.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();
	}
	
	private void ExportMp4ToMedia() {
		hideTranscoding();
		showAlertThenFinish(R.string.backup, PelmetraLib.SaveExportMp4ToMedia(this) ? R.string.save2mediaOk : R.string.saveDeviceFail);
	}	
	
	private void ExportMp4ToDevice() {    //// 存至本機設備	
		hideTranscoding();
		// If saving fails, WriteStoragePermission is opened with request 6001, and
		// onActivityResult shows the outcome.
		if (PelmetraLib.SaveExportMp4ToDevice(this)) {		 
			String msg = PelmetraLib.ReplaceString(getString(R.string.saveDeviceOk), "%SDCard%", "");			  
			showAlertThenFinish(getString(R.string.backup), msg);
		} else {
			// 儲存失敗時要求寫入權限
			Intent intent = new Intent(mContext, WriteStoragePermission.class);
			startActivityForResult(intent, 6001);		 
		}
	}
	
	private void ExportMp4ToApp() {
		Intent intent = null;
		if (ExportIndex == 2)		  
			intent = PelmetraLib.GetSendEmailIntentSendMultiple(this, StartTime);
		else
			intent = PelmetraLib.GetExportIntentSendMultiple(this);
		// A null intent reuses the transcode-failure path through code 103, which closes the
		// transcoding dialog and shows the failure message.
		if (intent == null) {			
			_CutterFail(getString(R.string.transcodeFail));	// 轉檔失敗
		} else {
			hideTranscoding();
			startActivityForResult(Intent.createChooser(intent, getString(R.string.export)), 3003);        
		}	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			LOG(LL.V, "Result requestCode = " + requestCode + "   resultCode=" + resultCode);
			if (requestCode == 3003) {
				if (resultCode == RESULT_OK)
					showAlertThenFinish(R.string.backup, R.string.exportBackupOk);
				else if (resultCode == RESULT_CANCELED)
					finish();
				else
					showAlertThenFinish(R.string.alert, R.string.exportFail);
			} else if(requestCode == 6001){		
				if(resultCode == Activity.RESULT_OK)
					showAlertThenFinish(R.string.backup, R.string.saveDeviceFail);
				else
					showAlertThenFinish(R.string.request_permission, R.string.msg_camera_permission_deny);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showLoading()
	{
		// The dialog is built once per show/hide cycle. Its cancel button calls finish(), which
		// also removes the download task from the library.
		if(downloadingDialog == null) {
			downloadingDialog = PelmetraLib.NewTransProgressDialog(this, getString(R.string.downloading) + "...");
			downloadingDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)	{
					dialog.dismiss();
					finish();
				}
			});
		}
		if(downloadingDialog != null) downloadingDialog.show();		
	}
	
	private void hideLoading() {
		// Setting the field to null makes the next showLoading build a new dialog, and it makes a
		// later progress message skip the update.
		if (downloadingDialog != null) {
			downloadingDialog.dismiss();
			downloadingDialog = null;
		}
	}
	
	private void showTranscoding() {
		if (transcodingDialog == null) {
			transcodingDialog = PelmetraLib.NewTransProgressDialog(this, getString(R.string.transcoding) + "...");
			transcodingDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}
		if (transcodingDialog != null)
			transcodingDialog.show();
	}
	
	/**
	 * Same pattern as hideLoading, for the transcoding dialog.
	 */
	private void hideTranscoding() {
		if (transcodingDialog != null) {
			transcodingDialog.dismiss();
			transcodingDialog = null;
		}
	}
	
	@Override
	public void finish() {
		// This runs on success, error and cancel alike. After the screen closes, the path in
		// DownloadFilename is passed to DeleteThreeFiles and the library is released.
		super.finish();
		PelmetraLib.DeleteThreeFiles(DownloadFilename);
		setDestroy();
	}
	
	
	private int setPBInit(){
		// Each call makes a new library instance set up for download and transcode without
		// display; the callers treat a PB_Init result of 1 as success.
		mPBLib = new PBJNILib(this, 2);
		mPBLib.bIsDisplay = 0;		 // 下載、轉檔用
		mPBLib.bKeepFile = 1;		 // 下載、轉檔用
		mPBLib.bDebugSwitch = PelmetraLib.showLibDebug();
		mPBLib.nPreferredDLResW = o.PbDownResWidth;
		mPBLib.nPreferredDLResH = o.PbDownResHeight;
		mPBLib.CPUCoreCount = PelmetraLib.getNumCores();	 //取得CPU 核心數目
		return mPBLib.PB_Init();
	}
	
	/**
	 * Locks both the activity and the library while the task is removed and the library is
	 * deinitialized. Setting mPBLib to null turns a later call into a no-op.
	 */
	private synchronized void setDestroy() {
		try {
			if (mPBLib != null) {
				synchronized (mPBLib) {
					mPBLib.AVCPB_Remove();
					int result = mPBLib.PB_Deinit(); // 將資源全部釋放結束
					LOG(LL.V, "mPBLib.PB_Deinit() = " + result);
				}
			}
			mPBLib = null;
		} catch(Exception e) {
			PelmetraLib.ELog(this, "setDestroy()", e);
		}
	}	
	
	/**
	 * Sends every message from this screen under the tag "CloudPB".
	 */
	private void LOG(LL level, String msg) {
		PelmetraLib.LOG(level, "CloudPB", msg);
	}

}
