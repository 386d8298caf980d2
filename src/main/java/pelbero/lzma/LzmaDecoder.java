/*
 * Decodes a raw LZMA stream into an output stream. setProperties must run first: it configures the
 * literal context bits, position bits and dictionary size, and creates the window that decode
 * relies on. decode then resets every adaptive probability and loops, choosing per step between a
 * literal, a short rep, a rep match or a new match. It uses bit models indexed by the 0–11 state
 * from LzmaState and by the low position bits. Four recent distances are kept, and decoding stops
 * at outSize or at the end-marker distance.
 */
package pelbero.lzma;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pelbero.lz.OutWindow;
import pelbero.rangecoder.BitTreeDecoder;
import pelbero.rangecoder.RangeDecoder;

public class LzmaDecoder {
	OutWindow outWindow = new OutWindow();
	RangeDecoder rangeDecoder = new RangeDecoder();

	/**
	 * 12 states × 16 position states, indexed as (state << 4) + posState, so every pb up to 4
	 * fits.
	 */
	short[] isMatchDecoders = new short[192];
	/**
	 * One probability per state (0–11) for each of these rep decision arrays.
	 */
	short[] isRepDecoders = new short[12];
	short[] isRepG0Decoders = new short[12];
	short[] isRepG1Decoders = new short[12];
	short[] isRepG2Decoders = new short[12];
	short[] isRep0LongDecoders = new short[192];
	

	/**
	 * One 6-bit tree per length group 0–3 chosen by getLenToPosState, each yielding a position
	 * slot 0–63.
	 */
	BitTreeDecoder[] posSlotDecoder = new BitTreeDecoder[4];
	short[] posDecoders = new short[114];
	/**
	 * Decodes the lowest 4 distance bits of slots 14 and above, bit-reversed.
	 */
	BitTreeDecoder alignDecoder = new BitTreeDecoder(4);
	LenDecoder lenDecoder = new LenDecoder();
	LenDecoder repLenDecoder = new LenDecoder();
	LiteralDecoder literalDecoder = new LiteralDecoder();

	/**
	 * Starts at -1 so the first setDictionarySize call always builds the window, because negative
	 * sizes are rejected.
	 */
	int dictSize = -1;
	/**
	 * At least 1; a decoded distance at or above it fails decode.
	 */
	int dictLimit = -1;

  
	int posMask;
	

	/**
	 * Only the slot trees need a loop here; every other model is created by a field initializer.
	 */
	public LzmaDecoder() {
		for (int i = 0; i < 4; i++)
			posSlotDecoder[i] = new BitTreeDecoder(6);
	}


