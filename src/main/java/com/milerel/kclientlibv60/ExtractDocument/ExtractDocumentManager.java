/*
 * Shows a source image named by the launching intent, finds four document corners on a background
 * thread, lets the user drag, rotate and preview them, and writes the extracted result to a
 * destination file. onCreate's one-shot layout listener seeds the corners at the image view bounds
 * and calls loadSourceImage, which starts detectEdges; detectEdges posts layoutCorners back to the
 * UI thread. corners is shared state held in image view pixels, while scaleX and scaleY convert
 * between view and bitmap pixels, so every coordinate sent to OpenCVWrapper passes through
 * toOriginalCoordinates or a scale multiplication. Next runs extractDocument and flips to the
 * preview page; Accept calls saveDestination, which sets the activity result and finishes.
 */
package com.milerel.kclientlibv60.ExtractDocument;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.milerel.kclientlibv60.CUtil;
import com.milerel.kclientlibv60.OpenCVWrapper;

import es.symerel.iGest.KClientDlg;
import es.symerel.iGest.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

import app.activity.BaseActivity;

// Lets the user adjust the detected document corners and extracts the document image.

public class ExtractDocumentManager extends BaseActivity {

  ViewFlipper flipper=null; // First flipper page to adjust detected document corners, second page to preview image.
  FrameLayout cornerParent=null; // Container for View component corners.
  ImageView image=null; // Control for loading image.
  LineDrawingView lineDrawingView=null; // View to draw lines between the corners.
  View topLeftCorner=null; // Draggable View component for manually fixing corner location.
  View topRightCorner=null; // Draggable View component for manually fixing corner location.
  View bottomRightCorner=null; // Draggable View component for manually fixing corner location.
  View bottomLeftCorner=null; // Draggable View component for manually fixing corner location.
  ImageView cancelButton=null; // Button to abort operation.
  ImageView rotateLeftButton=null; // Button to rotate image to the left.
  ImageView rotateRightButton=null; // Button to rotate image to the right.
  ImageView nextButton=null; // Button to go to next (image preview) page.
  ImageView extractedImage=null; // Preview image.
  ImageView previousButton=null; // Button to go to previous (corner definition) page.
  ImageView acceptButton=null; // Button to accept current state and yield a destination image file.

  // Scale ratio for fitting within View component.
  float scaleX=1.0f;
  /**
   * Both ratios are set in loadSourceImage and recomputed after each rotation; multiplying bitmap
   * pixels by them gives view pixels, e.g. an 800-wide view over a 2000-wide bitmap gives scaleX
   * 0.4.
   */
  float scaleY=1.0f;
  
  // Document corners.
  private PointF[] corners=new PointF[4];
  // Source image file loaded on original dimensions.
  private Bitmap originalBitmap=null;
  // Result image.
  private Bitmap resultBitmap=null;
  
