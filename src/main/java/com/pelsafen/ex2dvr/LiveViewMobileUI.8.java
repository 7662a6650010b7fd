package com.pelsafen.ex2dvr;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Handles the PTZ and setup button bar of the live view. Each landscape button id is its portrait
 * id plus 2000000, so every state change updates both views that exist.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine {

    private Context mContext;

    public Callback cb;

    private ImageView ivQuickPTZ;

    /**
     * Id of the button whose setup panel is open, or 0 when none is.
     */
    private int PtzBtnKey = 0;
    private int textColorBtnOn = 0;
    private int textColorBtnOff = 0;
    /**
     * A value of -1 means the alarm-out duration is unknown or not selected.
     */
    private int iAlarmoutDuration = -1;
    /**
     * A value of -1 means no preset is highlighted.
     */
    private int iPreset = -1;
    public LiveOO   o = new LiveOO();
    public boolean bPortrait = true;
    public boolean PtzOn = false;
    public boolean NvrPtzSwipeForDPTZ = false;
    private RelativeLayout rlPtzSetupBar;
    public boolean bRecord = false;
    public boolean PtzSetupShowFlag = false;

    public void showPtzSetupAnim(int id) {
        // A panel left open by a different button is closed first, so at most one setup panel is
        // shown. PtzBtnKey is 0 whenever no panel is open.
        if (PtzBtnKey > 0 && PtzBtnKey != id && PtzSetupShowFlag) {
            PtzSetupShowFlag = false;
            showPtzSetupPanel(PtzBtnKey);
        }
        switch(id) {
            case 1999: SetFaceRecognition(); break;
            case 2006: cb.clickSetPtzCommand(PelmetraLib.PTZ_AUTO_TRACKING); break;
            case 2007: cb.clickSetPtzCommand(PelmetraLib.PTZ_SMART_ZOOM_10); break;
            // Smart zoom also switches DPTZ off if it is on.
            case 2008:
                cb.clickSetPtzCommand(PelmetraLib.PTZ_SMART_ZOOM);
                setDPTZ_OFF();
                break;
            case 2009: SetDPTZ(); break;
            case 2010: cb.clickSetPtzCommand(PelmetraLib.PTZ_ZOOM_OUT); break;
            case 2011: cb.clickSetPtzCommand(PelmetraLib.PTZ_ZOOM_IN); break;
            case 2013: cb.clickSetPtzCommand(PelmetraLib.PTZ_AUTO_PAN); break;
            case 2014: cb.clickSetFaceDetect(); break;
            case 2015: cb.clickSetPtzCommand(PelmetraLib.PTZ_SLOW_SHUTTER_MINUS); break;
            case 2016: cb.clickSetPtzCommand(PelmetraLib.PTZ_SLOW_SHUTTER_PLUS); break;
            case 2017: cb.clickSetPtzCommand(PelmetraLib.PTZ_FOCUS_NEAR); break;
            case 2018: cb.clickSetPtzCommand(PelmetraLib.PTZ_FOCUS_FAR); break;
            case 2020: SetEPTZ(); break;
            case 2022: SetRecord(); break;
            case 2025: cb.clickSetPtzCommand(PelmetraLib.PTZ_FOCUS_ASSIST); break;
            case 2026: SetPtzSwipe(true); break;
            case 2027: SetQuickPTZ(); break;
            case 2029: SetFocusZone(); break;
            case 2030: SetFrameRateControl(); break;
            case 2031: ShowEZumPtzBtns(); break;
            case 2032: dialogRecoverEZum(); break;
            default:
                // Alarm-out toggles directly only on IPCam or GoNvr. On other devices id 2019
                // falls through and opens the alarm-out duration panel.
                if (id == 2019 && (o.IsIPCam || o.IsGoNvr)) {
                    SetAlarmOut();
                    break;
                }
                // Without IR intensity support, 2004 is a plain IR on/off toggle. With it, 2004
                // falls through and opens the intensity panel.
                if (id == 2004 && !o.myIRIntensity) {
                    SetIRControl();
                    break;
                }
                // In portrait the panel change goes through startAnimationBC, and PtzSetupShowFlag
                // is not flipped here. In landscape the flag is flipped and the panel is shown at
                // once, with no animation.
                if (bPortrait) {
                    LOG(LL.V, "showPtzSetupAnim(" + id + ")");
                    startAnimationBC(6, !PtzSetupShowFlag ? R.anim.fadein : R.anim.fadeout, rlPtzSetupBar, null, id);
                    break;
                }
                PtzSetupShowFlag = !PtzSetupShowFlag;
                showPtzSetupPanel(id);
                break;
        }
    }

    private void showPtzSetupPanel(int id) {
        LOG(LL.V, "showPtzSetupPanel = " + id + "  flag=" + PtzSetupShowFlag);
        rlPtzSetupBar.setVisibility(PtzSetupShowFlag ? View.VISIBLE : View.INVISIBLE);

        boolean h = false;
        if (bPortrait) {
            // This empty statement is intended. In portrait only the EZum ids 2033..2038 get the
            // bar background; every other id keeps the tail background.
            if (id < 2033 || id > 2038) ;
            else h = true;
        } else {
            h = true;
        }
        rlPtzSetupBar.setBackgroundColor(getResources().getColor(h ? R.color.live_bar_h_bg : R.color.live_tail_bg));
        // This records which button owns the open panel. It is cleared to 0 on close, which is
        // what the checks in showPtzSetupAnim and checkPtzControlButtons rely on.
        PtzBtnKey = PtzSetupShowFlag ? id : 0;
        showPtzSetupButtons(id);
    }

    /**
     * Closes whatever setup panel is open; it does nothing if none is.
     */
    private void checkPtzControlButtons() {
        if (PtzBtnKey > 0 && PtzSetupShowFlag) {
            PtzSetupShowFlag = false;
            showPtzSetupPanel(PtzBtnKey);
        }
    }

    private void showPtzSetupButtons(int id) {
        // landscape buttons use the portrait id plus 2000000
        ImageButton btn = (ImageButton) findViewById(bPortrait ? id : id + 2000000);
        // With no matching button, the panel content is not updated, although showPtzSetupPanel
        // has already changed the bar's visibility.
        if (btn == null) {
            LOG(LL.W, "showPtzSetupButtons(" + id + ") but button is null!!!");
            return;
        }

        LOG(LL.V, "showPtzSetupButtons...");
        if (bPortrait) {
            setViewMargins(rlPtzSetupBar, 0, 0, 0, 0);
        } else {
            // In landscape the EZum panels sit at the top of the bar. Other panels are shifted
            // down to the on-screen y of their button, so the panel lines up with it.
            if (id >= 2033 && id <= 2038) {
                setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0);
            } else {
                int [] location = new int[2];
                btn.getLocationOnScreen(location);
                setViewMargins(rlPtzSetupBar, sc(150), location[1], sc(60), 0);
            }
        }

        switch(id) {
            case 2004: showIRIntensityPanel(); break;
            case 2005: showLEDLevelPanel(); break;
            case 2012: showPresetPanel(); break;
            case 2019: showAlarmOutDurationPanel(); break;
            case 2023: showShutterLevelPanel(); break;
            case 2024: showHaPanel(); break;
            case 2028: showStreamTypePanel(); break;
            case 2033: case 2034: case 2035: case 2036: case 2037: case 2038:
                showEZumSetupPanel(id);
                break;
            default:
                break;
        }
    }

    private void showLEDLevelPanel() {
        if (PtzSetupShowFlag) {
            checkPtzSetupPanel(2005);
            updateLEDLevelBtn();
        } else {
            // Passing 0 here clears the panel when it is being hidden.
            checkPtzSetupPanel(0);
        }
    }

    private void updateLEDLevelBtn() {
        SeekBar sb = (SeekBar) findViewById(R.id.sbBbarLED);
        sb.setOnSeekBarChangeListener(changeSeekBBar);
        cb.getLEDLevel();
    }

    public void updateLEDLevelProgress(String str) {
        // A parse failure leaves the progress unchanged; for example "abc" or "" is ignored. A
        // missing SeekBar is caught here as well.
        try {
            ((SeekBar) findViewById(R.id.sbBbarLED)).setProgress(Integer.parseInt(str));
        } catch (Exception e) { }
    }

    private void showShutterLevelPanel() {
        if (PtzSetupShowFlag) {
            checkPtzSetupPanel(2023);
            updateShutterLevelBtn();
        } else {
            checkPtzSetupPanel(0);
        }
    }

    private void updateShutterLevelBtn() {
        SeekBar sb = (SeekBar) findViewById(R.id.sbBbarShutter);
        sb.setOnSeekBarChangeListener(changeSeekBBar);
        cb.getShutterLevel();
    }

    public void updateShutterLevelProgress(String str) {
        // Same rule as the LED level: input that is not a number is ignored.
        try {
            ((SeekBar) findViewById(R.id.sbBbarShutter)).setProgress(Integer.parseInt(str));
        } catch (Exception e) { }
    }

    private void showPresetPanel() {
        if (PtzSetupShowFlag) {
            checkPtzSetupPanel(2012);
            updatePresetBtn();
        } else {
            checkPtzSetupPanel(0);
        }
    }

    private void updatePresetBtn() {
        TextView tv1 = (TextView) findViewById(R.id.tvPreset1);
        TextView tv2 = (TextView) findViewById(R.id.tvPreset2);
        TextView tv3 = (TextView) findViewById(R.id.tvPreset3);
        TextView tv4 = (TextView) findViewById(R.id.tvPreset4);
        TextView tv5 = (TextView) findViewById(R.id.tvPreset5);
        TextView tv6 = (TextView) findViewById(R.id.tvPreset6);

        // A value of -1, or any value outside 1..6, highlights no preset. The outer buttons use
        // the left and right edge drawables.
        tv1.setBackgroundResource(iPreset == 1 ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
        tv1.setTextColor(iPreset == 1 ? textColorBtnOn : textColorBtnOff);

        tv2.setBackgroundResource(iPreset == 2 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
        tv2.setTextColor(iPreset == 2 ? textColorBtnOn : textColorBtnOff);

        tv3.setBackgroundResource(iPreset == 3 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
        tv3.setTextColor(iPreset == 3 ? textColorBtnOn : textColorBtnOff);

        tv4.setBackgroundResource(iPreset == 4 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
        tv4.setTextColor(iPreset == 4 ? textColorBtnOn : textColorBtnOff);

        tv5.setBackgroundResource(iPreset == 5 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
        tv5.setTextColor(iPreset == 5 ? textColorBtnOn : textColorBtnOff);

        tv6.setBackgroundResource(iPreset == 6 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
        tv6.setTextColor(iPreset == 6 ? textColorBtnOn : textColorBtnOff);

        tv1.setOnClickListener(clickButton);
        tv1.setOnLongClickListener(longClickButton);
        tv2.setOnClickListener(clickButton);
        tv2.setOnLongClickListener(longClickButton);
        tv3.setOnClickListener(clickButton);
        tv3.setOnLongClickListener(longClickButton);
        tv4.setOnClickListener(clickButton);
        tv4.setOnLongClickListener(longClickButton);
        tv5.setOnClickListener(clickButton);
        tv5.setOnLongClickListener(longClickButton);
        tv6.setOnClickListener(clickButton);
        tv6.setOnLongClickListener(longClickButton);
    }

    public void setPresetBtn(int preset) {
        iPreset = preset;
        updatePresetBtn();
    }

    private void clickPresetBtn(int id, int PRESET_SET) {
        // Re-selecting the active preset sends no command. iPreset is updated before the command
        // goes out.
        if (iPreset != id) {
            setPresetBtn(id);
            cb.clickSetPtzCommand(PRESET_SET);
        }
    }

        private void showIRIntensityPanel() {
            if (PtzSetupShowFlag) {
                checkPtzSetupPanel(2004);
                updateIRIntensityBtn();
                cb.getIRIntensity();
            } else {
                checkPtzSetupPanel(0);
            }
        }

        /**
         * Only 0, 5 and 10 highlight a button; any other value leaves all three off. Only the
         * first view is null-checked; the other two are used unguarded.
         */
        public void updateIRIntensityBtn() {
            ImageView off = (ImageView) findViewById(R.id.ivIRI_Off);
            if (off == null) return;
            off.setBackgroundResource(o.IRIntensityValue == 0 ? R.drawable.btn_ptz_left_on_lite : R.drawable.btn_ptz_left_off);
            off.setOnClickListener(clickButton);

            ImageView normal = (ImageView) findViewById(R.id.ivIRI_Normal);
            normal.setBackgroundResource(o.IRIntensityValue == 5 ? R.drawable.btn_ptz_middle_on_lite : R.drawable.btn_ptz_middle_off);
            normal.setOnClickListener(clickButton);

            ImageView high = (ImageView) findViewById(R.id.ivIRI_Enhence);
            high.setBackgroundResource(o.IRIntensityValue == 10 ? R.drawable.btn_ptz_right_on_lite : R.drawable.btn_ptz_right_off);
            high.setOnClickListener(clickButton);
            updateIRControlBtn();
        }

        /**
         * Selecting the value already active does nothing. Only 10 asks for confirmation first.
         * This method does not change o.IRIntensityValue itself.
         */
        private void SetIRI(int value) {
            if (value == o.IRIntensityValue) return;
            if (value == 10) {
                IRI_EnhanceConfirm();
            } else
                cb.setIRIntensity(value);
        }

        private void IRI_EnhanceConfirm() {
            PelmetraLib.NewAlertDialogBuilder(this)
                    .setIcon(R.drawable.ic_dialog_alert_holo_light)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.irienhance)
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the Yes button sends the enhanced value; No leaves the
                            // intensity as it was.
                            cb.setIRIntensity(10);
                        }
                    })
                    .show();
        }

        private void showAlarmOutDurationPanel() {
            if (PtzSetupShowFlag) {
                checkPtzSetupPanel(2019);
                updateAlarmOutDurationBtn();
            } else {
                checkPtzSetupPanel(0);
            }
        }

        private void updateAlarmOutDurationBtn() {
            ImageView iv03S = (ImageView) findViewById(R.id.ivAlarmOutDur03s);
            if (iv03S == null) return;
            // A value of -1 means no duration is selected. 0 is a real choice shown on the
            // right-edge button.
            iv03S.setBackgroundResource(iAlarmoutDuration == 3 ? R.drawable.btn_ptz_left_on : R.drawable.btn_ptz_left_off);
            iv03S.setImageResource(iAlarmoutDuration == 3 ? R.drawable.ptz_alarmoutdur_03s_w : R.drawable.ptz_alarmoutdur_03s);
            iv03S.setOnClickListener(clickButton);

            ImageView iv05S = (ImageView) findViewById(R.id.ivAlarmOutDur05s);
            iv05S.setBackgroundResource(iAlarmoutDuration == 5 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
            iv05S.setImageResource(iAlarmoutDuration == 5 ? R.drawable.ptz_alarmoutdur_05s_w : R.drawable.ptz_alarmoutdur_05s);
            iv05S.setOnClickListener(clickButton);

            ImageView iv10S = (ImageView) findViewById(R.id.ivAlarmOutDur10s);
            iv10S.setBackgroundResource(iAlarmoutDuration == 10 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
            iv10S.setImageResource(iAlarmoutDuration == 10 ? R.drawable.ptz_alarmoutdur_10s_w : R.drawable.ptz_alarmoutdur_10s);
            iv10S.setOnClickListener(clickButton);

            ImageView iv20S = (ImageView) findViewById(R.id.ivAlarmOutDur20s);
            iv20S.setBackgroundResource(iAlarmoutDuration == 20 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
            iv20S.setImageResource(iAlarmoutDuration == 20 ? R.drawable.ptz_alarmoutdur_20s_w : R.drawable.ptz_alarmoutdur_20s);
            iv20S.setOnClickListener(clickButton);

            ImageView iv30S = (ImageView) findViewById(R.id.ivAlarmOutDur30s);
            iv30S.setBackgroundResource(iAlarmoutDuration == 30 ? R.drawable.btn_ptz_middle_on : R.drawable.btn_ptz_middle_off);
            iv30S.setImageResource(iAlarmoutDuration == 30 ? R.drawable.ptz_alarmoutdur_30s_w : R.drawable.ptz_alarmoutdur_30s);
            iv30S.setOnClickListener(clickButton);

            ImageView iv00S = (ImageView) findViewById(R.id.ivAlarmOutDur00s);
            iv00S.setBackgroundResource(iAlarmoutDuration == 0 ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
            iv00S.setImageResource(iAlarmoutDuration == 0 ? R.drawable.ptz_alarmoutdur_00s_w : R.drawable.ptz_alarmoutdur_00s);
            iv00S.setOnClickListener(clickButton);
        }

        private void clickAlarmOutDurationBtn(int iSeconds) {
            // Repeating the current duration is a no-op. A new choice marks both the portrait and
            // the landscape alarm-out button red.
            if (iAlarmoutDuration != iSeconds) {
                iAlarmoutDuration = iSeconds;
                cb.clickAlarmOutDuration(iSeconds);
                ImageButton ibtn = (ImageButton) findViewById(2019);
                if (ibtn != null)
                    ibtn.setImageResource(R.drawable.ptz_alarmout_r);
                ibtn = (ImageButton) findViewById(2019 + 2000000);
                if (ibtn != null)
                    ibtn.setImageResource(R.drawable.ptz_alarmout_r);
                updateAlarmOutDurationBtn();
            }
        }

        public void setAlarmOutDurationBtn(int iSecond) {
            LOG(LL.V, "setAlarmOutDurationBtn() iSecond=" + iSecond);
            iAlarmoutDuration = iSecond;
            ImageButton ibtn = (ImageButton) findViewById(2019);
            if (ibtn != null)
                ibtn.setImageResource(iAlarmoutDuration == -1 ? R.drawable.ptz_alarmout_b : R.drawable.ptz_alarmout_r);
            ibtn = (ImageButton) findViewById(2019 + 2000000);
            if (ibtn != null)
                ibtn.setImageResource(iAlarmoutDuration != -1 ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout_b);
            updateAlarmOutDurationBtn();
        }

    private void SetAlarmOut() {
        // The off icon differs by orientation: ptz_alarmout in portrait and ptz_alarmout_w in
        // landscape.
        o.myAlarmOutOn = !o.myAlarmOutOn;
        ImageButton btn = (ImageButton) findViewById(2019);
        if (btn != null)
            btn.setImageResource(o.myAlarmOutOn ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout);
        btn = (ImageButton) findViewById(2019 + 2000000);
        if (btn != null)
            btn.setImageResource(o.myAlarmOutOn ? R.drawable.ptz_alarmout_r : R.drawable.ptz_alarmout_w);
        cb.clickSetAlarmOut(o.myAlarmOutOn);
    }

    /**
     * With flag true, swipe is toggled and its buttons are enabled. With flag false, swipe is
     * forced off and both buttons are greyed out and disabled. The gesture panel is active exactly
     * when swipe is off.
     */
    private void SetPtzSwipe(boolean flag) {
        ImageButton btn = (ImageButton) findViewById(2026);
        ImageButton btn_lite = (ImageButton) findViewById(2026 + 2000000);
        if (flag) {
            PtzOn = !PtzOn;
            if (btn != null) {
                btn.setImageResource(PtzOn ? R.drawable.ptz_swipe_r : R.drawable.ptz_swipe);
                btn.setEnabled(true);
            }
            if (btn_lite != null) {
                btn_lite.setImageResource(PtzOn ? R.drawable.ptz_swipe_r : R.drawable.ptz_swipe_w);
                btn_lite.setEnabled(true);
            }
            PelmetraLib.showToast(mContext, PtzOn ? R.string.ptzOn : R.string.ptzOff);
        } else {
            PtzOn = false;
            if (btn != null) {
                btn.setImageResource(R.drawable.ptz_swipe_g);
                btn.setEnabled(false);
            }
            if (btn_lite != null) {
                btn_lite.setImageResource(R.drawable.ptz_swipe_g);
                btn_lite.setEnabled(false);
            }
        }
        setGesturePanel(!PtzOn);
    }

    private void SetQuickPTZ() {
        o.myQuickPtzOn = !o.myQuickPtzOn;
        ImageButton btn = (ImageButton) findViewById(2027);
        if (btn != null)
            btn.setImageResource(o.myQuickPtzOn ? R.drawable.ptz_quick_ptz_r : R.drawable.ptz_quick_ptz);

        btn = (ImageButton) findViewById(2027 + 2000000);
        if (btn != null)
            btn.setImageResource(o.myQuickPtzOn ? R.drawable.ptz_quick_ptz_r : R.drawable.ptz_quick_ptz_w);
        // ivQuickPTZ must be assigned before this runs. It is hidden with GONE, so it takes no
        // layout space when off.
        ivQuickPTZ.setVisibility(o.myQuickPtzOn ? View.VISIBLE : View.GONE);
        PelmetraLib.showToast(mContext, o.myQuickPtzOn ? R.string.quickPtzOn : R.string.quickPtzOff);
    }

    private void SetFaceRecognition() {
        o.myFaceRecogOn = !o.myFaceRecogOn;
        ImageButton btn = (ImageButton) findViewById(1999);
        if (btn != null)
            btn.setImageResource(o.myFaceRecogOn ? R.drawable.ptz_face_r : R.drawable.ptz_face);

        btn = (ImageButton) findViewById(1999 + 2000000);
        if (btn != null)
            btn.setImageResource(o.myFaceRecogOn ? R.drawable.ptz_face_r : R.drawable.ptz_face_w);
        cb.clickSetPtzCommand(o.myFaceRecogOn ? PelmetraLib.PTZ_FACE_RECOG_ON : PelmetraLib.PTZ_FACE_RECOG_OFF);
    }

    private void setDPTZ_OFF() {
        // This acts only when DPTZ is supported and currently on, so calling it while DPTZ is off
        // does nothing.
        if (o.myPtzDPTZ && o.myPtzDPTZOn) SetDPTZ();
    }

    /**
     * Turning DPTZ on forces PTZ swipe on if it is off. Turning it off disables swipe only when
     * NvrPtzSwipeForDPTZ is set, and that path also greys out and disables the swipe button.
     */
    private void SetDPTZ() {
        o.myPtzDPTZOn = !o.myPtzDPTZOn;
        showDPTZ_Btns();
        cb.clickSetDPTZ(o.myPtzDPTZOn);

        if (o.myPtzDPTZOn) {
            if (!PtzOn) SetPtzSwipe(true);
        } else {
            if (NvrPtzSwipeForDPTZ) {
                SetPtzSwipe(false);
            }
        }
    }

    public void showDPTZ_Btns() {
        ImageButton btn = (ImageButton) findViewById(2009);
        if (btn != null)
            btn.setImageResource(o.myPtzDPTZOn ? R.drawable.ptz_dptz_r : R.drawable.ptz_dptz);
        btn = (ImageButton) findViewById(2009 + 2000000);
        if (btn != null)
            btn.setImageResource(o.myPtzDPTZOn ? R.drawable.ptz_dptz_r : R.drawable.ptz_dptz_w);
    }

    public void showFrameRateBtn() {
        ImageButton btn = (ImageButton) findViewById(2030);
        // Only the value 1 shows the plain icon; any other value shows the red one.
        if (btn != null)
            btn.setImageResource(o.FrameRateControlValue == 1 ? R.drawable.ptz_frame_rate_ctrl : R.drawable.ptz_frame_rate_ctrl_r);
        btn = (ImageButton) findViewById(2030 + 2000000);
        if (btn != null)
            btn.setImageResource(o.FrameRateControlValue == 1 ? R.drawable.ptz_frame_rate_ctrl_w : R.drawable.ptz_frame_rate_ctrl_r);
    }

    private void SetFrameRateControl() {
        cb.clickSetFrameRateControl();
    }

    private void SetRecord() {
        // The flag is flipped before the button is redrawn, so updateRecordBtn sees the new state.
        // The callback receives the same value.
        bRecord = !bRecord;
        updateRecordBtn();
        cb.clickSetRecord(bRecord);
    }
}
