/*
 * Keeps a copy of a list plus a count. Equality, hashing and matches compare only the list and
 * never the count.
 */
package pelbero.codec;

import java.util.ArrayList;
import java.util.List;

final class Word {

	private final List items;
	private final int count;

	Word(List items, int count) {
		this.items = new ArrayList(items);
		this.count = count;
	}

	List getItems() {
		// Returns the internal copy itself, so changes made through it alter equals and hashCode.
		return items;
	}

	int getCount() {
		return count;
	}

	boolean matches(List items) {
		return this.items.equals(items);
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof Word)) return false;
		Word other = (Word)obj;
		return items.equals(other.items);
	}

	@Override
	public int hashCode() {
		return items.hashCode();
	}

	@Override
	public String toString() {
		return "{ "+items+" }";
	}

}//end Word
