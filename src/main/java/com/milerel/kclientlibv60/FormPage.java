/*
 * Holds one page of form controls read from the MFPGD table and drives them. buildPage runs
 * queryPageControls and sizes one array per control type from the per-type counts. It then creates
 * each control in PGDFOR order, filling both the shared controls array and its typed array, and
 * links the focus order. reloadControls later re-applies fresh rows to the live controls. Lookup,
 * property get/set, refresh, reset and destroy calls cover this page first, then recurse into the
 * pages of its scroll-area sections, tab sections and looper rows, while addControl and
 * removeControl keep the typed arrays, their counts and the focusables list in step when a control
 * moves between pages.
 */
package com.milerel.kclientlibv60;

import android.os.Handler;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import pelbero.scanner.Action;
import pelbero.scanner.LockableWebView;

// Manages one page of a form, normally the parent page,
// scroll area section page, tab section page, or a page
// of a looper component.
public class FormPage
{
	/**
	 * Set when this page is a section of a scroll area; hasActiveLooper climbs through its
	 * pageHolder to ask the enclosing page.
	 */
	SectionScrollArea ownerControl = null;
	/**
	 * Set when this page is a section of a tab control; hasActiveLooper climbs through its
	 * pageHolder in the same way.
	 */
	TabPageView ownerTab = null;


	// Runs the two queries needed to build a page: the number of controls
	// of each type, and the properties of every control on the page.
	static String queryPageControls(CMyFormDlg formDlg, int pageId, int sectionId, SqliteConnection pageQuery1, SqliteConnection pageQuery2)
	{
		// Query one returns one row per control type with its count in columns 0 and 1, which
		// buildPage uses to size the typed arrays before any control exists. Both queries use the
		// same form, page and section filter, so the counts match the rows of query two.
		if (!pageQuery1.execute("Select PGDTIP, Count(*) From "+formDlg.subProjectPrefix+"MFPGD Where "+
				"PGDIDJ = "+formDlg.formId+" And PGDPID="+CUtil.intToString(pageId)+" And PGDSEC="+CUtil.intToString(sectionId)+" Group By PGDTIP"))
			return "Error reading the controls of the page!\r\n"+pageQuery1.errorMessage;

		// Query the properties of every control on the page.
		if (!pageQuery2.execute("Select PGDIDC, PGDTIP, PGDXPS, PGDYPS, PGDWDT, "+ // 0 - 4
				"PGDHGT, PGDHDD, PGDEDT, PGDIM1, PGDFNT, "+  // 5 - 9
				"PGDFNS, PGDFNC, PGDFNP, PGDJTF, PGDFCR, "+  // 10 - 14
				"PGDBCR, PGDSTP, PGDMSK, PGDDFV, PGDMNL, "+  // 15 - 19
				"PGDMXL, PGDMNV, PGDMXV, PGDLHG, PGDIPT, "+  // 20 - 24
				"PGDMND, PGDFOR, PGDTXT, PGDDSC, PGDFCE, "+  // 25 - 29
				"PGDSVR, PGDSID, PGDSFD, PGDDFD, PGDTID, "+  // 30 - 34
				"PGDTFD, PGDPTH, PGDPLN, PGDNOM, PGDSHD, "+  // 35 - 39
				"PGDDEC, PGDSLV, PGDEVN, PGDTOS, PGDSQA, "+  // 40 - 44
				"PGDOPT, PGDCTB, PGDCCL, PGDORB, PGDFLT, "+  // 45 - 49
				"PGDLEP, PGDIDP, PGDBDR, PGDBDE, PGDTPM, "+  // 50 - 54
				"PGDIM2, PGDTPC, PGDLNS, PGDIMX, PGDIMY, "+  // 55 - 59
				"PGDXP2, PGDYP2, PGDWD2, PGDHG2, PGDANE, "+  // 60 - 64
				"PGDATF, PGDMKV, PGDFVR, PGDSGL, PGDADS, "+  // 65 - 69
				"PGDRHT, PGDTPB, PGDORC, PGDERC, PGDSRB, "+  // 70 - 74
				"PGDSLT, PGDDET, PGDLCR, PGDSTC, PGDELH, "+  // 75 - 79
				"PGDIMW, PGDIMH, PGDITX, PGDITY, PGDITW, "+  // 80 - 84
				"PGDITH, PGDRDC, PGDCRP, PGDCRL, PGDPID, "+  // 85 - 89
				"PGDLOP, PGDLOL, PGDCWP, PGDCWL, PGDCHP, "+  // 90 - 94
				"PGDCHL, PGDSFS, PGDDBP, PGDTX1, PGDTX0, "+  // 95 - 99
				"PGDBDC, PGDBSH, PGDNCP, PGDNCL, PGDHTX, "+  // 100 - 104
				"PGDFS2, PGDWRP, PGDSFC, PGDSFP, PGDSBC, "+  // 105 - 109
				"PGDBDS, PGDIX2, PGDIY2, PGDIW2, PGDIH2, "+  // 110 - 114
				"PGDTX2, PGDTY2, PGDTW2, PGDTH2, PGDOPC, "+  // 115 - 119
				"PGDMLN, PGDCIM, PGDFPS, PGDIMD, PGDRH2, "+  // 120 - 124
				"PGDSWP, PGDHAL, PGDDTC, PGDHTC, PGDSCS, PGDKDA, PGDACL "+ // 125 - 131
				"From "+formDlg.subProjectPrefix+"MFPGD Where "+
				"PGDIDJ = "+formDlg.formId+" And PGDPID="+CUtil.intToString(pageId)+" And PGDSEC="+CUtil.intToString(sectionId)+" Order By PGDFOR Asc"))
			return "Error reading the controls of the page!\r\n"+pageQuery2.errorMessage;

		// An empty string means both queries succeeded; callers test for it with isEmpty or
		// equals.
		return "";
	}


	// Saved final arrays of controls, once available.
	FormElement controls[] = null;
	/**
	 * Typed arrays hold the same objects as controls, split by kind. Only the entries below the
	 * matching count are valid, since removeControl shifts entries down without shrinking the
	 * array.
	 */
	ButtonControl buttons[] = null;
	EditField edits[] = null;
	TextFormField labels[] = null;
	ComboBoxField comboBoxes[] = null;
	TableListControl tables[] = null;
	ShapeElement shapes[] = null;
	ImageField images[] = null;
	CheckControl checkBoxes[] = null;
	ListBoxControl listBoxes[] = null;
	DrawingObject drawings[] = null;
	RadioGroupField radioGroups[] = null;
	ChartFormControl charts[] = null;
	GridControl loopers[] = null;
	WebViewerPanel webViews[] = null;
	SectionScrollArea scrollAreas[] = null;
	TabPageView tabs[] = null;
	VideoPlayerControl mediaPlayers[] = null;
	ProgressControl progressBars[] = null;

	/**
	 * Counts give the live length of each typed array. buildPage sets them from query one, then
	 * addControl and removeControl adjust them one at a time.
	 */
	int progressCount = 0;
	int mediaPlayerCount = 0;
	int tabCount = 0;
	int scrollAreaCount = 0;
	int webViewCount = 0;
	int looperCount = 0;
	int chartCount = 0;
	int radioGroupCount = 0;
	int drawingCount = 0;
	int listBoxCount = 0;
	int checkBoxCount = 0;
	int imageCount = 0;
	int shapeCount = 0;
	int tableCount = 0;
	int comboBoxCount = 0;
	int editCount = 0;
	int buttonCount = 0;
	int labelCount = 0;
	/**
	 * buildPage also reuses controlCount as the fill index while controls are created, so it ends
	 * equal to the number of rows read.
	 */
	int controlCount = 0;

	/**
	 * Controls that can take input: edits, check boxes, radio groups, combo and list boxes,
	 * tables, web views and media players. linkFocusOrder chains only these.
	 */
	int focusableCount = 0;
	FormElement focusables[];

	boolean pageFlag = false;
	/**
	 * Records the visible argument of buildPage and is passed to applyProperties for every control
	 * the page creates.
	 */
	boolean createLayoutView2 = false;



