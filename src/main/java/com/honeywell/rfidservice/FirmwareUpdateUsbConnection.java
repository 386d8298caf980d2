/*
 * Binds to the update service for a USB firmware update and starts it once connected, using three
 * helpers built around this object. The host runs the transfer and blocks, and the progress
 * listener relays to the caller and wakes that host. The result callback reports and unbinds. The
 * progress listener object also serves as the monitor, and resultFlag carries success from it to
 * the host.
 */
package com.honeywell.rfidservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.honeywell.UpdateService.UpdateCallback;
import com.honeywell.UpdateService.UpdateService;
import com.honeywell.UpdateService.UpdateTask;

import vendor.device.CommandCallback;

class FirmwareUpdateUsbConnection implements ServiceConnection {
    final RfidService service;
    final CommandCallback listener;
    final ServiceConnection[] connections;
    final Uri uri;
    final CommandCallback updateListener;
    /**
     * Single-element flag that only a success report sets to true; the host reads it after being
     * woken.
     */
    final boolean[] resultFlag;
    UpdateService.UpdateBinder updateService;
    private final UpdateTask hostCallbacks;
    private final UpdateCallback callback;

    FirmwareUpdateUsbConnection(RfidService service, CommandCallback listener, ServiceConnection[] connections, Uri uri) {
        this.service = service;
        this.listener = listener;
        this.connections = connections;
        this.uri = uri;
        this.updateService = null;
        this.callback = new FirmwareUpdateUsbCallback(this);
        this.resultFlag = new boolean[]{false};
        this.updateListener = new FirmwareUpdateUsbProgress(this);
        this.hostCallbacks = new FirmwareUpdateUsbHost(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.updateService = (UpdateService.UpdateBinder) service;
        this.updateService.startUsbUpdate(this.uri, this.hostCallbacks, this.callback);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.updateService = null;
    }
}
