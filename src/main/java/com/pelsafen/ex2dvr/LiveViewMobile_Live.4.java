package com.pelsafen.ex2dvr;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.pelmetra.HwDecode.DecoderMediaCodec;
import com.pelmetra.NATT.NATTJNILib;

import push.plus.avtech.com.DecoderJNILib;
import push.plus.avtech.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine{
    public LiveJNILib mLiveLib;
    private LiveOO o = new LiveOO();

    private LiveViewMobile parent;

    private DecoderJNILib mDecoder;
    private DecoderMediaCodec mHwDecoder;
    private LiveAudio mLiveAudio;
    private LiveMicrophone liveMicrophone;

    private String[] IPCamProfileDescArr;

    /**
     * This holds the last callback code other than -7. The starting value 255 matches none of the
     * codes handled below.
     */
    public int mMsg = 255;

    private boolean AlertOverBufferSize=false;
    private boolean GotAutoLogin = false;
    private boolean TryTcpLogin = false;
    private boolean checkFirstMsgIsRelogin = false;
    public boolean HasLoginResponse = false;

    /**
     * Indexed by channel, so channel numbers must stay below 36.
     */
    private boolean[] DecoderInit = new boolean[36];

    private int RecVideoStreamType = 8;
    private int RecAudioStreamType = 11;

    private boolean PlayAudioFlag = false;
    public int CurrentCH = 8020;
    public int newCurrentCH;

    public boolean PollStreamingFlag = false;

    //--------------------------- for LiveJNILib -----------------------------//
    private boolean FirstLoginFlag = true;
    public boolean LoginOkFlag = false;
    public boolean ReLoginFlag = false;
    private boolean EverLoginOkFlag = false;

    private boolean LogoutOkFlag = false;

    private String url;

    private LiveLoginTask liveLoginTask;
    private PollStreamingTask pollStreamingTask;
    private LogoutLivecTask logoutLivecTask;

    private SetIRIntensityTask setIRIntensityTask;
    private GetIRIntensityTask getIRIntensityTask;
    private SetIRControlTask setIRControlTask;
    private GetFaceDetectTask getFaceDetectTask;

    private SetHotPointTask sethotpointtask;
    private SetPtzCmdTask setptzcmdtask;

    public static boolean RetryNattRelay = false;

    public void initLiveLib() {

        // Once onDestroy has done the local teardown, the library is never set up again.
        if(LogoutOkFlag) return;
        LiveViewMobile.LivingFlag = true;

        LiveJNILib.Callback callBack2 = new LiveJNILib.Callback() {
            @Override
            public void _ShowErrorCBLog(int iChID, int iMsg, int iResponseCode) {
                LOG(TypeDefine.LL.V, "_ShowErrorCBLog()...channel=" + iChID + ", iMsg=" + iMsg + ", iRes=" + iResponseCode);

                // Until the first code above -8 arrives, a -2 is handled as -1, a plain login
                // failure, rather than a relogin. Any code above -8 latches the flag, and -8, -9
                // and lower codes never do.
                if(!LiveViewMobile_Live.this.checkFirstMsgIsRelogin) {
                    if(iMsg == -2) {
                        iMsg = -1;
                    }
                }
                if(iMsg > -8) {
                    LiveViewMobile_Live.this.checkFirstMsgIsRelogin = true;
                }
                // -7 never overwrites mMsg, so the mMsg == -2 check in onDestroy still sees the
                // last code other than -7.
                if(iMsg != -7) {
                    LiveViewMobile_Live.this.mMsg = iMsg;
                }
                // This is recorded before the LoginOkFlag gate, so a -2 turned into -1 above also
                // counts as a login response.
                if(iMsg == 0 || iMsg == -1) {
                    LiveViewMobile_Live.this.HasLoginResponse = true;
                }
                LOG(TypeDefine.LL.V, "showErrorCBLog "+iMsg);

                LiveViewMobile_Live.this.parent.mResponseCode = iResponseCode;

                // Everything above runs for every callback. The dispatch below runs only while
                // LoginOkFlag is set.
                if (!LoginOkFlag) {
                    LOG(TypeDefine.LL.W, "_ShowErrorCBLog(" + iChID + "," + iMsg + "," + iResponseCode + ") but login NOT!");
                    return;
                }

                if (iMsg == 0) {
                    LOG("AVC_CALLBACK_LOGIN_OK 0");
                    // Message 0 and PollStreaming happen once per initLiveLib, which resets
                    // FirstLoginFlag, even if the library reports 0 again.
                    if (FirstLoginFlag) {
                        FirstLoginFlag = false;
                        setParentMessage(0);
                        PollStreaming();
                    }
                } else if (iMsg == -1) {
                    parent.myMessageHandler.sendEmptyMessage(-1);
                } else if (iMsg == -2) {

                    // A -9 received earlier keeps a relogin from switching to TCP login.
                    if(!GotAutoLogin) {
                        TryTcpLogin = true;
                    }
                    LOG(TypeDefine.LL.I, "showErrorCBLog AVC_CALLBACK_RELOGIN (-2)");
                    setParentMessage(iMsg);

                } else if (iMsg == -3) {

                    setParentMessage(iMsg);

                } else if (iMsg == -4) {

                    setParentMessage(iMsg);

                }  else if (iMsg == -7) {
                    setParentMessage(iMsg);

                }  else if (iMsg == -8) {


                } else if (iMsg == -9) {
                    GotAutoLogin = true;
                    LOG(TypeDefine.LL.I, "showErrorCBLog -9");

                } else {

                    LOG(TypeDefine.LL.V, "LLL GetErrorCB iMsg = " + iMsg + ", " + "iResponseCode = "+iResponseCode);
                }
            }

            @Override
            public void _AlertOverBufferSize(int mhDev) {
                if (!LoginOkFlag) {
                    LOG(TypeDefine.LL.W, "_AlertOverBufferSize(" + mhDev + ") but login NOT!");
                    return;
                }

                LOG(TypeDefine.LL.W, "_AlertOverBufferSize()...devId=" + mhDev);

                // The alert is shown once, and setNewStreamType clears the flag again 5 s after a
                // stream change.
                if(!AlertOverBufferSize) {
                    // The native callback does not touch the UI itself. The dialog is posted
                    // through a Handler bound to the looper of the thread that created this
                    // object.
                    handlerAlertOverBufferSize.sendEmptyMessage(0);
                    AlertOverBufferSize = true;
                }
            }

            @Override
            public void _ResizeImage(int VideoRatio, int displayID) {
                if (!LoginOkFlag) {
                    LOG(TypeDefine.LL.W, "_ResizeImage(" + VideoRatio + ", " + displayID + ") but login NOT!");
                    return;
                }

                LOG(TypeDefine.LL.I, "_ResizeImage devId=" + VideoRatio + ", chId=" + displayID);

                __ResizeImage(displayID);
            }

            @Override
            public void _VideoStreamImage(final int mhDev) {

                if (!LoginOkFlag) {
                    LOG(TypeDefine.LL.W, "_VideoStreamImage(" + mhDev + ") but login NOT!");
                    return;
                }

                VideoStreamImage();
            }

            public void _AudioStream(final int mhDev) {
                if (!LoginOkFlag) {
                    LOG(TypeDefine.LL.W, "_AudioStream(" + mhDev + ") but login NOT!");
                    return;
                }

                AudioStream(mhDev);
            }
        };

        // On non-NVR devices, PTZ is offered to everyone except guests.
        if(!o.IsNVR) {
            parent.PTZ_Support = !o.GuestFlag;
        }
        FirstLoginFlag = true;
        mLiveLib = new LiveJNILib(o.IsIndep, o.VideoChNum, callBack2);
        String liveRtspUrl = "";
        mLiveLib.InitBuffer(liveRtspUrl);
        // parseInt throws if the cache preference is not numeric.
        mLiveLib.SetCache(Integer.parseInt(PelmetraLib.pref_stream_cache));
        if(o.IsIndep) {
            // Devices with 6 or more video channels use base 6 and panel 61, and all others use 4
            // and 41.
            mLiveLib.SetCutBase(0, o.VideoChNum >= 6 ? 6 : 4);
            mLiveLib.SetCutPanel(0, o.VideoChNum >= 6 ? 61 : 41);
        }

        // This is the same audio condition that initialises LiveAudio below, passed so the URL
        // matches the audio setup.
        boolean b2 = (o.AudioEnable.equals("true") || o.IsSupportAudioMute) && o.AudioChNum > 0;
        url = PelmetraLib.getRtspUrl(o, b2);

        LOG(TypeDefine.LL.V, "<<<<< Live url=" + url + " >>>>>");
        if (initDecoder(true, 0) == 1) {
            if (o.AudioEnable.equals("true") || o.IsSupportAudioMute) {
                if (o.AudioChNum > 0) {
                    mLiveAudio = new LiveAudio();
                    // If audio fails to initialise, the activity finishes and login is never
                    // started.
                    if (!mLiveAudio.init()) {
                        PelmetraLib.showToast(parent, "Initial Audio failed!");
                        finish();
                        return;
                    }
                    this.PlayAudioFlag = true;
                } else {
                    // With audio enabled but no audio channel, only a toast is shown and login
                    // goes on without audio.
                    PelmetraLib.showToast(parent, R.string.notSupportAudio, o);
                }
            }
            LiveLogin();
        } else {
            PelmetraLib.showToast(parent, "Initial Decoder failed!");
            finish();
        }
    }

    private void AlertOverBufferSize(){

        PelmetraLib.showAlarmDialog(parent, R.string.alert, R.string.msg_alert_overBufferSize);

        // Only independent devices fall back to the stream type saved in setNewStreamType.
        if(o.IsIndep) {
            o.HighResolution = o.PrevHighResolution;
            parent.setBackStreamTypePrev(o.HighResolution);
        }
    }

    private int initDecoder(boolean GetHi, int ch) {
        int ret = 0;
        try {
            if (mDecoder == null)
                mDecoder = DecoderJNILib.getInstance(parent);
            if (parent.HW_DECODE && mHwDecoder == null)
                mHwDecoder = DecoderMediaCodec.getInstance(parent, o.VideoChNum);

            o.IsCanLiveRecord[ch] = false;

            // Only formats 1 and 4 allow live recording. Any other format leaves nDecoderType at
            // its previous value.
            switch (mLiveLib.streamFormat) {
                case 1:
                    mDecoder.nDecoderType = 2;
                    o.IsCanLiveRecord[ch] = true;
                    break;
                case 2:
                    mDecoder.nDecoderType = 1;
                    break;
                case 3:
                    mDecoder.nDecoderType = 3;
                    break;
                case 4:
                    mDecoder.nDecoderType = 4;
                    o.IsCanLiveRecord[ch] = true;
                    break;
                default:
                    break;
            }

            if(parent.LIVE_RECORD_SUPPORT) {

                if (mDecoder.nDecoderType == 4) {
                    RecVideoStreamType = 12;
                } else {
                    RecVideoStreamType = 8;
                }
                RecAudioStreamType = 11;
            }

            LOG(TypeDefine.LL.V, "000 initDecoder(" + GetHi + ", " + ch + ") mDecoder.nDecoderType = " + mDecoder.nDecoderType);
            // With GetHi true only the stream format mapping runs and the result is 1. The native
            // decoder is not initialised, and 0 comes back only if an exception was caught.
            if (GetHi) {
                ret = 1;
            } else {
                // DecoderInit[ch] is marked even when decoderInit fails, so deinitDecoderAll
                // deinitialises that channel anyway. ch must stay below 36 here and within
                // o.IsCanLiveRecord.
                ret = mDecoder.decoderInit(ch, mDecoder.bitstreamBuf);
                DecoderInit[ch] = true;

                if (ret == 1) {
                    LOG(TypeDefine.LL.V, "sin mDecoderLib.DecoderInit(" + ch + ") OK!!!");
                } else {
                    LOG(TypeDefine.LL.E, "sin mDecoderLib.DecoderInit(" + ch + ") -> " + ret);
                }
            }

        } catch (RuntimeException err) {
            PelmetraLib.ELog(parent, "initDecoder()", err);
        } catch (Exception err) {
            PelmetraLib.ELog(parent, "initDecoder()", err);
        }
        return ret;
    }

    private int initHwDecoder(int ch, SurfaceView surfaceView) {
        int result = 0;
        try {
            // Channels 12 and above, and formats other than 1 and 4, are marked with slot state 2
            // and return 0 without touching the hardware decoder.
            if(ch >= 12){
                parent.HwDecodeSlotEn[ch] = 2;
                return result;
            }

            // Maps the stream format to the hardware codec type
            int HwCodecType;
            if (mLiveLib.streamFormat == 1) {
                HwCodecType = 1;
            } else if (mLiveLib.streamFormat == 4) {
                HwCodecType = 2;
            } else {
                parent.HwDecodeSlotEn[ch] = 2;
                return result;
            }

            result = mHwDecoder.decoderInit(ch, surfaceView.getHolder().getSurface(), HwCodecType);
        } catch (Exception err) {
            PelmetraLib.ELog(parent, "initHwDecoder()", err);
            err.printStackTrace();
        }
        return result;
    }

    public void LiveLogin() {
        liveLoginTask = new LiveLoginTask();
        PelmetraLib.executeAsyncTask(liveLoginTask, 0);
    }

    private void finish() {
        parent.finish();
    }

    private void PollStreaming() {
        pollStreamingTask = new PollStreamingTask();
        PelmetraLib.executeAsyncTask(pollStreamingTask, 0);
    }

    public void onDestroy() {
        LOG(TypeDefine.LL.I, "DDD => onDestroy() LoginOkFlag=" + LoginOkFlag + ", ReLoginFlag=" + ReLoginFlag);
        PollStreamingFlag = false;

        // This is the local teardown, taken only when no login is complete or in progress and the
        // device is neither cloud nor QR code. LogoutOkFlag then blocks any later initLiveLib.
        if(!LoginOkFlag && !ReLoginFlag && !o.IsCloud && !o.IsQRCode) {
            LogoutOkFlag = true;
            deinitDecoder(0);
            PlayAudioFlag = false;

            LOG(TypeDefine.LL.I, "DDD => EverLoginOkFlag=" + EverLoginOkFlag + ", mLiveLib=" + mLiveLib);
            if(mLiveLib != null) {
                // Exit is called only when no login ever succeeded.
                if(!EverLoginOkFlag) {
                    mLiveLib.Exit();
                }
            }

            if(mLiveAudio!=null) mLiveAudio.release();

            if(liveMicrophone!=null) {
                liveMicrophone.stopMicRecord();
                liveMicrophone = null;
            }

            parent.LivingFlag = false;
        } else {

            // Clearing LoginOkFlag makes every native callback return early from here on.
            LogoutOkFlag = false;
            LoginOkFlag = false;
            if(mLiveLib != null) {
                mLiveLib.SetPassAll(true);
            }

            LOG(TypeDefine.LL.I, "DDD => logoutLivecTask()");
            // A session whose last code was -2 goes to LiveLogoutHandler instead of starting a
            // logout task.
            if(mMsg == -2) {
                LiveLogoutHandler.sendEmptyMessage(2);

            } else {
                logoutLivecTask = new LogoutLivecTask();
                PelmetraLib.executeAsyncTask(logoutLivecTask, 0);
            }
        }
    }

    private void CloseNattSocket() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    NATTJNILib mNATT = NATTJNILib.getInstance(parent);
                    int r = mNATT.closeNATSocketForHostName(o.co.uuid);
                    LOG(TypeDefine.LL.W, "mNATT.close()... r=" + r + ", uuid=" + mNATT.szTargetHostName);
                    // The retry flag is static, so it is shared by all instances. It is cleared
                    // only after BeginLogin has been started, and without it the activity
                    // finishes.
                    if (RetryNattRelay) {
                        BeginLogin();
                        RetryNattRelay = false;
                    } else {
                        parent.LivingFlag = false;
                        finish();
                    }
                } catch (Exception e) { e.getStackTrace(); }

            }
        }).start();
    }

    private void deinitDecoder(int ch) {

        if(mDecoder == null)
            return;

        try {
            int ret = mDecoder.decoderDeinit(ch);

            LOG(TypeDefine.LL.I, "Live mDecoderLib.decoderDeinit(" + ch + ") -> " + ret);

        } catch (Exception err) {
            PelmetraLib.ELog(parent, "deinitDecoder("+ch+")", err);
        }
    }

    private void deinitDecoderAll() {

        if(mDecoder == null)
            return;

        try {

            // All hardware decoder slots up to VideoChNum are released first, whatever their
            // state. Software decoders are released only where DecoderInit is set.
            if(parent.HW_DECODE && mHwDecoder != null) {
                for(int ch=0; ch<o.VideoChNum; ch++) {
                    int ret = mHwDecoder.decoderDeinit(ch);
                    LOG(TypeDefine.LL.I, "Live deinitDecoderAll() mHwDecoder.decoderDeinit(" + ch + ") -> " + ret);
                }
            }

            for (int ch=0; ch<o.VideoChNum; ch++) {
                if (DecoderInit[ch]) {
                    // A channel still recording is stopped first and deinitialised after a delay
                    if(parent.LIVE_RECORD_SUPPORT && (parent.LiveRec[ch] == 1 || parent.LiveRec[ch] == 2) ) {
                        parent.LiveRec[ch] = 3;
                        SetLiveRecord(ch, true);
                        // The message's what field carries the channel number for the delayed
                        // deinit, 800 ms after recording is told to stop.
                        DecoderDeinitHandler.sendEmptyMessageDelayed(ch, 800);

                    } else {
                        int ret = mDecoder.decoderDeinit(ch);
                        LOG(TypeDefine.LL.I, "Live deinitDecoderAll() mDecoderLib.decoderDeinit(" + ch + ") -> " + ret);
                    }
                }
            }

        } catch (RuntimeException err) {
            PelmetraLib.ELog(parent, "deinitDecoderAll()", err);
        } catch (Exception err) {
            PelmetraLib.ELog(parent, "deinitDecoderAll()", err);
        }
    }

    private void setParentMessage(int code) {
        parent.myMessageHandler.sendEmptyMessage(code);
    }

    private void LoginErrorHandle(int id, String message) {
        // No dialog is shown while the activity is finishing, and the OK button only dismisses it.
        if(parent.isFinishing()) return;

        PelmetraLib.NewAlertDialogBuilder(parent)
                .setIcon(R.drawable.ic_dialog_alert_holo_light)
                .setTitle(id)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    public void setPtzCommand(int CmdIndex) {
        setptzcmdtask = new SetPtzCmdTask();
        PelmetraLib.executeAsyncTask(setptzcmdtask, CmdIndex);
    }

    private void runStopCmdHybridPtz() {
        new Thread(new Runnable() {
            public void run() {

                // The stop command is sent twice, at about 50 ms and 1250 ms. An exception here
                // drops any stop not yet sent.
                try {
                    Thread.sleep(50);
                    stopCmdHandler.sendEmptyMessage(0);
                    Thread.sleep(1200);
                    stopCmdHandler.sendEmptyMessage(0);
                } catch (Exception e) {}

            }
        }).start();
    }

    private void runStopPelcoCmdQuick() {
        new Thread(new Runnable() {
            public void run() {

                // The Pelco stop is sent at about 800 ms and again at 2800 ms.
                try {
                    Thread.sleep(800);
                    stopCmdHandler.sendEmptyMessage(0);
                    Thread.sleep(2000);
                    stopCmdHandler.sendEmptyMessage(0);
                } catch (Exception e) {}

            }
        }).start();
    }

    Handler stopCmdHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each message starts a new SetPtzCmdTask with PTZ_STOP.
            setPtzCommand(PelmetraLib.PTZ_STOP);
            super.handleMessage(msg);
        }
    };

    private Handler handlerAlertOverBufferSize = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AlertOverBufferSize();
        }
    };

    public void SetHotPoint(int point) {
        sethotpointtask = new SetHotPointTask();
        PelmetraLib.executeAsyncTask(sethotpointtask, point);
    }

    public void setNewStreamType(String newStreamType, String oldStreamType) {
        if(o.IsIPCam && o.IsIpcamProfile) {
            o.Quality = newStreamType;
            setNewProfile();
        } else {
            o.HighResolution = newStreamType;
            // The previous type is kept so AlertOverBufferSize can revert to it.
            o.PrevHighResolution = oldStreamType;

            if(o.IsIPCam) {
                setNewVideoResolution();

            } else {
                setNewStreamType();
            }
        }
    }

    private void setNewStreamType() {

        // The request uses newCurrentCH, not CurrentCH. "Live" maps to PC, "Record" to RECORD, and
        // anything else to MOBILE, giving for example "video_ch=3&video_source=PC".
        String setParameter = "video_ch="+newCurrentCH+"&video_source=";

        if (o.HighResolution.equals("Live")) {
            setParameter += "PC";
        } else if (o.HighResolution.equals("Record")) {
            setParameter += "RECORD";
        } else {
            setParameter += "MOBILE";
        }

        mLiveLib.SetParameter(1, setParameter);
        LOG("new HighResolution = " + o.HighResolution + ", SetParameter => " + setParameter);

        // Only a non-NVR device counts as using the DVR record stream.
        o.IsDVR_RecordStream = !o.IsNVR && o.HighResolution.equals("Record");

        // Cloud devices do not persist the choice.
        if(!o.IsCloud) {
            PelmetraLib.UpdateDeviceDataPref(parent, o, 8, o.HighResolution);
        }

        if(AlertOverBufferSize) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(5000);
                        AlertOverBufferSize = false;
                    } catch (Exception err) {
                    }
                }
            }).start();
        }
    }

    private void setNewVideoResolution() {
        String setParameter = "resolution="+o.HighResolution;
        mLiveLib.SetParameter(1, setParameter);
        LOG("new HighResolution = " + o.HighResolution + ", SetParameter => " + setParameter);

        PelmetraLib.UpdateDeviceDataPref(parent, o, 8, o.HighResolution);
    }

    private void setNewProfile() {

        // Quality holds a zero-based index as a string, while the profile is one-based. For
        // example, "2" gives profile=3 and the toast text IPCamProfileDescArr[2]. parseInt throws
        // if Quality is not a number.
        o.IpcamProfileUse = Integer.parseInt(o.Quality) + 1;

        String setParameter = "profile=" + o.IpcamProfileUse;
        LOG(TypeDefine.LL.V, "new IpcamProfileUse = " + o.IpcamProfileUse + ", SetParameter => " + setParameter);

        mLiveLib.SetParameter(1, setParameter);

        PelmetraLib.UpdateDeviceDataPref(parent, o, 9, o.Quality);

        if(IPCamProfileDescArr!=null) {
            // The length check keeps index IpcamProfileUse-1 inside the array.
            if(IPCamProfileDescArr.length >= o.IpcamProfileUse)
                PelmetraLib.showToast(parent, IPCamProfileDescArr[o.IpcamProfileUse-1]);
        }
    }

    public void setFaceDetect() {
        getFaceDetectTask = new GetFaceDetectTask();
        PelmetraLib.executeAsyncTask(getFaceDetectTask, 0);
    }

    public void setIRControl() {
        setIRControlTask = new SetIRControlTask();
        PelmetraLib.executeAsyncTask(setIRControlTask, CurrentCH);
    }

    public void getIRIntensity() {
        getIRIntensityTask = new GetIRIntensityTask();
        PelmetraLib.executeAsyncTask(getIRIntensityTask, 0);
    }

    public void setIRIntensity(int level) {
        setIRIntensityTask = new SetIRIntensityTask();
        PelmetraLib.executeAsyncTask(setIRIntensityTask, level);
    }

}
