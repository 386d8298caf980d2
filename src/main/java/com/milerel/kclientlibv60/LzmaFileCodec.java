/*
 * Compresses a file into an .lzma stream and expands one back, both working from file to file.
 * compress maps a small level number to a dictionary size, nice length and mode, then streams the
 * input through an LZMAOutputStream that records the input length. decompress reads the 5-byte
 * property header and the 8-byte little-endian length, then passes the remaining bytes to
 * LzmaDecoder. Problems are reported by throwing Exception.
 */
package com.milerel.kclientlibv60;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

import pelbero.lzma.LzmaDecoder;

public abstract class LzmaFileCodec {

    static void compress(String inputPath, String outputPath, int dictSize) throws Exception {
        File srcFile = new File(inputPath);
        File dstFile = new File(outputPath);
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile));
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dstFile));
        // The dictionary grows fourfold per level: level 0 gives 1 << 14 = 16 KiB and level 5
        // gives 1 << 24 = 16 MiB, while level 6 is set to 32 MiB and higher levels to 64 MiB,
        // below what the formula would give.
        int ds = (1 << (dictSize * 2 + 14));
        if (dictSize == 6) {
            ds = 33554432;
        } else if (dictSize > 6) {
            ds = 67108864;
        }
        int lc = 3;
        int lp = 0;
        int pb = 2;
        int fb = 32;
        if (dictSize >= 7) {
            fb = 64;
        }
        // Levels below 5 use the fast mode and higher levels the normal mode; lc 3, lp 0 and pb 2
        // are the same for every level.
        int algorithm = 1;
        if (dictSize < 5) {
            algorithm = 0;
        }

        // The encoder is the served org.tukaani:xz one: its .lzma stream starts with the same
        // property header and 8-byte little-endian length that decompress reads.
        LZMA2Options options = new LZMA2Options();
        options.setMode(algorithm == 0 ? LZMA2Options.MODE_FAST : LZMA2Options.MODE_NORMAL);
        options.setDictSize(ds);
        options.setNiceLen(fb);
        options.setLcLp(lc, lp);
        options.setPb(pb);

        // The input length is handed to the encoder so that it is stored in the stream header.
        long fileSize = srcFile.length();
        LZMAOutputStream encoder = new LZMAOutputStream(out, options, fileSize);
        byte[] buffer = new byte[65536];
        int count;
        while ((count = in.read(buffer)) > 0) {
            encoder.write(buffer, 0, count);
        }
        // finish completes the compressed stream without closing out, which is flushed and closed
        // below.
        encoder.finish();


        out.flush();
        out.close();
        in.close();
    }

    static void decompress(String inputPath, String outputPath) throws Exception {
        File srcFile = new File(inputPath);
        File dstFile = new File(outputPath);
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile));
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dstFile));
        int propertiesSize = 5;
        byte[] properties = new byte[propertiesSize];

        // A read that returns fewer than 5 bytes is treated as a file that is too short.
        if (in.read(properties, 0, propertiesSize) != propertiesSize) {
            throw new Exception("input .lzma file is too short");
        }

        LzmaDecoder decoder = new LzmaDecoder();
        if (!decoder.setProperties(properties)) {
            throw new Exception("Incorrect stream properties");
        }

        long outSize = 0;
        // The length is little-endian: the bytes 00 10 00 00 00 00 00 00 give 0x10 << 8 = 4096.
        for (int index = 0; index < 8; index++) {
            int b = in.read();
            if (b < 0) {
                throw new Exception("Can't read stream size");
            }

            outSize |= ((long) b) << (8 * index);
        }

        // The length from the header is passed so the decoder knows how much output to produce.
        if (!decoder.decode(in, out, outSize)) {
            throw new Exception("Error in data stream");
        }


        out.flush();
        out.close();
        in.close();
    }
}
