/*
 * Spinner that swallows every touch while its form's busy flag is set, so the user cannot open or
 * change it during work; otherwise touches go to the normal spinner handling.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.widget.Spinner;

/**
 * Spinner that ignores all touches while the form is busy.
 */
public class FormSpinner extends Spinner {
    CMyFormDlg form;
    LayerDrawable layerBackground;
    double scale;

    public FormSpinner(CMyFormDlg form, Context context) {
        super(context);
        this.layerBackground = null;
        this.scale = 1.0d;
        this.form = form;
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true claims the gesture before any child sees it, and onTouchEvent below
        // consumes it as well.
        if (this.form.busy) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override // android.widget.Spinner, android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        if (this.form.busy) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
