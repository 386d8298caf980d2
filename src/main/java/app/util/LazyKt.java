/*
 * Creates a thread-safe lazy value: lazy rejects a null initializer and wraps it in
 * SynchronizedLazyImpl, which then locks on itself.
 */
package app.util;

import app.internal.Intrinsics;
import app.lambda.InitializerFunction;

abstract class LazyKt {
    public static Lazy lazy(InitializerFunction initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return new SynchronizedLazyImpl(initializer, null, 2, null);
    }
}
