package com.pelsafen.ex2dvr;
import android.content.res.Resources;
import android.os.AsyncTask;
import java.util.Locale;

public class LiveViewMobile_Live implements TypeDefine
{
    private LiveViewMobile parent;
    private LiveOO o = new LiveOO();

    private MachineTask machinetask;
    private CifTask ciftask;
    private String[] IPCamProfileDescArr;
    private int IPCamDeviceId = 0;

    /**
     * Set when a PTZ camera's DeviceName contains "FIXED".
     */
    private boolean needKeepCamFixed = false;

    /**
     * Set when the capability text has no mobile format. The next step then becomes MachineTask
     * instead of getCapOk.
     */
    private boolean TryMachineFlag = false;

    /**
     * Set when the capability request returned nothing.
     */
    private boolean IsNoCapInfoFlag = false;

    private boolean MultiStreamFlag = true;

    public boolean LoginOkFlag = false;

    /**
     * Separates "never logged in" from "logged in once and now logged out" in onPostExecute.
     */
    private boolean EverLoginOkFlag = false;

    /**
     * This task parses the device's key=value capability text into o on the UI thread. It then
     * hands off to CheckHaFolderReady, MachineTask, or getCapOk.
     */
    private class CapabilityTask extends AsyncTask<Integer, Integer, String>
    {
        @Override
        protected String doInBackground(Integer... params)
        {
            return null;
        }

