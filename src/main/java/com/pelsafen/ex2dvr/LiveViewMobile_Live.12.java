package com.pelsafen.ex2dvr;

import android.os.AsyncTask;
import java.util.Locale;

public class LiveViewMobile_Live implements TypeDefine
{
	
	private LiveViewMobile parent;
	private LiveOO o = new LiveOO();
	public boolean NVR_SingleCHFlag = false;
	public int newCurrentCH;
	public boolean LoginOkFlag = false;
	private boolean EverLoginOkFlag = false;
	

	// Tasks
	private GetNvrPresetTask getNvrPresetTask;
	private GetNvrStatusTask getNvrStatusTask;

	/**
	 * Reads capabilities for the NVR channel in NvrSingleCh and builds the mobile button bar from
	 * them.
	 */
	class NvrCapabilityTask extends AsyncTask<Integer, Integer, String>
	{
		int ch = 1;

		@Override
		protected String doInBackground(Integer... Params)
		{
			try
			{
				ch = o.NvrSingleCh;
				String uri = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&operate=redirect&nvr_channel=" + ch;
				LOG(LL.V, "NvrCapabilityTask uri=" + uri);
				String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
				return strResult;
			}
			catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			// Once a login has succeeded, a later logged-out state discards late results; before
			// any successful login, results are still applied.
			if (EverLoginOkFlag == true && LoginOkFlag == false)
			{
				LOG(LL.W, "NvrCapabilityTask onPostExecute() but login NOT!");
				return;
			}
			LOG(LL.I, "NvrCapabilityTask strResult===>" + strResult + "<======");
			// Drops a result that arrived after the user switched channel or left single-channel
			// mode, so one channel's capabilities never land on another; this is why ch is
			// captured before the request.
			if (ch != o.NvrSingleCh || NVR_SingleCHFlag == false)
			{
				LOG(LL.W, "NvrCapabilityTask ignore because channel change from " + ch + " to " + o.NvrSingleCh + "  single=" + NVR_SingleCHFlag);
				return;
			}
			// An empty reply clears the button bar, and neither the preset nor the status task is
			// started.
			if (strResult == null || strResult.equals(""))
			{
				o.BBarBtnDispArr = null;
				parent.setNvrPtzControlBtns(o, ch);
				return;
			}
			// Every line, including the last, ends in a newline before the keys are looked up.
			strResult += "\n";
			{
				String vf = PelmetraLib.getCgiVal(strResult, "Capability.Video.MobileFormat=");
				if (vf != null && !vf.equals(""))
				{
					o.IsMobileFormat = true;
					o.VideoFormat = vf.toLowerCase(Locale.getDefault());
				}
				// Also normalises a VideoFormat kept from before when no MobileFormat is sent.
				if (o.VideoFormat.equals("h.264"))
					o.VideoFormat = "h264";
				boolean isSupervisor = false;
				// Any exception here leaves the remaining capability fields as they were; the icon
				// list is still parsed afterwards.
				try
				{
					String strPushMethod = PelmetraLib.getCgiValWithDefault(strResult, "Capability.PushVideo.Method=", "Redirect");
					o.NewPushMethod = strPushMethod.equals("Direct");
					String mobileRes = PelmetraLib.getCgiVal(strResult, "MobileResolution=");
					o.SepMobileResolutionFlag = !mobileRes.equals("");
					if (o.SepMobileResolutionFlag)
					{
						o.QVGA_VideoFormat = (mobileRes.indexOf("QVGA/MPEG4") != -1) ? "mpeg4" : "h264";
						// The leading comma keeps "QVGA/MPEG4" from also matching the VGA check.
						o.VGA_VideoFormat = (mobileRes.indexOf(",VGA/MPEG4") != -1) ? "mpeg4" : "h264";
					}
					String device = PelmetraLib.getCgiValWithDefault(strResult, "Device=", "DVR");
					o.IsVideoServer = device.equals("VIDEO SERVER");
					if (o.IsVideoServer)
					{
						o.IsDVR = true;
					}
					String uLevel = PelmetraLib.getCgiValWithDefault(strResult, "User-Level=", "GUEST");
					isSupervisor = PelmetraLib.IsSupervisor(uLevel);
					// NvrSingleCh is 1-based; channel 1 uses index 0.
					int chId = o.NvrSingleCh - 1;
					String ptzStr = PelmetraLib.getCgiVal(strResult, "Capability.PTZ=");
					// A video server reports PTZ under the CH1 key and is handled as a DVR.
					if (o.IsVideoServer)
						ptzStr = PelmetraLib.getCgiVal(strResult, "Capability.PTZ.CH1=");
					if (o.myDvrPtzFlag != null)
					{
						o.myDvrPtzFlag[chId] = isPtzDevice(ptzStr, chId);
						LOG(LL.V, "myDvrPtzFlag[" + chId + "]=" + o.myDvrPtzFlag[chId] + ", ptz=" + ptzStr);
					}
					String PeripheralStr = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
					LOG("Peripheral=" + PeripheralStr);
					LOG("chId=" + chId);
					LOG("o.myPtzIRControl[chId]=" + o.myPtzIRControl[chId]);
					o.myPtzIRControl[chId] = (PeripheralStr.indexOf("IRControl") != -1) && isSupervisor;

					String opStr = PelmetraLib.getCgiVal(strResult, "Capability.Function=");

					o.myAlarmOut = opStr.indexOf("AlarmOutManual") != -1 && !o.GuestFlag;
					o.myRecord[chId] = opStr.indexOf("Record") != -1 && isSupervisor;

					String camStr = PelmetraLib.getCgiVal(strResult, "Capability.Camera=");
					o.mySlowShutter = camStr.indexOf("SlowShutter") != -1 && !o.GuestFlag;
					o.myLED = PeripheralStr.indexOf("LED") != -1 && !o.GuestFlag;
					o.myMic = PeripheralStr.indexOf("AudioOut") != -1 && !o.GuestFlag && !o.IsGoNvr;
					o.AudioHelfDuplex = true;
				}
				catch (Exception e)
				{
					LOG(LL.E, "Capability parse error => " + e.toString());
				}

				String busBtnCap = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Icon=");
				if (busBtnCap != null && !busBtnCap.equals(""))
				{
					try
					{
						LOG(LL.V, "MobileIcon=" + busBtnCap);
						// With ShutterLevel the separate shutter buttons are dropped
						if (busBtnCap.indexOf("ShutterLevel") != -1)
							busBtnCap = busBtnCap.replace(",S-", "").replace(",S+", "");
						// These flags are cleared first so they reflect only this icon list; the
						// loop sets them again.
						o.SupportPreset = false;
						o.myIRIntensity = false;
						o.IsIpcamProfile = false;
						o.myQuickPtzOn = false;
						String[] BbarBtnsCap = busBtnCap.split(",");
						// Sized to the token count as an upper bound, because IRIntensity, unknown
						// icons and refused Privacy/AutoMove add no button; e.g.
						// "Record,IRIntensity,Z+" gives 3 slots, tmpCnt 2, and BBarBtnDispArr
						// {2022, 2011}.
						int[] tmpArr = new int[BbarBtnsCap.length];
						int tmpCnt = 0;
						// Map each icon name to its bottom-bar button id
						for (int j = 0; j < BbarBtnsCap.length; j++)
						{
							if (BbarBtnsCap[j].equals("Record"))
							{
								tmpArr[tmpCnt++] = 2022;
							}
							else if (BbarBtnsCap[j].equals("Preset"))
							{
								tmpArr[tmpCnt++] = 2012;
								o.SupportPreset = !o.GuestFlag;
							}
							else if (BbarBtnsCap[j].equals("AutoPan"))
								tmpArr[tmpCnt++] = 2013;
							else if (BbarBtnsCap[j].equals("Z-"))
								tmpArr[tmpCnt++] = 2010;
							else if (BbarBtnsCap[j].equals("Z+"))
								tmpArr[tmpCnt++] = 2011;
							else if (BbarBtnsCap[j].equals("LED"))
								tmpArr[tmpCnt++] = 2005;
							else if (BbarBtnsCap[j].equals("IRControl"))
								tmpArr[tmpCnt++] = 2004;
							else if (BbarBtnsCap[j].equals("IRIntensity"))
							{
								o.myIRIntensity = true;
							}
							else if (BbarBtnsCap[j].equals("S-"))
								tmpArr[tmpCnt++] = 2015;
							else if (BbarBtnsCap[j].equals("S+"))
								tmpArr[tmpCnt++] = 2016;
							else if (BbarBtnsCap[j].equals("ShutterLevel"))
								tmpArr[tmpCnt++] = 2023;
							else if (BbarBtnsCap[j].equals("AlarmOut"))
								tmpArr[tmpCnt++] = 2019;
							else if (BbarBtnsCap[j].equals("FaceDetect"))
								tmpArr[tmpCnt++] = 2014;
							else if (BbarBtnsCap[j].equals("VAFR"))
								tmpArr[tmpCnt++] = 1999;
							else if (BbarBtnsCap[j].equals("SZ"))
								tmpArr[tmpCnt++] = 2008;
							else if (BbarBtnsCap[j].equals("AutoTracking"))
								tmpArr[tmpCnt++] = 2006;
							else if (BbarBtnsCap[j].equals("SZ_10"))
								tmpArr[tmpCnt++] = 2007;
							else if (BbarBtnsCap[j].equals("FocusNear"))
								tmpArr[tmpCnt++] = 2017;
							else if (BbarBtnsCap[j].equals("FocusFar"))
								tmpArr[tmpCnt++] = 2018;
							else if (BbarBtnsCap[j].equals("FocusAssist"))
								tmpArr[tmpCnt++] = 2025;
							else if (BbarBtnsCap[j].equals("DPTZ") || BbarBtnsCap[j].equals("iDPTZ"))
							{
								tmpArr[tmpCnt++] = 2009;
								if (BbarBtnsCap[j].equals("iDPTZ"))
									o.IsIpcamProfile = true;
							}
							else if (BbarBtnsCap[j].equals("ePTZ"))
							{
								tmpArr[tmpCnt++] = 2020;
								parent.ePTZ_On = false;
							}
							else if (BbarBtnsCap[j].equals("Privacy") && isSupervisor)
							{
								tmpArr[tmpCnt++] = 2021;
								o.myPrivacy = true;
							}
							else if (BbarBtnsCap[j].equals("AutoMove") && !o.GuestFlag)
							{
								tmpArr[tmpCnt++] = 2027;
							}
							else
								LOG(LL.E, "Unknown MobileIcon => " + BbarBtnsCap[j]);
						}// for j
						// Built before the IR values are parsed, so a bad IR number still keeps
						// the button list.
						o.BBarBtnDispArr = new int[tmpCnt];
						for (int j = 0; j < tmpCnt; j++)
						{
							o.BBarBtnDispArr[j] = tmpArr[j];
							LOG(LL.I, "MobileIcon tmpArr[" + j + "] => " + tmpArr[j]);
						}
						// Defaults are Enhance 5, Max 10, Min 1; a non-numeric value throws into
						// the catch below.
						if (o.myIRIntensity)
						{
							String irEnhanceStr = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Enhance=", "5");
							o.IRIntensityEnhance = Integer.parseInt(irEnhanceStr, 10);

							String irMaxStr = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Max=", "10");
							o.IRIntensityMax = Integer.parseInt(irMaxStr, 10);

							String irMinStr = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Min=", "1");
							o.IRIntensityMin = Integer.parseInt(irMinStr, 10);
						}
					}
					catch (Exception e)
					{
						LOG(LL.E, "MobileIcon => " + e.toString());

						e.printStackTrace();
					}

				}
				else
					o.BBarBtnDispArr = null;
				// Runs on every non-empty reply, even when parsing threw part way.
				parent.setNvrPtzControlBtns(o, ch);
				// Presets are fetched only when a Preset icon was listed for a non-guest; status
				// is always fetched.
				if (o.SupportPreset)
				{
					getNvrPresetTask = new GetNvrPresetTask();
					PelmetraLib.executeAsyncTask(getNvrPresetTask, new Integer[]{0});
				}

				getNvrStatusTask = new GetNvrStatusTask();
				PelmetraLib.executeAsyncTask(getNvrStatusTask, new Integer[]{0});
			}
		}// onPostExecute
	}// AsyncTask

