package com.pelsafen.ex2dvr;
import android.os.AsyncTask;
import java.util.Locale;

/*
 * Inner tasks that query the device over HTTP for its configuration and
 * capabilities, and the code that applies the results to the live view state.
 */
public class LiveViewMobile_Live implements TypeDefine {

	private class MachineTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... param) {
			try {
				String uri = "http://" + o.URI + "/cgi-bin/nobody/Machine.cgi" + "?action=get_capability";
				LOG(LL.V, "MachineTask uri=" + uri);
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			if (EverLoginOkFlag && !LoginOkFlag) {
				LOG(LL.W, "MachineTask onPostExecute() but login NOT!");
				return;
			}
			LOG(LL.I, "MachineTask strResult=>" + strResult);
			if (strResult != null) {
				o.VideoFormat = PelmetraLib.getCgiValWithDefault(strResult, "Video.Format.Default=", o.VideoFormat).toLowerCase(
						Locale.getDefault());
				if (o.VideoFormat.equals(("h.264"))) {
					o.VideoFormat = "h264";
				}
				try {
					o.VideoChNum = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Video.Input.Num=", "4"), 10);
					o.Is4CH = o.Is4CH && (o.VideoChNum == 4);
				} catch (Exception e) {
					o.VideoChNum = 4;
				}
				try {
					o.AudioChNum = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult, "Audio.Input.Num=", "0"), 10);
				} catch (Exception e) {
					o.AudioChNum = 0;
				}
				if (o.AudioChNum == 0) {
					o.AudioChNum = PelmetraLib.getOldDvrAudioCH(myPID);
				}
				o.IsDVR = PelmetraLib.getCgiValWithDefault(strResult, "Product.Type=", "DVR").equals("DVR");
				if (IsNoCapInfoFlag) {
					if (o.IsDVR) {
						if (o.GuestFlag) {
							gotoLive();
						} else {
							deviceTask = new DeviceTask();
							PelmetraLib.executeAsyncTask(deviceTask, new Integer[]{0});
						}
					} else {
						o.IsCamPTZ = PelmetraLib.isIpCamPtzDevice(myPID);
						if (o.IsCamPTZ) {
							boolean[] ptz = o.myPtzPan;
							ptz[0] = true;
							ptz = o.myPtzTilt;
							ptz[0] = true;
							ptz = o.myPtzZoom;
							ptz[0] = true;
							ptz = o.myPtzFocus;
							ptz[0] = true;
							ptz = o.myPtzAutoTrack;
							ptz[0] = true;
							ptz = o.myPtzPreset;
							ptz[0] = true;
							ptz = o.myPtzAutoPan;
							ptz[0] = true;
						}
						gotoLive();
					}
				} else {
					getCapOk();
				}
			} else {
				if (!EverLoginOkFlag || !LoginOkFlag) {
					PelmetraLib.showToast(parent, R.string.loginFail);
				}
			}
		}
	}

	private class CapabilityTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... arg0) {
			String result = null;
			try {
				String uri = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi" + "?action=get&remote=2&channel="
						+ PelmetraLib.GetChannelSpaceStr(o.VideoChNum);
				LOG(LL.V, "CapabilityTask uri=" + uri);
				result = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			} catch (Exception e) {
			}
			return result;
		}
	}

	private class CifTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				String res = params[0].indexOf("CIF") != -1 ? "CIF" : "QVGA";
				String stream = params[1];
				if (stream.equals("MPEG4")) {
					stream = "Mpeg4";
				} else if (stream.equals("h.264") || stream.equals("h264")) {
					stream = "H264";
				}
				String uri = "http://" + o.URI + "/cgi-bin/user/Config.cgi";
				uri += "?action=set&Video.I0." + stream + ".Resolution=" + res;
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			LOG(LL.V, "CifTask onPostExecute strResult=" + strResult);
		}
	}

	private LiveOO o = new LiveOO();
	private DeviceTask deviceTask;
	private boolean IsNoCapInfoFlag = false;
	private String myPID = "";
	public boolean LoginOkFlag = false;
	private boolean EverLoginOkFlag = false;
	private LiveViewMobile parent;
}
