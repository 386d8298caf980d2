/*
 * Empty marker interface; implementing it adds no methods to a class.
 */
package app.function;

public interface HookMarker {
}
