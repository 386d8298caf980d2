package com.zebra.rfid.api3;

/**
 * Keys shared with the receivers of the reader manager's broadcasts.
 */
public class Constants {
    /** The extra naming the device in a reader connect status broadcast. */
    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
}
