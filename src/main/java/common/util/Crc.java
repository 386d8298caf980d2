package common.util;

/** CRC-16 of the reader frames: polynomial 0x1021, seed 0 (the XMODEM form), high byte sent first. */
public final class Crc {
    private Crc() {
    }

    /** The CRC as a signed 16-bit value, as frames read it back with a short conversion. */
    public static int calculate(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return (short) crc;
    }
}
