/*
 * Wraps a downstream ScanFormConfig so that onNext, onError and onComplete calls from several
 * threads reach it one at a time. A thread that finds emitting false becomes the emitter and
 * delivers directly. Threads that arrive meanwhile park Notification objects in pending, and the
 * emitter replays them in drainLoop. Because terminated is volatile, late calls can be dropped
 * without taking the lock.
 */
package app.reactive;

import pelbero.disposable.Disposable;
import app.hooks.ErrorHooks;
import app.internal.Notification;
import app.internal.PendingList;
import app.scan.ScanFormConfig;
import app.validation.DisposableValidator;

public final class SerializedSubscriber implements ScanFormConfig, Disposable {
    final ScanFormConfig downstream;
    /**
     * When true, an error is queued behind the values already pending; when false, it goes to the
     * front and overtakes them.
     */
    final boolean delayError;

    Disposable upstream;

    boolean emitting;
    PendingList pending;
    volatile boolean terminated;

    public SerializedSubscriber(ScanFormConfig actual) {
        this(actual, false);
    }

    public SerializedSubscriber(ScanFormConfig actual, boolean delayError) {
        this.downstream = actual;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The Disposable is stored only if DisposableValidator accepts it against the current
        // upstream. Downstream receives this wrapper, so its dispose calls pass through here.
        if (DisposableValidator.validate(this.upstream, d)) {
            this.upstream = d;

            downstream.onSubscribe(this);
        }
    }

    /**
     * Swaps out the whole pending list under the lock and replays it outside. emitting is cleared
     * in the same locked block that sees an empty list, so a concurrent add cannot be stranded.
     * When accept returns true, the loop returns without clearing emitting, and later calls keep
     * queuing.
     */
    void drainLoop() {
        for (; ; ) {
            PendingList q;

            synchronized (this) {
                q = pending;
                if (q == null) {
                    emitting = false;
                    return;
                }
                pending = null;
            }

            if (q.accept(downstream)) {
                return;
            }
        }
    }

    @Override
    public void onNext(Object t) {
        if (terminated) {
            return;
        }
        // A null value disposes upstream and is turned into an error delivered through onError.
        if (t == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }

        synchronized (this) {
            // Rechecked under the lock because another thread may have terminated since the
            // unlocked check.
            if (terminated) {
                return;
            }
            if (emitting) {
                PendingList q = pending;
                if (q == null) {
                    q = new PendingList(4);
                    pending = q;
                }
                q.add(Notification.next(t));
                return;
            }
            emitting = true;
        }

        downstream.onNext(t);

        drainLoop();
    }

    @Override
    public void onError(Throwable t) {
        // After termination, a late error goes to ErrorHooks rather than downstream.
        if (terminated) {
            ErrorHooks.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (terminated) {
                reportError = true;
            } else {
                // terminated is set before queuing, so later onNext calls are dropped while the
                // emitter still replays the queued error.
                terminated = true;
                if (emitting) {
                    PendingList q = pending;
                    if (q == null) {
                        q = new PendingList(4);
                        pending = q;
                    }
                    Object err = Notification.error(t);

                    if (delayError) {
                        q.add(err);
                    } else {
                        q.addFirst(err);
                    }
                    return;
                }
                reportError = false;
                emitting = true;
            }
        }
        if (reportError) {
            ErrorHooks.onError(t);
            return;
        }

        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (terminated) {
            return;
        }

        synchronized (this) {
            if (terminated) {
                return;
            }

            // A completion that arrives during emission is queued without setting terminated, so
            // values that arrive later are queued behind it.
            if (emitting) {
                PendingList q = pending;
                if (q == null) {
                    q = new PendingList(4);
                    pending = q;
                }
                q.add(Notification.complete());
                return;
            }

            terminated = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void dispose() {
        // Both dispose and isDisposed need onSubscribe to have stored upstream first.
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }
}
