package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;

import es.symerel.iGest.CoreScreens;
import es.symerel.iGest.ExampleProject;
import es.symerel.iGest.KClientDlg;
import es.symerel.iGest.R;

/**
 * A tapped project shows its first page, its controls' values and changes, its input
 * screens, moving to another page and closing, a second display and a push notification.
 */
@RunWith(RobolectricTestRunner.class)
public class CMyFormDlgTest
{
	KClientDlg dlg;
	Intent started;

	@Before
	public void clean()
	{
		CoreScreens.reset();
		// each test builds its own project: no event scripts cached from the one before
		CDadosCarregados.actionCache.clear();
	}

	/**
	 * Stops the debugger engine the start launched: one started in a sandbox of its own (a test's
	 * @Config or @GraphicsMode) is out of the other tests' reach and would keep its ports.
	 */
	@After
	public void stopDebugger() throws Exception
	{
		DebuggerScriptTest.stopEngine();
	}

	/** Installs the example project (extraSql runs on its KPR), taps it in the grid and shows the page KClientDlg starts. */
	ActivityController<CMyFormDlg> openFirstPage(String extraSql) throws Exception
	{
		CoreScreens.install(ExampleProject.build(new File(CoreScreens.filesDir(), "made"), extraSql));
		dlg = Robolectric.buildActivity(KClientDlg.class).setup().get();
		GridView grid = dlg.findViewById(R.id.projectGridView);
		grid.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(dlg).getNextStartedActivityForResult();
		assertEquals(1, forResult.requestCode);
		started = forResult.intent;
		assertEquals(CMyFormDlg.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(CMyFormDlg.class, started).setup();
	}

	@Test
	public void tappedProjectShowsFirstPageAndClosingReturnsToGrid() throws Exception
	{
		// page 2 ('Second', a label 'Page two'); the button of page 1 opens it (action 22)
		String sql = "CREATE TEMP TABLE P AS SELECT * FROM MFPAG WHERE PAGIDJ = 1;\nUPDATE P SET PAGIDJ = 2, PAGFPG = 0, PAGTIT = 'Second';\nINSERT INTO MFPAG SELECT * FROM P;\n"
			+ "CREATE TEMP TABLE C AS SELECT * FROM MFPGD WHERE PGDIDJ = 1 AND PGDIDC = 1;\nUPDATE C SET PGDIDJ = 2, PGDTXT = 'Page two', PGDNOM = 'LBLTWO';\nINSERT INTO MFPGD SELECT * FROM C;\n"
			+ "CREATE TABLE IF NOT EXISTS MFACT (ACTIDJ INT, ACTIDC INT, ACTEVN NTEXT, ACTORD INT, ACTACT INT, ACTPAR NTEXT, ACTIDA INT);\n"
			+ "INSERT INTO MFACT VALUES (1, 2, 'X1', 1, " + CommandHandlers.ACT_OPEN_FORM + ", '2', 1);\n";
		ActivityController<CMyFormDlg> controller = openFirstPage(sql);
		CMyFormDlg form = controller.get();
		assertEquals(1, form.formId);
		assertTrue(form == CDadosCarregados.topForm);
		List<String> texts = CoreScreens.texts(form.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Hello") && texts.contains("Press"));
		FormElement button = form.controls.findControl(form.controls.findIdByName("BTNPRESS"));
		assertEquals(FormElement.ElementType.BUTTON, button.type);
		assertEquals(View.VISIBLE, button.getView().getVisibility());

		// moving to page 2 stacks it over page 1; closing it comes back to page 1
		((ButtonControl) button).button.performClick();
		long end = System.currentTimeMillis() + 5000;
		while (shadowOf(form).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Intent toSecond = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(2, toSecond.getIntExtra("PAGIDJ", 0));
		ActivityController<CMyFormDlg> secondController = Robolectric.buildActivity(CMyFormDlg.class, toSecond).setup();
		CMyFormDlg second = secondController.get();
		assertTrue(CoreScreens.texts(second.getWindow().getDecorView()).contains("Page two"));
		assertTrue(CDadosCarregados.topForm == second && second.nextForm == form);
		second.onBackPressed();
		secondController.destroy();
		assertTrue(CDadosCarregados.topForm == form);
		shadowOf(form).receiveResult(toSecond, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());

		form.onBackPressed();
		assertTrue(form.isFinishing());
		controller.destroy();
		assertNull(CDadosCarregados.topForm);
		shadowOf(dlg).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dlg.findViewById(android.R.id.content).getVisibility());
	}

	/** Idles the main looper until the form shows text (at most 5 s). */
	static void awaitText(CMyFormDlg form, String text) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (!CoreScreens.texts(form.getWindow().getDecorView()).contains(text) && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(CoreScreens.texts(form.getWindow().getDecorView()).toString(), CoreScreens.texts(form.getWindow().getDecorView()).contains(text));
	}

	/** A control copied from the page's label (MFPGD row 1), with the columns set as given. */
	static String labelCopy(String set)
	{
		return "CREATE TEMP TABLE C AS SELECT * FROM MFPGD WHERE PGDIDC = 1;\nUPDATE C SET " + set + ";\nINSERT INTO MFPGD SELECT * FROM C;\nDROP TABLE C;\n";
	}

	/** MFACT with one action per event of page 1: the element's event writes value into the label (CTRL(1)). */
	static String labelActions(String... elementEventValue)
	{
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS MFACT (ACTIDJ INT, ACTIDC INT, ACTEVN NTEXT, ACTORD INT, ACTACT INT, ACTPAR NTEXT, ACTIDA INT);\n");
		for (int i = 0; i < elementEventValue.length; i += 3)
			sql.append("INSERT INTO MFACT VALUES (1, " + elementEventValue[i] + ", '" + elementEventValue[i + 1] + "', " + (i + 1) + ", " + CommandHandlers.ACT_ASSIGN
				+ ", 'CTRL(1)" + CDadosCarregados.tokenSeparator + elementEventValue[i + 2] + "', " + (i + 1) + ");\n");
		return sql.toString();
	}

	@Test
	public void controlsShowTheirValueAndReportTheUsersChange() throws Exception
	{
		// an edit field (default 'start', event X6 on change) and a check box ('Agree', event X8 when checked), copied from the label
		String sql = labelCopy("PGDIDC = 3, PGDTIP = 2, PGDIPT = 1, PGDDFV = 'start', PGDEVN = 'X6', PGDYPS = 110, PGDFOR = 3, PGDNOM = 'EDTTXT', PGDTXT = ''")
			+ labelCopy("PGDIDC = 4, PGDTIP = 3, PGDTXT = 'Agree', PGDEVN = 'X8', PGDYPS = 150, PGDFOR = 4, PGDNOM = 'CHKAGREE'")
			+ labelActions("2", "X1", "\"clicked\"", "3", "X6", "\"edited\"", "4", "X8", "\"checked\"");
		CMyFormDlg form = openFirstPage(sql).get();
		List<String> texts = CoreScreens.texts(form.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Hello") && texts.contains("Press") && texts.contains("start") && texts.contains("Agree"));
		EditField edit = (EditField) form.controls.findControl(form.controls.findIdByName("EDTTXT"));
		CheckControl check = (CheckControl) form.controls.findControl(form.controls.findIdByName("CHKAGREE"));
		assertEquals("start", edit.getText());
		assertEquals("0", check.getText());

		edit.editView.setText("typed");
		assertEquals("typed", edit.getText());
		awaitText(form, "edited");
		check.checkButton.performClick();
		assertEquals("1", check.getText());
		awaitText(form, "checked");
		((ButtonControl) form.controls.findControl(2)).button.performClick();
		awaitText(form, "clicked");
	}

	@Test
	public void radioGroupSetToNoAnswerDropsTheUsersChoice() throws Exception
	{
		// a radio group with the page's answers A and B (PGDOPT 2, MFPGR); the button sets it to C, which no answer has, then writes the label
		String t = CDadosCarregados.tokenSeparator;
		String sql = "CREATE TABLE MFPGR (PGRIDJ INT, PGRIDC INT, PGRRSP NTEXT, PGRSCR NTEXT, PGRPOS INT);\nINSERT INTO MFPGR VALUES (1, 3, 'A', 'Apple', 1);\nINSERT INTO MFPGR VALUES (1, 3, 'B', 'Banana', 2);\n"
			+ labelCopy("PGDIDC = 3, PGDTIP = 4, PGDOPT = 2, PGDYPS = 110, PGDHGT = 80, PGDFOR = 3, PGDNOM = 'RADFRUIT', PGDTXT = ''")
			+ "CREATE TABLE IF NOT EXISTS MFACT (ACTIDJ INT, ACTIDC INT, ACTEVN NTEXT, ACTORD INT, ACTACT INT, ACTPAR NTEXT, ACTIDA INT);\n"
			+ "INSERT INTO MFACT VALUES (1, 2, 'X1', 1, " + CommandHandlers.ACT_ASSIGN + ", 'CTRL(3)" + t + "\"C\"', 1);\n"
			+ "INSERT INTO MFACT VALUES (1, 2, 'X1', 2, " + CommandHandlers.ACT_ASSIGN + ", 'CTRL(1)" + t + "\"set\"', 2);\n";
		CMyFormDlg form = openFirstPage(sql).get();
		shadowOf(Looper.getMainLooper()).idle();
		RadioGroupField radio = (RadioGroupField) form.controls.findControl(form.controls.findIdByName("RADFRUIT"));
		radio.buttons[1].performClick();
		assertEquals("B", radio.getText());
		((ButtonControl) form.controls.findControl(2)).button.performClick();
		awaitText(form, "set");
		assertEquals("", radio.getText());
	}

	@Test
	public void radioGroupShowsTheRowsOfItsQuery() throws Exception
	{
		// a radio group whose source is a query (PGDTOS 3) over ITEMS, the project's data table: NAME shown, CODE kept
		String sql = "CREATE TABLE MFODB (ODBIDP INT, ODBTYP INT, ODBODB NTEXT, ODBDBN NTEXT, ODBOUS NTEXT, ODBOPW NTEXT, ODBOLP NTEXT, ODBPRT NTEXT, ODBCST NTEXT, ODBNUM INT, ODBLTM NTEXT, ODBRTM NTEXT, ODBUAQ NTEXT, ODBNLO NTEXT, ODBPRF NTEXT, ODBPTH NTEXT);\n"
			+ labelCopy("PGDIDC = 3, PGDTIP = 4, PGDTOS = 3, PGDSQA = '\"Select NAME, CODE From ITEMS\"', PGDYPS = 110, PGDHGT = 80, PGDFOR = 3, PGDNOM = 'RADITEMS', PGDTXT = ''");
		CMyFormDlg form = openFirstPage(sql).get();
		shadowOf(Looper.getMainLooper()).idle();
		RadioGroupField radio = (RadioGroupField) form.controls.findControl(form.controls.findIdByName("RADITEMS"));
		assertEquals(2, radio.buttons.length);
		assertEquals("Second item", radio.buttons[1].getText().toString());
	}

	@Test
	public void listAndComboBoxShowTheRowsOfADataTable() throws Exception
	{
		// a list box and a combo box over ITEMS, the project's data table (in SAMPLE.KDB): NAME shown, CODE kept
		String source = ", PGDTOS = 2, PGDCTB = 'ITEMS', PGDCCL = 'NAME', PGDSFD = 'CODE', PGDTXT = ''";
		String sql = "CREATE TABLE MFODB (ODBIDP INT, ODBTYP INT, ODBODB NTEXT, ODBDBN NTEXT, ODBOUS NTEXT, ODBOPW NTEXT, ODBOLP NTEXT, ODBPRT NTEXT, ODBCST NTEXT, ODBNUM INT, ODBLTM NTEXT, ODBRTM NTEXT, ODBUAQ NTEXT, ODBNLO NTEXT, ODBPRF NTEXT, ODBPTH NTEXT);\n"
			+ labelCopy("PGDIDC = 3, PGDTIP = 8, PGDYPS = 110, PGDHGT = 100, PGDFOR = 3, PGDNOM = 'LSTITEMS'" + source)
			+ labelCopy("PGDIDC = 4, PGDTIP = 6, PGDYPS = 220, PGDFOR = 4, PGDNOM = 'CBOITEMS'" + source);
		CMyFormDlg form = openFirstPage(sql).get();
		shadowOf(Looper.getMainLooper()).idle();
		ListBoxControl list = (ListBoxControl) form.controls.findControl(form.controls.findIdByName("LSTITEMS"));
		assertEquals(2, list.listView.getAdapter().getCount());
		assertEquals("First item", list.listView.getAdapter().getItem(0));
		assertEquals("Second item", list.listView.getAdapter().getItem(1));
		ComboBoxField combo = (ComboBoxField) form.controls.findControl(form.controls.findIdByName("CBOITEMS"));
		assertEquals("First item", combo.spinner.getAdapter().getItem(0));
		assertEquals("Second item", combo.spinner.getAdapter().getItem(1));
	}

	@Test
	@Config(shadows = ExtraCommandsTest.ShadowDexLoader.class)
	public void pauseAndResumeReachThePageAndPluginHandlersUntilThePluginIsUnloaded() throws Exception
	{
		// a plugin whose event handler notes the app's pauses and resumes
		File dir = new File(CoreScreens.filesDir(), "plugin");
		dir.mkdirs();
		File plugin = ExtraCommandsTest.plugin(dir, "Watcher", "package plug; public class Watcher extends com.milerel.external.kclientv60.KExternalEventsHandler {"
			+ " public void onAppPaused(android.content.Context c) { System.setProperty(\"plug.events\", System.getProperty(\"plug.events\", \"\") + \"paused;\"); }"
			+ " public void onAppResumed(android.content.Context c) { System.setProperty(\"plug.events\", System.getProperty(\"plug.events\", \"\") + \"resumed;\"); } }");
		System.clearProperty("plug.events");
		// the page's X25/X26 write the label; the button registers the plugin's handler (146), a second button unloads the plugin (147)
		String t = CDadosCarregados.tokenSeparator;
		String sql = "CREATE TEMP TABLE B AS SELECT * FROM MFPGD WHERE PGDIDC = 2;\nUPDATE B SET PGDIDC = 3, PGDYPS = 150, PGDFOR = 3, PGDNOM = 'BTNUNLOAD';\nINSERT INTO MFPGD SELECT * FROM B;\n"
			+ labelActions("-2", "X25", "\"paused\"", "-2", "X26", "\"resumed\"", "2", "X1", ScriptTestBase.expr("\"registered\"", "+", "ERRORMSG"), "3", "X1", ScriptTestBase.expr("\"unloaded\"", "+", "ERRORMSG"))
			+ "INSERT INTO MFACT VALUES (1, 2, 'X1', 0, " + ExtraCommands.ACT_PLUGIN_HANDLER + ", '\"" + plugin.getPath() + "\"" + t + "\"plug.Watcher\"', 0);\n"
			+ "INSERT INTO MFACT VALUES (1, 3, 'X1', 0, " + ExtraCommands.ACT_PLUGIN_UNLOAD + ", '\"" + plugin.getPath() + "\"', 0);\n";
		ActivityController<CMyFormDlg> controller = openFirstPage(sql);
		CMyFormDlg form = controller.get();
		((ButtonControl) form.controls.findControl(2)).button.performClick();
		awaitText(form, "registered");
		controller.pause();
		awaitText(form, "paused");
		controller.resume();
		awaitText(form, "resumed");
		assertEquals("paused;resumed;", System.getProperty("plug.events"));

		// once unloaded, the page still hears the pause and resume, the plugin's handler does not
		((ButtonControl) form.controls.findControl(3)).button.performClick();
		awaitText(form, "unloaded");
		controller.pause();
		awaitText(form, "paused");
		controller.resume();
		awaitText(form, "resumed");
		assertEquals("paused;resumed;", System.getProperty("plug.events"));
	}

	@Test
	@Config(shadows = ExtraCommandsTest.ShadowDexLoader.class)
	public void pageKeysRunThePageKeyEventOnceAndReachThePluginHandler() throws Exception
	{
		// a plugin: its handler notes the keys it hears, its static note (145) is the page's F1 action
		File dir = new File(CoreScreens.filesDir(), "plugin");
		dir.mkdirs();
		File plugin = ExtraCommandsTest.plugin(dir, "Keys", "package plug; public class Keys extends com.milerel.external.kclientv60.KExternalEventsHandler {"
			+ " public static synchronized String note(String s) { System.setProperty(\"plug.keys\", System.getProperty(\"plug.keys\", \"\") + s + \";\"); return s; }"
			+ " public void onKeyDown(android.app.Activity a, int k, android.view.KeyEvent e) { note(\"down\" + k); } }");
		System.clearProperty("plug.keys");
		// an edit field; the button registers the plugin's handler (146); F1 on the page (element -2, event 112) calls note
		String t = CDadosCarregados.tokenSeparator;
		String sql = labelCopy("PGDIDC = 3, PGDTIP = 2, PGDIPT = 1, PGDYPS = 110, PGDFOR = 3, PGDNOM = 'EDTTXT', PGDTXT = ''")
			+ labelActions("2", "X1", "\"registered\"")
			+ "INSERT INTO MFACT VALUES (1, 2, 'X1', 0, " + ExtraCommands.ACT_PLUGIN_HANDLER + ", '\"" + plugin.getPath() + "\"" + t + "\"plug.Keys\"', 0);\n"
			+ "INSERT INTO MFACT VALUES (1, -2, '112', 1, " + ExtraCommands.ACT_PLUGIN_CALL + ", 'LVAR(1)" + t + "\"" + plugin.getPath() + "\"" + t + "\"plug.Keys\"" + t + "\"note\"" + t + "\"F1\"', 1);\n";
		CMyFormDlg form = openFirstPage(sql).get();
		((ButtonControl) form.controls.findControl(2)).button.performClick();
		awaitText(form, "registered");
		EditField edit = (EditField) form.controls.findControl(form.controls.findIdByName("EDTTXT"));

		// F1 with no field focused, then with the edit field focused (its key listener runs the page's F1 itself)
		edit.editView.clearFocus();
		pressF1(form, "down131;F1;");
		assertTrue(edit.editView.requestFocus());
		pressF1(form, "down131;F1;down131;F1;");
	}

	/** Presses and releases F1 on the page; the plugin's notes then are expected. */
	static void pressF1(CMyFormDlg form, String expected) throws Exception
	{
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F1));
		// waits for the notes, then as long again for a second run of the action (at least 300 ms)
		long start = System.currentTimeMillis();
		while (!expected.equals(System.getProperty("plug.keys")) && System.currentTimeMillis() < start + 5000)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		long end = System.currentTimeMillis() + Math.max(300, System.currentTimeMillis() - start);
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(expected, System.getProperty("plug.keys"));
	}

	/** Opens the field's input screen, lets fill type into it and press a button, and hands the result back to the form. */
	static void answer(CMyFormDlg form, EditField field, Class<? extends Activity> screenClass, java.util.function.Consumer<Activity> fill)
	{
		form.openInputScreen(field);
		Intent toScreen = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(screenClass.getName(), toScreen.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(screenClass, toScreen).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		fill.accept(screen);
		shadowOf(form).receiveResult(toScreen, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void inputScreensReturnTheTypedValueToTheirField() throws Exception
	{
		// three edit fields copied from the page's label: number (max 100, 2 decimals), text (max 5), date (shown DD/MM/YYYY, kept YYYYMMDD)
		String sql = labelCopy("PGDIDC = 3, PGDTIP = 2, PGDIPT = 2, PGDDEC = 2, PGDMXV = 100, PGDYPS = 110, PGDFOR = 3, PGDNOM = 'EDTNUM', PGDTXT = ''")
			+ labelCopy("PGDIDC = 4, PGDTIP = 2, PGDIPT = 1, PGDMXL = 5, PGDYPS = 150, PGDFOR = 4, PGDNOM = 'EDTTXT', PGDTXT = ''")
			+ labelCopy("PGDIDC = 5, PGDTIP = 2, PGDIPT = 3, PGDMSK = 'DD/MM/YYYY', PGDMKV = 'YYYYMMDD', PGDYPS = 190, PGDFOR = 5, PGDNOM = 'EDTDATE', PGDTXT = ''");
		CMyFormDlg form = openFirstPage(sql).get();
		final EditField number = (EditField) form.controls.findControl(form.controls.findIdByName("EDTNUM"));
		final EditField text = (EditField) form.controls.findControl(form.controls.findIdByName("EDTTXT"));
		final EditField date = (EditField) form.controls.findControl(form.controls.findIdByName("EDTDATE"));

		// the keypad rounds the number to the field's decimals
		answer(form, number, CTeclNum.class, s -> {
			((EditText) s.findViewById(R.id.CTeclNum_Edit)).setText("7.456");
			s.findViewById(R.id.CTeclNum_btnOK).performClick();
		});
		assertEquals("7.46", number.getText());
		// the keyboard takes no more than the field's length; Cancel leaves the field as it was
		answer(form, text, CTeclAlNum.class, s -> {
			((EditText) s.findViewById(R.id.CTeclAlNum_Edit)).setText("abcdefg");
			s.findViewById(R.id.CTeclAlNum_btnOK).performClick();
		});
		assertEquals("abcde", text.getText());
		answer(form, text, CTeclAlNum.class, s -> {
			((EditText) s.findViewById(R.id.CTeclAlNum_Edit)).setText("zz");
			s.findViewById(R.id.CTeclAlNum_btnCancel).performClick();
		});
		assertEquals("abcde", text.getText());
		// the date picker starts on the field's date and gives it back in the field's masks
		date.setDefaultValue("20240305");
		answer(form, date, CTeclDateTime.class, s -> s.findViewById(R.id.CTeclDateTime_btnOK).performClick());
		assertEquals("20240305", date.getText());
		assertEquals("05/03/2024", date.editView.getText().toString());

		// leaving a field checks what was typed in it: a number over the maximum and a date that does not exist are cleared
		number.editView.setText("150");
		number.editView.getOnFocusChangeListener().onFocusChange(number.editView, false);
		assertEquals("", number.editView.getText().toString());
		date.editView.setText("31/02/2024");
		date.editView.getOnFocusChangeListener().onFocusChange(date.editView, false);
		assertEquals("", date.editView.getText().toString());
	}

	@Test
	public void pageOnSecondDisplayAndPushNotificationRaisesTheFormEvent() throws Exception
	{
		// the page's push-notification event X24 writes into the label
		CMyFormDlg form = openFirstPage(labelActions("-2", "X24", "\"pushed\"")).get();

		// a page opened on the host's second display shows there and closes back to the form under it
		int id = ShadowDisplayManager.addDisplay("w480dp-h320dp");
		Display display = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class).getDisplay(id);
		PresentationWindow window = new PresentationWindow(form, display);
		Intent page = new Intent(started).putExtra("FIRST_FORM", false);
		window.showDialog(page);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(window.isShowing());
		assertTrue(CDadosCarregados.activePresentation == window);
		CMyFormDlg shown = CDadosCarregados.topForm;
		assertTrue(shown != form && shown.presentation == window && shown.nextForm == form);
		assertTrue(CoreScreens.texts(window.getWindow().getDecorView()).contains("Press"));
		shown.closeForm(Activity.RESULT_OK, null);
		assertTrue(!window.isShowing());
		assertNull(CDadosCarregados.activePresentation);
		assertTrue(CDadosCarregados.topForm == form);

		// a tapped notification hands its data to the app and raises X24 on the form shown
		Intent push = new Intent(RuntimeEnvironment.getApplication(), PushNotificationActivity.class).setData(Uri.parse("kc60://order?id=7"));
		assertTrue(Robolectric.buildActivity(PushNotificationActivity.class, push).create().get().isFinishing());
		assertEquals("kc60://order?id=7", CDadosCarregados.commandLine);
		awaitText(form, "pushed");
	}
}
