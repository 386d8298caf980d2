/*
 * Checked exception declared by every KExternalRfidAPI method, optionally carrying a message.
 */
package com.milerel.external.kclientv60;

public class KExternalRfidAPIException extends Exception {

	public KExternalRfidAPIException()
	{
		super();
	}
	
	public KExternalRfidAPIException(String message)
	{
		super(message);
	}
	
}
