/*
 * Takes a primitive long and returns nothing, so no boxing occurs.
 */
package app.function;

public interface LongConsumerFn {
    void accept(long value);
}
