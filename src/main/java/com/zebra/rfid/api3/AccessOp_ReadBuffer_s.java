/*
 * Package-private short fields for a buffer read: bit count and word pointer.
 */
package com.zebra.rfid.api3;

public class AccessOp_ReadBuffer_s {

    short bitCount;
    short wordPtr;
}
