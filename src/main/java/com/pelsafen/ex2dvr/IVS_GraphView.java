/*
 * Draws a bar chart on a black view: a centred title, a five-band grid with value labels on the
 * left axis, and for each entry of the counts array a green in-count bar beside a magenta
 * out-count bar, numbered from 1. All the geometry comes from the width and height passed to the
 * constructor, not from the view's measured size. Every design-pixel length goes through sc, so it
 * follows PelmetraLib.scale. getMaxCount picks a rounded top value for the axis, and onDraw
 * derives both the labels and the bar heights from it.
 */
package com.pelsafen.ex2dvr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.View;

public class IVS_GraphView extends View {
    private int ScreenWidth = 1920;
    private int ScreenHeight = 1080;

    /**
     * One column per entry; onDraw reads in_count and out_count from each entry and takes the
     * column count from the array length.
     */
    private IVS.Counts[] mCounts;
    private String mChartTitle = "";

    /**
     * p1 draws the two axes, p2 the axis ticks and p3 the grid lines; preparePaint sets their
     * colours and stroke widths once, from the constructor.
     */
    Paint p1 = new Paint();
    Paint p2 = new Paint();
    Paint p3 = new Paint();

    Paint pBarIn = new Paint();
    Paint pBarOut = new Paint();

    public IVS_GraphView(Context context, String title,
                         IVS.Counts[] arrCounts, int sw, int sh) {
        super(context);

        setBackgroundColor(Color.BLACK);
        mChartTitle = title;
        mCounts = arrCounts;
        ScreenWidth = sw;
        ScreenHeight = sh;

        preparePaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int left_padding = sc(36);
        final int right_padding = sc(10);
        final int top_padding = sc(36);
        final int bottom_padding = sc(40);

        final int bar_padding = sc(2);
        final int vTyp = 5;

        // Plot area inside the padding. At scale 1 on 1920x1080 this gives w = 1920 - 36 - 10 =
        // 1874 and h = 1080 - 36 - 40 = 1004, so each of the five bands is 1004 / 5 = 200 pixels
        // tall.
        int h = ScreenHeight - top_padding - bottom_padding;
        int w = ScreenWidth - left_padding - right_padding;

        int vLineHeight = h / vTyp;
        int vLineMh = bar_padding;

        String mTitle = mChartTitle;
        Paint mypaint = newPaint(Color.YELLOW, 18, Align.CENTER);
        canvas.drawText(mTitle, ScreenWidth / 2, sc(24), mypaint);

        float x1 = left_padding;
        float y1 = top_padding;
        float x2 = left_padding + w;
        float y2 = top_padding;

        canvas.drawLine(x1, y1, x2, y2, p3); //top line

        // Only the top line and four inner lines are drawn here; the bottom edge of the grid is
        // the horizontal axis drawn at the end.
        for (int i = 1; i < vTyp; i++) {
            x1 = left_padding;
            y1 = top_padding + (vLineHeight * i);
            x2 = left_padding + w;
            y2 = top_padding + (vLineHeight * i);

            canvas.drawLine(x1, y1, x2, y2, p3); //grid lines
        }

        // Each tick is 2 * bar_padding long and centred on the vertical axis.
        x1 = left_padding - vLineMh;
        y1 = top_padding;
        x2 = left_padding + vLineMh;
        y2 = top_padding;

        canvas.drawLine(x1, y1, x2, y2, p2); //top tick

        for (int i = 1; i < vTyp; i++) {
            x1 = left_padding - vLineMh;
            y1 = top_padding + (vLineHeight * i);
            x2 = left_padding + vLineMh;
            y2 = top_padding + (vLineHeight * i);

            canvas.drawLine(x1, y1, x2, y2, p2); //axis ticks
        }

        int vSlice = getMaxCount();

        int up_padding = sc(4);

        Paint p4 = newPaint(Color.WHITE, 12, Align.RIGHT);

        // Labels are right-aligned 10 pixels left of the axis and sit up_padding below their line.
        // The integer division comes before the multiply, so with vSlice 40 the labels read 40,
        // 32, 24, 16, 8.
        canvas.drawText("" + vSlice, left_padding - 10, up_padding + top_padding, p4);
        canvas.drawText("" + (vSlice / vTyp * 4), left_padding - 10, up_padding + top_padding + vLineHeight, p4);
        canvas.drawText("" + (vSlice / vTyp * 3), left_padding - 10, up_padding + top_padding + vLineHeight * 2, p4);
        canvas.drawText("" + (vSlice / vTyp * 2), left_padding - 10, up_padding + top_padding + vLineHeight * 3, p4);
        canvas.drawText("" + (vSlice / vTyp * 1), left_padding - 10, up_padding + top_padding + vLineHeight * 4, p4);

        int col = mCounts.length;

        // Each column gets an equal integer share of w, split into two bars with a 2 * bar_padding
        // gap. With w 1874 and 10 columns, barWidth is 187 and stdBarWidth is (187 - 4) / 2 = 91,
        // so a pair plus its gap takes 186 pixels and the pairs stay inside w.
        int barWidth = w / col;
        int barGap = bar_padding * 2;
        int stdBarWidth = (barWidth - barGap) / 2;

        // getMaxCount returns at least 5 and more than every count, so perStep is finite and no
        // bar reaches above the top line.
        float perStep = (float) h / (float) vSlice; //bar length per count

        Paint p4B = newPaint(Color.WHITE, 12, Align.CENTER);

        for (int i = 0; i < col; i++) {
            // Pairs start bar_padding inside the axis and advance by the rounded pair width, so
            // with the numbers above, column i starts at 38 + 186 * i.
            int bx = left_padding + bar_padding + (barGap + stdBarWidth * 2) * i; //left edge of this pair of bars
            int nBar = i + 1;

            int bMiddle = stdBarWidth;

            // A zero count draws nothing, so an empty column shows only its number label, which is
            // centred on the seam between the two bars.
            if (mCounts[i].in_count > 0) {
                canvas.drawRect(bx, top_padding + h - perStep * mCounts[i].in_count, bx + bMiddle, top_padding + h, pBarIn);
            }

            if (mCounts[i].out_count > 0) {
                canvas.drawRect(bx + bMiddle, top_padding + h - perStep * mCounts[i].out_count, bx + stdBarWidth * 2, top_padding + h, pBarOut);
            }

            canvas.drawText("" + nBar, bx + bMiddle, top_padding + h + sc(12), p4B);
        }

        // The axes are drawn after the bars so the bars never cover them.
        x1 = left_padding;
        y1 = top_padding;
        x2 = left_padding;
        y2 = top_padding + h;
        canvas.drawLine(x1, y1, x2, y2, p1); //vertical axis

        x1 = left_padding;
        y1 = top_padding + h;
        x2 = left_padding + w;
        y2 = top_padding + h;
        canvas.drawLine(x1, y1, x2, y2, p1); //horizontal axis
    }

