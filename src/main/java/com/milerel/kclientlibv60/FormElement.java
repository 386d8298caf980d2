/*
 * Base class for the widgets of a form: it holds the geometry, colours, link flags and
 * data-binding fields shared by every widget type, while subclasses supply the Android view
 * through the abstract methods. applyProperties runs when a form is built. It reads one stored
 * record by fixed column positions, turns integer codes into the nested enums with the to*
 * helpers, fills the fields of the matching subclass and, when asked, creates its view. Geometry
 * lives in two DrawRect slots chosen by form.orientation. In rotationMode 2 the position and size
 * setters write both slots, scaling one from the other, and the getters unscale. setRunning starts
 * a background thread that alternates the element's text through the form's handler, and
 * computeOffsets and computeCellInsets turn a framing ShapeElement into pixel insets for the
 * content.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;

import pelbero.scanner.Action;
import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

/**
 * Abstract widget base: subclasses implement view creation, text, caption and layout, and the
 * final methods here build on those calls, so each abstract method must be usable both before and
 * after create has run.
 */
public abstract class FormElement
{
	/**
	 * Owning dialog; almost every method reads orientation, handler, currentPlane or a scaling
	 * helper from it, so it must be set (applyProperties does this) before any geometry,
	 * visibility or run method is called.
	 */
	public CMyFormDlg form;
	public FramedLayout dataSource = null;
	/**
	 * Page containing the element; getParent2 reads its activeLooper, ownerTab and ownerControl,
	 * so it must be non-null before sendX1Message or sendX18Message reaches the parent branch.
	 */
	public FormPage pageHolder;
	public int elementId;
	/**
	 * Two rectangles indexed by form.orientation. applyProperties fills slot 0 from columns 2 to 5
	 * and slot 1 according to rotationMode, so both entries must already be non-null objects when
	 * it runs.
	 */
	public DrawRect[] slots;
	public boolean visible = true;
	public Alignment alignment;
	public String tooltip = "";
	public boolean enabled = true;
	/**
	 * Only LayoutMode.CUSTOM, together with a non-null layoutSpec, lets computeOffsets and
	 * computeCellInsets return anything but zero-work false.
	 */
	protected LayoutMode layoutMode = LayoutMode.NONE;
	/**
	 * Framing shape whose lineWidth, shapeType, cornerStyle, cornerRadii and border_pattern decide
	 * the content insets; applyProperties sets it only in CUSTOM layout mode and clears it
	 * otherwise.
	 */
	public ShapeElement layoutSpec = null;
	/**
	 * Chooses which axes get the shape-derived insets; BOTH is the default and is also what an
	 * undefined stored code becomes.
	 */
	public StretchMode stretch = StretchMode.BOTH;
	/**
	 * The four margins are added to the computed insets only when stretch is CUSTOM, after
	 * conversion to pixels with axis 1 for left and right and axis 2 for top and bottom.
	 */
	public int marginLeft = 0;
	public int marginTop = 0;
	public int marginRight = 0;
	public int marginBottom = 0;
	/**
	 * reapplyAll passes this string to setText, and runLoop saves it and hands it back to setText
	 * when its loop ends.
	 */
	public String backgroundColor = "255255255";
	/**
	 * reapplyAll passes this string to setCaption; the LOOPER, SCROLLAREA and TAB cases of
	 * applyProperties store column 11 here and then use it as the caption.
	 */
	public String foregroundColor = "000000000";
	/**
	 * Percent opacity; setOpacity divides by 100 for View.setAlpha, so 100 gives 1.0 and 40 gives
	 * 0.4.
	 */
	public int opacity = 100;
	public int rotation = 0;
	/**
	 * Becomes true after the first nonzero rotation and stays true, so a later rotation of 0 is
	 * still pushed to the view and undoes the earlier turn.
	 */
	private boolean pivotSet = false;
	public String boundName;
	public int sizeParam;
	/**
	 * The two strings runLoop alternates between, index 0 first.
	 */
	public String[] pageNames = new String[2];
	/**
	 * True while runLoop is executing; setRunning checks it to decide between starting a thread
	 * and asking the running one to restart.
	 */
	public boolean running = false;
	/**
	 * getSqlValue emits type 2 unquoted and turns an empty text into "0"; every other type is
	 * quoted on request.
	 */
	public int valueType = 1;
	public boolean required = false;
	public boolean needsLayout = true;
	public boolean interactive = true;
	public boolean bordered = false;
	public boolean focusable = false;
	public String dataPath;
	protected String dataKey = "";
	protected String uniqueKey = "";
	public int viewId = -1;
	/**
	 * Two sizes stored by setDimensions, one per slot; applyProperties passes column 10 as the
	 * first and a per-rotationMode value as the second.
	 */
	public int[] dimensions = new int[2];
	public String expression = "";
	/**
	 * -1 is the "no limit" value; applyProperties keeps both at -1 while defaults are applied and
	 * views are created, then writes the stored limits.
	 */
	public int minValue = -1;
	public int maxValue = -1;
	public String format = "";
	public String mask = "";
	/**
	 * Filled from theForm.resolveField with the element's tableName and fieldName during
	 * applyProperties.
	 */
	public String resolvedValue = "";
	public int resolvedIndex = -1;
	public String fieldName = "";
	public ElementType type = ElementType.UNDEFINED;
	/**
	 * Plane number: setVisible shows the view only when this equals form.currentPlane or is 0, and
	 * applyProperties raises theForm.highestFormIndex to the largest value seen.
	 */
	public int formIndex;
	public String keyName = "";
	public String tableName = "";
	/**
	 * Milliseconds runLoop sleeps between two text changes.
	 */
	public int delay;
	/**
	 * Number of text changes before runLoop stops on its own; setRunning turns any value of 0 or
	 * less into -1, which runLoop treats as unlimited.
	 */
	public int maxRetries;
	/**
	 * Self links default to true and parent links to false, so sendX1Message and sendX18Message
	 * address this element unless the self flag is cleared and the parent flag set.
	 */
	boolean onSelfLinkX1 = true;
	boolean onSelfLinkX18 = true;
	boolean onParentLinkX1 = false;
	boolean onParentLinkX18 = false;
	/**
	 * Set by parseFlags when the flag string contains an X1 or X18 token.
	 */
	boolean hasX1Token = false;
	boolean hasX18Token = false;
	/**
	 * Set by setRunning when the loop is already running; runLoop clears it and restarts its
	 * change count at zero.
	 */
	public boolean restartRequested;
	/**
	 * Checked at the top of each runLoop pass, so after setRunning(false) the loop ends at the
	 * latest once the current sleep is over.
	 */
	public boolean stopped;
	
	/**
	 * Each constant's ordinal equals the stored type code that toElementType maps to it, with
	 * UNDEFINED for code 0 or any unknown code.
	 */
	public enum ElementType
	{
		UNDEFINED,
		LABEL,
		EDIT,
		CHECKBOX,
		RADIOGROUP,
		BUTTON,
		COMBOBOX,
		DRAW,
		LISTBOX,
		TABLE,
		SHAPE,
		IMAGE,
		CHART,
		LOOPER,
		WEBVIEW,
		SCROLLAREA,
		TAB,
		MEDIAPLAYER,
		PROGRESS
	}
	/**
	 * The ordinal equals the stored code read by toAlignment, so code 5 gives TOP_CENTER;
	 * TabPageView also uses this type for its tab position.
	 */
	public enum Alignment
	{
		UNDEFINED,
		CENTER_LEFT,
		CENTER,
		CENTER_RIGHT,
		TOP_LEFT,
		TOP_CENTER,
		TOP_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_CENTER,
		BOTTOM_RIGHT
	}
	/**
	 * Ordinals match the stored codes 1 to 5 read by toStretchMode; UNDEFINED is turned into BOTH
	 * by applyProperties.
	 */
	public enum StretchMode
	{
		UNDEFINED,
		HORIZONTAL,
		VERTICAL,
		BOTH,
		NONE,
		CUSTOM
	}
	/**
	 * Ordinals match the codes 1 to 3 read by toCapitalizationMode; any other code gives NONE.
	 */
	public enum CapitalizationMode
	{
		NONE,
		SENTENCE,
		WORD,
		CHAR
	}
	/**
	 * Codes 1 and 2 map to STANDARD and CUSTOM; CUSTOM is the only mode that enables shape-based
	 * insets.
	 */
	public enum LayoutMode
	{
		NONE,
		STANDARD,
		CUSTOM
	}
	/**
	 * Ordinals match the codes 1 to 5 read by toKeyboardType; any other code gives NONE.
	 */
	public enum KeyboardType
	{
		NONE,
		EMAIL,
		PHONE_NUMBER,
		URL,
		PERSON_NAME,
		SEARCH
	}
	/**
	 * applyProperties passes its newViewId as the second argument and null as the last; the
	 * boolean result is ignored there.
	 */
	public abstract boolean create(AbsoluteLayout layout, int formIndex, Context context, View viewToAdd);
	public abstract void setText(String text);
	public abstract String getText();
	public abstract void updateView();
	public abstract void setFormat(String format);
	public abstract void setLayoutMode(LayoutMode layoutMode);
	public abstract void setCaption(String caption);
	public abstract void setAlignment(Alignment alignment);
	public abstract void requestLayout();
	public abstract void invalidate();
	public abstract boolean releaseView();
	/**
	 * Called with false when stored column 7 holds 0 and with true otherwise.
	 */
	public abstract void setEnabled2(boolean enabled);
	public abstract void setDefaultValue(String defValue);
	public abstract String getValue();
	/**
	 * setFlags uses a count of 0 or less to decide whether an objectType 3 element becomes
	 * non-interactive.
	 */
	public abstract int getCount();
	public abstract void setHelp(String helpString);
	/**
	 * Returns null before create; every method here that touches the view checks for null and
	 * otherwise only updates fields.
	 */
	public abstract View getView();
	
	/**
	 * Maps stored codes 1 to 5 onto HORIZONTAL through CUSTOM; 0, negative or larger codes give
	 * UNDEFINED, e.g. 3 gives BOTH and 9 gives UNDEFINED.
	 */
	public static StretchMode toStretchMode(int value)
	{
		StretchMode mode = StretchMode.UNDEFINED;
		switch (value)
		{
			case 1:	mode = StretchMode.HORIZONTAL;	break;
			case 2:	mode = StretchMode.VERTICAL;	break;
			case 3:	mode = StretchMode.BOTH;	break;
			case 4:	mode = StretchMode.NONE;	break;
			case 5:	mode = StretchMode.CUSTOM;	break;
		} // switch
		return mode;
	} // toStretchMode()
	
	/**
	 * Unknown codes fall back to NONE rather than an undefined value, so 0 and 7 both give NONE.
	 */
	public static LayoutMode toLayoutMode(int value)
	{
		LayoutMode mode = LayoutMode.NONE;
		switch (value)
		{
			case 1:	mode = LayoutMode.STANDARD;	break;
			case 2:	mode = LayoutMode.CUSTOM;	break;
		} // switch
		return mode;
	} // toLayoutMode()
	
	/**
	 * Code n in 1 to 18 gives the constant with ordinal n, e.g. 10 gives SHAPE; anything else
	 * gives UNDEFINED, which no case of applyProperties handles.
	 */
	public static ElementType toElementType(int value)
	{
		ElementType mode = ElementType.UNDEFINED;
		switch (value)
		{
		case 1:	mode = ElementType.LABEL;		break;
		case 2:	mode = ElementType.EDIT;		break;
		case 3:	mode = ElementType.CHECKBOX;	break;
		case 4:	mode = ElementType.RADIOGROUP;	break;
		case 5:	mode = ElementType.BUTTON;		break;
		case 6:	mode = ElementType.COMBOBOX;	break;
		case 7:	mode = ElementType.DRAW;		break;
		case 8:	mode = ElementType.LISTBOX;		break;
		case 9:	mode = ElementType.TABLE;		break;
		case 10: mode = ElementType.SHAPE;		break;
		case 11: mode = ElementType.IMAGE;		break;
		case 12: mode = ElementType.CHART;		break;
		case 13: mode = ElementType.LOOPER;		break;
		case 14: mode = ElementType.WEBVIEW;	break;
		case 15: mode = ElementType.SCROLLAREA;	break;
		case 16: mode = ElementType.TAB;		break;
		case 17: mode = ElementType.MEDIAPLAYER; break;
		case 18: mode = ElementType.PROGRESS;	break;
		} // switch
		return mode;
	} // toElementType()
	
