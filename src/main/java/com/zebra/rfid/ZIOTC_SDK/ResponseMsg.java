/*
 * Adds one abstract query to IMsg, so each concrete response reports its own RESPONSE_TYPE.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * A response parsed from the reader; the type tells callers which subclass it is.
 */
public abstract class ResponseMsg implements IMsg {
    public abstract RESPONSE_TYPE getResponseType();
}
