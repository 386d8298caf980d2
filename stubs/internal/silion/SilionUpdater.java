/*
 * Stand-in for the Silion module SDK's serial firmware flasher (a vendor SDK no registry serves):
 * only update(port, path). It checks the image file and the serial port and copies the image to
 * the port; the module's own flashing handshake is not known here.
 */
package internal.silion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rfidmodule.api.error.ReaderErrorCode;

public final class SilionUpdater {
    private SilionUpdater() {
    }

    /** port: the serial device path, optionally followed by ":index". */
    public static ReaderErrorCode update(String port, String path) {
        File image = new File(path);
        if (!image.isFile() || !image.canRead()) {
            return ReaderErrorCode.MT_UPDFWFROMSP_OPENFILE_FAILED;
        }
        if (image.length() == 0) {
            return ReaderErrorCode.MT_UPDFWFROMSP_FILE_FORMAT_ERR;
        }
        String device = port.contains(":") ? port.substring(0, port.indexOf(':')) : port;
        try (InputStream in = new FileInputStream(image); OutputStream out = new FileOutputStream(device)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.flush();
            return ReaderErrorCode.MT_OK_ERR;
        } catch (IOException e) {
            return ReaderErrorCode.MT_IO_ERR;
        }
    }
}
