/*
 * One type serves two results and adds no constants of its own; the constructor forwards the bit
 * list to UnsignedByte.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations;

import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;

/**
 * Enumerated field, one byte on the wire, read by MotoFujitsuBurstWriteOpSpecResult and
 * MotoFujitsuChangeBlockLockOpSpecResult.
 */
public class MotoFujitsuOpSpecResultType extends UnsignedByte {
    public MotoFujitsuOpSpecResultType(LLRPBitList list) {
        super(list);
    }
}
