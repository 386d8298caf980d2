/*
 * Package-private short fields for authenticate settings, without any message storage.
 */
package com.zebra.rfid.api3;

public class AccessOp_Authenticate_s {

    short incRespLen;
    short senResp;
    short respLength;
    short CSI;
    short length;
}
