/*
 * Builds and parses the byte frames exchanged with the reader module. Every frame starts with 0xFF
 * and a length byte and ends in a two-byte CRC, which crc16 computes over every byte after the
 * 0xFF. FrameParser searches a byte array or a List of bytes for the next CRC-valid frame, or
 * decodes one into a FrameTypes response. FrameEncoder builds the long command frames that carry
 * the module name, and SimpleFrameEncoder builds short typed frames. Both encoders change their
 * argument only by replacing a null payload with an empty array.
 */
package com.honeywell.rfidservice.readers.silion;

import com.honeywell.rfidservice.utils.ByteUtils;
import pelbero.comm.FrameResult;

import java.util.List;

public abstract class FrameCodec {
    /**
     * The module name is ten bytes. FrameEncoder embeds all of them after 0xAA, while
     * parseResponse compares only the first four and then uses the full length to find the status
     * bytes.
     */
    public static final byte[] MODULE_NAME_BYTES = "Moduletech".getBytes();
    /**
     * This second signature is checked by parseResponse only when the payload does not start like
     * the module name, and a match yields an ExtendedResponse.
     */
    public static final byte[] XTSJ_BYTES = "XTSJ".getBytes();

    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Starts the register at 0xFFFF, runs crc16Step over length bytes from offset, and returns the
     * register high byte first, which is the order frames carry it in.
     */
    private static byte[] crc16(byte[] bytes, int offset, int length) {
        short crc = (short) 0xffff;

        for (int i = 0; i < length; ++i) {
            crc = crc16Step(crc, bytes[i + offset]);
        }

        return new byte[]{(byte) ((crc & 0xff00) >>> 8), (byte) (crc & 0x00ff)};
    }

    /**
     * Adds the bytes as signed values and keeps the low 8 bits, which equals the unsigned sum
     * modulo 256. For example, 0x01 and 0xFF give 0x00.
     */
    private static byte[] checksum(byte[] bytes, int offset, int length) {
        int sum = 0;

        for (int i = offset; i < offset + length; ++i) {
            sum += bytes[i];
        }

        return new byte[]{(byte) (sum & 0x00ff)};
    }


    /**
     * Computes the same CRC as the array form, but reads list elements and casts each one to byte,
     * so the list must hold Byte objects. An Integer element, for example, fails the cast.
     */
    private static byte [] crc16(List bytes,int offset,int length)
    {
        short crc = (short) 0xffff;

        for (int i = 0; i < length; ++i) {
            byte key = (byte) bytes.get(i+offset);
            crc = crc16Step(crc, key);
        }

        return new byte[]{(byte) ((crc & 0xff00) >>> 8), (byte) (crc & 0x00ff)};
    }




    /**
     * Feeds one data byte into the 16-bit register a bit at a time, most significant bit first,
     * with polynomial 0x1021.
     */
    private static short crc16Step(final short crc, final byte b) {
        short shiftedCrc = crc;
        byte mask = (byte) 0x80;
        byte[] bytes = new byte[16];
        boolean[] bits = new boolean[16];

        // Each pass shifts the register left by one, moves the next data bit into bit 0, and XORs
        // in 0x1021 if the bit that left bit 15 was 1.
        for (int i = 0; i < 8; ++i) {
            bytes[0] = (byte) ((shiftedCrc & (short) 0xff00) >>> 8);
            bytes[1] = (byte) (shiftedCrc & 0x00ff);

            for (int j = 0; j < 8; ++j) {
                bits[j] = (bytes[0] >> j & 0x01) == 1;
            }

            for (int j = 8; j < 16; ++j) {
                bits[j] = (bytes[1] >> (j - 8) & 0x01) == 1;
            }

            // bits[j] first holds bit j of the high byte. Swapping j with 7 - j moves bit 7 of the
            // high byte, which is bit 15 of the register and the bit about to be shifted out, into
            // bits[0].
            for (int j = 0; j < 4; ++j) {
                final boolean bit = bits[j];
                bits[j] = bits[7 - j];
                bits[7 - j] = bit;
            }

            for (int j = 8; j < 12; ++j) {
                final boolean bit = bits[j];
                bits[j] = bits[23 - j];
                bits[23 - j] = bit;
            }

            final byte msb = (byte) (bits[0] ? 1 : 0);
            shiftedCrc = (short) (shiftedCrc << 1);
            // mask starts at 0x80 and moves right each pass, so the data byte is consumed from its
            // top bit down. After the shift, bit 0 is zero, so adding bb sets it to the data bit.
            int bb = (byte) (b & mask) == 0 ? 0 : 1;
            shiftedCrc += bb;
            if (msb != 0) {
                shiftedCrc = (short) (shiftedCrc ^ 0x1021);
            }

            // The & 0x7f clears the sign bit that the arithmetic shift copies in. (byte) 0x80 >> 1
            // has the pattern 0xC0, and masking gives 0x40, then 0x20 and so on down to 0x01.
            mask = (byte) ((mask >> 1) & 0x7f);
        }

        return shiftedCrc;
    }

