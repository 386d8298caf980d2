/*
 * Represents one paused action run for the debugger: it pairs the form field the actions came from
 * with the temporary-variable set they run with, and gives each instance a context ID from
 * Debugger.nextId(). A thread that hits the break point blocks in await() on the private lock
 * until another thread calls wakeUp(). While it is paused, callers can read and write variables by
 * scope, evaluate expressions against the source's dialog, and serialize the state as JSON. An
 * optional ActionRecord collects action details through the forwarding setters, and sendActionInfo
 * or sendContextInfo writes it to Debugger.writeOutput unless the action is silenced.
 * createContext must run first, because each forwarding setter does nothing while no record
 * exists.
 */
package client.sysdev.action;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CUtil;
import com.milerel.kclientlibv60.ActionContext;
import com.milerel.kclientlibv60.TempVars;

import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.FormField;
import pelbero.scanner.IntHolder;
import pelbero.scanner.ResultInfo;
import pelbero.scanner.StringArrayHolder;

public class BreakPointAction
{
   FormField actionsSource;
   TempVars tempVars;
   /**
    * When true, sendActionInfo and sendContextInfo write nothing; BreakPointContext.addAction also
    * sets it on a new action when the action before it was silenced.
    */
   boolean silenced;

   /**
    * Unique per instance; toJson emits it as ID, and BreakPointContext.findAction matches it
    * ignoring case.
    */
   final String contextId = Debugger.nextId();
   /**
    * Monitor shared by await and wakeUp; notify wakes at most one thread waiting in await, and a
    * wakeUp with no waiter has no effect on a later await.
    */
   final Object lock = new Object();

   /**
    * Record that the forwarding setters fill; it is null until createContext runs, and
    * restoreParentContext replaces it wholesale.
    */
   ActionRecord actionsContext = null;
   /**
    * Snapshot taken by saveParentContext; restoreParentContext copies it again, so the same
    * snapshot can be restored more than once.
    */
   ActionRecord parentActionsContext = null;
   int breakPointActionId = 0;// action id of the broken to action

   public BreakPointAction(FormField actionsSource, TempVars tempVars)
   {
      silenced = false;
      this.actionsSource = actionsSource;
      this.tempVars = tempVars;
   }

   public void wakeUp()
   {
      synchronized (lock)
      {
         lock.notify();
      }
   }

   public String toJson()
   {
      // Each value defaults to the bare, unquoted JSON literal null, which is kept for all four
      // when there is no actions source.
      String projectIdName = "null", elementId = "null", elementName = "null", pageId = "null";

      if (actionsSource != null)
      {
         projectIdName = actionsSource.getTrimmedText();
         // An empty trimmed text falls back to the loaded project's code, so "" becomes
         // CDadosCarregados.projectCode; either way the value is wrapped in quotes.
         projectIdName = "\"" + ((projectIdName.equals("")) ? CDadosCarregados.projectCode : projectIdName) + "\"";
         // OriginFormID takes the field's start and OriginControlID its length, both as unquoted
         // numbers; OriginEventID takes its unit as a quoted string.
         elementId = CUtil.intToString(actionsSource.getStart());
         pageId = CUtil.intToString(actionsSource.getLength());
         elementName = "\"" + actionsSource.getUnit() + "\"";
      }

      return "{\"ID\": \"" + contextId + "\"," + "\"OriginProjectID\": " + projectIdName + "," + "\"OriginFormID\": " + elementId + "," + "\"OriginControlID\": " + pageId + "," + "\"OriginEventID\": " + elementName + "," + "\"BreakPointActionID\": " + CUtil.intToString(breakPointActionId) + "}";
   }

   public void silence()
   {
      silenced = true;
   }