	/**
	 * Codes 1 to 3 give SENTENCE, WORD and CHAR; everything else gives NONE.
	 */
	public static CapitalizationMode toCapitalizationMode(int value)
	{
		CapitalizationMode mode = CapitalizationMode.NONE;
		switch (value)
		{
			case 1:	mode = CapitalizationMode.SENTENCE;	break;
			case 2:	mode = CapitalizationMode.WORD;		break;
			case 3:	mode = CapitalizationMode.CHAR;		break;
		} // switch
		return mode;
	} // toCapitalizationMode()
	
	/**
	 * Codes 1 to 5 give EMAIL through SEARCH; everything else gives NONE.
	 */
	public static KeyboardType toKeyboardType(int value)
	{
		KeyboardType mode = KeyboardType.NONE;
		switch (value)
		{
			case 1:	mode = KeyboardType.EMAIL;			break;
			case 2:	mode = KeyboardType.PHONE_NUMBER;	break;
			case 3:	mode = KeyboardType.URL;			break;
			case 4:	mode = KeyboardType.PERSON_NAME;	break;
			case 5:	mode = KeyboardType.SEARCH;			break;
		} // switch
		return mode;
	} // toKeyboardType()
	
	/**
	 * Codes 1 to 9 give CENTER_LEFT through BOTTOM_RIGHT in enum order; everything else gives
	 * UNDEFINED.
	 */
	public static Alignment toAlignment(int value)
	{
		Alignment result = Alignment.UNDEFINED;
		switch(value)
		{
		case 1:	result =  Alignment.CENTER_LEFT;	break;
		case 2:	result =  Alignment.CENTER;	break;
		case 3:	result =  Alignment.CENTER_RIGHT;	break;
		case 4:	result =  Alignment.TOP_LEFT;		break;
		case 5:	result =  Alignment.TOP_CENTER;	break;
		case 6:	result =  Alignment.TOP_RIGHT;	break;
		case 7:	result =  Alignment.BOTTOM_LEFT;	break;
		case 8:	result =  Alignment.BOTTOM_CENTER; break;
		case 9:	result =  Alignment.BOTTOM_RIGHT;	break;
		} // switch
		return result;
	} // toAlignment()
	
	/**
	 * Starting stores the two texts, the delay and the limit, clears stopped, then starts a new
	 * worker thread when none is running or flags a restart on the running one; stopping only sets
	 * stopped.
	 */
	public final void setRunning(boolean value, String fileNameA, String fileNameB, int timeDelay, int maxTries)
	{
		if (value)
		{
			pageNames[0] = fileNameA;
			pageNames[1] = fileNameB;
			delay = timeDelay;
			maxRetries = maxTries;
			// With maxTries 0 the limit becomes -1, and runLoop then toggles until stopped is set.
			if (maxRetries <= 0)
				maxRetries = -1;
			stopped = false;
			// When a worker is already running no second thread is started: it picks up the new
			// names and delay on its next pass, and restartRequested resets its change count.
			if (!running)
			{
				new Thread( new Runnable()
				{
					@Override
					public void run() { FormElement.runWorker(FormElement.this); }
				} ).start();
			}
			else
				restartRequested = true;
		} // start
		else
			stopped = true;
	} // setRunning()
	
	/**
	 * Static trampoline from the anonymous Runnable into the instance loop on the worker thread.
	 */
	static void runWorker(FormElement element)
	{
		element.runLoop();
	} // runWorker()
	
	// Alternates the text between the two page names until stopped, then restores the original text.
	private final void runLoop()
	{
		final String originalText;
		int tryCount;
		// A holder is used because the anonymous Action can only capture final locals; the Action
		// reads i.value when it runs on the handler, not when it is posted.
		final IntHolder i = new IntHolder(0);
		
		running = true;
		// Saved before the first change so the text shown before the run can be restored after the
		// loop.
		originalText = this.backgroundColor;
		restartRequested = false;
		tryCount = 0;
		// Trace with maxRetries 3: pass 1 posts name 0 and count becomes 1, pass 2 posts name 1
		// and count 2, pass 3 posts name 0 and count 3, which breaks, so three changes are shown
		// before the restore.
		while (!stopped)
		{
			// setText touches the view, so it is posted to the form's handler instead of being
			// called from this worker thread.
			CUtil.runOnHandler(false, form.handler, new Action()
			{
				@Override
				public void run() { setText(pageNames[i.value]); }
			} );
			tryCount++;
			// The sleep comes before the restart and limit checks, so the last text stays up for
			// one full delay before the restore is posted.
			CUtil.sleepMillis(delay);
			// A restart from setRunning starts the count again from zero, so the new limit is
			// counted from the restart.
			if (restartRequested)
			{
				restartRequested = false;
				tryCount = 0;
			} // if
			// A limit of -1 never satisfies this test, so such runs end only through stopped.
			if (maxRetries  > 0 && tryCount >= maxRetries)
				break;
			// Flips the index 0, 1, 0, 1 so the two page names alternate.
			i.value++;
			if (i.value > 1)
				i.value = 0;
		} // while
		// Posted through the same handler as the changes, after the last one.
		CUtil.runOnHandler(false, form.handler, new Action()
		{
			@Override
			public void run() { setText(originalText); }
		} );
		// Cleared only after the restore is posted, so until then setRunning(true) sets
		// restartRequested instead of starting a thread.
		running = false;
	} // runLoop()

