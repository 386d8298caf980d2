/* Stand-in for Android's library-desugaring runtime (j$.*), which no registry serves as classes: only the members the code calls, delegating to java.util. */
package j$.util.function;

import java.util.function.Function;

public final class Function$_CC {
    private Function$_CC() {
    }

    public static Function $default$andThen(Function first, Function after) {
        java.util.Objects.requireNonNull(after);
        return t -> after.apply(first.apply(t));
    }

    public static Function $default$compose(Function first, Function before) {
        java.util.Objects.requireNonNull(before);
        return v -> first.apply(before.apply(v));
    }
}
