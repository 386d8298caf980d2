/*
 * Holds one item's per-orientation size, visibility and background colour, and builds a
 * FormLayoutView for it sized with LinearLayout parameters. attach creates the view, applies
 * colour and visibility, sizes it and hands it to the FormPage container, while detach undoes
 * this. The section's orientations entry picks the axis: when it is 2, the item's own size sets
 * the width and the section's contentSizes the height, and otherwise the reverse. Sizes are kept
 * in two-slot arrays indexed by form.form.orientation and converted with toPixels.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class LayoutItem {
    public FormPage container;
    public FormLayoutView view;
    public SectionScrollArea form;
    public int[] sizes;
    public boolean visible;
    public int backgroundColor;

    /**
     * Both sizes slots start at 0. The entry used depends on the form's current orientation.
     */
    public LayoutItem(SectionScrollArea psection, FormPage pcontainer) {
        this.sizes = new int[2];
        this.visible = true;
        this.backgroundColor = 0;
        this.view = null;
        this.form = psection;
        this.container = pcontainer;
    }

    public void attach(CMyFormDlg pform, Context context) {
        this.view = new FormLayoutView(pform, this.container, context);
        this.view.setClickable(false);
        this.view.setBackgroundColor(this.backgroundColor);
        this.view.setVisibility(this.visible ? View.VISIBLE : View.GONE);
        int desiredWidth;
        int desiredHeight;
        // For example, with orientations[o] == 2, contentSizes[o] = 40 and sizes[o] = 100, the
        // view becomes toPixels(100, 1) wide and toPixels(40, 2) tall.
        if (this.form.orientations[this.form.form.orientation] == 2) {
            desiredHeight = this.form.form.toPixels(this.form.contentSizes[this.form.form.orientation], 2);
            desiredWidth = this.form.form.toPixels(this.sizes[this.form.form.orientation], 1);
        } else {
            desiredWidth = this.form.form.toPixels(this.form.contentSizes[this.form.form.orientation], 1);
            desiredHeight = this.form.form.toPixels(this.sizes[this.form.form.orientation], 2);
        }

        this.view.setLayoutParams(new LinearLayout.LayoutParams(desiredWidth, desiredHeight));
        // The container attaches to the view only after its colour, visibility and layout
        // parameters are set.
        this.container.attachTo(this.view);
    }

    public void detach() {
        // The container is detached before the view reference is dropped; backgroundColor, visible
        // and sizes remain, so a later attach restores them.
        this.container.detach();
        this.view = null;
    }

    int getSize() { return this.sizes[this.form.form.orientation]; }

    public View getView() { return this.view; }

    public void updateLayout() {
        if (this.view != null) {
            CMyFormDlg form = this.form.form;
            // Reuses the view's existing parameters, which must be LinearLayout.LayoutParams as
            // set by attach.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.view.getLayoutParams();
            int desiredWidth;
            int desiredHeight;

            if (this.form.orientations[form.orientation] == 2) {
                desiredHeight = form.toPixels(this.form.contentSizes[form.orientation], 2);
                desiredWidth = form.toPixels(this.sizes[form.orientation], 1);
            } else {
                desiredWidth = form.toPixels(this.form.contentSizes[form.orientation], 1);
                desiredHeight = form.toPixels(this.sizes[form.orientation], 2);
            }

            params.height = desiredHeight;
            params.width = desiredWidth;
            this.view.setLayoutParams(params);
        }

        // The container is refreshed even when no view exists.
        if (this.container != null) { this.container.updateAll(); }
    }

    boolean isVisible() { return this.visible; }

    void setBackgroundColor(int value) {
        this.backgroundColor = value;
        // Requires an attached view; view is null before attach and after detach.
        this.view.setBackgroundColor(this.backgroundColor);
    }

    void setSize(int value) {
        // Only the current orientation's slot and the axis the item controls change; the other
        // dimension keeps the value attach or updateLayout gave it. This also requires an attached
        // view.
        this.sizes[this.form.form.orientation] = value;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.view.getLayoutParams();

        if (this.form.orientations[this.form.form.orientation] == 2) {
            params.width = this.form.form.toPixels(this.sizes[this.form.form.orientation], 1);
        } else {
            params.height = this.form.form.toPixels(this.sizes[this.form.form.orientation], 2);
        }

        this.view.setLayoutParams(params);
    }

    void setVisible(boolean visible) {
        this.visible = visible;
        // The flag is kept even while detached so that attach applies it.
        if (this.view != null) { this.view.setVisibility(visible ? View.VISIBLE : View.GONE); }
    }
}