  /**
   * Reads DESTINATION_FILE, DESTINATION_FORMAT and DESTINATION_QUALITY from the launching intent
   * and writes resultBitmap, which extractDocument must have filled before Accept is reachable.
   * Success returns RESULT_OK with no data; any exception, including the GIF case, returns
   * RESULT_CANCELED with an ERRORMSG extra.
   */
  private void saveDestination() {
    try {
      Intent intent=getIntent();
      String destFileName=intent.getStringExtra("DESTINATION_FILE");
      int destFormat=intent.getIntExtra("DESTINATION_FORMAT",0);
      int destQuality=intent.getIntExtra("DESTINATION_QUALITY",0);      
      
      File file=new File(destFileName);

      // Formats: 1 BMP, 2 JPEG, 3 GIF, 4 PCX, 5 PNG. Out of range means detect by extension.
      if (destFormat<1 || destFormat>5) {
        // The suffix is tested on the whole name, so report.jpeg fails the three-character JPG
        // test ("peg") and matches JPEG; a name with no recognised suffix falls to BMP.
        if (CUtil.rightChars(destFileName,3).equalsIgnoreCase("JPG")) {
          destFormat=2;
        } else if (CUtil.rightChars(destFileName,4).equalsIgnoreCase("JPEG")) {
          destFormat=2;
        } else if (CUtil.rightChars(destFileName,3).equalsIgnoreCase("GIF")) {
          destFormat=3;
        } else if (CUtil.rightChars(destFileName,3).equalsIgnoreCase("PCX")) {
          destFormat=4;
        } else if (CUtil.rightChars(destFileName,3).equalsIgnoreCase("PNG")) {
          destFormat=5;
        } else {
          destFormat=1;
        }
      }
            
      if (destFormat==1) {
        CUtil.saveBitmapBmp(resultBitmap,destFileName,false,false);
      } else if (destFormat==2) {
        // createNewFile leaves an existing file in place; the FileOutputStream opened next
        // truncates it before compression writes.
        file.createNewFile();
        FileOutputStream outputStream=new FileOutputStream(file);
        // The quality extra is the 0 to 100 JPEG quality and is 0 when the caller gave none.
        resultBitmap.compress(Bitmap.CompressFormat.JPEG,destQuality,outputStream);
        outputStream.flush();
        outputStream.close();
      } else if (destFormat==3) {
        // No Bitmap compress format is used for GIF, so this path reports failure through the
        // catch below.
        throw new Exception("Unable to save destination file image or conversion error!\r\nUnsupported file format GIF on Android!");
      } else if (destFormat==4) {
        CUtil.saveBitmapAsPcx(resultBitmap,destFileName);
      } else if (destFormat==5) {
        file.createNewFile();        
        FileOutputStream outputStream=new FileOutputStream(file);
        // PNG is lossless, so compress ignores the quality value here.
        resultBitmap.compress(Bitmap.CompressFormat.PNG,destQuality,outputStream);
        outputStream.flush();
        outputStream.close();        
      }
      
      setResult(Activity.RESULT_OK);
      finish();    
    }
    catch (Exception e) {
      // The launching intent itself is returned as result data, so the caller gets its own extras
      // back plus ERRORMSG.
      Intent intent=getIntent();
      intent.putExtra("ERRORMSG","Unable to save destination file image or conversion error!\r\n"+e.getMessage());
      setResult(Activity.RESULT_CANCELED,intent);
      finish();  
      overridePendingTransition(0,0);            
    }    
  }
  
  /**
   * Fills resultBitmap from originalBitmap and corners. When the corners match the tested
   * view-edge positions the source bitmap is reused as is; otherwise the corners are mapped to
   * bitmap pixels and passed with the pixels, the output colour and the block size to
   * OpenCVWrapper.ExtractDocument.
   */
  private void extractDocument() {
    if (corners[0].x==0 && corners[0].y==0 && corners[1].x==image.getWidth() && corners[1].y==0 && corners[2].x==image.getWidth() && corners[2].y==image.getHeight() && corners[3].x==0 && corners[3].y==image.getHeight()) {
      resultBitmap=originalBitmap;
    } else {
      // Transform to image original dimensions.
      int brX,brY,blX,blY,trX,trY,tlX,tlY;
      
      // Dividing by the current scales turns view pixels into bitmap pixels, e.g. view x 100 with
      // scaleX 0.25 becomes bitmap x 400; the int casts below drop any fraction.
      PointF[] newCorners=toOriginalCoordinates(corners);

      tlX=(int)newCorners[0].x;
      tlY=(int)newCorners[0].y;
      trX=(int)newCorners[1].x;
      trY=(int)newCorners[1].y;
      brX=(int)newCorners[2].x;
      brY=(int)newCorners[2].y;
      blX=(int)newCorners[3].x;
      blY=(int)newCorners[3].y;
      
      int[] inPixels=new int[originalBitmap.getWidth()*originalBitmap.getHeight()];
      originalBitmap.getPixels(inPixels,0,originalBitmap.getWidth(),0,0,originalBitmap.getWidth(),originalBitmap.getHeight());      
      // The output buffer has room for the full source size; the native call reports the real
      // result size through the one-element outWidth and outHeight arrays.
      int[] outPixels=new int[originalBitmap.getWidth()*originalBitmap.getHeight()];
      int[] outWidth=new int[1];
      int[] outHeight=new int[1]; 
      
      Intent intent=getIntent();
      // Both extras default to 0 when absent and go to the native call unchanged.
      int destOutputColor=intent.getIntExtra("DESTINATION_OUTPUT_COLOR",0);      
      int destATBlockSize=intent.getIntExtra("DESTINATION_AT_BLOCK_SIZE",0);
      
      if (OpenCVWrapper.ExtractDocument(originalBitmap.getWidth(),originalBitmap.getHeight(),inPixels,new int[] {tlX,tlY},new int[] {trX,trY},new int[] {brX,brY},new int[] {blX,blY},destOutputColor,destATBlockSize,outPixels,outWidth,outHeight)==false) {
        // A false return keeps the unchanged source, so the preview and save still have a bitmap.
        resultBitmap=originalBitmap;
      } else {
        // Only the first outWidth times outHeight entries of outPixels are read, with a row stride
        // of outWidth.
        resultBitmap=Bitmap.createBitmap(outPixels,outWidth[0],outHeight[0],Bitmap.Config.ARGB_8888);        
      }
    }
  }
  
