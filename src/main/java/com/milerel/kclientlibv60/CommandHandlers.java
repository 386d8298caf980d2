/*
 * Executes the action lists of form events and named procedures for one form. The entry points
 * load a list through loadActions and run it either on a new thread (start) or on the caller's
 * thread. Both paths go through run, which sets named targets, registers the run with the debugger
 * and calls execute. execute walks the list using the jump table from matchBlocks for
 * IF/ELSE/WHILE blocks and hands every other action to perform, which dispatches to the handlers
 * below or to the command classes. Each run has its own RunState, while procedures called with
 * CALL share the caller's RunState and project variables.
 */
package com.milerel.kclientlibv60;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.mqtt.listener.MqttConnections;
import client.sysdev.action.BreakPointAction;
import client.sysdev.action.BreakPointContext;
import client.sysdev.action.Debugger;
import pelbero.critsec.CriticalSections;
import pelbero.dll.DllManager;
import pelbero.fileio.FileCommands;
import pelbero.scanner.Action;
import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.FormField;
import pelbero.scanner.IntHolder;
import pelbero.scanner.ResultInfo;
import pelbero.scanner.StringArrayHolder;
import pelbero.scanner.StringHolder;
import pelbero.socket.SocketManager;

/**
 * Runs a form's event procedures: the action list of an event (X1..X30, S_(nn), a key code or a
 * procedure name) is read from the project's MFACT table through CDadosCarregados.actionCache and
 * its actions are executed one after the other, with the expressions evaluated by an ActionContext
 * and the per-run variables in a TempVars.
 */
public class CommandHandlers
{
	/*
	 * Action codes (MFACT.ACTACT).
	 *
	 * ActionCache reads each row as ACTACT, ACTPAR, ACTORD, ACTIDA: ACTPAR becomes RequestData.value
	 * (the parameters, split by TokenReader) and ACTIDA becomes RequestData.type. ACTIDA is the row's
	 * id, not its kind: every command passes it as the error position (CDadosCarregados.setErrorState's
	 * last argument, read back by the ERRORACTIONID function) and the debugger reports it as the
	 * action id. So the kind of an action is ACTACT, which ActionCache keeps in CachedAction.itemIds.
	 * The designer's numbers for ACTACT are not in the tree. The table below numbers the actions by
	 * area; within the command areas it keeps the order of the error location codes the commands
	 * report ("1.320" socket listen, "1.330" connect, "1.332" send, "1.335" close, "1.337" receive;
	 * "1.392" file open, "1.395" read, "1.399" write, "1.403" close; "1.799" DLL load, "1.800" unload,
	 * "1.801" call; "1.882" critical section enter, "1.884" exit, "1.886" test; "1.3125" MQTT connect,
	 * "1.3127" disconnect, "1.3129" publish, "1.3131" subscribe, "1.3133" unsubscribe), the socket
	 * commands first as their codes are the lowest. README ("Action codes") lists the same table.
	 */
	// variables, flow and procedures
	static final int ACT_ASSIGN = 1;            // target; expression
	/**
	 * Codes 2 to 8 are flow actions. execute handles them itself with the jump table of
	 * matchBlocks, so they never reach perform.
	 */
	static final int ACT_IF = 2;                // condition
	static final int ACT_ELSE = 3;
	static final int ACT_END_IF = 4;
	static final int ACT_WHILE = 5;             // condition
	static final int ACT_END_WHILE = 6;
	static final int ACT_EXIT_LOOP = 7;
	static final int ACT_EXIT = 8;              // ends the running procedure
	static final int ACT_CALL = 9;              // target; procedure name; arguments (-> TVAR(0..) of the callee)
	static final int ACT_RETURN = 10;           // expression
	static final int ACT_WAIT = 11;             // milliseconds
	static final int ACT_RAISE_EVENT = 12;      // element id; event name (runs it in the background)
	// screens and messages
	static final int ACT_MESSAGE = 20;          // title; text
	static final int ACT_CONFIRM = 21;          // title; text; target (1 yes, 0 no)
	static final int ACT_OPEN_FORM = 22;        // page id
	static final int ACT_CLOSE_FORM = 23;
	static final int ACT_SET_PROPERTY = 24;     // element id; property number (FormPage.setProperty); value
	static final int ACT_GET_PROPERTY = 25;     // element id; property number (FormPage.getProperty); target
	static final int ACT_REFRESH_CONTROL = 26;  // element id; fill mode: runs the query of a table, looper, list or combo box again
	static final int ACT_SHOW_PLANE = 27;       // plane number of a multi-plane form
	static final int ACT_INPUT_SCREEN = 28;     // element id of an edit field: its on-screen keyboard / keypad
	// data
	static final int ACT_SQL_EXECUTE = 30;      // SQL text expression; target for the first value (may be empty)
	static final int ACT_BEGIN_TRANSACTION = 31;// target for the transaction id; odbc name; user
	static final int ACT_COMMIT = 32;           // transaction id
	static final int ACT_ROLLBACK = 33;         // transaction id
	// sockets
	static final int ACT_SOCKET_LISTEN = 40;
	static final int ACT_SOCKET_CONNECT = 41;
	static final int ACT_SOCKET_SEND = 42;
	static final int ACT_SOCKET_CLOSE = 43;
	static final int ACT_SOCKET_RECEIVE = 44;
	// files
	static final int ACT_FILE_OPEN = 50;
	static final int ACT_FILE_READ = 51;
	static final int ACT_FILE_WRITE = 52;
	static final int ACT_FILE_CLOSE = 53;
	// DLLs
	static final int ACT_DLL_LOAD = 60;
	static final int ACT_DLL_UNLOAD = 61;
	static final int ACT_DLL_CALL = 62;
	// critical sections: the thread of the procedure, or the form's thread
	static final int ACT_CRITSEC_ENTER = 70;
	static final int ACT_CRITSEC_ENTER_FORM = 71;
	static final int ACT_CRITSEC_EXIT = 72;
	static final int ACT_CRITSEC_EXIT_FORM = 73;
	static final int ACT_CRITSEC_TEST = 74;
	static final int ACT_CRITSEC_TEST_FORM = 75;
	// MQTT
	static final int ACT_MQTT_CONNECT = 80;
	static final int ACT_MQTT_DISCONNECT = 81;
	static final int ACT_MQTT_PUBLISH = 82;
	static final int ACT_MQTT_SUBSCRIBE = 83;
	static final int ACT_MQTT_UNSUBSCRIBE = 84;
	// background procedures (BackgroundJobService through KFinalService1..5)
	static final int ACT_START_SERVICE = 85;    // service id 0..4; procedure; repeat interval ms (0: run once as a started service, else a scheduled job); abort on destroy (0/1); argument expressions (-> TVAR(0..))
	static final int ACT_STOP_SERVICE = 86;     // service id
	// debugger
	static final int ACT_DEBUG_BREAK = 90;
	static final int ACT_DEBUG_WRITE = 91;      // output type; expression; show-all flag
	// RFID readers (RfidCommands)
	static final int ACT_RFID = 100;            // operation; parameters (RfidCommands.rfid: external RFID API)
	static final int ACT_NUR = 101;             // operation; parameters (RfidCommands.nur: NUR reader)

