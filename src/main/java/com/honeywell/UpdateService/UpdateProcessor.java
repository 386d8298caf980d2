/*
 * Runs one update job at a time through an UpdateTask adapter, driven by messages on three
 * loopers. The state handler takes device open and close events from outside through sendMessage,
 * the command handler runs the adapter steps, and results reach the listener on the callback
 * looper. A caller claims the processor with tryStart, sets the adapter, then calls startUpdate;
 * both handlers drop every message unless busy is set. The flags opened, connected and processed
 * are reset by startUpdate and record how far the job got, which decides whether a close ends in
 * success, a silent release or an error. reportError ends a job for failures and for the final
 * success by posting the result and clearing busy, so the next tryStart can succeed.
 */
package com.honeywell.UpdateService;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import rfid.log.Logger;

class UpdateProcessor {
    // -------------------------------------------------------------------------
    // Constant
    // -------------------------------------------------------------------------
    private static final String TAG = "UpdateProcessor";
    /**
     * Both handlers use these codes, and each gives EVENT_DEVICE_OPEN and EVENT_DEVICE_CLOSE its
     * own meaning; only the command handler acts on OP_UPDATE and OP_SET_RESULT_SUCCESS.
     */
    private static final int EVENT_DEVICE_OPEN = 1;
    private static final int EVENT_DEVICE_CLOSE = 2;
    private static final int OP_UPDATE = 3;
    private static final int OP_SET_RESULT_SUCCESS = 4;

    // -------------------------------------------------------------------------
    // Private Enum
    // -------------------------------------------------------------------------
    private enum State {
        /**
         * tryStart sets IDLE and startUpdate sets UPDATE; the state handler acts on open and close
         * events only in UPDATE.
         */
        IDLE,
        UPDATE
    }

    // -------------------------------------------------------------------------
    // Private Member
    // -------------------------------------------------------------------------
    private final Handler stateHandler;
    /**
     * Adapter calls run in order on the command looper, external events arrive on the state
     * looper, and listener results are delivered on the callback looper.
     */
    private final Handler commandHandler;
    private final Handler callbackHandler;
    /**
     * Guards busy and listener, and the adapter assignment in setAdapter.
     */
    private final Object lock = new Object();