	// Outputs the contents of a control property
	// such as its caption or background color.
	String getProperty(FormElement element, int property)
	{
		// A missing control reads as an empty string, as does any property id with no branch
		// below, such as 12 or 22 to 48.
		if (element == null) return "";

		if (property == 0) // Text
			return element.getText();
		else if (property == 1) // Visible
		{
			if (element.visible)
				return "1";
			else
				return "2";
		}
		else if (property == 2) // Enabled
		{
			// Enabled has three states: 1 enabled, 2 disabled, and 3 for an enabled edit whose
			// dataLoaded flag is set. setProperty accepts the same three values.
			if (element.enabled)
			{
				if (element.type == FormElement.ElementType.EDIT && ((EditField)element).dataLoaded)
					return "3";
				else
					return "1";
			}
			else
				return "2";
		}
		else if (property == 3) // Required
		{
			if (element.required)
				return "1";
			else
				return "2";
		}
		else if (property == 4) // Context-sensitive user help
			return element.getValue();
		else if (property == 5) // Foreground color
			return element.foregroundColor;
		else if (property == 6) // Background color
		{
			// When a background shape is attached, the shape's color is the one reported, not the
			// control's own.
			if (element.layoutSpec != null)
				return (String)element.layoutSpec.backgroundColor;
			else
				return (String)element.backgroundColor;
		}
		else if (property == 7) // Left or X coordinate
			return CUtil.intToString(element.getLeft());
		else if (property == 8) // Top or Y coordinate
			return CUtil.intToString(element.getTop());
		else if (property == 9) // Width
			return CUtil.intToString(element.getWidth2());
		else if (property == 10) // Height
			return CUtil.intToString(element.getHeight2());
		else if (property == 11) // Draw a box around the outside of the control.
		{
			// Both STANDARD and CUSTOM report a box and NONE reports 2. setProperty picks CUSTOM
			// when a background shape exists and STANDARD otherwise.
			if (element.layoutMode == FormElement.LayoutMode.STANDARD || element.layoutMode == FormElement.LayoutMode.CUSTOM)
				return "1";
			else
				return "2";
		}
		else if (property == 13) // Page the control is shown on (0 means every page)
			return CUtil.intToString(element.formIndex);
		else if (property == 14) // Placeholder/prompt text
		{
			if (element.type == FormElement.ElementType.EDIT)
				return ((EditField)element).getHint();
			else
				return "";
		}
		else if (property == 15) // Name of drawn object or shape control to use when drawing the control/object
			return element.boundName;
		else if (property == 16) // Drawing object width for shapes of 1-dimension (such as lines) or zooming height.
			return CUtil.intToString(element.dimensions[dialog.orientation]);
		else if (property == 17) // Drawing object width for shapes of 2-dimensions (such as rectangles).
			return CUtil.intToString(element.sizeParam);
		else if (property == 18) // For an image control, the filename of the image to show if there is no database image.
		{
			if (element.type == FormElement.ElementType.IMAGE)
				return ((ImageField)element).fallbackPath;
			else
				return "";
		}
		else if (property == 19) // Tool tip.
			return element.tooltip;
		else if (property == 20) // Text alignment.
			return CUtil.intToString(element.alignment.ordinal());
		else if (property == 21) // Secondary (gradient) color. -2 means not used.
		{
			// Without a background shape there is no secondary color, so the fixed -2 is returned.
			if (element.layoutSpec != null)
				return (String)element.layoutSpec.foregroundColor;
			else
				return "-2";
		}
		else if (property == 49) // Maximum input length
		{
			if (element.type == FormElement.ElementType.EDIT)
			{
				// Each limit reads as empty when its has-flag is off, so callers can tell no limit
				// from a limit of zero. setProperty clears the flag when it is given an empty
				// string.
				if (((EditField)element).hasMaxLength)
					return CUtil.intToString(((EditField)element).maxLength);
				else
					return "";
			}
			else
				return "";
		}
		else if (property == 50) // Minimum input value as string.
		{
			if (element.type == FormElement.ElementType.EDIT)
			{
				// The edit minimum is formatted with CUtil.DoubleToString, while a progress
				// control reports its integer minimum instead.
				if (((EditField)element).hasMinimum)
					return CUtil.DoubleToString(((EditField)element).minimumValue, 30, 10);
				else
					return "";
			}
			else if (element.type == FormElement.ElementType.PROGRESS)
				return CUtil.intToString(((ProgressControl)element).getMinValue());
			else
				return "";
		}
		else if (property == 51) // Maximum input value as string.
		{
			if (element.type == FormElement.ElementType.EDIT)
			{
				if (((EditField)element).hasMaximum)
					return CUtil.DoubleToString(((EditField)element).maximumValue, 30, 10);
				else
					return "";
			}
			else if (element.type == FormElement.ElementType.PROGRESS)
				return CUtil.intToString(((ProgressControl)element).getMaxValue());
			else
				return "";
		}
		else if (property == 52) // Maximum number of decimal input places.
		{
			if (element.type == FormElement.ElementType.EDIT)
			{
				if (((EditField)element).allowDecimals)
					return CUtil.intToString(((EditField)element).decimalPlaces);
				else
					return "";
			}
			else
				return "";
		}
		else if (property == 58) // Opacity (0-100).
			return CUtil.intToString(element.getOpacity());
		else if (property == 61) // Volume as integer, 0 to 100.
		{
			if (element.type == FormElement.ElementType.MEDIAPLAYER)
				return CUtil.intToString(((VideoPlayerControl)element).getVolume());
			else
				return "";
		}
		else if (property == 62) // Indeterminate mode for progress dialog? 0 or 1.
		{
			if (element.type == FormElement.ElementType.PROGRESS)
				return CUtil.booleanToFlag(((ProgressControl)element).isIndeterminate());
			else
				return "";
		}
		else if (property == 66) // Returns a "1" if a table or looper is being refreshed, else a "2".
		{
			// A control that is neither a table nor a looper leaves this branch without a return
			// and falls through to the empty string at the end.
			if (element.type == FormElement.ElementType.TABLE)
			{
				if (((TableListControl)element).isRefreshing())
					return "1";
				else
					return "2";
			}
			else if (element.type == FormElement.ElementType.LOOPER)
			{
				if (((GridControl)element).isRefreshing())
					return "1";
				else
					return "2";
			}
		}

		// Reached by unknown property ids and by the table/looper branch above for other control
		// types.
		return "";
	}



	// Reloads the form page, and all subchild pages of the form by re-applying the relevant settings
	// from the database to the live controls updating them to match what is in the database.
	// If the update was successful, an empty string will be returned, otherwise, an error message will be returned.
	public String reloadControls(int ownerControlId, int pageId)
	{
		// queryPageControls needs two connections, one per result set; only the second, with one
		// row per control, is read here.
		SqliteConnection pageQuery1 = new SqliteConnection(CDadosCarregados.mainConnection);
		SqliteConnection pageQuery2 = new SqliteConnection(CDadosCarregados.mainConnection);
		String errorMsg;

		errorMsg = queryPageControls(dialog, ownerControlId, pageId, pageQuery1, pageQuery2);
		if (!errorMsg.isEmpty()) return "Error retrieving new controls data for hot reload!\r\n"+errorMsg;

		// Each row is matched by its element id in column 0 through findControl, which also
		// searches child pages. A row whose control is not found is skipped.
		pageQuery2.moveFirst();
		ShapeElement owningShape = null;

		while (!pageQuery2.isEof())
		{
			FormElement element = findControl(CUtil.StringToInt(pageQuery2.getValue(0)));

			if (element != null)
			{
				// owningShape keeps the most recent shape seen in PGDFOR order and is handed to
				// each later control, matching what buildPage passes as lastShapeElement.
				if (element.type == FormElement.ElementType.SHAPE)
					owningShape = (ShapeElement)element;

				// Unlike buildPage, this passes false for the layout-view flag and true as the
				// final flag. nextIndex keeps counting from where earlier builds and reloads left
				// it.
				FormElement.applyProperties(element, pageQuery2, dialog, this, false, layout, nextIndex++, owningShape, true);

				element.reapplyAll();

				if (element.type == FormElement.ElementType.LOOPER)
				{
					GridControl looper = (GridControl)element;

					// Each row page of a looper reloads its own controls with the looper's id as
					// owner and section 0.
					for (int i = 0; i < looper.getCount(); i++)
					{
						looper.loadColumnMetadata();

						FormPage rowPage = looper.getRowAt(i);

						if (rowPage != null)
							rowPage.reloadControls(looper.elementId, 0);
					}
				}
				else if (element.type == FormElement.ElementType.SCROLLAREA)
				{
					SectionScrollArea scroll = (SectionScrollArea)element;

					// Sections are reloaded with 1-based numbers, matching the PGDSEC filter: the
					// third section of a scroll area or tab reloads with section 3.
					for (int i = 0; i < scroll.sectionCount; i++)
					{
						FormPage rowPage = scroll.sections[i].container;

						if (rowPage != null)
							rowPage.reloadControls(scroll.elementId, i+1);
					}
				}
				else if (element.type == FormElement.ElementType.TAB)
				{
					TabPageView tab = (TabPageView)element;

					for (int i = 0; i < tab.sectionCount; i++)
					{
						FormPage rowPage = tab.sections[i].parent;

						if (rowPage != null)
							rowPage.reloadControls(tab.elementId, i+1);
					}
				}
			}

			pageQuery2.moveNext();
		}

		// Layout is requested once for this page's controls after all rows are applied; child
		// pages did the same in their own calls.
		updateAll();

		// Only a failure of this page's own queries produces an error message; the strings
		// returned by child reloads are not inspected.
		return "";
	}




	// Returns true if this page has an active looper, otherwise asks the page
	// holding the scroll area or tab that owns this page.
	boolean hasActiveLooper()
	{
		// The check climbs one page holder at a time, so a page nested in a tab inside a scroll
		// area reaches the top page after two calls.
		if (activeLooper != null) return true;

		if (ownerControl != null && ownerControl.pageHolder != null)
			return ownerControl.pageHolder.hasActiveLooper();

		if (ownerTab != null && ownerTab.pageHolder != null)
			return ownerTab.pageHolder.hasActiveLooper();

		// A top page, with neither owner set and no active looper, gives false.
		return false;
	}



