/*
 * Runs the install library on the host. The terminal's apps are set up, and the library is created
 * asynchronously and handed over through a callback. Then one real APK built with aapt is
 * installed, and two bad paths are checked for their error codes. The main looper is idled after
 * create and after the install, so the queued create callback and the install session's finish
 * callback run before the asserts.
 */
package com.mellerix.bhtsdk.apkinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mellerix.TerminalApps;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Silent install job through the terminal's APK install service (its stand-in, bound as the library
 * binds it) for an app without the system UID: the service reads the package from the file, installs
 * it into the host's package manager and reports the result when the install has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkInstallLibraryTest {

    /** An APK of that package, made by aapt as the build makes the app's own. */
    static File apk(File dir, String packageName) throws Exception {
        // The manifest holds only the package attribute, so the APK carries nothing but the
        // package name the install reads.
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest package=\"" + packageName + "\"/>").getBytes());
        File apk = new File(dir, packageName + ".apk");
        // -f overwrites an APK left from an earlier run, and inheritIO passes aapt's output to the
        // console. aapt must be on the PATH, or start throws.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-F", apk.getPath()).inheritIO().start();
        // A nonzero exit fails here, instead of later with a file the install cannot read.
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    /**
     * Any exception is caught. If it is not an ApkInstallException, the cast throws
     * ClassCastException, and the test fails with that error.
     */
    static void expect(ApkInstallLibrary library, String path, ApkInstallException.ErrorCode code) {
        try {
            library.installApk(path, null, null, null, false);
            fail("the file must be refused");
        } catch (Exception e) {
            assertEquals(code, ((ApkInstallException) e).getErrorCode());
        }
    }

    @Test
    public void packageFileIsInstalledAndABadFileIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TerminalApps.install(app);
        // A one-element array lets the lambda store the library, since a captured local must be
        // effectively final.
        ApkInstallLibrary[] library = new ApkInstallLibrary[1];
        ApkInstallLibrary.create(app, l -> library[0] = l);
        // Runs the queued create callback. Without this, library[0] stays null.
        shadowOf(Looper.getMainLooper()).idle();

        ApkInstallResult result = library[0].installApk(apk(app.getCacheDir(), "com.example.hello").getPath(), null, null, null, false);
        // Lets TerminalApps' session callback register the package, so getPackageInfo below finds
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.getResultData());
        assertTrue(result.isResult());
        assertEquals("com.example.hello", result.getPackageName());
        assertEquals("com.example.hello", app.getPackageManager().getPackageInfo("com.example.hello", 0).packageName);

        // A path with no file behind it must fail with ERROR_INSTALL_FILE_NOT_FOUND.
        expect(library[0], new File(app.getCacheDir(), "missing.apk").getPath(), ApkInstallException.ErrorCode.ERROR_INSTALL_FILE_NOT_FOUND);
        File text = new File(app.getCacheDir(), "text.apk");
        Files.write(text.toPath(), "not an APK".getBytes());
        // A file that exists but is not an APK fails when the package name is read.
        expect(library[0], text.getPath(), ApkInstallException.ErrorCode.ERROR_GET_PACKAGE_NAME);
    }
}
