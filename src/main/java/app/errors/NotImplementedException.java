package app.errors;

/**
 * Thrown by an operation that a class does not support (DataWedgeReceiver).
 */
public class NotImplementedException extends RuntimeException {
}
