/*
 * Callback that takes all the tags of a round at once, as one array.
 */
package com.honeywell.rfidservice.rfid;

/** Receives the tags an inventory round reports. */
public interface OnTagReadListener {
    void onTagRead(TagReadData[] tags);
}
