/*
 * Routes calls from an external events library into the app's chain of open forms, which runs from
 * CDadosCarregados.topForm through each form's nextForm. The Notify methods pick one form or every
 * form with hasExternalEvent set. They pass it up to 100 variables through dispatchToForm, which
 * builds a TempVars and queues the form's command on the form's handler. Listener registration
 * edits the shared appHandlers collection and never adds a duplicate. Barcode, RFID, permission
 * and trigger calls go straight to topForm, and the RFID call sends the seven field-name strings
 * alongside the tag values.
 */
package com.milerel.kclientlibv60;

import android.os.Handler;

import com.milerel.external.kclientv60.KExternalEventsHandler;
import com.milerel.external.kclientv60.KExternalEventsInterfaceI;
import com.milerel.external.kclientv60.KExternalRfidTagInformation;

import pelbero.scanner.Action;
import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.StringArrayHolder;

public class ExternalEventsBridge implements KExternalEventsInterfaceI
{

  String tagIdField = "";
  String rssiField = "";
  String scaledRssiField = "";
  String frequencyField = "";
  String antennaIdField = "";
  String readValueField = "";
  String userDataField = "";

  /**
   * Copies the caller's variables into a new TempVars for the form's sub-project and then posts
   * the command run; the TempVars is complete before posting, so the runnable captures a finished
   * object.
   */
  private void dispatchToForm(final CMyFormDlg form, final String[] variables)
  {
    final TempVars tempVars = new TempVars();

    tempVars.errorState = null;
    tempVars.subProjectPrefix = form.subProjectPrefix;

    StringArrayHolder values = new StringArrayHolder(null);
    BooleanArrayHolder flags = new BooleanArrayHolder(null);

    // Both holders start with null contents; fillLibraryInfo fills them with the sub-project's
    // variable values and flags, which are then copied onto tempVars.
    CDadosCarregados.fillLibraryInfo(form.subProjectPrefix, values, flags);

    tempVars.variaveisProject = values.values;
    tempVars.variaveisStringProject = flags.flags;

    // All 100 slots are written every time: with 3 variables, slots 0–2 get them and 3–99 get "";
    // a null array gives 100 empty strings, and entries past index 99 are dropped. Every slot's
    // m_variaveisString flag is set true.
    for (int i = 0; i < 100; i++)
    {
      if (variables != null && variables.length > i)
      {
        tempVars.m_variaveis[i] = variables[i];
      }
      else
      {
        tempVars.m_variaveis[i] = "";
      }

      tempVars.m_variaveisString[i] = true;
    }

    CUtil.runOnHandler(true, form.handler, new Action()
    {
      @Override
      public void run()
      {
        // The CommandHandlers is built inside the action, so new Handler() binds to the looper of
        // the thread that runs it, not the caller's.
        CommandHandlers commands = new CommandHandlers(new Handler(), form);

        commands.runInBackgroundWithVars(form.formId, -2, "X27", tempVars);
      }
    });
  }

  /**
   * Returns false and adds nothing when contains already finds the handler, so a handler is
   * registered at most once.
   */
  public boolean AddOnAppEventListener(KExternalEventsHandler eventsHandler)
  {
    boolean addedListener = false;

    if (CDadosCarregados.appHandlers.contains(eventsHandler) == false)
    {
      CDadosCarregados.appHandlers.add(eventsHandler);

      addedListener = true;
    }

    return addedListener;
  }

  public void BarcodeScanned(String data, int type, String symbology)
  {
    CDadosCarregados.topForm.processBarcode(CDadosCarregados.barcodeEventTarget, data, CDadosCarregados.barcodeTypeTarget, CUtil.intToString(type), false, "", symbology);
  }

  /**
   * Visits the whole chain and dispatches to each form that has the flag; returns true if at least
   * one form received the variables, false if topForm is null or no form is flagged.
   */
  public boolean NotifyAllForms(String[] variables)
  {
    CMyFormDlg form = CDadosCarregados.topForm;

    if (form == null) return false;

    boolean any = false;

    do
    {
      if (form.hasExternalEvent)
      {
        dispatchToForm(form, variables);

        any = true;
      }

      form = form.nextForm;
    }
    while (form != null);

    return any;
  }

