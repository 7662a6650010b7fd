package com.pelsafen.ex2dvr;
import android.os.AsyncTask;
import push.plus.avtech.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine {

    private LiveViewMobile parent;

    private int IPCamDeviceId = 0;

    public int CurrentCH = 8020;

    private LiveOO o = new LiveOO();


    public LiveJNILib mLiveLib;

    private SetFaceDetectTask setFaceDetectTask;


    public boolean LoginOkFlag=false;


    /**
     * Sets the IR intensity and updates local state only after a successful reply.
     */
    private class SetIRIntensityTask extends AsyncTask<Integer, Integer, String> {
        int level = 0;

        @Override
        protected String doInBackground(Integer... v) {
            level = v[0];


            String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set";
            // Level 0 sends IRControl=2 with no intensity. Any other level sends IRControl=0 plus
            // that intensity.
            if (level == 0) {
                uriAPI += "&"+"Camera.General.IRControl.Value=2";
            }
            else {
                uriAPI += "&"+"Camera.General.IRControl.Value=0";
                uriAPI += "&"+"Camera.General.IRIntensity.Value=" + level;
            }
            if (o.IsGoNvr) {
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            }
            LOG(LL.V, "level=" + level + ", uriAPI=" + uriAPI);
            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }

        @Override
        protected void onPostExecute(String strResult) {
            LOG(LL.I, "SetIRIntensityTask(" + level + ") => " + strResult);
            if (strResult == null || PelmetraLib.isErr(parent, strResult))
                return;

            // Local state changes only after a non-null, non-error reply. The per-channel IR flag
            // is true for any nonzero level.
            o.IRIntensityValue = level;
            try {
                // An out-of-range CurrentCH throws here. The exception is swallowed and the button
                // is still updated.
                o.myPtzIRControlOn[CurrentCH -1] = (level != 0);
            } catch (Exception ignore) {
            }
            parent.updateIRIntensityBtn();
        }
    }

    private class GetIRIntensityTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... v) {
            String uriAPI = "http://" + o.URI + "/cgi-bin/nobody/Status.cgi?action=get";
            if (o.IsGoNvr)
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            LOG(LL.V, "GetIRIntensityTask uriAPI=" + uriAPI);
            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }

        @Override
        protected void onPostExecute(String strResult) {
            LOG(LL.I, "GetIRIntensityTask => " + strResult);
            if (strResult == null)
                return;

            String IRIntensity = PelmetraLib.getCgiVal(strResult, "IRIntensity=");
            // A reply without IRIntensity leaves the stored value and button unchanged.
            if (IRIntensity.equals(""))
                return;
            try {
                String IRControl = PelmetraLib.getCgiVal(strResult, "IRControl=");
                // IRControl OFF reports level 0 whatever intensity the device returns. A
                // non-numeric intensity skips the update.
                o.IRIntensityValue = (IRControl.equals("OFF")) ? 0 : Integer.parseInt(IRIntensity);
                parent.updateIRIntensityBtn();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Sends the IR on/off value for a channel from the stored per-channel flag.
     */
    private class SetIRControlTask extends AsyncTask<Integer, Integer, String> {
        int CH = 1;

        @Override
        protected String doInBackground(Integer... v) {
            String strResult = null;
            CH = v[0];
            try {
                // The value sent comes from the stored flag for CH: true sends "0" and false sends
                // "2". The IP-camera and NVR redirect path still uses CurrentCH.
                String flag = o.myPtzIRControlOn[CH - 1] ? "0" : "2";

                String uriAPI = "http://" + o.URI + "/cgi-bin/";
                if (o.IsIPCam || o.IsGoNvr) {
                    uriAPI += "user/Config.cgi?action=set";
                    uriAPI += "&Camera.General.IRControl.Value=" + flag;
                    if (o.IsGoNvr)
                        uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
                } else
                    uriAPI += "supervisor/DVR.cgi?action=avk&command=set&channel=" + CH + "&name=IRControl&value=" + flag;

                LOG(LL.V, "uriAPI=" + uriAPI);
                strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            } catch (Exception ignore) {
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult) {
            LOG(LL.I, "strResult=" + strResult);
            try {
                // On a null or error reply the stored flag for CH is inverted. An out-of-range CH
                // is swallowed in both methods.
                if (strResult == null || PelmetraLib.isErr(parent, strResult))
                    o.myPtzIRControlOn[CH - 1] = !o.myPtzIRControlOn[CH - 1];
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Reads the face-detect state and starts a SetFaceDetectTask to request the opposite.
     */
    private class GetFaceDetectTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... v) {
            // Guests get no request. The "GUEST" sentinel becomes an invalid-user-level error in
            // onPostExecute.
            if (o.GuestFlag) return "GUEST";

            String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Camera.FaceDetect.*";
            if (o.IsGoNvr)
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            LOG(LL.V, "GetFaceDetectTask " + uriAPI);
            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }

        @Override
        protected void onPostExecute(String strResult) {
            if (strResult == null)
                return;

            if (strResult.equals("GUEST")) {
                LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
                return;
            }
            if (PelmetraLib.isErr(parent, strResult))
                return;

            // toggle: request the opposite of the current state
            String FaceDetectEnabled = PelmetraLib.getCgiVal(strResult, "FaceDetect.Enabled=");
            // The requested state is the opposite of the current one. Anything other than
            // "ENABLE", including an empty value, requests enable (1).
            int FaceDetectEn = (FaceDetectEnabled.equals("ENABLE")) ? 0 : 1;
            LOG(LL.V, "FaceDetectEn=" + FaceDetectEn);

            setFaceDetectTask = new SetFaceDetectTask();
            PelmetraLib.executeAsyncTask(setFaceDetectTask, new Integer[]{FaceDetectEn});

            // Enabling face detection turns DPTZ off and redraws its buttons.
            if (FaceDetectEn == 1 && o.myPtzDPTZ && o.myPtzDPTZOn) {
                o.myPtzDPTZOn = false;
                parent.showDPTZ_Btns();
            }
        }
    }

    private class SetFaceDetectTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... v) {
            String uriAPI = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=set&Camera.FaceDetect.Enabled=";
            // Only 1 enables. Any other value disables, and the reply is ignored.
            uriAPI += (v[0] == 1) ? "ENABLE" : "DISABLE";
            if (o.IsGoNvr)
                uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
            LOG(LL.V, "GetFaceDetectTask " + uriAPI);
            return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
        }

        @Override
        protected void onPostExecute(String strResult) {
        }
    }


    private class GetControlBtnsTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... v) {
            String uriAPI = "http://" + o.URI + "/cgi-bin/supervisor/OverheadDoor.cgi?action=list";
            LOG(LL.V, "GetControlBtnsTask uriAPI=" + uriAPI);

            // The button list is read as UTF-8. A null result is still passed to the panel.
            return PelmetraLib.GetHttpResponseUTF8(uriAPI, o.LoginAuth, o);
        }

        @Override
        protected void onPostExecute(String strResult) {
            LOG(LL.I, "GetControlBtnsTask => " + strResult);
            parent.initUoiControlBtnPanel(strResult);
        }
    }

