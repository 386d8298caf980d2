/*
 * Client-side wrapper for a remote serial-port service, following the same bind-then-use pattern.
 * bindSerialService binds by explicit intent, the ServiceConnection stores the proxy in mSerial
 * and notifies the optional ConnectionListener, and the public methods forward to that proxy,
 * rethrowing RemoteException as RuntimeException. The two port-name queries return null when no
 * proxy is present, while the other forwarding methods require a connection. unbindSerialService
 * closes through the service while connected, unbinds and clears the proxy.
 */
package com.zebra.rfidserial;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import serialport.client.ISerialPort;
import rfidserial.service.SerialService;

public class RfidSerial {
    private static final String TAG = "RfidSerialManager";
    private static final boolean DEBUG = true;
    private final Context mContext;
    /**
     * Static, so the proxy is shared by every RfidSerial in the process: any instance's
     * connection, disconnection or unbind sets or clears it for all of them.
     */
    private static SerialService mSerial;
    private final ConnectionListener mConnectionListener;
    private static final String SERVICE_PACKAGE = "com.zebra.rfidserial";
    private static final String SERVICE_CLASS = ".RFIDSerialService";
    private static final String INTENT_ACTION_BIND = "rfidserial.intent.action.bindMessageService";


    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (DEBUG) Log.d(TAG, "connection with serialService established" + " (" + name + ")");
            mSerial = SerialService.Stub.asInterface(service);
            // The registration is skipped when asInterface yields null, so the wrapper method
            // below is only reached with a proxy.
            if (mSerial != null) {
                registerProcessDeath(new Binder());
            }
            if (mConnectionListener != null) {
                mConnectionListener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (DEBUG) Log.d(TAG, "connection with serialService disconnected" + " (" + name + ")");
            mSerial = null;
            if (mConnectionListener != null) {
                mConnectionListener.onServiceDisconnected();
            }
        }
    };
    private Boolean mBound = false;


    public interface ConnectionListener {
        void onServiceConnected();
        void onServiceDisconnected();
    }

    public RfidSerial(Context context) {
        this(context, null);
    }

    public RfidSerial(Context context, ConnectionListener connectionListener) {
        mContext = context;
        mConnectionListener = connectionListener;
    }


     /** the following methods is used for APP !!!*/

    public void closeFileDesc() {
        try {
            mSerial.close();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public String[] getRFIDPortNames() {
        // Unlike openPort and closeFileDesc, this checks the proxy and returns null instead of
        // failing when not connected.
        if (mSerial != null) {
            try {
                return mSerial.getRfidPortNames();
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        } else return null;

    }

    public String[] getSSIPortNames() {
        if (mSerial != null) {
            try {
                return mSerial.getSsiPortNames();
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        } else return null;

    }

    /**
     * Returns the service's ISerialPort proxy for the named port; mSerial must already be set.
     */
    public ISerialPort openPort(String portName) {
        try {
            return mSerial.openPort(portName);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void registerProcessDeath(IBinder lBinder) {
        try {
            mSerial.registerProcessDeath(lBinder);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean bindSerialService() {
        // Returns true at once when already bound, so only one binding to mConnection exists per
        // instance.
        if (mBound) return true;
        Intent intent = new Intent(INTENT_ACTION_BIND);
        Log.d(TAG, "bindSerialService");
        try {
            intent.setClassName(SERVICE_PACKAGE, SERVICE_PACKAGE + SERVICE_CLASS);
            // True only means the request was accepted; mSerial arrives later in
            // onServiceConnected, and binding exceptions are printed and leave mBound false.
            mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!mBound) {
            Log.e(TAG, "bindSerialService fail" + " (" + intent + ")");
        }
        return mBound;
    }

    public void unbindSerialService() {
        if (!mBound) return;
        mBound = false;
        // closeFileDesc runs only while the proxy exists, since it dereferences mSerial.
        if (mSerial != null) closeFileDesc();
        mContext.unbindService(mConnection);
        // Cleared here because a deliberate unbind does not trigger onServiceDisconnected.
        mSerial = null;
        Log.d("RfidHostManager", "unbindhostService");
    }

    public boolean isConnected() {
        return (mSerial != null);
    }
 }
