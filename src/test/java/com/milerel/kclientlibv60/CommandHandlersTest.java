/*
 * Checks that form scripts, queued as action rows through action(), run as expected under
 * CommandHandlers: assignments, a message box, procedure calls with loops and conditions, SQL with
 * error reporting, named transactions, and cancelling a running call. Each test first queues the
 * rows for a form, control and event. It then starts that event, either with runInBackground or
 * with the base class's run helper. Finally it reads the outcome from the form's variables, its
 * controls or the data connection. Rows of one event run in the order they were added, and the
 * assertions about row numbers depend on that order.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pelbero.scanner.Action;

/**
 * Event scripts of a form run by CommandHandlers: action lists stored in the project's MFACT
 * table, evaluated by ActionContext.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandHandlersTest extends ScriptTestBase
{
	@Test
	public void buttonEventAssignsEvaluatesAndShowsMessage() throws Exception
	{
		// the example page's button (id 2) runs its click event X1: the result goes to the label
		// (id 1) and into a message
		action(1, 2, "X1", CommandHandlers.ACT_ASSIGN, "TVAR(1)", "6");
		// LVAR(2) gets 6 * 7 = 42, kept as a number; the localVariablesString check below confirms
		// this.
		action(1, 2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(2)", expr("TVAR(1)", "*", "7"));
		// Joining the string and the number gives "Total: 42", which is written to the label
		// control.
		action(1, 2, "X1", CommandHandlers.ACT_ASSIGN, "CTRL(1)", expr(str("Total: "), "+", "LVAR(2)"));
		// The message takes its text from the label, so the dialog shows the label's value; the
		// script blocks here until the dialog is answered.
		action(1, 2, "X1", CommandHandlers.ACT_MESSAGE, str("Result"), "CTRL(1)");
		action(1, 2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(4)", str("after"));

		// runInBackground returns true because the event has rows; the script goes on on another
		// thread, so the dialog has to be awaited.
		assertTrue(new CommandHandlers(form.handler, form).runInBackground(1, 2, "X1"));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Total: 42", shadowOf(dialog).getMessage().toString());
		assertEquals("Total: 42", form.controls.getTextById("1"));
		assertEquals("42", form.localVariables[2]);
		// False marks slot 2 as holding a number rather than a string.
		assertFalse(form.localVariablesString[2]);
		// the script waits for the answer before going on
		assertEquals("", form.localVariables[4]);
		// Answering the dialog lets the script go on to the row that sets LVAR(4).
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> form.localVariables[4].equals("after"));

		// an event without actions is not handled
		assertFalse(new CommandHandlers(form.handler, form).runInBackground(1, 2, "X6"));
	}

	@Test
	public void procedureCallWithLoopAndCondition() throws Exception
	{
		// SUM_EVEN(n): sum of the even numbers 1..n, stopping early above 100
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_ASSIGN, "TVAR(1)", "0");
		// TVAR(1) is the running sum and TVAR(2) the counter; TVAR(0) holds the argument the
		// caller passes.
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_ASSIGN, "TVAR(2)", "1");
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_WHILE, cmp("TVAR(2)", "<=", "TVAR(0)"));
		// Even counters are added to the sum; odd ones go to the ELSE branch, the only place where
		// the limit above 100 is checked.
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_IF, cmp(expr("TVAR(2)", "%", "2"), "=", "0"));
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_ASSIGN, "TVAR(1)", expr("TVAR(1)", "+", "TVAR(2)"));
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_ELSE);
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_IF, cmp("TVAR(1)", ">", "100"));
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_EXIT_LOOP);
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_END_IF);
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_END_IF);
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_ASSIGN, "TVAR(2)", expr("TVAR(2)", "+", "1"));
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_END_WHILE);
		// The procedure's result is TVAR(1), which the caller's ACT_CALL row stores in its first
		// parameter.
		action(-1, -1, "SUM_EVEN", CommandHandlers.ACT_RETURN, "TVAR(1)");
		// The procedure is stored under form -1 and control -1 and is still found by its quoted
		// name from form 1's RUN event; the call's parameters are the target, the name and the
		// argument.
		action(1, -2, "RUN", CommandHandlers.ACT_CALL, "LVAR(0)", "\"SUM_EVEN\"", "10");
		action(1, -2, "RUN", CommandHandlers.ACT_CALL, "LVAR(1)", "\"SUM_EVEN\"", "1000");

		run(-2, "RUN");
		// With n = 10 the limit is never reached: 2 + 4 + 6 + 8 + 10 = 30.
		assertEquals("30", form.localVariables[0]);
		// 2+4+...+20 = 110 > 100: the loop is left at 21
		assertEquals("110", form.localVariables[1]);
	}

	@Test
	public void sqlQueryFillsTargetAndReportsErrors() throws Exception
	{
		action(1, 3, "X6", CommandHandlers.ACT_ASSIGN, "TVAR(1)", "2");
		// The query text is built at run time: with TVAR(1) = 2 it selects the row whose ID is 2,
		// which the data table holds as beta.
		action(1, 3, "X6", CommandHandlers.ACT_SQL_EXECUTE, expr("\"Select NAME From SCRIPT_ITEMS Where ID = \"", "+", "TVAR(1)"), "LVAR(1)");
		// RECORDCOUNT reads the row count of the last query, which is 1 here.
		action(1, 3, "X6", CommandHandlers.ACT_ASSIGN, "LVAR(2)", "RECORDCOUNT");
		// NO_TABLE does not exist, so this query fails; the script is not stopped, and the rows
		// after it still run.
		action(1, 3, "X6", CommandHandlers.ACT_SQL_EXECUTE, "\"Select NAME From NO_TABLE\"", "LVAR(3)");
		action(1, 3, "X6", CommandHandlers.ACT_ASSIGN, "LVAR(4)", "ERRORCODE");
		action(1, 3, "X6", CommandHandlers.ACT_ASSIGN, "LVAR(5)", "ERRORMSG");
		// ERRORACTIONID names the failing row: the bad query is the fourth row of X6, hence 4.
		action(1, 3, "X6", CommandHandlers.ACT_ASSIGN, "LVAR(6)", "ERRORACTIONID");

		run(3, "X6");
		assertEquals("beta", form.localVariables[1]);
		assertEquals("1", form.localVariables[2]);
		// The failed query leaves its target empty.
		assertEquals("", form.localVariables[3]);
		assertEquals("-1", form.localVariables[4]);
		assertTrue(form.localVariables[5], form.localVariables[5].contains("NO_TABLE"));
		assertEquals("4", form.localVariables[6]);
	}

	@Test
	public void namedTransactionRollsBackOrCommitsItsInserts() throws Exception
	{
		// inserts into the data table through a named transaction (action 30's third parameter)
		action(1, 3, "X6", CommandHandlers.ACT_BEGIN_TRANSACTION, "LVAR(1)", "\"\"", "\"\"");
		// The second parameter (no result target) is empty, and the third names the transaction
		// that was opened into LVAR(1).
		action(1, 3, "X6", CommandHandlers.ACT_SQL_EXECUTE, "\"Insert Into SCRIPT_ITEMS Values (3, 'gamma')\"", "", "LVAR(1)");
		// Rolling back drops the gamma row inserted under LVAR(1).
		action(1, 3, "X6", CommandHandlers.ACT_ROLLBACK, "LVAR(1)");
		action(1, 3, "X6", CommandHandlers.ACT_BEGIN_TRANSACTION, "LVAR(2)", "\"\"", "\"\"");
		action(1, 3, "X6", CommandHandlers.ACT_SQL_EXECUTE, "\"Insert Into SCRIPT_ITEMS Values (4, 'delta')\"", "", "LVAR(2)");
		// Committing keeps the delta row; ERRORCODE read right after is 0.
		action(1, 3, "X6", CommandHandlers.ACT_COMMIT, "LVAR(2)");
		action(1, 3, "X6", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORCODE");

		run(3, "X6");
		assertEquals("0", form.localVariables[3]);
		// The table starts with alpha and beta, so only the committed delta is added, and the
		// missing gamma shows the rollback took effect.
		assertEquals("alpha;beta;delta", SyncScriptTest.rows(data, "Select NAME From SCRIPT_ITEMS Order By ID"));
	}

	@Test
	public void cancelledLongProcedureStops() throws Exception
	{
		action(1, -2, "LONG", CommandHandlers.ACT_ASSIGN, "LVAR(0)", "0");
		// The loop never ends on its own: each round adds 1 to LVAR(0) and waits 20 ms, so only an
		// abort stops it.
		action(1, -2, "LONG", CommandHandlers.ACT_WHILE, "TRUE");
		action(1, -2, "LONG", CommandHandlers.ACT_ASSIGN, "LVAR(0)", expr("LVAR(0)", "+", "1"));
		action(1, -2, "LONG", CommandHandlers.ACT_WAIT, "20");
		action(1, -2, "LONG", CommandHandlers.ACT_END_WHILE);

		// A one-element array lets the anonymous Action set the flag.
		final boolean[] done = { false };
		CommandHandlers handlers = new CommandHandlers(form.handler, form);
		// startBackgroundCall runs the procedure on another thread and calls the Action once the
		// procedure ends.
		handlers.startBackgroundCall(1, -2, "LONG", new Action()
		{
			public void run()
			{
				done[0] = true;
			}
		});
		// Two completed rounds show the loop is running before it is cancelled.
		await(() -> CUtil.StringToInt(form.localVariables[0]) >= 2);
		assertFalse(done[0]);
		// pendingState is the state of the running call, and setting its aborted flag is how the
		// test cancels it.
		assertNotNull(handlers.pendingState);
		handlers.pendingState.aborted = true;
		await(() -> done[0]);
		// After the completion callback the counter must stay put; a live loop would add several
		// rounds during the 100 ms sleep.
		int stoppedAt = CUtil.StringToInt(form.localVariables[0]);
		Thread.sleep(100);
		assertEquals(stoppedAt, CUtil.StringToInt(form.localVariables[0]));
	}
}
