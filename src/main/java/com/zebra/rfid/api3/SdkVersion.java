/*
 * Holds the SDK version string in a non-final static field, open to reassignment.
 */
package com.zebra.rfid.api3;

class SdkVersion {
   public static String sdk_version = "2.0.5.238";
}
