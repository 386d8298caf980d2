/* Stand-in for the AIDL interface of the vendor's key remap service (another app's bound service,
 * com.mellerix.keyremap/.RemapService), which can't be had: only the members the bhtsdk calls. Stub.asInterface
 * gives back the service object bound in this process (null for a binder of another process). */
package com.mellerix.keyremap;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemapAPI extends IInterface {
    /** "Key", "Shortcut" or another status text for the key. */
    String getStatus(int keycode) throws RemoteException;

    String getKey(int keycode) throws RemoteException;

    String getShortcut(int keycode) throws RemoteException;

    void setKey(int keycode, String keyname) throws RemoteException;

    void setShortcut(int keycode, String title) throws RemoteException;

    void clear(int keycode) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, onTransact is not overridden, so binder transactions from
     * another process never reach these methods.
     */
    abstract class Stub extends Binder implements IRemapAPI {
        private static final String DESCRIPTOR = "com.mellerix.keyremap.IRemapAPI";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemapAPI asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemapAPI ? (IRemapAPI) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
