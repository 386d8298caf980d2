/*
 * Draws a closed outline through a set of points in white five-pixel strokes: setPoints swaps in
 * new coordinates and requests a redraw, and onDraw joins each point to the next.
 */
package com.milerel.kclientlibv60.ExtractDocument;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class LineDrawingView extends View {
    private Paint paint;
    private PointF[] points;

    public LineDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);

        points = new PointF[4];
        for (int i = 0; i < 4; i++) {
            points[i] = new PointF();
        }
    }

    public void setPoints(PointF[] newPoints) {
        // The caller's array itself is kept, not copied; a null array skips drawing, but each
        // element must be non-null.
        this.points = newPoints;
        invalidate();  // Redraw the view
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (points != null) {
            // Connect each point to the next one, closing the polygon
            for (int i = 0; i < points.length; i++) {
                // Modulo wraps the last index to zero, so four points draw 0-1, 1-2, 2-3 and 3-0.
                int nextIndex = (i + 1) % points.length;
                canvas.drawLine(points[i].x, points[i].y, points[nextIndex].x, points[nextIndex].y, paint);
            }
        }
    }
}