    /**
     * Scales a design-pixel value by PelmetraLib.scale, rounded to nearest. For example, 36 at scale
     * 1.5 gives 54. If reading the scale throws, n is returned unscaled.
     */
    private int sc(int n) {
        float f = 1.0f;
        try {
            f = PelmetraLib.scale;
        } catch (Exception e) {
            return n;
        }
        return (int) (n * f + 0.5f);
    }

    /**
     * Returns the axis top value: the largest in or out count rounded up to the next step of 10,
     * 20, 100 or 1000, depending on its size, or 5 when the largest is 5 or less. A full step is
     * always added, so 37 gives 40, 40 gives 50, and 150 gives (7 + 1) * 20 = 160.
     */
    private int getMaxCount() {
        int _max = 0;
        for (int i = 0; i < mCounts.length; i++) {
            if (mCounts[i].in_count > _max) _max = mCounts[i].in_count;
            if (mCounts[i].out_count > _max) _max = mCounts[i].out_count;
        }

        if (_max > 5) {
            if (_max <= 100) {
                _max = (_max / 10 + 1) * 10;
            } else if (_max <= 200) {
                _max = (_max / 20 + 1) * 20;
            } else if (_max <= 2000) {
                _max = (_max / 100 + 1) * 100;
            } else {
                _max = (_max / 1000 + 1) * 1000;
            }
        } else {
            _max = 5;
        }
        return _max;
    }

    /**
     * Builds an anti-aliased text paint whose size is scaled through sc.
     */
    private Paint newPaint(int color, int textsize, Align align) {
        Paint p = new Paint();
        p.setColor(color);
        p.setTextSize(sc(textsize));
        p.setTextAlign(align);
        p.setAntiAlias(true);
        return p;
    }

    private void preparePaint() {
        p1.setColor(Color.WHITE);
        p1.setStrokeWidth(3);

        p2.setColor(Color.WHITE);
        p2.setStrokeWidth(2);

        p3.setColor(Color.DKGRAY);
        p3.setStrokeWidth(1);

        pBarIn.setColor(Color.GREEN);
        pBarOut.setColor(Color.MAGENTA);
    }
}
