package pelbero.rangecoder;

import java.io.IOException;

/**
 * A binary tree of 2^numBitLevels probabilities that decodes a numBitLevels-bit symbol, most
 * significant bit first (decode) or least significant first (reverseDecode).
 */
public class BitTreeDecoder
{
	short[] models;
	int numBitLevels;

	public BitTreeDecoder(int numBitLevels)
	{
		this.numBitLevels = numBitLevels;
		models = new short[1 << numBitLevels];
	}

	public void init()
	{
		RangeDecoder.initBitModels(models);
	}

	public int decode(RangeDecoder rangeDecoder) throws IOException
	{
		int m = 1;
		for (int i = numBitLevels; i != 0; i--)
			m = (m << 1) + rangeDecoder.decodeBit(models, m);
		return m - (1 << numBitLevels);
	}

	public int reverseDecode(RangeDecoder rangeDecoder) throws IOException
	{
		return reverseDecodeModels(models, 0, rangeDecoder, numBitLevels);
	}

	/**
	 * Reverse decoding over a tree that starts at models[startIndex] of a shared table.
	 */
	public static int reverseDecodeModels(short[] models, int startIndex, RangeDecoder rangeDecoder, int numBitLevels) throws IOException
	{
		int m = 1;
		int symbol = 0;
		for (int i = 0; i < numBitLevels; i++)
		{
			int bit = rangeDecoder.decodeBit(models, startIndex + m);
			m = (m << 1) + bit;
			symbol |= (bit << i);
		}
		return symbol;
	}
}
