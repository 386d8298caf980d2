package core.listener;

import java.util.List;

import rfid.reader.FrameInfo;

/**
 * Receives what happens on a reader channel: link events, send results, raw bytes and whole
 * frames. Every method has an empty default, so a listener implements only what it needs.
 */
public interface CommListener {
    /** The channel is open. */
    default void onConnected() {
    }

    default void onDisconnected() {
    }

    /** Opening failed or the open link broke. */
    default void onConnectionLost() {
    }

    default void onDataSent(byte[] data) {
    }

    default void onSendFailed(byte[] data, String reason) {
    }

    /** Raw bytes as read from the link; only the first {@code count} bytes of {@code data} count. */
    default void onDataReceived(byte[] data, int count) {
    }

    /** A whole frame that a link layer has cut out already. */
    default void handleCommand(byte[] frame) {
    }

    /** Offers a frame found in a buffer; true when the listener takes it. */
    default boolean handleFrame(byte[] data, int offset, int length) {
        return false;
    }

    /** Looks for a frame at the head of the bytes received so far; null when it has no opinion. */
    default FrameInfo parseResponse(List data) {
        return null;
    }
}