  /**
   * Runs from the first layout pass, so the image view's getWidth and getHeight already hold its
   * laid-out size when the scales are computed. Loads SOURCE_FILE, applies EXIF rotation, shows
   * the bitmap and starts edge detection on a new thread; failures end the activity with
   * RESULT_CANCELED and ERRORMSG.
   */
  private void loadSourceImage() {
    try {
      Intent intent=getIntent();
      String sourceFileName=intent.getStringExtra("SOURCE_FILE");
      originalBitmap=CUtil.loadBitmap(sourceFileName,this);
      // EXIF rotation is applied before the scales are derived, so the scales describe the bitmap
      // as shown.
      originalBitmap=CUtil.rotateBitmapByExif(originalBitmap,sourceFileName,this);
            
      // A null bitmap here ends in the catch below with this message.
      if (originalBitmap==null) {
        throw new Exception("Unable to load image from file.");
      }
                
      image.setImageBitmap(originalBitmap);
      
      scaleX=(float)image.getWidth()/(float)originalBitmap.getWidth();
      scaleY=(float)image.getHeight()/(float)originalBitmap.getHeight();      
      
      // The thread captures this reference, so a rotation that replaces originalBitmap while
      // detection runs does not change the bitmap being scanned.
      final Bitmap bitmapToCheck=originalBitmap;
      
      (new Thread(new Runnable() {
        public void run() {
          detectEdges(bitmapToCheck);
        }
      })).start();
    } catch (Exception e) {
      Intent intent=getIntent();
      intent.putExtra("ERRORMSG",e.getMessage());
      setResult(Activity.RESULT_CANCELED,intent);
      finish();  
      overridePendingTransition(0,0);      
    } catch (Error e) {
      Intent intent=getIntent();
      intent.putExtra("ERRORMSG",e.getMessage());
      setResult(Activity.RESULT_CANCELED,intent);
      finish();  
      overridePendingTransition(0,0);      
    }    
  }
  
