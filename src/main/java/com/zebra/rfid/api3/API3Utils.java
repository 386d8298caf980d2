/*
 * Static helpers that detect the RFID system service and read an Android system property by
 * running getprop. m_scontext has to be set before isDeviceRFID runs on Android 9 or older,
 * because that path asks the stored context for the service.
 */
package com.zebra.rfid.api3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.zebra.rfid.RfidServiceMgr;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;

class API3Utils {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3");
    protected static Context m_scontext;

    public API3Utils(){}
    /**
     * Swallows IOException on close and skips null, so finally blocks can close partly opened
     * streams.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    @SuppressLint("WrongConstant")
    public static  Boolean isDeviceRFID() {
        Object o;
        // Above Android 9 the service manager singleton is queried, and an IllegalStateException
        // counts as no RFID support; older releases look up the system service named rfid on the
        // stored context.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                o = RfidServiceMgr.getInstance();
            } catch (IllegalStateException ex) {
                LOGGER.log(Level.WARNING, "API3Utils: rfid service null", ex);
                return false;
            }
        }else
        {
            o = m_scontext.getSystemService("rfid");
        }

        if(o==null)
            return false;
        return true;
    }

    private static String readSystemProperty(String name) {
        Process process = null;
        BufferedReader reader = null;
        InputStreamReader in = null;

        try {
            // Passes the name as a separate argument and returns only the first output line; the
            // result is null on an I/O failure or when getprop prints nothing.
            process = Runtime.getRuntime().exec(new String[]{"/system/bin/getprop", name});
            in = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(in);
            return reader.readLine();
        } catch (IOException ex) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(reader);
        }
    }
}