  // The first form opened ends the chain from topForm through nextForm.
  private static CMyFormDlg firstForm()
  {
    CMyFormDlg form = CDadosCarregados.topForm;

    while (form != null && form.nextForm != null) form = form.nextForm;

    return form;
  }

  /**
   * Only the last form in the chain is considered; if it lacks the flag the call returns false
   * without trying any other form.
   */
  public boolean NotifyFirstForm(String[] variables)
  {
    CMyFormDlg form = firstForm();

    if (form == null) return false;

    if (form.hasExternalEvent == false) return false;

    dispatchToForm(form, variables);

    return true;
  }

  public boolean NotifyTopForm(String[] variables)
  {
    CMyFormDlg form = CDadosCarregados.topForm;

    if (form == null) return false;

    if (form.hasExternalEvent == false) return false;

    dispatchToForm(form, variables);

    return true;
  }

  public boolean NotifyTopOrFirstForm(String[] variables)
  {
    CMyFormDlg form = CDadosCarregados.topForm;

    // When topForm is null, firstForm also returns null, so that case ends at the null check
    // below.
    if (form == null) form = firstForm();
    else if (form.hasExternalEvent == false) form = firstForm();

    if (form == null) return false;

    if (form.hasExternalEvent == false) return false;

    dispatchToForm(form, variables);

    return true;
  }

  /**
   * Unlike NotifyTopOrFirstForm, this walks down from topForm and dispatches to the first flagged
   * form it meets, wherever it sits in the chain.
   */
  public boolean NotifyToppestFormWithEvent(String[] variables)
  {
    CMyFormDlg form = CDadosCarregados.topForm;

    while (form != null && form.hasExternalEvent == false)
    {
      form = form.nextForm;
    }

    if (form == null) return false;

    if (form.hasExternalEvent == false) return false;

    dispatchToForm(form, variables);

    return true;
  }

  /**
   * True only when the handler was registered and has now been removed.
   */
  public boolean RemoveOnAppEventListener(KExternalEventsHandler eventsHandler)
  {
    boolean removedListener = false;

    if (CDadosCarregados.appHandlers.contains(eventsHandler))
    {
      CDadosCarregados.appHandlers.remove(eventsHandler);

      removedListener = true;
    }

    return removedListener;
  }

  public boolean RequestAndroidPermission(String permission)
  {
    // Wraps the single permission in a one-element array so both request methods go through the
    // same topForm call.
    return CDadosCarregados.topForm.requestAndroidPermissions(new String[] { permission });
  }

  public boolean RequestAndroidPermissions(String[] permissions)
  {
    return CDadosCarregados.topForm.requestAndroidPermissions(permissions);
  }

  public void RfidTagFound(KExternalRfidTagInformation rfidTagInfo)
  {
    // Each tag attribute is paired with the name held in the matching field string; these start as
    // "" and this class never assigns them.
    CDadosCarregados.topForm.processRfidTag(tagIdField, rfidTagInfo.tagID,
        rssiField, rfidTagInfo.rssi,
        scaledRssiField, rfidTagInfo.scaledRssi,
        frequencyField, rfidTagInfo.frequency,
        antennaIdField, rfidTagInfo.antennaID,
        readValueField, rfidTagInfo.readValue,
        userDataField, rfidTagInfo.userData);
  }

  /**
   * Does nothing unless topForm has hasTriggerPressedEvent; cancelled is cleared before the
   * command is started in the background.
   */
  public void ScannerTriggerPressed()
  {
    CMyFormDlg form = CDadosCarregados.topForm;

    if (form.hasTriggerPressedEvent)
    {
      CommandHandlers commands = new CommandHandlers(form.handler, form);
      commands.cancelled = false;

      commands.runInBackground(form.formId, -2, "S_(9)");
    }
  }

  public void ScannerTriggerReleased()
  {
    CMyFormDlg form = CDadosCarregados.topForm;

    // Same pattern as the pressed event, gated by hasTriggerReleasedEvent and running its own
    // command string.
    if (form.hasTriggerReleasedEvent)
    {
      CommandHandlers commands = new CommandHandlers(form.handler, form);
      commands.cancelled = false;

      commands.runInBackground(form.formId, -2, "S_(10)");
    }
  }

}
