/*
 * Round-trips data through the xz library's LZMA encoder and the project's LzmaDecoder. sample
 * builds the input, and compress writes a .lzma file with either a known or an unknown declared
 * size. decode parses the 5 property bytes and the 8-byte size, then hands the rest to the
 * decoder. The tests check exact recovery in both size modes, and that truncated input and bad
 * property bytes are rejected.
 */
package pelbero.lzma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

/**
 * The ".lzma" layout LzmaFileCodec reads: 5 property bytes, an 8-byte little-endian size, then the
 * range-coded data. The files are written by the served xz encoder, as the encoder path does.
 */
public class LzmaDecoderTest {

    private static byte[] sample() {
        // Repeating text much longer than the 4 KiB dictionary (so the window wraps) plus random
        // bytes, so literals, matches and reps all occur.
        StringBuilder sb = new StringBuilder();
        // Each line is about 28 characters, so 3000 lines give roughly 84 KB of text, many times
        // the window size.
        for (int i = 0; i < 3000; i++) {
            sb.append("line ").append(i % 97).append(" of the project data;\n");
        }
        byte[] text = sb.toString().getBytes();
        byte[] noise = new byte[5000];
        // The fixed seed makes the noise, and so the compressed file, the same on every run.
        new Random(7).nextBytes(noise);
        // copyOf pads the tail with zeros, and arraycopy then fills it with the noise.
        byte[] all = Arrays.copyOf(text, text.length + noise.length);
        System.arraycopy(noise, 0, all, text.length, noise.length);
        return all;
    }

    private static byte[] compress(byte[] data, long declaredSize) throws IOException {
        LZMA2Options options = new LZMA2Options();
        // The smallest dictionary keeps the window far shorter than the repeating text.
        options.setDictSize(LZMA2Options.DICT_SIZE_MIN);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The declared size goes into the header; -1 marks the size as unknown and makes the
        // encoder write an end marker.
        LZMAOutputStream out = new LZMAOutputStream(bos, options, declaredSize);
        out.write(data);
        // Closing finishes the range-coded stream, so toByteArray returns the complete file.
        out.close();
        return bos.toByteArray();
    }

    /** Reads the header as LzmaFileCodec.decompress does and decodes the rest. */
    private static boolean decode(byte[] file, ByteArrayOutputStream out) throws IOException {
        InputStream in = new ByteArrayInputStream(file);
        byte[] properties = new byte[5];
        assertTrue(in.read(properties) == 5);
        long size = 0;
        for (int i = 0; i < 8; i++) {
            // Little-endian: byte i lands at bits 8*i. A header of eight 0xFF bytes sets every
            // bit, so size becomes -1.
            size |= ((long) in.read()) << (8 * i);
        }
        LzmaDecoder decoder = new LzmaDecoder();
        assertTrue(decoder.setProperties(properties));
        return decoder.decode(in, out, size);
    }

    @Test
    public void compressedFileDecodesToTheSameBytes() throws IOException {
        byte[] data = sample();
        byte[] file = compress(data, data.length);
        // The file must be smaller than the input, which shows the encoder really compressed the
        // repeated text.
        assertTrue(file.length < data.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(decode(file, out));
        assertArrayEquals(data, out.toByteArray());

        // Unknown size (-1 in the header): the end marker stops the decoder.
        out.reset();
        assertTrue(decode(compress(data, -1), out));
        assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void truncatedOrBadStreamsAreReported() throws IOException {
        byte[] data = sample();
        byte[] file = compress(data, data.length);
        try {
            // Cutting the last 40 bytes leaves range-coded data unfinished, so the decoder must
            // hit the end of input and throw EOFException.
            decode(Arrays.copyOf(file, file.length - 40), new ByteArrayOutputStream());
            fail("a truncated stream must not decode");
        } catch (EOFException expected) {
        }

        // pb 5 (lc 0, lp 0) is out of range.
        assertFalse(new LzmaDecoder().setProperties(new byte[]{(byte) (5 * 9 * 5), 0, 0, 1, 0}));
        // Fewer than 5 property bytes.
        assertFalse(new LzmaDecoder().setProperties(new byte[]{93, 0, 0, 1}));
    }
}
