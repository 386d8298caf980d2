package com.mellerix.bhtsdk.sntpsettings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mellerix.sntpsettingsservice.ISntpSettingsAPI;

import j$.util.Objects;

/**
 * SntpSettingsLibrary to get and set SNTP settings.
 */
public class SntpSettingsLibrary {
	private static final String TAG = SntpSettingsLibrary.class.getSimpleName();
	
    /**
     * SNTP service Listener
     */
    public interface SntpSettingsListener {
        /**
         * Enable accessing to SNTP service
         * <p>
         * The application can use the SNTP service in the onSntpSettingsCreated callback.
         *
         * @param sntpSettingsLibrary SNTP service library
         */
        void onSntpSettingsCreated(SntpSettingsLibrary sntpSettingsLibrary);
    }
    
    /**
     * Sentinels the service returns: -3 means false, -2 means true, -1 means success without a
     * value, and any value of 0 or more is an error code.
     */
    private final int RTN_FALSE = -3;
    private final int RTN_TRUE = -2;
    private final int RTN_SUCCESS = -1;
    
    private static final String PACKAGE_NAME = "com.mellerix.sntpsettingsservice";
    /**
     * SNTP settings service name
     */
    private static final String SERVICE_NAME = "com.mellerix.sntpsettingsservice.SntpSettingService";
    /**
     * Minimum supported service version code
     */
    private static final int SUPPORT_SERVICE_VERSION_CODE = 1000100;
    /**
     * Minimum supported service version name
     */
    private static final String SUPPORT_SERVICE_VERSION_NAME = "1.00.01";

    /**
     * Context
     */
    private Context mContext = null;
    /**
     * Service Connection
     */
    private ServiceConnection mConnection = null;
    /**
     * SntpSettingsLibrary
     */
    private SntpSettingsLibrary mlSntpSettingsLibrary = null;
    /**
     * SNTP settings service interface
     */
    private ISntpSettingsAPI mISntpSettingsAPI = null;
    /**
     * SntpSettingsListener
     */
    private SntpSettingsListener mSntpSettingsListener = null;
    
    /**
     * Object for exclusion control during initialization.
     */
    private final Object mLock = new Object();

    /**
     * Indicates through an Exception if the SNTP Setting Service is not available.
     *
     * @param context context
     * @return true:available
     * @throws SntpSettingsException Exception if not available
     */
    private static boolean isAvailable(Context context) throws SntpSettingsException {
        final PackageManager pm = context.getPackageManager();
        final PackageInfo packageInfo;
        try {
            // Flags 0 asks for no extra package data; only versionCode and versionName are read.
            packageInfo = pm.getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new SntpSettingsException(e, SntpSettingsException.ErrorCode.SERVICE_NOT_INSTALLED);
        }
        // The raw version code is compared, so 1000099 is rejected and 1000100 or higher is
        // accepted.
        if (packageInfo.versionCode < SUPPORT_SERVICE_VERSION_CODE) {
            throw new SntpSettingsException(
                    "SntpSettingService(" + packageInfo.versionName + ") is too old. " + SUPPORT_SERVICE_VERSION_NAME + " or newer is required.",
                    SntpSettingsException.ErrorCode.SERVICE_VERSION_TOO_OLD
            );
        }
        // Never returns false; unavailability is only signalled by an exception.
        return true;
    }

    /**
     * Create an SNTP setting service.
     *
     * @param context              context
     * @param sntpSettingsListener SNTP service Listener
     * @throws SntpSettingsException error found
     */
    public static void create(Context context, SntpSettingsListener sntpSettingsListener) throws SntpSettingsException {
        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(sntpSettingsListener, "SntpSettingsListener must not be null.");

        // The action names the AIDL interface, and the explicit component pins the binding to the
        // one service package.
        Intent intt = new Intent(ISntpSettingsAPI.class.getName());
        intt.setComponent(new ComponentName(PACKAGE_NAME, SERVICE_NAME));

        // The new instance is not returned; the caller only receives it through
        // onSntpSettingsCreated once the service connects.
        if (isAvailable(context)) {
            new SntpSettingsLibrary(intt, context, sntpSettingsListener);
        }
    }

    /**
     * Constructor
     *
     * @param intt                 Intent to start the SntpSettingsService.
     * @param context              context
     * @param sntpSettingsListener SNTP service Listener
     */
    public SntpSettingsLibrary(Intent intt, Context context, SntpSettingsListener sntpSettingsListener) {

        // Connect Service
        this.mContext = context;
        mConnection = new SNTPServiceConnection();
        this.mSntpSettingsListener = sntpSettingsListener;
        // Binding is asynchronous, so mISntpSettingsAPI stays null and every API call throws
        // UNKNOWN until onServiceConnected runs.
        boolean bindServiceResult = context.bindService(intt, mConnection, Context.BIND_AUTO_CREATE);
        // bind Service Error handling
        if (!bindServiceResult) {
            // A failed bind still holds a registration on the connection, so it is unbound at
            // once; the listener is then never called.
            context.unbindService(mConnection);
            mConnection = null;
            Log.e(TAG, "SntpSettingsService bindService  Connection Err");
        }
    }

