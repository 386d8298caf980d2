/*
 * Creates and unwraps failure results: failure wraps a throwable in Result.Failure, and
 * throwOnFailure throws the wrapped exception again and does nothing for any other value.
 */
package app.util;

import app.internal.Intrinsics;

public abstract class ResultKt {

    public static final Object failure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static final void throwOnFailure(Object result) {
        if (result instanceof Result.Failure) {
            throw rethrow(((Result.Failure) result).exception);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
