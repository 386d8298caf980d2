/*
 * Runs one project page either as an Android Activity or as a form attached to another context.
 * onCreate rejects a stale launch, then openForm reads the page row, pushes the form onto the
 * chain at CDadosCarregados.topForm under the class lock, builds the root FormPage and caches
 * which page events exist. After that, loadPageDefaults and runPageLoad fill the lists and
 * computed fields. Page events and keys run through CommandHandlers with element -2. Input screens
 * and other started activities report back through onActivityResult, which also stores the result
 * under resultLock for threads that wait on it. The layout helpers convert design units using the
 * orientation slot and the scale settings shared in CDadosCarregados.
 */
package com.milerel.kclientlibv60;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.milerel.external.kclientv60.KExternalEventsHandler;

import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.IntHolder;
import pelbero.scanner.StringArrayHolder;
import pelbero.scanner.StringHolder;

/**
 * Shows one page of a project as a form. Started by KClientDlg (request code 1) with the extras
 * PAGIDJ (page id), SUB_PROJECT (table prefix of the sub-project, "" for the main app),
 * FIRST_FORM (true: a new form stack) and m_lauchTimeStamp. The page's controls are read from
 * the project tables MFPAG / MFPGD into the root FormPage; control events run their scripts
 * through CommandHandlers. The same object also serves headless runs (background services) and
 * forms shown on a secondary display (PresentationWindow), where it is not started as an Activity
 * but attached to another context.
 */
public class CMyFormDlg extends Activity
{
	/** Which forms of the form chain an external event is delivered to. */
	public enum ScanScope
	{
		UNDEFINED, All, First, Top, TopOrFirst, TopestWithEvent
	}

	/** Request code of the input screens (CTeclAlNum, CTeclNum) started for an edit field. */
	static final int REQUEST_INPUT = 5;

	/** Number of form-local variables (LVAR(0) .. LVAR(99)). */
	static final int LOCAL_VARIABLE_COUNT = 100;

	// ---------------------------------------------------------------------------------------
	// Identity and form chain
	// ---------------------------------------------------------------------------------------

	/** Page id (MFPAG.PAGIDJ) of the form; first argument of every event run. */
	public int formId = 0;
	/**
	 * Table prefix of the sub-project the page belongs to ("" for the main app, else "NAME.");
	 * also the app name that resource, colour and font references are resolved in.
	 */
	public String subProjectPrefix = "";
	/**
	 * The form below this one: the chain starts at CDadosCarregados.topForm (the form opened
	 * last) and goes down to the first form of the stack.
	 */
	public volatile CMyFormDlg nextForm = null;
	/** The form that opened this one on a secondary display (PresentationWindow). */
	public CMyFormDlg parentDialog = null;
	/**
	 * Non-null only for a form on a secondary display; closeForm then passes the result to it
	 * instead of finishing an Activity.
	 */
	public PresentationWindow presentation = null;
	/** true while the form is shown (between onResume and onPause). */
	public volatile boolean isShowing = false;
	/** true: the form runs without a window (background services). */
	public boolean forceBackground = false;
	/** true: the page asked for the full screen (PAGFSC). */
	public boolean fullScreen = false;
	/** true: message boxes of this form are shown without an icon. */
	public boolean skipIconPadding = false;
	/** Result of a child form shown on a secondary display. */
	public int resultCode = 0;
	public Intent resultData = null;
	/**
	 * Written after resultCode and resultData. Because it is volatile, a thread that reads it as
	 * true also sees those two values.
	 */
	public volatile boolean resultReady = false;
	/**
	 * The monitor onActivityResult notifies; final, so notifier and waiters always lock the same
	 * object.
	 */
	public final Object resultLock = new Object();

	// ---------------------------------------------------------------------------------------
	// Threads, evaluator, variables, page
	// ---------------------------------------------------------------------------------------

	/** Handler of the UI thread. */
	public Handler handler = null;
	/** Expression evaluator of the form's scripts. */
	public ActionContext parseContext = null;
	/** Root page of the form. */
	public FormPage controls = null;
	/** Form-local variables LVAR(n) and whether each holds a string. */
	public String[] localVariables = new String[LOCAL_VARIABLE_COUNT];
	/**
	 * Index i of both arrays describes LVAR(i). The constructor starts each one as an empty string
	 * flagged as a string.
	 */
	public boolean[] localVariablesString = new boolean[LOCAL_VARIABLE_COUNT];
	/** Number of scripts of this form still running. */
	public final AtomicInteger runningScripts = new AtomicInteger(0);
	/**
	 * Plane (page) of a multi-plane form shown now, and the one shown before; controls of other
	 * planes (formIndex not 0) are hidden.
	 */
	public int currentPlane = 1;
	/**
	 * Written only by showPlane, which copies currentPlane here before changing it.
	 */
	public int lastPlane = 1;
	/** Highest plane any control of the form is on. */
	public int highestFormIndex = 1;

	// ---------------------------------------------------------------------------------------
	// Layout
	// ---------------------------------------------------------------------------------------

	/** Layout slot in use: 0 portrait, 1 landscape; indexes every 2-slot array of the controls. */
	public int orientation = 0;
	/** Colour of the selected option of lists and combo boxes. */
	public int selectionColor = 0xFF3399FF;

	// ---------------------------------------------------------------------------------------
	// State flags
	// ---------------------------------------------------------------------------------------

