/* Stand-in for Android's library-desugaring runtime (j$.*), which no registry serves as classes: only the members the code calls, delegating to java.util. */
package j$.util;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public final class Comparator$_CC {
    private Comparator$_CC() {
    }

    public static Comparator $default$thenComparing(Comparator first, Comparator other) {
        java.util.Objects.requireNonNull(other);
        // The combined comparator here is a plain lambda that is not Serializable, unlike
        // java.util.Comparator.thenComparing, whose result is serializable.
        return (a, b) -> {
            int r = first.compare(a, b);
            return r != 0 ? r : other.compare(a, b);
        };
    }

    public static Comparator $default$thenComparing(Comparator first, Function key) {
        return $default$thenComparing(first, Comparator.comparing(key));
    }

    public static Comparator $default$thenComparing(Comparator first, Function key, Comparator keyOrder) {
        return $default$thenComparing(first, Comparator.comparing(key, keyOrder));
    }

    public static Comparator $default$thenComparingInt(Comparator first, ToIntFunction key) {
        return $default$thenComparing(first, Comparator.comparingInt(key));
    }

    public static Comparator $default$thenComparingLong(Comparator first, ToLongFunction key) {
        return $default$thenComparing(first, Comparator.comparingLong(key));
    }

    public static Comparator $default$thenComparingDouble(Comparator first, ToDoubleFunction key) {
        return $default$thenComparing(first, Comparator.comparingDouble(key));
    }
}