	/**
	 * Copies one stored element record into theFE. Column indexes of theRecord are fixed
	 * positions, and getValuePart(131, n) reads sub-field n of column 131. The order matters for
	 * each type: change-notify flags are saved and cleared first, min/max are forced to -1 during
	 * setDefaultValue and create, and the real min/max are written only after create. That keeps
	 * the handlers and range checks from firing while the record is being loaded. slots must
	 * already hold two DrawRect.
	 */
	public static final void applyProperties(final FormElement theFE, SqliteConnection theRecord, final CMyFormDlg theForm, final FormPage thePage, final boolean createIt, final AbsoluteLayout layoutA, final int newViewId, final ShapeElement boxForShape, final boolean isDataLoaded)
	{
		int left;
		int top;
		int width;
		int height;
		ElementType objectType;
		IntHolder indexA = new IntHolder(0);
		StringHolder valueA = new StringHolder("");
		Context context;
		
		// The form is used directly as the Android Context for create and setupViews.
		context = theForm;
		// Column 1 holds the element type code; it selects the switch case below, and that case
		// casts theFE to its subclass, so the object must match the stored type.
		objectType = toElementType(CUtil.StringToInt(theRecord.getValue(1)));
		theFE.dataPath = theRecord.getValue(38);
		theFE.form = theForm;
		theFE.pageHolder = thePage;
		theFE.elementId = CUtil.StringToInt(theRecord.getValue(0));
		left = CUtil.StringToInt(theRecord.getValue(2));
		top = CUtil.StringToInt(theRecord.getValue(3));
		// Negative stored sizes are clamped to 0, so such a rectangle collapses to its top-left
		// corner instead of being inverted.
		width = Math.max(CUtil.StringToInt(theRecord.getValue(4)), 0);
		height = Math.max(CUtil.StringToInt(theRecord.getValue(5)), 0);
		// Columns 60 to 63 hold the second-layout rectangle; they are read for every mode but used
		// only for rotationMode 3 and by the bounds calls of the IMAGE, CHECKBOX and COMBOBOX
		// cases.
		int left2 = CUtil.StringToInt(theRecord.getValue(60));
		int top2 = CUtil.StringToInt(theRecord.getValue(61));
		int width2 = Math.max(CUtil.StringToInt(theRecord.getValue(62)), 0);
		int height2 = Math.max(CUtil.StringToInt(theRecord.getValue(63)), 0);
		// DrawRect.set takes left, top, right, bottom, so left 10, top 20, width 100, height 30
		// give right 110 and bottom 50.
		theFE.slots[0].set(left, top, left + width, top + height);
		// Modes 1 and 2 derive slot 1 by scaling slot 0 and scale the second size from column 10;
		// mode 3 reads slot 1 and column 105 from the record; other modes leave slot 1 unchanged
		// and reuse column 10.
		switch (CDadosCarregados.rotationMode)
		{
		case 1:
		case 2:
			theFE.slots[1].set(theForm.scaleHorizontal(left), theForm.scaleVertical(top), theForm.scaleHorizontal(left + width), theForm.scaleVertical(top + height));
			theFE.setDimensions(theRecord.getValue(9), CUtil.StringToInt(theRecord.getValue(10)), theForm.scaleVertical(CUtil.StringToInt(theRecord.getValue(10))), CUtil.StringToInt(theRecord.getValue(12)));
			break;
		case 3:
		{
			theFE.slots[1].set(left2, top2, left2 + width2, top2 + height2);
			theFE.setDimensions(theRecord.getValue(9), CUtil.StringToInt(theRecord.getValue(10)), CUtil.StringToInt(theRecord.getValue(105)), CUtil.StringToInt(theRecord.getValue(12)));
			break;
		}
		default:
		{
			theFE.setDimensions(theRecord.getValue(9), CUtil.StringToInt(theRecord.getValue(10)), CUtil.StringToInt(theRecord.getValue(10)), CUtil.StringToInt(theRecord.getValue(12)));
			break;
		}
		} // switch
		// highestFormIndex ends up as the largest plane number among all elements passed through
		// here.
		theFE.formIndex = CUtil.StringToInt(theRecord.getValue(37));
		if (theFE.formIndex > theForm.highestFormIndex)
			theForm.highestFormIndex = theFE.formIndex;
		// These setters run before any create call; setOpacity and setRotation only store the
		// value when getView is still null.
		theFE.setFormat(theRecord.getValue(42));
		theFE.parseFlags(theRecord.getValuePart(131, 10));
		theFE.setText(theRecord.getValue(15));
		theFE.setOpacity(CUtil.StringToInt(theRecord.getValue(119)));
		theFE.setRotation(CUtil.StringToInt(theRecord.getValuePart(131, 0)));
		// The subclass's setLayoutMode is expected to store the mode, because the next test reads
		// the layoutMode field.
		theFE.setLayoutMode(toLayoutMode(CUtil.StringToInt(theRecord.getValue(52))));
		if (theFE.layoutMode == LayoutMode.CUSTOM)
		{
			theFE.layoutSpec = boxForShape;
			if (boxForShape != null)
				boxForShape.insetStroke = true;
			// Sub-field 11 of column 131 is the stretch code; an undefined code falls back to
			// BOTH, and only CUSTOM reads the four margins from sub-fields 13 to 16.
			theFE.stretch = toStretchMode(CUtil.StringToInt(theRecord.getValuePart(131, 11)));
			if (theFE.stretch == StretchMode.UNDEFINED)
				theFE.stretch = StretchMode.BOTH;
			else if (theFE.stretch == StretchMode.CUSTOM)
			{
				theFE.marginLeft = CUtil.StringToInt(theRecord.getValuePart(131, 13));
				theFE.marginTop = CUtil.StringToInt(theRecord.getValuePart(131, 14));
				theFE.marginRight = CUtil.StringToInt(theRecord.getValuePart(131, 15));
				theFE.marginBottom = CUtil.StringToInt(theRecord.getValuePart(131, 16));
			} // if
		} // if
		else
		{
			// Outside CUSTOM layout both fields are reset, so reloading a record into an existing
			// element drops a previous frame.
			theFE.layoutSpec = null;
			theFE.stretch = StretchMode.BOTH;
		} // else
		theFE.setAlignment(toAlignment(CUtil.StringToInt(theRecord.getValue(13))));
		// Each case fills the subclass fields and then, if createIt is set, builds the view last,
		// so create sees the complete configuration.
		switch (objectType)
		{
		case SHAPE:
		{
			ShapeElement control = (ShapeElement)theFE;
			
			// selected is true only while the shape fields are copied and is false again by the
			// time create runs.
			control.selected = true;
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			// Uses the slot of the active layout, so the size copied here depends on
			// form.orientation at load time.
			control.left = control.slots[theForm.orientation].getLeft();
			control.top = control.slots[theForm.orientation].getTop();
			control.width = control.slots[theForm.orientation].getWidth();
			control.height = control.slots[theForm.orientation].getHeight();
			control.foregroundColor = theRecord.getValue(14);
			control.shapeType = CUtil.StringToInt(theRecord.getValue(16));
			control.lineWidth = CUtil.StringToInt(theRecord.getValue(23));
			control.dashStyle = CUtil.StringToInt(theRecord.getValue(57));
			control.cornerStyle = ShapeElement.cornerStyleOf(CUtil.StringToInt(theRecord.getValue(86)));
			control.cornerRadii[0] = CUtil.StringToInt(theRecord.getValue(87));
			// Only rotationMode 3 reads a separate second radius from column 88; every other mode
			// leaves cornerRadii[1] as it already was.
			switch (CDadosCarregados.rotationMode)
			{
			case 2:
				control.cornerRadii[1] = control.cornerRadii[1];
				break;
			case 3:
				control.cornerRadii[1] = CUtil.StringToInt(theRecord.getValue(88));
				break;
			default:
				control.cornerRadii[1] = control.cornerRadii[1];
				break;
			} // switch
			control.border_pattern = theRecord.getValue(110);
			// An empty pattern becomes "1111"; computeCellInsets reads its four characters as
			// left, top, right and bottom and handles the "1111" pattern like an unpatterned
			// frame.
			if (control.border_pattern.equals(""))
				control.border_pattern = "1111";
			control.selected = false;
			// For shape type 1 both slot heights become the line width, slot 1 scaled; with
			// lineWidth 3 and a scale factor of 1.5, Math.round(4.5) gives 5.
			if (control.shapeType == 1)
			{
				control.slots[0].setHeight(control.lineWidth);
				control.slots[1].setHeight((int)Math.round(control.lineWidth * theForm.getScaleFactor()));
			} // if
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			break;
		} // case SHAPE
		case LABEL:
		{
			TextFormField control = (TextFormField)theFE;
			// Sub-field 1 is an on or off switch for padding: 0 zeroes both entries, otherwise
			// sub-field 2 gives slot 0 padding and slot 1 is scaled, read from sub-field 6, or
			// copied, depending on rotationMode.
			if(CUtil.StringToInt(theRecord.getValuePart(131, 1)) == 0)
				control.padding[0] = control.padding[1] = 0;
			else
			{
				control.padding[0] = CUtil.StringToInt(theRecord.getValuePart(131, 2));
				switch (CDadosCarregados.rotationMode)
				{
				case 1:
				case 2:
					control.padding[1] = theForm.scaleVertical(control.padding[0]);
					break;
				case 3:
					control.padding[1] = CUtil.StringToInt(theRecord.getValuePart(131, 6));
					break;
				default:
					control.padding[1] = control.padding[0];
					break;
				} // switch
			} // else
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.setTextFlags(CUtil.StringToInt(theRecord.getValue(106)));
			control.setCaption(theRecord.getValue(11));
			control.setHelp(theRecord.getValue(27));
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			break;
		} // case LABEL
		case IMAGE:
		{
			ImageField control = (ImageField)theFE;
			// Column 122 equal to 1 means explicit bounds from the record; otherwise the bounds
			// are built from the plain widths and heights of the two stored rectangles.
			if (CUtil.StringToInt(theRecord.getValue(122)) == 1)
				control.setBounds(true, CUtil.StringToInt(theRecord.getValue(58)), CUtil.StringToInt(theRecord.getValue(59)), CUtil.StringToInt(theRecord.getValue(80)), CUtil.StringToInt(theRecord.getValue(81)), CUtil.StringToInt(theRecord.getValue(82)), CUtil.StringToInt(theRecord.getValue(83)), CUtil.StringToInt(theRecord.getValue(84)), CUtil.StringToInt(theRecord.getValue(85)), CUtil.StringToInt(theRecord.getValue(111)), CUtil.StringToInt(theRecord.getValue(112)), CUtil.StringToInt(theRecord.getValue(113)), CUtil.StringToInt(theRecord.getValue(114)), CUtil.StringToInt(theRecord.getValue(115)), CUtil.StringToInt(theRecord.getValue(116)), CUtil.StringToInt(theRecord.getValue(117)), CUtil.StringToInt(theRecord.getValue(118)));
			else
				control.setBounds(false, 0, 0, width, height, 0, 0, width, height, 0, 0, width2, height2, 0, 0, width2, height2);
			control.setTextFlags(CUtil.StringToInt(theRecord.getValue(106)));
			control.fieldIndex = CUtil.StringToInt(theRecord.getValue(53));
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.needsLayout = true;
			control.tableName = theRecord.getValue(31);
			control.keyName = theRecord.getValue(32);
			control.fieldName = theRecord.getValue(33);
			// indexA and valueA are shared holders for the whole method, but only one case runs,
			// so each resolveField result is copied straight into the element.
			theForm.resolveField(control.tableName, control.fieldName, indexA, valueA);
			control.resolvedIndex = indexA.value;
			control.resolvedValue = valueA.value;
			control.expression = theRecord.getValue(50);
			control.setScaleModeIndex(CUtil.StringToInt(theRecord.getValue(123)));
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			// The base directory is an expression evaluated by the form, not a literal path.
			control.baseDirectory = theForm.CalculaExpressaoStr(theRecord.getValue(36), null);
			control.setImageFile(theRecord.getValue(55));
			// The default expression is evaluated and applied only when isDataLoaded is false.
			if (!isDataLoaded)
				control.setDefaultValue(theForm.CalculaExpressaoStr(control.expression, null));
			control.setHelp(theRecord.getValue(27));
			control.setCaption(theRecord.getValue(11));
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			break;
		} // case IMAGE
		case WEBVIEW:
		{
			WebViewerPanel control = (WebViewerPanel)theFE;
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.needsLayout = true;
			// Unlike most cases, this compares the raw string with "0", so only the exact text "0"
			// disables the element.
			control.setEnabled2(theRecord.getValue(7).equals("0") ? false : true);
			control.tableName = theRecord.getValue(31);
			control.keyName = theRecord.getValue(32);
			control.fieldName = theRecord.getValue(33);
			theForm.resolveField(control.tableName, control.fieldName, indexA, valueA);
			control.resolvedIndex = indexA.value;
			control.resolvedValue = valueA.value;
			control.mask = theRecord.getValue(34);
			control.format = theRecord.getValue(35);
			control.setCaption(theRecord.getValue(11));
			control.expression = theRecord.getValue(50);
			// Limits are held at -1 while the default value is applied and the view is created,
			// and the stored limits are written only afterwards.
			control.minValue = control.maxValue = -1;
			if (!isDataLoaded)
				control.setDefaultValue(theRecord.getValue(18));
			control.setHelp(theRecord.getValue(27));
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			control.minValue = CUtil.StringToInt(theRecord.getValue(30));
			control.maxValue = CUtil.StringToInt(theRecord.getValue(41));
			break;
		} // case WEBVIEW
		case EDIT:
		{
			EditField control = (EditField)theFE;
			// Numeric options are read only for value type 2; an empty column 40 means no
			// decimals, otherwise it gives the number of decimal places.
			control.valueType = CUtil.StringToInt(theRecord.getValue(24));
			control.multiLine = CUtil.StringToInt(theRecord.getValue(120)) == 1 ? true : false;
			if (control.valueType == 2)
			{
				control.allowNegative = (CUtil.StringToInt(theRecord.getValue(64)) != 0);
				if (theRecord.getValue(40).equals(""))
					control.allowDecimals = false;
				else
				{
					control.allowDecimals = true;
					control.decimalPlaces = CUtil.StringToInt(theRecord.getValue(40));
				}
			} // if
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			// The text-change flag is saved and turned off for the whole load, then restored at
			// the end, after create and the final limits.
			boolean is0 = control.textChangeEnabled;
			control.textChangeEnabled = false;
			control.allowedChars = theRecord.getValue(17);
			control.fillCharacter = theRecord.getValue(66);
			control.valuePrefix = theRecord.getValue(29);
			control.needsLayout = true;
			control.required = CUtil.StringToInt(theRecord.getValue(25)) == 1 ? true : false;
			control.combinedParts = CUtil.StringToInt(theRecord.getValue(65)) == 1 ? true : false;
			control.setEnabled2(theRecord.getValue(7).equals("0") ? false : true);
			// Column 7 carries three meanings for edits: "0" disables, "2" enables and marks the
			// element data-loaded, and any other value just enables.
			control.setDataLoaded(theRecord.getValue(7).equals("2"));
			// A length limit is read only for value type 1, and minimum and maximum only for type
			// 2; for other types all three flags end up false.
			if (!theRecord.getValue(20).equals("") && control.valueType == 1)
			{
				control.hasMaxLength = true;
				control.maxLength = CUtil.StringToInt(theRecord.getValue(20));
			} // if
			else
				control.hasMaxLength = false;
			if (!theRecord.getValue(21).equals("") && control.valueType == 2)
			{
				control.hasMinimum = true;
				control.minimumValue = CUtil.StringToDouble(theRecord.getValue(21));
			} // if
			else
				control.hasMinimum = false;
			if (!theRecord.getValue(22).equals("") && control.valueType == 2)
			{
				control.hasMaximum = true;
				control.maximumValue = CUtil.StringToDouble(theRecord.getValue(22));
			} // if
			else
				control.hasMaximum = false;
			control.tableName = theRecord.getValue(31);
			control.keyName = theRecord.getValue(32);
			control.fieldName = theRecord.getValue(33);
			theForm.resolveField(control.tableName, control.fieldName, indexA, valueA);
			control.resolvedIndex = indexA.value;
			control.resolvedValue = valueA.value;
			control.mask = theRecord.getValue(34);
			control.format = theRecord.getValue(35);
			control.setCaption(theRecord.getValue(11));
			control.expression = theRecord.getValue(50);
			control.extraText = theRecord.getValue(18);
			// Value type 6 ignores column 18 and takes its extra text from
			// CDadosCarregados.resultValue.
			if (control.valueType == 6)
				control.extraText = CDadosCarregados.resultValue;
			// The stored limits are in force only while refreshComputedValue runs, and only when one of
			// these conditions holds. They are reset to -1 right after and restored once create
			// has run.
			if (control.extraText.equals("") == false || control.combinedParts || control.valueType == 5 || control.valueType == 6)
			{
				control.minValue = CUtil.StringToInt(theRecord.getValue(30));
				control.maxValue = CUtil.StringToInt(theRecord.getValue(41));
			} // if
			// refreshComputedValue runs on every load that is not data-loaded, even when extraText
			// is empty and no default was set.
			if (!isDataLoaded)
			{
				if (control.extraText.equals("") == false)
					control.setDefaultValue(control.extraText);
				control.refreshComputedValue();
			} // if
			control.minValue = control.maxValue = -1;
			control.textColorToken = theRecord.getValue(127);
			control.hintColorToken = theRecord.getValue(128);
			control.setHintText(theRecord.getValue(104));
			// Sub-fields 3, 4 and 5 of column 131 hold the read-only switch, capitalization code
			// and keyboard code.
			control.readOnlyFlag = (CUtil.StringToInt(theRecord.getValuePart(131, 3)) != 0);
			control.capitalizationMode = toCapitalizationMode(CUtil.StringToInt(theRecord.getValuePart(131, 4)));
			control.inputKind = toKeyboardType(CUtil.StringToInt(theRecord.getValuePart(131, 5)));
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			control.minValue = CUtil.StringToInt(theRecord.getValue(30));
			control.maxValue = CUtil.StringToInt(theRecord.getValue(41));
			control.textChangeEnabled = is0;
			break;
		} // case EDIT
		case BUTTON:
		{
			ButtonControl control = (ButtonControl)theFE;
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.setCaption(theRecord.getValue(11));
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			control.setHelp(theRecord.getValue(27));
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			break;
		} // case BUTTON
		case CHECKBOX:
		{
			CheckControl control = (CheckControl)theFE;
			// Column 16 selects the style: 2 gives TOGGLE, 3 gives SWITCH, anything else NORMAL.
			int		i = CUtil.StringToInt(theRecord.getValue(16));
			if (i == 2)
				control.style = CheckControl.CheckStyle.TOGGLE;
			else if (i == 3)
				control.style = CheckControl.CheckStyle.SWITCH;
			else
				control.style = CheckControl.CheckStyle.NORMAL;
			if (CUtil.StringToInt(theRecord.getValue(122)) == 1)
				control.setImageBounds(true, CUtil.StringToInt(theRecord.getValue(58)), CUtil.StringToInt(theRecord.getValue(59)), CUtil.StringToInt(theRecord.getValue(80)), CUtil.StringToInt(theRecord.getValue(81)), CUtil.StringToInt(theRecord.getValue(82)), CUtil.StringToInt(theRecord.getValue(83)), CUtil.StringToInt(theRecord.getValue(84)), CUtil.StringToInt(theRecord.getValue(85)), CUtil.StringToInt(theRecord.getValue(111)), CUtil.StringToInt(theRecord.getValue(112)), CUtil.StringToInt(theRecord.getValue(113)), CUtil.StringToInt(theRecord.getValue(114)), CUtil.StringToInt(theRecord.getValue(115)), CUtil.StringToInt(theRecord.getValue(116)), CUtil.StringToInt(theRecord.getValue(117)), CUtil.StringToInt(theRecord.getValue(118)));
			else
				control.setImageBounds(false, 0, 0, width, height, 0, 0, width, height, 0, 0, width2, height2, 0, 0, width2, height2);
			control.setImageAlignment(CUtil.StringToInt(theRecord.getValue(123)));
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.needsLayout = true;
			control.setCaption(theRecord.getValue(11));
			control.onText = theRecord.getValue(98);
			control.offText = theRecord.getValue(99);
			// The stored limits are read here only to derive forceCheckListener and are then set
			// back to -1 until after create.
			control.minValue = CUtil.StringToInt(theRecord.getValue(30));
			control.maxValue = CUtil.StringToInt(theRecord.getValue(41));
			// True when min is in 0 to 999 or max is in 0 to 99; min 5 gives true, min -1 with max
			// 200 gives false, min 1000 with max 50 gives true.
			control.forceCheckListener = ((control.minValue >= 0 && control.minValue < 1000) || (control.maxValue >= 0 && control.maxValue < 100));
			control.minValue = control.maxValue = -1;
			control.tableName = theRecord.getValue(31);
			control.keyName = theRecord.getValue(32);
			control.fieldName = theRecord.getValue(33);
			theForm.resolveField(control.tableName, control.fieldName, indexA, valueA);
			control.resolvedIndex = indexA.value;
			control.resolvedValue = valueA.value;
			control.mask = theRecord.getValue(34);
			control.format = theRecord.getValue(35);
			control.expression = theRecord.getValue(50);
			// Checkboxes are forced to value type 2, so getSqlValue emits their text unquoted,
			// with "0" for an empty text.
			control.valueType = 2;
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			control.setHelp(theRecord.getValue(27));
			// Column 121 nonzero turns the images on, columns 8 and 55 name the two images, and
			// column 24 equal to 2 sets the last argument.
			control.setImages((CUtil.StringToInt(theRecord.getValue(121)) == 0) ? false : true, theRecord.getValue(8), theRecord.getValue(55), (CUtil.StringToInt(theRecord.getValue(24)) == 2 ? true : false));
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			control.minValue = CUtil.StringToInt(theRecord.getValue(30));
			control.maxValue = CUtil.StringToInt(theRecord.getValue(41));
			break;
		} // case CHECKBOX
		case RADIOGROUP:
		{
			RadioGroupField control = (RadioGroupField)theFE;
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			// Change notification is saved and switched off for the load and restored after
			// create, so setting caption, values and limits does not notify.
			boolean is0 = control.onChangeFlag;
			control.onChangeFlag = false;
			control.sourceMode = CUtil.StringToInt(theRecord.getValue(45));
			int queryMode = control.queryMode = CUtil.StringToInt(theRecord.getValue(43));
			control.needsLayout = true;
			// With remote queries enabled, query mode 1 makes the group non-interactive; any other
			// mode leaves it interactive.
			if (CDadosCarregados.remoteQueries && queryMode == 1)
				control.interactive = false;
			else
				control.interactive = true;
			control.sourceQuery = theRecord.getValue(44);
			control.tableAlias = theRecord.getValue(51);
			control.tableName3 = theRecord.getValue(97);
			// Database prefix rule, shared with the chart, combo, table, list and looper cases:
			// empty means the form's subProjectPrefix, the local database name means no prefix,
			// and any other name gets a trailing dot, so "sales" becomes "sales.".
			if (!control.tableName3.equals(""))
			{
				if (control.tableName3.equals(CDadosCarregados.localDatabaseName))
					control.tableName3 = "";
				else
					control.tableName3 = control.tableName3 + ".";
			} // if
			else
				control.tableName3 = theForm.subProjectPrefix;
			control.setCaption(theRecord.getValue(11));
			control.minValue = control.maxValue = -1;
			control.expression = theRecord.getValue(50);
			control.tableName = theRecord.getValue(31);
			control.fieldName = theRecord.getValue(33);
			theForm.resolveField(control.tableName, control.fieldName, indexA, valueA);
			control.resolvedIndex = indexA.value;
			control.resolvedValue = valueA.value;
			control.sourceTable = theRecord.getValue(46);
			control.labelColumn = theRecord.getValue(47);
			// An empty label column is replaced by the two-character text '' so the column
			// expression is never empty.
			if (control.labelColumn.equals(""))
				control.labelColumn = "''";
			control.valueColumn = theRecord.getValue(32);
			control.mask = theRecord.getValue(34);
			control.format = theRecord.getValue(35);
			control.dbVersion = theRecord.getValue(67);
			control.whereClause = theRecord.getValue(49);
			control.orderClause = theRecord.getValue(48);
			control.valueType = (short)CUtil.StringToInt(theRecord.getValue(24));
			control.required = CUtil.StringToInt(theRecord.getValue(25)) == 1 ? true : false;
			// The (short) cast keeps only the low 16 bits, and a count of 0 or less becomes 1 so
			// there is always at least one column.
			control.columnCount = (short)CUtil.StringToInt(theRecord.getValue(102));
			if (control.columnCount <= 0)
				control.columnCount = 1;
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			control.minValue = CUtil.StringToInt(theRecord.getValue(30));
			control.maxValue = CUtil.StringToInt(theRecord.getValue(41));
			control.onChangeFlag = is0;
			break;
		} // case RADIOGROUP
		case DRAW:
		{
			DrawingObject control = (DrawingObject)theFE;
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			break;
		} // case DRAW
		case CHART:
		{
			ChartFormControl control = (ChartFormControl)theFE;
			control.chartType = CUtil.StringToInt(theRecord.getValue(16));
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.setCaption(theRecord.getValue(11));
			control.setHelp(theRecord.getValue(27));
			control.dataSourceType = CUtil.StringToInt(theRecord.getValue(43));
			control.queryExpression = theRecord.getValue(44);
			control.needsLayout = true;
			if (CDadosCarregados.remoteQueries && control.dataSourceType == 1)
				control.interactive = false;
			else
				control.interactive = true;
			control.tableName4 = theRecord.getValue(51);
			control.databaseName = theRecord.getValue(97);
			if (!control.databaseName.equals(""))
			{
				if (control.databaseName.equals(CDadosCarregados.localDatabaseName))
					control.databaseName = "";
				else
					control.databaseName = control.databaseName + ".";
			} // if
			else
				control.databaseName = theForm.subProjectPrefix;
			control.sourceName = theRecord.getValue(46);
			control.categoryColumn = theRecord.getValue(47);
			control.valueColumn = theRecord.getValue(56);
			control.labelColumn = theRecord.getValue(55);
			// Chart types 6 and 7 keep empty category, value and label columns empty; all other
			// types get '' in their place.
			if (control.chartType != 6 && control.chartType != 7)
			{
				if (control.categoryColumn.equals(""))
					control.categoryColumn = "''";
				if (control.valueColumn.equals(""))
					control.valueColumn = "''";
				if (control.labelColumn.equals(""))
					control.labelColumn = "''";
			}
			control.seriesColumn = theRecord.getValue(32);
			control.serverVersion = theRecord.getValue(67);
			control.whereExpression = theRecord.getValue(49);
			control.orderByExpression = theRecord.getValue(48);
			control.setSelectedIndex(CUtil.StringToInt(theRecord.getValue(96)));
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			control.colorField = theRecord.getValue(14);
			control.domainLabel = theRecord.getValue(17);
			control.rangeLabel = theRecord.getValue(18);
			control.rangeMinimum = theRecord.getValue(21);
			control.rangeMaximum = theRecord.getValue(22);
			// Slot 1 step starts as a copy; mode 2 scales it after truncating to int, so 2.7 is
			// scaled as 2, and mode 3 reads column 124 instead.
			control.stepValues[0] = CUtil.StringToDouble(theRecord.getValue(70));
			control.stepValues[1] = control.stepValues[0];
			switch (CDadosCarregados.rotationMode)
			{
			case 2:
				control.stepValues[1] = theForm.scaleVertical((int)control.stepValues[0]);
				break;
			case 3:
				control.stepValues[1] = CUtil.StringToDouble(theRecord.getValue(124));
				break;
			} // switch
			control.gridMode = CUtil.StringToInt(theRecord.getValue(68));
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			break;
		} // case  CHART
		case COMBOBOX:
		{
			ComboBoxField control = (ComboBoxField)theFE;
			if (CUtil.StringToInt(theRecord.getValue(122)) == 1)
				control.setInsets(true, CUtil.StringToInt(theRecord.getValue(58)), CUtil.StringToInt(theRecord.getValue(59)), CUtil.StringToInt(theRecord.getValue(80)), CUtil.StringToInt(theRecord.getValue(81)), CUtil.StringToInt(theRecord.getValue(82)), CUtil.StringToInt(theRecord.getValue(83)), CUtil.StringToInt(theRecord.getValue(84)), CUtil.StringToInt(theRecord.getValue(85)), CUtil.StringToInt(theRecord.getValue(111)), CUtil.StringToInt(theRecord.getValue(112)), CUtil.StringToInt(theRecord.getValue(113)), CUtil.StringToInt(theRecord.getValue(114)), CUtil.StringToInt(theRecord.getValue(115)), CUtil.StringToInt(theRecord.getValue(116)), CUtil.StringToInt(theRecord.getValue(117)), CUtil.StringToInt(theRecord.getValue(118)));
			else
				control.setInsets(false, 0, 0, width, height, 0, 0, width, height, 0, 0, width2, height2, 0, 0, width2, height2);
			control.setImageScaleMode(CUtil.StringToInt(theRecord.getValue(123)));
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.spans[0] = CUtil.StringToInt(theRecord.getValue(70));
			control.spans[1] = control.spans[0];
			switch (CDadosCarregados.rotationMode)
			{
			case 0:
				break;
			case 1:
				break;
			case 2:
				control.spans[1] = theForm.scaleVertical(control.spans[1]);
				break;
			case 3:
				control.spans[1] = CUtil.StringToInt(theRecord.getValue(124));
				break;
			} // switch
			// Column 69 equal to 1 turns on custom colours; otherwise setMargins gets false and
			// zeros.
			if (CUtil.StringToInt(theRecord.getValue(69)) == 1)
			{
				String allColors = ResourceLoader.resolveIfResource(theRecord.getValue(74), theForm.subProjectPrefix);
				// Fill colour keeps this default when the resolved column 74 is empty or parses to
				// a negative number.
				int nFillColor = Color.rgb(51, 153, 255);
				if (!allColors.equals(""))
				{
					if (CUtil.StringToInt(allColors) >= 0)
						nFillColor = CUtil.parseColorOrBlack(allColors, theForm.subProjectPrefix);
				} // if
				// Line colour: an empty column 78 falls back to column 11, a negative value gives
				// white, and anything else is parsed as a colour.
				allColors = ResourceLoader.resolveIfResource(theRecord.getValue(78), theForm.subProjectPrefix);
				int nLineColor;
				if (allColors.equals(""))
					nLineColor = CUtil.parseColorOrBlack(theRecord.getValue(11), theForm.subProjectPrefix);
				else if (CUtil.StringToInt(allColors) < 0)
					nLineColor = Color.rgb(255, 255, 255);
				else
					nLineColor = CUtil.parseColorOrBlack(allColors, theForm.subProjectPrefix);
				control.setMargins(true, CUtil.parseColorOrBlack(theRecord.getValue(72), theForm.subProjectPrefix), CUtil.parseColorOrBlack(theRecord.getValue(73), theForm.subProjectPrefix), nFillColor, nLineColor, (theRecord.getValue(120).equals("1") ? true : false));
			} // if
			else
				control.setMargins(false, 0, 0, 0, 0, false);
			// The change callback is off from here until after create and the final limits, then
			// restored.
			boolean is0 = control.fireOnChange;
			control.fireOnChange = false;
			control.queryMode = CUtil.StringToInt(theRecord.getValue(45));
			control.tableMode = CUtil.StringToInt(theRecord.getValue(43));
			control.selectSql = theRecord.getValue(44);
			control.needsLayout = true;
			// Same remote-query rule as the radio group: table mode 1 with remote queries makes
			// the control non-interactive.
			if (CDadosCarregados.remoteQueries && control.tableMode == 1)
				control.interactive = false;
			else
				control.interactive = true;
			control.sourceTable = theRecord.getValue(51);
			control.sourceTableAlias = theRecord.getValue(97);
			if (!control.sourceTableAlias.equals(""))
			{
				if (control.sourceTableAlias.equals(CDadosCarregados.localDatabaseName))
					control.sourceTableAlias = "";
				else
					control.sourceTableAlias = control.sourceTableAlias + ".";
			} // if
			else
				control.sourceTableAlias = theForm.subProjectPrefix;
			control.valueType = CUtil.StringToInt(theRecord.getValue(24));
			control.minValue = control.maxValue = -1;
			control.expression = theRecord.getValue(50);
			control.tableName = theRecord.getValue(31);
			control.fieldName = theRecord.getValue(33);
			theForm.resolveField(control.tableName, control.fieldName, indexA, valueA);
			control.resolvedIndex = indexA.value;
			control.resolvedValue = valueA.value;
			control.tableSuffix = theRecord.getValue(46);
			control.valueField1 = theRecord.getValue(47);
			if (control.valueField1.equals(""))
				control.valueField1 = "''";
			control.valueField2 = theRecord.getValue(32);
			control.mask = theRecord.getValue(34);
			control.format = theRecord.getValue(35);
			control.serverVersion = theRecord.getValue(67);
			control.whereClause = theRecord.getValue(49);
			control.orderClause = theRecord.getValue(48);
			control.setCaption(theRecord.getValue(11));
			control.required = CUtil.StringToInt(theRecord.getValue(25)) == 1 ? true : false;
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			control.setBackgroundImage((CUtil.StringToInt(theRecord.getValue(121)) == 0) ? false : true, theRecord.getValue(8));
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			control.minValue = CUtil.StringToInt(theRecord.getValue(30));
			control.maxValue = CUtil.StringToInt(theRecord.getValue(41));
			control.fireOnChange = is0;
			break;
		} // case COMBOBOX
		case TABLE:
		{
			// Both locals are final because the Action posted below captures them.
			final TableListControl control = (TableListControl)theFE;
			final Context viewContext = context;
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.setHeaderOptions((CUtil.StringToInt(theRecord.getValue(39)) == 0) ? false : true, CUtil.StringToInt(theRecord.getValue(96)), theRecord.getValue(107), CUtil.StringToInt(theRecord.getValue(108)), theRecord.getValue(109));
			if (CUtil.StringToInt(theRecord.getValue(69)) == 1)
			{
				int backColor;
				int frontColor;
				int lineColor;
				int columnColor;
				int columnCount;
				boolean useRowNumbers;
				boolean indicateRowValues;
				boolean indicateColumnValues;
				boolean indicateCellValues;
				boolean lineMode;
				int tableMode;
				// Background defaults to pure blue and is replaced only by a non-empty,
				// non-negative resolved column 74.
				String allColors = ResourceLoader.resolveIfResource(theRecord.getValue(74), theForm.subProjectPrefix);
				backColor = Color.rgb(0, 0, 255);
				if (!allColors.equals(""))
				{
					if (CUtil.StringToInt(allColors) >= 0)
						backColor = CUtil.parseColorOrBlack(allColors, theForm.subProjectPrefix);
				} // if
				allColors = ResourceLoader.resolveIfResource(theRecord.getValue(78), theForm.subProjectPrefix);
				int nLineColor;
				if (allColors.equals(""))
					nLineColor = CUtil.parseColorOrBlack(theRecord.getValue(11), theForm.subProjectPrefix);
				else if (CUtil.StringToInt(allColors) < 0)
					nLineColor = Color.rgb(255, 255, 255);
				else
					nLineColor = CUtil.parseColorOrBlack(allColors, theForm.subProjectPrefix);
				// Column 76 is one code with several meanings: above 1 turns row numbers on, 2 or
				// 4 mark rows, 3 or 5 mark columns, 4 to 6 mark cells; code 4 gives row numbers,
				// rows and cells but not columns.
				useRowNumbers = CUtil.StringToInt(theRecord.getValue(76)) > 1;
				columnColor = CUtil.StringToInt(theRecord.getValue(70));
				switch (CDadosCarregados.rotationMode)
				{
				case 0:
					columnCount = columnColor;
					break;
				case 1:
					columnCount = columnColor;
					break;
				case 2:
					columnCount = theForm.scaleVertical(columnColor);
					break;
				case 3:
					columnCount = CUtil.StringToInt(theRecord.getValue(124));
					break;
				default:
					columnCount = columnColor;
					break;
				} // switch
				lineMode = (CUtil.StringToInt(theRecord.getValue(71)) == 1 ? true : false);
				frontColor = CUtil.parseColorOrBlack(theRecord.getValue(72), theForm.subProjectPrefix);
				lineColor = CUtil.parseColorOrBlack(theRecord.getValue(73), theForm.subProjectPrefix);
				// Column 75 equal to 2 selects MODE_MULTI; any other value gives MODE_SINGLE.
				tableMode = (CUtil.StringToInt(theRecord.getValue(75)) == 2 ? TableListControl.MODE_MULTI : TableListControl.MODE_SINGLE);
				indicateRowValues = (CUtil.StringToInt(theRecord.getValue(76)) == 2 || CUtil.StringToInt(theRecord.getValue(76)) == 4);
				indicateColumnValues = (CUtil.StringToInt(theRecord.getValue(76)) == 3 || CUtil.StringToInt(theRecord.getValue(76)) == 5);
				indicateCellValues = (CUtil.StringToInt(theRecord.getValue(76)) == 4 || CUtil.StringToInt(theRecord.getValue(76)) == 5 || CUtil.StringToInt(theRecord.getValue(76)) == 6);
				control.configure(true, useRowNumbers, columnColor, columnCount, lineMode, frontColor, lineColor, backColor, nLineColor, tableMode, indicateRowValues, indicateColumnValues, indicateCellValues, CUtil.StringToInt(theRecord.getValue(102)));
			} // if
			else
				control.configure(false, false, 0, 0, false, 0, 0, 0, 0, 0, false, false, false, 0);
			boolean is0 = control.notifyItemSelect;
			control.notifyItemSelect = false;
			control.interactive = true;
			control.dbVersion = theRecord.getValue(67);
			control.dbFromClause = theRecord.getValue(49);
			control.dbOrderBy = theRecord.getValue(48);
			control.queryMode = CUtil.StringToInt(theRecord.getValue(43));
			control.dbCustomQuery = theRecord.getValue(44);
			control.dbDatabase = theRecord.getValue(51);
			control.dbServer = theRecord.getValue(97);
			if (!control.dbServer.equals(""))
			{
				if (control.dbServer.equals(CDadosCarregados.localDatabaseName))
					control.dbServer = "";
				else
					control.dbServer = control.dbServer + ".";
			} // if
			else
				control.dbServer = theForm.subProjectPrefix;
			control.setCaption(theRecord.getValue(11));
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			control.dividerStyle = (int)CUtil.StringToInt(theRecord.getValue(68));
			String allColors = ResourceLoader.resolveIfResource(theRecord.getValue(77), theForm.subProjectPrefix);
			// The divider starts as opaque grey and takes column 77 only when that value is
			// non-empty, non-negative and the control reports cell styles.
			control.dividerColor = Color.argb(255, 180, 180, 180);
			if (!allColors.equals(""))
			{
				if (CUtil.StringToInt(allColors) >= 0)
				{
					// hasCellStyles is read here, after configure and setHeaderOptions have run on
					// the control.
					if (control.hasCellStyles)
						control.dividerColor = CUtil.parseColorOrBlack(allColors, theForm.subProjectPrefix);
				} // if
			} // if
			control.useSwipeRefresh = CUtil.StringToInt(theRecord.getValuePart(131, 9)) == 1 ? true : false;
			// Tables do not call create directly; view setup is posted to the form's handler, and
			// createIt only reaches setupViews as its inverted flag.
			CUtil.runOnHandler(true, theForm.handler, new Action()
			{
				@Override
				public void run()
				{
					// When data is already loaded the existing views are reloaded instead of being
					// set up again.
					if (!isDataLoaded)
						control.setupViews(layoutA, newViewId, viewContext, null, !createIt, isDataLoaded);
					else
						control.reload();
				} // run()
			} );
			// Restored as soon as runOnHandler returns.
			control.notifyItemSelect = is0;
			break;
		} // case TABLE
		case LISTBOX:
		{
			ListBoxControl control = (ListBoxControl)theFE;
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			// Slot 1 location copies slot 0 and is changed only in modes 2 (scaled) and 3 (column
			// 124).
			control.viewLocation[0] = CUtil.StringToInt(theRecord.getValue(70));
			control.viewLocation[1] = control.viewLocation[0];
			switch (CDadosCarregados.rotationMode)
			{
			case 0:
				break;
			case 1:
				break;
			case 2:
				control.viewLocation[1] = theForm.scaleVertical(control.viewLocation[1]);
				break;
			case 3:
				control.viewLocation[1] = CUtil.StringToInt(theRecord.getValue(124));
				break;
			} // switch
			// Same colour rules as the combo box: default fill colour, column 78 fallbacks, and
			// columns 72 and 73 parsed directly.
			if (CUtil.StringToInt(theRecord.getValue(69)) == 1)
			{
				String allColors = ResourceLoader.resolveIfResource(theRecord.getValue(74), theForm.subProjectPrefix);
				int focusColor = Color.rgb(51, 153, 255);
				if (!allColors.equals(""))
				{
					if (CUtil.StringToInt(allColors) >= 0)
						focusColor = CUtil.parseColorOrBlack(allColors, theForm.subProjectPrefix);
				}
				allColors = ResourceLoader.resolveIfResource(theRecord.getValue(78), theForm.subProjectPrefix);
				int lineColor;
				if (allColors.equals(""))
					lineColor = CUtil.parseColorOrBlack(theRecord.getValue(11), theForm.subProjectPrefix);
				else if (CUtil.StringToInt(allColors) < 0)
					lineColor = Color.rgb(255, 255, 255);
				else
					lineColor = CUtil.parseColorOrBlack(allColors, theForm.subProjectPrefix);
				control.setMargins(true, CUtil.parseColorOrBlack(theRecord.getValue(72), theForm.subProjectPrefix), CUtil.parseColorOrBlack(theRecord.getValue(73), theForm.subProjectPrefix), focusColor, lineColor, (theRecord.getValue(120).equals("1") ? true : false));
			} // if
			else
				control.setMargins(false, 0, 0, 0, 0, false);
			// Change logging is off from here until after create and the final limits.
			boolean is0 = control.changeLogEnabled;
			control.changeLogEnabled = false;
			control.sourceType = CUtil.StringToInt(theRecord.getValue(45));
			control.sourceKind = CUtil.StringToInt(theRecord.getValue(43));
			control.sqlQuery = theRecord.getValue(44);
			control.needsLayout = true;
			if (CDadosCarregados.remoteQueries && control.sourceKind == 1)
				control.interactive = false;
			else
				control.interactive = true;
			control.sourceTable = theRecord.getValue(51);
			control.sourceAlias = theRecord.getValue(97);
			if (!control.sourceAlias.equals(""))
			{
				if (control.sourceAlias.equals(CDadosCarregados.localDatabaseName))
					control.sourceAlias = "";
				else
					control.sourceAlias = control.sourceAlias + ".";
			} // if
			else
				control.sourceAlias = theForm.subProjectPrefix;
			control.valueType = (short)CUtil.StringToInt(theRecord.getValue(24));
			control.minValue = control.maxValue = -1;
			control.expression = theRecord.getValue(50);
			control.tableName = theRecord.getValue(31);
			control.fieldName = theRecord.getValue(33);
			theForm.resolveField(control.tableName, control.fieldName, indexA, valueA);
			control.resolvedIndex = indexA.value;
			control.resolvedValue = valueA.value;
			control.sourceName = theRecord.getValue(46);
			control.keyColumn = theRecord.getValue(47);
			if (control.keyColumn.equals(""))
				control.keyColumn = "''";
			control.valueColumn = theRecord.getValue(32);
			control.mask = theRecord.getValue(34);
			control.format = theRecord.getValue(35);
			control.dataVersion = theRecord.getValue(67);
			control.filterClause = theRecord.getValue(49);
			control.orderClause = theRecord.getValue(48);
			control.setCaption(theRecord.getValue(11));
			control.required = CUtil.StringToInt(theRecord.getValue(25)) == 1 ? true : false;
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			control.minValue = CUtil.StringToInt(theRecord.getValue(30));
			control.maxValue = CUtil.StringToInt(theRecord.getValue(41));
			control.changeLogEnabled = is0;
			break;
		} // case LISTBOX
		case LOOPER:
		{
			GridControl control = (GridControl)theFE;
			// Slot 0 layout values come from columns 90, 92, 94 and 102, with a span count of 0 or
			// less raised to 1.
			control.layoutKinds[0] = CUtil.StringToInt(theRecord.getValue(90));
			control.cellSizes[0].first = CUtil.StringToInt(theRecord.getValue(92));
			control.cellSizes[0].second = CUtil.StringToInt(theRecord.getValue(94));
			control.spanCounts[0] = CUtil.StringToInt(theRecord.getValue(102));
			if (control.spanCounts[0] <= 0)
				control.spanCounts[0] = 1;
			// Mode 2 scales slot 0 values into slot 1, mode 3 reads columns 91, 93, 95 and 103,
			// and modes 0 and 1 leave slot 1 as it was.
			switch (CDadosCarregados.rotationMode)
			{
			case 0:
				break;
			case 1:
				break;
			case 2:
				control.layoutKinds[1] = CUtil.StringToInt(theRecord.getValue(90));
				control.cellSizes[1].first = theForm.scaleHorizontal(CUtil.StringToInt(theRecord.getValue(92)));
				control.cellSizes[1].second = theForm.scaleVertical(CUtil.StringToInt(theRecord.getValue(94)));
				control.spanCounts[1] = control.spanCounts[0];
				break;
			case 3:
				control.layoutKinds[1] = CUtil.StringToInt(theRecord.getValue(91));
				control.cellSizes[1].first = CUtil.StringToInt(theRecord.getValue(93));
				control.cellSizes[1].second = CUtil.StringToInt(theRecord.getValue(95));
				control.spanCounts[1] = CUtil.StringToInt(theRecord.getValue(103));
				break;
			} // switch
			// Applied after the mode switch, so slot 1 always has at least one span whatever the
			// mode.
			if (control.spanCounts[1] <= 0)
				control.spanCounts[1] = 1;
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.interactive = true;
			control.dbVersion = theRecord.getValue(67);
			control.filterExpression = theRecord.getValue(49);
			control.sortExpression = theRecord.getValue(48);
			control.dataSourceType = CUtil.StringToInt(theRecord.getValue(43));
			control.baseQuery = theRecord.getValue(44);
			control.schemaName = theRecord.getValue(51);
			control.tableName2 = theRecord.getValue(97);
			if (!control.tableName2.equals(""))
			{
				if (control.tableName2.equals(CDadosCarregados.localDatabaseName))
					control.tableName2 = "";
				else
					control.tableName2 = control.tableName2 + ".";
			} // if
			else
				control.tableName2 = theForm.subProjectPrefix;
			control.foregroundColor = theRecord.getValue(11);
			control.setCaption(control.foregroundColor);
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			String allColors = theRecord.getValue(74);
			// The value "-2" selects a fixed colour string instead of column 74; any other value
			// is parsed as stored.
			if (allColors.equals("-2"))
				control.borderColor = CUtil.parseColorOrNone("041164204", theForm.subProjectPrefix);
			else
				control.borderColor = CUtil.parseColorOrNone(allColors, theForm.subProjectPrefix);
			control.highlightMode = GridControl.highlightFromCode(CUtil.StringToInt(theRecord.getValue(75)));
			// The number enclosed by CTRL( and ) inside sub-field 12 becomes the highlight level.
			allColors = CUtil.extractEnclosed("CTRL(", theRecord.getValuePart(131, 12), ")");
			control.highlightLevel = CUtil.StringToInt(allColors);
			control.useFocusHelper = (CUtil.StringToInt(theRecord.getValuePart(131, 8)) == 1 ? true : false);
			control.useSwipeRefresh = CUtil.StringToInt(theRecord.getValuePart(131, 9)) == 1 ? true : false;
			// Column metadata is loaded before create, so the view is built with it in place.
			control.loadColumnMetadata();
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			break;
		} // case LOOPER
		case SCROLLAREA:
		{
			SectionScrollArea control = (SectionScrollArea)theFE;
			control.orientations[0] = CUtil.StringToInt(theRecord.getValue(90));
			control.contentSizes[0] = CUtil.StringToInt(theRecord.getValue(92));
			// A stored size of 0 means "use the area": height when the orientation code is 2,
			// otherwise width; a 100 by 40 slot with orientation 2 gives 40.
			if (control.contentSizes[0] == 0)
			{
				if (control.orientations[0] == 2)
					control.contentSizes[0] = control.slots[0].getHeight();
				else
					control.contentSizes[0] = control.slots[0].getWidth();
			} // if
			// Modes 1 and 2 scale slot 0's size on the axis chosen by the orientation code; mode 3
			// reads its own values with the same zero fallback against slot 1.
			switch (CDadosCarregados.rotationMode)
			{
			case 0:
				break;
			case 1:
			case 2:
				control.orientations[1] = CUtil.StringToInt(theRecord.getValue(90));
				if (control.orientations[1] == 2)
					control.contentSizes[1] = theForm.scaleVertical(control.contentSizes[0]);
				else
					control.contentSizes[1] = theForm.scaleHorizontal(control.contentSizes[0]);
				break;
			case 3:
				control.orientations[1] = CUtil.StringToInt(theRecord.getValue(91));
				control.contentSizes[1] = CUtil.StringToInt(theRecord.getValue(93));
				if (control.contentSizes[1] == 0)
				{
					if (control.orientations[1] == 2)
						control.contentSizes[1] = control.slots[1].getHeight();
					else
						control.contentSizes[1] = control.slots[1].getWidth();
				} // if
				break;
			} // switch
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.needsLayout = true;
			control.foregroundColor = theRecord.getValue(11);
			control.setCaption(control.foregroundColor);
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			// Sections are loaded only when data is not yet loaded, and before create.
			if (!isDataLoaded)
				control.loadSections();
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			break;
		} // case SCROLLAREA
		case TAB:
		{
			TabPageView control = (TabPageView)theFE;
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.needsLayout = true;
			control.foregroundColor = theRecord.getValue(11);
			control.selectedColorSetting = theRecord.getValue(74);
			control.selectedValue = theRecord.getValue(78);
			control.setCaption(control.foregroundColor);
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			// Slot 1 padding is scaled in modes 1 and 2, read from column 95 in mode 3, and left
			// unchanged in mode 0.
			control.sectionPaddings[0] = CUtil.StringToInt(theRecord.getValue(94));
			switch (CDadosCarregados.rotationMode)
			{
			case 0:
				break;
			case 1:
			case 2:
				control.sectionPaddings[1] = theForm.scaleVertical(CUtil.StringToInt(theRecord.getValue(94)));
				break;
			case 3:
				control.sectionPaddings[1] = CUtil.StringToInt(theRecord.getValue(95));
				break;
			} // switch
			// Any nonzero column 125 turns the view pager on; column 126 reuses the alignment
			// codes for the tab position.
			control.useViewPager = CUtil.StringToInt(theRecord.getValue(125)) != 0;
			control.tabPosition = toAlignment(CUtil.StringToInt(theRecord.getValue(126)));
			if (!isDataLoaded)
				control.loadSections();
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			break;
		} // case TAB
		case MEDIAPLAYER:
		{
			VideoPlayerControl control = (VideoPlayerControl)theFE;
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.needsLayout = true;
			control.setEnabled2(theRecord.getValue(7).equals("0") ? false : true);
			control.setCaption(theRecord.getValue(11));
			if (!isDataLoaded)
				control.setDefaultValue(theRecord.getValue(18));
			control.setHelp(theRecord.getValue(27));
			control.showControls = CUtil.StringToInt(theRecord.getValue(129)) == 1 ? true : false;
			control.keepScreenOn = CUtil.StringToInt(theRecord.getValue(130)) == 1 ? true : false;
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			break;
		} // case MEDIAPLAYER
		case PROGRESS:
		{
			ProgressControl control = (ProgressControl)theFE;
			control.setVisible(CUtil.StringToInt(theRecord.getValue(6)) == 1 ? true : false);
			control.setCaption(theRecord.getValue(11));
			control.setEnabled2(CUtil.StringToInt(theRecord.getValue(7)) == 0 ? false : true);
			if (!isDataLoaded)
				control.setDefaultValue(theRecord.getValue(18));
			control.setHelp(theRecord.getValue(27));
			control.style = ProgressControl.styleFromCode(CUtil.StringToInt(theRecord.getValue(16)));
			control.trackColor = ResourceLoader.resolveIfResource(theRecord.getValue(74), theForm.subProjectPrefix);
			control.indicatorColor = ResourceLoader.resolveIfResource(theRecord.getValue(78), theForm.subProjectPrefix);
			// Track thickness follows the usual pattern: slot 1 copies slot 0, is scaled in mode
			// 2, and read from column 124 in mode 3.
			control.trackThicknesses[0] = CUtil.StringToInt(theRecord.getValue(70));
			control.trackThicknesses[1] = control.trackThicknesses[0];
			switch (CDadosCarregados.rotationMode)
			{
			case 2:
				control.trackThicknesses[1] = theForm.scaleVertical(control.trackThicknesses[1]);
				break;
			case 3:
				control.trackThicknesses[1] = CUtil.StringToInt(theRecord.getValue(124));
				break;
			} // switch
			// Progress limits come from columns 21 and 22 through setters, unlike the min and max
			// fields of the other types.
			control.setMinValue(CUtil.StringToInt(theRecord.getValue(21)));
			control.setMaxValue(CUtil.StringToInt(theRecord.getValue(22)));
			// Sub-field 7 equal to 1 makes the bar indeterminate.
			control.setIndeterminate(CUtil.StringToInt(theRecord.getValuePart(131, 7)) == 1 ? true : false);
			if (createIt)
				control.create(layoutA, newViewId, context, null);
			break;
		} // case PROGRESS
		} // switch
	} // applyProperties()
	
