/*
 * Collects the absolute paths of the /dev entries whose names start with tty, sorted as strings.
 */
package pelbero.serial;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the serial device nodes of the system (/dev/tty*), for CUtil.findSerialPort.
 */
public class SerialPortLister {

    public String[] listDevicePaths() {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles gives null when /dev can't be listed, and the result is then an empty array.
        File[] files = new File("/dev").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith("tty")) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
        String[] result = paths.toArray(new String[0]);
        // This is plain string order, so /dev/ttyS10 comes before /dev/ttyS2.
        Arrays.sort(result);
        return result;
    }
}
