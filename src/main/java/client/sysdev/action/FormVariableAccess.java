/*
 * Tracks open forms in a list used as a stack and gives static variable access for cases where
 * there is no paused action. Forms are found by their formId compared as text, and they are
 * removed only from the top. The static getVariable and setVariable work like the versions in
 * BreakPointAction, but they take the form directly and have no temporary-variable set. As a
 * result, TEMPORARY scope always fails after its range check, and GLOBAL always uses the default
 * library. Reads return the same JSON shape with Type and Value fields.
 */
package client.sysdev.action;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CUtil;

import java.util.Iterator;
import java.util.LinkedList;

import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.StringArrayHolder;

public class FormVariableAccess
{
   final String contextId = Debugger.nextId();
   final LinkedList forms = new LinkedList();

   public void addForm(CMyFormDlg form)
   {
      forms.add(form);
   }

   public CMyFormDlg findForm(String pageId)
   {
      if (forms == null) return null;
      Iterator it = forms.iterator();
      while (it.hasNext())
      {
         CMyFormDlg form = (CMyFormDlg) it.next();
         if (form != null)
         {
            // Returns the first form whose formId, turned into text by CUtil.intToString, equals
            // pageId ignoring case.
            if (CUtil.intToString(form.formId).equalsIgnoreCase(pageId)) return form;
         }
      }
      return null;
   }

   public void removeForm(CMyFormDlg form)
   {
      // Removes the form only when it is the last one added, compared by identity; on an empty
      // list getLast throws NoSuchElementException.
      if (forms.getLast() == form)
         forms.removeLast();
   }

   public static String getVariable(CMyFormDlg form, ActionRecord.VariableScope scope, String project, int id) throws Exception
   {
      // Starts as a string type with an empty value; each non-NONE scope overwrites both or
      // throws.
      boolean stringVar = true;
      String result = "";

      switch (scope)
      {
      case NONE:
         throw new Exception("Invalid variable type");

      case TEMPORARY:
         // The range is checked first, so an ID outside 0..99 reports the range error rather than
         // the missing action context.
         if (id < 0 || id >= 100) throw new Exception("Invalid temporary variable ID!");
         throw new Exception("Retrieving TVars requires action context!!!\r\nUnable to retrieve variable.");

      case LOCAL:
         if (id < 0 || id >= 100) throw new Exception("Invalid local variable ID!");
         if (form == null) throw new Exception("Current Form is null!!!\r\nUnable to retrieve variable.");
         stringVar = form.localVariablesString[id];
         result = form.localVariables[id];
         break;

      case GLOBAL:
         if (id < 0 || id >= 1000) throw new Exception("Invalid global variable ID!");
         // With no temp-variable set to consult, global reads always go to the default library.
         stringVar = CDadosCarregados.defaultLibrary.valid[id];
         result = CDadosCarregados.defaultLibrary.names[id];
         break;

      case LINKED_PROJECT_GLOBAL:
         if (id < 0 || id >= 1000) throw new Exception("Invalid global variable ID!");
         // project must be non-null; an empty name behaves like GLOBAL, and any other name is
         // looked up through fillLibraryInfo, where a null names array raises an exception.
         if (project.equals(""))
         {
            stringVar = CDadosCarregados.defaultLibrary.valid[id];
            result = CDadosCarregados.defaultLibrary.names[id];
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

      // Type is the VarType ordinal: STRING when the stored flag is true, NUMERIC otherwise.
      Debugger.VarType type = stringVar ? Debugger.VarType.STRING : Debugger.VarType.NUMERIC;

      return "{\"Type\": " + CUtil.intToString(type.ordinal()) + "," + "\"Value\": \"" + CUtil.escapeJsonString(result) + "\"}";
   }

   public static void setVariable(CMyFormDlg form, ActionRecord.VariableScope scope, String project, int id, Debugger.VarType type, String value) throws Exception
   {
      // Every type but NUMERIC, null included, marks the variable as a string.
      boolean stringVar = !(type == Debugger.VarType.NUMERIC);

      switch (scope)
      {
      case NONE:
         throw new Exception("Invalid variable type");

      case TEMPORARY:
         if (id < 0 || id >= 100) throw new Exception("Invalid temporary variable ID!");
         // As in getVariable, temporary variables cannot be written here, but the ID is still
         // range-checked first.
         throw new Exception("Setting TVars requires action context!!!\r\nUnable to set variable.");

      case LOCAL:
         if (id < 0 || id >= 100) throw new Exception("Invalid local variable ID!");
         if (form == null) throw new Exception("Current Form is null!!!\r\nUnable to set variable.");
         form.localVariablesString[id] = stringVar;
         form.localVariables[id] = value;
         break;

      case GLOBAL:
         if (id < 0 || id >= 1000) throw new Exception("Invalid global variable ID!");
         // Writes always go to the default library's arrays, the same place getVariable reads
         // GLOBAL from.
         CDadosCarregados.defaultLibrary.valid[id] = stringVar;
         CDadosCarregados.defaultLibrary.names[id] = value;
         break;

      case LINKED_PROJECT_GLOBAL:
         if (id < 0 || id >= 1000) throw new Exception("Invalid global variable ID!");
         if (project.equals(""))
         {
            CDadosCarregados.defaultLibrary.valid[id] = stringVar;
            CDadosCarregados.defaultLibrary.names[id] = value;
         }
         else
         {
            StringArrayHolder names = new StringArrayHolder(null);
            BooleanArrayHolder flags = new BooleanArrayHolder(null);
            // The holders are filled for the named project, and the flag and value are written
            // into the arrays they return; a missing names array raises an exception.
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

}
