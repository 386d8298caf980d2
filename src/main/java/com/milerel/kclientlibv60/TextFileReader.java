/*
 * Reads a file one byte or character at a time through an internal buffer, and picks the decoding
 * from the byte order mark that open detects. A UTF-16LE mark gives mode 1, which pairs bytes into
 * chars. A UTF-8 mark gives mode 3, which decodes UTF-8. Anything else, and any file opened with
 * openRaw, gives mode 2, where each byte is one char. fillBuffer refills byteBuffer or charBuffer
 * from the RandomAccessFile in stream whenever bufferPos reaches bufferLen, and readByte, readChar
 * and readString consume from that buffer. When usesXorKey is set, each value read has the next
 * char of xorKey subtracted from it.
 */
package com.milerel.kclientlibv60;

import java.io.EOFException;
import java.io.RandomAccessFile;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

public class TextFileReader {
    /**
     * Set when open finds either byte order mark; it sends readChar to readWideChar, so charBuffer
     * becomes the source.
     */
    boolean bomFound;
    int bufferPos; // BufferPos 0..chars stored in buffer
    char[] charBuffer = null;
    boolean isOpen;

    // The encoding mode as specified by the BOM (UTF-16LE = 1, single byte = 2, UTF8 = 3)
    int mode;

    // The chars buffered so far
    byte[] byteBuffer;
    // The buffer size
    int bufferSize;

    // The EOF has been reached
    boolean endOfFile = false;
    /**
     * Returns how many units the buffer for the current mode now holds, and 0 means there is no
     * more data. endOfFile is set only when the stream reports no data; an exception returns 0
     * without setting it.
     */
    private int fillBuffer() {
        if (mode == 1) {
            RandomAccessFile randomAccessFile = (RandomAccessFile) stream;
            try {
                byte[] bytes = new byte[bufferSize * 2];
                int i = randomAccessFile.read(bytes);
                if (i <= 0) {
                    endOfFile = true;
                    return 0;
                }
                boolean odd = false;
                // An odd count leaves one unpaired byte, which is stored alone as a char. For
                // example, 7 bytes read give 3 paired chars plus 1, so 4 is returned.
                if (i % 2 > 0 ) {
                    odd = true;
                    i--;
                }
                int j = i / 2;
                for (int b = 0; b < j; b++) {
                    // The first byte of each pair is the low byte and the second is multiplied by
                    // 256, which is little-endian order.
                    charBuffer[b] = (char) (CUtil.byteToUnsignedChar(bytes[b * 2])
                            + CUtil.byteToUnsignedChar(bytes[b * 2 + 1])
                            * 256);
                }
                if (odd) {
                    charBuffer[j] = (char) (CUtil.byteToUnsignedChar(bytes[j * 2]));
                    j++;
                }
                return j;
            }
            catch (Exception e) {
                return 0;
            }
        }

        if (mode == 3) {
            IntHolder intHolder = new IntHolder(0);
            // A failed decode counts as no data, so it also marks the end of the file.
            if (!decodeUtf8Into(charBuffer, bufferSize, intHolder))
                intHolder.value = 0;
            if (intHolder.value == 0)
                endOfFile = true;
            return intHolder.value;
        }

        RandomAccessFile raf = (RandomAccessFile) stream;
        try {
          // read returns -1 at the end of the file; a result of 0 passes through, and the readers
          // also treat it as no more data.
          int i = raf.read(byteBuffer, 0, bufferSize);
          if (i >= 0)
              return i;
          endOfFile = true;
          return 0;
        }
        catch (Exception e) {
            return 0;
        }
    }
    /**
     * When usesXorKey is set, the chars of the key are subtracted in turn from each value read.
     * xorPos indexes the next key char and wraps to 0 at the key's length.
     */
    String xorKey;
    int xorPos;
    /**
     * size is the number of units per refill. bufferPos and bufferLen of -1 mean nothing is
     * buffered yet, so the first read triggers a refill.
     */
    public TextFileReader(int size) {
        bufferSize = size;
        byteBuffer = new byte[size];
        charBuffer = new char[size + 4];
        bufferPos = -1;
        bufferLen = -1;
        isOpen = false;
        usesXorKey = false;
        xorKey = "";
        xorPos = 0;
        endOfFile = false;
    }
    // The total number of chars buffered
    int bufferLen;

    // The file handle
    Object stream = null;
    /**
     * The constructor sets this to false, and readByte and readWideChar consult it on every value.
     */
    boolean usesXorKey;
    // -------------------------------------------------------------------------------------------
    //                                      TextFileReader
    // -------------------------------------------------------------------------------------------

