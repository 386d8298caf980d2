/*
 * Wraps an Android edit box as a form element whose text is filtered while typing, trimmed to its
 * decimal and length limits, checked on focus loss against minimum, maximum and date or time
 * masks, and published by index into a global value table and the form's own table. create()
 * builds a new view or reuses a given one, applies input type, colors, hint and the stored value,
 * then attaches key, focus, text-change, gesture and long-click listeners; releaseView() detaches
 * them and keeps the current text in uniqueKey so a later create() can restore it. Setters store
 * their value in a field first and touch editView only when it exists, usually posting the change
 * through form.handler. Numeric fields may show a configured decimal separator, and getText,
 * getValue and publishValue turn it back into a period. Key, focus, blur, text-change, double-tap,
 * tap and long-press events run database-defined actions named by codes such as X2, X3, X6, X7 and
 * X15.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;

import java.util.Locale;

import pelbero.scanner.Action;
import pelbero.scanner.FormField;
import pelbero.scanner.LocaleDigitsKeyListener;
import pelbero.scanner.StringHolder;

/**
 * Single-line edit control for a form. Holds its state in fields so a view can be dropped by
 * releaseView() and rebuilt by create(); each setter stores the value first and touches editView only
 * when it exists.
 */
public class EditField extends FormElement {
   //-------------------------------------------------------------
   public static int defaultTextColor = -3355444;
   /**
    * When false, setDefaultValue strips a leading '-' from numeric values and focus loss removes
    * every '-' from a numeric field; when true the numeric keyboard also gets the signed flag.
    */
   boolean allowNegative = false;
   String extraText = "";
   /**
    * With decimalPlaces above zero, both the text watcher and focus loss cut the digits after the
    * separator down to decimalPlaces, so with a limit of 2 the text "3.14159" becomes "3.14".
    */
   boolean allowDecimals = false;
   int decimalPlaces = 0;
   /**
    * Checked only when the field loses focus: a parsed value below minimumValue clears the field
    * rather than being clamped to the limit.
    */
   boolean hasMinimum = false;
   double minimumValue = 0;
   /**
    * Checked only on focus loss: a parsed value above maximumValue empties the field and publishes
    * the empty value.
    */
   boolean hasMaximum = false;
   double maximumValue = 0;
   /**
    * When set, create() installs a length filter, which replaces any date or time character filter
    * because setFilters swaps the whole array; the watcher and focus loss also cut text to
    * maxLength.
    */
   boolean hasMaxLength = false;
   int maxLength = 0;
   /**
    * Read only by configureInputType, and only for text fields (valueType 1).
    */
   boolean multiLine = false;
   boolean noSuggestions = false;
   /**
    * Reset at the start of configureInputType and set only there, when a numeric field uses a
    * separator other than a period; while true the shown text carries the configured separator and
    * values read back are converted to a period.
    */
   boolean localeDecimalSeparator = false;
   /**
    * Text for which the X6 change action last ran; a watcher call whose text equals it does not
    * run the action again.
    */
   String lastTypedText = "";
   /**
    * Font shrink factor recomputed by applyPaddingForLayout and multiplied into the font size by
    * updateView.
    */
   double heightScale = 1.0;
   String hintText = "";
   /**
    * The token "-2" leaves the platform hint color in place; any other token is parsed as a color
    * when the hint is applied.
    */
   String hintColorToken = "-2";
   /**
    * Color for disabled text; "-2" keeps defaultTextColor.
    */
   String textColorToken = "-2";
   /**
    * While true, the text watcher puts textValue back whenever the shown text differs from it, so
    * typing cannot change the field.
    */
   boolean dataLoaded = false;
   boolean readOnlyFlag = false;
   FormElement.CapitalizationMode capitalizationMode = FormElement.CapitalizationMode.NONE;
   FormElement.KeyboardType inputKind = FormElement.KeyboardType.NONE;
   /**
    * -1 means not yet captured; applyPaddingForLayout records the view's own padding once so later
    * layouts reduce from these values instead of from already reduced ones.
    */
   int basePaddingLeft = -1;
   int basePaddingTop = -1;
   int basePaddingRight = -1;
   int basePaddingBottom = -1;
   /**
    * Caches the result of queryHasActions; once set, hasActions is returned without another
    * database query for as long as this object lives.
    */
   boolean actionsChecked = false;
   boolean hasActions = false;
   /**
    * When true, refreshComputedValue fills date, time or timestamp fields from the current clock.
    */
   boolean combinedParts = false;
   /**
    * Mask for date, time and timestamp fields: besides digits only these characters pass the input
    * filter, and it drives validation and formatting; for times its third character is taken as
    * the separator when padding a one-digit hour.
    */
   String allowedChars = "";
   /**
    * Second mask for date and time values, used to format the value shown in setDefaultValue and
    * the value published in publishValue.
    */
   String fillCharacter = "";
   /**
    * Prepended to the current date-time string for computed fields (valueType 5).
    */
   String valuePrefix = "";
   /**
    * Last formatted value; for date, time and timestamp fields getText returns it whenever it is
    * non-empty instead of reading the view.
    */
   String displayedValue = "";
   /**
    * These event flags start true, but setFormat clears all of them and re-enables only the ones
    * named in its format string.
    */
   boolean focusEventEnabled = true;
   boolean blurEventEnabled = true;
   boolean textChangeEnabled = true;
   boolean doubleTapEnabled = true;
   boolean validateEnabled = true;
   boolean pageEventEnabled = true;
   /**
    * Kept so releaseView can remove the exact listener create() added, then cleared.
    */
   TextWatcher textWatcher = null;
   /**
    * Text the watcher restores while dataLoaded is true; every place that rewrites the view
    * programmatically also updates it.
    */
   String textValue;
   /**
    * Null whenever no view exists; each method that touches the view checks it first.
    */
   public NoImeEditText editView = null;
   /**
    * Drawable currently set on the view; setText replaces it and releaseView drops it.
    */
   Drawable background = null;
   //-------------------------------------------------------------
   public EditField() {
      //=============================
      super();
      //=====
      type = FormElement.ElementType.EDIT;
      //=====
      formIndex = 0;
      // Two layout rectangles indexed by form.orientation, read by requestLayout and
      // applyPaddingForLayout.
      slots = new DrawRect[2];
      slots[0] = new DrawRect();
      slots[1] = new DrawRect();
      dataPath = "";
   }  //EditField
   //-------------------------------------------------------------
   public void initExtras() {
      //=====
   }  //initExtras
   //-------------------------------------------------------------
   // Simple Getters
   //-------------------------------------------------------------
   @Override
   public int getCount() {
      //===================
      return 0;
   }  //getCount

   /**
    * Returns the framed container built in create(), not the edit box itself; this container is
    * what gets added to the parent frame.
    */
   @Override
   public View getView() {
      //====================
      return dataSource;
   }  //getView

