/*
 * Mutable holder whose one public field stays null until a value is assigned.
 */
package com.zebra.rfid.api3;

/**
 * Result of an access operation on a tag.
 */
public class ACCESS_OPERATION_RESULT {
    public ACCESS_OPERATION_RESULT_VALUE value;
}
