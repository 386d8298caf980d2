/*
 * Shows a splash image with a text label, configured by the PRJ_SPLASH parameters of the main
 * database, and closes itself after the configured duration. onCreate reads the image path,
 * timing, text, font and alignment settings. If the image cannot be decoded, it finishes at once
 * without animation; otherwise it stacks the image and a label of the same size in an
 * AbsoluteLayout. scale converts sizes according to the current scale mode, and applyTextStyle
 * turns the font settings into typeface, size and underline. A handler posts the delayed finish.
 */
package com.milerel.kclientlibv60;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class CSplashInicioDlg extends Activity
{
    /**
     * Bound to the thread that creates the activity, which is where the delayed finish posted at
     * the end of onCreate runs.
     */
    final Handler handler = new Handler();

    /**
     * Scale mode 3 multiplies by the smaller of the first X and Y factors, mode 2 leaves the value
     * unchanged, and any other mode multiplies by screen density and rounds. For example, 100 at
     * density 1.5 gives 150.5, which truncates to 150.
     */
    public int scale(int i1)
    {
        if (CDadosCarregados.scaleMode == 3)
            if (CDadosCarregados.scaleFactorsX[0] < CDadosCarregados.scaleFactorsY[0])
                return (int) (i1 * CDadosCarregados.scaleFactorsX[0]);
            else
                return (int) (i1 * CDadosCarregados.scaleFactorsY[0]);
        else if (CDadosCarregados.scaleMode == 2)
            return i1;
        else
            return (int) (i1 * CDadosCarregados.screenDensity + 0.5f);
    }

    /**
     * Font style codes combine flags: bold for 1, 4, 5 and 6; italic for 3, 4, 6 and 7; underline
     * for 2, 5, 6 and 7. So 6 gives bold italic underlined text, and 0 gives plain text. Underline
     * is cleared explicitly in the other cases.
     */
    void applyTextStyle(TextView textview, String fontName, int fontSize, int fontStyle)
    {
        int typeface = 0;

        if (fontStyle == 1 || fontStyle == 4 || fontStyle == 5 || fontStyle == 6)
            typeface = Typeface.BOLD;

        if (fontStyle == 3 || fontStyle == 4 || fontStyle == 6 || fontStyle == 7)
            typeface |= Typeface.ITALIC;

        Typeface tf = CUtil.loadTypeface(fontName, fontStyle, "");
        textview.setTypeface(tf, typeface);

        int val;
        int convert = CDadosCarregados.textSizeUnit;

        // The size is computed according to the text size unit. For -1 the size is converted from
        // 96 dpi and then scaled, -2 and point sizes are only scaled, and -36 multiplies by
        // fontScaleFactor. For example, 12 with a factor of 2.5 gives 30.
        if (convert == -1)
        {
            // Pixels
            val = scale(CUtil.convertDpi(fontSize, 96));
        }
        else if (convert == -2)
        {
            // Device independent
            val = scale(fontSize);
        }
        else if (convert == -36)
        {
            // 36th of the screen
            val = (int) (fontSize * CDadosCarregados.fontScaleFactor);
        }
        else
        {
            // Points
            val = scale(fontSize);
        }

        textview.setTextSize(CDadosCarregados.textSizeUnit, val);

        // Underline
        if (fontStyle == 2 || fontStyle == 5 || fontStyle == 6 || fontStyle == 7)
            textview.setPaintFlags(textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        else
            textview.setPaintFlags(textview.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    } /* applyTextStyle */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ImageView theImgView = new ImageView(this);
        theImgView.setBackgroundColor(Color.TRANSPARENT);

        SqliteConnection cDB = new SqliteConnection(CDadosCarregados.mainConnection);
        ActionContext cFormConfig = new ActionContext(null, handler);
        int splashDur;
        int splashTransMode;
        int splashTransColor;
        int textHAlign, textVAlign;
        String splashText;
        String splashTextFName;
        int splashTextFSize;
        int splashTextFProperties;
        int splashTextColor;
        String splashTextBColor;
        Bitmap bmpImg;
        int bitmapWidth;
        int bitmapHeight;

        // If no bitmap, just don't show the splash screen...

        String bitmapPath = CUtil.readMainParameter(cDB, "PRJ_SPLASH", null);
        String bitmapAssetPath = ResourceLoader.resolveResourcePath(bitmapPath, "");

        splashDur = CUtil.StringToInt(CUtil.readMainParameter(cDB, "PRJ_SPLASH_DUR", null));
        splashTransMode = CUtil.StringToInt(CUtil.readMainParameter(cDB, "PRJ_SPLASH_TRANS_MODE", null));
        splashTransColor = CUtil.parseColorOrNone(CUtil.readMainParameter(cDB, "PRJ_SPLASH_TRANS_COLOR", null), "");

        // The raw PRJ_SPLASH_TEXT value is passed through ActionContext.evaluateString, and its
        // result is what the label shows.
        splashText = cFormConfig.evaluateString(CUtil.readMainParameter(cDB, "PRJ_SPLASH_TEXT", null), null, 1, 1, null, true, false, "", null, 0, null, 0);
        splashTextFName = CUtil.readMainParameter(cDB, "PRJ_SPLASH_FNAME", null);
        splashTextFSize = CUtil.StringToInt(CUtil.readMainParameter(cDB, "PRJ_SPLASH_FSIZE", null));
        splashTextFProperties = CUtil.StringToInt(CUtil.readMainParameter(cDB, "PRJ_SPLASH_FPROPERTIES", null));
        splashTextColor = CUtil.parseColorOrNone(CUtil.readMainParameter(cDB, "PRJ_SPLASH_FCOLOR", null), "");
        splashTextBColor = CUtil.readMainParameter(cDB, "PRJ_SPLASH_TEXT_BCOLOR", null);
        textVAlign = CUtil.StringToInt(CUtil.readMainParameter(cDB, "PRJ_SPLASH_VALIGN", null));
        textHAlign = CUtil.StringToInt(CUtil.readMainParameter(cDB, "PRJ_SPLASH_HALIGN", null));

        // decodeFile returns null when the file is missing or cannot be decoded. The screen then
        // closes immediately, and overridePendingTransition(0, 0) suppresses the closing
        // animation.
        bmpImg = BitmapFactory.decodeFile(bitmapAssetPath);
        if (bmpImg == null)
        {
            // No Splash Image, don't show it...
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        theImgView.setImageBitmap(bmpImg);

        cDB.freeResults();

        // Get actual bitmap size.
        bitmapWidth = bmpImg.getWidth();
        bitmapHeight = bmpImg.getHeight();

        // Scale the bitmap according to form size.
        bitmapWidth = scale(bitmapWidth);
        bitmapHeight = scale(bitmapHeight);

        // Scale down if the bitmap is bigger than the screen.
        double divWidth, divHeight;

        // Each dimension gets its own shrink ratio, and the smaller ratio is applied to both so
        // the aspect ratio is kept. For example, an 800x600 bitmap on a 480x800 screen gives
        // ratios 0.6 and 1.0, and ends up 480x360.
        divWidth = 1.0;
        if (bitmapWidth > CDadosCarregados.screenWidth)
            divWidth = ((double) (CDadosCarregados.screenWidth)) / ((double) bitmapWidth);

        divHeight = 1.0;
        if (bitmapHeight > CDadosCarregados.screenHeight)
            divHeight = ((double) (CDadosCarregados.screenHeight)) / ((double) bitmapHeight);

        double screenDiv = Math.min(divWidth, divHeight);
        if (screenDiv != 1.0)
        {
            // Proportionally scale both dimensions
            bitmapWidth = (int) (bitmapWidth * screenDiv);
            bitmapHeight = (int) (bitmapHeight * screenDiv);
        }

        // Layout holding the image and the label.
        AbsoluteLayout theLayout = new AbsoluteLayout(this);
        theLayout.setBackgroundColor(Color.TRANSPARENT);

        // The image and the label share the same size and origin, so the label covers the whole
        // image and its gravity places the text inside it.
        AbsoluteLayout.LayoutParams ap = new AbsoluteLayout.LayoutParams(bitmapWidth, bitmapHeight, 0, 0);
        theLayout.addView(theImgView, ap);

        // Add label to Image View.
        TextView theSplashLabel = new TextView(this);
        theSplashLabel.setText(splashText);
        applyTextStyle(theSplashLabel, splashTextFName, splashTextFSize, splashTextFProperties);
        theSplashLabel.setTextColor(splashTextColor);
        // A background value that reads as a negative number means transparent; any other value is
        // parsed as a color.
        if (CUtil.StringToInt(splashTextBColor) < 0)
            theSplashLabel.setBackgroundColor(Color.TRANSPARENT);
        else
            theSplashLabel.setBackgroundColor(CUtil.parseColorOrNone(splashTextBColor, ""));

        int hAlign = Gravity.CENTER_HORIZONTAL;
        int vAlign;

        // Vertically, 1 is top, 3 is bottom and anything else is centered. Horizontally, 1 is
        // left, 3 is right and anything else stays centered.
        if (textVAlign == 1)
            vAlign = Gravity.TOP;
        else if (textVAlign == 3)
            vAlign = Gravity.BOTTOM;
        else
            vAlign = Gravity.CENTER_VERTICAL;

        if (textHAlign == 1)
            hAlign = Gravity.LEFT;
        else if (textHAlign == 3)
            hAlign = Gravity.RIGHT;

        theSplashLabel.setGravity(vAlign | hAlign);

        // Add label to layout.
        theLayout.addView(theSplashLabel, new AbsoluteLayout.LayoutParams(bitmapWidth, bitmapHeight, 0, 0));

        setContentView(theLayout);

        // postDelayed counts in milliseconds, so a PRJ_SPLASH_DUR of 2000 keeps the splash on
        // screen for two seconds.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                finish();
                overridePendingTransition(0, 0);
            }
        }, splashDur);
    }
}