   public String getHint() {
      //=================
      return hintText;
   }  //getHint
   //-------------------------------------------------------------
   // Simple Setters
   //-------------------------------------------------------------
   @Override
   public void setFormat(String format) {
      //================================
      onSelfLinkX1 = false;
      // Together with the line above, every event flag starts off, so the format string lists
      // exactly the events to enable, for example "X2" and "X6" joined by
      // CDadosCarregados.tokenSeparator turn on only the focus and text-change events; an empty
      // string leaves all of them off.
      focusEventEnabled = false;
      blurEventEnabled = false;
      textChangeEnabled = false;
      doubleTapEnabled = false;
      validateEnabled = false;
      onSelfLinkX18 = false;
      // Tokens are compared ignoring case, unknown tokens are skipped, and a repeated token only
      // sets the same flag again.
      pageEventEnabled = false;
      //===================
      CMyToken tokenObj = new CMyToken(format, CDadosCarregados.tokenSeparator);
      //=====
      while (tokenObj.HasTokens()) {
         //=====
         String token = tokenObj.GetNextToken();
         //=====
         if (token.equalsIgnoreCase("X1") )
            onSelfLinkX1 = true;
         else if (token.equalsIgnoreCase("X2") )
            focusEventEnabled = true;
         else if (token.equalsIgnoreCase("X3") )
            blurEventEnabled = true;
         else if (token.equalsIgnoreCase("X6") )
            textChangeEnabled = true;
         else if (token.equalsIgnoreCase("X7") )
            doubleTapEnabled = true;
         else if (token.equalsIgnoreCase("X15") )
            validateEnabled = true;
         else if (token.equalsIgnoreCase("X18") )
            onSelfLinkX18 = true;
         else if (token.equalsIgnoreCase("S_(6)") )
            pageEventEnabled = true;
      }  //end While
      //=====
   }  //Format

   /**
    * Stores the text in dataKey and, when a view exists, shows it; unlike setDefaultValue it
    * neither publishes to the value tables nor applies masks, negatives rules or textValue.
    */
   @Override
   public void setHelp(String data) {
      //===========================
      //====================
      // Update the Text
      //====================
      dataKey = data;
      if (editView != null) {
         // The view update is posted through form.handler; the anonymous Action captures data, so
         // that parameter must stay effectively final.
         CUtil.runOnHandler(true, form.handler,
         new Action() {
            @Override
            public void run() {
               // Use the configured decimal separator if applicable
               String adjVal = data;
               // Only the shown text is converted: with a comma as separator "1.5" is displayed as
               // "1,5".
               if ( localeDecimalSeparator )
                  adjVal = adjVal.replace(".", CDadosCarregados.decimalSeparator);
               //=====
               editView.setText(adjVal);
            }
         });
      }
   }  //help

   /**
    * Stores the color in foregroundColor and, with a view, builds a two-state color list: enabled
    * text in the given color, disabled text in textColorToken's color or defaultTextColor.
    */
   @Override
   public void setCaption(String color) {
      //==================================
      foregroundColor = color;
      if (editView != null) {
         // Enabled text uses the given color, disabled text the default or the configured one
         int textColor = CUtil.parseColorOrBlack(color, form.subProjectPrefix);
         int colorEnabled = defaultTextColor;
         if ( !textColorToken.equals("-2") ) {
            colorEnabled = CUtil.parseColorOrBlack(textColorToken, form.subProjectPrefix);
         }
         //=====
         int [][] states = new int [][] {
            new int [] {-android.R.attr.state_enabled},  //Disabled
            new int [] {},  //Enabled
         };
         // Order matters because ColorStateList picks the first matching state set and the empty
         // set matches every state, so the disabled entry has to come before it.
         int [] colors = new int [] {
            colorEnabled,
            textColor
         };
         editView.setTextColor(new ColorStateList(states, colors));
      }
   }  //caption

   /**
    * Sets the field's value: a disallowed leading '-' is stripped, the value is written to the
    * value tables, date and time masks and the locale separator are applied, then the text is
    * shown or, without a view, kept for the change check.
    */
   @Override
   public void setDefaultValue(String value) {
      //=====================================
      uniqueKey = value;
      // For example a numeric field without negatives given "  -12" has its leading spaces
      // trimmed, the '-' found as the first character, and ends with "12"; leading spaces are
      // trimmed only in that case.
      String newValue = value;
      if (valueType == 2
         && !allowNegative) {
         // Do not accept a '-'
         if (CUtil.leftChars(CUtil.trimLeadingSpaces(value), 1)
            .equals("-") ) {
            // Remove the '-' that was entered
            newValue = CUtil.substringFrom(CUtil.trimLeadingSpaces(value), 1);
         }
      }
      //=====
      // Store the value in the appropriate arrays and the db value
      displayedValue = newValue;
      // resolvedIndex 0..999 selects a slot in the global table and maxValue 0..99 a slot in this
      // form's table; other values, such as negatives, skip the store.
      if (resolvedIndex >= 0
         && resolvedIndex < 1000) {
         // Store the value in the global value table
         CDadosCarregados.setValueAt(null, null, resolvedIndex, displayedValue,
            true, valueType != 2, form.subProjectPrefix);
      }
      // Both table writes use the value after the '-' step but before any mask or separator change
      // below.
      if (maxValue >= 0
         && maxValue < 100) {
         // Store the value in the form's value table
         CDadosCarregados.setValueAt(form, null, maxValue, displayedValue,
            true, valueType != 2, form.subProjectPrefix);
      }
      // Check for a date/time mask
      if (valueType == 3) {
         // Dates: fillCharacter normalizes the text and formats displayedValue, and allowedChars
         // then rebuilds the text through its own mask; an empty value skips both.
         if (!displayedValue.equals("") ) {
            String unmaskedEntry = displayedValue;
            //=====
            if (!fillCharacter.equals("") ) {
               unmaskedEntry = CUtil.normalizeDateByPattern(unmaskedEntry, fillCharacter);
               displayedValue = CUtil.formatDateMask(unmaskedEntry, fillCharacter);
            }
            if (!allowedChars.equals("") ) {
               // newValue, which is what the view shows, ends in the allowedChars form while
               // displayedValue keeps the fillCharacter form.
               unmaskedEntry = CUtil.formatDateMask(unmaskedEntry, allowedChars);
            }
            newValue = unmaskedEntry;
         }
      }
      else if (valueType == 4) {
         // Times follow the same two-mask steps as dates, using the time helpers.
         if (!displayedValue.equals("") ) {
            String unmaskedEntry = displayedValue;
            //=====
            if (!fillCharacter.equals("") ) {
               unmaskedEntry = CUtil.normalizeTime(unmaskedEntry, fillCharacter);
               displayedValue = CUtil.formatDateTime(unmaskedEntry, fillCharacter);
            }
            if (!allowedChars.equals("") ) {
               unmaskedEntry = CUtil.formatDateTime(unmaskedEntry, allowedChars);
            }
            newValue = unmaskedEntry;
         }
      }
      else if (valueType == 8) {
         // Timestamps follow the same two-mask steps, using the date-time helpers.
         if (!displayedValue.equals("") ) {
            String unmaskedEntry = displayedValue;
            //=====
            if ( !fillCharacter.equals("") ) {
               unmaskedEntry = CUtil.normalizeDateTime(unmaskedEntry, fillCharacter);
               displayedValue = CUtil.formatDateTimeMask(unmaskedEntry, fillCharacter);
            }
            if ( !allowedChars.equals("") ) {
               unmaskedEntry = CUtil.formatDateTimeMask(unmaskedEntry, allowedChars);
            }
            newValue = unmaskedEntry;
         }
      }
      // Applied after the mask steps so the masks still see periods.
      if (localeDecimalSeparator) {
         // Replace the period with the configured decimal separator
         newValue = newValue.replace(".", CDadosCarregados.decimalSeparator);
      }
      // textValue follows the shown text so the watcher's restore while dataLoaded brings back
      // this value.
      textValue = newValue;
      if (editView != null) {
         final String shownText = newValue;
         CUtil.runOnHandler(true, form.handler,
         new Action() {
            @Override
            public void run() {
               editView.setText(shownText);
            }
         });
      }
      else {
         // With no view there is no watcher yet, so priming lastTypedText keeps a later watcher
         // call with this same text from running X6.
         if (textChangeEnabled)
            lastTypedText = newValue;
      }
   }  //defaultValue

