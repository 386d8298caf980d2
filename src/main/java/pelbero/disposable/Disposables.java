package pelbero.disposable;

import app.functions.EmptyRunnable;
import app.functions.ObjectHelper;
import pelbero.rx.EmptyDisposable;

/**
 * A utility class to create {@link Disposable}s.
 * <p>
 */
public abstract class Disposables {

    /**
     * Returns the shared empty Disposable instance.
     *
     * @return the shared Disposable instance
     */
    public static Disposable empty() {
        // The same shared instance is returned each time, so identity comparison against it works.
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Wraps an empty action into a new {@link Disposable} instance.
     *
     * @return the new Disposable instance
     */
    public static Disposable fromEmptyRunnable() {
        return fromRunnable(EmptyRunnable.INSTANCE);
    }

    /**
     * Wraps the given {@code run} action into a {@link Disposable} instance.
     * <p>
     *
     * @param run the Runnable instance to wrap
     * @return the new Disposable instance
     * @throws NullPointerException if {@code run} is {@code null}
     */
    public static Disposable fromRunnable(final Runnable run) {
        // Fails here instead of later, when dispose would run the action.
        ObjectHelper.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }

}
