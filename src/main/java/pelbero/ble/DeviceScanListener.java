/*
 * Receives discovered Bluetooth devices with signal data, and notice when scanning stops.
 */
package pelbero.ble;

import android.bluetooth.BluetoothDevice;

public interface DeviceScanListener {
    void onDeviceFound(BluetoothDevice device, int rssi, byte[] data, long timestampNanos);

    void onScanStopped();
}