	// Appends the specified control to the current page's saved lists of controls.
	void addControl(FormElement element)
	{
		int i;

		// A new array one slot longer is built and the old entries copied, replacing the array
		// object. Arrays sized by buildPage have no spare slot to grow into.
		FormElement newControls[] = new FormElement[controlCount+1];

		for (i = 0; i < controlCount; i++)
			newControls[i] = controls[i];

		newControls[controlCount] = element;
		controlCount++;
		controls = newControls;

		// These focusable kinds match the list in buildPage, so a moved control joins the same
		// focus chain it would have had if built here.
		if (element.type == FormElement.ElementType.EDIT || element.type == FormElement.ElementType.CHECKBOX ||
				element.type == FormElement.ElementType.RADIOGROUP || element.type == FormElement.ElementType.COMBOBOX ||
				element.type == FormElement.ElementType.LISTBOX || element.type == FormElement.ElementType.TABLE ||
				element.type == FormElement.ElementType.WEBVIEW || element.type == FormElement.ElementType.MEDIAPLAYER)
		{
			FormElement newFocusables[] = new FormElement[focusableCount+1];

			for (i = 0; i < focusableCount; i++)
				newFocusables[i] = focusables[i];

			newFocusables[focusableCount] = element;
			focusableCount++;
			focusables = newFocusables;
		}

		// The control also goes into the typed array for its kind. A kind that reaches default is
		// kept only in controls and, if input-capable, in focusables.
		switch (element.type)
		{
		case LABEL:
			TextFormField newLabels[] = new TextFormField[labelCount+1];

			for (i = 0; i < labelCount; i++)
				newLabels[i] = labels[i];

			newLabels[labelCount] = (TextFormField)element;
			labelCount++;
			labels = newLabels;
			break;
		case EDIT:
			EditField newEdits[] = new EditField[editCount+1];

			for (i = 0; i < editCount; i++)
				newEdits[i] = edits[i];

			newEdits[editCount] = (EditField)element;
			editCount++;
			edits = newEdits;
			break;
		case CHECKBOX:
			CheckControl newCheckBoxes[] = new CheckControl[checkBoxCount+1];

			for (i = 0; i < checkBoxCount; i++)
				newCheckBoxes[i] = checkBoxes[i];

			newCheckBoxes[checkBoxCount] = (CheckControl)element;
			checkBoxCount++;
			checkBoxes = newCheckBoxes;
			break;
		case RADIOGROUP:
			RadioGroupField newRadioGroups[] = new RadioGroupField[radioGroupCount+1];

			for (i = 0; i < radioGroupCount; i++)
				newRadioGroups[i] = radioGroups[i];

			newRadioGroups[radioGroupCount] = (RadioGroupField)element;
			radioGroupCount++;
			radioGroups = newRadioGroups;
			break;
		case BUTTON:
			ButtonControl newButtons[] = new ButtonControl[buttonCount+1];

			for (i = 0; i < buttonCount; i++)
				newButtons[i] = buttons[i];

			newButtons[buttonCount] = (ButtonControl)element;
			buttonCount++;
			buttons = newButtons;
			break;
		case COMBOBOX:
			ComboBoxField newComboBoxes[] = new ComboBoxField[comboBoxCount+1];

			for (i = 0; i < comboBoxCount; i++)
				newComboBoxes[i] = comboBoxes[i];

			newComboBoxes[comboBoxCount] = (ComboBoxField)element;
			comboBoxCount++;
			comboBoxes = newComboBoxes;
			break;
		case DRAW:
			DrawingObject newDrawings[] = new DrawingObject[drawingCount+1];

			for (i = 0; i < drawingCount; i++)
				newDrawings[i] = drawings[i];

			newDrawings[drawingCount] = (DrawingObject)element;
			drawingCount++;
			drawings = newDrawings;
			break;
		case LISTBOX:
			ListBoxControl newListBoxes[] = new ListBoxControl[listBoxCount+1];

			for (i = 0; i < listBoxCount; i++)
				newListBoxes[i] = listBoxes[i];

			newListBoxes[listBoxCount] = (ListBoxControl)element;
			listBoxCount++;
			listBoxes = newListBoxes;
			break;
		case TABLE:
			TableListControl newTables[] = new TableListControl[tableCount+1];

			for (i = 0; i < tableCount; i++)
				newTables[i] = tables[i];

			newTables[tableCount] = (TableListControl)element;
			tableCount++;
			tables = newTables;
			break;
		case SHAPE:
			ShapeElement newShapes[] = new ShapeElement[shapeCount+1];

			for (i = 0; i < shapeCount; i++)
				newShapes[i] = shapes[i];

			newShapes[shapeCount] = (ShapeElement)element;
			shapeCount++;
			shapes = newShapes;
			break;
		case IMAGE:
			ImageField newImages[] = new ImageField[imageCount+1];

			for (i = 0; i < imageCount; i++)
				newImages[i] = images[i];

			newImages[imageCount] = (ImageField)element;
			imageCount++;
			images = newImages;
			break;
		case CHART:
			ChartFormControl newCharts[] = new ChartFormControl[chartCount+1];

			for (i = 0; i < chartCount; i++)
				newCharts[i] = charts[i];

			newCharts[chartCount] = (ChartFormControl)element;
			chartCount++;
			charts = newCharts;
			break;
		case LOOPER:
			GridControl newLoopers[] = new GridControl[looperCount+1];

			for (i = 0; i < looperCount; i++)
				newLoopers[i] = loopers[i];

			newLoopers[looperCount] = (GridControl)element;
			looperCount++;
			loopers = newLoopers;
			break;
		case WEBVIEW:
			WebViewerPanel newWebViews[] = new WebViewerPanel[webViewCount+1];

			for (i = 0; i < webViewCount; i++)
				newWebViews[i] = webViews[i];

			newWebViews[webViewCount] = (WebViewerPanel)element;
			webViewCount++;
			webViews = newWebViews;
			break;
		case SCROLLAREA:
			SectionScrollArea newScrollAreas[] = new SectionScrollArea[scrollAreaCount+1];

			for (i = 0; i < scrollAreaCount; i++)
				newScrollAreas[i] = scrollAreas[i];

			newScrollAreas[scrollAreaCount] = (SectionScrollArea)element;
			scrollAreaCount++;
			scrollAreas = newScrollAreas;
			break;
		case TAB:
			TabPageView newTabs[] = new TabPageView[tabCount+1];

			for (i = 0; i < tabCount; i++)
				newTabs[i] = tabs[i];

			newTabs[tabCount] = (TabPageView)element;
			tabCount++;
			tabs = newTabs;
			break;
		case MEDIAPLAYER:
			VideoPlayerControl newMediaPlayers[] = new VideoPlayerControl[mediaPlayerCount+1];

			for (i = 0; i < mediaPlayerCount; i++)
				newMediaPlayers[i] = mediaPlayers[i];

			newMediaPlayers[mediaPlayerCount] = (VideoPlayerControl)element;
			mediaPlayerCount++;
			mediaPlayers = newMediaPlayers;
			break;
		case PROGRESS:
			ProgressControl newProgressBars[] = new ProgressControl[progressCount+1];

			for (i = 0; i < progressCount; i++)
				newProgressBars[i] = progressBars[i];

			newProgressBars[progressCount] = (ProgressControl)element;
			progressCount++;
			progressBars = newProgressBars;
			break;
		default:
			break;
		}
	}



