package app.util;

/**
 * Empty marker interface; it declares no members for implementers.
 */
public interface TypeMarker {
}
