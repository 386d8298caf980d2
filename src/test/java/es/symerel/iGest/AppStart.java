/*
 * Drives the launcher screen under Robolectric as a manual run rather than an assertion. It clears
 * the shared runtime statics, optionally installs a package through CoreScreens and rebuilds the
 * launcher, then optionally clicks a project and follows any activity that starts. The screen left
 * in front has its visible texts and grid names printed and its decor view drawn to a PNG. The
 * order matters: reset comes before the first launcher build, and the main looper is idled after
 * each step so posted work has run before views are read.
 */
package es.symerel.iGest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test: surefire's name patterns skip it). Runs the launcher KClientDlg in
 * Robolectric, after installing the package named by -Dkzp=PATH (or -Dkzp=sample for the example
 * project, built from src/test/resources/sample), optionally opens the project -Dopen=NAME from the
 * grid, prints the texts the screen shows and writes target/start.png:
 *   mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dkzp=sample] [-Dopen=SAMPLE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		CoreScreens.reset();
		com.mellerix.TerminalApps.install(org.robolectric.RuntimeEnvironment.getApplication()); // the terminal vendor's apps, as the tests have them
		String kzp = System.getProperty("kzp", "");
		// The launcher is built once before any install so the runtime's terminal setup exists;
		// otherwise install would build one itself.
		Activity screen = Robolectric.buildActivity(KClientDlg.class).setup().get();
		if (!kzp.equals(""))
		{
			File file = kzp.equalsIgnoreCase("sample") ? ExampleProject.build(new File("target/sample"), null) : new File(kzp);
			CoreScreens.install(file);
			// Built again because the grid is read when the launcher is set up, so the first
			// instance does not list the new package.
			screen = Robolectric.buildActivity(KClientDlg.class).setup().get();
		}
		shadowOf(Looper.getMainLooper()).idle();

		// -Dopen=NAME taps that project in the grid
		String open = System.getProperty("open", "");
		// An empty or unknown name makes indexOf return -1, and the click is skipped.
		int position = CoreScreens.grid(screen).indexOf(open);
		if (position >= 0)
		{
			((android.widget.GridView)screen.findViewById(R.id.projectGridView)).performItemClick(null, position, 0);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// a project that opened itself (packaged mode, command line) shows its form instead
		Intent next = shadowOf(screen).getNextStartedActivity();
		// A started launcher is ignored. Only another class is built, and it gets the same intent
		// so its extras reach it.
		if (next != null && !next.getComponent().getClassName().equals(KClientDlg.class.getName()))
		{
			Activity form = (Activity)Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			screen = form;
		}

		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		for (String text : CoreScreens.texts(root))
			System.out.println(text);
		for (String project : CoreScreens.grid(screen))
			System.out.println("[project] " + project);
		File png = new File("target/start.png");
		// Written after the texts are printed; savePng falls back to 360 by 640 when the view has
		// no measured size.
		CoreScreens.savePng(root, png);
		System.out.println("picture: " + png.getAbsolutePath());
	}
}
