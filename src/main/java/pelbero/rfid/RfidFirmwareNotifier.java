/*
 * Static entry points for firmware update events: version, progress percentage, start, failure
 * with file name and error, and completion. Each one takes the RfidFirmwareUpdateListener, and
 * every body is empty, so a call has no effect.
 */
package pelbero.rfid;

import com.honeywell.rfidservice.RfidFirmwareUpdateListener;

public abstract class RfidFirmwareNotifier {

    public static void notifyVersion(RfidFirmwareUpdateListener listener, String firmwareVersion) {

    }

    public static void notifyProgress(RfidFirmwareUpdateListener listener, int percentage) {

    }

    public static void notifyStarted(RfidFirmwareUpdateListener listener) {

    }

    public static void notifyFailed(RfidFirmwareUpdateListener listener, String firmwareFile,
                                    RfidFirmwareUpdateListener.Errors errors) {

    }

    public static void notifyComplete(RfidFirmwareUpdateListener rfidFirmwareUpdateListener) {

    }
}
