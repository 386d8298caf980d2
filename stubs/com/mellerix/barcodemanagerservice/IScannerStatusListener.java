/* Stand-in for the AIDL callback interface through which the vendor's BarcodeManagerService (another app's bound
 * service, which can't be had) reports scanner status changes to the bhtsdk: only the member the bhtsdk implements. */
package com.mellerix.barcodemanagerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScannerStatusListener extends IInterface {
    void onStatusChanged(int status, long timestamp, int errorNo) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, onTransact is not overridden, so only calls made in this
     * process reach onStatusChanged.
     */
    abstract class Stub extends Binder implements IScannerStatusListener {
        private static final String DESCRIPTOR = "com.mellerix.barcodemanagerservice.IScannerStatusListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