   public void setVariable(ActionRecord.VariableScope scope, String project, int id, Debugger.VarType type, String value) throws Exception
   {
      // Any type other than NUMERIC, null included, is stored as a string variable.
      boolean stringVar = !(type == Debugger.VarType.NUMERIC);

      switch (scope)
      {
      case NONE:
         throw new Exception("Invalid variable type");

      case TEMPORARY:
         // Temporary and local IDs must be 0..99; the range check comes before the null checks, so
         // a bad ID is reported even when there is no context.
         if (id < 0 || id >= 100) throw new Exception("Invalid temporary variable ID!");
         if (tempVars == null) throw new Exception("Current TVars context is null!!!\r\nUnable to set variable.");
         tempVars.m_variaveisString[id] = stringVar;
         tempVars.m_variaveis[id] = value;
         break;

      case LOCAL:
         if (id < 0 || id >= 100) throw new Exception("Invalid local variable ID!");
         if (actionsSource == null) throw new Exception("Current Actions Source is null!!!\r\nUnable to set variable.");
         CMyFormDlg form = actionsSource.getDialog();
         if (form == null) throw new Exception("Current Actions Source Form is null!!!\r\nUnable to set variable.");
         form.localVariablesString[id] = stringVar;
         form.localVariables[id] = value;
         break;

      case GLOBAL:
         if (id < 0 || id >= 1000) throw new Exception("Invalid global variable ID!");
         // Without a temp-variable set the write goes to the default library's arrays; otherwise
         // it goes to the project arrays held by tempVars.
         if (tempVars == null)
         {
            CDadosCarregados.defaultLibrary.valid[id] = stringVar;
            CDadosCarregados.defaultLibrary.names[id] = value;
         }
         else
         {
            tempVars.variaveisStringProject[id] = stringVar;
            tempVars.variaveisProject[id] = value;
         }
         break;

      case LINKED_PROJECT_GLOBAL:
         if (id < 0 || id >= 1000) throw new Exception("Invalid global variable ID!");
         // project must be non-null; an empty name targets the current project exactly as GLOBAL
         // does.
         if (project.equals(""))
         {
            if (tempVars == null)
            {
               CDadosCarregados.defaultLibrary.valid[id] = stringVar;
               CDadosCarregados.defaultLibrary.names[id] = value;
            }
            else
            {
               tempVars.variaveisStringProject[id] = stringVar;
               tempVars.variaveisProject[id] = value;
            }
         }
         else
         {
            StringArrayHolder names = new StringArrayHolder(null);
            BooleanArrayHolder flags = new BooleanArrayHolder(null);
            // fillLibraryInfo fills both holders for the named project; a null names array means
            // the project was not found, and that is reported as an exception.
            CDadosCarregados.fillLibraryInfo(project, names, flags);
            String[] vars = names.values;
            if (vars != null)
            {
               flags.flags[id] = stringVar;
               vars[id] = value;
            }
            else
               throw new Exception("Unable to set project global variable or project not found/loaded!");
         }
         break;
      }
   }

   /**
    * Blocks the calling thread until wakeUp notifies the lock; an interrupt also ends the wait
    * without any signal, so the caller cannot tell which of the two happened.
    */
   public void await()
   {
      synchronized (lock)
      {
         try
         {
            lock.wait();
         }
         catch (Exception e)
         {
         }
      }
   }

   /**
    * This method and every forwarding method after it up to endOutput does nothing while
    * actionsContext is null.
    */
   public void setFlags(boolean b1, boolean b2)
   {
      if (actionsContext != null) actionsContext.addBooleanInput(b1, b2);
   }

   public void setStrings(String s, String s2)
   {
      if (actionsContext != null) actionsContext.addInfo(s, s2);
   }

   public void setPairValues(String key, String val)
   {
      if (actionsContext != null) actionsContext.addStringInfo(key, val);
   }

   public void setSourceItem(IntHolder params)
   {
      if (actionsContext != null) actionsContext.addParametersList(params);
   }

   public void clearSourceItem(IntHolder items)
   {
      if (actionsContext != null) actionsContext.addItemsList(items);
   }

