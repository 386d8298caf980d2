package com.norrelix.nurapi;

/**
 * Stand-in for the reader core of the vendor's NUR reader API (not in the tree), with only the
 * members the tag classes call: hex text of tag bytes, and locating the EPC inside raw tag data.
 */
public class Reader2 {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** Where the decoded part lies within data. */
    public static class DecodeResult2 {
        public final byte[] data;
        public final int offset;
        public final int length;

        public DecodeResult2(byte[] data, int offset, int length) {
            this.data = data;
            this.offset = offset;
            this.length = length;
        }
    }

    /** Upper-case hex of the bytes, "" for null. */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Raw tag data that starts with the Gen2 PC word: the EPC follows it, its length in words in
     * the PC's top five bits. Null when the data is too short for the length the PC gives.
     */
    public static DecodeResult2 decodeTagData(int freqIndex, byte[] encoded) {
        if (encoded == null || encoded.length < 2) {
            return null;
        }
        int length = ((encoded[0] & 0xFF) >> 3) * 2;
        if (2 + length > encoded.length) {
            return null;
        }
        return new DecodeResult2(encoded, 2, length);
    }
}
