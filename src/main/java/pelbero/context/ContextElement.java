/*
 * Base for context elements whose key is fixed at construction; Preconditions.checkNotNull rejects
 * a null key, and getKey returns it unchanged.
 */
package pelbero.context;

import pelbero.internal.Preconditions;

public abstract class ContextElement implements CoroutineContext.Element2 {
    private final CoroutineContext.Key key;

    public ContextElement(CoroutineContext.Key key2) {
        Preconditions.checkNotNull(key2, "key");
        this.key = key2;
    }

    @Override // pelbero.context.CoroutineContext.Element2
    public CoroutineContext.Key getKey() {
        return this.key;
    }
}