  /**
   * Runs on the background thread started by loadSourceImage. Gets four points in bitmap pixels
   * from OpenCVWrapper.DetectDocumentEdges, scales them to view pixels, orders them as top-left,
   * top-right, bottom-right, bottom-left, and posts layoutCorners and the control reveal to the UI
   * thread, the only thread allowed to touch views.
   */
  private void detectEdges(final Bitmap bitmapToCheck) {
    try {      
      int brX,brY,blX,blY,trX,trY,tlX,tlY;
      
      int[] inPixels=new int[bitmapToCheck.getWidth()*bitmapToCheck.getHeight()];
      bitmapToCheck.getPixels(inPixels,0,bitmapToCheck.getWidth(),0,0,bitmapToCheck.getWidth(),bitmapToCheck.getHeight());
      int[] edgePoint1=new int[2];
      int[] edgePoint2=new int[2];
      int[] edgePoint3=new int[2];
      int[] edgePoint4=new int[2];
      
      // Detect edges. If result is not valid, apply image view bounds.
      
      if (OpenCVWrapper.DetectDocumentEdges(bitmapToCheck.getWidth(),bitmapToCheck.getHeight(),inPixels,edgePoint1,edgePoint2,edgePoint3,edgePoint4)==false) {
        // The fallback uses the view's last pixel column and row, width minus 1 and height minus
        // 1.
        brX=image.getWidth()-1;
        brY=image.getHeight()-1;
        blX=0;
        blY=image.getHeight()-1;
        trX=image.getWidth()-1;
        trY=0;
        tlX=0;
        tlY=0;        
      } else {
        int[][] points=new int[4][2];
        points[0]=edgePoint1;
        points[1]=edgePoint2;
        points[2]=edgePoint3;
        points[3]=edgePoint4;
        
        // Coordinates are to be scaled from original image file size.               
        for (int i=0;i<4;i++) {
          // Bitmap to view scaling, e.g. x 1000 with scaleX 0.4 becomes 400; the cast truncates.
          points[i][0]=(int)(scaleX*points[i][0]);
          points[i][1]=(int)(scaleY*points[i][1]);
        }
              
        // Sort by y, then x; then order the top pair left to right and the bottom pair right to left.
        Arrays.sort(points,new Comparator<int[]>() {
          @Override
          public int compare(int[] first, int[] second) {
            if (first[1]!=second[1]) {
              return Integer.compare(first[1],second[1]);
            } else {
              return Integer.compare(first[0],second[0]);
            }
          }
        });
                    
        // The two smallest y values form the top pair. Example: sorted
        // (300,10),(20,15),(310,500),(15,520) swaps the top pair to (20,15),(300,10); the bottom
        // pair already runs right to left, giving bottom-right (310,500) and bottom-left (15,520).
        if (points[0][0]>points[1][0]) {
          int[] tmp=points[0];
          points[0]=points[1];
          points[1]=tmp;
        }
        // The bottom pair is put right to left so index 2 is bottom-right and index 3 bottom-left,
        // the order corners uses.
        if (points[2][0]<points[3][0]) {
          int[] tmp=points[2];
          points[2]=points[3];
          points[3]=tmp;
        }
                    
        tlX=points[0][0];
        tlY=points[0][1];
        trX=points[1][0];
        trY=points[1][1];
        brX=points[2][0];
        brY=points[2][1];
        blX=points[3][0];
        blY=points[3][1];        
      }

      // New final arrays are needed for capture by the Runnable; layoutCorners also clamps them in
      // place.
      final int[] finalTlPt=new int[] {tlX,tlY};
      final int[] finalTrPt=new int[] {trX,trY};
      final int[] finalBrPt=new int[] {brX,brY};
      final int[] finalBlPt=new int[] {blX,blY};
            
      // Controls are made visible only after the corners are placed, inside the same UI-thread
      // task.
      runOnUiThread(new Runnable() {
          public void run() {
            layoutCorners(finalTlPt,finalTrPt,finalBrPt,finalBlPt);
            
            cancelButton.setVisibility(View.VISIBLE);
            rotateLeftButton.setVisibility(View.VISIBLE);
            rotateRightButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            topLeftCorner.setVisibility(View.VISIBLE);
            topRightCorner.setVisibility(View.VISIBLE);
            bottomRightCorner.setVisibility(View.VISIBLE);
            bottomLeftCorner.setVisibility(View.VISIBLE);
            lineDrawingView.setVisibility(View.VISIBLE);
          }
      });
    } catch (Exception e) {
      // A failure here ends the activity the same way as in loadSourceImage.
      Intent intent=getIntent();
      intent.putExtra("ERRORMSG",e.getMessage());
      setResult(Activity.RESULT_CANCELED,intent);
      finish();  
      overridePendingTransition(0,0);      
    } catch (Error e) {
      Intent intent=getIntent();
      intent.putExtra("ERRORMSG",e.getMessage());
      setResult(Activity.RESULT_CANCELED,intent);
      finish();  
      overridePendingTransition(0,0);      
    }    
  }
  
  /**
   * Returns new PointF objects and leaves the input untouched. It divides by the current scales,
   * so callers must map before the scales change, as both rotate methods do.
   */
  private PointF[] toOriginalCoordinates(PointF[] pointsArray) {
    PointF[] result=new PointF[pointsArray.length];
    
    for (int i=0;i<pointsArray.length;i++) {
      result[i]=new PointF(pointsArray[i].x/scaleX,pointsArray[i].y/scaleY);
    }
    
    return result;
  }
  
