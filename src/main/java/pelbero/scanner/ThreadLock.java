/*
 * Ownership lock held on behalf of a given Thread object rather than the calling thread. acquire
 * grants it when it is free or already owned by that thread, release frees it only for the owner,
 * and isBusyFor reports whether another thread holds it. A watcher thread started at each fresh
 * acquisition joins the owner and frees the lock if the owner ends without releasing. All state is
 * guarded by the lock object.
 */
package pelbero.scanner;

import com.milerel.kclientlibv60.CUtil;

public class ThreadLock {

    boolean locked;
    /**
     * waiter is the current release watcher; release interrupts it so that its join ends.
     */
    Thread owner, waiter;
    Object lock;

    public ThreadLock() {
        lock = new Object();
        locked = false;
        owner = null;
        waiter = null;
    }

    private void interruptWaiter() {
        if (waiter != null) {
            waiter.interrupt();
        }

        waiter = null;
    }

    // Releases the lock automatically once the owning thread ends.
    private void startReleaseWatcher(final Thread holder) {
        waiter = new Thread(new Runnable() {
            public void run() {
                try {
                    holder.join();

                    synchronized (lock) {
                        // The owner check stops an old watcher from freeing a lock that has since
                        // passed to another thread.
                        if (locked && owner == holder) {
                            locked = false;
                            owner = null;
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        waiter.start();
    }

    public boolean acquire(Thread targetThread, long timeoutMillis) {
        boolean retVal = false;

        synchronized (lock) {
            // The owner can take it again without a second watcher; there is no count, so a single
            // release frees it.
            if (!locked || owner == targetThread) {
                if (!locked) {
                    startReleaseWatcher(targetThread);
                }

                retVal = true;

                locked = true;
                owner = targetThread;
            }
        }

        if (!retVal) {
            long startTime = CUtil.elapsedRealtimeMillis();
            long currentTime = CUtil.elapsedRealtimeMillis();

            // A timeout of zero or less waits indefinitely; otherwise the lock is polled every 50
            // ms, so a 200 ms timeout gives about four attempts.
            while (timeoutMillis <= 0 || (currentTime - startTime) < timeoutMillis) {
                synchronized (lock) {
                    if (!locked || owner == targetThread) {
                        if (!locked) {
                            startReleaseWatcher(targetThread);
                        }

                        retVal = true;

                        locked = true;
                        owner = targetThread;

                        break;
                    }
                }

                CUtil.sleepMillis(50);

                if (timeoutMillis > 0) {
                    currentTime = CUtil.elapsedRealtimeMillis();
                }
            }
        }

        return retVal;
    }

    public boolean isBusyFor(Thread otherThread) {
        boolean retVal = true;

        synchronized (lock) {
            // The lock is not busy for otherThread when it is free or held by otherThread itself.
            if (!locked || owner == otherThread) {
                retVal = false;
            }
        }

        return retVal;
    }

    public void release(Thread otherThread) {
        synchronized (lock) {
            if (locked && owner == otherThread) {
                if (locked) {
                    // Interrupting the watcher ends its join, so it exits without touching the
                    // state.
                    interruptWaiter();
                }

                locked = false;
                owner = null;
            }
        }
    }

}