        @Override
        protected void onPostExecute(String strResult)
        {
            // A result that arrives after a login has succeeded and then been lost is dropped, so
            // a stale response cannot overwrite the state of the current session.
            if (EverLoginOkFlag && !LoginOkFlag) 
            {
                LOG(LL.W, "CapabilityTask onPostExecute() but login NOT!");
                return;
            }

            // The count is clamped to at least 1 so that every per-channel array has index 0. The
            // single-camera branch reads and writes index 0 unconditionally.
            if (o.VideoChNum < 1) o.VideoChNum = 1;

            // The arrays are reallocated on every result, so all per-channel flags start false.
            // They must exist before the reads at index 0 that follow isPtzDevice.
            o.myPtzPan = new boolean[o.VideoChNum];
            o.myPtzTilt = new boolean[o.VideoChNum];
            o.myPtzZoom = new boolean[o.VideoChNum];
            o.myPtzFocus = new boolean[o.VideoChNum];
            o.myPtzAutoTrack = new boolean[o.VideoChNum];
            o.myPtzPreset = new boolean[o.VideoChNum];
            o.myPtzAutoPan = new boolean[o.VideoChNum];
            o.myPtzSmartZoom = new boolean[o.VideoChNum];
            o.myPtzSmartZoom10 = new boolean[o.VideoChNum];
            o.myPtzIRControl = new boolean[o.VideoChNum];
            o.myPtzIRControlOn = new boolean[o.VideoChNum];
            o.myDvrDCCS = new boolean[o.VideoChNum];
            o.myPtzDPTZ = false;
            o.myPtzDPTZOn = false;
            o.myRecord = new boolean[o.VideoChNum];
            o.myPtzEPTZ = new boolean[o.VideoChNum];
            o.myDvrQuickPtz = new boolean[o.VideoChNum];

            LOG(LL.I, "CapabilityTask strResult=>"+strResult);
            if (strResult != null)
            {
                if ( o.IsNVR || o.IsHybrid )
                    o.AudioOutChannelList = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Audio.Output.ChannelList=", "");

                String Device = PelmetraLib.getCgiVal(strResult, "Device=");
                String DeviceName = PelmetraLib.getCgiVal(strResult, "DeviceName=");
                
                if (Device.indexOf("IPCAM")!=-1 || DeviceName.indexOf("IPCAM")!=-1)
                {
                    o.IsIPCam = true;
                }
                if(o.IsIPCam)
                {
                    String DeviceID = PelmetraLib.getCgiVal(strResult, "DeviceID=");
                    try
                    {
                        // If the ID does not parse, IPCamDeviceId keeps its previous value (0 at
                        // start).
                        IPCamDeviceId = Integer.parseInt(DeviceID);
                    }
                    catch(Exception e)
                    {
                    }
                }

                String MobileFormat = PelmetraLib.getCgiVal(strResult, "Capability.Video.MobileFormat=");
                if (MobileFormat != null && !MobileFormat.equals(""))
                {
                    o.IsMobileFormat = true;
                    o.VideoFormat = MobileFormat.toLowerCase(Locale.getDefault());
                }
                else
                {
                    // TryMachineFlag makes the end of this method start MachineTask instead of
                    // calling getCapOk.
                    TryMachineFlag = true;
                    o.IsMobileFormat = false;

                    ciftask = new CifTask();
                    PelmetraLib.executeAsyncTask(ciftask, new String[]{"CIF", o.VideoFormat});
                }

                // This runs before the MobileResolution override below, so a format taken from
                // that list is not passed through this mapping.
                if (o.VideoFormat.equals("h.264")) o.VideoFormat = "h264";

                String PushMethod = PelmetraLib.getCgiValWithDefault(strResult, "Capability.PushVideo.Method=", "Redirect");
                // NewPushMethod is true only for "Direct". A missing key counts as "Redirect".
                o.NewPushMethod = PushMethod.equals("Direct");

                String VideoResolution = PelmetraLib.getCgiVal(strResult, "Capability.Video.Resolution=");
                if (!VideoResolution.equals(""))
                {
                	// This removes entries that are followed by a comma. For example,
                	// "SXGA,720P,VGA" becomes "720P,VGA".
                	VideoResolution = VideoResolution.replace("SXGA,", "");
                	VideoResolution = VideoResolution.replace("QXGA,", "");
                    o.VideoResolution = VideoResolution;
                }

                String MobileResolution = PelmetraLib.getCgiVal(strResult, "MobileResolution=");
                if (!MobileResolution.equals(""))
                {
                    // Entries have the form RES/FORMAT, separated by commas. The first entry whose
                    // RES equals HighResolution or SubStreamResolution sets VideoFormat. For
                    // example, "VGA/H264,QVGA/MPEG4" with HighResolution "QVGA" gives "mpeg4".
                    String[] aaa = MobileResolution.split(",");
                    for (int i=0; i<aaa.length; i++)
                    {
                        String[] bbb = aaa[i].split("/");
                        if (bbb[0].equals(o.HighResolution) || bbb[0].equals(o.SubStreamResolution))
                        {
                            o.VideoFormat = bbb[1].toLowerCase(Locale.getDefault());
                            break;
                        }
                    }
                    // for DVR MobileResolution
                    o.IsDvrMobileResolution = o.IsDVR;
                }

                // "VGA/" also matches inside "QVGA/", so a list holding only QVGA entries still
                // sets this flag.
                o.SepMobileResolutionFlag = (MobileResolution.indexOf("VGA/") != -1);
                if (o.SepMobileResolutionFlag)
                {
                    o.QVGA_VideoFormat = (MobileResolution.indexOf("QVGA/MPEG4") != -1) ? "mpeg4" : "h264";
                    // The leading comma keeps "QVGA/MPEG4" from matching here. As a result, a VGA
                    // entry listed first always reads as h264.
                    o.VGA_VideoFormat = (MobileResolution.indexOf(",VGA/MPEG4") != -1) ? "mpeg4" : "h264";
                }

                // The device type is read again, defaulting to "DVR" when the key is missing. A
                // video server is then treated as a DVR and takes the per-channel branch below.
                String DeviceType = PelmetraLib.getCgiValWithDefault(strResult, "Device=", "DVR");
                o.IsVideoServer = DeviceType.equals("VIDEO SERVER");
                if (o.IsVideoServer)
                {
                    o.IsDVR = true;

                    String capFunc = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
                    // Guest logins never get alarm-out or microphone controls.
                    o.myAlarmOut = (capFunc.indexOf("AlarmOutManual") != -1) && (!o.GuestFlag);

                    String capPerip = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
                    o.myMic = (capPerip.indexOf("AudioOut") != -1) && (!o.GuestFlag);
                }

                // This is the single-camera branch: only index 0 of the per-channel arrays is
                // filled.
                if (!o.IsDVR && !o.IsNVR)
                {
                    String ptz = PelmetraLib.getCgiVal(strResult, "Capability.PTZ=");
                    o.IsCamPTZ = isPtzDevice(ptz, 0);
                    o.orgPtzPan = o.myPtzPan[0];
                    o.orgPtzTilt = o.myPtzTilt[0];
                    o.orgPtzZoom = o.myPtzZoom[0];
                    LOG(LL.V, "ptz=" + ptz);

                    if (o.IsCamPTZ && (DeviceName.indexOf("FIXED")!=-1))
                        needKeepCamFixed = true;

                    String capPerip = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals=");
                    o.myPtzIRControl[0] = capPerip.contains("IRControl") && o.SuperFlag;

                    // IR control by itself is enough to mark the camera as PTZ.
                    o.IsCamPTZ = o.IsCamPTZ || o.myPtzIRControl[0];

                    o.IsCamAlarmOut = capPerip.contains("AlarmOut");

                    String capIRCtrl = PelmetraLib.getCgiVal(strResult, "Capability.IRControl=");
                    o.myPtzIRControlOn[0] = capIRCtrl.equals("AUTO");

                    String capDPTZ = PelmetraLib.getCgiVal(strResult, "Capability.DPTZ=");
                    o.myPtzDPTZOn = capDPTZ.equals("ON") && !o.GuestFlag;

                    String capFunc = PelmetraLib.getCgiVal(strResult, "Capability.Function=");
                    o.myAlarmOut = (capFunc.indexOf("AlarmOutManual") != -1) && !o.GuestFlag;

                    o.myRecord[0] = (capFunc.indexOf("ManualRecord") != -1) && o.SuperFlag;
                    
                    o.IsIpcamProfile = capFunc.indexOf("Profile") != -1;
                    o.IsIpcamResolutionIndependent = capFunc.indexOf("ResolutionIndependent") != -1;
                    o.IsIpcamFaceRecognition = capFunc.indexOf("VAFR") != -1 && o.SuperFlag;
                    o.IsIpcamLPR = capFunc.indexOf("LPR") != -1 && o.SuperFlag;
                    
                    String capThermal = PelmetraLib.getCgiVal(strResult, "Capability.Video.Thermal=");
                    o.IsIpcamThermal = o.IsIPCam && capThermal.equals("Profile5");
                    
                    LOG(LL.V, "capFunc=" + capFunc);
                    LOG(LL.I, "IsIpcamProfile=" + o.IsIpcamProfile);
                    LOG(LL.I, "IsIpcamResolutionIndependent=" + o.IsIpcamResolutionIndependent);
                    LOG(LL.I, "IsIpcamFaceRecognition=" + o.IsIpcamFaceRecognition);
                    LOG(LL.I, "HighResolution=" + o.HighResolution);
                    LOG(LL.I, "IsIpcamLPR=" + o.IsIpcamLPR);

                    if (o.IsIpcamProfile) 
                    {
                        int Profile_Count = Integer.parseInt(PelmetraLib.getCgiVal(strResult, "Capability.Video.Profile.Count="));
                        IPCamProfileDescArr = new String[Profile_Count];

                        Resources r = parent.getResources();
                        String[] qualityArr = r.getStringArray(R.array.quality);
                        for ( int i = 0; i < Profile_Count; i++) {
                            int ProfileIndex = i + 1;
                            String strFormat = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Video.Profile"+ProfileIndex+".Format=", "H264");
                            String strResolution = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Video.Profile"+ProfileIndex+".Resolution=", "720x480");
                            String strQuality = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Video.Profile"+ProfileIndex+".Quality=", "NORMAL");
                            // R.array.quality needs at least four entries, mapped in order Best,
                            // High, Normal, and anything else.
                            if(strQuality.equalsIgnoreCase("Best")) strQuality = qualityArr[0].toString();
                            else if(strQuality.equalsIgnoreCase("High")) strQuality = qualityArr[1].toString();
                            else if(strQuality.equalsIgnoreCase("Normal")) strQuality = qualityArr[2].toString();
                            else strQuality = qualityArr[3].toString();
                            
                            // Each description reads "format : resolution : quality", for example
                            // "H264 : 720x480 : " followed by the Normal text when the device
                            // gives no values.
                            IPCamProfileDescArr[i] = strFormat+" : "+strResolution+" : "+strQuality;
                        }
                        // Profiles are numbered from 1, so Quality "0" selects profile 1.
                        o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;
                    }
                    
                    String capFace = PelmetraLib.getCgiVal(strResult, "Capability.IVS=");
                    boolean isFaceDetect = (capFace.indexOf("Face Detection") != -1);
                    // Face detection is offered only while MultiStreamFlag is false.
                    o.myFaceDetect = isFaceDetect && !MultiStreamFlag && !o.GuestFlag;

                    String capCam = PelmetraLib.getCgiVal(strResult, "Capability.Camera=");
                    o.mySlowShutter = (capCam.indexOf("SlowShutter") != -1) && !o.GuestFlag;

                    o.myLED = (capPerip.indexOf("LED") != -1) && !o.GuestFlag;

                    o.myMic = (capPerip.indexOf("AudioOut") != -1) && !o.GuestFlag;

                    o.AudioHelfDuplex = true;
                }
                else
                {
                    o.myDvrDevType = new String[o.VideoChNum];
                    o.myDvrPtzFlag = new boolean[o.VideoChNum];
                    o.myDvrDeviceId = new int[o.VideoChNum];
                    o.myDvrProtocol = new String[o.VideoChNum];
                    o.myDvrAlarmOut = new boolean[o.VideoChNum];
                    o.hasEZum = new boolean[o.VideoChNum];
                    o.myEZum = new String[o.VideoChNum];
                    o.myEZumOrg = new String[o.VideoChNum];
                    o.IsNvrCh = new boolean[o.VideoChNum];

                    int intEzum = 0;
                    String strEzum = PelmetraLib.getCgiVal(strResult, "Capability.Ezum.Channels=");
                    if (!strEzum.equals(""))
                    {
                        try
                        {
                            // The channel list is a hex bitmask where bit ch stands for channel
                            // ch+1. For example, "5" is binary 101, so channels 1 and 3 (indexes 0
                            // and 2) get EZum. A bad value, or one above 7FFFFFFF, gives 0, so no
                            // channel gets EZum.
                            intEzum = Integer.parseInt(strEzum, 16);
                        }
                        catch (Exception e)
                        {
                            intEzum = 0;
                        }
                    }

                    for (int ch=0; ch<o.VideoChNum; ch++)
                    {
                        // Keys count channels from 1 (CH1..CHn), while the arrays are indexed from
                        // 0.
                        String devtype = PelmetraLib.getCgiValWithDefault(strResult, "Capability.DeviceType.CH"+(ch+1)+"=", "CAMERA");
                        o.myDvrDevType[ch] = devtype;

                        // myDvrPtzFlag
                        String ptz = PelmetraLib.getCgiVal(strResult, "Capability.PTZ.CH"+(ch+1)+"=");
                        o.myDvrPtzFlag[ch] = isPtzDevice(ptz, ch);
                        LOG(LL.V, "o.myDvrPtzFlag["+ch+"]="+ o.myDvrPtzFlag[ch] + ", " +"ptz="+ptz);

                        String strDeviceId = PelmetraLib.getCgiValWithDefault(strResult, "Capability.DeviceID.CH"+(ch+1)+"=", "0");
                        try {
                            o.myDvrDeviceId[ch] = Integer.parseInt(strDeviceId);
                        } catch (Exception e) {
                            o.myDvrDeviceId[ch] = 0;
                        }

                        String strProtocol = PelmetraLib.getCgiValWithDefault(strResult, "Capability.Protocol.CH"+(ch+1)+"=", "NORMAL");
                        o.myDvrProtocol[ch] = getProtocol(strProtocol, devtype);

                        o.myDvrDCCS[ch] = devtype.equals("DCCS");

                        // Without SuperFlag, hasEZum stays false for every channel.
                        if (o.SuperFlag)
                        {
                            o.hasEZum[ch] = ((intEzum>>ch) & 0x01) > 0;
                        }
                        
                        String capPerip1 = PelmetraLib.getCgiVal(strResult, "Capability.Peripherals.CH"+(ch+1)+"=");
                        o.myPtzIRControl[ch] = (capPerip1.indexOf("IRControl") != -1) && o.SuperFlag;
                        
                        o.myDvrAlarmOut[ch] = (capPerip1.indexOf("AlarmOut")!=-1) && o.SuperFlag;
                        
                        String capIRCtrl1 = PelmetraLib.getCgiVal(strResult, "Capability.IRControl.CH"+(ch+1)+"=");
                        o.myPtzIRControlOn[ch] = capIRCtrl1.equals("AUTO");
                        // IsNvrCh is filled only on hybrids. On any other device it stays false.
                        if ( o.IsHybrid )
                        {
                            String nvrch = PelmetraLib.getCgiVal(strResult, "Capability.Video.SourceType.CH"+(ch+1)+"=");
                            o.IsNvrCh[ch] = nvrch.equals("IP");
                        }
                    }
                }
                
                String  MobileAdvance = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Advance=");
                o.IsMobileAdvance = MobileAdvance.equals("YES") && o.SuperFlag;
                // Settings are enabled only for super users on devices that report advanced mobile
                // support.
                if (o.IsMobileAdvance)
                    parent.setSettingsEnable();
                
                String MobileIcon = PelmetraLib.getCgiVal(strResult, "Capability.Mobile.Icon=");
                LOG(LL.V, "MobileIcon=" + MobileIcon);

                boolean HAFlag = false;

                if (MobileIcon!=null && !MobileIcon.equals(""))
                {
                    try
                    {
                        LOG(LL.V, "o.GuestFlag=" + o.GuestFlag);

                        // When both are present, ShutterLevel replaces the S-/S+ pair. Only
                        // entries preceded by a comma are removed.
                        if (MobileIcon.indexOf("ShutterLevel") != -1)
                        {
                            // no "S+,S-" buttons when "ShutterLevel" is present
                            MobileIcon = MobileIcon.replace(",S-", "");
                            MobileIcon = MobileIcon.replace(",S+", "");
                        }

                        // Cameras with slow shutter get a ShutterLevel button even when the device
                        // does not list one.
                        if (MobileIcon.indexOf("ShutterLevel") == -1)
                        {
                            if ( o.mySlowShutter )
                                MobileIcon += ",ShutterLevel";
                        }

                        String[] buts = MobileIcon.split(",");

                        // The temporary array is sized for every token, and cnt counts only the
                        // tokens kept. Unknown tokens, IRIntensity, and tokens refused by a flag
                        // take no slot. For example, "Record,Foo,Z+" has length 3 and cnt 2.
                        int tempBBarBtnLen = buts.length;
                        int[] tempBBarBtnArr = new int[tempBBarBtnLen];
                        int cnt = 0;

                        for (int j=0; j<buts.length; j++)
                        {
                            if (buts[j].equals("Record"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_rec;
                            else if (buts[j].equals("Preset"))
                            {
                                tempBBarBtnArr[cnt++] = R.id.mbb_preset;

                                // SupportPreset is set here only when the device lists Preset.
                                // With no icon list at all, the else branch below allows presets
                                // for every non-guest.
                                o.SupportPreset = !o.GuestFlag;
                            }
                            else if (buts[j].equals("AutoPan"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_autopan;
                            else if (buts[j].equals("Z-"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_zminus;
                            else if (buts[j].equals("Z+"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_zplus;
                            else if (buts[j].equals("LED"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_ledctrl;
                            else if (buts[j].equals("IRControl"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_irctrl;
                            else if (buts[j].equals("IRIntensity"))
                                o.myIRIntensity = true;
                            else if (buts[j].equals("S-") && o.mySlowShutter)
                                tempBBarBtnArr[cnt++] = R.id.mbb_shutterm;
                            else if (buts[j].equals("S+") && o.mySlowShutter)
                                tempBBarBtnArr[cnt++] = R.id.mbb_shutterp;
                            else if (buts[j].equals("ShutterLevel"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_shutterlevel;
                            else if (buts[j].equals("AlarmOut"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_alarmout;
                            else if (buts[j].equals("FaceDetect"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_facedetection;
                            else if (buts[j].equals("VAFR"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_face;
                            else if (buts[j].equals("SZ"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_smartzoom;
                            else if (buts[j].equals("AutoTracking"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_autotracking;
                            else if (buts[j].equals("SZ_10"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_smartzoom_10;
                            else if (buts[j].equals("FocusNear"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_focusnear;
                            else if (buts[j].equals("FocusFar"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_focusfar;
                            else if (buts[j].equals("FocusAssist"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_fafocusassist;
                            else if (buts[j].equals("DPTZ") || buts[j].equals("iDPTZ") )
                                tempBBarBtnArr[cnt++] = R.id.mbb_imagedptz;
                            else if (buts[j].equals("ePTZ"))
                                tempBBarBtnArr[cnt++] = R.id.mbb_eptz;
                            else if (buts[j].equals("Privacy") && o.SuperFlag)
                            {
                                tempBBarBtnArr[cnt++] = R.id.mbb_privacy;
                                o.myPrivacy = true;
                            }
                            else if (buts[j].equals("HA"))
                            {
                                tempBBarBtnArr[cnt++] = R.id.mbb_ha;
                                HAFlag = true;
                            }
                            else if (buts[j].equals("AutoMove") && !o.GuestFlag)
                                tempBBarBtnArr[cnt++] = R.id.mbb_automove;
                            else
                                LOG(LL.W, "UnUsed MobileIcon => " + buts[j]);
                        }

                        // The copy trims the array to the buttons kept, in the order the device
                        // listed them.
                        o.BBarBtnDispArr = new int[cnt];
                        for (int j=0; j<cnt; j++)
                            o.BBarBtnDispArr[j] = tempBBarBtnArr[j];

                        // The button array is already set at this point, so a non-numeric
                        // IRIntensity value only skips the remaining limits through the catch
                        // below. The defaults are 5, 10 and 1.
                        if ( o.myIRIntensity )
                        {
                            String ValIRIntensityEnhance = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Enhance=", "5");
                            o.IRIntensityEnhance = Integer.parseInt(ValIRIntensityEnhance, 10);
                            String ValIRIntensityMax = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Max=", "10");
                            o.IRIntensityMax = Integer.parseInt(ValIRIntensityMax, 10);
                            String ValIRIntensityMin = PelmetraLib.getCgiValWithDefault(strResult, "Capability.IRIntensity.Min=", "1");
                            o.IRIntensityMin = Integer.parseInt(ValIRIntensityMin, 10);
                        }
                    }
                    catch (Exception e)
                    {
                        // An exception thrown before the copy above leaves BBarBtnDispArr
                        // unchanged.
                        LOG(LL.E, "MobileIcon => " + e.toString());
                        e.printStackTrace();
                    }
                }
                else
                {
                    o.BBarBtnDispArr = null;
                    o.SupportPreset = !o.GuestFlag;
                }

                // HA takes priority: when it is set, neither MachineTask nor getCapOk is started
                // here, even if TryMachineFlag is set. The CifTask started earlier still runs.
                if (HAFlag)
                    CheckHaFolderReady(strResult);
                else
                {
                    if (TryMachineFlag)
                    {
                        machinetask = new MachineTask();
                        PelmetraLib.executeAsyncTask(machinetask, new Integer[]{0});
                    }
                    else
                    {
                        getCapOk();
                    }
                }
            }
            else // strResult == null
            {
                // A missing response still leads to MachineTask. The capability arrays above stay
                // allocated with all flags false.
                IsNoCapInfoFlag = true;

                machinetask = new MachineTask();
                PelmetraLib.executeAsyncTask(machinetask, new Integer[]{0});
            }
        }
    }
}
