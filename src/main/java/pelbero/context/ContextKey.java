/*
 * A context key that records a topmost key. A ContextKey base passes on its own topmost key, so
 * chains collapse to the first key that is not a ContextKey. isSubKey matches either this key or
 * that topmost key. tryCast hands the element check to the safeCast function.
 */
package pelbero.context;

import pelbero.functions.UnaryFunction;
import pelbero.internal.Preconditions;

public abstract class ContextKey implements CoroutineContext.Key {
    private final UnaryFunction safeCast;
    private final CoroutineContext.Key topmostKey;

    public ContextKey(CoroutineContext.Key key, UnaryFunction safeCast) {
        Preconditions.checkNotNull(key, "baseKey");
        Preconditions.checkNotNull(safeCast, "safeCast");
        this.safeCast = safeCast;
        this.topmostKey = key instanceof ContextKey ? ((ContextKey) key).topmostKey : key;
    }

    public final boolean isSubKey(CoroutineContext.Key key) {
        Preconditions.checkNotNull(key, "key");
        return key == this || this.topmostKey == key;
    }

    public final CoroutineContext.Element2 tryCast(CoroutineContext.Element2 element) {
        Preconditions.checkNotNull(element, "element");
        return (CoroutineContext.Element2) this.safeCast.invoke(element);
    }
}
