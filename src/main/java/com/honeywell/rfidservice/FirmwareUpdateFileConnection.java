/*
 * Binds to the update service for a firmware file and starts the RFID update as soon as the binder
 * arrives. It passes along the service's reader, the file Uri, the caller's listener and a filter.
 * It owns the callback that later unbinds it, and keeps the binder in a field so that callback can
 * tell whether the service is still connected.
 */
package com.honeywell.rfidservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.honeywell.UpdateService.FirmwareFilter;
import com.honeywell.UpdateService.UpdateCallback;
import com.honeywell.UpdateService.UpdateService;

class FirmwareUpdateFileConnection implements ServiceConnection {
    final RfidService service;
    /**
     * One-element array whose slot holds this same object, so the callback can hand it to
     * unbindService.
     */
    final ServiceConnection[] connections;
    final Context context;
    final Uri uri;
    final RfidFirmwareUpdateListener listener;
    final FirmwareFilter filter;
    UpdateService.UpdateBinder updateService;
    private final UpdateCallback callback;

    FirmwareUpdateFileConnection(RfidService service, ServiceConnection[] connections, Context context, Uri uri, RfidFirmwareUpdateListener listener, FirmwareFilter filter) {
        this.service = service;
        this.connections = connections;
        this.context = context;
        this.uri = uri;
        this.listener = listener;
        this.filter = filter;
        this.updateService = null;
        this.callback = new FirmwareUpdateFileCallback(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is kept before the update starts, so a result delivered during
        // startRfidUpdate already finds it non-null and unbinds.
        this.updateService = (UpdateService.UpdateBinder) service;
        this.updateService.startRfidUpdate(this.context, this.uri, this.service.reader, this.callback, this.listener, this.filter);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.updateService = null;
    }
}
