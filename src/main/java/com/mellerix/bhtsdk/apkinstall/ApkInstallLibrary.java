/*
 * Binds to a separately installed install service and lets the caller install or uninstall APKs
 * through it, reporting failures as ApkInstallException. create checks that the service package
 * exists and is recent enough, then binds, and the instance reaches the caller only through
 * ApkInstallListener once the binding connects. installApk and unInstallApk share the bound
 * interface and one lazily built ResultUtil, and both run the same steps: log, prepare the result
 * file, call the service, then map numeric results through ApkInstallException.getErrorCode.
 * destroy releases the binding and clears the shared state under mLock, which the connection
 * callbacks also take.
 */
package com.mellerix.bhtsdk.apkinstall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.os.IBinder;

import com.mellerix.apkinstallservice.IApkInstallAPI;
import com.mellerix.bhtsdk.apkinstall.ApkInstallException.ErrorCode;

import j$.util.Objects;

public class ApkInstallLibrary {
    private static final String SERVICE_PACKAGE_NAME = "com.mellerix.apkinstallservice";
    private static final String SERVICE_CLASS_NAME = "com.mellerix.apkinstallservice.LibraryService";
    /**
     * Lowest accepted versionCode of the service package; SUPPORT_SERVICE_VERSION_NAME is only the
     * matching text shown in the too-old message.
     */
    private static final int SUPPORT_SERVICE_VERSION_CODE = 1020000;
    private static final String SUPPORT_SERVICE_VERSION_NAME = "1.02.00";
    private Context mContext = null;
    /**
     * Guards the interface reference and the listener across the binder callbacks, onConnected and
     * destroy.
     */
    private final Object mLock = new Object();
    private ResultUtil mResultUtil = null;
    /**
     * Null until onServiceConnected, and null again after a disconnect or destroy; install and
     * uninstall check it and report ERROR_SERVICE_HAS_BEEN_KILLED when it is null.
     */
    private IApkInstallAPI mIApkInstallAPI = null;
    private ApkInstallListener mApkInstallListener = null;
    private ApkInstallServiceConnection mConnection = new ApkInstallServiceConnection();

    public class ApkInstallServiceConnection implements ServiceConnection {
        ApkInstallServiceConnection() {
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            synchronized (ApkInstallLibrary.this.mLock) {
                // Converts the raw binder into the typed interface before the listener runs, so a
                // listener that calls installApk right away finds it set.
                ApkInstallLibrary.this.mIApkInstallAPI = IApkInstallAPI.Stub.asInterface(service);
            }
            ApkInstallLibrary.this.onConnected();
        }

        public void onServiceDisconnected(ComponentName className) {
            synchronized (ApkInstallLibrary.this.mLock) {
                // Clearing it makes later install and uninstall calls fail with
                // ERROR_SERVICE_HAS_BEEN_KILLED instead of calling the interface.
                ApkInstallLibrary.this.mIApkInstallAPI = null;
            }
        }
    }

    public interface ApkInstallListener {
        void onApkInstallCreated(ApkInstallLibrary apkInstallLibrary);
    }

    /**
     * Private, so only create builds an instance; create discards the reference, so the listener
     * callback is the caller's only way to reach the instance.
     */
    private ApkInstallLibrary(Context context, ApkInstallListener listener) {
        this.mContext = context;
        this.mApkInstallListener = listener;
        Intent intent = new Intent(IApkInstallAPI.class.getName());
        intent.setComponent(new ComponentName(SERVICE_PACKAGE_NAME, SERVICE_CLASS_NAME));
        // If binding fails, the listener is never notified and create still returns normally, so
        // the caller sees no error.
        if (!context.bindService(intent, this.mConnection, Context.BIND_AUTO_CREATE)) {
            context.unbindService(this.mConnection);
        }
    }

    /**
     * Throws ApkInstallException when the service is missing or too old; null arguments throw
     * NullPointerException with the given messages.
     */
    public static void create(Context context, ApkInstallListener apkInstallListener) throws ApkInstallException {
        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(apkInstallListener, "ApkInstallListener must not be null.");
        if (isAvailable(context)) {
            new ApkInstallLibrary(context, apkInstallListener);
        }
    }

