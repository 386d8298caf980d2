package com.zebra.rfidserial;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;

import rfidserial.service.SerialService;
import serialport.client.ISerialPort;

/**
 * Stand-in for the platform's RFID serial service (com.zebra.rfidserial/.RFIDSerialService,
 * bound with action rfidserial.intent.action.bindMessageService), which other apps of the device
 * provide. It serves one RFID port and no scanner port; an opened port is an in-memory loopback:
 * bytes written to it are read back from it, and it accepts only 8 data bits.
 */
public class RFIDSerialService extends Service {
    static final String RFID_PORT = "/dev/ttyRFID0";

    private final SerialService.Stub binder = new SerialService.Stub() {
        @Override
        public String[] getRfidPortNames() {
            return new String[]{RFID_PORT};
        }

        @Override
        public String[] getSsiPortNames() {
            return new String[0];
        }

        @Override
        public ISerialPort openPort(String portName) {
            return RFID_PORT.equals(portName) ? new LoopbackPort() : null;
        }

        @Override
        public void close() {
        }

        @Override
        public void registerProcessDeath(IBinder clientBinder) throws RemoteException {
            clientBinder.linkToDeath(() -> { }, 0);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static class LoopbackPort extends ISerialPort.Stub {
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        private boolean open = true;

        @Override
        public synchronized boolean setParameters(int baudRate, int dataBits, int parity, int stopBits, int flowControl) {
            return open && baudRate > 0 && dataBits == 8;
        }

        /** Reads up to length bytes written earlier; 0 when nothing is waiting. */
        @Override
        public synchronized int read(byte[] buffer, int length) {
            byte[] data = pending.toByteArray();
            int count = Math.min(Math.min(length, buffer.length), data.length);
            System.arraycopy(data, 0, buffer, 0, count);
            pending.reset();
            pending.write(data, count, data.length - count);
            return count;
        }

        @Override
        public synchronized boolean write(byte[] buffer) {
            if (!open) {
                return false;
            }
            pending.write(buffer, 0, buffer.length);
            return true;
        }

        @Override
        public synchronized void close() {
            open = false;
            pending.reset();
        }
    }
}