//////////////////////////////////////// hot point ////////////////////////////////////////

    private class SetHotPointTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... v) {
            String strResult;

            // Channels above VideoChNum get a fixed "0\nOK\n" reply without any request being
            // sent.
            if (CurrentCH > o.VideoChNum)
                return "0\nOK\n";

            if (o.GuestFlag)
                return "GUEST";

            try {
                int PointX = parent.HotPointX;
                int PointY = parent.HotPointY;

                String uriAPI = "http://" + o.URI + "/cgi-bin/user/";
                if (o.IsIPCam || o.IsGoNvr) {
                    int profileIdx = CurrentCH - 1;
                    if (o.myPtzEPTZ[profileIdx] && parent.ePTZ_On)
                        uriAPI += "PTZ.cgi?action=set&info=eptz";
                    else
                        uriAPI += "PTZ.cgi?action=set&info=coordinates";
                    uriAPI += "&PointX=" + PointX;
                    uriAPI += "&PointY=" + PointY;
                    // The point is sent with the panel size, so the device scales the tap from
                    // panel pixels. For example, 320,240 on 640x480 is the centre.
                    uriAPI += "&Resolution=" + parent.PanelWidth + "x" + parent.PanelHeight;

                    // v[0] == 1 asks for a zoom-to-maximum preset, but only while DPTZ is
                    // supported and on.
                    if (v[0] == 1 && o.myPtzDPTZ && o.myPtzDPTZOn)
                        uriAPI += "&preset_type=zoom_max";

                    if (o.myPtzEPTZ[profileIdx] && parent.ePTZ_On) {
                        uriAPI += "&ROI=1&eptz=" + getEPTZSource();
                        if (o.IsGoNvr)
                            uriAPI += "&Resolution=ROI_MOBILE";
                    }

                    // A profile index of 0 or less keeps the previous IpcamProfileUse. Otherwise
                    // the live stream's index replaces it before it is appended.
                    if (mLiveLib.profileIndex > 0)
                        o.IpcamProfileUse = mLiveLib.profileIndex;

                    if (o.IsGoNvr)
                        uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
                    if (o.IsIpcamProfile)
                        uriAPI += "&Profile=" + o.IpcamProfileUse;
                } else {
                    uriAPI += "Serial.cgi?";
                    uriAPI += "action=write";
                    uriAPI += "&device=SLAVE";
                    uriAPI += "&channel=" + CurrentCH;
                    uriAPI += "&data=";
                    // DVR channels send the hot point as serial data built for the channel's
                    // device id.
                    uriAPI += PelmetraLib.getDvrPtzHotPointStr(PointX, PointY, parent.PanelWidth, parent.PanelHeight, o.myDvrDeviceId[CurrentCH - 1]);
                }
                LOG(LL.V, "SetHotPointTask uriAPI=" + uriAPI);
                strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            } catch (Exception ignore) {
                strResult = null;
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult) {
            LOG(LL.I, "SetHotPointTask strResult=" + strResult);
            // The branch uses the status code held in PelmetraLib, not strResult. The
            // skipped-channel and GUEST returns send no request, so they do not set that code
            // here.
            if (PelmetraLib.iResponseStatusCode == 200) {
                PelmetraLib.isErr(parent, strResult);
            } else {
                if (strResult != null && strResult.equals("GUEST"))
                    LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
                else
                    PelmetraLib.showToastHttpErr(parent, o);
            }
        }
    }