   public void setNamedFlag(String name, boolean value)
   {
      if (actionsContext != null) actionsContext.addNumericInput(name, value);
   }

   public void setNamedText(String text)
   {
      if (actionsContext != null) actionsContext.addObjectInput(text);
   }

   public ActionRecord.ActionParameter getNestedContext()
   {
      // Returns the parameter that the record creates, or null when no record exists.
      if (actionsContext != null) return actionsContext.addParameter();
      return null;
   }

   public void setNamedBoolean(String action, boolean expr_result)
   {
      if (actionsContext != null) actionsContext.addStringInput(action, expr_result);
   }

   public void setNamedValue(String action)
   {
      if (actionsContext != null) actionsContext.addTarget(action);
   }

   public void resetContext()
   {
      if (actionsContext != null) actionsContext.clearInfo();
   }

   public void clearContext()
   {
      if (actionsContext != null) actionsContext.resetTargets();
   }

   /**
    * Finishes the record before serializing it; nothing is written when silenced or when there is
    * no record, and actionsSource must be non-null to name the project.
    */
   public void sendActionInfo()
   {
      if (!silenced)
         if (actionsContext != null)
         {
            actionsContext.finish();
            String projectName = actionsSource.getTrimmedText();
            projectName = projectName.equals("") ? CDadosCarregados.projectCode : projectName;
            Debugger.writeOutput("{\"OutputType\": " + CUtil.intToString(OutputChannel.OutputType.ACTION_OUTPUT.ordinal()) + "," + "\"ActionsContextID\": \"" + contextId + "\"," + "\"ProjectID\": \"" + projectName + "\"," + "\"ActionInfo\": " + actionsContext.toJson() + "}");
         }
   }

   public void createContext(int action)
   {
      // Discards any previous record, while a saved parent snapshot is kept.
      actionsContext = new ActionRecord(action);
   }

   public void finishContext()
   {
      if (actionsContext != null)
      {
         actionsContext.finish();
      }
   }

   public void restoreParentContext()
   {
      // Has an effect only when both a current record and a saved snapshot exist.
      if (actionsContext != null)
      {
         if (parentActionsContext != null)
         {
            actionsContext = parentActionsContext.copy();
         }
      }
   }

   public void saveParentContext()
   {
      if (actionsContext != null)
      {
         parentActionsContext = actionsContext.copy();
      }
   }

   public void setActionId(int action)
   {
      if (actionsContext != null)
      {
         actionsContext.setCurrentParent(action);
      }
   }

   public void setOutputItem(ResultInfo info)
   {
      if (actionsContext != null)
      {
         actionsContext.setError(info);
      }
   }

   public void setOutputName(String item)
   {
      if (actionsContext != null)
      {
         actionsContext.popNumeric(item);
      }
   }

   public void setOutputValue(String item)
   {
      if (actionsContext != null)
      {
         actionsContext.popString(item);
      }
   }

   public void beginOutput()
   {
      if (actionsContext != null)
      {
         actionsContext.popEmpty();
      }
   }

   public void endOutput()
   {
      if (actionsContext != null)
      {
         actionsContext.start();
      }
   }

   public void sendContextInfo()
   {
      // Unlike sendActionInfo, this does not call finish and does not check for a record, so
      // actionsSource and actionsContext must both be set.
      if (silenced) return;

      String projectName = actionsSource.getTrimmedText();
      projectName = projectName.equals("") ? CDadosCarregados.projectCode : projectName;
      Debugger.writeOutput("{\"OutputType\": " + CUtil.intToString(OutputChannel.OutputType.ACTION_OUTPUT.ordinal()) + "," + "\"ActionsContextID\": \"" + contextId + "\"," + "\"ProjectID\": \"" + projectName + "\"," + "\"ActionInfo\": " + actionsContext.toJson() + "}");
   }

