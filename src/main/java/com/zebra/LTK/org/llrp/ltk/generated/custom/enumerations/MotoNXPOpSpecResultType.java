/*
 * Shared by two results without adding constants; the one constructor passes the bit list on to
 * UnsignedByte.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations;

import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;

/**
 * Enumerated field, one byte on the wire, read by MotoNXPSetQuietOpSpecResult and
 * MotoNXPResetQuietOpSpecResult.
 */
public class MotoNXPOpSpecResultType extends UnsignedByte {
    public MotoNXPOpSpecResultType(LLRPBitList list) {
        super(list);
    }
}
