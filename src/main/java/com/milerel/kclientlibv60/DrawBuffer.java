package com.milerel.kclientlibv60;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Holds a bitmap together with a canvas and a paint. */
public class DrawBuffer
{
    Bitmap bitmap = null;
    Canvas canvas = null;
    Paint paint = null;
}
