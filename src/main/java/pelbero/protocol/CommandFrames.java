/*
 * Builds the byte arrays Reader2 writes to the reader. Most frames are 64, a byte that differs per
 * method, 0, the payload length, the payload checksum, then the payload. Frames with no payload
 * carry 0 for both length and checksum. buildFotaUpdate and buildFotaDownload return fixed
 * sequences and log their use.
 */
package pelbero.protocol;

import com.honeywell.rfidservice.utils.ByteUtils;
import rfid.log.Logger;

public abstract class CommandFrames {
    /**
     * Adds the bytes as signed values and keeps the low 8 bits. For example {(byte)200} sums to
     * -56 and returns (byte)200, {1, 1} gives 2, and an empty range gives 0.
     */
    private static byte checksum(byte[] data, int offset, int length) {
        int sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += data[i];
        }
        return (byte) (sum & 255);
    }

    public static byte[] buildStatusRequest() {
        return new byte[]{64, 4, 0, 0, 0};
    }

    public static byte[] buildThreeByteFrame(byte first, byte second, byte third) {
        byte[] data = new byte[]{first, second, third};
        byte[] frame = new byte[8];
        frame[0] = 64;
        frame[1] = 5;
        frame[2] = 0;
        frame[3] = 3;
        frame[4] = checksum(data, 0, 3);
        frame[5] = first;
        frame[6] = second;
        frame[7] = third;
        return frame;
    }

    /**
     * Only the low 8 bits of value survive the cast, so 257 sends payload 1 with checksum 1.
     */
    public static byte[] buildValueFrame(int value) {
        byte valueByte = (byte) value;
        byte[] data = new byte[]{valueByte};
        byte[] frame = new byte[6];
        frame[0] = 64;
        frame[1] = 9;
        frame[2] = 0;
        frame[3] = 1;
        frame[4] = checksum(data, 0, 1);
        frame[5] = valueByte;
        return frame;
    }

    /**
     * The payload is the byte 1 followed by the flag, so enabled gives checksum 2 and disabled
     * gives checksum 1.
     */
    public static byte[] buildBoolFrame(boolean enabled) {
        byte flag = (byte) (enabled ? 1 : 0);
        byte[] data = {1, flag};
        byte[] frame = new byte[7];
        frame[0] = 64;
        frame[1] = 11;
        frame[2] = 0;
        frame[3] = 2;
        frame[4] = checksum(data, 0, 2);
        frame[5] = 1;
        frame[6] = flag;
        return frame;
    }

    public static byte[] buildFrameEight() {
        return new byte[]{64, 8, 0, 0, 0};
    }

    public static byte[] buildFrameSeven() {
        return new byte[]{64, 7, 0, 0, 0};
    }

    public static byte[] buildFotaUpdate() {
        byte[] frame = ByteUtils.hexStr2Bytes("4020000000");
        Logger.info("TAG", "getFotaUpdate   ");
        return frame;
    }

    public static byte[] buildFotaDownload() {
        Logger.info("TAG", "getFotaUpdateDownload");
        return new byte[]{22, 78, 44, 78, 69, 87, 65, 80, 80, 13};
    }

    public static byte[] buildFrameSeventeen() {
        return new byte[]{64, 17, 0, 0, 0};
    }

    public static byte[] buildFrameTwentyFour() {
        return new byte[]{64, 24, 0, 0, 0};
    }

    public static byte[] buildFrameTen() {
        return new byte[]{64, 10, 0, 0, 0};
    }

    /**
     * Same layout as buildBoolFrame but with payload 0, 0 and checksum 0, so it differs from
     * buildBoolFrame(false) in the first payload byte.
     */
    public static byte[] buildBoolOffFrame() {
        byte off = 0;
        byte[] data = {0, 0};
        byte[] frame = new byte[7];
        frame[0] = 64;
        frame[1] = 11;
        frame[2] = 0;
        frame[3] = 2;
        frame[4] = checksum(data, 0, 2);
        frame[5] = 0;
        frame[6] = off;
        return frame;
    }
}
