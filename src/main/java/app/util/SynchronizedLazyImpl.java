/*
 * A lazy value computed at most once under a lock. A read first checks the volatile value without
 * locking. Only while the UninitializedValue sentinel is still there does it enter synchronized,
 * check again and run the initializer, then clear the initializer so it is no longer held.
 */
package app.util;

import java.io.Serializable;

import app.internal.DefaultConstructorMarker;
import app.internal.Intrinsics;
import app.lambda.InitializerFunction;

final class SynchronizedLazyImpl implements Lazy, Serializable {
    private InitializerFunction initializer;
    private final Object lock;
    private volatile Object value;

    public SynchronizedLazyImpl(InitializerFunction initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        // A null lock makes the instance lock on itself.
        this.lock = lock == null ? this : lock;
    }

    public SynchronizedLazyImpl(InitializerFunction initializerFunction, Object obj, int i, DefaultConstructorMarker marker) {
        // Bit 2 of i marks obj as defaulted, so i = 2 passes a null lock, as LazyKt does.
        this(initializerFunction, (i & 2) != 0 ? null : obj);
    }

    public boolean isInitialized() {
        return this.value != UninitializedValue.INSTANCE;
    }

    @Override // app.util.Lazy
    public Object getValue() {
        Object _v1 = this.value;
        if (_v1 != UninitializedValue.INSTANCE) {
            return _v1;
        }
        Object _v2 = this.lock;
        synchronized (_v2) {
            // Checks again under the lock, since another thread may have stored the value after
            // the first unlocked read.
            Object lockedValue = this.value;
            if (lockedValue == UninitializedValue.INSTANCE) {
                InitializerFunction initializerFunction = this.initializer;
                Intrinsics.checkNotNull(initializerFunction);
                // If the initializer throws, value keeps the sentinel and the initializer is kept,
                // so the next getValue tries again.
                lockedValue = initializerFunction.invoke();
                this.value = lockedValue;
                this.initializer = null;
            }
            return lockedValue;
        }
    }

    public String toString() {
        // Only a value that is already computed is printed, so toString never runs the
        // initializer.
        return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
