/*
 * Provides the static core of an on-device script debugger. Running threads and their action
 * frames register here, the class decides when an action must pause, and it forwards every event
 * to one DebuggerService held in engine. Code that runs actions calls addThread, enterFrame,
 * onLine, exitFrame and removeThread in nesting order. The package-private step and resume methods
 * set a command on a BreakPointContext and wake the last frame on its stack, whose thread may be
 * blocked in onLine. The state is shared in static fields: the thread and form maps, the stepping
 * flag and the engine, all created by start(). The class also builds JSON debug output for
 * expressions and variable tables, runs database queries, and reloads the project along with its
 * open forms.
 */
package client.sysdev.action;

import android.widget.Toast;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CMyToken;
import com.milerel.kclientlibv60.CSincronizarDlg;
import com.milerel.kclientlibv60.CUtil;
import com.milerel.kclientlibv60.DbQuery;
import com.milerel.kclientlibv60.ActionContext;
import com.milerel.kclientlibv60.RequestData;
import com.milerel.kclientlibv60.TempVars;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import pelbero.scanner.Action;
import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

/**
 * Abstract and never instantiated here; every member is static, so all callers share one debugger
 * state.
 */
public abstract class Debugger {
    public static boolean enabled = true;
    /**
     * Records the action on the context's frame stack. While stepping, the engine is told about
     * the new frame, and if that send fails, resumeAll releases every paused thread. Returns false
     * only when debugging is inactive, in which case nothing is recorded.
     */
    public static boolean enterFrame(BreakPointContext breakPointContext, BreakPointAction action) {
        if ( !isActive() ) return false;
        breakPointContext.addAction(action);
        if ( isStepping() ) {
            if ( !engine.sendRequest(breakPointContext, action) ) {
                resumeAll();
            }
        }
        return true;
    }
    /**
     * Pops the frame again. Unlike enterFrame it skips the isActive check, ignores a null context
     * and always reports true.
     */
    public static boolean exitFrame(BreakPointContext breakPointContext, BreakPointAction action) {
        if ( breakPointContext == null ) return true;
        breakPointContext.removeAction(action);
        if ( isStepping() ) {
            if ( !engine.sendAsync(breakPointContext, action)) {
                resumeAll();
            }
        }
        return true;
    }
    /**
     * Registers the context under its contextId, replacing any earlier context with the same id.
     * Returns false when debugging is inactive.
     */
    public static boolean addThread(BreakPointContext breakPointContext) {
        if ( !isActive() ) return false;
        threads.put(breakPointContext.contextId, breakPointContext);
        if ( isStepping() ) {
            if ( !engine.checkCommand(breakPointContext)) {
                resumeAll();
            }
        }
        return true;
    }
    public static boolean removeThread(BreakPointContext breakPointContext) {
        if ( threads == null ) return true;
        threads.remove(breakPointContext.contextId);
        if ( isStepping() ) {
            if ( !engine.checkAsync(breakPointContext) ) {
                resumeAll();
            }
        }
        // When the last thread leaves, resumeAll runs on the now empty map, so its only effect is
        // to clear stepping.
        if ( threads.size() == 0 ) {
            resumeAll();
        }
        return true;
    }
    // Forms
    public static boolean attachForm(CMyFormDlg form) { return attachFormTo(defaultForm, form); }
    public static boolean detachForm(CMyFormDlg form) { return detachFormFrom(defaultForm, form); }
    /**
     * Adds the form to the given access and shows it through the engine. Returns false when
     * debugging is inactive.
     */
    public static boolean attachFormTo(FormVariableAccess access, CMyFormDlg form) {
        if ( !isActive() ) return false;
        access.addForm(form);
        engine.showDialog(access, form);
        return true;
    }

    public static boolean detachFormFrom(FormVariableAccess access, CMyFormDlg form) {
        // A null access falls back to defaultForm. If that is also null, nothing happens and true
        // is still returned.
        if ( access == null ) access = defaultForm;
        if ( access == null ) return true;
        access.removeForm(form);
        engine.showDialogAsync(access, form);
        return true;
    }

    public static boolean addFormContext(FormVariableAccess access) {
        // A null access is accepted as a no-op that returns true, even when debugging is inactive.
        if ( access == null ) return true;
        if ( !isActive() ) return false;
        forms.put(access.contextId, access);
        engine.checkDialog(access);
        return true;
    }
    public static boolean removeFormContext(FormVariableAccess access) {
        if ( access == null ) return true;
        if ( forms == null ) return true;
        forms.remove(access.contextId);
        engine.checkDialogAsync(access);
        return true;
    }

