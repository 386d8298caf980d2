/*
 * Adds no members of its own; it is RfidReaderApi under another type name.
 */
package app.callback;

public interface Gen2Operations extends RfidReaderApi {
}
