/*
 * Each Proxy method writes the descriptor token and its arguments into a pooled Parcel, makes a
 * blocking transact with its TRANSACTION_ code, then reads the exception header and any result
 * from the reply. On the service side onTransact checks the token, reads the arguments in the same
 * order, calls the abstract method and writes the header followed by the result. Descriptor, code
 * numbers and field order are shared by both ends; changing one on a single side breaks the calls
 * it touches.
 */
package com.zebra.rfidhost;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the platform's RFID host service (package com.zebra.rfidhost): reader power actions, state, events, battery, serial number, regulatory records, beeper, LEDs and service settings.
 * Stub is the service side (a Binder that unpacks each call), Stub.asInterface gives the
 * caller side: the service object itself in the same process, a Proxy that packs each call
 * into a Parcel otherwise.
 */
public interface IRFIDHostInterface extends IInterface {
    void performReaderAction(int action) throws RemoteException;

    /**
     * The callback crosses as its binder; a null callback sends a null binder that the stub turns
     * back into null, and from another process the service receives an IRFIDHostCallBack Proxy
     * whose postHostEvent calls travel back to the registering process.
     */
    void addDataListener(IRFIDHostCallBack callback) throws RemoteException;

    /**
     * Sends only the interface token; the request carries no reference to the callback that
     * addDataListener passed.
     */
    void unRegisterDataListener() throws RemoteException;

    /**
     * The int type goes out and the String comes back as the service returned it, with a null
     * result arriving as null through writeString and readString.
     */
    String fetchRegulatoryRecord(int type) throws RemoteException;

    String getBandInfo() throws RemoteException;

    String getBatteryStatus() throws RemoteException;

    String getSerialNo() throws RemoteException;

    RFIDHostEventAndReason getRfidState() throws RemoteException;

    int getAverageCurrentValue() throws RemoteException;

    int getAppState() throws RemoteException;

    String getServiceConfig(int type) throws RemoteException;

    boolean setServiceConfig(int type, String config) throws RemoteException;

    void registerProcessDeath(IBinder binder) throws RemoteException;

    void setRFIDOperationStatus(int status) throws RemoteException;

    void beep(int on, int beeps, int kind) throws RemoteException;

    void ledBlink(int green, int red, int yellow, int blue) throws RemoteException;

    abstract class Stub extends Binder implements IRFIDHostInterface {
        /**
         * Written at the head of every request and returned for descriptor queries; a different
         * string on either end makes enforceInterface reject every call.
         */
        private static final String DESCRIPTOR = "com.zebra.rfidhost.IRFIDHostInterface";

