/*
 * Defines no result constants; the one constructor hands the bit list to UnsignedByte, which reads
 * the byte.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations;

import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;

/**
 * Enumerated field, one byte on the wire, read by MotoC1G2UntraceableOpSpecResult.
 */
public class MotoC1G2UntraceableOpSpecResultType extends UnsignedByte {
    public MotoC1G2UntraceableOpSpecResultType(LLRPBitList list) {
        super(list);
    }
}
