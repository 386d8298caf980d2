/*
 * Reads a whole source stream into a byte array up front, then serves bytes, 4- and 8-byte
 * integers and position changes from that array. Integer reads can pass their raw bytes to a
 * verification Stage and fail when it rejects them. mark pushes the position onto a stack and
 * reset pops it, so marks nest. close drops the array, after which reads throw and available
 * returns 0.
 */
package pelbero.firmware;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import pelbero.verify.Stage;

/**
 * An InputStream that supports mark/reset and bounded reads for firmware parsing.
 */
class MarkableStream extends InputStream {

    private int position = 0;
    private byte[] data;
    /**
     * Holds Integer positions pushed by mark and popped by reset.
     */
    private Stack markStack = new Stack();

    /**
     * Creates a MarkableStream that loads all data from the source stream into memory.
     * @throws IOException If the read returns a negative value.
     */
    public MarkableStream(InputStream stream) throws IOException {
        int offset = 0;
        // The buffer is sized from the source's available() count, and only that many bytes are
        // read.
        int remaining = stream.available();
        data = new byte[remaining];

        while (remaining > 0) {
            int bytesRead = stream.read(data, offset, remaining);
            // The loop runs until every counted byte has arrived; reaching end of stream (-1)
            // first throws.
            if (bytesRead < 0) {
                throw new IOException("Read Error: " + bytesRead);
            }
            offset += bytesRead;
            remaining -= bytesRead;
        }
    }

    /**
     * Reads a 4-byte integer and passes its bytes to the hash stage.
     */
    public synchronized int readInt(boolean isBigEndian, Stage hashStage) throws IOException {
        int value;
        if (data == null) {
            throw new IOException("Already closed");
        } else if (available() < 4) {
            throw new IOException("Data not enough");
        } else {
            // Bytes 01 02 03 04 read big-endian give 0x01020304; read little-endian they give
            // 0x04030201.
            if (isBigEndian) {
                value = (data[position + 3] & 0xFF)
                        | ((data[position + 2] << 8) & 0xFF00)
                        | ((data[position + 1] << 16) & 0xFF0000)
                        | ((data[position] << 24) & 0xFF000000);
            } else {
                value = (data[position] & 0xFF)
                        | ((data[position + 1] << 8) & 0xFF00)
                        | ((data[position + 2] << 16) & 0xFF0000)
                        | ((data[position + 3] << 24) & 0xFF000000);
            }
            // The stage sees the bytes before the position moves, so a rejection leaves the
            // position on this integer.
            if (hashStage != null && !hashStage.update(data, position, 4)) {
                throw new IOException("Sign failure");
            }
            position += 4;
            return value;
        }
    }

    /**
     * Reads an 8-byte long and passes its bytes to the hash stage.
     */
    public synchronized long readLong(boolean isBigEndian, Stage hashStage) throws IOException {
        long value;
        if (data == null) {
            throw new IOException("Already closed");
        } else if (available() < 8) {
            throw new IOException("Data not enough");
        } else {
            if (isBigEndian) {
                // Each byte is masked to its own 8-bit slot before being ORed in; the byte shifted
                // to bit 56 holds the sign bit.
                value = (data[position + 7] & 0xFF)
                        | ((data[position + 6] << 8) & 0xFF00)
                        | ((data[position + 5] << 16) & 0xFF0000)
                        | ((data[position + 4] << 24) & 0xFF000000L)
                        | (((long) data[position + 3] << 32) & 0xFF00000000L)
                        | (((long) data[position + 2] << 40) & 0xFF0000000000L)
                        | (((long) data[position + 1] << 48) & 0xFF000000000000L)
                        | (((long) data[position] << 56) & 0xFFFFFFFFFFFFFFFFL);
            } else {
                value = (data[position] & 0xFF)
                        | ((data[position + 1] << 8) & 0xFF00)
                        | ((data[position + 2] << 16) & 0xFF0000)
                        | ((data[position + 3] << 24) & 0xFF000000L)
                        | (((long) data[position + 4] << 32) & 0xFF00000000L)
                        | (((long) data[position + 5] << 40) & 0xFF0000000000L)
                        | (((long) data[position + 6] << 48) & 0xFF000000000000L)
                        | (((long) data[position + 7] << 56) & 0xFFFFFFFFFFFFFFFFL);
            }
            // As with readInt, the hash update happens before the position advances past the 8
            // bytes.
            if (hashStage != null && !hashStage.update(data, position, 8)) {
                throw new IOException("Sign failure");
            }
            position += 8;
            return value;
        }
    }

    @Override
    public synchronized int available() {
        if (data != null) {
            // Counts the bytes left after the position; the value is 0 once the stream is closed.
            return data.length - position;
        }
        return 0;
    }

    @Override
    public synchronized void close() {
        data = null;
    }

    /**
     * Returns the current read position.
     */
    public synchronized int getPosition() {
        return position;
    }

    /**
     * Sets the read position and returns the previous position.
     */
    public synchronized int setPosition(int newPos) {
        // Returns the old position so a caller can restore it after reading ahead.
        int oldPos = position;
        position = newPos;
        return oldPos;
    }

    @Override
    public synchronized void mark(int readlimit) {
        // readlimit is ignored because all data stays in memory. Marks nest: mark at 4, mark at
        // 10, then reset returns to 10 and a second reset to 4.
        markStack.push(position);
    }

    @Override
    public synchronized boolean markSupported() {
        return true;
    }

    /**
     * Reads one byte as an unsigned value, or returns -1 at the end of the data.
     */
    public synchronized int read() throws IOException {
        if (data == null) {
            throw new IOException("Already closed");
        } else if (position < data.length) {
            byte[] arr = data;
            int idx = position;
            position = idx + 1;
            return arr[idx] & 0xFF;
        } else {
            return -1;
        }
    }

    @Override
    public synchronized void reset() {
        // A reset with no pending mark leaves the position unchanged.
        if (markStack.size() > 0) {
            position = ((Integer) markStack.pop()).intValue();
        }
    }

    /**
     * Skips the specified number of bytes.
     */
    @Override
    public long skip(long skipCount) {
        // Moves forward by at most the bytes left; for example, with 3 left, skip(10) moves 3 and
        // returns 3.
        int remaining = data.length - position;
        if (remaining > skipCount) {
            position += (int) (skipCount & 0xFFFFFFFFL);
            return skipCount;
        }
        position += remaining;
        return (long) remaining;
    }

    /**
     * Reads up to length bytes into buffer starting at offset.
     * @throws IOException If data is null (stream already closed).
     */
    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        if (data == null) {
            throw new IOException("Already closed");
        } else {
            // Clamps the length to the bytes left, so at the end this returns 0.
            if (available() < length) {
                length = available();
            }
            if (length > 0) {
                System.arraycopy(data, position, buffer, offset, length);
                position += length;
            }
            return length;
        }
    }
}
