package pelbero.disposable;

/**
 * Represents a disposable resource.
 * <p>
 */
public interface Disposable {

    /**
     * Dispose the resource and do nothing if the resource was disposed
     */
    void dispose();

    /**
     * Check whether this resource object has been disposed.
     *
     * @return {@code true} if this resource object has been disposed, otherwise {@code false}.
     */
    boolean isDisposed();
}
