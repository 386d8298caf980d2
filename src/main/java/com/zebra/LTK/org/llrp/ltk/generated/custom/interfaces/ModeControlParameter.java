package com.zebra.LTK.org.llrp.ltk.generated.custom.interfaces;

import org.llrp.ltk.types.LLRPBitList;

/**
 * Marker for custom parameters that can fill a mode-control slot; implementers decode from and
 * encode to raw LLRP bits.
 */
public interface ModeControlParameter
{
    /**
     * 
     * Constant representing vendor name
     */
    public static final String namespace = "moto";

    /**
     * Method to decode binary message into the concrete classes
     * 
     * @param binary
     *            - the representation of the llrpMessage concrete class in bits
     */
    void decodeBinary(LLRPBitList binary);

    /**
     * Method to encode concrete classes into binary message
     * 
     * @return the binary representation of the concrete class
     */
    LLRPBitList encodeBinary();

}