	/**
	 * Execution state of one run. aborted stops it before its next action; unwinding makes the
	 * calling procedures stop as well.
	 */
	public static class RunState
	{
		/**
		 * Checked by execute before each action and by the loops in waitFor and showMessage, which
		 * also set it when their thread is interrupted. It is volatile so that a value set on
		 * another thread is seen.
		 */
		public volatile boolean aborted = false;
		/**
		 * call clears aborted after its callee ends unless this is set. Without it, an abort stops
		 * only the innermost procedure and the caller goes on.
		 */
		public volatile boolean unwinding = false;
		/** false when the run is on the handler's thread, where nothing may wait for the UI. */
		boolean worker = true;
		/** Value of the last RETURN action. */
		String returnValue = "";
		/**
		 * Set by run only when the debugger is active as the run starts. While it is null, execute
		 * makes no debugger frames.
		 */
		BreakPointContext debugContext = null;
	}

	public CMyFormDlg form;
	/**
	 * Its Looper marks the UI thread: the code compares Looper.myLooper() with it before waiting,
	 * and posts dialogs and UI changes to it.
	 */
	public Handler handler;
	/**
	 * true: the run is headless (a background service or a pool worker): message actions show
	 * nothing and take their default answer.
	 */
	public boolean cancelled = false;
	/** true: startBackgroundCommand waits until the run has finished. */
	public boolean blocking = true;
	/** true: raiseEvent/raiseEventWithData run on the calling thread; false: on a new thread. */
	public boolean synchronous = true;
	/** State of the run in progress (null before the first run). */
	public RunState pendingState = null;

	/**
	 * One evaluator per instance, bound to this form and handler and used by every run started
	 * from this instance.
	 */
	ActionContext evaluator;

	public CommandHandlers(Handler handler, CMyFormDlg form)
	{
		this.handler = handler;
		this.form = form;
		this.evaluator = new ActionContext(form, handler);
	}

	// ---------------------------------------------------------------------------------------
	// Entry points
	// ---------------------------------------------------------------------------------------

	/**
	 * Runs the actions of the event on a worker thread with new temporary variables. Returns true
	 * when the event has actions (it is handled: callers skip their own processing of the key).
	 */
	public boolean runInBackground(int formId, int elementId, String event)
	{
		// A null vars makes prepareVars build fresh temporary variables for the worker.
		return runInBackgroundWithVars(formId, elementId, event, null);
	}

	/**
	 * Vars passed in are used as they are, not replaced, so the actions read and change the
	 * caller's variables.
	 */
	public boolean runInBackgroundWithVars(int formId, int elementId, String event, TempVars vars)
	{
		ActionCache.CachedAction actions = loadActions(formId, elementId, event);
		if (actions == null || actions.itemCount == 0)
			return false;
		// Returns without waiting. The thread is not kept, and the run is reachable only through
		// pendingState.
		start(actions, formId, elementId, event, vars, null, null, null, null, null);
		return true;
	}

	/**
	 * Runs the event with the named targets set first (names[i] = values[i], a string when
	 * isString[i]); when blocking, waits for its end. done runs on the handler afterwards.
	 */
	public void startBackgroundCommand(int formId, int elementId, String event, String[] names, String[] values, boolean[] isString, Action done)
	{
		ActionCache.CachedAction actions = loadActions(formId, elementId, event);
		if (actions == null || actions.itemCount == 0)
		{
			// done still runs, handed to the handler, so a caller that continues in done also goes
			// on when the event is empty.
			finished(done);
			return;
		}
		Thread t = start(actions, formId, elementId, event, null, names, values, isString, done, null);
		// Waits only off the handler's thread. The run posts its dialogs and UI actions to the
		// handler, so joining on that thread would keep them from running.
		if (blocking && Looper.myLooper() != handler.getLooper())
			join(t);
	}

	/** Runs the event in the background, then done on the handler (done also runs when there is no action). */
	public void startBackgroundCall(int formId, int elementId, String event, Action done)
	{
		ActionCache.CachedAction actions = loadActions(formId, elementId, event);
		if (actions == null || actions.itemCount == 0)
		{
			finished(done);
			return;
		}
		start(actions, formId, elementId, event, null, null, null, null, done, null);
	}

	/** Runs the event and then the event nextEvent of the same element, one after the other on one worker. */
	public void startBackgroundSync(int formId, int elementId, String event, String nextEvent)
	{
		ActionCache.CachedAction actions = loadActions(formId, elementId, event);
		// The follow-up event is looked up only when it is named, and an empty list counts as
		// none.
		ActionCache.CachedAction next = nextEvent.equals("") ? null : loadActions(formId, elementId, nextEvent);
		if (next != null && next.itemCount == 0)
			next = null;
		if (actions == null || actions.itemCount == 0)
		{
			// When the first event is empty, the follow-up runs alone on its own worker.
			if (next != null)
				start(next, formId, elementId, nextEvent, null, null, null, null, null, null);
			return;
		}
		// Otherwise the follow-up travels to run as the pair {actions, name}. run executes it on
		// the same thread with the same TempVars after the first list.
		start(actions, formId, elementId, event, null, null, null, null, null, next == null ? null : new Object[] { next, nextEvent });
	}

