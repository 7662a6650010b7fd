package com.pelsafen.ex2dvr;

import android.app.Activity;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Live view screen that arranges one surface box per channel, either in a single view or in a 4-,
 * 6-, 9-, 12- or 16-cell grid paged by cut panel.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine {

    public LiveOO o = new LiveOO();
    public boolean bPortrait = true;   // default: portrait
    /**
     * Grid size for the 4-, 9- and 16-cut layouts; the 6-cut, 12-cut and single views use their
     * own sizes below. All of them stay 0 until set, which gives zero-sized cells.
     */
    public int PanelWidth = 0, PanelHeight = 0;

    private int Cut6PanelWidth = 0, Cut6PanelHeight = 0;
    private int Cut12PanelWidth = 0, Cut12PanelHeight = 0;

    private int NvrSingleChPanelWidth = 0, NvrSingleChPanelHeight = 0;

    /**
     * One view per channel, built by GenSurfaceView.
     */
    public SurfaceView[] mSurfaceView;
    /**
     * Decode mode per 0-based channel, where 1 is hardware and 2 is software. Channels marked 2
     * are never laid out by putSurfaceViewBySubChId.
     */
    public int[] HwDecodeSlotEn;


    public Callback cb;

    /**
     * PutSurfaceView does nothing while this is null.
     */
    private LinearLayout llSurfaceViewCh1;

    // Maps a channel index on the current NVR cut panel to its channel number
    private int getSubChByChNo(int iChNo){
        int iRet = iChNo;

            int iCutPanelNo = cb.getNvrCutPanel();
            // A cut panel number is the grid size followed by the page number, so 42 is the second
            // 4-cut page. The offset added is the first channel on that page. The first page of
            // each grid, and any unlisted panel such as 161, adds nothing.
            switch (iCutPanelNo){
                case 41:
                    break;
                case 42:
                    // Devices with fewer channels overlap the last page so all four cells are
                    // filled. With 6 channels, index 1 on panel 42 becomes channel 3, so the page
                    // shows 2 to 5.
                    if(o.VideoChNum == 6)
                        iRet += 2;
                    else
                        iRet += 4;
                    break;
                case 43:
                    if(o.VideoChNum == 9)
                        iRet += 5;
                    else
                        iRet += 8;
                    break;
                case 44:
                    iRet += 12;
                    break;
                case 45:
                    iRet += 16;
                    break;
                case 46:
                    iRet += 20;
                    break;
                case 47:
                    iRet += 24;
                    break;
                case 48:
                    iRet += 28;
                    break;
                case 49:
                    iRet += 32;
                    break;
                case 61:
                    break;
                case 62:
                    // Page 62 starts at 3 with 9 channels and at 2 with 8, so in both cases it
                    // shows the last six channels.
                    if(o.VideoChNum == 9)
                        iRet += 3;
                    else if(o.VideoChNum == 8)
                        iRet += 2;
                    else
                        iRet += 6;

                    break;
                case 63:
                    if(o.VideoChNum == 16)
                        iRet += 10;
                    else
                        iRet += 12;
                    break;
                case 64:
                    iRet += 18;
                    break;
                case 65:
                    iRet += 24;
                    break;
                case 66:
                    iRet += 30;
                    break;

                case 91:
                    break;
                case 92:
                    // With 16 channels page 92 starts at 7 and shows 7 to 15; with 12 channels it
                    // starts at 3.
                    if(o.VideoChNum == 16)
                        iRet += 7;
                    else if(o.VideoChNum == 12)
                        iRet += 3;
                    else
                        iRet += 9;
                    break;
                case 93:
                    iRet += 18;
                    break;
                case 94:
                    iRet += 27;
                    break;

                case 121:
                    break;

                case 122:
                    iRet += 12;
                    break;

                case 123:
                    iRet += 24;
                    break;

                case 162:
                    iRet += 16;
                    break;

                // Page 163 starts at 20, not 32, matching the range kept by checkIsOutOfChannel.
                case 163:
                    iRet += 20;
                    break;
            }


        return iRet;
    }

    /**
     * Sizes and positions the box of one 0-based channel inside the grid chosen by iCutBase (1, 4,
     * 6, 9, 12 or 16 cells) for cut panel iCutPanelNo. Positions are offsets from the grid's top
     * left, in the same units as the panel sizes.
     */
    private void putSurfaceViewBySubChId(int iCutBase, int iCutPanelNo, int subCh) {

        int iChPanelWidth = 0;
        int iChPanelHeight = 0;
        int iChPadding = 6;
        int iRowHeight = 5;
        int iColWidth = 0;

        int RealRow = 0;
        int iXPos = 0;
        int iYPos = 0;

        int i = subCh;
        int iChNo = i;
        int iViewId = 0;

        // Any exception in this block is swallowed, including an index outside HwDecodeSlotEn or a
        // null array, so a bad channel ends the call quietly instead of crashing the activity.
        try{
            // skip channels whose decode slot is marked 2
            if(HwDecodeSlotEn[i] == 2) return;

            boolean bPort = bPortrait;

            LinearLayout ll = GetSurfaceViewBox(iChNo);

            // An unlisted iCutBase leaves size, position and view id at 0, and they are still
            // passed to setSurfaceViewLayout.
            switch (iCutBase) {
                case 1:
                            iChPanelWidth = NvrSingleChPanelWidth;
                            iChPanelHeight = NvrSingleChPanelHeight;
                            iViewId = R.id.ivMyLiveView;

                    break;
                case 4:

                    // This is the cell index in the 2x2 grid, filled row by row: cell r sits at
                    // column r % 2, row r / 2. For channel 5 of a 6-channel device on panel 42, 5
                    // % 4 gives 1, but the overlapping page needs 5 - 2 = 3, the bottom right
                    // cell.
                    RealRow = iChNo % 4;

                    if (o.VideoChNum == 6 && iCutPanelNo == 42) {
                        RealRow = iChNo - 2;
                    } else
                    if (o.VideoChNum == 9 && iCutPanelNo == 43) {
                        RealRow = iChNo - 5;
                    }

                            // Integer division drops remainders: a panel 721 wide gives cells 360
                            // wide, losing the odd unit.
                            iChPanelWidth = PanelWidth / 2;
                            iChPanelHeight = PanelHeight / 2;

                    switch (RealRow) {
                        case 0:
                            iXPos = 0;
                            iYPos = 0;
                            break;
                        case 1:
                            iXPos = iChPanelWidth;
                            iYPos = 0;
                            break;
                        case 2:
                            iXPos = 0;
                            iYPos = iChPanelHeight;
                            break;
                        case 3:
                            iXPos = iChPanelWidth;
                            iYPos = iChPanelHeight;
                            break;
                    }

                    iViewId = R.id.llLiveNvr4Cut;

                    break;

                case 6:
                    RealRow = iChNo % 6;

                    // This shift handles second or third pages that overlap earlier ones. With 16
                    // channels on panel 63, channels 10 to 15 become cells 0 to 5, because 16 - 6
                    // = 10. With exactly 12 channels neither branch applies, and the modulo
                    // already maps 6 to 11 onto 0 to 5.
                    if ((o.VideoChNum < 12 && iCutPanelNo == 62) ||
                            (o.VideoChNum > 12 && iCutPanelNo == 63)) {
                        RealRow = iChNo - (o.VideoChNum - 6);
                    }

                    // Portrait is 2 columns by 3 rows and landscape is 3 columns by 2 rows. The
                    // cells below fill row by row in both.
                    if (bPort) {
                        iChPanelWidth = Cut6PanelWidth / 2;
                        iChPanelHeight = Cut6PanelHeight / 3;
                    } else {
                        iChPanelWidth = Cut6PanelWidth / 3;
                        iChPanelHeight = Cut6PanelHeight / 2;
                    }

                    if (bPort)
                        iViewId = R.id.llLiveNvr6CutPort;
                    else
                        iViewId = R.id.llLiveNvr6CutLand;

                    switch (RealRow) {
                        case 0:
                            iXPos = 0;
                            iYPos = 0;
                            break;
                        case 1:
                            if (bPort)
                                iXPos = iChPanelWidth;
                            else
                                iXPos = iChPanelWidth;
                            iYPos = 0;
                            break;
                        case 2:
                            if (bPort) {
                                iXPos = 0;
                                iYPos = iChPanelHeight;
                            } else {
                                iXPos = iChPanelWidth * 2;
                                iYPos = 0;
                            }

                            break;
                        case 3:
                            if (bPort) {
                                iXPos = iChPanelWidth;
                                iYPos = iChPanelHeight;
                            } else {
                                iXPos = 0;
                                iYPos = iChPanelHeight;
                            }

                            break;
                        case 4:
                            if (bPort) {
                                iXPos = 0;
                                iYPos = iChPanelHeight * 2;
                            } else {
                                iXPos = iChPanelWidth;
                                iYPos = iChPanelHeight;
                            }
                            break;
                        case 5:
                            if (bPort) {
                                iXPos = iChPanelWidth;
                                iYPos = iChPanelHeight * 2;
                            } else {
                                iXPos = iChPanelWidth * 2;
                                iYPos = iChPanelHeight;
                            }

                            break;
                    }
                    break;

                case 9:

                    // There is no modulo here, so only the shifts below bring a channel into 0 to
                    // 8. With 12 channels on panel 92, channels 3 to 11 become cells 0 to 8; with
                    // 16 channels, 7 to 15 do. An index left outside 0 to 8 matches no case and
                    // stays at position 0, 0.
                    RealRow = iChNo;

                    if(o.VideoChNum == 12 && (iCutPanelNo == 92)){
                        RealRow -= 3;
                    }
                    if(o.VideoChNum == 16 && (iCutPanelNo == 92)){
                        RealRow = iChNo-7;
                    }

                        iChPanelWidth = PanelWidth / 3;
                        iChPanelHeight = PanelHeight / 3;

                    switch (RealRow) {
                        case 0:
                            iXPos = 0;
                            iYPos = 0;
                            break;
                        case 1:

                                iXPos = iChPanelWidth;

                            iYPos = 0;
                            break;
                        case 2:

                                iXPos = iChPanelWidth * 2;

                            iYPos = 0;
                            break;
                        case 3:
                            iXPos = 0;
                            iYPos = iChPanelHeight;
                            break;
                        case 4:

                                iXPos = iChPanelWidth;

                            iYPos = iChPanelHeight;
                            break;
                        case 5:

                                iXPos = iChPanelWidth * 2;

                            iYPos = iChPanelHeight;
                            break;
                        // iXPos keeps its initial 0 for the first column.
                        case 6:
                            iYPos = iChPanelHeight * 2;
                            break;
                        case 7:
                            iYPos = iChPanelHeight * 2;

                                iXPos = iChPanelWidth;

                            break;
                        case 8:

                                iXPos = iChPanelWidth * 2;

                            iYPos = iChPanelHeight * 2;
                            break;
                    }

                    iViewId = R.id.llLiveNvr9Cut;
                    break;

                case 12:
                    // Each 12-cut page shows twelve consecutive channels, so the modulo alone
                    // gives the cell: channel 14 on panel 122 is cell 2.
                    RealRow = iChNo % 12;

                    // Portrait is 3 columns by 4 rows and landscape is 4 by 3, both filled row by
                    // row. Cell 7 is column 1, row 2 in portrait and column 3, row 1 in landscape.
                    if (bPort) {
                        iChPanelWidth = Cut12PanelWidth / 3;
                        iChPanelHeight = Cut12PanelHeight / 4;
                        iViewId = R.id.llLiveNvr12CutPort;
                    } else {
                        iChPanelWidth = Cut12PanelWidth / 4;
                        iChPanelHeight = Cut12PanelHeight / 3;
                        iViewId = R.id.llLiveNvr12CutLand;
                    }

                        switch (RealRow) {
                            case 0:
                                iXPos = iChPanelWidth * 0;
                                iYPos = iChPanelHeight * 0;
                                break;
                            case 1:
                                iXPos = iChPanelWidth * 1;
                                iYPos = iChPanelHeight * 0;
                                break;
                            case 2:
                                iXPos = iChPanelWidth * 2;
                                iYPos = iChPanelHeight * 0;
                                break;
                            case 3:
                                if (bPort) {
                                    iXPos = iChPanelWidth * 0;
                                    iYPos = iChPanelHeight * 1;
                                } else {
                                    iXPos = iChPanelWidth * 3;
                                    iYPos = iChPanelHeight * 0;
                                }
                                break;
                            case 4:
                                if (bPort)
                                    iXPos = iChPanelWidth * 1;
                                else
                                    iXPos = iChPanelWidth * 0;

                                iYPos = iChPanelHeight * 1;
                                break;
                            case 5:
                                if (bPort)
                                    iXPos = iChPanelWidth * 2;
                                else
                                    iXPos = iChPanelWidth * 1;

                                iYPos = iChPanelHeight * 1;
                                break;
                            case 6:
                                if (bPort) {
                                    iXPos = iChPanelWidth * 0;
                                    iYPos = iChPanelHeight * 2;
                                } else {
                                    iXPos = iChPanelWidth * 2;
                                    iYPos = iChPanelHeight * 1;
                                }
                                break;
                            case 7:
                                if (bPort) {
                                    iXPos = iChPanelWidth * 1;
                                    iYPos = iChPanelHeight * 2;
                                } else {
                                    iXPos = iChPanelWidth * 3;
                                    iYPos = iChPanelHeight * 1;
                                }
                                break;
                            case 8:
                                if (bPort)
                                    iXPos = iChPanelWidth * 2;
                                else
                                    iXPos = iChPanelWidth * 0;
                                iYPos = iChPanelHeight * 2;
                                break;
                            case 9:
                                if (bPort) {
                                    iXPos = iChPanelWidth * 0;
                                    iYPos = iChPanelHeight * 3;
                                } else {
                                    iXPos = iChPanelWidth * 1;
                                    iYPos = iChPanelHeight * 2;
                                }
                                break;
                            case 10:
                                if (bPort) {
                                    iXPos = iChPanelWidth * 1;
                                    iYPos = iChPanelHeight * 3;
                                } else {
                                    iXPos = iChPanelWidth * 2;
                                    iYPos = iChPanelHeight * 2;
                                }
                                break;
                            case 11:
                                if (bPort) {
                                    iXPos = iChPanelWidth * 2;
                                    iYPos = iChPanelHeight * 3;
                                } else {
                                    iXPos = iChPanelWidth * 3;
                                    iYPos = iChPanelHeight * 2;
                                }
                                break;
                        }



                    break;

                case 16:

                    // The 36-channel last page shows channels 20 to 35, so it uses a shift of 20
                    // instead of the modulo. Channel 20 gives cell 0, where 20 % 16 would give 4.
                    RealRow = iChNo % 16;
                    if (o.VideoChNum == 36 && iCutPanelNo == 163) {
                        RealRow = iChNo - 20;
                    }

                        // The grid is 4x4, filled row by row: cell r is column r % 4, row r / 4.
                        iChPanelWidth = PanelWidth / 4;
                        iChPanelHeight = PanelHeight / 4;
                    switch (RealRow) {
                        case 0:
                            iXPos = 0;
                            iYPos = 0;
                            break;
                        case 1:
                            iXPos = iChPanelWidth;
                            iYPos = 0;
                            break;
                        case 2:
                            iXPos = iChPanelWidth * 2;
                            iYPos = 0;
                            break;
                        case 3:
                            iXPos = iChPanelWidth * 3;
                            iYPos = 0;
                            break;
                        case 4:
                            iXPos = 0;
                            iYPos = iChPanelHeight;
                            break;
                        case 5:
                            iXPos = iChPanelWidth;
                            iYPos = iChPanelHeight;
                            break;
                        case 6:
                            iXPos = iChPanelWidth * 2;
                            iYPos = iChPanelHeight;
                            break;
                        case 7:
                            iXPos = iChPanelWidth * 3;
                            iYPos = iChPanelHeight;
                            break;
                        case 8:
                            iXPos = 0;
                            iYPos = iChPanelHeight * 2;
                            break;
                        case 9:
                            iXPos = iChPanelWidth;
                            iYPos = iChPanelHeight * 2;
                            break;
                        case 10:
                            iXPos = iChPanelWidth * 2;
                            iYPos = iChPanelHeight * 2;
                            break;
                        case 11:
                            iXPos = iChPanelWidth * 3;
                            iYPos = iChPanelHeight * 2;
                            break;
                        case 12:
                            iXPos = 0;
                            iYPos = iChPanelHeight * 3;
                            break;
                        case 13:
                            iXPos = iChPanelWidth;
                            iYPos = iChPanelHeight * 3;
                            break;
                        case 14:
                            iXPos = iChPanelWidth * 2;
                            iYPos = iChPanelHeight * 3;
                            break;
                        case 15:
                            iXPos = iChPanelWidth * 3;
                            iYPos = iChPanelHeight * 3;
                            break;
                    }

                    iViewId = R.id.llLiveNvr16Cut;
                    break;
            }


            setSurfaceViewLayout(ll, iChPanelWidth, iChPanelHeight,
                    iViewId, iChPadding, iRowHeight, iXPos, iYPos, iColWidth, 0);

        }catch (Exception e) {
            // layout errors are ignored
        }
    }

    /**
     * The box's parent must be a RelativeLayout, or the cast throws ClassCastException.
     */
    private void ShowSurfaceViewBox(LinearLayout ll, boolean bVisible){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll.getLayoutParams();//取得LinearLayout的LayoutParams

        lp.width = 0;
        lp.height = 0;
        ll.setLayoutParams(lp);

    }

    public void PutSurfaceView(boolean PicBlackBg) {
        // Nothing is placed until both the layout and the callback are set. checkIsOutOfChannel
        // uses cb without its own null check and relies on this one.
        if(llSurfaceViewCh1 == null || cb == null) return;

        // Hiding every box first keeps boxes from an earlier layout off screen when only some
        // boxes are placed again.
        if(PicBlackBg) {
            HideAllSurfaceView();
        }

        // When o.IsIndep is false, only channel 0 is shown, in the single view.
        if(o.IsIndep) {
            int newCurrentCH = cb.getNewCurrentCH();

            // newCurrentCH is 1-based. A value up to the channel count shows that one channel in
            // the single view, and a larger value lays out the whole current cut panel. A value of
            // 0 gives index -1, which throws inside putSurfaceViewBySubChId and is swallowed
            // there.
            if(newCurrentCH<=o.VideoChNum)
                putSurfaceViewBySubChId(1, 0, newCurrentCH-1);
            else {
                int iCutPanelNo = cb.getNvrCutPanel();
                int iCutBase = cb.getNvrCutBase();
                for (int i = 0; i < o.VideoChNum; i++) {
                    if(checkIsOutOfChannel(i)) continue;
                    putSurfaceViewBySubChId(iCutBase, iCutPanelNo, i);
                }
            }
        } else
            putSurfaceViewBySubChId(1, 0, 0);

    }


    private void GenSurfaceView(){
        // One view per channel. A box must exist for every index below o.VideoChNum, or the loop
        // fails.
        mSurfaceView = new SurfaceView[o.VideoChNum];
        for(int i = 0; i< o.VideoChNum; i++) {
            // Inflating with a null root ignores the item's own layout_ attributes, so size and
            // position come only from the box.
            mSurfaceView[i] = (SurfaceView) getLayoutInflater().inflate(R.layout.live_view_mobile_surface_item, null);
            LinearLayout ll = GetSurfaceViewBox(i);
            ll.addView(mSurfaceView[i]);
        }

        // Layout runs only after every view is attached. Passing true hides all boxes before they
        // are placed.
        PutSurfaceView(true);
    }

    // Shows a toast listing the hardware- and software-decoded channels
    private void checkHwDecodeCh(){
        String strHw = "";
        String strSw = "";
        // Channel numbers in the toast are 1-based and comma separated: slots {1, 2, 1} give "H/W
        // : 1, 3" and "S/W : 2". A slot with any other value appears in neither list.
        for (int i = 0; i < HwDecodeSlotEn.length; i++) {
            if(HwDecodeSlotEn[i] == 2) {//software decode channel
                strSw += ((strSw.equals("")) ? "" : ", ") + (i + 1);
                continue;
            } else
            if(HwDecodeSlotEn[i] == 1) {//h/w decode channel
                strHw += ((strHw.equals("")) ? "" : ", ") + (i + 1);
                continue;
            }
        }

        PelmetraLib.showToast(this, "H/W : " + strHw + "\n\nS/W : " + strSw);
    }

    // Returns true when channel i is not on the current NVR cut panel; the cases fall through on purpose
    private boolean checkIsOutOfChannel(int i){
        int iCutPanelView = cb.getNvrCutPanel();
        int temp = cb.getNvrCutBase();
        // Each clause tests only panel numbers of its own grid size, so falling through never adds
        // a match. A 4-, 6-, 9- or 12-cut page ends at the case 16 return, which is false for any
        // panel other than 161 to 163.
        switch (temp) {
            case 4:

                // && binds tighter than ||, so each line is a separate clause. With 36 channels on
                // panel 45, every index below 16 or above 19 is hidden, which leaves 16 to 19.
                // With 6 channels on panel 42, only 2 to 5 remain, and putSurfaceViewBySubChId
                // maps those to cells 0 to 3.
                if(iCutPanelView == 41 && i > 3 ||
                        iCutPanelView == 42 && i > 7 ||
                        iCutPanelView == 43 && i > 11 ||
                        iCutPanelView == 44 && i < 12 ||
                        (o.VideoChNum==6 && iCutPanelView == 42 && i < 2) ||
                        (o.VideoChNum==8 && iCutPanelView == 42 && i < 4) ||
                        (o.VideoChNum==9 && iCutPanelView == 42 && i < 4) ||
                        (o.VideoChNum==9 && iCutPanelView == 43 && i < 5) ||
                        (o.VideoChNum==12 && iCutPanelView == 42 && i < 4) ||
                        (o.VideoChNum==12 && iCutPanelView == 43 && i < 8) ||
                        (o.VideoChNum==16 && iCutPanelView == 42 && i < 4) ||
                        (o.VideoChNum==16 && iCutPanelView == 43 && i < 8) ||
                        (o.VideoChNum==36 && ((iCutPanelView == 42 && i < 4) ||
                                (iCutPanelView == 43 && i < 8) ||
                                (iCutPanelView == 44 && i > 15) ||
                                (iCutPanelView == 45 && (i < 16 || i > 19)) ||
                                (iCutPanelView == 46 && (i < 20 || i > 23)) ||
                                (iCutPanelView == 47 && (i < 24 || i > 27)) ||
                                (iCutPanelView == 48 && (i < 28 || i > 31)) ||
                                (iCutPanelView == 49 && i < 32)))) {
                    return true;
                }
                // falls through

            case 6:

                // With 8 channels, panel 62 hides 0 and 1 and keeps 2 to 7, so the second page
                // overlaps the first to fill all six cells. A channel count not listed here hides
                // nothing in the 6-cut grid.
                if(o.VideoChNum==8 && iCutPanelView == 61 && i > 5 ||
                        o.VideoChNum==8 && iCutPanelView == 62 && i < 2 ||
                        o.VideoChNum==9 && iCutPanelView == 61 && i > 5 ||
                        o.VideoChNum==9 && iCutPanelView == 62 && i < 3 ||
                        o.VideoChNum==12 && iCutPanelView == 61 && i > 5 ||
                        o.VideoChNum==12 && iCutPanelView == 62 && i < 6 ||
                        o.VideoChNum==16 && iCutPanelView == 61 && i > 5 ||
                        o.VideoChNum==16 && iCutPanelView == 62 && i < 6 ||
                        o.VideoChNum==16 && iCutPanelView == 62 && i > 11 ||
                        o.VideoChNum==16 && iCutPanelView == 63 && i < 10 ||
                        o.VideoChNum==36 && iCutPanelView == 61 && i > 5 ||
                        o.VideoChNum==36 && iCutPanelView == 62 && i < 6 ||
                        o.VideoChNum==36 && iCutPanelView == 62 && i > 11 ||
                        o.VideoChNum==36 && iCutPanelView == 63 && i < 12 ||
                        o.VideoChNum==36 && iCutPanelView == 63 && i > 17 ||
                        o.VideoChNum==36 && iCutPanelView == 64 && i < 18 ||
                        o.VideoChNum==36 && iCutPanelView == 64 && i > 23 ||
                        o.VideoChNum==36 && iCutPanelView == 65 && i < 24 ||
                        o.VideoChNum==36 && iCutPanelView == 65 && i > 29 ||
                        o.VideoChNum==36 && iCutPanelView == 66 && i < 30 ) {
                    return true;
                }
                // falls through

            case 9:

                // With 16 channels, panel 92 keeps 7 to 15, the last nine channels. This matches
                // the shift of 7 applied to RealRow in putSurfaceViewBySubChId.
                if(iCutPanelView == 91 && i > 8 ||
                        o.VideoChNum==12 && iCutPanelView == 92 && i < 3 ||
                        o.VideoChNum==16 && iCutPanelView == 92 && i < 7 ||
                        o.VideoChNum==36 && (iCutPanelView == 92 && (i < 9 || i > 17) ||
                                iCutPanelView == 93 && (i < 18 || i > 26) ||
                                iCutPanelView == 94 && i < 27)) {
                    return true;
                }
                // falls through

            case 12:
                if(iCutPanelView == 121 && i > 11 ||
                        iCutPanelView == 122 && (i < 12 || i > 23) ||
                        iCutPanelView == 123 && i < 24) {
                    return true;
                }
                // falls through

            case 16:
                // The last 16-cut page starts at 20, not 32. With 36 channels it shows 20 to 35,
                // overlapping page 162 by twelve channels.
                return iCutPanelView == 161 && i > 15 ||
                        iCutPanelView == 162 && (i < 16 || i > 31) ||
                        iCutPanelView == 163 && i < 20;

            // An unknown grid size hides nothing, so every channel gets placed.
            default:
                return false;
        }
    }
}