	// Attempts to remove the specified control from the current page's saved list of controls.
	void removeControl(FormElement element)
	{
		int i; 
		boolean removed;
		removed = false;

		// Removal shifts later entries down by one. Removing B from [A, B, C] gives [A, C, C] with
		// the count lowered from 3 to 2; the stale last slot is ignored because every loop stops
		// at the count.
		for (i = 0; i < controlCount; i++)
		{
			// Once the match is found, removed stays true so every later slot copies its
			// neighbour. If the same control appears twice, only the first copy is taken out.
			if (removed || element == controls[i])
			{
				if (i < controlCount-1)
					controls[i] = controls[i+1];

				removed = true;
			}
		}

		// A control not in the list leaves the count unchanged, so removing an absent control
		// changes nothing.
		if (removed)
			controlCount--;

		removed = false;

		for (i = 0; i < focusableCount; i++)
		{
			if (removed || element == focusables[i])
			{
				if (i < focusableCount-1)
					focusables[i] = focusables[i+1];

				removed = true;
			}
		}

		if (removed)
			focusableCount--;

		// The same shift is applied to the typed array for the control's kind.
		switch (element.type)
		{
		case LABEL:
			removed = false;

			for (i = 0; i < labelCount; i++)
			{
				if (removed || element == labels[i])
				{
					if (i < labelCount-1)
						labels[i] = labels[i+1];

					removed = true;
				}
			}

			if (removed)
				labelCount--;
			break;
		case EDIT:
			removed = false;

			for (i = 0; i < editCount; i++)
			{
				if (removed || element == edits[i])
				{
					if (i < editCount-1)
						edits[i] = edits[i+1];

					removed = true;
				}
			}

			if (removed)
				editCount--;
			break;
		case CHECKBOX:
			removed = false;

			for (i = 0; i < checkBoxCount; i++)
			{
				if (removed || element == checkBoxes[i])
				{
					if (i < checkBoxCount-1)
						checkBoxes[i] = checkBoxes[i+1];

					removed = true;
				}
			}

			if (removed)
				checkBoxCount--;
			break;
		case RADIOGROUP:
			removed = false;

			for (i = 0; i < radioGroupCount; i++)
			{
				if (removed || element == radioGroups[i])
				{
					if (i < radioGroupCount-1)
						radioGroups[i] = radioGroups[i+1];

					removed = true;
				}
			}

			if (removed)
				radioGroupCount--;
			break;
		case BUTTON:
			removed = false;

			for (i = 0; i < buttonCount; i++)
			{
				if (removed || element == buttons[i])
				{
					if (i < buttonCount-1)
						buttons[i] = buttons[i+1];

					removed = true;
				}
			}

			if (removed)
				buttonCount--;
			break;
		case COMBOBOX:
			removed = false;

			for (i = 0; i < comboBoxCount; i++)
			{
				if (removed || element == comboBoxes[i])
				{
					if (i < comboBoxCount-1)
						comboBoxes[i] = comboBoxes[i+1];

					removed = true;
				}
			}

			if (removed)
				comboBoxCount--;
			break;
		case DRAW:
			removed = false;

			for (i = 0; i < drawingCount; i++)
			{
				if (removed || element == drawings[i])
				{
					if (i < drawingCount-1)
						drawings[i] = drawings[i+1];

					removed = true;
				}
			}

			if (removed)
				drawingCount--;
			break;
		case LISTBOX:
			removed = false;

			for (i = 0; i < listBoxCount; i++)
			{
				if (removed || element == listBoxes[i])
				{
					if (i < listBoxCount-1)
						listBoxes[i] = listBoxes[i+1];

					removed = true;
				}
			}

			if (removed)
				listBoxCount--;
			break;
		case TABLE:
			removed = false;

			for (i = 0; i < tableCount; i++)
			{
				if (removed || element == tables[i])
				{
					if (i < tableCount-1)
						tables[i] = tables[i+1];

					removed = true;
				}
			}

			if (removed)
				tableCount--;
			break;
		case SHAPE:
			removed = false;

			for (i = 0; i < shapeCount; i++)
			{
				if (removed || element == shapes[i])
				{
					if (i < shapeCount-1)
						shapes[i] = shapes[i+1];

					removed = true;
				}
			}

			if (removed)
				shapeCount--;
			break;
		case IMAGE:
			removed = false;

			for (i = 0; i < imageCount; i++)
			{
				if (removed || element == images[i])
				{
					if (i < imageCount-1)
						images[i] = images[i+1];

					removed = true;
				}
			}

			if (removed)
				imageCount--;
			break;
		case CHART:
			removed = false;

			for (i = 0; i < chartCount; i++)
			{
				if (removed || element == charts[i])
				{
					if (i < chartCount-1)
						charts[i] = charts[i+1];

					removed = true;
				}
			}

			if (removed)
				chartCount--;
			break;
		case LOOPER:
			removed = false;

			for (i = 0; i < looperCount; i++)
			{
				if (removed || element == loopers[i])
				{
					if (i < looperCount-1)
						loopers[i] = loopers[i+1];

					removed = true;
				}
			}

			if (removed)
				looperCount--;
			break;
		case WEBVIEW:
			removed = false;

			for (i = 0; i < webViewCount; i++)
			{
				if (removed || element == webViews[i])
				{
					if (i < webViewCount-1)
						webViews[i] = webViews[i+1];

					removed = true;
				}
			}

			if (removed)
				webViewCount--;
			break;
		case SCROLLAREA:
			removed = false;

			for (i = 0; i < scrollAreaCount; i++)
			{
				if (removed || element == scrollAreas[i])
				{
					if (i < scrollAreaCount-1)
						scrollAreas[i] = scrollAreas[i+1];

					removed = true;
				}
			}

			if (removed)
				scrollAreaCount--;
			break;
		case TAB:
			removed = false;

			for (i = 0; i < tabCount; i++)
			{
				if (removed || element == tabs[i])
				{
					if (i < tabCount-1)
						tabs[i] = tabs[i+1];

					removed = true;
				}
			}

			if (removed)
				tabCount--;
			break;
		case MEDIAPLAYER:
			removed = false;

			for (i = 0; i < mediaPlayerCount; i++)
			{
				if (removed || element == mediaPlayers[i])
				{
					if (i < mediaPlayerCount-1)
						mediaPlayers[i] = mediaPlayers[i+1];

					removed = true;
				}
			}

			if (removed)
				mediaPlayerCount--;
			break;
		case PROGRESS:
			removed = false;

			for (i = 0; i < progressCount; i++)
			{
				if (removed || element == progressBars[i])
				{
					if (i < progressCount-1)
						progressBars[i] = progressBars[i+1];

					removed = true;
				}
			}

			if (removed)
				progressCount--;
			break;
		}
	}



	// Finds and links the control correct up/down arrow key order.
	public void linkFocusOrder()
	{
		// Only controls whose view is visible, focusable and enabled, and is not a
		// LockableWebView, join the chain. Null slots that buildPage never filled are skipped.
		FormElement sorted[] = new FormElement[focusableCount];
		int j = 0, last, beforeLast;

		for (int i = 0; i < focusableCount; i++)
		{
			if (focusables[i] != null && focusables[i].getView() != null &&
					!(focusables[i].getView() instanceof LockableWebView) &&
					focusables[i].getView().getVisibility() == AbsoluteLayout.VISIBLE &&
					focusables[i].getView().isFocusable() &&
					focusables[i].getView().isEnabled())
			{
				sorted[j] = focusables[i];
				j++;
			}
		}

		// A lone control gets NO_ID for both links, so focus does not move back onto itself.
		if (j == 1)
		{
			sorted[0].getView().setNextFocusDownId(View.NO_ID);
			sorted[0].getView().setNextFocusForwardId(View.NO_ID);
			return;
		}

		beforeLast = j-1;

		// Each control points down and forward to the next: with A, B and C, A goes to B and B
		// goes to C. A failure on one link is swallowed so the rest of the chain is still set.
		for (int i = 0; i < beforeLast; i++)
		{
			try {
				sorted[i].getView().setNextFocusDownId(sorted[i+1].getView().getId());
				sorted[i].getView().setNextFocusForwardId(sorted[i+1].getView().getId());
			} catch (Exception e) {}
		}

		last = j-1;

		// The last control wraps back to the first, so C links to A. With no eligible controls j
		// is 0, the loop above does not run and nothing is linked.
		if (j > 1)
		{
			try {
				sorted[last].getView().setNextFocusDownId(sorted[0].getView().getId());
				sorted[last].getView().setNextFocusForwardId(sorted[0].getView().getId());
			} catch (Exception e) {}
		};
	}



	// Clears the values of the controls shown on the given page
	// (-1 for every page), including the controls of child pages.
	void refreshForId(int baseId, Handler handler)
	{
		// Value resets of edits, lists, check boxes and radio groups go through CUtil.runOnHandler
		// with the given handler. Tables, loopers and child pages are cleared by the code after
		// this call.
		CUtil.runOnHandler(true, handler, new Action() {
			@Override
			public void run()
			{
				int i;

				for (i = 0; i < editCount; i++)
				{
					// A control matches when it sits on the given page, is shown on every page
					// (index 0), or baseId is -1.
					if (edits[i].formIndex == baseId || edits[i].formIndex == 0 || baseId == -1)
					{
						// Combined edits recompute their value instead of taking a default. Type 6
						// takes CDadosCarregados.resultValue and other types take their extraText.
						if (edits[i].combinedParts)
							edits[i].refreshComputedValue();
						else
						{
							if (edits[i].valueType == 5)
							{
								// Fields of type 5 keep their current value.
							}
							else if (edits[i].valueType == 6)
								edits[i].setDefaultValue(CDadosCarregados.resultValue);
							else
								edits[i].setDefaultValue(edits[i].extraText);
						}
					}
				}

				for (i = 0; i < comboBoxCount; i++)
				{
					// Combo and list boxes are set to one-based position 0, check boxes from the
					// value 0 and radio groups to index 0.
					if (comboBoxes[i].formIndex == baseId || comboBoxes[i].formIndex == 0 || baseId == -1)
						comboBoxes[i].selectOneBased(0);
				}

				for (i = 0; i < listBoxCount; i++)
				{
					if (listBoxes[i].formIndex == baseId || listBoxes[i].formIndex == 0 || baseId == -1)
						listBoxes[i].selectOneBased(0);
				}

				for (i = 0; i < checkBoxCount; i++)
				{
					if (checkBoxes[i].formIndex == baseId || checkBoxes[i].formIndex == 0 || baseId == -1)
						checkBoxes[i].setCheckedFromInt(0);
				}

				for (i = 0; i < radioGroupCount; i++)
				{
					if (radioGroups[i].formIndex == baseId || radioGroups[i].formIndex == 0 || baseId == -1)
						radioGroups[i].selectIndex(0);
				}
			}
		});

		for (int i = 0; i < tableCount; i++)
		{
			if (tables[i].formIndex == baseId || tables[i].formIndex == 0 || baseId == -1)
			{
				// Row -1 is passed to removeRow for tables and loopers, and tables also drop their
				// row bindings.
				tables[i].removeRow(-1);
				tables[i].clearRowBindings();
			}
		}

		for (int i = 0; i < looperCount; i++)
		{
			if (loopers[i].formIndex == baseId || loopers[i].formIndex == 0 || baseId == -1)
				loopers[i].removeRow(-1);
		}

		for (int i = 0; i < scrollAreaCount; i++)
		{
			if (scrollAreas[i].formIndex == baseId || scrollAreas[i].formIndex == 0 || baseId == -1)
			{
				// Child pages are refreshed with -1, so every control in a matching scroll-area or
				// tab section is cleared, whatever its own page index.
				for (int j = 0; j < scrollAreas[i].sectionCount; j++)
				{
					if (scrollAreas[i].sections[j].container != null)
						scrollAreas[i].sections[j].container.refreshForId(-1, handler);
				}
			}
		}

		for (int i = 0; i < tabCount; i++)
		{
			if (tabs[i].formIndex == baseId || tabs[i].formIndex == 0 || baseId == -1)
			{
				for (int j = 0; j < tabs[i].sectionCount; j++)
				{
					if (tabs[i].sections[j].parent != null)
						tabs[i].sections[j].parent.refreshForId(-1, handler);
				}
			}
		}
	}



	// Prepares all the visual controls for deletion
	// both as part of this page, and as child pages of the current page.
	void destroyControls()
	{
		// Web views delete their temp files and loopers unbind their rows; other control kinds
		// have no step here.
		for (int i = 0; i < webViewCount; i++)
			webViews[i].deleteTempFile();

		for (int i = 0; i < looperCount; i++)
			loopers[i].unbindRows();

		for (int i = 0; i < scrollAreaCount; i++)
		{
			// Section pages are destroyed depth-first through the same call, skipping sections
			// that have no page.
			for (int j = 0; j < scrollAreas[i].sectionCount; j++)
			{
				if (scrollAreas[i].sections[j].container != null)
					scrollAreas[i].sections[j].container.destroyControls();
			}
		}

		for (int i = 0; i < tabCount; i++)
		{
			for (int j = 0; j < tabs[i].sectionCount; j++)
			{
				if (tabs[i].sections[j].parent != null)
					tabs[i].sections[j].parent.destroyControls();
			}
		}
	}



