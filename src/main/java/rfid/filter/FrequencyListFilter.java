package rfid.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Accepts a context whose index is in the given list; an empty list or a negative index accepts everything.
 */
public class FrequencyListFilter implements RuleFilter
{
  private final List indices = new ArrayList();


  public FrequencyListFilter(List indices)
  {
    // The list is copied, so later changes to the caller's list have no effect; a null list throws
    // here.
    this.indices.addAll(indices);
  }


  @Override
  public boolean accepts(RadioContext context)
  {
    if (indices.isEmpty())
    {
      return true;
    }

    int index = -1;

    if (context != null)
    {
      index = context.getIndex();
    }

    if (index >= 0)
    {
      boolean accept = false;

      for (Iterator iterator = indices.iterator(); iterator.hasNext();)
      {
        // Elements must be Integers, or this cast throws ClassCastException.
        Integer item = (Integer) iterator.next();

        if (index == item.intValue())
        {
          accept = true;
          break;
        }
      }

      return accept;
    }

    return true;
  }
}
