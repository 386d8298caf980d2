/*
 * Tests two untyped values together and returns a boolean result.
 */
package app.function;

public interface BiPredicate {
    boolean test(Object obj, Object obj2);
}