	// Reattaches a form page to its original view layout.
	boolean attachTo(FormLayoutView externalLayout)
	{
		int index = 0;

		// The layout's children are expected in the same order as controls, since child i is
		// handed to control i when each view is created again.
		for (int i = 0; i < controlCount; i++)
		{
			controls[i].create(externalLayout, i, dialog, externalLayout.getChildAt(index));
			index++;
		}

		// Owner and layout are set before the focus order is linked against the views just
		// created.
		externalLayout.owner = this;
		layout = externalLayout;

		linkFocusOrder();

		return true;
	}



	// Layout view holding the views of the page controls.
	AbsoluteLayout layout;
	/**
	 * Set by buildPage. getProperty 16 and setProperty 13, 16, 57 and 60 read it, so those calls
	 * need a page that has been built.
	 */
	CMyFormDlg dialog = null;



	// Detaches every control of the page and releases the layout view.
	boolean detach()
	{
		// Each control releases its view and the layout reference is dropped; attachTo can later
		// create the views again in a layout.
		for (int i = 0; i < controlCount; i++)
		{
			controls[i].releaseView();
		}

		layout = null;

		return true;
	}



	// Looper currently active on this page, if any.
	GridControl activeLooper = null;



	/**
	 * Running index handed to applyProperties. It increases on every control built or reloaded and
	 * is never reset in this class.
	 */
	int nextIndex = 0;



	// Builds the page's controls from the page queries,
	// running the queries first when they are not given.
	String buildPage(CMyFormDlg formDlg, int ownerControlId, int pageId, boolean visible, SqliteConnection pageQuery1, SqliteConnection pageQuery2)
	{
		if (visible)
		{
			// A visible page gets an AbsoluteLayout that stores each intercepted touch event in
			// CDadosCarregados.lastMotionEvent before normal handling. A hidden page creates no
			// layout.
			layout = new AbsoluteLayout(formDlg)
			{
				@Override
				public boolean onInterceptTouchEvent(MotionEvent event)
				{
					CDadosCarregados.lastMotionEvent = event;
					return super.onInterceptTouchEvent(event);
				}
			};
		}

		dialog = formDlg;
		createLayoutView2 = visible;

		// Queries are run here only when the caller omits at least one. A caller supplying both
		// must already have run queryPageControls on them, and only queries created here are freed
		// at the end.
		boolean ownQuery1 = (pageQuery1 == null);
		boolean ownQuery2 = (pageQuery2 == null);

		if (ownQuery1)
			pageQuery1 = new SqliteConnection(CDadosCarregados.mainConnection);
		if (ownQuery2)
			pageQuery2 = new SqliteConnection(CDadosCarregados.mainConnection);

		if (ownQuery1 || ownQuery2)
		{
			String errorMsg = queryPageControls(formDlg, ownerControlId, pageId, pageQuery1, pageQuery2);
			if (!errorMsg.equals("")) return errorMsg;
		}

		int i;

		int count;
		pageQuery1.moveFirst();
		count = 0;
		FormElement.ElementType type;

		// focusableCount starts at 0 and grows by the count of each input-capable kind, so it
		// sizes focusables exactly.
		focusableCount = 0;

		while (!pageQuery1.isEof())
		{
			// Column 0 holds the PGDTIP type code and column 1 the number of controls of that
			// type. A type absent from the page keeps its array and count as they were.
			type = FormElement.toElementType(CUtil.StringToInt(pageQuery1.getValue(0)));
			count = CUtil.StringToInt(pageQuery1.getValue(1));

			switch (type)
			{
			case BUTTON:
				buttons = new ButtonControl[count];
				buttonCount = count;
				break;
			case CHECKBOX:
				checkBoxes = new CheckControl[count];
				checkBoxCount = count;
				focusableCount += count;
				break;
			case CHART:
				charts = new ChartFormControl[count];
				chartCount = count;
				break;
			case COMBOBOX:
				comboBoxes = new ComboBoxField[count];
				comboBoxCount = count;
				focusableCount += count;
				break;
			case DRAW:
				drawings = new DrawingObject[count];
				drawingCount = count;
				break;
			case EDIT:
				edits = new EditField[count];
				editCount = count;
				focusableCount += count;
				break;
			case IMAGE:
				images = new ImageField[count];
				imageCount = count;
				break;
			case LABEL:
				labels = new TextFormField[count];
				labelCount = count;
				break;
			case LISTBOX:
				listBoxes = new ListBoxControl[count];
				listBoxCount = count;
				focusableCount += count;
				break;
			case LOOPER:
				loopers = new GridControl[count];
				looperCount = count;
				break;
			case TABLE:
				tables = new TableListControl[count];
				tableCount = count;
				focusableCount += count;
				break;
			case PROGRESS:
				progressBars = new ProgressControl[count];
				progressCount = count;
				break;
			case RADIOGROUP:
				radioGroups = new RadioGroupField[count];
				radioGroupCount = count;
				focusableCount += count;
				break;
			case SCROLLAREA:
				scrollAreas = new SectionScrollArea[count];
				scrollAreaCount = count;
				break;
			case SHAPE:
				shapes = new ShapeElement[count];
				shapeCount = count;
				break;
			case TAB:
				tabs = new TabPageView[count];
				tabCount = count;
				break;
			case WEBVIEW:
				webViews = new WebViewerPanel[count];
				webViewCount = count;
				focusableCount += count;
				break;
			case MEDIAPLAYER:
				mediaPlayers = new VideoPlayerControl[count];
				mediaPlayerCount = count;
				focusableCount += count;
				break;
			}

			pageQuery1.moveNext();
		}

		// The size of controls is the sum of the per-type counts; with 3 edits and 2 labels it is
		// 5.
		controlCount = labelCount + editCount + checkBoxCount + radioGroupCount +
				buttonCount + comboBoxCount + drawingCount + listBoxCount +
				tableCount + shapeCount + imageCount + chartCount + looperCount +
				webViewCount + scrollAreaCount + tabCount + mediaPlayerCount + progressCount;

		controls = new FormElement[controlCount];

		// With no focusable control, focusables is left as it was and the clearing loop does not
		// run.
		if (focusableCount > 0)
		{
			focusables = new FormElement[focusableCount];
		}

		for (i = 0; i < focusableCount; i++)
			focusables[i] = null;

		// Pages with web views turn on hardware acceleration for the window.
		if (webViewCount > 0)
		{
			// The window flag is set through the dialog's handler, and only while the dialog still
			// has a window.
			CUtil.runOnHandler(true, formDlg.handler, new Action() {
				@Override
				public void run() {
					if (formDlg.getWindow() != null)
						formDlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
								WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				}
			});
		}

		// Reset so that it can serve as the next free slot in controls while rows are read.
		controlCount = 0;

		// One running offset per element type, indexed by the type's ordinal minus one, so every
		// type read here needs an ordinal from 1 to 18.
		short typeIndexes[] = new short[] {0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0,
				0};

		pageQuery2.moveFirst();
		short typeOffset;
		ShapeElement lastShapeElement = null;
		int readOnlyCount = 0;

		while (!pageQuery2.isEof())
		{
			type = FormElement.toElementType(CUtil.StringToInt(pageQuery2.getValue(1)));
			// typeOffset is the next free slot in the typed array. With rows edit, label, edit,
			// they fill edits[0], labels[0] and edits[1], and controls[0], controls[1] and
			// controls[2] in row order.
			typeOffset = typeIndexes[type.ordinal()-1];

			switch (type)
			{
			case BUTTON:
				buttons[typeOffset] = new ButtonControl();
				controls[controlCount] = buttons[typeOffset];
				break;
			case CHART:
				charts[typeOffset] = new ChartFormControl();
				controls[controlCount] = charts[typeOffset];
				break;
			case COMBOBOX:
				comboBoxes[typeOffset] = new ComboBoxField();
				controls[controlCount] = comboBoxes[typeOffset];
				break;
			case CHECKBOX:
				checkBoxes[typeOffset] = new CheckControl();
				controls[controlCount] = checkBoxes[typeOffset];
				break;
			case DRAW:
				drawings[typeOffset] = new DrawingObject();
				controls[controlCount] = drawings[typeOffset];
				break;
			case EDIT:
				edits[typeOffset] = new EditField();
				controls[controlCount] = edits[typeOffset];
				break;
			case IMAGE:
				images[typeOffset] = new ImageField();
				controls[controlCount] = images[typeOffset];
				break;
			case LABEL:
				labels[typeOffset] = new TextFormField();
				controls[controlCount] = labels[typeOffset];
				break;
			case LISTBOX:
				listBoxes[typeOffset] = new ListBoxControl();
				controls[controlCount] = listBoxes[typeOffset];
				break;
			case LOOPER:
				loopers[typeOffset] = new GridControl();
				controls[controlCount] = loopers[typeOffset];
				break;
			case TABLE:
				tables[typeOffset] = new TableListControl();
				controls[controlCount] = tables[typeOffset];
				break;
			case RADIOGROUP:
				radioGroups[typeOffset] = new RadioGroupField();
				controls[controlCount] = radioGroups[typeOffset];
				break;
			case SHAPE:
				shapes[typeOffset] = new ShapeElement();
				controls[controlCount] = shapes[typeOffset];
				// Remembered so that every later control in PGDFOR order receives this shape as
				// its owning shape.
				lastShapeElement = shapes[typeOffset];
				break;
			case WEBVIEW:
				webViews[typeOffset] = new WebViewerPanel();
				controls[controlCount] = webViews[typeOffset];
				break;
			case SCROLLAREA:
				scrollAreas[typeOffset] = new SectionScrollArea();
				controls[controlCount] = scrollAreas[typeOffset];
				break;
			case TAB:
				tabs[typeOffset] = new TabPageView();
				controls[controlCount] = tabs[typeOffset];
				break;
			case MEDIAPLAYER:
				mediaPlayers[typeOffset] = new VideoPlayerControl();
				controls[controlCount] = mediaPlayers[typeOffset];
				break;
			case PROGRESS:
				progressBars[typeOffset] = new ProgressControl();
				controls[controlCount] = progressBars[typeOffset];
				break;
			}

			// Properties are applied right after the object is created, using this page's visible
			// flag and layout and the next running index.
			FormElement.applyProperties(controls[controlCount], pageQuery2, formDlg, this,
					createLayoutView2, layout, nextIndex++, lastShapeElement, false);

			// If its possible for the control to capture input, add it
			// to the list of entry controls that can be focused.
			// Display-only controls such as labels are not added.
			if (type == FormElement.ElementType.EDIT || type == FormElement.ElementType.CHECKBOX ||
					type == FormElement.ElementType.RADIOGROUP || type == FormElement.ElementType.COMBOBOX ||
					type == FormElement.ElementType.LISTBOX || type == FormElement.ElementType.TABLE ||
					type == FormElement.ElementType.WEBVIEW || type == FormElement.ElementType.MEDIAPLAYER)
			{
				// readOnlyCount is the next free slot in focusables. It ends equal to
				// focusableCount, since both count the same eight kinds.
				focusables[readOnlyCount] = controls[controlCount];
				readOnlyCount++;
			}

			// Each link flag is true only when the parent has the matching token and its own
			// self-link flag set. A control with no parent keeps its flags.
			FormElement parentElement = controls[controlCount].getParent2();

			if (parentElement != null)
			{
				controls[controlCount].onParentLinkX1 =
						(parentElement.hasX1Token && parentElement.onSelfLinkX1);
				controls[controlCount].onParentLinkX18 =
						(parentElement.hasX18Token && parentElement.onSelfLinkX18);
			}

			// Advancing the type offset and controlCount last keeps both pointing at the next free
			// slot for the following row.
			typeIndexes[type.ordinal()-1]++;
			controlCount++;
			pageQuery2.moveNext();
		}

		// Only connections created in this call are freed; caller-supplied ones are left as they
		// are.
		if (ownQuery1)
			pageQuery1.freeResults();
		if (ownQuery2)
			pageQuery2.freeResults();

		if (visible)
		{
			// Focus is linked only for visible pages, since a hidden page has no layout.
			linkFocusOrder();
		}

		return "";
	}



