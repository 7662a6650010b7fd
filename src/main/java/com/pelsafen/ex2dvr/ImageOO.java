/*
 * Holds one bitmap together with a mode value and four flags that go with it.
 */
package com.pelsafen.ex2dvr;

import android.graphics.Bitmap;

public class ImageOO {
    public Bitmap bitmap = null;
    public boolean drawCutLine = false;
    public int drawCutMode = 17;
    public boolean VLoss = false;
    public boolean Cover = false;
}