	/**
	 * Reads the EZum string for the channel passed as the first parameter.
	 */
	class DvrCapabilityTask extends AsyncTask<Integer, Integer, String>
	{
		int ch = 1;

		@Override
		protected String doInBackground(Integer... Params)
		{
			try
			{
				ch = Params[0];
				String uri = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel=" + ch + "&ezum=yes";
				LOG(LL.V, "DvrCapabilityTask uri=" + uri);
				String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
				return strResult;
			}
			catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			LOG(LL.I, "DvrCapabilityTask strResult===>" + strResult + "<======");
			if (strResult == null || strResult.equals(""))
			{
				return;
			}

			// The current and original EZum arrays receive the same string; ch is 1-based.
			String[] ezum = o.myEZum;
			ezum[ch - 1] = o.myEZumOrg[ch - 1] = PelmetraLib.getEZumString(strResult, ch);
			// The visible PTZ buttons are refreshed in place only for the current channel while
			// the panel is shown.
			if ((ch == newCurrentCH) && parent.PtzControlShowFlag)
			{
				parent.UpdateDvrPtzBtns(ch);
			}
			else
			{
				parent.checkPtzControlBtns(ch);
			}

			return;
		}// onPostExecute
	}

	/**
	 * Reads LED-auto, alarm-out and digital-PTZ state.
	 */
	private class StatusTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... Params)
		{
			try
			{
				String uri = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
				LOG(LL.V, "StatusTask uri=" + uri);
				String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
				return strResult;
			}
			catch (Exception e)
			{
				return null;
			}
		}

		// 在主执行绪中执行
		@Override
		protected void onPostExecute(String strResult)
		{
			LOG(LL.I, "StatusTask strResult=" + strResult);
			// A failed request leaves every status flag unchanged.
			if (strResult != null)
			{
				String ledAuto = PelmetraLib.getCgiValWithDefault(strResult, "LEDAuto=", "OFF");
				o.myLEDAuto = ledAuto.equals("ON");

				String aout = PelmetraLib.getCgiValWithDefault(strResult, "AlarmOut=", "OFF");
				o.myAlarmOutOn = aout.equals("ON");

				String dptz = PelmetraLib.getCgiVal(strResult,
						o.IsIpcamProfile ? "DigitalPTZ_" + o.IpcamProfileUse + "=" : "DPTZ=");

				// A missing DPTZ key keeps the previous myPtzDPTZOn.
				if (!dptz.equals(""))
				{
					o.myPtzDPTZOn = dptz.equals("ON") && !o.GuestFlag;
				}
				LOG(LL.D, "o.IsIpcamProfile=" + o.IsIpcamProfile+"  ProfileUse="+o.IpcamProfileUse);
				LOG(LL.D, "o.myPtzDPTZOn=" + o.myPtzDPTZOn);
			}

			return;
		}// onPostExecute
	}

	/**
	 * Marks which of presets 1 to 6 can be called.
	 */
	private class GetNvrPresetTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... Params)
		{
			// Guests never request presets; the null result is then treated as an empty reply.
			if (o.GuestFlag)
			{
				return null;
			}
			String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Camera.Preset.*";
			String uriAPI = uri + PelmetraLib.getNvrRedirectPath(o, o.NvrSingleCh);
			LOG(LL.V, "GetNvrPresetTask of NVR uriAPI=>" + uriAPI);
			String strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
			return strResult;
		}

		@Override
		protected void onPostExecute(String strResult)
		{
			if (EverLoginOkFlag == true && LoginOkFlag == false)
			{
				LOG(LL.W, "GetNvrPresetTask onPostExecute() but login NOT!");
				return;
			}

			LOG(LL.I, "GetNvrPresetTask strResult=>" + strResult + "<===");
			if (strResult == null || strResult.equals(""))
			{
				LOG(LL.W, "GetNvrPresetTask strResult => empty !!  >.<");
				return;
			}

			try
			{
				String strCnt = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.Count=", "0");
				// A non-numeric count throws and is logged by the catch below.
				int PresetCnt = Integer.parseInt(strCnt);
				if (PresetCnt <= 0)
				{
					return;
				}
				// Capped at 6 because there are only six CanGoPreset flags.
				if (PresetCnt > 6)
				{
					PresetCnt = 6;
				}
				for (int i = 1; i <= PresetCnt; i++)
				{
					boolean FoundFlag = false;
					// The key ends in "No", so only a name of the form "No<n>" yields a value;
					// e.g. "Camera.Preset.P2.Name=No3" gives "3" and enables preset 3.
					String PresetName = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".Name=No", "");
					if (!PresetName.equals(""))
					{
						if (PresetName.equals("1"))
						{
							o.CanGoPreset1 = true;
							FoundFlag = true;
						}
						else if (PresetName.equals("2"))
						{
							o.CanGoPreset2 = true;
							FoundFlag = true;
						}
						else if (PresetName.equals("3"))
						{
							o.CanGoPreset3 = true;
							FoundFlag = true;
						}
						else if (PresetName.equals("4"))
						{
							o.CanGoPreset4 = true;
							FoundFlag = true;
						}
						else if (PresetName.equals("5"))
						{
							o.CanGoPreset5 = true;
							FoundFlag = true;
						}
						else if (PresetName.equals("6"))
						{
							o.CanGoPreset6 = true;
							FoundFlag = true;
						}
					}
					// Fall back to the preset number when the name gave no match
					if (!FoundFlag)
					{
						String PresetNo = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".No=", "");
						if (PresetNo.equals("1"))
							o.CanGoPreset1 = true;
						else if (PresetNo.equals("2"))
							o.CanGoPreset2 = true;
						else if (PresetNo.equals("3"))
							o.CanGoPreset3 = true;
						else if (PresetNo.equals("4"))
							o.CanGoPreset4 = true;
						else if (PresetNo.equals("5"))
							o.CanGoPreset5 = true;
						else if (PresetNo.equals("6"))
							o.CanGoPreset6 = true;
					}
				}// for
			}
			catch (Exception e)
			{
				LOG(LL.E, "e=" + e.toString());
				e.printStackTrace();
			}

		}// onPostExecute
	}

}