	/**
	 * Runs the event on the calling thread and returns when it has finished. worker is false
	 * when the caller is the handler's own thread. Returns true when the event had actions.
	 */
	public boolean runProcedureCall(int formId, int elementId, String event, boolean worker, TempVars vars, Action done)
	{
		return runOnCallingThread(loadActions(formId, elementId, event), formId, elementId, event, worker, vars, done) != null;
	}

	/**
	 * Runs the loaded actions on the calling thread; returns their run state, or null (after
	 * calling done) when there are no actions.
	 */
	private RunState runOnCallingThread(ActionCache.CachedAction actions, int owner, int elementId, String event, boolean worker, TempVars vars, Action done)
	{
		if (actions == null || actions.itemCount == 0)
		{
			finished(done);
			return null;
		}
		RunState state = new RunState();
		state.worker = worker;
		// pendingState is overwritten by every new run of this instance, so it always refers to
		// the latest run.
		pendingState = state;
		// The null names mean no targets are set before the actions.
		run(state, actions, owner, elementId, event, prepareVars(vars), null, null, null, done, null);
		return state;
	}

	/**
	 * Runs a procedure by name on the calling thread. ownerId is the owner of the procedure as
	 * text ("-1": a project procedure, stored in MFACT with ACTIDJ -1), elementId its element.
	 * result receives the value of its RETURN action when not null.
	 */
	public boolean executeProgram(String procName, String ownerId, int elementId, boolean worker, TempVars vars, StringHolder result, Action done)
	{
		int owner = CUtil.StringToInt(ownerId);
		// The caller's sub-project prefix takes precedence over the form's, so a procedure called
		// from a sub-project's run is looked up in that sub-project.
		ActionCache.CachedAction actions = loadActions((vars != null && vars.subProjectPrefix != null) ? vars.subProjectPrefix : form.subProjectPrefix, owner, elementId, procName);
		RunState state = runOnCallingThread(actions, owner, elementId, procName, worker, vars, done);
		if (state == null)
			return false;
		// returnValue holds the value of the last RETURN executed, or "" when the procedure had
		// none.
		if (result != null)
			result.value = state.returnValue;
		return true;
	}

	/** Raises an event of the given form (on this thread when synchronous, else on a new thread). */
	public void raiseEvent(CMyFormDlg target, int elementId, String event)
	{
		raiseEventWithData(target, elementId, event, null, null, null, null);
	}

	public void raiseEventWithData(CMyFormDlg target, int elementId, String event, String[] names, String[] values, boolean[] isString, Action done)
	{
		if (target == null)
			return;
		// Another form gets its own instance, so the evaluator and the action lookup use that form
		// and its sub-project. cancelled is copied so that a headless run stays headless.
		CommandHandlers h = (target == form) ? this : new CommandHandlers(handler, target);
		h.cancelled = cancelled;
		ActionCache.CachedAction actions = h.loadActions(target.formId, elementId, event);
		if (actions == null || actions.itemCount == 0)
		{
			finished(done);
			return;
		}
		if (synchronous)
		{
			RunState state = new RunState();
			// worker is false on the handler's thread, so showMessage in this run never blocks
			// that thread waiting for an answer.
			state.worker = Looper.myLooper() != handler.getLooper();
			h.pendingState = state;
			h.run(state, actions, target.formId, elementId, event, h.prepareVars(null), names, values, isString, done, null);
		}
		else
			h.start(actions, target.formId, elementId, event, null, names, values, isString, done, null);
	}

	// ---------------------------------------------------------------------------------------
	// Running
	// ---------------------------------------------------------------------------------------

	ActionCache.CachedAction loadActions(int formId, int elementId, String event)
	{
		return loadActions(form.subProjectPrefix, formId, elementId, event);
	}

	ActionCache.CachedAction loadActions(String prefix, int formId, int elementId, String event)
	{
		// The list is looked up by sub-project prefix, owner (the form, or -1 for project
		// procedures), element and event name.
		FormField field = new FormField(prefix, formId, elementId, event);
		field.attachDialog(form, elementId);
		return CDadosCarregados.actionCache.loadAction(field);
	}

	void finished(Action done)
	{
		// A null done is skipped; otherwise done is handed to the handler with CUtil.runOnHandler
		// instead of running on the worker.
		if (done != null)
			CUtil.runOnHandler(false, handler, done);
	}

	/** Fresh temporary variables (all 100 slots empty strings) sharing the form's project variables. */
	TempVars prepareVars(TempVars vars)
	{
		if (vars != null)
		{
			// Actions record their outcome in errorState, so a caller's TempVars without one gets
			// one here.
			if (vars.errorState == null)
				vars.errorState = new ResultInfo();
			return vars;
		}
		TempVars tv = new TempVars();
		tv.errorState = new ResultInfo();
		tv.subProjectPrefix = form.subProjectPrefix;
		StringArrayHolder values = new StringArrayHolder(null);
		BooleanArrayHolder flags = new BooleanArrayHolder(null);
		// fillLibraryInfo fills the two holders with the project variables of the form's
		// sub-project and their string flags.
		CDadosCarregados.fillLibraryInfo(form.subProjectPrefix, values, flags);
		tv.variaveisProject = values.values;
		tv.variaveisStringProject = flags.flags;
		// Slots 0..99 are TVAR(0..99), and each starts as an empty string value.
		for (int i = 0; i < 100; i++)
		{
			tv.m_variaveis[i] = "";
			tv.m_variaveisString[i] = true;
		}
		return tv;
	}

