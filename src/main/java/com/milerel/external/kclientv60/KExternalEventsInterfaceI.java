/*
 * Callback surface passed to the scanner and RFID Connect methods, for reporting scans, trigger
 * presses and found tags, notifying forms with string parameters, and requesting Android
 * permissions.
 */
package com.milerel.external.kclientv60;

public interface KExternalEventsInterfaceI {
	
	public void BarcodeScanned(String symbology, int codeLen, String message);
	
	public boolean NotifyTopForm(String[] parameters);
	
	public boolean NotifyAllForms(String[] parameters);
	
	public boolean NotifyTopOrFirstForm(String[] parameters);
	
	public boolean NotifyFirstForm(String[] parameters);
	
	public boolean RequestAndroidPermission(String requestedPermission);
	
	public boolean RequestAndroidPermissions(String[] requestedPermissions);

	/**
	 * Listeners subclass KExternalEventsHandler, whose methods do nothing unless overridden.
	 */
	public boolean AddOnAppEventListener(KExternalEventsHandler eventListener);
	
	public boolean RemoveOnAppEventListener(KExternalEventsHandler eventListener);
	
	public boolean NotifyToppestFormWithEvent(String[] parameters);
	
	public void ScannerTriggerPressed();
	
	public void ScannerTriggerReleased();
	
	public void RfidTagFound(KExternalRfidTagInformation info);
	
}
