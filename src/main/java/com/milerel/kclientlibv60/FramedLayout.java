/*
 * Wraps a form element's single widget in a frame placed at absolute coordinates, insetting the
 * child and drawing around it according to the owner's layout mode. STANDARD mode with a border
 * reserves one pixel on each side and strokes a rectangle in onDraw; CUSTOM mode takes insets from
 * owner.computeCellInsets and clips drawing to owner.layoutSpec's shape. layoutChildren has to run
 * before drawing in CUSTOM mode, since it sets the customDrawn flag that onDraw checks.
 */
package com.milerel.kclientlibv60;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.milerel.kclientlibv60.FormElement.LayoutMode;

import pelbero.scanner.IntHolder;

public class FramedLayout extends RelativeLayout {
    FormElement owner=null;
    Paint borderPaint=null;
    boolean bordered=false;
    boolean customDrawn=false;

    public FramedLayout(FormElement fe, boolean border) {
        super(fe.form);
        owner=fe;
        bordered=border;

        // Drawing is enabled only in the modes where onDraw has something to draw; otherwise the
        // view skips onDraw.
        if (owner.layoutMode==LayoutMode.STANDARD && bordered) {
            this.setWillNotDraw(false); //need to draw the border
        }
        else if (owner.layoutMode==LayoutMode.CUSTOM) {
            this.setWillNotDraw(false);
        }
        else
             this.setWillNotDraw(true); //default.
    }


    /**
     * Only the first child is sized: width and height cover the frame and the child gets what
     * remains after the insets. Example: STANDARD with a border at 100 by 30 gives a 98 by 28
     * child with 1-pixel margins.
     */
    public void layoutChildren(int x, int y, int width, int height) {
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        this.setLayoutParams(params);

        View widget=this.getChildAt(0);
        if (widget!=null) {
            int left,top,bottom,right;
            int w=width;
            int h=height;
            left=top=bottom=right=0;

            if (owner.layoutMode==LayoutMode.STANDARD && bordered) {
                h-=2;
                w-=2;
                left=top=bottom=right=1; //allow space for border
            }
            else if (owner.layoutMode==LayoutMode.CUSTOM) {
                IntHolder p1=new IntHolder(0),p2=new IntHolder(0),p3=new IntHolder(0),p4=new IntHolder(0);

                // Returns whether custom drawing applies; the insets come back in left, top,
                // right, bottom order.
                customDrawn=owner.computeCellInsets(p1,p2,p3,p4);
                left=p1.value;
                top=p2.value;
                right=p3.value;
                bottom=p4.value;

                w-=left+right;
                h-=top+bottom;
            }


            MarginLayoutParams mparams = new RelativeLayout.LayoutParams(w,h);
            mparams.setMargins(left,top,right,bottom);
            widget.setLayoutParams(mparams);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (owner.layoutMode==LayoutMode.STANDARD && bordered) {
            super.onDraw(canvas);

            if(borderPaint==null){
                borderPaint=new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
            }

            // Placing the right and bottom edges at size minus 1 keeps the stroke inside the
            // view's bounds.
            canvas.drawRect(0, 0, this.getWidth()-1,this.getHeight()-1, borderPaint);
        }
        else if (owner.layoutMode==LayoutMode.CUSTOM) {
            // Clipping is applied before super.onDraw so the parent's drawing stays inside the
            // shape.
            if (owner.layoutSpec!=null && customDrawn)  owner.layoutSpec.clipToShape(canvas);
            super.onDraw(canvas);
        }
        else {
            //do nothing, just propagate
            super.onDraw(canvas);
        }
    }

}
