/*
 * Block write settings whose data array the constructor preallocates with
 * Params.MAX_N_WORD16_BLOCKWRITE_DATA shorts.
 */
package com.zebra.rfid.api3;

public class AccessOp_BlockWrite_s {

    public byte membank;

    public short wordPointer;

    public byte wordCount;

    public short[] data;

    public AccessOp_BlockWrite_s() {
        this.data = new short[Params.MAX_N_WORD16_BLOCKWRITE_DATA];
    }
}
