package com.pelsafen.ex2dvr;

import android.os.AsyncTask;

import push.plus.avtech.com.DecoderJNILib;
import push.plus.avtech.com.LiveJNILib;

/**
 * Handles live view operations for the EX2 DVR client.
 */
public class LiveViewMobile_Live implements TypeDefine
{
	private LiveOO o = new LiveOO();
	public LiveJNILib mLiveLib;
	private DecoderJNILib mDecoder;

	private int eessNVR = 0;
	public String eessStr = "";
	private boolean[] snapshot_nvr_flag = new boolean[36];
	private boolean snapshot_single_flag = false;
	public boolean NVR_SingleCHFlag = false;

	public int CurrentCH = 8020;
	public int NVR_CUT_BASE = 6;
	private LiveViewMobile parent;

	private SetEZumCGITask setEZumCGITask;
	private SetRecordTask setRecordTask;
	private SetShutterLevelTask setShutterLevelTask;
	private GetShutterLevelTask getShutterLevelTask;
	private SetLedLevelTask setLedLevelTask;
	private GetLedLevelTask getLedLevelTask;
	private SetAlarmOutTask setAlarmOutTask;

	/**
	 * Enable/Disable push notification per channel
	 */
	private class SetPushByChannelTask extends AsyncTask<String, Integer, String>
	{
		protected String doInBackground(String... cmdStr)
		{
			// cmdStr[0] is appended as is, so it must begin with "&".
			String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set" + cmdStr[0];

			LOG(LL.V, "SetPushByChannelTask uriAPI=" + uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}

		protected void onPostExecute(String result)
		{
			LOG(LL.I, "SetPushByChannelTask => " + result);
		}

	}

	public void getPushByChannel()
	{
		PelmetraLib.executeAsyncTask(new GetPushByChannelTask(), 0);
	}

	public void setPushByChannel(boolean[] push)
	{
		String sPush = "";
		String i_str = "NVR";
		if (!o.IsNVR)
			i_str = "DVR";

		// Channels are numbered from 1. For example, {true,false} on an NVR gives
		// "&NVR.Detection.CH1.GuardEnable=ON&NVR.Detection.CH2.GuardEnable=OFF". An empty array
		// sends the set action with no parameters.
		for (int i = 1; i <= push.length; i++)
			sPush += "&" + i_str + ".Detection.CH" + i + ".GuardEnable=" + (push[i - 1] ? "ON" : "OFF");
		PelmetraLib.executeAsyncTask(new SetPushByChannelTask(), sPush);
	}

	/**
	 * Get Control Buttons
	 */
	private class GetControlBtnsTask extends AsyncTask<Integer, Integer, String>
	{
		protected String doInBackground(Integer... statuss)
		{
			String uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/OverheadDoor.cgi?action=list";
			LOG(LL.V, "GetControlBtnsTask uriAPI=" + uriAPI);
			return PelmetraLib.GetHttpResponseUTF8(uriAPI, o.LoginAuth, o);
		}

		protected void onPostExecute(String result)
		{
			LOG(LL.I, "GetControlBtnsTask => " + result);
			// pass myHttpResultString as Control Buttons
			parent.initUoiControlBtnPanel(result);
		}

	}

	/**
	 * Set Control Button Command
	 */
	private class SetControlButtonCmdTask extends AsyncTask<String, Integer, String>
	{
		protected String doInBackground(String... actions)
		{
			// actions[0] becomes the whole action value, including any further parameters it
			// carries.
			String uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/OverheadDoor.cgi?action=" + actions[0];
			LOG(LL.V, "SetControlButtonCmdTask uriAPI=" + uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}

		protected void onPostExecute(String result)
		{
			LOG(LL.I, "SetControlButtonCmdTask => " + result);
		}

	}

	public void getControlBtns()
	{
		// GET call doInBackground
		PelmetraLib.executeAsyncTask(new GetControlBtnsTask(), 0);
	}

