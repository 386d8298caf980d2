/*
 * Shows the rows of a database query as a table with optional header buttons, frozen left columns
 * and pull-to-refresh. buildColumns reads the column definitions (rows of MFPTD with PTDPAR 0,
 * behind the sub-project prefix) and builds the lists and headers inside contentView and the
 * horizontal scrollView. loadData calls openQuery to open the connection and assemble the select,
 * from and join pieces, builds the SQL, runs it, and sizes the buffers through initAdapter.
 * fillRows then copies records into cellValues, indexed by column and then row, and hands rows to
 * the list in batches through appendRows; local results are paged 200 rows at a time. Readers such
 * as getRowCount, getCellText and the find methods wait on loadingInProgress while a background
 * fill runs, and view changes are posted to form.handler. Selecting a row copies its cells into
 * bound variables and runs the configured events.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.FormField;
import pelbero.scanner.IntHolder;
import pelbero.scanner.ResultInfo;
import pelbero.scanner.ProgressCallback;
import pelbero.scanner.StringArrayHolder;
import pelbero.scanner.StringHolder;
import pelbero.scanner.Action;

// This is the ListView control of Android
public class TableListControl extends FormElement implements ProgressCallback
{
	/**
	 * Selection mode values compared with selectionMode; configure turns on isMultiSelect only
	 * when the multi-select flag is set and the selection type equals MODE_MULTI.
	 */
	static int MODE_SINGLE = 1;
	static int MODE_MULTI = 2;

	/**
	 * Left and right padding in pixels given to every header button in buildColumns; static, so
	 * the value is shared by all table controls.
	 */
	public static int buttonPaddingLeft = 4;
	public static int buttonPaddingRight = 4;

	// Query and data
	int queryMode = 0; // 2: query built from the column definitions; otherwise the custom query (0 and 1 load nothing)
	/**
	 * Settings read by openQuery and loadData: dbServer and dbDatabase pick the connection when
	 * the query is not built from columns, dbVersion "2.4" switches clause handling to
	 * translateExpression, dbFromClause and dbOrderBy are extra filter and ordering expressions,
	 * and dbCustomQuery is evaluated as the whole statement in modes other than 2.
	 */
	String dbDatabase = "", dbServer = "", dbVersion = "", dbFromClause = "", dbOrderBy = "", dbCustomQuery = "";
	/**
	 * hasActions holds the result of hasActionsOnPage once optionsLoaded is set, so the actions
	 * table is queried only until then.
	 */
	boolean optionsLoaded = false, hasActions = false;
	/**
	 * schemaCached with cachedSchemaKey lets openQuery reuse the built select, from and join
	 * strings until CDadosCarregados.schemaVersion differs from the key stored when they were
	 * built.
	 */
	boolean schemaCached = false;
	/**
	 * Set at the end of a successful buildColumns so later setupViews calls skip rebuilding;
	 * reload clears it to force a rebuild.
	 */
	boolean columnsLoaded = false;
	String cachedSchemaKey = "";
	/**
	 * Connection created by openQuery; loadData and fillRows execute statements on it and release
	 * results through FreeConnection.
	 */
	DbQuery queryConnection = null;
	/**
	 * For non-local connections, a CacheSlot holding the executed result, which fillRows walks
	 * instead of queryConnection; null for local connections, which are read directly and paged.
	 */
	CacheSlot recordSet = null;
	/**
	 * Row offset of the current local page; fillRows advances it by 200 after each full page.
	 */
	int pageOffset = 0;
	/**
	 * baseSql keeps the unpaged statement so fillRows can rebuild pagedSql for every next page;
	 * the three db* strings are the pieces openQuery builds from the column definitions.
	 */
	String baseSql = "", dbWhereClause = "", dbFromTables = "", dbSelectColumns = "";
	/**
	 * Page size text placed in every LIMIT clause; it must stay equal to the 200 that fillRows
	 * uses to decide a page was full and to advance pageOffset.
	 */
	String pagedSql = "", pageSizeExpr = CUtil.intToString(200);
	/**
	 * True when the base statement contains the text limit, so paging wraps it in a subquery
	 * instead of appending a second LIMIT.
	 */
	boolean hasLimitClause = false;
    /**
     * True while the background fill thread started by loadData runs; getRowCount, waitForRows and
     * waitWhileLoading poll it every 100 ms.
     */
    volatile boolean loadingInProgress = false;
    /**
     * Number of threads currently waiting for rows; fillRows only paces itself with short sleeps
     * while this is 0.
     */
    volatile AtomicInteger pendingLoads = new AtomicInteger(0);
    /**
     * Set by cancelLoad so fillRows stops after the current record or page.
     */
    volatile boolean loadAborted = false;
    /**
     * Guards loadData so only one call builds and runs a query at a time; another caller sleeps in
     * 100 ms steps until it clears.
     */
    volatile boolean queryRunning = false;

	// Columns
	int columnCount, totalWidth;
	/**
	 * Per-column arrays sized to columnCount by buildColumns and indexed by definition order.
	 * columnPrefixes and columnPostfixes hold the two patterns of date, time and timestamp
	 * columns, and aggregateTexts holds the text shown for aggregate type 7.
	 */
	String[] columnTitles, columnPostfixes, columnPrefixes, aggregateTexts;
	/**
	 * Display settings of numeric columns and the suffix of every column, evaluated from the
	 * expressions below in buildColumns and again on each loadData so expressions that use
	 * variables get current values.
	 */
	String[] columnSuffixes, thousandsSeps, decimalSeps, columnZeroTexts;
	/**
	 * Unevaluated expressions from the column definitions; columnWidthExprs is evaluated into
	 * columnDecimals, the number of decimal places of numeric columns.
	 */
	String[] columnWidthExprs, thousandsSepExprs, decimalSepExprs, suffixExprs, zeroTextExprs;
	/**
	 * A value of -1, written by measureColumn, makes layoutColumns keep the measured pixel width
	 * instead of converting the design width again.
	 */
	int[][] columnSourceIndexes; // design widths, indexed by (0=portrait 1=landscape, column index)
	int[] columnWidths, columnAlignments;
	/**
	 * Ids of the variables bound to each column; only field ids 0 to 999 and action ids 0 to 99
	 * are written by pushRowBindings and clearRowBindings, and -1 means unbound.
	 */
	int[] columnFieldIds, columnActionIds;
	int[] columnAggregates; // 0/1: none, 3: average, 4: count, 5: minimum, 6: maximum, 7: fixed text, other values above 1: sum
	/**
	 * Running aggregate per column, reset in loadData and updated by fillRows for every record
	 * read.
	 */
	double[] aggregateValues;
	/**
	 * columnEnabled comes from the column definition and sets hasSearchableColumn when any column
	 * has it; columnRoundValues is passed to formatDoubleFixed for numeric cells.
	 */
	boolean[] columnEnabled, columnRoundValues;
	/**
	 * columnTypes: 1 text, 2 number (9 is mapped to 2), 3 date, 4 time, 8 timestamp.
	 * columnVisibleFlags is 0 or 1 and multiplies each width, so hidden columns take no space.
	 * columnFieldOrder maps columns to result fields in query mode 3. columnSignModes 2 adds a
	 * plus to positive numbers and 3 drops the first character of negative ones.
	 */
	int[] columnTypes, columnDecimals, columnMaxLengths, columnVisibleFlags, columnFieldOrder, columnSignModes;
	/**
	 * Maps display position to column index for the layout code; buildColumns sets it to 0, 1, 2
	 * and so on.
	 */
	int[] columnDisplayOrder;
	boolean hasSearchableColumn = false;

  	// Cell contents
	String[][] cellValues;
	/**
	 * Per-cell colors, indexed by column then row like cellValues; a column's arrays stay null
	 * until setCellColors allocates them for every column at once, and the matching Set flag says
	 * whether a cell has its own color or uses the default.
	 */
	int[][] cellForeColors = null, cellBackColors = null;
	boolean[][] cellForeSet = null, cellBackSet = null;
	/**
	 * When false the color arrays are never allocated and getCellColors and setCellColors return
	 * false at once.
	 */
	boolean hasCellStyles = false;
	boolean isMultiSelect = false;
	/**
	 * Selection type passed to configure; selectRow compares it with MODE_MULTI.
	 */
	int selectionMode = 0;
	boolean allowHeaderSort = false, allowCellEdit = false, allowRowDelete = false;
	boolean transparentBackground = false;
	/**
	 * rowCount counts rows written into the cell buffers and is changed from loading and editing
	 * threads; displayedRowCount is changed only inside actions run on the form handler, right
	 * before the adapter is notified.
	 */
	AtomicInteger rowCount = new AtomicInteger(0), displayedRowCount = new AtomicInteger(0);
	/**
	 * Length of each column buffer in cellValues; writers grow the buffers with buildRowBuffer
	 * before a row index reaches it.
	 */
	volatile int rowCapacity = 0;
	boolean hasAggregates = false; // Aggregates at the bottom
	/**
	 * aggregateRowIndex is the blank separator row and aggregateDetailIndex the totals row after
	 * it, both -1 without aggregates; formatCell uses them to skip or limit formatting.
	 */
	int aggregateRowIndex = -1, aggregateDetailIndex = -1;

	// Header buttons
	boolean hasHeaderButtons;
	/**
	 * One button per column in definition order, created only when hasHeaderButtons is set; the
	 * layout code reaches them through columnDisplayOrder.
	 */
	Button[] headerButtons;
	String headerTextColor;
	/**
	 * Style code applied to the header button text in setHeaderOptions: 1, 4, 5 and 6 add bold,
	 * and 3, 4, 6 and 7 add italic.
	 */
	int headerAlignment;
	/**
	 * Header background: -1 gives transparent buttons, -2 a stock button drawable tinted light
	 * gray, and any other value that drawable tinted with this color.
	 */
	String headerBackground;
	/**
	 * Header height in pixels; recomputed as 1.6 times the text height of the first button and
	 * subtracted from the height given to the lists below the header.
	 */
	int headerRowHeight = 40;

	// Frozen columns
	int frozenColumnCount = 0;

	// Style and selection
	int evenRowColor, oddRowColor, selectionColor, plainColor;
	int backgroundColor2; // background color parsed from the background field
	/**
	 * Style from sizeParam computed in updateView; measureColumn uses it with headerTypeface to
	 * measure cell text.
	 */
	int headerTypefaceStyle;
	/**
	 * Style for the header button text, computed from headerAlignment in setHeaderOptions.
	 */
	int cellTypefaceStyle;
	/**
	 * selectedRow is the row whose values are bound to variables, -1 for none; selectRow copies
	 * previousRow into currentRow and setCurrentRow sets it directly; pendingRow and
	 * lastSelectedRow are reset to -1 whenever the rows are cleared.
	 */
	int selectedRow = -1, lastSelectedRow = -1, pendingRow = -1, currentRow = -1, previousRow = -1;

	Typeface headerTypeface;
	Typeface cellTypeface;
	/**
	 * Only index 0 is given by setHeaderOptions; index 1 is derived from it according to the scale
	 * mode.
	 */
	int[] fontSizes = new int[2]; // 0=portrait; 1=landscape

	// Related events
	boolean notifyFocusGain = true, notifyFocusLoss = true, notifyItemSelect = true, notifyDoubleTap = true, notifyKeyAction = true,
			notifyButtonClick = true, notifyEvent17 = true, notifyRefresh = true;

	// The list views
	SyncListView listView = null;
	/**
	 * Second list for the scrolling columns, made only when frozenColumnCount is above 0; it
	 * shares the adapter of listView and the two are linked to each other with setLinked.
	 */
	SyncListView secondaryListView = null;

	// Scroll features
	int[] scrollOffsets = new int[2]; // 0=portrait, 1=landscape
	/**
	 * Scroll offset for the current orientation, picked from scrollOffsets in configure.
	 */
	int scrollOffset = 0;

	/**
	 * Divider styles 0 and 3 hide the row divider; any other style draws a 1-pixel line in
	 * dividerColor.
	 */
	int dividerStyle = 0, dividerColor = 0;
    /**
     * Set by updateHeight when the total column width fits in the control width.
     */
    boolean fitsWidth = false;

	// The widget children
	AbsoluteLayout buttonLayout = null;
	/**
	 * Wraps listView when useSwipeRefresh is set; in that case sizes and positions are applied to
	 * the wrapper instead of the list.
	 */
	private SwipeRefreshLayout swipeRefresh = null;
	boolean refreshing = false, useSwipeRefresh = false;
	/**
	 * Root layout of the control, added into the frame; holds the frozen headers and list and the
	 * scroll view.
	 */
	public FormLayoutView contentView = null;
	/**
	 * Horizontal scroller for the part that is not frozen: the header layout with its list, or the
	 * list alone.
	 */
	public TouchScrollView scrollView = null;

	/**
	 * Starts with two layout slots indexed by form.orientation, a blue selection color and a white
	 * plain color until configure overrides them.
	 */
	public TableListControl() { type = FormElement.ElementType.TABLE; formIndex = 0; slots = new DrawRect[2]; slots[0] = new DrawRect(); slots[1] = new DrawRect();
		scrollOffsets[0] = 0; scrollOffsets[1] = 0; dataPath = "";
		backgroundColor = "000000000"; backgroundColor2 = 0;
		selectionColor = Color.rgb(0, 0, 255); plainColor = Color.rgb(255, 255, 255);
	}
	
	/**
	 * Stores the text as the background color and repaints the content view and both lists; with a
	 * transparent background the lists also drop the cache color hint and scrolling cache so the
	 * parent shows through while scrolling. Exceptions while applying are swallowed.
	 */
	@Override
	public void setText(String s) { backgroundColor = s; backgroundColor2 = CUtil.parseColorOrBlack(s, form.subProjectPrefix);

	    try {
	    	if (contentView != null) {
	    		if (transparentBackground) { contentView.setBackgroundColor(Color.TRANSPARENT); }
	    		else { contentView.setBackgroundColor(backgroundColor2); }
	    	}
	    	
	    	if (listView != null) {
	    		if (transparentBackground) {
	    			listView.setBackgroundColor(Color.TRANSPARENT);	    			
					listView.setCacheColorHint(Color.TRANSPARENT);
					listView.setScrollingCacheEnabled(false);
	    		} else { listView.setBackgroundColor(backgroundColor2); }
	    		if (secondaryListView != null) {
	    			if (transparentBackground) {
	    				secondaryListView.setBackgroundColor(Color.TRANSPARENT);
						secondaryListView.setCacheColorHint(Color.TRANSPARENT);
						secondaryListView.setScrollingCacheEnabled(false);
	    			} else { secondaryListView.setBackgroundColor(backgroundColor2); }
	    		}
	    		  // Force the adapter to refresh
    	    	RowAdapter a = (RowAdapter)listView.getAdapter();
    	    	// Notifying the adapter redraws the visible rows with the new color.
    	    	if (a != null) { a.notifyDataSetChanged(); }
	    	}
	    } catch (Exception e) { }
	}
	
	// Adds a blank record to the control and returns the index of its row
	String prepareRow(int index, IntHolder rowIndex)
	{
		// If the index is lower than the total count, make room in the storage array to insert the new record
		int count = getRowCount();
		// An index inside the current rows inserts before it; any other index, including -1,
		// appends. Example: with 5 rows, index 2 moves rows 2 to 4 down to 3 to 5 and blanks row
		// 2, while index 7 fills row 5.
		if (index >= 0 && index < count) {
			// The buffer needs room for one more row before shifting, because shiftRowsDown writes
			// to index count; a failed grow returns its error text and nothing is inserted.
			if (count >= rowCapacity) {
				String s = buildRowBuffer(false);
				if (!s.equals("")) return s;
			}

			shiftRowsDown(index);
			
			// Increase the count of records and set the values to blank
			rowCount.incrementAndGet();
			// rowCount was raised just before this loop because setCellValue rejects rows at or
			// past rowCount.
			for (int j = 0; j < columnCount; j++) {
				setCellValue(index, j, "", false, false);
			    // Clearing the flags makes the new cell fall back to the row stripe and default
			    // colors in getCellColors.
			    if (hasCellStyles && cellForeSet != null && cellForeSet[j] != null) { cellForeSet[j][index] = false; }
			    if (hasCellStyles && cellBackSet != null && cellBackSet[j] != null) { cellBackSet[j][index] = false; }
			}
			// count is reused to carry the new row index out through rowIndex.
			count = index;
		} else { // Simple case: add a row at the end
			if (count >= rowCapacity) {
				String s = buildRowBuffer(false);
				if (!s.equals("")) return s;
			}

			// Increase the count of records and set the values to blank
			rowCount.incrementAndGet();
			for (int j = 0; j < columnCount; j++) {
				setCellValue(count, j, "", false, false);
			    if (hasCellStyles && cellForeSet != null && cellForeSet[j] != null) { cellForeSet[j][count] = false; }
			    if (hasCellStyles && cellBackSet != null && cellBackSet[j] != null) { cellBackSet[j][count] = false; }
			}
		}

		rowIndex.value = count;
		return "";
	}

	/**
	 * Changes the selection from a tap or gesture, binds the row's cells to variables, then either
	 * runs X6 (passing returnEventName along when given) or runs returnEventName alone; each call
	 * starts at most one background run.
	 */
	void selectRow(int newSelectedIndex, String returnEventName)
	{	int oldSelectedIndex = selectedRow, oldCurrentIndex = currentRow;
		// currentRow takes previousRow here; in multi-select with cell styles a change of
		// currentRow also counts as a selection change below.
		selectedRow = newSelectedIndex; currentRow = previousRow;

	    // Redraw first so the selection color moves to the new row before any event runs.
	    RowAdapter a = (RowAdapter)listView.getAdapter(); if (a != null) a.notifyDataSetChanged();
		pushRowBindings(newSelectedIndex);

		  // Run the appropriate event
		if (notifyItemSelect && (oldSelectedIndex != newSelectedIndex || (hasCellStyles && selectionMode == MODE_MULTI && currentRow != oldCurrentIndex))) {
			CommandHandlers ch = new CommandHandlers(new Handler(), form);
			// Without a follow-up event X6 runs alone; otherwise startBackgroundSync receives both
			// X6 and returnEventName, and the return skips the separate run below.
			if (returnEventName.equals("")) { ch.runInBackground(form.formId, elementId, "X6"); }
			else { ch.startBackgroundSync(form.formId, elementId, "X6", returnEventName); }
            return;
		}

		// If we still have an event to run, do it now
        if (!returnEventName.equals("")) {
            // Reached when the row did not change or X6 is off; the requested event still runs, so
            // a double tap on the already selected row still runs X7.
            CommandHandlers ch = new CommandHandlers(new Handler(), form);
            ch.runInBackground(form.formId, elementId, returnEventName);
		}
	}

	@Override
	  // Removes/adds standard padding from the Layout View
	public void setLayoutMode(FormElement.LayoutMode layoutMode) {
		this.layoutMode = layoutMode;
		if (contentView != null) {
			// Standard and custom modes both get a 2, 1, 2, 2 pixel inset; any other mode removes
			// the padding.
			if (layoutMode == FormElement.LayoutMode.STANDARD) { contentView.setPadding(2, 1, 2, 2); }
			else if (layoutMode == FormElement.LayoutMode.CUSTOM) { contentView.setPadding(2, 1, 2, 2); }
			else { contentView.setPadding(0, 0, 0, 0); }
		}
	}

    /**
     * Records the key code, runs X15 when enabled, and runs the page action named by the numeric
     * key code when the page has non-event actions; returns false if either runInBackground call
     * returned true, which stops the key listeners from calling form.runKeyEvent.
     */
    boolean checkActionsAllowed(int eventCode) {
 		CDadosCarregados.lastKeyCode = eventCode; boolean noAction = false, noAction2 = false;
		if (notifyKeyAction) { CommandHandlers commandHandler = new CommandHandlers(new Handler(), form); noAction2 = commandHandler.runInBackground(form.formId, elementId, "X15"); }
		if (hasActionsOnPage()) {
			CommandHandlers commandHandler = new CommandHandlers(new Handler(), form); 
			noAction = commandHandler.runInBackground(form.formId, elementId, CUtil.intToString(eventCode));
		}
 		return !noAction && !noAction2;
	}

	@Override
	public void setHelp(String s) { dataKey = s; }
	/**
	 * Redraws so the current-row styling moves; listView must already exist.
	 */
	public void setCurrentRow(int index) { currentRow = index; RowAdapter a = (RowAdapter)listView.getAdapter(); if (a != null) a.notifyDataSetChanged(); } 

	@Override
	public void setEnabled2(boolean flag) { // Be sure to activate all the children as well
		// The enabled state is passed to the frame and both lists, and the page focus order is
		// relinked after the frame changes.
		enabled = flag;
	    if (dataSource != null) { dataSource.setEnabled(flag); pageHolder.linkFocusOrder(); }
	    if (listView != null) { listView.setEnabled(flag); }
	    if (secondaryListView != null) { secondaryListView.setEnabled(flag); }
	}

	// Sets the selected row, optionally scrolling to it, and runs the selection event if asked to
	boolean setSelectedRow(int searchIndex, boolean smartSelect, boolean runEvents) {
		// smartSelect scrolls both lists to the row and redraws; runEvents decides whether a
		// change of row runs X6.
		if (smartSelect) { listView.setSelection(searchIndex); if (secondaryListView != null) { secondaryListView.setSelection(searchIndex); } }

		int oldSelectedRow = selectedRow; selectedRow = searchIndex;
		if (smartSelect) {
			RowAdapter a = (RowAdapter)listView.getAdapter(); if (a != null) a.notifyDataSetChanged();
		}

		// -1 clears the selection and empties the bound variables; an index past the loaded rows
		// is handled the same way and leaves selectedRow at -1. Example: with 10 rows, index 12
		// ends with selectedRow -1.
		if (searchIndex == -1) clearRowBindings();
		else if (searchIndex >= rowCount.get()) {
			selectedRow = -1;
			clearRowBindings();
		} else {
			  // Set the global variable values associated with each column of the current row
			pushRowBindings(searchIndex);
            if (smartSelect) { listView.setSelection(searchIndex); if (secondaryListView != null) { secondaryListView.setSelection(searchIndex); } }
		}
		  // If the selection changed and there is an event registered for that purpose, run it now
		if (runEvents && oldSelectedRow != selectedRow && notifyItemSelect) {
			CommandHandlers ch = new CommandHandlers(new Handler(), form);
			ch.runInBackground(form.formId, elementId, "X6");
		}

		return true;
	}

	/**
	 * Overridden to give focus to the content view; nothing is redrawn.
	 */
	@Override public void invalidate() { if (contentView != null) { contentView.requestFocus(); } }

	// Runs the query of the control and fills its rows (action 1 fills them on a background thread)
	String loadData(final int action) {
		while (queryRunning) CUtil.sleepMillis(100); queryRunning = true;
		// Query modes 0 and 1 have nothing to load. The guard flag must be cleared on every early
		// return, or later calls would wait in the loop above forever.
		if (queryMode == 1 || queryMode == 0) { queryRunning = false; return ""; }

		// Any background fill is stopped and awaited before buffers are released, so it cannot
		// write into arrays being replaced; loadAborted is reset so the new fill is not stopped at
		// once.
		baseSql = "";
	    cancelLoad(true); loadAborted = false;
	    
	    if (columnCount == 0) { queryRunning = false; return ""; }
	    
		  // Reset the contents of the list control on the UI thread and wait for it to be finished
		rowCount.set(0);
		// Detaching the adapters on the UI thread keeps the lists from reading the buffers while
		// they are replaced.
		CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() { displayedRowCount.set(0); 
			listView.setAdapter(null);
			if (secondaryListView != null) { secondaryListView.setAdapter(null); }
		} });
		pendingRow = -1; lastSelectedRow = -1;
		selectedRow = -1;

	    // The values of project level global variables will be needed extensively in the following, so store them now
		TempVars tv = new TempVars(); tv.errorState = new ResultInfo(); tv.errorState.index = 0; tv.errorState.errorCode = 0;
		tv.errorState.message = ""; tv.errorState.data = ""; tv.subProjectPrefix = form.subProjectPrefix;
		StringArrayHolder vp = new StringArrayHolder(null); BooleanArrayHolder vps = new BooleanArrayHolder(null);
		CDadosCarregados.fillLibraryInfo(form.subProjectPrefix, vp, vps); tv.variaveisProject = vp.values; tv.variaveisStringProject = vps.flags;

		// Variables bound to columns are emptied since no row is selected after the reload.
		clearRowBindings();

		// Open the connection and run the query
		recordSet = null;
		// openQuery returns an error text, or leaves queryConnection null when nothing can be
		// opened; either way nothing is loaded.
		String result = openQuery(); if (!result.equals("")) { queryRunning = false; return result; }
		if (queryConnection == null) { queryRunning = false; return ""; }

		String sql = "";
		ActionContext actionContext = new ActionContext(form); StringHolder fullQuery = new StringHolder("");
		// Mode 2 builds the statement from the column definitions: select and table lists from
		// openQuery, join conditions in dbWhereClause, then the extra filter and order
		// expressions. Other modes evaluate dbCustomQuery as the whole statement.
		if (queryMode == 2) {
			sql = "Select " + dbSelectColumns + " From " + dbFromTables;
			if (!dbWhereClause.equals("")) {
				// With version 2.4 a filter that starts with ORDER BY or GROUP BY, with one or two
				// spaces, is appended as it is; any other filter is joined to the join conditions
				// with And. Example: filter "GROUP BY a" gives "... Where joins GROUP BY a".
				if (dbVersion.equals("2.4")) {
					// The evaluators are handed fullQuery, so sql is taken back from
					// fullQuery.value after translation rather than kept from before.
					fullQuery.value = sql;
					String orderByClause = actionContext.translateExpression(dbOrderBy, fullQuery, queryConnection.autoQueryFlag, false, queryConnection.dbPrefix, tv);
	                String tempFrom = actionContext.translateExpression(dbFromClause, fullQuery, queryConnection.autoQueryFlag, false, queryConnection.dbPrefix, tv);
	                sql = fullQuery.value + " Where " + dbWhereClause;
	                if (!tempFrom.equals("")) {
	                    String tf = tempFrom.trim();
	                    if (CUtil.leftChars(tf, 8).equalsIgnoreCase("ORDER BY") || CUtil.leftChars(tf, 8).equalsIgnoreCase("GROUP BY") || CUtil.leftChars(tf, 9).equalsIgnoreCase("ORDER  BY") || CUtil.leftChars(tf, 9).equalsIgnoreCase("GROUP  BY"))
	                        { sql += " " + tf; }
	                    else sql += " And " + tf;
	                }
	                if (!orderByClause.equals("")) sql += " Order By " + orderByClause.trim();
	            } else {
	            	fullQuery.value = sql;
	            	// The filter is evaluated with fullQuery as well, so sql is re-read from it
	            	// before the Where clause is added.
	            	String tempFrom = actionContext.evaluateString(dbFromClause, tv, 1, 1, fullQuery, queryConnection.autoQueryFlag, queryConnection.noLockFlag, queryConnection.dbPrefix, null, 0, null, 0);
	                sql = fullQuery.value; tempFrom = tempFrom.trim();
	                sql += " Where " + dbWhereClause;
	                if (!tempFrom.equals("")) sql += " And " + tempFrom;
	                // The order expression is evaluated without the query holder and with fixed
	                // flags, unlike the filter.
	                tempFrom = actionContext.evaluateString(dbOrderBy, tv, 1, 1, null, true, false, "", null, 0, null, 0).trim();
	                if (!tempFrom.equals("")) sql += " Order By " + tempFrom;
	            }
			} else {
	            // Without join conditions the filter becomes the Where clause, unless it starts
	            // with ORDER BY or GROUP BY.
	            if (dbVersion.equals("2.4")) {
	            	fullQuery.value = sql;
	            	String orderByClause = actionContext.translateExpression(dbOrderBy, fullQuery, queryConnection.autoQueryFlag, false, queryConnection.dbPrefix, tv);
	            	String tempFrom = actionContext.translateExpression(dbFromClause, fullQuery, queryConnection.autoQueryFlag, false, queryConnection.dbPrefix, tv);
	            	sql = fullQuery.value;
	                if (!tempFrom.equals("")) {
	                    tempFrom = tempFrom.trim();
	                    if (CUtil.leftChars(tempFrom, 8).equalsIgnoreCase("ORDER BY") || CUtil.leftChars(tempFrom, 8).equalsIgnoreCase("GROUP BY") || CUtil.leftChars(tempFrom, 9).equalsIgnoreCase("ORDER  BY") || CUtil.leftChars(tempFrom, 9).equalsIgnoreCase("GROUP  BY"))
	                        { sql += " " + tempFrom; }
	                    else sql += " Where " + tempFrom;
	                }
	                if (!orderByClause.equals("")) sql += " Order By " + orderByClause.trim();
	            } else {
	            	fullQuery.value = sql;
	            	String tempFrom = actionContext.evaluateString(dbFromClause, tv, 1, 1, fullQuery, queryConnection.autoQueryFlag, queryConnection.noLockFlag, queryConnection.dbPrefix, null, 0, null, 0);
	                sql = fullQuery.value; tempFrom = tempFrom.trim();
	                if (!tempFrom.equals("")) sql += " Where " + tempFrom;
	                tempFrom = actionContext.evaluateString(dbOrderBy, tv, 1, 1, null, true, false, "", null, 0, null, 0).trim();
	                if (!tempFrom.equals("")) sql += " Order By " + tempFrom;
	            }
			}
		} else sql = actionContext.evaluateString(dbCustomQuery, tv, 1, 1, null, true, false, "", null, 0, null, 0);
		
		  // Release the cell buffers
		for (int i = 0; i < columnCount; i++) {
			// The old buffers are dropped here; initAdapter allocates new ones sized to the
			// result, and setCellColors recreates the color arrays when needed.
			if (cellValues[i] != null) cellValues[i] = null;
		    if (hasCellStyles && cellForeColors != null) {
		    	if (cellForeColors[i] != null) { cellForeColors[i] = null; }
		    	if (cellForeSet[i] != null) { cellForeSet[i] = null; }
		    }
		    if (hasCellStyles && cellBackColors != null) {
		    	if (cellBackColors[i] != null) { cellBackColors[i] = null; }
		    	if (cellBackSet[i] != null) { cellBackSet[i] = null; }
		    }
		}
		rowCapacity = 0;
		
		  // Reset the aggregate totals
		hasAggregates = false; aggregateRowIndex = -1; aggregateDetailIndex = -1;
		for (int i = 0; i < columnCount; i++) {
			// Any aggregate code above 1 turns on the totals rows; codes 0 and 1 mean no
			// aggregate.
			if (columnAggregates[i] > 1) { aggregateValues[i] = 0.0; hasAggregates = true; }
			  // Set the display properties of numeric columns
			if (columnTypes[i] == 2) {
				// An empty decimals expression gives -1, meaning no fixed decimals; an empty
				// decimal separator becomes a point, and a thousands separator equal to the
				// decimal separator is dropped. Example: both evaluating to "." leaves thousands
				// "" and decimal ".".
				if (columnWidthExprs[i].equals("")) columnDecimals[i] = -1;
				else columnDecimals[i] = CUtil.StringToInt(form.CalculaExpressaoNum(columnWidthExprs[i], null));
				thousandsSeps[i] = form.CalculaExpressaoStr(thousandsSepExprs[i], tv);
				decimalSeps[i] = form.CalculaExpressaoStr(decimalSepExprs[i], tv);
				if (decimalSeps[i].equals("")) decimalSeps[i] = ".";
				if (thousandsSeps[i].equals(decimalSeps[i])) thousandsSeps[i] = "";
				columnZeroTexts[i] = form.CalculaExpressaoStr(zeroTextExprs[i], tv);
			}
			columnSuffixes[i] = form.CalculaExpressaoStr(suffixExprs[i], tv);
		}
	            
		// Run the query
        baseSql = sql; // Save the initial portion of the query in case we need to append paging criteria
        // Local connections are paged 200 rows at a time; other connections run the whole
        // statement once.
        if (queryConnection.isLocal) {
        	pageOffset = 0; hasLimitClause = false;
        	if (CUtil.leftChars(sql, 6).equalsIgnoreCase("pragma")) pagedSql = baseSql;
            else {
            	if (baseSql.toLowerCase().contains("limit")) { 
            		pagedSql = "Select * From (" + baseSql + ") LIMIT " + pageSizeExpr + " OFFSET " + CUtil.intToString(pageOffset);
            		hasLimitClause = true;
            	} else pagedSql = baseSql + " LIMIT " + pageSizeExpr + " OFFSET " + CUtil.intToString(pageOffset);
            }
        }
        
		// Local connections run the first page; others run the whole base statement.
		boolean success = queryConnection.Execute(queryConnection.isLocal ? pagedSql : baseSql);
		if (!success) {
			result = "Error executing query!\r\n" + queryConnection.errorMessage;
			// The connection is freed and the guard cleared before the error text is returned.
			queryConnection.FreeConnection(); queryRunning = false;
			return result;
		}

        // For remote results the result is moved into a CacheSlot and the connection freed at
        // once; fillRows then reads the slot, and its dirty flag, true in this branch, turns off
        // paging there. The slot value is only set when there are records.
        if (!queryConnection.isLocal) {
            recordSet = new CacheSlot(); recordSet.dirty = !queryConnection.isLocal;
            if (queryConnection.GetRecordCount() > 0) recordSet.value = queryConnection.getRawConnection();
            recordSet.depth = queryConnection.GetRecordCount();
            recordSet.count = queryConnection.GetColumnCount();
            recordSet.length = -1;
            queryConnection.localConnection = null; queryConnection.FreeConnection();
        } else recordSet = null;

        // initAdapter needs recordSet or the open result to know how many rows to allocate.
        initAdapter(); // Sets/creates the adapter for the list control

        // Fill the rows with the loaded records
        if (action == 1) {
            // Action 1 fills on a new thread and returns without waiting; the thread itself sets
            // loadingInProgress, so callers that wait on that flag only see it after the thread
            // has started.
            new Thread(new Runnable() { @Override public void run() { loadingInProgress = true; loadAborted = false; fillRows(action); loadingInProgress = false; } }).start();
            CUtil.sleepMillis(50); // Wait a bit for the thread to start working
        } else if (!fillRows(action)) { queryRunning = false; return "Error adding records to table control!"; }
        
		queryRunning = false; return "";
	}
	
	  // Allocates the cell buffers for the records of the query and sets a new adapter on the list views
	void initAdapter() {
        // Buffers get 102 spare rows past the record count. Example: 500 records give a capacity
        // of 602. For local connections the count comes from the open result, otherwise from
        // recordSet.
        int count;

        if (recordSet == null) count = queryConnection.GetRecordCount();
        else count = CUtil.getRecordCount(recordSet);
        rowCapacity = count + 102;
        
        for (int i = 0; i < columnCount; i++) cellValues[i] = new String[rowCapacity];

    	// The same adapter is set on both lists so frozen and scrolling columns show the same
    	// rows.
    	CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() { RowAdapter a = new RowAdapter(TableListControl.this); listView.setAdapter(a);
    		if (secondaryListView != null) { secondaryListView.setAdapter(a); }
        } });
	}
	
	// Initializes the cell style, selection and scroll parameters of the control
	void configure(boolean enableCellStyles, boolean multiSelect, int scrollPortrait, int scrollLandscape, boolean transparentBG, int evenColor, int oddColor,
			int selectedColor, int normalColor, int selectType, boolean headerSort, boolean cellEdit,
			boolean rowDelete, int frozenColCount) {
	    // Every setting is applied only when cell styles are enabled; otherwise the call changes
	    // nothing.
	    if (enableCellStyles) {
	    	hasCellStyles = enableCellStyles; isMultiSelect = (multiSelect && selectType == MODE_MULTI);
	    	this.evenRowColor = evenColor; this.oddRowColor = oddColor;
	    	selectionColor = selectedColor; plainColor = normalColor; selectionMode = selectType;
	    	allowHeaderSort = headerSort; allowCellEdit = cellEdit; allowRowDelete = rowDelete;

		    // The scroll offset for the current orientation is taken from the pair right away.
		    if (enableCellStyles) { scrollOffsets[0] = scrollPortrait; scrollOffsets[1] = scrollLandscape; scrollOffset = scrollOffsets[form.orientation]; }

			transparentBackground = transparentBG;

			  // Get the number of columns to be frozen
			frozenColumnCount = frozenColCount; if (frozenColCount < 0) frozenColumnCount = 0;
	    }
	}

	// Sets the options of the header buttons
	public void setHeaderOptions(boolean flag, int fontSize, String textColor, int alignment, String background) {
		hasHeaderButtons = flag;

	    // Only the portrait size is given, and 0 or less becomes 10. The landscape size is
	    // converted by the form in scale modes 1 and 2, scaled by dimensions[1] / dimensions[0] in
	    // mode 3, and copied otherwise. Example: mode 3 with dimensions 12 and 18 turns 10 into
	    // 15.
	    fontSizes[0] = fontSize;
		headerTextColor = ResourceLoader.resolveIfResource(textColor, form.subProjectPrefix);
		headerAlignment = alignment;
		headerBackground = ResourceLoader.resolveIfResource(background, form.subProjectPrefix);
	    if (fontSizes[0] <= 0) fontSizes[0] = 10;
		if (CDadosCarregados.scaleMode == 1 || CDadosCarregados.scaleMode == 2) fontSizes[1] = form.toLandscapeFontSize(fontSizes[0]);
		else if (CDadosCarregados.scaleMode == 3) {
			if (dimensions[0] != 0 && dimensions[1] != 0) fontSizes[1] = (int)(fontSizes[0] * ((double)dimensions[1] / dimensions[0]));
			else fontSizes[1] = fontSizes[0];
		}
		else fontSizes[1] = fontSizes[0]; // If nothing to scale then use the base font size for both orientations

	    // The header code picks bold and italic the same way sizeParam does in updateView; codes 4
	    // and 6 give both.
	    cellTypefaceStyle = 0;
	    if (headerAlignment == 1 || headerAlignment == 4 || headerAlignment == 5 || headerAlignment == 6) cellTypefaceStyle = Typeface.BOLD;
	    if (headerAlignment == 3 || headerAlignment == 4 || headerAlignment == 6 || headerAlignment == 7) cellTypefaceStyle |= Typeface.ITALIC;
	    
	    cellTypeface = CUtil.loadTypeface(boundName, headerAlignment, form.subProjectPrefix);
	}

	/**
	 * A hidden column gets flag 0 and so adds no width; layoutColumns then repositions the headers
	 * and lists.
	 */
	void setColumnVisible(int index, boolean visible) { if (visible) columnVisibleFlags[index] = 1; else columnVisibleFlags[index] = 0; layoutColumns(); } 

	// Sets the width of a column; -1 fits the contents, -2 fits the contents and the title
	void measureColumn(int i, int newWidth, int maxRows) {
		// The -1 marks the width as set directly, so layoutColumns will not replace it with the
		// design width for this orientation. A width of 0 or more is converted from design units
		// to pixels.
		columnSourceIndexes[form.orientation][i] = -1;
		if (newWidth >= 0) { columnWidths[i] = form.toPixels(newWidth, 1); return; }

		RowAdapter a = (RowAdapter)listView.getAdapter();
		  // Use a temporary text view to measure the necessary column width
		TextView t = new TextView(form); t.setSingleLine(true); t.setTypeface(headerTypeface, headerTypefaceStyle); t.setTextSize(CDadosCarregados.textSizeUnit, form.scaleFontSize(dimensions[form.orientation]));
		int padding = (int)(headerRowHeight * 0.6);
		int measured, maxW = 0;
		// maxRows limits how many rows are measured, 0 or less meaning all; a cell that fails to
		// format counts as width 0.
		for (int j = 0; j < rowCount.get(); j++) {
			if (maxRows > 0 && j >= maxRows) break;
			try { measured = (int)t.getPaint().measureText(formatCell(j, i, cellValues[i][j])) + padding; } catch (Exception e) { measured = 0; }
			maxW = Math.max(maxW, measured);
		}
		// -2 also measures the column title with the header button font and style.
		if (newWidth == -2) {
			TextView t2 = new TextView(form); t2.setSingleLine(true); t2.setTypeface(cellTypeface, cellTypefaceStyle); t2.setTextSize(CDadosCarregados.textSizeUnit, form.scaleFontSize(fontSizes[form.orientation]));
			try { measured = (int)t2.getPaint().measureText(columnTitles[i]) + padding; } catch (Exception e) { measured = 0; }
			maxW = Math.max(maxW, measured);
		}
		columnWidths[i] = maxW;

		  // The last column widens so that the table fills the control width
		if (i == columnCount - 1) {
			// Only the last column stretches. Example: other visible widths 100 and 150, last
			// measured 80, table 400 pixels: 330 is below 400, so the last column becomes 150.
			int totalChildWidth = 0; // sum of all columns but the last one
			for (int j = 0; j < columnCount - 1; j++) totalChildWidth += columnWidths[j] * columnVisibleFlags[j];
			int tableWidth = form.toPixels(slots[form.orientation].getWidth(), 1);
			if (columnWidths[i] * columnVisibleFlags[i] + totalChildWidth < tableWidth) columnWidths[i] = tableWidth - totalChildWidth;
		}
	}

	@Override
	public void setAlignment(FormElement.Alignment style) { alignment = style; }

	/**
	 * Shows or hides the refresh spinner; the pending-refresh flag is cleared either way, so the
	 * completion action set up in onRefresh will not hide the spinner again.
	 */
	public void setRefreshing(boolean flag) {
		refreshing = false;
		if (swipeRefresh != null) swipeRefresh.setRefreshing(flag);
	}

	/**
	 * The caption is stored as the foregroundColor string, which getCellColors parses as the
	 * default cell background; the list is redrawn.
	 */
	@Override
	public void setCaption(String s) { foregroundColor = s; if (listView != null) { RowAdapter a = (RowAdapter)listView.getAdapter(); if (a != null) a.notifyDataSetChanged(); } }
	
	// Sets list behaviors and event handlers
	void setupListView(final SyncListView l)
	{
		if (dividerStyle == 0 || dividerStyle == 3) l.setDividerHeight(0);
		else
		{  l.setDivider(new ColorDrawable(dividerColor));
	       l.setDividerHeight(1);
        }
		
		// Focusable in touch mode so the click handler can move focus into the list for key
		// handling.
		l.setFocusable(true);
	    l.setFocusableInTouchMode(true);
		if (transparentBackground) {
			l.setBackgroundColor(Color.TRANSPARENT);
			l.setCacheColorHint(Color.TRANSPARENT);
			l.setScrollingCacheEnabled(false);
		} else { l.setBackgroundColor(backgroundColor2); }
		l.setEnabled(enabled);
		
		// A tap selects the row with no follow-up event and takes focus so the key listener
		// receives keys.
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() { @Override	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectRow(position, "");
				l.requestFocus();
		} });
		 
		// Selection changes from keys are followed only while a row is already selected, since
		// selectedRow is -1 before the first selection.
		l.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { @Override	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (selectedRow >= 0) selectRow(position, "");
		} @Override public void onNothingSelected(AdapterView<?> parent) { } });

		// X2 runs on focus gain and X3 on focus loss, each only when its flag is on.
		if (notifyFocusGain || notifyFocusLoss) l.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) { 
				if (hasFocus && notifyFocusGain) { CommandHandlers c = new CommandHandlers(new Handler(), form); c.runInBackground(form.formId, elementId, "X2"); }
				if (!hasFocus && notifyFocusLoss) { CommandHandlers c = new CommandHandlers(new Handler(), form); c.runInBackground(form.formId, elementId, "X3"); }
			} } );
		
		// The gesture detector is only needed for double tap, X1 or X18; without any of them the
		// list keeps its default touch handling.
		if (!notifyDoubleTap && !onSelfLinkX1 && !onSelfLinkX18 && !onParentLinkX1 && !onParentLinkX18) return;

		final GestureDetector gestureDetector = new GestureDetector(form, new GestureDetector.SimpleOnGestureListener() { 
			// A double tap on a row selects it and runs X7 through selectRow; outside any row X7
			// runs alone. The point is tried on listView first, then on the secondary list.
			@Override public boolean onDoubleTap(MotionEvent e) { if (!notifyDoubleTap) return false;
				int index = listView.pointToPosition((int) e.getX(), (int) e.getY());
				if (index == AdapterView.INVALID_POSITION && secondaryListView != null) index = secondaryListView.pointToPosition((int) e.getX(), (int) e.getY());
				if (index != AdapterView.INVALID_POSITION) selectRow(index, "X7");
				else {
	    			CommandHandlers c = new CommandHandlers(new Handler(), form);
	    			c.runInBackground(form.formId, elementId, "X7");
				}
				return true;
			}
		    // A long press marks this control as the form's selected element even when X18 is not
		    // handled.
		    @Override public void onLongPress(MotionEvent e) { 
		    	form.setSelectedElement(TableListControl.this);
			    if (!onSelfLinkX18 && !onParentLinkX18) return;
				int index = listView.pointToPosition((int) e.getX(), (int) e.getY());
				if (index == AdapterView.INVALID_POSITION && secondaryListView != null) index = secondaryListView.pointToPosition((int) e.getX(), (int) e.getY());
				if (index != AdapterView.INVALID_POSITION) selectRow(index, "X18");
				else sendX18Message();
		    }
			// A tap on a row selects it with X1 as the follow-up event; a tap outside any row
			// sends the X1 message.
			@Override public boolean onSingleTapUp(MotionEvent e) { if (!onSelfLinkX1 && !onParentLinkX1) return false;
				int index = listView.pointToPosition((int) e.getX(), (int) e.getY());
				if (index == AdapterView.INVALID_POSITION && secondaryListView != null) index = secondaryListView.pointToPosition((int) e.getX(), (int) e.getY());
				if (index != AdapterView.INVALID_POSITION) selectRow(index, "X1");
				else sendX1Message();
				return true;
			} 
		});

	    // The listener returns the detector's result, so events it reports as handled do not reach
	    // the list's own touch handling.
	    l.setOnTouchListener(new View.OnTouchListener() { @Override public boolean onTouch(View v, MotionEvent event) {
		    return gestureDetector.onTouchEvent(event);
	    } });
	}

	@Override
	public void setDefaultValue(String s) { uniqueKey = s; }

	/**
	 * Moves every row from initialIndex on down by one, starting at the end so nothing is
	 * overwritten; row getRowCount() is written, so one spare row must exist. Colors move only for
	 * columns whose color arrays exist.
	 */
	void shiftRowsDown(int initialIndex) { // by one row
		for (int i = getRowCount(); i > initialIndex; i--) {
			for (int j = 0; j < columnCount; j++) {
				cellValues[j][i] = cellValues[j][i - 1];
			    if (hasCellStyles && cellForeColors != null && cellForeSet[j] != null) { cellForeColors[j][i] = cellForeColors[j][i - 1]; cellForeSet[j][i] = cellForeSet[j][i - 1]; }
			    if (hasCellStyles && cellBackColors != null && cellBackSet[j] != null) { cellBackColors[j][i] = cellBackColors[j][i - 1]; cellBackSet[j][i] = cellBackSet[j][i - 1]; }
			}
		}
	}

	/**
	 * Asks a running background fill to stop and, when waitUntilFinished is set, blocks until it
	 * has; callers reset loadAborted afterwards so the next fill is not stopped at once.
	 */
	void cancelLoad(boolean waitUntilFinished) {	if (loadingInProgress) { loadAborted = true; if (waitUntilFinished) waitWhileLoading(); } }

	// Copies the records of the open query into the cell buffers
	boolean fillRows(int loadMode) {
		// Load mode 1 is the background fill; loaderCount tracks how many fills run at once for
		// the pacing below.
		if (loadMode == 1) { CDadosCarregados.loaderCount.incrementAndGet(); }

	    int count1;
        if (recordSet == null) count1 = queryConnection.GetRecordCount();
        else count1 = CUtil.getRecordCount(recordSet);

		int i = 0, pending = 0; // rows read, and rows not yet handed to the list
		// One pass per page: local results loop again while each page returns 200 records, other
		// results run once.
		while (count1 > 0 && !loadAborted) {
			if (recordSet == null) queryConnection.MoveFirst(); else CUtil.moveFirst(recordSet);
			// For a CacheSlot the end of data is read from its locked field.
			while (!(recordSet == null ? queryConnection.IsEOF() : recordSet.locked) && !loadAborted) {
				// Grows before the row and the two possible totals rows can overflow. Rows read so
				// far are handed over first, because buildRowBuffer(true) copies only rowCount
				// rows. Example: capacity 602 grows when i reaches 600, to 2204.
				if (i + 2 >= rowCapacity) { // Grow the container capacity and copy existing values
					appendRows(pending);
					String result = buildRowBuffer(true);
	                if (!result.equals("")) {
	                	if (loadMode == 1) CDadosCarregados.loaderCount.decrementAndGet();
	        	        result = "Error filling a ListView!\r\n" + result;
	        	        CUtil.postAlertDialog("Error", result, form, form.handler);
	        	        return false;
	                }
					pending = 0;
				}
				
				// Loop through columns and add their values
				for (int j = 0; j < columnCount; j++) {
					// In query mode 3 each column reads the result field given by its column
					// order, otherwise the field at its own position.
					int index = j; if (queryMode == 3) index = columnFieldOrder[j];
					if (recordSet == null) cellValues[j][i] = queryConnection.GetFieldValueString(index);
                    else cellValues[j][i] = CUtil.getCellValue(recordSet, index);

					  // Update aggregate calculations
					if (columnAggregates[j] == 5) { // minimum
						// Minimum and maximum start from the first row; every other code above 1
						// adds the value, and average and count are finished after the loop.
						double curValue = CUtil.StringToDouble(cellValues[j][i]);
						if (i == 0 || curValue < aggregateValues[j]) aggregateValues[j] = curValue;
					} else if (columnAggregates[j] == 6) { // maximum
						double curValue = CUtil.StringToDouble(cellValues[j][i]);
						if (i == 0 || curValue > aggregateValues[j]) aggregateValues[j] = curValue;
					} else if (columnAggregates[j] > 1) { aggregateValues[j] += CUtil.StringToDouble(cellValues[j][i]); } // averages divide the sum at the end
					// pending counts rows read but not yet added to rowCount; it rises once per
					// record.
					if (j == 0) { pending++; }
				}
				
				if (loadAborted) break;

				  // Hand the new rows to the list every 50 rows
				if (++i % 50 == 0 && loadMode != 3)
				{	appendRows(pending);
					// After each batch of 50 rows the counter restarts; load mode 3 never hands
					// rows over here and adds them all after the loop.
					pending = 0;
				}
				
				// Background fills sleep one millisecond per other running fill after each row
				// while no thread waits for rows. Example: with three fills running, each sleeps 2
				// ms per row.
				if (loadMode == 1 && pendingLoads.get() == 0) {
					int remaining = CDadosCarregados.loaderCount.get() - 1;
					if (remaining > 0) CUtil.sleepMillis(remaining);
				}

		        if (recordSet == null) queryConnection.MoveNext(); else CUtil.moveNext(recordSet);
			}
			if (loadAborted) { break; }

			  // If a full page was returned and paging is in use, get the next page of data
			if ((recordSet == null ? queryConnection.isLocal : !recordSet.dirty) && count1 >= 200 && !CUtil.leftChars(baseSql, 6).equalsIgnoreCase("pragma")) {
				pageOffset += 200;
				if (CUtil.leftChars(baseSql, 6).equalsIgnoreCase("pragma")) pagedSql = baseSql;
	          	else {
	           		if (hasLimitClause) pagedSql = "Select * From (" + baseSql + ") LIMIT " + pageSizeExpr + " OFFSET " + CUtil.intToString(pageOffset);
	            	else pagedSql = baseSql + " LIMIT " + pageSizeExpr + " OFFSET " + CUtil.LongToString(pageOffset);
	            }
				
				// A failed page shows an alert and returns false; rows already handed to the list
				// stay there.
				boolean success = queryConnection.Execute(pagedSql);
				if (!success) {
					if (loadMode == 1) CDadosCarregados.loaderCount.decrementAndGet();
					String result = "Error filling a ListView!\r\n" + queryConnection.errorMessage;
					CUtil.postAlertDialog("Error", result, form, form.handler);
					return false;
				}
				count1 = queryConnection.GetRecordCount();
				continue;
			}
			count1 = 0;
		}

		if (loadMode != 3) { // Display the remaining rows
			appendRows(pending); pending = 0;
		}
        // The connection is released after all pages; a CacheSlot that is not dirty also frees the
        // SQLite results it holds, and the slot is dropped.
        queryConnection.FreeConnection();
	    if (recordSet != null) { if (!recordSet.dirty) { ((SqliteConnection)(recordSet.value)).freeResults(); } recordSet = null; }
	    
		  // If there are aggregates, add a blank row and a totals row
		if (hasAggregates) {
			// pending is 0 here unless load mode 3 deferred the rows, so the blank row lands right
			// after the data and the totals row after it. Example: 120 rows give a blank row 120
			// and totals row 121.
			for (int j = 0; j < columnCount; j++) cellValues[j][rowCount.get() + pending] = "";
			aggregateRowIndex = i;
			int totalsRow = pending + 1;
			for (int j = 0; j < columnCount; j++) { cellValues[j][rowCount.get() + totalsRow] = "";
				if (columnAggregates[j] > 1) {
					// Average divides the sum by the number of data rows, skipped when there are
					// none, and count replaces the value with that number; fixed text columns (7)
					// show aggregateTexts, others the value through formatDoubleFixed, later given
					// the column's number format by formatCell.
					if (columnAggregates[j] == 3) { if (i > 0) aggregateValues[j] = aggregateValues[j] / i; } // average
					else if (columnAggregates[j] == 4) aggregateValues[j] = i; // count
                    if (columnAggregates[j] == 7) cellValues[j][rowCount.get() + totalsRow] = aggregateTexts[j];
                    else cellValues[j][rowCount.get() + totalsRow] = CUtil.formatDoubleFixed(aggregateValues[j], 12, 9, false);
	            }
			}
			// The two extra rows join the final hand-over below.
			pending += 2; aggregateDetailIndex = i + 1;
		}

		appendRows(pending);
		if (loadMode == 1) CDadosCarregados.loaderCount.decrementAndGet();
		return true;
	}

	// Adds a set number of rows to the visible AdapterView
	void appendRows(final int count1) {
		// rowCount rises at once on the calling thread, while displayedRowCount rises on the UI
		// thread just before the adapter is notified, so the list grows together with its
		// notification.
		rowCount.addAndGet(count1);
		CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() { displayedRowCount.addAndGet(count1);
			RowAdapter a = (RowAdapter)listView.getAdapter(); if (a != null) a.notifyDataSetChanged(); } } );
	}

	// Refreshes the column header widths and the display of the adapter
	void refreshColumnLayout() {
		// Headers are placed left to right in display order, each 1 pixel narrower than its
		// column; frozen and scrolling headers each start at 0 since they sit in different
		// parents. Example: widths 80, 120 and 100 with one frozen column give x 0 for the frozen
		// header and 0 and 120 for the others.
		CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() {
			if (hasHeaderButtons) {
				int leftOffset = 0, rightOffset = 0;
				for (int i = 0; i < columnCount; i++) {
					if (frozenColumnCount > 0) {
						if (i < frozenColumnCount) {
							headerButtons[columnDisplayOrder[i]].setLayoutParams(new AbsoluteLayout.LayoutParams(
									Math.max((columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]]) - 1, 0), headerRowHeight, leftOffset, 0));
							leftOffset += columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]];
						} else {
							headerButtons[columnDisplayOrder[i]].setLayoutParams(new AbsoluteLayout.LayoutParams(
									Math.max((columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]]) - 1, 0), headerRowHeight, rightOffset, 0));
							rightOffset += columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]];
						}
					} else {
						headerButtons[columnDisplayOrder[i]].setLayoutParams(new AbsoluteLayout.LayoutParams(
								Math.max((columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]]) - 1, 0), headerRowHeight, leftOffset, 0));
						leftOffset += columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]];
					}
				}
			}
			if (rowCount.get() > 0 && listView != null) {
	  	  		RowAdapter a = (RowAdapter)listView.getAdapter(); if (a != null) a.notifyDataSetChanged();
			}
		}
        });
	}
	
	// Scales the column widths to the current orientation and lays out the headers, lists and scroll view
	void layoutColumns() {
		// Widths not set by measureColumn are converted again from the design widths of the
		// current orientation, so a rotation switches to the other set.
		CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() { totalWidth = 0; int index = form.orientation;
			for (int i = 0; i < columnCount; i++) {
				if (columnSourceIndexes[index][i] >= 0) columnWidths[i] = form.toPixels(columnSourceIndexes[index][i], 1);
			}
			int leftOffset = 0, rightOffset = 0, leftOffset2 = 0, rightOffset2 = 0;
			// totalWidth sums the visible widths; leftOffset and rightOffset split it into frozen
			// and scrolling parts for the scroll view and lists, while the offsets ending in 2
			// position header buttons at full column width.
			for (int i = 0; i < columnCount; i++) {
				totalWidth += columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]];
				if (frozenColumnCount > 0) { if (i < frozenColumnCount) leftOffset += columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]]; else rightOffset += columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]]; }
				if (hasHeaderButtons) {
					if (frozenColumnCount > 0) {
						if (i < frozenColumnCount) {
							headerButtons[columnDisplayOrder[i]].setLayoutParams(new AbsoluteLayout.LayoutParams((columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]]), headerRowHeight, leftOffset2, 0));
							leftOffset2 += columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]];
						} else {
							headerButtons[columnDisplayOrder[i]].setLayoutParams(new AbsoluteLayout.LayoutParams((columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]]), headerRowHeight, rightOffset2, 0));
							rightOffset2 += columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]];
						}
					} else {
						headerButtons[columnDisplayOrder[i]].setLayoutParams(new AbsoluteLayout.LayoutParams((columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]]), headerRowHeight, leftOffset2, 0));
						leftOffset2 += columnWidths[columnDisplayOrder[i]] * columnVisibleFlags[columnDisplayOrder[i]];
					}
				}
			}
		    // With frozen columns the scroll view starts after the frozen width and takes the
		    // rest. Example: control 500 pixels, frozen 150: scroll view at x 150, 350 wide.
		    if (frozenColumnCount > 0) {
	    	  	scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(form.toPixels(slots[index].getWidth(), 1) - leftOffset,
	    	  			form.toPixels(slots[index].getHeight(), 2), leftOffset, 0));
			} else {
	    	  	scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(form.toPixels(slots[index].getWidth(), 1),
	    	  			form.toPixels(slots[index].getHeight(), 2), 0, 0));
			}
			  // Only the columns that are not frozen are managed by the ScrollView
			try { if (secondaryListView == null) { if (useSwipeRefresh) { AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams)swipeRefresh.getLayoutParams(); p.width = totalWidth; swipeRefresh.setMinimumWidth(totalWidth); }
			    		else { AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams)listView.getLayoutParams(); p.width = totalWidth; }
			    } else { if (useSwipeRefresh) { AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams)swipeRefresh.getLayoutParams(); p.width = leftOffset; swipeRefresh.setMinimumWidth(leftOffset); }
		    		else { AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams)listView.getLayoutParams(); p.width = leftOffset; }
			    	AbsoluteLayout.LayoutParams p2 = (AbsoluteLayout.LayoutParams)secondaryListView.getLayoutParams(); p2.width = rightOffset;
			    }
			} catch (Exception e) { }				
			
			if (rowCount.get() > 0 && listView != null) {
	  	  		RowAdapter a = (RowAdapter)listView.getAdapter(); if (a != null) a.notifyDataSetChanged();
			}
			// Runs after totalWidth is recomputed so fitsWidth matches the new layout.
			updateHeight();
		}
        });
	}

	// Pauses the current thread if necessary to make sure rows are available up to the requested row index (including a buffer zone for future rows)
	public void waitForRows(int startIndex) {
	    // Ten rows past the requested one must be loaded, or loading must end. Example: asking for
	    // row 40 waits until 51 rows exist. While waiting, pendingLoads tells fillRows to stop
	    // pacing.
	    pendingLoads.incrementAndGet(); startIndex += 10;
	    if (startIndex >= rowCount.get()) while (loadingInProgress && startIndex >= rowCount.get()) CUtil.sleepMillis(100);
	    pendingLoads.decrementAndGet();
	}

	/**
	 * Recomputes the cell typeface from sizeParam, then on the UI thread sets the header font size
	 * for the orientation, recomputes headerRowHeight from the first button's text bounds and
	 * moves the lists below the header. Example: text bounds 25 pixels high give a 40-pixel
	 * header.
	 */
	@Override
	public void updateView() {
	    headerTypefaceStyle = 0;
	    if (sizeParam == 1 || sizeParam == 4 || sizeParam == 5 || sizeParam == 6) headerTypefaceStyle = Typeface.BOLD;
	    if (sizeParam == 3 || sizeParam == 4 || sizeParam == 6 || sizeParam == 7) headerTypefaceStyle |= Typeface.ITALIC;
		headerTypeface = CUtil.loadTypeface(boundName, sizeParam, form.subProjectPrefix);
		if (scrollOffset <= 0) scrollOffsets[form.orientation] = scrollOffset;

		if (listView != null) { CUtil.runOnHandler(false, form.handler, new Action() { @Override public void run() {
		    if (hasHeaderButtons) {
		    	if (headerButtons != null) {
					for (int j = 0; j < columnCount; j++) {
						Button b = (headerButtons[j]);
						if (b != null) {
							if (b != null) {
			    				b.setTextSize(CDadosCarregados.textSizeUnit, form.scaleFontSize(fontSizes[form.orientation]));
								if (j == 0) { Rect bounds = new Rect(); b.getPaint().getTextBounds("XIJPxijp09", 0, 10, bounds);
									headerRowHeight = (int) (bounds.height() * 1.6); } // Resize the header now that font size is known
							}

							AbsoluteLayout.LayoutParams p = ((AbsoluteLayout.LayoutParams)(b.getLayoutParams()));
							p.height = headerRowHeight;
							b.setLayoutParams(p);
						}
					}
		    	}
				// With frozen columns both lists, or the refresh wrapper in place of listView, get
				// the control height minus the header and start at the header's bottom.
				if (frozenColumnCount > 0) {
	    			AbsoluteLayout.LayoutParams p;
	    			if (useSwipeRefresh) p = ((AbsoluteLayout.LayoutParams)(swipeRefresh.getLayoutParams()));
	    			else p = ((AbsoluteLayout.LayoutParams)(listView.getLayoutParams()));
	    	  		p.height = form.toPixels(slots[form.orientation].getHeight(), 2) - headerRowHeight; p.y = headerRowHeight;
	    			if (useSwipeRefresh) swipeRefresh.setLayoutParams(p);
	    			else listView.setLayoutParams(p);
	    			p = ((AbsoluteLayout.LayoutParams)(secondaryListView.getLayoutParams()));
	    	  		p.height = form.toPixels(slots[form.orientation].getHeight(), 2) - headerRowHeight; p.y = headerRowHeight;
		    		secondaryListView.setLayoutParams(p);
				} else {
                    AbsoluteLayout.LayoutParams p;
                    if (useSwipeRefresh) p = ((AbsoluteLayout.LayoutParams)(swipeRefresh.getLayoutParams()));
                    else p = ((AbsoluteLayout.LayoutParams)(listView.getLayoutParams()));
	    	  		p.height = form.toPixels(slots[form.orientation].getHeight(), 2) - headerRowHeight; p.y = headerRowHeight;
                    if (useSwipeRefresh) swipeRefresh.setLayoutParams(p);
                    else listView.setLayoutParams(p);
				}
			}
			RowAdapter a = (RowAdapter)listView.getAdapter(); if (a != null) a.notifyDataSetChanged();
        } }); }
	}

	// If we are still loading results, wait until it is completed
	void waitWhileLoading() {
	    // Registers as a waiter so fillRows stops pacing, then polls every 100 ms until the
	    // background fill ends; returns at once when no fill runs.
	    pendingLoads.incrementAndGet();
	    while (loadingInProgress) CUtil.sleepMillis(100);
	    pendingLoads.decrementAndGet();
	}

	// Sets the vertical position of the list
	@Override
	public void setMax(final int value) { if (listView != null ) { CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() 
			{ listView.scrollToOffset(form.toPixels(value, 2)); } }); } }

	// Sets the horizontal position of the table
	@Override
	public void setProgress(final int value) { if (scrollView != null ) { CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() 
			{ scrollView.setScrollX(form.toPixels(value, 1)); } }); } }

	// Gets the current horizontal position of the table
	@Override
    public int getMax() { final IntHolder y = new IntHolder(0);
    	// The position is read on the UI thread, passed back through the holder and converted from
    	// pixels to design units.
    	if (scrollView != null) { CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() { y.value = form.toDesignUnits(scrollView.getScrollX(), 1); } }); }
        return y.value;
    }

    /**
     * The page focus order is relinked after the base class changes visibility, as long as the
     * frame exists.
     */
    @Override
    public void applyVisibility(boolean flag) {
    	super.applyVisibility(flag);
    	if (getView() != null) pageHolder.linkFocusOrder();
    }

    // Gets the current vertical position of the list
    @Override
    public int getProgress() { final IntHolder y = new IntHolder(0);
    	if (listView != null) { CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() { y.value = form.toDesignUnits(listView.getScrollOffset(), 2); } }); }
        return y.value;
    }

    // Formats a cell value for display according to the type of its column
    String formatCell(int index, int columnIndex, String value) {
		// The blank separator row is returned unformatted. On the totals row, columns without an
		// aggregate or with fixed text (7) are returned as they are, while aggregate values get
		// the column's number format.
		if (index != aggregateRowIndex) {
			if (index == aggregateDetailIndex && (columnAggregates[columnIndex] <= 1 || columnAggregates[columnIndex] == 7)) return value;
		    if (columnTypes[columnIndex] == 1) { // text
		      // Text is cut to the maximum length when one is set; -1 means no limit.
		      if (columnMaxLengths[columnIndex] >= 0) value = CUtil.leftChars(value, columnMaxLengths[columnIndex]);
			} else if (columnTypes[columnIndex] == 2) { // number
			    	// A zero shows the zero text when a zero-text expression exists. Otherwise the
			    	// value is rounded to columnDecimals when that is 0 or more, signed by
			    	// columnSignModes, then grouped, or only given the decimal separator when
			    	// there is no thousands separator.
			    	if (!zeroTextExprs[columnIndex].equals("") && CUtil.StringToDouble(value) == 0.0) {
			    		return columnZeroTexts[columnIndex];
			    	} else {
				      	if (columnDecimals[columnIndex] >= 0) value = CUtil.formatDoubleFixed(
	          						CUtil.StringToDouble(value), 12, columnDecimals[columnIndex], columnRoundValues[columnIndex]);
			            double dv = CUtil.StringToDouble(value);
			            if (columnSignModes[columnIndex] == 2) { if (dv > 0) { value = "+" + value; } }
			            else if (columnSignModes[columnIndex] == 3) { if (dv < 0) { value = CUtil.substringFrom(value, 1); } }
			            if (!thousandsSeps[columnIndex].equals("")) {
			            	String startSign = "";
			            	// The sign and decimal part are split off and the whole digits grouped
			            	// from the right in threes. Example: "-1234567.50" with separators ","
			            	// and "." becomes "-1,234,567.50".
			            	if (value.startsWith("-") || value.startsWith("+")) { startSign = CUtil.leftChars(value, 1); value = CUtil.substringFrom(value, 1); }
			            	String remainder = "";
			            	if (value.indexOf('.') >= 0) { remainder = CUtil.getDelimitedField(value, 1, '.'); value = CUtil.getDelimitedField(value, 0, '.'); }
			            	String result = "";
			            	while (!value.equals("")) {
			            		if (result.equals("")) result = CUtil.rightChars(value, 3);
			            		else result = CUtil.rightChars(value, 3) + thousandsSeps[columnIndex] + result;
			            		value = CUtil.leftChars(value, value.length() - 3);
			            	}
			            	if (remainder.equals("")) value = startSign + result;
			            	else value = startSign + result + decimalSeps[columnIndex] + remainder; // Re-assemble decimals if any
			            } else value = value.replace(".", decimalSeps[columnIndex]);
			    	}
			} else if (columnTypes[columnIndex] == 3) { // date
				// Date, time and timestamp values are normalized with columnPrefixes, then
				// formatted with columnPostfixes, each step skipped when its pattern is empty.
				if (!columnPrefixes[columnIndex].equals("")) value = CUtil.normalizeDateByPattern(value, columnPrefixes[columnIndex]);
				if (!columnPostfixes[columnIndex].equals("")) value = CUtil.formatDateMask(value, columnPostfixes[columnIndex]);
			} else if (columnTypes[columnIndex] == 4) { // time
				if (!columnPrefixes[columnIndex].equals("")) value = CUtil.normalizeTime(value, columnPrefixes[columnIndex]);
				if (!columnPostfixes[columnIndex].equals("")) value = CUtil.formatDateTime(value, columnPostfixes[columnIndex]);
			} else if (columnTypes[columnIndex] == 8) { // timestamp
				if (!columnPrefixes[columnIndex].equals("")) value = CUtil.normalizeDateTime(value, columnPrefixes[columnIndex]);
				if (!columnPostfixes[columnIndex].equals("")) value = CUtil.formatDateTimeMask(value, columnPostfixes[columnIndex]);
			}
			// The suffix follows the type formatting; zero texts and unformatted totals cells
			// return earlier without it.
			if (!columnSuffixes[columnIndex].equals("")) value = value + columnSuffixes[columnIndex];
		}
		return value;
    }

    /**
     * Every flag starts false and is turned on by its token, matched without case; unknown tokens
     * are ignored, so an empty list turns off all these events. The parent link flags are left as
     * they are.
     */
    @Override
    public void setFormat(String value) {
		onSelfLinkX1 = false; notifyFocusGain = false; notifyFocusLoss = false; notifyItemSelect = false;
		notifyDoubleTap = false; notifyKeyAction = false; notifyButtonClick = false; notifyEvent17 = false; onSelfLinkX18 = false; notifyRefresh = false;

	    if (!value.equals("")) { CMyToken tokens = new CMyToken(value, CDadosCarregados.tokenSeparator);
	        while (tokens.HasTokens()) { String chTok = tokens.GetNextToken();
	        	if (chTok.equalsIgnoreCase("X1")) { onSelfLinkX1 = true; }
				else if (chTok.equalsIgnoreCase("X2")) { notifyFocusGain = true; } 
				else if (chTok.equalsIgnoreCase("X3")) { notifyFocusLoss = true; } 
			    else if (chTok.equalsIgnoreCase("X6")) { notifyItemSelect = true; } 
				else if (chTok.equalsIgnoreCase("X7")) { notifyDoubleTap = true; } 
			    else if (chTok.equalsIgnoreCase("X15")) { notifyKeyAction = true; } 
				else if (chTok.equalsIgnoreCase("X16")) { notifyButtonClick = true; } 
				else if (chTok.equalsIgnoreCase("X17")) { notifyEvent17 = true; } 
				else if (chTok.equalsIgnoreCase("X18")) { onSelfLinkX18 = true; } 
			    else if (chTok.equalsIgnoreCase("X30")) { notifyRefresh = true; } 
		    }
	    }
    }
    
  	// Records whether all the columns fit in the width of the control
  	void updateHeight() { int maxWidth = (int) (form.toPixels(slots[form.orientation].getWidth(), 1) * 1.01); fitsWidth = (totalWidth <= maxWidth); }

	// Clears the bindings for each column of the current row
    void clearRowBindings() {
		// Only ids inside the accepted ranges, fields 0 to 999 and actions 0 to 99, are written.
		for (int i = 0; i < columnCount; i++) {
			if (columnFieldIds[i] >= 0 && columnFieldIds[i] < 1000) { CDadosCarregados.setValueAt(null, null, columnFieldIds[i], "", true, columnTypes[i] != 2, form.subProjectPrefix); }
			if (columnActionIds[i] >= 0 && columnActionIds[i] < 100) { CDadosCarregados.setValueAt(form, null, columnActionIds[i], "", true, columnTypes[i] != 2, form.subProjectPrefix); }
		}
    }

	// Rebinds the variables to the given row index
    void pushRowBindings(int index) {
		// A null cell or negative index binds an empty string. Dates, times and timestamps are
		// converted with columnPrefixes first; numbers and text are bound as stored, without
		// formatCell's display formatting.
		for (int i = 0; i < columnCount; i++) { boolean found = false;
	        if (columnFieldIds[i] >= 0 && columnFieldIds[i] < 1000) found = true;
	        if (columnActionIds[i] >= 0 && columnActionIds[i] < 100) found = true;
	        if (found) {
	        	String value = ""; if (index >= 0 && cellValues[i][index] != null) value = cellValues[i][index];
			    if (columnTypes[i] == 3) { if (!columnPrefixes[i].equals("")) value = CUtil.formatDateMask(value, columnPrefixes[i]); }
			    else if (columnTypes[i] == 4) { if (!columnPrefixes[i].equals("")) value = CUtil.formatDateTime(value, columnPrefixes[i]); }
			    else if (columnTypes[i] == 8) { if (!columnPrefixes[i].equals("")) value = CUtil.formatDateTimeMask(value, columnPrefixes[i]); }
			    if (columnFieldIds[i] >= 0 && columnFieldIds[i] < 1000) CDadosCarregados.setValueAt(null, null, columnFieldIds[i], value, true, columnTypes[i] != 2, form.subProjectPrefix);
				if (columnActionIds[i] >= 0 && columnActionIds[i] < 100) CDadosCarregados.setValueAt(form, null, columnActionIds[i], value, true, columnTypes[i] != 2, form.subProjectPrefix);
	        }
		}
    }

	/**
	 * Creating the control is a full setup, with a new frame and no refresh-only shortcut.
	 */
	@Override public boolean create(AbsoluteLayout f, int index, Context c, View parent)
	{ return setupViews(f, index, c, parent, false, false); }

	/**
	 * Detaches old listeners, attaches a frame, creates the content and scroll views once, lays
	 * out, builds columns and lists, then sets key, refresh, click and long-click handlers.
	 * onlyRefresh keeps the current frame and its children; usePrevious skips making a frame and
	 * adding views to it.
	 */
	public boolean setupViews(AbsoluteLayout f, int index, Context c, View parent, boolean usePrevious, boolean onlyRefresh)
	{	
        if (dataSource != null) detachListeners(onlyRefresh);
		if (!onlyRefresh) {
           if (parent == null) {
               if (dataSource == null && !usePrevious) dataSource = new FramedLayout(this, true);
            } else dataSource = (FramedLayout)parent;
        }
		if (contentView == null) {
			contentView = new FormLayoutView(form, null, c);
			scrollView = new TouchScrollView(this, c);
			scrollView.setBackgroundColor(Color.TRANSPARENT);
		}
		scrollView.setHorizontalScrollBarEnabled(true);
		scrollView.setFocusable(true);

		reapplyAll();
		if (!onlyRefresh && !usePrevious) {
			// The frame joins the parent layout only when it has no parent yet, at the given
			// index, after setViewId(index).
			if (getView().getParent() == null) {
                setViewId(index); if (f != null) f.addView(getView(), index);
			}
			dataSource.addView(contentView);
			requestLayout();
		}
		
		// buildColumns returns at once when columns are already built, so listView comes from an
		// earlier call in that case before the listeners below are set.
		buildColumns();

	    // Handle key events that occur while the list has focus
		listView.setOnKeyListener(new View.OnKeyListener() { @Override
		        public boolean onKey(View v, int keyCode, KeyEvent event) 
		        {
  	            // Check first if there are key events programmed for this control or page
  	        	boolean eventRun = false;
  	        	// In keyboard override modes a key counts as handled when the control has an
  	        	// action for the mapped key code; mode 2 also checks page-level actions under
  	        	// control id -2. The result is what the listener returns for keys not stopped
  	        	// below.
  	        	if (CDadosCarregados.keyboardOverrideMappedEvents > 0 && hasActionsOnPage()) {
	  	        	FormField field = new FormField(form.subProjectPrefix, form.formId, elementId, CUtil.intToString(KeyCodeMap.toKeyCode(keyCode)));
	  	        	field.attachDialog(form, elementId);
	  	        	ActionCache.CachedAction action = CDadosCarregados.actionCache.loadAction(field);
	  	        	if (action != null && action.itemCount != 0) eventRun = true;
	  	        	if (!eventRun && CDadosCarregados.keyboardOverrideMappedEvents == 2) {
		  	        	FormField field2 = new FormField(form.subProjectPrefix, form.formId, -2, CUtil.intToString(KeyCodeMap.toKeyCode(keyCode)));
		  	        	field2.attachDialog(form, -2);
		  	        	ActionCache.CachedAction action2 = CDadosCarregados.actionCache.loadAction(field2);
		  	        	eventRun = action2 != null && action2.itemCount != 0;
  	        	  	}
  	        	}
  	        
  	        	form.lastKeyEvent = event;

  	        	// Run the key actions on key down and/or key up, depending on the configured mode
  	        	int keyAction = event.getAction();
  	        	// eventKeyMode 1 runs key events on key down, 2 on key up and 3 on both.
  	        	if ((keyAction == KeyEvent.ACTION_DOWN && (CDadosCarregados.eventKeyMode == 1 || CDadosCarregados.eventKeyMode == 3))
  	        			|| (keyAction == KeyEvent.ACTION_UP && (CDadosCarregados.eventKeyMode == 2 || CDadosCarregados.eventKeyMode == 3))) {
  	        		if (checkActionsAllowed(KeyCodeMap.toKeyCode(keyCode))) form.runKeyEvent(KeyCodeMap.toKeyCode(keyCode));
  	        	}

    		    // Keep the focus inside the table at its edges
    		    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { if (rowCount.get() > 0 && selectedRow + 1 == rowCount.get()) return true; }
    		    else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { if (rowCount.get() > 0 && selectedRow == 0) return true; } 
    		    else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { if (scrollView != null) { try { int measuredWidth = scrollView.getMeasuredWidth(); int measuredWidth2 = scrollView.getChildAt(0).getMeasuredWidth(); if (scrollView.getScrollX() >= measuredWidth2 - measuredWidth) { return true; } } catch (Exception e) { } } }
    		    else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { if (scrollView != null) { try { if (scrollView.getScrollX() <= 0) { return true; } } catch (Exception e) { } } }

		        // Keys not stopped at an edge report whether a mapped action exists. Example: with
		        // 10 rows and row 9 selected, DPAD_DOWN returned true above.
		        return eventRun;
          } });

		if (secondaryListView != null) {
			// The secondary list uses the same key modes and edge stops but skips the override
			// mappings, so other keys are reported as not consumed.
			secondaryListView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					form.lastKeyEvent = event;

					int keyAction = event.getAction();
					if ((keyAction == KeyEvent.ACTION_DOWN && (CDadosCarregados.eventKeyMode == 1 || CDadosCarregados.eventKeyMode == 3))
							|| (keyAction == KeyEvent.ACTION_UP && (CDadosCarregados.eventKeyMode == 2 || CDadosCarregados.eventKeyMode == 3))) {
						if (checkActionsAllowed(KeyCodeMap.toKeyCode(keyCode))) form.runKeyEvent(KeyCodeMap.toKeyCode(keyCode));
					}

					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						if (rowCount.get() > 0 && selectedRow + 1 == rowCount.get()) return true;
					}
					else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						if (rowCount.get() > 0 && selectedRow == 0) return true;
					}
					else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						if (scrollView != null) {
							try {
								int measuredWidth = scrollView.getMeasuredWidth();
								int measuredWidth2 = scrollView.getChildAt(0).getMeasuredWidth();
								if (scrollView.getScrollX() >= measuredWidth2 - measuredWidth) {
									return true;
								}
							} catch (Exception e) {
							}
						}
					}
					else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if (scrollView != null) {
							try {
								if (scrollView.getScrollX() <= 0) {
									return true;
								}
							} catch (Exception e) {
							}
						}
					}

					return false;
				}
			});
		}

		  // Pull to refresh runs X30 if enabled
		if (swipeRefresh != null) swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			// With X30 the spinner stays until the event's completion action hides it, unless
			// setRefreshing cleared the flag first; without X30 it is hidden right away.
			@Override public void onRefresh() { refreshing = true;
            	if (notifyRefresh) { Action r = new Action() { @Override public void run() { if (refreshing) { refreshing = false; if (swipeRefresh != null) swipeRefresh.setRefreshing(false); } } };
                CommandHandlers c = new CommandHandlers(new Handler(), form); c.startBackgroundCall(form.formId, elementId, "X30", r); return; } 
            	if (swipeRefresh != null) swipeRefresh.setRefreshing(false); }
		});
		
    	// Clicks and long clicks on the content area outside the lists send X1 and X18; the long
    	// click returns false, leaving the event unconsumed.
    	if (onSelfLinkX1 || onParentLinkX1) {
	    	contentView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { sendX1Message(); } });
    	}
    	if (onSelfLinkX18 || onParentLinkX18) {
	    	contentView.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { 
	    			sendX18Message(); return false;
	    	} });
    	}
		return true;
	}

	// Reads the column definitions and builds the header buttons and list views
	void buildColumns() {	if (columnsLoaded) return;
		// Rows with PTDPAR 0 are columns; rows above 0 are join entries that openQuery reads. This
		// first query only counts columns to size the arrays.
		String sql = "Select PTDLBL From " + form.subProjectPrefix + "MFPTD Where PTDIDC = " + CUtil.intToString(elementId) + " And PTDPAR = 0";
		SqliteConnection db = new SqliteConnection(CDadosCarregados.mainConnection);
		boolean success = db.execute(sql);
		if (!success) { CUtil.postAlertDialog("Error", "Error reading the columns from the ListView!", form, form.handler); db.freeResults(); return; }
		int count = db.getRowCount();
		columnCount = count;
		// The frozen count is capped at the column count; cell buffers start null, and rowCapacity
		// 0 means nothing is allocated until a load.
		if (frozenColumnCount > count) frozenColumnCount = count;
		if (queryMode == 3) columnFieldOrder = new int[count];
		cellValues = new String[count][];
		if (hasCellStyles) { cellForeColors = new int[count][]; cellForeSet = new boolean[count][]; 
			cellBackColors = new int[count][]; cellBackSet = new boolean[count][]; }
		columnDisplayOrder = new int[count];
		for (int i = 0; i < columnCount; i++) {
			cellValues[i] = null; columnDisplayOrder[i] = i;
			if (hasCellStyles) { cellForeColors[i] = null; cellForeSet[i] = null; cellBackColors[i] = null; cellBackSet[i] = null; }
		}
		rowCapacity = 0;

		db.freeResults();
		db = new SqliteConnection(CDadosCarregados.mainConnection);
		// The definition arrays are created only when there is at least one column; bound ids
		// start at -1, meaning unbound.
		if (columnCount != 0) {
			columnFieldIds = new int[columnCount];
			columnActionIds = new int[columnCount];
			columnAlignments = new int[columnCount];
			columnWidths = new int[columnCount];
			columnSourceIndexes = new int[2][columnCount];
			columnTitles = new String[columnCount];
			headerButtons = new Button[columnCount];
			columnTypes = new int[columnCount];
			columnDecimals = new int[columnCount];
			columnMaxLengths = new int[columnCount];
			columnPostfixes = new String[columnCount];
			columnPrefixes = new String[columnCount];
			columnAggregates = new int[columnCount];
			aggregateTexts = new String[columnCount];
			aggregateValues = new double[columnCount];
			columnEnabled = new boolean[columnCount];
			columnVisibleFlags = new int[columnCount];
			columnSignModes = new int[columnCount];
			thousandsSeps = new String[columnCount];
			decimalSeps = new String[columnCount];
			columnRoundValues = new boolean[columnCount];
			columnSuffixes = new String[columnCount];
			columnZeroTexts = new String[columnCount];
			columnWidthExprs = new String[columnCount];
			thousandsSepExprs = new String[columnCount];
			decimalSepExprs = new String[columnCount];
			suffixExprs = new String[columnCount];
			zeroTextExprs = new String[columnCount];
			for (int j = 0; j < columnCount; j++) {
				columnFieldIds[j] = -1;
				columnActionIds[j] = -1;
			}
		}
		sql = "Select PTDLBL, PTDWDT, PTDORD, PTDVAR, '1', PTDALI, PTDRND, PTDTXT, PTDCAL, PTDCAT, PTDLVR, PTDIND, PTDIPT, "
				+ "PTDMXL, PTDMSK, PTDMKV, PTDMLT, PTDVSB, PTDSGN, PTDTSP, PTDDSP, PTDRZS, PTDSFX, PTDWD2, PTDZCV From "
				+ form.subProjectPrefix + "MFPTD Where PTDIDC = " + CUtil.intToString(elementId) + " And PTDPAR = 0 Order By PTDORD Asc";
		success = db.execute(sql);
		if (!success) { CUtil.postAlertDialog("Error", "Error reading the columns from the ListView!", form, form.handler); db.freeResults(); return; }

		String maxLength;
		db.moveFirst(); int i = 0; hasSearchableColumn = false;
		while (!db.isEof())
		{
			// Values are read by position in the select list above, so changing that list means
			// changing every index used here.
			columnAlignments[i] = CUtil.StringToInt(db.getValue(5));

			// The portrait design width comes from the definition; landscape is scaled by the form
			// in modes 1 and 2, read from its own field in mode 3, or copied.
			columnSourceIndexes[0][i] = CUtil.StringToInt(db.getValue(1));
			if (CDadosCarregados.scaleMode == 1 || CDadosCarregados.scaleMode == 2) columnSourceIndexes[1][i] = form.scaleHorizontal(columnSourceIndexes[0][i]);
			else if (CDadosCarregados.scaleMode == 3) columnSourceIndexes[1][i] = CUtil.StringToInt(db.getValue(23));
			else columnSourceIndexes[1][i] = columnSourceIndexes[0][i];
			columnWidths[i] = form.toPixels(columnSourceIndexes[form.orientation][i], 1);
			
			columnTitles[i] = db.getValue(7);
    		columnFieldIds[i] = CUtil.StringToInt(db.getValue(3));
    		columnActionIds[i] = CUtil.StringToInt(db.getValue(10));
    		
    		columnTypes[i] = CUtil.StringToInt(db.getValue(12)); if (columnTypes[i] == 9) columnTypes[i] = 2; // type 9 is shown as a number
    	    if (columnTypes[i] == 1) { columnDecimals[i] = 0;
    	    	// An empty maximum length gives -1, meaning no truncation.
    	    	maxLength = db.getValue(13); if (maxLength.equals("")) columnMaxLengths[i] = -1; else columnMaxLengths[i] = CUtil.StringToInt(maxLength);
    			columnPostfixes[i] = ""; columnPrefixes[i] = "";
            } else if (columnTypes[i] == 2) { columnWidthExprs[i] = db.getValue(6); columnMaxLengths[i] = -1; columnPostfixes[i] = ""; columnPrefixes[i] = "";
            	columnSignModes[i] = CUtil.StringToInt(db.getValue(18));
            	thousandsSepExprs[i] = db.getValue(19);
            	decimalSepExprs[i] = db.getValue(20);
            	columnRoundValues[i] = (CUtil.StringToInt(db.getValue(21)) == 1);
            	zeroTextExprs[i] = db.getValue(24);
            } else if (columnTypes[i] == 3) { // date
                columnDecimals[i] = 0; columnMaxLengths[i] = -1;
                // Date, time and timestamp columns read the same two pattern fields into
                // columnPostfixes and columnPrefixes.
                columnPostfixes[i] = db.getValue(14);
                columnPrefixes[i] = db.getValue(15);
            } else if (columnTypes[i] == 4) { // time
                columnDecimals[i] = 0; columnMaxLengths[i] = -1;
                columnPostfixes[i] = db.getValue(14);
                columnPrefixes[i] = db.getValue(15);
            } else if (columnTypes[i] == 8) { // timestamp
                columnDecimals[i] = 0; columnMaxLengths[i] = -1;
                columnPostfixes[i] = db.getValue(14);
                columnPrefixes[i] = db.getValue(15);
            } else { columnDecimals[i] = 0; columnMaxLengths[i] = -1; columnPostfixes[i] = ""; columnPrefixes[i] = ""; }
			
    		// Aggregate code and fixed text of the column; the running value starts at 0.
    		columnAggregates[i] = CUtil.StringToInt(db.getValue(8));
    		aggregateTexts[i] = db.getValue(9);
    		aggregateValues[i] = 0.0;
    		columnEnabled[i] = db.getValue(16).equals("1");
    		if (columnEnabled[i]) hasSearchableColumn = true;
    		// Field positions in the definition are 1-based, so 1 is subtracted to get the result
    		// index.
    		if (queryMode == 3) columnFieldOrder[i] = CUtil.StringToInt(db.getValue(11)) - 1;

    		columnVisibleFlags[i] = CUtil.StringToInt(db.getValue(17));
    		suffixExprs[i] = db.getValue(22);

			  // Set the display properties of numeric columns
			if (columnTypes[i] == 2) { if (columnWidthExprs[i].equals("")) columnDecimals[i] = -1; else columnDecimals[i] = CUtil.StringToInt(form.CalculaExpressaoNum(columnWidthExprs[i], null));
				thousandsSeps[i] = form.CalculaExpressaoStr(thousandsSepExprs[i], null);
				decimalSeps[i] = form.CalculaExpressaoStr(decimalSepExprs[i], null); if (decimalSeps[i].equals("")) decimalSeps[i] = ".";
				if (thousandsSeps[i].equals(decimalSeps[i])) thousandsSeps[i] = "";
				columnZeroTexts[i] = form.CalculaExpressaoStr(zeroTextExprs[i], null);
            }
			columnSuffixes[i] = form.CalculaExpressaoStr(suffixExprs[i], null);
			if (columnVisibleFlags[i] != 0) columnVisibleFlags[i] = 1;
			i++; db.moveNext();
		}
		db.freeResults();

		  // Clear the bound variables and compute the total width and the widths of the frozen and scrolling parts
		totalWidth = 0; int leftOffset = 0, rightOffset = 0;
		// Bound variables are emptied and the frozen and scrolling widths totaled in definition
		// order.
		for (i = 0; i < columnCount; i++) {
    		if (columnFieldIds[i] >= 0 && columnFieldIds[i] < 1000) { CDadosCarregados.setValueAt(null, null, columnFieldIds[i], "", false, true, form.subProjectPrefix); }
    		if (columnActionIds[i] >= 0 && columnActionIds[i] < 100) { CDadosCarregados.setValueAt(form, null, columnActionIds[i], "", false, true, form.subProjectPrefix); }

			totalWidth += columnWidths[i] * columnVisibleFlags[i];
			if (frozenColumnCount > 0) { if (i < frozenColumnCount) leftOffset += columnWidths[i] * columnVisibleFlags[i];
				else rightOffset += columnWidths[i] * columnVisibleFlags[i]; }
		}
		
		// A second list is made only for frozen columns; the two are linked, and the frozen one
		// hides its vertical scrollbar.
		listView = new SyncListView(TableListControl.this, form);
		setupListView(listView);
		if (frozenColumnCount > 0) {
			secondaryListView = new SyncListView(TableListControl.this, form); setupListView(secondaryListView);
			listView.setLinked(secondaryListView); secondaryListView.setLinked(listView);
			listView.setVerticalScrollBarEnabled(false);
		}
		
		// With pull-to-refresh the list goes inside the wrapper, and the wrapper is added to the
		// layouts in the list's place.
		if (useSwipeRefresh) {
			swipeRefresh = new SwipeRefreshLayout(form);
			swipeRefresh.addView(listView); listView.setNestedScrollingEnabled(true);
		}

		// With frozen columns the frozen headers and list go straight into contentView, while the
		// other headers and the second list go into buttonLayout inside the scroll view at x
		// leftOffset. Without frozen columns all headers and the list go into buttonLayout inside
		// the scroll view.
		if (hasHeaderButtons) {
	        buttonLayout = new AbsoluteLayout(form);
	        buttonLayout.setBackgroundColor(Color.TRANSPARENT);
			Button b;
			int headerLeft = 0, headerRight = 0;
			for (i = 0; i < columnCount; i++) {
		        b = new Button(form); b.setAllCaps(false);
	            b.setSingleLine(true); b.setText(columnTitles[i]);
	            b.setTypeface(cellTypeface, cellTypefaceStyle);
	            b.setTextSize(CDadosCarregados.textSizeUnit, form.scaleFontSize(fontSizes[form.orientation]));
	            if (columnAlignments[i] == 2) { b.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL); }
        		else if (columnAlignments[i] == 3) b.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                else b.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                b.setTextColor(CUtil.parseColorOrBlack(headerTextColor, form.subProjectPrefix));
	        	if (CUtil.StringToInt(headerBackground) == -1) b.setBackgroundColor(Color.TRANSPARENT);
		        else if (CUtil.StringToInt(headerBackground) == -2) { b.setBackgroundDrawable(b.getResources().getDrawable(es.symerel.iGest.R.drawable.my_btn_default_small)); b.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY); }
		        else { b.setBackgroundDrawable(b.getResources().getDrawable(es.symerel.iGest.R.drawable.my_btn_default_small)); b.getBackground().setColorFilter(CUtil.parseColorOrBlack(headerBackground, form.subProjectPrefix), PorterDuff.Mode.MULTIPLY); }
	            b.setPadding(buttonPaddingLeft, 0, buttonPaddingRight, 0);
	            b.setIncludeFontPadding(false); b.setFocusable(false);

	            if (i == 0) { Rect bounds = new Rect(); b.getPaint().getTextBounds("XIJPxijp09", 0, 10, bounds); headerRowHeight = (int) (bounds.height() * 1.6); } // Resize the header now that font size is known

	            // A header tap does nothing while disabled; otherwise it stores the 1-based column
	            // number in clickedColumn and runs X16. Example: a tap on the third header stores
	            // 3.
	            if (notifyButtonClick) { final int finalIndex = i; b.setOnClickListener(new View.OnClickListener() { @Override
            	    public void onClick(View v) { if (enabled) { CDadosCarregados.clickedColumn = finalIndex + 1;
            	            CommandHandlers c = new CommandHandlers(new Handler(), form);
            	            c.runInBackground(form.formId, elementId, "X16");
            	        } } } ); }
            	        
            	if (frozenColumnCount > 0) {
            		// Scrolling headers are indexed from 0 inside buttonLayout; frozen headers
            		// keep their column index in contentView.
            		if (i >= frozenColumnCount) { buttonLayout.addView(b, i - frozenColumnCount, new AbsoluteLayout.LayoutParams(Math.max((columnWidths[i] * columnVisibleFlags[i]), 0),
		            		headerRowHeight, headerRight, 0)); headerRight += columnWidths[i] * columnVisibleFlags[i]; }
            		else { contentView.addView(b, i, new AbsoluteLayout.LayoutParams(Math.max((columnWidths[i] * columnVisibleFlags[i]), 0),
		            		headerRowHeight, headerLeft, 0)); headerLeft += columnWidths[i] * columnVisibleFlags[i]; }
            	} else { buttonLayout.addView(b, i, new AbsoluteLayout.LayoutParams(Math.max((columnWidths[i] * columnVisibleFlags[i]), 0),
		        		headerRowHeight, headerLeft, 0)); headerLeft += columnWidths[i] * columnVisibleFlags[i]; }
	            headerButtons[i] = b;
			}
			if (frozenColumnCount > 0) {
				if (useSwipeRefresh) {
					swipeRefresh.setMinimumWidth(leftOffset);
					contentView.addView(swipeRefresh, frozenColumnCount, new AbsoluteLayout.LayoutParams(leftOffset, form.toPixels(slots[form.orientation].getHeight(), 2) - headerRowHeight, 0, headerRowHeight));
				} else contentView.addView(listView, frozenColumnCount, new AbsoluteLayout.LayoutParams(leftOffset, form.toPixels(slots[form.orientation].getHeight(), 2) - headerRowHeight, 0, headerRowHeight));
		    	buttonLayout.addView(secondaryListView, columnCount - frozenColumnCount, new AbsoluteLayout.LayoutParams(rightOffset, form.toPixels(slots[form.orientation].getHeight(), 2) - headerRowHeight, 0, headerRowHeight));
	    	  	scrollView.addView(buttonLayout, 0, new AbsoluteLayout.LayoutParams(rightOffset, form.toPixels(slots[form.orientation].getHeight(), 2), 0, 0));
		    	contentView.addView(scrollView, frozenColumnCount + 1, new AbsoluteLayout.LayoutParams(form.toPixels(slots[form.orientation].getWidth(), 1) - leftOffset, form.toPixels(slots[form.orientation].getHeight(), 2), leftOffset, 0));
			} else {
				if (useSwipeRefresh) {
					swipeRefresh.setMinimumWidth(totalWidth);
					buttonLayout.addView(swipeRefresh, columnCount, new AbsoluteLayout.LayoutParams(totalWidth, form.toPixels(slots[form.orientation].getHeight(), 2) - headerRowHeight, 0, headerRowHeight));
				} else buttonLayout.addView(listView, columnCount, new AbsoluteLayout.LayoutParams(totalWidth, form.toPixels(slots[form.orientation].getHeight(), 2) - headerRowHeight, 0, headerRowHeight));
	    	  	scrollView.addView(buttonLayout, 0, new AbsoluteLayout.LayoutParams(totalWidth, form.toPixels(slots[form.orientation].getHeight(), 2), 0, 0));
		    	contentView.addView(scrollView, 0, new AbsoluteLayout.LayoutParams(form.toPixels(slots[form.orientation].getWidth(), 1), form.toPixels(slots[form.orientation].getHeight(), 2), 0, 0));
			}
		} else {
			// Without header buttons the lists take the whole control height from y 0.
			if (frozenColumnCount > 0) {
				if (useSwipeRefresh) {
					swipeRefresh.setMinimumWidth(leftOffset);
					contentView.addView(swipeRefresh, 0, new AbsoluteLayout.LayoutParams(leftOffset, form.toPixels(slots[form.orientation].getHeight(), 2), 0, 0));
				} else contentView.addView(listView, 0, new AbsoluteLayout.LayoutParams(leftOffset, form.toPixels(slots[form.orientation].getHeight(), 2), 0, 0));
		    	scrollView.addView(secondaryListView, 0, new AbsoluteLayout.LayoutParams(rightOffset, form.toPixels(slots[form.orientation].getHeight(), 2), 0, 0));
		    	contentView.addView(scrollView, 1, new AbsoluteLayout.LayoutParams(form.toPixels(slots[form.orientation].getWidth(), 1) - leftOffset, form.toPixels(slots[form.orientation].getHeight(), 2), leftOffset, 0));
			} else {
				if (useSwipeRefresh) {
					swipeRefresh.setMinimumWidth(totalWidth);
					scrollView.addView(swipeRefresh, 0, new AbsoluteLayout.LayoutParams(totalWidth, form.toPixels(slots[form.orientation].getHeight(), 2), 0, 0));
				} else scrollView.addView(listView, 0, new AbsoluteLayout.LayoutParams(totalWidth, form.toPixels(slots[form.orientation].getHeight(), 2), 0, 0));
		    	contentView.addView(scrollView, 0, new AbsoluteLayout.LayoutParams(form.toPixels(slots[form.orientation].getWidth(), 1), form.toPixels(slots[form.orientation].getHeight(), 2), 0, 0));
			}
		}

		// Marks the columns as built so later setupViews calls skip this, and records whether they
		// fit the width.
		columnsLoaded = true; updateHeight();
	}
	
	// Opens the query connection and builds the select, from and where parts of the query from the column definitions
	String openQuery() {
		  // If the schema changed, the cached query parts must be rebuilt
		if (schemaCached) {
		  	// A changed schemaVersion forces the select, from and join strings to be rebuilt.
		  	if (!cachedSchemaKey.equals(CDadosCarregados.schemaVersion)) schemaCached = false;
		}
		
		if (columnCount != 0 && !schemaCached) {
    	    if (queryMode == 1) return "";

    	    // Any previous connection is freed before a new DbQuery replaces it and the clause
    	    // strings are emptied.
    	    if (queryConnection != null) { queryConnection.FreeConnection(); }
    	    queryConnection = new DbQuery(); dbWhereClause = ""; dbFromTables = ""; dbSelectColumns = "";

    	    SqliteConnection db = new SqliteConnection(CDadosCarregados.mainConnection); boolean success;
    	    // Mode 2 configures the connection from the table of the first column row; other modes
    	    // use dbServer and dbDatabase.
    	    if (queryMode == 2) {
    	    	success = db.execute("Select PTDIDP From " + form.subProjectPrefix + "MFPTD Where PTDIDC = " + CUtil.intToString(elementId) + " And PTDPAR = 0");
		    	if (!success) { String errMsg = "Error reading the columns from the ListView!\r\n" + db.errorMessage; db.freeResults(); queryConnection = null; return errMsg; }
    	    	db.moveFirst(); if (db.isEof()) { queryConnection = null; db.freeResults(); return "Error reading the columns from the ListView!\r\nNo table to use was found!"; }
    	    	success = queryConnection.loadOdbcConfig(form.subProjectPrefix, "", db.getValue(0), true);
    	    } else {
    	    	success = queryConnection.loadOdbcConfig(dbServer, dbDatabase, "", true);
    	    }
	    	if (!success) { String errMsg = queryConnection.errorMessage; queryConnection = null; db.freeResults(); return errMsg; }

    	    if (queryMode == 2) {
	    	    if (!db.execute("Select PTDIDP, PTDSCI, PTDORD From " + form.subProjectPrefix + "MFPTD Where PTDIDC = " + CUtil.intToString(elementId) + " And PTDPAR = 0 Order By PTDORD Asc")) {
	    	    	String errMsg = "Error reading the columns from the ListView!\r\n" + db.errorMessage;
	    	    	db.freeResults(); queryConnection.FreeConnection(); queryConnection = null; return errMsg; 
	    	    }
	    	    db.moveFirst(); int i = 0;
				while (!db.isEof()) {
					if (i != 0) dbSelectColumns += ", ";
					if (db.getValue(1).equals("")) { dbSelectColumns += "''"; } // Columns without a field select an empty value
					else {
						// autoQueryFlag wraps table and field names in double quotes; dbPrefix
						// goes first either way. Example: table T and field F give prefix"T"."F"
						// or prefixT.F.
						if (queryConnection.autoQueryFlag) dbSelectColumns += queryConnection.dbPrefix + "\"" + db.getValue(0) + "\".\"" + db.getValue(1) + "\"";
						else dbSelectColumns += queryConnection.dbPrefix + db.getValue(0) + "." + db.getValue(1);
					}
					i++; db.moveNext();
				}
				
    			// Each distinct non-empty table of the control appears once in the table list;
    			// noLockFlag adds WITH (nolock) after each.
    			success = db.execute("Select PTDIDP From " + form.subProjectPrefix + "MFPTD Where PTDIDC = " + CUtil.intToString(elementId) + " And PTDIDP<>'' Group By PTDIDP");
	    	    if (!success) {
	    	    	String errMsg = "Error reading the columns from the ListView!\r\n" + db.errorMessage;
	    	    	db.freeResults(); queryConnection.FreeConnection(); queryConnection = null; return errMsg; 
	    	    }
	    	    db.moveFirst(); i = 0;
				while (!db.isEof()) {
					if (i != 0) dbFromTables += ", ";
					if (queryConnection.autoQueryFlag) { if (queryConnection.noLockFlag) dbFromTables += queryConnection.dbPrefix + "\"" + db.getValue(0) + "\" WITH (nolock)"; else dbFromTables += queryConnection.dbPrefix + "\"" + db.getValue(0) + "\""; }
					else { if (queryConnection.noLockFlag) dbFromTables += queryConnection.dbPrefix + db.getValue(0) + " WITH (nolock)"; else dbFromTables += queryConnection.dbPrefix + db.getValue(0); }
					i++; db.moveNext();
				}

				// Join conditions: each entry of a relationship is compared with the previous entry of the same relationship
	    	    int oldPar = 0, count1 = 0; String joinField = "";
	    	    // Join rows come in relationship and position order; each row is compared with the
	    	    // previous row of the same relationship. Example: relationship 1 with A.x then B.y
	    	    // gives B.y = A.x; the first row of each relationship only sets the compare field.
	    	    success = db.execute("Select PTDIDP, PTDSCI, PTDPAR, PTDORD From " + form.subProjectPrefix + "MFPTD Where PTDIDC = " + CUtil.intToString(elementId) + " And PTDPAR > 0 Order By PTDPAR, PTDORD");
	    	    if (!success) {
	    	    	String errMsg = "Error reading the columns from the ListView!\r\n" + db.errorMessage;
	    	    	db.freeResults(); queryConnection.FreeConnection(); queryConnection = null; return errMsg; 
	    	    }
	    	    db.moveFirst();
				while (!db.isEof()) {
			  	    if (oldPar == CUtil.StringToInt(db.getValue(2))) { if (count1 != 0) dbWhereClause += " And ";
			  	    	if (queryConnection.autoQueryFlag) dbWhereClause += queryConnection.dbPrefix + "\"" + db.getValue(0) + "\".\"" + db.getValue(1) + "\" = " + joinField;
			  	    	else dbWhereClause += queryConnection.dbPrefix + db.getValue(0) + "." + db.getValue(1) + " = " + joinField; count1++;
			  	    }
			  	    oldPar = CUtil.StringToInt(db.getValue(2));
			  	    if (queryConnection.autoQueryFlag) joinField = queryConnection.dbPrefix + "\"" + db.getValue(0) + "\".\"" + db.getValue(1) + "\"";
			  	    else joinField = queryConnection.dbPrefix + db.getValue(0) + "." + db.getValue(1);
			  	    db.moveNext();
				}
	    	}

    	    // The key is stored so later calls reuse these strings until the schema changes.
    	    schemaCached = true; cachedSchemaKey = CDadosCarregados.schemaVersion; db.freeResults(); 
    	}
    	return "";
	}

	@Override public boolean releaseView() { return detachListeners(false); }
    
    // Removes all event handlers attached to views in this layout
	boolean detachListeners(boolean onlyRefresh) {
		// Listeners are removed under the same conditions they were set; unless only refreshing,
		// the frame is emptied and dropped, so getView returns null until setupViews attaches a
		// new one.
		if (listView != null) listView.setOnKeyListener(null);
		if (secondaryListView != null) secondaryListView.setOnKeyListener(null);
		if (contentView != null) {
        	if (onSelfLinkX1 || onParentLinkX1) { contentView.setOnClickListener(null); }
        	if (onSelfLinkX18 || onParentLinkX18) { contentView.setOnLongClickListener(null); }
		}
		if (!onlyRefresh && dataSource != null) { dataSource.removeAllViews(); dataSource = null; }
		if (swipeRefresh != null) swipeRefresh.setOnRefreshListener(null);
		return true;
	}
	
	public boolean isRefreshing() { if (swipeRefresh != null) return swipeRefresh.isRefreshing(); return false; }

	/**
	 * getValue returns the text given to setHelp; getCount waits for any background fill.
	 */
	@Override public String getValue() { return dataKey; }
	public int getSelectedRow() { return selectedRow; }
    @Override public int getCount() { return getRowCount(); }
	
	  // Returns true if the control has actions other than its own events
	boolean hasActionsOnPage() {
		// The answer is kept after the first query, including after a failed one, which counts as
		// no actions.
		if (optionsLoaded) return hasActions;
		// Only events whose names do not start with X, V or S, in any case, count; one row is
		// enough to answer.
		String sql = "Select ACTEVN From " + form.subProjectPrefix + "MFACT Where ACTIDJ = " + form.formId + " And ACTIDC = " + CUtil.intToString(elementId)
				+ " And ACTEVN Not Like 'X%' COLLATE NOCASE And ACTEVN Not Like 'V%' COLLATE NOCASE And ACTEVN Not Like 'S%' COLLATE NOCASE Limit 1";
		SqliteConnection db = new SqliteConnection(CDadosCarregados.mainConnection);
		boolean success = db.execute(sql);
		if (!success) { CUtil.postAlertDialog("Error", "Error reading the actions of the page!", form, form.handler); db.freeResults(); optionsLoaded = true; hasActions = false; return false; }
		hasActions = (db.getRowCount() > 0);
		db.freeResults(); optionsLoaded = true;
		return hasActions;
	}

	// Rebuilds the views of the control keeping the cell values
    public void reload() {
    	// All child views are removed so buildColumns can add fresh headers and lists.
    	if (contentView != null) contentView.removeAllViews(); if (scrollView != null) scrollView.removeAllViews();
  	    columnsLoaded = false;
  	    // setupViews does not keep the cell buffers, color arrays or capacity through a reload,
  	    // so the old ones are put back after it.
  	    String[][] savedCells = cellValues; int savedCapacity = rowCapacity;
  	    int[][] savedForeColors = cellForeColors, savedBackColors = cellBackColors;
  	    boolean[][] savedForeSet = cellForeSet, savedBackSet = cellBackSet;
	    setupViews(null, 0, form, null, true, true);
	    cellValues = savedCells; rowCapacity = savedCapacity;
	    cellForeColors = savedForeColors; cellForeSet = savedForeSet; cellBackColors = savedBackColors; cellBackSet = savedBackSet;
	    
		// A new adapter over the restored buffers is set on both lists.
		RowAdapter adapter = new RowAdapter(TableListControl.this); listView.setAdapter(adapter); 
		if (secondaryListView != null) secondaryListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
    }

	// Grows the cell buffers to twice their capacity plus 1000 rows
	String buildRowBuffer(boolean keepExistingCount) {
    	// New arrays are built before any field is replaced, so a failed allocation keeps the old
    	// buffers and capacity and returns the error text. Example: capacity 0 becomes 1000, and
    	// 1000 becomes 3000.
    	try {
			String[][] newValues = new String[columnCount][];
			// Colors are copied only when the first column's array exists, since setCellColors
			// allocates every column at once.
			boolean copyForeColors = (hasCellStyles && cellForeSet != null && cellForeSet[0] != null);
			int[][] newForeColors = null;
			boolean[][] newForeSet = null;
			int [][] newBackColors = null;
			boolean[][] newBackSet = null;
			if (copyForeColors) {
				newForeColors = new int[columnCount][];
				newForeSet = new boolean[columnCount][];
			}
			boolean copyBackColors = (hasCellStyles && cellBackSet != null && cellBackSet[0] != null);
			if (copyBackColors) {
				newBackColors = new int[columnCount][];
				newBackSet = new boolean[columnCount][];
			}

	    	for (int i = 0; i < columnCount; i++) {
	    		newValues[i] = new String[rowCapacity * 2 + 1000];
				if (copyForeColors) {
					newForeColors[i] = new int[rowCapacity * 2 + 1000];
					newForeSet[i] = new boolean[rowCapacity * 2 + 1000];
				}
				if (copyBackColors) {
					newBackColors[i] = new int[rowCapacity * 2 + 1000];
					newBackSet[i] = new boolean[rowCapacity * 2 + 1000];
				}
	    	}

			// keepExistingCount copies rowCount rows without waiting; otherwise getRowCount first
			// waits for a background fill. fillRows passes true since it is that fill and would
			// wait on itself.
			int count1 = (keepExistingCount ? rowCount.get() : getRowCount());
	
			for (int j = 0; j < count1; j++) {
				for (int i = 0; i < columnCount; i++) {
					newValues[i][j] = cellValues[i][j];
					if (copyForeColors) { newForeColors[i][j] = cellForeColors[i][j];  newForeSet[i][j] = cellForeSet[i][j]; }
					if (copyBackColors) { newBackColors[i][j] = cellBackColors[i][j];  newBackSet[i][j] = cellBackSet[i][j]; }
				}
			}
	
			cellValues = newValues;
			if (copyForeColors) { cellForeColors = newForeColors; cellForeSet = newForeSet; }
			if (copyBackColors) { cellBackColors = newBackColors; cellBackSet = newBackSet; }
			rowCapacity = rowCapacity * 2 + 1000;
			return "";
    	} catch (Exception e) { return e.toString(); } catch (Error e) { return e.toString(); }
	}

	// Removes a row, or all rows when the index is -1
	void removeRow(int rowIndex) {
		// -1 stops any fill and clears the list as loadData does, without freeing the buffers.
		if (rowIndex == -1) {
			cancelLoad(true); loadAborted = false;
			rowCount.set(0);
			CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() { displayedRowCount.set(0); 
				listView.setAdapter(null);
				if (secondaryListView != null) { secondaryListView.setAdapter(null); }
			} });
			pendingRow = -1; lastSelectedRow = -1;
			selectedRow = -1; return;
		}
		// Later rows move up by one, then the last row is blanked with its colors unset and reset
		// to black. Example: removing row 1 of 4 copies rows 2 and 3 to 1 and 2 and clears row 3.
		int count = getRowCount();
		for (int i = rowIndex; i < count - 1; i++) {
			// Shift up all the rows after the removed one
			for (int j = 0; j < columnCount; j++) {
				cellValues[j][i] = cellValues[j][i + 1];
				if (hasCellStyles && cellForeColors != null && cellForeSet[j] != null) {
					cellForeColors[j][i] = cellForeColors[j][i + 1];
					cellForeSet[j][i] = cellForeSet[j][i + 1];
				}
				if (hasCellStyles && cellBackColors != null && cellBackSet[j] != null) {
					cellBackColors[j][i] = cellBackColors[j][i + 1];
					cellBackSet[j][i] = cellBackSet[j][i + 1];
				}
			}
		}
		// Clear the last row and reset its colors
		for (int j = 0; j < columnCount; j++) {
			cellValues[j][count - 1] = "";
		    if (hasCellStyles && cellForeColors != null && cellForeSet[j] != null) { cellForeColors[j][count - 1] = Color.rgb(0, 0, 0); cellForeSet[j][count - 1] = false; }
		    if (hasCellStyles && cellBackColors != null && cellBackSet[j] != null) { cellBackColors[j][count - 1] = Color.rgb(0, 0, 0); cellBackSet[j][count - 1] = false; }
		}
		
	    // The selection is reapplied with scrolling but no events, so bound variables reflect the
	    // row now at that index, or are cleared if it is past the end.
	    rowCount.decrementAndGet();
		CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() { displayedRowCount.decrementAndGet();
			RowAdapter a = (RowAdapter)listView.getAdapter(); if (a != null) a.notifyDataSetChanged(); setSelectedRow(getSelectedRow(), true, false); } } );
	}
    
    /**
     * The frame is the outer view of the control.
     */
    @Override public View getView() { return dataSource; }

	// Searches the column values starting at the given row index, and returns the row index when there is a match, or -1 otherwise
    int findRowByValue(int initialIndex, int columnIndex, double value) {
    	// Cells are compared as numbers. The scan goes to the loaded rows, waits for any fill to
    	// end, then continues from where it stopped over rows added meanwhile.
    	if (columnIndex >= columnCount) return -1;
    	for (int attempt = 0; attempt < 2; attempt++) {
		    for (; initialIndex < rowCount.get(); initialIndex++) {
		    	if (CUtil.StringToDouble(cellValues[columnIndex][initialIndex]) == value) { return initialIndex; }
		    }
		    waitWhileLoading(); // Search again the rows loaded meanwhile
    	}
    	return -1;
    }

    @Override public String getText() { return uniqueKey; }

	// Searches the column values starting at the given row index, and returns the row index when there is a match, or -1 otherwise
    int findRowByText(int initialIndex, int columnIndex, boolean maintainCase, String value) {
    	// The search text is normalized with the column's pattern so it matches the stored form;
    	// maintainCase picks an exact or case-insensitive match.
    	if (columnIndex >= columnCount) return -1;
    	if (columnTypes[columnIndex] ==  3) { if (!columnPrefixes[columnIndex].equals("")) value = CUtil.normalizeDateByPattern(value, columnPrefixes[columnIndex]); }
		else if (columnTypes[columnIndex] ==  4) { if (!columnPrefixes[columnIndex].equals("")) value = CUtil.normalizeTime(value, columnPrefixes[columnIndex]); }
		else if (columnTypes[columnIndex] ==  8) { if (!columnPrefixes[columnIndex].equals("")) value = CUtil.normalizeDateTime(value, columnPrefixes[columnIndex]); } 
    	for (int attempt = 0; attempt < 2; attempt++) {
		    for (; initialIndex < rowCount.get(); initialIndex++) {
		    	String cell = cellValues[columnIndex][initialIndex];
		    	if (maintainCase ? cell.equals(value) : cell.equalsIgnoreCase(value)) return initialIndex;
		    }
		    waitWhileLoading(); // Search again the rows loaded meanwhile
    	}
    	return -1;
    }
    
  	// Sets a new adapter on the first call and refreshes it afterwards, then reapplies the selection
  	void refreshAdapter() {	CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() {
		if (listView != null) {
  	    	// The first call installs a new adapter. Later calls only notify it. The counter
  	    	// is set to the row count.
  	    	if (displayedRowCount.getAndSet(rowCount.get()) == 0) { RowAdapter a = new RowAdapter(TableListControl.this);
  	    		listView.setAdapter(a);
  	    		if (secondaryListView != null) secondaryListView.setAdapter(a);
  	    	} else { RowAdapter a = (RowAdapter)listView.getAdapter(); if (a != null) a.notifyDataSetChanged(); }
		}
		// Reapplying the selection scrolls to it and rebinds its values without running events.
		setSelectedRow(getSelectedRow(), true, false); 
	} }); }

 	  // Returns the colors of the given cell
  	boolean getCellColors(int rowIndex, int columnIndex, IntHolder foreColor, IntHolder backColor) {
  		// Out-of-range or negative indexes return false. The foreground falls back to the odd or
  		// even row color, the background to the color parsed from foregroundColor. Example: row 3
  		// without its own color uses oddRowColor.
  		if (!hasCellStyles) return false;
  		if (rowIndex >= getRowCount()) return false;
  		if (columnIndex >= columnCount) return false;
  		if (rowIndex < 0) return false;
  		if (columnIndex < 0) return false;
  		
  		if (foreColor != null) {
  			if (cellForeSet[columnIndex] == null) { foreColor.value = (rowIndex % 2 != 0 ? oddRowColor : evenRowColor); }
	  		else { if (cellForeSet[columnIndex][rowIndex]) { foreColor.value = cellForeColors[columnIndex][rowIndex]; } else { foreColor.value = (rowIndex % 2 != 0 ? oddRowColor : evenRowColor); }}
  		}
  		if (backColor != null) {
  			if (cellBackSet[columnIndex] == null) { backColor.value = CUtil.parseColorOrBlack(foregroundColor, form.subProjectPrefix); }
	  		else { if (cellBackSet[columnIndex][rowIndex]) { backColor.value = cellBackColors[columnIndex][rowIndex]; } else { backColor.value = CUtil.parseColorOrBlack(foregroundColor, form.subProjectPrefix); }}
  		}

  		return true;
  	}

    /**
     * Waits for any background fill first, so the fill thread itself must not call it.
     */
    int getRowCount() { waitWhileLoading(); return rowCount.get(); }

    // Gets the cell value converted according to the column type
    String getCellText(int rowIndex, int columnIndex) {
 		  // If we are still loading results and the requested row is not ready to read, then keep waiting
    	if (rowIndex + 10 > rowCount.get()) waitForRows(rowIndex);
    	// Dates and times are converted with columnPrefixes; numbers and text come back as stored,
    	// without formatCell's display format. A missing row or null cell gives an empty string.
    	if (rowIndex < rowCount.get()) {
	    	String value = cellValues[columnIndex][rowIndex];
	    	if (value == null) return "";
	    	if (columnTypes[columnIndex] == 3) { if (!columnPrefixes[columnIndex].equals("")) return CUtil.formatDateMask(value, columnPrefixes[columnIndex]); }
			else if (columnTypes[columnIndex] == 4) { if (!columnPrefixes[columnIndex].equals("")) return CUtil.formatDateTime(value, columnPrefixes[columnIndex]); }
			else if (columnTypes[columnIndex] == 8) { if (!columnPrefixes[columnIndex].equals("")) value = CUtil.formatDateTimeMask(value, columnPrefixes[columnIndex]); }
			return value;
    	} else return "";
    }
    
  	/**
  	 * Places the frame at the slot of the current orientation, refreshes fonts and columns, then
  	 * gives the lists the control height, minus the header when there are headers.
  	 */
  	@Override public void requestLayout() {	int index = form.orientation;
  		if (dataSource != null) dataSource.layoutChildren(form.toPixels(slots[index].getLeftEdge(), 1), form.toPixels(slots[index].getTopEdge(), 2),
			  		form.toPixels(slots[index].getWidth(), 1), form.toPixels(slots[index].getHeight(), 2));
  		if (contentView != null) { updateView(); layoutColumns(); }
  		updateHeight();
  		if (listView != null) {
  			ViewGroup.LayoutParams p;
  			if (hasHeaderButtons) {
  				if (useSwipeRefresh) { p = swipeRefresh.getLayoutParams(); p.height = form.toPixels(slots[form.orientation].getHeight(), 2) - headerRowHeight; }
              	else { p = listView.getLayoutParams(); p.height = form.toPixels(slots[form.orientation].getHeight(), 2) - headerRowHeight; }
  			} else if (useSwipeRefresh) { p = swipeRefresh.getLayoutParams(); p.height = form.toPixels(slots[form.orientation].getHeight(), 2); }
    	  	else { p = listView.getLayoutParams(); p.height = form.toPixels(slots[form.orientation].getHeight(), 2); }
  		}
  		if (secondaryListView != null) {
  			ViewGroup.LayoutParams p;
  			if (hasHeaderButtons) { p = secondaryListView.getLayoutParams(); p.height = form.toPixels(slots[form.orientation].getHeight(), 2) - headerRowHeight; }
              else { p = secondaryListView.getLayoutParams(); p.height = form.toPixels(slots[form.orientation].getHeight(), 2); }
  		}
    	if (hasHeaderButtons && buttonLayout != null) { ViewGroup.LayoutParams p = buttonLayout.getLayoutParams(); p.height = form.toPixels(slots[form.orientation].getHeight(), 2); }
	}
  	
  	 // Sets the colors of the given cell, and redraws the list if asked to
  	boolean setCellColors(int rowIndex, int columnIndex, boolean changeForeColor, int foreColor,
  			boolean changeBackColor, int backColor, boolean refreshList) {
  		// Returns false without cell styles or with indexes past the end.
  		if (!hasCellStyles) return false;
  		int count = getRowCount();
  		if (rowIndex >= count) return false;
  		if (columnIndex >= columnCount) return false;
  		int lastRow = rowIndex, lastColumn = columnIndex;
  		if (rowIndex < 0) { lastRow = count - 1; rowIndex = 0; } // Negative row indexes select all rows
  		if (columnIndex < 0) { lastColumn = columnCount - 1; columnIndex = 0; } // Negative column indexes select all columns
	  	
	  	if (changeForeColor) {
	  		// On the first change every column gets arrays of the current capacity with all loaded
	  		// rows unset, so other cells keep their default colors.
	  		if (cellForeSet[columnIndex] == null) for (int i = 0; i < columnCount; i++) {
		  		cellForeColors[i] = new int[rowCapacity]; cellForeSet[i] = new boolean[rowCapacity];
		  		for (int j = 0; j < count; j++) cellForeSet[i][j] = false;
	  		}
	  		// Example: rowIndex -1 and columnIndex 2 with 20 rows colors rows 0 to 19 of column 2.
	  		for (int i = columnIndex; i <= lastColumn; i++) for (int j = rowIndex; j <= lastRow; j++) { cellForeColors[i][j] = foreColor; cellForeSet[i][j] = true; }
	  	}
	  	if (changeBackColor) {
	  		if (cellBackSet[columnIndex] == null) for (int i = 0; i < columnCount; i++) {
		  		cellBackColors[i] = new int[rowCapacity]; cellBackSet[i] = new boolean[rowCapacity]; 
		  		for (int j = 0; j < count; j++) cellBackSet[i][j] = false;
	  		}
	  		for (int i = columnIndex; i <= lastColumn; i++) for (int j = rowIndex; j <= lastRow; j++) {
	  			cellBackColors[i][j] = backColor; cellBackSet[i][j] = true; }
	  	}
	  	
		if (refreshList) { CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() { 
	  		RowAdapter a = (RowAdapter)listView.getAdapter(); if (a != null) a.notifyDataSetChanged();
		} }); }
		return true;
  	}

  	// Changes the value of the given cell
  	boolean setCellValue(int rowIndex, int columnIndex, String s, boolean refreshList, boolean updateLinkedForms) {
		  // If we are still loading results and the requested row is not ready, then keep waiting
    	if (rowIndex + 10 > rowCount.get()) waitForRows(rowIndex);
    	// The second check waits for a background fill before rejecting, so rows still arriving
    	// are accepted.
    	if (rowIndex >= rowCount.get() && rowIndex >= getRowCount()) return false;
  		if (columnIndex < 0) return false;
  		if (columnIndex >= columnCount) return false;
  		cellValues[columnIndex][rowIndex] = s;
  		
  		// refreshList redraws the visible rows on the UI thread.
  		if (refreshList) {
  			CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() { 
  		  		RowAdapter a = (RowAdapter)listView.getAdapter(); if (a != null) a.notifyDataSetChanged();
  			} });
  		}
  		// updateLinkedForms reapplies the current selection without scrolling or events, so
  		// variables bound to its columns pick up the new value.
  		if (updateLinkedForms) {
  			CUtil.runOnHandler(true, form.handler, new Action() { @Override public void run() { 
			setSelectedRow(getSelectedRow(), false, false);
  			} });
  		}
  		
  		return true;
  	}
}
