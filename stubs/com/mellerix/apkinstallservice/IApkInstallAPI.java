/* Stand-in for the AIDL interface of the vendor's ApkInstallService (another app's bound service,
 * com.mellerix.apkinstallservice/.LibraryService), which can't be had: only the members the bhtsdk calls.
 * int calls return -1 on success or an error number. Stub.asInterface gives back the service object bound in
 * this process (null for a binder of another process). */
package com.mellerix.apkinstallservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public interface IApkInstallAPI extends IInterface {
    int installApk(String filePath, String opt1, String opt2, String opt3, boolean opt4) throws RemoteException;

    int unInstallApk(String packageName) throws RemoteException;

    String getPackageNameApk(String filePath) throws RemoteException;

    boolean existPath(String filePath) throws RemoteException;

    void makeDataDir() throws RemoteException;

    int makeResultFile(String packageName) throws RemoteException;

    /** -2 finished, -3 still running, 0 or more an error number. */
    int checkStatusEnd(String packageName) throws RemoteException;

    Map readResultData(String packageName) throws RemoteException;

    boolean deleteFile(String filePath) throws RemoteException;

    boolean deleteResultFileList(List<String> packageNameList) throws RemoteException;

    void writeLogFile(String log) throws RemoteException;

    abstract class Stub extends Binder implements IApkInstallAPI {
        private static final String DESCRIPTOR = "com.mellerix.apkinstallservice.IApkInstallAPI";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IApkInstallAPI asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IApkInstallAPI ? (IApkInstallAPI) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