  /**
   * Rotates originalBitmap a quarter turn counter-clockwise and keeps the handles on the same
   * document points. A bitmap point (x,y) moves to (y, oldWidth minus x), so the old top-right
   * becomes the new top-left and the labels shift by one.
   */
  private void rotateImageLeft() {
    // Rotate image 90 degrees to the left.
    Matrix matrix=new Matrix();
    matrix.postRotate(-90);
    
    int brX,brY,blX,blY,trX,trY,tlX,tlY;
        
    // The pre-rotation width is saved because the mapping below needs it after originalBitmap is
    // replaced.
    float originalWidth=(float)originalBitmap.getWidth();
    originalBitmap=Bitmap.createBitmap(originalBitmap,0,0,originalBitmap.getWidth(),originalBitmap.getHeight(),matrix,true);
    image.setImageBitmap(originalBitmap);
    
    // Mapped with the old scales, before they are recomputed below for the rotated size.
    PointF[] newCorners=toOriginalCoordinates(corners);
    
    scaleX=(float)image.getWidth()/(float)originalBitmap.getWidth();
    scaleY=(float)image.getHeight()/(float)originalBitmap.getHeight();
    
    // Example with a 2000 by 1000 bitmap: old top-right at bitmap (1800,100) becomes (100,200) in
    // the rotated bitmap, then is scaled into view pixels.
    tlX=(int)(newCorners[1].y*scaleX);
    tlY=(int)((originalWidth-newCorners[1].x)*scaleY);
    trX=(int)(newCorners[2].y*scaleX);
    trY=(int)((originalWidth-newCorners[2].x)*scaleY);    
    brX=(int)(newCorners[3].y*scaleX);
    brY=(int)((originalWidth-newCorners[3].x)*scaleY);
    blX=(int)(newCorners[0].y*scaleX);
    blY=(int)((originalWidth-newCorners[0].x)*scaleY);    
    
    layoutCorners(new int[] {tlX,tlY},new int[] {trX,trY},new int[] {brX,brY},new int[] {blX,blY});
  }
 
  /**
   * Rotates originalBitmap a quarter turn clockwise. A bitmap point (x,y) moves to (oldHeight
   * minus y, x), so the old bottom-left becomes the new top-left and each label shifts the other
   * way from rotateImageLeft.
   */
  private void rotateImageRight() {
    // Rotate image 90 degrees to the right.
    Matrix matrix=new Matrix();
    matrix.postRotate(90);
    
    int brX,brY,blX,blY,trX,trY,tlX,tlY;

    // The pre-rotation height is saved because the mapping below needs it after originalBitmap is
    // replaced.
    float originalHeight=(float)originalBitmap.getHeight();    
    originalBitmap=Bitmap.createBitmap(originalBitmap,0,0,originalBitmap.getWidth(),originalBitmap.getHeight(),matrix,true);
    image.setImageBitmap(originalBitmap);

    PointF[] newCorners=toOriginalCoordinates(corners);
    
    scaleX=(float)image.getWidth()/(float)originalBitmap.getWidth();
    scaleY=(float)image.getHeight()/(float)originalBitmap.getHeight();
        
    // Example with a bitmap 1000 high: old bottom-left at (50,950) becomes (50,50) in the rotated
    // bitmap, then is scaled into view pixels.
    tlX=(int)((originalHeight-newCorners[3].y)*scaleX);
    tlY=(int)(newCorners[3].x*scaleY);
    trX=(int)((originalHeight-newCorners[0].y)*scaleX);
    trY=(int)(newCorners[0].x*scaleY);    
    brX=(int)((originalHeight-newCorners[1].y)*scaleX);
    brY=(int)(newCorners[1].x*scaleY);
    blX=(int)((originalHeight-newCorners[2].y)*scaleX);
    blY=(int)(newCorners[2].x*scaleY);    
    
    layoutCorners(new int[] {tlX,tlY},new int[] {trX,trY},new int[] {brX,brY},new int[] {blX,blY});    
  }
  
