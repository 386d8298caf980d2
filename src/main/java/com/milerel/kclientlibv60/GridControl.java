/*
 * Shows the records of a database query as a scrollable grid of row pages (FormPage) on a leanback
 * HorizontalGridView or VerticalGridView. loadColumnMetadata first maps query columns to control
 * ids. requeryData then builds the query from the prepareSchema pieces or from baseQuery, runs it,
 * sizes the rows array in allocateRows and fills one FormPage per record in fillRows, either
 * inline or on a background thread, reading local results 200 rows at a time. itemCount counts the
 * rows filled on the data side, while adapterItemCount is changed only inside actions passed to
 * CUtil.runOnHandler, and notifyRowsInserted, insertRow and removeRow keep the two in step. busy
 * serializes requeries, loading marks the fill thread, and countRows, getRowAt, findRow and
 * similar readers poll it; cancelled and workerPool stop the fill and the per-row X29 jobs. A
 * selection is marked either on the whole row view or, when highlightLevel is positive, on one
 * control inside the row.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import pelbero.scanner.Action;
import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.IntHolder;
import pelbero.scanner.ProgressCallback;
import pelbero.scanner.ResultInfo;
import pelbero.scanner.StringArrayHolder;
import pelbero.scanner.StringHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GridControl extends FormElement implements ProgressCallback {
    /**
     * Enabled by the X6 format token; when true, applySelection runs the X6 message each time the
     * selected index actually changes.
     */
    boolean notifyEnabled;
    /**
     * Enabled by the X20 token; runRowHooks then runs X20 synchronously for every filled row, and
     * requeryData turns fill mode 1 into mode 2 so the fill stays on the calling thread.
     */
    boolean hasPreScript;
    /**
     * Enabled by the X29 token; fillRows then creates workerPool, and runRowHooks submits one X29
     * job per row to it.
     */
    boolean useThreadPool;
    /**
     * Enabled by the X30 token; a swipe-to-refresh gesture then runs X30 in the background instead
     * of just hiding the spinner.
     */
    boolean refreshable;
    /**
     * Background color as an int, derived in setText; it is 0 when the color string parses as a
     * negative integer, and applySelection also uses it to restore an unselected row.
     */
    int backgroundColor3;
    /**
     * Indexed by form.orientation (two entries); a value of 2 selects a HorizontalGridView and any
     * other value a VerticalGridView.
     */
    int[] layoutKinds;
    /**
     * Per orientation, first is the column width used by vertical grids and second the row height
     * used by horizontal grids, both in design units that form.toPixels converts.
     */
    IntPair[] cellSizes;
    /**
     * Per orientation, the number of grid rows (horizontal) or columns (vertical); create also
     * derives cacheSize from it.
     */
    int[] spanCounts;
    int cacheSize;
    /**
     * Length of the rows array; allocateRows sets it to the record count plus 25 and growRows to
     * twice the old value plus 100. createRow grows the array once itemCount reaches it.
     */
    int capacity;
    /**
     * The value "2.4" makes requeryData build filter and sort through translateExpression; any
     * other value uses evaluateString.
     */
    String dbVersion;
    String filterExpression;
    String sortExpression;
    /**
     * 0 and 1 make requeryData return "" without querying; 2 composes the query from the
     * prepareSchema clauses; other values evaluate baseQuery; 3 also maps columns through
     * fieldOrder.
     */
    int dataSourceType;
    String schemaName;
    String tableName2;
    String baseQuery;
    /**
     * Number of filled entries at the front of rows; the fill thread raises it, and waiters
     * compare indexes against it.
     */
    AtomicInteger itemCount;
    /**
     * Item count the adapter has been told about; it changes only inside handler actions, so it
     * can lag behind itemCount.
     */
    AtomicInteger adapterItemCount;
    /**
     * Index of the selected row, or -1 for none; runRowHooks and createRow set it briefly to the
     * row being processed and restore it afterwards.
     */
    int selectedIndex;
    int pendingIndex;
    /**
     * Entries below itemCount are live rows; slots above it are null after allocateRows or empty
     * FormPage objects after growRows.
     */
    FormPage[] rows;
    /**
     * Per-row width overrides parallel to rows, with -1 for the default; null until
     * setColumnWidthAt first sets one row, and shifted together with rows on insert and remove.
     */
    int[] columnWidths;
    /**
     * Per-row height overrides kept exactly like columnWidths, with -1 for the default and null
     * until setRowHeightAt first sets one row.
     */
    int[] rowHeights;
    /**
     * Number of mapped columns read by loadColumnMetadata; fillRows and setFieldValue iterate and
     * bound-check against it.
     */
    int columnCount;
    /**
     * For each column, the id of the control in a row page that receives its value.
     */
    int[] fieldIds;
    /**
     * For each column, a positive value sends the value through setPropertyById with this number
     * as second argument; zero or less uses setTextById.
     */
    int[] fieldLengths;
    /**
     * For each column, the zero-based result column to read when dataSourceType is 3; otherwise it
     * equals the column's own index.
     */
    int[] fieldOrder;
    /**
     * Counts callers currently inside waitForRow or awaitLoader; a mode-1 fill only applies its
     * per-row pause when this is 0.
     */
    volatile AtomicInteger pendingOps;
    /**
     * Connection and query object made by prepareSchema; it is set to null again whenever
     * prepareSchema fails.
     */
    DbQuery dbConnection;
    /**
     * Snapshot of a non-local result set made in requeryData; it stays null for local databases,
     * and fillRows then reads straight from dbConnection.
     */
    CacheSlot recordSet;
    /**
     * True once prepareSchema has built the clauses; it is invalidated when
     * CDadosCarregados.schemaVersion no longer matches cachedSchemaKey.
     */
    boolean schemaCached;
    String cachedSchemaKey;
    /**
     * OFFSET of the current page of a local query; it starts at 0 and fillRows raises it by 200
     * for each full page.
     */
    int pageOffset;
    /**
     * Full query before paging, as composed by requeryData.
     */
    String baseSelect;
    /**
     * Join conditions built by prepareSchema from the PTDPAR column links.
     */
    String whereClause;
    String fromClause;
    String selectList;
    String pagedQuery;
    /**
     * Page size as text, "200", the same number fillRows uses to detect a full page.
     */
    String pageSizeText;
    /**
     * True when baseSelect already contains "limit", so paging wraps it in an outer Select instead
     * of appending.
     */
    boolean isWrappedQuery;
    public FormLayoutView containerView;
    public RecyclerView gridView;
    public int borderColor;
    public HighlightMode highlightMode;
    FormLayoutView borderView;
    /**
     * Zero or less marks the whole row view on selection; a positive value is the id of the
     * control inside each row that updateHighlight marks.
     */
    int highlightLevel;
    /**
     * Control currently marked by updateHighlight, whose property must be restored before another
     * row is marked.
     */
    FormElement highlightedControl;
    /**
     * Saved property value of highlightedControl, written back when the mark moves away.
     */
    String highlightValue;
    /**
     * Readers filled by loadColumnMetadata and passed to buildPage for every row, so they stay
     * open as long as rows can be built.
     */
    SqliteConnection schemaReader;
    SqliteConnection columnReader;

    /**
     * Maps a numeric setting to a mode: 2 gives BORDER, 3 BACKGROUND, 4 VISIBLE, and any other
     * code NONE.
     */
    public static HighlightMode highlightFromCode(int code) {
        if (code == 2) {
            return HighlightMode.BORDER;
        } else if (code == 3) {
            return HighlightMode.BACKGROUND;
        } else {
            return code == 4 ? HighlightMode.VISIBLE : HighlightMode.NONE;
        }
    }

    /**
     * Set for the whole of requeryData; a second caller spins in 100 ms steps until it clears, so
     * requeries never overlap.
     */
    private volatile boolean busy;

    /**
     * Executor for the X29 row jobs; created per fill, shut down when the fill ends, and set to
     * null only by stopLoading with wait.
     */
    private volatile ExecutorService workerPool;

    /**
     * True while a mode-1 fill thread runs; waitForRow, awaitLoader, peekRow and isLoading poll
     * it.
     */
    private volatile boolean loading;

    /**
     * Set by stopLoading; the fill loop and every queued X29 job check it and stop early.
     */
    private volatile boolean cancelled;

    /**
     * Present only when useSwipeRefresh is set; it then wraps the grid and becomes the view that
     * is sized.
     */
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void setCaption(String value) {
        // The caption setter stores foregroundColor here instead of a caption.
        this.foregroundColor = value;
    }

    @Override
    public void setText(String value) {
        // The raw string is kept in backgroundColor, and the parsed int goes to backgroundColor3.
        this.backgroundColor = value;
        // A string that parses to a negative number means no color, so 0 is used, which Android
        // draws as transparent.
        if (CUtil.StringToInt(value) < 0) {
            this.backgroundColor3 = 0;
        } else {
            this.backgroundColor3 = CUtil.parseColorOrBlack(value, this.form.subProjectPrefix);
        }
        // The container is recolored only once a grid exists; before create runs, the value is
        // only stored and applied later.
        try {
            if (this.gridView != null) {
                this.containerView.setBackgroundColor(this.backgroundColor3);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setHelp(String value) {
        // Stored as dataKey, which getValue returns.
        this.dataKey = value;
    }

    @Override
    public void setDefaultValue(String value) {
        // Stored as uniqueKey, which getText returns.
        this.uniqueKey = value;
    }

    /**
     * Sets every field to its starting state; the four format flags start true, and setFormat
     * turns off any flag whose token is missing.
     */
    public GridControl() {
        this.notifyEnabled = true;
        this.hasPreScript = true;
        this.useThreadPool = true;
        this.refreshable = true;
        this.layoutKinds = new int[2];
        this.cellSizes = new IntPair[2];
        this.spanCounts = new int[2];
        this.cacheSize = 10;
        this.dbVersion = "";
        this.filterExpression = "";
        this.sortExpression = "";
        this.dataSourceType = 0;
        this.schemaName = "";
        this.tableName2 = "";
        this.baseQuery = "";
        this.itemCount = new AtomicInteger(0);
        this.adapterItemCount = new AtomicInteger(0);
        this.selectedIndex = -1;
        this.pendingIndex = -1;
        this.rows = null;
        this.columnWidths = null;
        this.rowHeights = null;
        this.columnCount = 0;
        this.fieldIds = null;
        this.fieldLengths = null;
        this.fieldOrder = null;
        this.loading = false;
        this.pendingOps = new AtomicInteger(0);
        this.cancelled = false;
        this.workerPool = null;
        this.busy = false;
        this.dbConnection = null;
        this.recordSet = null;
        this.schemaCached = false;
        this.cachedSchemaKey = "";
        this.pageOffset = 0;
        this.baseSelect = "";
        this.whereClause = "";
        this.fromClause = "";
        this.selectList = "";
        this.pagedQuery = "";
        // 200 rows per page; this must match the 200 compared in fillRows, or paging would end too
        // early or run forever.
        this.pageSizeText = CUtil.intToString(200);
        this.isWrappedQuery = false;
        this.containerView = null;
        this.gridView = null;
        this.refreshLayout = null;
        this.refreshing = false;
        this.useSwipeRefresh = false;
        this.useFocusHelper = false;
        this.borderColor = CUtil.parseColorOrNone("041164204", "");
        this.highlightMode = HighlightMode.NONE;
        this.borderView = null;
        this.highlightLevel = -1;
        this.highlightedControl = null;
        this.highlightValue = "-2";
        this.schemaReader = null;
        this.columnReader = null;
        // One DrawRect per orientation, indexed by form.orientation like layoutKinds and
        // spanCounts.
        this.type = ElementType.LOOPER;
        this.formIndex = 0;
        this.slots = new DrawRect[2];
        this.slots[0] = new DrawRect();
        this.slots[1] = new DrawRect();
        this.cellSizes[0] = new IntPair();
        this.cellSizes[1] = new IntPair();
        this.dataPath = "";
    }

    /**
     * Static accessors let the anonymous classes below read and write private state.
     */
    static SwipeRefreshLayout getRefreshLayout(GridControl grid) {
        return grid.refreshLayout;
    }

    static boolean isCancelled(GridControl grid) {
        return grid.cancelled;
    }

    static void setCancelled(GridControl grid, boolean value) {
        grid.cancelled = value;
    }

    static void setLoading(GridControl grid, boolean value) {
        grid.loading = value;
    }

    @Override
    public void invalidate() {
    }

    /**
     * Moves the selection to position, scrolls to it when asked, marks the row in the current
     * highlight mode and, when the index changed, runs X6.
     */
    public void applySelection(final int position, boolean scroll) {
        // In BORDER mode a single borderView is shared by all rows: it is built once, and later
        // calls first detach it from the row it sits on.
        if (this.highlightLevel <= 0 && this.highlightMode == HighlightMode.BORDER) {
            if (this.borderView == null) {
                this.borderView = new FormLayoutView(this.form, null, this.form);
                this.borderView.drawBorder = true;
                this.borderView.setClickable(false);
                this.borderView.setBackgroundColor(0);
                this.borderView.setBorderColor(this.borderColor);
            } else {
                FormLayoutView parentView = (FormLayoutView) this.borderView.getParent();
                if (parentView != null) {
                    parentView.removeView(this.borderView);
                }
            }
        }

        // In BACKGROUND mode the old row gets backgroundColor3 back before the index changes.
        if (this.selectedIndex >= 0 && this.highlightLevel <= 0 && this.highlightMode == HighlightMode.BACKGROUND) {
            AbsoluteLayout previousRoot = this.rows[this.selectedIndex].layout;
            if (previousRoot != null) {
                previousRoot.setBackgroundColor(this.backgroundColor3);
            }
        }

        // Kept so X6 is sent only on a real change; selecting the row that is already selected
        // sends nothing.
        int previousIndex = this.selectedIndex;
        // Positions at or past itemCount clear the selection, e.g. with 5 rows position 7 gives
        // -1; a negative position is stored unchanged and the >= 0 checks below treat it as no
        // selection.
        if (position >= this.itemCount.get()) {
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = position;
        }

        if (this.selectedIndex >= 0) {
            try {
                // Layout kind 2 means the grid was built as a HorizontalGridView; the cast must
                // match the class create chose.
                if (this.layoutKinds[this.form.orientation] == 2) {
                    HorizontalGridView hGrid = (HorizontalGridView) this.gridView;
                    if (hGrid != null) {
                        // scrollToPositionWithOffset with offset 0 brings the row to the leading
                        // edge; without a GridLayoutManager, setSelectedPosition does the
                        // scrolling instead.
                        if (scroll) {
                            int target = this.selectedIndex;
                            GridLayoutManager layoutManager = null;
                            try {
                                layoutManager = (GridLayoutManager) hGrid.getLayoutManager();
                            } catch (Exception e) {
                            }
                            if (layoutManager != null) {
                                layoutManager.scrollToPositionWithOffset(target, 0);
                            } else {
                                hGrid.setSelectedPosition(target);
                            }
                        }

                        // The leanback selection is set whether or not scrolling was requested.
                        hGrid.setSelectedPosition(this.selectedIndex);
                    }
                } else {
                    VerticalGridView vGrid = (VerticalGridView) this.gridView;
                    if (vGrid != null) {
                        if (scroll) {
                            int target = this.selectedIndex;
                            GridLayoutManager layoutManager = null;
                            try {
                                layoutManager = (GridLayoutManager) vGrid.getLayoutManager();
                            } catch (Exception e) {
                            }
                            if (layoutManager != null) {
                                layoutManager.scrollToPositionWithOffset(target, 0);
                            } else {
                                vGrid.setSelectedPosition(target);
                            }
                        }

                        vGrid.setSelectedPosition(this.selectedIndex);
                    }
                }
            } catch (Exception e) {
            }

            // Row-level marking: the bounds check guards against rows being reset by a requery
            // running at the same time.
            if (this.highlightLevel <= 0 && (this.highlightMode == HighlightMode.BORDER || this.highlightMode == HighlightMode.BACKGROUND)) {
                int current = this.selectedIndex;
                if (current >= 0 && this.rows != null && current < this.rows.length) {
                    AbsoluteLayout rootView = this.rows[current].layout;
                    if (rootView != null) {
                        if (this.highlightMode == HighlightMode.BORDER) {
                            FormLayoutView lv = (FormLayoutView) rootView;
                            // The border overlay takes the row's fixed size and is added as the
                            // last child, so it is drawn above the row's controls at 0,0.
                            this.borderView.fixedWidth = lv.fixedWidth;
                            this.borderView.fixedHeight = lv.fixedHeight;
                            lv.addView(this.borderView, lv.getChildCount(), new AbsoluteLayout.LayoutParams(lv.fixedWidth, lv.fixedHeight, 0, 0));
                        } else if (this.highlightMode == HighlightMode.BACKGROUND) {
                            ((FormLayoutView) rootView).setBackgroundColor(this.borderColor);
                        }
                    }
                }
            }
        }

        // Control-level marking when highlightLevel is positive; it receives the raw position, not
        // the clamped index.
        this.updateHighlight(position);
        if (this.selectedIndex != previousIndex && this.notifyEnabled) {
            // Sent through a new Handler made on the calling thread.
            new CommandHandlers(new Handler(), this.form).runInBackground(this.form.formId, this.elementId, "X6");
        }

    }

    /**
     * Finds the page by identity among the filled rows and selects it; a page that is not found
     * leaves the selection unchanged.
     */
    public void selectRowItem(FormPage page, boolean scroll) {
        for(int k = 0; k < this.itemCount.get(); ++k) {
            if (this.rows[k] == page) {
                this.applySelection(k, scroll);
                return;
            }
        }

    }

    /**
     * Clears the grid, rebuilds and runs the query, and refills the rows; returns "" on success or
     * an error message. fillMode 1 fills on a new thread, 3 holds back adapter updates until the
     * end, and other values fill inline.
     */
    String requeryData(int fillMode) {
        // With an X20 script, mode 1 becomes 2, so the fill and its synchronous X20 calls run on
        // the calling thread.
        if (hasPreScript && fillMode == 1) {
            fillMode = 2;
        }

        // Polls until any other requery finishes; busy is cleared on every return path below.
        while(this.busy) {
            CUtil.sleepMillis(100);
        }

        this.busy = true;
        // Only source types other than 0 and 1 are queried; those two return "" with the grid
        // unchanged.
        if (this.dataSourceType != 1 && this.dataSourceType != 0) {
            this.baseSelect = "";
            // Cancels any running fill and waits for its thread and its X29 jobs, so the rows
            // array can be dropped safely.
            this.stopLoading(true);
            if (this.form.resetRowsOnClear) {
                this.refreshRows();
            }

            // Controls are destroyed while rows and itemCount are still valid, and only then is
            // the count reset.
            this.unbindRows();
            this.cancelled = false;
            this.itemCount.set(0);
            // The adapter is removed on the form handler, together with its count, so the view
            // never asks for rows that are gone.
            CUtil.runOnHandler(true, this.form.handler, new Action() {
                @Override
                public void run() {
                    GridControl.this.adapterItemCount.set(0);
                    RecyclerView rv = GridControl.this.gridView;
                    if (rv != null) {
                        rv.setAdapter(null);
                    }

                }
            });
            this.pendingIndex = -1;
            this.selectedIndex = -1;
            this.rows = null;
            this.highlightedControl = null;
            this.columnWidths = null;
            this.rowHeights = null;
            // Fresh script variables for evaluating filter, sort and query expressions, with the
            // project variables from fillLibraryInfo.
            TempVars tempVars = new TempVars();
            ResultInfo resultInfo = new ResultInfo();
            tempVars.errorState = resultInfo;
            resultInfo.index = 0;

            resultInfo.errorCode = 0;
            resultInfo.message = "";
            resultInfo.data = "";
            tempVars.subProjectPrefix = this.form.subProjectPrefix;
            StringArrayHolder shv = new StringArrayHolder(null);
            BooleanArrayHolder bhv = new BooleanArrayHolder(null);
            CDadosCarregados.fillLibraryInfo(this.form.subProjectPrefix, shv, bhv);
            tempVars.variaveisProject = shv.values;
            tempVars.variaveisStringProject = bhv.flags;
            // Cleared before prepareSchema, so an error return leaves no stale snapshot.
            this.recordSet = null;
            // Returns "" when the clauses are ready, including when they are already cached; any
            // other text is an error to return as is.
            String ret3 = this.prepareSchema();
            if (!ret3.equals("")) {
                this.busy = false;
                return ret3;
            } else {
                ActionContext evaluator = new ActionContext(this.form);
                StringHolder expressionHolder = new StringHolder("");
                String baseQuery;
                String whereClause2;
                // Type 2 joins the prepareSchema pieces, e.g. select list "T.a", tables "T, U",
                // join "U.t = T.id", filter "x > 1" and sort "a" give "Select T.a From T, U Where
                // U.t = T.id And x > 1 Order By a".
                if (this.dataSourceType == 2) {
                    baseQuery = "Select ";
                    baseQuery = baseQuery + this.selectList;
                    baseQuery = baseQuery + " From ";
                    baseQuery = baseQuery + this.fromClause;
                    if (!this.whereClause.equals("")) {
                        // evaluateString may rewrite the query held in expressionHolder while it
                        // evaluates the filter, so baseQuery is read back from it before the
                        // clauses are added.
                        if (!this.dbVersion.equals("2.4")) {
                            expressionHolder.value = baseQuery;
                            whereClause2 = evaluator.evaluateString(this.filterExpression, tempVars, 1, 1, expressionHolder, this.dbConnection.autoQueryFlag, this.dbConnection.noLockFlag, this.dbConnection.dbPrefix, null, 0, null, 0);
                            baseQuery = expressionHolder.value;
                            whereClause2 = whereClause2.trim();
                            baseQuery = baseQuery + " Where ";
                            baseQuery = baseQuery + this.whereClause;
                            if (!whereClause2.equals("")) {
                                baseQuery = baseQuery + " And ";
                                baseQuery = baseQuery + whereClause2;
                            }

                            // The sort expression is evaluated with fixed flags and no holder, so
                            // it cannot change the query text.
                            whereClause2 = evaluator.evaluateString(this.sortExpression, tempVars, 1, 1, null, true, false, "", null, 0, null, 0).trim();
                            if (!whereClause2.equals("")) {
                                baseQuery = baseQuery + " Order By ";
                                baseQuery = baseQuery + whereClause2;
                            }
                        } else {
                            // For version 2.4 the filter is translated instead; one that begins
                            // with ORDER BY or GROUP BY, with one or two spaces, is appended as
                            // is, not after And.
                            baseQuery = baseQuery + " Where ";
                            baseQuery = baseQuery + this.whereClause;
                            whereClause2 = evaluator.translateExpression(this.sortExpression, null, this.dbConnection.autoQueryFlag, false, this.dbConnection.dbPrefix, tempVars);
                            String whereClause = evaluator.translateExpression(this.filterExpression, null, this.dbConnection.autoQueryFlag, false, this.dbConnection.dbPrefix, tempVars);
                            if (!whereClause.equals("")) {
                                whereClause = whereClause.trim();
                                if (!CUtil.leftChars(whereClause, 8).equalsIgnoreCase("ORDER BY") && !CUtil.leftChars(whereClause, 8).equalsIgnoreCase("GROUP BY") && !CUtil.leftChars(whereClause, 9).equalsIgnoreCase("ORDER  BY") && !CUtil.leftChars(whereClause, 9).equalsIgnoreCase("GROUP  BY")) {
                                    baseQuery = baseQuery + " And " + whereClause;
                                } else {
                                    baseQuery = baseQuery + " " + whereClause;
                                }
                            }

                            if (!whereClause2.equals("")) {
                                baseQuery = baseQuery + " Order By " + whereClause2.trim();
                            }
                        }
                    } else if (this.dbVersion.equals("2.4")) {
                        whereClause2 = evaluator.translateExpression(this.sortExpression, null, this.dbConnection.autoQueryFlag, false, this.dbConnection.dbPrefix, tempVars);
                        String whereClause = evaluator.translateExpression(this.filterExpression, null, this.dbConnection.autoQueryFlag, false, this.dbConnection.dbPrefix, tempVars);
                        if (!whereClause.equals("")) {
                            whereClause = whereClause.trim();
                            if (!CUtil.leftChars(whereClause, 8).equalsIgnoreCase("ORDER BY") && !CUtil.leftChars(whereClause, 8).equalsIgnoreCase("GROUP BY") && !CUtil.leftChars(whereClause, 9).equalsIgnoreCase("ORDER  BY") && !CUtil.leftChars(whereClause, 9).equalsIgnoreCase("GROUP  BY")) {
                                baseQuery = baseQuery + " Where " + whereClause;
                            } else {
                                baseQuery = baseQuery + " " + whereClause;
                            }
                        }

                        if (!whereClause2.equals("")) {
                            baseQuery = baseQuery + " Order By " + whereClause2.trim();
                        }
                    } else {
                        // No join conditions, other versions: the evaluated filter, when not
                        // empty, becomes the Where clause.
                        expressionHolder.value = baseQuery;
                        whereClause2 = evaluator.evaluateString(this.filterExpression, tempVars, 1, 1, expressionHolder, this.dbConnection.autoQueryFlag, this.dbConnection.noLockFlag, this.dbConnection.dbPrefix, null, 0, null, 0);
                        baseQuery = expressionHolder.value;
                        whereClause2 = whereClause2.trim();
                        if (!whereClause2.equals("")) {
                            baseQuery = baseQuery + " Where ";
                            baseQuery = baseQuery + whereClause2;
                        }

                        whereClause2 = evaluator.evaluateString(this.sortExpression, tempVars, 1, 1, null, true, false, "", null, 0, null, 0).trim();
                        if (!whereClause2.equals("")) {
                            baseQuery = baseQuery + " Order By ";
                            baseQuery = baseQuery + whereClause2;
                        }
                    }
                } else {
                    // Other source types take their whole query from the evaluated baseQuery
                    // expression.
                    baseQuery = evaluator.evaluateString(this.baseQuery, tempVars, 1, 1, null, true, false, "", null, 0, null, 0);
                }

                this.capacity = 0;
                this.baseSelect = baseQuery;
                if (this.dbConnection.isLocal) {
                    this.pageOffset = 0;
                    this.isWrappedQuery = false;
                    if (!CUtil.leftChars(this.baseSelect, 6).equalsIgnoreCase("pragma")) {
                        // The test is a plain substring check, case-insensitive; a query such as
                        // "Select * From t Limit 5" is wrapped as "Select * From (Select * From t
                        // Limit 5) LIMIT 200 OFFSET 0".
                        if (this.baseSelect.toLowerCase().contains("limit")) {
                            this.pagedQuery = "Select * From (";
                            this.pagedQuery = this.pagedQuery + this.baseSelect;
                            this.pagedQuery = this.pagedQuery + ") LIMIT ";
                            this.pagedQuery = this.pagedQuery + this.pageSizeText;
                            this.pagedQuery = this.pagedQuery + " OFFSET ";
                            this.pagedQuery = this.pagedQuery + CUtil.intToString(this.pageOffset);
                            this.isWrappedQuery = true;
                        } else {
                            this.pagedQuery = this.baseSelect;
                            this.pagedQuery = this.pagedQuery + " LIMIT ";
                            this.pagedQuery = this.pagedQuery + this.pageSizeText;
                            this.pagedQuery = this.pagedQuery + " OFFSET ";
                            this.pagedQuery = this.pagedQuery + CUtil.intToString(this.pageOffset);
                        }
                    } else {
                        this.pagedQuery = this.baseSelect;
                    }
                }

                boolean ret4 = this.dbConnection.ReConnect();
                if (!ret4) {
                    String ret = "Error connecting to database!\r\n" + this.dbConnection.errorMessage;
                    this.busy = false;
                    return ret;
                } else {
                    // Local connections run the first page; other connections run the full query
                    // once.
                    String query = this.dbConnection.isLocal ? this.pagedQuery : this.baseSelect;
                    if (!this.dbConnection.Execute(query)) {
                        String ret = "Error executing query!\r\n" + this.dbConnection.errorMessage;
                        this.busy = false;
                        this.dbConnection.FreeConnection();
                        return ret;
                    } else {
                        // For non-local results the row count, the column count and, when rows
                        // exist, the raw connection are moved into recordSet, and fillRows then
                        // reads from there.
                        if (!this.dbConnection.isLocal) {
                            this.recordSet = new CacheSlot();
                            // Always true in this branch, which later keeps fillRows from paging
                            // these results.
                            this.recordSet.dirty = !this.dbConnection.isLocal;
                            if (this.dbConnection.GetRecordCount() > 0) {
                                this.recordSet.value = this.dbConnection.getRawConnection();
                            }

                            this.recordSet.depth = this.dbConnection.GetRecordCount();
                            this.recordSet.count = this.dbConnection.GetColumnCount();
                            // localConnection is cleared before FreeConnection, and the raw
                            // connection stays referenced from recordSet.
                            this.recordSet.length = -1;
                            this.dbConnection.localConnection = null;
                            this.dbConnection.FreeConnection();
                        } else {
                            this.recordSet = null;
                        }

                        // Sizes rows from the record count now available and hands a new adapter
                        // to the grid.
                        this.allocateRows();
                        final int mode = fillMode;
                        // Mode 1 fills on a new thread. loading is set before that thread starts,
                        // so it is already true when this call returns and clears busy.
                        if (mode == 1) {
                            this.loading = true;
                            (new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GridControl.setLoading(GridControl.this, true);
                                    GridControl.setCancelled(GridControl.this, false);
                                    GridControl.this.fillRows(mode);
                                    GridControl.setLoading(GridControl.this, false);
                                }
                            })).start();
                            // Waits 50 ms before returning while the fill thread starts; loading
                            // is already true, so readers wait for rows instead of seeing an empty
                            // grid.
                            CUtil.sleepMillis(50);
                        } else if (!this.fillRows(mode)) {
                            this.busy = false;
                            return "Error adding records to table control!";
                        }

                        this.busy = false;
                        return "";
                    }
                }
            }
        } else {
            this.busy = false;
            return "";
        }
    }

    /**
     * Allocates the rows array for a fresh result: e.g. a local first page of 200 records gives a
     * capacity of 225; createRow grows it later if more records arrive.
     */
    void allocateRows() {
        int allocatedCapacity = this.recordSet == null ? this.dbConnection.GetRecordCount() : CUtil.getRecordCount(this.recordSet);
        allocatedCapacity += 25;
        this.capacity = allocatedCapacity;
        this.rows = new FormPage[allocatedCapacity];
        if (this.gridView != null) {
            // A new adapter is posted only if a grid exists; its item count starts from
            // adapterItemCount, which requeryData has just reset to 0.
            CUtil.runOnHandler(true, this.form.handler, new Action() {
                @Override
                public void run() {
                    if (GridControl.this.gridView != null) {
                        LooperAdapter adapter = new LooperAdapter(GridControl.this);
                        GridControl.this.gridView.setAdapter(adapter);
                    }

                }
            });
        }

    }

    @Override
    public void setAlignment(Alignment value) {
        this.alignment = value;
    }

    @Override
    public void setFormat(String format) {
        // Every flag is cleared first, so only the tokens listed in format stay on; an empty
        // format turns all of them off.
        this.onSelfLinkX1 = false;
        this.notifyEnabled = false;
        this.onSelfLinkX18 = false;
        this.hasPreScript = false;
        this.useThreadPool = false;
        this.refreshable = false;
        if (!format.equals("")) {
            // Tokens are split on CDadosCarregados.tokenSeparator and compared case-insensitively;
            // unknown tokens are ignored.
            CMyToken tokenizer = new CMyToken(format, CDadosCarregados.tokenSeparator);

            while(tokenizer.HasTokens()) {
                String nextToken = tokenizer.GetNextToken();
                if (nextToken.equalsIgnoreCase("X1")) {
                    this.onSelfLinkX1 = true;
                } else if (nextToken.equalsIgnoreCase("X6")) {
                    this.notifyEnabled = true;
                } else if (nextToken.equalsIgnoreCase("X18")) {
                    this.onSelfLinkX18 = true;
                } else if (nextToken.equalsIgnoreCase("X20")) {
                    this.hasPreScript = true;
                } else if (nextToken.equalsIgnoreCase("X29")) {
                    this.useThreadPool = true;
                } else if (nextToken.equalsIgnoreCase("X30")) {
                    this.refreshable = true;
                }
            }
        }

    }

    @Override
    public void setMax(int value) {
        // Scrolls a vertical grid to the absolute offset value (design units) by scrolling the
        // difference, e.g. at 300 px with a target of 500 px it scrolls by 200 px; horizontal
        // grids ignore the call.
        if (this.gridView != null && this.layoutKinds[this.form.orientation] == 1) {
            CUtil.runOnHandler(true, this.form.handler, new Action() {
                @Override
                public void run() {
                    int scrollY = ((VerticalGridView) GridControl.this.gridView).computeVerticalScrollOffset();
                    ((VerticalGridView) GridControl.this.gridView).scrollBy(0, GridControl.this.form.toPixels(value, 2) - scrollY);
                }
            });
        }

    }

    @Override
    public void setProgress(int value) {
        // The horizontal counterpart: scrolls a horizontal grid to value by the difference from
        // its current offset; vertical grids ignore it.
        if (this.gridView != null && this.layoutKinds[this.form.orientation] == 2) {
            CUtil.runOnHandler(true, this.form.handler, new Action() {
                @Override
                public void run() {
                    int scrollX = ((HorizontalGridView) GridControl.this.gridView).computeHorizontalScrollOffset();
                    ((HorizontalGridView) GridControl.this.gridView).scrollBy(GridControl.this.form.toPixels(value, 1) - scrollX, 0);
                }
            });
        }

    }

    @Override
    public int getMax() {
        // Returns the horizontal scroll offset in design units, read on the form handler; 0 when
        // there is no grid or the grid is vertical.
        final IntHolder result = new IntHolder(0);
        if (this.gridView != null && this.layoutKinds[this.form.orientation] == 2) {
            CUtil.runOnHandler(true, this.form.handler, new Action() {
                @Override
                public void run() {
                    result.value = GridControl.this.form.toDesignUnits(((HorizontalGridView) GridControl.this.gridView).computeHorizontalScrollOffset(), 1);
                }
            });
        }

        return result.value;
    }

    @Override
    public int getProgress() {
        // Returns the vertical scroll offset in design units; 0 when there is no grid or the grid
        // is horizontal.
        final IntHolder result = new IntHolder(0);
        if (this.gridView != null && this.layoutKinds[this.form.orientation] == 1) {
            CUtil.runOnHandler(true, this.form.handler, new Action() {
                @Override
                public void run() {
                    result.value = GridControl.this.form.toDesignUnits(((VerticalGridView) GridControl.this.gridView).computeVerticalScrollOffset(), 2);
                }
            });
        }

        return result.value;
    }

    @Override
    public void setWidth2(int value) {
        // The slot for the current orientation is updated by the superclass first, and its width
        // is then copied to the outer view, which is the refresh layout when there is one.
        super.setWidth2(value);
        int width2 = this.slots[this.form.orientation].getWidth();
        if (this.gridView != null) {
            View sizedView = this.refreshLayout != null ? this.refreshLayout : this.gridView;
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) sizedView.getLayoutParams();
            params.width = this.form.toPixels(width2, 1);
            sizedView.setLayoutParams(params);
        }

    }

    @Override
    public void setHeight2(int value) {
        // Same as setWidth2 for the height, taken from the slot for the current orientation.
        super.setHeight2(value);
        int height2 = this.slots[this.form.orientation].getHeight();
        if (this.containerView != null) {
            View sizedView = this.refreshLayout != null ? this.refreshLayout : this.gridView;
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) sizedView.getLayoutParams();
            params.height = this.form.toPixels(height2, 2);
            sizedView.setLayoutParams(params);
        }

    }

    @Override
    public void updateView() {
    }

    @Override
    public boolean releaseView() {
        // The touch listener exists only when an X1 link is set, so it is removed only then.
        if (this.gridView != null && (this.onSelfLinkX1 || this.onParentLinkX1)) {
            this.gridView.setOnTouchListener(null);
        }

        if (this.refreshLayout != null) {
            this.refreshLayout.setOnRefreshListener(null);
        }

        // Only references are dropped here; removing the view from its parent is up to the caller,
        // as requestLayout does.
        this.dataSource = null;
        this.refreshLayout = null;
        this.gridView = null;
        this.containerView = null;
        return true;
    }

    /**
     * Orientation in force at the last create or requestLayout; a mismatch makes requestLayout
     * adapt or rebuild the grid.
     */
    int lastViewMode;
    /**
     * Set when a swipe starts and cleared by the X30 completion action or by setRefreshingState;
     * the completion hides the spinner only while it is still set.
     */
    boolean refreshing;
    boolean useSwipeRefresh;
    /**
     * When set, create attaches a LinearSnapHelper to the grid.
     */
    boolean useFocusHelper;

    @Override
    public String getValue() {
        return this.dataKey;
    }

    @Override
    public String getText() {
        return this.uniqueKey;
    }

    /**
     * Waits until the fill reaches index or stops, then returns the row, or null when index is out
     * of range or no rows exist.
     */
    FormPage getRowAt(int index) {
        if (this.rows == null) {
            return null;
        } else {
            this.waitForRow(index);
            return index >= 0 && index < this.itemCount.get() ? this.rows[index] : null;
        }
    }

    /**
     * Unlike getRowAt, waits at most one 100 ms pause while loading and then answers from whatever
     * has been filled.
     */
    FormPage peekRow(int index) {
        if (this.rows == null) {
            return null;
        } else if (index >= 0 && index < this.itemCount.get()) {
            return this.rows[index];
        } else if (this.isLoading()) {
            CUtil.sleepMillis(100);
            return index >= 0 && index < this.itemCount.get() ? this.rows[index] : null;
        } else {
            return null;
        }
    }

    public boolean isRefreshing() {
        // False when no swipe-refresh layout exists.
        return this.refreshLayout != null ? this.refreshLayout.isRefreshing() : false;
    }

    @Override
    public int getCount() {
        return this.countRows();
    }

    /**
     * An index past itemCount is rejected only if it is also past countRows, which first waits for
     * the fill thread to end.
     */
    FormPage getSelectedRow() {
        int selected = this.getSelectedIndex();
        if (selected < 0) {
            return null;
        } else if (selected >= this.itemCount.get() && selected >= this.countRows()) {
            return null;
        } else {
            return this.rows == null ? null : this.rows[selected];
        }
    }

    int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Grows rows, and any override arrays, to capacity*2+100, e.g. 225 becomes 550. Existing rows
     * are copied, new slots get empty pages bound to this grid and -1 overrides. Returns "" or the
     * text of any Exception or Error caught.
     */
    String growRows(boolean exact) {
    	String ret = "";
    	
    	try
    	{
    		final int newCapacity = this.capacity * 2 + 100;
    		FormPage[] newRows = new FormPage[newCapacity];
    		int[] newColumnSizes = null;
    		int[] newRowSizes = null;
    		if (this.columnWidths != null) {
    			newColumnSizes = new int[newCapacity];
    		}
    		
    		if (this.rowHeights != null) {
    			newRowSizes = new int[newCapacity];
    		}
    		
    		int originalCount = 0;
    		
    		int k;
    		// exact copies only the itemCount rows already filled and does not wait; otherwise
    		// countRows first waits for the fill thread.
    		if (exact) {
    			originalCount = this.itemCount.get();
    		} else {
    			originalCount = this.countRows();
    		}
    		
    		for(k = 0; k < originalCount; ++k) {
    			newRows[k] = this.rows[k];
    			if (this.columnWidths != null) {
    				newColumnSizes[k] = this.columnWidths[k];
    			}
    			
    			if (this.rowHeights != null) {
    				newRowSizes[k] = this.rowHeights[k];
    			}
    		}
    		
    		for(k = originalCount; k < newCapacity; ++k) {
    			newRows[k] = new FormPage();
    			newRows[k].activeLooper = this;
    			if (this.columnWidths != null) {
    				newColumnSizes[k] = -1;
    			}
    			
    			if (this.rowHeights != null) {
    				newRowSizes[k] = -1;
    			}
    		}
    		
    		this.rows = newRows;
    		if (this.columnWidths != null) {
    			this.columnWidths = newColumnSizes;
    		}
    		
    		if (this.rowHeights != null) {
    			this.rowHeights = newRowSizes;
    		}
    		
    		this.capacity = newCapacity;
    		ret = "";
    	}
    	catch(Exception e)
    	{
    		ret = e.toString();
    	}
    	catch(Error e)
    	{
    		ret = e.toString();
    	}
        return ret;
    }

    /**
     * True while the fill thread runs or, with X29 jobs, until the pool has terminated, which
     * happens only after shutdown and all queued jobs have finished.
     */
    boolean isLoading() {
        if (this.loading) {
            return true;
        } else {
            return this.useThreadPool && this.workerPool != null && !this.workerPool.isTerminated();
        }
    }

    @Override
    public View getView() {
        return this.dataSource;
    }

    /**
     * Runs the per-row scripts for row index: X20 synchronously, with selectedIndex set to the
     * row, and X29 as a pool job. Both see currentIndex as the 1-based row number, so row 0 gives
     * 1.
     */
    void runRowHooks(final int index) {
        if (this.hasPreScript) {
            // selectedIndex is swapped only for the X20 call and then restored, so the visible
            // selection is unchanged.
            int savedIndex = this.selectedIndex;
            this.selectedIndex = index;
            TempVars tempVars = new TempVars();
            ResultInfo resultInfo = new ResultInfo();
            tempVars.errorState = resultInfo;
            resultInfo.index = 0;
            resultInfo.errorCode = 0;
            resultInfo.message = "";
            resultInfo.data = "";
            tempVars.currentIndex = index + 1;
            tempVars.subProjectPrefix = this.form.subProjectPrefix;
            StringArrayHolder shv = new StringArrayHolder(null);
            BooleanArrayHolder bhv = new BooleanArrayHolder(null);
            CDadosCarregados.fillLibraryInfo(this.form.subProjectPrefix, shv, bhv);
            tempVars.variaveisProject = shv.values;
            tempVars.variaveisStringProject = bhv.flags;

            // The first 100 local variables are reset to empty strings with their string flag set,
            // so values from earlier rows do not leak in.
            for(int k = 0; k < 100; k++) {
                tempVars.m_variaveis[k] = "";
                tempVars.m_variaveisString[k] = true;
            }

            (new CommandHandlers(this.form.handler, this.form)).runProcedureCall(this.form.formId, this.elementId, "X20", false, tempVars, null);
            this.selectedIndex = savedIndex;
        }

        // Each job builds its own variables, since it runs later on a pool thread, and skips its
        // work if the fill was cancelled in the meantime.
        if (this.useThreadPool) {
            ExecutorService service = this.workerPool;
            if (service != null) {
                try {
                    service.submit(new Runnable() {
                        @Override
                        public void run() {
                            if (!GridControl.isCancelled(GridControl.this)) {
                                TempVars tempVars = new TempVars();
                                ResultInfo resultInfo = new ResultInfo();
                                tempVars.errorState = resultInfo;
                                resultInfo.index = 0;
                                resultInfo.errorCode = 0;
                                resultInfo.message = "";
                                resultInfo.data = "";
                                tempVars.currentIndex = index + 1;
                                tempVars.subProjectPrefix = GridControl.this.form.subProjectPrefix;
                                StringArrayHolder shv = new StringArrayHolder(null);
                                BooleanArrayHolder bhv = new BooleanArrayHolder(null);
                                CDadosCarregados.fillLibraryInfo(GridControl.this.form.subProjectPrefix, shv, bhv);
                                tempVars.variaveisProject = shv.values;
                                tempVars.variaveisStringProject = bhv.flags;

                                for(int k = 0; k < 100; k++) {
                                    tempVars.m_variaveis[k] = "";
                                    tempVars.m_variaveisString[k] = true;
                                }

                                // runningScripts is raised for exactly the duration of the X29
                                // call.
                                GridControl.this.form.runningScripts.incrementAndGet();
                                CommandHandlers handler = new CommandHandlers(GridControl.this.form.handler, GridControl.this.form);
                                handler.cancelled = true;
                                handler.runProcedureCall(GridControl.this.form.formId, GridControl.this.elementId, "X29", true, tempVars, null);
                                GridControl.this.form.runningScripts.decrementAndGet();
                            }
                        }
                    });
                } catch (RejectedExecutionException e) {
                }
            }
        }

    }

    /**
     * Removes one row, or every row when index is -1; other negative indexes and indexes past the
     * row count do nothing.
     */
    void removeRow(final int index) {
        // Clearing everything follows the same steps as requeryData: cancel and wait, reset or
        // unbind the rows, zero the counts and drop the adapter, and also sets capacity to 0.
        if (index == -1) {
            this.stopLoading(true);
            if (this.form.resetRowsOnClear) {
                this.refreshRows();
            }

            this.unbindRows();
            this.itemCount.set(0);
            CUtil.runOnHandler(true, this.form.handler, new Action() {
                @Override
                public void run() {
                    GridControl.this.adapterItemCount.set(0);
                    RecyclerView rv = GridControl.this.gridView;
                    if (rv != null) {
                        rv.setAdapter(null);
                    }

                }
            });
            this.pendingIndex = -1;
            this.selectedIndex = -1;
            this.rows = null;
            this.highlightedControl = null;
            this.columnWidths = null;
            this.rowHeights = null;
            this.capacity = 0;
        } else if (index >= 0) {
            int itemCount = this.countRows();
            if (index < itemCount) {
                // The selection follows the removal, e.g. with row 5 selected, removing row 2
                // gives 4; removing the selected row clears it and its control mark.
                if (this.selectedIndex == index) {
                    this.selectedIndex = -1;
                    this.updateHighlight(-1);
                } else if (this.selectedIndex > index) {
                    --this.selectedIndex;
                }

                if (this.form.resetRowsOnClear) {
                    this.rows[index].resetAndWait();
                }

                // The page's controls are destroyed before the slots shift left over it, so the
                // last filled slot keeps a duplicate reference that itemCount then excludes.
                this.rows[index].destroyControls();

                for(int k = index; k < itemCount - 1; ++k) {
                    this.rows[k] = this.rows[k + 1];
                    if (this.columnWidths != null) {
                        this.columnWidths[k] = this.columnWidths[k + 1];
                    }

                    if (this.rowHeights != null) {
                        this.rowHeights[k] = this.rowHeights[k + 1];
                    }
                }

                // itemCount drops at once; the adapter count and notifyItemRemoved follow in a
                // handler action, keeping adapter positions consistent.
                this.itemCount.decrementAndGet();
                CUtil.runOnHandler(false, this.form.handler, new Action() {
                    @Override
                    public void run() {
                        GridControl.this.adapterItemCount.decrementAndGet();
                        if (GridControl.this.gridView == null) {
                            return;
                        }
                        LooperAdapter adapter = (LooperAdapter) GridControl.this.gridView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyItemRemoved(index);
                        }

                    }
                });
            }
        }

    }

    /**
     * Returns the index of the first row at or after start whose control controlId has a value
     * matching search, or -1. scope 3 compares numerically, 2 exactly, and any other value
     * case-insensitively; property > 0 reads that property instead of the text.
     */
    int findRow(int start, int controlId, final int property, int scope, String search) {
        // The search number is parsed once, before the loop, e.g. "7.0" matches a control showing
        // "7".
        double searchNum = scope == 3 ? CUtil.StringToDouble(search) : 0.0D;
        if (this.rows == null) {
            return -1;
        } else {
            int retryAttempt = 0;
            // The second pass continues where the first stopped, after waiting for the loader.
            int k = start;

            while(retryAttempt < 2) {
                for(; k < this.itemCount.get(); ++k) {
                    // Rows lacking the control are skipped, and the length check guards against
                    // rows being replaced while a fill runs.
                    if (this.rows != null && k < this.rows.length) {
                        FormPage row = this.rows[k];
                        FormElement control = row.findControl(controlId);
                        if (control != null) {
                            String value;
                            if (property > 0) {
                                value = row.getProperty(control, property);
                            } else {
                                value = control.getText();
                            }

                            boolean isMatched = false;
                            if (scope == 3) {
                                double candidateNum = CUtil.StringToDouble(value);
                                if (candidateNum == searchNum) {
                                    isMatched = true;
                                }
                            } else if (scope == 2) {
                                if (value.equals(search)) {
                                    isMatched = true;
                                }
                            } else if (value.equalsIgnoreCase(search)) {
                                isMatched = true;
                            }

                            if (isMatched) {
                                return k;
                            }
                        }
                    }
                }

                // After the first pass, waits for the fill thread; the second pass then scans any
                // rows that arrived meanwhile.
                this.awaitLoader(false);
                ++retryAttempt;
            }

            return -1;
        }
    }

    /**
     * Waits for the fill thread first, so the count is final; X29 jobs still running in the pool
     * are not waited for.
     */
    int countRows() {
        this.awaitLoader(false);
        return this.itemCount.get();
    }

    public int getItemCount() {
        return this.itemCount.get();
    }

    /**
     * Inserts an empty row and reports where it went; an index outside 0..count-1 appends, e.g.
     * with 10 rows insertIndex 15 gives 10. Always returns "".
     */
    String insertRow(final int insertIndex, IntHolder resultIndex) {
        final int itemCount = this.countRows();
        int indexValue;
        if (insertIndex >= 0 && insertIndex < itemCount) {
            indexValue = insertIndex;
        } else {
            indexValue = itemCount;
        }

        // A selection at or after the insertion point moves down one, e.g. inserting at 3 moves
        // selection 3 to 4.
        if (this.selectedIndex >= indexValue) {
            ++this.selectedIndex;
        }

        // filling is false here, so form events run for the new row only when
        // CDadosCarregados.formEventsEnabled is set.
        this.createRow(indexValue, CDadosCarregados.formEventsEnabled, false);
        final int insertedAt = indexValue;
        CUtil.runOnHandler(true, this.form.handler, new Action() {
            @Override
            public void run() {
                GridControl.this.adapterItemCount.incrementAndGet();
                RecyclerView rv = GridControl.this.gridView;
                // After a clear the grid has no adapter, so the first insert creates one instead
                // of notifying.
                if (rv != null && ((LooperAdapter) rv.getAdapter()) == null) {
                    LooperAdapter adapter = new LooperAdapter(GridControl.this);
                    GridControl.this.gridView.setAdapter(adapter);
                } else if (rv != null) {
                    rv.getAdapter().notifyItemInserted(insertedAt);
                }

            }
        });
        resultIndex.value = indexValue;
        return "";
    }

    /**
     * Sets a row height in design units. A negative index sets the default height for the current
     * orientation, drops all per-row heights and rebuilds the adapter; otherwise only that row
     * changes.
     */
    public void setRowHeightAt(final int index, final int value) {
        if (index < 0) {
            CUtil.runOnHandler(true, this.form.handler, new Action() {
                @Override
                public void run() {
                    GridControl.this.rowHeights = null;
                    GridControl.this.cellSizes[GridControl.this.form.orientation].second = value;
                    if (GridControl.this.gridView != null) {
                        if (GridControl.this.layoutKinds[GridControl.this.form.orientation] == 2) {
                            ((HorizontalGridView) GridControl.this.gridView).setRowHeight(GridControl.this.form.toPixels(value, 2));
                        }

                        LooperAdapter adapter = new LooperAdapter(GridControl.this);
                        GridControl.this.gridView.setAdapter(adapter);
                    }

                }
            });
        } else {
            // The row must exist before its slot is written, so this waits for the fill to reach
            // index.
            this.waitForRow(index);
            if (this.rowHeights == null) {
                this.awaitLoader(false);
                // The override array is sized to the whole rows array, including empty slots, with
                // -1 meaning use the default; an index past rows.length is ignored.
                int rowCount = this.rows.length;
                if (index >= rowCount) {
                    return;
                }

                this.rowHeights = new int[rowCount];
                Arrays.fill(this.rowHeights, -1);
            }

            if (index < this.rowHeights.length) {
                this.rowHeights[index] = value;
            }

            CUtil.runOnHandler(true, this.form.handler, new Action() {
                @Override
                public void run() {
                    if (GridControl.this.gridView == null) {
                        return;
                    }
                    LooperAdapter adapter = (LooperAdapter) GridControl.this.gridView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemChanged(index);
                    }

                }
            });
        }

    }

    /**
     * The column counterpart of setRowHeightAt; a negative index sets the default width, which is
     * applied to the view only on vertical grids.
     */
    public void setColumnWidthAt(final int index, final int value) {
        if (index < 0) {
            CUtil.runOnHandler(true, this.form.handler, new Action() {
                @Override
                public void run() {
                    GridControl.this.columnWidths = null;
                    GridControl.this.cellSizes[GridControl.this.form.orientation].first = value;
                    if (GridControl.this.gridView != null) {
                        if (GridControl.this.layoutKinds[GridControl.this.form.orientation] != 2) {
                            ((VerticalGridView) GridControl.this.gridView).setColumnWidth(GridControl.this.form.toPixels(value, 1));
                        }

                        LooperAdapter adapter = new LooperAdapter(GridControl.this);
                        GridControl.this.gridView.setAdapter(adapter);
                    }

                }
            });
        } else {
            // Same wait and lazy -1-filled allocation as for row heights, on columnWidths.
            this.waitForRow(index);
            if (this.columnWidths == null) {
                this.awaitLoader(false);
                int rowCount = this.rows.length;
                if (index >= rowCount) {
                    return;
                }

                this.columnWidths = new int[rowCount];
                Arrays.fill(this.columnWidths, -1);
            }

            if (index < this.columnWidths.length) {
                this.columnWidths[index] = value;
            }

            CUtil.runOnHandler(true, this.form.handler, new Action() {
                @Override
                public void run() {
                    if (GridControl.this.gridView == null) {
                        return;
                    }
                    LooperAdapter adapter = (LooperAdapter) GridControl.this.gridView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemChanged(index);
                    }

                }
            });
        }

    }

    /**
     * Calls resetAndWait on every filled row; used when form.resetRowsOnClear is set, before rows
     * are dropped.
     */
    public void refreshRows() {
        if (this.rows != null) {
            int itemCount = this.getItemCount();

            for(int k = 0; k < itemCount; ++k) {
                FormPage row = this.rows[k];
                if (row != null) {
                    row.resetAndWait();
                }
            }

        }
    }

    /**
     * Destroys the controls of every filled row before the rows array is dropped or replaced.
     */
    public void unbindRows() {
        if (this.rows != null) {
            int itemCount = this.getItemCount();

            for(int k = 0; k < itemCount; ++k) {
                FormPage row = this.rows[k];
                if (row != null) {
                    row.destroyControls();
                }
            }

        }
    }

    public void setRefreshingState(boolean refreshing) {
        // The refreshing flag is cleared whatever value is passed, and the spinner is updated only
        // when a refresh layout exists.
        this.refreshing = false;
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(refreshing);
        }

    }

    /**
     * Cancels the current fill; with wait, also blocks until the fill thread and every queued X29
     * job have finished, and then drops the pool.
     */
    void stopLoading(boolean wait) {
        // Set before shutdown, so queued jobs that start later see it and skip their work.
        this.cancelled = true;
        if (this.useThreadPool && this.workerPool != null) {
            try {
                // shutdown refuses new jobs but lets queued ones run, which is why awaitLoader can
                // wait for termination.
                this.workerPool.shutdown();
            } catch (Exception e) {
            }
        }

        if (wait) {
            this.awaitLoader(true);
            if (this.useThreadPool && this.workerPool != null) {
                try {
                    this.workerPool = null;
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Creates one row per record of the current result, writes the column values into its
     * controls, runs the row scripts and reports new rows to the adapter. Local results are read
     * in further pages until one comes back short. Returns false only when a later page fails.
     */
    boolean fillRows(final int fillMode) {
        int remaining = 0;
        int pendingInserts = 0;
        int rowIndex = 0;

        // loaderCount rises once for a threaded fill and once more when a pool is used; both exit
        // paths lower it by the same amounts.
        if (fillMode == 1) {
            CDadosCarregados.loaderCount.incrementAndGet();
        }

        if (this.useThreadPool) {
            CDadosCarregados.loaderCount.incrementAndGet();
        }

        if (this.recordSet == null) {
            remaining = this.dbConnection.GetRecordCount();
        } else {
            remaining = CUtil.getRecordCount(this.recordSet);
        }

        boolean hasEventListeners = CDadosCarregados.formEventsEnabled;
        if (this.useThreadPool) {
            // Uses half the processors, e.g. 8 gives 4 threads; with 3 or fewer processors the
            // result is at most 1 and a single thread is used.
            int threads = Runtime.getRuntime().availableProcessors() / 2;
            if (threads <= 1) {
                this.workerPool = Executors.newSingleThreadExecutor();
            } else {
                this.workerPool = Executors.newFixedThreadPool(threads);
            }
        }

        // Only focusable grids need it: values of combo, list and radio controls are collected
        // here and written after the row's defaults and load script have run.
        HashMap<Integer, String> columnPropertiesMap = null;
        if (this.focusable) {
            columnPropertiesMap = new HashMap<>();
        }

        // Each outer pass reads one page; remaining is the record count of the page just executed.
        while(remaining > 0 && !this.cancelled) {
            if (this.recordSet == null) {
                this.dbConnection.MoveFirst();
            } else {
                CUtil.moveFirst(this.recordSet);
            }

            while(true) {
                boolean atEnd = this.recordSet == null ? this.dbConnection.IsEOF() : this.recordSet.locked;
                if (atEnd || this.cancelled) {
                    break;
                }

                // Reached when the next row would outgrow the array: pending inserts are reported
                // first, and createRow then grows it.
                if (rowIndex >= this.capacity) {
                    this.notifyRowsInserted(pendingInserts);
                    pendingInserts = 0;
                }

                FormPage page = this.createRow(rowIndex, hasEventListeners, true);
                // The first row decides whether event handling stays on: it does only if it has a
                // combo box with queryMode 1, a list box with sourceType 1 or a radio group with
                // sourceMode 1.
                if (hasEventListeners && rowIndex == 0) {
                    if ((page.comboBoxCount + page.listBoxCount + page.radioGroupCount) != 0) {
                        boolean isFocusLost = false;
                        for(int k = 0; k < page.comboBoxCount; ++k) {
                            if (page.comboBoxes[k].queryMode == 1) {
                                isFocusLost = true;
                            }
                        }

                        if (!isFocusLost) {
                            for(int k = 0; k < page.listBoxCount; ++k) {
                                if (page.listBoxes[k].sourceType == 1) {
                                    isFocusLost = true;
                                }
                            }
                        }

                        if (!isFocusLost) {
                            for(int k = 0; k < page.radioGroupCount; ++k) {
                                if (page.radioGroups[k].sourceMode == 1) {
                                    isFocusLost = true;
                                }
                            }
                        }

                        if (!isFocusLost) {
                            hasEventListeners = false;
                        }
                    } else {
                        hasEventListeners = false;
                    }
                }

                // Cleared per row, so values from the previous record are never applied again.
                if (this.focusable) {
                    columnPropertiesMap.clear();
                }

                for(int k = 0; k < this.columnCount; ++k) {
                    int columnIndex;
                    // With source type 3, column k takes its value from result column
                    // fieldOrder[k]; otherwise column k reads result column k.
                    if (this.dataSourceType == 3) {
                        columnIndex = this.fieldOrder[k];
                    } else {
                        columnIndex = k;
                    }

                    String columnValue;
                    if (this.recordSet == null) {
                        columnValue = this.dbConnection.GetFieldValueString(columnIndex);
                    } else {
                        columnValue = CUtil.getCellValue(this.recordSet, columnIndex);
                    }

                    boolean isColumnPropertySet = false;
                    // Values bound for combo, list or radio controls are only recorded here, and
                    // the normal write below is skipped for them.
                    if (this.focusable) {
                        FormElement control = page.findControl(this.fieldIds[k]);
                        if (control != null && (control.type == ElementType.COMBOBOX || control.type == ElementType.LISTBOX || control.type == ElementType.RADIOGROUP)) {
                            columnPropertiesMap.put(k, columnValue);
                            isColumnPropertySet = true;
                        }
                    }

                    if (!isColumnPropertySet) {
                        int fieldLength = this.fieldLengths[k];
                        if (fieldLength > 0) {
                            page.setPropertyById(this.fieldIds[k], fieldLength, columnValue);
                        } else {
                            page.setTextById(this.fieldIds[k], columnValue);
                        }
                    }
                }

                ++pendingInserts;
                // Defaults and the page load script run with selectedIndex pointing at this row,
                // and the deferred values are then written over the result.
                if (this.focusable) {
                    int savedIndex = this.selectedIndex;
                    this.selectedIndex = rowIndex;
                    this.form.loadPageDefaults(false, 1, 0, this.bordered ? 1 : 2, page);
                    this.form.runPageLoad(null, 0, 0, page, new HashMap<>());
                    this.selectedIndex = savedIndex;
                    if (columnPropertiesMap != null) {
                        for(Map.Entry<Integer, String> columnPropertyEntry :
                                columnPropertiesMap.entrySet()) {
                            int column = columnPropertyEntry.getKey();
                            if (this.fieldLengths[column] > 0) {
                                page.setPropertyById(this.fieldIds[column], this.fieldLengths[column],
                                        columnPropertyEntry.getValue());
                            } else {
                                page.setTextById(this.fieldIds[column], columnPropertyEntry.getValue());
                            }
                        }
                    }
                }

                // Row scripts run once per filled row, after its values are in place.
                if (this.hasPreScript || this.useThreadPool) {
                    this.runRowHooks(rowIndex);
                }

                // A cancel during the row scripts ends the loop before the row is counted,
                // although the row has already been created.
                if (this.cancelled) {
                    break;
                }

                ++rowIndex;
                // Rows 1 to 9 are reported one by one, then in batches at every tenth row, e.g.
                // after 20 rows the batches are nine 1s, then 1, then 10. Mode 3 reports only when
                // the array grows and at the end.
                if ((rowIndex < 10 || rowIndex % 10 == 0) && fillMode != 3) {
                    this.notifyRowsInserted(pendingInserts);
                    pendingInserts = 0;
                }

                // A threaded fill yields while nobody waits on it, pausing loaderCount-1 ms per
                // row, e.g. 2 ms with three loader counts active.
                if (fillMode == 1 && this.pendingOps.get() == 0) {
                    int delay = CDadosCarregados.loaderCount.get() - 1;
                    if (delay > 0) {
                        CUtil.sleepMillis(delay);
                    }
                }

                if (this.recordSet == null) {
                    this.dbConnection.MoveNext();
                } else {
                    CUtil.moveNext(this.recordSet);
                }
            }

            // A cancelled fill still frees the connection and reports its pending rows below.
            if (this.cancelled) {
                break;
            }

            // Local databases are read in pages of 200 rows.
            boolean condition;
            if (this.recordSet == null) {
            	condition = this.dbConnection.isLocal;
            } else {
            	condition = !this.recordSet.dirty;
            }

            // A page with fewer than 200 rows is the last one. Only local or unwrapped results,
            // other than pragma queries, are paged, with pageOffset advancing by 200 each time.
            if (condition && remaining >= 200 && !CUtil.leftChars(this.baseSelect, 6).equalsIgnoreCase("pragma")) {
                // A full page means more may follow, e.g. 450 records read as 200 at offset 0, 200
                // at 200 and 50 at 400, and the short page ends the loop.
                this.pageOffset += 200;
                if (!CUtil.leftChars(this.baseSelect, 6).equalsIgnoreCase("pragma")) {
                    if (this.isWrappedQuery) {
                        this.pagedQuery = "Select * From (";
                        this.pagedQuery = this.pagedQuery + this.baseSelect;
                        this.pagedQuery = this.pagedQuery + ") LIMIT ";
                        this.pagedQuery = this.pagedQuery + this.pageSizeText;
                        this.pagedQuery = this.pagedQuery + " OFFSET ";
                        this.pagedQuery = this.pagedQuery + CUtil.intToString(this.pageOffset);
                    } else {
                        this.pagedQuery = this.baseSelect;
                        this.pagedQuery = this.pagedQuery + " LIMIT ";
                        this.pagedQuery = this.pagedQuery + this.pageSizeText;
                        this.pagedQuery = this.pagedQuery + " OFFSET ";
                        this.pagedQuery = this.pagedQuery + CUtil.LongToString(this.pageOffset);
                    }
                } else {
                    this.pagedQuery = this.baseSelect;
                }

                // On a failed page the loader counts are lowered and the pool shut down before
                // returning, so waiters are not left blocked.
                if (!this.dbConnection.Execute(this.pagedQuery)) {
                    if (fillMode == 1) {
                        CDadosCarregados.loaderCount.decrementAndGet();
                    }

                    if (this.useThreadPool) {
                        CDadosCarregados.loaderCount.decrementAndGet();
                    }

                    CUtil.postAlertDialog("Error", "Error filling a ListView!", this.form, this.form.handler);
                    this.dbConnection.FreeConnection();
                    if (this.useThreadPool && this.workerPool != null) {
                        try {
                            this.workerPool.shutdown();
                        } catch (Exception e) {
                        }
                    }

                    return false;
                }

                // The new page's count drives the next pass, which starts again with MoveFirst.
                remaining = this.dbConnection.GetRecordCount();
                continue;
            }

            // Non-paged or short results end the loop after a single pass.
            remaining = 0;
        }

        this.dbConnection.FreeConnection();
        if (this.recordSet != null) {
            // Only a local recordSet (not dirty) holds a SqliteConnection whose results are freed
            // here.
            if (!this.recordSet.dirty) {
                ((SqliteConnection) this.recordSet.value).freeResults();
            }

            this.recordSet = null;
        }

        // Reports the rows still pending, which under mode 3 are all rows created since the last
        // array growth.
        this.notifyRowsInserted(pendingInserts);
        // Shutting down lets the queued X29 jobs finish; isLoading stays true until they have.
        if (this.useThreadPool && this.workerPool != null) {
            try {
                this.workerPool.shutdown();
            } catch (Exception e) {
            }
        }

        if (fillMode == 1) {
            CDadosCarregados.loaderCount.decrementAndGet();
        }

        if (this.useThreadPool) {
            CDadosCarregados.loaderCount.decrementAndGet();
        }

        return true;
    }

    /**
     * Raises adapterItemCount by added and tells the adapter about the new range, e.g. count 10
     * plus 5 reports positions 10 to 14; a zero count posts nothing.
     */
    void notifyRowsInserted(final int added) {
        if (added != 0) {
            CUtil.runOnHandler(false, this.form.handler, new Action() {
                @Override
                public void run() {
                    int oldCount = GridControl.this.adapterItemCount.getAndAdd(added);
                    if (GridControl.this.gridView != null) {
                        LooperAdapter adapter = (LooperAdapter) GridControl.this.gridView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyItemRangeInserted(oldCount, added);
                            adapter.notifyItemRangeInserted(oldCount - 1, 0);
                        }

                    }
                }
            });
        }
    }

    /**
     * Writes value into column col of row row through the same setter choice fillRows uses.
     * Returns false when row or col is out of range; a row past itemCount is checked again after
     * waiting for the fill thread.
     */
    boolean setFieldValue(int row, int col, String value) {
        if (row < 0 || row >= this.itemCount.get() && row >= this.countRows()) {
            return false;
        } else if (col < 0) {
            return false;
        } else if (col >= this.columnCount) {
            return false;
        } else {
            int maxLength = this.fieldLengths[col];
            if (maxLength > 0) {
                this.rows[row].setPropertyById(this.fieldIds[col], maxLength, value);
            } else {
                this.rows[row].setTextById(this.fieldIds[col], value);
            }

            return true;
        }
    }

    /**
     * Builds the connection and, for source type 2, the select list, table list and join
     * conditions from the MFPTD rows of this control. Returns "" on success or cache hit, else an
     * error message, leaving dbConnection null.
     */
    String prepareSchema() {
        // A change of the global schemaVersion invalidates the cached clauses, so they are rebuilt
        // on the next requery.
        if (this.schemaCached && !this.cachedSchemaKey.equals(CDadosCarregados.schemaVersion)) {
            this.schemaCached = false;
        }

        if (this.schemaCached) {
            return "";
        } else if (this.dataSourceType == 1) {
            return "";
        } else {
            // Any previous connection is released before a new DbQuery replaces it; the three
            // clauses restart empty.
            if (this.dbConnection != null) {
                this.dbConnection.FreeConnection();
            }

            this.dbConnection = new DbQuery();
            this.whereClause = "";
            this.fromClause = "";
            this.selectList = "";
            SqliteConnection schemaReader = new SqliteConnection(CDadosCarregados.mainConnection);
            boolean dbConfigured;
            String prefix;
            String sql;
            // Type 2 takes the table named in the first parent-0 row to choose the connection
            // settings; if that row is missing, the control has no table and an error is returned.
            if (this.dataSourceType == 2) {
                prefix = "Select ";
                prefix = prefix + "PTDIDP";
                prefix = prefix + " From ";
                prefix = prefix + this.form.subProjectPrefix;
                prefix = prefix + "MFPTD";
                prefix = prefix + " Where ";
                prefix = prefix + "PTDIDC";
                prefix = prefix + " = ";
                prefix = prefix + CUtil.intToString(this.elementId);
                prefix = prefix + " And ";
                prefix = prefix + "PTDPAR";
                prefix = prefix + "=0";
                if (!schemaReader.execute(prefix)) {
                    sql = "Error reading the columns from the Looper!";
                    sql = sql + "\r\n";
                    sql = sql + schemaReader.errorMessage;
                    schemaReader.freeResults();
                    this.dbConnection = null;
                    return sql;
                }

                schemaReader.moveFirst();
                if (schemaReader.isEof()) {
                    schemaReader.freeResults();
                    this.dbConnection = null;
                    sql = "Error reading the columns from the Looper!";
                    sql = sql + "\r\n";
                    sql = sql + "No table to use was found!";
                    return sql;
                }

                dbConfigured = this.dbConnection.loadOdbcConfig(this.form.subProjectPrefix, "", schemaReader.getValue(0), false);
            } else {
                // Other types configure the connection from tableName2 and schemaName.
                dbConfigured = this.dbConnection.loadOdbcConfig(this.tableName2, this.schemaName, "", false);
            }

            if (!dbConfigured) {
                prefix = this.dbConnection.errorMessage;
                schemaReader.freeResults();
                this.dbConnection = null;
                return prefix;
            } else {
                // Select list: one entry per parent-0 row in PTDORD order, e.g. table T and column
                // C give dbPrefix"T"."C" when autoQueryFlag is set, else dbPrefix T.C; an empty
                // column gives the literal ''.
                if (this.dataSourceType == 2) {
                    prefix = "Select ";
                    prefix = prefix + "PTDIDP";
                    prefix = prefix + ", ";
                    prefix = prefix + "PTDSCI";
                    prefix = prefix + " From ";
                    prefix = prefix + this.form.subProjectPrefix;
                    prefix = prefix + "MFPTD";
                    prefix = prefix + " Where ";
                    prefix = prefix + "PTDIDC";
                    prefix = prefix + " = ";
                    prefix = prefix + CUtil.intToString(this.elementId);
                    prefix = prefix + " And ";
                    prefix = prefix + "PTDPAR";
                    prefix = prefix + " = ";
                    prefix = prefix + "0";
                    prefix = prefix + " Order By ";
                    prefix = prefix + "PTDORD";
                    prefix = prefix + " Asc";
                    if (!schemaReader.execute(prefix)) {
                        sql = "Error reading the columns from the Looper!";
                        sql = sql + "\r\n";
                        sql = sql + schemaReader.errorMessage;
                        schemaReader.freeResults();
                        this.dbConnection.FreeConnection();
                        this.dbConnection = null;
                        return sql;
                    }

                    schemaReader.moveFirst();

                    int columnIndex = 0;
                    for(; !schemaReader.isEof(); schemaReader.moveNext()) {
                        if (columnIndex != 0) {
                            this.selectList = this.selectList + ", ";
                        }

                        if (schemaReader.getValue(1).equals("")) {
                            this.selectList = this.selectList + "''";
                        } else if (this.dbConnection.autoQueryFlag) {
                            this.selectList = this.selectList + this.dbConnection.dbPrefix + "\"" + schemaReader.getValue(0) + "\".\"" + schemaReader.getValue(1) + "\"";
                        } else {
                            this.selectList = this.selectList + this.dbConnection.dbPrefix + schemaReader.getValue(0) + "." + schemaReader.getValue(1);
                        }

                        columnIndex++;
                    }

                    // Table list: each distinct non-empty table once, quoted like the columns,
                    // with a WITH (nolock) suffix when noLockFlag is set.
                    prefix = "Select ";
                    prefix = prefix + "PTDIDP";
                    prefix = prefix + " From ";
                    prefix = prefix + this.form.subProjectPrefix;
                    prefix = prefix + "MFPTD";
                    prefix = prefix + " Where ";
                    prefix = prefix + "PTDIDC";
                    prefix = prefix + " = ";
                    prefix = prefix + CUtil.intToString(this.elementId);
                    prefix = prefix + " And ";
                    prefix = prefix + "PTDIDP";
                    prefix = prefix + "<>";
                    prefix = prefix + "''";
                    prefix = prefix + " Group By ";
                    prefix = prefix + "PTDIDP";
                    if (!schemaReader.execute(prefix)) {
                        sql = "Error reading the columns from the Looper!";
                        sql = sql + "\r\n";
                        sql = sql + schemaReader.errorMessage;
                        schemaReader.freeResults();
                        this.dbConnection.FreeConnection();
                        this.dbConnection = null;
                        return sql;
                    }

                    schemaReader.moveFirst();

                    int tableIndex = 0;
                    for(; !schemaReader.isEof(); schemaReader.moveNext()) {
                        if (tableIndex != 0) {
                            this.fromClause = this.fromClause + ", ";
                        }

                        if (this.dbConnection.autoQueryFlag) {
                            if (this.dbConnection.noLockFlag) {
                                this.fromClause = this.fromClause + this.dbConnection.dbPrefix + "\"" + schemaReader.getValue(0) + "\" WITH (nolock)";
                            } else {
                                this.fromClause = this.fromClause + this.dbConnection.dbPrefix + "\"" + schemaReader.getValue(0) + "\"";
                            }
                        } else if (this.dbConnection.noLockFlag) {
                            this.fromClause = this.fromClause + this.dbConnection.dbPrefix + schemaReader.getValue(0) + " WITH (nolock)";
                        } else {
                            this.fromClause = this.fromClause + this.dbConnection.dbPrefix + schemaReader.getValue(0);
                        }

                        tableIndex++;
                    }

                    // Join rows have PTDPAR above 0 and are read grouped by PTDPAR, then ordered
                    // by PTDORD.
                    prefix = "Select ";
                    prefix = prefix + "PTDIDP";
                    prefix = prefix + ", ";
                    prefix = prefix + "PTDSCI";
                    prefix = prefix + ", ";
                    prefix = prefix + "PTDPAR";
                    prefix = prefix + ", ";
                    prefix = prefix + "PTDORD";
                    prefix = prefix + " From ";
                    prefix = prefix + this.form.subProjectPrefix;
                    prefix = prefix + "MFPTD";
                    prefix = prefix + " Where ";
                    prefix = prefix + "PTDIDC";
                    prefix = prefix + " = ";
                    prefix = prefix + CUtil.intToString(this.elementId);
                    prefix = prefix + " And ";
                    prefix = prefix + "PTDPAR";
                    prefix = prefix + " > ";
                    prefix = prefix + "0";
                    prefix = prefix + " Order By ";
                    prefix = prefix + "PTDPAR";
                    prefix = prefix + ", ";
                    prefix = prefix + "PTDORD";
                    if (!schemaReader.execute(prefix)) {
                        sql = "Error reading the columns from the Looper!";
                        sql = sql + "\r\n";
                        sql = sql + schemaReader.errorMessage;
                        schemaReader.freeResults();
                        this.dbConnection.FreeConnection();
                        this.dbConnection = null;
                        return sql;
                    }

                    schemaReader.moveFirst();

                    // Consecutive columns with the same PTDPAR value are joined to each other.
                    boolean firstRow = false;
                    // parentId starts at 0, which never equals a join row's PTDPAR, so the first
                    // row of each group only sets tableAlias.
                    int parentId = 0;

                    String tableAlias = "";
                    while (!schemaReader.isEof()) {
                        // E.g. rows A.id and B.aid, both with PTDPAR 1, give "B.aid = A.id"; a
                        // third row C.x with PTDPAR 1 would add " And C.x = B.aid". firstRow is
                        // true once any condition has been written.
                        if (parentId == CUtil.StringToInt(schemaReader.getValue(2))) {
                            if (firstRow) {
                                this.whereClause = this.whereClause + " And ";
                            }

                            if (this.dbConnection.autoQueryFlag) {
                                this.whereClause = this.whereClause + this.dbConnection.dbPrefix + "\"" + schemaReader.getValue(0) + "\".\"" + schemaReader.getValue(1) + "\"" + " = " + tableAlias;
                            } else {
                                this.whereClause = this.whereClause + this.dbConnection.dbPrefix + schemaReader.getValue(0) + "." + schemaReader.getValue(1) + " = " + tableAlias;
                            }

                            firstRow = true;
                        }

                        parentId = CUtil.StringToInt(schemaReader.getValue(2));
                        if (this.dbConnection.autoQueryFlag) {
                            tableAlias = this.dbConnection.dbPrefix + "\"" + schemaReader.getValue(0) + "\".\"" + schemaReader.getValue(1) + "\"";
                        } else {
                            tableAlias = this.dbConnection.dbPrefix + schemaReader.getValue(0) + "." + schemaReader.getValue(1);
                        }

                        schemaReader.moveNext();
                    }
                }

                // The cache is marked only after all steps succeed, so a failed build is retried
                // on the next requery.
                this.schemaCached = true;
                this.cachedSchemaKey = CDadosCarregados.schemaVersion;
                schemaReader.freeResults();
                return "";
            }
        }
    }

    /**
     * Loads the control layout of a row into schemaReader and columnReader, which createRow needs,
     * and the column mapping from the parent-0 MFPTD rows. Returns false and shows an alert on
     * error.
     */
    public boolean loadColumnMetadata() {
        this.schemaReader = new SqliteConnection(CDadosCarregados.mainConnection);
        this.columnReader = new SqliteConnection(CDadosCarregados.mainConnection);
        String ret = FormPage.queryPageControls(this.form, this.elementId, 0, this.schemaReader, this.columnReader);
        // On error both readers are freed and cleared; on success they stay open because every
        // buildPage call reads them.
        if (ret.length() != 0) {
            this.schemaReader.freeResults();
            this.schemaReader = null;
            this.columnReader.freeResults();
            this.columnReader = null;
            CUtil.postAlertDialog("Error", ret, this.form, this.form.handler);
            return false;
        } else {
            String sql = "Select ";
            sql = sql + "PTDTCT";
            sql = sql + ", ";
            sql = sql + "PTDTPR";
            sql = sql + ", ";
            sql = sql + "PTDIND";
            sql = sql + " From ";
            sql = sql + this.form.subProjectPrefix;
            sql = sql + "MFPTD";
            sql = sql + " Where ";
            sql = sql + "PTDIDC";
            sql = sql + " = ";
            sql = sql + CUtil.LongToString(this.elementId);
            sql = sql + " And ";
            sql = sql + "PTDPAR";
            sql = sql + " = ";
            sql = sql + "0";
            sql = sql + " Order By ";
            sql = sql + "PTDORD";
            sql = sql + " Asc";
            SqliteConnection reader = new SqliteConnection(CDadosCarregados.mainConnection);
            if (!reader.execute(sql)) {
                CUtil.postAlertDialog("Error", "Error reading the columns from the Looper!", this.form, this.form.handler);
                reader.freeResults();
                return false;
            } else {
                int rowIdx = 0;
                // columnCount is the number of mapped columns; with 0 the arrays stay unallocated
                // and the loop below has no rows to read.
                this.columnCount = reader.getRowCount();
                if (this.columnCount > 0) {
                    this.fieldIds = new int[this.columnCount];
                    this.fieldLengths = new int[this.columnCount];
                    this.fieldOrder = new int[this.columnCount];
                }

                for(reader.moveFirst(); !reader.isEof(); reader.moveNext()) {
                    // The control id is the number between "CTRL(" and ")", e.g. "CTRL(12)" gives
                    // 12.
                    this.fieldIds[rowIdx] = CUtil.StringToInt(CUtil.extractEnclosed("CTRL(", reader.getValue(0), ")"));
                    this.fieldLengths[rowIdx] = CUtil.StringToInt(reader.getValue(1));
                    if (this.dataSourceType == 3) {
                        // PTDIND is 1-based, so it is lowered by one, e.g. 3 reads result column
                        // 2.
                        this.fieldOrder[rowIdx] = CUtil.StringToInt(reader.getValue(2)) - 1;
                    } else {
                        this.fieldOrder[rowIdx] = rowIdx;
                    }

                    ++rowIdx;
                }

                return true;
            }
        }
    }

    /**
     * Returns 1 if the first row has a control with this id, 0 if not, or -1 if no first row is
     * available after a short wait.
     */
    public int isColumnUsed(int id) {
        FormPage page = this.peekRow(0);
        if (page == null) {
            return -1;
        } else {
            for(int k = 0; k < page.controlCount; ++k) {
                if (page.controls[k].elementId == id) {
                    return 1;
                }
            }

            return 0;
        }
    }

    @Override
    public void setEnabled2(boolean enabled) {
        this.enabled = enabled;
        if (this.gridView != null) {
            if (this.layoutKinds[this.form.orientation] == 2) {
                HorizontalGridView hGrid = (HorizontalGridView) this.gridView;
                hGrid.setEnabled(enabled);
                if (!enabled) {
                    // While disabled, the intercept listener returns true, so all touches stop at
                    // the grid before rows or their controls see them.
                    hGrid.setOnTouchInterceptListener(new BaseGridView.OnTouchInterceptListener() {
                        @Override
                        public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
                            return true;
                        }
                    });
                } else {
                    hGrid.setOnTouchInterceptListener(null);
                }
            } else {
                VerticalGridView vGrid = (VerticalGridView) this.gridView;
                vGrid.setEnabled(enabled);
                if (!enabled) {
                    vGrid.setOnTouchInterceptListener(new BaseGridView.OnTouchInterceptListener() {
                        @Override
                        public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
                            return true;
                        }
                    });
                } else {
                    vGrid.setOnTouchInterceptListener(null);
                }
            }
        }

    }

    @Override
    public void setLayoutMode(LayoutMode value) {
        this.layoutMode = value;
    }

    /**
     * Moves a control-level mark, used only when highlightLevel is positive: the previously marked
     * control gets its saved value back, then control highlightLevel in the new row saves its
     * value and takes the highlight.
     */
    void updateHighlight(int selectedIndex) {
        if (this.highlightLevel > 0) {
            if (this.highlightedControl != null && this.highlightedControl.pageHolder != null) {
                if (this.highlightMode == HighlightMode.BORDER) {
                    if (this.highlightedControl.type == ElementType.SHAPE) {
                        // For BORDER, shapes use property 5 and other controls 21; the same ids
                        // are read and written below, so save and restore always match.
                        this.highlightedControl.pageHolder.setProperty(this.highlightedControl, 5, this.highlightValue, null);
                    } else {
                        this.highlightedControl.pageHolder.setProperty(this.highlightedControl, 21, this.highlightValue, null);
                    }
                } else if (this.highlightMode == HighlightMode.BACKGROUND) {
                    this.highlightedControl.pageHolder.setProperty(this.highlightedControl, 6, this.highlightValue, null);
                } else if (this.highlightMode == HighlightMode.VISIBLE) {
                    // VISIBLE does not save a value: it restores with "2" and marks with "1".
                    this.highlightedControl.pageHolder.setProperty(this.highlightedControl, 1, "2", null);
                }
            }

            this.highlightedControl = null;
            if (selectedIndex >= 0) {
                // getRowAt waits until the fill reaches this row, so selecting a row that is still
                // loading blocks here.
                FormPage row = this.getRowAt(selectedIndex);
                if (row != null) {
                    FormElement control = row.findControl(this.highlightLevel);
                    this.highlightedControl = control;
                    if (control != null) {
                        if (this.highlightMode == HighlightMode.BORDER) {
                            if (this.highlightedControl.type == ElementType.SHAPE) {
                                this.highlightValue = row.getProperty(this.highlightedControl, 5);
                            } else {
                                this.highlightValue = row.getProperty(this.highlightedControl, 21);
                            }
                        } else if (this.highlightMode == HighlightMode.BACKGROUND) {
                            this.highlightValue = row.getProperty(this.highlightedControl, 6);
                        }

                        if (this.highlightMode == HighlightMode.BORDER) {
                            if (this.highlightedControl.type == ElementType.SHAPE) {
                                row.setProperty(this.highlightedControl, 5, CUtil.colorToHex(this.borderColor), null);
                            } else {
                                row.setProperty(this.highlightedControl, 21, CUtil.colorToHex(this.borderColor), null);
                            }
                        } else if (this.highlightMode == HighlightMode.BACKGROUND) {
                            row.setProperty(this.highlightedControl, 6, CUtil.colorToHex(this.borderColor), null);
                        } else if (this.highlightMode == HighlightMode.VISIBLE) {
                            row.setProperty(this.highlightedControl, 1, "1", null);
                        }
                    }
                }
            }
        }

    }

    /**
     * Blocks, in 100 ms steps, until the fill thread has filled index or stopped; pendingOps is
     * raised meanwhile so a threaded fill skips its per-row pause.
     */
    public void waitForRow(int index) {
        this.pendingOps.incrementAndGet();
        if (index >= this.itemCount.get()) {
            while(this.loading && index >= this.itemCount.get()) {
                CUtil.sleepMillis(100);
            }
        }

        this.pendingOps.decrementAndGet();
    }

    /**
     * Blocks until the fill thread ends; with wait, also until the pool terminates, which needs
     * the shutdown that stopLoading issues first.
     */
    void awaitLoader(boolean wait) {
        this.pendingOps.incrementAndGet();

        while(this.loading) {
            CUtil.sleepMillis(100);
        }

        if (!wait) {
            this.pendingOps.decrementAndGet();
        } else {
            if (this.useThreadPool && this.workerPool != null) {
                try {
                    this.workerPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                } catch (Exception e) {
                }
            }

            this.pendingOps.decrementAndGet();
        }
    }

    /**
     * Builds, or re-attaches to a saved view, a horizontal or vertical leanback grid for the
     * current orientation, optionally wrapped in a SwipeRefreshLayout. Any previous view is released
     * first, by calling releaseView. A fresh adapter is set only when rows exist.
     */
    @Override
    public boolean create(AbsoluteLayout rootLayout, int viewId, Context context, View savedView) {
        // Releasing first drops the old listeners and view references before new ones are made.
        if (this.containerView != null) {
            this.releaseView();
        }

        this.lastViewMode = this.form.orientation;
        // Keeps ten rows of cells cached off screen, e.g. 3 spans give 30.
        this.cacheSize = this.spanCounts[this.lastViewMode] * 10;
        // A fresh build nests FramedLayout, FormLayoutView, the optional SwipeRefreshLayout and
        // the grid; a saved view is reused by reading child 0 at each level of the same nesting.
        if (savedView == null) {
            this.dataSource = new FramedLayout(this, true);
            this.containerView = new FormLayoutView(this.form, null, context);
            this.dataSource.addView(this.containerView);
            if (this.useSwipeRefresh) {
                this.refreshLayout = new SwipeRefreshLayout(context);
            }
        } else {
            this.dataSource = (FramedLayout) savedView;
            this.containerView = (FormLayoutView) this.dataSource.getChildAt(0);
            if (this.useSwipeRefresh) {
                this.refreshLayout = (SwipeRefreshLayout) this.containerView.getChildAt(0);
            }
        }

        if (this.layoutKinds[this.form.orientation] == 2) {
            if (savedView == null) {
                final HorizontalGridView hGrid = new HorizontalGridView(context);
                // Orientation 0 is horizontal for GridLayoutManager; the override refuses to
                // scroll for a row whose focused child is an EditText, so typing does not move the
                // grid.
                hGrid.setLayoutManager(new GridLayoutManager(context, this.spanCounts[this.form.orientation], 0, false) {
                    @Override
                    public boolean requestChildRectangleOnScreen(RecyclerView recyclerView, View view, Rect rect, boolean immediate, boolean focused) {
                        ViewGroup group = (ViewGroup) view;
                        View focusedChild = group.getFocusedChild();
                        return focusedChild instanceof EditText ? false : super.requestChildRectangleOnScreen(recyclerView, view, rect, immediate, focused);
                    }
                });
                // Span count and row height are set on the leanback grid itself as well as on the
                // layout manager.
                hGrid.setNumRows(this.spanCounts[this.form.orientation]);
                hGrid.setRowHeight(this.form.toPixels(this.cellSizes[this.form.orientation].second, 2));
                hGrid.setHasFixedSize(true);
                hGrid.setSaveChildrenPolicy(1);
                hGrid.setItemViewCacheSize(this.cacheSize);
                hGrid.setFocusSearchDisabled(true);
                hGrid.setFocusScrollStrategy(2);
                hGrid.setDescendantFocusability(262144);
                this.gridView = hGrid;
                if (this.useFocusHelper) {
                    new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(hGrid);
                }
            } else if (this.useSwipeRefresh) {
                this.gridView = (HorizontalGridView) this.refreshLayout.getChildAt(0);
            } else {
                this.gridView = (HorizontalGridView) this.containerView.getChildAt(0);
            }
        } else if (savedView == null) {
            final VerticalGridView vGrid = new VerticalGridView(context);
            vGrid.setLayoutManager(new GridLayoutManager(context, this.spanCounts[this.form.orientation]));
            vGrid.setNumColumns(this.spanCounts[this.form.orientation]);
            vGrid.setColumnWidth(this.form.toPixels(this.cellSizes[this.form.orientation].first, 1));
            vGrid.setHasFixedSize(true);
            vGrid.setSaveChildrenPolicy(1);
            vGrid.setItemViewCacheSize(this.cacheSize);
            vGrid.setFocusSearchDisabled(true);
            vGrid.setFocusScrollStrategy(2);
            vGrid.setDescendantFocusability(262144);
            this.gridView = vGrid;
            if (this.useFocusHelper) {
                new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(vGrid);
            }
        } else if (this.useSwipeRefresh) {
            this.gridView = (VerticalGridView) this.refreshLayout.getChildAt(0);
        } else {
            this.gridView = (VerticalGridView) this.containerView.getChildAt(0);
        }

        this.gridView.setFocusable(true);
        this.gridView.setFocusableInTouchMode(true);
        // reapplyAll runs before the adapter is set, so the new grid carries the element's current
        // settings.
        this.reapplyAll();
        // An adapter is attached only when rows are known to the adapter count; otherwise the grid
        // stays empty until rows are reported.
        if (this.adapterItemCount.get() == 0) {
            this.gridView.setAdapter(null);
        } else {
            LooperAdapter adapter = new LooperAdapter(this);
            this.gridView.setAdapter(adapter);
        }

        if (this.onSelfLinkX1 || this.onParentLinkX1) {
            // Returns false so the grid still scrolls and dispatches the touch after the X1
            // message.
            this.gridView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // A press that hits no row goes to the control itself.
                    if (!GridControl.this.form.busy && event.getAction() == MotionEvent.ACTION_DOWN
                            && GridControl.this.gridView.findChildViewUnder(event.getX(), event.getY()) == null) {
                        GridControl.this.sendX1Message();
                    }

                    return false;
                }
            });
        }

        if (this.useSwipeRefresh) {
            this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    GridControl.this.refreshing = true;
                    // With X30 the gesture runs that message in the background and passes an
                    // action that hides the spinner when it completes; without it the spinner is
                    // hidden at once.
                    if (GridControl.this.refreshable) {
                        Action invoke = new Action() {
                            @Override
                            public void run() {
                                if (GridControl.this.refreshing) {
                                    GridControl.this.refreshing = false;
                                    if (GridControl.getRefreshLayout(GridControl.this) != null) {
                                        GridControl.getRefreshLayout(GridControl.this).setRefreshing(false);
                                    }

                                }
                            }
                        };
                        CommandHandlers handler2 = new CommandHandlers(new Handler(), GridControl.this.form);
                        handler2.startBackgroundCall(GridControl.this.form.formId, GridControl.this.elementId, "X30", invoke);
                    } else if (GridControl.getRefreshLayout(GridControl.this) != null) {
                        GridControl.getRefreshLayout(GridControl.this).setRefreshing(false);
                    }

                }
            });
        }

        // Only a fresh build is added to the view tree; a saved view is already attached. The
        // outer view gets the slot size in pixels at 0,0.
        if (savedView == null) {
            if (this.useSwipeRefresh) {
                this.containerView.addView(this.refreshLayout, 0, new AbsoluteLayout.LayoutParams(this.form.toPixels(this.slots[this.form.orientation].getWidth(), 1), this.form.toPixels(this.slots[this.form.orientation].getHeight(), 2), 0, 0));
                this.refreshLayout.addView(this.gridView);
            } else {
                this.containerView.addView(this.gridView, 0, new AbsoluteLayout.LayoutParams(this.form.toPixels(this.slots[this.form.orientation].getWidth(), 1), this.form.toPixels(this.slots[this.form.orientation].getHeight(), 2), 0, 0));
            }

            this.setViewId(viewId);
            rootLayout.addView(this.getView(), viewId);
        }

        // Positions and sizes everything for the current orientation, as requestLayout does on any
        // later change.
        this.requestLayout();
        return true;
    }

    @Override
    public void requestLayout() {
        int viewMode = this.form.orientation;
        if (this.containerView != null) {
            // Places the frame at the slot for the current orientation, converted to pixels.
            this.dataSource.layoutChildren(this.form.toPixels(this.slots[viewMode].getLeft(), 1), this.form.toPixels(this.slots[viewMode].getTop(), 2), this.form.toPixels(this.slots[viewMode].getWidth(), 1), this.form.toPixels(this.slots[viewMode].getHeight(), 2));
        }

        if (this.gridView != null) {
            // A rebuilt view has already been laid out by create().
            boolean rebuilt = false;
            // After an orientation change a grid of the same kind and span count is kept, with
            // only its cell size and adapter renewed; otherwise it is torn down and built again
            // with the same view id in the same parent.
            if (this.lastViewMode != viewMode) {
                if (this.layoutKinds[0] == this.layoutKinds[1] && this.spanCounts[0] == this.spanCounts[1]) {
                    if (this.layoutKinds[viewMode] == 2) {
                        ((HorizontalGridView) this.gridView).setRowHeight(this.form.toPixels(this.cellSizes[viewMode].second, 2));
                    } else {
                        ((VerticalGridView) this.gridView).setColumnWidth(this.form.toPixels(this.cellSizes[viewMode].first, 1));
                    }

                    LooperAdapter adapter = new LooperAdapter(this);
                    this.gridView.setAdapter(adapter);
                } else {
                    View view = this.getView();
                    AbsoluteLayout layout = (AbsoluteLayout) view.getParent();
                    int savedViewId = this.viewId;
                    this.releaseView();
                    layout.removeView(view);
                    this.create(layout, savedViewId, this.form, null);
                    LooperAdapter adapter = new LooperAdapter(this);
                    this.gridView.setAdapter(adapter);
                    rebuilt = true;
                }
            }

            // The grid, or its refresh wrapper, is resized to the slot of the current orientation.
            if (!rebuilt) {
                this.updateView();
                if (this.useSwipeRefresh) {
                    this.refreshLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(this.form.toPixels(this.slots[viewMode].getWidth(), 1), this.form.toPixels(this.slots[viewMode].getHeight(), 2), 0, 0));
                } else {
                    this.gridView.setLayoutParams(new AbsoluteLayout.LayoutParams(this.form.toPixels(this.slots[viewMode].getWidth(), 1), this.form.toPixels(this.slots[viewMode].getHeight(), 2), 0, 0));
                }
            }
        }

        // Recorded last, so the next call detects only new orientation changes.
        this.lastViewMode = this.form.orientation;

        // Each filled row lays out its own controls for the new size.
        for(int k = 0; k < this.getItemCount(); ++k) {
            this.rows[k].updateAll();
        }

    }

    /**
     * Builds an empty page at index, shifting later rows down, and raises itemCount. With filling
     * or applyEvents it may turn focusable off and run the page load script; returns the page, or
     * null if growing the array failed.
     */
    FormPage createRow(int index, boolean applyEvents, boolean filling) {
        // Growing uses exact mode, copying only the itemCount filled rows, so it never waits on
        // the fill this call may belong to.
        if (this.itemCount.get() >= this.capacity) {
            String ret = this.growRows(true);
            if (!ret.equals("")) {
                String message = "Error filling a Looper!\r\n" + ret;
                CUtil.postAlertDialog("Error", message, this.form, this.form.handler);
                return null;
            }
        }

        // Slots are shifted right from the end, e.g. with 4 rows and index 1 the moves are 3 to 4,
        // 2 to 3, then 1 to 2, and the overrides follow.
        if (index < this.itemCount.get()) {
            for(int k = this.itemCount.get(); k > index; --k) {
                this.rows[k] = this.rows[k - 1];
                if (this.columnWidths != null) {
                    this.columnWidths[k] = this.columnWidths[k - 1];
                }

                if (this.rowHeights != null) {
                    this.rowHeights[k] = this.rowHeights[k - 1];
                }
            }
        }

        if (this.columnWidths != null) {
            this.columnWidths[index] = -1;
        }

        if (this.rowHeights != null) {
            this.rowHeights[index] = -1;
        }

        this.rows[index] = new FormPage();
        FormPage page = this.rows[index];
        page.activeLooper = this;
        page.buildPage(this.form, this.elementId, 0, false, this.schemaReader, this.columnReader);
        this.itemCount.incrementAndGet();
        if (filling || applyEvents) {
            // Row 0 decides for the whole grid: with no combo, list, radio, table, chart or nested
            // looper controls, focusable is turned off and fillRows skips its deferred-value step.
            if (this.focusable && index == 0) {
                FormPage first = this.rows[0];
                if (first.comboBoxCount + first.listBoxCount + first.radioGroupCount + first.tableCount + first.chartCount + first.looperCount == 0) {
                    this.focusable = false;
                }
            }

            if (!this.focusable && CDadosCarregados.formEventsEnabled) {
                // The load script sees this row as selected; the real selection is restored
                // afterwards.
                int savedIndex = this.selectedIndex;
                this.selectedIndex = index;
                this.form.runPageLoad(null, 0, 0, this.rows[index], new HashMap<>());
                this.selectedIndex = savedIndex;
            }
        }

        return this.rows[index];
    }

    /**
     * BORDER and BACKGROUND mark a whole row, or one control when highlightLevel is positive;
     * VISIBLE works only on a control.
     */
    public enum HighlightMode {
        NONE,
        BORDER,
        BACKGROUND,
        VISIBLE
    }
}
