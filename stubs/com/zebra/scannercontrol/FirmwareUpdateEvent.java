// Stand-in for the Zebra barcode scanner SDK (com.zebra.scannercontrol, a vendor library that is
// not served): the progress of a scanner firmware update handed to the delegate.
package com.zebra.scannercontrol;

/**
 * This class carries nothing here, unlike the SDK event, which reports the update's event type and
 * its record counts.
 */
public class FirmwareUpdateEvent {
}
