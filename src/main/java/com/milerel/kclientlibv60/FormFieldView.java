/*
 * Builds and manages the Android views for one form field, showing an optional image above an
 * optional text. attach creates a FormLayoutView and a vertical LinearLayout, fills the layout
 * through buildContent, and wires touch, click and long-click listeners that forward to the
 * TabPageView held in state. detach removes those listeners and drops every view reference. The
 * setters store the new text, image path, colour or visibility, then update the live view when one
 * exists or rebuild the content. Content can only be built between attach and detach, because
 * buildContent returns at once while container is null.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FormFieldView
  {
  /**
   * Compared with state.getSelectedSectionIndex() in applyTextColor to decide whether the selected
   * colour replaces the foreground colour.
   */
  public int selectedIndex = 0;
  private boolean visible = true;
  public int backgroundColor = 0;
  public String text = "";
  public String imagePath = "";
  public FormLayoutView contentView = null;
  public TabPageView state;
  public FormPage parent;
  /**
   * Null before attach and after detach; while null, buildContent does nothing, so setters only
   * store their values.
   */
  private LinearLayout container = null;
  private TextView textView = null;
  private ImageView imageView = null;
  /**
   * Fractions of the computed height given to the text and the image, reset on every rebuild.
   */
  private double textScale = 1;
  private double imageScale = 1;

  public FormFieldView( TabPageView field, FormPage page )
    {
    super();
    state = field;
    parent = page;
    }

  private void buildContent()
    {
    if( container == null )
      return;
    CMyFormDlg form = state.form;

    // Clearing first makes each rebuild replace the old image and text instead of appending more
    // views.
    container.removeAllViews();
    // Example: a padding of 100 and an indicator height of 10 give height 89; with both image and
    // text, the image gets (int)(89*2/3) = 59 and the text (int)(89/3) = 29 before toPixels.
    int height = (state.sectionPaddings[form.orientation] - state.indicatorHeight) - 1;
    if( !imagePath.equals("") )
      {
      String path = ResourceLoader.resolveResourcePath(imagePath, form.subProjectPrefix);
      imageView = new ImageView(form);
      try {
	      // BitmapFactory.decodeFile returns null for a file it cannot read, which leaves the
	      // ImageView without a picture.
	      Bitmap bm = BitmapFactory.decodeFile(path);
	      imageView.setImageBitmap(bm);
	      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      }
      catch (Exception e) {
      // the image is left empty if it cannot be loaded
      }
      // the image takes two thirds of the height when a text is shown too
      if (!text.equals(""))
        imageScale = 0.6666666666666666;
      else
        imageScale = 1;
      imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, form.toPixels((int)(height*imageScale),2)));

      container.addView(imageView);
      }
    else
      imageView = null;

    if( !text.equals("") )
      {
      textView = new TextView(form);
      textView.setText(text);
      textView.setGravity(Gravity.CENTER);
      // Both helpers return at once while textView is null, so they must run after textView is
      // assigned here.
      applyTextColor();
      styleText();
      if (!imagePath.equals(""))
        textScale = 0.3333333333333333;
      else
        textScale = 1;
      textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, form.toPixels((int)(height*textScale),2)));
      container.addView(textView);
      }
    else
      textView = null;
    }



  public void attach(CMyFormDlg form, Context context) {
    contentView = new FormLayoutView(form,parent,context);
    contentView.setClickable(false);

    contentView.setBackgroundColor(this.backgroundColor);
    contentView.setVisibility(this.visible ? View.VISIBLE : View.GONE);

    // Captured once so the click listeners read busy from the form that owned the field at attach
    // time.
    final CMyFormDlg ownerForm = state.form;

    // create a container
    container = new LinearLayout(context);
    container.setOrientation(LinearLayout.VERTICAL);

    buildContent();

    FormElement clickTarget = state.getParent2();
    if (contentView != null && clickTarget != null) {
      contentView.setOnTouchListener(new View.OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the event go on to the click and long-click listeners after the
            // focus change.
            if( event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
              state.form.setFocusedElement(state);
            return false;
          }
        });
    }

    if (state.onSelfLinkX1 || state.onParentLinkX1) {
      if (contentView != null) {
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              if (!ownerForm.busy)
                state.sendX1Message();
            }
          });
      }
    }

    if (state.onSelfLinkX18 || state.onParentLinkX18) {
      if (contentView != null) {
        contentView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
              if (!ownerForm.busy)
                state.sendX18Message();
              // Returning true consumes the long press, so no ordinary click follows it.
              return true;
            }
          });
      }
    }

    parent.attachTo(contentView);
  }



  /**
   * Clears only the listeners that attach installed under the same conditions; both checks must
   * stay in step with attach.
   */
  public void detach() {
    if (contentView != null) {
      if (state.getParent2() != null) {
        contentView.setOnTouchListener(null);
      }

      if (state.onSelfLinkX1 || state.onParentLinkX1)
        contentView.setOnClickListener(null);

      if (state.onSelfLinkX18 || state.onParentLinkX18)
        contentView.setOnLongClickListener(null);
    }

    parent.detach();
    // Nulling container makes later setters and refresh calls store values without building views.
    contentView = null;
    container = null;
    imageView = null;
    textView = null;
  }

  public View getContainer() {
    return container;
  }

  /* Rebuild the contents of the field and update the page. */
  public void refresh() {

    if( contentView != null ) {
      CMyFormDlg form = state.form;

    }

    buildContent();

    if (parent != null) {
      parent.updateAll();
    }
  }



  boolean isVisible() {
    return visible;
  }



  /**
   * Expects attach to have created contentView, since contentView is used here without a check.
   */
  void setBackgroundColor(int backColor) {
    backgroundColor = backColor;
    contentView.setBackgroundColor(backColor);
  }



  /**
   * With an existing ImageView only the bitmap is reloaded; otherwise the whole content is
   * rebuilt, which also creates the image and rescales the text to one third.
   */
  public void setImagePath(String path) {
    imagePath = path;

    if( imageView != null )
      {
      String dataPath = this.state.form.subProjectPrefix;
      path = ResourceLoader.resolveResourcePath(imagePath, dataPath);
      	  try {
      Bitmap bm = BitmapFactory.decodeFile(path);
      imageView.setImageBitmap(bm);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      	  }catch (Exception e) {
      	    // the image is left unchanged if it cannot be loaded
      	  }
      }
    else
      buildContent();
    }


  /**
   * An existing TextView just receives the new string, so the image and text height split is not
   * recomputed here.
   */
  public void setText2(String text2) {
    text = text2;

    if( textView != null )
      textView.setText(text);
    else
      buildContent();
  }



  /**
   * The value is stored so that attach applies it to a contentView created later.
   */
  void setVisible(boolean visible2) {
    visible = visible2;
    View iView = contentView;
    if (iView != null)
      iView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  
  public void styleText()
    {
    if( textView != null )
      CUtil.applyFont(this.state.form, textView, this.state.boundName, this.state.dimensions[this.state.form.orientation], this.state.sizeParam, this.state.form.subProjectPrefix);
    }



  public void applyTextColor()
    {
    if( textView != null )
      {
      String parsedColor = this.state.foregroundColor;
      // selectedValue replaces foregroundColor only when it is not "-2", differs from
      // foregroundColor, and this field's selectedIndex equals the state's selected section index.
      if( !this.state.selectedValue.equals("-2") && !this.state.selectedValue.equals(this.state.foregroundColor) && this.selectedIndex == this.state.getSelectedSectionIndex() )
        parsedColor = this.state.selectedValue;
      int color = CUtil.parseColorOrBlack(parsedColor, this.state.form.subProjectPrefix);
      textView.setTextColor(color);
      }
    }
  }
