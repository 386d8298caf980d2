/*
 * Keeps results as plain Objects: success hands the value back unchanged, while Failure wraps a
 * non-null Throwable, so a failure can be told apart from any success value by its type alone.
 */
package app.util;

import java.io.Serializable;

import app.internal.DefaultConstructorMarker;
import app.internal.Intrinsics;

public abstract class Result implements Serializable {
    public static final Companion Companion = new Companion(null);

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        public boolean equals(Object other) {
            // Equality and the hash both follow the wrapped exception alone.
            return (other instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) other).exception);
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Does no wrapping: success(x) returns x itself, so only Failure instances mark a failed
     * result.
     */
    public static Object success(Object value) {
        return value;
    }
}
