package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: the controls built on the served libraries' resources (image, looper, tab page, progress bar) open on a page and are shown. */
@RunWith(RobolectricTestRunner.class)
public class FormLibraryControlsTest
{
	@Test
	public void imageLooperTabAndProgressBarAreShown() throws Exception
	{
		String copy = "CREATE TEMP TABLE C AS SELECT * FROM MFPGD WHERE PGDIDC = 1;\n";
		String[][] kinds = { { "3", "11", "IMG" }, { "4", "13", "LOOP" }, { "5", "16", "TABS" }, { "6", "18", "PROG" } };
		StringBuilder sql = new StringBuilder();
		for (String[] kind : kinds)
			sql.append(copy).append("UPDATE C SET PGDIDC = ").append(kind[0]).append(", PGDTIP = ").append(kind[1])
				.append(", PGDYPS = ").append(Integer.parseInt(kind[0]) * 40).append(", PGDFOR = ").append(kind[0])
				.append(", PGDNOM = '").append(kind[2]).append("', PGDTXT = '';\nINSERT INTO MFPGD SELECT * FROM C;\nDROP TABLE C;\n");
		CMyFormDlgTest opener = new CMyFormDlgTest();
		opener.clean();
		CMyFormDlg form = opener.openFirstPage(sql.toString()).get();
		Class<?>[] classes = { ImageField.class, GridControl.class, TabPageView.class, ProgressControl.class };
		for (int i = 0; i < kinds.length; i++)
		{
			FormElement control = form.controls.findControl(form.controls.findIdByName(kinds[i][2]));
			assertTrue(kinds[i][2], classes[i].isInstance(control));
			View view = control.getView();
			assertNotNull(kinds[i][2], view);
			assertTrue(kinds[i][2], view.isAttachedToWindow());
			assertEquals(kinds[i][2], View.VISIBLE, view.getVisibility());
		}
	}
}
