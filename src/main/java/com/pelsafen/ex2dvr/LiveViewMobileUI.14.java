package com.pelsafen.ex2dvr;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Activity for the live view panel. This part holds the views for the single-channel view and for
 * the 4, 12 and 16-cut grids, plus the cover and video-loss bitmaps shared by all live view
 * screens.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine{

    // Layout: Live view panel
    // ---> Common controls
    private ImageView ivMyLiveView;
    private ImageView ivGestureZoom;
    /**
     * In independent mode this view gets the same FIT_XY scale type as ivMyLiveView.
     */
    private ImageView ivMyLiveViewAnim;

    // --->  NVR4Cut
    private ImageView ivNvr4CutCh1;
    /**
     * Every ChN cell has a ChNEmpty partner from the same layout. Only the cell gets a touch
     * listener in showLiveViewPanel, never the partner.
     */
    private ImageView ivNvr4CutCh1Empty;
    private ImageView ivNvr4CutCh2;
    private ImageView ivNvr4CutCh2Empty;
    private ImageView ivNvr4CutCh3;
    private ImageView ivNvr4CutCh3Empty;
    private ImageView ivNvr4CutCh4;
    private ImageView ivNvr4CutCh4Empty;

    // ---> NVR16Cut
    private ImageView ivNvr16CutCh1;
    /**
     * showLiveViewPanel assigns these only in independent mode with VideoChNum of 16 or more.
     */
    private ImageView ivNvr16CutCh1Empty;
    private ImageView ivNvr16CutCh2;
    private ImageView ivNvr16CutCh2Empty;
    private ImageView ivNvr16CutCh3;
    private ImageView ivNvr16CutCh3Empty;
    private ImageView ivNvr16CutCh4;
    private ImageView ivNvr16CutCh4Empty;
    private ImageView ivNvr16CutCh5;
    private ImageView ivNvr16CutCh5Empty;
    private ImageView ivNvr16CutCh6;
    private ImageView ivNvr16CutCh6Empty;
    private ImageView ivNvr16CutCh7;
    private ImageView ivNvr16CutCh7Empty;
    private ImageView ivNvr16CutCh8;
    private ImageView ivNvr16CutCh8Empty;
    private ImageView ivNvr16CutCh9;
    private ImageView ivNvr16CutCh9Empty;
    private ImageView ivNvr16CutCh10;
    private ImageView ivNvr16CutCh10Empty;
    private ImageView ivNvr16CutCh11;
    private ImageView ivNvr16CutCh11Empty;
    private ImageView ivNvr16CutCh12;
    private ImageView ivNvr16CutCh12Empty;
    private ImageView ivNvr16CutCh13;
    private ImageView ivNvr16CutCh13Empty;
    private ImageView ivNvr16CutCh14;
    private ImageView ivNvr16CutCh14Empty;
    private ImageView ivNvr16CutCh15;
    private ImageView ivNvr16CutCh15Empty;
    private ImageView ivNvr16CutCh16;
    private ImageView ivNvr16CutCh16Empty;

    // ---> NVR12Cut Portrait
    private ImageView ivNvr12CutPortCh1;
    /**
     * showLiveViewPanel assigns the 12-cut fields, portrait and landscape, only in independent
     * mode with IsSuperDvr and VideoChNum of 6 or more.
     */
    private ImageView ivNvr12CutPortCh1Empty;
    private ImageView ivNvr12CutPortCh2;
    private ImageView ivNvr12CutPortCh2Empty;
    private ImageView ivNvr12CutPortCh3;
    private ImageView ivNvr12CutPortCh3Empty;
    private ImageView ivNvr12CutPortCh4;
    private ImageView ivNvr12CutPortCh4Empty;
    private ImageView ivNvr12CutPortCh5;
    private ImageView ivNvr12CutPortCh5Empty;
    private ImageView ivNvr12CutPortCh6;
    private ImageView ivNvr12CutPortCh6Empty;
    private ImageView ivNvr12CutPortCh7;
    private ImageView ivNvr12CutPortCh7Empty;
    private ImageView ivNvr12CutPortCh8;
    private ImageView ivNvr12CutPortCh8Empty;
    private ImageView ivNvr12CutPortCh9;
    private ImageView ivNvr12CutPortCh9Empty;
    private ImageView ivNvr12CutPortCh10;
    private ImageView ivNvr12CutPortCh10Empty;
    private ImageView ivNvr12CutPortCh11;
    private ImageView ivNvr12CutPortCh11Empty;
    private ImageView ivNvr12CutPortCh12;
    private ImageView ivNvr12CutPortCh12Empty;

    // ---> NVR12Cut Landscape
    private ImageView ivNvr12CutLandCh1;
    private ImageView ivNvr12CutLandCh1Empty;
    private ImageView ivNvr12CutLandCh2;
    private ImageView ivNvr12CutLandCh2Empty;
    private ImageView ivNvr12CutLandCh3;
    private ImageView ivNvr12CutLandCh3Empty;
    private ImageView ivNvr12CutLandCh4;
    private ImageView ivNvr12CutLandCh4Empty;
    private ImageView ivNvr12CutLandCh5;
    private ImageView ivNvr12CutLandCh5Empty;
    private ImageView ivNvr12CutLandCh6;
    private ImageView ivNvr12CutLandCh6Empty;
    private ImageView ivNvr12CutLandCh7;
    private ImageView ivNvr12CutLandCh7Empty;
    private ImageView ivNvr12CutLandCh8;
    private ImageView ivNvr12CutLandCh8Empty;
    private ImageView ivNvr12CutLandCh9;
    private ImageView ivNvr12CutLandCh9Empty;
    private ImageView ivNvr12CutLandCh10;
    private ImageView ivNvr12CutLandCh10Empty;
    private ImageView ivNvr12CutLandCh11;
    private ImageView ivNvr12CutLandCh11Empty;
    private ImageView ivNvr12CutLandCh12;
    private ImageView ivNvr12CutLandCh12Empty;

    // For all live view screen
    private Bitmap bmCover, bmVLoss;

    /**
     * Wires touch handling for the live view panel and looks up the per-channel cells of every
     * grid the device can use. It also sets the first loading images and, with HW_DECODE, builds
     * the surface containers. Which views are looked up depends on o.IsIndep, o.VideoChNum,
     * o.IsSuperDvr and o.IsDVR. Fields for grids not reached are left unassigned by this call, so
     * code using them must test the same conditions.
     */
    public void showLiveViewPanel() {

        // These three listeners are set before any branch, so the main view, gesture zoom and
        // ivQuickPTZ respond in every device mode.
        ivMyLiveView.setOnTouchListener(touchMyLiveView);
        ivGestureZoom.setOnTouchListener(touchGestureZoom);
        ivQuickPTZ.setOnTouchListener(touchQuickPTZ);

        // This runs before the mode branches, so in independent mode the FIT_XY scale type set
        // further down is applied after it.
        displayImgScale();

        // In independent mode every channel cell gets touchMultiChView, and its Empty partner is
        // looked up next to it. The 4-cut cells are always wired here, whatever the channel count.
        // Each id must exist in the inflated layout, because a missing one leaves findViewById
        // returning null and the following setOnTouchListener call throws.
        if (o.IsIndep) {
            // NVR4Cut
            ivNvr4CutCh1 = (ImageView) findViewById(R.id.ivNvr4CutCh1);
            ivNvr4CutCh1.setOnTouchListener(touchMultiChView);
            ivNvr4CutCh1Empty = (ImageView) findViewById(R.id.ivNvr4CutCh1Empty);
            ivNvr4CutCh2 = (ImageView) findViewById(R.id.ivNvr4CutCh2);
            ivNvr4CutCh2.setOnTouchListener(touchMultiChView);
            ivNvr4CutCh2Empty = (ImageView) findViewById(R.id.ivNvr4CutCh2Empty);
            ivNvr4CutCh3 = (ImageView) findViewById(R.id.ivNvr4CutCh3);
            ivNvr4CutCh3.setOnTouchListener(touchMultiChView);
            ivNvr4CutCh3Empty = (ImageView) findViewById(R.id.ivNvr4CutCh3Empty);
            ivNvr4CutCh4 = (ImageView) findViewById(R.id.ivNvr4CutCh4);
            ivNvr4CutCh4.setOnTouchListener(touchMultiChView);
            ivNvr4CutCh4Empty = (ImageView) findViewById(R.id.ivNvr4CutCh4Empty);

            // Larger grids are looked up only when the channel count reaches them: 6-cut at 6 or
            // more, 9-cut at 8 or more, 16-cut at 16 or more, and 12-cut also needs IsSuperDvr.
            // All of these sit inside this block, so a device under 6 channels gets only the 4-cut
            // cells. For example, VideoChNum 8 wires the 4, 6 and 9-cut cells but not 16 or 12.
            if (o.VideoChNum >= 6) {
                // NVR6Cut Portrait
                ivNvr6CutPortCh1 = (ImageView) findViewById(R.id.ivNvr6CutPortCh1);
                ivNvr6CutPortCh1.setOnTouchListener(touchMultiChView);
                ivNvr6CutPortCh1Empty = (ImageView) findViewById(R.id.ivNvr6CutPortCh1Empty);

                ivNvr6CutPortCh2 = (ImageView) findViewById(R.id.ivNvr6CutPortCh2);
                ivNvr6CutPortCh2.setOnTouchListener(touchMultiChView);
                ivNvr6CutPortCh2Empty = (ImageView) findViewById(R.id.ivNvr6CutPortCh2Empty);

                ivNvr6CutPortCh3 = (ImageView) findViewById(R.id.ivNvr6CutPortCh3);
                ivNvr6CutPortCh3.setOnTouchListener(touchMultiChView);
                ivNvr6CutPortCh3Empty = (ImageView) findViewById(R.id.ivNvr6CutPortCh3Empty);

                ivNvr6CutPortCh4 = (ImageView) findViewById(R.id.ivNvr6CutPortCh4);
                ivNvr6CutPortCh4.setOnTouchListener(touchMultiChView);
                ivNvr6CutPortCh4Empty = (ImageView) findViewById(R.id.ivNvr6CutPortCh4Empty);

                ivNvr6CutPortCh5 = (ImageView) findViewById(R.id.ivNvr6CutPortCh5);
                ivNvr6CutPortCh5.setOnTouchListener(touchMultiChView);
                ivNvr6CutPortCh5Empty = (ImageView) findViewById(R.id.ivNvr6CutPortCh5Empty);

                ivNvr6CutPortCh6 = (ImageView) findViewById(R.id.ivNvr6CutPortCh6);
                ivNvr6CutPortCh6.setOnTouchListener(touchMultiChView);
                ivNvr6CutPortCh6Empty = (ImageView) findViewById(R.id.ivNvr6CutPortCh6Empty);

                // NVR6Cut Landscape
                ivNvr6CutLandCh1 = (ImageView) findViewById(R.id.ivNvr6CutLandCh1);
                ivNvr6CutLandCh1.setOnTouchListener(touchMultiChView);
                ivNvr6CutLandCh1Empty = (ImageView) findViewById(R.id.ivNvr6CutLandCh1Empty);

                ivNvr6CutLandCh2 = (ImageView) findViewById(R.id.ivNvr6CutLandCh2);
                ivNvr6CutLandCh2.setOnTouchListener(touchMultiChView);
                ivNvr6CutLandCh2Empty = (ImageView) findViewById(R.id.ivNvr6CutLandCh2Empty);

                ivNvr6CutLandCh3 = (ImageView) findViewById(R.id.ivNvr6CutLandCh3);
                ivNvr6CutLandCh3.setOnTouchListener(touchMultiChView);
                ivNvr6CutLandCh3Empty = (ImageView) findViewById(R.id.ivNvr6CutLandCh3Empty);

                ivNvr6CutLandCh4 = (ImageView) findViewById(R.id.ivNvr6CutLandCh4);
                ivNvr6CutLandCh4.setOnTouchListener(touchMultiChView);
                ivNvr6CutLandCh4Empty = (ImageView) findViewById(R.id.ivNvr6CutLandCh4Empty);

                ivNvr6CutLandCh5 = (ImageView) findViewById(R.id.ivNvr6CutLandCh5);
                ivNvr6CutLandCh5.setOnTouchListener(touchMultiChView);
                ivNvr6CutLandCh5Empty = (ImageView) findViewById(R.id.ivNvr6CutLandCh5Empty);

                ivNvr6CutLandCh6 = (ImageView) findViewById(R.id.ivNvr6CutLandCh6);
                ivNvr6CutLandCh6.setOnTouchListener(touchMultiChView);
                ivNvr6CutLandCh6Empty = (ImageView) findViewById(R.id.ivNvr6CutLandCh6Empty);

                // The threshold is 8, not 9, so an 8-channel device also gets the 9-cut cells.
                if (o.VideoChNum >= 8) {

                    ivNvr9CutCh1 = (ImageView) findViewById(R.id.ivNvr9CutCh1);
                    ivNvr9CutCh1.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh1Empty = (ImageView) findViewById(R.id.ivNvr9CutCh1Empty);

                    ivNvr9CutCh2 = (ImageView) findViewById(R.id.ivNvr9CutCh2);
                    ivNvr9CutCh2.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh2Empty = (ImageView) findViewById(R.id.ivNvr9CutCh2Empty);

                    ivNvr9CutCh3 = (ImageView) findViewById(R.id.ivNvr9CutCh3);
                    ivNvr9CutCh3.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh3Empty = (ImageView) findViewById(R.id.ivNvr9CutCh3Empty);

                    ivNvr9CutCh4 = (ImageView) findViewById(R.id.ivNvr9CutCh4);
                    ivNvr9CutCh4.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh4Empty = (ImageView) findViewById(R.id.ivNvr9CutCh4Empty);

                    ivNvr9CutCh5 = (ImageView) findViewById(R.id.ivNvr9CutCh5);
                    ivNvr9CutCh5.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh5Empty = (ImageView) findViewById(R.id.ivNvr9CutCh5Empty);

                    ivNvr9CutCh6 = (ImageView) findViewById(R.id.ivNvr9CutCh6);
                    ivNvr9CutCh6.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh6Empty = (ImageView) findViewById(R.id.ivNvr9CutCh6Empty);

                    ivNvr9CutCh7 = (ImageView) findViewById(R.id.ivNvr9CutCh7);
                    ivNvr9CutCh7.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh7Empty = (ImageView) findViewById(R.id.ivNvr9CutCh7Empty);

                    ivNvr9CutCh8 = (ImageView) findViewById(R.id.ivNvr9CutCh8);
                    ivNvr9CutCh8.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh8Empty = (ImageView) findViewById(R.id.ivNvr9CutCh8Empty);

                    ivNvr9CutCh9 = (ImageView) findViewById(R.id.ivNvr9CutCh9);
                    ivNvr9CutCh9.setOnTouchListener(touchMultiChView);
                    ivNvr9CutCh9Empty = (ImageView) findViewById(R.id.ivNvr9CutCh9Empty);
                }

                // This check does not depend on the 9-cut one, but since 16 is at least 8, any
                // device passing here has the 9-cut cells as well.
                if (o.VideoChNum >= 16) {

                    ivNvr16CutCh1 = (ImageView) findViewById(R.id.ivNvr16CutCh1);
                    ivNvr16CutCh1.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh1Empty = (ImageView) findViewById(R.id.ivNvr16CutCh1Empty);

                    ivNvr16CutCh2 = (ImageView) findViewById(R.id.ivNvr16CutCh2);
                    ivNvr16CutCh2.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh2Empty = (ImageView) findViewById(R.id.ivNvr16CutCh2Empty);

                    ivNvr16CutCh3 = (ImageView) findViewById(R.id.ivNvr16CutCh3);
                    ivNvr16CutCh3.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh3Empty = (ImageView) findViewById(R.id.ivNvr16CutCh3Empty);

                    ivNvr16CutCh4 = (ImageView) findViewById(R.id.ivNvr16CutCh4);
                    ivNvr16CutCh4.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh4Empty = (ImageView) findViewById(R.id.ivNvr16CutCh4Empty);

                    ivNvr16CutCh5 = (ImageView) findViewById(R.id.ivNvr16CutCh5);
                    ivNvr16CutCh5.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh5Empty = (ImageView) findViewById(R.id.ivNvr16CutCh5Empty);

                    ivNvr16CutCh6 = (ImageView) findViewById(R.id.ivNvr16CutCh6);
                    ivNvr16CutCh6.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh6Empty = (ImageView) findViewById(R.id.ivNvr16CutCh6Empty);

                    ivNvr16CutCh7 = (ImageView) findViewById(R.id.ivNvr16CutCh7);
                    ivNvr16CutCh7.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh7Empty = (ImageView) findViewById(R.id.ivNvr16CutCh7Empty);

                    ivNvr16CutCh8 = (ImageView) findViewById(R.id.ivNvr16CutCh8);
                    ivNvr16CutCh8.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh8Empty = (ImageView) findViewById(R.id.ivNvr16CutCh8Empty);

                    ivNvr16CutCh9 = (ImageView) findViewById(R.id.ivNvr16CutCh9);
                    ivNvr16CutCh9.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh9Empty = (ImageView) findViewById(R.id.ivNvr16CutCh9Empty);

                    ivNvr16CutCh10 = (ImageView) findViewById(R.id.ivNvr16CutCh10);
                    ivNvr16CutCh10.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh10Empty = (ImageView) findViewById(R.id.ivNvr16CutCh10Empty);

                    ivNvr16CutCh11 = (ImageView) findViewById(R.id.ivNvr16CutCh11);
                    ivNvr16CutCh11.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh11Empty = (ImageView) findViewById(R.id.ivNvr16CutCh11Empty);

                    ivNvr16CutCh12 = (ImageView) findViewById(R.id.ivNvr16CutCh12);
                    ivNvr16CutCh12.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh12Empty = (ImageView) findViewById(R.id.ivNvr16CutCh12Empty);

                    ivNvr16CutCh13 = (ImageView) findViewById(R.id.ivNvr16CutCh13);
                    ivNvr16CutCh13.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh13Empty = (ImageView) findViewById(R.id.ivNvr16CutCh13Empty);

                    ivNvr16CutCh14 = (ImageView) findViewById(R.id.ivNvr16CutCh14);
                    ivNvr16CutCh14.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh14Empty = (ImageView) findViewById(R.id.ivNvr16CutCh14Empty);

                    ivNvr16CutCh15 = (ImageView) findViewById(R.id.ivNvr16CutCh15);
                    ivNvr16CutCh15.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh15Empty = (ImageView) findViewById(R.id.ivNvr16CutCh15Empty);

                    ivNvr16CutCh16 = (ImageView) findViewById(R.id.ivNvr16CutCh16);
                    ivNvr16CutCh16.setOnTouchListener(touchMultiChView);
                    ivNvr16CutCh16Empty = (ImageView) findViewById(R.id.ivNvr16CutCh16Empty);
                }

                // The 12-cut cells depend on IsSuperDvr rather than a channel count, but they are
                // still reached only when VideoChNum is 6 or more.
                if (o.IsSuperDvr) {
                    // NVR12Cut Portrait
                    ivNvr12CutPortCh1 = (ImageView) findViewById(R.id.ivNvr12CutPortCh1);
                    ivNvr12CutPortCh1.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh1Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh1Empty);

                    ivNvr12CutPortCh2 = (ImageView) findViewById(R.id.ivNvr12CutPortCh2);
                    ivNvr12CutPortCh2.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh2Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh2Empty);

                    ivNvr12CutPortCh3 = (ImageView) findViewById(R.id.ivNvr12CutPortCh3);
                    ivNvr12CutPortCh3.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh3Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh3Empty);

                    ivNvr12CutPortCh4 = (ImageView) findViewById(R.id.ivNvr12CutPortCh4);
                    ivNvr12CutPortCh4.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh4Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh4Empty);

                    ivNvr12CutPortCh5 = (ImageView) findViewById(R.id.ivNvr12CutPortCh5);
                    ivNvr12CutPortCh5.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh5Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh5Empty);

                    ivNvr12CutPortCh6 = (ImageView) findViewById(R.id.ivNvr12CutPortCh6);
                    ivNvr12CutPortCh6.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh6Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh6Empty);

                    ivNvr12CutPortCh7 = (ImageView) findViewById(R.id.ivNvr12CutPortCh7);
                    ivNvr12CutPortCh7.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh7Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh7Empty);

                    ivNvr12CutPortCh8 = (ImageView) findViewById(R.id.ivNvr12CutPortCh8);
                    ivNvr12CutPortCh8.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh8Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh8Empty);

                    ivNvr12CutPortCh9 = (ImageView) findViewById(R.id.ivNvr12CutPortCh9);
                    ivNvr12CutPortCh9.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh9Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh9Empty);

                    ivNvr12CutPortCh10 = (ImageView) findViewById(R.id.ivNvr12CutPortCh10);
                    ivNvr12CutPortCh10.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh10Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh10Empty);

                    ivNvr12CutPortCh11 = (ImageView) findViewById(R.id.ivNvr12CutPortCh11);
                    ivNvr12CutPortCh11.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh11Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh11Empty);

                    ivNvr12CutPortCh12 = (ImageView) findViewById(R.id.ivNvr12CutPortCh12);
                    ivNvr12CutPortCh12.setOnTouchListener(touchMultiChView);
                    ivNvr12CutPortCh12Empty = (ImageView) findViewById(R.id.ivNvr12CutPortCh12Empty);


                    // NVR12Cut Landscape
                    ivNvr12CutLandCh1 = (ImageView) findViewById(R.id.ivNvr12CutLandCh1);
                    ivNvr12CutLandCh1.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh1Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh1Empty);

                    ivNvr12CutLandCh2 = (ImageView) findViewById(R.id.ivNvr12CutLandCh2);
                    ivNvr12CutLandCh2.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh2Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh2Empty);

                    ivNvr12CutLandCh3 = (ImageView) findViewById(R.id.ivNvr12CutLandCh3);
                    ivNvr12CutLandCh3.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh3Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh3Empty);

                    ivNvr12CutLandCh4 = (ImageView) findViewById(R.id.ivNvr12CutLandCh4);
                    ivNvr12CutLandCh4.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh4Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh4Empty);

                    ivNvr12CutLandCh5 = (ImageView) findViewById(R.id.ivNvr12CutLandCh5);
                    ivNvr12CutLandCh5.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh5Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh5Empty);

                    ivNvr12CutLandCh6 = (ImageView) findViewById(R.id.ivNvr12CutLandCh6);
                    ivNvr12CutLandCh6.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh6Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh6Empty);

                    ivNvr12CutLandCh7 = (ImageView) findViewById(R.id.ivNvr12CutLandCh7);
                    ivNvr12CutLandCh7.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh7Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh7Empty);

                    ivNvr12CutLandCh8 = (ImageView) findViewById(R.id.ivNvr12CutLandCh8);
                    ivNvr12CutLandCh8.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh8Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh8Empty);

                    ivNvr12CutLandCh9 = (ImageView) findViewById(R.id.ivNvr12CutLandCh9);
                    ivNvr12CutLandCh9.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh9Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh9Empty);

                    ivNvr12CutLandCh10 = (ImageView) findViewById(R.id.ivNvr12CutLandCh10);
                    ivNvr12CutLandCh10.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh10Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh10Empty);

                    ivNvr12CutLandCh11 = (ImageView) findViewById(R.id.ivNvr12CutLandCh11);
                    ivNvr12CutLandCh11.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh11Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh11Empty);

                    ivNvr12CutLandCh12 = (ImageView) findViewById(R.id.ivNvr12CutLandCh12);
                    ivNvr12CutLandCh12.setOnTouchListener(touchMultiChView);
                    ivNvr12CutLandCh12Empty = (ImageView) findViewById(R.id.ivNvr12CutLandCh12Empty);
                }
            }

            LOG(LL.V, "11111 o.VideoChNum = " + o.VideoChNum);
            // The same 6-channel threshold picks the starting grid. Six or more starts with the
            // 6-cut loading images. Fewer makes the 4-cut layout visible first. Only the 4-cut
            // branch changes llLiveNvr4Cut's visibility here.
            if (o.VideoChNum >= 6) {
                SetLoadingImageNvr6Cut();
            } else {
                llLiveNvr4Cut.setVisibility(View.VISIBLE);
                SetLoadingImageNvr4Cut();
            }

            // FIT_XY scales each axis separately to fill the view, so the frame's aspect ratio is
            // not kept. Both the main and the anim view get the same scale type.
            ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
            ivMyLiveViewAnim.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            LOG(LL.V, "22222 o.VideoChNum = " + o.VideoChNum);
            // Outside independent mode the single main view is shown and given its loading image
            // first, whether or not the device is a DVR.
            ivMyLiveView.setVisibility(View.VISIBLE);
            SetLoadingImageSingleCh();

            // For a DVR outside independent mode, all 4, 9 and 16-cut cells are wired with no
            // channel-count check. These views are looked up on every call and not kept in fields.
            // Every id must exist in the layout, because the call is chained straight onto the
            // lookup result.
            if (o.IsDVR) {
                ((ImageView)findViewById(R.id.ivDepDvr4CutCh1)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr4CutCh2)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr4CutCh3)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr4CutCh4)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh1)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh2)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh3)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh4)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh5)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh6)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh7)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh8)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr9CutCh9)).setOnTouchListener(touchMultiChView);

                ((ImageView)findViewById(R.id.ivDepDvr16CutCh1)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh2)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh3)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh4)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh5)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh6)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh7)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh8)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh9)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh10)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh11)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh12)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh13)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh14)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh15)).setOnTouchListener(touchMultiChView);
                ((ImageView)findViewById(R.id.ivDepDvr16CutCh16)).setOnTouchListener(touchMultiChView);
            }
        }

        // Channels 1 to 16 always get a surface container when HW_DECODE is set. The containers
        // are looked up before GenSurfaceView is called, so they are assigned by the time it runs.
        if(HW_DECODE) {
            // For Surface View

            llSurfaceViewCh1 = (LinearLayout) findViewById(R.id.llSurfaceViewCh1);
            llSurfaceViewCh2 = (LinearLayout) findViewById(R.id.llSurfaceViewCh2);
            llSurfaceViewCh3 = (LinearLayout) findViewById(R.id.llSurfaceViewCh3);
            llSurfaceViewCh4 = (LinearLayout) findViewById(R.id.llSurfaceViewCh4);
            llSurfaceViewCh5 = (LinearLayout) findViewById(R.id.llSurfaceViewCh5);
            llSurfaceViewCh6 = (LinearLayout) findViewById(R.id.llSurfaceViewCh6);
            llSurfaceViewCh7 = (LinearLayout) findViewById(R.id.llSurfaceViewCh7);
            llSurfaceViewCh8 = (LinearLayout) findViewById(R.id.llSurfaceViewCh8);
            llSurfaceViewCh9 = (LinearLayout) findViewById(R.id.llSurfaceViewCh9);
            llSurfaceViewCh10 = (LinearLayout) findViewById(R.id.llSurfaceViewCh10);
            llSurfaceViewCh11 = (LinearLayout) findViewById(R.id.llSurfaceViewCh11);
            llSurfaceViewCh12 = (LinearLayout) findViewById(R.id.llSurfaceViewCh12);
            llSurfaceViewCh13 = (LinearLayout) findViewById(R.id.llSurfaceViewCh13);
            llSurfaceViewCh14 = (LinearLayout) findViewById(R.id.llSurfaceViewCh14);
            llSurfaceViewCh15 = (LinearLayout) findViewById(R.id.llSurfaceViewCh15);
            llSurfaceViewCh16 = (LinearLayout) findViewById(R.id.llSurfaceViewCh16);

            // IsSuperDvr adds containers 17 to 36, twenty more for 36 in total. Without that flag
            // these fields are not assigned here.
            if (o.IsSuperDvr) {
                llSurfaceViewCh17 = (LinearLayout) findViewById(R.id.llSurfaceViewCh17);
                llSurfaceViewCh18 = (LinearLayout) findViewById(R.id.llSurfaceViewCh18);
                llSurfaceViewCh19 = (LinearLayout) findViewById(R.id.llSurfaceViewCh19);
                llSurfaceViewCh20 = (LinearLayout) findViewById(R.id.llSurfaceViewCh20);
                llSurfaceViewCh21 = (LinearLayout) findViewById(R.id.llSurfaceViewCh21);
                llSurfaceViewCh22 = (LinearLayout) findViewById(R.id.llSurfaceViewCh22);
                llSurfaceViewCh23 = (LinearLayout) findViewById(R.id.llSurfaceViewCh23);
                llSurfaceViewCh24 = (LinearLayout) findViewById(R.id.llSurfaceViewCh24);
                llSurfaceViewCh25 = (LinearLayout) findViewById(R.id.llSurfaceViewCh25);
                llSurfaceViewCh26 = (LinearLayout) findViewById(R.id.llSurfaceViewCh26);
                llSurfaceViewCh27 = (LinearLayout) findViewById(R.id.llSurfaceViewCh27);
                llSurfaceViewCh28 = (LinearLayout) findViewById(R.id.llSurfaceViewCh28);
                llSurfaceViewCh29 = (LinearLayout) findViewById(R.id.llSurfaceViewCh29);
                llSurfaceViewCh30 = (LinearLayout) findViewById(R.id.llSurfaceViewCh30);
                llSurfaceViewCh31 = (LinearLayout) findViewById(R.id.llSurfaceViewCh31);
                llSurfaceViewCh32 = (LinearLayout) findViewById(R.id.llSurfaceViewCh32);
                llSurfaceViewCh33 = (LinearLayout) findViewById(R.id.llSurfaceViewCh33);
                llSurfaceViewCh34 = (LinearLayout) findViewById(R.id.llSurfaceViewCh34);
                llSurfaceViewCh35 = (LinearLayout) findViewById(R.id.llSurfaceViewCh35);
                llSurfaceViewCh36 = (LinearLayout) findViewById(R.id.llSurfaceViewCh36);
            }

            GenSurfaceView();
        }

        // The paint and both bitmaps are set up only in DVR or independent mode. In other modes
        // bmCover and bmVLoss are left unassigned by this method, so drawing code must check the
        // mode or null. BitmapFactory.decodeResource returns null when the resource cannot be
        // decoded.
        if(o.IsDVR || o.IsIndep) {
            // The colour is ARGB: alpha 0xFF is fully opaque, and red, green and blue are each
            // 0x78 (120 of 255), which gives a mid grey.
            paint.setColor(0xFF787878);
            // STROKE draws outlines only, with no fill.
            paint.setStyle(Paint.Style.STROKE);
            bmCover = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_cover);
            bmVLoss = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_loss);
        }

        // The thermal bar is touched only when all four flags hold and the profile in use is 5.
        // Otherwise this method leaves the bar's visibility as it was.
        if(o.IsIPCam && o.IsIpcamThermal && o.IsIpcamProfile && o.IpcamProfileUse == 5) {
            llThermalBar.setVisibility(o.IpcamProfileUse == 5 ?
                    View.VISIBLE : View.GONE);
        }

    }
}
