/*
 * Wraps an Android Button inside a FramedLayout as a form element, keeping its settings in
 * inherited fields so they can be applied again whenever the view is rebuilt. create either builds
 * a new button or reuses a cached FramedLayout, reapplies the stored state, adds a new view to the
 * absolute layout and positions it. It then attaches click and long-click handlers according to
 * the X1 and X18 flags that setFormat parses. The setters store their value first and touch the
 * widget only when button is non-null, so they may run before create or after releaseView. Label
 * reads and writes go through the form handler via CUtil.runOnHandler.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import pelbero.scanner.Action;
import pelbero.scanner.StringHolder;

public class ButtonControl extends FormElement {

    /**
     * Null before create and after releaseView; most methods test it before touching the widget.
     */
    public Button button = null;
    /**
     * Built on the first CUSTOM-mode transparent background and reused afterwards; it defines only
     * a light-gray pressed state.
     */
    private StateListDrawable pressedBackground = null;

    public ButtonControl(){
        this.type = FormElement.ElementType.BUTTON;
        this.formIndex = 0;
        // One slot per orientation; requestLayout picks the slot with form.orientation.
        this.slots = new DrawRect[2];
        this.slots[0] = new DrawRect();
        this.slots[1] = new DrawRect();
        this.dataPath = "";
    }

    @Override
    public void setText(String value) {
        // The argument is the background colour spec, resolved with the subproject prefix and
        // stored even without a button, so setLayoutMode can apply it again later.
        this.backgroundColor =  ResourceLoader.resolveIfResource(value, this.form.subProjectPrefix);
        if(this.button !=null) {
            // Captured before the drawable is swapped so it can be put back at the end.
            int left = this.button.getPaddingLeft();
            int top = this.button.getPaddingTop();
            int right = this.button.getPaddingRight();
            int bottom = this.button.getPaddingBottom();
            // A value that converts to -1 gives a transparent look that depends on layoutMode:
            // STANDARD uses the bordered transparent drawable, CUSTOM uses the pressed-state list
            // with a transparent filter, and any other mode uses a plain transparent colour.
            if (CUtil.StringToInt(this.backgroundColor) == -1) {
                if(layoutMode == LayoutMode.STANDARD)
                    this.button.setBackgroundDrawable(this.button.getResources().getDrawable(es.symerel.iGest.R.drawable.my_btn_transparent_small_border));
                else if(layoutMode == LayoutMode.CUSTOM){
                    if(pressedBackground==null) {
                        pressedBackground = new StateListDrawable();
                        pressedBackground.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.LTGRAY));
                    }
                    this.button.setBackgroundDrawable(pressedBackground);
                    this.button.getBackground().setColorFilter(Color.TRANSPARENT,PorterDuff.Mode.MULTIPLY);
                }
                else
                    this.button.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            } else if (CUtil.StringToInt(this.backgroundColor) == -2) {
                // A value of -2 uses the default drawable, bordered only in STANDARD mode, and
                // tints it light gray with the filter below.
                if(layoutMode == LayoutMode.STANDARD)
                    this.button.setBackgroundDrawable(this.button.getResources().getDrawable(es.symerel.iGest.R.drawable.my_btn_default_small_border));
                else
                    this.button.setBackgroundDrawable(this.button.getResources().getDrawable(es.symerel.iGest.R.drawable.my_btn_default_small));

                this.button.getBackground().setColorFilter(
                        Color.LTGRAY,
                        PorterDuff.Mode.MULTIPLY);
            } else {
                // Any other value tints the default drawable with the colour
                // CUtil.parseColorOrBlack derives from it, multiplied into the drawable's pixels.
                if(layoutMode == LayoutMode.STANDARD)
                    this.button.setBackgroundDrawable(this.button.getResources().getDrawable(es.symerel.iGest.R.drawable.my_btn_default_small_border));
                else
                    this.button.setBackgroundDrawable(this.button.getResources().getDrawable(es.symerel.iGest.R.drawable.my_btn_default_small));

                this.button.getBackground().setColorFilter(
                        CUtil.parseColorOrBlack(this.backgroundColor,form.subProjectPrefix),
                        PorterDuff.Mode.MULTIPLY);
            }
            // Preserve padding after setBackgroundDrawable (which resets it)
            this.button.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setLayoutMode(LayoutMode mode) {
        this.layoutMode = mode;
        // Runs setText again with the stored colour because the chosen drawable depends on
        // layoutMode.
        setText(this.backgroundColor);
    }

    @Override
    public void setHelp( final String help) {
        // Kept in dataKey, which getValue returns while no button exists.
        this.dataKey = help;
        if(button!=null)
            CUtil.runOnHandler(true,form.handler, new Action() {@Override public void run() {
                CharSequence currentText = button.getText();
                if (currentText != null && !help.equals(currentText.toString())) {
                    button.setText(help);
                }
            }});
    }

    @Override
    public void setEnabled2(boolean enabled) {
        this.enabled = enabled;
        if(this.button!=null)
            this.button.setEnabled(enabled);
    }

    @Override
    public void invalidate() {
        // Only moves focus to the button; no redraw is requested.
        if(this.button!=null)
            this.button.requestFocus();
    }

    @Override
    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        if(this.button!=null){
            // Only the horizontal part of the alignment matters: left and right variants are
            // centred vertically, and any other value centres both ways.
            if(alignment == Alignment.CENTER_LEFT||alignment == Alignment.TOP_LEFT||alignment == Alignment.BOTTOM_LEFT)
                this.button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            else if(alignment == Alignment.CENTER_RIGHT||alignment == Alignment.TOP_RIGHT||alignment == Alignment.BOTTOM_RIGHT)
                this.button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            else
                this.button.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void setCaption(String caption) {
        // The caption value is used as the text colour, kept in foregroundColor and parsed with
        // the subproject prefix.
        this.foregroundColor = caption;
        if(this.button!=null)
            this.button.setTextColor(CUtil.parseColorOrBlack(caption, form.subProjectPrefix));
    }

    @Override
    public void setDefaultValue(String defaultValue) {
        // Stores the value as uniqueKey and also shows it as the button label through setHelp.
        this.uniqueKey = defaultValue;
        this.setHelp(defaultValue);
    }

    @Override
    public void updateView() {
        // Applies the font using the dimensions for the current orientation; requestLayout calls
        // this before positioning.
        if(this.button!=null)
            CUtil.applyFont(this.form,this.button,this.boundName, this.dimensions[this.form.orientation], this.sizeParam,this.form.subProjectPrefix);
    }

    @Override
    public void setFormat(String format) {
        // Both flags are reset first, so a new format string fully replaces the previous one and
        // an empty string leaves both false.
        onSelfLinkX1 = false;
        onSelfLinkX18 = false;

        if(!format.equals("")){
            // Tokens are split by CDadosCarregados.tokenSeparator and matched case-insensitively,
            // and unknown tokens are ignored; for example "x1" and "X18" as two tokens set both
            // flags.
            CMyToken tk = new CMyToken(format, CDadosCarregados.tokenSeparator);
            while(tk.HasTokens()){
                String allow = tk.GetNextToken();
                if(allow.equalsIgnoreCase("X1"))
                    onSelfLinkX1 = true;
                else if(allow.equalsIgnoreCase("X18"))
                    onSelfLinkX18 = true;
            }
        }
    }

    @Override
    public boolean create(AbsoluteLayout layout, final int id, Context context, View cachedView) {
        // Any previous view is released first, so its listeners are detached before new ones are
        // attached.
        if(this.button!=null) releaseView();

        // A cached view must be a FramedLayout whose first child is a Button, since the else
        // branch casts both.
        if(cachedView==null) {
            this.dataSource = new FramedLayout(this, false);
            this.button = new Button(this.form);
            this.button.setAllCaps(false);
            this.dataSource.addView(this.button);
            // Returning form.busy consumes every touch while the form is busy, so the button
            // neither shows a press nor fires its click or long-click handlers.
            this.button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return form.busy;
                }
            });

        }
        else {
            this.dataSource = (FramedLayout) cachedView;
            this.button = (Button) this.dataSource.getChildAt(0);
        }
        // Drop the font padding and cap the padding on all four sides.
        this.button.setIncludeFontPadding(false);
        this.button.setPadding(
            Math.min(this.button.getPaddingLeft(), 3),
            Math.min(this.button.getPaddingTop(), 2),
            Math.min(this.button.getPaddingRight(), 2),
            Math.min(this.button.getPaddingBottom(), 2));
        this.button.setFocusable(true);
        this.reapplyAll();
        // Pushes the stored label onto the button, whether it is new or reused.
        setHelp(this.dataKey);

        // Only a newly built view gets the id and is added to the layout, at child index id.
        if(cachedView==null) {
            setViewId(id);
            layout.addView(this.getView(), id);
        }

        // Sizes and positions the button from the slot for the current orientation.
        requestLayout();

        // Listeners are attached only when X1 or X18 is enabled on this element or its parent.
        // releaseView clears them on the same conditions.
        if(this.onSelfLinkX1||onParentLinkX1) {
            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while form.busy is set.
                    if(!form.busy)
                        sendX1Message();
                }
            });
        }

        if(this.onSelfLinkX18||onParentLinkX18) {
            this.button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!form.busy) {
                        // The element is marked selected before X18 is sent; returning true
                        // consumes the long press, so no ordinary click follows it.
                        form.setSelectedElement(ButtonControl.this);
                        sendX18Message();
                    }
                    return true;
                }
            });
        }

        return true;
    }

    @Override
    public boolean releaseView() {

        if (this.button != null) {
            View childView = (View) this.button;
            // Only listeners are detached here; the view is not removed from its parent.
            childView.setOnTouchListener(null);
            if (onSelfLinkX1 || onParentLinkX1) {
                this.button.setOnClickListener(null);
            }

            if (onSelfLinkX18 || onParentLinkX18) {
                this.button.setOnLongClickListener(null);
            }
        }
        // With both references dropped, the setters only store their values until create runs
        // again.
        this.dataSource = null;
        this.button=null;
        return true;
    }

    @Override
    public String getValue() {
        // Without a button, the stored label serves as the value.
        if(button==null)
            return this.dataKey;
        else{
            final StringHolder strValue = new StringHolder("");
            // The text is read on the form handler into a StringHolder that starts as an empty
            // string, and its value is returned once runOnHandler returns.
            CUtil.runOnHandler(true,form.handler, new Action() {@Override public void run(){
                strValue.value = button.getText().toString();
            }});
            return strValue.value;
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public View getView() {
        return this.dataSource;
    }

    @Override
    public String getText() {
        return this.getValue();
    }

    @Override
    public void requestLayout() {
        if(this.button!=null) {
            updateView();
            int index = this.form.orientation;
            // Slot units are converted with toPixels, passing 1 for left and width and 2 for top
            // and height.
            int leftEdge = this.form.toPixels(this.slots[index].getLeftEdge(), 1);
            int topEdge = this.form.toPixels(this.slots[index].getTopEdge(), 2);
            int width = this.form.toPixels(this.slots[index].getWidth(), 1);
            int height = this.form.toPixels(this.slots[index].getHeight(), 2);

            // The FramedLayout places the button within this pixel rectangle.
            this.dataSource.layoutChildren(leftEdge, topEdge, width, height);
        }
    }
}