  /**
   * Clamps each point in place to 0..width-1 and 0..height-1 of the image view, e.g. x -12 becomes
   * 0 and x 830 in an 800-wide view becomes 799. Then centres each handle on its point through
   * FrameLayout margins, copies the points into corners in top-left, top-right, bottom-right,
   * bottom-left order and redraws the outline. corners must already hold PointF objects, which
   * onCreate's layout listener creates.
   */
  private void layoutCorners(final int[] finalTlPt,final int[] finalTrPt,final int[] finalBrPt,final int[] finalBlPt) {
    // Apply image view bounds to corner positions.
    int rx=image.getWidth()-1;
    int ry=image.getHeight()-1;
    if (finalBrPt[0]<0) { 
      finalBrPt[0]=0; 
    } else if (finalBrPt[0]>rx) { 
      finalBrPt[0]=rx; 
    }
    if (finalBrPt[1]<0) { 
      finalBrPt[1]=0; 
    } else if (finalBrPt[1]>ry) { 
      finalBrPt[1]=ry; 
    }
    if (finalBlPt[0]<0) { 
      finalBlPt[0]=0; 
    } else if (finalBlPt[0]>rx) { 
      finalBlPt[0]=rx; 
    }
    if (finalBlPt[1]<0) { 
      finalBlPt[1]=0; 
    } else if (finalBlPt[1]>ry) { 
      finalBlPt[1]=ry; 
    }
    if (finalTrPt[0]<0) { 
      finalTrPt[0]=0; 
    } else if (finalTrPt[0]>rx) { 
      finalTrPt[0]=rx; 
    }
    if (finalTrPt[1]<0) { 
      finalTrPt[1]=0; 
    } else if (finalTrPt[1]>ry) { 
      finalTrPt[1]=ry; 
    }
    if (finalTlPt[0]<0) { 
      finalTlPt[0]=0; 
    } else if (finalTlPt[0]>rx) { 
      finalTlPt[0]=rx; 
    }
    if (finalTlPt[1]<0) { 
      finalTlPt[1]=0; 
    } else if (finalTlPt[1]>ry) { 
      finalTlPt[1]=ry; 
    }
    
    // Position corner Views. First top left.
    ViewGroup.LayoutParams layoutParams=topLeftCorner.getLayoutParams();
    ((FrameLayout.LayoutParams)layoutParams).leftMargin=finalTlPt[0]-topLeftCorner.getWidth()/2;
    ((FrameLayout.LayoutParams)layoutParams).topMargin=finalTlPt[1]-topLeftCorner.getHeight()/2;
    ((FrameLayout.LayoutParams)layoutParams).gravity=Gravity.TOP|Gravity.LEFT;
    // The margins are the point minus half the handle size, so the handle's centre sits on the
    // point, e.g. point x 100 with a 40-pixel handle gives left margin 80.
    topLeftCorner.setLayoutParams(layoutParams);
    // corners stores the clamped point, not the margin; dragging and extraction read from it.
    corners[0].set((float)finalTlPt[0],(float)finalTlPt[1]);    

    // Position corner Views. Now top right.
    layoutParams=topRightCorner.getLayoutParams();
    ((FrameLayout.LayoutParams)layoutParams).leftMargin=finalTrPt[0]-topRightCorner.getWidth()/2;
    ((FrameLayout.LayoutParams)layoutParams).topMargin=finalTrPt[1]-topRightCorner.getHeight()/2;
    ((FrameLayout.LayoutParams)layoutParams).gravity=Gravity.TOP|Gravity.LEFT;
    topRightCorner.setLayoutParams(layoutParams);
    corners[1].set((float)finalTrPt[0],(float)finalTrPt[1]);
    
    // Position corner Views. Now bottom right.
    layoutParams=bottomRightCorner.getLayoutParams();
    ((FrameLayout.LayoutParams)layoutParams).leftMargin=finalBrPt[0]-bottomRightCorner.getWidth()/2;
    ((FrameLayout.LayoutParams)layoutParams).topMargin=finalBrPt[1]-bottomRightCorner.getHeight()/2;
    ((FrameLayout.LayoutParams)layoutParams).gravity=Gravity.TOP|Gravity.LEFT;
    bottomRightCorner.setLayoutParams(layoutParams);
    corners[2].set((float)finalBrPt[0],(float)finalBrPt[1]);
    
    // Position corner Views. Now bottom left.
    layoutParams=bottomLeftCorner.getLayoutParams();
    ((FrameLayout.LayoutParams)layoutParams).leftMargin=finalBlPt[0]-bottomLeftCorner.getWidth()/2;
    ((FrameLayout.LayoutParams)layoutParams).topMargin=finalBlPt[1]-bottomLeftCorner.getHeight()/2;
    ((FrameLayout.LayoutParams)layoutParams).gravity=Gravity.TOP|Gravity.LEFT;
    bottomLeftCorner.setLayoutParams(layoutParams);
    corners[3].set((float)finalBlPt[0],(float)finalBlPt[1]);
    
    // Rearrange line drawing view.
    lineDrawingView.setPoints(corners);    
  }
  