   public String evaluateExpression(Debugger.ExprType exprType, String expression) throws Exception
   {
      if (actionsSource == null) throw new Exception("Unable to evaluate expression.\r\nCurrent actions context doesn't reference an ActionsSource!");

      ActionContext exprEval;

      // Without a dialog the evaluator is built with two nulls; otherwise it is built from the
      // dialog.
      if (actionsSource.getDialog() == null)
         exprEval = new ActionContext(null, null);
      else
         exprEval = new ActionContext(actionsSource.getDialog());

      switch (exprType)
      {
      // NONE and any unlisted type throw; only STRING, NUMERIC and BOOLEAN produce a result.
      default:
      case NONE:
         throw new Exception("Unable to evaluate expression.\r\nInvalid expression Type!");

      case STRING:
         return Debugger.evalString(exprEval, expression, tempVars);

      case NUMERIC:
         return Debugger.evalNumeric(exprEval, expression, tempVars);

      case BOOLEAN:
         // The boolean result is turned into text by CUtil.booleanToFlag.
         return CUtil.booleanToFlag(Debugger.evalBoolean(exprEval, expression, tempVars));
      }

   }

   public String getVariable(ActionRecord.VariableScope scope, String project, int id) throws Exception
   {
      // Starts as a string type with an empty value; each non-NONE path overwrites both or throws.
      boolean stringVar = true;
      String result = "";

      switch (scope)
      {
      case NONE:
         throw new Exception("Invalid variable type");

      case TEMPORARY:
         if (id < 0 || id >= 100) throw new Exception("Invalid temporary variable ID!");
         if (tempVars == null) throw new Exception("Current TVars context is null!!!\r\nUnable to retrieve variable.");
         stringVar = tempVars.m_variaveisString[id];
         result = tempVars.m_variaveis[id];
         break;

      case LOCAL:
         if (id < 0 || id >= 100) throw new Exception("Invalid local variable ID!");
         if (actionsSource == null) throw new Exception("Current Actions Source is null!!!\r\nUnable to retrieve variable.");
         CMyFormDlg form = actionsSource.getDialog();
         if (form == null) throw new Exception("Current Actions Source Form is null!!!\r\nUnable to retrieve variable.");
         stringVar = form.localVariablesString[id];
         result = form.localVariables[id];
         break;

      case GLOBAL:
         if (id < 0 || id >= 1000) throw new Exception("Invalid global variable ID!");
         if (tempVars == null)
         {
            stringVar = CDadosCarregados.defaultLibrary.valid[id];
            result = CDadosCarregados.defaultLibrary.names[id];
         }
         else
         {
            stringVar = tempVars.variaveisStringProject[id];
            result = tempVars.variaveisProject[id];
         }
         break;

      case LINKED_PROJECT_GLOBAL:
         if (id < 0 || id >= 1000) throw new Exception("Invalid global variable ID!");
         if (project.equals(""))
         {
            if (tempVars == null)
            {
               stringVar = CDadosCarregados.defaultLibrary.valid[id];
               result = CDadosCarregados.defaultLibrary.names[id];
            }
            else
            {
               stringVar = tempVars.variaveisStringProject[id];
               result = tempVars.variaveisProject[id];
            }
         }
         else
         {
            StringArrayHolder names = new StringArrayHolder(null);
            BooleanArrayHolder flags = new BooleanArrayHolder(null);
            CDadosCarregados.fillLibraryInfo(project, names, flags);
            String[] vars = names.values;
            if (vars != null)
            {
               stringVar = flags.flags[id];
               result = vars[id];
            }
            else
               throw new Exception("Unable to retrieve project global variable or project not found/loaded!");
         }
         break;

      }

      // The JSON Type is the VarType ordinal: a stored flag of false gives NUMERIC's ordinal, and
      // true gives STRING's. Value is the escaped text.
      Debugger.VarType type = stringVar ? Debugger.VarType.STRING : Debugger.VarType.NUMERIC;

      return "{\"Type\": " + CUtil.intToString(type.ordinal()) + "," + "\"Value\": \"" + CUtil.escapeJsonString(result) + "\"}";
   }

}
