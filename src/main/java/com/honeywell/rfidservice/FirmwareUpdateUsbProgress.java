/*
 * Relays USB update progress and outcome from the USB reader to the caller's listener. On success
 * or failure it wakes the host thread blocked in performUpdate by calling notifyAll on itself, the
 * object that host waits on.
 */
package com.honeywell.rfidservice;

import vendor.device.CommandCallback;

class FirmwareUpdateUsbProgress implements CommandCallback {
    final FirmwareUpdateUsbConnection connection;

    FirmwareUpdateUsbProgress(FirmwareUpdateUsbConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onProgressChanged(int percent) {
        this.connection.listener.onProgressChanged(percent);
    }

    @Override
    public void onUpdateFailed(CommandCallback.UpdateError errorCode) {
        this.connection.listener.onUpdateFailed(errorCode);
        synchronized (this.connection.updateListener) {
            this.connection.updateListener.notifyAll();
        }
    }

    @Override
    public void onUpdateSucceed() {
        this.connection.listener.onUpdateSucceed();
        // Set before notifying, so the woken host reads true.
        this.connection.resultFlag[0] = true;
        synchronized (this.connection.updateListener) {
            this.connection.updateListener.notifyAll();
        }
    }
}