	public void SetControlButtonCmd(String cmd)
	{
		PelmetraLib.executeAsyncTask(new SetControlButtonCmdTask(), cmd);
	}

	/**
	 * Get Alarm Out Buttons ( UOI relay )
	 */
	private class GetAlarmOutBtnsTask extends AsyncTask<Integer, Integer, String>
	{
		protected String doInBackground(Integer... statuss)
		{
			String uriAPI = "http://" + o.URI + "/cgi-bin/user/IO.cgi?action=get&command=capacity";
			LOG(LL.V, "GetAlarmOutBtnsTask uriAPI=" + uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}

		protected void onPostExecute(String result)
		{
			LOG(LL.I, "GetAlarmOutBtnsTask => " + result);
			// pass myHttpResultString as Alarm Out Buttons
			parent.initUoiRelayBtnPanel(result);

		}

	}

	/**
	 * Set Relay Button Command
	 */
	private class SetRelayButtonCmdTask extends AsyncTask<String, Integer, String>
	{
		protected String doInBackground(String... ioAmount)
		{
			// ioAmount[0] is appended as is, so it must begin with "&".
			String uriAPI = "http://" + o.URI + "/cgi-bin/user/IO.cgi?action=set" + ioAmount[0];
			LOG(LL.V, "SetRelayButtonCmdTask uriAPI=" + uriAPI);
			return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
		}

		protected void onPostExecute(String result)
		{
			LOG(LL.I, "SetRelayButtonCmdTask => " + result);
		}

	}

	public void getAlarmOutBtns()
	{
		PelmetraLib.executeAsyncTask(new GetAlarmOutBtnsTask(), 0);
	}

	public void SetRelayButtonCmd(String cmd)
	{
		PelmetraLib.executeAsyncTask(new SetRelayButtonCmdTask(), cmd);
	}

	boolean mLatestFlag = true;

	public void GetSystemLog(boolean bLatestFlag)
	{
		// Kept in a field because this call may start an HDD info request instead of the log
		// request.
		mLatestFlag = bLatestFlag;
		// fetch the missing HDD info first, then the log itself
		if (LiveViewMobileUI.HddExtraInfoMap == null)
			PelmetraLib.executeAsyncTask(new GetHddExtraInfoTask(), 0);
		else
			if (LiveViewMobileUI.HddPhysicalInfoMap == null)
				PelmetraLib.executeAsyncTask(new GetHddPhysicalInfoTask(), 0);
			else
				PelmetraLib.executeAsyncTask(new GetSystemLogTask(), 0);
	}

	/**
	 * Set Alarm Out
	 * 
	 * @param alarmOutOn
	 */
	public void setAlarmOut(boolean alarmOutOn)
	{
		// Sends 1 if either the argument or o.myAlarmOutOn is true. Passing false therefore sends
		// 0 only while o.myAlarmOutOn is false.
		int alarmOut = (alarmOutOn | o.myAlarmOutOn) ? 1 : 0;

		setAlarmOutTask = new SetAlarmOutTask();
		PelmetraLib.executeAsyncTask(setAlarmOutTask, alarmOut);
	}

	/**
	 * Get LED Level
	 */
	public void getLEDLevel()
	{
		getLedLevelTask = new GetLedLevelTask();
		PelmetraLib.executeAsyncTask(getLedLevelTask, 0);
	}

	/**
	 * Set LED Level
	 * 
	 * @param value
	 */
	public void setLEDLevel(int value)
	{
		setLedLevelTask = new SetLedLevelTask();
		PelmetraLib.executeAsyncTask(setLedLevelTask, value);
	}

	/**
	 * Get Shutter Level
	 */
	public void getShutterLevel()
	{
		getShutterLevelTask = new GetShutterLevelTask();
		PelmetraLib.executeAsyncTask(getShutterLevelTask, 0);
	}

