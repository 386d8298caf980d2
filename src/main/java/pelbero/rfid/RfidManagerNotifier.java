/*
 * Single static hook for manager creation; its body is empty, so the callback is never invoked.
 */
package pelbero.rfid;

import com.honeywell.rfidservice.RfidManager;

public abstract class RfidManagerNotifier {
    public static void notifyCreated(RfidManager.CreatedCallback createdCallback, RfidManager rfidManager) {

    }
}
