/*
 * Robolectric shadow for UsbDeviceConnection that sends both bulkTransfer overloads to the reader
 * held in UsbReaderDevice.ATTACHED, returning -1, the platform's failure value, when none is
 * attached.
 */
package usb.port;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/** The host's USB connections with their bulk transfers reaching the plugged-in reader (UsbReaderDevice.ATTACHED). */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbReaderConnection extends ShadowUsbDeviceConnection {
    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        // Read once into a local so an unplug between the null check and the call cannot lead to a
        // NullPointerException.
        UsbReaderDevice device = UsbReaderDevice.ATTACHED;
        return device == null ? -1 : device.bulkTransfer(endpoint, buffer, offset, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        // The overload without an offset is the same transfer starting at offset 0.
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }
}
