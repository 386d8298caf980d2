/*
 * Turns 16-bit status codes reported by the reader into readable messages, and falls back to a hex
 * rendering for codes not in the table. The table is filled once in a static initializer and only
 * read afterwards.
 */
package com.honeywell.rfidservice.readers.silion;

import com.honeywell.rfidservice.utils.ByteUtils;

import java.util.HashMap;
import java.util.Map;

abstract class ErrorCodes {
    /**
     * Keys are autoboxed Integer values from 0 to 0xFFFF, so a lookup must pass an int of the same
     * value, not a Short, or it will never match.
     */
    private static final Map ERROR_MESSAGES = new HashMap();

    static {
        ERROR_MESSAGES.put(0x0000, "Success");
        ERROR_MESSAGES.put(0x0100, "Length error");
        ERROR_MESSAGES.put(0x0101, "Invalid command");
        ERROR_MESSAGES.put(0x0105, "Invalid parameter");
        ERROR_MESSAGES.put(0x010A, "Invalid baudrate");
        ERROR_MESSAGES.put(0x010B, "Invalid region");
        ERROR_MESSAGES.put(0x0200, "CRC error");
        ERROR_MESSAGES.put(0x0302, "Flash error");
        ERROR_MESSAGES.put(0x0400, "No tag found");
        ERROR_MESSAGES.put(0x0402, "Protocol unavailable");
        ERROR_MESSAGES.put(0x040a, "General tag error");
        ERROR_MESSAGES.put(0x040b, "Read bank length error");
        ERROR_MESSAGES.put(0x040c, "Invalid kill password");
        ERROR_MESSAGES.put(0x0420, "Gen2 other error");
        ERROR_MESSAGES.put(0x0423, "Memory overrun bad PC");
        ERROR_MESSAGES.put(0x0424, "Memory locked");
        ERROR_MESSAGES.put(0x042b, "Insufficient power");
        ERROR_MESSAGES.put(0x042f, "Non specific error");
        ERROR_MESSAGES.put(0x0430, "Unknown reader error");
        ERROR_MESSAGES.put(0x0500, "Invalid frequency");
        ERROR_MESSAGES.put(0x0504, "Temperature too high");
        ERROR_MESSAGES.put(0x0505, "High return loss");
        ERROR_MESSAGES.put(0x7F00, "Fatal system error");
        ERROR_MESSAGES.put(0xAA2A, "OEM format failure");
        ERROR_MESSAGES.put(0xAA02, "OEM write failure");
        ERROR_MESSAGES.put(0xAA03, "OEM read failure");
        ERROR_MESSAGES.put(0xAA04, "Test failure");
        ERROR_MESSAGES.put(0xAA1B, "Gross gain failure");
        ERROR_MESSAGES.put(0xAA24, "CMD AA24 failure");
        ERROR_MESSAGES.put(0xAA27, "CMD AA27 failure");
        ERROR_MESSAGES.put(0xAA2C, "CMD AA2C failure");
        ERROR_MESSAGES.put(0xAA2E, "MAC write failure");
        ERROR_MESSAGES.put(0xAA2F, "MAC read failure");
        ERROR_MESSAGES.put(0xFF01, "MAC timer failure");
        ERROR_MESSAGES.put(0xFF02, "MAC OEM init failure");
        ERROR_MESSAGES.put(0xFF03, "CMD FF03 failure");
        ERROR_MESSAGES.put(0xFF04, "CMD FF04 failure");
        ERROR_MESSAGES.put(0xFF05, "CMD FF05 failure");
        ERROR_MESSAGES.put(0xFF06, "CMD FF06 failure");
        ERROR_MESSAGES.put(0xFF07, "CMD FF07 failure");
        ERROR_MESSAGES.put(0xFF08, "CMD FF08 failure");
        ERROR_MESSAGES.put(0xFF09, "GPIO set error");
        ERROR_MESSAGES.put(0xFF0A, "QM100 init failure");
        ERROR_MESSAGES.put(0xFF0B, "CMD FF0B failure");
        ERROR_MESSAGES.put(0xFF0C, "CMD FF0C failure");
        ERROR_MESSAGES.put(0xFF0D, "CMD FF0D failure");
        ERROR_MESSAGES.put(0xFF0E, "CMD FF0E failure");
    }

    /**
     * A short with its top bit set is negative, so it is widened with & 0xffff before the lookup.
     * For example, (short) 0xAA02 is -22014 as an int, and masking restores 0xAA02 so the Integer
     * key matches.
     */
    public static String getErrorMessage(short value) {
        String message = (String) ERROR_MESSAGES.get(value & 0xffff);
        // Codes absent from the table give "Unknown error: 0x" followed by the two bytes from
        // ByteUtils.short2byte rendered as hex, so the result is never null.
        return message == null ? "Unknown error: 0x" + ByteUtils.bytes2HexStr_v3(ByteUtils.short2byte(value, true)) : message;
    }
}
