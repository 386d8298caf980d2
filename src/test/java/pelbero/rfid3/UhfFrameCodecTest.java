/*
 * Builds a set-filter command with UhfProtocolParser and feeds it into UhfRxUsbDataHandle, first
 * split in two and then corrupted. The handle joins frames across onReceive calls, checks them,
 * and files them by command. Replies are taken with waitCmdAny and tag frames with pollTag.
 */
package pelbero.rfid3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.util.HexUtil;
import uhf.datahandle.DataHandleBase.CmdInfo;
import uhf.datahandle.UhfRxUsbDataHandle;

/** Frames of the USB/Bluetooth UHF readers: A5 5A, length, command, data, XOR checksum, CR LF. */
@RunWith(RobolectricTestRunner.class)
public class UhfFrameCodecTest {

    @Test
    public void framesAreBuiltWithChecksumAndParsedBackFromChunks() {
        byte[] frame = new UhfProtocolParser().buildSetFilterCommand((char) 1, 32, 16, "E200");
        // The length 0x0010 counts all 16 frame bytes. The checksum is the XOR of the bytes from
        // the length to the end of the data: 00^10^6E^00^01^00^20^00^10^E2^00 = AD.
        assertEquals("A55A00106E000100200010E200AD0D0A", HexUtil.toHexString(frame));

        // a frame split over two reads is joined; the reply keeps command and data
        UhfRxUsbDataHandle rx = new UhfRxUsbDataHandle();
        // The split after 7 bytes falls inside the data, so the first chunk alone is not a
        // complete frame.
        rx.onReceive(Arrays.copyOfRange(frame, 0, 7));
        rx.onReceive(Arrays.copyOfRange(frame, 7, frame.length));
        CmdInfo reply = rx.waitCmdAny(0x6E, 0);
        assertArrayEquals(HexUtil.hexToBytes("0001002000 10E200".replace(" ", "")), reply.data);
        assertArrayEquals(frame, reply.frame);

        // a wrong checksum drops the frame
        byte[] bad = frame.clone();
        // bad.length - 3 is the checksum byte, so AD becomes AC.
        bad[bad.length - 3] ^= 1;
        rx.onReceive(bad);
        // The earlier reply was already taken, so null shows the corrupted frame never reached the
        // reply queue.
        assertNull(rx.waitCmdAny(0x6E, 0));

        // tag frames (EC) go to the tag queue, not to the replies
        rx.onReceive(HexUtil.hexToBytes("A55A000AEC0102E50D0A"));
        // For A55A000AEC0102E50D0A the checksum is 00^0A^EC^01^02 = E5, so the frame is valid. Its
        // data 01 02 goes only to the tag queue.
        assertNull(rx.waitCmdAny(0xEC, 0));
        assertArrayEquals(new byte[]{1, 2}, rx.pollTag().data);
    }
}
