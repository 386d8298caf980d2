/*
 * Turns the update service's result for a USB firmware update into calls on the caller's
 * CommandCallback, then unbinds the connection if its binder is still held.
 */
package com.honeywell.rfidservice;

import com.honeywell.UpdateService.UpdateCallback;

import vendor.device.CommandCallback;

class FirmwareUpdateUsbCallback implements UpdateCallback {
    final FirmwareUpdateUsbConnection connection;

    FirmwareUpdateUsbCallback(FirmwareUpdateUsbConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onResult(int indx, UpdateCallback.Result result, String desc) {
        // Index 0 or 2 counts as success whatever the result is; index 1 and any other index map
        // the result to an update error, so BUSY at index 1 reports IO_ERR.
        switch (indx) {
            case 0:
            case 2:
                this.connection.listener.onUpdateSucceed();
                break;
            case 1:
            default:
                // A result not listed here, such as SUCCESS at index 1, reaches no listener call
                // but still leads to the unbind below.
                switch (result) {
                    case DEVICE_TYPE_NOT_SUPPORT:
                    case DEVICE_TYPE_NOT_MATCH:
                        this.connection.listener.onUpdateFailed(CommandCallback.UpdateError.NOT_USB_DEVICE);
                        break;
                    case INVALID_FILE:
                        this.connection.listener.onUpdateFailed(CommandCallback.UpdateError.INVALID_FILE);
                        break;
                    case UNSIGNED_FILE:
                        this.connection.listener.onUpdateFailed(CommandCallback.UpdateError.UNSIGNED_FILE);
                        break;
                    case IO_ERR:
                    case BUSY:
                        this.connection.listener.onUpdateFailed(CommandCallback.UpdateError.IO_ERR);
                }
        }

        if (this.connection.updateService != null) {
            this.connection.service.unbindService(this.connection.connections[0]);
        }
    }
}