	// Finds the control with the given data path and returns
	// its element id, or -1 if there is none.
	int findIdByName(String objectName)
	{
		// Names are compared with each control's dataPath, ignoring case. The first match on this
		// page wins over any in child pages.
		for (int i = 0; i < controlCount; i++)
		{
			if (objectName.equalsIgnoreCase(controls[i].dataPath))
				return controls[i].elementId;
		}

		// Loopers are searched through their first row.
		for (int i = 0; i < looperCount; i++)
		{
			// Only the first row of each looper is searched, so a looper without rows contributes
			// nothing.
			FormPage row = loopers[i].getRowAt(0);

			if (row != null)
			{
				int id = row.findIdByName(objectName);

				if (id != -1)
					return id;
			}
		}

		for (int i = 0; i < scrollAreaCount; i++)
		{
			for (int j = 0; j < scrollAreas[i].sectionCount; j++)
			{
				if (scrollAreas[i].sections[j].container != null)
				{
					int id = scrollAreas[i].sections[j].container.findIdByName(objectName);
					if (id != -1)
						return id;
				}
			}
		}

		for (int i = 0; i < tabCount; i++)
		{
			for (int j = 0; j < tabs[i].sectionCount; j++)
			{
				if (tabs[i].sections[j].parent != null)
				{
					int id = tabs[i].sections[j].parent.findIdByName(objectName);
					if (id != -1)
						return id;
				}
			}
		}

		// -1 marks no match after this page, its looper rows and every section page were searched.
		return -1;
	}


	/**
	 * The name is parsed as a numeric element id, not a data path, and the SQL value is read with
	 * argument true. An unknown id gives an empty string.
	 */
	String getControlText(String objectName)
	{
		FormElement element = findControl(CUtil.StringToInt(objectName));

		if (element != null) return element.getSqlValue(true);
		else return "";
	}



	/**
	 * Returns the control's valueType, or 0 when no control has the parsed id.
	 */
	int getControlKind(String objectName)
	{
		FormElement element = findControl(CUtil.StringToInt(objectName));

		if (element != null) return element.valueType;
		else return 0;
	}



	/**
	 * Same id lookup as getControlText, but returns the plain text.
	 */
	String getTextById(String objectName)
	{
		FormElement element = findControl(CUtil.StringToInt(objectName));

		if (element != null) return element.getText();
		else return "";
	}



	// Finds and returns a form control by its unique id.
	FormElement findControl(int elementId)
	{
		// Search order is this page, then the selected row of each looper, then scroll-area
		// sections, then tab sections; the first match is returned.
		for (int i = 0; i < controlCount; i++)
		{
			if (controls[i].elementId == elementId)
				return controls[i];
		}

		for (int i = 0; i < looperCount; i++)
		{
			// Only the selected row of a looper is searched, so a control in an unselected row is
			// not found here; findControlAt can name a row.
			FormPage row = loopers[i].getSelectedRow();

			if (row != null)
			{
				FormElement element = row.findControl(elementId);
				if (element != null)
					return element;
			}
		}

		for (int i = 0; i < scrollAreaCount; i++)
		{
			for (int j = 0; j < scrollAreas[i].sectionCount; j++)
			{
				if (scrollAreas[i].sections[j].container != null)
				{
					FormElement element = scrollAreas[i].sections[j].container.findControl(elementId);
					if (element != null)
						return element;
				}
			}
		}

		for (int i = 0; i < tabCount; i++)
		{
			for (int j = 0; j < tabs[i].sectionCount; j++)
			{
				if (tabs[i].sections[j].parent != null)
				{
					FormElement element = tabs[i].sections[j].parent.findControl(elementId);
					if (element != null)
						return element;
				}
			}
		}

		return null;
	}


	// Similar to find control, but can also take a row argument for looper subrows
	// in order to find the appropriate item.
	FormElement findControlAt(int elementId, int rowNumber)
	{
		for (int i = 0; i < controlCount; i++)
		{
			if (controls[i].elementId == elementId)
				return controls[i];
		}

		for (int i = 0; i < looperCount; i++)
		{
			// For each looper the given row is used, unless the looper reports the element id as
			// an unused column; then its selected row is searched instead.
			int rowIndex = rowNumber;

			// If the looper does not use this column, search
			// the selected row of the looper instead.
			if (rowNumber >= 0 && elementId > 0 &&
					loopers[i].isColumnUsed(elementId) == 0)
				rowIndex = -1;

			FormPage row = null;

			// A negative rowNumber always falls back to the selected row. The same rowNumber is
			// passed down to nested pages unchanged.
			if (rowIndex < 0)
				row = loopers[i].getSelectedRow();
			else
				row = loopers[i].getRowAt(rowIndex);

			if (row != null)
			{
				FormElement element = row.findControlAt(elementId, rowNumber);
				if (element != null)
					return element;
			}
		}

		for (int i = 0; i < scrollAreaCount; i++)
		{
			for (int j = 0; j < scrollAreas[i].sectionCount; j++)
			{
				if (scrollAreas[i].sections[j].container != null)
				{
					FormElement element = scrollAreas[i].sections[j].container.findControlAt(elementId, rowNumber);
					if (element != null)
						return element;
				}
			}
		}

		for (int i = 0; i < tabCount; i++)
		{
			for (int j = 0; j < tabs[i].sectionCount; j++)
			{
				if (tabs[i].sections[j].parent != null)
				{
					FormElement element = tabs[i].sections[j].parent.findControlAt(elementId, rowNumber);
					if (element != null)
						return element;
				}
			}
		}

		return null;
	}



	// Returns the currently focused form control.
	FormElement getFocusedControl()
	{
		// Only edit views are tested for focus on this page. An edit that has focus but has
		// pageEventEnabled off ends the search at once with null, without looking into child
		// pages.
		for (int i = 0; i < editCount; i++)
		{
			if (edits[i].editView.hasFocus())
			{
				if (edits[i].pageEventEnabled)
					return edits[i];
				else
					return null;
			}
		}

		for (int i = 0; i < scrollAreaCount; i++)
		{
			for (int j = 0; j < scrollAreas[i].sectionCount; j++)
			{
				if (scrollAreas[i].sections[j].container != null)
				{
					FormElement element = scrollAreas[i].sections[j].container.getFocusedControl();
					if (element != null)
						return element;
				}
			}
		}

		for (int i = 0; i < tabCount; i++)
		{
			for (int j = 0; j < tabs[i].sectionCount; j++)
			{
				if (tabs[i].sections[j].parent != null)
				{
					FormElement element = tabs[i].sections[j].parent.getFocusedControl();
					if (element != null)
						return element;
				}
			}
		}

		// Looper rows are searched last here, whereas findControl looks at them before sections.
		for (int i = 0; i < looperCount; i++)
		{
			FormPage row = loopers[i].getSelectedRow();

			if (row != null)
			{
				FormElement element = row.getFocusedControl();
				if (element != null)
					return element;
			}
		}

		return null;
	}



