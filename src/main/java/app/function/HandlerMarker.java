/*
 * Empty marker interface with no members for implementers to write.
 */
package app.function;

public interface HandlerMarker {
}
