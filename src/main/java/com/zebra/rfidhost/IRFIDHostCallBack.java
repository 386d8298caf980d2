/*
 * Carries one call, an int event code plus a String, across a Binder link; both ends must agree on
 * the descriptor, the single transaction code and the order int then String.
 */
package com.zebra.rfidhost;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the RFID host service calls with host events (codes in RFIDHostEvents) and their text.
 * Stub is the service side (a Binder that unpacks each call), Stub.asInterface gives the
 * caller side: the service object itself in the same process, a Proxy that packs each call
 * into a Parcel otherwise.
 */
public interface IRFIDHostCallBack extends IInterface {
    void postHostEvent(int event, String text) throws RemoteException;

    abstract class Stub extends Binder implements IRFIDHostCallBack {
        /**
         * Written at the head of each request and checked by enforceInterface; a mismatch on
         * either end rejects the call.
         */
        private static final String DESCRIPTOR = "com.zebra.rfidhost.IRFIDHostCallBack";

        static final int TRANSACTION_postHostEvent = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object, which is
            // how asInterface skips the Proxy in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRFIDHostCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRFIDHostCallBack) {
                return (IRFIDHostCallBack) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries are answered here and never reach the token check or the switch.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws SecurityException if the leading token differs from DESCRIPTOR, so
            // postHostEvent never runs for such a request.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_postHostEvent: {
                    // Reads in the Proxy's write order, int first then String; swapping either
                    // side misparses every event.
                    int event = data.readInt();
                    String text = data.readString();
                    postHostEvent(event, text);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRFIDHostCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void postHostEvent(int event, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(event);
                    data.writeString(text);
                    // Flags 0 makes the call two-way, so transact blocks until the Stub has
                    // written the reply.
                    remote.transact(Stub.TRANSACTION_postHostEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels return to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
