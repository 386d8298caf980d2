/*
 * Tests one untyped value; unlike the other Throwing interfaces, test declares no checked
 * exceptions.
 */
package app.function;

public interface ThrowingPredicate {
    boolean test(Object obj);
}
