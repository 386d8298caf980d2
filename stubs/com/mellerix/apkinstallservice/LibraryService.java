package com.mellerix.apkinstallservice;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the terminal vendor's silent install service
 * (com.mellerix.apkinstallservice/.LibraryService, another app of the terminal, a system app). It
 * reads the package name from the APK file (the host's PackageManager.getPackageArchiveInfo) and
 * installs the file through the host's PackageInstaller (a session, written and committed); the
 * result of each package (running, then ended with the session's outcome) is kept in memory until
 * deleted (by package, or by its result file name <package>.xml). Uninstalling goes through the same PackageInstaller. Error numbers as the service's:
 * 6 file not found, 7 no package name, 8 package in process, 12 no result data.
 */
public class LibraryService extends Service {
    private static final String RUNNING = "running";
    private static final String END = "end";

    private final Map<String, Map<String, String>> results = new HashMap<>();
    private final Map<Integer, String> sessions = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private PackageInstaller.SessionCallback callback;

    @Override
    public void onCreate() {
        callback = new PackageInstaller.SessionCallback() {
            @Override public void onCreated(int sessionId) { }
            @Override public void onBadgingChanged(int sessionId) { }
            @Override public void onActiveChanged(int sessionId, boolean active) { }
            @Override public void onProgressChanged(int sessionId, float progress) { }

            @Override
            public void onFinished(int sessionId, boolean success) {
                synchronized (LibraryService.this) {
                    String name = sessions.remove(sessionId);
                    if (name != null) {
                        end(name, success, success ? "" : "The package installer refused the package.");
                    }
                }
            }
        };
        getPackageManager().getPackageInstaller().registerSessionCallback(callback, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onDestroy() {
        getPackageManager().getPackageInstaller().unregisterSessionCallback(callback);
    }

    private String archiveName(String filePath) {
        PackageInfo info = getPackageManager().getPackageArchiveInfo(filePath, 0);
        return info == null ? null : info.packageName;
    }

    private void end(String name, boolean ok, String message) {
        Map<String, String> result = results.get(name);
        if (result != null) {
            result.put("Status", END);
            result.put("InstallResult", String.valueOf(ok));
            result.put("InstallErrMsg", message);
        }
    }

    private PendingIntent statusReceiver(int requestCode) {
        Intent status = new Intent("com.mellerix.apkinstallservice.STATUS").setPackage(getPackageName());
        return PendingIntent.getBroadcast(this, requestCode, status, PendingIntent.FLAG_IMMUTABLE);
    }

    private final IApkInstallAPI.Stub binder = new IApkInstallAPI.Stub() {
        @Override
        public int installApk(String filePath, String opt1, String opt2, String opt3, boolean opt4) {
            File file = new File(filePath);
            if (!file.isFile()) {
                return 6;
            }
            String name = archiveName(filePath);
            if (name == null) {
                return 7;
            }
            PackageInstaller installer = getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(name);
            try {
                int id = installer.createSession(params);
                synchronized (LibraryService.this) {
                    sessions.put(id, name);
                }
                try (PackageInstaller.Session session = installer.openSession(id)) {
                    try (OutputStream out = session.openWrite("base.apk", 0, file.length()); InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        session.fsync(out);
                    }
                    session.commit(statusReceiver(id).getIntentSender());
                }
            } catch (Exception e) {
                synchronized (LibraryService.this) {
                    end(name, false, String.valueOf(e));
                }
            }
            return -1;
        }

        @Override
        public int unInstallApk(String packageName) {
            try {
                getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                synchronized (LibraryService.this) {
                    end(packageName, false, "The package is not installed.");
                }
                return -1;
            }
            getPackageManager().getPackageInstaller().uninstall(packageName, statusReceiver(0).getIntentSender());
            synchronized (LibraryService.this) {
                end(packageName, true, "");
            }
            return -1;
        }

        @Override
        public String getPackageNameApk(String filePath) {
            return archiveName(filePath);
        }

        @Override
        public boolean existPath(String filePath) {
            return new File(filePath).exists();
        }

        @Override
        public void makeDataDir() {
            // the results are kept in memory: no folder to make
        }

        @Override
        public synchronized int makeResultFile(String packageName) {
            Map<String, String> old = results.get(packageName);
            if (old != null && RUNNING.equals(old.get("Status"))) {
                return 8;
            }
            Map<String, String> result = new HashMap<>();
            result.put("Status", RUNNING);
            result.put("PackageName", packageName);
            results.put(packageName, result);
            return -1;
        }

        @Override
        public synchronized int checkStatusEnd(String packageName) {
            Map<String, String> result = results.get(packageName);
            if (result == null) {
                return 12;
            }
            return END.equals(result.get("Status")) ? -2 : -3;
        }

        @Override
        public synchronized Map readResultData(String packageName) {
            Map<String, String> result = results.get(packageName);
            if (result == null) {
                return null;
            }
            Map<String, String> copy = new HashMap<>(result);
            copy.put("ReturnValue", "-1");
            return copy;
        }

        @Override
        public synchronized boolean deleteFile(String filePath) {
            // a result is named as its file on the terminal: <folder>/<package>.xml
            String name = new File(filePath).getName();
            return (name.endsWith(".xml") && results.remove(name.substring(0, name.length() - 4)) != null) || new File(filePath).delete();
        }

        @Override
        public synchronized boolean deleteResultFileList(List<String> packageNameList) {
            for (String name : packageNameList) {
                results.remove(name);
            }
            return true;
        }

        @Override
        public synchronized void writeLogFile(String line) {
            log.add(line);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
