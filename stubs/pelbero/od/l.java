package pelbero.od;

import android.content.Context;

import com.norrelix.nurapi.c;

/**
 * Stand-in for the transport base of the vendor's NUR reader API (relocated name): b(spec) opens
 * the link to the reader named by spec on a thread of its own; when a reader answers there
 * (c.READERS) the API gets connected, else nothing answers. dispose() closes the link.
 */
public abstract class l {
    /** Time the link takes to come up, in ms. */
    static final int LINK_MS = 30;

    protected final Context context;
    protected final c api;
    private volatile boolean open;

    protected l(Context context, c api) {
        this.context = context;
        this.api = api;
    }

    public void b(String spec) {
        open = true;
        new Thread(() -> {
            try {
                Thread.sleep(LINK_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (open && c.READERS.contains(spec)) {
                api.attach(this);
            }
        }, "nur-link").start();
    }

    public void dispose() {
        open = false;
        api.detach(this);
    }
}