	/**
	 * Builds a SQL literal from getText: single quotes are doubled, so O'Neil becomes 'O''Neil'
	 * when quoteIt is true; type 2 values are never quoted, and an empty one becomes 0.
	 */
	public final String getSqlValue(boolean quoteIt)
	{
		String text;
		
		// Quotes are doubled for every value type, including type 2.
		text = getText().replace("'", "''");
		if (valueType == 2)
		{
			if (text.equals(""))
				text = "0";
		}
		else if (quoteIt)
			text = "'" + text + "'";
		return text;
	} // getSqlValue()
	
	/**
	 * Height of the active slot; in orientation 1 under rotationMode 2 it is unscaled so the
	 * caller gets slot 0 units.
	 */
	public int getHeight2()
	{
		int i = slots[form.orientation].getHeight();
		// Only this orientation and mode pair holds scaled values in the active slot, so only this
		// case is unscaled; the same rule holds for getWidth2, getLeft and getTop.
		if (form.orientation == 1 && CDadosCarregados.rotationMode == 2)
			i = form.unscaleVertical(i);
		return i;
	} // getHeight2()
	
	public int getWidth2()
	{
		int i = slots[form.orientation].getWidth();
		if (form.orientation == 1 && CDadosCarregados.rotationMode == 2)
			i = form.unscaleHorizontal(i);
		return i;
	} // getWidth2()
	
