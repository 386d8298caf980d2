/*
 * Empty marker interface with nothing to implement beyond the type.
 */
package app.function;

public interface TaskMarker {
}
