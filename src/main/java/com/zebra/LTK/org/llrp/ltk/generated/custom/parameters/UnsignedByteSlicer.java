/*
 * Cuts one 8-bit field out of a bit buffer, so a caller can decode it on its own.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;

public abstract class UnsignedByteSlicer {
    /**
     * Returns the 8 bits starting at index; subList takes a start and a length.
     */
    public static LLRPBitList sliceUnsignedByte(LLRPBitList buffer, Integer index) {
        // The index counts bits, not bytes: an index of 24 covers bits 24 to 31.
        return buffer.subList(index, UnsignedByte.length());
    }
}
