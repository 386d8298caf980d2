/*
 * Each subclass returns one fixed RESPONSE_TYPE naming the response its columns describe.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * The column layout of the data lines that follow a response header; the type names the
 * response those lines make.
 */
public abstract class MetaData implements IMsg {
    public abstract RESPONSE_TYPE getResponseType();
}