	public int getLeft()
	{
		int i = slots[form.orientation].getLeftEdge();
		if (form.orientation == 1 && CDadosCarregados.rotationMode == 2)
			i = form.unscaleHorizontal(i);
		return i;
	} // getLeft()
	
	public int getTop()
	{
		int i = slots[form.orientation].getTopEdge();
		if (form.orientation == 1 && CDadosCarregados.rotationMode == 2)
			i = form.unscaleVertical(i);
		return i;
	} // getTop()
	
	/**
	 * Stores the name, both sizes and the style value, then calls updateView at once;
	 * applyProperties calls this before any create, so updateView runs with no view yet.
	 */
	public final void setDimensions(String allChars, int size0, int size1, int styleValue)
	{
		boundName = allChars;
		dimensions[0] = size0;
		dimensions[1] = size1;
		sizeParam = styleValue;
		updateView();
	} // setDimensions()
	
	/**
	 * Takes a width in slot 0 units; in rotationMode 2 both slots are written, slot 0 raw and slot
	 * 1 scaled, so if scaleHorizontal maps 100 to 150 the slots get 100 and 150.
	 */
	public void setWidth2(int value)
	{
		// In orientation 1 the raw value goes to slot 0 and the scaled value goes to the active
		// slot 1; in orientation 0 the scaled value goes to slot 1 and the raw one to the active
		// slot 0.
		if (CDadosCarregados.rotationMode == 2)
		{
			if (form.orientation == 1)
			{
				slots[0].setWidth(value);
				value = form.scaleHorizontal(value);
			} // if
			else
				slots[1].setWidth(form.scaleHorizontal(value));
		} // dual layout
		// Outside rotationMode 2 only the active slot changes, and the other layout keeps its old
		// width.
		slots[form.orientation].setWidth(value);
		if (getView() != null)
			requestLayout();
	} // setWidth2()