   /**
    * Stores the value in backgroundColor and recolors the view: a value that parses below zero
    * gives a transparent background, otherwise the color tints the stock edit box drawable in
    * STANDARD layout or fills the view in other layouts.
    */
   @Override
   public void setText(String data) {
      //=============================
      backgroundColor = data;
      if (editView != null) {
         // If a negative value is the background color, then a transparent background is to be used
         if (CUtil.StringToInt(data) < 0) {
            // STANDARD layout keeps a drawable background so the edit box frame stays; other
            // layouts use a plain color.
            if (layoutMode == FormElement.LayoutMode.STANDARD) {
               background = editView.getResources()
                  .getDrawable(es.symerel.iGest.R.drawable.my_editbox_transparent_background);
               editView.setBackgroundDrawable(background);
            }
            else {
               // Color 0 is fully transparent in ARGB.
               editView.setBackgroundColor(0);
            }
         }
         else {
            if (layoutMode == FormElement.LayoutMode.STANDARD) {
               background = editView.getResources().getDrawable(android.R.drawable.editbox_background);
               // MULTIPLY multiplies each channel of the drawable by the color, so white leaves
               // the stock look and darker colors darken it.
               background.setColorFilter(CUtil.parseColorOrBlack(backgroundColor, form.subProjectPrefix), PorterDuff.Mode.MULTIPLY);
               editView.setBackgroundDrawable(background);
            }
            else {
               editView.setBackgroundColor(CUtil.parseColorOrBlack(backgroundColor, form.subProjectPrefix));
            }
         }
      }
   }  //text

   /**
    * Background and padding both depend on the layout mode, so both are reapplied;
    * applyPaddingForLayout ends in updateView, which also rescales the font.
    */
   @Override
   public void setLayoutMode(FormElement.LayoutMode mode) {
      //==================================================
      layoutMode = mode;
      setText(backgroundColor);
      applyPaddingForLayout();
   }  //layoutMode

   @Override
   public void setAlignment(FormElement.Alignment align) {
      //===============================================
      alignment = align;
      // Any alignment not listed here leaves the view's gravity unchanged.
      if (editView != null) {
         if (align == FormElement.Alignment.TOP_LEFT)
            editView.setGravity(Gravity.TOP | Gravity.LEFT);
         else if (align == FormElement.Alignment.TOP_CENTER)
            editView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
         else if (align == FormElement.Alignment.TOP_RIGHT)
            editView.setGravity(Gravity.TOP | Gravity.RIGHT);
         else if (align == FormElement.Alignment.CENTER_LEFT)
            editView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
         else if (align == FormElement.Alignment.CENTER)
            editView.setGravity(Gravity.CENTER);
         else if (align == FormElement.Alignment.CENTER_RIGHT)
            editView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
         else if (align == FormElement.Alignment.BOTTOM_LEFT)
            editView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
         else if (align == FormElement.Alignment.BOTTOM_CENTER)
            editView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
         else if (align == FormElement.Alignment.BOTTOM_RIGHT)
            editView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
      }
   }  //alignment

   /**
    * Focusability follows the enabled state so a disabled field cannot take focus; linkFocusOrder
    * is called afterwards, only when a view exists.
    */
   @Override
   public void setEnabled2(boolean enabled) {
      //=====================================
      this.enabled = enabled;
      if (editView != null) {
         editView.setFocusable(enabled);
         editView.setFocusableInTouchMode(enabled);
         editView.setEnabled(enabled);
         pageHolder.linkFocusOrder();
      }
   }  //enable2

   @Override
   public void updateView() {
      //========================
      if (editView != null) {
         // The font size is this orientation's dimension times heightScale, truncated to int; for
         // example 20 with a scale of 0.8 gives 16.
         CUtil.applyFont(form, editView, boundName,
            (int)( dimensions[form.orientation] * heightScale ),
            sizeParam, form.subProjectPrefix);
      }
   }  //updateView

   /**
    * After the base class changes visibility, the page's focus order is relinked when a view
    * exists.
    */
   @Override
   public void applyVisibility(boolean visible) {
      //======================================
      super.applyVisibility(visible);
      //=====
      if (getView() != null)
         pageHolder.linkFocusOrder();
   }  //applyVisibility
   //-------------------------------------------------------------
   // Simple Methods
   //-------------------------------------------------------------
   @Override
   public void invalidate() {
      //==================
      if (editView != null)
         editView.requestFocus();
   }  //invalidate
   //-------------------------------------------------------------
   // Common Methods
   //-------------------------------------------------------------
   void refreshComputedValue() {
      //========================
      // Rebuild the value of a field that is made of several parts
      if (combinedParts) {
         // The parts are the current date and time: a date takes the first, a time the second, a
         // timestamp joins both before the mask is applied.
         if (valueType == 3) {
            // StringHolder serves as an out parameter: fillNowDateTime writes the date part into
            // the first holder and the time part into the second.
            StringHolder result0 = new StringHolder("");
            StringHolder result1 = new StringHolder("");
            StringHolder unmaskedValue = new StringHolder("");
            CUtil.fillNowDateTime(result0, result1);
            unmaskedValue.value = result0.value;
            unmaskedValue.value = CUtil.formatDateMask(unmaskedValue.value, fillCharacter);
            // setDefaultValue publishes the formatted date to the tables and shows it.
            setDefaultValue(unmaskedValue.value);
         }
         else if (valueType == 4) {
            StringHolder result0 = new StringHolder("");
            StringHolder result1 = new StringHolder("");
            StringHolder unmaskedValue = new StringHolder("");
            CUtil.fillNowDateTime(result0, result1);
            // Time fields take only the second part from the clock.
            unmaskedValue.value = result1.value;
            unmaskedValue.value = CUtil.formatDateTime(unmaskedValue.value, fillCharacter);
            setDefaultValue(unmaskedValue.value);
         }
         else if (valueType == 8) {
            StringHolder result0 = new StringHolder("");
            StringHolder result1 = new StringHolder("");
            StringHolder unmaskedValue = new StringHolder("");
            // Timestamps use the millisecond variant and join the date and time parts with nothing
            // between them before the mask is applied.
            CUtil.fillNowDateTimeWithMillis(result0, result1);
            unmaskedValue.value = result0.value;
            unmaskedValue.value += result1.value;  //Concatenate the two parts
            unmaskedValue.value = CUtil.formatDateTimeMask(unmaskedValue.value, fillCharacter);
            setDefaultValue(unmaskedValue.value);
         }
      }
      //=====
      if (valueType == 5) {  //Computed
         // Computed fields always take a fresh prefix plus current date-time, whether or not
         // combinedParts is set.
         setDefaultValue(valuePrefix + CUtil.currentDateTimeString() );
      }
      else if (valueType == 6) {
         // Get the result
         setDefaultValue(CDadosCarregados.resultValue);
         // setDefaultValue has already written both tables; the raw result is written again here
         // with the last flag true regardless of valueType.
         if (resolvedIndex >= 0
            && resolvedIndex < 1000) {
            // Store the value in the global value table
            CDadosCarregados.setValueAt(null, null, resolvedIndex,
               CDadosCarregados.resultValue, true, true, form.subProjectPrefix);
         }
         if (maxValue >= 0
            && maxValue < 100) {
            // Store the value in the form's value table
            CDadosCarregados.setValueAt(form, null, maxValue,
               CDadosCarregados.resultValue, true, true, form.subProjectPrefix);
         }
      }
   }  //refreshComputedValue

