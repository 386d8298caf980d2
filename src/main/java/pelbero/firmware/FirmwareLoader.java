/*
 * Detects which container layout a firmware stream uses and parses it. detect() peeks the leading
 * bytes to pick the vendor-magic, second-magic or magic-less FirmwareImage, then tries
 * FirmwareParser, Ih45FirmwareParser and LegacyFirmwareParser in that order, each starting from
 * the same marked position. The first parser that succeeds leaves its nodes in the chosen image,
 * which getFormat() returns. getFormat() returns null until detect() succeeds, and again after a
 * detect() that fails.
 */
package pelbero.firmware;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FirmwareLoader {
    private final FirmwareImage vendorImage = new FirmwareImage(FirmwareUtils.getVendor(), null);
    private final FirmwareImage rfidImage = new FirmwareImage(FirmwareUtils.getRfidMagic(), null);
    private final FirmwareImage plainImage = new FirmwareImage("", null);
    private final InputStream input;
    private FirmwareImage current = null;

    public FirmwareLoader(InputStream inputStream) {
        this.input = inputStream;
    }

    /**
     * Returns true when a parser accepts the stream; the MarkableStream is closed by the
     * try-with-resources on every exit.
     */
    public boolean detect() throws IOException {
        try (MarkableStream markableStream = new MarkableStream(this.input)) {
            markableStream.mark(0);
            markableStream.mark(0);
            byte[] bytes = new byte[this.vendorImage.magic.length()];
            // A stream shorter than the vendor magic leaves current null, so detect() returns
            // false without trying any parser.
            if (bytes.length != markableStream.read(bytes)) {
                markableStream.reset();
            } else if (Arrays.equals(this.vendorImage.magic.getBytes(), bytes)) {
                this.current = this.vendorImage;
                markableStream.reset();
            } else {
                markableStream.reset();
                markableStream.mark(0);
                bytes = new byte[this.rfidImage.magic.length()];
                // Likewise, a stream shorter than the second magic returns false here.
                if (bytes.length != markableStream.read(bytes)) {
                    markableStream.reset();
                } else if (Arrays.equals(this.rfidImage.magic.getBytes(), bytes)) {
                    this.current = this.rfidImage;
                    markableStream.reset();
                } else {
                    markableStream.reset();
                    // With the empty magic FirmwareParser fails at once, and Ih45FirmwareParser
                    // reads the stream as a raw image instead.
                    this.current = this.plainImage;
                }
            }
            markableStream.reset();
            if (this.current == null) {
                return false;
            }
            markableStream.mark(0);
            boolean parse;
            // The finally block returns the stream to the start even if the parser throws, so the
            // next parser sees the same bytes.
            try {
                parse = new FirmwareParser(markableStream, this.current).parse();
            } finally {
                markableStream.reset();
            }
            if (parse) {
                return true;
            }
            markableStream.mark(0);
            try {
                parse = new Ih45FirmwareParser(markableStream, this.current).parse();
            } finally {
                markableStream.reset();
            }
            if (parse) {
                return true;
            }
            markableStream.mark(0);
            try {
                parse = new LegacyFirmwareParser(markableStream, this.current).parse();
            } finally {
                markableStream.reset();
            }
            if (parse) {
                return true;
            }
            // Cleared so getFormat() reports that no format was recognized.
            this.current = null;
        }
        return false;
    }

    public FirmwareImage getFormat() {
        return this.current;
    }
}
