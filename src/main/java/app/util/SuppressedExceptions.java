/*
 * Adds one throwable to another as suppressed through ReflectionSuppressor, and skips the call
 * when both are the same object, since Java rejects a throwable suppressing itself.
 */
package app.util;

import java.lang.reflect.InvocationTargetException;

import app.internal.Intrinsics;
import app.platform.Platforms.ReflectionSuppressor;

abstract class SuppressedExceptions {
    public static void addSuppressed(Throwable throwable, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (throwable == exception) {
            return;
        }
        ReflectionSuppressor.addSuppressed(throwable, exception);
    }
}
