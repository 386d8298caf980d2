package com.honeywell.sled;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/** Puts a stand-in sled at a Bluetooth address: the GATT peer the host's BluetoothGatt talks to. */
public final class SledGatt {
    static final UUID SERVICE = UUID.fromString("e093f3b5-00a3-a9e5-9eca-40016e0edc24");
    static final UUID WRITE = UUID.fromString("e093f3b5-00a3-a9e5-9eca-40026e0edc24");
    static final UUID NOTIFY = UUID.fromString("e093f3b5-00a3-a9e5-9eca-40036e0edc24");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private SledGatt() {
    }

    public static void place(String address, Sled sled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(gatt -> attach(gatt, sled));
    }

    private static void attach(BluetoothGatt gatt, Sled sled) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback host = shadow.getGattCallback();
        sled.setAir(bytes -> {
            notify.setValue(bytes);
            host.onCharacteristicChanged(gatt, notify);
        });
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                host.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                host.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] bytes = c.getValue().clone();
                host.onCharacteristicWrite(g, c, status);
                sled.write(bytes);
            }
        });
        // the sled is in reach: the link comes up
        new Thread(() -> shadow.notifyConnection(gatt.getDevice().getAddress())).start();
    }
}
