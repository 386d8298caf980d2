package com.zebra.rfid.api3;

/**
 * Limits of access operations.
 */
class Params {
    /** Most 16-bit words one block write carries. */
    static final int MAX_N_WORD16_BLOCKWRITE_DATA = 255;
}
