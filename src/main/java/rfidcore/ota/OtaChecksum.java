package rfidcore.ota;

import java.io.IOException;
import java.io.InputStream;

import pelbero.firmware.FirmwareLoader;

/** Checks a firmware file: true when one of the firmware parsers accepts it and its checks pass. */
public final class OtaChecksum {
    private OtaChecksum() {
    }

    public static boolean verify(InputStream stream) {
        try {
            return new FirmwareLoader(stream).detect();
        } catch (IOException e) {
            return false;
        }
    }
}
