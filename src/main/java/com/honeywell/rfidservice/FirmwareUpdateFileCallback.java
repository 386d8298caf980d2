/*
 * Receives the update service's final result for a file-based firmware update and, while the
 * binder is still held, unbinds the connection stored in the shared one-element array; the result
 * values are not inspected.
 */
package com.honeywell.rfidservice;

import com.honeywell.UpdateService.UpdateCallback;

class FirmwareUpdateFileCallback implements UpdateCallback {
    final FirmwareUpdateFileConnection connection;

    FirmwareUpdateFileCallback(FirmwareUpdateFileConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onResult(int indx, UpdateCallback.Result result, String desc) {
        if (this.connection.updateService != null) {
            this.connection.service.unbindService(this.connection.connections[0]);
        }
    }
}
