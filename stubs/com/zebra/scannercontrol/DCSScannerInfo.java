// Stand-in for the Zebra barcode scanner SDK (com.zebra.scannercontrol, a vendor library that is
// not served): the description of a scanner handed to the delegate callbacks.
package com.zebra.scannercontrol;

/**
 * This class carries no data here, unlike the SDK class, which exposes the scanner's ID and name.
 */
public class DCSScannerInfo {
}
