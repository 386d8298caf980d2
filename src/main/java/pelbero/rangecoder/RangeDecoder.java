package pelbero.rangecoder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * LZMA range decoder: adaptive 11-bit probabilities (moved by 1/32 per bit) and direct bits.
 * The stream ending before the decoder is done throws EOFException, so a truncated file is
 * reported instead of decoded into garbage.
 */
public class RangeDecoder
{
	static final int TOP_MASK = ~((1 << 24) - 1);
	static final int NUM_BIT_MODEL_TOTAL_BITS = 11;
	static final int BIT_MODEL_TOTAL = (1 << NUM_BIT_MODEL_TOTAL_BITS);
	static final int NUM_MOVE_BITS = 5;

	int range;
	int code;
	InputStream stream;

	public void setStream(InputStream stream)
	{
		this.stream = stream;
	}

	public void releaseStream()
	{
		stream = null;
	}

	/**
	 * Reads the 5 bytes that start the coded data.
	 */
	public void init() throws IOException
	{
		code = 0;
		range = -1;
		for (int i = 0; i < 5; i++)
			code = (code << 8) | readByte();
	}

	/**
	 * Bits with a fixed probability of one half, most significant first.
	 */
	public int decodeDirectBits(int numTotalBits) throws IOException
	{
		int result = 0;
		for (int i = numTotalBits; i != 0; i--)
		{
			range >>>= 1;
			int t = ((code - range) >>> 31);
			code -= range & (t - 1);
			result = (result << 1) | (1 - t);
			if ((range & TOP_MASK) == 0)
			{
				code = (code << 8) | readByte();
				range <<= 8;
			}
		}
		return result;
	}

	/**
	 * Decodes one bit with the probability probs[index] and moves that probability toward it.
	 */
	public int decodeBit(short[] probs, int index) throws IOException
	{
		int prob = probs[index];
		int newBound = (range >>> NUM_BIT_MODEL_TOTAL_BITS) * prob;
		int bit;
		// Unsigned comparison of code and newBound.
		if ((code ^ 0x80000000) < (newBound ^ 0x80000000))
		{
			range = newBound;
			probs[index] = (short)(prob + ((BIT_MODEL_TOTAL - prob) >>> NUM_MOVE_BITS));
			bit = 0;
		}
		else
		{
			range -= newBound;
			code -= newBound;
			probs[index] = (short)(prob - (prob >>> NUM_MOVE_BITS));
			bit = 1;
		}
		if ((range & TOP_MASK) == 0)
		{
			code = (code << 8) | readByte();
			range <<= 8;
		}
		return bit;
	}

	/**
	 * Every probability starts at one half.
	 */
	public static void initBitModels(short[] probs)
	{
		for (int i = 0; i < probs.length; i++)
			probs[i] = (BIT_MODEL_TOTAL >>> 1);
	}

	private int readByte() throws IOException
	{
		int b = stream.read();
		if (b < 0)
			throw new EOFException("LZMA data stream is truncated");
		return b;
	}
}
