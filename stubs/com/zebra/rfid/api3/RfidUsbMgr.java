package com.zebra.rfid.api3;

import android.content.Context;
import android.os.RemoteException;

import com.zebra.rfidhost.RfidHost;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device platform's manager of USB short-range readers, which no registry
 * serves. One instance per kind ("shortRange"). This host has no such reader: none is available,
 * connecting fails and nothing is read or sent.
 */
class RfidUsbMgr {
    static RfidHost mRfidHost;
    private static final Map<String, RfidUsbMgr> instances = new HashMap<>();
    private boolean connected;

    static synchronized RfidUsbMgr getInstance(String kind) {
        RfidUsbMgr mgr = instances.get(kind);
        if (mgr == null) {
            mgr = new RfidUsbMgr();
            instances.put(kind, mgr);
        }
        return mgr;
    }

    boolean Connect(String readerName) throws RemoteException {
        connected = false;
        return false;
    }

    void Disconnect() {
        connected = false;
    }

    boolean reConnect(Context context) {
        connected = false;
        return false;
    }

    boolean isConnected() {
        return connected;
    }

    /** The name of the attached reader; null when none is attached. */
    String GetAvailableReader() {
        return null;
    }

    int readData(byte[] buffer, int length) throws java.io.IOException {
        return 0;
    }

    boolean send(byte[] data) {
        return false;
    }
}
