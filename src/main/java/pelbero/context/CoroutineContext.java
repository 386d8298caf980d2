/*
 * Key-based lookup of context elements, each itself a context with a key.
 */
package pelbero.context;

public interface CoroutineContext {
    Element2 getElement(Key key);

    public interface Element2 extends CoroutineContext {
        Key getKey();
    }

    public interface Key {
    }
}
