/* Stand-in for the AIDL interface of the vendor's BarcodeManagerService (another app's bound service,
 * com.mellerix.barcodemanagerservice), which can't be had: only the members the bhtsdk calls. Stub.asInterface
 * gives back the service object bound in this process; a binder from another process has no proxy here (null). */
package com.mellerix.barcodemanagerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IBarcodeManagerService extends IInterface {
    int getSupportedSdkVersion() throws RemoteException;

    List<IBinder> getBarcodeScanners() throws RemoteException;

    long getUniqueId() throws RemoteException;

    int saveTraceLog() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, onTransact is not overridden, so binder transactions from
     * another process never reach these methods.
     */
    abstract class Stub extends Binder implements IBarcodeManagerService {
        private static final String DESCRIPTOR = "com.mellerix.barcodemanagerservice.IBarcodeManagerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBarcodeManagerService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBarcodeManagerService ? (IBarcodeManagerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
