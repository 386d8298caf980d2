/*
 * Cuts one 32-bit unsigned field out of a bit buffer, so a caller can decode it on its own.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

public abstract class IntegerFieldExtractor {
    /**
     * Returns the 32 bits starting at index; subList takes a start and a length.
     */
    public static LLRPBitList sliceUnsignedInteger(LLRPBitList buffer, Integer index) {
        // The index counts bits, not bytes: an index of 16 covers bits 16 to 47.
        return buffer.subList(index, UnsignedInteger.length());
    }
}
