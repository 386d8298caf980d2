package app.reader;

import android.content.Context;

import pelbero.tag.TagData2;

/**
 * Read module parent class.
 *
 */
public abstract class ReaderBase {

    /** Status of connection. */
    boolean connected = false;

    /**
     * Read module data callback/listener
     */
    public interface Callback {
        /**
         * Called with each tag result the module reports.
         */
        void onResult(TagData2 tag);
    }

    public interface Observer {
    }

    /**
     * Sets connection status information.
     *
     * @param connected connected or not
     */
    protected void setConnected(boolean connected) {
        // Only subclasses update the flag, so getConnected reflects what the module last reported.
        this.connected = connected;
    }

    /**
     * Get connection status.
     *
     * @return OK true, failed false
     */
    public boolean getConnected() {
        // Stays false until a subclass calls setConnected(true).
        return connected;
    }

    /**
     * Initializes the module.
     *
     * @param context the context
     * @return true on success
     */
    public abstract boolean initialize(Context context);

    /**
     * Initialization parameter verification.
     *
     * @return true on success
     */
    public abstract boolean isReady();

    /**
     * Releases the module.
     */
    public abstract void release();

    /**
     * Sets the listening callback interface.
     *
     * @param observer Listening callback interface
     */
    public abstract void setCallback(Callback observer);
}
