/*
 * Sets up the Robolectric application so the library's clients find the terminal's packages and
 * services. Each package is registered in the shadow package manager with a version code. Each
 * service is created, and its binder is registered for the exact intent the client binds with. The
 * ScanSettings content provider is created under its authority. install must run before a client's
 * create call, because binding looks up the registered intent. The session callback it registers
 * stays in place for the rest of the test, so packages committed through the package installer
 * later also appear in the package list.
 */
package com.mellerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;

import com.mellerix.apkinstallservice.IApkInstallAPI;
import com.mellerix.apkinstallservice.LibraryService;
import com.mellerix.barcodemanagerservice.BarcodeManagerService;
import com.mellerix.barcodemanagerservice.IBarcodeManagerService;
import com.mellerix.keyremap.IRemapAPI;
import com.mellerix.keyremap.RemapService;
import com.mellerix.scansettings.ScanSettingsProvider;
import com.mellerix.sntpsettingsservice.ISntpSettingsAPI;
import com.mellerix.sntpsettingsservice.SntpSettingService;

import org.robolectric.Robolectric;

/**
 * The terminal vendor's apps on the host (Robolectric), as the start and the tests use them: each
 * package installed at the version the library needs, each service (a stand-in in stubs/) running
 * and bound under the component the library names, the ScanSettings provider under its authority.
 */
public final class TerminalApps
{
	/**
	 * Only static helpers live here, so no instance is ever made.
	 */
	private TerminalApps()
	{
	}

	static void installPackage(Application app, String packageName, int versionCode)
	{
		// Builds a minimal PackageInfo. versionName is the decimal text of the code, so 1000100
		// gives "1000100".
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.versionName = String.valueOf(versionCode);
		// An ApplicationInfo with the same package name is attached, so code that reads
		// info.applicationInfo gets an object rather than null.
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The service bound by the intent the library binds it with: its AIDL interface's name as action, its component. */
	static void bind(Application app, String packageName, int versionCode, Class<? extends Service> service, Class<?> api)
	{
		// The package goes in before the binder is registered, so a client that looks up the
		// package before binding finds it at this version.
		installPackage(app, packageName, versionCode);
		ComponentName component = new ComponentName(packageName, service.getName());
		// The client's bind intent must match in both action and component. A different action or
		// class name misses the registration, and the registered binder is not handed out.
		Intent intent = new Intent(api.getName()).setComponent(component);
		// setupService creates the service before onBind is called. The returned binder is
		// registered once and given to every matching bind.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, Robolectric.setupService(service).onBind(intent));
	}

	public static void install(Application app)
	{
		bind(app, "com.mellerix.keyremap", 1, RemapService.class, IRemapAPI.class);
		bind(app, "com.mellerix.sntpsettingsservice", 1000100, SntpSettingService.class, ISntpSettingsAPI.class);
		bind(app, "com.mellerix.apkinstallservice", 1020000, LibraryService.class, IApkInstallAPI.class);
		bind(app, "com.mellerix.barcodemanagerservice", 1000000, BarcodeManagerService.class, IBarcodeManagerService.class);
		installPackage(app, "com.mellerix.scansettings", 1001300);
		Robolectric.buildContentProvider(ScanSettingsProvider.class).create("com.mellerix.scansettings.provider");
		// Robolectric's package installer reports a committed session as done but leaves the package
		// out of its package list: the host's side of the install puts it there
		PackageInstaller installer = app.getPackageManager().getPackageInstaller();
		// The callback is posted through a main-looper Handler, so it fires only when a test idles
		// the main looper after a commit.
		installer.registerSessionCallback(new PackageInstaller.SessionCallback()
		{
			@Override public void onCreated(int sessionId) { }
			@Override public void onBadgingChanged(int sessionId) { }
			@Override public void onActiveChanged(int sessionId, boolean active) { }
			@Override public void onProgressChanged(int sessionId, float progress) { }

			@Override
			public void onFinished(int sessionId, boolean success)
			{
				// A failed session adds nothing. A successful one registers the package with
				// version code 0, so only its presence can be checked, not its version.
				if (success)
					installPackage(app, installer.getSessionInfo(sessionId).getAppPackageName(), 0); // the session carries no version
			}
		}, new Handler(Looper.getMainLooper()));
	}
}
