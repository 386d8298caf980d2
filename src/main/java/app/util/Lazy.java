/*
 * A value read through getValue; SynchronizedLazyImpl computes it on the first read.
 */
package app.util;

public interface Lazy {
    Object getValue();
}
