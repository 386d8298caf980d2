/*
 * Each method maps to a numbered transaction. Proxy writes the interface token and the arguments
 * into a Parcel, and transact carries it to the service. Stub.onTransact checks the token, reads
 * the arguments in the same order, calls the implementation, and writes a no-exception marker
 * followed by the result. Proxy then reads the marker, which rethrows any exception from the
 * service side, and reads the result. The transaction codes and the field order are what both
 * sides rely on, so they must match any peer that implements or calls this interface.
 */
package rfidserial.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import serialport.client.ISerialPort;

/**
 * Interface of the platform's RFID serial service (package com.zebra.rfidserial): names of the RFID and scanner ports, opening a port.
 * Stub is the service side (a Binder that unpacks each call), Stub.asInterface gives the
 * caller side: the service object itself in the same process, a Proxy that packs each call
 * into a Parcel otherwise.
 */
public interface SerialService extends IInterface {
    /**
     * Both name lists arrive as string arrays and can be null if the service returns null.
     */
    String[] getRfidPortNames() throws RemoteException;

    String[] getSsiPortNames() throws RemoteException;

    /**
     * The port comes back as its own Binder object, so every call on it is a separate transaction;
     * it is null when the service gives no port.
     */
    ISerialPort openPort(String portName) throws RemoteException;

    void close() throws RemoteException;

    /**
     * The binder travels as a reference, so the service gets a handle to the caller's object, not
     * a copy.
     */
    void registerProcessDeath(IBinder binder) throws RemoteException;

    abstract class Stub extends Binder implements SerialService {
        /**
         * The descriptor is the interface token. Every Proxy call writes it first,
         * enforceInterface checks it, and queryLocalInterface looks objects up by it, so it must
         * match the peer's.
         */
        private static final String DESCRIPTOR = "rfidserial.service.SerialService";

        /**
         * The codes start at FIRST_CALL_TRANSACTION and follow the declaration order; a peer using
         * other numbers would run the wrong method.
         */
        static final int TRANSACTION_getRfidPortNames = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getSsiPortNames = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_openPort = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerProcessDeath = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under the descriptor so that asInterface in the same process
            // finds it and skips parcelling.
            attachInterface(this, DESCRIPTOR);
        }

        public static SerialService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the object lives in this process, and calls on it are direct
            // method calls.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SerialService) {
                return (SerialService) local;
            }
            // The binder belongs to another process, so every call goes through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This is the framework's descriptor query. It is answered before enforceInterface
            // because it carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws SecurityException when the token is not this descriptor.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getRfidPortNames: {
                    String[] result = getRfidPortNames();
                    // The marker must come before the result, because Proxy's readException reads
                    // it first.
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                case TRANSACTION_getSsiPortNames: {
                    String[] result = getSsiPortNames();
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                case TRANSACTION_openPort: {
                    String portName = data.readString();
                    ISerialPort result = openPort(portName);
                    reply.writeNoException();
                    // The port is sent as its Binder, or null when openPort gave none, and the
                    // caller rebuilds it with ISerialPort.Stub.asInterface.
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_close: {
                    close();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerProcessDeath: {
                    IBinder binder = data.readStrongBinder();
                    registerProcessDeath(binder);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements SerialService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String[] getRfidPortNames() throws RemoteException {
                // Both parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call that waits for the service's reply.
                    remote.transact(Stub.TRANSACTION_getRfidPortNames, data, reply, 0);
                    // Rethrows an exception the service wrote in place of the no-exception marker.
                    reply.readException();
                    String[] result = reply.createStringArray();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String[] getSsiPortNames() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getSsiPortNames, data, reply, 0);
                    reply.readException();
                    String[] result = reply.createStringArray();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ISerialPort openPort(String portName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(portName);
                    remote.transact(Stub.TRANSACTION_openPort, data, reply, 0);
                    reply.readException();
                    // Wraps the returned binder; in the same process this gives back the port
                    // object itself.
                    ISerialPort result = ISerialPort.Stub.asInterface(reply.readStrongBinder());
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
                    // The reply carries only the marker, so close returns once the service has
                    // finished.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerProcessDeath(IBinder binder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The binder is written as a reference for the service to keep.
                    data.writeStrongBinder(binder);
                    remote.transact(Stub.TRANSACTION_registerProcessDeath, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
