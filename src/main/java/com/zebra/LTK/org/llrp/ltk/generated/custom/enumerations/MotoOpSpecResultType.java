/*
 * Gives this one-byte field its own type and leaves all decoding to UnsignedByte.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations;

import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;

/**
 * Enumerated field, one byte on the wire, read by MotoGenericCustomOpSpecResult.
 */
public class MotoOpSpecResultType extends UnsignedByte {
    /**
     * Nothing here limits the byte to named values, so any value from 0 to 255 is accepted.
     */
    public MotoOpSpecResultType(LLRPBitList list) {
        super(list);
    }
}