	/**
	 * Set Shutter Level
	 * 
	 * @param value
	 */
	public void setShutterLevel(int value)
	{
		setShutterLevelTask = new SetShutterLevelTask();
		PelmetraLib.executeAsyncTask(setShutterLevelTask, value);
	}

	/**
	 * Set Record
	 * 
	 * @param bRecord
	 */
	public void setRecord(boolean bRecord)
	{
		setRecordTask = new SetRecordTask();
		PelmetraLib.executeAsyncTask(setRecordTask, (bRecord) ? 1 : 0);
	}

	/**
	 * Set EZum Cloud Service CGI
	 * 
	 * @param action
	 */
	public void setEZumCGI(String action)
	{
		setEZumCGITask = new SetEZumCGITask();
		PelmetraLib.executeAsyncTask(setEZumCGITask, action);
	}

	/**
	 * setSnapshotBmp()
	 * Updates parent.bVLoss/parent.bVCover for the current channel in single channel mode,
	 * and marks which snapshots are to be taken
	 * ( snapshot_nvr_flag[] for NVR, snapshot_single_flag for a single channel ).
	 */
	public void setSnapshotBmp()
	{
		try
		{
			if (mDecoder == null || mDecoder.bitstreamBuf == null)
			{// nothing decoded yet, nothing to export
				return;
			}

			if (o.IsIndep && NVR_SingleCHFlag)
			{// ==> single ch
				if (mLiveLib.rtpCHMode == 2)
				{
					// comma separated channel lists
					String str = mLiveLib.vlossCHStr;
					String strCover = mLiveLib.coverCHStr;
					parent.bVLoss = false;
					if (!str.equals(""))
					{

						// An entry that is not an integer makes parseInt throw. The catch below
						// logs it, and the rest of the method is skipped with bVLoss already reset
						// to false.
						String[] s1 = str.split(",");
						for (int i = 0; i < s1.length; i++)
						{
							if (Integer.parseInt(s1[i]) == CurrentCH)
								parent.bVLoss = true;

						}
					}
					parent.bVCover = false;
					if (!strCover.equals(""))
					{

						String[] s1 = strCover.split(",");
						for (int i = 0; i < s1.length; i++)
						{
							// While o.SupervisorCovertUnlock is set, a channel in the cover list
							// is still shown as uncovered.
							if (Integer.parseInt(s1[i]) == CurrentCH && !o.SupervisorCovertUnlock)
								parent.bVCover = true;

						}
					}
				} else
				{
					// bit flags, bit0 is CH1
					parent.bVCover = (mLiveLib.coverCH > 0 && (mLiveLib.coverCH >> (CurrentCH - 1)) % 2 > 0 && !o.SupervisorCovertUnlock) ? true : false;// covert
					parent.bVLoss = (mLiveLib.vlossCH > 0 && (mLiveLib.vlossCH >> (CurrentCH - 1)) % 2 > 0) ? true : false;
				}
			}

			if (o.IsIndep && !NVR_SingleCHFlag)
			{// ==> NVR
				// This local copy shadows the field and caps it at the channel count. With the
				// field at 6 and VideoChNum at 4, slots 0 to 3 are flagged and eessNVR becomes 4.
				// The result must stay within 36, the length of snapshot_nvr_flag.
				int NVR_CUT_BASE = Math.min(this.NVR_CUT_BASE, o.VideoChNum);
				for (int i = 0; i < NVR_CUT_BASE; i++)
				{
					snapshot_nvr_flag[i] = true;//write exportFlag
				}
				eessNVR = NVR_CUT_BASE;
				eessStr = "";

			} else if (!parent.bVCover && !parent.bVLoss) snapshot_single_flag = true;//has Video in current CH

		} catch (RuntimeException e)
		{
			PelmetraLib.ELog(parent, "setSnapshotBmp()", e);
		} catch (Exception e)
		{
			PelmetraLib.ELog(parent, "setSnapshotBmp()", e);
		}

	}

}
