/*
 * Writes a string to a file, creating missing parent directories and the file itself first, and
 * reports success as a boolean instead of throwing.
 */
package io.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

public abstract class FileUtils {
    public static boolean writeFile(File file, String content, boolean append) {
        try {
            // Null or empty content writes nothing and returns false, even when the file already
            // exists.
            if (content != null && content.length() != 0) {
                if (!file.exists()) {
                    File dir = file.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file.createNewFile();
                }
                if (file.exists()) {
                    Writer fw = new FileWriter(file, append);
                    // The writer is already opened in the mode the flag picks, so both branches
                    // append or both overwrite alike.
                    if (append) {
                        fw.append(content);
                    } else {
                        fw.write(content);
                    }
                    fw.flush();
                    fw.close();
                    return true;
                }
            }
        } catch (Exception ex) {
            Log.e("FileUtility", "FileUtility ex" + ex.toString());
        }
        return false;
    }
}
