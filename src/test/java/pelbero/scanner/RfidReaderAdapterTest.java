/*
 * Exercises RfidReaderAdapter as a script host would. It covers connecting over INTERNAL, USB and
 * SOCKET, filtered inventory whose tags arrive through the host's RfidTagFound, and user-memory
 * reads and writes behind a select filter. The INTERNAL reader is the DeviceAPI fake, enabled by
 * putting the configured UART path in PORTS, with tags in range placed in FIELD. The USB reader
 * appears once a matching device is added to the shadow UsbManager. After each test, reader RF1 is
 * disconnected and the static fake lists are cleared.
 */
package pelbero.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.milerel.external.kclientv60.KExternalEventsHandler;
import com.milerel.external.kclientv60.KExternalEventsInterfaceI;
import com.milerel.external.kclientv60.KExternalRfidAPI;
import com.milerel.external.kclientv60.KExternalRfidAPIException;
import com.milerel.external.kclientv60.KExternalRfidTagInformation;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.config.DeviceConfig;

/** The UHF readers behind the external RFID API, as a script's RFID actions call it. */
@RunWith(RobolectricTestRunner.class)
public class RfidReaderAdapterTest {
    private final RfidReaderAdapter api = new RfidReaderAdapter();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Filled from the reader's callback and read by the test, so every access locks on the list
     * itself.
     */
    private final List<KExternalRfidTagInformation> found = new ArrayList<>();

    /** The host side: tags found go to the form. */
    private final KExternalEventsInterfaceI host = new KExternalEventsInterfaceI() {
        public void BarcodeScanned(String symbology, int codeLen, String message) { }
        public boolean NotifyTopForm(String[] parameters) { return false; }
        public boolean NotifyAllForms(String[] parameters) { return false; }
        public boolean NotifyTopOrFirstForm(String[] parameters) { return false; }
        public boolean NotifyFirstForm(String[] parameters) { return false; }
        // Permission requests are answered as granted, so connecting does not stop for a
        // permission.
        public boolean RequestAndroidPermission(String permission) { return true; }
        public boolean RequestAndroidPermissions(String[] permissions) { return true; }
        public boolean AddOnAppEventListener(KExternalEventsHandler listener) { return true; }
        public boolean RemoveOnAppEventListener(KExternalEventsHandler listener) { return true; }
        public boolean NotifyToppestFormWithEvent(String[] parameters) { return false; }
        public void ScannerTriggerPressed() { }
        public void ScannerTriggerReleased() { }
        // The only host event the tests check; every tag found lands in found.
        public void RfidTagFound(KExternalRfidTagInformation info) {
            synchronized (found) {
                found.add(info);
            }
        }
    };

    @After
    public void release() throws Exception {
        // A test may leave nothing connected, so a failing Disconnect is ignored and the lists are
        // still cleared.
        try {
            api.Disconnect(ctx, "RF1");
        } catch (KExternalRfidAPIException ignore) {
        }
        DeviceAPI.FIELD.clear();
        DeviceAPI.PORTS.clear();
    }

    @Test
    public void connectEachKindOrReportTheMissingReader() throws Exception {
        try {
            // No UART path in PORTS and no USB device attached, so the USB connect fails with this
            // message.
            api.Connect(ctx, null, KExternalRfidAPI.ConnectionType.USB, "", "", host);
            fail("USB connected without a reader");
        } catch (KExternalRfidAPIException e) {
            assertEquals("Unable to initialize RFID device module!", e.getMessage());
        }
        try {
            // SOCKET is refused whatever devices are present.
            api.Connect(ctx, null, KExternalRfidAPI.ConnectionType.SOCKET, "", "", host);
            fail();
        } catch (KExternalRfidAPIException e) {
            assertEquals("Unsupported connection type specified.", e.getMessage());
        }

        DeviceAPI.PORTS.add(DeviceConfig.getDeviceConfig().getUartPath());
        // With the UART path in PORTS, the internal module connects and is reported as connected
        // under RF1.
        api.Connect(ctx, null, KExternalRfidAPI.ConnectionType.INTERNAL, "", "", host);
        assertEquals(1, api.IsConnected(ctx, "RF1"));
        api.Disconnect(ctx, "RF1");

        // the USB reader (vendor 0x2047, product 0x0301) plugged in, with a bulk IN and OUT endpoint
        UsbInterface usbInterface = new UsbInterface(0, 0, "UHF", 0xFF, 0, 0);
        // Endpoint 0x81 has the direction bit set, so it is the IN endpoint, and 0x01 is the OUT
        // endpoint.
        usbInterface.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
        UsbConfiguration configuration = new UsbConfiguration(1, "UHF", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[] { usbInterface });
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x2047, 0x0301, 0, 0, 0, "UHF", "UHF reader", "1.0",
                new UsbConfiguration[] { configuration }, "0001", false, false, false, false, false).build(new IUsbSerialReader.Default());
        // The true flag also grants USB permission, so the adapter can open the device without a
        // prompt.
        shadowOf((UsbManager) ctx.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        api.Connect(ctx, null, KExternalRfidAPI.ConnectionType.USB, "", "", host);
        // The USB connection stays open here and is closed by the clean-up method.
        assertEquals(1, api.IsConnected(ctx, "RF1"));
    }

