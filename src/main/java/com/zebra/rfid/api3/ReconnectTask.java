/*
 * The task runs while ZIOTCwss.state is eDISCONNECTED and ends either when some attempt brings the
 * state to eCONNECTED or when its thread is interrupted.
 */
package com.zebra.rfid.api3;

import java.util.logging.Level;

/**
 * Reopens the fixed reader's WebSocket after it closed, on the same address and protocols,
 * trying again every RETRY_DELAY_MS until the connection is up.
 */
class ReconnectTask implements Runnable {
    /**
     * The wait is 2000 ms. It comes before every attempt, including the first.
     */
    private static final long RETRY_DELAY_MS = 2000;
    private final ZIOTCwss wss;

    ReconnectTask(ZIOTCwss wss) {
        this.wss = wss;
    }

    @Override
    public void run() {
        try {
            // The shared static state is re-read on each pass, so another thread setting it also
            // ends the loop.
            while (ZIOTCwss.state == ZIOTCwss.WSS_STATE.eDISCONNECTED) {
                Thread.sleep(RETRY_DELAY_MS);
                // state is changed only when reconnectBlocking returns true; a false result leads
                // to another wait and another try.
                if (wss.reconnectBlocking()) {
                    ZIOTCwss.state = ZIOTCwss.WSS_STATE.eCONNECTED;
                }
            }
        } catch (InterruptedException e) {
            // An interrupt during the sleep or the blocking reconnect stops the retries, and this
            // is logged at INFO.
            ZIOTCwss.LOGGER.log(Level.INFO, "ws reconnect stopped");
        }
    }
}
