/*
 * A major.minor.patch version packed into one int code, one byte per part, so ordering, equality
 * and hashing compare only that code. Construction rejects any part outside 0 to 255 with an
 * IllegalArgumentException.
 */
package app.util;

import app.internal.DefaultConstructorMarker;
import app.internal.Intrinsics;

public final class Version implements Comparable {
    private final int code;
    private final int major;
    private final int minor;
    private final int patch;
    /**
     * CURRENT is 2.2.0, built once when the class loads.
     */
    public static final Version CURRENT = CurrentVersionHolder.currentVersion();
    public static final Companion COMPANION = new Companion(null);

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.code = encode(major, minor, patch);
    }

    // Packs the three components into one comparable int, one byte each.
    private final int encode(int major, int minor, int patch) {
        if (!(major >= 0 && major < 256) || !(minor >= 0 && minor < 256) || !(patch >= 0 && patch < 256)) {
            String message = "Version components are out of range: " + major + "." + minor + "." + patch;
            throw new IllegalArgumentException(message.toString());
        }
        // For example, 2.2.0 gives 2*65536 + 2*256 + 0 = 131584.
        return (major << 16) + (minor << 8) + patch;
    }

    public int compareToVersion(Version other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Codes lie in 0 to 16777215, so the subtraction cannot overflow; 1.0.0 against 0.255.255
        // gives 65536 - 65535 = 1, a positive result.
        return this.code - other.code;
    }

    @Override
    public int compareTo(Object other) {
        // An argument that is not a Version throws ClassCastException at the cast.
        return compareToVersion((Version) other);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        Version it = other instanceof Version ? (Version) other : null;
        if (it == null) {
            return false;
        }
        return this.code == it.code;
    }

    public int hashCode() {
        return this.code;
    }

    public String toString() {
        // The text is built from the stored parts, not decoded from the code.
        return "" + this.major + "." + this.minor + "." + this.patch;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
