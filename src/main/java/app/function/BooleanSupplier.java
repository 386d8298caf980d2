/*
 * Supplies a boolean with no arguments each time getAsBoolean is called.
 */
package app.function;

public interface BooleanSupplier {
    boolean getAsBoolean();
}
