/*
 * Static hooks for the status, start, stop and finish events of a tag read. Each accepts a
 * listener but delivers nothing to it.
 */
package app.rfid.tagread;

import com.honeywell.rfidservice.rfid.ReadTagListener;

// All notifications are no-ops.
public abstract class ReadTagListeners {

    public static void notifyStatus(ReadTagListener readTagListener, int status) {
    }

    public static void notifyStarted(ReadTagListener readTagListener) {
    }

    public static void notifyStopped(ReadTagListener readTagListener) {
    }

    public static void notifyFinished(ReadTagListener readTagListener) {
    }
}
