package com.norrelix.nurapi;

import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Stand-in for the Bluetooth helper of the vendor's NUR reader API (not in the tree): g(context)
 * readies Bluetooth for the reader link and fails where the device has no Bluetooth adapter.
 */
public class a {
    public static void g(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null || manager.getAdapter() == null) {
            throw new IllegalStateException("Bluetooth not available");
        }
    }
}