	/**
	 * Same two-slot rule as setWidth2, using scaleVertical.
	 */
	public void setHeight2(int value)
	{
		if (CDadosCarregados.rotationMode == 2)
		{
			if (form.orientation == 1)
			{
				slots[0].setHeight(value);
				value = form.scaleVertical(value);
			} // if
			else
				slots[1].setHeight(form.scaleVertical(value));
		} // dual layout
		slots[form.orientation].setHeight(value);
		if (getView() != null)
			requestLayout();
	} // setHeight2()

	public final int getOpacity()
	{
		return opacity;
	} // getOpacity()
	
	/**
	 * The value is stored even with no view, so a later create or reapplyAll can apply it.
	 */
	public final void setOpacity(int value)
	{
		View v;
		
		opacity = value;
		v = getView();
		if (v != null)
			v.setAlpha((float)opacity / 100.0f);
	} // setOpacity()

	/**
	 * Recomputes both token flags from scratch; an empty string leaves both false, and matching
	 * ignores case, so "x1" counts as X1.
	 */
	public void parseFlags(String theFlags)
	{
		CMyToken token;
		String flag;
		
		hasX1Token = false;
		hasX18Token = false;
		if ( !theFlags.equals("") )
		{
			// Tokens are split on CDadosCarregados.tokenSeparator; tokens other than X1 and X18
			// are ignored.
			token = new CMyToken(theFlags, CDadosCarregados.tokenSeparator);
			while ( token.HasTokens() )
			{
				flag = token.GetNextToken();
				if ( flag.equalsIgnoreCase("X1") )
					hasX1Token = true;
				else if ( flag.equalsIgnoreCase("X18") )
					hasX18Token = true;
			} // while
		} // if
	} // parseFlags()

