/*
 * Connects the app to the separately installed barcode manager service and hands out
 * BarcodeScanner objects backed by that service's remote binders. create() first checks that the
 * service package exists and is new enough, then binds to it. The new instance is never returned
 * directly: it reaches the caller only through onBarcodeManagerCreated, once the binding connects.
 * mLock guards the service proxy, context, connection and listener, which the binder callbacks and
 * the public methods share. After destroy() or a disconnect, the proxy is null, getBarcodeScanners
 * returns an empty list and saveTraceLog does nothing.
 */
package com.mellerix.bhtsdk.barcode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.mellerix.barcodemanagerservice.IBarcodeManagerService;
import com.mellerix.bhtsdk.apkinstall.CmnUtil;

import j$.util.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * BarcodeManager class.
 */
public class BarcodeManager {

    private static final String TAG = "BarcodeManager";

    /** Listener interface. */
    public interface BarcodeManagerListener {
        /**
         * Called when the BarcodeManager instance creation is completed.
         */
        void onBarcodeManagerCreated(BarcodeManager manager);
    }

    private static final String BIND_PACKAGE = "com.mellerix.barcodemanagerservice";
    private static final String BIND_CLASS = "com.mellerix.barcodemanagerservice.BarcodeManagerService";

    /**
     * isAvailable rejects any installed service whose versionCode is below this value; the version
     * name is used only in the error text.
     */
    private static final int SUPPORT_SERVICE_VERSION_CODE = 1000000;
    private static final String SUPPORT_SERVICE_VERSION_NAME = "1.00.00";

    private Context mContext;
    private BarcodeManagerListener mBarcodeManagerListener;
    private ServiceConnection mConnection;
    private IBarcodeManagerService mBarcodeManagerService;
    /**
     * Held by every method that reads or writes mBarcodeManagerService or mBarcodeManagerListener,
     * including the ServiceConnection callbacks, so binder callbacks and app calls see a
     * consistent state.
     */
    private final Object mLock;

    /**
     * Binding is asynchronous: the proxy stays null until onServiceConnected runs, so the
     * constructor cannot hand back a usable manager and create() does not return it.
     */
    private BarcodeManager(Context context, BarcodeManagerListener listener) {
        mBarcodeManagerService = null;
        mBarcodeManagerListener = null;
        mConnection = new BarcodeManagerServiceConnection();
        mLock = new Object();
        mContext = context;
        mBarcodeManagerListener = listener;

        Intent intent = new Intent(IBarcodeManagerService.class.getName());
        intent.setComponent(new ComponentName(BIND_PACKAGE, BIND_CLASS));
        // When bindService reports failure, the connection is released at once; no
        // onServiceConnected follows, so the listener is never called for this instance.
        if(!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            mContext.unbindService(mConnection);
        }
    }

    /**
     * Create a BarcodeManager instance.
     * @param context
     * @param listener
     * @throws BarcodeException
     */
    public static void create(final Context context, final BarcodeManagerListener listener) throws BarcodeException {
        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(listener, "BarcodeManagerListener must not be null.");
        // isAvailable either returns true or throws BarcodeException, so a missing or old service
        // reaches the caller as an exception.
        if(!isAvailable(context)) {
            return;
        }
        new BarcodeManager(context, listener);
    }

    /**
     * Check whether the BarcodeManagerService is available.
     * @return Return true if the BarcodeManagerService is available, if not it throws BarcodeException.
     * @throws BarcodeException
     */
    private static boolean isAvailable(Context context) throws BarcodeException {
        PackageManager pm = context.getPackageManager();
        Objects.requireNonNull(pm);

        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(BIND_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_NOT_INSTALLED);
        }

