/*
 * Checks two refusals in one test. First, a package whose PRJIDF is overwritten by extraSql is
 * installed and opened by name through the COMMANDLINE extra; the launcher must start no activity,
 * and one shown dialog must carry the expired-licence message. Then, after reset, the app is
 * marked debuggable and its package is given a single arbitrary signature; a fresh launcher must
 * leave no grid and mainDialog null.
 */
package es.symerel.iGest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The expired-licence marker of a project and the debug-build signature gate refuse to run. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest
{
	@Before
	public void clean()
	{
		CoreScreens.reset();
	}

	@Test
	public void expiredProjectAndForeignDebugBuildAreRefused() throws Exception
	{
		// Built first so the runtime is set up before install; otherwise install would build its
		// own.
		Robolectric.buildActivity(KClientDlg.class).setup();
		CoreScreens.install(ExampleProject.build(new File(CoreScreens.filesDir(), "made"), "UPDATE MFPRJ SET PRJIDF = char(4, 4, 4, 4) || 'SAMPLE';\n"));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), KClientDlg.class).putExtra("COMMANDLINE", "SAMPLE");
		KClientDlg dlg = Robolectric.buildActivity(KClientDlg.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Null means neither a form nor the import screen was started.
		assertNull(shadowOf(dlg).getNextStartedActivity());
		boolean expired = false;
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
		{
			View message = shown.findViewById(android.R.id.message);
			// The results are ORed over every dialog Robolectric recorded during the test, and
			// only the message view is read; startsWith allows more text after the first sentence.
			expired |= message instanceof TextView && ((TextView)message).getText().toString().startsWith("The license for this project has expired.");
		}
		assertTrue(expired);

		// a debuggable build signed with another certificate stops before showing anything
		CoreScreens.reset();
		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		// The flag is set on the live ApplicationInfo object so the next launcher built reads it.
		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		PackageInfo pkg = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// Replaces the package's signatures with the single one given here.
		pkg.signatures = new Signature[] { new Signature("00") };
		KClientDlg refused = Robolectric.buildActivity(KClientDlg.class).setup().get();
		// A missing grid view means the launcher layout was never set.
		assertNull(refused.findViewById(R.id.projectGridView));
		assertEquals(null, com.milerel.kclientlibv60.CDadosCarregados.mainDialog);
	}
}
