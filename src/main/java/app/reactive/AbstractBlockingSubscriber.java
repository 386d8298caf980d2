/*
 * Holds state that subclasses share: ValueList-backed queue and error lists, a latch that a single
 * countDown releases, and plain flags and counters. It declares no methods, so subclasses supply
 * all behaviour, including Disposable.
 */
package app.reactive;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import pelbero.disposable.Disposable;
import app.internal.ValueList;

public abstract class AbstractBlockingSubscriber implements Disposable {
    protected final List queue = new ValueList();

    protected final List errors = new ValueList();

    protected final CountDownLatch doneLatch = new CountDownLatch(1);

    protected boolean done;

    protected long requested;

    protected int prefetch;

    protected int mode;

    protected Thread worker;
}
