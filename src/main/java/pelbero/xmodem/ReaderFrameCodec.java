/*
 * Supplies a two-byte CRC-16 block check by keeping only the low 16 bits of Crc.calculate.
 */
package pelbero.xmodem;

import common.util.Crc;

/** The XMODEM-CRC block check: two CRC-16 bytes after each block. */
class ReaderFrameCodec implements Checksum {
    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public long checksum(byte[] buffer) {
        return Crc.calculate(buffer) & 0xFFFF;
    }
}
