/*
 * Gives each test a fresh example project in a temporary folder, with an MFACT table for scripts
 * and page 1 opened as the form the scripts run on. The project's KPR and KDB are copied out of
 * the package and opened twice. A JDBC connection serves the test's own inserts and checks, and a
 * SqliteDatabase is installed as CDadosCarregados' main or attached connection for the code under
 * test. Scripts are added with action and run with run, while await pumps the main looper for work
 * posted from script threads. Because the connections live in static fields, tearDownProject
 * closes them and resets them to null after every test.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import es.symerel.iGest.ExampleProject;

/**
 * The example project with an MFACT table (the event scripts), its page 1 shown as the form the
 * scripts run on.
 */
public abstract class ScriptTestBase
{
	/** Parameter separator of ACTPAR. */
	static final String P = CDadosCarregados.tokenSeparator;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Connection sql;
	/** The project's data database (NAME.KDB), where its data tables are. */
	Connection data;
	/**
	 * rowId is used as both ACTORD and ACTIDA. It grows with every action call in a test, so rows
	 * run in the order they were added and never share an id.
	 */
	int rowId = 0;
	CMyFormDlg form;

	/** Terms joined by operators at depth 1 (kind 1: arithmetic / concatenation). */
	static String expr(String... parts)
	{
		// The separator goes between consecutive parts, so expr("LVAR(0)", "+", str("(")) makes
		// three terms joined by two separators.
		return String.join("\u0011101", parts);
	}

	/** Comparison at depth 1 (kind 3). */
	static String cmp(String a, String op, String b)
	{
		return a + "\u0011301" + op + "\u0011301" + b;
	}

	static String str(String s)
	{
		// The text is wrapped in double quotes without escaping, so a string containing a double
		// quote would end the literal early.
		return "\"" + s + "\"";
	}

	/** Adds one action (MFACT row) at the end of the event's list. */
	void action(int formId, int elementId, String event, int code, String... params) throws Exception
	{
		PreparedStatement st = sql.prepareStatement("Insert Into MFACT (ACTIDJ, ACTIDC, ACTEVN, ACTORD, ACTACT, ACTPAR, ACTIDA) Values (?, ?, ?, ?, ?, ?, ?)");
		rowId++;
		st.setInt(1, formId);
		st.setInt(2, elementId);
		st.setString(3, event);
		st.setInt(4, rowId);
		st.setInt(5, code);
		// The params are joined with P, so an empty string still takes its place as an empty
		// field, as the socket and file tests rely on.
		st.setString(6, String.join(P, params));
		st.setInt(7, rowId);
		st.executeUpdate();
		st.close();
		// the form looked its events up when it opened; the cached lists are read again
		CDadosCarregados.actionCache.clear();
	}

	/** Runs the form's event on this thread. */
	void run(int elementId, String event)
	{
		// The call must return true, otherwise the test fails here.
		assertTrue(new CommandHandlers(form.handler, form).runProcedureCall(form.formId, elementId, event, false, null, null));
	}

	@Before
	public void setUpProject() throws Exception
	{
		// the example project (page 1: label id 1, button id 2) with an MFACT table for the scripts
		File kzp = ExampleProject.build(folder.getRoot(), "CREATE TABLE IF NOT EXISTS MFACT (ACTIDJ INT, ACTIDC INT, ACTEVN NTEXT, ACTORD INT, ACTACT INT, ACTPAR NTEXT, ACTIDA INT);\n");
		// the open project's databases are copies of the package's KPR and KDB (as a project run in
		// memory is): a project update goes to <files>/SAMPLE/SAMPLE.KPR, not into this file
		File projectDir = folder.getRoot();
		File kpr = new File(projectDir, ExampleProject.NAME + ".KPR");
		File kdb = new File(projectDir, ExampleProject.NAME + ".KDB");
		try (ZipFile zip = new ZipFile(kzp))
		{
			// Files.copy without a replace option fails if the target already exists. A fresh
			// TemporaryFolder for each test avoids that.
			Files.copy(zip.getInputStream(zip.getEntry(kpr.getName())), kpr.toPath());
			Files.copy(zip.getInputStream(zip.getEntry(kdb.getName())), kdb.toPath());
		}
		sql = DriverManager.getConnection("jdbc:sqlite:" + kpr.getAbsolutePath());
		data = DriverManager.getConnection("jdbc:sqlite:" + kdb.getAbsolutePath());
		// SCRIPT_ITEMS is created and filled through JDBC before SqliteDatabase opens the same
		// KDB, so scripts can read its two rows.
		data.createStatement().executeUpdate("CREATE TABLE SCRIPT_ITEMS (ID INT, NAME NTEXT)");
		data.createStatement().executeUpdate("INSERT INTO SCRIPT_ITEMS VALUES (1, 'alpha'), (2, 'beta')");
		SqliteDatabase db = new SqliteDatabase();
		assertTrue(db.open(kpr.getAbsolutePath(), "", 1000, false, false));
		CDadosCarregados.mainConnection = db;
		SqliteDatabase dataDb = new SqliteDatabase();
		assertTrue(dataDb.open(kdb.getAbsolutePath(), "", 1000, false, false));
		CDadosCarregados.attachedConnection = dataDb;
		CDadosCarregados.appDataDir = folder.getRoot().getAbsolutePath();
		CDadosCarregados.projectPath = projectDir.getAbsolutePath();
		CDadosCarregados.projectCode = ExampleProject.NAME;
		// The thread running the test is recorded as the main thread.
		CDadosCarregados.mainThreadId = android.os.Process.myTid();
		// The cache is cleared because an earlier test in the same JVM may have filled this static
		// cache.
		CDadosCarregados.actionCache.clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMyFormDlg.class);
		intent.putExtra("PAGIDJ", 1);
		intent.putExtra("SUB_PROJECT", "");
		intent.putExtra("FIRST_FORM", true);
		intent.putExtra("m_lauchTimeStamp", CDadosCarregados.launchTimeStamp);
		open(intent);
	}

	/** The page opens again, now with the events the test added (a page reads its events when it opens). */
	void reopen()
	{
		open(form.getIntent());
	}

	private void open(Intent intent)
	{
		form = Robolectric.buildActivity(CMyFormDlg.class, intent).setup().get();
		form.formId = 1;
		// The handler and parse context are set only when the activity did not create them, so
		// CommandHandlers always gets a handler on the main looper.
		if (form.handler == null)
			form.handler = new android.os.Handler(Looper.getMainLooper());
		if (form.parseContext == null)
			form.parseContext = new ActionContext(form, form.handler);
	}

	@After
	public void tearDownProject() throws Exception
	{
		CDadosCarregados.mainConnection.close();
		CDadosCarregados.mainConnection = null;
		CDadosCarregados.attachedConnection.close();
		CDadosCarregados.attachedConnection = null;
		sql.close();
		data.close();
	}

	/** Idles the main looper until the condition holds (at most 5 s). */
	static void await(java.util.function.BooleanSupplier condition) throws Exception
	{
		// The deadline is 5000 ms. The loop ends as soon as the condition holds, and the final
		// assert fails the test if time ran out first.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
		{
			// Idling runs the tasks that script threads posted to the main looper. Without it, a
			// script waiting on the form's handler would never continue.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