    /**
     * Runs the reload on the handler of CDadosCarregados.topForm. The outcome is shared through a
     * StringHolder because the anonymous Action cannot assign a local variable. An empty value
     * means success; any text is an error message that stops further work, is shown in a short
     * toast, and is rethrown after runOnHandler returns if the holder is non-empty by then.
     */
    public static void updateProject(boolean updateUi) throws Exception {
        final StringHolder result = new StringHolder("");
        final boolean finalUpdateUi = updateUi;
        CUtil.runOnHandler(true, CDadosCarregados.topForm.handler, new Action() {
            @Override
            public void run() {
                setUpdating(true);
                Toast toast = Toast.makeText(CDadosCarregados.topForm, "Updating project ...", Toast.LENGTH_LONG);
                toast.show();
                CSincronizarDlg syncThread = new CSincronizarDlg();
                result.value = syncThread.applyUpdateHistory();
                // The action cache is cleared whether or not applyUpdateHistory reported an error.
                CDadosCarregados.actionCache.clear();
                if ( result.value.isEmpty() && finalUpdateUi ) {
                    toast.cancel();
                    toast = Toast.makeText(CDadosCarregados.topForm, "Updating UI ...", Toast.LENGTH_LONG);
                    CMyFormDlg cl = CDadosCarregados.topForm;
                    // Walks from the top form up the parentDialog chain, reloading each form's
                    // controls. The first error ends the walk and leaves its message in result.
                    // For example, with top form C, parent B and grandparent A, the reload covers
                    // C, B and A; if B fails, A is skipped.
                    while ( cl != null ) {
                        result.value = cl.controls.reloadControls(cl.formId, 0);
                        if ( result.value.isEmpty() ) {
                            cl = cl.parentDialog;
                        } else {
                            cl = null;
                        }
                    }
                }
                toast.cancel();
                if ( result.value.isEmpty() ) {
                    toast = Toast.makeText(CDadosCarregados.topForm, "Project updated", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    toast = Toast.makeText(CDadosCarregados.topForm, result.value, Toast.LENGTH_SHORT);
                    toast.show();
                }
                setUpdating(false);
            }
        });
        if ( !result.value.isEmpty() ) { throw new Exception(result.value); }
    }
    // Actions
    public static void onLine(BreakPointContext breakPointContext, BreakPointAction action, int actionId) {
        if ( !isActive() ) return;
        DebugSocketSession.CommandType commandType = breakPointContext.expressionType;
        // Step over skips lines in another frame while the starting frame is still on the stack.
        // For example, a step over issued in frame "A" that then calls "B": every line of B finds
        // an action with contextId "A" and returns. Back in A the names match and the thread
        // pauses. If A has already left the stack, it pauses in the caller.
        if ( commandType == DebugSocketSession.CommandType.STEP_OVER ) {
            if ( !breakPointContext.name.equals(action.contextId) ) {
                boolean sameParent = false;
                for(Object parent : breakPointContext.actions) {
                    if ( ((BreakPointAction) parent).contextId.equals(breakPointContext.name) ) {
                        sameParent = true;
                        break;
                    }
                }
                if ( sameParent ) {
                    // Don't break now
                    return;
                }
            }
        } else if ( commandType == DebugSocketSession.CommandType.STEP_OUT ) {
            if ( breakPointContext.name.equals(action.contextId) ) return;
            boolean sameParent = false;
            for(Object parent : breakPointContext.actions) {
                if ( ((BreakPointAction) parent).contextId.equals(breakPointContext.name) ) {
                    sameParent = true;
                    break;
                }
            }
            if ( sameParent ) return;
        }
        // Every other command type, including NONE, STEP_INTO and STEP_CONTINUE, falls through to
        // this pause. The stopping point is written to both the context and the action before the
        // reply is sent.
        breakPointContext.breakPointContextId = action.contextId;
        breakPointContext.breakPointActionId = actionId;
        action.breakPointActionId = actionId;
        if ( !engine.sendReply(breakPointContext, action, actionId) ) {
            resumeAll();
        }
        // Blocks until wakeUp is called on this action, as the step methods and resumeAll do for
        // the last action on a context's stack. Exceptions from waiting are swallowed, so an
        // interrupted wait just lets execution continue.
        try { action.await(); } catch (Exception e) {}
    }
    /**
     * The three evaluators wrap ActionContext with fixed extra arguments. Numeric results come
     * back as strings.
     */
    static boolean evalBoolean(ActionContext evaluator, String value, TempVars tempVars) {
        return evaluator.evaluateCondition(value, tempVars, 1, null, 0, null, 0);
    }
    static String evalNumeric(ActionContext evaluator, String value, TempVars tempVars) {
        return evaluator.evaluateNumeric(value, tempVars, 1, 2, null, 0, null, 0);
    }
    static String evalString(ActionContext evaluator, String value, TempVars tempVars) {
        return evaluator.evaluateString(value, tempVars, 1, 1, null, true, false, "", null, 0, null, 0);
    }
    /**
     * itemRecord.value holds three tokens separated by CDadosCarregados.tokenSeparator: a numeric
     * expression giving the output kind, the raw expression text, and a numeric expression that,
     * when it equals 1, also lists empty variable slots. itemRecord.type becomes ActionID.
     */
    public static void writeDebugOutput(BreakPointAction action, RequestData itemRecord, TempVars tempVars) {
        if ( action == null ) return;
        if ( !isActive() ) return;
        CMyFormDlg CMyFormDlg = action.actionsSource.getDialog();
        ActionContext evaluator = new ActionContext(CMyFormDlg);
        CMyToken token = new CMyToken(itemRecord.value, CDadosCarregados.tokenSeparator);
        int varType = CUtil.StringToInt(evalNumeric(evaluator, token.GetNextToken(), tempVars));
        String expression = token.GetNextToken();
        int mostrarTudo = CUtil.StringToInt(evalNumeric(evaluator, token.GetNextToken(), tempVars));

        // OutputType is the ordinal of DEBUG_WRITE, so reordering that enum changes the number the
        // receiver sees. A result looks like {"OutputType": n,"DebugWriteType": 3,"ActionID":
        // 15,"TraceExpression": {...}}.
        String resultData = "{\"OutputType\": " +  CUtil.intToString(OutputChannel.OutputType.DEBUG_WRITE.ordinal()) +
                ",\"DebugWriteType\": " + CUtil.intToString(varType);
        resultData += ",\"ActionID\": " + CUtil.intToString(itemRecord.type) + ",";
        // Kinds 1 to 3 trace one expression. String results are escaped and quoted, numeric
        // results are quoted without escaping, and booleans are written as bare true or false.
        if ( varType == 1 ) {
            String resultado = evalString(evaluator, expression, tempVars);
            resultData += "\"TraceExpression\": {\"OriginalExpression\": \"" + CUtil.escapeJsonString(expression) + "\",\"CalculatedStringExpression\": \"" + CUtil.escapeJsonString(resultado) + "\"}";
        } else if ( varType == 2 ) {
            String resultado = evalNumeric(evaluator, expression, tempVars);
            resultData += "\"TraceExpression\": {\"OriginalExpression\": \"" + CUtil.escapeJsonString(expression) + "\",\"CalculatedNumericExpression\": \"" + resultado + "\"}";
        } else if ( varType == 3 ) {
            boolean resultado = evalBoolean(evaluator, expression, tempVars);
            String resultadoStr = resultado ? "true" : "false";
            resultData += "\"TraceExpression\": {\"OriginalExpression\": \"" + CUtil.escapeJsonString(expression) + "\",\"CalculatedBooleanExpression\": " + resultadoStr + "}";
        } else if ( varType == 4 ) {
            // The trailing dot is dropped from the sub-project prefix, so "SALES." becomes
            // "SALES". An empty prefix reports CDadosCarregados.projectCode instead.
            String projectId = tempVars.subProjectPrefix;
            if ( projectId.endsWith(".") ) {
                projectId = CUtil.leftChars(projectId, projectId.length() - 1);
            }
            resultData += "\"GlobalVars\": {\"ProjectID\": \"" + (projectId.length() == 0 ? CDadosCarregados.projectCode : projectId) + "\",\"Vars\": [";
            boolean first = true;
            // Scans all 1000 project-variable slots. Unless show-all is 1, slots with empty text
            // are skipped, and first keeps the commas correct. Type is the VarType ordinal: 1 for
            // string, 2 for numeric.
            for(int ni = 0; ni < 1000; ni++) {
                if ( mostrarTudo != 1 && tempVars.variaveisProject[ni].length() <= 0 ) continue;
                if ( !first ) { resultData += ","; }
                resultData += "{\"ID\": " + CUtil.intToString(ni) + ",\"Type\": " + CUtil.intToString((tempVars.variaveisStringProject[ni] ? VarType.STRING : VarType.NUMERIC).ordinal()) +
                    ",\"Value\": \"" + CUtil.escapeJsonString(tempVars.variaveisProject[ni]) + "\"}";
                first = false;
            }
            resultData += "]}";
        } else if ( varType == 5 ) {
            String projectId = tempVars.subProjectPrefix;
            if ( projectId.endsWith(".") ) {
                projectId = CUtil.leftChars(projectId, projectId.length() - 1);
            }
            // Kind 5 lists the dialog's 100 form-local variables, with FormID taken from
            // actionsSource.getStart().
            resultData += "\"LocalVars\": {\"ProjectID\": \"" + (projectId.length() == 0 ? CDadosCarregados.projectCode : projectId) + "\",\"FormID\": " + action.actionsSource.getStart() + ",\"Vars\": [";
            boolean first = true;
            for(int ni = 0; ni < 100; ni++) {
                if ( mostrarTudo != 1 && CMyFormDlg.localVariables[ni].length() <= 0 ) continue;
                if ( ! first ) { resultData += ","; }
                resultData += "{\"ID\": " + CUtil.intToString(ni) + ",\"Type\": " + CUtil.intToString((CMyFormDlg.localVariablesString[ni] ? VarType.STRING : VarType.NUMERIC).ordinal()) +
                    ",\"Value\": \"" + CUtil.escapeJsonString(CMyFormDlg.localVariables[ni]) + "\"}";
                first = false;
            }
            resultData += "]}";
        } else if ( varType == 6 ) {
            String projectId = tempVars.subProjectPrefix;
            if ( projectId.endsWith(".") ) {
                projectId = CUtil.leftChars(projectId, projectId.length() - 1);
            }
            // Kind 6 lists the 100 per-action variables in tempVars, still under "LocalVars", and
            // adds ControlID and Event from getLength and getUnit. Any unknown kind produces
            // "UnsupportedDebugStringType": null.
            resultData += "\"LocalVars\": {\"ProjectID\": \"" + (projectId.length() == 0 ? CDadosCarregados.projectCode : projectId) + "\",\"FormID\": " + action.actionsSource.getStart() + ",\"ControlID\": " + action.actionsSource.getLength() + ",\"Event\": \"" + action.actionsSource.getUnit() + "\",\"Vars\": [";
            boolean first = true;
            for(int ni = 0; ni < 100; ni++) {
                if ( mostrarTudo != 1 && tempVars.m_variaveis[ni].length() <= 0 ) continue;
                if ( ! first ) { resultData += ","; }
                resultData += "{\"ID\": " + CUtil.intToString(ni) + ",\"Type\": " + CUtil.intToString((tempVars.m_variaveisString[ni] ? VarType.STRING : VarType.NUMERIC).ordinal()) +
                    ",\"Value\": \"" + CUtil.escapeJsonString(tempVars.m_variaveis[ni]) + "\"}";
                first = false;
            }
            resultData += "]}";
        } else {
            resultData += "\"UnsupportedDebugStringType\": null";
        }
        resultData += "}";
        if ( engine != null) engine.writeOutput(resultData);
    }
    /**
     * The connection spec is either DBPRF(Name) or PDBPRF(Project,Name). Returns milliseconds
     * spent in Execute alone. Column names and row values come back through the holders as JSON
     * arrays of strings. recordCount comes from GetRecordCount, not from counting the rows
     * iterated.
     */
    public static long executeQuery(String obtainConnectionSettingsFromMobileSettings, String expression, StringHolder columns, StringHolder rows, IntHolder recordCount ) throws Exception {
        String projectId = "";
        String name;
        if ( obtainConnectionSettingsFromMobileSettings.startsWith("PDBPRF(") ) {
            // PDBPRF(...) carries a project ID and a connection name
            name = CUtil.extractEnclosed("PDBPRF(", obtainConnectionSettingsFromMobileSettings, ")");
            // For example, "PDBPRF(INV,Main)" gives name "Main" and projectId "INV." when INV is
            // not the current project. For the current project the prefix stays empty, which
            // matches the plain DBPRF form.
            projectId = CUtil.substringBefore(name, ",");
            name = CUtil.substringAfterChar(name, ",");
            if ( !projectId.equals(CDadosCarregados.projectCode) ) {
                projectId += ".";
            } else {
                projectId = "";
            }
        } else {
            // DBPRF(Name)
            name = CUtil.extractEnclosed("DBPRF(", obtainConnectionSettingsFromMobileSettings, ")");
        }
        DbQuery accessor = new DbQuery();
        // Configuration and execution failures are thrown with accessor.errorMessage as the text.
        if (!accessor.loadOdbcConfig(projectId, name, "", true)) {
            throw new Exception(accessor.errorMessage);
        }
        expression = CUtil.trimLeadingWhitespace(expression);
        // To measure execution time
        long time0 = System.currentTimeMillis();
        if ( !accessor.Execute(expression)) {
            throw new Exception(accessor.errorMessage);
        }
        // To measure execution time
        long time1 = System.currentTimeMillis();
        int columnCount = accessor.GetColumnCount();
        // Two columns and one row give columns "[\r\n\"ID\",\"CODE\"]\r\n" and rows
        // "[\r\n[\r\n\"1\",\"x\"]\r\n]\r\n". Numbers are also emitted as strings.
        columns.value = "[\r\n";
        for(int ni = 0; ni < columnCount; ni++) {
            if ( ni > 0 ) columns.value += ",";
            columns.value += "\"" + CUtil.escapeJsonString(accessor.getColumnName(ni)) + "\"";
        }
        columns.value += "]\r\n";
        recordCount.value = accessor.GetRecordCount();
        rows.value = "[\r\n";
        boolean firstRow = true;
        accessor.MoveFirst();
        while ( !accessor.IsEOF() ) {
            if ( !firstRow ) rows.value += ",";
            String line = "[\r\n";
            for(int ni = 0; ni < columnCount; ni++) {
                if ( ni > 0 ) line += ",";
                line += "\"" +  CUtil.escapeJsonString(accessor.GetFieldValueString(ni)) + "\"";
            }
            line += "]\r\n";
            rows.value += line;
            firstRow = false;
            accessor.MoveNext();
        }
        rows.value += "]\r\n";
        accessor.FreeConnection();
        return time1 - time0; // Execution time
    }
    /**
     * Returns null before start() has created the maps, or when either id is unknown.
     */
    public static BreakPointAction findAction(String contextId, String actionId) {
        if ( threads == null ) return null;
        BreakPointContext breakPointContext = (BreakPointContext) threads.get(contextId);
        if ( breakPointContext == null ) return null;
        return breakPointContext.findAction(actionId);
    }
    public static CMyFormDlg findForm(String contextId, String controlId) {
        if ( forms == null ) return null;
        FormVariableAccess access = (FormVariableAccess) forms.get(contextId);
        if ( access == null ) return null;
        return access.findForm(controlId);
    }
    /**
     * Ids start at "1". The atomic increment keeps concurrent callers from ever receiving the same
     * id.
     */
    public static String nextId() { return String.valueOf(idCounter.incrementAndGet()); }
    public static boolean getUpdateUi() { return updateUi; }
    public static boolean isStepping() { return stepping; }
    public static boolean setPaused(boolean should) {
        if ( engine == null ) return false;
        return engine.isCommandReady(should);
    }
    public static boolean isActive() { return active; }
    public static void writeOutput(String output) {
        if ( !isActive() ) return;
        if ( engine != null ) engine.writeOutput(output);
    }
    public static void setUpdateUi(boolean should) { updateUi = should; }
    /**
     * Stops any running engine and replaces it, together with fresh maps, so threads and forms
     * registered earlier are forgotten. active becomes true only after the new engine has started.
     */
    public static void start() {
        if ( engine != null ) {
            engine.stop();
            engine = null;
        }
        threads = new ConcurrentHashMap<>();
        forms = new ConcurrentHashMap<>();
        engine = new DebuggerService();
        engine.start();
        active = true;
    }
    /**
     * On a breakpoint this enters stepping mode and resets this context's command to NONE and its
     * name to empty, so its next onLine call pauses. It sends a snapshot of all threads, then the
     * break itself. When debugging is inactive it only clears stepping and does not block.
     */
    public static void onBreak(BreakPointContext breakPointContext, BreakPointAction action, int actionId) {
        if ( isActive() ) {
            stepping = true;
            breakPointContext.expressionType = DebugSocketSession.CommandType.NONE;
            breakPointContext.name = "";
            if ( threads != null ) {
                if ( !engine.sendAll(threads.values()) ) {
                    resumeAll();
                }
            }
            if ( !engine.sendCommand(breakPointContext, action, actionId) ) {
                resumeAll();
            }
        } else {
            stepping = false;
        }
    }
    /**
     * Clearing stepping first stops enterFrame, exitFrame, addThread and removeThread from
     * contacting the engine. Each thread then gets STEP_CONTINUE, with name set to its last
     * frame's contextId, and that frame is woken.
     */
    static void resumeAll() {
        if ( threads == null ) return;
        stepping = false;
        for(BreakPointContext breakPointContext : (Collection<BreakPointContext>) threads.values()) {
            breakPointContext.expressionType = DebugSocketSession.CommandType.STEP_CONTINUE;
            BreakPointAction last = (BreakPointAction) breakPointContext.actions.getLast();
            if ( last != null ) {
                breakPointContext.name = last.contextId;
                last.wakeUp();
            }
        }
    }
    /**
     * Each step command stores the last frame's contextId in name as onLine's reference point,
     * sets the command, and wakes that frame. STEP_INTO has no special case in onLine, so the next
     * line in any frame pauses.
     */
    static void stepInto(String contextId) {
        if ( threads == null ) return;
        BreakPointContext breakPointContext = (BreakPointContext) threads.get(contextId);
        if ( breakPointContext == null ) return;
        BreakPointAction last = (BreakPointAction) breakPointContext.actions.getLast();
        if ( last != null ) {
            breakPointContext.name = last.contextId;
            breakPointContext.expressionType = DebugSocketSession.CommandType.STEP_INTO;
            last.wakeUp();
        }
    }
    static void stepOver(String contextId) {
        if ( threads == null ) return;
        BreakPointContext breakPointContext = (BreakPointContext) threads.get(contextId);
        if ( breakPointContext == null ) return;
        BreakPointAction last = (BreakPointAction) breakPointContext.actions.getLast();
        if ( last != null ) {
            breakPointContext.name = last.contextId;
            breakPointContext.expressionType = DebugSocketSession.CommandType.STEP_OVER;
            last.wakeUp();
        }
    }
    static void stepOut(String contextId) {
        if ( threads == null ) return;
        BreakPointContext breakPointContext = (BreakPointContext) threads.get(contextId);
        if ( breakPointContext == null ) return;
        BreakPointAction last = (BreakPointAction) breakPointContext.actions.getLast();
        if ( last != null ) {
            breakPointContext.name = last.contextId;
            breakPointContext.expressionType = DebugSocketSession.CommandType.STEP_OUT;
            last.wakeUp();
        }
    }
    private static boolean active;
    private static DebuggerService engine;
    /**
     * Both maps use raw types keyed by contextId and stay null until start(), which is why readers
     * check for null and cast the values.
     */
    private static ConcurrentHashMap threads;
    private static ConcurrentHashMap forms;
    private static AtomicInteger idCounter = new AtomicInteger(0);
    private static boolean updateUi = true;
    private static boolean updating = false;
    static void setUpdating(boolean value) { updating = value; }
    static StepMode stepMode = null;
    /**
     * True from onBreak until resumeAll. While set, frame and thread changes are reported to the
     * engine.
     */
    private static boolean stepping = false;
    /**
     * Fallback access used by attachForm, detachForm and detachFormFrom.
     */
    public static FormVariableAccess defaultForm;
    public enum StepMode {
        NONE, STEP_OVER, STEP_INTO, STEP_OUT, CANCEL
    }
    public static enum ValueType {
        NONE, STRING, NUMERIC, BOOLEAN, OBJECT
    }
    /**
     * The ordinals are the Type codes in writeDebugOutput's variable lists. fromCode maps 1 and 2
     * back, and any other code gives NONE.
     */
    public static enum VarType {
        NONE, STRING, NUMERIC;
        static VarType fromCode(int code) {
            switch (code) {
                case 1:
                    return STRING;
                case 2:
                    return NUMERIC;
            }
            return NONE;
        }
    }
    public static enum ExprType {
        NONE, STRING, NUMERIC, BOOLEAN;
        /**
         * Codes 0 to 3 equal the ordinals. Out-of-range codes give NONE.
         */
        static ExprType fromCode(int code) {
            switch (code) {
                case 0:
                    return NONE;
                case 1:
                    return STRING;
                case 2:
                    return NUMERIC;
                case 3:
                    return BOOLEAN;
            }
            return NONE;
        }
    }
}