    boolean open(String path) {

        // A reopen closes the previous stream first, and the reset below makes the next read
        // refill from the new file.
        if (this.isOpen)
            close2();

        this.bomFound = false;
        this.mode = 2;
        this.endOfFile = false;
        this.bufferPos = -1;
        this.bufferLen = -1;

        RandomAccessFile randomAccessFile;

        try {
            randomAccessFile = new RandomAccessFile(path, "r");
        }
        catch (Exception exception) {
            this.isOpen = false;
            return false;
        }

        // Look for the BOM

        // Read the wide char
        try {
            // readChar reads the first two bytes big-endian, and swapShortBytes is applied before
            // comparing with 0xFEFF, the UTF-16LE mark.
            int c = CUtil.swapShortBytes(randomAccessFile.readChar());
            if(c == 0xFEFF) {
                this.bomFound = true;
                this.mode = 1;
            }
        }
        catch (EOFException e) {
            // Too short for a UTF-16LE BOM; the file is reopened below.
        }
        catch (Exception e) {
            try {
                randomAccessFile.close();
            }
            catch (Exception e2)  {
            }
            this.isOpen = false;
            return false;
        }

        // The stream stays positioned after the two mark bytes, so fillBuffer never returns the
        // mark as data.
        if (this.bomFound) {
            this.stream = randomAccessFile;
        }
        else {
            // Reopen the file because readChar consumed its first two bytes
            try {
                randomAccessFile.close();
            }
            catch (Exception e) {}

            try {
                randomAccessFile = new RandomAccessFile(path, "r");

                byte[] bytes = new byte[3];
                int i = randomAccessFile.read(bytes);
                // The signed values -17, -69 and -65 are EF BB BF, the UTF-8 mark. In mode 3 the
                // stream stays past these three bytes.
                if (i==3 && bytes[0] == -17 && bytes[1] == -69 && bytes[2] == -65) {
                    this.bomFound = true;
                    this.mode = 3;
                }
                if (this.mode != 3) {
                    // File is not UTF8. Re-open it.
                    try {
                        randomAccessFile.close();
                    }
                    catch (Exception e) {}
                    // Reopening makes single-byte reading start at offset 0, so the bytes just
                    // inspected are read as data.
                    randomAccessFile = new RandomAccessFile(path, "r");
                }

                this.stream = randomAccessFile;
            }
            catch (Exception e) {
                this.isOpen = false;
                return false;
            }
        }

        this.isOpen = true;
        return true;
    }

    /**
     * Opens without looking for a mark, so every file is read in mode 2 from its first byte.
     */
    boolean openRaw(String path) {

        if (this.isOpen)
            close2();

        this.bomFound = false;
        this.mode = 2;
        this.endOfFile = false;
        this.bufferPos = -1;
        this.bufferLen = -1;

        RandomAccessFile randomAccessFile;

        try {
            randomAccessFile = new RandomAccessFile(path, "r");
        }
        catch (Exception exception) {
            this.isOpen = false;
            return false;
        }

        this.stream = randomAccessFile;

        this.isOpen = true;
        return true;
    }

    /**
     * Returns false when no stream is set or when close throws, and in that case stream keeps its
     * reference. On success stream becomes null.
     */
    boolean close2() {

        if (this.stream == null)
            return false;

        if (this.bomFound) {
            try {
                ((RandomAccessFile) this.stream).close();
            } catch (Exception exception) {
                return false;
            }
            this.stream = null;
            return true;
        }

        try {
            ((RandomAccessFile) this.stream).close();
        }
        catch (Exception e) {
            return false;
        }
        this.stream = null;
        return true;
    }
    
    /**
     * Read a unicode char from the stream 
     */
    boolean readChar(CharHolder b) {
        if (this.bomFound)
            return readWideChar(b);

        return readByteChar(b);
    }
    
    /**
     * Read a byte char from the stream
     */
    boolean readByte(ByteHolder2 b) {

        // Once a refill has produced nothing, bufferLen is 0 and each later call returns false
        // without touching the file.
        if (!isOpen)
            return false;

        if (bufferLen == 0)
            return false;

        // A value of -1 marks the empty state after open. Reaching bufferLen means every buffered
        // byte has been used, so the buffer is refilled and reading restarts at 0.
        if (bufferPos == -1 || bufferPos == bufferLen) {
            bufferLen = fillBuffer();
            if (bufferLen == 0)
                return false;
            bufferPos = 0;
        }

        byte value;

        value = byteBuffer[bufferPos];

        if (usesXorKey) {
            // Subtraction is modulo 256. For example, byte 0x10 with key char 0x20 gives -16, plus
            // 256 is 240.
            int wk = value - xorKey.charAt(xorPos);
            if (wk < 0)
                wk += 256;
            value = (byte) wk;
            xorPos++;
            if (xorPos == xorKey.length())
                xorPos = 0;
        }

        b.value = value;
        bufferPos++;

        return true;
    }
    
