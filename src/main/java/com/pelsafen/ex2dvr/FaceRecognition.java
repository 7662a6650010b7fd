package com.pelsafen.ex2dvr;

import android.app.Activity;

/**
 * The camera's face records, opened from the live view.
 */
public class FaceRecognition extends Activity
{
}
