/*
 * Shows a dialog where the user drags a rectangle over a camera preview frame to set a detection
 * region, and hands the edited region to the parent on Save. showDetectionDialog clones the given
 * region twice, builds and shows the dialog, then fetches a JPEG frame in the background. Once the
 * frame arrives, showPreview fixes the display scale RATIO. Touches then move the drag copy in
 * display pixels, and checkDragFrame converts a finished drag back to source coordinates in the
 * other copy. Both clones are static, so every instance of this class shares them.
 */
package com.pelsafen.ex2dvr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FaceRecognition_Detection_Dialog implements TypeDefine
{
    public FaceRecognition parent;

    private View DialogView;
    private AlertDialog mainDialog;
    private ImageView ivPreview, ivOkFrame, ivDragFrame;
    private Button btnSelectAll;

    private int IMG_WIDTH = 0;
    private int IMG_HEIGHT = 0;
    /**
     * Display pixels per source pixel. It stays 1 until a preview decodes, so the frame drawn
     * after a failed fetch uses unscaled source coordinates.
     */
    private float RATIO = 1;
    /**
     * mDetectBaseOO holds the committed region in source coordinates and is what gets saved;
     * mDragOO holds the raw drag points in display pixels.
     */
    private static FaceRecognition.DetectBaseOO mDetectBaseOO, mDragOO;

    /**
     * Normalised, clamped drag rectangle in display pixels, written by showDragFrame and read by
     * checkDragFrame.
     */
    private int dLeft = 0, dTop = 0, dRight = 0, dBottom = 0;
    private LiveOO o;

    /**
     * True when the last drawn drag rectangle has positive width and height.
     */
    private boolean IsValid = false;
    /**
     * Set only when a valid drag is committed, and it gates saving.
     */
    private boolean HasUpdated = false;

    public FaceRecognition_Detection_Dialog(FaceRecognition p, LiveOO oo)
    {
        LOG(LL.V, "FaceRecognition_Detection_Dialog create()");

        parent = p;
        o = oo;
    }

    private void LOG(LL lvl, String s)
    {
        PelmetraLib.LOG(lvl, "FR_Dialog", s);
    }


    public void showDetectionDialog(FaceRecognition.DetectBaseOO oo)
    {
        try
        {
            // Separate clones keep in-progress drag points apart from the committed region. If
            // cloning throws, the static fields keep their earlier values, which are null on the
            // first call.
            mDetectBaseOO = (FaceRecognition.DetectBaseOO) oo.clone();
            mDragOO = (FaceRecognition.DetectBaseOO) oo.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }

        // Reset so that an untouched dialog saves nothing.
        HasUpdated = false;
        DialogView = View.inflate(parent, R.layout.lpr_detection_dialog, null);

        ivPreview = (ImageView) DialogView.findViewById(R.id.ivPreview);
        ivPreview.setOnTouchListener(touchMyImage);
        ivOkFrame = (ImageView) DialogView.findViewById(R.id.ivOkFrame);
        ivDragFrame = (ImageView) DialogView.findViewById(R.id.ivDragFrame);

        btnSelectAll = (Button) DialogView.findViewById(R.id.btnSelectAll);
        btnSelectAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SelectAll();
            }
        });

        String TitleStr = parent.getString(R.string.lprDetection);
        mainDialog = PelmetraLib.NewAlertDialogBuilder(parent).setTitle(TitleStr).
                setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface view, int id)
                    {

                    }
                }).
                setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface view, int id)
                    {
                        saveDialogSetting();
                    }
                }).setView(DialogView).setCancelable(false).show();

        // The fetch starts after the dialog is shown, so the dialog appears without waiting for
        // the network. Its arguments are the camera host and the login credentials.
        PelmetraLib.executeAsyncTask(new ShowChPreviewTask(), new String[]{o.URI, o.LoginAuth});
    }


    private class ShowChPreviewTask extends AsyncTask<String, Integer, byte[]>
    {
        @Override
        protected byte[] doInBackground(String... p)
        {
            try
            {
                String uri = "http://" + p[0]+"/cgi-bin/guest/Video.cgi?media=JPEG&profile=2";

                LOG(LL.V, "ShowChPreviewTask uri="+uri);

                return PelmetraLib.GetHttpBitmap(uri, p[1]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(byte[] feedback)
        {
            try
            {
                // A null result means the request failed; a 401 status is reported as an
                // authentication error and anything else as an address error.
                if (feedback == null)
                {
                    if(PelmetraLib.iResponseStatusCode==401)
                        PelmetraLib.showToast(parent,R.string.errHttp401);
                    else
                        PelmetraLib.showToast(parent, R.string.errIPAdd);

                }
                else
                {
                    Bitmap bmp = null;
                    // A body containing "ERROR:" is treated as a text error reply and is not
                    // decoded as an image.
                    if (PelmetraLib.ByteToString(feedback).indexOf("ERROR:") == -1)
                    {
                        bmp = BitmapFactory.decodeByteArray(feedback, 0, feedback.length);
                    }
                    if (bmp != null)
                    {
                        showPreview(bmp);
                    }
                }

                // Runs even when no image was shown, so the current region is always drawn.
                showOkFrame();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    private void showPreview(Bitmap bmp)
    {
        ivPreview.setImageBitmap(bmp);
        // Example: scale 2 gives IMG_WIDTH 560. A 1920x1080 source then gives RATIO 560/1920 ≈
        // 0.2917, wh ≈ 1.778, and IMG_HEIGHT 315.
        IMG_WIDTH = (int) (PelmetraLib.scale * 280);
        RATIO = (IMG_WIDTH * 1.0f) / mDetectBaseOO.WIDTH;
        float wh = (float) mDetectBaseOO.WIDTH / mDetectBaseOO.HEIGHT;
        IMG_HEIGHT = (int) (IMG_WIDTH / wh);

        LOG(LL.V, "setViewPanel " + IMG_WIDTH + "x" + IMG_HEIGHT + "   RATIO:" + RATIO);
        setViewPanel(ivPreview, IMG_WIDTH, IMG_HEIGHT);
    }

    private void showOkFrame()
    {
        // Maps the committed source-space region onto the scaled preview.
        int x1 = (int) (mDetectBaseOO.x1 * RATIO);
        int y1 = (int) (mDetectBaseOO.y1 * RATIO);
        int x2 = (int) (mDetectBaseOO.x2 * RATIO);
        int y2 = (int) (mDetectBaseOO.y2 * RATIO);
        LOG(LL.V, "showFrame " + x1 + ", " + y1 + ", " + x2 + ", " + y2);
        setViewPanel(ivOkFrame, x2 - x1, y2 - y1);
        setViewMargins(ivOkFrame, x1, y1, 0, 0);
    }

    private void showDragFrame()
    {
        ivDragFrame.setVisibility(View.VISIBLE);
        ivOkFrame.setAlpha(0.2f);

        // Orders the corners so a drag in any direction works: down at (200,150) and up at (50,40)
        // gives left 50, top 40, right 200, bottom 150.
        dLeft = mDragOO.x2 - mDragOO.x1 < 0 ? mDragOO.x2: mDragOO.x1;
        dTop = mDragOO.y2 - mDragOO.y1 < 0 ? mDragOO.y2: mDragOO.y1;
        dRight = mDragOO.x2 - mDragOO.x1 < 0 ? mDragOO.x1: mDragOO.x2;
        dBottom = mDragOO.y2 - mDragOO.y1 < 0 ? mDragOO.y1: mDragOO.y2;

        // Clamps to the preview bounds. A drag lying wholly outside ends with W or H ≤ 0 and is
        // marked invalid.
        if(dLeft<0) dLeft = 0;
        if(dTop<0) dTop = 0;
        if(dRight>IMG_WIDTH) dRight = IMG_WIDTH;
        if(dBottom>IMG_HEIGHT) dBottom = IMG_HEIGHT;

        int W = dRight-dLeft;
        int H = dBottom-dTop;

        LOG(LL.V, "showDragFrame [ " +W+" x "+H+" ] " + dLeft + ", " + dTop + ", " + dRight + ", " + dBottom);

        IsValid = W > 0 && H > 0;
        ivDragFrame.setBackgroundResource(IsValid ? R.drawable.mo_detection_border_red : R.drawable.mo_detection_border_pink);

        // setViewPanel ignores negative sizes, so an invalid frame keeps its previous size but
        // still moves to the new margins.
        setViewPanel(ivDragFrame, W , H);
        setViewMargins(ivDragFrame, dLeft , dTop, 0, 0);
    }


    /**
     * Selects the whole preview and commits it at once. Before a preview has loaded, IMG_WIDTH and
     * IMG_HEIGHT are 0, so the rectangle is invalid and nothing is committed.
     */
    private void SelectAll()
    {
        mDragOO.x1 = 0;
        mDragOO.y1 = 0;
        mDragOO.x2 = IMG_WIDTH;
        mDragOO.y2 = IMG_HEIGHT;
        showDragFrame();
        checkDragFrame();
    }

    private void checkDragFrame()
    {
        // Hides the drag frame and restores the committed frame whether or not the drag was valid.
        // An invalid drag leaves the previous region in place.
        ivDragFrame.setVisibility(View.INVISIBLE);
        ivOkFrame.setAlpha(1f);
        if (IsValid)
        {
            // Dividing by RATIO maps back to source pixels, truncating each value; with RATIO ≈
            // 0.2917, dRight 560 becomes 1920.
            mDetectBaseOO.x1 = (int) (dLeft * 1.0f / RATIO);
            mDetectBaseOO.y1 = (int) (dTop * 1.0f / RATIO);
            mDetectBaseOO.x2 = (int) (dRight * 1.0f / RATIO);
            mDetectBaseOO.y2 = (int) (dBottom * 1.0f / RATIO);

            showOkFrame();
            HasUpdated = true;
        }
    }


    private View.OnTouchListener touchMyImage = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {

            try
            {
                // Coordinates are relative to ivPreview, which is the same display-pixel space as
                // the frames' margins.
                int X = (int) event.getX(), Y = (int) event.getY();

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        checkDragFrame();
                        break;

                    case MotionEvent.ACTION_DOWN:
                        mDragOO.x1 = X;
                        mDragOO.y1 = Y;
                        LOG(LL.E, "ACTION_DOWN  TouchDown => "+mDragOO.x1+", "+mDragOO.y1 );
                        // falls through: the touch point is also the current drag end point

                    case MotionEvent.ACTION_MOVE:
                        mDragOO.x2 = X;
                        mDragOO.y2 = Y;
                        showDragFrame();
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Consuming every event keeps the later MOVE and UP events coming to this listener.
            return true;
        }
    };


    private void setViewPanel(View v, int W, int H)
    {
        // Skips negative sizes, which arise from inverted or out-of-bounds rectangles.
        if (W < 0 || H < 0) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        params.width = W;
        params.height = H;
        v.setLayoutParams(params);
    }

    public void setViewMargins(View view, int left, int top, int right, int bottom)
    {
        // Assumes the view sits in a RelativeLayout; any other parent's layout params would fail
        // this cast.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }


    private void saveDialogSetting()
    {
        // Cancelling, or saving with no committed drag, leaves the parent's stored region
        // untouched.
        if (HasUpdated)
            parent.SaveDetectionEdit(mDetectBaseOO);
    }


}
