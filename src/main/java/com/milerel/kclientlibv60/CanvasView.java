/*
 * A View that draws nothing itself: each onDraw passes the canvas and one reused anti-aliased
 * Paint to the ShapeElement.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CanvasView extends View
{
  ShapeElement renderer = null;
  Paint paint = null;

  public CanvasView( ShapeElement r, Context context )
  {
    super( context );

    renderer = r;
    paint = new Paint();
    paint.setAntiAlias( true );
  }

  @Override
  protected void onDraw( Canvas canvas )
  {
    renderer.drawShape( canvas, paint );
  }
}
