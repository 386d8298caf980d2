package usb.port;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.ArrayDeque;
import java.util.Arrays;

import pelbero.rfid3.UhfFrameModule;

/**
 * Stand-in for the USB UHF reader (vendor 0x2047, product 0x0301), the device end of the bulk
 * transfers UsbPort makes: its descriptor (one vendor interface with a bulk IN and a bulk OUT
 * endpoint of 64 bytes), for the host's USB manager to list, and its endpoints. What the host
 * sends to the OUT endpoint goes to the reader's controller (UhfFrameModule), whose replies wait
 * in 64-byte packets for the host's reads of the IN endpoint; an OUT transfer that brought a
 * reply completes once the host has read the reply and come back to the IN endpoint. The host's
 * connections reach the device that is plugged in (ATTACHED).
 */
public class UsbReaderDevice {
    /** The reader plugged into the host, null when none. */
    public static volatile UsbReaderDevice ATTACHED;

    private static final int PACKET = 64;

    private final UhfFrameModule controller = new UhfFrameModule();
    private final ArrayDeque<byte[]> in = new ArrayDeque<>();
    private int reads;

    /** The device's descriptor as the host enumerates it. */
    public UsbDevice descriptor() {
        UsbInterface usbInterface = new UsbInterface(0, 0, "UHF", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET, 0) });
        UsbConfiguration configuration = new UsbConfiguration(1, "UHF", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[] { usbInterface });
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x2047, 0x0301, 0, 0, 0, "UHF", "UHF reader", "1.0",
                new UsbConfiguration[] { configuration }, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    /** One bulk transfer on the endpoint; the bytes moved, or -1 when an IN transfer timed out. */
    public synchronized int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeoutMs) {
        // Unlike Android's bulkTransfer, where a timeout of 0 waits without limit, 0 here waits 1
        // ms.
        long end = System.currentTimeMillis() + Math.max(timeoutMs, 1);
        try {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                reads++;
                notifyAll();
                while (in.isEmpty()) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        return -1;
                    }
                    wait(left);
                }
                byte[] packet = in.poll();
                // Extra bytes beyond the host's buffer are dropped, where real USB fails such a
                // read with an overflow.
                int n = Math.min(packet.length, length);
                System.arraycopy(packet, 0, buffer, offset, n);
                notifyAll();
                return n;
            }
            byte[] reply = controller.receive(buffer, offset, length);
            for (int off = 0; off < reply.length; off += PACKET) {
                in.add(Arrays.copyOfRange(reply, off, Math.min(reply.length, off + PACKET)));
            }
            notifyAll();
            int before = reads;
            // Unlike a real device, an OUT transfer also waits, up to 1 s whatever timeoutMs is,
            // for its reply to be read.
            end = System.currentTimeMillis() + 1000;
            while (reply.length > 0 && (!in.isEmpty() || reads == before) && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return length;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
