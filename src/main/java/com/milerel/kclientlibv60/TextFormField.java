/*
 * A label form element whose TextView sits inside a FramedLayout kept in dataSource. Setters store
 * their values in fields and apply them to the view when one exists, and create reapplies them to
 * a new or reused view. requestLayout positions the frame from the slot for the form's current
 * orientation, then refreshes font, auto-sizing, padding and line count. The tokens X1 and X18, on
 * this element or its parent, decide whether create attaches click and long-click handlers that
 * send the matching message.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import pelbero.scanner.Action;
import pelbero.scanner.StringHolder;
import androidx.core.widget.TextViewCompat;

/**
 * A label form element. Its view is a TextView wrapped in a FramedLayout, which is stored in
 * dataSource.
 */
public class TextFormField extends FormElement {

	/**
	 * Bit 1 allows several lines, bit 2 ends overflowing text with an ellipsis, and bit 4 turns on
	 * inter-word justification on API 26 and later.
	 */
	int textFlags = 0;
	/**
	 * Per orientation: when positive, the minimum size for uniform text auto-sizing, scaled with
	 * form.scaleToPixels; zero or less turns auto-sizing off.
	 */
	int[] padding = {0, 0};
	public TextView view = null;

	public TextFormField() {
		super();
		this.type = ElementType.LABEL;
		this.formIndex = 0;
		// One slot per orientation; form.orientation picks the one requestLayout uses.
		this.slots = new DrawRect[2];
		this.slots[0] = new DrawRect();
		this.slots[1] = new DrawRect();
		this.dataPath = "";
	}

	@Override
	public void setText(String dataSource) {
		// The string is kept as the background colour and applied through parseColorOrBlack.
		this.backgroundColor = dataSource;
		if (this.view != null)
			this.view.setBackgroundColor(CUtil.parseColorOrBlack(dataSource, this.form.subProjectPrefix));
	}


	@Override
	public void setLayoutMode(LayoutMode layoutMode) {
		this.layoutMode = layoutMode;
		if (this.view != null) {
			this.view.invalidate();
			applyPadding();
		}
	}

	@Override
	public void setHelp(final String dataSource) {
		this.dataKey = dataSource;
		// The text changes only when it differs from what is shown, and not at all when getText
		// returns null; the update goes through form.handler.
		if (this.view != null) {
			CUtil.runOnHandler(true, this.form.handler, new Action() {
				@Override
				public void run() {
					CharSequence cs = TextFormField.this.view.getText();
					if (cs != null && (!dataSource.equals(cs.toString())))
						TextFormField.this.view.setText(dataSource);
				}
			});
		}
	}

	@Override
	public void setEnabled2(boolean enabled) {
		this.enabled = enabled;
		if (this.view != null)
			this.view.setEnabled(this.enabled);
	}

	@Override
	public void setFormat(String format) {
		// Both flags are reset first, so an empty format clears them; tokens match whole and
		// case-insensitively, so "x18" sets only the X18 flag.
		this.onSelfLinkX1 = false;
		this.onSelfLinkX18 = false;
		if (!format.equals("")) {
			CMyToken tok = new CMyToken(format, CDadosCarregados.tokenSeparator);
			while (tok.HasTokens()) {
				String token = tok.GetNextToken();
				if (token.equalsIgnoreCase("X1"))
					this.onSelfLinkX1 = true;
				else if (token.equalsIgnoreCase("X18"))
					this.onSelfLinkX18 = true;
			}
		}
	}

	@Override
	public void invalidate() {
	}

