package com.zebra.LTK.org.llrp.ltk.generated.custom.interfaces;

import org.llrp.ltk.types.LLRPBitList;

/**
 * Marker for the custom parameter choices of a filter time format; each implementer handles its
 * own bit encoding and decoding.
 */
public interface MotoFilterTimeFormatChoice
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
