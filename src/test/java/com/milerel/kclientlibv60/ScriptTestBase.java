package com.milerel.kclientlibv60;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

/**
 * A project database with an MFACT table (the event scripts) and a shown form to run them on.
 */
public abstract class ScriptTestBase
{
	/** Parameter separator of ACTPAR. */
	static final String P = CDadosCarregados.tokenSeparator;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Connection sql;
	int rowId = 0;
	CMyFormDlg form;

	/** Terms joined by operators at depth 1 (kind 1: arithmetic / concatenation). */
	static String expr(String... parts)
	{
		return String.join("\u0011101", parts);
	}

	/** Comparison at depth 1 (kind 3). */
	static String cmp(String a, String op, String b)
	{
		return a + "\u0011301" + op + "\u0011301" + b;
	}

	static String str(String s)
	{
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
		st.setString(6, String.join(P, params));
		st.setInt(7, rowId);
		st.executeUpdate();
		st.close();
	}

	/** Runs the form's event on this thread. */
	void run(int elementId, String event)
	{
		assertTrue(new CommandHandlers(form.handler, form).runProcedureCall(form.formId, elementId, event, false, null, null));
	}

	@Before
	public void setUpProject() throws Exception
	{
		File kpr = folder.newFile("TEST.KPR");
		sql = DriverManager.getConnection("jdbc:sqlite:" + kpr.getAbsolutePath());
		Statement st = sql.createStatement();
		st.executeUpdate("Create Table MFACT (ACTIDJ INT, ACTIDC INT, ACTEVN TEXT, ACTORD INT, ACTACT INT, ACTPAR TEXT, ACTIDA INT)");
		st.executeUpdate("Create Table ITEMS (ID INT, NAME TEXT)");
		st.executeUpdate("Insert Into ITEMS Values (1, 'alpha'), (2, 'beta')");
		st.close();
		SqliteDatabase db = new SqliteDatabase();
		assertTrue(db.open(kpr.getAbsolutePath(), "", 1000, false, false));
		CDadosCarregados.mainConnection = db;
		CDadosCarregados.mainThreadId = android.os.Process.myTid();
		CDadosCarregados.actionCache.clear();
		form = Robolectric.buildActivity(CMyFormDlg.class).setup().get();
		form.handler = new android.os.Handler(Looper.getMainLooper());
		form.parseContext = new ActionContext(form, form.handler);
		form.formId = 1;
	}

	@After
	public void tearDownProject() throws Exception
	{
		CDadosCarregados.mainConnection.close();
		CDadosCarregados.mainConnection = null;
		sql.close();
	}

	/** Idles the main looper until the condition holds (at most 5 s). */
	static void await(java.util.function.BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