        // For example, an installed versionCode of 999999 fails this check and throws
        // SERVICE_VERSION_TOO_OLD, while 1000000 or higher passes.
        if(pi.versionCode < SUPPORT_SERVICE_VERSION_CODE) {
            final String msg = "BarcodeManagerService(" + pi.versionName + ") is too old. " + SUPPORT_SERVICE_VERSION_NAME + " or newer is required.";
            throw new BarcodeException(msg, BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD);
        }
        return true;
    }

    /**
     * This method is called from the ServiceConnection instance.
     */
    private void onConnected() {
        // Called from onServiceConnected after the proxy is stored, so the listener can call
        // getBarcodeScanners straight away; Java monitors are reentrant, so doing that inside this
        // lock does not block.
        synchronized (mLock) {
            if (mBarcodeManagerListener != null) {
                mBarcodeManagerListener.onBarcodeManagerCreated(this);
            }
        }
    }

    /**
     * Destroy the BarcodeManager instance.
     */
    public void destroy() {
        // Can be called more than once: later calls find mContext null and only clear the listener
        // again. Clearing the listener stops onConnected from notifying anyone afterward.
        synchronized (mLock) {
            if(mContext != null) {
                if(mConnection != null) {
                    mContext.unbindService(mConnection);
                    mConnection = null;
                    mBarcodeManagerService = null;
                }
                mContext = null;
            }
            mBarcodeManagerListener = null;
        }
    }

    /**
     * Get Barcode Scanner instances.
     * @return BarcodeScanners list.
     * @throws BarcodeException
     */
    public List<BarcodeScanner> getBarcodeScanners() throws BarcodeException {
        List<BarcodeScanner> barcodeScanners = new ArrayList<>();
        synchronized (mLock) {
            // A null proxy means the service is not yet connected, has disconnected or has been
            // destroyed; the method then returns an empty list and does not throw.
            if (mBarcodeManagerService != null) {
                try
                {
                    // The service reports the oldest SDK version code it accepts. If that minimum
                    // is above this SDK's code, for example 1001600, no scanners are built.
                    int supportedSdkVersion = mBarcodeManagerService.getSupportedSdkVersion();
                    // 1001504 is the version code of this SDK
                    if(1001504 < supportedSdkVersion) {
                        final String msg = "BHTSDK(" + String.valueOf(1001504) +") is too old. " + supportedSdkVersion + " or newer is required.";
                        throw new BarcodeException(msg, BarcodeException.ErrorCode.SDK_VERSION_TOO_OLD);
                    }

                    List<IBinder> remoteBarcodeScanners = mBarcodeManagerService.getBarcodeScanners();
                    if(remoteBarcodeScanners != null) {
                        for(IBinder remoteScanner : remoteBarcodeScanners) {
                            // A fresh id is requested for each remote scanner. A scanner whose id
                            // is 0 or negative is skipped silently, so the list can be shorter
                            // than the service's binder list.
                            long linkingId = mBarcodeManagerService.getUniqueId();
                            if(linkingId > 0) {
                                // get unique ID and create BarcodeScanner instance.
                                BarcodeScanner scanner = new BarcodeScanner(remoteScanner, linkingId);
                                // get barcode scanner info to notice that whether the BarcodeScanner is available
                                final BarcodeScannerInfo info = scanner.getInfo();
                                // A scanner whose info type comes back as TYPE_UNKNOWN is taken to
                                // mean that the service has stopped, and the whole call fails
                                // rather than returning a partial list.
                                if(info.getType() == BarcodeScannerInfo.BarcodeScannerType.TYPE_UNKNOWN) {
                                    throw new BarcodeException(BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                                }
                                barcodeScanners.add(scanner);
                            }
                        }
                    }
                }
                catch (RemoteException e) {
                    // Any binder failure part-way through discards the scanners already built and
                    // reports SERVICE_HAS_STOPPED.
                    barcodeScanners.clear();
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
        return barcodeScanners;
    }

    /**
     * Save the trace log file.
     * @throws BarcodeException
     */
    public void saveTraceLog() throws BarcodeException {
        // When CmnUtil.isSystemUid() reports false, the call returns without doing anything and
        // without an error.
        if(!CmnUtil.isSystemUid()) {
            return;
        }

        // The remote call is synchronous, so callers must use a worker thread; calling on the main
        // thread throws ON_MAIN_THREAD.
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new BarcodeException(BarcodeException.ErrorCode.ON_MAIN_THREAD);
        }

        synchronized (mLock) {
            if (mBarcodeManagerService != null) {
                try
                {
                    int result = mBarcodeManagerService.saveTraceLog();
                    // -1 is the only result treated as success. Any other value is turned into an
                    // exception through getErrorCode; for example, 5 gives FILE_IO and 0 gives
                    // UNKNOWN.
                    if(result != -1) {
                        final BarcodeException.ErrorCode errorCode = BarcodeException.getErrorCode(result);
                        throw new BarcodeException(errorCode);
                    }
                }
                catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * BarcodeManagerServiceConnection class.\n
     * Call back methods are called when onServiceConnected and onServiceDisconnected.
     */
    private class BarcodeManagerServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            synchronized (mLock) {
                // Wraps the raw binder into the typed proxy that getBarcodeScanners and
                // saveTraceLog call.
                mBarcodeManagerService = IBarcodeManagerService.Stub.asInterface(service);
            }
            // Runs after the proxy is published and the lock is released, so the listener always
            // sees a connected manager.
            onConnected();
            Log.d(TAG, "onServiceConnected()");
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            synchronized (mLock) {
                // Clearing the proxy makes later calls return an empty list or do nothing, rather
                // than call a dead binder.
                mBarcodeManagerService = null;
            }
            Log.d(TAG, "onServiceDisconnected()");
        }
    }

}
