/*
 * Stateless conversions between numbers, byte arrays, hex text and boxed byte lists, plus byte
 * comparisons by position. All integer decoding goes through toNumber, which reads 2, 4 or 8 bytes
 * in either byte order.
 */
package com.honeywell.rfidservice.utils;

import java.util.List;

/**
 * Byte, hex and number conversions used by the reader frames and the firmware checks.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] short2byte(short value, boolean bigEndian) {
        byte[] out = new byte[2];
        for (int i = 0; i < 2; i++) {
            // Big-endian puts the high byte first: 0x1234 gives {0x12, 0x34}, little-endian gives
            // {0x34, 0x12}.
            int shift = 8 * (bigEndian ? 1 - i : i);
            out[i] = (byte) (value >> shift);
        }
        return out;
    }

    public static short bytes2Short(byte[] data, boolean bigEndian) {
        return bytes2Short(data, 0, bigEndian);
    }

    public static short bytes2Short(byte[] data, int offset, boolean bigEndian) {
        // The cast keeps the low 16 bits, so {0xFF, 0xFE} read big-endian gives -2.
        return (short) toNumber(data, offset, 2, bigEndian);
    }

    public static byte[] int2byte(int value) {
        return int2byte(value, true);
    }

    public static byte[] int2byte(int value, boolean bigEndian) {
        byte[] out = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Big-endian 0x01020304 gives {1, 2, 3, 4}.
            int shift = 8 * (bigEndian ? 3 - i : i);
            out[i] = (byte) (value >> shift);
        }
        return out;
    }

    public static int byte2int(byte[] data, int offset, boolean bigEndian) {
        // Needs offset + 4 bytes in data, or it throws ArrayIndexOutOfBoundsException.
        return (int) toNumber(data, offset, 4, bigEndian);
    }

    public static long byte2long(byte[] data, int offset, boolean bigEndian) {
        return toNumber(data, offset, 8, bigEndian);
    }

    private static long toNumber(byte[] data, int offset, int size, boolean bigEndian) {
        long v = 0;
        for (int i = 0; i < size; i++) {
            // Each byte is masked to 0..255 before it is shifted in, so sign extension cannot fill
            // the high bits with ones. Little-endian reads from the last byte back, so {0x34,
            // 0x12} gives 0x1234.
            int b = data[offset + (bigEndian ? i : size - 1 - i)] & 0xFF;
            v = (v << 8) | b;
        }
        return v;
    }

    /** Hex digits in upper case, no separator. */
    public static String bytes2HexStr_v3(byte[] data) {
        return bytes2HexStr_v3(data, "");
    }

    public static String bytes2HexStr_v3(byte[] data, String separator) {
        return data == null ? "" : bytes2HexStr_v3(data, 0, data.length, separator);
    }

    public static String bytes2HexStr_v3(byte[] data, int offset, int length, String separator) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Stops at the array's end, so an over-long length is clipped rather than failing. A
        // negative offset throws.
        for (int i = offset; i < offset + length && i < data.length; i++) {
            // The separator comes before every byte but the first: {0x0A, 0xFF} with ":" gives
            // "0A:FF".
            if (i > offset) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /** Hex digits in lower case, no separator. */
    public static String bytes2HexStr(byte[] data) {
        return bytes2HexStr(data, "");
    }

    public static String bytes2HexStr(byte[] data, String separator) {
        return bytes2HexStr_v3(data, separator).toLowerCase();
    }

    /** Parses hex digits (spaces allowed); an odd digit count takes a leading 0. */
    public static byte[] hexStr2Bytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // Only spaces are removed; any other separator makes parseInt throw NumberFormatException.
        String s = hex.replace(" ", "");
        if (s.length() % 2 != 0) {
            // "ABC" becomes "0ABC", which gives {0x0A, 0xBC}.
            s = "0" + s;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Values above 0x7F wrap to negative bytes, so "FF" gives -1.
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] subArray(byte[] data, int offset, int length) {
        byte[] out = new byte[length];
        // Throws when the range runs past data or length is negative.
        System.arraycopy(data, offset, out, 0, length);
        return out;
    }

    public static void addBytesToList(List<Byte> list, byte[] data) {
        addBytesToList(list, list.size(), data);
    }

    public static void addBytesToList(List<Byte> list, int index, byte[] data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            // Inserts in order from index on, shifting later elements right, so index must lie
            // within 0..list.size().
            list.add(index + i, data[i]);
        }
    }

    /**
     * Compares b (whose first byte sits at position bStart) with a (first byte at aStart) where
     * they overlap in position: 0 when all of b lies within a and matches, otherwise the sign of
     * the first difference (or -1 when b reaches outside a).
     */
    public static int bytesCompare_2(byte[] a, int aStart, byte[] b, int bStart) {
        // The position of b's first byte within a. With aStart 10, bStart 12 and a b of length 2,
        // b is compared with a[2] and a[3].
        int shift = bStart - aStart;
        if (shift < 0 || shift + b.length > a.length) {
            return -1;
        }
        for (int i = 0; i < b.length; i++) {
            // Bytes compare as unsigned, so 0x80 ranks above 0x7F.
            int d = (a[shift + i] & 0xFF) - (b[i] & 0xFF);
            if (d != 0) {
                return d < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * True when b (first byte at position bStart) matches a (first byte at aStart). With
     * whole set, all of b must lie within a; otherwise only the overlap is compared. With
     * exactLength set, a must also end where b ends.
     */
    public static boolean bytesEqualsTo(byte[] a, int aStart, byte[] b, int bStart, boolean whole, boolean exactLength) {
        int shift = bStart - aStart;
        // Requires b to end exactly at a's end, as with a 5-byte a, shift 3 and a 2-byte b.
        if (exactLength && shift + b.length != a.length) {
            return false;
        }
        if (whole) {
            return bytesCompare_2(a, aStart, b, bStart) == 0;
        }
        // Positions of b that fall outside a are skipped, so when there is no overlap at all the
        // result is true.
        for (int i = 0; i < b.length; i++) {
            int ai = shift + i;
            if (ai >= 0 && ai < a.length && a[ai] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public static byte[] Collection2Bytes(java.util.Collection<?> items) {
        byte[] out = new byte[items.size()];
        int i = 0;
        for (Object o : items) {
            // Every element must be a Byte: another type throws ClassCastException and a null
            // throws NullPointerException.
            out[i++] = (Byte) o;
        }
        return out;
    }

    public static byte[] list2Array(List<Byte> list) {
        byte[] out = new byte[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }
}