    /**
     * Never returns false: it either returns true or throws, so the check in create only gates
     * construction through exceptions.
     */
    private static boolean isAvailable(Context context) throws ApkInstallException {
        PackageManager pm = context.getPackageManager();
        Objects.requireNonNull(pm);
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(SERVICE_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ApkInstallException(e, ErrorCode.SERVICE_NOT_INSTALLED);
        }
        // A null PackageInfo passes; otherwise, for example, versionCode 1010000 is below 1020000
        // and throws SERVICE_VERSION_TOO_OLD naming the installed versionName and "1.02.00".
        if (!(info == null || info.versionCode >= SUPPORT_SERVICE_VERSION_CODE)) {
            throw new ApkInstallException("ApkInstallService(" + info.versionName + ") is too old. " + SUPPORT_SERVICE_VERSION_NAME + " or newer is required.", ErrorCode.SERVICE_VERSION_TOO_OLD);
        }
        return true;
    }

    /**
     * Holds mLock while it notifies, so destroy cannot clear the listener mid-call; after destroy
     * nothing is notified.
     */
    private void onConnected() {
        synchronized (this.mLock) {
            if (this.mApkInstallListener != null) {
                this.mApkInstallListener.onApkInstallCreated(this);
            }
        }
    }

    /**
     * Repeat calls are harmless: a second call finds mContext null and only clears the listener
     * again.
     */
    public void destroy() {
        synchronized (this.mLock) {
            if (this.mContext != null) {
                if (this.mConnection != null) {
                    if (this.mResultUtil != null) {
                        // The result-file list is deleted while the binding still exists, before
                        // the interface is released below.
                        this.mResultUtil.deleteResultFileListAuthority();
                    }
                    this.mContext.unbindService(this.mConnection);
                    this.mConnection = null;
                    // With the interface null, later install or uninstall calls take the
                    // ERROR_SERVICE_HAS_BEEN_KILLED branch.
                    this.mIApkInstallAPI = null;
                }
                this.mContext = null;
            }
            this.mApkInstallListener = null;
        }
    }

