/*
 * Defines no named values; its one constructor passes the bit list straight to the UnsignedByte
 * constructor.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations;

import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;

/**
 * Enumerated field, one byte on the wire, read by MOTO_STOP_READER_DIAGNOSTICS.
 */
public class DiagnosticsType extends UnsignedByte {
    public DiagnosticsType(LLRPBitList list) {
        super(list);
    }
}