    /**
     * The char is written even when readByte fails, and it is then derived from the holder's
     * initial 0.
     */
    boolean readByteChar(CharHolder b) {
        ByteHolder2 h = new ByteHolder2((byte) 0);
        boolean r = readByte(h);
        b.value = CUtil.byteToUnsignedChar(h.value);
        return r;
    }
    
    /**
     * Uses the same buffering as readByte but reads charBuffer, which serves both UTF-16LE and
     * UTF-8 files.
     */
    boolean readWideChar(CharHolder b) {
        if (!isOpen)
            return false;

        if (bufferLen == 0)
            return false;

        if (bufferPos == -1 || bufferPos == bufferLen) {
            bufferLen = fillBuffer();
            if (bufferLen == 0)
                return false;
            bufferPos = 0;
        }

        char value = charBuffer[bufferPos];

        if (usesXorKey) {
            // Subtraction is modulo 65536. For example, char 0x0005 with key char 0x0010 gives
            // -11, plus 65536 is 65525.
            int wk = ((int)value) - xorKey.charAt(xorPos);
            if (wk < 0)
                wk += (256 * 256);
            value = (char) wk;
            xorPos++;
            if (xorPos == xorKey.length())
                xorPos = 0;
        }
        b.value = value;
        bufferPos++;

        return true;
    }

    /**
     * Read a string from the stream 
     */
    int readString(int len, StringHolder s) {
        // Appends up to len chars and stops early when no more data is available, then returns how
        // many were appended. A len of 0 or less yields an empty string and 0.
        int pos = 0;
        CharHolder aChar = new CharHolder('\0');
        s.value = "";

        for (int i = 0; i < len; i++) {
            if (!readChar(aChar))
                break;
            s.value += String.valueOf(aChar.value);
            pos++;
        }

        return pos;
    }

    /**
     * Returns false for a closed reader. Because only fillBuffer sets endOfFile, this turns true
     * after a read past the end, not when the last char is consumed.
     */
    boolean isEndOfFile() {
        if (!isOpen)
            return false;
        return endOfFile;
    }
    /**
     * Reads up to count bytes, decodes them as UTF-8 into chars and stores the char count in
     * result; it returns false on a read or decode failure. When a full count of bytes ends inside
     * a multi-byte sequence, the missing bytes are read as well, so no character is split across
     * refills.
     */
    boolean decodeUtf8Into(char[] chars, int count, IntHolder result) {
        if (count <= 0) {
            result.value = 0;
            return true;
        }

        RandomAccessFile raf = (RandomAccessFile) stream;

        byte[] bytes = new byte[count + 4];

        result.value = 0;

        int i;
        try {
            i = raf.read(bytes,0, count);
        } catch (Exception exception) {
            return false;
        }

        // A short read means the data has run out, so whatever arrived is decoded as it is.
        if (i < count) {
            if (i > 0)
                try {
                    String str = new String(bytes, 0, i, "UTF-8");
                    if (str.length() == 0)
                        return true;
                    str.getChars(0, str.length(), chars, 0);
                    result.value = str.length();
                } catch (Exception exception) {
                    return false;
                }
            return true;
        }


        int b = i - 1;

        // The last byte is not ASCII: read the bytes that complete its multi-byte sequence
        if ((bytes[b] & 0xFFFFFF80) != 0) {

            // Walk back to the lead byte of the sequence
            int b1 = b;
            // A continuation byte has the form 10xxxxxx, with bit 0x40 clear, so the walk stops at
            // the lead byte.
            while ((bytes[b1] & 0x40) == 0)
                b1--;

            int b2;
            // The lead byte sets the sequence length: 11110xxx has both 0x20 and 0x10 set for 4
            // bytes, 1110xxxx has 0x20 for 3, and 110xxxxx for 2.
            if ((bytes[b1] & 0x30) == 0x30) {
                b2 = 4;
            } else if ((bytes[b1] & 0x20) != 0) {
                b2 = 3;
            } else if ((bytes[b1] & 0x40) != 0) {
                b2 = 2;
            } else {
                return false;
            }

            // The sequence already has i - b1 bytes present. For example, with count 100 and a
            // 3-byte lead at b1 = 99, it needs 3 - 1 = 2 more, which go into the spare slots after
            // i.
            if (b2 - (i - b1) > 0) {
                int j = 0;
                try {
                    j = raf.read(bytes,i, b2 - (i - b1));
                } catch (Exception exception) {}
                if (j < b2 - (i - b1))
                    return false;
                i += j;
            }
        }

        try {
            String str = new String(bytes, 0, i, "UTF-8");
            if (str.length() == 0)
                return true;
            // With count+4 bytes decoded, the chars can exceed count; the caller's array has four
            // spare chars beyond bufferSize.
            str.getChars(0, str.length(), chars, 0);
            result.value = str.length();
        } catch (Exception exception) {
            return false;
        }
        return true;
    }

}
