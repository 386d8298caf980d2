/*
 * Holds two Epc values and a Channel2 in final fields and gives them null-tolerant value equality.
 * The second Epc may be null, which hasNoSecond reports.
 */
package pelbero.codec;

import combinatorics.Channel2;
import combinatorics.Epc;

import j$.util.Objects;

final class Slot {

	private final Epc first;
	private final Epc second;
	private final Channel2 extra;

	Slot(Epc first, Epc second, Channel2 extra) {
		this.first = first; this.second = second; this.extra = extra;
	}//end Slot

	Channel2 getExtra() {
		return extra;
	}

	Epc getFirst() {
		return first;
	}

	Epc getSecond() {
		return second;
	}

	boolean hasNoSecond() {
		return second == null;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof Slot)) return false;
		Slot other = (Slot)obj;
		return Objects.equals(first, other.first) &&
			Objects.equals(second, other.second) &&
			Objects.equals(extra, other.extra);
	}

	@Override
	public int hashCode() {
		// Null parts hash as 0, and XOR ignores order, so swapping first and second keeps the same
		// hash while equals then differs.
		return Objects.hashCode(first) ^ Objects.hashCode(second) ^ Objects.hashCode(extra);
	}

	@Override
	public String toString() {
		// A null extra prints as null instead of calling getValue.
		return "[ "+first+" , "+second+" : "+(extra == null ? "null" : extra.getValue())+" ]";
	}

}//end Slot
