/*
 * Returns the UnsignedShort-wide run of bits that starts at the given position of a bit list. The
 * message classes use it to read length fields.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.messages;

import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedShort;

public abstract class UnsignedShortSlicer {
    public static LLRPBitList sliceUnsignedShort(LLRPBitList buffer, Integer index) {
        return buffer.subList(index, UnsignedShort.length());
    }
}
