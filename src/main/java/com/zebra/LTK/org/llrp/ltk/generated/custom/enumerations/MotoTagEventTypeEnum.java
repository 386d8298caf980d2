/*
 * Gives this byte field its own type; UnsignedByte decodes it.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations;

import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;

/**
 * Enumerated field, one byte on the wire, read by MotoTagEventEntry.
 */
public class MotoTagEventTypeEnum extends UnsignedByte {
    /**
     * Nothing here limits the byte to named values, so any value from 0 to 255 is kept.
     */
    public MotoTagEventTypeEnum(LLRPBitList list) {
        super(list);
    }
}
