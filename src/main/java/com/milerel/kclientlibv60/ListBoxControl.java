/*
 * Form list box that holds its entries as the parallel arrays itemLabels and itemValues and tracks
 * the chosen row in selectedIndex. loadItems fills the arrays from fixed answers in the project's
 * MFPGR table, from a query on an external data source, or both, unless restoreFromParent can copy
 * them from the matching list box in the selected row of pageHolder.activeLooper. create builds or
 * reuses the FramedLayout and ClickableListView, attaches an adapter and restores the selection
 * saved by releaseView. View changes made outside create are posted through form.handler.
 * setFormat turns on the event codes X1, X2, X3, X6, X7 and X18, which the listeners send through
 * CommandHandlers. selectAndLog uses pendingChanges to tell selections made from code apart from
 * the user's.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.concurrent.atomic.AtomicInteger;

import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.IntHolder;
import pelbero.scanner.ResultInfo;
import pelbero.scanner.StringArrayHolder;
import pelbero.scanner.StringHolder;
import pelbero.scanner.Action;

public class ListBoxControl extends FormElement {
    /**
     * Number of entries; when positive, itemValues and itemLabels have exactly this length, and at
     * 0 the arrays are left as they were, which is why readers check itemCount before indexing.
     */
    int itemCount;
    String[] itemValues;
    String[] itemLabels;
    /**
     * 2 or 3 adds the fixed answers read from MFPGR; with an external query, 2 puts them before
     * the query rows and 3 after them.
     */
    int sourceType;
    /**
     * 2 builds a Select on table sourceName from keyColumn and valueColumn; 3 runs the evaluated
     * sqlQuery; any other value runs no external query.
     */
    int sourceKind;
    String sourceTable;
    String sourceAlias;
    String valueColumn;
    String keyColumn;
    /**
     * The value "2.4" makes loadItems build the filter and order with translateExpression instead
     * of evaluateString.
     */
    String dataVersion;
    String filterClause;
    String orderClause;
    String sourceName;
    String sqlQuery;
    /**
     * Zero-based position of the chosen entry, or -1 when nothing is chosen.
     */
    int selectedIndex;
    int backColor;
    /**
     * Count of selections made by selectPosition that selectAndLog has yet to absorb instead of
     * sending X6.
     */
    AtomicInteger pendingChanges;
    boolean hasMargins;
    int styleFlags;
    Typeface typeface;
    int marginLeft2;
    int marginTop2;
    int marginRight2;
    int marginBottom2;
    int[] viewLocation;
    boolean autoSize;
    /**
     * These start true but setFormat clears them all and re-enables only those named by its
     * tokens.
     */
    boolean focusLogEnabled;
    boolean blurLogEnabled;
    boolean changeLogEnabled;
    boolean doubleTapLogEnabled;
    public ClickableListView listView;
    ItemListAdapter listAdapter;

    public ListBoxControl() {
        this.itemCount = 0;
        this.itemValues = null;
        this.itemLabels = null;
        this.sourceType = 0;
        this.sourceKind = 0;
        this.sourceTable = "";
        this.sourceAlias = "";
        this.valueColumn = "";
        this.keyColumn = "";
        this.dataVersion = "";
        this.filterClause = "";
        this.orderClause = "";
        this.sourceName = "";
        this.sqlQuery = "";
        this.selectedIndex = -1;
        this.backColor = 0;
        this.pendingChanges = new AtomicInteger(0);
        this.hasMargins = false;
        this.marginLeft2 = 0;
        this.marginTop2 = 0;
        this.marginRight2 = 0;
        this.marginBottom2 = 0;
        this.viewLocation = new int[2];
        this.autoSize = false;
        this.focusLogEnabled = true;
        this.blurLogEnabled = true;
        this.changeLogEnabled = true;
        this.doubleTapLogEnabled = true;
        this.listView = null;
        this.listAdapter = null;
        this.type = ElementType.LISTBOX;
        this.formIndex = 0;
        // One rectangle per value of form.orientation, which requestLayout uses as the index.
        this.slots = new DrawRect[] { new DrawRect(), new DrawRect() };
        this.viewLocation[0] = 0;
        this.viewLocation[1] = 0;
        this.dataPath = "";
    }

    /**
     * selectedIndex changes at once; the view update is posted to the form's handler and runs only
     * if a view exists now.
     */
    private void selectPosition(final int index) {
        this.selectedIndex = index;
        if (this.listView != null) {
            CUtil.runOnHandler(true, this.form.handler, new Action() {
                @Override // pelbero.scanner.Action
                public void run() {
                    // The count only rises when the view's position actually changes, so
                    // reselecting the current row leaves no stale count for selectAndLog to use
                    // up.
                    if (ListBoxControl.this.listView.getSelectedItemPosition() != index) {
                        ListBoxControl.this.pendingChanges.incrementAndGet();
                    }
                    ListBoxControl.this.listView.setSelection(index);
                    ListBoxControl.this.logSelection(true);
                    ItemListAdapter itemListAdapter = ListBoxControl.this.listAdapter;
                    if (itemListAdapter != null) {
                        itemListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public void setText(String value) {
        // The resolved text is kept in backgroundColor while the parsed color goes to backColor
        // and the view.
        this.backgroundColor = ResourceLoader.resolveIfResource(value, this.form.subProjectPrefix);
        int color = CUtil.parseColorOrBlack(value, this.form.subProjectPrefix);
        this.backColor = color;
        if (this.listView != null) {
            try {
                this.listView.setBackgroundColor(color);
                // When backgroundColor reads as a negative number, the cache color hint is cleared
                // and the scrolling cache turned off; exceptions from the view are swallowed.
                if (CUtil.StringToInt(this.backgroundColor) < 0) {
                    this.listView.setCacheColorHint(0);
                    this.listView.setScrollingCacheEnabled(false);
                }
            } catch (Exception e) {
            }
            ItemListAdapter itemListAdapter = this.listAdapter;
            // Notifying the adapter makes the list re-read its rows after the change.
            if (itemListAdapter != null) {
                itemListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public void setLayoutMode(LayoutMode layoutMode) {
        // The mode is stored even without a view; STANDARD and CUSTOM get the same padding of 3,
        // 2, 1, 1 and every other mode gets none.
        this.layoutMode = layoutMode;
        if (this.listView == null) {
            return;
        }
        if (layoutMode == LayoutMode.STANDARD) {
            this.listView.setPadding(3, 2, 1, 1);
        } else if (layoutMode == LayoutMode.CUSTOM) {
            this.listView.setPadding(3, 2, 1, 1);
        } else {
            this.listView.setPadding(0, 0, 0, 0);
        }
        this.listView.invalidate();
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public void setHelp(String text) {
        this.dataKey = text;
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public void setEnabled2(boolean enabled) {
        this.enabled = enabled;
        if (this.listView != null) {
            this.listView.setEnabled(enabled);
            // The page's focus order is relinked after the enabled state changes, only while a
            // view exists.
            this.pageHolder.linkFocusOrder();
        }
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public void invalidate() {
        if (this.listView != null) {
            this.listView.requestFocus();
        }
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public void setCaption(String text) {
        this.foregroundColor = text;
        if (this.listView != null && this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public void setDefaultValue(String str) {
        // Stores the value so it can be chosen again later, then selects the first entry whose
        // value equals it; for values A, B, B and input B, position 1 is chosen. No match leaves
        // the selection as it was.
        this.uniqueKey = str;
        for (int i = 0; i < this.itemCount; i++) {
            if (this.itemValues[i].equals(str)) {
                selectPosition(i);
                return;
            }
        }
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public void updateView() {
        // styleFlags gets bit 1 for sizeParam 1, 4, 5 or 6 and bit 2 for 3, 4, 6 or 7; sizeParam 4
        // gives 3, 5 gives 1, 3 gives 2 and 2 gives 0.
        this.styleFlags = 0;
        if (this.sizeParam == 1 || this.sizeParam == 4 || this.sizeParam == 5 || this.sizeParam == 6) {
            this.styleFlags = 1;
        }
        if (this.sizeParam == 3 || this.sizeParam == 4 || this.sizeParam == 6 || this.sizeParam == 7) {
            this.styleFlags |= 2;
        }
        this.typeface = CUtil.loadTypeface(this.boundName, this.sizeParam, this.form.subProjectPrefix);
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public void applyVisibility(boolean makeVisible) {
        super.applyVisibility(makeVisible);
        if (getView() != null) {
            // The focus order is relinked after the visibility change, only once a view exists.
            this.pageHolder.linkFocusOrder();
        }
    }

    void clearAdapter() {
        if (this.listView != null) {
            // Cleared on the handler, the same path that loadItems and restoreFromParent use to
            // install a new adapter.
            CUtil.runOnHandler(true, this.form.handler, new Action() { // from class: com.milerel.kclientlibv60.ListBoxControl.2
                @Override // pelbero.scanner.Action
                public void run() {
                    ListBoxControl.this.listAdapter = null;
                    ListBoxControl.this.listView.setAdapter(null);
                }
            });
        }
    }

    int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public void setFormat(String formatStr) {
        this.doubleTapLogEnabled = false;
        this.changeLogEnabled = false;
        this.blurLogEnabled = false;
        this.focusLogEnabled = false;
        this.onSelfLinkX1 = false;
        this.onSelfLinkX18 = false;
        CMyToken tk = new CMyToken(formatStr, CDadosCarregados.tokenSeparator);
        while (tk.HasTokens()) {
            String token = tk.GetNextToken();
            if (token.equalsIgnoreCase("X1")) {
                this.onSelfLinkX1 = true;
            } else if (token.equalsIgnoreCase("X2")) {
                this.focusLogEnabled = true;
            } else if (token.equalsIgnoreCase("X3")) {
                this.blurLogEnabled = true;
            } else if (token.equalsIgnoreCase("X6")) {
                this.changeLogEnabled = true;
            } else if (token.equalsIgnoreCase("X7")) {
                this.doubleTapLogEnabled = true;
            } else if (token.equalsIgnoreCase("X18")) {
                this.onSelfLinkX18 = true;
            }
        }
    }

    void selectAndLog(final int index, final String eventCode) {
        // The old position is kept to detect a real change before selectedIndex is overwritten.
        int previousIndex = this.selectedIndex;
        this.selectedIndex = index;
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
        logSelection(true);
        if (this.changeLogEnabled && previousIndex != index) {
            // Selections made from code are counted in pendingChanges and do not fire X6
            if (this.pendingChanges.get() <= 0) {
                // With no pending count, X6 is sent; a non-empty eventCode goes along to
                // startBackgroundSync, and both branches return so that code is not sent a second
                // time.
                CommandHandlers handlers = new CommandHandlers(new Handler(), this.form);
                if (eventCode.equals("")) {
                    handlers.runInBackground(this.form.formId, this.elementId, "X6");
                    return;
                } else {
                    handlers.startBackgroundSync(this.form.formId, this.elementId, "X6", eventCode);
                    return;
                }
            }
            // A pending count means this change came from code, so one count is used up and no X6
            // is sent; the eventCode, if any, still follows.
            this.pendingChanges.decrementAndGet();
        }
        // Example: tapping the already chosen row with eventCode X1 skips X6 and sends X1 alone;
        // an empty eventCode with no change sends nothing.
        if (eventCode.equals("")) {
            return;
        }
        CommandHandlers handlers2 = new CommandHandlers(new Handler(), this.form);
        handlers2.runInBackground(this.form.formId, this.elementId, eventCode);
    }

    String loadItems() {
        // Returns an empty string on success or an error message; the selection and count are
        // reset first, so a failed load leaves an empty list.
        clearAdapter();
        this.selectedIndex = -1;
        this.itemCount = 0;
        // Only a bordered list box tries to copy its entries from the parent grid row; when no
        // copy happens it falls through to the database.
        if (this.bordered && restoreFromParent()) {
            return "";
        }
        // tempVars carries the project variables and an error slot for the expression evaluation
        // used to build the SQL.
        TempVars tempVars = new TempVars();
        ResultInfo ri = new ResultInfo();
        tempVars.errorState = ri;
        ri.index = 0;
        ri.errorCode = 0;
        ri.message = "";
        ri.data = "";
        tempVars.subProjectPrefix = this.form.subProjectPrefix;
        StringArrayHolder saHolder = new StringArrayHolder(null);
        BooleanArrayHolder bahHolder = new BooleanArrayHolder(null);
        CDadosCarregados.fillLibraryInfo(this.form.subProjectPrefix, saHolder, bahHolder);
        tempVars.variaveisProject = saHolder.values;
        tempVars.variaveisStringProject = bahHolder.flags;
        SqliteConnection query = new SqliteConnection(CDadosCarregados.mainConnection);
        DbQuery dbUtil = new DbQuery();
        ActionContext evaluator = new ActionContext(this.form);
        if (this.sourceType == 2 || this.sourceType == 3) {
            // Fixed answers for this form and element, in PGRPOS order; their row count becomes
            // the starting itemCount.
            if (!query.execute("Select PGRRSP, PGRSCR, PGRPOS From " + this.form.subProjectPrefix + "MFPGR Where PGRIDJ = " + this.form.formId + " And PGRIDC = " + CUtil.LongToString(this.elementId) + " Order By PGRPOS")) {
                query.freeResults();
                clearAdapter();
                return "Error reading possible answers from the Data Base!\r\n" + query.errorMessage;
            }
            this.itemCount = query.getRowCount();
        }
        if (this.sourceKind == 2 || this.sourceKind == 3) {
            // Kind 2 loads the connection settings by source name, kind 3 by alias and table.
            if (this.sourceKind == 2) {
                if (!dbUtil.loadOdbcConfig(this.form.subProjectPrefix, "", this.sourceName, true)) {
                    query.freeResults();
                    clearAdapter();
                    return "Error reading the tables from the Data Base!\r\n" + dbUtil.errorMessage;
                }
            } else if (!dbUtil.loadOdbcConfig(this.sourceAlias, this.sourceTable, "", true)) {
                query.freeResults();
                clearAdapter();
                return "Error reading the tables from the Data Base!\r\n" + dbUtil.errorMessage;
            }
            String sql = "";
            boolean hasValueColumn = false;
            if (this.sourceKind == 2) {
                // Without valueColumn only one column is selected and it serves as both label and
                // value.
                boolean z = !this.valueColumn.equals("");
                hasValueColumn = z;
                if (dbUtil.autoQueryFlag) {
                    // autoQueryFlag wraps the column and table names in double quotes; keyColumn
                    // NAME, valueColumn ID and table CLIENTS with an empty dbPrefix give Select
                    // "NAME", "ID" From "CLIENTS".
                    sql = !z ? "Select \"" + this.keyColumn + "\"" : "Select \"" + this.keyColumn + "\", \"" + this.valueColumn + "\"";
                } else {
                    sql = !z ? "Select " + this.keyColumn : "Select " + this.keyColumn + ", " + this.valueColumn;
                }
                if (dbUtil.autoQueryFlag) {
                    sql = sql + " From " + dbUtil.dbPrefix + "\"" + this.sourceName + "\"";
                } else {
                    sql = sql + " From " + dbUtil.dbPrefix + this.sourceName;
                }
                if (dbUtil.noLockFlag) {
                    // The hint is added right after the table name, before any Where or Order By.
                    sql = sql + " WITH (nolock)";
                }
                StringHolder str_r = new StringHolder("");
                if (this.dataVersion.equals("2.4")) {
                    str_r.value = sql;
                    // Both translations receive str_r and may rewrite the base statement, so the
                    // SQL is taken back from str_r only after both calls.
                    String orderStr = evaluator.translateExpression(this.orderClause, str_r, dbUtil.autoQueryFlag, dbUtil.noLockFlag, dbUtil.dbPrefix, tempVars);
                    String whereStr = evaluator.translateExpression(this.filterClause, str_r, dbUtil.autoQueryFlag, dbUtil.noLockFlag, dbUtil.dbPrefix, tempVars);
                    String sql2 = str_r.value;
                    if (!whereStr.equals("")) {
                        String whereStr2 = whereStr.trim();
                        // A filter that starts with ORDER BY or GROUP BY, with one or two spaces,
                        // is appended as it is; a translated filter group by NAME yields From
                        // CLIENTS group by NAME with no Where.
                        if (!CUtil.leftChars(whereStr2, 8).equalsIgnoreCase("ORDER BY") && !CUtil.leftChars(whereStr2, 8).equalsIgnoreCase("GROUP BY") && !CUtil.leftChars(whereStr2, 9).equalsIgnoreCase("ORDER  BY") && !CUtil.leftChars(whereStr2, 9).equalsIgnoreCase("GROUP  BY")) {
                            sql2 = sql2 + " Where " + whereStr2;
                        } else {
                            sql2 = sql2 + " " + whereStr2;
                        }
                    }
                    if (!orderStr.equals("")) {
                        sql2 = sql2 + " Order By " + orderStr.trim();
                    }
                    sql = sql2;
                } else {
                    if (!this.filterClause.equals("")) {
                        str_r.value = sql;
                        // The filter evaluation can also rewrite the base statement through str_r;
                        // an empty result adds no Where.
                        String whereStr3 = evaluator.evaluateString(this.filterClause, tempVars, 1, 1, str_r, dbUtil.autoQueryFlag, dbUtil.noLockFlag, dbUtil.dbPrefix, null, 0, null, 0);
                        String sql3 = str_r.value;
                        if (!whereStr3.equals("")) {
                            sql3 = sql3 + " Where " + whereStr3;
                        }
                        sql = sql3;
                    }
                    if (!this.orderClause.equals("")) {
                        // The order expression is evaluated with fixed arguments and no statement
                        // holder, so it cannot change the base SQL.
                        String orderStr2 = evaluator.evaluateString(this.orderClause, tempVars, 1, 1, null, true, false, "", null, 0, null, 0);
                        if (!orderStr2.equals("")) {
                            sql = sql + " Order By " + orderStr2;
                        }
                    }
                }
            } else {
                // The evaluated sqlQuery is the whole statement and its second column is read as
                // the value.
                sql = evaluator.evaluateString(this.sqlQuery, tempVars, 1, 1, null, true, false, "", null, 0, null, 0);
                hasValueColumn = true;
            }
            if (!dbUtil.Execute(sql)) {
                query.freeResults();
                dbUtil.FreeConnection();
                clearAdapter();
                return "Error filling a combo box!\r\n" + dbUtil.errorMessage;
            }
            // The total counts the fixed answers already read plus the query rows, so the arrays
            // hold both sets.
            int listItemCount = this.itemCount + dbUtil.GetRecordCount();
            this.itemCount = listItemCount;
            if (listItemCount > 0) {
                this.itemValues = new String[listItemCount];
                this.itemLabels = new String[listItemCount];
            }
            IntHolder currentIndex = new IntHolder(0);
            // With 2 fixed answers and 3 query rows, sourceType 2 fills positions 0 to 1 with the
            // answers and 2 to 4 with rows, while 3 puts the rows at 0 to 2 and the answers at 3
            // to 4.
            if (this.sourceType == 2) {
                fillItems(query, currentIndex);
            }
            dbUtil.MoveFirst();
            while (!dbUtil.IsEOF()) {
                // Column 0, keyColumn, is the label; column 1, valueColumn, is the value when
                // selected, else column 0 is both.
                this.itemLabels[currentIndex.value] = dbUtil.GetFieldValueString(0);
                if (hasValueColumn) {
                    this.itemValues[currentIndex.value] = dbUtil.GetFieldValueString(1);
                } else {
                    this.itemValues[currentIndex.value] = dbUtil.GetFieldValueString(0);
                }
                currentIndex.value++;
                dbUtil.MoveNext();
            }
            if (this.sourceType == 3) {
                fillItems(query, currentIndex);
            }
            dbUtil.FreeConnection();
        } else if (this.sourceType == 2 || this.sourceType == 3) {
            if (this.itemCount > 0) {
                this.itemValues = new String[this.itemCount];
                this.itemLabels = new String[this.itemCount];
            }
            fillItems(query, new IntHolder(0));
        }
        // An adapter is installed only for a non-empty list; with no items the adapter cleared at
        // the start stays absent.
        if (this.listView != null && this.itemCount > 0) {
            CUtil.runOnHandler(true, this.form.handler, new Action() { // from class: com.milerel.kclientlibv60.ListBoxControl.3
                @Override // pelbero.scanner.Action
                public void run() {
                    ListBoxControl.this.listAdapter = new ItemListAdapter(ListBoxControl.this);
                    ListBoxControl.this.listView.setAdapter(ListBoxControl.this.listAdapter);
                }
            });
        }
        query.freeResults();
        return "";
    }

    /**
     * Returns true when a sibling with the same elementId was found in the row chosen in
     * activeLooper, even if it has no items; false sends loadItems to the database.
     */
    boolean restoreFromParent() {
        if (this.pageHolder.activeLooper == null) {
            return false;
        }
        int gridIndex = this.pageHolder.activeLooper.getSelectedIndex();
        // The looper's index is treated as one-based with 0 for no row, so index 3 reads row 2.
        if (gridIndex <= 0) {
            return false;
        }
        FormPage bestMatch = this.pageHolder.activeLooper.getRowAt(gridIndex - 1);
        if (bestMatch == null) {
            return false;
        }
        int siblingCount = bestMatch.listBoxCount;
        ListBoxControl[] comboBoxes = bestMatch.listBoxes;
        int index = 0;
        while (true) {
            if (index >= siblingCount) {
                break;
            } else if (comboBoxes[index].elementId != this.elementId) {
                index++;
            } else {
                this.itemCount = comboBoxes[index].itemCount;
                this.itemValues = null;
                this.itemLabels = null;
                if (this.itemCount > 0) {
                    // New arrays are made and filled entry by entry, so this box does not share
                    // arrays with the sibling.
                    this.itemValues = new String[this.itemCount];
                    this.itemLabels = new String[this.itemCount];
                }
                for (int i = 0; i < this.itemCount; i++) {
                    this.itemLabels[i] = comboBoxes[index].itemLabels[i];
                    this.itemValues[i] = comboBoxes[index].itemValues[i];
                }
                if (this.itemCount == 0) {
                    clearAdapter();
                } else if (this.listView != null) {
                    CUtil.runOnHandler(true, this.form.handler, new Action() { // from class: com.milerel.kclientlibv60.ListBoxControl.4
                        @Override // pelbero.scanner.Action
                        public void run() {
                            ListBoxControl.this.listAdapter = new ItemListAdapter(ListBoxControl.this);
                            ListBoxControl.this.listView.setAdapter(ListBoxControl.this.listAdapter);
                        }
                    });
                }
                return true;
            }
        }
        return false;
    }

    void fillItems(SqliteConnection dbQuery, IntHolder iVal) {
        // Writes rows from the position in iVal onward and advances it, letting loadItems place
        // these rows before or after the query rows; the arrays must already have room for them.
        dbQuery.moveFirst();
        while (!dbQuery.isEof()) {
            // Column 1 becomes the label and column 0 the value, so for MFPGR the label is PGRSCR
            // and the value PGRRSP.
            this.itemLabels[iVal.value] = dbQuery.getValue(1);
            this.itemValues[iVal.value] = dbQuery.getValue(0);
            iVal.value++;
            dbQuery.moveNext();
        }
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public boolean create(AbsoluteLayout layout, int i, Context context, View view) {
        // Releasing an existing view first stores its selected value in uniqueKey, which
        // setDefaultValue below restores.
        if (this.listView != null) {
            releaseView();
        }
        if (view == null) {
            this.dataSource = new FramedLayout(this, true);
            this.listView = new ClickableListView(this, context);
            ((FramedLayout) this.dataSource).addView(this.listView);
        } else {
            // A reused view must be a FramedLayout whose first child is the ClickableListView.
            this.dataSource = (FramedLayout) view;
            this.listView = (ClickableListView) ((FramedLayout) this.dataSource).getChildAt(0);
        }
        this.listView.setFocusable(true);
        this.listView.setFocusableInTouchMode(true);
        // 1 is ListView.CHOICE_MODE_SINGLE, so at most one row is checked.
        this.listView.setChoiceMode(1);
        reapplyAll();
        // A list with items gets its adapter here and an empty one gets none, as in loadItems.
        if (this.itemCount <= 0) {
            this.listAdapter = null;
            this.listView.setAdapter(null);
        } else {
            this.listAdapter = new ItemListAdapter(this);
            this.listView.setAdapter(this.listAdapter);
            this.listAdapter.notifyDataSetChanged();
        }
        setDefaultValue(this.uniqueKey);
        // Only a newly built view gets an id and is added to the layout at position i.
        if (view == null) {
            setViewId(i);
            layout.addView(getView(), i);
        }
        requestLayout();
        // Listeners are attached only when one of their event codes is enabled, and releaseView
        // removes them under the same conditions.
        if (this.focusLogEnabled || this.blurLogEnabled) {
            this.listView.setOnFocusChangeListener(new View.OnFocusChangeListener() { // from class: com.milerel.kclientlibv60.ListBoxControl.5
                @Override // android.view.View.OnFocusChangeListener
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && ListBoxControl.this.focusLogEnabled) {
                        CommandHandlers handlers = new CommandHandlers(new Handler(), ListBoxControl.this.form);
                        handlers.runInBackground(ListBoxControl.this.form.formId, ListBoxControl.this.elementId, "X2");
                    }
                    if (!hasFocus && ListBoxControl.this.blurLogEnabled) {
                        CommandHandlers handlers2 = new CommandHandlers(new Handler(), ListBoxControl.this.form);
                        handlers2.runInBackground(ListBoxControl.this.form.formId, ListBoxControl.this.elementId, "X3");
                    }
                }
            });
        }
        if (this.doubleTapLogEnabled || this.onSelfLinkX1 || this.onSelfLinkX18 || this.onParentLinkX1 || this.onParentLinkX18) {
            final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() { // from class: com.milerel.kclientlibv60.ListBoxControl.6
                @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
                public boolean onDown(MotionEvent e) {
                    // Returning true makes the touch listener below consume the down event.
                    return true;
                }

                @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
                public boolean onSingleTapUp(MotionEvent e) {
                    // Acts only when X1 is linked on this box or its parent; a tap outside any row
                    // has pointToPosition return -1 and sends sendX1Message instead.
                    if (!ListBoxControl.this.onSelfLinkX1 && !ListBoxControl.this.onParentLinkX1) {
                        return false;
                    }
                    int selectedIdx = ListBoxControl.this.listView.pointToPosition((int) e.getX(), (int) e.getY());
                    if (selectedIdx != -1) {
                        ListBoxControl.this.selectAndLog(selectedIdx, "X1");
                    } else {
                        ListBoxControl.this.sendX1Message();
                    }
                    return true;
                }

                @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
                public boolean onDoubleTap(MotionEvent e) {
                    // onSingleTapUp also fires on the first tap of a double tap, so with X1 and X7
                    // both on a double tap calls selectAndLog twice.
                    if (!ListBoxControl.this.doubleTapLogEnabled) {
                        return false;
                    }
                    int selectedIdx = ListBoxControl.this.listView.pointToPosition((int) e.getX(), (int) e.getY());
                    if (selectedIdx != -1) {
                        ListBoxControl.this.selectAndLog(selectedIdx, "X7");
                    } else {
                        // A double tap outside any row still sends X7, with no selection change.
                        CommandHandlers handlers = new CommandHandlers(new Handler(), ListBoxControl.this.form);
                        handlers.runInBackground(ListBoxControl.this.form.formId, ListBoxControl.this.elementId, "X7");
                    }
                    return true;
                }

                @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
                public void onLongPress(MotionEvent e) {
                    // Every long press marks this element as the form's selected element, even
                    // when X18 is not enabled.
                    ListBoxControl.this.form.setSelectedElement(ListBoxControl.this);
                    if (ListBoxControl.this.onSelfLinkX18 || ListBoxControl.this.onParentLinkX18) {
                        int selectedIdx = ListBoxControl.this.listView.pointToPosition((int) e.getX(), (int) e.getY());
                        if (selectedIdx != -1) {
                            ListBoxControl.this.selectAndLog(selectedIdx, "X18");
                        } else {
                            ListBoxControl.this.sendX18Message();
                        }
                    }
                }
            });
            this.listView.setOnTouchListener(new View.OnTouchListener() { // from class: com.milerel.kclientlibv60.ListBoxControl.7
                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result = gestureDetector.onTouchEvent(event);
                    return result;
                }
            });
        }
        return true;
    }

    public void setMargins(boolean hasMargins, int left, int right, int top, int bottom, boolean autoSize) {
        this.hasMargins = hasMargins;
        this.marginLeft2 = left;
        this.marginTop2 = right;
        this.marginRight2 = top;
        this.marginBottom2 = bottom;
        this.autoSize = autoSize;
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public boolean releaseView() {
        // The selected value is saved before the view is dropped, so the next create can reselect
        // it by value.
        this.uniqueKey = getText();
        if (this.listView != null) {
            if (this.focusLogEnabled || this.blurLogEnabled) {
                this.listView.setOnFocusChangeListener(null);
            }
            if (this.doubleTapLogEnabled || this.onSelfLinkX1 || this.onSelfLinkX18 || this.onParentLinkX1 || this.onParentLinkX18) {
                this.listView.setOnTouchListener(null);
            }
        }
        this.dataSource = null;
        this.listView = null;
        return true;
    }

    public void selectOneBased(int index) {
        // Takes a one-based position; 1 selects row 0 and itemCount selects the last row, while 0
        // passes the check and reaches selectPosition as -1.
        if (index > this.itemCount || index < 0) {
            return;
        }
        selectPosition(index - 1);
    }

    void logSelection(boolean applyToAll) {
        // The selected value is written to the slot at resolvedIndex, from 0 to 999, with no form,
        // and to the slot at maxValue, from 0 to 99, with this form; the flag passed is false only
        // when valueType is 2.
        if (this.resolvedIndex >= 0 && this.resolvedIndex < 1000) {
            CDadosCarregados.setValueAt(null, null, this.resolvedIndex, getText(), true, this.valueType != 2, this.form.subProjectPrefix);
        }
        if (this.maxValue >= 0 && this.maxValue < 100) {
            CDadosCarregados.setValueAt(this.form, null, this.maxValue, getText(), true, this.valueType != 2, this.form.subProjectPrefix);
        }
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public String getValue() {
        // Returns the chosen entry's label and also stores it in dataKey; nothing chosen or no
        // items gives an empty string.
        int index = getSelectedIndex();
        if (index < 0) {
            this.dataKey = "";
            return "";
        } else if (this.itemCount == 0 || this.itemValues == null) {
            this.dataKey = "";
            return "";
        } else {
            this.dataKey = this.itemLabels[index];
            return this.dataKey;
        }
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public int getCount() {
        return this.itemCount;
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public View getView() {
        return this.dataSource;
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public String getText() {
        // Returns the chosen entry's value; with nothing chosen it is "0" when valueType is 2 and
        // an empty string otherwise.
        if (this.selectedIndex == -1) {
            return this.valueType != 2 ? "" : "0";
        } else if (this.itemCount == 0 || this.itemValues == null) {
            return "";
        } else {
            return this.itemValues[this.selectedIndex];
        }
    }

    @Override // com.milerel.kclientlibv60.FormElement
    public void requestLayout() {
        if (this.listView != null) {
            // The style is recomputed, then the slot for the current orientation is converted to
            // pixels, with axis code 1 for left and width and 2 for top and height.
            updateView();
            int pageIndex = this.form.orientation;
            this.dataSource.layoutChildren(this.form.toPixels(this.slots[pageIndex].getLeftEdge(), 1), this.form.toPixels(this.slots[pageIndex].getTopEdge(), 2), this.form.toPixels(this.slots[pageIndex].getWidth(), 1), this.form.toPixels(this.slots[pageIndex].getHeight(), 2));
        }
    }
}
