/*
 * Both fields start empty and are public, so the owner assigns them directly.
 */
package com.milerel.kclientlibv60;

/**
 * The texts a barcode scanner driver puts before and after an unsolicited scan when it hands the
 * scan to the current form.
 */
public class ScanFormConfig
{
	public String formId = "";
	public String fieldTag = "";
}
