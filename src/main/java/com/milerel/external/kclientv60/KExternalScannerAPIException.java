/*
 * Checked exception that callers must catch or declare, optionally carrying a message.
 */
package com.milerel.external.kclientv60;

public class KExternalScannerAPIException extends Exception {

	public KExternalScannerAPIException()
	{
		super();
	}
	

	public KExternalScannerAPIException(String message)
	{
		super(message);
	}
	
}
