package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import es.symerel.iGest.CoreScreens;
import es.symerel.iGest.ExampleProject;
import es.symerel.iGest.KClientDlg;
import es.symerel.iGest.R;

/** Issue 4, jobs 1 and 4: a tapped project shows its first page; closing it goes back to the grid. */
@RunWith(RobolectricTestRunner.class)
public class CMyFormDlgTest
{
	@Before
	public void clean()
	{
		CoreScreens.reset();
	}

	@Test
	public void tappedProjectShowsFirstPageAndClosingReturnsToGrid() throws Exception
	{
		CoreScreens.install(ExampleProject.build(new File(CoreScreens.filesDir(), "made"), null));
		KClientDlg dlg = Robolectric.buildActivity(KClientDlg.class).setup().get();
		GridView grid = dlg.findViewById(R.id.projectGridView);
		grid.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(dlg).getNextStartedActivity();
		assertEquals(CMyFormDlg.class.getName(), started.getComponent().getClassName());
		ActivityController<CMyFormDlg> controller = Robolectric.buildActivity(CMyFormDlg.class, started).setup();
		CMyFormDlg form = controller.get();
		assertEquals(1, form.formId);
		assertTrue(form == CDadosCarregados.topForm);
		List<String> texts = CoreScreens.texts(form.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Hello") && texts.contains("Press"));
		FormElement button = form.controls.findControl(form.controls.findIdByName("BTNPRESS"));
		assertEquals(FormElement.ElementType.BUTTON, button.type);
		assertEquals(View.VISIBLE, button.getView().getVisibility());

		form.onBackPressed();
		assertTrue(form.isFinishing());
		controller.destroy();
		assertNull(CDadosCarregados.topForm);
		shadowOf(dlg).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dlg.findViewById(android.R.id.content).getVisibility());
	}
}