	/**
	 * Returns true at outSize bytes or, when outSize is negative, at the end marker. Returns false
	 * on a distance that reaches before the output start or beyond the dictionary. The streams are
	 * flushed and released only on the true path.
	 */
	public boolean decode(InputStream inStream, OutputStream outStream, long outSize) throws IOException
	{
		rangeDecoder.setStream(inStream);
		outWindow.setStream(outStream);
		
		// Runs after the streams are attached, so every call starts from fresh probabilities
		// rather than those of an earlier stream.
		reset();
		
		int state = LzmaState.initialState();
		
		// rep0 is the newest distance; each is checked against nowPos64 before any copy.
		int rep0 = 0, rep1 = 0, rep2 = 0, rep3 = 0;
		
		long nowPos64 = 0;
		
		byte previousByte = 0;
		while(outSize < 0 || nowPos64 < outSize)
		{
			// Only the low bits survive posMask and the literal mask, so the int cast does not
			// change posState for long outputs.
			int pos = (int)nowPos64;
			int posState = pos & posMask;
			
			// Example: state 7 with posState 2 gives index 114.
			int index = (state << 4) + posState;
			
			if (rangeDecoder.decodeBit(isMatchDecoders, index) == 0)
			{
				LiteralDecoder.LiteralCoder subcoder = literalDecoder.getSubcoder(pos, previousByte);
				
				// After a match (state 7 or more), the byte at distance rep0 guides the literal
				// bits.
				if (LzmaState.isLiteralState(state)) previousByte = subcoder.decodeNormal(rangeDecoder);
				else
					previousByte = subcoder.decodeMatched(rangeDecoder, outWindow.getByte(rep0));
				
				outWindow.putByte(previousByte);
				state = LzmaState.updateLiteralState(state);				
				nowPos64++;
			}
			else
			{
				int len = -1;
				if (rangeDecoder.decodeBit(isRepDecoders, state) == 1)
				{
					if (rangeDecoder.decodeBit(isRepG0Decoders, state) == 0)
					{
						// Bit 0 here is a short rep: one byte copied from rep0, length 1.
						if (rangeDecoder.decodeBit(isRep0LongDecoders, index) == 0)
						{
							state = LzmaState.updateShortRepState(state);
							len = 1;
						}
					}
					else
					{
						int distance;
						// The chosen older distance moves to the front and the ones above it shift
						// down; picking rep2 gives rep2 = rep1, rep1 = rep0, rep0 = old rep2, with
						// rep3 unchanged.
						if (rangeDecoder.decodeBit(isRepG1Decoders, state) == 0)
							distance = rep1;
						else
						{
							if (rangeDecoder.decodeBit(isRepG2Decoders, state) == 0)
								distance = rep2;
							else
							{
								distance = rep3;
								rep3 = rep2;
							}
							rep2 = rep1;
						}
						rep1 = rep0;
						rep0 = distance;
					}
					// len is still -1 only for a full rep match, whose length is at least 2.
					if (len < 0)
					{
						len = repLenDecoder.decode(rangeDecoder, posState) + 2;
						state = LzmaState.updateRepState(state);
					}
				}
				else
				{
					// A new distance pushes the history down and drops the old rep3.
					rep3 = rep2;
					rep2 = rep1;
					rep1 = rep0;
					len = 2 + lenDecoder.decode(rangeDecoder, posState);
					state = LzmaState.updateMatchState(state);
					// Lengths 2, 3 and 4 select trees 0–2; length 5 and above share tree 3.
					int posSlot = posSlotDecoder[LzmaState.getLenToPosState(len)].decode(rangeDecoder);
					// Slots 0–3 are the distance itself. Higher slots give a top bit pair of 1 and
					// slot & 1, followed by numDirectBits bits. Example: slot 9 gives 3 bits and a
					// base of 3 << 3 = 24, so the distance is 24–31.
					if (posSlot >= 4)
					{
						int numDirectBits = (int)((posSlot >> 1) - 1);
						rep0 = ((2 | (posSlot & 1)) << numDirectBits);
						// Slots 4–13 decode their low bits with adaptive models. Slots 14 and up
						// take numDirectBits - 4 raw bits shifted by 4, plus 4 align bits.
						// Example: slot 20 has base 2 << 9 = 1024.
						if (posSlot < 14)
							rep0 += BitTreeDecoder.reverseDecodeModels(posDecoders,
									rep0 - posSlot - 1, rangeDecoder, numDirectBits);
						else
						{
							rep0 += (rangeDecoder.decodeDirectBits(numDirectBits - 4) << 4);
							rep0 += alignDecoder.reverseDecode(rangeDecoder);
							// Only slots 62 and 63 reach here, since their bases 2 << 30 and 3 <<
							// 30 are already negative as an int.
							if (rep0 < 0)
							{
								// a distance of -1 marks the end of the stream
								if (rep0 == -1)
									break;
								return false;
							}
						}
					}
					else
						rep0 = posSlot;
				}
				// Example: after 5 output bytes, rep0 may only be 0–4.
				if (rep0 >= nowPos64 || rep0 >= dictLimit)
					return false;
				outWindow.copyBlock(rep0, len);
				nowPos64 += len;
				// The next literal's context comes from the window after the copy, not from the
				// match start.
				previousByte = outWindow.getByte(0);
			}
		}
		outWindow.flush(); outWindow.releaseStream();
		rangeDecoder.releaseStream();
		return true;
	}
	
	
	
