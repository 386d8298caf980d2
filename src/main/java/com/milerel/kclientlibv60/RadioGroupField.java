/*
 * Implements a radio-button form element whose options come from the form's answers table, from an
 * external table or free query, or from the same element on the previous looper page.
 * reloadContents fills the parallel values and labels arrays and itemCount. It then has
 * buildButtons lay out one SetupRadioButton per option, columnCount to a row, in a
 * LockableTableLayout. The selection lives in selectedIndex, which the check listener keeps
 * current, and storeValue pushes the selected value into linked variables. View work goes through
 * form.handler. Focus, blur and change events are sent through CommandHandlers only when setFormat
 * enabled them.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.TableRow;
import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.IntHolder;
import pelbero.scanner.ResultInfo;
import pelbero.scanner.StringArrayHolder;
import pelbero.scanner.StringHolder;
import pelbero.scanner.Action;

public class RadioGroupField extends FormElement {

	/**
	 * itemCount is the length of values, labels and buttons; every loop over the options is
	 * bounded by it rather than by the array lengths.
	 */
	int itemCount = 0;		// number of options (radio buttons)
	String[] values = null;		// internal values
	String[] labels = null;		// labels
	int sourceMode = 0;			// source mode
	int queryMode = 0;			// query mode
	String tableAlias = "";		// table alias
	String tableName3 = "";		// real table name
	String valueColumn = "";	// internal values column
	String labelColumn = "";	// labels column
	String dbVersion = "";		// database version
	String whereClause = "";
	String orderClause = "";
	String sourceTable = "";	// used for queryMode = 2
	String sourceQuery = "";	// used for queryMode = 3
	/**
	 * Stores a position rather than a value, so two options that share the same internal value can
	 * still be told apart.
	 */
	int selectedIndex = -1;		// -1 = no item selected; 0...n = distinguishes same values
	int columnCount;				// number of columns (1 = Vertical)
	/**
	 * The same array is also stored in radioGroupView.rows, which lets create recover it when it
	 * reuses an existing view.
	 */
	SetupRadioButton[] buttons = null;	// radio buttons to display options
	/**
	 * While true, checking a button still updates selectedIndex and the linked variables, but no
	 * X6 change command is started.
	 */
	boolean suppressEvents = false;		// suppress change events during programmatic updates
	Typeface typeface;
	int textStyle;
	/**
	 * All three flags start true and are rewritten by setFormat, which clears any event type not
	 * named in its text.
	 */
	boolean onFocusFlag = true;
	boolean onBlurFlag = true;
	boolean onChangeFlag = true;

	public LockableTableLayout radioGroupView = null;


	// ---------------------------------------------------------------
	// Function Constructor
	// ---------------------------------------------------------------

	public RadioGroupField() {
		super();
		type = ElementType.RADIOGROUP;
		formIndex = 0;
		// One slot per orientation; requestLayout picks the slot using form.orientation.
		slots = new DrawRect[2];
		slots[0] = new DrawRect();
		slots[1] = new DrawRect();
		dataPath = "";
		suppressEvents = false;
	}


	// ---------------------------------------------------------------
	// Function setBackgroundColor
	// ---------------------------------------------------------------

	@Override
	public void setText(String text) {
		int color;
		// The color text is kept even with no view, so a later buildButtons applies it to freshly
		// made buttons.
		backgroundColor = text;
		if (radioGroupView != null) {
			color = CUtil.parseColorOrBlack(text, form.subProjectPrefix);
			for (int i = 0; i < itemCount; i ++) {
				try {
					// A failure on one button is swallowed so the remaining buttons are still
					// colored.
					buttons[i].setBackgroundColor(color);
				} catch (Exception e) {
					//
				}
			}
		}
	}


	// ---------------------------------------------------------------
	// Function setLayoutMode
	// ---------------------------------------------------------------

	@Override
	public void setLayoutMode(LayoutMode mode) {
		layoutMode = mode;
	}


	// ---------------------------------------------------------------
	// Function setDataKey
	// ---------------------------------------------------------------

	@Override
	public void setHelp(String text) {
		// Writes the same dataKey field that getValue overwrites with the selected label.
		dataKey = text;
	}


	// ---------------------------------------------------------------
	// Function setEnabled
	// ---------------------------------------------------------------

	@Override
	public void setEnabled2(boolean value) {
		// The buttons null check lets this run before any view exists; enabled is then used by
		// buildButtons for new buttons.
		for (int i = 0; buttons != null && i < itemCount; i ++) {
			buttons[i].setEnabled(value);
		}
		enabled = value;
		// The page focus chain is relinked after the enabled state changes.
		pageHolder.linkFocusOrder();
	}


	// ---------------------------------------------------------------
	// Function requestFocus
	// ---------------------------------------------------------------

	@Override
	public void invalidate() {
		if (radioGroupView != null) {
			// Requests focus on the whole table view, not on a single button.
			radioGroupView.requestFocus();
		}
	}


	// ---------------------------------------------------------------
	// Function setAlignment
	// ---------------------------------------------------------------

	@Override
	public void setAlignment(Alignment value) {
		alignment = value;
	}


	// ---------------------------------------------------------------
	// Function setForegroundColor
	// ---------------------------------------------------------------

	@Override
	public void setCaption(String text) {
		int color;
		// As with the background, the text is kept for buttons that buildButtons creates later.
		foregroundColor = text;
		if (radioGroupView != null) {
			color = CUtil.parseColorOrBlack(text, form.subProjectPrefix);
			for (int i = 0; i < itemCount; i ++) {
				buttons[i].setTextColor(color);
			}
		}
	}


	// ---------------------------------------------------------------
	// Function setUniqueKey
	// ---------------------------------------------------------------

	@Override
	public void setDefaultValue(final String text) {
		// Kept in uniqueKey so that getText returns it while there are no buttons, and so that
		// create can reselect it.
		uniqueKey = text;
		if (values != null && buttons != null) {
			CUtil.runOnHandler(true, form.handler, new Action() {
				@Override
				public void run() {
					int i;
					// Checking a button fires the check listener, which also stores the value;
					// suppressEvents only keeps it from sending X6.
					suppressEvents = true;
					selectedIndex = -1;
					for (i = 0; i < itemCount; i ++) {
						// If several options share the text, each match is checked in turn and the
						// listener unchecks the earlier ones, so the last match ends up selected.
						// With no match, nothing is checked and selectedIndex stays -1.
						if (values[i].equals(text)) {
							buttons[i].setChecked(true);
							selectedIndex = i;
						} else {
							buttons[i].setChecked(false);
						}
					}
					suppressEvents = false;
				}
			});
		}
	}


	// ---------------------------------------------------------------
	// Function updateFont
	// ---------------------------------------------------------------

	@Override
	public void updateView() {
		// Derives bold and italic from sizeParam: 1 and 5 give bold, 3 and 7 give italic, and 4
		// and 6 give both. For example, sizeParam 4 yields BOLD | ITALIC; any other value stays
		// NORMAL.
		textStyle = Typeface.NORMAL;
		if (sizeParam == 1 || sizeParam == 4 || sizeParam == 5 || sizeParam == 6) {
			textStyle = Typeface.BOLD;
		}
		if (sizeParam == 3 || sizeParam == 4 || sizeParam == 6 || sizeParam == 7) {
			textStyle |= Typeface.ITALIC;
		}
		typeface = CUtil.loadTypeface(boundName, sizeParam, form.subProjectPrefix);
	}


	// ---------------------------------------------------------------
	// Function setVisible
	// ---------------------------------------------------------------

	@Override
	public void applyVisibility(boolean inVisible) {
		super.applyVisibility(inVisible);
		// Relinks focus only when a view exists, since there is nothing to link before create.
		if (getView() != null) {
			pageHolder.linkFocusOrder();
		}
	}


	// ---------------------------------------------------------------
	// Function buildButtons
	// ---------------------------------------------------------------
	// dispose radio group contents
	// ---------------------------------------------------------------

	void buildButtons() {
		TableRow row;
		int i, j;
		int width, height;

		if (radioGroupView != null) {
			radioGroupView.removeAllViews();
			// Button sizes come from the table view's layout params, so those must be set before
			// this runs.
			width = radioGroupView.getLayoutParams().width;
			height = radioGroupView.getLayoutParams().height;
			buttons = new SetupRadioButton[itemCount];
			radioGroupView.rows = buttons;
			for (i = 0; i < itemCount;) {
				row = new TableRow(form);
				// i is advanced only here, so the outer loop ends once the inner loop has placed
				// the last item.
				for (j = 0; j < columnCount && i < itemCount; i ++, j ++) {
					buttons[i] = new SetupRadioButton(form);
					// slot ties the button back to its option index; the listener reads it to set
					// selectedIndex.
					buttons[i].slot = i;
					buttons[i].setText(labels[i]);
					buttons[i].setWidth(width / columnCount);
					buttons[i].setHeight(height / ((int) Math.ceil((double) itemCount / ((double) columnCount))));
					buttons[i].setFocusable(true);
					buttons[i].setTypeface(typeface, textStyle);
					buttons[i].setTextSize(CDadosCarregados.textSizeUnit, form.scaleFontSize(dimensions[form.orientation]));
					buttons[i].setTextColor(CUtil.parseColorOrBlack(foregroundColor, form.subProjectPrefix));
					try {
						buttons[i].setBackgroundColor(CUtil.parseColorOrBlack(backgroundColor, form.subProjectPrefix));
					} catch (Exception e) {
						//
					}
					buttons[i].setEnabled(enabled);
					buttons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							CommandHandlers cmd;
							int i;
							// Only the check event acts; the uncheck events produced below do
							// nothing.
							if (isChecked) {
								for (i = 0; i < itemCount; i ++) {
									if (buttonView != buttons[i]) {
										buttons[i].setChecked(false);		// it would call this function recursively
									} else {
										selectedIndex = buttons[i].slot;
									}
								}
								// The linked variables are updated on every check, even while
								// suppressEvents is set.
								storeValue(true);
								if (onChangeFlag && !suppressEvents) {
									cmd = new CommandHandlers(new Handler(), form);
									cmd.runInBackground(form.formId, elementId, "X6");
								}
							}
						}
					});
					// Focus listeners are attached only if focus or blur events are wanted; each
					// event type is still checked against its own flag when it fires.
					if (onFocusFlag || onBlurFlag) {
						buttons[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								CommandHandlers cmd;
								if (hasFocus && onFocusFlag) {
									cmd = new CommandHandlers(new Handler(), form);
									cmd.runInBackground(form.formId, elementId, "X2");
								}
								if (!hasFocus && onBlurFlag) {
									cmd = new CommandHandlers(new Handler(), form);
									cmd.runInBackground(form.formId, elementId, "X3");
								}
							}
						});
					}
					row.addView(buttons[i]);
				}
				if (radioGroupView != null) {
					radioGroupView.addView(row);
				}
			}
		}
	}


	// ---------------------------------------------------------------
	// Function reloadContents
	// ---------------------------------------------------------------
	// reload radio group contents
	// ---------------------------------------------------------------

	String reloadContents() {
		TempVars temp;
		ResultInfo errorState = null;
		SqliteConnection conn;
		String lastError = "";
		DbQuery q;
		ActionContext eval;
		String sql = "";
		StringHolder errorText;
		boolean isAliased = false;
		int index;
		IntHolder n;

		if (radioGroupView != null) {
			CUtil.runOnHandler(true, form.handler, new Action() {
				@Override
				public void run() {
					radioGroupView.removeAllViews();
				}
			});
		}
		// Clears the count and selection before loading, so a failed load leaves zero options.
		itemCount = 0;
		selectedIndex = -1;
		// In this case the options of the previous looper page are reused and no database is read.
		if (bordered) {
			if (copyFromPreviousPage()) {
				return "";
			}
		}
		temp = new TempVars();
		temp.errorState = new ResultInfo();
		errorState = temp.errorState;
		errorState.index = 0;
		errorState.errorCode = 0;
		errorState.message = "";
		errorState.data = "";
		temp.subProjectPrefix = form.subProjectPrefix;
		StringArrayHolder varNames = new StringArrayHolder(null);
		BooleanArrayHolder varStrings = new BooleanArrayHolder(null);
		// Supplies the project's variable names and string flags that expression evaluation below
		// reads through temp.
		CDadosCarregados.fillLibraryInfo(form.subProjectPrefix, varNames, varStrings);
		temp.variaveisProject = varNames.values;
		temp.variaveisStringProject = varStrings.flags;
		conn = new SqliteConnection(CDadosCarregados.mainConnection);
		q = new DbQuery();
		eval = new ActionContext(form);
		if ((sourceMode == 2) || (sourceMode == 3)) {	// use Answers table
			// Rows come back ordered by PGRPOS; readRows takes column 0 (PGRRSP) as the value and
			// column 1 (PGRSCR) as the label.
			sql = "Select PGRRSP, PGRSCR, PGRPOS From " + form.subProjectPrefix + "MFPGR Where PGRIDJ = " + form.formId + " And PGRIDC = " + CUtil.intToString(elementId) + " Order By PGRPOS";
			if (conn.execute(sql) == false) {
				lastError = "Error reading possible answers from the Data Base!\r\n" + conn.errorMessage;
				conn.freeResults();
				return lastError;
			}
			// Holds the answers count for now; the query branch below adds its own record count to
			// it.
			itemCount = conn.getRowCount();
		}
		// Without a table or query, only the answers rows, if any, become options.
		if ((queryMode != 2) && (queryMode != 3)) {		// neither table nor special query
			if ((sourceMode == 2) || (sourceMode == 3)) {
				if (itemCount > 0) {
					values = new String[itemCount];
					labels = new String[itemCount];
				}
				n = new IntHolder(0);
				readRows(conn, n);
			}
		} else {
			if ((queryMode == 2) || (queryMode == 3)) {
				if (queryMode == 2) {
					// Table mode loads the connection settings by sourceTable. Query mode loads
					// them by tableName3 and tableAlias.
					if (q.loadOdbcConfig(form.subProjectPrefix, "", sourceTable, true) == false) {
						lastError = "Error reading the tables from the Data Base!\r\n" + q.errorMessage;
						conn.freeResults();
						return lastError;
					}
				} else {
					if (q.loadOdbcConfig(tableName3, tableAlias, "", true) == false) {
						lastError = "Error reading the tables from the Data Base!\r\n" + q.errorMessage;
						conn.freeResults();
						return lastError;
					}
				}
			}
			if (queryMode == 2) {		// table
				// With no valueColumn, only the label column is selected and each label also
				// serves as its value.
				if (valueColumn.equals("")) {
					isAliased = false;
				} else {
					isAliased = true;
				}
				// When autoQueryFlag is set, column and table names are wrapped in double quotes.
				if (q.autoQueryFlag) {
					if (isAliased) {
						sql = "Select \"" + labelColumn + "\", \"" + valueColumn + "\"";
					} else {
						sql = "Select \"" + labelColumn + "\"";
					}
				} else {
					if (isAliased) {
						sql = "Select " + labelColumn + ", " + valueColumn;
					} else {
						sql = "Select " + labelColumn;
					}
				}
				if (q.autoQueryFlag) {
					sql += " From " + q.dbPrefix + "\"" + sourceTable + "\"";
				} else {
					sql += " From " + q.dbPrefix + sourceTable;
				}
				if (q.noLockFlag) {
					sql += " WITH (nolock)";
				}
				errorText = new StringHolder("");
				// In the "2.4" path both clauses are translated with errorText holding the SQL
				// built so far. The SQL is then read back from errorText, so the translation can
				// rewrite it.
				if (dbVersion.equals("2.4")) {
					errorText.value = sql;
					String orderBy = eval.translateExpression(orderClause, errorText, q.autoQueryFlag, q.noLockFlag, q.dbPrefix, temp);
					String where = eval.translateExpression(whereClause, errorText, q.autoQueryFlag, q.noLockFlag, q.dbPrefix, temp);
					sql = errorText.value;
					if (where.equals("") == false) {
						// If the translated text begins with ORDER BY or GROUP BY (also spelled
						// with two spaces), it is appended without a Where keyword.
						String trimmedWhere = where.trim();
						// user can have an Order or Group By Clause!
						if (!CUtil.leftChars(trimmedWhere, 8).equalsIgnoreCase("ORDER BY") && !CUtil.leftChars(trimmedWhere, 8).equalsIgnoreCase("GROUP BY") &&
								!CUtil.leftChars(trimmedWhere, 9).equalsIgnoreCase("ORDER  BY") && !CUtil.leftChars(trimmedWhere, 9).equalsIgnoreCase("GROUP  BY")) {
							sql += " Where " + trimmedWhere;
						} else {
							sql += " " + trimmedWhere;
						}
					}
					if (orderBy.equals("") == false) {
						sql += " Order By " + orderBy.trim();
					}
				} else {
					if (whereClause.equals("") == false) {
						errorText.value = sql;
						String where = eval.evaluateString(whereClause, temp, 1, 1, errorText, q.autoQueryFlag, q.noLockFlag, q.dbPrefix, null, 0, null, 0);
						sql = errorText.value;
						if (where.equals("") == false) {
							sql += " Where " + where;
						}
					}
					if (orderClause.equals("") == false) {
						String orderBy = eval.evaluateString(orderClause, temp, 1, 1, null, true, false, "", null, 0, null, 0);
						if (orderBy.equals("") == false) {
							sql += " Order By " + orderBy;
						}
					}
				}
			} else {		// query
				sql = eval.evaluateString(sourceQuery, temp, 1, 1, null, true, false, "", null, 0, null, 0);
				// A free query must return the label in column 0 and the value in column 1.
				isAliased = true;
			}
			if (q.Execute(sql) == false) {
				lastError = "Error filling the radio button group!\r\n" + q.errorMessage;
				return lastError;
			}
			// Adds to the answers count, so the arrays hold both sources. For example, 2 answers
			// plus 3 query rows give itemCount 5.
			itemCount += q.GetRecordCount();
			if (itemCount > 0) {
				values = new String[itemCount];
				labels = new String[itemCount];
			}
			index = 0;
			n = new IntHolder(0);
			// With sourceMode 2, the answers fill indexes 0..n-1 and the query rows continue from
			// n.
			if (sourceMode == 2) {
				readRows(conn, n);
				index = n.value;
			}
			q.MoveFirst();
			while (q.IsEOF() == false) {
				labels[index] = q.GetFieldValueString(0);
				if (isAliased) {
					values[index] = q.GetFieldValueString(1);
				} else {
					values[index] = q.GetFieldValueString(0);
				}
				index ++;
				q.MoveNext();
			}
			// With sourceMode 3, the answers are appended after the query rows. For example, 3
			// query rows followed by 2 answers fill indexes 3 and 4.
			if (sourceMode == 3) {
				n.value = index;
				readRows(conn, n);
			}
			q.FreeConnection();		// must free connection
		}
		// The buttons are built through the form handler, since this method builds the views from
		// the freshly filled arrays.
		CUtil.runOnHandler(true, form.handler, new Action() {
			@Override
			public void run() {
				buildButtons();
			}
		});
		conn.freeResults();
		return "";
	}


	// ---------------------------------------------------------------
	// Function setEvents
	// ---------------------------------------------------------------

	@Override
	public void setFormat(String text) {
		// Parses the event list: the text is split by CDadosCarregados.tokenSeparator, and X2, X3
		// and X6 (any case) turn on focus, blur and change events. Other tokens are ignored, and
		// empty text leaves all three off.
		CMyToken tok;

		onFocusFlag = false;
		onBlurFlag = false;
		onChangeFlag = false;
		if (text.equals("") == false) {
			tok = new CMyToken(text, CDadosCarregados.tokenSeparator);
			while (tok.HasTokens()) {
				text = tok.GetNextToken();
				if (text.equalsIgnoreCase("X2")) {
					onFocusFlag = true;
				} else if (text.equalsIgnoreCase("X3")) {
					onBlurFlag = true;
				} else if (text.equalsIgnoreCase("X6")) {
					onChangeFlag = true;
				}
			}
		}
	}


	// ---------------------------------------------------------------
	// Function copyFromPreviousPage
	// ---------------------------------------------------------------
	// copy the options of the same element on the previous page
	// ---------------------------------------------------------------

	boolean copyFromPreviousPage() {
		int i, j;
		FormPage page;
		int n;
		RadioGroupField[] array;

		if (pageHolder.activeLooper != null) {
			j = pageHolder.activeLooper.getItemCount();
			if (j > 0) {
				page = pageHolder.activeLooper.getRowAt(j - 1);
				if (page != null) {
					n = page.radioGroupCount;
					array = page.radioGroups;
					for (i = 0; i < n; i ++) {
						if (array[i].elementId == elementId) {		// same element
							itemCount = array[i].itemCount;
							// The arrays are reset so a zero count leaves them null rather than
							// holding stale options.
							values = null;
							labels = null;
							if (itemCount > 0) {
								values = new String[itemCount];
								labels = new String[itemCount];
							}
							for (j = 0; j < itemCount; j ++) {
								labels[j] = array[i].labels[j];		// copy labels
								values[j] = array[i].values[j];		// copy values
							}
							if (radioGroupView != null) {
								// With no options, the view is only emptied, since buildButtons
								// would make no buttons.
								if (itemCount == 0) {
									CUtil.runOnHandler(true, form.handler, new Action() {
										@Override
										public void run() {
											radioGroupView.removeAllViews();
										}
									});
								} else {
									CUtil.runOnHandler(true, form.handler, new Action() {
										@Override
										public void run() {
											buildButtons();
										}
									});
								}
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}


	// ---------------------------------------------------------------
	// Function readRows
	// ---------------------------------------------------------------

	void readRows(SqliteConnection conn, IntHolder n) {
		conn.moveFirst();
		while (conn.isEof() == false) {
			labels[n.value] = conn.getValue(1);
			values[n.value] = conn.getValue(0);
			n.value ++;
			conn.moveNext();
		}
	}


	// ---------------------------------------------------------------
	// Function rebuild
	// ---------------------------------------------------------------
	// rebuild the buttons keeping the current selection
	// ---------------------------------------------------------------

	void rebuild() {
		// The current value is read before the buttons are replaced, because getText depends on
		// them.
		String backupUniqueKey = getText();
		if (radioGroupView != null) {
			radioGroupView.removeAllViews();
		}
		buildButtons();
		// Restores the selection by value, so a value that no longer exists leaves nothing
		// selected.
		setDefaultValue(backupUniqueKey);
	}


	// ---------------------------------------------------------------
	// Function selectIndex
	// ---------------------------------------------------------------
	// Check radio button "index" from 1 to n, or 0 to clear
	// the selection
	// ---------------------------------------------------------------

	public void selectIndex(final int index) {
		// Accepts index 0 to itemCount. Index 0 clears the selection and index k checks
		// buttons[k-1]; for example, 3 checks buttons[2].
		if (index-1 >= -1 && index-1 < itemCount) {
			if (buttons != null) {
				CUtil.runOnHandler(true, form.handler, new Action() {
					@Override
					public void run() {
						int i;
						suppressEvents = true;
						if (index-1 == -1) {
							selectedIndex = -1;
							for (i = 0; i < itemCount; i ++) {
								buttons[i].setChecked(false);
							}
						} else {
							// selectedIndex is not set here; the check listener fired by
							// setChecked(true) sets it and stores the value.
							for (i = 0; i < itemCount; i ++) {
								if (i == index-1) {
									buttons[i].setChecked(true);
								} else {
									buttons[i].setChecked(false);
								}
							}
						}
						suppressEvents = false;
					}
				});
			}
		}
	}


	// ---------------------------------------------------------------
	// Function createView
	// ---------------------------------------------------------------

	@Override
	public boolean create(AbsoluteLayout panel, int order, Context context, View previousElementView) {
		if (radioGroupView != null) {
			// Releasing first saves the current selection into uniqueKey, which setDefaultValue
			// below restores.
			releaseView();
		}
		if (previousElementView == null) {
			dataSource = new FramedLayout(this, true);
			radioGroupView = new LockableTableLayout(form, context);
			dataSource.addView(radioGroupView);
		} else {
			dataSource = (FramedLayout) previousElementView;
			radioGroupView = (LockableTableLayout) dataSource.getChildAt(0);
			buttons = radioGroupView.rows;
		}
		// Buttons are rebuilt only if options are already loaded; otherwise reloadContents builds
		// them later.
		if (itemCount > 0) {
			rebuild();
		}
		radioGroupView.setFocusable(true);
		radioGroupView.setFocusableInTouchMode(true);
		reapplyAll();
		setDefaultValue(uniqueKey);
		if (previousElementView == null) {
			setViewId(order);
			panel.addView(getView(), order);
		}
		requestLayout();
		return true;
	}


	// ---------------------------------------------------------------
	// Function storeValue
	// ---------------------------------------------------------------
	// store the selected value into the linked variables
	// ---------------------------------------------------------------

	void storeValue(boolean isFormDesigner) {
		int groupId;

		groupId = resolvedIndex;
		if (groupId >= 0 && groupId < 1000) {
			CDadosCarregados.setValueAt(null, null, groupId, getText(), true, valueType != 2, form.subProjectPrefix);
		}
		groupId = maxValue;
		if (groupId >= 0 && groupId < 100) {
			CDadosCarregados.setValueAt(form, null, groupId, getText(), true, valueType != 2, form.subProjectPrefix);
		}
	}


	// ---------------------------------------------------------------
	// Function releaseView
	// ---------------------------------------------------------------

	@Override
	public boolean releaseView() {
		// Saving the value here lets getText and create still return and restore the selection
		// after the buttons are dropped.
		uniqueKey = getText();
		dataSource = null;
		radioGroupView = null;
		buttons = null;
		return true;
	}


	// ---------------------------------------------------------------
	// Function getDisplayText
	// ---------------------------------------------------------------

	@Override
	public String getValue() {
		// Returns the label of the selected button, not its internal value, and caches it in
		// dataKey; with no selection or no buttons it gives "".
		if (selectedIndex < 0) {
			dataKey = "";
		} else if (buttons != null && buttons[selectedIndex] != null) {
			dataKey = buttons[selectedIndex].getText().toString();
		} else {
			dataKey = "";
		}
		return dataKey;
	}


	// ---------------------------------------------------------------
	// Function getItemCount
	// ---------------------------------------------------------------

	@Override
	public int getCount() {
		return itemCount;
	}


	// ---------------------------------------------------------------
	// Function getView
	// ---------------------------------------------------------------

	@Override
	public android.view.View getView() {
		return dataSource;
	}


	// ---------------------------------------------------------------
	// Function getUniqueKey
	// ---------------------------------------------------------------

	@Override
	public String getText() {
		// Without buttons, the value saved in uniqueKey is returned. With buttons, an out-of-range
		// selectedIndex such as -1 gives "".
		if (buttons == null) {
			return uniqueKey;
		} else {
			if (selectedIndex > -1 && selectedIndex < itemCount) {
				return values[selectedIndex];
			} else {
				return "";
			}
		}
	}


	// ---------------------------------------------------------------
	// Function layoutView
	// ---------------------------------------------------------------

	@Override
	public void requestLayout() {
		int page;

		if (radioGroupView != null) {
			// The font is recomputed before layout so that the rebuild below uses the current
			// typeface and style.
			updateView();
			page = form.orientation;

			// Positions the view from the slot for the current orientation, converting each edge
			// to pixels. The second argument is 1 for left and width and 2 for top and height.
			dataSource.layoutChildren(
					form.toPixels(slots[page].getLeftEdge(), 1),
					form.toPixels(slots[page].getTopEdge(), 2),
					form.toPixels(slots[page].getWidth(), 1),
					form.toPixels(slots[page].getHeight(), 2));
		}
		// Runs even without a view; rebuild keeps the selection by going through getText and
		// setDefaultValue.
		rebuild();
	}
}
