/*
 * A form element that shows a Material progress indicator, linear or circular, inside a
 * RelativeLayout that sits in a FramedLayout used as the element's view. Inherited setters are
 * reused: setText holds the background colour, setCaption the foreground colour, setHelp the text
 * returned by getValue, and setDefaultValue the progress value returned by getText. create builds
 * a new view tree or adopts an existing one, reapplies the stored range, state, value, colours and
 * thickness, and attaches click and long-click handlers for the X1 and X18 flags set by setFormat.
 * requestLayout places the view using the slot for the current orientation.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import pelbero.scanner.Action;

public class ProgressControl extends FormElement
{
	public enum ProgressStyle
	{
		UNDEFINED,
		LINEAR,		/// Horizontal progress bar
		CIRCULAR
	};

	public com.google.android.material.progressindicator.BaseProgressIndicator progressView = null;
	RelativeLayout container = null;
	
	public String trackColor = "-2"; // track color, default color
	public String indicatorColor = "-2"; // indicator color, default color
	/**
	 * Indexed by form.orientation. A value of 0 keeps the indicator's own thickness.
	 */
	public int[] trackThicknesses = {0,0}; // default

	/**
	 * These are kept here so create can apply them again when the view is rebuilt.
	 */
	private int minValue = 0;
	private int maxValue = 100;
	private boolean indeterminate = false;
	ProgressStyle style = ProgressStyle.LINEAR;

	/**
	 * Any code other than 1 or 2, including 0, falls back to LINEAR; UNDEFINED is never returned.
	 */
	static public ProgressStyle styleFromCode(int styleCode)
	{
		if (styleCode == 1) {
			return ProgressStyle.LINEAR;
		}
		else if (styleCode == 2) {
			return ProgressStyle.CIRCULAR;
		}
		return ProgressStyle.LINEAR;
	}
	
	public ProgressControl()
	{
		type = ElementType.PROGRESS;
		formIndex = 0;

		// One slot per orientation; requestLayout picks one with form.orientation.
		slots = new DrawRect[2];
		slots[0] = new DrawRect();
		slots[1] = new DrawRect();
		dataPath = "";
	}

	@Override
	public void setText(final String text)
	{
		backgroundColor = text;
		if (container != null) {
			container.setBackgroundColor(CUtil.parseColorOrBlack(text, form.subProjectPrefix));
		}
	}

	@Override
	public void setLayoutMode(final LayoutMode mode)
	{
		layoutMode = mode;
	}

	@Override
	public void setHelp(final String text)
	{
		dataKey = text;
	}
	
	@Override
	public void setEnabled2(final boolean enabled)
	{
		this.enabled = enabled;
		if (container != null) {
			container.setEnabled(enabled);
		}
	}

	@Override
	public void invalidate()
	{
		if (container != null) {
			container.requestFocus();
		}
	}

	@Override
	public void setAlignment(final Alignment alignment) 
	{
		this.alignment = alignment;
	}

	@Override
	public void setCaption(final String text)
	{
		foregroundColor = text;
		if (container != null)
			container.invalidate();
	}

	@Override
	public void setDefaultValue(final String value)
	{
		uniqueKey = value;
		// The value is ignored while indeterminate or before a view exists. It stays in uniqueKey
		// and is applied again by setIndeterminate(false), setMinValue, setMaxValue and create.
		if (!indeterminate && progressView != null) {
			CUtil.runOnHandler(true, form.handler, new Action() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					{
						// On this branch the view's min and max have been set, so the rounded
						// value is passed directly; "42.6" becomes 43.
						int v = (int)CUtil.roundToDecimals(CUtil.StringToDouble(value), 0);
						progressView.setProgressCompat(v, true);
					}
					else {
						// Here min and max are not set on the view, so the value is scaled to a
						// 0–100 percentage, clamped at the ends. For example, with min 0 and max
						// 200, a value of 50 becomes 25.
						double dv = CUtil.StringToDouble(value);
						int v = (int) (dv);
						if (v < minValue) {
							progressView.setProgressCompat(0, true);
						} else if (v > maxValue) {
							progressView.setProgressCompat(100, true);
						} else {
							double delta = maxValue - minValue;
							v = (int) (((dv - minValue) / delta) * 100.0);
							progressView.setProgressCompat(v, true);
						}
					}
				}
			});
		}
	}

	@Override
	public void updateView()
	{
	}

	@Override
	public void setFormat(final String text)
	{
		onSelfLinkX1 = false;
		onSelfLinkX18 = false;
		// Tokens are split on CDadosCarregados.tokenSeparator and compared without case; other
		// tokens are ignored. An empty format clears both flags.
		if (!text.equals("")) {
			CMyToken tok = new CMyToken(text, CDadosCarregados.tokenSeparator);
			while (tok.HasTokens()) {
				String lcE = tok.GetNextToken();
				if (lcE.equalsIgnoreCase("X1")) {
					onSelfLinkX1 = true;
				}
				else if (lcE.equalsIgnoreCase("X18")) {
					onSelfLinkX18 = true;
				}
			}
		}
	}
	
	public boolean isIndeterminate() 
	{
		return indeterminate;
	}
	
	public int getMaxValue() 
	{
		return maxValue;
	}

	public int getMinValue() 
	{
		return minValue;
	}
	
	public void setIndeterminate(final boolean iiIsIndeterminate) 
	{
		indeterminate = iiIsIndeterminate;
		if (progressView != null) {
			progressView.setIndeterminate(iiIsIndeterminate);
			// Leaving indeterminate mode shows the stored value, because setDefaultValue ignored
			// it in the meantime.
			if (!indeterminate)
				setDefaultValue(uniqueKey);
		}
	}
	
	@Override
	public boolean create(AbsoluteLayout parent, int cellIndex, Context context, View view)
	{
		// The old container's listeners are detached before the view is built again.
		if (container != null) {
			releaseView();
		}

		// With no view passed, a new tree is built. An adopted view must have the container as
		// child 0 and the indicator as the container's child 0.
		if (view == null) {
			// Create the L&F template
			dataSource = new FramedLayout(this, true);
			container = new RelativeLayout(form);
			dataSource.addView(container);


			// The style is fixed when the indicator is built; a later change takes effect only
			// when create runs again with no view.
			if (style == ProgressStyle.CIRCULAR) {
				progressView = new com.google.android.material.progressindicator.CircularProgressIndicator(form);
			}
			else {
				progressView = new com.google.android.material.progressindicator.LinearProgressIndicator(form);
			}
			container.addView(progressView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			container.setGravity(Gravity.CENTER);
		}
		else {
			dataSource = (FramedLayout) view;
			container = (RelativeLayout) dataSource.getChildAt(0);
			progressView = (com.google.android.material.progressindicator.BaseProgressIndicator) container.getChildAt(0);
		}

		container.setClickable(true);
	
		// The range is applied before the indeterminate state and the value, so the value is
		// scaled against the current min and max.
		reapplyAll();
		setMinValue(minValue);
		setMaxValue(maxValue);
		setIndeterminate(indeterminate);
		setHelp(dataKey);
		setDefaultValue(uniqueKey);
		if (trackThicknesses[form.orientation] > 0) {
			progressView.setTrackThickness(form.toPixels(trackThicknesses[form.orientation], 2));
		}
		if (!trackColor.equals("-2")) {
			progressView.setTrackColor(CUtil.parseColorOrBlack(trackColor, form.subProjectPrefix));
		}
		if (!indicatorColor.equals("-2")) {
			progressView.setIndicatorColor(CUtil.parseColorOrBlack(indicatorColor, form.subProjectPrefix));
		}
		// Only a newly built view is given an id and inserted into the parent at cellIndex.
		if (view == null) {
			setViewId(cellIndex);
			parent.addView(getView(), cellIndex);
		}
		requestLayout();
		// When no X1 or X18 link is set and activeLooper is set, the container stops consuming
		// touches, so clicks and scrolling reach the form.
		if (!onSelfLinkX1 && !onSelfLinkX18 && !onParentLinkX1 && !onParentLinkX18) {
			if (pageHolder.activeLooper != null) {
				container.setClickable(false); // allow form clicks/scroll
			}
		}

		if (onSelfLinkX1 || onParentLinkX1) {
			if (container != null) {
				container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks are ignored while the form is busy.
						if (!form.busy) {
							sendX1Message();
						}
					}
				});
			}
		}
		if (onSelfLinkX18 || onParentLinkX18) {
			if (container != null) {
				container.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (!form.busy) {
							// The element is selected before the X18 message is sent. Returning
							// true consumes the long-click.
							form.setSelectedElement(ProgressControl.this);
							sendX18Message();
						}
						return true;
					}
				});
			}
		}

		return true;
	}

	public void setMaxValue(int iiMaxValue) 
	{ 
		maxValue = iiMaxValue; 
		if (progressView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				progressView.setMax(iiMaxValue);
			setDefaultValue(uniqueKey);
		}
	}

	public void setMinValue(int iiMinValue) 
	{ 
		minValue = iiMinValue;
		if (progressView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				progressView.setMin(iiMinValue);
			setDefaultValue(uniqueKey);
		}
	}

	@Override
	public boolean releaseView()
	{
		if (container != null) {
			// Only the container's listeners and the references to it are released. progressView
			// keeps its reference until create replaces it.
			container.setOnTouchListener(null);
			if (onSelfLinkX1 || onParentLinkX1) {
				container.setOnClickListener(null);
			}
			if (onSelfLinkX18 || onParentLinkX18) {
				container.setOnLongClickListener(null);
			}
		}
		dataSource = null;
		container = null;
		return true;
	}
	
	@Override
	public String getValue()
	{
		// Returns the text stored by setHelp, not the progress value.
		return dataKey;
	}

	@Override
	public int getCount() { return 0;}
	
	@Override
	public View getView()
	{
		return dataSource;
	}
	
	@Override
	public String getText()
	{
		return uniqueKey;
	}

	@Override
	public void requestLayout() 
	{
		if (container != null) {
			updateView();
			int index = form.orientation;
			// Slot coordinates are converted with toPixels, using 1 for left and width and 2 for
			// top and height.
			dataSource.layoutChildren(form.toPixels(slots[index].getLeftEdge(), 1), form.toPixels(slots[index].getTopEdge(), 2), form.toPixels(slots[index].getWidth(), 1), form.toPixels(slots[index].getHeight(), 2));
			if (progressView instanceof com.google.android.material.progressindicator.CircularProgressIndicator) {
				((com.google.android.material.progressindicator.CircularProgressIndicator) progressView).setIndicatorSize(Math.min(container.getLayoutParams().width, container.getLayoutParams().height));
			}
			if (trackThicknesses[form.orientation] > 0) {
				progressView.setTrackThickness(form.toPixels(trackThicknesses[form.orientation], 2));
			}
		}
	}
}