	@Override
	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
		if (this.view != null) {
			if (alignment == Alignment.TOP_LEFT)
				this.view.setGravity(Gravity.TOP | Gravity.LEFT);
			else if (alignment == Alignment.TOP_CENTER)
				this.view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			else if (alignment == Alignment.TOP_RIGHT)
				this.view.setGravity(Gravity.TOP | Gravity.RIGHT);
			else if (alignment == Alignment.CENTER_LEFT)
				this.view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			else if (alignment == Alignment.CENTER)
				this.view.setGravity(Gravity.CENTER);
			else if (alignment == Alignment.CENTER_RIGHT)
				this.view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			else if (alignment == Alignment.BOTTOM_LEFT)
				this.view.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			else if (alignment == Alignment.BOTTOM_CENTER)
				this.view.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			else if (alignment == Alignment.BOTTOM_RIGHT)
				this.view.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		}
	}

	@Override
	public void setCaption(String caption) {
		// The string becomes the text colour, parsed like the background.
		this.foregroundColor = caption;
		if (this.view != null)
			this.view.setTextColor(CUtil.parseColorOrBlack(caption, this.form.subProjectPrefix));
	}

	@Override
	public void setDefaultValue(String defaultValue) {
		// Kept in uniqueKey and also shown as the label text through setHelp.
		this.uniqueKey = defaultValue;
		this.setHelp(defaultValue);
	}

	@Override
	public void updateView() {
		if (this.view != null) {
			CUtil.applyFont(this.form, this.view, this.boundName, this.dimensions[this.form.orientation],
					this.sizeParam, this.form.subProjectPrefix);
			try {
				// For example, a pad of 8 auto-sizes text between scaleToPixels(8) and the scaled
				// element dimension for this orientation, in steps of 1 pixel.
				int pad = this.padding[this.form.orientation];
				if (pad > 0)
					TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.view, this.form.scaleToPixels(pad),
							this.form.scaleToPixels(this.dimensions[this.form.orientation]), 1, 0);
				else
					TextViewCompat.setAutoSizeTextTypeWithDefaults(this.view, 0);
			} catch (Exception ex) {
			}
			// adjustLines runs last because the font just applied changes the line height it
			// divides by.
			adjustLines();
		}
	}

	void applyPadding() {
		if (this.view != null) {
			this.view.setIncludeFontPadding(false);
			// STANDARD and CUSTOM get 3, 2, 1 and 1 pixels on the left, top, right and bottom;
			// every other mode gets none.
			if (this.layoutMode == LayoutMode.STANDARD)
				this.view.setPadding(3, 2, 1, 1);
			else if (this.layoutMode == LayoutMode.CUSTOM)
				this.view.setPadding(3, 2, 1, 1);
			else
				this.view.setPadding(0, 0, 0, 0);
			adjustLines();
		}
	}

	public void setTextFlags(int textFlags) {
		this.textFlags = textFlags;
		if (this.view != null) {
			if ((this.textFlags & 1) == 1)
				this.view.setLines(Integer.MAX_VALUE);
			else
				this.view.setLines(1);
			if ((this.textFlags & 2) == 2)
				this.view.setEllipsize(TextUtils.TruncateAt.END);
			else
				this.view.setEllipsize(null);
			// setJustificationMode exists only from API 26, so older devices skip this step.
			if (Build.VERSION.SDK_INT >= 26)
				if ((this.textFlags & 4) == 4)
					this.view.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
				else
					this.view.setJustificationMode(Layout.JUSTIFICATION_MODE_NONE);
			adjustLines();
		}
	}

	/**
	 * For multi-line labels only, fits as many whole lines as the layout height holds. For
	 * example, a height of 65 px with a 20 px line height gives 3 lines; a height of 15 px gives 0
	 * and falls back to 1.
	 */
	void adjustLines() {
		// If we are in a view and we can have multiple lines...
		if (this.view != null && ((this.textFlags & 1) == 1)) {
			// adjust number of lines based on element height
			int lh = this.view.getLineHeight();

			if (lh == 0)
				lh = 1; // Avoid div-by-zero exception
			int lc = this.view.getLayoutParams().height / lh;
			if (lc > 0) {
				this.view.setLines(lc);
			}
			// Otherwise use the minimum allowable number of lines
			else {
				this.view.setLines(1);
			}
		}
	}


	/**
	 * Builds a new frame and TextView, or reuses the frame passed as oldView with its first child,
	 * then reapplies the stored state. Only a new frame gets the view ID and is added to parent at
	 * that index. Link handlers do nothing while form.busy is true.
	 */
	@Override
	public boolean create(AbsoluteLayout parent, final int viewId, Context context, View oldView) {
		if (this.view != null)
			this.releaseView();
		if (oldView == null) {
			this.dataSource = new FramedLayout(this, true);
			this.view = new TextView(this.form);
			this.dataSource.addView(this.view);
		} else {
			this.dataSource = (FramedLayout) oldView;
			this.view = (TextView) this.dataSource.getChildAt(0);
		}
		this.view.setClickable(true);
		reapplyAll();
		// These follow reapplyAll so the view also gets the stored line mode and text.
		this.setTextFlags(this.textFlags);
		this.setHelp(this.dataKey);
		if (oldView == null) {
			this.setViewId(viewId);
			parent.addView(this.getView(), viewId);
		}
		this.requestLayout();
		// A label with no link on a page owned by a tab stops taking clicks.
		if (!this.onSelfLinkX1 && !this.onSelfLinkX18 && !this.onParentLinkX1 && !this.onParentLinkX18)
        {
            if (this.pageHolder.ownerTab != null) {
                this.view.setClickable(false);
            }

        }

		if (this.onSelfLinkX1 || this.onParentLinkX1)
		{
			if (this.view != null) {
				this.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextFormField.this.form.busy)
							TextFormField.this.sendX1Message();
					}
				});
			}

		}
		if (this.onSelfLinkX18 || this.onParentLinkX18) {
			if (this.view != null) {
				this.view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (!TextFormField.this.form.busy) {
							// The element is selected before the message is sent, and returning
							// true consumes the long press.
							TextFormField.this.form.setSelectedElement(TextFormField.this);
							TextFormField.this.sendX18Message();
						}
						return true;
					}
				});
			}
		}
		return true;
	}

	/**
	 * Removes the listeners create may have set and drops both views, after which getValue returns
	 * the stored dataKey.
	 */
	@Override
	public boolean releaseView() {
		if (this.view != null) {
			this.view.setOnTouchListener(null);
			if (this.onSelfLinkX1 || this.onParentLinkX1)
				this.view.setOnClickListener(null);
			if (this.onSelfLinkX18 || this.onParentLinkX18)
				this.view.setOnLongClickListener(null);
		}
		this.dataSource = null;
		this.view = null;
		return true;
	}

	@Override
	public String getValue() {
		if (this.view == null) {
			return this.dataKey;
		}
		// A holder is used because the Action can only write through a final reference; the text
		// is read through form.handler.
		final StringHolder value = new StringHolder("");
		CUtil.runOnHandler(true, this.form.handler, new Action() {
			@Override
			public void run() {
				value.value = TextFormField.this.view.getText().toString();
			}
		});
		return value.value;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public String getText() {
		return this.getValue();
	}

	@Override
	public View getView() {
		return this.dataSource;
	}


	/**
	 * Left and width are converted with toPixels axis 1, top and height with axis 2. applyPadding
	 * runs last so adjustLines sees the new height.
	 */
	@Override
	public void requestLayout() {
		if (this.view != null) {
			this.updateView();
			int frameIndex = this.form.orientation;
			this.dataSource.layoutChildren(
					this.form.toPixels(this.slots[frameIndex].getLeftEdge(), 1),
					this.form.toPixels(this.slots[frameIndex].getTopEdge(), 2),
					this.form.toPixels(this.slots[frameIndex].getWidth(), 1),
					this.form.toPixels(this.slots[frameIndex].getHeight(), 2));
			this.applyPadding();
		}
	}
}
