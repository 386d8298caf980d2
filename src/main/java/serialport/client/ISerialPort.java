/*
 * Uses the same Binder scheme as the serial service interface, with one transaction per method. In
 * read, the service side receives only the buffer length, not the bytes. It allocates a new array,
 * lets the implementation fill it, and sends back the count and the whole array, which Proxy
 * copies into the caller's buffer. Booleans cross as ints, 1 or 0.
 */
package serialport.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One serial port opened by the platform's RFID serial service: line settings, reads, writes and close.
 * Stub is the service side (a Binder that unpacks each call), Stub.asInterface gives the
 * caller side: the service object itself in the same process, a Proxy that packs each call
 * into a Parcel otherwise.
 */
public interface ISerialPort extends IInterface {
    /**
     * The five ints travel in declaration order; what they mean and which values are accepted is
     * up to the implementation.
     */
    boolean setParameters(int baudRate, int dataBits, int parity, int stopBits, int flowControl) throws RemoteException;

    /**
     * The caller's buffer is filled in place from the reply, and the return value is whatever the
     * implementation's read returned.
     */
    int read(byte[] buffer, int length) throws RemoteException;

    boolean write(byte[] buffer) throws RemoteException;

    void close() throws RemoteException;

    abstract class Stub extends Binder implements ISerialPort {
        private static final String DESCRIPTOR = "serialport.client.ISerialPort";

        /**
         * Each code is the same number on both sides; changing one breaks calls from any peer that
         * still uses the old number.
         */
        static final int TRANSACTION_setParameters = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_read = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_write = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISerialPort asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISerialPort) {
                return (ISerialPort) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws SecurityException for a foreign token before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_setParameters: {
                    int baudRate = data.readInt();
                    int dataBits = data.readInt();
                    int parity = data.readInt();
                    int stopBits = data.readInt();
                    int flowControl = data.readInt();
                    boolean result = setParameters(baudRate, dataBits, parity, stopBits, flowControl);
                    reply.writeNoException();
                    // A true result is sent as 1; Proxy reads any nonzero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_read: {
                    int bufferLength = data.readInt();
                    // A length of -1 marks a null buffer. Example: a 64-byte caller buffer arrives
                    // as 64, and the implementation reads into a new zeroed 64-byte array.
                    byte[] buffer = bufferLength < 0 ? null : new byte[bufferLength];
                    int length = data.readInt();
                    int result = read(buffer, length);
                    reply.writeNoException();
                    reply.writeInt(result);
                    // The whole array goes back, not just the bytes that were read. The count is
                    // written first because Proxy reads it first.
                    reply.writeByteArray(buffer);
                    return true;
                }
                case TRANSACTION_write: {
                    // A null array written by Proxy comes out as null here.
                    byte[] buffer = data.createByteArray();
                    boolean result = write(buffer);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_close: {
                    close();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISerialPort {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean setParameters(int baudRate, int dataBits, int parity, int stopBits, int flowControl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(baudRate);
                    data.writeInt(dataBits);
                    data.writeInt(parity);
                    data.writeInt(stopBits);
                    data.writeInt(flowControl);
                    remote.transact(Stub.TRANSACTION_setParameters, data, reply, 0);
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int read(byte[] buffer, int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // -1 tells the Stub that the caller passed null.
                    data.writeInt(buffer == null ? -1 : buffer.length);
                    data.writeInt(length);
                    remote.transact(Stub.TRANSACTION_read, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    // Copies the returned bytes into the caller's array; Parcel throws when the
                    // length sent back differs from that array's length.
                    reply.readByteArray(buffer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean write(byte[] buffer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The bytes themselves are sent here, unlike in read, where only the length is
                    // sent.
                    data.writeByteArray(buffer);
                    remote.transact(Stub.TRANSACTION_write, data, reply, 0);
                    reply.readException();
                    // Any nonzero value counts as true.
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_close, data, reply, 0);
                    // The reply carries only the marker, so an exception thrown by the service's
                    // close surfaces here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
