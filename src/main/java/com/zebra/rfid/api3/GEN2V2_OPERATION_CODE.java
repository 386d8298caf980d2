/*
 * Each operation carries its constructor's number, 0 to 3 in declaration order, which getValue
 * returns; Gen2v2Params holds one parameter class per constant.
 */
package com.zebra.rfid.api3;

/**
 * Gen2v2 operations; getValue() is the number the protocol layers exchange.
 */
public enum GEN2V2_OPERATION_CODE {
    G2V2_OPERATION_AUTHENTICATE(0),
    G2V2_OPERATION_CRYPTO(1),
    G2V2_OPERATION_READBUFFER(2),
    G2V2_OPERATION_UNTRACEABLE(3);

    public final int ordinal;

    GEN2V2_OPERATION_CODE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
