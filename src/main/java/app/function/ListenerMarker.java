/*
 * Empty marker interface; it only tags implementing types by type.
 */
package app.function;

public interface ListenerMarker {
}
