/*
 * Package-private short fields for a single-word write.
 */
package com.zebra.rfid.api3;

public class AccessOp_Write_s {

    short membank;
    short data;
    short wordPointer;
}
