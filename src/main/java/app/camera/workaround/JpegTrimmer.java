package app.camera.workaround;

import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;

/**
 * Workaround for handling devices that produce invalid JPEG images.
 */
public class JpegTrimmer {
    private final LargeJpegImageQuirk largeJpegQuirk;

    public JpegTrimmer() {
        largeJpegQuirk = DeviceQuirks.get(LargeJpegImageQuirk.class);
    }

    /**
     * Fixes the length of the JPEG image.
     * <p>
     * Some devices produce incorrect JPEG data that contains additional data at the end of the
     * image. This function fixes the image length by parsing the JPEG data to find the EOI (End of
     * Image) marker.
     */
    public int trimToImageEnd(byte[] jpegBytes) {
        // Without the quirk, or when the quirk decides the data need no check, the full array
        // length is kept and no parsing happens.
        if (largeJpegQuirk == null || !largeJpegQuirk.shouldCheckInvalidJpeg(jpegBytes)) {
            return jpegBytes.length;
        }

        int endOfImageOffset = findEndOfImageOffset(jpegBytes);
        // When no EOI marker is found, the whole array is kept rather than trimmed.
        return endOfImageOffset != -1 ? endOfImageOffset : jpegBytes.length;
    }

    /**
     * Returns the offset just past the first FF D9 found after the start-of-scan marker, or -1.
     * Example: a scan at 20 with FF D9 at 500 gives 502.
     */
    public static int findEndOfImageOffset(byte[] jpegBytes) {
        // Start parsing the JPEG data from index 2, because the first two are the JPEG header
        // (SOI, FF D8). We're looking for a segment header, which looks like this:
        // [FF][marker byte][length (2 bytes)]...continue for "length"...
        // For the EOI seg. it doesn't have the length, it's just two bytes "FF D9", so we'll
        // special case it.
        int index = 2;
        // Parsing stops with -1 once fewer than four bytes remain or the byte at index is not FF.
        while (index + 4 <= jpegBytes.length && jpegBytes[index] == (byte) 0XFF) {
            // Length is big-endian, thus we need to convert the bytes to integers and shift
            // them going from least significant to most significant byte and append them all.
            int segmentLength = ((jpegBytes[index + 2] & 0xFF) << 8) | (jpegBytes[index + 3] & 0xFF);

            if (jpegBytes[index] == (byte) 0xFF && jpegBytes[index + 1] == (byte) 0xDA) {
                // After the start-of-scan marker (0xFFDA), scan byte by byte for the EOI
                // marker (0xFFD9) and return the offset just past it.
                int eoiPos = index + 2;
                while (eoiPos + 2 <= jpegBytes.length) {
                    if (jpegBytes[eoiPos] == (byte) 0xFF && jpegBytes[eoiPos + 1] == (byte) 0xD9) {
                        // Found the EOI marker.
                        return eoiPos + 2;
                    }

                    eoiPos++;
                }
                return -1;
            }

            // Skips the two marker bytes plus the length, which counts its own two bytes. For
            // example, a length of 16 at index 2 moves to 20.
            index += segmentLength + 2;
        }

        return -1;
    }
}
