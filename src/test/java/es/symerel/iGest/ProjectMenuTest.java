/*
 * Installs the example package, builds a launcher whose grid lists it, and drives the long-press
 * menu on item 0 twice. The first time, the positive button pins a shortcut whose id is the
 * project name. The second time, the negative button brings up another dialog whose positive
 * button removes the project folder and empties the grid. The main looper is idled after each
 * click so the dialog handlers have run before the asserts.
 */
package es.symerel.iGest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Long-press a project: create shortcut goes through ShortcutManager, delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class ProjectMenuTest
{
	@Before
	public void clean()
	{
		CoreScreens.reset();
	}

	@Test
	public void longPressCreatesShortcutAndDeletes() throws Exception
	{
		Robolectric.buildActivity(KClientDlg.class).setup();
		CoreScreens.install(ExampleProject.build(new File(CoreScreens.filesDir(), "made"), null));
		KClientDlg dlg = Robolectric.buildActivity(KClientDlg.class).setup().get();
		GridView grid = dlg.findViewById(R.id.projectGridView);

		// The listener is called directly with a null view and position 0, the only project in the
		// grid.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		((AlertDialog)ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
		// get(0) throws when nothing was pinned, so an empty list also fails here.
		assertEquals("SAMPLE", shortcuts.getPinnedShortcuts().get(0).getId());

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		((AlertDialog)ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog)ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(CoreScreens.filesDir(), "SAMPLE").exists());
		// The same dlg is read again, so the delete must refresh its grid in place.
		assertEquals(Collections.emptyList(), CoreScreens.grid(dlg));
	}
}
