package pelbero.lz;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The sliding dictionary of the LZMA decoder: a ring buffer of decoded bytes that matches copy
 * from, written to the output stream each time it fills and on flush.
 */
public class OutWindow
{
	byte[] buffer;
	int pos;
	int windowSize = 0;
	int streamPos;
	OutputStream stream;

	public void create(int windowSize)
	{
		if (buffer == null || this.windowSize != windowSize)
			buffer = new byte[windowSize];
		this.windowSize = windowSize;
		pos = 0;
		streamPos = 0;
	}

	public void setStream(OutputStream stream)
	{
		this.stream = stream;
	}

	public void releaseStream()
	{
		stream = null;
	}

	/**
	 * A non-solid start forgets the bytes of an earlier stream.
	 */
	public void init(boolean solid)
	{
		if (!solid)
		{
			streamPos = 0;
			pos = 0;
		}
	}

	public void flush() throws IOException
	{
		int size = pos - streamPos;
		if (size == 0)
			return;
		stream.write(buffer, streamPos, size);
		if (pos >= windowSize)
			pos = 0;
		streamPos = pos;
	}

	/**
	 * Copies len bytes starting distance + 1 bytes back; the source may overlap the bytes being
	 * written.
	 */
	public void copyBlock(int distance, int len) throws IOException
	{
		int p = pos - distance - 1;
		if (p < 0)
			p += windowSize;
		for (; len != 0; len--)
		{
			if (p >= windowSize)
				p = 0;
			buffer[pos++] = buffer[p++];
			if (pos >= windowSize)
				flush();
		}
	}

	public void putByte(byte b) throws IOException
	{
		buffer[pos++] = b;
		if (pos >= windowSize)
			flush();
	}

	/**
	 * The byte distance + 1 places back; 0 is the last byte written.
	 */
	public byte getByte(int distance)
	{
		int p = pos - distance - 1;
		if (p < 0)
			p += windowSize;
		return buffer[p];
	}
}