    /**
     * Returns the ApkInstallResult built just before the service call when the service reports -1.
     * Every failure path logs through LogUtil and throws ApkInstallException, which reaches the
     * caller unchecked via rethrow, so the caller must catch a broader type such as Exception to
     * handle it.
     */
    public ApkInstallResult installApk(String filePath, String opt1, String opt2, String opt3, boolean opt4) {
        try {
            ApkInstallResult apkInstallResult = null;
            // Built lazily on the first install or uninstall, then reused by both and by destroy.
            if (this.mResultUtil == null) {
                this.mResultUtil = new ResultUtil(this.mContext, this.mIApkInstallAPI);
            }
            if (this.mIApkInstallAPI != null) {
                new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileInstall(filePath, opt1, opt2, opt3, opt4);
                // Order matters: first the file must exist, then the package name is taken from
                // the file, then the result file is made; each failure is logged under "Install:"
                // before throwing.
                if (!this.mResultUtil.existPathAuthority(filePath)) {
                    ErrorCode errorCode = ErrorCode.ERROR_INSTALL_FILE_NOT_FOUND;
                    new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Install:", errorCode.getErrorMessage(), filePath, null);
                    throw new ApkInstallException(errorCode);
                } else if (!this.mResultUtil.setPackageName(filePath, null)) {
                    ErrorCode errorCode2 = ErrorCode.ERROR_GET_PACKAGE_NAME;
                    new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Install:", errorCode2.getErrorMessage(), filePath, null);
                    throw new ApkInstallException(errorCode2);
                } else {
                    // -1 means success; any other number is mapped, so 12 becomes
                    // ERROR_RESULT_DATA_NOT_FOUND and 3 becomes UNKNOWN.
                    int retCode = this.mResultUtil.makeResultFileAuthority();
                    if (-1 != retCode) {
                        new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Install:", ApkInstallException.getErrorCode(retCode).getErrorMessage(), filePath, null);
                        throw new ApkInstallException(ApkInstallException.getErrorCode(retCode));
                    }
                    int ret;
                    try {
                        // Built before the service call; an ApkInstallException from this
                        // constructor passes through the first catch unchanged rather than being
                        // rewrapped as UNKNOWN by the last.
                        apkInstallResult = new ApkInstallResult(this.mContext, this.mIApkInstallAPI, filePath, null);
                        ret = this.mIApkInstallAPI.installApk(filePath, opt1, opt2, opt3, opt4);
                    } catch (ApkInstallException e) {
                        // Throw ApkInstallException
                        throw e;
                    } catch (DeadObjectException e2) {
                        // When the binder is dead, the prepared result file is deleted before
                        // ERROR_SERVICE_HAS_BEEN_KILLED is reported.
                        this.mResultUtil.deleteResultFileAuthority();
                        ErrorCode errorCode3 = ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED;
                        new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Install:", errorCode3.getErrorMessage(), filePath, null);
                        throw new ApkInstallException(errorCode3);
                    } catch (Exception e3) {
                        new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Install:", e3.getMessage(), filePath, null);
                        // Any other exception becomes UNKNOWN, with its message appended after the
                        // default text.
                        throw new ApkInstallException(ErrorCode.UNKNOWN, e3.getMessage());
                    }
                    if (-1 != ret) {
                        new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Install:", ApkInstallException.getErrorCode(ret).getErrorMessage(), filePath, null);
                        throw new ApkInstallException(ApkInstallException.getErrorCode(ret));
                    }
                }
            } else {
                // No interface, as happens before connection or after a disconnect: the result
                // file is cleared and the request itself is never logged, only the error.
                this.mResultUtil.deleteResultFileAuthority();
                ErrorCode errorCode4 = ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED;
                new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Install:", errorCode4.getErrorMessage(), filePath, null);
                throw new ApkInstallException(errorCode4);
            }
            return apkInstallResult;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Follows the same sequence as installApk minus the file check: the package name is used as
     * given, and failures are logged under "Uninstall:" with the package name in place of a path.
     */
    public ApkInstallResult unInstallApk(String packageName) {
        try {
            ApkInstallResult apkInstallResult = null;
            if (this.mResultUtil == null) {
                this.mResultUtil = new ResultUtil(this.mContext, this.mIApkInstallAPI);
            }
            if (this.mIApkInstallAPI != null) {
                new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileUninstall(packageName);
                if (!this.mResultUtil.setPackageName(null, packageName)) {
                    ErrorCode errorCode = ErrorCode.ERROR_GET_PACKAGE_NAME;
                    new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Uninstall:", errorCode.getErrorMessage(), null, packageName);
                    throw new ApkInstallException(errorCode);
                }
                int retCode = this.mResultUtil.makeResultFileAuthority();
                if (-1 != retCode) {
                    new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Uninstall:", ApkInstallException.getErrorCode(retCode).getErrorMessage(), null, packageName);
                    throw new ApkInstallException(ApkInstallException.getErrorCode(retCode));
                }
                int ret;
                try {
                    // As in installApk, the result object is created before the service call, and
                    // an ApkInstallException from it is rethrown as is.
                    apkInstallResult = new ApkInstallResult(this.mContext, this.mIApkInstallAPI, null, packageName);
                    ret = this.mIApkInstallAPI.unInstallApk(packageName);
                } catch (ApkInstallException e) {
                    // Throw ApkInstallException
                    throw e;
                } catch (DeadObjectException e2) {
                    this.mResultUtil.deleteResultFileAuthority();
                    ErrorCode errorCode2 = ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED;
                    new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Uninstall:", errorCode2.getErrorMessage(), null, packageName);
                    throw new ApkInstallException(errorCode2);
                } catch (Exception e3) {
                    new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Uninstall:", e3.getMessage(), null, packageName);
                    throw new ApkInstallException(ErrorCode.UNKNOWN, e3.getMessage());
                }
                // The service's return value uses the same convention as the result-file step: -1
                // means success and other numbers are error codes.
                if (-1 != ret) {
                    new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Uninstall:", ApkInstallException.getErrorCode(ret).getErrorMessage(), null, packageName);
                    throw new ApkInstallException(ApkInstallException.getErrorCode(ret));
                }
            } else {
                this.mResultUtil.deleteResultFileAuthority();
                ErrorCode errorCode3 = ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED;
                new LogUtil(this.mContext, this.mIApkInstallAPI).writeLogFileError("Uninstall:", errorCode3.getErrorMessage(), null, packageName);
                throw new ApkInstallException(errorCode3);
            }
            return apkInstallResult;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op and T is inferred as RuntimeException at the call
        // sites, so a checked exception leaves the public methods without being declared; this
        // method never returns normally.
        throw (T) thrown;
    }
}
