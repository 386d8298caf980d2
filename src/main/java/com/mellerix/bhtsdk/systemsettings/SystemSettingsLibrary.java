package com.mellerix.bhtsdk.systemsettings;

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
 * SystemSettingsLibrary to set system time settings.
 */
public class SystemSettingsLibrary {
	private static final String TAG = SystemSettingsLibrary.class.getSimpleName();
	
    /**
     * System settings service Listener
     */
    public interface SystemSettingsListener {
        /**
         * Enable accessing to system settings service
         * <p>
         * The application can use the service in the onSystemSettingsCreated callback.
         *
         * @param systemSettingsLibrary system settings library
         */
        void onSystemSettingsCreated(SystemSettingsLibrary systemSettingsLibrary);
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
     * SystemSettingsLibrary
     */
    private SystemSettingsLibrary mlSystemSettingsLibrary = null;
    /**
     * SNTP settings service interface
     */
    private ISntpSettingsAPI mISntpSettingsAPI = null;
    /**
     * SystemSettingsListener
     */
    private SystemSettingsListener mSystemSettingsListener = null;
    /**
     * Object for exclusion control during initialization.
     */
    private final Object mLock = new Object();

    /**
     * Indicates through an Exception if the SNTP Setting Service is not available.
     *
     * @param context context
     * @return true:available
     * @throws SystemSettingsException Exception if not available
     */
    private static boolean isAvailable(Context context) throws SystemSettingsException {
        final PackageManager pm = context.getPackageManager();
        final PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new SystemSettingsException(e, SystemSettingsException.ErrorCode.SERVICE_NOT_INSTALLED);
        }
        // The raw version code is compared, so 1000099 is rejected and 1000100 or higher is
        // accepted.
        if (packageInfo.versionCode < SUPPORT_SERVICE_VERSION_CODE) {
            throw new SystemSettingsException(
                    "SntpSettingService(" + packageInfo.versionName + ") is too old. " + SUPPORT_SERVICE_VERSION_NAME + " or newer is required.",
                    SystemSettingsException.ErrorCode.SERVICE_VERSION_TOO_OLD
            );
        }
        return true;
    }

    /**
     * Create a system settings library.
     *
     * @param context              context
     * @param systemSettingsListener system settings service Listener
     * @throws SystemSettingsException error found
     */
    public static void create(Context context, SystemSettingsListener systemSettingsListener) throws SystemSettingsException {
        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(systemSettingsListener, "SystemSettingsListener must not be null.");

        // This binds to the same service and interface as the SNTP library, only through different
        // methods.
        Intent intt = new Intent(ISntpSettingsAPI.class.getName());
        intt.setComponent(new ComponentName(PACKAGE_NAME, SERVICE_NAME));

        // The new instance is not returned; the caller only receives it through
        // onSystemSettingsCreated once the service connects.
        if (isAvailable(context)) {
            new SystemSettingsLibrary(intt, context, systemSettingsListener);
        }
    }

    /**
     * Constructor
     *
     * @param intt                 Intent to start the SntpSettingsService.
     * @param context              context
     * @param systemSettingsListener system settings service Listener
     */
    public SystemSettingsLibrary(Intent intt, Context context, SystemSettingsListener systemSettingsListener) {

        // Connect Service
        this.mContext = context;
        mConnection = new SystemServiceConnection();
        this.mSystemSettingsListener = systemSettingsListener;
        // Binding is asynchronous, so mISntpSettingsAPI stays null and every API call throws
        // UNKNOWN until onServiceConnected runs.
        boolean bindServiceResult = context.bindService(intt, mConnection, Context.BIND_AUTO_CREATE);
        // bind Service Error handling
        if (!bindServiceResult) {
            // A failed bind still holds a registration on the connection, so it is unbound at
            // once; the listener is then never called.
            context.unbindService(mConnection);
            mConnection = null;
            Log.e(TAG, "SystemSettingsService bindService  Connection Err");
        }
    }

    /**
     * Destroy a system settings Library.
     */
    public void destroy() {
        // Takes the same lock as the connection callbacks, so a late connect cannot reach the
        // listener once it has been cleared here.
        synchronized (mLock) {
            if (mContext != null) {
                if (mConnection != null) {
                    mContext.unbindService(mConnection);
                    mConnection = null;
                    mISntpSettingsAPI = null;
                }
                mContext = null;
            }
            mSystemSettingsListener = null;
        }
    }

