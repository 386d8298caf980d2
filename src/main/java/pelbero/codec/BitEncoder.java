package pelbero.codec;

import java.util.List;

import pelbero.bits.BitArray;

abstract class BitEncoder {
	
	static BitArray encode(List<Slot> slots) {

		//the first slot only contributes its second code, the last one may have no second code
		int codes = slots.size() * 2;
		// A trailing slot without a second code drops two codes, otherwise only one. Example:
		// three slots give 6 codes, so 4 when the last has no second, else 5.
		int codeCount = slots.get(slots.size() - 1).getSecond() == null ? codes - 2 : codes - 1;
		// Each code takes 12 bits, so 5 codes need 60 bits.
		int bits = codeCount * 12;
		BitArray result = new BitArray(bits);
		int curbi = 0;

		Slot first = slots.get(0);
		// The first slot must have a second code, and its first code is never written.
		int code1 = first.getSecond().getCode();
		// Bits go most significant first, 11 down to 0, so code 1 sets only the last of the 12
		// positions.
		for(int i = 11; i >= 0; i--) {
			int mask = 1 << i;
			if((mask & code1) != 0) result.set(curbi);
			curbi++;
		}

		for(int i = 1; i < slots.size(); i++) {
			Slot slot = slots.get(i);

			// Every later slot needs a first code, since it is read without a null check.
			int code = slot.getFirst().getCode();
			
			for(int k = 11; k >= 0; k--) {
				int mask = 1 << k;
				if((mask & code) != 0) result.set(curbi);
				curbi++;
			}

			if(slot.getSecond() != null) {
				code = slot.getSecond().getCode();
				for(int k = 11; k >= 0; k--) {
					int mask = 1 << k;
					if((mask & code) != 0) result.set(curbi);
					curbi++;
				}
			}

		}//end for

		return result;
	}//end encode

}//end BitEncoder
