package rfid.callback;

import core.listener.CommListener;

/** Base for channel listeners that override only some of the {@link CommListener} methods. */
public abstract class CommListenerAdapter implements CommListener {
}
