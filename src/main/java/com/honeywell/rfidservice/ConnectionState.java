/*
 * Plain enum whose constants carry no data, so only name and ordinal identify them.
 */
package com.honeywell.rfidservice;

/** Link state of the reader sled as the service reports it. */
public enum ConnectionState {
    STATE_DISCONNECTED,
    STATE_CONNECTING,
    STATE_CONNECTED
}
