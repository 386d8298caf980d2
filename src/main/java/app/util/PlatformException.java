/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package app.util;

public final class PlatformException extends RuntimeException {
    public PlatformException(String message) {
        super(message);
    }
}