  /**
   * On ACTION_MOVE, converts the finger's screen position into cornerParent coordinates, clamps it
   * to the image view, keeps it at least one handle size from its neighbours, then moves the
   * handle and redraws the outline. Returning true for every event consumes the touch, including
   * ACTION_DOWN, which is what keeps the following move events coming to this listener.
   */
  private void attachCornerDragListener(final View corner, final int cornerIndex) {
    corner.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_MOVE:
            // Compute new location within image.
            float rawX=event.getRawX();
            float rawY=event.getRawY();
            int[] cornerParentPosition=new int[2];
            cornerParent.getLocationOnScreen(cornerParentPosition);
            // Subtracting the parent's screen position gives coordinates in cornerParent's frame,
            // the frame the handle margins use.
            float x=rawX-cornerParentPosition[0];
            float y=rawY-cornerParentPosition[1];
            corners[cornerIndex].set(x,y);
                        
            // Limit location within image.
            if (corners[cornerIndex].x<0) {
              corners[cornerIndex].x=0;
            } else if (corners[cornerIndex].x>image.getWidth()) {
              corners[cornerIndex].x=image.getWidth();
            }
            if (corners[cornerIndex].y<0) {
              corners[cornerIndex].y=0;
            } else if (corners[cornerIndex].y>image.getHeight()) {
              corners[cornerIndex].y=image.getHeight();
            }
            
            // Keep the corner apart from its adjacent corners.
            if (cornerIndex==0) {
              // Each corner is held against one horizontal and one vertical neighbour; e.g. with
              // top-right at x 300 and a 40-pixel handle, top-left x stops at 260.
              corners[0].x=Math.min(corners[0].x,corners[1].x-v.getWidth());
              corners[0].y=Math.min(corners[0].y,corners[3].y-v.getHeight());
            } else if (cornerIndex==1) {
              corners[1].x=Math.max(corners[1].x,corners[0].x+v.getWidth());            
              corners[1].y=Math.min(corners[1].y,corners[2].y-v.getHeight());
            } else if (cornerIndex==2) {
              corners[2].x=Math.max(corners[2].x,corners[3].x+v.getWidth());            
              corners[2].y=Math.max(corners[2].y,corners[1].y+v.getHeight());
            } else if (cornerIndex==3) {
              corners[3].x=Math.min(corners[3].x,corners[2].x-v.getWidth());            
              corners[3].y=Math.max(corners[3].y,corners[0].y+v.getHeight());
            }
                       
            // Position corner View.
            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)v.getLayoutParams();
            // The handle is centred on the point; the int casts drop the fraction.
            layoutParams.leftMargin=(int)(corners[cornerIndex].x-v.getWidth()/2);
            layoutParams.topMargin=(int)(corners[cornerIndex].y-v.getHeight()/2);
            v.setLayoutParams(layoutParams);
            
