/*
 * Package-private short fields describing a block erase range.
 */
package com.zebra.rfid.api3;

public class AccessOp_BlockErase_s {
    short membank;
    short wordCount;
    short wordPointer;
}