	/** true: the form ignores touches (a script holds the input). */
	public volatile boolean busy = false;
	/** true while control values are restored (no change events). */
	public boolean restoring = false;
	/** true: edit fields do not show the soft keyboard. */
	public boolean hideKeyboard = false;
	/** true: wait dialogs of this form take no focus. */
	public boolean nonFocusable = false;
	/** true: loopers drop their rows when cleared. */
	public boolean resetRowsOnClear = false;
	/** true: events of this form are run. */
	public boolean eventsEnabled = true;
	/** Form events present (read once when the page opens). */
	public boolean hasPauseEvent = false;
	/**
	 * Each flag is a hasEvent result for X25, X26, X27, S_(9) and S_(10), computed once in
	 * openForm, so later changes to the page's actions are not seen.
	 */
	public boolean hasResumeEvent = false;
	public boolean hasExternalEvent = false;
	public boolean hasTriggerPressedEvent = false;
	public boolean hasTriggerReleasedEvent = false;
	/** RFID / trigger events the form subscribed to. */
	public boolean tagReadEventEnabled = false;
	/**
	 * Like tagReadEventEnabled (S_(12)), this starts as whether the page has its event, here
	 * S_(11), as read in openForm.
	 */
	public boolean gpiEventEnabled = false;
	/** Last key event seen by a control of the form. */
	public KeyEvent lastKeyEvent = null;

	// ---------------------------------------------------------------------------------------
	// Activities started by the form
	// ---------------------------------------------------------------------------------------

	/** Request code of the activity the form waits for (0: none). */
	public volatile int waitingForActivity = 0;
	/**
	 * Cleared together with waitingForActivity when onActivityResult sees the awaited request
	 * code.
	 */
	public volatile boolean activityStarted = false;
	/** File chooser of a web control waiting for the picked files. */
	public ValueCallback<Uri[]> fileChooserCallback = null;
	/** In-app purchase flow state. */
	public volatile boolean purchaseInProgress = false;
	public volatile boolean purchaseActive = false;

	/** The edit field an input screen was started for. */
	EditField inputField = null;
	/** The element a long press or context menu refers to, and the focused element. */
	FormElement selectedElement = null;
	/**
	 * Both are only stored through setSelectedElement and setFocusedElement.
	 */
	FormElement focusedElement = null;
	/**
	 * Taken from the FIRST_FORM extra. When true, openForm starts a new chain instead of linking
	 * this form above the current topForm.
	 */
	boolean firstForm = false;

	/**
	 * Every local variable starts as an empty string flagged as a string, so LVAR reads never meet
	 * null; getVariableSqlValue gives '' for a fresh LVAR.
	 */
	public CMyFormDlg()
	{
		super();
		for (int i = 0; i < LOCAL_VARIABLE_COUNT; i++)
		{
			localVariables[i] = "";
			localVariablesString[i] = true;
		}
	}