    /**
     * parseFrame and parseFrameList report where a frame starts and how long it is, while
     * parseResponse decodes the fields of the first valid frame.
     */
    public static abstract class FrameParser {
        /**
         * A length byte with bit 0x80 set is accepted as a frame length only when one of these
         * bytes follows it.
         */
        private static final byte[] ESCAPE_BYTES = {(byte) 0x65, (byte) 0xaa, (byte) 0x29};

        private static boolean isEscapeByte(final byte b) {
            for (byte eb : ESCAPE_BYTES) {
                if (eb == b) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Returns found, offset and length for the first CRC-valid frame in bytes[offset, offset +
         * length). When no frame is complete, offset is the start of a pending header if one is
         * open, otherwise bytes.length.
         */
        public static FrameResult parseFrame(final byte[] bytes, final int offset, final int length) {
            FrameResult result = new FrameResult();

            if (offset >= bytes.length) {
                result.found = false;
                result.offset = bytes.length;

                return result;
            }

            // Clips the window to the array: when offset + length overruns, end becomes offset +
            // bytes.length - offset, which is bytes.length.
            int end = offset + length > bytes.length ? offset + bytes.length - offset : offset + length;
            int state = 0;
            int start = -1;

            int i = offset;

            while (true) {
                label145:
                {
                    while (i < end) {
                        // State 0 hunts for the 0xFF header, and state 1 reads the byte after it
                        // as the frame length L.
                        if (state == 0) {
                            if ((byte) 0xff == bytes[i]) {
                                start = i;
                                state = 1;
                            }

                            ++i;
                        } else {
                            short specifiedLength = (short) (bytes[i] & 0xff);
                            boolean isEscape = false;
                            int ni = i + 1;
                            // If L is 128 or more and the next byte in the window is not one of
                            // ESCAPE_BYTES, this header is rejected. If no next byte exists, the
                            // check passes and the length test below decides.
                            if (ni < end && !isEscapeByte(bytes[ni]) && (specifiedLength & (short) 0x80) > 0) {
                                isEscape = true;
                            }

                            if (isEscape) {
                                // Stepping back cancels the ++i below, so a 0xFF in the length
                                // position is examined again as a header. For example, FF FF 03
                                // ... resynchronises on the second FF.
                                if ((byte) 0xff == bytes[i]) {
                                    --i;
                                }
                            } else {
                                // From the length byte, a frame needs L + 6 bytes: the length
                                // byte, a type byte, two code bytes, L payload bytes and two CRC
                                // bytes. With fewer bytes, the search stops and reports the header
                                // position.
                                if (end - i < specifiedLength + 6) {
                                    result.offset = start;
                                    result.found = false;

                                    return result;
                                }

                                // The CRC covers the L + 4 bytes from the length byte through the
                                // payload and must equal the next two bytes. For FF 00 03 00 00 c1
                                // c2, L is 0, the CRC runs over 00 03 00 00 and is compared with
                                // c1 c2, and the reported length is 7.
                                byte[] crc = crc16(bytes, i, specifiedLength + 4);
                                if (crc[0] != bytes[i + specifiedLength + 4] || crc[1] != bytes[i + specifiedLength + 5]) {
                                    if ((byte) 0xff == bytes[i]) {
                                        --i;
                                    }
                                    // A bad CRC abandons this header and resumes scanning just
                                    // after the length byte, or at the length byte if it is 0xFF,
                                    // so later bytes are still searched.
                                    break label145;
                                }

                                result.found = true;
                                result.offset = start;
                                // L + 7 counts the 0xFF header on top of the L + 6 bytes checked
                                // above.
                                result.length = specifiedLength + 7;

                                return result;
                            }

                            state = 0;
                            ++i;
                        }
                    }

                    // A header that is the last byte in the window keeps its position so the rest
                    // can be appended and scanned again.
                    if (state != 0) {
                        result.offset = start;
                        result.found = false;

                        return result;
                    }

                    result.offset = bytes.length;
                    result.found = false;

                    return result;
                }

                // This is reached only through the break after a failed CRC. It returns to header
                // search and advances one byte.
                state = 0;
                ++i;
            }
        }

        /**
         * Runs the same scan as parseFrame over a List of Byte values, always from offset to the
         * end of the list.
         */
        public static FrameResult parseFrameList(List list, int offset) {
            FrameResult result = new FrameResult();

            if (offset >= list.size()) {
                result.found = false;
                result.offset = list.size();

                return result;
            }

            int end = list.size();
            int state = 0;
            int start = -1;

            int i = offset;

            while (true) {
                label146:
                {
                    while (i < end) {
                        if (state == 0) {
                            if ((byte) 0xff == (byte) list.get(i)) {
                                start = i;
                                state = 1;
                            }

                            ++i;
                        } else {
                            short specifiedLength = (short) ((byte) list.get(i) & 0xff);
                            boolean isEscape = false;
                            int ni = i + 1;
                            if (ni < end && !isEscapeByte((byte) list.get(ni)) && (specifiedLength & (short) 0x80) > 0) {
                                isEscape = true;
                            }

                            if (isEscape) {
                                if ((byte) 0xff == (byte) list.get(i)) {
                                    --i;
                                }
                            } else {
                                if (end - i < specifiedLength + 6) {
                                    result.offset = start;
                                    result.found = false;

                                    return result;
                                }

                                byte[] crc = crc16(list, i, specifiedLength + 4);
                                if (crc[0] != (byte) list.get(i + specifiedLength + 4) || crc[1] != (byte) list.get(i + specifiedLength + 5)) {
                                    if ((byte) 0xff == (byte) list.get(i)) {
                                        --i;
                                    }
                                    break label146;
                                }

                                result.found = true;
                                result.offset = start;
                                result.length = specifiedLength + 7;

                                return result;
                            }

                            state = 0;
                            ++i;
                        }
                    }

                    // Unlike parseFrame, a 0xFF left pending as the last element is not reported.
                    // The offset is the list size except when a frame's declared length runs past
                    // the end.
                    result.offset = list.size();
                    result.found = false;

                    return result;
                }

                state = 0;
                ++i;
            }
        }

        /**
         * Decodes the first CRC-valid frame in the window into a response object. It returns null
         * when the window is empty, a frame is incomplete, or no frame is found, and it applies no
         * length-byte escape check.
         */
        public static FrameTypes.Response parseResponse(final byte[] bytes, final int offset, final int length) {
            if (offset >= bytes.length) {
                return null;
            }

            int end = offset + length > bytes.length ? offset + bytes.length - offset : offset + length;
            int state = 0;

            int i = offset;

            while (true) {
                label244:
                {
                    while (i < end) {
                        if (state == 0) {
                            if ((byte) 0xff == bytes[i]) {
                                state = 1;
                            }

                            ++i;
                        } else {
                            short specifiedLength = (short) (bytes[i] & 0xff);
                            // An incomplete frame ends the search with null rather than a resume
                            // position.
                            if (end - i < specifiedLength + 6) {
                                return null;
                            }

                            // After the length byte at i, the type sits at i + 1, the code at i +
                            // 2 and i + 3, and the payload starts at i + 4.
                            byte type = bytes[i + 1];
                            byte[] responseCodeBytes = new byte[]{bytes[i + 2], bytes[i + 3]};
                            byte[] crc = crc16(bytes, i, specifiedLength + 4);
                            if (crc[0] != bytes[i + specifiedLength + 4] || crc[1] != bytes[i + specifiedLength + 5]) {
                                if ((byte) 0xff == bytes[i]) {
                                    --i;
                                }
                                break label244;
                            }

                            // For type 0xAA frames, a signature at the start of the payload
                            // chooses the response class.
                            if ((byte) 0xaa == type) {
                                short responseCode = ByteUtils.bytes2Short(responseCodeBytes, true);
                                FrameTypes.Response response;
                                // A payload shorter than four bytes cannot hold the four-byte
                                // signature check, so this header is dropped and scanning resumes.
                                if (specifiedLength < 4) {
                                    if ((byte) 0xff == bytes[i]) {
                                        --i;
                                    }
                                    break label244;
                                }

                                boolean isXtsj = false;

                                // only the first four bytes of the module name are compared
                                int j;
                                for (j = 0; j < 4; ++j) {
                                    if (MODULE_NAME_BYTES[j] != bytes[i + 4 + j]) {
                                        isXtsj = true;

                                        break;
                                    }
                                }

                                // The payload did not start with the module name's first four
                                // bytes. If it does not start with XTSJ either, the whole payload
                                // of L bytes goes into a GenericResponse.
                                if (isXtsj) {
                                    for (j = 0; j < XTSJ_BYTES.length; ++j) {
                                        if (XTSJ_BYTES[j] != bytes[i + 4 + j]) {
                                            response = new FrameTypes.GenericResponse();
                                            response.code = responseCode;
                                            response.payload = ByteUtils.subArray(bytes, i + 4, specifiedLength);
                                            return response;
                                        }
                                    }

                                    // When XTSJ matches, a zero code leads to code2 being read
                                    // from i + 8 and i + 9, right after the signature, and data
                                    // from i + 10 for L - 6 bytes, floored at 0. A non-zero code
                                    // sets neither field, so data stays null.
                                    response = new FrameTypes.ExtendedResponse();
                                    ((FrameTypes.ExtendedResponse) response).code = responseCode;
                                    if (responseCode == 0) {
                                        ((FrameTypes.ExtendedResponse) response).code2 = ByteUtils.bytes2Short(bytes, i + XTSJ_BYTES.length + 4, true);
                                        if ((((FrameTypes.ExtendedResponse) response).code2 & 0x7000) > 0) {
                                            ((FrameTypes.ExtendedResponse) response).data = new byte[0];
                                        } else {
                                            ((FrameTypes.ExtendedResponse) response).data = ByteUtils.subArray(bytes, i + XTSJ_BYTES.length + 6, Math.max(0, specifiedLength - XTSJ_BYTES.length - 2));
                                        }
                                    }

                                    return response;
                                }

                                // The module-name branch needs the ten name bytes plus codeHigh
                                // and codeLow, so L must be at least 12. Shorter frames are
                                // dropped and scanning resumes.
                                if (specifiedLength < MODULE_NAME_BYTES.length + 2) {
                                    if ((byte) 0xff == bytes[i]) {
                                        --i;
                                    }
                                    break label244;
                                }

                                // codeHigh and codeLow sit just after the ten name bytes, at i +
                                // 14 and i + 15, and the payload is the remaining L - 12 bytes
                                // from i + 16. All three are set only when code is 0.
                                response = new FrameTypes.StatusResponse();
                                response.code = responseCode;
                                if (responseCode == 0) {
                                    ((FrameTypes.StatusResponse) response).codeHigh = bytes[i + MODULE_NAME_BYTES.length + 4];
                                    ((FrameTypes.StatusResponse) response).codeLow = bytes[i + MODULE_NAME_BYTES.length + 5];
                                    ((FrameTypes.StatusResponse) response).payload = ByteUtils.subArray(bytes, i + MODULE_NAME_BYTES.length + 6, specifiedLength - 2 - MODULE_NAME_BYTES.length);
                                }

                                return response;
                            }

                            // Any other type becomes a plain Response with its type recorded and
                            // its L payload bytes copied. The subclasses returned above leave type
                            // at its default of 0.
                            FrameTypes.Response response = new FrameTypes.Response();
                            response.type = type;
                            response.code = ByteUtils.bytes2Short(responseCodeBytes, true);
                            response.payload = new byte[specifiedLength];
                            System.arraycopy(bytes, i + 4, response.payload, 0, specifiedLength);
                            return response;
                        }
                    }

                    return null;
                }

                state = 0;
                ++i;
            }
        }
    }

    /**
     * Lays out FF, a length byte, AA, the ten module-name bytes, type, command, payload, a
     * checksum byte, BB, and then the CRC.
     */
    public static abstract class FrameEncoder {
        public static byte[] encode(final FrameTypes.Command2 command) {
            // A null payload is replaced on the caller's object, so the command is changed in
            // place.
            if (command.payload == null) {
                command.payload = EMPTY_BYTES;
            }

            // The total size is P + 19 for a payload of P bytes, so P = 2 gives a 21-byte frame.
            byte[] bytes = new byte[9 + command.payload.length + MODULE_NAME_BYTES.length];

            bytes[0] = (byte) 0xff;
            // The length byte is P + 14 truncated to 8 bits, for example 16 for P = 2.
            bytes[1] = (byte) ((5 + command.payload.length + MODULE_NAME_BYTES.length - 1) & 0x00ff);
            bytes[2] = (byte) 0xaa;
            System.arraycopy(MODULE_NAME_BYTES, 0, bytes, 3, MODULE_NAME_BYTES.length);
            bytes[3 + MODULE_NAME_BYTES.length] = command.type;
            bytes[4 + MODULE_NAME_BYTES.length] = command.command;
            System.arraycopy(command.payload, 0, bytes, 5 + MODULE_NAME_BYTES.length, command.payload.length);
            // The checksum covers type, command and payload, which is P + 2 bytes starting at
            // index 13, and 0xBB follows it.
            bytes[5 + MODULE_NAME_BYTES.length + command.payload.length] = checksum(bytes, 3 + MODULE_NAME_BYTES.length, command.payload.length + 2)[0];
            bytes[6 + MODULE_NAME_BYTES.length + command.payload.length] = (byte) 0xbb;
            // The CRC runs over every byte after the leading 0xFF up to and including 0xBB, which
            // is 16 + P bytes from index 1. It fills the last two positions, high byte first.
            System.arraycopy(crc16(bytes, 1, 6 + MODULE_NAME_BYTES.length + command.payload.length), 0, bytes, 7 + MODULE_NAME_BYTES.length + command.payload.length, 2);

            return bytes;
        }
    }

    /**
     * Lays out FF, the payload length, type and payload, followed by a CRC over everything from
     * the length byte through the payload.
     */
    public static abstract class SimpleFrameEncoder {
        public static byte[] encode(final byte type) {
            FrameTypes.ShortCommand command = new FrameTypes.ShortCommand();
            command.type = type;

            return encode(command);
        }

        public static byte[] encode(final byte type, final byte[] payload) {
            FrameTypes.ShortCommand command = new FrameTypes.ShortCommand();
            command.type = type;
            command.payload = payload;

            return encode(command);
        }

        public static byte[] encode(final FrameTypes.ShortCommand command) {
            if (command.payload == null) {
                command.payload = EMPTY_BYTES;
            }

            // The frame is five framing bytes plus the payload. For example, type 0x03 with no
            // payload gives FF 00 03 followed by two CRC bytes.
            byte[] frame = new byte[5 + command.payload.length];
            frame[0] = (byte) 0xff;
            // Only the low 8 bits of the payload length are stored, so this byte can express sizes
            // from 0 to 255.
            frame[1] = (byte) (command.payload.length & 0xff);
            frame[2] = command.type;
            System.arraycopy(command.payload, 0, frame, 3, command.payload.length);
            System.arraycopy(crc16(frame, 1, 2 + command.payload.length), 0, frame, 3 + command.payload.length, 2);

            return frame;
        }
    }
}
