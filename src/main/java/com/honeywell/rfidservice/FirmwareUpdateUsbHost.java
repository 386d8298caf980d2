package com.honeywell.rfidservice;

import android.net.Uri;

import com.honeywell.UpdateService.UpdateCallback;
import com.honeywell.UpdateService.UpdateTask;

/**
 * Supplies the USB-side steps of a USB firmware update, each mapped onto the RfidService.
 * requiresReboot reconnects the device, getPrecheckResult resets it, isCancelable returns the USB
 * connected flag and isRetryable disconnects. performUpdate starts a session on the USB reader
 * with the shared progress listener and waits on that listener until it signals success or
 * failure.
 */
class FirmwareUpdateUsbHost implements UpdateTask {
    final FirmwareUpdateUsbConnection connection;

    FirmwareUpdateUsbHost(FirmwareUpdateUsbConnection connection) {
        this.connection = connection;
    }

    @Override
    public boolean requiresReboot() {
        // Calls connect2 with no address; that can succeed only on its USB-attached branch.
        return RfidService.connectDevice(this.connection.service, null);
    }

    @Override
    public UpdateCallback.Result getPrecheckResult() {
        // A failed reset gives IO_ERR, a successful one SUCCESS.
        return !this.connection.service.usbReader.resetDevice() ? UpdateCallback.Result.IO_ERR : UpdateCallback.Result.SUCCESS;
    }

    @Override
    public UpdateCallback.Result getCompletionResult() {
        return UpdateCallback.Result.SUCCESS;
    }

    @Override
    public boolean isCancelable() {
        return this.connection.service.usbConnected;
    }

    @Override
    public boolean isRetryable() {
        return this.connection.service.disconnect();
    }

    // Blocks until the progress callback reports success or failure
    @Override
    public UpdateCallback.Result performUpdate(Uri indx) {
        // The monitor is held before the session starts, so the progress listener's notifyAll
        // cannot run until wait has released it, and the signal cannot be missed.
        synchronized (this.connection.updateListener) {
            this.connection.service.usbReader.startSession(indx.getPath(), this.connection.updateListener);

            try {
                this.connection.updateListener.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the update as IO_ERR without waiting further.
                return UpdateCallback.Result.IO_ERR;
            }
        }

        // A failure report leaves the flag false, so any wake-up other than success yields IO_ERR.
        return this.connection.resultFlag[0] ? UpdateCallback.Result.SUCCESS : UpdateCallback.Result.IO_ERR;
    }
}
