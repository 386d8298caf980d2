package app.util;

/**
 * Public, empty subclass that exposes SuppressedExceptions' static addSuppressed outside app.util.
 */
public abstract class ThrowableExtensions extends SuppressedExceptions {
}