    /**
     * Destroy a SNTP setting Library.
     */
    public void destroy() {
        // Takes the same lock as the connection callbacks, so a late connect cannot reach the
        // listener once it has been cleared here.
        synchronized (mLock) {
            if (mContext != null) {
                if (mConnection != null) {
                    // Unbinding happens once only, because mConnection is cleared; a second
                    // destroy() does nothing.
                    mContext.unbindService(mConnection);
                    mConnection = null;
                    mISntpSettingsAPI = null;
                }
                mContext = null;
            }
            mSntpSettingsListener = null;
        }
    }

    /**
     * Called when the service is connected successfully.
     */
    private void onConnected() {
        synchronized (mLock) {
            SntpSettingsListener listener = mSntpSettingsListener;
            if (listener != null) {
                // Called while holding mLock, so the listener must not block waiting for another
                // thread that needs this lock.
                listener.onSntpSettingsCreated(this);
            }
        }
    }

    /**
     * Get SNTP settings.
     *
     * @return SNTP Setting Information
     * @throws SntpSettingsException error found
     */
    public SntpSettingInfo getSntpSetting() throws SntpSettingsException {
        SntpSettingInfo sntpSettingInfo = null;

        // Null both before the first connect and after a disconnect or destroy; both cases throw
        // UNKNOWN.
        if (mISntpSettingsAPI != null) {
            int RetInt = -1;
            boolean RetBoolean = false;
            String RetStr = "";

            //SNTP Settings (True or False)
            try {
                // Three separate remote calls, so the values can come from different moments if
                // the service changes between them.
                RetBoolean = mISntpSettingsAPI.getSntpState();
                // SNTP Setting information creation
                RetInt = mISntpSettingsAPI.getIntervalTime();
                RetStr = mISntpSettingsAPI.getServerNm();
                sntpSettingInfo = new SntpSettingInfo(RetBoolean, RetStr, RetInt);
            } catch (RemoteException e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                // A failure in any of the three calls discards the partial values and reports the
                // service as stopped.
                throw new SntpSettingsException(e, SntpSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        } else {
            throw new SntpSettingsException(SntpSettingsException.ErrorCode.UNKNOWN);
        }
        return sntpSettingInfo;
    }

    /** Get SNTP last successful time
     * 
     * @return sntp last successful time
     * @throws SntpSettingsException error found
     */
    public long getSntpSuccessTime() throws SntpSettingsException {
        // A disabled SNTP service is reported as SERVICE_DISABLE before the time is read; a null
        // interface also lands here, because chkServiceStay returns false.
        if (!chkServiceStay()) {
            throw new SntpSettingsException(SntpSettingsException.ErrorCode.SERVICE_DISABLE);
        }
        if (mISntpSettingsAPI == null) {
            throw new SntpSettingsException(SntpSettingsException.ErrorCode.UNKNOWN);
        } else {
            try {
                long retVal = mISntpSettingsAPI.getSntpSuccessTime();
                // A negative time means no sync has ever succeeded, for example -1; zero and above
                // are returned as they are.
                if (retVal < 0) {
                    throw new SntpSettingsException(SntpSettingsException.ErrorCode.SERVICE_NO_SUCCESS_TIME);
                } else {
                    return retVal;
                }
            } catch (RemoteException e) {
                throw new SntpSettingsException(e, SntpSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        }
    }

    /**
     * Set the Auto Time.
     *
     * @param mFlg (true:Auto Time enabled,false:Auto Time disabled)
     * @return Set the Auto Time (true:Success,false: Failed)
     * @throws SntpSettingsException error found
     */
    public boolean setAutoTimeOnOff(boolean mFlg) throws SntpSettingsException {

		boolean retInfo = false, ret = false;
		int result = RTN_SUCCESS;

		if (mISntpSettingsAPI != null) {
			try {
				result = mISntpSettingsAPI.setAutoTimeOnOff(mFlg);
				// Throws for error codes; a plain -1 success result yields false.
				ret = errorCodeChkRtnBoolean(result);
				// Success means the returned state matches the one asked for, so asking for false
				// and getting RTN_FALSE gives true.
				if (ret == mFlg) {
					retInfo = true;
				} else {
					retInfo = false;
				}
			} catch (RemoteException e) {
				throw new SntpSettingsException(e, SntpSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
			}
		} else {
			throw new SntpSettingsException(SntpSettingsException.ErrorCode.UNKNOWN);
		}
		return retInfo;
	}

    /**
     * SNTP Start
     *
     * @param server   Server to Connect
     * @param interval Synchronization interval
     * @return Success(true) or failure(false)
     * @throws SntpSettingsException error found
     */
    public boolean startSntpSync(String server, int interval) throws SntpSettingsException {
		boolean ret = false;
		int result = RTN_SUCCESS;

		if (mISntpSettingsAPI != null) {
			try {
				// Server and interval are passed to the service unchecked; any range check happens
				// there.
				result = mISntpSettingsAPI.startSntpSync(server, interval);
				ret = errorCodeChkRtnBoolean(result);
			} catch (RemoteException e) {
				throw new SntpSettingsException(e, SntpSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
			}
		} else {
			throw new SntpSettingsException(SntpSettingsException.ErrorCode.UNKNOWN);
		}
		return ret;
	}

    /**
     * SNTP stop
     *
     * @return Success(true) or failure(false)
     * @throws SntpSettingsException error found
     */
    public boolean stopSntpSync() throws SntpSettingsException {
		boolean ret = false;
		int result = RTN_SUCCESS;

		if (mISntpSettingsAPI != null) {
			try {
				result = mISntpSettingsAPI.stopSntpSync();
				// RTN_SUCCESS (-1) gives false here, so true only means the service returned
				// RTN_TRUE.
				ret = errorCodeChkRtnBoolean(result);
			} catch (RemoteException e) {
				throw new SntpSettingsException(e, SntpSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
			}
		} else {
			throw new SntpSettingsException(SntpSettingsException.ErrorCode.UNKNOWN);
		}
		return ret;
	}

    /**
     * Service Created Connection
     */
    private class SNTPServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName comp, IBinder binder) {
            synchronized (mLock) {
                // Generating ISntpSettingsAPI
                mISntpSettingsAPI = ISntpSettingsAPI.Stub.asInterface(binder);
                Log.i(TAG, "SNTPServiceConnection");
            }
            // Called outside the block above, because onConnected takes mLock on its own.
            onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName comp) {
            synchronized (mLock) {
                // The binding stays registered, so a restarted service may connect again and call
                // the listener again.
                Log.i(TAG, "SNTPServiceDisconnected");
                // Destroying Interfaces
                mISntpSettingsAPI = null;
            }
        }
    }

	/**
	 * Check Service Status
	 *
	 * @return Success(true) or failure(false)
	 * @throws SntpSettingsException error found
	 */
	private boolean chkServiceStay() throws SntpSettingsException {
		boolean ret = false;
		try {
			if (mISntpSettingsAPI != null) {
				// A null interface counts as disabled, not as an error.
				ret = mISntpSettingsAPI.getSntpState();
			}
		} catch (RemoteException e) {
			throw new SntpSettingsException(e, SntpSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
		}
		return ret;
	}
	
	/**
	 * Error code processing function -> Boolean value return
	 *
	 * @param c error value
	 * @return true/false
	 * @throws SntpSettingsException error found
	 */
	private boolean errorCodeChkRtnBoolean(int c) throws SntpSettingsException {
	
		boolean retInfo = false;
		String errorMsg = "";
	
		// Values above -1, that is 0 or more, are errors and always throw; this method returns
		// only for negative results.
		if (c > RTN_SUCCESS) {
			// Non-negative values are error codes; 0 carries a message from the service
			if (c == 0) {
				try {
					if (mISntpSettingsAPI != null) {
						// Only code 0 asks the service for its message; codes 1 to 3 use the fixed
						// text of the mapped code.
						errorMsg = mISntpSettingsAPI.getErrorMsg();
					}
				} catch (RemoteException e) {
					throw new SntpSettingsException(e, SntpSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
				}
			}
			SntpSettingsException.ErrorCode errorCode = SntpSettingsException.getErrorCode(c);
			// A null or blank message from the service falls back to the code's own text, so the
			// exception always carries some message.
			if (errorMsg == null) {
				throw new SntpSettingsException(errorCode);
			} else if (errorMsg.trim().length() == 0) {
				throw new SntpSettingsException(errorCode);
			} else {
				throw new SntpSettingsException(errorMsg, errorCode);
			}
		} else if (c == RTN_TRUE) {
			retInfo = true;
		} else if (c == RTN_FALSE) {
			// Any other negative value below -3 also returns false, the same as RTN_FALSE.
			retInfo = false;
		}
		return retInfo;
	}
	
}
