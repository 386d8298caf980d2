package pelbero.rfid3;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a Bluetooth LE UHF sled, the GATT peer DeviceFactory connects to: its services (a
 * UHF service with a write and a notify characteristic, and Device Information with the Bluetooth
 * chip as hardware revision and the mainboard firmware as firmware revision) and its end of the
 * link. The host's GATT client hands what it writes to the peer through the callback that
 * attach() puts between the client and its callback; the sled's controller (UhfFrameModule)
 * answers each complete command frame, and the answer comes back as notifications of at most
 * 20 bytes, as the sled sends them.
 */
public class BleSledPeer extends BluetoothGattCallback {
    private static final UUID UHF_SERVICE = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    private static final UUID UHF_WRITE = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    private static final UUID UHF_NOTIFY = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID HARDWARE_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");

    private final UhfFrameModule controller = new UhfFrameModule();
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final BluetoothGattCharacteristic notify;
    private BluetoothGattCallback host;

    /** A sled with this Bluetooth chip (e.g. "nRF52832") and mainboard firmware (e.g. "V3.1"). */
    public BleSledPeer(String chip, String firmware) {
        BluetoothGattService uhf = new BluetoothGattService(UHF_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        uhf.addCharacteristic(new BluetoothGattCharacteristic(UHF_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(UHF_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        uhf.addCharacteristic(notify);
        BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readOnly(HARDWARE_REVISION, chip));
        info.addCharacteristic(readOnly(FIRMWARE_REVISION, firmware));
        services.add(info);
        services.add(uhf);
    }

    @SuppressWarnings("deprecation")
    private static BluetoothGattCharacteristic readOnly(UUID id, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(id, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value.getBytes(StandardCharsets.UTF_8));
        return c;
    }

    /** The services the sled offers to a service discovery. */
    public List<BluetoothGattService> services() {
        return services;
    }

    /**
     * Takes the link the host opened (gatt) with the host's callback, tells the host it is
     * connected and returns the callback the link is to report to (this peer, which passes the
     * host's events on).
     */
    public BluetoothGattCallback attach(BluetoothGatt gatt, BluetoothGattCallback hostCallback) {
        host = hostCallback;
        host.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return this;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        host.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        host.onServicesDiscovered(gatt, status);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
        host.onCharacteristicRead(gatt, c, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
        host.onCharacteristicRead(gatt, c, value, status);
    }

    /** A write of the host reached the sled: the controller answers, by notifications. */
    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
        byte[] written = c.getValue();
        if (UHF_WRITE.equals(c.getUuid()) && written != null) {
            byte[] reply = controller.receive(written, 0, written.length);
            // Notifications go to the host whether or not it enabled them through the client
            // configuration descriptor. A real GATT server sends none until that descriptor is
            // written.
            for (int off = 0; off < reply.length; off += 20) {
                host.onCharacteristicChanged(gatt, notify, Arrays.copyOfRange(reply, off, Math.min(reply.length, off + 20)));
            }
        }
        host.onCharacteristicWrite(gatt, c, status);
    }
}
