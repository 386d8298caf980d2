/*
 * Callback whose nine methods report tag-finding RSSI, device connect and disconnect, remote RSSI
 * reads, trigger mode and state, the reader creation outcome, and USB attach and detach.
 */
package com.honeywell.rfidservice;

import android.bluetooth.BluetoothDevice;

import com.honeywell.rfidservice.rfid.RfidReader;

public interface EventListener {
     void onReceivedFindingTag(int rssi);
     void onDeviceConnected(Object object);
     void onDeviceDisconnected(Object object);
     void onReadRemoteRssi(BluetoothDevice device, int rssi);
     void onTriggerModeSwitched(TriggerMode triggerMode);
     void onReaderCreated(boolean creatSuccess, RfidReader rfidReader);
     void onRfidTriggered(boolean triggerState);
     void onUsbDeviceAttached(Object object);
     void onUsbDeviceDetached(Object object);
}