	/**
	 * Needs the literal coders created by setProperties, otherwise the literal reset has no array
	 * to walk.
	 */
	void reset() throws IOException
	{
		outWindow.init(false);
		RangeDecoder.initBitModels(isMatchDecoders);
		RangeDecoder.initBitModels(isRep0LongDecoders);
		RangeDecoder.initBitModels(isRepDecoders);
		RangeDecoder.initBitModels(isRepG0Decoders);
		RangeDecoder.initBitModels(isRepG1Decoders);
		RangeDecoder.initBitModels(isRepG2Decoders);
		RangeDecoder.initBitModels(posDecoders);
		
		literalDecoder.reset();
		for (int i = 0; i < 4; i++)
			posSlotDecoder[i].init();
		
		lenDecoder.reset();
		repLenDecoder.reset();
		alignDecoder.init();	
		rangeDecoder.init();
	}
	
	
	/**
	 * Example: first byte 93 gives lc = 93 % 9 = 3, remainder 10, lp = 0, pb = 2. Size bytes 00 00
	 * 01 00 give 65536. Bytes past the fifth are ignored.
	 */
	public boolean setProperties(byte [] properties)
	{
		if (properties.length < 5)
			return false;
		
			// first byte packs lc, lp and pb; the next four hold the dictionary size, little-endian
			int val = properties[0] & 0xFF;
			int lc = val % 9;
			int remainder = val / 9;
			int lp = remainder % 5;
			int pb = remainder / 5;
			int dictionarySize = 0;
			for (int i = 0; i < 4; i++)
				dictionarySize += ((int)(properties[1 + i]) & 0xFF) << (i * 8);
			if (!setLcLpPb(lc, lp, pb))
				return false;
			return setDictionarySize(dictionarySize);
	}
	
	/**
	 * Rebuilds the window only when the size changes. The window holds at least 4096 bytes even
	 * though dictLimit may be 1, e.g. a size of 0 gives dictLimit 1 and a 4096-byte window.
	 */
	boolean setDictionarySize(int dictionarySize)
	{
		if (dictionarySize < 0)
			return false;
		if (this.dictSize != dictionarySize)
		{
			this.dictSize = dictionarySize;
			dictLimit = Math.max(this.dictSize, (int)1);
			outWindow.create(Math.max(dictLimit, (int)(1 << 12)));
		}
		return true;
	}
	
	/**
	 * Parsed values are never negative, so only the upper bounds are checked. numPosStates of up
	 * to 16 matches the 16-entry LenDecoder arrays.
	 */
	boolean setLcLpPb(int lc, int lp, int pb)
	{
		if (lc > 8 || lp > 4 || pb > 4)
			return false;
		literalDecoder.init(lp, lc);
		int numPosStates = 1 << pb;
		lenDecoder.setNumPosStates(numPosStates);
		repLenDecoder.setNumPosStates(numPosStates);
		posMask = numPosStates - 1;
		return true;
	}
	
	/**
	 * Decodes length - 2 in three bands: choice[0] = 0 gives 0–7 from a per-posState 3-bit tree,
	 * choice[1] = 0 gives 8–15, and otherwise 16–271 comes from one shared 8-bit tree.
	 */
	class LenDecoder
	{
		short[] choice = new short[2];
		BitTreeDecoder[] lowCoder = new BitTreeDecoder[16];
		BitTreeDecoder[] midCoder = new BitTreeDecoder[16];
		BitTreeDecoder highCoder = new BitTreeDecoder(8);
		int numPosStates = 0;
		
		/**
		 * Only grows, creating trees for any new position states; a later, smaller pb keeps the
		 * extra trees, and reset re-initialises all of them.
		 */
		public void setNumPosStates(int numPosStates)
		{
			for (; this.numPosStates < numPosStates; this.numPosStates++)
			{
				lowCoder[this.numPosStates] = new BitTreeDecoder(3);
				midCoder[this.numPosStates] = new BitTreeDecoder(3);
			}
		}
		
