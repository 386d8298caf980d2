/* Stand-in for the AIDL callback interface through which the vendor's BarcodeManagerService (another app's bound
 * service, which can't be had) hands read barcodes to the bhtsdk: only the member the bhtsdk implements. */
package com.mellerix.barcodemanagerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IBarcodeDataListener extends IInterface {
    /** rawDataList holds one byte[] per barcode; the other three run in parallel to it. */
    void onDataReceived(List rawDataList, List<String> symbologyDensoList, List<String> symbologyAimList,
            int[] privateDataLengthArray) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one does not override onTransact, so only calls made in
     * this process reach onDataReceived.
     */
    abstract class Stub extends Binder implements IBarcodeDataListener {
        private static final String DESCRIPTOR = "com.mellerix.barcodemanagerservice.IBarcodeDataListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
