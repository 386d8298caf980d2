/*
 * Empty marker interface; it declares nothing for implementers to supply.
 */
package app.function;

public interface CallbackMarker {
}
