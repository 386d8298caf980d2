/*
 * Package-private short fields for a memory read request.
 */
package com.zebra.rfid.api3;

public class AccessOp_Read_s {

    short membank;
    short wordPointer;
    short wordCountExpected;
    short wordCount;
}
