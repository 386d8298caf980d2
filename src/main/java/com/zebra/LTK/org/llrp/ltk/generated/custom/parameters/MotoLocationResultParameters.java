/*
 * Gives a nested vendor parameter a type of its own and leaves parsing and encoding to Custom.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;

/**
 * Custom parameter nested in MotoMLTAlgorithmReport. Its body is kept as the generic Custom reads it
 * (vendor identifier, subtype, then the remaining bytes) and is encoded back unchanged.
 */
public class MotoLocationResultParameters extends Custom {
    /**
     * The bits must hold a whole Custom parameter, because this class reads no field of its own.
     */
    public MotoLocationResultParameters(LLRPBitList binary) {
        super(binary);
    }
}
