/*
 * Callbacks for inventory and locate events; only onInventoryTag may be left unimplemented.
 */
package com.honeywell.rfidservice.rfid;

public interface ReadTagListener {
    default void onInventoryTag() {
    }

    void onStartLocateTag();

    void onStopLocateTag();

    void onLocateTagRead(int rssi);
}
