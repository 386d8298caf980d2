/*
 * Holds the chain of paused action runs for one break point as a stack in a LinkedList, with the
 * newest action last, and serializes the whole chain as JSON. addAction pushes an action and
 * passes the silenced state down to it, and removeAction pops the top action.
 */
package client.sysdev.action;

import com.milerel.kclientlibv60.CUtil;

import java.util.Iterator;
import java.util.LinkedList;

public class BreakPointContext
{
   final String contextId = Debugger.nextId();
   final LinkedList actions = new LinkedList();
   String breakPointContextId = ""; // id of the break point's actions context
   int breakPointActionId = 0;// action id of the broken to action
   String name = "";
   DebugSocketSession.CommandType expressionType = DebugSocketSession.CommandType.NONE;

   public void addAction(BreakPointAction action)
   {
      try
      {
         // getLast throws on an empty list, so the first action is added with its own silenced
         // state unchanged.
         BreakPointAction parentAction = (BreakPointAction) actions.getLast();
         if (parentAction != null)
         {
            //child actions inherit silenced state of break-point
            //if parent action is silenced, this action must
            //also be silenced!
            action.silenced = action.silenced || parentAction.silenced;
         }
      }
      catch (Exception e)
      {
         //any error, just add action
      }
      actions.add(action);
   }

   public BreakPointAction findAction(String id)
   {
      // Returns the first action whose context ID matches id, ignoring case, or null when none
      // matches.
      if (actions == null) return null;
      Iterator it = actions.iterator();
      while (it.hasNext())
      {
         BreakPointAction action = (BreakPointAction) it.next();
         if (action != null)
         {
            if (action.contextId.equalsIgnoreCase(id)) return action;
         }
      }
      return null;
   }

   public void removeAction(BreakPointAction action)
   {
      // Pops only when the given object is the top of the stack, compared by identity; otherwise
      // nothing changes, and on an empty list getLast throws NoSuchElementException.
      if (actions.getLast() == action)
         actions.removeLast();
   }

   public String toJson()
   {
      String actionList = "";

      Iterator it = actions.iterator();
      while (it.hasNext())
      {
         BreakPointAction action = (BreakPointAction) it.next();
         // Commas go only between entries, so an empty stack gives an empty ActionsContext array.
         if (!actionList.equals("")) actionList += ",";
         actionList += action.toJson();
      }
      String result =
            "{\"ID\": \"" + contextId + "\"," + "\"BreakPointActionsContextID\": \"" + breakPointContextId + "\"," + "\"BreakPointActionID\": " + CUtil.intToString(breakPointActionId) + "," + "\"ActionsContext\": [" + actionList + "]}";

      return result;
   }
}
