/*
 * Client-side wrapper around a bound remote service. bindHostService binds by explicit intent, the
 * ServiceConnection stores the returned proxy in mManager and notifies the optional
 * ConnectionListener, and each public request method forwards its arguments to that proxy,
 * rethrowing RemoteException as RuntimeException. Callers must bind and wait for the connection,
 * through the listener callback or isConnected, before issuing requests. unbindHostService
 * unregisters the data listener while connected, unbinds and clears the proxy, and mBound guards
 * both binding methods against repeated calls.
 */
package com.zebra.rfidhost;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class RfidHost {

    private static final String TAG = "RfidHostManager";
    private static final boolean DEBUG = true;
    private final Context mContext;
    private  IRFIDHostInterface mManager;
    private final ConnectionListener mConnectionListener;
    private static final String SERVICE_PACKAGE = "com.zebra.rfidhost";
    private static final String SERVICE_CLASS = ".RFIDHostService";
    private static final String INTENT_ACTION_BIND = "rfidhost.intent.action.bindMessageService";


    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (DEBUG) Log.d(TAG, "connection with rfidhostService established" + " (" + name + ")");
            // The proxy becomes available only here, asynchronously after bindService returns, so
            // requests made before this point see a null mManager.
            mManager = IRFIDHostInterface.Stub.asInterface(service);
            try {
                // A fresh local Binder is handed to the service before the listener is notified;
                // if this call fails, the RuntimeException leaves the callback and the listener is
                // not told of the connection.
                mManager.registerProcessDeath(new Binder());
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
            if (mConnectionListener != null) {
                mConnectionListener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (DEBUG) Log.d(TAG, "connection with rfidhostService disconnected" + " (" + name + ")");
            // Clearing the proxy makes isConnected return false until the system reconnects and
            // onServiceConnected runs again.
            mManager = null;
            if (mConnectionListener != null) {
                mConnectionListener.onServiceDisconnected();
            }
        }
    };
    /**
     * True once bindService has accepted the request, which happens before mManager is set; this
     * is a boxed Boolean that the checks unbox.
     */
    private Boolean mBound = false;

    public interface ConnectionListener {
        void onServiceConnected();
        void onServiceDisconnected();
    }

    public RfidHost(Context context) {
        this(context, null);
    }

    public RfidHost(Context context, ConnectionListener connectionListener) {
        mContext = context;
        mConnectionListener = connectionListener;
    }


    /** the following methods is used for APP !!!*/

    /**
     *0: RFID_OFF
     *1: RFID_ON
     *2: RFID_SLEEP
     *3: RFID_WAKEUP
     * @param action
     */
    public void performReaderAction(int action) {
        // Like every forwarding method here, this dereferences mManager directly, so calling it
        // before connection or after disconnect throws NullPointerException.
        try {
            mManager.performReaderAction(action);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void addDataListener(IRFIDHostCallBack cb) {
        try {
            mManager.addDataListener(cb);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * unbindHostService calls this automatically while a proxy is present, before dropping the
     * binding.
     */
    public void unRegisterDataListener() {
        try {
            mManager.unRegisterDataListener();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public String fetchRegulatoryRecord(int type) {
        try {
            return mManager.fetchRegulatoryRecord(type);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public String getBandInfo() {
        try {
            return mManager.getBandInfo();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public String getBatteryStatus() {
        try {
            return mManager.getBatteryStatus();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public String getSerialNo() {
        try {
            return mManager.getSerialNo();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public RFIDHostEventAndReason getRfidState() {
        try {
            return mManager.getRfidState();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public int getAverageCurrentValue() {
        try {
            return mManager.getAverageCurrentValue();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public int getAppState() {
        try {
            return mManager.getAppState();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public String getServiceConfig(int type) {
        try {
            return mManager.getServiceConfig(type);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean setServiceConfig(int type, String config) {
        try {
            return mManager.setServiceConfig(type, config);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * onServiceConnected already calls the remote registerProcessDeath with its own new Binder on
     * every connection.
     */
    public void registerProcessDeath(IBinder lBinder) {
        try {
            mManager.registerProcessDeath(lBinder);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }


    public void setRFIDOperationStatus(int opStatus) {
        try {
            mManager.setRFIDOperationStatus(opStatus);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void beep(int on, int beeps, int kind) {
        try {
            mManager.beep(on, beeps,kind);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void ledBlink(int green, int red, int yellow, int blue) {
        try {
            mManager.ledBlink(green, red, yellow, blue);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean bindHostService() {
        // Returns at once if already bound, so repeated calls do not create a second binding to
        // mConnection.
        if (mBound) return true;
        Intent intent = new Intent(INTENT_ACTION_BIND);
        Log.d(TAG, "bindhostService");
        try {
            intent.setClassName(SERVICE_PACKAGE, SERVICE_PACKAGE + SERVICE_CLASS);
            mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!mBound) {
            Log.e(TAG, "bindhostService fail" + " (" + intent + ")");
        }
        // True means the bind request was accepted, not that the proxy has arrived.
        return mBound;
    }

    public void unbindHostService() {
        if (!mBound) return;
        // Cleared first so a second call returns immediately.
        mBound = false;
        if (mManager != null) unRegisterDataListener();
        mContext.unbindService(mConnection);
        // The system does not call onServiceDisconnected for a deliberate unbind, so the proxy is
        // cleared here to make isConnected false.
        mManager = null;
        Log.d(TAG, "unbindhostService");
    }

    public boolean isConnected() {
        return (mManager != null);
    }

}
