/*
 * Immutable pair of two untyped values whose equality, hash and text form are all built from both
 * parts; either part may be null.
 */
package app.util;

import java.io.Serializable;

import app.internal.Intrinsics;

public final class Pair implements Serializable {
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    /**
     * component1 and component2 return the same fields as getFirst and getSecond.
     */
    public final Object component1() {
        return this.first;
    }

    public final Object component2() {
        return this.second;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair it = (Pair) other;
        if (!Intrinsics.areEqual(this.first, it.first)) {
            return false;
        }
        return Intrinsics.areEqual(this.second, it.second);
    }

    public int hashCode() {
        Object firstValue = this.first;
        // A null part counts as 0; for example, a first hash of 1 and a second hash of 2 give 1*31
        // + 2 = 33.
        int result = (firstValue == null ? 0 : firstValue.hashCode()) * 31;
        Object secondValue = this.second;
        return result + (secondValue != null ? secondValue.hashCode() : 0);
    }

    public String toString() {
        // String concatenation prints a null part as "null", so a pair of null and 5 shows as
        // (null, 5).
        return "(" + this.first + ", " + this.second + ")";
    }
}