	// Finds and returns a form control by its unique id and type.
	FormElement findControlOfKind(int elementId, FormElement.ElementType kind)
	{
		// A match needs both the id and the kind, so a control with the right id but another kind
		// is passed over and the search goes on.
		for (int i = 0; i < controlCount; i++)
		{
			if (controls[i].elementId == elementId && controls[i].type == kind)
				return controls[i];
		}

		for (int i = 0; i < looperCount; i++)
		{
			FormPage row = loopers[i].getSelectedRow();

			if (row != null)
			{
				FormElement element = row.findControlOfKind(elementId, kind);
				if (element != null)
					return element;
			}
		}

		for (int i = 0; i < scrollAreaCount; i++)
		{
			for (int j = 0; j < scrollAreas[i].sectionCount; j++)
			{
				if (scrollAreas[i].sections[j].container != null)
				{
					FormElement element = scrollAreas[i].sections[j].container.findControlOfKind(elementId, kind);
					if (element != null)
						return element;
				}
			}
		}

		for (int i = 0; i < tabCount; i++)
		{
			for (int j = 0; j < tabs[i].sectionCount; j++)
			{
				if (tabs[i].sections[j].parent != null)
				{
					FormElement element = tabs[i].sections[j].parent.findControlOfKind(elementId, kind);
					if (element != null)
						return element;
				}
			}
		}

		return null;
	}



	// Calls the requestLayout() method of all form controls of the page.
	void updateAll()
	{
		// Only this page's own controls are asked for layout; child pages are not visited.
		for (int i = 0; i < controlCount; i++)
		{
			controls[i].requestLayout();
		}
	}


	// Attempts to set a form control property, such as
	// its text or visibility by property id.
	void setPropertyById(int objectId, int property, String newValue)
	{
		// Unknown ids are ignored. The parse string passed on is empty, and properties 57 and 60
		// read their target control from it.
		FormElement element = findControl(objectId);

		if (element != null) setProperty(element, property, newValue, "");
	}


