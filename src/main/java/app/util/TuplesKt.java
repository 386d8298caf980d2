package app.util;

/**
 * to(a, b) builds a Pair holding a first and b second.
 */
public abstract class TuplesKt {
    public static final Pair to(Object first, Object second) {
        return new Pair(first, second);
    }
}
