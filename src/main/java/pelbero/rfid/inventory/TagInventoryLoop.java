/*
 * Runs a background HandlerThread that wakes every 50 ms. When configure has stored new counts
 * since the last wake-up, it builds one inventory TagReport and hands it to the listener on that
 * thread. configure may come from any thread, because the flag and both counts are read and
 * written under the loop's monitor, so a tick never sees a half-written pair.
 */
package pelbero.rfid.inventory;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import rfid.report.TagReport;
import app.beeper.TagReportListener;

class TagInventoryLoop {

    private final TagReportListener reportSink;

    private HandlerThread inventoryThread;
    private InventoryHandler handler;
    private boolean pending = false;
    private int slotCount = 1;
    private int roundCount = 1;

    TagInventoryLoop(TagReportListener reportSink) {
        this.reportSink = reportSink;
    }

    public void start2() {

        // Each start makes a new thread; any thread from an earlier start is stopped first.
        stop();
        inventoryThread = new HandlerThread("TagInvThread");
        inventoryThread.start();

        handler = new InventoryHandler(inventoryThread.getLooper(), this);

        // Clearing pending means a configure made before this start is never reported.
        pending = false;

        handler.sendEmptyMessage(InventoryHandler.CALLBACK_HANDLE);
    }

    /**
     * Several calls between two ticks collapse into one report with the last values:
     * configure(7,1) and then configure(5,5) yield one report of 5 slots and 5 rounds.
     */
    public synchronized void configure(int slotCount, int roundCount) {
        this.slotCount = slotCount;
        this.roundCount = roundCount;
        pending = true;     // consumed once by the handler
    }

    public void stop() {

        if (inventoryThread != null) {
            inventoryThread.interrupt();
            inventoryThread.quit();

            // Removing queued messages ends the 50 ms self-rescheduling, and join waits for the
            // thread to finish.
            handler.removeCallbacksAndMessages(null);

            try {
                inventoryThread.join();
            } catch (InterruptedException ignored) {}
        }
    }

    private static class InventoryHandler extends Handler {

        public static final int CALLBACK_HANDLE = 1;
        /**
         * Held weakly so queued messages do not keep the loop object reachable.
         */
        private final WeakReference owner;

        InventoryHandler(Looper looper, TagInventoryLoop app) {
            super(looper);
            owner = new WeakReference(app);// weak reference to the owning loop
        }

        @Override
        public void handleMessage(Message msg) {
            TagInventoryLoop tagInventoryLoop = ((TagInventoryLoop) owner.get());

            if (null == tagInventoryLoop) { // owner has been collected
                this.removeCallbacksAndMessages(null);
                return;
            }

            if (CALLBACK_HANDLE == msg.what) {

                // Dropping duplicate ticks leaves at most one pending tick per cycle.
                removeMessages(CALLBACK_HANDLE);

                boolean send=false;
                int slotCount=1;
                int roundCount=1;

                synchronized (tagInventoryLoop) {
                    send = tagInventoryLoop.pending;
                    slotCount = tagInventoryLoop.slotCount;
                    roundCount = tagInventoryLoop.roundCount;
                    if (send) tagInventoryLoop.pending = false;
                }

                if (send) {
                    TagReport report = new TagReport.Builder()
                                .setLocateMode(false)
                                .setInventoryMode(true)
                                .setSlotCount(slotCount)
                                .setRoundCount(roundCount)
                                .build();

                    tagInventoryLoop.reportSink.onTagReport(report);
                }

                sendEmptyMessageDelayed(CALLBACK_HANDLE, 50);
            }
        }
    }
}
