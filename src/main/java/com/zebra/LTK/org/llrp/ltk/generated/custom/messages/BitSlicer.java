/*
 * Returns a slice one Bit long from a bit list, starting at the given position.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.messages;

import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.LLRPBitList;

public abstract class BitSlicer {
    public static LLRPBitList sliceBit(LLRPBitList buffer, Integer index) {
        return buffer.subList(index, Bit.length());
    }
}
