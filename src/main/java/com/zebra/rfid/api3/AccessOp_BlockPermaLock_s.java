/*
 * Package-private short fields for a block permalock, without mask data.
 */
package com.zebra.rfid.api3;

public class AccessOp_BlockPermaLock_s {
    short membank;
    short readLock;
    short blockPointer;
    short blockRange;
}
