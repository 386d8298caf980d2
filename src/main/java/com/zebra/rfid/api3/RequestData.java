/*
 * One instance runs on its own thread, and each loop pass handles exactly one frame.
 */
package com.zebra.rfid.api3;

/**
 * The read loop of the fixed reader's WebSocket: hands each queued frame, in arrival order, to
 * ZIOTCwss.processwsdata, which blocks until the next frame arrives.
 */
class RequestData implements Runnable {
    private final ZIOTCwss wss;

    RequestData(ZIOTCwss wss) {
        this.wss = wss;
    }

    @Override
    public void run() {
        // The interrupt flag is checked only between calls, so an interrupt ends the loop only
        // after the current processwsdata call returns.
        while (!Thread.currentThread().isInterrupted()) {
            wss.processwsdata();
        }
    }
}