    private UpdateTask adapter = null;
    private UpdateCallback listener = null;
    /**
     * Set by tryStart; cleared by release, clearBusy or reportError.
     */
    private boolean busy = false;
    private State state = State.IDLE;
    private Uri updateUri = null;
    /**
     * opened is set when the state handler sees an open during an update. processed is set only
     * after all three adapter steps succeed. connected is set when the command handler handles a
     * close while opened and the adapter is retryable, and the state handler treats a close
     * without it as a lost connection.
     */
    private boolean opened = false;
    private boolean processed = false;
    private boolean connected = false;

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------
    UpdateProcessor(Looper stateLooper, Looper callbackLooper, Looper commandLooper) {
        this.stateHandler = new StateHandler(stateLooper, this);
        this.commandHandler = new CommandHandler(commandLooper, this);
        this.callbackHandler = new Handler(callbackLooper);
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------
    public boolean setAdapter(UpdateTask newAdapter) {
        // The adapter is accepted only after tryStart has claimed the processor; otherwise this
        // logs, returns false and keeps the old adapter.
        synchronized (lock) {
            if (busy) {
                adapter = newAdapter;
                return true;
            }
            Logger.info(TAG, "Cannot set communicator adapter because of not busy state");
        }

        return false;
    }

    /**
     * The check and the set happen under one lock, so only one of two racing callers gets true.
     */
    public boolean tryStart() {
        synchronized (lock) {
            if (!busy) {
                busy = true;
                state = State.IDLE;
                return true;
            }
        }

        return false;
    }

    /**
     * Gives the processor up without posting a result; any queued handler messages are then
     * dropped because busy is false.
     */
    public void release() {
        synchronized (lock) {
            if (busy)
                busy = false;
        }
    }

    /**
     * Entry point for external device events; they take effect only while busy and in UPDATE.
     */
    public void sendMessage(int what) {
        stateHandler.sendEmptyMessage(what);
    }

    public void setListener(UpdateCallback newListener) {
        synchronized (lock) {
            listener = newListener;
        }
    }

    /**
     * Holds the processor only weakly, so queued messages do not keep it alive; once it has been
     * collected, messages are ignored.
     */
    private static class StateHandler extends Handler {
        private final WeakReference processorRef;

        StateHandler(Looper looper, UpdateProcessor processor) {
            super(looper);
            processorRef = new WeakReference(processor);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                UpdateProcessor processor = (UpdateProcessor) processorRef.get();
                if (processor != null) {
                    // Only the busy check runs under the lock; the rest of the handling runs
                    // outside it.
                    synchronized (processor.lock) {
                        if (!processor.busy) {
                            return;
                        }
                    }

                    switch (msg.what) {
                        case UpdateProcessor.EVENT_DEVICE_OPEN: {
                            // An open during an update marks the device opened and hands the
                            // adapter steps to the command looper.
                            if (processor.state.ordinal() == UpdateProcessor.State.UPDATE.ordinal()) {
                                UpdateProcessor object = processor;
                                object.opened = true;
                                object.commandHandler.sendEmptyMessage(UpdateProcessor.OP_UPDATE);
                                return;
                            }
                            break;
                        }
                        case UpdateProcessor.EVENT_DEVICE_CLOSE: {
                            if (processor.state.ordinal() == UpdateProcessor.State.UPDATE.ordinal()) {
                                // If no command-handler close has set connected, this close counts
                                // as a lost connection and ends the job with IO_ERR code 1.
                                // Otherwise opened is reset, and the job either ends in success
                                // when processed is set or just frees busy.
                                if (!processor.connected) {
                                    processor.reportError(1, UpdateCallback.Result.IO_ERR, "Connection lost");
                                    return;
                                }
                                processor.opened = false;
                                if (processor.processed) {
                                    ((UpdateProcessor) processor).commandHandler.sendEmptyMessage(UpdateProcessor.OP_SET_RESULT_SUCCESS);
                                    return;
                                }
                                processor.clearBusy();
                                return;
                            }
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * Runs the adapter steps and the command-side open and close handling, with the same weak
     * reference and busy check as StateHandler.
     */
    private static class CommandHandler extends Handler {
        private final WeakReference processorRef;

        CommandHandler(Looper looper, UpdateProcessor processor) {
            super(looper);
            processorRef = new WeakReference(processor);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                UpdateProcessor processor = (UpdateProcessor) processorRef.get();
                if (processor != null) {
                    synchronized (processor.lock) {
                        if (!processor.busy) {
                            return;
                        }
                    }

                    switch (msg.what) {
                        case UpdateProcessor.EVENT_DEVICE_OPEN: {
                            // Queued by startUpdate when the adapter is not cancelable. If
                            // requiresReboot returns false this is IO_ERR code 1; otherwise the
                            // handler does nothing further.
                            if (!processor.adapter.requiresReboot()) {
                                processor.reportError(1, UpdateCallback.Result.IO_ERR, "Failed to open communicator");
                            }
                            break;
                        }
                        case UpdateProcessor.EVENT_DEVICE_CLOSE: {
                            // Without an open event the job ends here: a success report when
                            // processed is set, otherwise busy is cleared with no further result.
                            if (!processor.opened) {
                                if (processor.processed) {
                                    ((UpdateProcessor) processor).commandHandler.sendEmptyMessage(UpdateProcessor.OP_SET_RESULT_SUCCESS);
                                    return;
                                }
                                processor.clearBusy();
                                return;
                            }
                            // With the device opened, connected lets the state handler's next
                            // close finish the job; a non-retryable adapter undoes it and ends the
                            // job with IO_ERR code 2.
                            processor.connected = true;
                            if (!processor.adapter.isRetryable()) {
                                processor.connected = false;
                                processor.reportError(2, UpdateCallback.Result.IO_ERR, "Failed to close communicator");
                            }
                            break;
                        }
                        case UpdateProcessor.OP_UPDATE: {
                            processor.processUpdate();
                            break;
                        }
                        case UpdateProcessor.OP_SET_RESULT_SUCCESS: {
                            // Success goes through reportError so busy is cleared as well; it uses
                            // code 0 and a null description.
                            processor.reportError(0, UpdateCallback.Result.SUCCESS, null);
                            break;
                        }
                    }

                }
            }
        }
    }

    private void notifyListener(int errorCode, UpdateCallback.Result result, String desc) {
        // Reads the listener under the lock and calls it outside, so the callback runs without
        // holding the lock; with no listener, the result is dropped.
        UpdateCallback incomingListener = null;
        synchronized (lock) {
            incomingListener = listener;
        }

        if (incomingListener != null) {
            incomingListener.onResult(errorCode, result, desc);
        }
    }

    private void clearBusy() {
        synchronized (lock) {
            busy = false;
        }
    }

    /**
     * Delivery is deferred to the callback looper, so the caller continues without waiting for the
     * listener.
     */
    private void postResult(int errorCode, UpdateCallback.Result result, String desc) {
        callbackHandler.post(() -> notifyListener(errorCode, result, desc));
    }

    // -------------------------------------------------------------------------
    // Start of Update
    // -------------------------------------------------------------------------
    public void startUpdate(Uri indicator) {
        // Calling this without tryStart posts INVALID_STATE code 1 and leaves busy unchanged.
        synchronized (lock) {
            if (!busy) {
                postResult(1, UpdateCallback.Result.INVALID_STATE, "Expected in BUSY state");
                return;
            }
        }

        UpdateTask currentAdapter = adapter;
        if (currentAdapter != null) {
            // Per-job flags are reset before any work is queued, so a previous job cannot leave
            // this one marked opened, processed or connected.
            state = State.UPDATE;
            opened = false;
            processed = false;
            updateUri = indicator;
            connected = false;
            // A non-cancelable adapter first goes through the command handler's open check;
            // otherwise the update steps are queued directly.
            if (!currentAdapter.isCancelable()) {
                commandHandler.sendEmptyMessage(EVENT_DEVICE_OPEN);
            } else {
                commandHandler.sendEmptyMessage(OP_UPDATE);
            }
        } else {
            // With no adapter the job ends at once: IO_ERR code 1 is posted and busy is cleared.
            reportError(1, UpdateCallback.Result.IO_ERR, "Adapter not set");
        }
    }

    // -------------------------------------------------------------------------
    // Error Handler
    // -------------------------------------------------------------------------
    private void reportError(int errorCode, UpdateCallback.Result result, String desc) {
        // Posts the result first, then clears busy so tryStart can succeed again.
        postResult(errorCode, result, desc);
        clearBusy();
    }

    // -------------------------------------------------------------------------
    // Update Process
    // -------------------------------------------------------------------------
    private void processUpdate() {
        // Runs precheck, the update with the stored URI, and completion in that order, and stops
        // at the first result other than SUCCESS. Each failure queues a close and posts that
        // result with code 1, leaving busy to the close handling.
        UpdateCallback.Result result = adapter.getPrecheckResult();
        if (UpdateCallback.Result.SUCCESS != result) {
            // The close is handled only after this method returns, because it is queued on the
            // same looper that is running this method.
            commandHandler.sendEmptyMessage(EVENT_DEVICE_CLOSE);
            postResult(1, result, "Failed to prepare for update");
            return;
        }

        result = adapter.performUpdate(updateUri);
        if (UpdateCallback.Result.SUCCESS != result) {
            commandHandler.sendEmptyMessage(EVENT_DEVICE_CLOSE);
            postResult(1, result, "Failed to process update");
            return;
        }

        result = adapter.getCompletionResult();
        if (UpdateCallback.Result.SUCCESS != result) {
            commandHandler.sendEmptyMessage(EVENT_DEVICE_CLOSE);
            postResult(1, result, "Failed to wind up an update");
            return;
        }

        // processed must be set before the close is queued, because the close handlers read it to
        // choose success.
        processed = true;
        commandHandler.sendEmptyMessage(EVENT_DEVICE_CLOSE);
    }
}
