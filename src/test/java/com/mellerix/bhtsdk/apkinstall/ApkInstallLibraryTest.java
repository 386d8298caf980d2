package com.mellerix.bhtsdk.apkinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.mellerix.apkinstallservice.IApkInstallAPI;
import com.mellerix.bhtsdk.barcode.BarcodeScannerTest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Silent install job through the APK install service (a fake bound in this process) for an app
 * without the system UID: the service checks the file, keeps a result per package and reports it
 * when the install has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkInstallLibraryTest {

    static class FakeService extends IApkInstallAPI.Stub {
        final List<String> installed = new ArrayList<>();
        final Map<String, Integer> status = new HashMap<>();

        @Override public int installApk(String path, String o1, String o2, String o3, boolean o4) {
            installed.add(path);
            status.put("com.example.app", -2);
            return -1;
        }
        @Override public int unInstallApk(String packageName) { return -1; }
        @Override public String getPackageNameApk(String filePath) { return "com.example.app"; }
        @Override public boolean existPath(String filePath) { return new File(filePath).exists(); }
        @Override public void makeDataDir() { }
        @Override public int makeResultFile(String packageName) { status.put(packageName, -3); return -1; }
        @Override public int checkStatusEnd(String packageName) { return status.getOrDefault(packageName, 12); }
        @Override public Map readResultData(String packageName) {
            Map<String, String> result = new HashMap<>();
            result.put("ReturnValue", "-1");
            result.put("PackageName", packageName);
            result.put("InstallResult", "true");
            result.put("InstallErrMsg", "");
            return result;
        }
        @Override public boolean deleteFile(String filePath) { return true; }
        @Override public boolean deleteResultFileList(List<String> packageNameList) { return true; }
        @Override public void writeLogFile(String log) { }
    }

    @Test
    public void packageFileIsInstalledAndAMissingFileIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BarcodeScannerTest.install(app, "com.mellerix.apkinstallservice", 1020000);
        FakeService service = new FakeService();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.mellerix.apkinstallservice", "com.mellerix.apkinstallservice.LibraryService"), service);
        ApkInstallLibrary[] library = new ApkInstallLibrary[1];
        ApkInstallLibrary.create(app, l -> library[0] = l);
        shadowOf(Looper.getMainLooper()).idle();

        File apk = new File(app.getFilesDir(), "app.apk");
        assertTrue(apk.createNewFile());
        ApkInstallResult result = library[0].installApk(apk.getPath(), null, null, null, false);
        assertEquals(1, service.installed.size());
        assertTrue(result.getResultData());
        assertTrue(result.isResult());
        assertEquals("com.example.app", result.getPackageName());

        try {
            library[0].installApk(new File(app.getFilesDir(), "missing.apk").getPath(), null, null, null, false);
            fail("a missing file must be reported");
        } catch (Exception e) {
            assertEquals(ApkInstallException.ErrorCode.ERROR_INSTALL_FILE_NOT_FOUND, ((ApkInstallException) e).getErrorCode());
        }
        assertEquals(1, service.installed.size());
    }
}
