/*
 * Single public field, null until assigned; nothing here checks it.
 */
package com.zebra.rfid.api3;

/**
 * Which access operation an access-sequence entry is.
 */
public class OP_CODE_PARAMS {
    public ACCESS_OPERATION_CODE opCode;
}