    @Test
    public void filteredInventoryReachesTheFormThenReadAndWrite() throws Exception {
        DeviceAPI.PORTS.add(DeviceConfig.getDeviceConfig().getUartPath());
        DeviceAPI.FIELD.add(new DeviceAPI.Tag("E2801160600002A1B2C3D4E5", "E2003412013FF00012345678", "0011223344556677"));
        DeviceAPI.FIELD.add(new DeviceAPI.Tag("300833B2DDD9014000000001", "E2003412013FF00000000002", "00000000"));
        api.Connect(ctx, null, KExternalRfidAPI.ConnectionType.INTERNAL, "", "", host);

        // The "3008" mask on the EPC selects only the second tag. Reading EPCID_AND_TID returns
        // the TID as readValue.
        api.StartInventory(ctx, KExternalRfidAPI.MemoryBank.EPCID, "3008", 0, 0, true,
                KExternalRfidAPI.MemoryBank.EPCID_AND_TID, 0, 0, "");
        awaitTagThenStop();
        synchronized (found) {
            assertTrue(!found.isEmpty());
            for (KExternalRfidTagInformation t : found) {
                assertEquals("300833B2DDD9014000000001", t.tagID);
                assertEquals("E2003412013FF00000000002", t.readValue);
            }
            // Emptied so the next inventory's results are not mixed with this one's.
            found.clear();
        }

        // bytes 2 to 5 of the TID
        api.StartInventory(ctx, KExternalRfidAPI.MemoryBank.EPCID, "3008", 0, 0, true,
                KExternalRfidAPI.MemoryBank.EPCID_AND_TID, 2, 4, "");
        // The TID E2 00 34 12 01 3F … read from byte 2 for 4 bytes gives "3412013F".
        awaitTagThenStop();
        synchronized (found) {
            assertTrue(!found.isEmpty());
            assertEquals("3412013F", found.get(0).readValue);
        }

        // Here offset and length count bytes: the first 4 bytes of user data "0011223344556677",
        // from the tag whose EPC starts with E280.
        assertEquals("00112233", api.ReadTag(ctx, KExternalRfidAPI.MemoryBank.USER, 0, 4, "",
                KExternalRfidAPI.MemoryBank.EPCID, "E280", 0, 0, "").readValue);
        // Writes the two bytes CA FE at byte 2, so the next read of 4 bytes gives "0011CAFE".
        api.WriteTag(ctx, KExternalRfidAPI.MemoryBank.USER, 2, "CAFE", "",
                KExternalRfidAPI.MemoryBank.EPCID, "E280", 0, 0, "");
        assertEquals("0011CAFE", api.ReadTag(ctx, KExternalRfidAPI.MemoryBank.USER, 0, 4, "",
                KExternalRfidAPI.MemoryBank.EPCID, "E280", 0, 0, "").readValue);
    }

    /** Waits up to 3 s for a tag to reach the form, then stops the inventory. */
    private void awaitTagThenStop() throws Exception {
        // On timeout the loop just ends; StopInventory still runs, so the inventory is stopped
        // even when no tag arrived.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            synchronized (found) {
                if (!found.isEmpty()) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        api.StopInventory(ctx, "RF1");
    }
}