   /**
    * Runs a one-row query for any action of this form and element whose event name does not start
    * with X, V or S, ignoring case; the answer, including false after a failed query, is cached so
    * the database is read only once.
    */
   boolean queryHasActions() {
      //=======================
      if (actionsChecked)
         return hasActions;
      //=====
      // Check once for event actions to save time
      String query = "Select ACTEVN From " + form.subProjectPrefix + "MFACT"
         + " Where ACTIDJ = " + form.formId
            + " And ACTIDC = " + CUtil.intToString(elementId)
            + " And ACTEVN Not Like 'X%' COLLATE NOCASE"
            + " And ACTEVN Not Like 'V%' COLLATE NOCASE"
            + " And ACTEVN Not Like 'S%' COLLATE NOCASE"
            + " Limit 1";
      // A new wrapper over the shared main connection; freeResults is called on both the failure
      // and success paths.
      SqliteConnection sqlDB = new SqliteConnection(CDadosCarregados.mainConnection);
      if ( !sqlDB.execute(query) ) {
         // A failed query shows an alert and is cached as no actions, so the alert appears only
         // once per element.
         CUtil.postAlertDialog("Error", "Error reading the actions of the page!",
            form, form.handler);
         sqlDB.freeResults();
         actionsChecked = true;
         hasActions = false;
         //=====
         return false;
      }
      //=====
      hasActions = sqlDB.getRowCount() > 0;
      sqlDB.freeResults();
      // Marked as checked only after the row count is read.
      actionsChecked = true;
      //=====
      return hasActions;
   }  //queryHasActions

   /**
    * Records the key code, runs the X15 validation action when enabled, then runs any actions
    * defined for this key; returns true only if neither run asked to stop.
    */
   boolean isActionAllowed(int keyCode) {
      //===================================
      boolean stop = false;
      boolean stopKey = false;
      //=====
      CDadosCarregados.lastKeyCode = keyCode;
      // Run X15 and the action for this key
      if (validateEnabled) {
         CommandHandlers commandHandlers = new CommandHandlers(new Handler(), form);
         // The boolean from runInBackground is treated as a stop request.
         stop = commandHandlers.runInBackground(form.formId, elementId, "X15");
      }
      // The database check comes first so elements without key actions skip the cache lookup.
      if (queryHasActions() ) {
         FormField fieldObj = new FormField(form.subProjectPrefix, form.formId,
            elementId, CUtil.intToString(keyCode) );
         fieldObj.attachDialog(form, elementId);
         // Actions are looked up in the shared cache by form, element and key code.
         ActionCache.CachedAction ca = CDadosCarregados.actionCache.loadAction(fieldObj);
         if (ca != null
            && ca.itemCount != 0) {
            // Run the action(s) found for this key in the background
            CommandHandlers commandHandlers = new CommandHandlers(new Handler(), form);
            stopKey = commandHandlers.runInBackground(form.formId, elementId, CUtil.intToString(keyCode) );
         }
      }
      // For example X15 returning false and the key action returning true gives false, so the
      // caller skips the form's key event.
      return !stop && !stopKey;
   }  //isActionAllowed
   //-------------------------------------------------------------
   // Method(s) Called Internally
   //-------------------------------------------------------------
   public void setHintText(String hint) {
      //================================
      // Store this text for use after the view is created
      hintText = hint;
      // Update the visible hint if the view already exists
      if (editView != null) {
         // The hint and its color are applied together on the handler thread; a hint set before
         // the view exists is applied later by create().
         CUtil.runOnHandler(true, form.handler,
         new Action() {
            @Override
            public void run() {
               editView.setHint(hintText);
               // If the hint color is other than the default (-2), then change it
               if (!hintColorToken.equals("-2") )
                  editView.setHintTextColor(CUtil.parseColorOrBlack(hintColorToken, form.subProjectPrefix));
            }
         });
      }
   }  //hintText

   /**
    * Taking a snapshot of the current text here makes it the text the watcher restores while
    * dataLoaded is true.
    */
   public void setDataLoaded(boolean loaded) {
      //========================================
      dataLoaded = loaded;
      // Without a view textValue keeps its earlier value.
      if (editView != null)
         textValue = editView.getText().toString();
   }  //dataLoaded