	/**
	 * A rotation of 0 on an element that was never rotated skips the view entirely; once any
	 * rotation was set, each later value is pushed to the view.
	 */
	public final void setRotation(int value)
	{
		View v;
		
		rotation = value;
		if ( rotation != 0 || pivotSet )
		{
			pivotSet = true;
			v = getView();
			if (v != null)
			{
				// The pivot is the view's top-left corner, so the element turns about its stored
				// position rather than its centre.
				v.setPivotX(0.0f);
				v.setPivotY(0.0f);
				v.setRotation(rotation);
			}
		} // if
	} // setRotation()

	/**
	 * Same two-slot rule as setWidth2 for the top edge, then moves the view by updating its layout
	 * parameters.
	 */
	public void setTop(int value)
	{
		View v;
		AbsoluteLayout.LayoutParams prms;
		
		if (CDadosCarregados.rotationMode == 2)
		{
			if (form.orientation == 1)
			{
				slots[0].setTop(value);
				value = form.scaleVertical(value);
			} // if
			else
				slots[1].setTop(form.scaleVertical(value));
		} // dual layout
		slots[form.orientation].setTop(value);
		v = getView();
		if (v != null)
		{
			// The cast assumes the view sits in an AbsoluteLayout, as create receives one.
			prms = (AbsoluteLayout.LayoutParams)v.getLayoutParams();
			// Axis argument 2 converts vertical design units to pixels; the horizontal setters use
			// 1.
			prms.y = form.toPixels(value, 2);
			v.setLayoutParams(prms);
		} // if
	} // setTop()

	public void setLeft(int value)
	{
		View v;
		AbsoluteLayout.LayoutParams prms;
		
		if (CDadosCarregados.rotationMode == 2)
		{
			if (form.orientation == 1)
			{
				slots[0].setLeft(value);
				value = form.scaleHorizontal(value);
			} // if
			else
				slots[1].setLeft(form.scaleHorizontal(value));
		} // dual layout
		slots[form.orientation].setLeft(value);
		v = getView();
		if (v != null)
		{
			prms = (AbsoluteLayout.LayoutParams)v.getLayoutParams();
			prms.x = form.toPixels(value, 1);
			v.setLayoutParams(prms);
		} // if
	} // setLeft()

	/**
	 * Sends the X18 command in the background either to this element or, when only the parent link
	 * is on, to the element returned by getParent2; if neither flag is set, nothing is sent.
	 */
	void sendX18Message()
	{
		CommandHandlers handlers;
		FormElement parentElement;
		
		// The self link is tested first, so with both flags true the parent never gets the
		// message.
		if ( onSelfLinkX18 )
		{
			// new Handler() binds to the calling thread's Looper, so this must be called on a
			// thread that has one, such as the main thread.
			handlers = new CommandHandlers(new Handler(), form);
			handlers.runInBackground(form.formId, elementId, "X18");
		} // if
		else if ( onParentLinkX18 )
		{
			parentElement = getParent2();
			if (parentElement != null)
			{
				handlers = new CommandHandlers(new Handler(), form);
				handlers.runInBackground(form.formId, parentElement.elementId, "X18");
			} // if
		} // else if
	} // sendX18Message()

	void sendX1Message()
	{
		CommandHandlers handlers;
		FormElement parentElement;
		
		if ( onSelfLinkX1 )
		{
			handlers = new CommandHandlers(new Handler(), form);
			handlers.runInBackground(form.formId, elementId, "X1");
		} // if
		else if ( onParentLinkX1 )
		{
			parentElement = getParent2();
			if (parentElement != null)
			{
				handlers = new CommandHandlers(new Handler(), form);
				handlers.runInBackground(form.formId, parentElement.elementId, "X1");
			} // if
		} // else if
	} // sendX1Message()

	/**
	 * Returns the page's active looper, else its owner tab, else its owner control, else null;
	 * pageHolder must be non-null.
	 */
	public FormElement getParent2()
	{
		FormElement parent = null;
		
		// parent starts as null, so this first test depends only on activeLooper.
		if (parent == null && pageHolder.activeLooper != null)
			parent = pageHolder.activeLooper;
		if (parent == null && pageHolder.ownerTab != null)
			parent = pageHolder.ownerTab;
		if (parent == null && pageHolder.ownerControl != null)
			parent = pageHolder.ownerControl;
		return parent;
	} // getParent2()

	public void setViewId(int value)
	{
		View v;
		
		viewId = value;
		v = getView();
		if (v != null)
			v.setId(viewId);
	} // setViewId() 
	
	/**
	 * Pushes every stored field back through the setters, e.g. after a view is created; caption
	 * comes from foregroundColor and text from backgroundColor.
	 */
	public final void reapplyAll()
	{
		setVisible(visible);
		setAlignment(alignment);
		setCaption(foregroundColor);
		setText(backgroundColor);
		setEnabled2(enabled);
		updateView();
		setLayoutMode(layoutMode);
		setOpacity(opacity);
		setRotation(rotation);
	} // reapplyAll()
	