        /**
         * Codes are FIRST_CALL_TRANSACTION, which is 1, plus the method's position 0 to 15, so
         * performReaderAction is 1 and ledBlink is 16. Proxy and stub both read these constants,
         * so both processes must use the same numbers or a call lands in the wrong case of the
         * switch or in super.onTransact.
         */
        static final int TRANSACTION_performReaderAction = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addDataListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unRegisterDataListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_fetchRegulatoryRecord = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getBandInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getBatteryStatus = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getSerialNo = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getRfidState = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getAverageCurrentValue = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getAppState = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getServiceConfig = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setServiceConfig = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_registerProcessDeath = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setRFIDOperationStatus = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_beep = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_ledBlink = IBinder.FIRST_CALL_TRANSACTION + 15;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object, so
            // in-process callers invoke it directly and no Parcel is built.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRFIDHostInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null from queryLocalInterface, so the instanceof
            // test fails and a Proxy wraps it.
            if (local instanceof IRFIDHostInterface) {
                return (IRFIDHostInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries are answered before the token check and never reach the switch.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws SecurityException when the leading token is not DESCRIPTOR, so none of the
            // handlers below runs for that request.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_performReaderAction: {
                    // Each case reads its arguments in exactly the order the matching Proxy method
                    // wrote them.
                    int action = data.readInt();
                    performReaderAction(action);
                    // writeNoException writes the zero header that the Proxy's readException
                    // expects before it reads anything else.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addDataListener: {
                    // A null binder becomes a null callback through Stub.asInterface; a binder
                    // from another process becomes a Proxy, and a Stub from this process comes
                    // back as itself.
                    IRFIDHostCallBack callback = IRFIDHostCallBack.Stub.asInterface(data.readStrongBinder());
                    addDataListener(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterDataListener: {
                    unRegisterDataListener();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_fetchRegulatoryRecord: {
                    int type = data.readInt();
                    String result = fetchRegulatoryRecord(type);
                    // The header goes first because the Proxy calls readException before reading
                    // the String that follows it.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getBandInfo: {
                    String result = getBandInfo();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getBatteryStatus: {
                    String result = getBatteryStatus();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getSerialNo: {
                    String result = getSerialNo();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getRfidState: {
                    RFIDHostEventAndReason result = getRfidState();
                    reply.writeNoException();
                    // Null marker: 1 followed by the writeToParcel output, or 0 alone; the Proxy
                    // reads this int first and builds an object only when it is non-zero.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getAverageCurrentValue: {
                    int result = getAverageCurrentValue();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getAppState: {
                    int result = getAppState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getServiceConfig: {
                    int type = data.readInt();
                    String result = getServiceConfig(type);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setServiceConfig: {
                    int type = data.readInt();
                    String config = data.readString();
                    boolean result = setServiceConfig(type, config);
                    reply.writeNoException();
                    // Written as 1 or 0 to match the Proxy's readInt() != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerProcessDeath: {
                    // Passed on as a raw IBinder, not wrapped by any asInterface, so the service
                    // gets the binder itself.
                    IBinder binder = data.readStrongBinder();
                    registerProcessDeath(binder);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRFIDOperationStatus: {
                    int status = data.readInt();
                    setRFIDOperationStatus(status);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_beep: {
                    // Reads on, beeps and kind in the order written; a Proxy call beep(1, 3, 0)
                    // arrives here as on 1, beeps 3, kind 0.
                    int on = data.readInt();
                    int beeps = data.readInt();
                    int kind = data.readInt();
                    beep(on, beeps, kind);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ledBlink: {
                    // Four reads in the colour order the Proxy wrote; reordering them shifts every
                    // value to a different parameter.
                    int green = data.readInt();
                    int red = data.readInt();
                    int yellow = data.readInt();
                    int blue = data.readInt();
                    ledBlink(green, red, yellow, blue);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which handles the framework's own
                    // codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRFIDHostInterface {
            /**
             * The service's binder; every method below sends its request through its transact.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so handing this proxy on passes the service's
                // binder, not a new one.
                return remote;
            }

            @Override
            public void performReaderAction(int action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Both parcels are obtained before try and recycled in finally, so they go back to
                // the pool even when transact or readException throws.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(action);
                    // Flags 0 makes the call two-way: transact blocks until the service has run
                    // the handler and written its reply, and a dead service surfaces as a
                    // RemoteException here.
                    remote.transact(Stub.TRANSACTION_performReaderAction, data, reply, 0);
                    // Rethrows an exception the service recorded in the header; returns quietly
                    // after the stub's writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addDataListener(IRFIDHostCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's own binder; for a Stub this is the Stub itself, so the
                    // service can call it back across processes.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_addDataListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unRegisterDataListener() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written, because this call takes no argument.
                    remote.transact(Stub.TRANSACTION_unRegisterDataListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String fetchRegulatoryRecord(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_fetchRegulatoryRecord, data, reply, 0);
                    reply.readException();
                    // Read after readException, in the stub's order of header then String; the
                    // value is returned before finally recycles the parcels.
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getBandInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getBandInfo, data, reply, 0);
                    reply.readException();
                    // No argument goes out; the reply carries the header and one String, possibly
                    // null.
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getBatteryStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getBatteryStatus, data, reply, 0);
                    reply.readException();
                    // Same wire shape as getBandInfo: token out, header and String back.
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSerialNo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getSerialNo, data, reply, 0);
                    reply.readException();
                    // The String is read only when readException did not throw; otherwise the
                    // exception propagates to the caller.
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RFIDHostEventAndReason getRfidState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getRfidState, data, reply, 0);
                    reply.readException();
                    // The marker int decides: non-zero reads the object through
                    // CREATOR.createFromParcel from the current position, while zero gives null
                    // and nothing more is read.
                    RFIDHostEventAndReason result = reply.readInt() != 0 ? RFIDHostEventAndReason.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAverageCurrentValue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAverageCurrentValue, data, reply, 0);
                    reply.readException();
                    // Read straight after the header; the stub writes this int with no marker in
                    // front.
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAppState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAppState, data, reply, 0);
                    reply.readException();
                    // Same shape as getAverageCurrentValue: token only out, header then one int
                    // back.
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getServiceConfig(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int type is the only argument and is written after the token.
                    data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_getServiceConfig, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setServiceConfig(int type, String config) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    // type then config, the order the stub reads them in; a null config crosses as
                    // null.
                    data.writeString(config);
                    remote.transact(Stub.TRANSACTION_setServiceConfig, data, reply, 0);
                    reply.readException();
                    // Any non-zero int counts as true, so the stub's 1 and 0 map to true and
                    // false.
                    boolean result = reply.readInt() != 0;
                    return result;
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
                    // Written as a plain strong binder, the form the stub takes back with
                    // readStrongBinder and passes on unwrapped.
                    data.writeStrongBinder(binder);
                    remote.transact(Stub.TRANSACTION_registerProcessDeath, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setRFIDOperationStatus(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One int goes out and nothing comes back; the reply holds only the exception
                    // header.
                    data.writeInt(status);
                    remote.transact(Stub.TRANSACTION_setRFIDOperationStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void beep(int on, int beeps, int kind) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order on, beeps, kind; the stub's three readInt calls take
                    // them back in that order.
                    data.writeInt(on);
                    data.writeInt(beeps);
                    data.writeInt(kind);
                    remote.transact(Stub.TRANSACTION_beep, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void ledBlink(int green, int red, int yellow, int blue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The colour order green, red, yellow, blue must match the stub's four reads,
                    // or each value reaches the wrong parameter.
                    data.writeInt(green);
                    data.writeInt(red);
                    data.writeInt(yellow);
                    data.writeInt(blue);
                    remote.transact(Stub.TRANSACTION_ledBlink, data, reply, 0);
                    // No result follows the header, so nothing else is read from reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