    /**
     * Called when the service is connected successfully.
     */
    private void onConnected() {
        synchronized (mLock) {
            SystemSettingsListener listener = mSystemSettingsListener;
            if (listener != null) {
                // Called while holding mLock, so the listener must not block waiting for another
                // thread that needs this lock.
                listener.onSystemSettingsCreated(this);
            }
        }
    }

    /**
     * Set the auto time.
     *
     * @param autoTime Auto Timing setting
     * @return Success(true) or failure(false)
     * @throws SystemSettingsException error found
     */
    public boolean setAutoTime(int autoTime) throws SystemSettingsException {

		boolean ret = false;
		int result = RTN_SUCCESS;

		if (mISntpSettingsAPI != null) {
			try {
				// The int is passed through unchecked; the service decides which values are valid.
				result = mISntpSettingsAPI.setAutoTime(autoTime);
				// RTN_SUCCESS (-1) gives false here, so true only means the service returned
				// RTN_TRUE.
				ret = errorCodeChkRtnBoolean(result);
			} catch (RemoteException e) {
				throw new SystemSettingsException(e, SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
			}
		} else {
			throw new SystemSettingsException(SystemSettingsException.ErrorCode.UNKNOWN);
		}
		return ret;
	}

    /**
     * Set the auto-time zone
     * @param autoTimeZone auto-time zone setting
     * @return Success(true) or failure(false)
     * @throws SystemSettingsException error found
     */
    public boolean setAutoTimeZone(int autoTimeZone) throws SystemSettingsException {

		boolean ret = false;
		int result = RTN_SUCCESS;

		if (mISntpSettingsAPI != null) {
			try {
				result = mISntpSettingsAPI.setAutoTimeZone(autoTimeZone);
				ret = errorCodeChkRtnBoolean(result);
			} catch (RemoteException e) {
				throw new SystemSettingsException(e, SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
			}
		} else {
			throw new SystemSettingsException(SystemSettingsException.ErrorCode.UNKNOWN);
		}
		return ret;
	}

    /**
     * Set time
     * @param time time to set, in milliseconds
     * @return Success(true) or failure(false)
     * @throws SystemSettingsException error found
     */
    public boolean setCurrentTimeMillis(long time) throws SystemSettingsException {

		boolean ret = false;
		int result = RTN_SUCCESS;

		if (mISntpSettingsAPI != null) {
			try {
				// The time is passed as it is, with no check for negative or out-of-range values.
				result = mISntpSettingsAPI.setCurrentTimeMillis(time);
				ret = errorCodeChkRtnBoolean(result);
			} catch (RemoteException e) {
				throw new SystemSettingsException(e, SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
			}
		} else {
			throw new SystemSettingsException(SystemSettingsException.ErrorCode.UNKNOWN);
		}
		return ret;
	}
    
    /**
     * Service Created Connection
     */
    private class SystemServiceConnection implements ServiceConnection {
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
                Log.i(TAG, "SNTPServiceDisconnected");
                // Destroying Interfaces
                mISntpSettingsAPI = null;
            }
        }
    }

	/**
	 * Error code processing function -> Boolean value return
	 *
	 * @param c error value
	 * @return true/false
	 * @throws SystemSettingsException error found
	 */
	private boolean errorCodeChkRtnBoolean(int c) throws SystemSettingsException {
	
		boolean retInfo = false;
		String errorMsg = "";
	
		// Values above -1, that is 0 or more, are errors and always throw; this method returns
		// only for negative results.
		if (c > RTN_SUCCESS) {
			// Non-negative values are error codes; 0 carries a message from the service
			if (c == 0) {
				try {
					if (mISntpSettingsAPI != null) {
						errorMsg = mISntpSettingsAPI.getErrorMsg();
					}
				} catch (RemoteException e) {
					throw new SystemSettingsException(e, SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
				}
			}
			SystemSettingsException.ErrorCode errorCode = SystemSettingsException.getErrorCode(c);
			// A null or blank message from the service falls back to the code's own text, so the
			// exception always carries some message.
			if (errorMsg == null) {
				throw new SystemSettingsException(errorCode);
			} else if (errorMsg.trim().length() == 0) {
				throw new SystemSettingsException(errorCode);
			} else {
				throw new SystemSettingsException(errorMsg, errorCode);
			}
		} else if (c == RTN_TRUE) {
			retInfo = true;
		} else if (c == RTN_FALSE) {
			retInfo = false;
		}
		return retInfo;
	}
	
}
