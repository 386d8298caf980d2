/*
 * Hosts a list of sections, each a LayoutItem wrapping a FormPage built from database rows, inside
 * two nested scroll views around a LinearLayout that holds the section views. PlainScrollView is
 * the one scrolled vertically and TouchScrollView the one scrolled horizontally. loadSections
 * reads the rows, and sections appear only if it has run before create. create builds or reuses
 * the view tree, attaches each section and wires click and long-click handlers, then requestLayout
 * sizes everything for the slot picked by form.orientation. The orientations value for that slot
 * decides which scroll view is outer and which way the sections run, and requestLayout re-nests
 * the views when that changes.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import pelbero.scanner.Action;
import pelbero.scanner.IntHolder;
import pelbero.scanner.ProgressCallback;

/**
 * The sections array keeps the PTDORD order and is indexed by section number minus one, while the
 * public setSection methods take the 1-based number.
 */
public class SectionScrollArea extends FormElement implements
		ProgressCallback
{
	/**
	 * The scroll view that is the direct child of dataSource; its class depends on
	 * orientations[form.orientation] and is switched by requestLayout.
	 */
	View outerView;
	/**
	 * The scroll view nested in outerView; it holds contentLayout and is the one scrollToView
	 * scrolls.
	 */
	View innerView;
	/**
	 * Holds the section views in array order; its LinearLayout orientation follows the scroll
	 * direction.
	 */
	LinearLayout contentLayout;
	/**
	 * requestLayout computes only the flag for the axis across the sections, comparing
	 * contentSizes with the slot size in design units, and sets the other flag false.
	 */
	boolean heightFits;
	boolean widthFits;
	// Per slot: 2 lays the sections out horizontally, anything else vertically
	int[] orientations;
	/**
	 * Size per slot in design units across the section direction: requestLayout uses it as the
	 * content height in mode 2 and as the content width otherwise.
	 */
	int[] contentSizes;
	public int sectionCount;
	public LayoutItem[] sections;

	/**
	 * Both per-slot arrays and slots have two entries, one per value of form.orientation.
	 */
	public SectionScrollArea()
	{
		this.outerView = null;
		this.innerView = null;
		this.contentLayout = null;
		this.heightFits = false;
		this.widthFits = false;
		this.orientations = new int[2];
		this.contentSizes = new int[2];
		this.sectionCount = 0;
		this.sections = null;
		type = ElementType.SCROLLAREA;
		formIndex = 0;
		slots = new DrawRect[2];
		slots[0] = new DrawRect();
		slots[1] = new DrawRect();
		dataPath = "";
	}

	/**
	 * Returns innerView in mode 2 and outerView otherwise; the cast holds only while the nesting
	 * matches orientations[form.orientation], as create and requestLayout arrange it.
	 */
	private TouchScrollView getHScrollView()
	{
		if (orientations[form.orientation] == 2)
			return (TouchScrollView)innerView;
		else
			return (TouchScrollView)outerView;
	}

	/**
	 * Mirror of getHScrollView: in mode 2 the vertical scroll view is the outer one.
	 */
	private PlainScrollView getVScrollView()
	{
		if (orientations[form.orientation] == 2)
			return (PlainScrollView)outerView;
		else
			return (PlainScrollView)innerView;
	}

	/**
	 * Stores the string as backgroundColor; it is painted on outerView at once only if the views
	 * exist, otherwise it is only stored.
	 */
	@Override
	public void setText(String backgroundColor)
	{
		this.backgroundColor = backgroundColor;
		if (outerView != null)
		{
			outerView.setBackgroundColor(CUtil.parseColorOrBlack(backgroundColor, form.subProjectPrefix));
		}
	}

	@Override
	public void setLayoutMode(LayoutMode layoutMode)
	{
		this.layoutMode = layoutMode;
	}

	/**
	 * Stores dataKey, which getValue returns.
	 */
	@Override
	public void setHelp(String dataKey)
	{
		this.dataKey = dataKey;
	}

	/**
	 * Keeps the FramedLayout's enabled state in step when it exists.
	 */
	@Override
	public void setEnabled2(boolean enabled)
	{
		this.enabled = enabled;
		if (dataSource != null)
			dataSource.setEnabled(enabled);
	}

	@Override
	public void invalidate()
	{
	}

	@Override
	public void setAlignment(Alignment alignment)
	{
		this.alignment = alignment;
	}

	/**
	 * Stores the string as foregroundColor; nothing is painted here.
	 */
	@Override
	public void setCaption(String foregroundColor)
	{
		this.foregroundColor = foregroundColor;
	}

	/**
	 * Stores uniqueKey, which getText returns.
	 */
	@Override
	public void setDefaultValue(String uniqueKey)
	{
		this.uniqueKey = uniqueKey;
	}

	@Override
	public void updateView()
	{
	}

	/**
	 * Treats max as a vertical scroll offset in design units, converted to pixels on axis 2 and
	 * applied through form.handler.
	 */
	@Override
	public void setMax(final int max)
	{
		final PlainScrollView scroller = getVScrollView();
		if (scroller != null)
		{
			CUtil.runOnHandler(true, form.handler, new Action()
			{
				@Override
				public void run()
				{
					scroller.setScrollY(form.toPixels(max, 2));
				}
			});
		}
	}

	/**
	 * Treats progress as a horizontal scroll offset in design units, converted to pixels on axis 1
	 * and applied through form.handler.
	 */
	@Override
	public void setProgress(final int progress)
	{
		final TouchScrollView scroller = getHScrollView();
		if (scroller != null)
		{
			CUtil.runOnHandler(true, form.handler, new Action()
			{
				@Override
				public void run()
				{
					scroller.setScrollX(form.toPixels(progress, 1));
				}
			});
		}
	}

	/**
	 * Reads the horizontal offset back in design units. holder starts at 0, so 0 comes back when
	 * there is no scroll view or the action has not stored a value by the time runOnHandler
	 * returns.
	 */
	@Override
	public int getMax()
	{
		final IntHolder holder = new IntHolder(0);
		final TouchScrollView scroller = getHScrollView();
		if (scroller != null)
		{
			CUtil.runOnHandler(true, form.handler, new Action()
			{
				@Override
				public void run()
				{
					holder.value = form.toDesignUnits(scroller.getScrollX(), 1);
				}
			});
		}
		return holder.value;
	}

	/**
	 * Same as getMax for the vertical offset on axis 2.
	 */
	@Override
	public int getProgress()
	{
		final IntHolder holder = new IntHolder(0);
		final PlainScrollView scroller = getVScrollView();
		if (scroller != null)
		{
			CUtil.runOnHandler(true, form.handler, new Action()
			{
				@Override
				public void run()
				{
					holder.value = form.toDesignUnits(scroller.getScrollY(), 2);
				}
			});
		}
		return holder.value;
	}

	/**
	 * sectionIndex is the 1-based section number, as loadSections passes its index plus one;
	 * ownerControl links the page back to this area.
	 */
	FormPage createSection(int sectionIndex)
	{
		FormPage newSection = new FormPage();
		newSection.ownerControl = this;
		newSection.buildPage(form, elementId, sectionIndex, false, null, null);
		return newSection;
	}

	/**
	 * Reads this element's top-level rows (PTDPAR = 0) in PTDORD order into sectionCount and
	 * sections; the columns are size, second size, visible flag and background colour. On a failed
	 * query an alert is posted and both fields keep their old values.
	 */
	public void loadSections()
	{
		String cmd = "Select PTDWDT, PTDWD2, PTDVSB, PTDBCR From "
				+ form.subProjectPrefix + "MFPTD Where PTDIDC = "
				+ CUtil.intToString(elementId) + " And PTDPAR = 0 Order By PTDORD Asc";
		SqliteConnection rs = new SqliteConnection(CDadosCarregados.mainConnection);
		if (rs.execute(cmd) != true)
		{
			CUtil.postAlertDialog("Error", "Error reading the sections from the scroll area!",
					form, form.handler);
			rs.freeResults();
			return;
		}
		// The array is sized from the row count before the loop, and each row fills the next
		// index.
		sectionCount = rs.getRowCount();
		sections = new LayoutItem[sectionCount];
		rs.moveFirst();
		int sectionIndex = 0;
		while (!rs.isEof())
		{
			LayoutItem newItem = new LayoutItem(this, createSection(sectionIndex + 1));
			newItem.sizes[0] = CUtil.StringToInt(rs.getValue(0));
			// The second slot's size is derived, read from its own column or copied
			if (CDadosCarregados.rotationMode == 1 || CDadosCarregados.rotationMode == 2)
			{
				// Modes 1 and 2 scale size 0 for slot 1 along the axis its sections run, so
				// orientations must be set before this runs.
				if (orientations[1] == 2)
					newItem.sizes[1] = form.scaleHorizontal(newItem.sizes[0]);
				else
					newItem.sizes[1] = form.scaleVertical(newItem.sizes[0]);
			}
			else if (CDadosCarregados.rotationMode == 3)
				newItem.sizes[1] = CUtil.StringToInt(rs.getValue(1));
			else
				newItem.sizes[1] = newItem.sizes[0];
			// Any nonzero value counts as visible.
			newItem.visible = CUtil.StringToInt(rs.getValue(2)) == 0 ? false : true;
			newItem.backgroundColor = CUtil.parseColorOrNone(rs.getValue(3), form.subProjectPrefix);
			sections[sectionIndex] = newItem;
			rs.moveNext();
			sectionIndex++;
		}
		rs.freeResults();
	}

	/**
	 * Both flags are cleared first, so a format without X1 or X18 turns them off. Tokens match
	 * case-insensitively, and others are ignored; the flags take effect only when create wires the
	 * listeners.
	 */
	@Override
	public void setFormat(String format)
	{
		onSelfLinkX1 = false;
		onSelfLinkX18 = false;
		if (format.equals("") == false)
		{
			CMyToken parser = new CMyToken(format, CDadosCarregados.tokenSeparator);
			while (parser.HasTokens())
			{
				String token = parser.GetNextToken();
				if (token.equalsIgnoreCase("X1"))
				{
					onSelfLinkX1 = true;
				}
				else if (token.equalsIgnoreCase("X18"))
				{
					onSelfLinkX18 = true;
				}
			}
		}
	}

	/**
	 * Scrolls innerView by the least amount that brings ctl into view. ctl's slot position is
	 * relative to its own section, so the sizes of visible sections before it are summed into
	 * startPos first.
	 */
	public void scrollToView(FormElement ctl)
	{
		if (outerView == null)
			return;

		// A visible EditBox is not scrolled into view from here
		if (ctl.type == ElementType.EDIT && ctl.getView().getVisibility() == View.VISIBLE)
			return;

		int startPos = 0;
		int sectionIndex;

		boolean foundSection = false;
		// Stops at the section that owns ctl; returns if that section is hidden or if no section
		// owns ctl.
		for (sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++ )
		{
			FormPage secPage = sections[sectionIndex].container;
			if (secPage != null)
			{
				for (int controlIndex = 0; controlIndex < secPage.controlCount; controlIndex++)
				{
					if (secPage.controls[controlIndex] == ctl)
					{
						if (sections[sectionIndex].isVisible() == false)
							return;
						else
						{
							foundSection = true;
							break;
						}
					}
				}
			}
			// Only visible sections before the owning one add to the offset, since hidden ones
			// take no space.
			if (foundSection == true)
				break;
			else if (sections[sectionIndex].isVisible() == true)
				startPos += sections[sectionIndex].getSize();
		}

		if (foundSection == false)
			return;

		int ctlPos;
		int ctlEnd;
		int curPos;
		int viewEnd;
		int takeVal;

		// Mode 2 works on axis 1 with the X offset; the else branch repeats the same steps with
		// tops, heights and the Y offset on axis 2.
		if (orientations[form.orientation] == 2)
		{
			startPos = form.toPixels(startPos, 1);
			ctlPos = form.toPixels(ctl.slots[form.orientation].getLeft(), 1);
			ctlEnd = form.toPixels(ctl.slots[form.orientation].getWidth(), 1) + ctlPos;
			ctlPos += startPos;
			ctlEnd += startPos;
			curPos = innerView.getScrollX();
			viewEnd = form.toPixels(slots[form.orientation].getWidth(), 1) + curPos;
			// Example: curPos 100 and a 300 px view (viewEnd 400) with a control at 350 to 450
			// give takeVal 450 - 400 + 4 = 54, leaving its end 4 px inside. A control too long for
			// that is aligned at its start instead.
			if (ctlPos >= curPos)
			{
				// Only scroll if the control is not fully in view
				if (ctlPos < viewEnd && ctlEnd < viewEnd)
					return;
				takeVal = ctlEnd - viewEnd + 4;
				if (ctlPos - takeVal < curPos)
					takeVal = ctlPos - curPos;
			}
			else
				takeVal = ctlPos - curPos - 1;
			if (takeVal != 0)
				innerView.scrollBy(takeVal, 0);
		}
		else
		{
			startPos = form.toPixels(startPos, 2);
			ctlPos = form.toPixels(ctl.slots[form.orientation].getTop(), 2);
			ctlEnd = form.toPixels(ctl.slots[form.orientation].getHeight(), 2) + ctlPos;
			ctlPos += startPos;
			ctlEnd += startPos;
			curPos = innerView.getScrollY();
			viewEnd = form.toPixels(slots[form.orientation].getHeight(), 2) + curPos;
			if (ctlPos >= curPos)
			{
				if (ctlPos < viewEnd && ctlEnd < viewEnd)
					return;
				takeVal = ctlEnd - viewEnd + 4;
				if (ctlPos - takeVal < curPos)
					takeVal = ctlPos - curPos;
			}
			else
				takeVal = ctlPos - curPos - 1;
			if (takeVal != 0)
				innerView.scrollBy(0, takeVal);
		}
	}

	/**
	 * sectionIndex is 1-based, and numbers above sectionCount are ignored; the value is parsed as
	 * a colour for the section background.
	 */
	public void setSectionText(int sectionIndex, String value)
	{
		sectionIndex -= 1;
		if (sectionIndex < sectionCount)
			sections[sectionIndex].setBackgroundColor(CUtil.parseColorOrNone(value, form.subProjectPrefix));
	}

	/**
	 * Any earlier views are released first. With srcView null a fresh tree is built. Otherwise
	 * srcView is taken as an existing FramedLayout, and its child chain is recovered by class.
	 */
	@Override
	public boolean create(AbsoluteLayout panel, int ctlIndex, Context context, View srcView)
	{
		int iCount;

		if (dataSource != null)
		{
			releaseView();
		}
		if (srcView == null)
		{
			dataSource = new FramedLayout(this, true);
			PlainScrollView scrView = new PlainScrollView(this, context);
			TouchScrollView scrollView = new TouchScrollView(this, context);
			contentLayout = new LinearLayout(context);
			// Set up the nested scroll views appropriately for the current layout
			if (orientations[form.orientation] == 2)
			{
				// Mode 2 puts the vertical scroll outermost with sections left to right; the else
				// branch reverses both.
				outerView = scrView;
				innerView = scrollView;
				contentLayout.setOrientation(LinearLayout.HORIZONTAL);
				scrView.addView(scrollView);
				scrollView.addView(contentLayout);
			}
			else
			{
				outerView = scrollView;
				innerView = scrView;
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				scrollView.addView(scrView);
				scrView.addView(contentLayout);
			}
			((FramedLayout)dataSource).addView(outerView);
		}
		else
		{
			dataSource = (FramedLayout)srcView;
			View newView = ((FramedLayout)dataSource).getChildAt(0);
			// The outer view's class tells which nesting srcView was left in, which may not match
			// the current orientation; requestLayout swaps it if needed.
			if (newView instanceof PlainScrollView)
				outerView = (PlainScrollView)newView;
			else
				outerView = (TouchScrollView)newView;
			if (outerView instanceof PlainScrollView)
			{
				PlainScrollView scrView = (PlainScrollView)outerView;
				innerView = (TouchScrollView)scrView.getChildAt(0);
				contentLayout = (LinearLayout)((TouchScrollView)innerView).getChildAt(0);
			}
			else
			{
				TouchScrollView scrView = (TouchScrollView)outerView;
				innerView = (PlainScrollView)scrView.getChildAt(0);
				contentLayout = (LinearLayout)((PlainScrollView)innerView).getChildAt(0);
			}
		}
		reapplyAll();
		// Sections are added in array order, each attached to the form and context before its view
		// is added.
		for (iCount = 0; iCount < this.sectionCount; iCount++)
		{
			this.sections[iCount].attach(this.form, context);
			this.contentLayout.addView(this.sections[iCount].getView());
		}
		final FormElement thisEl = this;
		// X1 is wired as a click on the content layout and is sent only while the form is not
		// busy.
		if (onSelfLinkX1 == true || this.onParentLinkX1 == true)
		{
			if (contentLayout != null)
			{
				contentLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (form.busy == false)
							sendX1Message();
					}
				});
			}
		}
		// The long click focuses this element before sending X18 and returns true, consuming the
		// press even while the form is busy.
		if (onSelfLinkX18 == true || this.onParentLinkX18 == true)
		{
			if (contentLayout != null)
			{
				contentLayout.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						if (form.busy == false)
						{
							form.setFocusedElement(thisEl);
							sendX18Message();
						}
						return true;
					}
				});
			}
		}
		// Only a freshly built tree gets an id and is inserted into panel at ctlIndex; a reused
		// srcView stays where it is.
		if (srcView == null)
		{
			setViewId(ctlIndex);
			panel.addView(getView(), ctlIndex);
		}
		// Runs last so nesting and sizes match the current orientation.
		requestLayout();
		return true;
	}

	/**
	 * 1-based like setSectionText; the value becomes the section's size.
	 */
	public void setSectionValue(int sectionIndex, int value)
	{
		sectionIndex -= 1;
		if (sectionIndex < sectionCount)
		{
			sections[sectionIndex].setSize(value);
		}
	}

	/**
	 * 1-based like setSectionText; the flag becomes the section's visibility.
	 */
	public void setSectionFlag(int sectionIndex, boolean value)
	{
		sectionIndex -= 1;
		if (sectionIndex < sectionCount)
		{
			sections[sectionIndex].setVisible(value);
		}
	}

	/**
	 * releaseView releases the views: sections are removed and detached, listeners are cleared, and
	 * all view references are nulled, so create() must run again before any layout.
	 */
	@Override
	public boolean releaseView()
	{
		// Sections are detached even when contentLayout is already null.
		for (int i = 0; i < sectionCount; i++ )
		{
			if (contentLayout != null && sections[i].getView() != null)
				contentLayout.removeView(sections[i].getView());
			sections[i].detach();
		}
		if (contentLayout != null)
		{
			contentLayout.setOnTouchListener(null);
			if (onSelfLinkX1 == true || onParentLinkX1 == true)
			{
				contentLayout.setOnClickListener(null);
			}
			if (onSelfLinkX18 == true || onParentLinkX18 == true)
			{
				contentLayout.setOnLongClickListener(null);
			}
		}
		// With dataSource null, requestLayout does nothing until the next create.
		dataSource = null;
		outerView = null;
		innerView = null;
		contentLayout = null;
		return true;
	}

	/**
	 * Returns the key stored by setHelp.
	 */
	@Override
	public String getValue()
	{
		return dataKey;
	}

	@Override
	public int getCount()
	{
		return 0;
	}

	/**
	 * The FramedLayout placed in the panel; null before create and after releaseView.
	 */
	@Override
	public View getView()
	{
		return dataSource;
	}

	/**
	 * Returns the key stored by setDefaultValue.
	 */
	@Override
	public String getText()
	{
		return uniqueKey;
	}

	/**
	 * Does nothing before create. Matches the nesting to orientations[form.orientation], sizes
	 * contentLayout, places the FramedLayout at the slot's edges in pixels and then lets each
	 * section update.
	 */
	@Override
	public void requestLayout()
	{
		int iCount;
		if (dataSource != null)
		{
			if (orientations[form.orientation] == 2)
			{
				View tmpView;
				// Swap the nesting so the vertical scroll view is the outer one
				if ((outerView instanceof PlainScrollView) == false)
				{
					((FramedLayout)dataSource).removeView(outerView);
					((TouchScrollView)outerView).removeView(innerView);
					((PlainScrollView)innerView).removeView(contentLayout);
					// The three views were first taken out of their parents, since an Android view
					// can belong to only one parent; both scroll views fill the frame before their
					// roles swap.
					outerView.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
					outerView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
					innerView.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
					innerView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
					tmpView = outerView;
					outerView = innerView;
					innerView = tmpView;
					((PlainScrollView)outerView).addView(innerView);
					((TouchScrollView)innerView).addView(contentLayout);
					((FramedLayout)dataSource).addView(outerView);
				}
				// Sections run across: the content spans contentSizes vertically and at least the
				// visible width, so it fills the view when narrower.
				contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
				contentLayout.getLayoutParams().height = form.toPixels(contentSizes[form.orientation], 2);
				contentLayout.setMinimumWidth(form.toPixels(slots[form.orientation].getWidth(), 1));
				contentLayout.setMinimumHeight(0);
				contentLayout.setOrientation(LinearLayout.HORIZONTAL);
				widthFits = false;
				// Example: contentSizes 150 in a slot 200 high gives heightFits true.
				heightFits = contentSizes[form.orientation] <= slots[form.orientation].getHeight();
			}
			else
			{
				// Swap the nesting so the horizontal scroll view is the outer one
				if ((outerView instanceof TouchScrollView) == false)
				{
					((FramedLayout)dataSource).removeView(outerView);
					((PlainScrollView)outerView).removeView(innerView);
					((TouchScrollView)innerView).removeView(contentLayout);
					outerView.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
					outerView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
					innerView.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
					innerView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
					View tmpView;
					tmpView = outerView;
					outerView = innerView;
					innerView = tmpView;
					((TouchScrollView)outerView).addView(innerView);
					((PlainScrollView)innerView).addView(contentLayout);
					((FramedLayout)dataSource).addView(outerView);
				}
				// Sections stack downward: the width is contentSizes, and the minimum height is
				// the slot height.
				contentLayout.getLayoutParams().width = form.toPixels(contentSizes[form.orientation], 1);
				contentLayout.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
				contentLayout.setMinimumWidth(0);
				contentLayout.setMinimumHeight(form.toPixels(slots[form.orientation].getHeight(), 2));
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				heightFits = false;
				widthFits = contentSizes[form.orientation] <= slots[form.orientation].getWidth();
			}
			((FramedLayout)dataSource).layoutChildren(form.toPixels(slots[form.orientation].getLeftEdge(), 1),
					form.toPixels(slots[form.orientation].getTopEdge(), 2), form.toPixels(slots[form.orientation].getWidth(), 1),
					form.toPixels(slots[form.orientation].getHeight(), 2));
			// Each section updates its own layout after the frame has been placed.
			for (iCount = 0; iCount < sectionCount; iCount++)
			{
				sections[iCount].updateLayout();
			}
		}
	}
}
