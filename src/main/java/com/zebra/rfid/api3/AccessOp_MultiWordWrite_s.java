/*
 * Package-private short fields for a multi-word write, without the data words.
 */
package com.zebra.rfid.api3;

public class AccessOp_MultiWordWrite_s {

    short membank;
    short wordPointer;
    short wordCount;
}