   /**
    * Static so the default input method is read once per process: -1 means not yet read, 1 that
    * its id contains the vendor name checked below, 0 otherwise.
    */
   static int samsungKeyboardFlag = -1;
   /**
    * Chooses the keyboard type from valueType and the field's options, and for numeric fields with
    * a configured separator other than a period installs a key listener that accepts that
    * separator.
    */
   void configureInputType() {
      //=====================
      if (editView == null)
         return;
      //=====
      int inputType = InputType.TYPE_CLASS_TEXT;
      // Reset first so that only the numeric branch below, with a separator other than a period,
      // turns it back on.
      localeDecimalSeparator = false;
      if (valueType == 1) {  //Text
         inputType = InputType.TYPE_CLASS_TEXT;
         if (multiLine)
            inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
         if (noSuggestions)
            inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
         // Only one capitalization flag is added, and only for text fields.
         if (capitalizationMode == CapitalizationMode.SENTENCE)
            inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
         else if (capitalizationMode == CapitalizationMode.WORD)
            inputType |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
         else if (capitalizationMode == CapitalizationMode.CHAR)
            inputType |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
         // Configure the Type of Input
         if (inputKind == KeyboardType.EMAIL)
            inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
         else if (inputKind == KeyboardType.URL)
            inputType |= InputType.TYPE_TEXT_VARIATION_URI;
         else if (inputKind == KeyboardType.PERSON_NAME)
            inputType |= InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
         else if (inputKind == FormElement.KeyboardType.SEARCH) {
            // The search variant also puts a search action on the keyboard; the IME options set
            // here are not reset for other kinds.
            inputType |= InputType.TYPE_TEXT_VARIATION_FILTER;
            // Include the search action on the keyboard
            editView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
         }
      }
      else if (valueType == 2) {  //Numeric
         // If the negative sign is allowed, set the signed flag
         inputType =
            (allowNegative ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
               : InputType.TYPE_CLASS_NUMBER);
         // Add the decimal flag unless decimals are allowed without any decimal places
         if (!allowDecimals
            || (allowDecimals
            && decimalPlaces > 0)) {
            // For example allowDecimals true with decimalPlaces 0 gives a whole-number keyboard,
            // while allowDecimals false still gets the decimal flag.
            inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
         }
      }
      else if (valueType == 7) {  //Password
         // Password fields replace any text flags, so capitalization and suggestions options do
         // not apply.
         inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
      }
      else if (valueType == 9) {  //Numeric password
         inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
      }
      // Types other than 1, 2, 7 and 9, such as date, time and timestamp, keep plain
      // TYPE_CLASS_TEXT.
      editView.setInputType(inputType);
      // If numeric, then use the configured decimal separator
      if (valueType == 2) {
         // The custom listener is used only when the separator setting is on and the field takes
         // decimal input under the same rule as the flag above.
         if ( CDadosCarregados.useCurrencyDecimalSeparator ) {
            if ( (allowDecimals
               && decimalPlaces > 0)
               || !allowDecimals ) {
               // A period or empty separator needs no custom listener, so localeDecimalSeparator
               // stays false and numbers keep periods.
               if ( CDadosCarregados.decimalSeparator.equals(".")
                  || CDadosCarregados.decimalSeparator.equals("") )  //No separator is to be used
                  return;
               //=====
               if (samsungKeyboardFlag < 0) {
                  String defaultInputMethodId = Settings.Secure
                     .getString(form.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                  // The lookup happens on the first numeric field that needs it and is reused by
                  // every later field.
                  if (defaultInputMethodId.toLowerCase().contains("samsung") )
                     samsungKeyboardFlag = 1;
                  else
                     samsungKeyboardFlag = 0;
               }
               //=====
               // Samsung keyboards keep the period as the separator
               editView.setKeyListener(
                  new LocaleDigitsKeyListener(
                     Locale.getDefault(),
                     allowNegative,
                     true,
                     (samsungKeyboardFlag > 0 ? "." : CDadosCarregados.decimalSeparator)) );
               // From here on, displayed numbers use the configured separator and every read
               // converts back to a period.
               localeDecimalSeparator = true;
            }
         }
      }
   }
   //-------------------------------------------------------------
   @Override
   public boolean create(AbsoluteLayout frame, int nextViewID,
      Context context, View view) {
      //===========================
      // Check for a previously created Edit box that now is being recreated
      if (editView != null) {
         // Rebuilding over a live view first detaches its listeners and saves its text in
         // uniqueKey, which setDefaultValue(uniqueKey) restores further down.
         releaseView();
      }
      // A null view means build a new framed container with the edit box as child 0; otherwise the
      // given container is reused and its child 0 is taken as the edit box.
      if (view == null) {
         // Create a framed layout in order to set and draw a frame around the element
         dataSource = new FramedLayout(this, false);
         // Create the view for this field
         editView = new NoImeEditText(form, context);
         // New views start with the stock edit box drawable, which setText may later tint or
         // replace.
         background = editView.getResources().getDrawable(android.R.drawable.editbox_background);
         editView.setBackgroundDrawable(background);
         dataSource.addView(editView);
      }
      else {
         // Pick the previously created field
         dataSource = (FramedLayout)view;
         // Get the attached Edit View
         editView = (NoImeEditText)dataSource.getChildAt(0);
         // A reused view keeps its current background, so setText can still replace it.
         background = editView.getBackground();
      }
      initExtras();
      // Now apply the current properties set for this box
      configureInputType();
      reapplyAll();
      // Check for any formatting features (based on the specification of the field)
      if (hasMaxLength) {
         // setFilters replaces the whole filter array, so a maximum length takes precedence over
         // the date and time character filter below.
         InputFilter[] FilterArray = new InputFilter[1];
         FilterArray[0] = new InputFilter.LengthFilter(maxLength);
         editView.setFilters(FilterArray);
      }
      else if (valueType == 3  //Date
         || valueType == 4  //Time
         || valueType == 8) {  //Timestamp
         // Create an input filter that only accepts digits and the mask's characters
         if ( !allowedChars.isEmpty() ) {
            // Rejects a whole insertion if any character is neither a digit nor in allowedChars;
            // with allowedChars "/", pasting "12/05" passes but "12-05" is dropped entirely.
            InputFilter filter = new InputFilter() {
               @Override
               public CharSequence filter(CharSequence source, int start, int end,
                  Spanned dest, int dstart, int dend) {
                  for (int i = start; i < end; i++) {
                     char textChar = source.charAt(i);
                     if (!Character.isDigit(textChar)
                        && allowedChars.indexOf(textChar) < 0) {
                        // Returning an empty string replaces the entire inserted range with
                        // nothing.
                        return "";  //Discard the input
                     }
                  }
                  // Per the InputFilter contract, null keeps the source text as it is.
                  return null;  //The whole text is acceptable
               }
            };
            editView.setFilters(new InputFilter[] { filter });
         }
      }
      // Now set the text
      setDataLoaded(dataLoaded);
      setHintText(hintText);
      setDefaultValue(uniqueKey);
      // Add the created view to the frame
      if (view == null) {
         // Only new views get an id and are added to the frame, with nextViewID used as the child
         // index; a reused view is already attached.
         setViewId(nextViewID);
         frame.addView(getView(), nextViewID);
      }
      // Positions the view in its slot and applies padding before any listener is set.
      requestLayout();
      // Set the event listener that handles key events
      editView.setOnKeyListener(new View.OnKeyListener() {
         @Override
         public boolean onKey(View view, int keyCode, KeyEvent event) {
            // The returned stop is handed back to Android: true consumes the key so the edit box
            // does not handle it itself.
            boolean stop = false;
            //=====
            // Do not include actions if there are none in the database
            if (CDadosCarregados.keyboardOverrideMappedEvents > 0
               && queryHasActions() ) {
               // Key codes are translated through KeyCodeMap before any lookup or action.
               FormField ff = new FormField(form.subProjectPrefix, form.formId, elementId,
                  CUtil.intToString(KeyCodeMap.toKeyCode(keyCode) ) );
               ff.attachDialog(form, elementId);
               ActionCache.CachedAction ca = CDadosCarregados.actionCache.loadAction(ff);
               // Consumes the key only if the field has a cached action with items for it.
               boolean found = ca != null
                  && ca.itemCount != 0;
               //=====
               if (!found
                  && CDadosCarregados.keyboardOverrideMappedEvents == 2) {
                  // Check for common key actions
                  FormField commonField = new FormField(form.subProjectPrefix, form.formId, -2,
                     CUtil.intToString(KeyCodeMap.toKeyCode(keyCode) ) );
                  // In override mode 2, a key without a field action is still consumed when the
                  // entry for element -2 has one; in other modes a missing field action leaves the
                  // key to the edit box.
                  commonField.attachDialog(form, -2);
                  ActionCache.CachedAction commonAction = CDadosCarregados.actionCache.loadAction(commonField);
                  if (commonAction != null
                     && commonAction.itemCount != 0)
                     stop = true;
               }
               else
                  stop = found;
            }  //HandleKeyPress
            //=====
            form.lastKeyEvent = event;
            // eventKeyMode picks press (1), release (2) or both (3); in mode 3 one keystroke runs
            // isActionAllowed, and so X15, on both the down and the up event.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
               if (CDadosCarregados.eventKeyMode == 1  //Press
                  || CDadosCarregados.eventKeyMode == 3) {  //Both
                  if (isActionAllowed(KeyCodeMap.toKeyCode(keyCode)) ) {
                     form.runKeyEvent(KeyCodeMap.toKeyCode(keyCode) );
                  }
               }
            }
            else if (event.getAction() == KeyEvent.ACTION_UP) {
               // Release events follow the same rule as presses; other action types run no event.
               if (CDadosCarregados.eventKeyMode == 2  //Release
                  || CDadosCarregados.eventKeyMode == 3) {  //Both
                  if (isActionAllowed(KeyCodeMap.toKeyCode(keyCode)) ) {
                     form.runKeyEvent(KeyCodeMap.toKeyCode(keyCode) );
                  }
               }
            }
            //=====
            return stop;
         }
      });
      //====================
      // Create the listener that is invoked when the user acquires/loses focus
      bindFocusListener();
      //==================================
      // Create the listener that handles when the user changes the edit box
      textWatcher = new TextWatcher() {
         @Override
         public void afterTextChanged(Editable s) {
            // A late callback after releaseView finds no view and does nothing.
            if (editView == null)
               return;
            //=====
            if (dataLoaded
               && !editView.getText().toString().equals(textValue) ) {
               // Put the stored text back
               if (hasMaxLength) {
                  // A stored value longer than the limit is cut before it is restored.
                  if (textValue.length() > maxLength)
                     textValue = CUtil.leftChars(textValue, maxLength);
               }
               // Non-date fields, or date fields without a mask filter, just get the stored text
               // back; the setText re-enters this watcher, but then the text equals textValue and
               // the restore stops.
               if ( (valueType != 3  //Date
                  && valueType != 4  //Time
                  && valueType != 8)  //Timestamp
                  || allowedChars.isEmpty() ) {
                  editView.setText(textValue);
                  return;
               }
               // The mask filter is lifted while restoring so stored text with other characters is
               // not rejected, then put back for further typing.
               InputFilter[] filters = editView.getFilters();
               // Remove the filter before inserting the stored text
               editView.setFilters(new InputFilter[] {});
               editView.setText(textValue);
               // Restore the filter for any additional typing
               editView.setFilters(filters);
               return;
            }
            //=====
            // The text was changed by the user
            String newText = s.toString();
            // Records whether the decimal cut below already rewrote the text, so the separator
            // swap is not applied twice.
            boolean truncated = false;
            // Runs for any type with these options, not only numeric fields.
            if (allowDecimals
               && decimalPlaces > 0) {
               // Ensure no more than the allowed decimals are typed
               char decimalSeparator = '.';
               if ( localeDecimalSeparator )
                  decimalSeparator = CDadosCarregados.decimalSeparator.charAt(0);
               //=====
               int decimalChar = newText.indexOf(decimalSeparator);
               if (decimalChar >= 0) {
                  // For example "12.3456" with 2 places: the separator is at 2, decimals is
                  // 7-2-1=4, newLen is 7-(4-2)=5, and the text becomes "12.34".
                  int decimals = newText.length() - decimalChar - 1;
                  if (decimals > decimalPlaces) {
                     // Only the decimal(s) that fit are kept
                     int newLen = newText.length() - (decimals - decimalPlaces);
                     newText = CUtil.leftChars(newText, newLen);
                     // Converts a period left in the cut text into the configured separator.
                     if ( localeDecimalSeparator )
                        newText = newText.replace(".", CDadosCarregados.decimalSeparator);
                     // textValue is updated before setText so a restore while dataLoaded brings
                     // back the cut text; setText also re-enters this watcher with the shorter
                     // text.
                     textValue = newText;
                     editView.setText(newText);
                     // Position after the changed text
                     editView.setSelection(newLen);
                     truncated = true;
                  }
               }
               // A period typed into a field that uses another separator is swapped, so "1.5"
               // becomes "1,5" with the cursor at the end.
               if ( localeDecimalSeparator
                  && !truncated
                  && newText.indexOf('.') >= 0) {
                  // Use the configured decimal separator
                  newText = newText.replace(".", CDadosCarregados.decimalSeparator);
                  textValue = newText;
                  editView.setText(newText);
                  editView.setSelection(newText.length() );
               }
            }
            // Every change writes the value to the tables, including the nested call made by the
            // setText calls above.
            publishValue();
            // After a cutting setText the nested watcher call has already run X6 for the shorter
            // text, so the outer call finds lastTypedText equal and does not run it again.
            if (textChangeEnabled
               && !lastTypedText.equals(newText)) {
               // The change event is to be run now
               lastTypedText = newText;
               // The change action runs through a new CommandHandlers built on a fresh Handler.
               CommandHandlers commandHandlers = new CommandHandlers(new Handler(), form);
               commandHandlers.runInBackground(form.formId, elementId, "X6");
            }
         }
         //-------------------------------------------------------------
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          //================================================================================
            // Do nothing
         }
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
          //=========================================================================
            // Do nothing
        }
      };
      //=====
      editView.addTextChangedListener(textWatcher);
      //========================
      // Create listeners for the double tap and linked form events
      if (doubleTapEnabled
         || onSelfLinkX1
         || onParentLinkX1) {
         // Taps are routed through a GestureDetector only when one of these events is enabled,
         // leaving plain fields with default touch handling.
         final GestureDetector detector = new GestureDetector(context,
            new GestureDetector.SimpleOnGestureListener() {
               @Override
               public boolean onDoubleTap(MotionEvent e) {
                  //=====================================
                  if (doubleTapEnabled) {
                     // While the form is restoring, the double tap is still consumed but no action
                     // runs.
                     if ( !form.restoring ) {  //Not restoring
                        // The field's double tap action is to be run
                        CommandHandlers commandHandlers = new CommandHandlers(new Handler(), form);
                        commandHandlers.runInBackground(form.formId, elementId, "X7");
                     }
                     //=====
                     return true;
                  }
                  else  //No double tap activity
                     return false;
               }
               @Override
               public boolean onSingleTapConfirmed(MotionEvent e) {
                  //=============================================
                  if (onSelfLinkX1
                     || onParentLinkX1) {
                     // A confirmed single tap sends the X1 message unless the form is restoring,
                     // and consumes the tap.
                     if ( !form.restoring )  //Not restoring
                        sendX1Message();
                     //=====
                     return true;
                  }
                  else  //No linked form
                     return false;
               }
               @Override
               public boolean onFling(MotionEvent e1, MotionEvent e2,
                  float velocityX, float velocityY) {
                  //=======================================================
                  if (onSelfLinkX1
                     || onParentLinkX1) {
                     if ( !form.restoring ) {  //Not restoring
                        // A fling with almost no movement is handled as a tap
                        float x = Math.abs(e1.getX() - e2.getX() );
                        float y = Math.abs(e1.getY() - e2.getY() );
                        if (x < 30 && y < 30) {
                           sendX1Message();
                        }
                     }
                  }
                  // Always false, so the fling is not reported as consumed.
                  return false;
               }
         });
         //=====
         editView.setOnTouchListener(new View.OnTouchListener() {
            // Returning the detector's result means touches it reports as handled are not reported
            // as consumed to the view.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               //=======================================
               return detector.onTouchEvent(event);
            }
         });
      }
      //========================
      // Create the listener that handles a long click on the field
      if (onSelfLinkX18
         || onParentLinkX18) {
         // The field becomes the focused element before the X18 message is sent.
         editView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
               //=============================
               if ( !form.restoring ) {  //Not restoring
                  form.setFocusedElement(EditField.this);
                  sendX18Message();
               }
               // True consumes the long click even while restoring, so the edit box's own
               // long-press handling does not run.
               return true;
            }
         });
      }
      // Always true; creation has no failure result here.
      return true;
   }  //create
   //-------------------------------------------------------------
   void bindFocusListener() {
      //======================
      if (editView == null)
         return;
      //=====
      // Set the listener when the enter/exit modes change
      if (focusEventEnabled
         || blurEventEnabled
         || hasMinimum
         || hasMaximum
         || hasMaxLength
         || allowDecimals
         || valueType == 3
         || valueType == 4
         || valueType == 8
         || pageHolder.activeLooper != null) {  //Visibility rules
         // Attached when any event, limit or mask check needs focus changes, or when the page has
         // an active looper for visibility rules; otherwise any earlier listener is removed below.
         editView.setOnFocusChangeListener(
         new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
               if (hasFocus) {
                  // Gaining focus always marks this field as the form's focused element.
                  form.setFocusedElement(EditField.this);
               }
               if (hasFocus
                  && focusEventEnabled) {
                  // The focus event is to be run
                  CommandHandlers commandHandlers = new CommandHandlers(new Handler(), form);
                  // X2 runs only on gaining focus and only if enabled.
                  commandHandlers.runInBackground(form.formId, elementId, "X2");
               }
               if ( !hasFocus ) {
                  // The field is losing focus so the value is to be validated
                  if (hasMinimum
                     || hasMaximum
                     || hasMaxLength
                     || allowDecimals
                     || valueType == 3
                     || valueType == 4
                     || valueType == 8) {
                     // Validation works on the text in period form, so StringToDouble and the '.'
                     // search below work for any separator.
                     String newText = editView.getText().toString();
                     if (localeDecimalSeparator)
                        newText = newText.replace(CDadosCarregados.decimalSeparator, ".");
                     // An empty field skips every check.
                     if ( !newText.equals("") ) {
                        double newValue = CUtil.StringToDouble(newText);
                        // Check the current value entered against its limits
                        if (hasMinimum) {
                           // For example with a minimum of 10, an entered 7 clears the field and
                           // publishes the empty value.
                           if (newValue < minimumValue) {
                              textValue = "";
                              editView.setText("");
                              publishValue();
                           }
                        }
                        if (hasMaximum) {
                           if (newValue > maximumValue) {
                              textValue = "";
                              editView.setText("");
                              publishValue();
                           }
                        }
                        // Text longer than the limit is cut to maxLength characters and written
                        // back.
                        if (hasMaxLength) {
                           if (newText.length() > maxLength) {
                              textValue = CUtil.leftChars(newText, maxLength);
                              editView.setText(textValue);
                              publishValue();
                           }
                        }
                        if (valueType == 2) {
                           // No more decimals than those indicated are allowed
                           if (allowDecimals
                              && decimalPlaces > 0) {
                              int decimals;
                              // newText still has periods here, so searching for '.' works for any
                              // configured separator.
                              int decimalChar = newText.indexOf('.');
                              if (decimalChar >= 0) {
                                 decimals = newText.length() - decimalChar - 1;
                                 if (decimals > decimalPlaces) {
                                    // Only the decimal(s) that fit are kept
                                    int newLen = newText.length() - (decimals - decimalPlaces);
                                    newText = CUtil.leftChars(newText, newLen);
                                    // Converts back to the configured separator before the text is
                                    // shown.
                                    if ( localeDecimalSeparator )
                                       newText = newText.replace(".", CDadosCarregados.decimalSeparator);
                                    textValue = newText;
                                    editView.setText(newText);
                                    // Position after the changed text
                                    editView.setSelection(newLen);
                                    // Save the new value
                                    publishValue();
                                 }
                              }
                           }
                           // No negative values are allowed
                           if (!allowNegative
                              && newText.indexOf('-') >= 0) {
                              // Remove it from the value
                              textValue = newText.replace("-", "");
                              // Every '-' is removed, not only a leading one, and the result is
                              // published.
                              editView.setText(textValue);
                              publishValue();
                           }
                        }
                        else if (valueType == 3) {
                           // Date validation runs only when a mask exists and a formatted value
                           // has been set.
                           if (!allowedChars.equals("")
                              && !displayedValue.equals("") ) {
                              // Clear the value when it does not match the mask
                              if (!CUtil.isValidDate(newText, allowedChars) ) {
                                 textValue = "";
                                 editView.setText("");
                                 publishValue();
                              }
                           }
                        }
                        else if (valueType == 4) {
                           if (!allowedChars.equals("")
                              && !displayedValue.equals("") ) {
                              // When the mask's third character is ':', a typed "9:30" becomes
                              // "09:30" before validation and is written back only if it is valid.
                              String value = newText;
                              // A single leading digit followed by the mask's separator gets a leading zero
                              if (newText.length() > 1
                                 && Character.isDigit(newText.charAt(0))
                                 && !Character.isDigit(newText.charAt(1))
                                 && newText.charAt(1) == allowedChars.charAt(2) ) {
                                 value = "0" + newText;
                              }
                              // Check that the value entered is valid
                              if (!CUtil.isValidTime(value, allowedChars) ) {
                                 textValue = "";
                                 editView.setText("");
                                 publishValue();
                              }
                              else {
                                 // Check if the value was reformatted
                                 if ( !newText.equals(value) ) {
                                    // A padded time that passes validation replaces the typed text
                                    // and is published.
                                    textValue = value;
                                    editView.setText(value);
                                    publishValue();
                                 }
                              }
                           }
                        }
                        else if (valueType == 8) {
                           // Timestamps are cleared when they do not match the mask; valid ones
                           // are left as typed.
                           if (!allowedChars.equals("")
                              && !displayedValue.equals("") ) {
                              // Clear the value when it does not match the mask
                              if (!CUtil.isValidDateTime(newText, allowedChars) ) {
                                 textValue = "";
                                 editView.setText("");
                                 publishValue();
                              }
                           }
                        }
                     }
                  }  //specific validation required
               }  //end If
               // X3 runs after validation, so its action sees the corrected or cleared value.
               if ( !hasFocus
                  && blurEventEnabled ) {
                  // The blur event is to be run
                  CommandHandlers commandHandlers = new CommandHandlers(new Handler(), form);
                  commandHandlers.runInBackground(form.formId, elementId, "X3");
               }
            }
         });
      }
      else {  //No listener required
         // Clears any listener from an earlier bind when no focus handling is needed now.
         editView.setOnFocusChangeListener(null);
      }
   }  //bindFocusListener
   //-------------------------------------------------------------
   void applyPaddingForLayout() {
      //========================
      heightScale = 1.0;
      // heightScale is reset before the null check, so even without a view a later updateView
      // starts from full size.
      if (editView == null)
         return;
      //=====
      if (basePaddingLeft < 0)
         basePaddingLeft = editView.getPaddingLeft();
      // Each side is captured only once, on the first layout with a view.
      if (basePaddingTop < 0)
         basePaddingTop = editView.getPaddingTop();
      if (basePaddingRight < 0)
         basePaddingRight = editView.getPaddingRight();
      if (basePaddingBottom < 0)
         basePaddingBottom = editView.getPaddingBottom();
      // Remove any extra font spacing that is using up vertical space
      editView.setIncludeFontPadding(false);
      //=====
      if (layoutMode == FormElement.LayoutMode.STANDARD) {
         // Reduce the vertical padding to at most 6 pixels
         editView.setPadding(basePaddingLeft, Math.min(6, basePaddingTop),
            basePaddingRight, Math.min(6, basePaddingBottom) );
         // Check if the font still fits after reducing the padding
         int availableHeight = form.toPixels(slots[form.orientation].getHeight(), 2)
            - editView.getPaddingTop() - editView.getPaddingBottom() - 2;
         // availableHeight is the slot height in pixels minus the current vertical padding and 2
         // more pixels.
         int defaultFontHeight = form.fontHeight(dimensions[form.orientation]);
         // Only when the font does not fit is the scale recomputed; otherwise it stays at 1.0.
         if (availableHeight < defaultFontHeight) {
            // The font is too big so scale it down to the remaining height
            heightScale = (double)( editView.getPaddingTop() + editView.getPaddingBottom() );
            // For example padding 5 plus 5 gives 10 and a 50 px slot gives 1-(10-6)/50 = 0.92; a
            // padding sum of 6 or less keeps 1.0.
            if (heightScale > 6)  //Standard padding
               heightScale = 1.0 - ( (heightScale - 6) / form.toPixels(slots[form.orientation].getHeight(), 2) );
            else
               heightScale = 1.0;
         }
      }
      else if (layoutMode == FormElement.LayoutMode.CUSTOM) {
         // CUSTOM layout uses fixed padding, and any other mode none; neither changes heightScale.
         editView.setPadding(3, 2, 1, 1);
      }
      else {
         editView.setPadding(0, 0, 0, 0);
      }
      // Applies the new heightScale to the font.
      updateView();
   }  //applyPaddingForLayout
   //-------------------------------------------------------------
   @Override
   public boolean releaseView() {
      //========================
      uniqueKey = getText();
      // getText above ran while the view still existed, so uniqueKey holds the shown text for the
      // next create().
      if (editView != null) {
         // Remove the associated listeners
         editView.setOnKeyListener(null);
         // The focus listener is detached when one of these flags is set; the key listener is
         // always detached.
         if (focusEventEnabled
            || blurEventEnabled
            || hasMinimum
            || hasMaximum
            || hasMaxLength
            || allowDecimals
            || valueType == 3
            || valueType == 4
            || valueType == 8) {  //date/time mask set
            editView.setOnFocusChangeListener(null);
         }
         // The watcher is removed by reference, which is why create() keeps it in a field.
         if (textWatcher != null) {
            editView.removeTextChangedListener(textWatcher);
            textWatcher = null;
         }
         if (doubleTapEnabled
            || onSelfLinkX1
            || onParentLinkX1) {
            editView.setOnTouchListener(null);
         }
         if (onSelfLinkX18
            || onParentLinkX18) {
            editView.setOnLongClickListener(null);
         }
      }
      // With the container and edit box cleared, every setter only stores its value until create()
      // runs again.
      dataSource = null;
      editView = null;
      background = null;
      //=====
      return true;
   }  //releaseView
   //-------------------------------------------------------------
   @Override
   public void requestLayout() {
      //=========================
      if (editView != null) {
         // Slot coordinates are converted with toPixels, using 1 for left and width and 2 for top
         // and height, then padding is reapplied for the new size.
         dataSource.layoutChildren(form.toPixels(slots[form.orientation].getLeft(), 1),
            form.toPixels(slots[form.orientation].getTop(), 2),
            form.toPixels(slots[form.orientation].getWidth(), 1),
            form.toPixels(slots[form.orientation].getHeight(), 2));
         //=====
         applyPaddingForLayout();
      }
   }  //requestLayout
   //-------------------------------------------------------------
   @Override
   public String getText() {
      //====================
      if (valueType == 3  //Date
         || valueType == 4  //Time
      || valueType == 8  //Timestamp
      ) {
         // Date, time and timestamp fields return displayedValue when it is set, without reading
         // the view.
         if ( !displayedValue.equals("") )
            return displayedValue;
         else {
            // Without a view the value saved in uniqueKey is returned.
            if (editView == null)
               return uniqueKey;
            //=====
            final StringHolder text = new StringHolder("");
            // The view text is read through form.handler and converted back to a period when a
            // locale separator is in use.
            CUtil.runOnHandler(true, form.handler,
            new Action() {
               @Override
               public void run() {
                  text.value = editView.getText().toString();
               }
            });
            // Replace the decimal separator with a period if applicable
            if (localeDecimalSeparator)
               text.value = text.value.replace(CDadosCarregados.decimalSeparator, ".");
            //=====
            return text.value;
         }
      }
      else if (valueType == 5) {  //Computed
         // Refresh the value
         String newValue = valuePrefix + CUtil.currentDateTimeString();
         // Each read regenerates the value from the current time, so two calls can return
         // different strings; setDefaultValue publishes it, then both tables are written again
         // with the flag true.
         setDefaultValue(newValue);
         if (resolvedIndex >= 0
            && resolvedIndex < 1000) {
            // Store the value in the global value table
            CDadosCarregados.setValueAt(null, null, resolvedIndex, newValue,
               true, true, form.subProjectPrefix);
         }
         if (maxValue >= 0
            && maxValue < 100) {
            // Store the value in the form's value table
            CDadosCarregados.setValueAt(form, null, maxValue, newValue,
               true, true, form.subProjectPrefix);
         }
         //=====
         return newValue;
      }
      else {
         // Other types read the view, or fall back to uniqueKey when no view exists.
         if (editView == null)
            return uniqueKey;
         //=====
         final StringHolder text = new StringHolder("");
         CUtil.runOnHandler(true, form.handler,
         new Action() {
            @Override
            public void run() {
               text.value = editView.getText().toString();
            }
         });
         // Replace the decimal separator with a period if applicable
         if (localeDecimalSeparator)
            text.value = text.value.replace(CDadosCarregados.decimalSeparator, ".");
         //=====
         return text.value;
      }
   }  //getText

   /**
    * Unlike getText, returns "" when no view exists and never uses uniqueKey or displayedValue.
    */
   @Override
   public String getValue() {
      //===================
      final StringHolder text = new StringHolder("");
      if (editView != null) {
         // Reads the text through form.handler before the separator conversion below.
         CUtil.runOnHandler(true, form.handler,
         new Action() {
            @Override
            public void run() {
               text.value = editView.getText().toString();
            }
         });
      }
      // Replace the decimal separator with a period if applicable
      if (localeDecimalSeparator)
         text.value = text.value.replace(CDadosCarregados.decimalSeparator, ".");
      //=====
      return text.value;
   }  //getValue
   //-------------------------------------------------------------
   void publishValue() {
      //==================
      String newValue = "";
      // Reads the shown text, converts it to period form, applies the date, time, computed or
      // timestamp masks, then writes it to the global slot 0..999 and the form slot 0..99.
      if (editView != null)
         newValue = editView.getText().toString();
      // Without a view the empty string is what gets published.
      if (localeDecimalSeparator)
         newValue = newValue.replace(CDadosCarregados.decimalSeparator, ".");
      //=====
      // Store the value
      if (valueType == 3) {  //Date
         // Here allowedChars normalizes first and fillCharacter formats second.
         if (!allowedChars.equals("") ) {
            newValue = CUtil.normalizeDateByPattern(newValue, allowedChars);
         }
         if (!fillCharacter.equals("") ) {
            newValue = CUtil.formatDateMask(newValue, fillCharacter);
         }
         // displayedValue tracks the published date so getText returns it.
         displayedValue = newValue;
      }
      else if (valueType == 4) {  //Time
         if (!allowedChars.equals("") ) {
            newValue = CUtil.normalizeTime(newValue, allowedChars);
         }
         if (!fillCharacter.equals("") ) {
            newValue = CUtil.formatDateTime(newValue, fillCharacter);
         }
         displayedValue = newValue;
      }
      else if (valueType == 5) {  //Computed Text
         // Computed text uses the date-time helpers, like timestamps.
         if (!allowedChars.equals("") ) {
            newValue = CUtil.normalizeDateTime(newValue, allowedChars);
         }
         if (!fillCharacter.equals("") ) {
            newValue = CUtil.formatDateTimeMask(newValue, fillCharacter);
         }
         displayedValue = newValue;
      }
      else if (valueType == 8) {  //Timestamp
         if (!allowedChars.equals("") ) {
            newValue = CUtil.normalizeDateTime(newValue, allowedChars);
         }
         if (!fillCharacter.equals("") ) {
            newValue = CUtil.formatDateTimeMask(newValue, fillCharacter);
         }
         displayedValue = newValue;
      }
      // An index outside 0..999 skips the global table, and a maxValue outside 0..99 skips the
      // form table; numeric fields pass false as the last flag.
      if (resolvedIndex >= 0
         && resolvedIndex < 1000) {
         // Store the value in the global value table
         CDadosCarregados.setValueAt(null, null, resolvedIndex, newValue,
            true, valueType != 2, form.subProjectPrefix);
      }
      if (maxValue >= 0
         && maxValue < 100) {
         // Store the value in the form's value table
         CDadosCarregados.setValueAt(form, null, maxValue, newValue,
            true, valueType != 2, form.subProjectPrefix);
      }
   }  //publishValue
   //-------------------------------------------------------------
}
