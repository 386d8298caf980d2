/*
 * Stand-in for the Honeywell AIDC barcode SDK (com.honeywell.aidc, a vendor device SDK no registry
 * serves): only the members the project calls.
 */
package com.honeywell.aidc;

/** A decoded barcode; carries nothing the project reads. */
public class BarcodeReadEvent {
}