		public int decode(RangeDecoder rangeDecoder, int posState) throws IOException
		{
			if (rangeDecoder.decodeBit(choice, 0) == 0)
			  return lowCoder[posState].decode(rangeDecoder);
			int symbol = 8;
			if (rangeDecoder.decodeBit(choice, 1) == 0)
			  symbol += midCoder[posState].decode(rangeDecoder);
			else
			{
			  symbol += 8;
			  symbol += highCoder.decode(rangeDecoder);
			}
			return symbol;
		}
		
		public void reset() {
								RangeDecoder.initBitModels(choice);

								for (int i = 0; i < numPosStates; i++)
								{
								    lowCoder[i].init();
								    midCoder[i].init();
								}
					 
								highCoder.init();
		}
	}
	
	/**
	 * Holds 1 << (lc + lp) coders, picked by the low lp position bits and the top lc bits of the
	 * previous byte.
	 */
	class LiteralDecoder
	{
		public void init(int numPosBits, int numPrevBits)
		{
			// Keeps the existing coders when the parameters are unchanged; decode's reset clears
			// their probabilities anyway.
			if (coders != null && this.numPrevBits == numPrevBits &&  this.numPosBits == numPosBits)
				return;
			this.numPosBits = numPosBits;
			posMask = (1 << numPosBits) - 1;
			this.numPrevBits = numPrevBits;
			int numStates = 1 << (this.numPrevBits + this.numPosBits);
			coders = new LiteralCoder[numStates];
			for (int i = 0; i < numStates; i++)
			  coders[i] = new LiteralCoder();
		}
		
		LiteralCoder[] coders;
		int numPrevBits;
		int numPosBits;
		int posMask;
		
		/**
		 * Example: lc = 3, lp = 0, previous byte 0xE5 gives 0xE5 >>> 5 = 7, so coder 7. With lc =
		 * 0 the shift by 8 always yields 0.
		 */
		LiteralCoder getSubcoder(int pos, byte prevByte)
			{ return coders[((pos & posMask) << numPrevBits) + ((prevByte & 0xFF) >>> (8 - numPrevBits))]; 
		}
		
		class LiteralCoder
		{
			/**
			 * Three 256-entry tables: 0x000–0x0FF for plain bits, and 0x100–0x1FF or 0x200–0x2FF
			 * when the match byte's bit is 0 or 1.
			 */
			short[] encoders = new short[0x300];
		
			
			/**
			 * symbol starts at 1 and works as a tree node index, gaining one bit per step MSB
			 * first. It stops once it reaches 0x100, leaving the byte in its low 8 bits.
			 */
			public byte decodeNormal(RangeDecoder rangeDecoder) throws IOException
			{
				    int symbol = 1;
				    do
				    	symbol = (symbol << 1) | rangeDecoder.decodeBit(encoders, symbol);
				    while (symbol < 0x100);
				    return (byte)symbol;
				
			}

			
			/**
			 * Uses the match-aware tables while decoded bits agree with matchByte. From the first
			 * mismatch on, it finishes with the plain table.
			 */
			public byte decodeMatched(RangeDecoder rangeDecoder, byte matchByte) throws IOException
			{
					    int symbol = 1;
					    do
					    {
					    	// Shifting matchByte left each step brings its next bit into position
					    	// 7.
					    	int matchBit = (matchByte >> 7) & 1;
					    	matchByte <<= 1;
					    	int bit = rangeDecoder.decodeBit(encoders, ((1 + matchBit) << 8) + symbol);
					    	symbol = (symbol << 1) | bit;
					        if (matchBit != bit)
					        {
					            while (symbol < 0x100)
					            	symbol = (symbol << 1) | rangeDecoder.decodeBit(encoders, symbol);
					            break;
					        }
					    }
					    while (symbol < 0x100);
					    return (byte)symbol;
				
			}
			
			public void reset()  {RangeDecoder.initBitModels(encoders); }
			
		};
		
		public void reset()
			{
				int numStates = 1 << (numPrevBits + numPosBits);
				for (int i = 0; i < numStates; i++)
					coders[i].reset();
			}

	}
}