//////////////////////////////////////// ptz ////////////////////////////////////////

    private class SetPtzCmdTask extends AsyncTask<Integer, Integer, String> {
        int cmdId = 0;

        @Override
        protected String doInBackground(Integer... v) {
            try {
                if (o.GuestFlag)
                    return "GUEST";

                cmdId = v[0];
                String uriAPI = "http://" + o.URI + "/cgi-bin/user/Serial.cgi?action=write";
                String protocol = "NORMAL", pref_turbo_step_backup;
                // IP cameras replace this with IPCamDeviceId. NVRs use the channel's id when it
                // can be read.
                int deviceId = 1; // used when the channel's device id can't be read

                if (o.IsIPCam || o.IsGoNvr) {
                    if (o.IsGoNvr) {
                        try {
                            protocol = o.myDvrProtocol[CurrentCH - 1];
                            deviceId = o.myDvrDeviceId[CurrentCH - 1];
                        } catch (Exception ignore) {
                        }
                    } else {
                        deviceId = IPCamDeviceId;
                    }
                    // A video server addresses its single slave channel; other IP devices use
                    // MASTER.
                    if (o.IsVideoServer)
                        uriAPI += "&device=SLAVE" + "&channel=1";
                    else
                        uriAPI += "&device=MASTER";
                    // A trailing encoded space is appended after every command string.
                    uriAPI += "&data=" + PelmetraLib.getPtzCmdStr(cmdId, deviceId, protocol) + "%20";
                    if (mLiveLib.profileIndex > 0)
                        o.IpcamProfileUse = mLiveLib.profileIndex;
                    // On NVR the redirect path is appended and the profile parameter is not. Only
                    // a plain IP camera with profiles gets "&profile=".
                    if (o.IsGoNvr)
                        uriAPI += PelmetraLib.getNvrRedirectPath(o, CurrentCH);
                    else if (o.IsIpcamProfile)
                        uriAPI += "&profile=" + o.IpcamProfileUse;
                } else {
                    // If the channel's protocol or device id can't be read, no device, channel or
                    // data is appended. Protocol then stays NORMAL.
                    boolean channelKnown = false;
                    try {
                        protocol = o.myDvrProtocol[CurrentCH - 1];
                        deviceId = o.myDvrDeviceId[CurrentCH - 1];
                        channelKnown = true;
                    } catch (Exception ignore) {
                    }
                    if (channelKnown) {
                        try {
                            // When DCCS is set, the turbo step is forced to "1" only while the
                            // command string is built, then restored.
                            pref_turbo_step_backup = PelmetraLib.pref_turbo_step;
                            boolean DCCS = o.myDvrDCCS[CurrentCH - 1];
                            if (DCCS) {
                                PelmetraLib.pref_turbo_step = "1";
                            }
                            uriAPI += "&device=SLAVE" + "&channel=" + CurrentCH + "&data=";

                            // This range test relies on the PTZ_MOVE_LEFT_UP..PTZ_MOVE_DOWN
                            // constants forming one contiguous block. A hybrid DCCS move inside it
                            // is encoded as TVI, not the channel's protocol.
                            if (o.IsHybrid && DCCS && (cmdId >= PelmetraLib.PTZ_MOVE_LEFT_UP && cmdId <= PelmetraLib.PTZ_MOVE_DOWN))
                                uriAPI += PelmetraLib.getPtzCmdStr(cmdId, deviceId, "TVI") + "%20";
                            else
                                uriAPI += PelmetraLib.getPtzCmdStr(cmdId, deviceId, protocol) + "%20";

                            if (DCCS) {
                                PelmetraLib.pref_turbo_step = pref_turbo_step_backup;
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }

                if (protocol.equals("P-D") ||
                        protocol.equals("P-P") ||
                        protocol.equals("S-E") ||
                        protocol.equals("S-T")) {
                    // S-E and S-T switch the request to bypass. P-D and P-P instead get a STOP
                    // command in data2, except for GOTO_PRESET1..6.
                    if (protocol.equals("S-E") || protocol.equals("S-T"))
                        uriAPI = uriAPI.replace("action=write", "action=bypass");
                    else if (cmdId < PelmetraLib.PTZ_GOTO_PRESET1 || cmdId > PelmetraLib.PTZ_GOTO_PRESET6) // PRESET cmd do not need STOP cmd
                        uriAPI += "&data2=" + PelmetraLib.getPtzCmdStr(PelmetraLib.PTZ_STOP, deviceId, protocol);
                    // For Pelco-style protocols, zoom, focus and single-direction moves also queue
                    // a quick stop.
                    if (cmdId == PelmetraLib.PTZ_ZOOM_IN || cmdId == PelmetraLib.PTZ_ZOOM_OUT ||
                            cmdId == PelmetraLib.PTZ_FOCUS_NEAR || cmdId == PelmetraLib.PTZ_FOCUS_FAR ||
                            cmdId == PelmetraLib.PTZ_MOVE_LEFT || cmdId == PelmetraLib.PTZ_MOVE_RIGHT ||
                            cmdId == PelmetraLib.PTZ_MOVE_UP || cmdId == PelmetraLib.PTZ_MOVE_DOWN)
                        runStopPelcoCmdQuick();
                } else if (o.IsHybrid && !o.myDvrDCCS[CurrentCH - 1] &&
                        (cmdId == PelmetraLib.PTZ_ZOOM_IN || cmdId == PelmetraLib.PTZ_ZOOM_OUT ||
                                cmdId == PelmetraLib.PTZ_FOCUS_NEAR || cmdId == PelmetraLib.PTZ_FOCUS_FAR ||
                                cmdId == PelmetraLib.PTZ_MOVE_LEFT || cmdId == PelmetraLib.PTZ_MOVE_RIGHT ||
                                cmdId == PelmetraLib.PTZ_MOVE_UP || cmdId == PelmetraLib.PTZ_MOVE_DOWN))
                    runStopCmdHybridPtz();

                // The ePTZ source is appended last, after any write-to-bypass rewrite.
                if (parent.ePTZ_On)
                    uriAPI += "&eptz=" + getEPTZSource();

                LOG(LL.D, "o.IsGoNvr=" + o.IsGoNvr + ", o.IsDVR=" + o.IsDVR + ", protocol=" + protocol);
                LOG(LL.D, "SetPtzCmdTask cmdId=" + cmdId + ", uriAPI=" + uriAPI);
                return PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth, o);
            } catch (Exception ignore) {
                return "GUEST";
            }
        }

        @Override
        protected void onPostExecute(String strResult) {
            // Results that arrive after login is lost are dropped without any message.
            if (!LoginOkFlag) {
                LOG(LL.W, "SetPtzCmdTask onPostExecute() but login NOT!");
                return;
            }

            LOG(LL.I, "SetPtzCmdTask strResult=" + strResult);
            if (PelmetraLib.iResponseStatusCode == 200) {
                if (!PelmetraLib.isErr(parent, strResult)) {
                    // A successful SET_PRESET1..6 shows a toast and marks that preset as available
                    // for GOTO.
                    if (cmdId >= PelmetraLib.PTZ_SET_PRESET1 && cmdId <= PelmetraLib.PTZ_SET_PRESET6) {
                        PelmetraLib.showToast(parent, R.string.setPresetOk);
                        if(cmdId == PelmetraLib.PTZ_SET_PRESET1) o.CanGoPreset1 = true;
                        else if(cmdId == PelmetraLib.PTZ_SET_PRESET2) o.CanGoPreset2 = true;
                        else if(cmdId == PelmetraLib.PTZ_SET_PRESET3) o.CanGoPreset3 = true;
                        else if(cmdId == PelmetraLib.PTZ_SET_PRESET4) o.CanGoPreset4 = true;
                        else if(cmdId == PelmetraLib.PTZ_SET_PRESET5) o.CanGoPreset5 = true;
                        else if(cmdId == PelmetraLib.PTZ_SET_PRESET6) o.CanGoPreset6 = true;
                    }
                }
            } else {
                if (strResult != null && strResult.equals("GUEST"))
                    LoginErrorHandle(R.string.errCommand, parent.getString(R.string.errInvalidUserLevel));
                else
                    PelmetraLib.showToastHttpErr(parent, o);
            }
        }
    }

}
