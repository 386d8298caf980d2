/*
 * Package-private short fields for crypto operation settings, without challenge data.
 */
package com.zebra.rfid.api3;

public class AccessOp_Crypto10_s {
    short customData;
    short protMode;
    short profile;
    short keyID;
    short blockCount;
    short offset;

}
