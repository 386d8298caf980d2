/* Stand-in for Android's library-desugaring runtime (j$.*), which no registry serves as classes: only the members the code calls, delegating to java.util. */
package j$.util.function;

import java.util.function.BiConsumer;

public final class BiConsumer$_CC {
    private BiConsumer$_CC() {
    }

    public static BiConsumer $default$andThen(BiConsumer first, BiConsumer after) {
        java.util.Objects.requireNonNull(after);
        return (l, r) -> {
            first.accept(l, r);
            after.accept(l, r);
        };
    }
}
