/*
 * Public fields for an authenticate operation, with a growable message list.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;

public class AccessOpAuthenticate {
    public byte incRespLen;
    public byte senResp;
    public short respLength;
    public byte CSI;
    public short length;
    public ArrayList<Integer> message = new ArrayList<Integer>();
}
