/*
 * Builds the launcher on an empty files dir and expects the version label and an empty grid. It
 * then installs the example package through CoreScreens.install and builds a new launcher, since
 * the grid is filled at setup, expecting exactly SAMPLE.
 */
package es.symerel.iGest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start shows the version label and the grid of installed projects. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Before
	public void clean()
	{
		CoreScreens.reset();
	}

	@Test
	public void showsVersionAndInstalledProjects() throws Exception
	{
		KClientDlg dlg = Robolectric.buildActivity(KClientDlg.class).setup().get();
		// The label is compared as an exact text, so this line must change whenever the shown
		// version does.
		assertEquals("V6.1.4 2026-07-01", ((TextView)dlg.findViewById(R.id.projectVersionLabel)).getText().toString());
		assertEquals(Collections.emptyList(), CoreScreens.grid(dlg));

		CoreScreens.install(ExampleProject.build(new File(CoreScreens.filesDir(), "made"), null));
		assertTrue(new File(CoreScreens.filesDir(), "SAMPLE/SAMPLE.KPR").isFile());

		// A new instance is needed, because the first one's grid still holds the list read at its
		// setup.
		dlg = Robolectric.buildActivity(KClientDlg.class).setup().get();
		assertEquals(Arrays.asList("SAMPLE"), CoreScreens.grid(dlg));
	}
}
