/*
 * Opens a first page through CMyFormDlgTest, with controls added as labelCopy SQL fragments, then
 * checks them. The first test builds one control per kinds row and checks that each one, looked up
 * by name, has the expected class and an attached, visible view. The second runs in native
 * graphics mode and builds two combo boxes over MFPGR answer rows. For each, it checks the
 * nine-patch background, the popup list, the value picked and the text written by the X6 action.
 * After each test the debugger engine is stopped.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListPopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;

/** The controls built on the served libraries' resources (image, looper, tab page, progress bar) open on a page and are shown; combo boxes on their nine-patch backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class FormLibraryControlsTest
{
	@After
	public void stopDebugger() throws Exception
	{
		DebuggerScriptTest.stopEngine(); // as CMyFormDlgTest does: one test here runs in a sandbox of its own
	}

	@Test
	public void imageLooperTabAndProgressBarAreShown() throws Exception
	{
		// Each row holds a control id, a PGDTIP type code and a name; the id also sets PGDFOR and
		// a y of id*40, so "5" gives PGDYPS 200.
		String[][] kinds = { { "3", "11", "IMG" }, { "4", "13", "LOOP" }, { "5", "16", "TABS" }, { "6", "18", "PROG" } };
		StringBuilder sql = new StringBuilder();
		for (String[] kind : kinds)
			sql.append(CMyFormDlgTest.labelCopy("PGDIDC = " + kind[0] + ", PGDTIP = " + kind[1] + ", PGDYPS = " + Integer.parseInt(kind[0]) * 40
				+ ", PGDFOR = " + kind[0] + ", PGDNOM = '" + kind[2] + "', PGDTXT = ''"));
		CMyFormDlgTest opener = new CMyFormDlgTest();
		opener.clean();
		CMyFormDlg form = opener.openFirstPage(sql.toString()).get();
		// Matched by index with kinds, so the LOOP control (type 13) must be a GridControl.
		Class<?>[] classes = { ImageField.class, GridControl.class, TabPageView.class, ProgressControl.class };
		for (int i = 0; i < kinds.length; i++)
		{
			FormElement control = form.controls.findControl(form.controls.findIdByName(kinds[i][2]));
			assertTrue(kinds[i][2], classes[i].isInstance(control));
			View view = control.getView();
			assertNotNull(kinds[i][2], view);
			// Being attached shows the view was added to the page's hierarchy, not only created.
			assertTrue(kinds[i][2], view.isAttachedToWindow());
			assertEquals(kinds[i][2], View.VISIBLE, view.getVisibility());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void comboBoxesOpenTheirListAndPickAnItem() throws Exception
	{
		// a framed (PGDBDR 1) and a flat (PGDBDR 0) combo box filled from the page's answers (PGDOPT 2, MFPGR); a pick raises X6
		StringBuilder sql = new StringBuilder("CREATE TABLE MFPGR (PGRIDJ INT, PGRIDC INT, PGRRSP NTEXT, PGRSCR NTEXT, PGRPOS INT);\n");
		// Each row holds a control id, a PGDBDR border value and a name. Each control gets two
		// MFPGR rows for page 1: A/Apple at position 1 and B/Banana at position 2.
		String[][] combos = { { "3", "1", "CMBFRAMED" }, { "4", "0", "CMBFLAT" } };
		for (String[] combo : combos)
			sql.append(CMyFormDlgTest.labelCopy("PGDIDC = " + combo[0] + ", PGDTIP = 6, PGDOPT = 2, PGDBDR = " + combo[1] + ", PGDEVN = 'X6', PGDYPS = "
				+ Integer.parseInt(combo[0]) * 40 + ", PGDFOR = " + combo[0] + ", PGDNOM = '" + combo[2] + "', PGDTXT = ''"))
				.append("INSERT INTO MFPGR VALUES (1, ").append(combo[0]).append(", 'A', 'Apple', 1);\nINSERT INTO MFPGR VALUES (1, ")
				.append(combo[0]).append(", 'B', 'Banana', 2);\n");
		// Control 3's X6 writes "framed picked" and control 4's writes "flat picked".
		sql.append(CMyFormDlgTest.labelActions("3", "X6", "\"framed picked\"", "4", "X6", "\"flat picked\""));
		CMyFormDlgTest opener = new CMyFormDlgTest();
		opener.clean();
		CMyFormDlg form = opener.openFirstPage(sql.toString()).get();
		for (String[] combo : combos)
		{
			ComboBoxField field = (ComboBoxField) form.controls.findControl(form.controls.findIdByName(combo[2]));
			// getCurrent resolves the background to the drawable in use now; both border settings
			// must give a nine-patch.
			assertTrue(combo[2], field.spinner.getBackground().getCurrent() instanceof NinePatchDrawable);
			field.spinner.performClick();
			// Runs the posted work so the popup opened by the click is showing.
			shadowOf(Looper.getMainLooper()).idle();
			ListPopupWindow list = ShadowListPopupWindow.getLatestListPopupWindow();
			assertTrue(combo[2], list.isShowing());
			// The list shows PGRSCR text ("Banana" at position 1), while the pick below stores the
			// PGRRSP value "B".
			assertEquals(combo[2], "Banana", ((android.widget.TextView) list.getListView().getAdapter().getView(1, null, list.getListView()).findViewById(es.symerel.iGest.R.id.spinnerItem_Text)).getText().toString());
			list.performItemClick(1);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(combo[2], "B", field.getText());
			// Waits for the text written by the action of the combo just picked.
			CMyFormDlgTest.awaitText(form, combo[2].equals("CMBFLAT") ? "flat picked" : "framed picked");
		}
	}
}
