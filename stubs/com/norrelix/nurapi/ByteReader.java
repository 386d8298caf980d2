package com.norrelix.nurapi;

/**
 * Stand-in for the byte reader of the vendor's NUR reader API (not in the tree): unsigned
 * little-endian values of the reader's packets, as the tag classes read them.
 */
public final class ByteReader {
    private ByteReader() {
    }

    public static int byteAt(byte[] b, int offs) {
        return b[offs] & 0xFF;
    }

    public static int wordAt(byte[] b, int offs) {
        return (b[offs] & 0xFF) | (b[offs + 1] & 0xFF) << 8;
    }

    public static int dwordAt(byte[] b, int offs) {
        return wordAt(b, offs) | wordAt(b, offs + 2) << 16;
    }
}