	// This variant of the function allows us to also pass in a
	// last parameter of a parse string that can be preserved and/or
	// used for some controls.
	void setProperty(FormElement element, int property, String newValue, String parseString2)
	{
		// Values arrive as strings. Numeric properties are parsed with CUtil.StringToInt or
		// StringToDouble, and property ids with no branch are ignored.
		if (element == null) return;

		if (property == 0) // Text
			element.setDefaultValue(newValue);
		else if (property == 1) // Visible
		{
			// Only 1 shows the control and any other value hides it. A background shape in CUSTOM
			// mode follows the same state.
			element.setVisible(newValue.equals("1"));

			if (element.layoutSpec != null && element.layoutMode == FormElement.LayoutMode.CUSTOM)
			{
				ShapeElement foregroundElement = (ShapeElement)element.layoutSpec;
				foregroundElement.setVisible(newValue.equals("1"));
			}
		}
		else if (property == 2) // Enabled
		{
			// 3 enables the control like 1 and also marks an edit's data as loaded, mirroring what
			// getProperty reports.
			if (newValue.equals("1") || newValue.equals("3"))
				element.setEnabled2(true);
			else
				element.setEnabled2(false);

			if (element.type == FormElement.ElementType.EDIT)
				((EditField)element).setDataLoaded(newValue.equals("3"));
		}
		else if (property == 3) // Required
		{
			if (newValue.equals("1"))
				element.required = true;
			else
				element.required = false;
		}
		else if (property == 4) // Context-sensitive user help
			element.setHelp(newValue);
		else if (property == 5) // Foreground color
			element.setCaption(newValue);
		else if (property == 6) // Background color
		{
			// With a background shape the color goes to the shape, and to the control as well only
			// when its layout mode is NONE.
			if (element.layoutSpec != null)
			{
				if (element.layoutMode == FormElement.LayoutMode.NONE)
					element.setText(newValue);
				((ShapeElement)element.layoutSpec).setText(newValue);
			}
			else
				element.setText(newValue);
		}
		else if (property == 7) // Left coordinate
		{
			// Position and size changes are copied to the background shape so that it stays
			// aligned with the control.
			element.setLeft(CUtil.StringToInt(newValue));

			if (element.layoutSpec != null)
				((ShapeElement)element.layoutSpec).setLeft(CUtil.StringToInt(newValue));
		}
		else if (property == 8) // Top coordinate
		{
			element.setTop(CUtil.StringToInt(newValue));

			if (element.layoutSpec != null)
				((ShapeElement)element.layoutSpec).setTop(CUtil.StringToInt(newValue));
		}
		else if (property == 9) // Width
		{
			element.setWidth2(CUtil.StringToInt(newValue));

			if (element.layoutSpec != null)
				((ShapeElement)element.layoutSpec).setWidth2(CUtil.StringToInt(newValue));
		}
		else if (property == 10) // Height
		{
			element.setHeight2(CUtil.StringToInt(newValue));

			if (element.layoutSpec != null)
				((ShapeElement)element.layoutSpec).setHeight2(CUtil.StringToInt(newValue));
		}
		else if (property == 11) // Draw a box around the control.
		{
			// Turning the box on uses the background shape when there is one: CUSTOM mode, the
			// shape shown only if the control is visible, and the control given -1 through the
			// setText call that property 6 uses. Without a shape, STANDARD mode is used.
			if (newValue.equals("1"))
			{
				if (element.layoutSpec != null)
				{
					if (element.visible)
						((ShapeElement)element.layoutSpec).setVisible(true);
					element.setLayoutMode(FormElement.LayoutMode.CUSTOM);
					element.setText("-1");
				}
				else
					element.setLayoutMode(FormElement.LayoutMode.STANDARD);
			}
			else
			{
				// Turning the box off hands the shape's background color back to the control
				// through setText and hides the shape.
				element.setLayoutMode(FormElement.LayoutMode.NONE);

				if (element.layoutSpec != null)
				{
					element.setText(((ShapeElement)element.layoutSpec).backgroundColor);
					((ShapeElement)element.layoutSpec).setVisible(false);
				}
			}
		}
		else if (property == 13) // Page the control is shown on (0 means every page)
		{
			// The index is clamped to 0 through 99: 150 becomes 99 and -3 becomes 0. The
			// background shape takes the same value.
			int index = CUtil.StringToInt(newValue);

			element.formIndex = index;
			if (element.formIndex < 0) element.formIndex = 0;
			else if (element.formIndex > 99) element.formIndex = 99;

			if (element.layoutSpec != null)
				((ShapeElement)element.layoutSpec).formIndex = element.formIndex;

			// Don't show the control here, if it is hidden or supposed to
			// be displayed on a different page.
			if ((element.formIndex != dialog.currentPlane &&
					element.formIndex != 0) || !element.visible)
			{
				// Shown only when visible and either on the dialog's current plane or on every
				// page (0). With currentPlane 2, index 3 hides the control and index 0 or 2 shows
				// it.
				element.applyVisibility(false);

				if (element.layoutSpec != null && element.layoutMode == FormElement.LayoutMode.CUSTOM)
					((ShapeElement)element.layoutSpec).applyVisibility(false);
			}
			else
			{
				element.applyVisibility(true);

				if (element.layoutSpec != null && element.layoutMode == FormElement.LayoutMode.CUSTOM)
					((ShapeElement)element.layoutSpec).applyVisibility(true);
			}
		}
		else if (property == 14) // Placeholder/prompt text
		{
			if (element.type == FormElement.ElementType.EDIT)
				((EditField)element).setHintText(newValue);
		}
		else if (property == 15) // Name of drawn object or shape control to use when drawing the control/object
			element.setDimensions(newValue, element.dimensions[0], element.dimensions[1], element.sizeParam);
		else if (property == 16) // Drawing object width for shapes of 1-dimension (such as lines) or zooming height.
		{
			// Both dimensions are copied so that only the one picked by orientation changes: with
			// [10, 20], orientation 1 and value 40, the result is [10, 40].
			int[] dimensions = new int[2];
			dimensions[0] = element.dimensions[0];
			dimensions[1] = element.dimensions[1];

			// form.orientation picks which of the two dimensions is replaced, so it must be 0 or 1.
			// The other one keeps its value.
			dimensions[dialog.orientation] = CUtil.StringToInt(newValue);

			element.setDimensions(element.boundName, dimensions[0], dimensions[1], element.sizeParam);
		}
		else if (property == 17) // Drawing object width for shapes of 2-dimensions (such as rectangles).
			element.setDimensions(element.boundName, element.dimensions[0], element.dimensions[1], CUtil.StringToInt(newValue));
		else if (property == 18) // For an image control, the filename of the image to show if there is no database image.
		{
			if (element.type == FormElement.ElementType.IMAGE)
				((ImageField)element).setImageFile(newValue);
		}
		else if (property == 19) // Tool tip
			element.tooltip = newValue;
		else if (property == 20) // Text alignment.
			element.setAlignment(FormElement.toAlignment(CUtil.StringToInt(newValue)));
		else if (property == 21) // Secondary (gradient) color.
		{
			if (element.layoutSpec != null)
				((ShapeElement)element.layoutSpec).setCaption(newValue);
		}
		else if (property == 49) // Maximum input length
		{
			if (element.type == FormElement.ElementType.EDIT)
			{
				final EditField editElement = (EditField)element;

				// A length limit applies only to valueType 1 edits. An empty value or another type
				// removes the limit and clears every input filter.
				if (!newValue.equals("") && editElement.valueType == 1)
				{
					editElement.hasMaxLength = true;
					editElement.maxLength = CUtil.StringToInt(newValue);
					// The length filter replaces any filter the view had, and the focus listener
					// is rebound afterwards in either branch.
					if (editElement.editView != null)
						editElement.editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(editElement.maxLength)});
				}
				else
				{
					editElement.hasMaxLength = false;
					if (editElement.editView != null)
						editElement.editView.setFilters(new InputFilter[0]);
				}

				editElement.bindFocusListener();
			}
		}
		else if (property == 50) // Minimum input value as string.
		{
			if (element.type == FormElement.ElementType.EDIT)
			{
				EditField editElement = (EditField)element;

				// Minimum, maximum and decimal limits take hold only for valueType 2 edits. An
				// empty string clears the flag and keeps the old number.
				if (!newValue.equals("") && editElement.valueType == 2)
				{
					editElement.hasMinimum = true;
					editElement.minimumValue = CUtil.StringToDouble(newValue);
				}
				else
					editElement.hasMinimum = false;

				editElement.bindFocusListener();
			}
			else if (element.type == FormElement.ElementType.PROGRESS)
			{
				// Progress controls take the integer value directly, with no empty-string check.
				ProgressControl progress = (ProgressControl)element;
				progress.setMinValue(CUtil.StringToInt(newValue));
			}
		}
		else if (property == 51) // Maximum input value as string.
		{
			if (element.type == FormElement.ElementType.EDIT)
			{
				EditField editElement = (EditField)element;

				if (!newValue.equals("") && editElement.valueType == 2)
				{
					editElement.hasMaximum = true;
					editElement.maximumValue = CUtil.StringToDouble(newValue);
				}
				else
					editElement.hasMaximum = false;

				editElement.bindFocusListener();
			}
			else if (element.type == FormElement.ElementType.PROGRESS)
			{
				ProgressControl progress = (ProgressControl)element;
				progress.setMaxValue(CUtil.StringToInt(newValue));
			}
		}
		else if (property == 52) // Maximum number of decimal input places.
		{
			if (element.type == FormElement.ElementType.EDIT)
			{
				EditField editElement = (EditField)element;

				if (!newValue.equals("") && editElement.valueType == 2)
				{
					editElement.allowDecimals = true;
					editElement.decimalPlaces = CUtil.StringToInt(newValue);
				}
				else
					editElement.allowDecimals = false;

				// The input type is configured again so that the decimal setting reaches the view
				// before the focus listener is rebound.
				editElement.configureInputType();

				editElement.bindFocusListener();
			}
		}
		else if (property == 57) // Moves the control into a section of a scroll area.
		{
			int objectId;
			FormPage formPage;
			SectionScrollArea scrollArea;
			FormElement scrollControl;

			// parseString2 carries CTRL(id) for the scroll area. If that id finds no control on
			// the dialog's main page, the control is moved to the main page itself.
			objectId = CUtil.StringToInt(CUtil.extractEnclosed("CTRL(", parseString2, ")"));
			scrollControl = dialog.controls.findControl(objectId);
			if (scrollControl == null)
				formPage = dialog.controls;
			else
			{
				// A found control that is not a scroll area cancels the move.
				if (scrollControl.type != FormElement.ElementType.SCROLLAREA)
					return;

				scrollArea = (SectionScrollArea)scrollControl;

				// SEC_IND in newValue is 1-based: SEC_IND(2) selects sections[1]. An index outside
				// the section count cancels the move.
				objectId = CUtil.StringToInt(CUtil.extractEnclosed("SEC_IND(", newValue, ")")) - 1;

				// The object information could not be found.
				if (objectId < 0 || objectId >= scrollArea.sectionCount) return;

				formPage = scrollArea.sections[objectId].container;
			}

			if (formPage != null)
			{
				// Moving to the page that already holds the control does nothing.
				if (element.pageHolder != formPage)
				{
					// The control and its background shape leave both the old page's lists and its
					// layout. The shape is added to the new page before the control, so the
					// control's view is added later and drawn above it.
					FormElement backgroundElement = element.layoutSpec;
					element.pageHolder.removeControl(element);
					element.pageHolder.layout.removeView(element.getView());

					if (backgroundElement != null)
					{
						element.pageHolder.removeControl(backgroundElement);
						element.pageHolder.layout.removeView(backgroundElement.getView());
					}

					// pageHolder is switched before adding. The new page needs a layout, since
					// views are added to it directly.
					element.pageHolder = formPage;

					if (backgroundElement != null)
					{
						formPage.layout.addView(backgroundElement.getView());
						formPage.addControl(backgroundElement);
					}

					formPage.layout.addView(element.getView());
					formPage.addControl(element);
				}
			}
		}
		else if (property == 58)
		{
			// Opacity also reaches the background shape, but only in CUSTOM mode.
			element.setOpacity(CUtil.StringToInt(newValue));

			if (element.layoutSpec != null && element.layoutMode == FormElement.LayoutMode.CUSTOM)
				((ShapeElement)element.layoutSpec).setOpacity(CUtil.StringToInt(newValue));
		}
		else if (property == 60) // Moves the control into a section of a tab control.
		{
			int objectId;
			FormPage formPage;
			TabPageView tabGroup;
			FormElement tabObject;

			// Works like property 57 but targets a tab control, using a 1-based TAB_IND(n) and the
			// page of that tab section.
			objectId = CUtil.StringToInt(CUtil.extractEnclosed("CTRL(", parseString2, ")"));
			tabObject = dialog.controls.findControl(objectId);
			if (tabObject == null)
				formPage = dialog.controls;
			else
			{
				if (tabObject.type != FormElement.ElementType.TAB)
					return;

				tabGroup = (TabPageView)tabObject;

				objectId = CUtil.StringToInt(CUtil.extractEnclosed("TAB_IND(", newValue, ")")) - 1;

				// The object information could not be found.
				if (objectId < 0 || objectId >= tabGroup.sectionCount) return;

				formPage = tabGroup.sections[objectId].parent;
			}

			if (formPage != null)
			{
				if (element.pageHolder != formPage)
				{
					// As in property 57, the shape is re-added first so that the control's view
					// ends up above it on the new page.
					FormElement backgroundElement = element.layoutSpec;
					element.pageHolder.removeControl(element);
					element.pageHolder.layout.removeView(element.getView());

					if (backgroundElement != null)
					{
						element.pageHolder.removeControl(backgroundElement);
						element.pageHolder.layout.removeView(backgroundElement.getView());
					}

					element.pageHolder = formPage;

					if (backgroundElement != null)
					{
						formPage.layout.addView(backgroundElement.getView());
						formPage.addControl(backgroundElement);
					}

					formPage.layout.addView(element.getView());
					formPage.addControl(element);
				}
			}
		}
		else if (property == 61) // Change player volume
		{
			if (element.type == FormElement.ElementType.MEDIAPLAYER)
			{
				VideoPlayerControl player = (VideoPlayerControl)element;
				// Volume is passed as an integer; getProperty documents the range 0 to 100.
				player.setVolume(CUtil.StringToInt(newValue));
			}
		}
		else if (property == 62) // Indeterminate mode for progress dialog?
		{
			if (element.type == FormElement.ElementType.PROGRESS)
			{
				ProgressControl progress = (ProgressControl)element;
				// Only the value 1 turns indeterminate mode on; any other number turns it off.
				progress.setIndeterminate(CUtil.StringToInt(newValue) == 1);
			}
		}
		else if (property == 66) // Set a table or looper's state to refreshing "1", or not refreshing "2".
		{
			if (element.type == FormElement.ElementType.TABLE)
			{
				TableListControl tablePanel = (TableListControl)element;

				// 1 sets refreshing and any other value clears it, for tables and loopers alike.
				tablePanel.setRefreshing(CUtil.StringToInt(newValue) == 1);
			}
			else if (element.type == FormElement.ElementType.LOOPER)
			{
				GridControl grid = (GridControl)element;

				grid.setRefreshingState(CUtil.StringToInt(newValue) == 1);
			}
		}
	}



	// Sets the text of the control with the given id.
	void setTextById(int objectId, String newText)
	{
		// Sets the value the same way as property 0 of setProperty; unknown ids are ignored.
		FormElement element = findControl(objectId);
		if (element != null)
			element.setDefaultValue(newText);
	}



	// Clears the running state of every control, including those of child
	// pages, then waits until no control of this page is running.
	void resetAndWait()
	{
		// Each control and its background shape get running set to false, with empty strings and
		// zeros.
		for (int i = 0; i < controlCount; i++)
		{
			controls[i].setRunning(false, "", "", 0, 0);
			if (controls[i].layoutSpec != null)
				controls[i].layoutSpec.setRunning(false, "", "", 0, 0);
		}

		// Looper rows are refreshed rather than visited. Section pages then repeat the whole
		// reset, wait included, before this page waits.
		for (int i = 0; i < looperCount; i++)
			loopers[i].refreshRows();

		for (int i = 0; i < scrollAreaCount; i++)
		{
			for (int j = 0; j < scrollAreas[i].sectionCount; j++)
			{
				if (scrollAreas[i].sections[j].container != null)
					scrollAreas[i].sections[j].container.resetAndWait();
			}
		}

		for (int i = 0; i < tabCount; i++)
		{
			for (int j = 0; j < tabs[i].sectionCount; j++)
			{
				if (tabs[i].sections[j].parent != null)
					tabs[i].sections[j].parent.resetAndWait();
			}
		}

		// Blocks the calling thread, polling every 100 ms, until the running flag of each control
		// on this page is false, checked one control at a time.
		for (int i = 0; i < controlCount; i++)
		{
			while (controls[i].running)
				CUtil.sleepMillis(100);
		}
	}
}
