package com.pelsafen.ex2dvr;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pelmetra.widget.AudioRecordPermission;

/**
 * Live view activity that switches between one full-screen channel and multi-tile layouts. Values
 * up to MAX_CH are channel numbers; larger values passed to BtnToSetDVRCH, such as 8017 to 8021,
 * select a tile layout instead.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine {
	
    /**
     * showChTitle and BtnToSetDVRCH treat anything above this as a layout code, not a channel.
     */
    public static int MAX_CH = 36;	// max channel number of any DVR

    public LiveOO o = new LiveOO();
    private ImageView ivMyLiveView;
    public TextView tvMyLiveViewTitle;
    public Callback cb;

    //NVR cut panel
    private LinearLayout llLiveNvr4Cut, llLiveNvr6CutPort, llLiveNvr6CutLand, llLiveNvr9Cut, llLiveNvr12CutPort, llLiveNvr12CutLand, llLiveNvr16Cut;
    public boolean IsHomeKey = true;
    public boolean bSingleChProgress;
    public boolean HW_DECODE = false;
    public boolean bPortrait = true;
    private boolean IsAnimating = false;
    /**
     * Zero means no full sequence is running; BtnToSetDVRCH resets it to zero when a layout is
     * chosen.
     */
    public int FullSequenceCh = 0;
    public boolean AudioOnEnable = false;
    public boolean SpeakerEnable = false;
    public boolean SpeakerPermission = false;

    public int AudioOnChannel = 1;	// audio playback/monitor channel

    //LIVE RECORD
    public boolean LIVE_RECORD_SUPPORT = true;
    boolean CareLiveRecord = false;
    private ImageView ivLiveRecordingSingleCh;

    public boolean IsGestureZoomFlag = false;

    /**
     * Writes the title for the current single channel or, when a layout is showing, one title per
     * tile. It does nothing unless titles are enabled and indep mode is on, and it is skipped
     * while a channel-change animation runs.
     */
    public void showChTitle() {
    	if (!o.IsDisplayChTitle || !o.IsIndep)	//如果channel title被disable或現在不屬於indep懂作，不顯示
            return;

        if (cb != null && !IsAnimating) {
            int CH;
            String title;
            CH = cb.getNewCurrentCH();
            if (CH <= MAX_CH) {
                // Channel titles are indexed by channel number starting at 1. A null entry, the
                // literal text "null" or an empty string falls back to "CH" plus the number, so
                // channel 7 with no name shows "CH7".
                if (o.ChannelTitle[CH] == null || o.ChannelTitle[CH].equals("null") || o.ChannelTitle[CH].equals(""))
                    title = "CH" + CH;
                else
                    title = o.ChannelTitle[CH];

                tvMyLiveViewTitle.setText(title);
            } else if (CH > MAX_CH) {
                int CH_Start, CH_Stop, Idx;
                // The single title is cleared because each tile gets its own label below.
                tvMyLiveViewTitle.setText("");
                // Panel codes are the tile count followed by the page number, so 43 is the third
                // 4-tile page and 162 the second 16-tile page. Each case gives the inclusive range
                // of channels shown on that page.
                switch (cb.getNvrCutPanel()) {
                    case 41: CH_Start = 1; CH_Stop = 4;
                        break;
                    // With only 6 channels the second 4-tile page is pulled back to 3..6, so all
                    // four tiles still show a channel.
                    case 42: CH_Start = 5; if (o.VideoChNum == 6) {
                                                CH_Start = 3; CH_Stop = 6;
                                            } else {
                                                CH_Stop = 8;
                                            }
                        break;
                    // On 9-channel devices the last page is shifted back to end at the final
                    // channel: 6..9 rather than 9..12.
                    case 43: if (o.VideoChNum == 9) {
                                CH_Start = 6; CH_Stop = 9;
                            } else {
                                CH_Start = 9; CH_Stop = 12;
                            }
                        break;
                    case 44: CH_Start = 13; CH_Stop = 16;
                        break;
                    case 45: CH_Start = 17; CH_Stop = 20;
                        break;
                    case 46: CH_Start = 21; CH_Stop = 24;
                        break;
                    case 47: CH_Start = 25; CH_Stop = 28;
                        break;
                    case 48: CH_Start = 29; CH_Stop = 32;
                        break;
                    case 49: CH_Start = 33; CH_Stop = 36;
                        break;
                    case 61: CH_Start = 1; CH_Stop = 6;
                        break;
                    // The 9-channel check comes second and overrides the 8-channel result; other
                    // devices get 7..12.
                    case 62: if (o.VideoChNum == 8) {
                                CH_Start = 3; CH_Stop = 8;
                            } else {
                                CH_Start = 7; CH_Stop = 12;
                            }
                            if (o.VideoChNum == 9) {
                                CH_Start = 4; CH_Stop = 9;
                            }
                        break;
                    // Super DVR uses 13..18 here; otherwise the page is pulled back to end at 16.
                    case 63: if (o.IsSuperDvr)	{					//For Super DVR
                                CH_Start = 13; CH_Stop = 18;
                            } else {
                                CH_Start = 11; CH_Stop = 16;
                            }
                        break;
                    case 64: CH_Start = 19; CH_Stop = 24;
                        break;
                    case 65: CH_Start = 25; CH_Stop = 30;
                        break;
                    case 66: CH_Start = 31; CH_Stop = 36;
                        break;
                    case 91: CH_Start = 1; if (o.VideoChNum == 8) {
                                                CH_Stop = 8;
                                            } else {
                                                CH_Stop = 9;
                                            }
                        break;
                    // The super DVR check runs last and overrides both results above with 10..18.
                    case 92: if (o.VideoChNum == 12) {
                                CH_Start = 4; CH_Stop = 12;
                            } else {
                                CH_Start = 8; CH_Stop = 16;
                            }
                            if (o.IsSuperDvr)	{                       //For Super DVR
                                CH_Start = 10; CH_Stop = 18;
                            }
                        break;
                    case 93: CH_Start = 19; CH_Stop = 27;
                        break;
                    case 94: CH_Start = 28; CH_Stop = 36;
                        break;
                    case 121: CH_Start = 1; CH_Stop = 12;
                        break;
                    case 122: CH_Start = 13; CH_Stop = 24;
                        break;
                    case 123: CH_Start = 25; CH_Stop = 36;
                        break;
                    case 161: CH_Start = 1; CH_Stop = 16;
                        break;
                    case 162: CH_Start = 17; CH_Stop = 32;
                        break;
                    // The final 16-tile page shows the last 16 of 36 channels, so it overlaps the
                    // previous page.
                    case 163: CH_Start = 21; CH_Stop = 36;
                        break;
                    // Unknown panel codes fall back to channels 1..6.
                    default: CH_Start = 1; CH_Stop = 6;
                        break;
                }
                // Idx is the 1-based tile position. Positions beyond the layout's tile count match
                // no case and are skipped. A range shorter than the tile count leaves the
                // remaining tiles with their old text.
                switch (cb.getNvrCutBase()) {
                    case 4: Idx = 1; for (int i = CH_Start; i <= CH_Stop; i++) {
                                                    int IdxCH = i;
                                                    // The length check keeps channels past the end of
                                                    // the title array on the "CH" fallback instead of
                                                    // throwing.
                                                    if (i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                                                        title = o.ChannelTitle[i];
                                                    else
                                                        title = "CH" + IdxCH;

                                                    switch (Idx) {
                                                        case 1: ((TextView) findViewById(R.id.tvNvr4CutCh1)).setText(title); break;
                                                        case 2: ((TextView) findViewById(R.id.tvNvr4CutCh2)).setText(title); break;
                                                        case 3: ((TextView) findViewById(R.id.tvNvr4CutCh3)).setText(title); break;
                                                        case 4: ((TextView) findViewById(R.id.tvNvr4CutCh4)).setText(title); break;
                                                    }
                                                    Idx++;
                                                }
                        break;
                    case 6: Idx = 1; for (int i = CH_Start; i <= CH_Stop; i++) {
                                                    int IdxCH = i;
                                                    if (i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                                                        title = o.ChannelTitle[i];
                                                    else
                                                        title = "CH" + IdxCH;

                                                    switch (Idx) {
                                                        // Both the portrait and landscape panels are
                                                        // labelled, so the titles are already correct after
                                                        // a rotation.
                                                        case 1: ((TextView) findViewById(R.id.tvNvr6CutPortCh1)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr6CutLandCh1)).setText(title);
                                                            break;
                                                        case 2: ((TextView) findViewById(R.id.tvNvr6CutPortCh2)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr6CutLandCh2)).setText(title);
                                                            break;
                                                        case 3: ((TextView) findViewById(R.id.tvNvr6CutPortCh3)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr6CutLandCh3)).setText(title);
                                                            break;
                                                        case 4: ((TextView) findViewById(R.id.tvNvr6CutPortCh4)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr6CutLandCh4)).setText(title);
                                                            break;
                                                        case 5: ((TextView) findViewById(R.id.tvNvr6CutPortCh5)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr6CutLandCh5)).setText(title);
                                                            break;
                                                        case 6: ((TextView) findViewById(R.id.tvNvr6CutPortCh6)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr6CutLandCh6)).setText(title);
                                                            break;
                                                    }
                                                    Idx++;
                                                }
                        break;
                    case 9: Idx = 1; for (int i = CH_Start; i <= CH_Stop; i++) {
                                                    int IdxCH = i;
                                                    if (i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                                                        title = o.ChannelTitle[i];
                                                    else
                                                        title = "CH" + IdxCH;

                                                    switch (Idx) {
                                                        case 1: ((TextView) findViewById(R.id.tvNvr9CutCh1)).setText(title); break;
                                                        case 2: ((TextView) findViewById(R.id.tvNvr9CutCh2)).setText(title); break;
                                                        case 3: ((TextView) findViewById(R.id.tvNvr9CutCh3)).setText(title); break;
                                                        case 4: ((TextView) findViewById(R.id.tvNvr9CutCh4)).setText(title); break;
                                                        case 5: ((TextView) findViewById(R.id.tvNvr9CutCh5)).setText(title); break;
                                                        case 6: ((TextView) findViewById(R.id.tvNvr9CutCh6)).setText(title); break;
                                                        case 7: ((TextView) findViewById(R.id.tvNvr9CutCh7)).setText(title); break;
                                                        case 8: ((TextView) findViewById(R.id.tvNvr9CutCh8)).setText(title); break;
                                                        case 9: ((TextView) findViewById(R.id.tvNvr9CutCh9)).setText(title); break;
                                                    }
                                                    Idx++;
                                                }
                        break;
                    case 12: Idx = 1; for (int i = CH_Start; i <= CH_Stop; i++) {
                                                    int IdxCH = i;
                                                    if (i < o.ChannelTitle.length && o.ChannelTitle[i] != null && !o.ChannelTitle[i].equals("null") && !o.ChannelTitle[i].equals(""))
                                                        title = o.ChannelTitle[i];
                                                    else
                                                        title = "CH" + IdxCH;

                                                    switch (Idx) {
                                                        case 1: ((TextView) findViewById(R.id.tvNvr12CutPortCh1)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh1)).setText(title);
                                                            break;
                                                        case 2: ((TextView) findViewById(R.id.tvNvr12CutPortCh2)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh2)).setText(title);
                                                            break;
                                                        case 3: ((TextView) findViewById(R.id.tvNvr12CutPortCh3)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh3)).setText(title);
                                                            break;
                                                        case 4: ((TextView) findViewById(R.id.tvNvr12CutPortCh4)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh4)).setText(title);
                                                            break;
                                                        case 5: ((TextView) findViewById(R.id.tvNvr12CutPortCh5)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh5)).setText(title);
                                                            break;
                                                        case 6: ((TextView) findViewById(R.id.tvNvr12CutPortCh6)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh6)).setText(title);
                                                            break;
                                                        case 7: ((TextView) findViewById(R.id.tvNvr12CutPortCh7)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh7)).setText(title);
                                                            break;
                                                        case 8: ((TextView) findViewById(R.id.tvNvr12CutPortCh8)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh8)).setText(title);
                                                            break;
                                                        case 9: ((TextView) findViewById(R.id.tvNvr12CutPortCh9)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh9)).setText(title);
                                                            break;
                                                        case 10: ((TextView) findViewById(R.id.tvNvr12CutPortCh10)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh10)).setText(title);
                                                            break;
                                                        case 11: ((TextView) findViewById(R.id.tvNvr12CutPortCh11)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh11)).setText(title);
                                                            break;
                                                        case 12: ((TextView) findViewById(R.id.tvNvr12CutPortCh12)).setText(title);
                                                                ((TextView) findViewById(R.id.tvNvr12CutLandCh12)).setText(title);
                                                            break;
                                                    }
                                                    Idx++;
                                                }
                        break;
                    case 16: Idx = 1; for (int i = CH_Start; i <= CH_Stop; i++) {
                                                    // Only the 16-tile layout maps the slot through
                                                    // o.GetScreenLiveChannel; the title lookup and the
                                                    // fallback label use that channel, not the loop
                                                    // index.
                                                    int IdxCH = o.GetScreenLiveChannel(i);
                                                    if (IdxCH < o.ChannelTitle.length && o.ChannelTitle[IdxCH] != null && !o.ChannelTitle[IdxCH].equals("null") && !o.ChannelTitle[IdxCH].equals(""))
                                                        title = o.ChannelTitle[IdxCH];
                                                    else
                                                        title = "CH" + IdxCH;

                                                    switch (Idx) {
                                                        case 1: ((TextView) findViewById(R.id.tvNvr16CutCh1)).setText(title);
                                                            break;
                                                        case 2: ((TextView) findViewById(R.id.tvNvr16CutCh2)).setText(title);
                                                            break;
                                                        case 3: ((TextView) findViewById(R.id.tvNvr16CutCh3)).setText(title);
                                                            break;
                                                        case 4: ((TextView) findViewById(R.id.tvNvr16CutCh4)).setText(title);
                                                            break;
                                                        case 5: ((TextView) findViewById(R.id.tvNvr16CutCh5)).setText(title);
                                                            break;
                                                        case 6: ((TextView) findViewById(R.id.tvNvr16CutCh6)).setText(title);
                                                            break;
                                                        case 7: ((TextView) findViewById(R.id.tvNvr16CutCh7)).setText(title);
                                                            break;
                                                        case 8: ((TextView) findViewById(R.id.tvNvr16CutCh8)).setText(title);
                                                            break;
                                                        case 9: ((TextView) findViewById(R.id.tvNvr16CutCh9)).setText(title);
                                                            break;
                                                        case 10: ((TextView) findViewById(R.id.tvNvr16CutCh10)).setText(title);
                                                            break;
                                                        case 11: ((TextView) findViewById(R.id.tvNvr16CutCh11)).setText(title);
                                                            break;
                                                        case 12: ((TextView) findViewById(R.id.tvNvr16CutCh12)).setText(title);
                                                            break;
                                                        case 13: ((TextView) findViewById(R.id.tvNvr16CutCh13)).setText(title);
                                                            break;
                                                        case 14: ((TextView) findViewById(R.id.tvNvr16CutCh14)).setText(title);
                                                            break;
                                                        case 15: ((TextView) findViewById(R.id.tvNvr16CutCh15)).setText(title);
                                                            break;
                                                        case 16: ((TextView) findViewById(R.id.tvNvr16CutCh16)).setText(title);
                                                            break;
                                                    }
                                                    Idx++;
                                                }
                        break;
                }
            }
        }
    }

    /**
     * Steps to the next channel and wraps from the last one to 1; with 16 channels, 5 goes to 6
     * and 16 goes to 1. A current value above VideoChNum, such as a layout code, restarts from
     * getFirstChannel(). cb must be set.
     */
    public void UoiSingleChSetDVRCH (){
        int CH;
        int currentCH = cb.getCurrentCH();
        if (currentCH < o.VideoChNum) {
            CH = currentCH + 1;
        } else if (currentCH == o.VideoChNum) {
            CH = 1;
        } else {
            CH = getFirstChannel();
        }
        BtnToSetDVRCH(CH);
    }

    /**
     * Switches to a single channel or a layout code. All calls are ignored while a channel-change
     * animation runs.
     */
    public void BtnToSetDVRCH (int CH) {
        // check if transition in progress
        if (IsAnimating)
            return;

        boolean isNvrCut = false;
        if (o.IsIndep) {	//indep懂作中要區分Nvr模式的修改
            // Layout codes are sent to cb right away, and isNvrCut stops the same code from being
            // sent a second time at the end of the method.
            if (CH > MAX_CH) {
                FullSequenceCh = 0;		// stop full-sequence
                isNvrCut = true;
                if (IsGestureZoomFlag)
                    showGestureZoomView(false);
                cb.clickSetDVRCH(CH);
            }

            // The single-channel image is shown only for channel numbers, and each panel only for
            // its own layout code. The 6- and 12-tile layouts pick the portrait or landscape panel
            // from bPortrait.
            ivMyLiveView.setVisibility((CH <= MAX_CH) ? View.VISIBLE : View.GONE);

            llLiveNvr4Cut.setVisibility(CH == 8017 ? View.VISIBLE : View.GONE);
            llLiveNvr6CutPort.setVisibility(CH == 8020 && bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr6CutLand.setVisibility(CH == 8020 && !bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr9Cut.setVisibility(CH == 8018 ? View.VISIBLE : View.GONE);
            llLiveNvr12CutPort.setVisibility(CH == 8021 && bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr12CutLand.setVisibility(CH == 8021 && !bPortrait ? View.VISIBLE : View.GONE);
            llLiveNvr16Cut.setVisibility(CH == 8019 ? View.VISIBLE : View.GONE);

            switch (CH) {
                case 8017:
                    SetLoadingImageNvr4Cut();
                    break;
                case 8018:
                    // The loading image is skipped only when the device has at most 9 channels and
                    // the reported panel is 91, the first page. The same rule applies to the other
                    // sizes below.
                    if (o.VideoChNum > 9 || cb.getNvrCutPanel() != 91) {
                        SetLoadingImageNvr9Cut();
                    }
                    break;
                case 8019:
                    if (o.VideoChNum > 16 || cb.getNvrCutPanel() != 161) {
                        SetLoadingImageNvr16Cut();
                    }
                    break;
                case 8020:
                    if (o.VideoChNum > 6 || cb.getNvrCutPanel() != 61) {
                        SetLoadingImageNvr6Cut();
                    }
                    break;
                case 8021:
                    if (o.VideoChNum > 12 || cb.getNvrCutPanel() != 121) {
                        SetLoadingImageNvr12Cut();
                    }
                    break;
                default:
                    // Choosing the channel already shown does nothing.
                    if (CH != cb.getNewCurrentCH()) {
                        cb.clickSetDVRCH(CH);
                        if (o.TriggerChannel > 0) {   //Received changing channel imformation, dosen't show previous screen
                            SetLoadingImageSingleCh();
                        } else {
                            // Setting IsAnimating makes this method and showChTitle ignore calls
                            // until it is cleared.
                            IsAnimating = true;
                            if (LIVE_RECORD_SUPPORT && CareLiveRecord)  // hide the recording icon before the channel change animation
                                ivLiveRecordingSingleCh.setVisibility(View.GONE);
                            showSingleChChangeAnimation(cb.getCurrentCH(), CH);
                        }
                    }
                    // In indep mode a single channel returns here. The send, updateUoiViews and
                    // PutSurfaceView steps below therefore run only for layout codes or outside
                    // indep mode.
                    return;
            }

        } else {
            bSingleChProgress = true;
        }
        if (!isNvrCut)
            cb.clickSetDVRCH(CH);

        if (EagleEyes.IsOemUoi) {
            updateUoiViews();
        }

        if (HW_DECODE) {
            PutSurfaceView(true);
        }
    }

    // Full Sequence
    private void SetFullSequence() {
    	//檢查是否是indep模式，如果是需注意現在在Nvr的寬幾？幾分屏？
        int CH;
        // In indep mode the newly requested channel is read instead of the current one.
        if (o.IsIndep) {
            CH = cb.getNewCurrentCH();
        } else {
            CH = cb.getCurrentCH();
        }
        // A value above the channel count, such as a layout code, starts the sequence from channel
        // 1.
        if (CH> o.VideoChNum) {
            FullSequenceCh = 1;
        } else {
            FullSequenceCh = CH;
        }
        BtnToSetDVRCH(FullSequenceCh);

        // Clearing pending messages first keeps only one sequence tick queued. The timer is
        // restarted even if BtnToSetDVRCH ignored the call during an animation.
        fullSequenceHandler.removeCallbacksAndMessages(null);
        // pref_sequence_time holds whole seconds as text, so "5" gives a 5000 ms delay. A value
        // that is not a decimal integer throws NumberFormatException.
        fullSequenceHandler.sendEmptyMessageDelayed(0, Integer.parseInt(PelmetraLib.pref_sequence_time) * 1000);
    }
    
    /**
     * Toggles audio; the buttons are redrawn before cb is told the new state.
     */
    public void setAudioOnEnable() {
    	AudioOnEnable = !AudioOnEnable;
    	displayAudioChButtonsEnable();
        cb.clickAudioOn(AudioOnEnable);
    }

    public void setAudioChOn(int ch) {
    	// cb is told only when the channel actually changes, but the buttons are redrawn either
    	// way.
    	if (ch != AudioOnChannel) {
            AudioOnChannel = ch;
            cb.clickAudioCh(ch);
        }
    	delayDisplayAudioChButtonsEnable();
    }

    public void delayDisplayAudioChButtonsEnable() {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread. The redraw runs about 100 ms later.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                displayAudioChButtonsEnable();
            }
        };
        handler.postDelayed(r, 100);
    }

    private void setIPCamAudioOnEnable() {

        // Audio cannot be toggled while the speaker is on, so speaker on always implies audio on.
        if(SpeakerEnable)
            return;

        AudioOnEnable  = !AudioOnEnable;
        displayIPCamAudioButtons();
        cb.clickAudioOn(AudioOnEnable);
    }

    private void setIPCamSpeaker() {
        // The speaker can only be turned on while audio is on.
        if (!AudioOnEnable)
            return;

        SpeakerEnable  = !SpeakerEnable;
        displayIPCamAudioButtons();
        // On API 23 and later, turning the speaker on opens the permission screen with request
        // code 1008 instead of calling cb.clickSpeaker here. Turning it off always calls
        // cb.clickSpeaker(false).
        if (SpeakerEnable && PelmetraLib.SDK_API_23) {
            IsHomeKey = false;
            SpeakerPermission = true;
            startActivityForResult(new Intent(this, AudioRecordPermission.class), 1008);
        } else {
            cb.clickSpeaker(SpeakerEnable);
        }
    }
}
