/*
 * Checked exception for this package, adding nothing beyond Exception.
 */
package com.honeywell.rfidservice;

public class RfidException extends Exception {

}
