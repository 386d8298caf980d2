/*
 * Declares native calls that open a serial device with a baud rate and flags and close it, loading
 * the SerialPort library on class initialization.
 */
package com.honeywell.rfidservice.readers.ports;

import java.io.FileDescriptor;

public class RfidUartPort {
    public native FileDescriptor open(String dev_dir_path, int baserate, int flags);

    public native void close(FileDescriptor fd);

    static {
        System.loadLibrary("SerialPort");
    }

}
