/*
 * A fixed-capacity circular byte queue. write copies bytes in at writePos, read and discard
 * consume bytes from readPos, and peek inspects a byte without consuming it. Both positions wrap
 * modulo capacity, while size counts the unread bytes between them. Writing more than the free
 * space, or reading or peeking past the stored bytes, throws IndexOutOfBoundsException, so callers
 * check getSize first.
 */
package com.norrelix.nurapi;

class ByteRingBuffer {

  public static int DEFAULT_SIZE = 16384;

  private int readPos = 0;
  private int writePos = 0;
  private int size = 0;
  private int capacity;
  private byte[] buffer;

  public ByteRingBuffer() {
      this(-1);
  }


  /**
   * A capacity of -1 selects DEFAULT_SIZE; any other value sizes the backing array as given.
   */
  public ByteRingBuffer(int capacity) {
      if(capacity == -1){
        capacity = DEFAULT_SIZE;
      }
      this.capacity = capacity;
      this.buffer = new byte[capacity];
  }

	public void discard(int count) {
		synchronized(this) {
            // Count is clamped to size, so discarding more than is stored empties the buffer
            // instead of throwing, and a zero or negative count changes nothing.
            if(size < count){
                count = size;
            }

            if (count > 0) {
                size -= count;
                readPos = (readPos + count) % capacity;
            }
        }
	}

  public int peek(int offs) {
    synchronized(this) {
        // offs counts from readPos and must be below size, so with size 3 only offsets 0 to 2 are
        // valid.
        if (offs + 1 > size) {
            throw new IndexOutOfBoundsException("Buffer Underflow!");
        }

        offs = (readPos + offs) % capacity;
        return ByteReader.byteAt(buffer, offs);
    }
  }

  public void read(byte[] buf) {
      read(buf, 0, buf.length);
  }
  public void read(byte[] buf, int count) {
      read(buf, 0, count);  
  }

  public void read(byte[] buf, int pos, int count) {
    synchronized(this) {
        if (count > size) {
            throw new IndexOutOfBoundsException("Buffer Underflow!");
        }

        // The copy splits at the array end. For example, with capacity 8, readPos 6 and count 5,
        // it copies 2 bytes from 6..7, resets readPos to 0, then copies 3 bytes from 0, leaving
        // readPos at 3.
        if (readPos + count > capacity) {
            int c = capacity - readPos;
            System.arraycopy(buffer, readPos, buf, pos, c);
            readPos = 0;
            pos += c;
            count -= c;
            size -= c;
        }
        System.arraycopy(buffer, readPos, buf, pos, count);
        size -= count;
        readPos = (readPos + count) % capacity;
    }
  }

	public void clear(){
        size = 0;
        readPos = 0;
        writePos = 0;
	}

  public void write(byte[] buf) {
      write(buf, 0, buf.length);
  }

  public void write(byte[] buf, int len) {
      write(buf, 0, len);
  }

  public void write(byte[] buf, int pos, int count) {
    synchronized(this) {
        // The whole write is rejected when free space is short, so no partial data is stored.
        if (size + count > capacity) {
            throw new IndexOutOfBoundsException("Buffer Overflow! count, buf (total), size = " + size + ", " + count + " (" + (size + count) + "), " + capacity + ".");
        }

        // This is the same wrap-around split as in read, applied to writePos.
        if (writePos + count > capacity) {
            int c = capacity - writePos;
            System.arraycopy(buf, pos, buffer, writePos, c);
            size += c;
            writePos = 0;
            pos += c;
            count -= c;
        }
        System.arraycopy(buf, pos, buffer, writePos, count);
        size += count;
        writePos = (writePos + count) % capacity;
    }
  }

  public int getSize() {
      return size;
  }

  public boolean isEmpty() {
      // readPos equals writePos both when empty and when full; size is what tells the two apart.
      return (readPos == writePos && size == 0);
  }
}
