/*
 * Absolute layout that holds a form page's controls. It can draw a border inset by one pixel and
 * can be forced to a fixed size. When placed as a grid cell, it forwards taps to the grid's
 * selection. While form.busy is set, it intercepts and consumes all touch input, so its children
 * receive none.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

public class FormLayoutView extends AbsoluteLayout {
    CMyFormDlg form;
    FormPage owner;
    boolean drawBorder = false;
    /**
     * A value above zero forces that exact measured size; -1 leaves the parent's measure spec in
     * place.
     */
    int fixedWidth = -1;
    int fixedHeight = -1;
    /**
     * When set, lifting a finger on this view selects the view's adapter position in the grid.
     */
    GridControl touchListener = null;
    Paint borderPaint = null;

    public FormLayoutView(CMyFormDlg parent, FormPage p, Context context) {
        super(context);
        form = parent;
        owner = p;
        // An empty click listener still marks the view clickable.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setBorderColor(int color) {
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        borderPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawBorder) {
            // If setBorderColor was never called, the paint is created here with its default
            // colour.
            if (borderPaint == null) {
                borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
        }
        super.onDraw(canvas);
    }

    //must allow toggle of selection when cell view!
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture from the children, and onTouchEvent then consumes it
        // under the same busy check.
        if (form.busy) return true;//ignore input while the form is locked
        if (touchListener != null) {
            //transfer control to the grid:
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The grid receives this view's own adapter position, with false as the second
                // argument.
                touchListener.applySelection(touchListener.gridView.getChildAdapterPosition(this),
                        false);

            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int w, int h) {
        //Resize the control based on the specified area:
        //ensure our content doesn't exceed available area!

        //create new measure specifications:
        if (fixedWidth > 0) w = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
        if (fixedHeight > 0) h = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        super.onMeasure(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (form.busy) return true;//ignore input while the form is locked
        if (touchListener != null) {
            //transfer control to the grid:
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchListener.applySelection(touchListener.gridView.getChildAdapterPosition(this),
                        false);

            }
        }
        return super.onTouchEvent(event);
    }


}
