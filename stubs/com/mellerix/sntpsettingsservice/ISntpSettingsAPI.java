/* Stand-in for the AIDL interface of the vendor's SntpSettingService (another app's bound service,
 * com.mellerix.sntpsettingsservice), which can't be had: only the members the bhtsdk calls. int calls return
 * -1 success, -2 true, -3 false or an error number (0 = see getErrorMsg). Stub.asInterface gives back the service
 * object bound in this process (null for a binder of another process). */
package com.mellerix.sntpsettingsservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISntpSettingsAPI extends IInterface {
    boolean getSntpState() throws RemoteException;

    String getServerNm() throws RemoteException;

    int getIntervalTime() throws RemoteException;

    long getSntpSuccessTime() throws RemoteException;

    int setAutoTimeOnOff(boolean flag) throws RemoteException;

    int startSntpSync(String server, int interval) throws RemoteException;

    int stopSntpSync() throws RemoteException;

    int setAutoTime(int autoTime) throws RemoteException;

    int setAutoTimeZone(int autoTimeZone) throws RemoteException;

    int setCurrentTimeMillis(long time) throws RemoteException;

    String getErrorMsg() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, onTransact is not overridden, so binder transactions from
     * another process never reach these methods.
     */
    abstract class Stub extends Binder implements ISntpSettingsAPI {
        private static final String DESCRIPTOR = "com.mellerix.sntpsettingsservice.ISntpSettingsAPI";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISntpSettingsAPI asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISntpSettingsAPI ? (ISntpSettingsAPI) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
