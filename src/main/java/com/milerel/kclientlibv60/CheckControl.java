/*
 * Builds and drives a check-box form element in one of three styles: a plain compound button that
 * can show separate checked and unchecked images, a ToggleButton with fixed state colors, or a
 * switch placed in a horizontal row with its own text label. create builds these views, or takes
 * them over from an existing sibling frame, then replays stored settings and installs touch, focus
 * and checked listeners that send X2, X3, X8 and X9 commands. While no view exists, the checked
 * value is kept as text in uniqueKey. getText reads the live button on the form handler as "0" or
 * "1", and releaseView copies it back. requestLayout sizes the frame, then applyLayoutPadding
 * places the text and images using per-orientation arrays indexed by form.orientation.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.concurrent.atomic.AtomicBoolean;

import pelbero.scanner.Action;
import pelbero.scanner.StringHolder;

public class CheckControl extends FormElement
{
	public enum CheckStyle
	{
		UNDEFINED,
		NORMAL,
		TOGGLE,
		SWITCH,
	}
	/**
	 * Shared by every instance and built lazily, once, by applyCheckedStyle.
	 */
	private static ColorStateList textColors = null;
	private static StateListDrawable checkedBackground = null;
	/**
	 * These four flags are cleared and then set from tokens by setFormat; create reads them when
	 * it installs listeners, so setFormat must run before create.
	 */
	boolean sendFocusGainedEvent = true;
	boolean sendFocusLostEvent = true;
	boolean sendCheckedEvent = true;
	boolean sendUncheckedEvent = true;
	boolean useImages = false;
	String onImagePath = "";
	String offImagePath = "";
	boolean hasImagePadding = false;
	/**
	 * Value 3 or 4 makes applyLayoutPadding keep each image's aspect ratio; value 1 with image
	 * padding anchors the bitmaps top-left in create.
	 */
	int imageAlignment = 3;
	boolean imageOnRight = false;
	/**
	 * Index 0 holds the bounds as given; index 1 holds the bounds chosen by rotationMode in
	 * setImageBounds; readers index them with form.orientation.
	 */
	int[] imageX = new int[2];
	int[] imageY = new int[2];
	int[] imageWidth = new int[2];
	int[] imageHeight = new int[2];
	int[] textX = new int[2];
	int[] textY = new int[2];
	int[] textWidth = new int[2];
	int[] textHeight = new int[2];
	/**
	 * Set around programmatic setChecked calls so that the checked listener skips the X8/X9 events
	 * for that change.
	 */
	AtomicBoolean suppressListener = new AtomicBoolean(false);
	/**
	 * Installs the checked listener even when no X8/X9 event is requested, so that
	 * notifyValueChanged still runs on user taps.
	 */
	public boolean forceCheckListener = false;
	public CompoundButton checkButton = null;
	CheckStyle style = CheckStyle.NORMAL;
	LinearLayout switchContainer = null;
	TextView switchLabel = null;
	String offText = "Off";
	String onText = "On";

	/**
	 * One DrawRect slot per orientation, indexed by form.orientation.
	 */
	public CheckControl()
	{
		type = ElementType.CHECKBOX;
		formIndex = 0;
		slots = new DrawRect[2];
		slots[0] = new DrawRect();
		slots[1] = new DrawRect();
		dataPath="";
	}

	/**
	 * Checked buttons get white text on blue, unchecked ones black text on gray; each button
	 * receives its own mutated copy of the shared background, so drawable state is not shared
	 * between buttons.
	 */
	private void applyCheckedStyle()
	{
		if (null == textColors)
		{
			int[][] states = new int[][] {
					new int[] { android.R.attr.state_checked}, // checked
					new int[] {-android.R.attr.state_checked}, // not checked
			};
			int[] colors = new int[] {
					Color.WHITE,
					Color.BLACK,
			};
			textColors = new ColorStateList(states, colors);
		}
		if (null == checkedBackground)
		{
			checkedBackground = new StateListDrawable();
			checkedBackground.addState(new int[] { android.R.attr.state_checked }, new ColorDrawable(Color.argb(255, 0, 120, 212)));
			checkedBackground.addState(new int[] { -android.R.attr.state_checked }, new ColorDrawable(Color.argb(255, 204, 204, 204)));
		}
		// Called only for TOGGLE, where checkButton is a ToggleButton; the casts rely on
		// that.
		if (null != checkButton)
		{
			((ToggleButton) checkButton).setTextColor(textColors);
			((ToggleButton) checkButton).setBackground(checkedBackground.getConstantState().newDrawable().mutate());
		}
	}

	/**
	 * The string is kept in backgroundColor and parsed as a color: a SWITCH paints its whole row
	 * container, and a NORMAL button paints itself. TOGGLE is skipped so it keeps its state
	 * background, and parse errors leave the color unchanged.
	 */
	@Override
	public void setText(String text)
	{
		backgroundColor = text;
		if (null == checkButton)
			return;
		try
		{
			if (style == CheckStyle.SWITCH)
				switchContainer.setBackgroundColor(CUtil.parseColorOrNone(text, form.subProjectPrefix));
			else if (style != CheckStyle.TOGGLE)
				checkButton.setBackgroundColor(CUtil.parseColorOrNone(text, form.subProjectPrefix));
		}
		catch (Exception e)
		{
			// ignore errors
		}
	}

	@Override
	public void setLayoutMode(LayoutMode layout)
	{
		layoutMode = layout;
	}

	/**
	 * Kept in dataKey and shown as the button's text only in NORMAL style; toggle and switch show
	 * their on/off texts instead. The change is posted through form.handler.
	 */
	@Override
	public void setHelp(final String help)
	{
		dataKey = help;
		if (null != checkButton)
		{
			Action action = new Action()
			{
				@Override
				public void run()
				{
					if ((style != CheckStyle.TOGGLE) && (style != CheckStyle.SWITCH))
						checkButton.setText(help);
				}
			};
			CUtil.runOnHandler(true,form.handler,action);
		}
	}

	/**
	 * The page's focus order is relinked after every enabled change while a view exists.
	 */
	@Override
	public void setEnabled2(boolean state)
	{
		enabled = state;
		if (null != checkButton)
		{
			checkButton.setEnabled(state);
			pageHolder.linkFocusOrder();
		}
	}

	/**
	 * Here invalidation only moves focus to the button.
	 */
	@Override
	public void invalidate()
	{
		if (null != checkButton)
		{
			checkButton.requestFocus();
		}
	}

	/**
	 * Only the horizontal part of the alignment is used, and the text is always centered
	 * vertically; toggle and switch keep their own layout.
	 */
	@Override
	public void setAlignment(Alignment align)
	{
		alignment = align;
		if (null != checkButton)
		{
			if ((style == CheckStyle.TOGGLE) || (style == CheckStyle.SWITCH))
				return;
			if ((align == Alignment.CENTER) || (align == Alignment.TOP_CENTER) || (align == Alignment.BOTTOM_CENTER))
				checkButton.setGravity(Gravity.CENTER);
			else if ((align == Alignment.CENTER_RIGHT) || (align == Alignment.TOP_RIGHT) || (align == Alignment.BOTTOM_RIGHT))
				checkButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			else
				checkButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	/**
	 * Kept in foregroundColor. TOGGLE is skipped because its text colors come from
	 * applyCheckedStyle; a switch also colors its separate label.
	 */
	@Override
	public void setCaption(String caption)
	{
		foregroundColor = caption;
		if ((null != checkButton) && (style != CheckStyle.TOGGLE))
			checkButton.setTextColor(CUtil.parseColorOrBlack(caption, form.subProjectPrefix));
		if (null != switchLabel)
			switchLabel.setTextColor(CUtil.parseColorOrBlack(caption, form.subProjectPrefix));
	}

	/**
	 * The raw text is kept in uniqueKey and must not be null. Parsing is done on an upper-case
	 * copy with spaces removed: all-digit text is checked when nonzero, so "0" gives unchecked and
	 * "01" gives checked. Otherwise "", "FALSE" and "NO" give unchecked, and anything else, such
	 * as "yes" or "x", gives checked.
	 */
	@Override
	public void setDefaultValue(String val)
	{
		uniqueKey = val;
		val = val.toUpperCase().replace(" ", "");
		boolean checked = false;
		if (CUtil.isAllDigits(val, val.length()))
			checked = 0 != CUtil.StringToDouble(val);
		else
			if (!val.equals("") && !val.equals("FALSE") && !val.equals("NO"))
				checked = true;
		if (null != checkButton)
		{
			final boolean checkedValue = checked;
			CUtil.runOnHandler(true, form.handler, new Action()
			{
				@Override
				public void run()
				{
					// Suppression keeps this programmatic change from sending X8/X9 commands,
					// though the listener still calls notifyValueChanged.
					suppressListener.set(true);
					checkButton.setChecked(checkedValue);
					suppressListener.set(false);
				}
			});
		}
		notifyValueChanged(false);
	}

	@Override
	public void updateView()
	{
		if (null != checkButton)
		{
			CUtil.applyFont(form, checkButton, boundName, dimensions[form.orientation], sizeParam,
					form.subProjectPrefix);
			if (style == CheckStyle.SWITCH)
			{
				int typefaceStyle = Typeface.NORMAL;
				// sizeParam picks the style: 1 and 5 give bold, 3 and 7 give italic, and 4 and 6
				// give bold italic; any other value stays normal.
				if ((sizeParam == 1) || (sizeParam == 4) || (sizeParam == 5) || (sizeParam == 6))
					typefaceStyle = typefaceStyle | Typeface.BOLD;
				if ((sizeParam == 3) || (sizeParam == 4) || (sizeParam == 6) || (sizeParam == 7))
					typefaceStyle = typefaceStyle | Typeface.ITALIC;
				// When the switch has its own label, the font goes on that label; otherwise the
				// switch typeface is set directly with the derived style.
				if (null != switchLabel)
					CUtil.applyFont(form, switchLabel, boundName, dimensions[form.orientation], sizeParam,
							form.subProjectPrefix);
				else
					((LabeledCheckBox) checkButton).setSwitchTypeface(CUtil.loadTypeface(boundName,
							sizeParam, form.subProjectPrefix), typefaceStyle);
			}
		}
	}

	@Override
	public void applyVisibility(boolean vis)
	{
		super.applyVisibility(vis);
		if (null != getView())
			pageHolder.linkFocusOrder();
	}

	/**
	 * form and style must already be set: style decides whether images are allowed, and form
	 * supplies the prefix. A name with no slash of either kind is treated as a file in the project
	 * folder, e.g. "on.png" becomes projectPath + "/on.png", before resource resolution.
	 */
	public void setImages(boolean use, String onPath, String offPath, boolean onRight)
	{
		useImages = use;
		if ((onPath.indexOf('/') < 0) && (onPath.indexOf('\\') < 0))
			onPath = CUtil.toForwardSlashes(CDadosCarregados.projectPath + "\\" + onPath);
		onImagePath = onPath;
		onImagePath = ResourceLoader.resolveResourcePath(onImagePath, form.subProjectPrefix);
		if ((offPath.indexOf('/') < 0) && (offPath.indexOf('\\') < 0))
			offPath = CUtil.toForwardSlashes(CDadosCarregados.projectPath + "\\" + offPath);
		offImagePath = offPath;
		offImagePath = ResourceLoader.resolveResourcePath(offImagePath, form.subProjectPrefix);
		// An empty resolved path on either side turns images off for both states.
		if (offImagePath.equals("") || onImagePath.equals(""))
			useImages = false;
		// not implemented for switches and toggles:
		if (style != CheckStyle.NORMAL)
			useImages = false;
		imageOnRight = onRight;
	}

	/**
	 * The *Satis arguments are used only when rotationMode is 3. For modes 1 and 2 the second set
	 * is scaled from the first through the form, and any other mode copies the first set
	 * unchanged.
	 */
	void setImageBounds(boolean hasSatis, int imageX, int imageY, int imageWidth, int imageHeight, int textX,
						int textY, int textWidth, int textHeight, int imageXSatis, int imageYSatis, int imageWidthSatis,
						int imageHeightSatis, int textXSatis, int textYSatis, int textWidthSatis, int textHeightSatis)
	{
		hasImagePadding = hasSatis;
		this.imageX[0] = imageX;
		this.imageY[0] = imageY;
		this.imageWidth[0] = imageWidth;
		this.imageHeight[0] = imageHeight;
		this.textX[0] = textX;
		this.textY[0] = textY;
		this.textWidth[0] = textWidth;
		this.textHeight[0] = textHeight;
		if ((CDadosCarregados.rotationMode == 1) || (CDadosCarregados.rotationMode == 2))
		{
			this.imageX[1] = form.scaleHorizontal(imageX);
			this.imageY[1] = form.scaleVertical(imageY);
			this.imageWidth[1] = form.scaleHorizontal(imageWidth);
			this.imageHeight[1] = form.scaleVertical(imageHeight);
			this.textX[1] = form.scaleHorizontal(textX);
			this.textY[1] = form.scaleVertical(textY);
			this.textWidth[1] = form.scaleHorizontal(textWidth);
			this.textHeight[1] = form.scaleVertical(textHeight);
		}
		else if (CDadosCarregados.rotationMode == 3)
		{
			this.imageX[1] = imageXSatis;
			this.imageY[1] = imageYSatis;
			this.imageWidth[1] = imageWidthSatis;
			this.imageHeight[1] = imageHeightSatis;
			this.textX[1] = textXSatis;
			this.textY[1] = textYSatis;
			this.textWidth[1] = textWidthSatis;
			this.textHeight[1] = textHeightSatis;
		}
		else
		{
			this.imageX[1] = imageX;
			this.imageY[1] = imageY;
			this.imageWidth[1] = imageWidth;
			this.imageHeight[1] = imageHeight;
			this.textX[1] = textX;
			this.textY[1] = textY;
			this.textWidth[1] = textWidth;
			this.textHeight[1] = textHeight;
		}
	}

	/**
	 * Every event starts off, and only the listed tokens turn one back on. Tokens match
	 * case-insensitively, and unknown tokens are ignored; e.g. X2 and X8 enable focus-gained and
	 * checked events only.
	 */
	@Override
	public void setFormat(String spec)
	{
		sendFocusGainedEvent = false;
		sendFocusLostEvent = false;
		sendCheckedEvent = false;
		sendUncheckedEvent = false;
		CMyToken tokenizer = new CMyToken(spec, CDadosCarregados.tokenSeparator);
		while (tokenizer.HasTokens())
		{
			String token = tokenizer.GetNextToken();
			if (token.equalsIgnoreCase("X2"))
				sendFocusGainedEvent = true;
			else if (token.equalsIgnoreCase("X3"))
				sendFocusLostEvent = true;
			else if (token.equalsIgnoreCase("X8"))
				sendCheckedEvent = true;
			else if (token.equalsIgnoreCase("X9"))
				sendUncheckedEvent = true;
		}
	}

	void applyLayoutPadding()
	{
		if (null == checkButton)
			return;
		// Element size in pixels; across this code toPixels takes 1 for horizontal values and 2
		// for vertical ones.
		int w = form.toPixels(slots[form.orientation].getWidth(),1);
		int h = form.toPixels(slots[form.orientation].getHeight(),2);
		{
			if (hasImagePadding)
			{
				// Example: with an element 100 px wide and a text area at x 40 and 50 wide, right
				// is 90, which leaves 10 px of right padding.
				int right = form.toPixels(textX[form.orientation] + textWidth[form.orientation], 1);
				int bottom = form.toPixels(textY[form.orientation] + textHeight[form.orientation], 2);
				//	Padding is left, top, right, bottom: keep the text
				//	inside its own area of the element
				checkButton.setPadding(0, form.toPixels(textY[form.orientation],2), w - right, h - bottom);
			}
			else
				checkButton.setPadding(0, 0, 0, 0);
		}
		// stateDrawable is set only when create loaded both bitmaps.
		if (useImages && (null != ((StateDrawableHolder) checkButton).stateDrawable))
		{
			if (hasImagePadding)
			{
				//	Inset each state image into its own area of the
				//	element; with image alignment 3 or 4 the image
				//	keeps its aspect ratio and is centered in that area.
				int xPaint = form.toPixels(imageX[form.orientation], 1);
				int yPaint = form.toPixels(imageY[form.orientation], 2);
				int wPaint = form.toPixels(imageWidth[form.orientation], 1);
				int hPaint = form.toPixels(imageHeight[form.orientation], 2);
				if ((imageAlignment == 3) || (imageAlignment == 4))
				{
					// tryHeight is the width the image would need at the box's height. Example: a
					// 60x40 box with aspect 1.0 gives 40, so the image is centered horizontally (x
					// += 10, width 40). With aspect 2.0 it gives 80, so the height becomes
					// 40*60/80 = 30 and y moves down 5.
					int tryHeight = (int) ((double) (hPaint) * ((StateDrawableHolder) checkButton).scaleX);
					if (tryHeight < wPaint)
					{
						xPaint = xPaint + (wPaint - tryHeight) / 2;
						wPaint = tryHeight;
					}
					else if (tryHeight > wPaint)
					{
						tryHeight = (int) ((double) (hPaint) * ((double) (wPaint) / (double) (tryHeight)));
						yPaint = yPaint + (hPaint - tryHeight) / 2;
						hPaint = tryHeight;
					}
				}
				// InsetDrawable takes the fitted box's distance from each element edge as its
				// left, top, right and bottom insets.
				int imageRight = xPaint + wPaint;
				InsetDrawable insetSatis = new InsetDrawable(((StateDrawableHolder) checkButton).pressedImage,
						xPaint,
						yPaint,
						w - (xPaint + wPaint),
						h - (yPaint + hPaint));

				// The raw bounds are read again because the first fit changed xPaint, yPaint,
				// wPaint and hPaint.
				xPaint = form.toPixels(imageX[form.orientation], 1);
				yPaint = form.toPixels(imageY[form.orientation], 2);
				wPaint = form.toPixels(imageWidth[form.orientation], 1);
				hPaint = form.toPixels(imageHeight[form.orientation], 2);
				if ((imageAlignment == 3) || (imageAlignment == 4))
				{
					int tryHeight = (int) ((double) (hPaint) * ((StateDrawableHolder) checkButton).scaleY);
					if (tryHeight < wPaint)
					{
						xPaint = xPaint + (wPaint - tryHeight) / 2;
						wPaint = tryHeight;
					}
					else if (tryHeight > wPaint)
					{
						tryHeight = (int) ((double) (hPaint) * ((double) (wPaint) / (double) (tryHeight)));
						yPaint = yPaint + (hPaint - tryHeight) / 2;
						hPaint = tryHeight;
					}
				}
				InsetDrawable insetNormal = new InsetDrawable(((StateDrawableHolder) checkButton).normalImage,
						xPaint,
						yPaint,
						w - (xPaint + wPaint),
						h - (yPaint + hPaint));

				// stateAttrs means checked, which shows normalImage (loaded from onImagePath);
				// stateValues means unchecked, which shows pressedImage.
				StateListDrawable composite = new StateListDrawable();
				composite.addState(((StateDrawableHolder) checkButton).stateAttrs, insetNormal);
				composite.addState(((StateDrawableHolder) checkButton).stateValues, insetSatis);
				((StateDrawableHolder) checkButton).stateDrawable = composite;
				// Compound drawables are centered within the padded content area. Shifting the
				// bounds by half the top/bottom padding difference lines the image up with the
				// whole element, e.g. top 10 and bottom 30 give an offset of -10.
				int offsetVertically = (checkButton.getPaddingTop() - checkButton.getPaddingBottom()) / 2;
				((StateDrawableHolder) checkButton).stateDrawable.setBounds(0,
						-offsetVertically,
						w,
						h - offsetVertically);

				checkButton.setCompoundDrawablePadding(-imageRight);
				//	The drawable spans the whole element, so pull the
				//	text back to the start of its own area
				checkButton.setCompoundDrawablePadding(form.toPixels(textX[form.orientation], 1) - w);
				checkButton.setCompoundDrawables(((StateDrawableHolder) checkButton).stateDrawable,
						null,
						null,
						null);

				//	Text gravity follows the element's alignment
				if (alignment == Alignment.TOP_LEFT)
					checkButton.setGravity(Gravity.TOP | Gravity.LEFT);
				else if (alignment == Alignment.TOP_CENTER)
					checkButton.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				else if (alignment == Alignment.TOP_RIGHT)
					checkButton.setGravity(Gravity.TOP | Gravity.RIGHT);
				else if (alignment == Alignment.CENTER_LEFT)
					checkButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				else if (alignment == Alignment.CENTER)
					checkButton.setGravity(Gravity.CENTER);
				else if (alignment == Alignment.CENTER_RIGHT)
					checkButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				else if (alignment == Alignment.BOTTOM_LEFT)
					checkButton.setGravity(Gravity.BOTTOM | Gravity.LEFT);
				else if (alignment == Alignment.BOTTOM_CENTER)
					checkButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				else if (alignment == Alignment.BOTTOM_RIGHT)
					checkButton.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			}
			else
			{
				//	Without inner padding: scale the image to the
				//	element's height, keeping its aspect ratio
				int tryHeight = (int) ((double) (form.toPixels(slots[form.orientation].getHeight(),2)) *
						((StateDrawableHolder) checkButton).scaleX);
				((StateDrawableHolder) checkButton).stateDrawable.setBounds(0,
						0,
						tryHeight,
						form.toPixels(slots[form.orientation].getHeight(),2));

				//	Text gravity follows the element's horizontal alignment
				if ((alignment == Alignment.CENTER) || (alignment == Alignment.TOP_CENTER) || (alignment ==
						Alignment.BOTTOM_CENTER))
					checkButton.setGravity(Gravity.CENTER);
				else if ((alignment == Alignment.CENTER_RIGHT) || (alignment == Alignment.TOP_RIGHT) || (alignment ==
						Alignment.BOTTOM_RIGHT))
					checkButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				else
					checkButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				// Bounds width is the element height times normalImage's width-to-height ratio,
				// e.g. 40 px high at ratio 1.5 gives 60 px; the image goes on the right or left
				// side as chosen in setImages.
				if (imageOnRight)
					checkButton.setCompoundDrawables(null,
							null,
							((StateDrawableHolder) checkButton).stateDrawable,
							null);
				else
					checkButton.setCompoundDrawables(((StateDrawableHolder) checkButton).stateDrawable,
							null,
							null,
							null);
			}
		}

	}

	public void setImageAlignment(int align)
	{
		imageAlignment = align;
	}

	/**
	 * Stores the integer as text, so the value survives without a view; any nonzero value means
	 * checked.
	 */
	public void setCheckedFromInt(final int value)
	{
		uniqueKey = CUtil.intToString(value);
		if (null != checkButton)
			CUtil.runOnHandler(true,form.handler,new Action()
			{
				@Override
				public void run()
				{
					suppressListener.set(true);
					checkButton.setChecked(value != 0);
					suppressListener.set(false);
				}
			});
		notifyValueChanged(true);
	}

	/**
	 * Any existing view is released first. Without a sibling, a new frame and button are built;
	 * with one, its children are taken in the order they are added here, the switch row holding
	 * the button at 0 and the label at 1. It always returns true.
	 */
	@Override
	public boolean create(AbsoluteLayout frame, int index, Context context, View sibling)
	{
		if (null != checkButton)
			releaseView();
		if (null == sibling)
		{
			dataSource = new FramedLayout(this,true);
			if (style == CheckStyle.TOGGLE)
			{
				checkButton = new ToggleButton(context);
				((ToggleButton)checkButton).setTextOn(onText);
				((ToggleButton)checkButton).setTextOff(offText);
				((ToggleButton)checkButton).setAllCaps(false);
				applyCheckedStyle();
			}
			else if (style == CheckStyle.SWITCH)
			{
				checkButton = new LabeledCheckBox(context);
				((LabeledCheckBox) checkButton).setTextOn(onText);
				((LabeledCheckBox) checkButton).setTextOff(offText);
				((LabeledCheckBox) checkButton).setShowText(false);
				switchContainer = new LinearLayout(context);
				switchContainer.setOrientation(LinearLayout.HORIZONTAL);
				switchContainer.setGravity(Gravity.CENTER_VERTICAL);
				switchContainer.addView(checkButton);
				switchLabel = new TextView(context);
				switchContainer.addView(switchLabel);
				((LabeledCheckBox) checkButton).setTextLabel(switchLabel);
			}
			else
			{
				checkButton = new StateDrawableHolder(context);
				if (useImages)
				{
					try
					{
						((StateDrawableHolder) checkButton).normalImage = new BitmapDrawable(onImagePath);
						if ((imageAlignment == 1) && hasImagePadding)
							((StateDrawableHolder) checkButton).normalImage.setGravity(Gravity.TOP | Gravity.LEFT);
						else
							((StateDrawableHolder) checkButton).normalImage.setGravity(Gravity.FILL);
						((StateDrawableHolder) checkButton).pressedImage = new BitmapDrawable(offImagePath);
						if ((imageAlignment == 1) && hasImagePadding)
							((StateDrawableHolder) checkButton).pressedImage.setGravity(Gravity.TOP | Gravity.LEFT);
						else
							((StateDrawableHolder) checkButton).pressedImage.setGravity(Gravity.FILL);
						if (((StateDrawableHolder) checkButton).pressedImage != null && ((StateDrawableHolder)
								checkButton).normalImage != null)
						{
							((StateDrawableHolder) checkButton).stateDrawable = new StateListDrawable();
							//	If we have requested internal padding, set up an
							//	"inset drawable" rather than simply
							//	using the loaded bitmap.
							//	(See applyLayoutPadding for further details)
							if (hasImagePadding)
							{
								// Zero insets are placeholders: applyLayoutPadding replaces
								// stateDrawable with insets computed from the layout.
								InsetDrawable inset1 = new InsetDrawable(((StateDrawableHolder) checkButton).
										normalImage,
										0);
								InsetDrawable inset2 = new InsetDrawable(((StateDrawableHolder) checkButton).
										pressedImage,
										0);
								((StateDrawableHolder) checkButton).stateAttrs = new int[] {android.R.attr.state_checked};
								((StateDrawableHolder) checkButton).stateValues = new int[] {-android.R.attr.
										state_checked};
								((StateDrawableHolder) checkButton).stateDrawable.addState(((StateDrawableHolder)
										checkButton).stateAttrs,
										inset1);
								((StateDrawableHolder) checkButton).stateDrawable.addState(((StateDrawableHolder)
										checkButton).stateValues,
										inset2);
							}
							else
							{
								((StateDrawableHolder) checkButton).stateDrawable.addState(new int[] {android.R.
																											  attr.state_checked},
										((StateDrawableHolder) checkButton).normalImage);
								((StateDrawableHolder) checkButton).stateDrawable.addState(new int[] {-android.R.
																											  attr.state_checked},
										((StateDrawableHolder) checkButton).pressedImage);
							}
							// Width-to-height ratios used for aspect fitting; a zero-height bitmap
							// leaves its ratio as it was.
							if (((StateDrawableHolder) checkButton).pressedImage.getBitmap().getHeight() != 0)
								((StateDrawableHolder) checkButton).scaleY = (double) (((StateDrawableHolder)
										checkButton).pressedImage.getBitmap().getWidth()) /
										(double) (((StateDrawableHolder) checkButton).pressedImage.getBitmap().getHeight());
							if (((StateDrawableHolder) checkButton).normalImage.getBitmap().getHeight() != 0)
								((StateDrawableHolder) checkButton).scaleX = (double) (((StateDrawableHolder)
										checkButton).normalImage.getBitmap().getWidth()) /
										(double) (((StateDrawableHolder) checkButton).normalImage.getBitmap().getHeight());
						}
						else
							useImages = false;
					}
					catch (Exception e)
					{
						useImages = false;
					}
				}
				// Removing the standard check mark lets the state images stand in for it.
				if (useImages && (null != checkButton))
					checkButton.setButtonDrawable(null);
			}
			// For SWITCH the frame holds the row, so button and label move together.
			if (style == CheckStyle.SWITCH)
				dataSource.addView(switchContainer);
			else
				dataSource.addView(checkButton);
		}
		else
		{
			dataSource = (FramedLayout) sibling;
			if (style == CheckStyle.SWITCH)
			{
				switchContainer = (LinearLayout) ((FramedLayout) dataSource).getChildAt(0);
				checkButton = (CompoundButton) switchContainer.getChildAt(0);
				switchLabel = (TextView) switchContainer.getChildAt(1);
			}
			else
				checkButton = (CompoundButton) ((FramedLayout) dataSource).getChildAt(0);
		}
		// reapplyAll replays stored settings first; then setHelp and setDefaultValue restore the
		// label and checked state from dataKey and uniqueKey, which releaseView saved.
		checkButton.setFocusable(true);
		reapplyAll();
		setHelp(dataKey);
		setDefaultValue(uniqueKey);
		checkButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// While the form is busy, touch-down events are consumed so the button cannot be
				// pressed; other events pass through.
				return (form.busy && (event.getAction() == MotionEvent.ACTION_DOWN));
			}
		});
		// Only a newly built frame is added to the parent, since an adopted sibling is already in
		// the layout.
		if (null == sibling)
		{
			setViewId(index);
			frame.addView(getView(), index);
		}
		requestLayout();
		// Each focus event runs its command in the background with this element's id and the form
		// id.
		if (sendFocusGainedEvent || sendFocusLostEvent)
			checkButton.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View view, boolean hasFocus)
				{
					if (hasFocus && sendFocusGainedEvent)
						new CommandHandlers(new Handler(), form).runInBackground(form.formId, elementId,
								"X2");
					if (!hasFocus && sendFocusLostEvent)
						new CommandHandlers(new Handler(), form).runInBackground(form.formId, elementId,
								"X3");
				}
			});
		if (sendCheckedEvent || sendUncheckedEvent || forceCheckListener)
			checkButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
				{
					// The value is pushed out on every change, programmatic or not; only the
					// commands are suppressed.
					notifyValueChanged(true);
					if (!suppressListener.get())
					{
						if (isChecked && sendCheckedEvent)
							new CommandHandlers(new Handler(), form).runInBackground(form.formId,
									elementId, "X8");
						if (!isChecked && sendUncheckedEvent)
							new CommandHandlers(new Handler(), form).runInBackground(form.formId,
									elementId, "X9");
					}
					else
						suppressListener.set(false);
				}
			});
		return true;
	}

	/**
	 * The value written is getText(): "0" or "1" from a live button, or the stored text when there
	 * is no view.
	 */
	void notifyValueChanged(boolean doEvents)
	{
		// Each range guard selects which dependents to refresh: resolvedIndex in 0..999 without a
		// form, maxValue in 0..99 within this form. A negative value skips that refresh.
		if ((resolvedIndex >= 0) && (resolvedIndex < 1000))
			CDadosCarregados.setValueAt(null, null, resolvedIndex, getText(), true, false,form.subProjectPrefix);
		if ((maxValue >= 0) && (maxValue < 100))
			CDadosCarregados.setValueAt(form, null, maxValue, getText(), true, false,form.subProjectPrefix);
	}

	/**
	 * The current value goes into uniqueKey before the views are dropped, so the next create
	 * restores it; listeners are detached only when create installed them.
	 */
	@Override
	public boolean releaseView()
	{
		uniqueKey = getText();
		if (null != checkButton)
		{
			if (sendFocusGainedEvent || sendFocusLostEvent)
				checkButton.setOnFocusChangeListener(null);
			if (sendCheckedEvent || sendUncheckedEvent || forceCheckListener)
				checkButton.setOnCheckedChangeListener(null);
		}
		dataSource = null;
		checkButton = null;
		switchLabel = null;
		return true;
	}

	/**
	 * Returns the button's displayed text, not its checked state; it is empty when there is no
	 * view.
	 */
	@Override
	public String getValue()
	{
		final StringHolder sh = new StringHolder("");
		if (null != checkButton)
		{
			Action action = new Action()
			{
				@Override
				public void run()
				{
					sh.value = checkButton.getText().toString();
				}
			};
			CUtil.runOnHandler(true,form.handler,action);
		}
		return sh.value;
	}

	@Override
	public int getCount()
	{
		return 0;
	}

	@Override
	public View getView()
	{
		return dataSource;
	}

	/**
	 * With no view, the last stored text is returned unchanged, which may be any string given to
	 * setDefaultValue.
	 */
	@Override
	public String getText()
	{
		if (null == checkButton)
			return uniqueKey;
		final StringHolder sh = new StringHolder("");
		Action action = new Action()
		{
			@Override
			public void run()
			{
				if (!checkButton.isChecked())
					sh.value = "0";
				else
					sh.value = "1";
			}
		};
		CUtil.runOnHandler(true,form.handler,action);
		return sh.value;
	}

	/**
	 * Fonts are applied first, then the frame lays out its children at the current orientation's
	 * slot, and finally the padding and images are placed from that same slot size.
	 */
	@Override
	public void requestLayout()
	{
		if (null != checkButton)
		{
			updateView();
			int pageIndex = form.orientation;
			dataSource.layoutChildren(form.toPixels(slots[pageIndex].getLeftEdge(), 1),
					form.toPixels(slots[pageIndex].getTopEdge(), 2),
					form.toPixels(slots[pageIndex].getWidth(), 1),
					form.toPixels(slots[pageIndex].getHeight(), 2));
			applyLayoutPadding();
		}
	}
}
