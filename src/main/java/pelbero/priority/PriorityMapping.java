/*
 * Translates between Priority values and the integers 0, 1 and 2 in both directions. It uses two
 * static tables built once when the class loads.
 */
package pelbero.priority;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

import app.transport.Priority;

public abstract class PriorityMapping {
    private static SparseArray<Priority> valueToPriority = new SparseArray();
    private static HashMap<Priority, Integer> priorityToValue = new HashMap();

    static {
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);

        // The reverse table is built from the forward one, so a pair added above is kept
        // consistent in both directions.
        for (Priority priority : priorityToValue.keySet()) {
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    public static
    Priority fromValue(int priorityValue) {
        Priority priority = valueToPriority.get(priorityValue);
        if (priority != null) {
            return priority;
        }
        // Any integer other than 0, 1 or 2 ends here.
        throw new IllegalArgumentException("Unknown Priority for value " + priorityValue);
    }

    public static int toValue(Priority priority) {
        Integer priorityValue = priorityToValue.get(priority);
        if (priorityValue != null) {
            return priorityValue;
        }
        // This is reached for a Priority with no entry above, including null.
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }
}