            // Rearrange line drawing view.
            lineDrawingView.setPoints(corners);
            break;
        }
        return true;
      }
    });    
  }
    
  /**
   * Back goes through the cancel listener, ending with RESULT_CANCELED and no animation, also on
   * the preview page where the cancel button is hidden; the default back handling is not called.
   */
  @Override
  public void onBackPressed() {
    // Back button acts as cancel.
    if (cancelButton!=null) cancelButton.callOnClick();    
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    requestWindowFeature(1);
    
    setContentView(R.layout.extractdocument);
    KClientDlg.applyTopInset(this);

    flipper=(ViewFlipper)findViewById(R.id.ExtractDocument_ViewFlipper);
    cornerParent=(FrameLayout)findViewById(R.id.ExtractDocument_CornerParent);
    image=(ImageView)findViewById(R.id.ExtractDocument_Image);
    lineDrawingView=(LineDrawingView)findViewById(R.id.ExtractDocument_line_drawing_view);
    topLeftCorner=(View)findViewById(R.id.ExtractDocument_corner_tl);
    topRightCorner=(View)findViewById(R.id.ExtractDocument_corner_tr);
    bottomRightCorner=(View)findViewById(R.id.ExtractDocument_corner_br);
    bottomLeftCorner=(View)findViewById(R.id.ExtractDocument_corner_bl);
    cancelButton=(ImageView)findViewById(R.id.ExtractDocument_Cancel);
    rotateLeftButton=(ImageView)findViewById(R.id.ExtractDocument_RotateLeft);
    rotateRightButton=(ImageView)findViewById(R.id.ExtractDocument_RotateRight);
    nextButton=(ImageView)findViewById(R.id.ExtractDocument_Next);
    extractedImage=(ImageView)findViewById(R.id.ExtractDocument_ExtractedImage);
    previousButton=(ImageView)findViewById(R.id.ExtractDocument_Previous);
    acceptButton=(ImageView)findViewById(R.id.ExtractDocument_Accept);
    
    // Event handlers.
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The launching intent is returned unchanged as result data.
        setResult(Activity.RESULT_CANCELED,getIntent());
        finish();
        overridePendingTransition(0,0);        
      }
    });
    
    rotateLeftButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        rotateImageLeft();
      }
    });
    
    rotateRightButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        rotateImageRight();
      }
    });
    
    // Next slides the new page in from the right and the old page out to the left; Previous uses
    // the mirror pair. Each lasts 300 ms.
    final Animation animationNextIn=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,1.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f);
    animationNextIn.setDuration(300);
    final Animation animationNextOut=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,-1.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f);    
    animationNextOut.setDuration(300);
    final Animation animationPreviousIn=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,-1.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f);
    animationPreviousIn.setDuration(300);
    final Animation animationPreviousOut=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,1.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f);
    animationPreviousOut.setDuration(300);    
    
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Perform corner extraction and move to next page.
        extractDocument();
        // extractDocument above runs on the UI thread, so the native extraction finishes before
        // the controls change and the page flips.
        cancelButton.setVisibility(View.GONE);
        rotateLeftButton.setVisibility(View.INVISIBLE);
        rotateRightButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.GONE);
        // resultBitmap holds either the extracted image or the unchanged source, as chosen in
        // extractDocument.
        extractedImage.setImageBitmap(resultBitmap);
        flipper.setInAnimation(animationNextIn);
        flipper.setOutAnimation(animationNextOut);        
        flipper.showNext();
        previousButton.setVisibility(View.VISIBLE);
        acceptButton.setVisibility(View.VISIBLE);
      }
    });
    
    previousButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        previousButton.setVisibility(View.GONE);
        acceptButton.setVisibility(View.GONE);
        flipper.setInAnimation(animationPreviousIn);
        flipper.setOutAnimation(animationPreviousOut);        
        flipper.showPrevious();
        cancelButton.setVisibility(View.VISIBLE);
        rotateLeftButton.setVisibility(View.VISIBLE);
        rotateRightButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        // Clearing the preview and result drops the earlier extraction; Next must be pressed
        // again, extracting with the current corners.
        extractedImage.setImageBitmap(null);
        resultBitmap=null;
      }
    });
    
    acceptButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saveDestination();
      }
    });    
    
    image.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      public void onLayoutChange(View v,int left,int top,int right,int bottom,int oldLeft,int oldTop,int oldRight,int oldBottom) {
        // Removing itself first makes this run once, on the first layout when the view has its
        // real size, so later layout changes do not reload the image.
        image.removeOnLayoutChangeListener(this);
        
        // These objects must exist before layoutCorners calls set on them; they span the whole
        // view, 0 to width minus 1, until detection replaces them.
        corners[0]=new PointF(0,0);
        corners[1]=new PointF(v.getWidth()-1,0);
        corners[2]=new PointF(v.getWidth()-1,v.getHeight()-1);
        corners[3]=new PointF(0,v.getHeight()-1);
        lineDrawingView.setPoints(corners);
                
        loadSourceImage();
      }
    }); 
    
    // Indices follow the corners order: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
    attachCornerDragListener(topLeftCorner,0);
    attachCornerDragListener(topRightCorner,1);    
    attachCornerDragListener(bottomRightCorner,2);
    attachCornerDragListener(bottomLeftCorner,3);    
  }  
}