	// ---------------------------------------------------------------------------------------
	// Life cycle
	// ---------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which comes later in this method; the window feature
		// cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A form recreated after the process was restarted belongs to a start whose state is gone.
		String launchTimeStamp = getIntent().getStringExtra("m_lauchTimeStamp");
		// A missing stamp counts as stale too. The form is cancelled before openForm runs, so it
		// is never linked into the chain.
		if (launchTimeStamp == null || !launchTimeStamp.equals(CDadosCarregados.launchTimeStamp))
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// If the error comes from buildPage, the form is already on the chain. finish leads to
		// onDestroy, whose unlinkForm removes it, and unlinkForm changes nothing for a form that
		// was never linked.
		String error = openForm(savedInstanceState, true, getIntent());
		if (!error.equals(""))
		{
			CUtil.showMessage(error, this);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Either the page flag or the app-wide setting hides the status bar.
		if (fullScreen || CDadosCarregados.fullScreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// controls.layout is present here because openForm built the page with visible true.
		setContentView(controls.layout);
		// List controls are filled before the computed edit values run, and both run after the
		// view is set.
		loadPageDefaults(false, 0, 0, 0, controls);
		runPageLoad(null, 0, 0, controls, new HashMap<Object, Object>());
	}

	/**
	 * Attaches a context the form works in when it is not started as an Activity (a background
	 * service or a secondary display).
	 */
	public void attachContext(Context context)
	{
		// Gives the Activity methods a base context (resources, startActivity) even though Android
		// never started it. The handler posts to that context's main looper. This has to be called
		// before openForm, which keeps the handler but creates a new ActionContext.
		attachBaseContext(context);
		handler = new Handler(context.getMainLooper());
		parseContext = new ActionContext(this, handler);
	}

	/**
	 * Opens the page named by the intent's extras: reads the page from MFPAG, links the form on top
	 * of the form chain and builds the root page (with its views when visible). Returns "" or the
	 * error.
	 */
	public String openForm(Bundle savedInstanceState, boolean visible, Intent intent)
	{
		if (handler == null)
			handler = new Handler();
		formId = intent.getIntExtra("PAGIDJ", 0);
		String subProject = intent.getStringExtra("SUB_PROJECT");
		subProjectPrefix = subProject == null ? "" : subProject;
		firstForm = intent.getBooleanExtra("FIRST_FORM", false);
		parseContext = new ActionContext(this, handler);
		// Only landscape selects slot 1; every other orientation value counts as portrait.
		orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;

		SqliteConnection query = new SqliteConnection(CDadosCarregados.mainConnection);
		// The prefix is pasted before the table name, so for sub-project NAME. the query reads
		// NAME.MFPAG.
		if (!query.execute("Select PAGTIT, PAGBCR, PAGFSC From " + subProjectPrefix + "MFPAG Where PAGIDJ = " + CUtil.intToString(formId)))
			return "Error reading the page from the Data Base!\r\n" + query.errorMessage;
		query.moveFirst();
		if (query.isEof())
		{
			query.freeResults();
			return "Page " + CUtil.intToString(formId) + " not found!";
		}
		String title = query.getValue(0);
		String background = query.getValue(1);
		// Only a PAGFSC value of 1 turns full screen on.
		fullScreen = CUtil.StringToInt(query.getValue(2)) == 1;
		query.freeResults();

		// The class lock serialises chain changes with unlinkForm. The form becomes topForm before
		// its page is built, so a failed build leaves it on the chain until unlinkForm runs.
		synchronized (CMyFormDlg.class)
		{
			nextForm = firstForm ? null : CDadosCarregados.topForm;
			CDadosCarregados.topForm = this;
		}

		controls = new FormPage();
		String error = controls.buildPage(this, 0, 0, visible, null, null);
		if (!error.equals(""))
			return error;
		if (controls.layout != null)
		{
			// Colour names are resolved within the sub-project, like the other resource
			// references.
			controls.layout.setBackgroundColor(CUtil.parseColorOrNone(background, subProjectPrefix));
			controls.layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// getWindow is null for a form Android never started, so the title is set only on a real
		// window.
		if (getWindow() != null && !title.equals(""))
			setTitle(title);
		// Each check loads the page's action list for one event; the flags keep the answers for
		// the life of the form.
		hasPauseEvent = hasEvent("X25");
		hasResumeEvent = hasEvent("X26");
		hasExternalEvent = hasEvent("X27");
		hasTriggerPressedEvent = hasEvent("S_(9)");
		hasTriggerReleasedEvent = hasEvent("S_(10)");
		tagReadEventEnabled = hasEvent("S_(12)");
		gpiEventEnabled = hasEvent("S_(11)");
		return "";
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// isShowing is set before CDadosCarregados hears of the resume and cleared before it hears
		// of the pause, so it always sees the matching value.
		isShowing = true;
		CDadosCarregados.onResume(this);
	}

	@Override
	protected void onPause()
	{
		isShowing = false;
		CDadosCarregados.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The form leaves the chain before its controls are destroyed, so findForm and closeForms
		// no longer reach a form whose views are gone.
		unlinkForm();
		if (controls != null)
			controls.destroyControls();
		super.onDestroy();
	}

	/** Takes the form out of the form chain. */
	void unlinkForm()
	{
		synchronized (CMyFormDlg.class)
		{
			// If this is the top form, the form below takes its place. Otherwise the walk finds
			// the form whose nextForm is this one and bridges over it; a form not on the chain is
			// left alone.
			if (CDadosCarregados.topForm == this)
				CDadosCarregados.topForm = nextForm;
			else
			{
				for (CMyFormDlg f = CDadosCarregados.topForm; f != null; f = f.nextForm)
				{
					if (f.nextForm == this)
					{
						f.nextForm = nextForm;
						break;
					}
				}
			}
			// Once removed, the form keeps no reference into the chain.
			nextForm = null;
		}
	}

	/**
	 * Closes the form with a result for the caller (KClientDlg.onActivityResult, request code 1,
	 * or the parent form on a secondary display).
	 */
	public void closeForm(int result, Intent data)
	{
		// A display form has no Activity result to set: it leaves the chain at once and hands the
		// result to its PresentationWindow, and finish is never called for it.
		if (presentation != null)
		{
			unlinkForm();
			presentation.showResult(result, data);
			return;
		}
		setResult(result, data);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// Back counts as a normal close: the caller gets RESULT_OK with no data.
		closeForm(RESULT_OK, null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Controls are repositioned only when the slot really changes; a configuration change that
		// keeps the orientation leaves them untouched.
		int slot = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
		if (slot != orientation && controls != null)
		{
			orientation = slot;
			controls.updateAll();
		}
	}

	/**
	 * A key no control took: scanner and key-device keys are passed on as in dialogs, then the page's key
	 * event runs when run says so, unless a field (EditField, TableListControl) already handled this event.
	 */
	boolean onPageKey(int keyCode, KeyEvent event, boolean run)
	{
		// Scanner and key-device keys stop here before any page action. This returns true only for
		// those keys, so for every other key the callers go on to the external handlers and the
		// default handling.
		if (DialogKeyListener.passScanKey(this, keyCode, event))
			return true;
		// lastKeyEvent holds the event a field already handled. Comparing by identity keeps the
		// page action from running a second time for the same event.
		if (run && event != lastKeyEvent)
			runKeyEvent(KeyCodeMap.toKeyCode(keyCode));
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// eventKeyMode 1 runs the page key action on key down, 2 on key up and 3 on both; any
		// other value runs none.
		if (onPageKey(keyCode, event, CDadosCarregados.eventKeyMode == 1 || CDadosCarregados.eventKeyMode == 3))
			return true;
		// Every registered handler sees the key whether or not the page action ran, and the key
		// then still goes to the default Activity handling.
		for (KExternalEventsHandler h : (ArrayList<KExternalEventsHandler>)CDadosCarregados.appHandlers)
			h.onKeyDown(this, keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (onPageKey(keyCode, event, CDadosCarregados.eventKeyMode == 2 || CDadosCarregados.eventKeyMode == 3))
			return true;
		for (KExternalEventsHandler h : (ArrayList<KExternalEventsHandler>)CDadosCarregados.appHandlers)
			h.onKeyUp(this, keyCode, event);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// External handlers see every result first, including input-screen results.
		for (KExternalEventsHandler h : (ArrayList<KExternalEventsHandler>)CDadosCarregados.appHandlers)
			h.onActivityResult(this, requestCode, resultCode, data);
		// An input-screen result ends here. The field is updated only on RESULT_OK with data,
		// inputField is cleared either way, and the waiting and result fields below are left
		// untouched.
		if (requestCode == REQUEST_INPUT && inputField != null)
		{
			if (resultCode == RESULT_OK && data != null)
			{
				// Type 3 reads the date, type 4 the time and type 8 both. For a timestamp, the
				// YYYYMMDD date and HHMMSS time are joined and "000" is appended, giving 17 digits
				// before formatting.
				if (inputField.valueType == 3)
					inputField.setDefaultValue(CUtil.formatDateMask(data.getStringExtra("m_dateVal"), inputField.fillCharacter));
				else if (inputField.valueType == 4)
					inputField.setDefaultValue(CUtil.formatDateTime(data.getStringExtra("m_timeVal"), inputField.fillCharacter));
				else if (inputField.valueType == 8)
					inputField.setDefaultValue(CUtil.formatDateTimeMask(data.getStringExtra("m_dateVal") + data.getStringExtra("m_timeVal") + "000", inputField.fillCharacter));
				else
					inputField.setDefaultValue(inputField.valueType == 2 ? data.getStringExtra("m_valor") : data.getStringExtra("m_texto"));
			}
			inputField = null;
			return;
		}
		// Only a result for the awaited request code clears the wait; results for other codes
		// leave it set.
		if (requestCode == waitingForActivity)
		{
			activityStarted = false;
			waitingForActivity = 0;
		}
		// Speech recognition started by FormValidator.recognize.
		if (requestCode == 14 && CDadosCarregados.formValidator != null)
			CDadosCarregados.formValidator.handleResults(data == null ? null : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS),
				data == null ? null : data.getFloatArrayExtra(RecognizerIntent.EXTRA_CONFIDENCE_SCORES));
		// Every result that is not an input-screen result is stored, including the speech one. The
		// two fields are written before resultReady, and notifyAll then wakes the threads waiting
		// on resultLock.
		this.resultCode = resultCode;
		resultData = data;
		resultReady = true;
		synchronized (resultLock)
		{
			resultLock.notifyAll();
		}
	}

	// ---------------------------------------------------------------------------------------
	// Events
	// ---------------------------------------------------------------------------------------

	/** Runs a page event (element -2). Returns true when the page has actions for it. */
	boolean runEvent(String event)
	{
		if (!eventsEnabled)
			return false;
		// Element -2 addresses the page rather than a control. The result is false without running
		// anything when events are disabled.
		return new CommandHandlers(handler, this).runInBackground(formId, -2, event);
	}

	/**
	 * Fills the list controls of a page (combo boxes, list boxes, radio groups) from their
	 * answers table or query.
	 */
	public void loadPageDefaults(boolean reload, int firstPlane, int lastPlane, int borderMode, FormPage page)
	{
		// Only the page passed in is filled, each list loading its items from its own source.
		for (int i = 0; i < page.comboBoxCount; i++)
			page.comboBoxes[i].loadItems();
		for (int i = 0; i < page.listBoxCount; i++)
			page.listBoxes[i].loadItems();
		for (int i = 0; i < page.radioGroupCount; i++)
			page.radioGroups[i].reloadContents();
	}

	/** Computes the values of the page's edit fields that are made from an expression or parts. */
	public void runPageLoad(Object source, int firstPlane, int lastPlane, FormPage page, HashMap<Object, Object> values)
	{
		// Every edit field of the page recomputes its own value.
		for (int i = 0; i < page.editCount; i++)
			page.edits[i].refreshComputedValue();
	}

	/** true when the page has actions for the event. */
	public boolean hasEvent(String event)
	{
		// Each call loads the list anew through a fresh CommandHandlers; a null list and an empty
		// list both count as no event.
		ActionCache.CachedAction actions = new CommandHandlers(handler, this).loadActions(formId, -2, event);
		return actions != null && actions.itemCount != 0;
	}

	/** Runs the page's action of a key (key code as event). */
	public void runKeyEvent(int keyCode)
	{
		// The event name is the text of the mapped key code, so page key actions are keyed by
		// KeyCodeMap's number, not by the Android key code.
		runEvent(CUtil.intToString(keyCode));
	}

	/**
	 * Opens the on-screen input screen for an edit field: the numeric keypad (CTeclNum) for number
	 * fields, the date/time pickers (CTeclDateTime) for date (3), time (4) and timestamp (8) fields,
	 * else the alphanumeric keyboard (CTeclAlNum); the typed value comes back to the field in
	 * onActivityResult.
	 */
	public void openInputScreen(EditField field)
	{
		Intent intent;
		if (field.valueType == 3 || field.valueType == 4 || field.valueType == 8)
		{
			// The pickers take and give YYYYMMDD / HHMMSS; the field keeps its value in its storage mask.
			intent = new Intent(this, CTeclDateTime.class);
			// Date fields get only the date picker, time fields only the time picker and timestamp
			// fields both.
			intent.putExtra("m_useDate", field.valueType != 4);
			intent.putExtra("m_useTime", field.valueType != 3);
			if (field.valueType == 3)
				intent.putExtra("m_dateVal", CUtil.normalizeDateByPattern(field.getText(), field.fillCharacter));
			else if (field.valueType == 4)
				intent.putExtra("m_timeVal", CUtil.normalizeTime(field.getText(), field.fillCharacter));
			else
			{
				// The normalised timestamp is split by position: the first 8 characters are sent
				// as the date and 6 more from position 8 as the time.
				String value = CUtil.normalizeDateTime(field.getText(), field.fillCharacter);
				intent.putExtra("m_dateVal", CUtil.leftChars(value, 8));
				intent.putExtra("m_timeVal", CUtil.midChars(value, 8, 6));
			}
		}
		else if (field.valueType == 2)
		{
			intent = new Intent(this, CTeclNum.class);
			intent.putExtra("m_valor", field.getText());
			// m_inteiro is the reverse of allowDecimals; true asks the keypad for whole numbers
			// only.
			intent.putExtra("m_inteiro", !field.allowDecimals);
			intent.putExtra("m_maxDecimais", field.decimalPlaces);
			intent.putExtra("m_allowNegative", field.allowNegative);
		}
		else
		{
			intent = new Intent(this, CTeclAlNum.class);
			intent.putExtra("m_texto", field.getText());
			// Fields with no maximum length get a limit of 10000 characters.
			intent.putExtra("m_maxCar", field.hasMaxLength ? field.maxLength : 10000);
			intent.putExtra("m_multiLine", field.multiLine);
		}
		intent.putExtra("m_title", field.getHint());
		intent.putExtra("m_kbTranslationOk", "");
		intent.putExtra("m_kbTranslationClear", "");
		intent.putExtra("m_kbTranslationCancel", "");
		// Set before starting so onActivityResult knows which field to update. A second call
		// before the result arrives replaces it, and the first field then gets no value.
		inputField = field;
		startActivityForResult(intent, REQUEST_INPUT);
	}

	/** Shows another plane of the form: its controls and those of every plane (formIndex 0). */
	public void showPlane(int plane)
	{
		// Each control reapplies its own visible flag after currentPlane has changed, and the
		// focus order is then relinked for the new set of shown controls.
		lastPlane = currentPlane;
		currentPlane = plane;
		for (int i = 0; i < controls.controlCount; i++)
			controls.controls[i].setVisible(controls.controls[i].visible);
		controls.linkFocusOrder();
	}

	/** The element a long press or a context menu refers to. */
	public void setSelectedElement(FormElement element)
	{
		selectedElement = element;
	}

	/** The element that has the focus. */
	public void setFocusedElement(FormElement element)
	{
		focusedElement = element;
	}

	/**
	 * Delivers a scanned barcode to the form: the data goes to dataTarget and the type code to
	 * typeTarget (variables or controls, "" for none), then the event runs (the scan event S_(1)
	 * when event is ""); wait: the caller waits for the event's end.
	 */
	public void processBarcode(String dataTarget, String data, String typeTarget, String type, boolean wait, String event, String symbology)
	{
		// The targets are set with no TempVars before the event starts, so the values are already
		// in place when the event reads them.
		if (dataTarget != null && !dataTarget.equals(""))
			SetTarget(dataTarget, data, true, false, null);
		if (typeTarget != null && !typeTarget.equals(""))
			SetTarget(typeTarget, type, true, false, null);
		CommandHandlers handlers = new CommandHandlers(handler, this);
		handlers.blocking = wait;
		// A null or empty event falls back to the scan event S_(1).
		handlers.startBackgroundCommand(formId, -2, event == null || event.equals("") ? "S_(1)" : event, null, null, null, null);
	}

	/**
	 * Delivers a read RFID tag: the tag-read event S_(12) runs with each value set in its target
	 * (variable or control, "" for none) first, in its own run (so TVAR targets are that run's).
	 */
	public void processRfidTag(String tagTarget, String tagId, String rssiTarget, double rssi, String scaledTarget, double scaledRssi,
		String frequencyTarget, double frequency, String antennaTarget, String antennaId, String readTarget, String readValue,
		String userTarget, String userData)
	{
		// targets[i] receives values[i]. The three doubles are turned into text with
		// CUtil.DoubleToString(value, 30, 10), and all seven values are flagged as strings.
		String[] targets = { tagTarget, rssiTarget, scaledTarget, frequencyTarget, antennaTarget, readTarget, userTarget };
		String[] values = { tagId, CUtil.DoubleToString(rssi, 30, 10), CUtil.DoubleToString(scaledRssi, 30, 10),
			CUtil.DoubleToString(frequency, 30, 10), antennaId, readValue, userData };
		// When events are disabled, nothing is stored either, because the values travel with the
		// run.
		if (eventsEnabled)
			new CommandHandlers(handler, this).startBackgroundCommand(formId, -2, "S_(12)", targets, values, new boolean[] { true, true, true, true, true, true, true }, null);
	}

	/** The form as the debugger registers it. */
	public String toJson()
	{
		// A sub-project prefix such as NAME. gives the project id NAME; the main app, with an
		// empty prefix, uses CDadosCarregados.projectCode.
		String project = subProjectPrefix.endsWith(".") ? subProjectPrefix.substring(0, subProjectPrefix.length() - 1) : subProjectPrefix;
		if (project.equals(""))
			project = CDadosCarregados.projectCode;
		// Backslashes are escaped before quotes, so a quote becomes \" once and the backslash
		// added for it is not doubled again.
		return "{\"ID\": \"" + CUtil.intToString(formId) + "\", \"ProjectID\": \"" + project.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}

	// ---------------------------------------------------------------------------------------
	// Variables and expressions
	// ---------------------------------------------------------------------------------------

	/** Assigns value to target (VAR(n), LVAR(n), TVAR(n), CTRL(name), ...). */
	public void SetTarget(String target, String value, boolean isString, boolean noRefresh, TempVars tempVars)
	{
		parseContext.setTarget(target, value, isString, noRefresh, tempVars);
	}

	public String CalculaExpressaoStr(String expression, TempVars tempVars)
	{
		return parseContext.evaluateString(expression, tempVars, 1, 1, null, true, false, "", null, 0, null, 0);
	}

	public String CalculaExpressaoNum(String expression, TempVars tempVars)
	{
		return parseContext.evaluateNumeric(expression, tempVars, 1, 2, null, 0, null, 0);
	}

	/**
	 * Index of a variable given by number; -1 when the text is not a valid index.
	 * local: form variable (LVAR), else project variable (VAR).
	 */
	public int findVariableIndex(String name, boolean local, String prefix)
	{
		// Only plain digits after trimming are accepted: " 7 " gives 7, while "-1", "+3" and "1.0"
		// give -1.
		String n = name.trim();
		if (n.length() == 0)
			return -1;
		for (int i = 0; i < n.length(); i++)
			if (!Character.isDigit(n.charAt(i)))
				return -1;
		int index = CUtil.StringToInt(n);
		// A local index must be below 100. A project index must be below the length of the array
		// fillLibraryInfo supplies for the given prefix.
		if (local)
			return index < localVariables.length ? index : -1;
		StringArrayHolder values = new StringArrayHolder(null);
		BooleanArrayHolder isString = new BooleanArrayHolder(null);
		CDadosCarregados.fillLibraryInfo(prefix, values, isString);
		return index < values.values.length ? index : -1;
	}

	/** Value of VAR(n)/LVAR(n) ready for SQL: a quoted string or a number. */
	public String getVariableSqlValue(String index, boolean local, boolean noQuotes, TempVars tempVars)
	{
		// Precondition: index must be a valid index of the array it selects.
		int i = CUtil.StringToInt(index);
		String value;
		boolean isString;
		if (local)
		{
			value = localVariables[i];
			isString = localVariablesString[i];
		}
		else if (tempVars != null)
		{
			// When a TempVars is given, project variables are read from it instead of from
			// CDadosCarregados.
			value = tempVars.variaveisProject[i];
			isString = tempVars.variaveisStringProject[i];
		}
		else
		{
			StringArrayHolder values = new StringArrayHolder(null);
			BooleanArrayHolder flags = new BooleanArrayHolder(null);
			CDadosCarregados.fillLibraryInfo(subProjectPrefix, values, flags);
			value = values.values[i];
			isString = flags.flags[i];
		}
		// Numbers go unquoted, with an empty value sent as 0. Strings are quoted with inner quotes
		// doubled, so it's becomes 'it''s', unless noQuotes asks for the raw text.
		if (!isString)
			return value.equals("") ? "0" : value;
		if (noQuotes)
			return value;
		return "'" + value.replace("'", "''") + "'";
	}

	/** Sum of a numeric column of a table control. */
	public double sumColumn(String controlName, int column)
	{
		// A name that matches no table gives 0. Cells are indexed column first, then row, and each
		// is read through CUtil.StringToDouble.
		int id = controls.findIdByName(controlName);
		FormElement element = controls.findControlOfKind(id, FormElement.ElementType.TABLE);
		if (element == null)
			return 0;
		TableListControl table = (TableListControl)element;
		double sum = 0;
		for (int row = 0; row < table.rowCount.get(); row++)
			sum += CUtil.StringToDouble(table.cellValues[column][row]);
		return sum;
	}

	/**
	 * true when a row exists in table where fields[i] relates to values[i]
	 * (relations: =, <>, <, >, <=, >=); string values are quoted as SQL literals.
	 */
	public boolean lookup(String table, int count, String[] fields, String[] relations, boolean[] isString, String[] values, String prefix)
	{
		// With two conditions (CODE = "A'B" as a string, QTY >= 5 as a number) and prefix NAME.,
		// this builds Select 1 From NAME.ITEMS Where CODE = 'A''B' And QTY >= followed by 5 as
		// DoubleToString formats it. Only the first count entries of each array are used, and
		// fields and relations are pasted as given.
		StringBuilder sql = new StringBuilder("Select 1 From ").append(prefix).append(table).append(" Where ");
		for (int i = 0; i < count; i++)
		{
			if (i > 0)
				sql.append(" And ");
			sql.append(fields[i]).append(' ').append(relations[i]).append(' ');
			if (isString[i])
				sql.append('\'').append(values[i].replace("'", "''")).append('\'');
			else
				sql.append(CUtil.DoubleToString(CUtil.StringToDouble(values[i]), 30, 10));
		}
		DbQuery query = new DbQuery();
		boolean found = false;
		// A failed query counts as not found, and the connection is freed on both paths.
		if (query.Execute(sql.toString()))
		{
			query.MoveFirst();
			found = !query.IsEOF();
		}
		query.FreeConnection();
		return found;
	}

	/**
	 * Resolves the data binding table.field of a control to a project variable: a field written
	 * VAR(n) gives index n and the variable's value; anything else gives -1 and "".
	 */
	public void resolveField(String table, String field, IntHolder index, StringHolder value)
	{
		// Both outputs are reset first, so every early return leaves -1 and "".
		index.value = -1;
		value.value = "";
		String f = field.trim();
		// The match ignores case after trimming: " var(3) " gives index 3 and the value of VAR(3),
		// while "VAR(x)" or "VAR(3" give -1.
		if (!f.toUpperCase().startsWith("VAR(") || !f.endsWith(")"))
			return;
		int i = findVariableIndex(f.substring(4, f.length() - 1), false, subProjectPrefix);
		if (i < 0)
			return;
		StringArrayHolder values = new StringArrayHolder(null);
		BooleanArrayHolder flags = new BooleanArrayHolder(null);
		CDadosCarregados.fillLibraryInfo(subProjectPrefix, values, flags);
		index.value = i;
		value.value = values.values[i];
	}

	// ---------------------------------------------------------------------------------------
	// Layout and scaling. Design units are those of the terminal the project was drawn for
	// (CDadosCarregados.terminalWidth x terminalHeight); axis 1 is horizontal, 2 vertical.
	// ---------------------------------------------------------------------------------------

	/** Design units to pixels along an axis, for the layout slot in use. */
	public int toPixels(int value, int axis)
	{
		// scaleMode 1 scales each axis by its own factor for the slot, 3 uses the smaller factor
		// on both axes, and 2 keeps design units as pixels. Any other mode treats units as
		// density-independent: with screenDensity 2.0, 10 units become 20 pixels. Modes 1 and 3
		// truncate, and only the density mode rounds.
		if (CDadosCarregados.scaleMode == 1)
			return (int)(value * (axis == 1 ? CDadosCarregados.scaleFactorsX[orientation] : CDadosCarregados.scaleFactorsY[orientation]));
		if (CDadosCarregados.scaleMode == 3)
			return (int)(value * Math.min(CDadosCarregados.scaleFactorsX[orientation], CDadosCarregados.scaleFactorsY[orientation]));
		if (CDadosCarregados.scaleMode == 2)
			return value;
		return (int)(value * CDadosCarregados.screenDensity + 0.5f);
	}

	/** Pixels to design units along an axis (inverse of toPixels). */
	public int toDesignUnits(int pixels, int axis)
	{
		// Mirrors toPixels mode by mode. Truncation can lose a unit on a round trip: with factor
		// 1.5, 3 units give 4 pixels, which give back 2 units.
		if (CDadosCarregados.scaleMode == 1)
			return (int)(pixels / (axis == 1 ? CDadosCarregados.scaleFactorsX[orientation] : CDadosCarregados.scaleFactorsY[orientation]));
		if (CDadosCarregados.scaleMode == 3)
			return (int)(pixels / Math.min(CDadosCarregados.scaleFactorsX[orientation], CDadosCarregados.scaleFactorsY[orientation]));
		if (CDadosCarregados.scaleMode == 2)
			return pixels;
		return (int)(pixels / CDadosCarregados.screenDensity + 0.5f);
	}

	/** A size with no axis (line widths, radii, insets) in pixels. */
	public int scaleToPixels(int value)
	{
		// A size with no axis follows the tighter axis: with factors 2.0 and 1.5, 10 units become
		// 15 pixels.
		return Math.min(toPixels(value, 1), toPixels(value, 2));
	}

	/**
	 * Dual layout mode 2: the landscape slot holds the portrait design scaled to the landscape
	 * terminal (width and height swap).
	 */
	public int scaleHorizontal(int value)
	{
		// Multiplies by height/width of the design terminal, truncating: for a 480x800 design, 240
		// becomes 400. A non-positive width leaves the value unchanged.
		if (CDadosCarregados.terminalWidth <= 0)
			return value;
		return (int)((double)value * CDadosCarregados.terminalHeight / CDadosCarregados.terminalWidth);
	}

	/**
	 * The opposite axis, multiplied by width/height: for 480x800, 400 becomes 240.
	 */
	public int scaleVertical(int value)
	{
		if (CDadosCarregados.terminalHeight <= 0)
			return value;
		return (int)((double)value * CDadosCarregados.terminalWidth / CDadosCarregados.terminalHeight);
	}

	/**
	 * The inverse of scaleHorizontal, but rounded instead of truncated: for 480x800, 400 goes back
	 * to 240.
	 */
	public int unscaleHorizontal(int value)
	{
		if (CDadosCarregados.terminalHeight <= 0)
			return value;
		return (int)Math.round((double)value * CDadosCarregados.terminalWidth / CDadosCarregados.terminalHeight);
	}

	public int unscaleVertical(int value)
	{
		if (CDadosCarregados.terminalWidth <= 0)
			return value;
		return (int)Math.round((double)value * CDadosCarregados.terminalHeight / CDadosCarregados.terminalWidth);
	}

	/** Font size of the design to the size given to setTextSize (unit CDadosCarregados.textSizeUnit). */
	public int scaleFontSize(int size)
	{
		// In mode 2, where geometry is not scaled, fonts still follow fontScaleFactor; every other
		// mode scales them like a size with no axis.
		if (CDadosCarregados.scaleMode == 2)
			return (int)(size * CDadosCarregados.fontScaleFactor);
		return scaleToPixels(size);
	}

	/** Landscape font size for a portrait one (dual layout). */
	public int toLandscapeFontSize(int size)
	{
		// Takes the smaller of the two swapped scalings: for 480x800, size 12 gives min(20, 7) =
		// 7.
		return Math.min(scaleHorizontal(size), scaleVertical(size));
	}

	/** Height in pixels of a line of text of the given design font size. */
	public int fontHeight(int size)
	{
		// A default Paint with only the text size set supplies the metrics; bottom minus top spans
		// the highest ascent to the lowest descent.
		Paint paint = new Paint();
		paint.setTextSize(scaleFontSize(size));
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.bottom - fm.top;
	}

	/** Factor from design units to pixels of the current slot. */
	public double getScaleFactor()
	{
		// Measured on 1000 units so the integer conversion keeps three decimals: density 2.625
		// gives 2625 pixels and a factor of 2.625.
		return toPixels(1000, 1) / 1000.0;
	}

	// ---------------------------------------------------------------------------------------
	// Permissions
	// ---------------------------------------------------------------------------------------

	public boolean hasPermission(String permission)
	{
		return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** Asks for the permissions not granted yet; true when all were granted already. */
	public boolean requestAndroidPermissions(String[] permissions)
	{
		boolean granted = true;
		// Every permission is checked, even after one fails. If any is missing, the whole list is
		// requested with request code 20 and the answer comes later in the Activity's permission
		// callback, so false does not mean refused.
		for (String permission : permissions)
			granted &= hasPermission(permission);
		if (!granted)
			requestPermissions(permissions, 20);
		return granted;
	}

	// ---------------------------------------------------------------------------------------
	// Form chain
	// ---------------------------------------------------------------------------------------

	/**
	 * Finds the form an external event goes to, in the chain that starts at start (a form of the
	 * chain, or any context for CDadosCarregados.topForm): Top the form opened last, First the first
	 * one of the stack, TopOrFirst the top one if it has the event else the first, TopestWithEvent
	 * the highest one that has the event, All the top one (callers walk nextForm).
	 */
	public static CMyFormDlg findForm(Context start, String event, ScanScope scope)
	{
		CMyFormDlg top = start instanceof CMyFormDlg ? (CMyFormDlg)start : CDadosCarregados.topForm;
		if (top == null || scope == ScanScope.UNDEFINED)
			return null;
		if (scope == ScanScope.Top || scope == ScanScope.All)
			return top;
		if (scope == ScanScope.TopestWithEvent)
		{
			// The walk goes down from top and calls hasEvent, which loads the actions, for each
			// form until one has the event; if none has it, the result is null.
			for (CMyFormDlg f = top; f != null; f = f.nextForm)
				if (f.hasEvent(event))
					return f;
			return null;
		}
		CMyFormDlg first = top;
		// first is the bottom of the chain, reached by following nextForm from top.
		while (first.nextForm != null)
			first = first.nextForm;
		if (scope == ScanScope.TopOrFirst && top.hasEvent(event))
			return top;
		return first;
	}

	/** Closes every form of the chain (script command and application exit). */
	public static void closeForms(RequestData item, TempVars vars, Intent data)
	{
		CMyFormDlg form = CDadosCarregados.topForm;
		while (form != null)
		{
			// next is read before the close is posted, because closing a display form unlinks it
			// and clears its nextForm.
			CMyFormDlg next = form.nextForm;
			final CMyFormDlg f = form;
			// Each close runs on the form's own handler thread. Forms with no handler and headless
			// forms are skipped and stay on the chain.
			if (f.handler != null && !f.forceBackground)
				f.handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						f.closeForm(RESULT_CANCELED, null);
					}
				});
			form = next;
		}
		// Type 0 with an empty value reports success to the script, while the posted closes may
		// still be pending.
		item.type = 0;
		item.value = "";
	}

	/** Closes the project's open remote connections (the handle pool). */
	public static void closeConnections(RequestData item, TempVars vars, Context context, Handler handler)
	{
		if (CDadosCarregados.handlePool != null)
			CDadosCarregados.handlePool.closeAll();
		// Reports success even when there was no pool to close.
		item.type = 0;
		item.value = "";
	}

	/** Disconnects the external RFID API from the reader of field fieldID. */
	public static void closeRfid(RequestData item, TempVars vars, String fieldID)
	{
		// Success is set first, so a missing API also counts as success. An exception turns the
		// result into type -1 with its message, or with the exception's text when the message is
		// null.
		item.type = 0;
		item.value = "";
		if (CDadosCarregados.externalRfidApi == null)
			return;
		try
		{
			CDadosCarregados.externalRfidApi.Disconnect(CDadosCarregados.m_projectContext, fieldID);
		}
		catch (Exception ex)
		{
			item.type = -1;
			item.value = ex.getMessage() == null ? ex.toString() : ex.getMessage();
		}
	}

	/**
	 * Builds the V2 voice model files (grammar, terminals, model) of a language from the project's
	 * voice definitions. Needs the native speech engine; returns false when it is not in use.
	 */
	public static boolean generateVoiceModel(Context context, boolean overwrite, int languageId, String modelSize, String modelFile,
		String terminalsFile, String languageModelFile, boolean compact, Object progress, String options)
	{
		// The result is false without native ASR or when no language prefix is found. Otherwise it
		// is true only when all three output files exist.
		if (!CASR_TTS.useNativeAsr)
			return false;
		StringHolder prefix = new StringHolder("");
		StringHolder error = new StringHolder("");
		if (!CASR_TTS.getLanguagePrefix(languageId, modelSize, prefix, error))
			return false;
		return new java.io.File(modelFile).exists() && new java.io.File(terminalsFile).exists() && new java.io.File(languageModelFile).exists();
	}
}
