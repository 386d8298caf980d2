/* Stand-in for the AIDL interface of one scanner of the vendor's BarcodeManagerService (another app's bound
 * service), which can't be had: only the members the bhtsdk calls. Calls return -1 on success or an error number.
 * Stub.asInterface gives back the scanner object of the service bound in this process (null for another process). */
package com.mellerix.barcodemanagerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IBarcodeScanner extends IInterface {
    int getScannerType() throws RemoteException;

    /** Fills info with "firmwareVersion" (String). */
    int getScannerInfo(long uniqueId, Map info) throws RemoteException;

    int claim(long uniqueId, Map settings) throws RemoteException;

    int close(long uniqueId) throws RemoteException;

    int pressSoftwareTrigger(long uniqueId, boolean isPress) throws RemoteException;

    int addDataListener(long uniqueId, IBarcodeDataListener listener) throws RemoteException;

    int removeDataListener(long uniqueId, IBarcodeDataListener listener) throws RemoteException;

    int addStatusListener(long uniqueId, IScannerStatusListener listener) throws RemoteException;

    int removeStatusListener(long uniqueId, IScannerStatusListener listener) throws RemoteException;

    /** Fills settings with the scanner's global settings. */
    int getGlobalSettings(Map settings) throws RemoteException;

    int setGlobalSettings(Map settings) throws RemoteException;

    int deleteSQRCEncryptKeys(long uniqueId) throws RemoteException;

    String getSupportedStartupSettingsVersion() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, onTransact is not overridden, so binder transactions from
     * another process never reach these methods.
     */
    abstract class Stub extends Binder implements IBarcodeScanner {
        private static final String DESCRIPTOR = "com.mellerix.barcodemanagerservice.IBarcodeScanner";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBarcodeScanner asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBarcodeScanner ? (IBarcodeScanner) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