	/**
	 * The visible field keeps the requested state while the view shows only on the current plane
	 * or plane 0; with formIndex 2 and currentPlane 1 the view is hidden even though visible stays
	 * true.
	 */
	public final void setVisible(boolean value)
	{
		visible = value;
		if (visible && (formIndex == form.currentPlane || formIndex == 0))
			applyVisibility(true);
		else
			applyVisibility(false);
	} // setVisible()
	
	/**
	 * Hidden views use INVISIBLE, which keeps their space in the layout, rather than GONE.
	 */
	public void applyVisibility(boolean visible)
	{
		View v;
		
		v = getView();
		if (v != null)
			v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	} // applyVisibility()
	
	/**
	 * Writes pixel insets that keep content inside the framing shape and returns a flag that
	 * computeCellInsets passes on; without CUSTOM layout or a shape it returns false and leaves
	 * both holders untouched.
	 */
	public final boolean computeOffsets(IntHolder XInset, IntHolder YInset)
	{
		int slotIndex;
		double lineWidth;
		double halfSize;
		double remainder;
		double cornerRadius;
		int centerOffset;
		int inset;
		
		// Later code dereferences layoutSpec, so this guard is what keeps an unframed element from
		// failing.
		if (layoutMode != LayoutMode.CUSTOM || layoutSpec == null)
			return false;
		slotIndex = form.orientation;
		// Line width in pixels, kept as a double for the half-width and 45-degree arithmetic
		// below.
		lineWidth = form.scaleToPixels(layoutSpec.lineWidth);
		// Shape type 4 is handled as a circle of the shorter side, centred along the longer side.
		if (layoutSpec.shapeType == 4)
		{
			// Circle
			if (form.toPixels(slots[slotIndex].getWidth(), 1) > form.toPixels(slots[slotIndex].getHeight(), 2))
			{
				// The circle is centred horizontally; a 200 by 100 pixel slot gives an offset of
				// 50 on the x axis.
				centerOffset = (form.toPixels(slots[slotIndex].getWidth(), 1) - form.toPixels(slots[slotIndex].getHeight(), 2)) / 2;
				halfSize = form.toPixels(slots[slotIndex].getHeight(), 2) / 2.0;
				// remainder is the inner radius; the content corner sits at 45 degrees on it,
				// remainder times 0.7071 (1 over the square root of 2) from the centre, so with a
				// half size of 50 and a line of 10 the inset is (int)(50 - 40 * 0.7071) = 21.
				remainder = halfSize - lineWidth;
				if (remainder <= 0.0)
					inset = (int)lineWidth;
				else
					inset = (int)(halfSize - remainder * 0.7071067811865475);
				XInset.value = centerOffset;
				YInset.value = 0;
				// An axis that is not stretched only clears the line width; a stretched axis gets
				// the 45-degree inset, so BOTH in the 200 by 100 example gives x 50 + 21 = 71 and
				// y 21.
				if (stretch != StretchMode.HORIZONTAL && stretch != StretchMode.BOTH)
					XInset.value += form.scaleToPixels(layoutSpec.lineWidth);
				else
					XInset.value += inset;
				if (stretch != StretchMode.VERTICAL && stretch != StretchMode.BOTH)
					YInset.value += form.scaleToPixels(layoutSpec.lineWidth);
				else
					YInset.value += inset;
			} // if
			else
			{
				// Taller than wide: the circle is centred vertically, and in this branch the inset
				// is converted to design units and back to pixels per axis before it is added.
				centerOffset = (form.toPixels(slots[slotIndex].getHeight(), 2) - form.toPixels(slots[slotIndex].getWidth(), 1)) / 2;
				halfSize = form.toPixels(slots[slotIndex].getWidth(), 1) / 2.0;
				remainder = halfSize - lineWidth;
				if (remainder <= 0.0)
					inset = (int)lineWidth;
				else
					inset = form.toDesignUnits((int)(halfSize - remainder * 0.7071067811865475), 1);
				XInset.value = 0;
				YInset.value = centerOffset;
				if (stretch != StretchMode.HORIZONTAL && stretch != StretchMode.BOTH)
					XInset.value += form.scaleToPixels(layoutSpec.lineWidth);
				else
					XInset.value += form.toPixels(inset, 1);
				if (stretch != StretchMode.VERTICAL && stretch != StretchMode.BOTH)
					YInset.value += form.scaleToPixels(layoutSpec.lineWidth);
				else
					YInset.value += form.toPixels(inset, 2);
			} // else
			// Each inset is capped at half the slot's pixel size so the two opposite insets never
			// overlap.
			if (XInset.value > 0 && (XInset.value * 2) > form.toPixels(slots[slotIndex].getWidth(), 1))
				XInset.value = form.toPixels(slots[slotIndex].getWidth(), 1) / 2;
			if (YInset.value > 0 && (YInset.value * 2) > form.toPixels(slots[slotIndex].getHeight(), 2))
				YInset.value = form.toPixels(slots[slotIndex].getHeight(), 2) / 2;
			// For circles the result is true unless both axes are stretched.
			return stretch != StretchMode.BOTH;
		} // if
		// Shapes other than circle
		XInset.value = form.scaleToPixels(layoutSpec.lineWidth);
		YInset.value = form.scaleToPixels(layoutSpec.lineWidth);
		// ROUNDED_TOPS converts its radius with the vertical toPixels; other corner styles use
		// scaleToPixels.
		cornerRadius = layoutSpec.cornerStyle == ShapeElement.CornerStyle.ROUNDED_TOPS ? form.toPixels(layoutSpec.cornerRadii[slotIndex], 2) : form.scaleToPixels(layoutSpec.cornerRadii[slotIndex]);
		// With square corners the insets stay at the line width; rounded corners push a stretched
		// axis out to radius plus half the line.
		if (layoutSpec.cornerStyle != ShapeElement.CornerStyle.NONE)
		{
			if (stretch == StretchMode.HORIZONTAL)
				XInset.value = Math.max(XInset.value, (int)(cornerRadius + lineWidth / 2.0));
			else if (stretch == StretchMode.VERTICAL)
				YInset.value = Math.max(YInset.value, (int)(cornerRadius + lineWidth / 2.0));
			else if (stretch == StretchMode.BOTH)
			{
				remainder = cornerRadius - lineWidth / 2.0;
				if (remainder <= 0.0)
					inset = (int)lineWidth;
				else
					inset = (int)(cornerRadius + lineWidth / 2.0 - remainder * 0.7071067811865475);
				XInset.value = inset;
				YInset.value = inset;
			}
		} // if
		// Same cap at half the slot size as for the circle.
		if (XInset.value > 0 && (XInset.value * 2) > form.toPixels(slots[slotIndex].getWidth(), 1))
			XInset.value = form.toPixels(slots[slotIndex].getWidth(), 1) / 2;
		if (YInset.value > 0 && (YInset.value * 2) > form.toPixels(slots[slotIndex].getHeight(), 2))
			YInset.value = form.toPixels(slots[slotIndex].getHeight(), 2) / 2;
		// For non-circular shapes the result is true only for NONE or CUSTOM stretch.
		return stretch == StretchMode.NONE || stretch == StretchMode.CUSTOM;
	} // computeOffsets()
	
	/**
	 * Computes four pixel insets for content inside the frame and returns a flag; the holders must
	 * be set up by the caller because sides that get no inset keep their incoming values.
	 */
	public final boolean computeCellInsets(IntHolder leftInset, IntHolder topInset, IntHolder rightInset, IntHolder bottomInset)
	{
		boolean result = false;
		int slotIndex;
		
		// Without CUSTOM layout or a shape, nothing is written and the result is false.
		if (layoutMode != LayoutMode.CUSTOM || layoutSpec == null)
			return result;
		slotIndex = form.orientation;
		// A rectangle (type 2) whose pattern is not "1111" gets per-side insets; every other case
		// uses the symmetric computeOffsets result.
		if (layoutSpec.shapeType == 2 && !layoutSpec.border_pattern.equals("1111"))
		{
			int deltaX = form.scaleToPixels(layoutSpec.lineWidth);
			int deltaY = form.scaleToPixels(layoutSpec.lineWidth);
			
			// Pattern characters 0 to 3 stand for left, top, right and bottom; a '1' side gets the
			// line width, so the pattern needs at least four characters.
			if (layoutSpec.border_pattern.charAt(0) == '1' || layoutSpec.shapeType != 2)
				leftInset.value = deltaX;
			if (layoutSpec.border_pattern.charAt(1) == '1' || layoutSpec.shapeType != 2)
				topInset.value = deltaY;
			if (layoutSpec.border_pattern.charAt(2) == '1' || layoutSpec.shapeType != 2)
				rightInset.value = deltaX;
			if (layoutSpec.border_pattern.charAt(3) == '1' || layoutSpec.shapeType != 2)
				bottomInset.value = deltaY;
			// Both opposite insets shrink one pixel at a time until they fit the slot; 8 and 8 in
			// a 10 pixel wide slot step down to 5 and 5.
			if (deltaX > 0)
			{
				while (leftInset.value + rightInset.value > form.toPixels(slots[slotIndex].getWidth(), 1))
				{
					if (leftInset.value <= 0 && rightInset.value <= 0)
						break;
					if (leftInset.value > 0)
						leftInset.value--;
					if (rightInset.value > 0)
						rightInset.value--;
				} // while
			} // if
			if (deltaY > 0)
			{
				while (topInset.value + bottomInset.value > form.toPixels(slots[slotIndex].getHeight(), 2))
				{
					if (topInset.value <= 0 && bottomInset.value <= 0)
						break;
					if (topInset.value > 0)
						topInset.value--;
					if (bottomInset.value > 0)
						bottomInset.value--;
				} // while
			} // if
			// Margins are added after the shrink, so they can push the sum past the slot size
			// again.
			if (stretch == StretchMode.CUSTOM)
			{
				leftInset.value += form.toPixels(marginLeft, 1);
				topInset.value += form.toPixels(marginTop, 2);
				rightInset.value += form.toPixels(marginRight, 1);
				bottomInset.value += form.toPixels(marginBottom, 2);
				// In this branch shapeType is 2, so the result becomes true exactly when some
				// margin is negative.
				if (layoutSpec.shapeType != 2 || marginLeft < 0 || marginTop < 0 || marginRight < 0 || marginBottom < 0)
					result = true;
			} // if
		} // if border
		else
		{
			// Right and bottom mirror left and top, so the frame inset is symmetric before any
			// custom margins are added.
			result = computeOffsets(leftInset, topInset);
			rightInset.value = leftInset.value;
			bottomInset.value = topInset.value;
			if (stretch == StretchMode.CUSTOM)
			{
				leftInset.value += form.toPixels(marginLeft, 1);
				topInset.value += form.toPixels(marginTop, 2);
				rightInset.value += form.toPixels(marginRight, 1);
				bottomInset.value += form.toPixels(marginBottom, 2);
			} // if
		} // else no border
		return result;
	} // computeCellInsets()
	
	/**
	 * doLayout true clears needsLayout; objectType 1 always makes the element non-interactive and
	 * copies the focus and border switches, objectType 3 does so only when getCount is 0 or less,
	 * and other codes leave those fields alone.
	 */
	public final void setFlags(boolean doLayout, int objectType, int isFocusable, int isBordered)
	{
		if (doLayout)
			needsLayout = false;
		if (objectType == 1)
		{
			interactive = false;
			focusable = isFocusable == 1 ? true : false;
			bordered = isBordered == 1 ? true : false;
		} // if
		else if (objectType == 3)
		{
			// A type 3 element that has items stays interactive, and its focus and border flags
			// keep their earlier values.
			if (getCount() <= 0)
			{
				interactive = false;
				focusable = isFocusable == 1 ? true : false;
				bordered = isBordered == 1 ? true : false;
			}
		} // else if
	} // setFlags()

}
