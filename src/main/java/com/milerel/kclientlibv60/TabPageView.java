/*
 * Shows a form element as a strip of tabs over a page area, with one page per section.
 * loadSections reads the section rows into sections and keeps the visible ones packed in order in
 * visibleSections, so a tab position indexes visibleSections. create either builds a FramedLayout
 * that holds a FormLayoutView with the TabLayout and ViewPager, or re-binds a view built earlier.
 * It then attaches the sections and installs the touch and selection listeners. releaseView
 * removes them and keeps the selection in uniqueKey for the next create. Section numbers in the
 * public methods start at 1. Inherited fields are reused: backgroundColor for setText,
 * foregroundColor for setCaption, and dataKey for setHelp and getValue.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import android.view.ContextThemeWrapper;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import pelbero.scanner.Action;
import pelbero.scanner.IntHolder;

public class TabPageView extends FormElement {
	ViewPager pager;
	TabLayout tabLayout;
	FormLayoutView scrollView;
	public Alignment tabPosition;
	/**
	 * Set only by the X6 token in setFormat. While it is true, each tab selection runs the X6
	 * command for this element in the background.
	 */
	boolean showOnOpen;
	public int sectionCount;
	public FormFieldView[] sections;
	/**
	 * Entries 0 to visibleSectionCount - 1 of visibleSections are the visible sections, in section
	 * order.
	 */
	public int visibleSectionCount;
	public FormFieldView[] visibleSections;
	TabLayout.OnTabSelectedListener tabListener;
	int[] sectionPaddings;
	public boolean useViewPager;
	/**
	 * "-2" makes the indicator use foregroundColor; any other value is parsed as the indicator
	 * colour instead.
	 */
	public String selectedColorSetting;
	public int indicatorHeight;
	/**
	 * While this is not "-2", selecting a tab repaints each section's text colour, unless this
	 * value equals foregroundColor.
	 */
	public String selectedValue;

	public TabPageView() {
		// setFormat sets this back to false unless the format holds an X6 token.
		this.showOnOpen = true;
		this.scrollView = null;
		this.sectionCount = 0;
		this.sections = null;
		this.visibleSectionCount = 0;
		this.visibleSections = null;
		this.tabListener = null;
		this.sectionPaddings = new int[2];
		this.useViewPager = true;
		this.selectedColorSetting = "-2";
		this.selectedValue = "-2";
		this.indicatorHeight = 2;
		this.type = ElementType.TAB;
		this.formIndex = 0;
		// There is one DrawRect per page index, and form.orientation selects which one is used.
		// sectionPaddings is sized to match, and holds the tab strip height per page.
		this.slots = new DrawRect[2];
		this.slots[0] = new DrawRect();
		this.slots[1] = new DrawRect();
		this.dataPath = "";
	}

	/**
	 * The colour is kept in backgroundColor and is painted only when a view exists.
	 */
	@Override
	public void setText(final String text) {
		this.backgroundColor = text;
		if (this.scrollView != null) {
			this.scrollView.setBackgroundColor(CUtil.parseColorOrNone(text, this.form.subProjectPrefix));
		}
	}

	@Override
	public void setLayoutMode(final LayoutMode mode_p) {
		this.layoutMode = mode_p;
	}

	@Override
	public void setHelp(final String help_p) {
		this.dataKey = help_p;
	}

	/**
	 * Child 0 of a TabLayout is the strip holding one view per tab, and making those views
	 * unclickable blocks tab taps. Swipes are blocked separately by the pager touch listener set
	 * in create.
	 */
	@Override
	public void setEnabled2(final boolean value_p) {
		this.enabled = value_p;
		if (this.tabLayout != null) {
			final LinearLayout localLinearLayout = (LinearLayout) this.tabLayout.getChildAt(0);
			if (localLinearLayout != null) {
				localLinearLayout.setEnabled(value_p);
				for (int i = 0; i < localLinearLayout.getChildCount(); ++i) {
					localLinearLayout.getChildAt(i).setClickable(value_p);
				}
			}
		}
	}

	@Override
	public void invalidate() {
		
	}

	@Override
	public void setAlignment(final Alignment value_p) {
		this.alignment = value_p;
	}

	/**
	 * The indicator takes foregroundColor unless selectedColorSetting names another colour. Each
	 * section then repaints its text.
	 */
	@Override
	public void setCaption(final String caption_p) {
		this.foregroundColor = caption_p;
		if (this.tabLayout != null) {
			if (this.selectedColorSetting.equals("-2")) {
				this.tabLayout.setSelectedTabIndicatorColor(CUtil.parseColorOrBlack(this.foregroundColor, this.form.subProjectPrefix));
			}
			else {
				this.tabLayout.setSelectedTabIndicatorColor(CUtil.parseColorOrBlack(this.selectedColorSetting, this.form.subProjectPrefix));
			}
			for (int i = 0; i < this.sectionCount; ++i) {
				this.sections[i].applyTextColor();
			}
		}
	}

	/**
	 * selectSection stores the parsed number back into uniqueKey and treats values below 1 as the
	 * first section.
	 */
	@Override
	public void setDefaultValue(final String newValue_p) {
		this.uniqueKey = newValue_p;
		this.selectSection(CUtil.StringToInt(newValue_p));
	}

	@Override
	public void updateView() {
		for (int i = 0; i < this.sectionCount; ++i) {
			this.sections[i].styleText();
		}
	}

	/**
	 * secIndex is 1-based, and loadSections passes the array index plus one. The page is built for
	 * this element's id, with ownerTab pointing back to this element.
	 */
	FormPage createSectionContext(final int secIndex) {
	    final FormPage localPage = new FormPage();
		localPage.ownerTab = this;
		localPage.buildPage(this.form, this.elementId, secIndex, false, null, null);
		return localPage;
	}

	public void loadSections() {
	    // Reads only rows with PTDPAR = 0, in PTDORD order; columns 0 and 1 are selected but not
	    // read here. On failure an alert is posted and the existing sections are kept.
	    final String query = "Select PTDWDT, PTDWD2, PTDVSB, PTDBCR, PTDTXT, PTDIMG From " + this.form.subProjectPrefix + "MFPTD Where PTDIDC = " + CUtil.intToString(this.elementId) + " And PTDPAR = 0 Order By PTDORD Asc";
	    final SqliteConnection localSqliteConnection = new SqliteConnection(CDadosCarregados.mainConnection);
	    if (!localSqliteConnection.execute(query)) {
	    	CUtil.postAlertDialog("Error", "Error reading the sections from the scroll area!", this.form, this.form.handler);
	    	localSqliteConnection.freeResults();
	    	return;
	    }
	    this.sectionCount = localSqliteConnection.getRowCount();
	    this.sections = new FormFieldView[this.sectionCount];
	    // Both arrays are sized to the full row count so that visibleSections can hold every
	    // section.
	    this.visibleSections = new FormFieldView[this.sectionCount];

		localSqliteConnection.moveFirst();
		this.visibleSectionCount = 0;
	    for (int i = 0; !localSqliteConnection.isEof(); localSqliteConnection.moveNext(), ++i) {
	        final FormFieldView localFormField = new FormFieldView(this, this.createSectionContext(i + 1));
	        
	        // selectedIndex keeps the zero-based section index so that getSelectedSectionIndex can
	        // map a tab back to its section.
	        localFormField.selectedIndex = i;
	        localFormField.setVisible(CUtil.StringToInt(localSqliteConnection.getValue(2)) != 0);
	        localFormField.backgroundColor = CUtil.parseColorOrNone(localSqliteConnection.getValue(3), this.form.subProjectPrefix);
	        localFormField.text = localSqliteConnection.getValue(4);
	        localFormField.imagePath = localSqliteConnection.getValue(5);
	        this.sections[i] = localFormField;
	        
	        // Visibility flags 1, 0, 1 give visibleSections = [s0, s2] and visibleSectionCount =
	        // 2.
	        if (localFormField.isVisible()) {
		        this.visibleSections[this.visibleSectionCount] = localFormField;
		        ++this.visibleSectionCount;
	        }
	    }
	    localSqliteConnection.freeResults();
	}

	/**
	 * Clears the three flags, then sets each one whose token appears in the format, compared
	 * case-insensitively. An empty format leaves all three false.
	 */
	@Override
	public void setFormat(final String format_p) {
		this.onSelfLinkX1 = false;
		this.showOnOpen = false;
		this.onSelfLinkX18 = false;
		if (!format_p.equals("")) {
			final CMyToken localCMyToken = new CMyToken(format_p, CDadosCarregados.tokenSeparator);
			while (localCMyToken.HasTokens()) {
				final String str = localCMyToken.GetNextToken();
				if (str.equalsIgnoreCase("X1")) {
					this.onSelfLinkX1 = true;
				}
				else if (str.equalsIgnoreCase("X6")) {
					this.showOnOpen = true;
				}
				else if (str.equalsIgnoreCase("X18")) {
					this.onSelfLinkX18 = true;
				}
			}
		}
	}

	/**
	 * Returns the zero-based section index of the selected tab, read on the form handler. For
	 * example, tab position 1 with visibleSections [s0, s2] yields 2. The result stays -1 when no
	 * section is visible or no view exists.
	 */
	public int getSelectedSectionIndex() {
		final IntHolder localIntHolder = new IntHolder(-1);
		if ((this.visibleSectionCount > 0) && (this.tabLayout != null)) {
			CUtil.runOnHandler(true, this.form.handler, new Action() {
				@Override
				public void run() {
					localIntHolder.value = TabPageView.this.tabLayout.getSelectedTabPosition();
					localIntHolder.value = TabPageView.this.visibleSections[localIntHolder.value].selectedIndex;
				}
			});
		}
		return localIntHolder.value;
	}

	/**
	 * Section numbers are 1-based, and numbers outside 1..sectionCount are ignored.
	 * setSectionValue and setSectionStyle below use the same check.
	 */
	public void setSectionColor(final int secIndex_p, final String secColor_p) {
		final int i = secIndex_p - 1;
		if ((i >= 0) && (i < this.sectionCount)) {
			this.sections[i].setBackgroundColor(CUtil.parseColorOrNone(secColor_p, this.form.subProjectPrefix));
		}
	}

	public void setSectionValue(final int secIndex_p, final String secValue_p) {
		final int i = secIndex_p - 1;
		if ((i >= 0) && (i < this.sectionCount)) {
			this.sections[i].setImagePath(secValue_p);
		}
	}

	public void setSectionStyle(final int secIndex_p, final String secStyle_p) {
		final int i = secIndex_p - 1;
		if ((i >= 0) && (i < this.sectionCount)) {
			this.sections[i].setText2(secStyle_p);
		}
	}

	@Override
	public boolean create(final AbsoluteLayout parentLayout_p, final int index_p, final Context ctx_p, final View view_p) {
		// A view that was built before is torn down first (releaseView detaches it), so repeated
		// create calls do not leave listeners attached.
		if (this.scrollView != null) {
			this.releaseView();
		}

		ContextThemeWrapper localTheme = null;
		if (view_p == null) {
			this.dataSource = new FramedLayout(this, true);
			this.scrollView = new FormLayoutView(this.form, null, ctx_p);
			this.dataSource.addView(this.scrollView);
			// NonSwipeableViewPager is used when useViewPager is false, and the touch listener
			// below also swallows touches in that case.
			this.pager = (this.useViewPager ? new ViewPager(ctx_p) : new NonSwipeableViewPager(ctx_p));
			localTheme = new ContextThemeWrapper(ctx_p, es.symerel.iGest.R.style.Theme_AppCompat);
			this.tabLayout = new TabLayout(localTheme);
			this.pager.setAdapter(new PageContainerAdapter(this));

			this.tabLayout.setupWithViewPager(this.pager);
			this.tabLayout.setBackgroundColor(0);

			// tabs at the bottom sit below the pager, otherwise above it
			if ((this.tabPosition == Alignment.BOTTOM_LEFT) || (this.tabPosition == Alignment.BOTTOM_CENTER) || (this.tabPosition == Alignment.BOTTOM_RIGHT)) {
				// Sizes come from the current orientation's slot, with toPixels given 1 for widths
				// and 2 for heights and offsets. With a slot height of 300 and padding of 40,
				// bottom tabs give a 40-high strip at y = 260 and a 260-high pager at y = 0. The
				// other branch puts the strip at 0 and the pager at y = 40.
				this.scrollView.addView(this.tabLayout, 0, new AbsoluteLayout.LayoutParams(this.form.toPixels(this.slots[this.form.orientation].getWidth(), 1), this.form.toPixels(this.sectionPaddings[this.form.orientation], 2), 0, this.form.toPixels(this.slots[this.form.orientation].getHeight() - this.sectionPaddings[this.form.orientation], 2)));
				this.scrollView.addView(this.pager, 1, new AbsoluteLayout.LayoutParams(this.form.toPixels(this.slots[this.form.orientation].getWidth(), 1), this.form.toPixels(this.slots[this.form.orientation].getHeight() - this.sectionPaddings[this.form.orientation], 2), 0, 0));
			} else {
				this.scrollView.addView(this.tabLayout, 0, new AbsoluteLayout.LayoutParams(this.form.toPixels(this.slots[this.form.orientation].getWidth(), 1), this.form.toPixels(this.sectionPaddings[this.form.orientation], 2), 0, 0));
				this.scrollView.addView(this.pager, 1, new AbsoluteLayout.LayoutParams(this.form.toPixels(this.slots[this.form.orientation].getWidth(), 1), this.form.toPixels(this.slots[this.form.orientation].getHeight() - this.sectionPaddings[this.form.orientation], 2), 0, this.form.toPixels(this.sectionPaddings[this.form.orientation], 2)));
			}
		} else {
			// A view built earlier is re-bound by child position, matching the order in which the
			// branch above adds the children. Its adapter is then pointed at this element.
			this.dataSource = ((FramedLayout)view_p);
			this.scrollView = ((FormLayoutView)this.dataSource.getChildAt(0));
			this.tabLayout = ((TabLayout)this.scrollView.getChildAt(0));
			this.pager = ((ViewPager)this.scrollView.getChildAt(1));
			((PageContainerAdapter)this.pager.getAdapter()).setOwner(this);
		}

		this.tabLayout.setSelectedTabIndicatorHeight(this.form.toPixels(this.indicatorHeight, 2));
		// 0 is TabLayout's scrollable mode, so each tab keeps its own width instead of sharing the
		// strip.
		this.tabLayout.setTabMode(0);
		this.reapplyAll();
		int localTabIndex = 0;
		// Every section is attached, but only visible ones take a tab. localTabIndex therefore
		// counts only visible sections and lines up with visibleSections.
		for (int i = 0; i < this.sectionCount; ++i) {
			this.sections[i].attach(this.form, ctx_p);
			if (this.sections[i].isVisible()) {
				this.tabLayout.getTabAt(localTabIndex).setCustomView(this.sections[i].getContainer());
				++localTabIndex;
			}
		}
		// The selection is reapplied from uniqueKey, which releaseView saved from the previous view.
		this.setDefaultValue(this.uniqueKey);
		this.setEnabled2(this.enabled);

		// Returning true consumes the touch, which stops swipes when swiping is off or the element
		// is disabled.
		this.pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				return (!TabPageView.this.useViewPager) || (!TabPageView.this.enabled);
			}
		});

		this.tabListener = null;
		// The listener is installed only when showOnOpen or selectedValue gives it work. It is
		// kept in tabListener so that releaseView can remove it.
		if ((this.showOnOpen || !this.selectedValue.equals("-2")) && (this.tabLayout != null)) {
			this.tabListener = new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(final TabLayout.Tab tab) {
					if (!TabPageView.this.selectedValue.equals("-2") && !TabPageView.this.selectedValue.equals(TabPageView.this.foregroundColor)) {
						for (int i = 0; i < TabPageView.this.sectionCount; ++i) {
							TabPageView.this.sections[i].applyTextColor();
						}
					}
					if (TabPageView.this.showOnOpen) {
						final CommandHandlers localCommandHandlers = new CommandHandlers(new Handler(), TabPageView.this.form);
						localCommandHandlers.runInBackground(TabPageView.this.form.formId, TabPageView.this.elementId, "X6");
					}
				}
				
				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
					
				}
				
				@Override
				public void onTabReselected(TabLayout.Tab tab) {
					
				}
			};
			this.tabLayout.addOnTabSelectedListener(this.tabListener);
		}
		
		// Only a newly built view is added to the parent layout; a re-bound view is not added
		// again.
		if (view_p == null) {
			this.setViewId(index_p);
			parentLayout_p.addView(this.getView(), index_p);
		}
		this.requestLayout();
		return true;
	}

	/**
	 * Does nothing for an out-of-range number or when the visibility already matches. Otherwise it
	 * rebuilds visibleSections, has the adapter recount its pages and rebinds each tab's custom
	 * view, because tab positions shift. For example, hiding section 2 of three moves section 3
	 * from tab position 2 to 1.
	 */
	public void setSectionEnabled(final int secIndex_p, final boolean secEnabled_p) {
		final int i = secIndex_p - 1;
		if ((i < 0) || (i >= this.sectionCount) || (this.sections[i].isVisible() == secEnabled_p)) {
			return;
		}
		this.sections[i].setVisible(secEnabled_p);
		
		this.visibleSectionCount = 0;
		for (int j = 0; j < this.sectionCount; ++j) {
			if (this.sections[j].isVisible()) {
				this.visibleSections[this.visibleSectionCount] = this.sections[j];
				++this.visibleSectionCount;
			}
		}
		
		if (this.pager != null) {
			((PageContainerAdapter)this.pager.getAdapter()).notifyDataSetChanged();
			for (int k = 0; k < this.visibleSectionCount; ++k) {
				this.tabLayout.getTabAt(k).setCustomView(this.visibleSections[k].getContainer());
			}
		}
	}

	/**
	 * The number is stored before any view check, so getText reports it while no view exists. A
	 * value below 1 selects section 1, and a hidden or out-of-range section leaves the current tab
	 * unchanged.
	 */
	public void selectSection(final int newIndex) {
		this.uniqueKey = CUtil.intToString(newIndex);

		int localCount = 0;
		if (this.tabLayout != null) {
			int tabIndex = newIndex - 1;
			if (tabIndex < 0) {
				tabIndex = 0;
			}
			if ((tabIndex < this.sectionCount) && (this.sections[tabIndex].isVisible())) {
				// translate the section index into the index among the visible tabs
				for (int j = 0; j <= tabIndex; ++j) {
					if (this.sections[j].isVisible()) {
						++localCount;
					}
				}
				// Flags 1, 0, 1 and newIndex 3 give tabIndex 2, localCount 2 and targetTab 1.
				final int targetTab = localCount - 1;
				CUtil.runOnHandler(true, this.form.handler, new Action() {
					@Override
					public void run() {
						TabPageView.this.tabLayout.getTabAt(targetTab).select();
					}
				});
			}
		}
	}

	@Override
	public boolean releaseView() {
		// The selection is read before tabLayout is cleared, so getText returns the live tab
		// rather than the stored key.
		this.uniqueKey = this.getText();
		if (this.scrollView != null) {
			this.pager.setOnTouchListener(null);
			if (this.tabListener != null) {
				this.tabLayout.removeOnTabSelectedListener(this.tabListener);
			}
		}
		// Sections are detached even when no view was built.
		for (int i = 0; i < this.sectionCount; ++i) {
			this.sections[i].detach();
		}
		this.dataSource = null;
		this.scrollView = null;
		this.pager = null;
		this.tabLayout = null;
		this.tabListener = null;
		return true;
	}

	@Override
	public String getValue() {
		return this.dataKey;
	}

	@Override
	public int getCount(){ return 0; }

	@Override
	public View getView() {
		return this.dataSource;
	}

	/**
	 * Returns the 1-based section number. With a view but no visible section this is 0, that is -1
	 * + 1.
	 */
	@Override
	public String getText() {
		return (this.tabLayout != null) ? CUtil.intToString(this.getSelectedSectionIndex() + 1) : this.uniqueKey;
	}

	/**
	 * Does nothing before create or after releaseView. Otherwise it repeats create's split of slot
	 * height and strip height for the current orientation, so an orientation change picks up that
	 * page's slot and padding, and it then refreshes each section.
	 */
	@Override
	public void requestLayout() {
		if (this.scrollView != null) {
			int localPageIndex = this.form.orientation;
			this.dataSource.layoutChildren(this.form.toPixels(this.slots[localPageIndex].getLeftEdge(), 1), this.form.toPixels(this.slots[localPageIndex].getTopEdge(), 2), this.form.toPixels(this.slots[localPageIndex].getWidth(), 1), this.form.toPixels(this.slots[localPageIndex].getHeight(), 2));

			if ((this.tabPosition == Alignment.BOTTOM_LEFT) || (this.tabPosition == Alignment.BOTTOM_CENTER) || (this.tabPosition == Alignment.BOTTOM_RIGHT)) {
				this.tabLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(this.form.toPixels(this.slots[this.form.orientation].getWidth(), 1), this.form.toPixels(this.sectionPaddings[localPageIndex], 2), 0, this.form.toPixels(this.slots[this.form.orientation].getHeight() - this.sectionPaddings[localPageIndex], 2)));
				this.pager.setLayoutParams(new AbsoluteLayout.LayoutParams(this.form.toPixels(this.slots[this.form.orientation].getWidth(), 1), this.form.toPixels(this.slots[this.form.orientation].getHeight() - this.sectionPaddings[localPageIndex], 2), 0, 0));
			} else {
				this.tabLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(this.form.toPixels(this.slots[this.form.orientation].getWidth(), 1), this.form.toPixels(this.sectionPaddings[localPageIndex], 2), 0, 0));
				this.pager.setLayoutParams(new AbsoluteLayout.LayoutParams(this.form.toPixels(this.slots[this.form.orientation].getWidth(), 1), this.form.toPixels(this.slots[this.form.orientation].getHeight() - this.sectionPaddings[localPageIndex], 2), 0, this.form.toPixels(this.sectionPaddings[localPageIndex], 2)));
			}
			for (int i = 0; i < this.sectionCount; ++i) {
				this.sections[i].refresh();
			}
		}
	}
}