	Thread start(final ActionCache.CachedAction actions, final int formId, final int elementId, final String event, TempVars vars,
		final String[] names, final String[] values, final boolean[] isString, final Action done, final Object[] next)
	{
		// The state, the variables and pendingState are all set on the calling thread before the
		// thread starts, so pendingState refers to this run as soon as start returns.
		final RunState state = new RunState();
		state.worker = true;
		pendingState = state;
		final TempVars tv = prepareVars(vars);
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				CommandHandlers.this.run(state, actions, formId, elementId, event, tv, names, values, isString, done, next);
			}
		});
		// The thread is returned so that startBackgroundCommand can join it; the other callers
		// ignore it.
		t.start();
		return t;
	}

	static void join(Thread t)
	{
		try
		{
			t.join();
		}
		catch (InterruptedException e)
		{
			// An interrupted join stops waiting but not the run. Setting the interrupt flag again
			// lets the caller still see it.
			Thread.currentThread().interrupt();
		}
	}

	void run(RunState state, ActionCache.CachedAction actions, int formId, int elementId, String event, TempVars vars,
		String[] names, String[] values, boolean[] isString, Action done, Object[] next)
	{
		// Each run registers its own debugger context, so several runs can be followed at once.
		// The finally block removes it even when an action throws.
		if (Debugger.isActive())
		{
			state.debugContext = new BreakPointContext();
			Debugger.addThread(state.debugContext);
		}
		try
		{
			// Named targets are set before the first action, and a null or empty name is skipped.
			// values and isString must be at least as long as names.
			if (names != null)
				for (int i = 0; i < names.length; i++)
					if (names[i] != null && !names[i].equals(""))
						evaluator.setTarget(names[i], values[i], isString[i], false, vars);
			execute(state, actions, formId, elementId, event, vars);
			// The follow-up list of startBackgroundSync runs only when the first list was not
			// aborted.
			if (next != null && !state.aborted)
				execute(state, (ActionCache.CachedAction) next[0], formId, elementId, (String) next[1], vars);
		}
		finally
		{
			if (state.debugContext != null)
				Debugger.removeThread(state.debugContext);
			// done runs however the run ended, also after an exception.
			finished(done);
		}
	}

	/**
	 * Executes one action list (a frame). IF/ELSE/END_IF and WHILE/END_WHILE are matched first so
	 * that a false condition jumps past its block.
	 */
	void execute(RunState state, ActionCache.CachedAction actions, int formId, int elementId, String event, TempVars vars)
	{
		int count = actions.itemCount;
		// The jump table is built again for each execution of a list, including every CALL of a
		// procedure.
		int[] jump = matchBlocks(actions.itemIds, count);
		BreakPointAction frame = null;
		if (state.debugContext != null)
		{
			FormField source = new FormField(form.subProjectPrefix, formId, elementId, event);
			source.attachDialog(form, elementId);
			// vars keep this list's frame while it runs, and the finally block clears it again.
			frame = new BreakPointAction(source, vars);
			vars.debuggerActionsContext = frame;
			Debugger.enterFrame(state.debugContext, frame);
		}
		try
		{
			int i = 0;
			// The loop ends at the end of the list or when the run is aborted. An abort takes
			// effect before the next action, not inside the current one.
			while (i < count && !state.aborted)
			{
				RequestData item = actions.items[i];
				int code = actions.itemIds[i];
				if (frame != null)
				{
					if (Debugger.isStepping())
						Debugger.onLine(state.debugContext, frame, item.type);
					// item.type is the row id, which the debugger reports as the action id.
					frame.createContext(item.type);
					frame.endOutput();
				}
				// Example with codes IF, ASSIGN, ELSE, ASSIGN, END_IF at 0..4: matchBlocks gives
				// jump[0] = 2 and jump[2] = 4. A false IF continues at 3; a true IF runs 1, and
				// then the ELSE at 2 continues at 5, the end of the list.
				int nextIndex = i + 1;
				switch (code)
				{
				case ACT_IF:
				case ACT_WHILE:
					if (!new TokenReader(evaluator, item, vars).nextBoolean())
						nextIndex = jump[i] + 1;
					break;
				case ACT_ELSE:
					nextIndex = jump[i] + 1;
					break;
				case ACT_END_WHILE:
					// END_WHILE goes back to its WHILE, which tests the condition again.
					nextIndex = jump[i];
					break;
				case ACT_EXIT_LOOP:
					// EXIT_LOOP outside a loop (jump -1) ends the whole list, like EXIT.
					nextIndex = jump[i] < 0 ? count : jump[i] + 1;
					break;
				case ACT_EXIT:
					// EXIT ends only this list. In a called procedure, the caller goes on after
					// its CALL.
					nextIndex = count;
					break;
				case ACT_END_IF:
					break;
				case ACT_DEBUG_BREAK:
					if (frame != null)
						Debugger.onBreak(state.debugContext, frame, item.type);
					break;
				case ACT_DEBUG_WRITE:
					Debugger.writeDebugOutput(frame, item, vars);
					break;
				default:
					perform(state, code, item, vars);
				}
				if (frame != null)
				{
					// After each action, its error state is sent to the debugger together with the
					// action's information.
					frame.setOutputItem(vars.errorState);
					frame.sendActionInfo();
				}
				i = nextIndex;
			}
		}
		finally
		{
			if (frame != null)
			{
				Debugger.exitFrame(state.debugContext, frame);
				vars.debuggerActionsContext = null;
			}
		}
	}

	/**
	 * For each IF: the index of its ELSE or END_IF; for ELSE: its END_IF; for WHILE: its END_WHILE;
	 * for END_WHILE: its WHILE; for EXIT_LOOP: the END_WHILE of the loop around it (-1 outside a
	 * loop). An unclosed block jumps to the end of the list.
	 */
	static int[] matchBlocks(int[] codes, int count)
	{
		int[] jump = new int[count];
		// stack holds the indexes of open IF, ELSE and WHILE actions. It has count + 1 places, so
		// even a list made only of openers fits.
		int[] stack = new int[count + 1];
		int top = 0;
		for (int i = 0; i < count; i++)
		{
			jump[i] = -1;
			int code = codes[i];
			if (code == ACT_IF || code == ACT_WHILE)
				stack[top++] = i;
			else if (code == ACT_ELSE)
			{
				if (top > 0 && codes[stack[top - 1]] == ACT_IF)
				{
					jump[stack[top - 1]] = i;
					// The ELSE takes its IF's place on the stack, so the END_IF that follows is
					// linked from the ELSE.
					stack[top - 1] = i;
				}
			}
			else if (code == ACT_END_IF)
			{
				// An END_IF with a WHILE on top of the stack, or with nothing open, is ignored and
				// keeps jump -1.
				if (top > 0 && (codes[stack[top - 1]] == ACT_IF || codes[stack[top - 1]] == ACT_ELSE))
					jump[stack[--top]] = i;
			}
			else if (code == ACT_END_WHILE)
			{
				if (top > 0 && codes[stack[top - 1]] == ACT_WHILE)
				{
					int start = stack[--top];
					jump[start] = i;
					jump[i] = start;
					// Every EXIT_LOOP in the body that is not yet linked gets this END_WHILE.
					// Inner loops close first, so an EXIT_LOOP in a nested loop already points at
					// the inner END_WHILE. Example: WHILE, IF, EXIT_LOOP, END_IF, END_WHILE at
					// 0..4 gives jump[2] = 4, so the EXIT_LOOP continues at 5.
					for (int j = start + 1; j < i; j++)
						if (codes[j] == ACT_EXIT_LOOP && jump[j] < 0)
							jump[j] = i;
				}
			}
		}
		// Blocks still open get count - 1, so jump + 1 is count and a false condition ends the
		// list.
		while (top > 0)
			jump[stack[--top]] = count - 1;
		return jump;
	}

	/** One action of the table (flow actions are handled by execute). */
	void perform(RunState state, int code, RequestData item, TempVars vars)
	{
		switch (code)
		{
		case ACT_ASSIGN:
			assign(item, vars);
			break;
		case ACT_CALL:
			call(state, item, vars);
			break;
		case ACT_RETURN:
			// RETURN only stores the value. The actions after it still run, and a later RETURN
			// replaces the value.
			state.returnValue = evaluate(new TokenReader(evaluator, item, vars).nextToken(), vars);
			break;
		case ACT_WAIT:
			waitFor(state, new TokenReader(evaluator, item, vars).nextInt());
			break;
		case ACT_RAISE_EVENT:
		{
			TokenReader reader = new TokenReader(evaluator, item, vars);
			int elementId = reader.nextInt();
			String event = reader.nextEscapedToken();
			// Runs the event of an element of this form through a fresh instance on its own thread
			// with fresh variables, and does not wait for it.
			CommandHandlers h = new CommandHandlers(handler, form);
			h.cancelled = cancelled;
			h.runInBackground(form.formId, elementId, event);
			break;
		}
		case ACT_MESSAGE:
		{
			TokenReader reader = new TokenReader(evaluator, item, vars);
			String title = reader.nextEscapedToken();
			String text = reader.nextEscapedToken();
			showMessage(state, title, text, false);
			break;
		}
		case ACT_CONFIRM:
		{
			TokenReader reader = new TokenReader(evaluator, item, vars);
			String title = reader.nextEscapedToken();
			String text = reader.nextEscapedToken();
			String target = reader.nextRawMarked();
			boolean yes = showMessage(state, title, text, true);
			// The answer is stored as the number 1 or 0. Headless runs and runs on the handler's
			// thread always store 0.
			evaluator.setTarget(target, yes ? "1" : "0", false, false, vars);
			break;
		}
		case ACT_OPEN_FORM:
			openForm(new TokenReader(evaluator, item, vars).nextInt());
			break;
		case ACT_CLOSE_FORM:
			// Posted to the handler, so the actions after CLOSE_FORM still run.
			CUtil.runOnHandler(false, handler, new Action()
			{
				public void run()
				{
					form.closeForm(Activity.RESULT_OK, null);
				}
			});
			break;
		case ACT_SHOW_PLANE:
		{
			final int plane = new TokenReader(evaluator, item, vars).nextInt();
			CUtil.runOnHandler(true, handler, new Action()
			{
				public void run()
				{
					form.showPlane(plane);
				}
			});
			break;
		}
		case ACT_SET_PROPERTY:
		case ACT_GET_PROPERTY:
		case ACT_REFRESH_CONTROL:
		case ACT_INPUT_SCREEN:
			control(code, item, vars);
			break;
		case ACT_SQL_EXECUTE:
			executeSql(item, vars);
			break;
		case ACT_BEGIN_TRANSACTION:
		case ACT_COMMIT:
		case ACT_ROLLBACK:
			transaction(code, item, vars);
			break;
		case ACT_SOCKET_LISTEN: SocketManager.listen(form, item, vars); break;
		case ACT_SOCKET_CONNECT: SocketManager.connect(form, item, vars); break;
		case ACT_SOCKET_SEND: SocketManager.send2(form, item, vars); break;
		case ACT_SOCKET_CLOSE: SocketManager.close3(form, item, vars); break;
		case ACT_SOCKET_RECEIVE: SocketManager.receive2(form, item, vars); break;
		case ACT_FILE_OPEN: FileCommands.openFile(form, item, vars); break;
		case ACT_FILE_READ: FileCommands.readFile(form, item, vars); break;
		case ACT_FILE_WRITE: FileCommands.writeFile(form, item, vars); break;
		case ACT_FILE_CLOSE: FileCommands.closeFile(form, item, vars); break;
		case ACT_DLL_LOAD: DllManager.loadDll(form, item, vars); break;
		case ACT_DLL_UNLOAD: DllManager.unloadDll(form, item, vars); break;
		case ACT_DLL_CALL: DllManager.callFunction(form, item, vars); break;
		case ACT_CRITSEC_ENTER: CriticalSections.enter(form, item, vars, true); break;
		case ACT_CRITSEC_ENTER_FORM: CriticalSections.enter(form, item, vars, false); break;
		case ACT_CRITSEC_EXIT: CriticalSections.exit(form, item, vars, true); break;
		case ACT_CRITSEC_EXIT_FORM: CriticalSections.exit(form, item, vars, false); break;
		case ACT_CRITSEC_TEST: CriticalSections.setTargetIfOwner(form, item, vars, true); break;
		case ACT_CRITSEC_TEST_FORM: CriticalSections.setTargetIfOwner(form, item, vars, false); break;
		case ACT_MQTT_CONNECT: MqttConnections.connect(form, item, vars); break;
		case ACT_MQTT_DISCONNECT: MqttConnections.disconnect(form, item, vars); break;
		case ACT_MQTT_PUBLISH: MqttConnections.publish(form, item, vars); break;
		case ACT_MQTT_SUBSCRIBE: MqttConnections.subscribe(form, item, vars); break;
		case ACT_MQTT_UNSUBSCRIBE: MqttConnections.unsubscribe(form, item, vars); break;
		case ACT_RFID: RfidCommands.rfid(form, item, vars); break;
		case ACT_NUR: RfidCommands.nur(form, item, vars); break;
		case ACT_START_SERVICE:
			startService(item, vars);
			break;
		case ACT_STOP_SERVICE:
			stopService(item, vars);
			break;
		// Code 170 is defined in CardReaderCommands.
		case CardReaderCommands.ACT_CARD_READER: CardReaderCommands.perform(form, item, vars); break;
		default:
			// Codes not listed here go to the other command classes in this order, and the first
			// whose handles accepts the code performs it.
			if (ScannerCommands.handles(code)) { ScannerCommands.perform(form, code, item, vars); break; }
			if (DeviceCommands.handles(code)) { DeviceCommands.perform(form, code, item, vars); break; }
			if (SyncCommands.handles(code)) { SyncCommands.perform(form, code, item, vars); break; }
			if (ExtraCommands.handles(code)) { ExtraCommands.perform(form, code, item, vars); break; }
			// A code that no class handles gives error -1 with location "1.0", and the run goes on
			// with the next action.
			CDadosCarregados.setErrorState(vars, -1, "Unknown action!\r\n" + CUtil.intToString(code), "1.0", item.type);
		}
	}

	/** A numeric expression is evaluated as a number, any other as a string. */
	String evaluate(String expression, TempVars vars)
	{
		// isNumericExpression decides first, so the text returned comes from either the numeric or
		// the string evaluation.
		if (evaluator.isNumericExpression(expression, vars, 1))
			return evaluator.evaluateNumeric(expression, vars, 1, 2, null, 0, null, 0);
		return evaluator.evaluateString(expression, vars, 1, 1, null, true, false, "", null, 0, null, 0);
	}

	void assign(RequestData item, TempVars vars)
	{
		TokenReader reader = new TokenReader(evaluator, item, vars);
		String target = reader.nextRawMarked();
		String expression = reader.nextToken();
		// The string flag follows the expression's kind, so a numeric expression stores a number
		// even though evaluate returns text.
		boolean numeric = evaluator.isNumericExpression(expression, vars, 1);
		evaluator.setTarget(target, evaluate(expression, vars), !numeric, false, vars);
	}

	/**
	 * Calls a project procedure (MFACT rows with ACTIDJ -1 and ACTEVN = its name); the arguments go
	 * to TVAR(0..) of the callee's own temporary variables and its RETURN value to the target.
	 */
	void call(RunState state, RequestData item, TempVars vars)
	{
		TokenReader reader = new TokenReader(evaluator, item, vars);
		String target = reader.nextRawMarked();
		String name = reader.nextEscapedToken();
		// Procedures are looked up with owner and element -1 in the caller's sub-project.
		ActionCache.CachedAction actions = loadActions(vars.subProjectPrefix, -1, -1, name);
		if (actions == null || actions.itemCount == 0)
		{
			CDadosCarregados.setErrorState(vars, -6, "Procedure not found!\r\n" + name, "1.1", item.type);
			return;
		}
		// The callee gets its own 100 empty TVAR slots and its own error state, but the same
		// project variable arrays as the caller.
		TempVars callee = new TempVars();
		callee.errorState = new ResultInfo();
		callee.subProjectPrefix = vars.subProjectPrefix;
		callee.variaveisProject = vars.variaveisProject;
		callee.variaveisStringProject = vars.variaveisStringProject;
		for (int i = 0; i < 100; i++)
		{
			callee.m_variaveis[i] = "";
			callee.m_variaveisString[i] = true;
		}
		// Arguments are evaluated in the caller's variables and go to TVAR(0), TVAR(1) and so on.
		// At most 100 are taken, and each keeps its numeric or string kind.
		for (int i = 0; i < 100 && reader.text != null && reader.hasMore(); i++)
		{
			String expression = reader.nextToken();
			callee.m_variaveisString[i] = !evaluator.isNumericExpression(expression, vars, 1);
			callee.m_variaveis[i] = evaluate(expression, vars);
		}
		// The caller's pending RETURN value is saved and the callee starts with "". A RETURN in
		// the callee cannot overwrite the caller's value, and a callee without RETURN gives "".
		String saved = state.returnValue;
		state.returnValue = "";
		// The callee runs on this thread with the same RunState, so an abort during it is seen
		// here.
		execute(state, actions, -1, -1, name, callee);
		if (state.aborted && !state.unwinding)
			state.aborted = false;
		// The result's kind is judged from its text: "12.5" is stored as a number, while "abc" or
		// "" is stored as a string.
		if (!target.equals(""))
			evaluator.setTarget(target, state.returnValue, !isNumber(state.returnValue), false, vars);
		state.returnValue = saved;
		// The caller's error state is cleared whenever the procedure was found, whatever happened
		// inside it. The callee's errors stay in its own TempVars.
		CDadosCarregados.clearErrorState(vars);
	}

	static boolean isNumber(String s)
	{
		// Empty text is not a number. Double.parseDouble also accepts forms such as "1e3", "NaN"
		// or text with surrounding spaces, so these count as numbers.
		if (s.length() == 0)
			return false;
		try
		{
			Double.parseDouble(s);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/** Sleeps in steps of 50 ms so that an abort ends the wait. */
	static void waitFor(RunState state, int millis)
	{
		// The end time is fixed once: for 120 ms the loop sleeps 50, 50 and 20 ms. Zero or a
		// negative value returns at once.
		long end = System.currentTimeMillis() + millis;
		while (!state.aborted)
		{
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				break;
			try
			{
				Thread.sleep(Math.min(left, 50));
			}
			catch (InterruptedException e)
			{
				// An interrupt aborts the whole run, not only the wait.
				state.aborted = true;
			}
		}
	}

	/**
	 * Shows a message (OK) or a question (Yes/No) with DialogShower. A worker waits for the answer;
	 * on the handler's thread, or in a headless run, the default answer (OK / No) is returned.
	 */
	boolean showMessage(RunState state, String title, String text, boolean question)
	{
		// A headless run shows nothing and answers false, so CONFIRM stores 0.
		if (cancelled)
			return false;
		final Object lock = new Object();
		// -1 means no answer yet. The listener sets 1 for the positive button and 0 for any other
		// button.
		final int[] answer = { -1 };
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				synchronized (lock)
				{
					answer[0] = (which == DialogInterface.BUTTON_POSITIVE) ? 1 : 0;
					lock.notifyAll();
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(form);
		builder.setTitle(title);
		builder.setMessage(text);
		// The dialog is not cancelable, so only a button closes it and the listener always gives
		// an answer.
		builder.setCancelable(false);
		if (question)
		{
			builder.setPositiveButton(android.R.string.yes, listener);
			builder.setNegativeButton(android.R.string.no, listener);
		}
		else
			builder.setPositiveButton(android.R.string.ok, listener);
		// The dialog is posted even when this call will not wait; its answer is then ignored.
		handler.post(new DialogShower(this, builder, 1, 1));
		boolean canWait = state.worker && Looper.myLooper() != handler.getLooper();
		if (!canWait)
			return false;
		synchronized (lock)
		{
			// Waits in steps of 100 ms, so an abort ends the wait without an answer, which gives
			// false. For a question, only Yes returns true.
			while (answer[0] < 0 && !state.aborted)
			{
				try
				{
					lock.wait(100);
				}
				catch (InterruptedException e)
				{
					state.aborted = true;
				}
			}
		}
		return answer[0] == 1;
	}

	/** Opens the project page pageId as a new form over this one. */
	void openForm(final int pageId)
	{
		CUtil.runOnHandler(false, handler, new Action()
		{
			public void run()
			{
				Intent intent = new Intent(form, CMyFormDlg.class);
				// The new form gets the launch time stamp, the page, this form's sub-project and
				// FIRST_FORM false, and is started with request code 1.
				intent.putExtra("m_lauchTimeStamp", CDadosCarregados.launchTimeStamp);
				intent.putExtra("PAGIDJ", pageId);
				intent.putExtra("SUB_PROJECT", form.subProjectPrefix);
				intent.putExtra("FIRST_FORM", false);
				form.startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Control actions on the form's root page: set or read a property (the property numbers of
	 * FormPage.setProperty/getProperty, on the UI thread), fill a SQL-bound control again, or open
	 * an edit field's input screen (its value comes back to the field in CMyFormDlg).
	 */
	void control(int code, RequestData item, TempVars vars)
	{
		TokenReader reader = new TokenReader(evaluator, item, vars);
		final int id = reader.nextInt();
		// Only controls found by id on this form's controls qualify. For the input screen, the
		// control must also be an EditField.
		final FormElement element = form.controls.findControl(id);
		if (element == null || (code == ACT_INPUT_SCREEN && !(element instanceof EditField)))
		{
			CDadosCarregados.setErrorState(vars, -6, "Control not found!\r\nID: " + CUtil.intToString(id), "1.8", item.type);
			return;
		}
		if (code == ACT_INPUT_SCREEN)
		{
			CUtil.runOnHandler(false, handler, new Action()
			{
				public void run()
				{
					form.openInputScreen((EditField) element);
				}
			});
			// The error state is cleared as soon as the screen is posted, before it opens.
			CDadosCarregados.clearErrorState(vars);
			return;
		}
		// The second parameter is the property number for SET and GET, and the fill mode for
		// REFRESH_CONTROL; list and combo boxes ignore it.
		final int property = reader.nextInt();
		if (code == ACT_SET_PROPERTY)
		{
			final String value = reader.nextEscapedToken();
			// Properties are set on the handler's thread, but GET reads them below on the calling
			// thread.
			CUtil.runOnHandler(true, handler, new Action()
			{
				public void run()
				{
					form.controls.setProperty(element, property, value, "");
				}
			});
		}
		else if (code == ACT_GET_PROPERTY)
		{
			String value = form.controls.getProperty(element, property);
			// isNumber decides whether the property value is stored as a number or a string.
			evaluator.setTarget(reader.nextRawMarked(), value, !isNumber(value), false, vars);
		}
		else
		{
			String error = "";
			if (element instanceof TableListControl)
				error = ((TableListControl) element).loadData(property);
			else if (element instanceof GridControl)
				error = ((GridControl) element).requeryData(property);
			else if (element instanceof ListBoxControl)
				error = ((ListBoxControl) element).loadItems();
			else if (element instanceof ComboBoxField)
				error = ((ComboBoxField) element).loadItems();
			// A null or empty message means success. A control of any other type is not filled,
			// and the action still succeeds.
			if (error != null && !error.equals(""))
			{
				CDadosCarregados.setErrorState(vars, -1, error, "1.9", item.type);
				return;
			}
		}
		CDadosCarregados.clearErrorState(vars);
	}

	/**
	 * Runs the SQL text (an expression) on the project's data database (DbQuery's local one), or,
	 * given a transaction id, on that named transaction's connection. A query's row count goes
	 * to RECORDCOUNT and its first value to the target; a failure sets the error state (-1 and the
	 * database's message), it is not thrown.
	 */
	void executeSql(RequestData item, TempVars vars)
	{
		TokenReader reader = new TokenReader(evaluator, item, vars);
		String sql = reader.nextEscapedToken();
		String target = reader.nextRawMarked();
		String transactionId = reader.nextEscapedToken();
		IntHolder error = new IntHolder(0);
		// The local database query is replaced by the transaction's connection when a transaction
		// id is given.
		DbQuery query = new DbQuery();
		try
		{
			if (transactionId.equals(""))
				query.loadOdbcConfig("", "", "", true);
			else
				query = TransactionManager.getConnection(transactionId, error);
		}
		catch (Exception e)
		{
			// TransactionManager's own error code is used when it set one; otherwise -1.
			CDadosCarregados.setErrorState(vars, error.value != 0 ? error.value : -1, CUtil.exceptionToString(e), "1.2", item.type);
			return;
		}
		boolean done = query.Execute(sql);
		if (done)
		{
			// The RECORDCOUNT holder is made on first use in these variables.
			if (vars.recordCount == null)
				vars.recordCount = new IntHolder(0);
			vars.recordCount.value = query.GetRecordCount();
			if (!target.equals(""))
			{
				query.MoveFirst();
				// Takes the first column of the first row, or "" when the query returned no rows.
				String value = query.IsEOF() ? "" : query.GetFieldValueString(0);
				evaluator.setTarget(target, value, !isNumber(value), false, vars);
			}
		}
		// A local connection is freed after each statement. A transaction's connection goes back
		// to TransactionManager, and later statements of that transaction fetch it again through
		// getConnection.
		if (transactionId.equals(""))
			query.FreeConnection();
		else
			TransactionManager.releaseQuietly(transactionId);
		if (!done)
			CDadosCarregados.setErrorState(vars, -1, query.errorMessage, "1.2", item.type);
		else
			CDadosCarregados.clearErrorState(vars);
	}

	/** Named transactions of TransactionManager; an error code it reports becomes the error state. */
	void transaction(int code, RequestData item, TempVars vars)
	{
		TokenReader reader = new TokenReader(evaluator, item, vars);
		IntHolder error = new IntHolder(0);
		try
		{
			if (code == ACT_BEGIN_TRANSACTION)
			{
				String target = reader.nextRawMarked();
				String odbcName = reader.nextEscapedToken();
				String user = reader.nextEscapedToken();
				String id = TransactionManager.begin(odbcName, user, error);
				// The transaction id is stored as a string only when begin reported no error.
				if (error.value == 0)
					evaluator.setTarget(target, id, true, false, vars);
			}
			else if (code == ACT_COMMIT)
				TransactionManager.commit(reader.nextEscapedToken(), error);
			else
				TransactionManager.rollback(reader.nextEscapedToken(), error);
		}
		catch (Exception e)
		{
			CDadosCarregados.setErrorState(vars, error.value != 0 ? error.value : -1, CUtil.exceptionToString(e), "1.3", item.type);
			return;
		}
		// An error code without an exception gives the text "Transaction error!" with that code.
		if (error.value != 0)
			CDadosCarregados.setErrorState(vars, error.value, "Transaction error!", "1.3", item.type);
		else
			CDadosCarregados.clearErrorState(vars);
	}

	/**
	 * The index is the service id 0..4, and the scheduled job of slot id uses job id id + 1000.
	 */
	static final Class[] serviceClasses = { KFinalService1.class, KFinalService2.class, KFinalService3.class, KFinalService4.class, KFinalService5.class };

	/**
	 * Starts a procedure in background service slot id: once as a started service, or as a job
	 * that BackgroundJobService re-schedules every interval milliseconds. The arguments become its
	 * TVAR(0..) (extras tVarsID, tVarsIsString, tVarsVal).
	 */
	void startService(RequestData item, TempVars vars)
	{
		TokenReader reader = new TokenReader(evaluator, item, vars);
		int id = reader.nextInt();
		String procName = reader.nextEscapedToken();
		int interval = reader.nextInt();
		boolean abortOnDestroy = reader.nextInt() == 1;
		// The id is checked only after the first four parameters are read. An id out of range
		// gives error -6, and nothing is started.
		if (id < 0 || id >= serviceClasses.length)
		{
			CDadosCarregados.setErrorState(vars, -6, "Invalid service ID!\r\nID: " + CUtil.intToString(id), "1.4", item.type);
			return;
		}
		java.util.ArrayList<String> values = new java.util.ArrayList<String>();
		java.util.ArrayList<Boolean> strings = new java.util.ArrayList<Boolean>();
		// Arguments are evaluated now, in the caller's variables, so the service gets values, not
		// expressions; at most 100 are taken.
		while (reader.hasMore() && values.size() < 100)
		{
			String expression = reader.nextToken();
			strings.add(Boolean.valueOf(!evaluator.isNumericExpression(expression, vars, 1)));
			values.add(evaluate(expression, vars));
		}
		int[] ids = new int[values.size()];
		int[] isString = new int[values.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = i;
			// The string flags travel as 1/0 integers next to the values, and ids[i] = i puts
			// value i into TVAR(i).
			isString[i] = strings.get(i).booleanValue() ? 1 : 0;
		}
		String[] texts = values.toArray(new String[0]);
		// The abort-on-destroy choice is stored for the slot before anything starts.
		CDadosCarregados.serviceAbortOnDestroy[id] = abortOnDestroy;
		android.content.Context context = form.getApplicationContext();
		if (interval > 0)
		{
			// Minimum latency and deadline are both the interval, so the job runs once about
			// interval ms from now, and the extras carry the interval for the next run. For id 2
			// and 60000 ms this is job 1002, about a minute later.
			android.app.job.JobInfo.Builder builder = new android.app.job.JobInfo.Builder(id + 1000,
				new android.content.ComponentName(context, serviceClasses[id]))
				.setMinimumLatency(interval)
				.setOverrideDeadline(interval);
			android.os.PersistableBundle extras = new android.os.PersistableBundle();
			extras.putInt("periodic", 1);
			extras.putInt("serviceID", id);
			extras.putString("subProject", vars.subProjectPrefix);
			extras.putString("procName", procName);
			extras.putIntArray("tVarsID", ids);
			extras.putIntArray("tVarsIsString", isString);
			extras.putStringArray("tVarsVal", texts);
			extras.putInt("periodicEmulationInterval", interval);
			builder.setExtras(extras);
			android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) context.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
			// Any job already scheduled for this slot is cancelled first, so starting the slot
			// again replaces it.
			scheduler.cancel(id + 1000);
			if (scheduler.schedule(builder.build()) != android.app.job.JobScheduler.RESULT_SUCCESS)
			{
				CDadosCarregados.setErrorState(vars, -1, "Error scheduling the background service!", "1.5", item.type);
				return;
			}
		}
		else
		{
			Intent intent = new Intent(context, serviceClasses[id]);
			intent.putExtra("serviceID", id);
			intent.putExtra("subProject", vars.subProjectPrefix);
			intent.putExtra("procName", procName);
			intent.putExtra("tVarsID", ids);
			intent.putExtra("tVarsIsString", isString);
			intent.putExtra("tVarsVal", texts);
			// Context.startService returns null when the service cannot be found, which becomes
			// error -1 with location "1.6".
			if (context.startService(intent) == null)
			{
				CDadosCarregados.setErrorState(vars, -1, "Error starting the background service!", "1.6", item.type);
				return;
			}
		}
		CDadosCarregados.clearErrorState(vars);
	}

	/** Stops background service slot id: its started service and its scheduled job. */
	void stopService(RequestData item, TempVars vars)
	{
		int id = new TokenReader(evaluator, item, vars).nextInt();
		if (id < 0 || id >= serviceClasses.length)
		{
			CDadosCarregados.setErrorState(vars, -6, "Invalid service ID!\r\nID: " + CUtil.intToString(id), "1.7", item.type);
			return;
		}
		android.content.Context context = form.getApplicationContext();
		android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) context.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
		// Both the job and the started service are stopped, whichever way the slot was started.
		scheduler.cancel(id + 1000);
		context.stopService(new Intent(context, serviceClasses[id]));
		CDadosCarregados.clearErrorState(vars);
	}
}
