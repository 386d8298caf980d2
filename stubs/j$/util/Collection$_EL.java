/* Stand-in for Android's library-desugaring runtime (j$.*), which no registry serves as classes: only the members the code calls, delegating to java.util. */
package j$.util;

import java.util.Collection;
import java.util.stream.Stream;

public final class Collection$_EL {
    private Collection$_EL() {
    }

    public static <T> Stream<T> stream(Collection<T> collection) {
        return collection.stream();
    }
}
