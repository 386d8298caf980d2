/*
 * Records one action's run: its timing, a tree of parameters, an optional error and extra
 * key/value info, all serialized by toJson into one JSON object. Parameters are appended at the
 * top level or under currentParent, which setCurrentParent picks by index into allParameters; only
 * nodes made by addItemsList and addParametersList get such an index. TARGET parameters are also
 * queued in targets (or the parent's targetList), and popNumeric, popString and popEmpty fill them
 * in first-in first-out order. copy rebuilds the tree and these lookup lists for a separate
 * record.
 */
package client.sysdev.action;

import com.milerel.kclientlibv60.CUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import pelbero.scanner.IntHolder;
import pelbero.scanner.ResultInfo;

public class ActionRecord
{
    /**
     * Assigned per record from Debugger.nextId and written as the "ID" field; copy builds a new
     * record, so the copy gets its own id.
     */
    final String recordId = Debugger.nextId();
    private int actionId = 0;
    /**
     * -1 means not yet set; getExecutionTime returns -1 while either timestamp is still negative.
     */
    private long startTime = -1;
    private long endTime = -1;
    /**
     * Top-level parameters in insertion order; nested ones live in each ActionParameter's children
     * instead.
     */
    LinkedList parameters;
    /**
     * Top-level TARGET parameters still awaiting a value. The pop methods remove from the head, so
     * values match targets in the order addTarget queued them. finish empties it.
     */
    LinkedList targets;
    /**
     * Holds only ITEMS_LIST and ITEM_PARAMETERS nodes, in creation order; a node's position is the
     * index handed back through IntHolder and later passed to setCurrentParent.
     */
    ArrayList allParameters;
    /**
     * When null, the add methods write to the top level; otherwise they append to this node's
     * children and targetList.
     */
    ActionParameter currentParent;
    private ResultInfo error;
    /**
     * Values are stored as ready-made JSON fragments: addInfo keeps them raw, addStringInfo quotes
     * and escapes them, and toJson writes them unchanged.
     */
    private LinkedHashMap additionalInfo;
    /**
     * Longest string value written by ActionParameter.toJson; a longer string is shortened and the
     * number of dropped characters is reported.
     */
    final int maxValueLength = 1000000;

    /**
     * ActionParameter.toJson writes the ordinal as the numeric "Type", so reordering these
     * constants changes the JSON output.
     */
    public enum ParameterKind
    {
        NONE,
        INPUT_VALUE,
        INPUT_EXPRESSION,
        TARGET,
        ITEMS_LIST,
        ITEM_PARAMETERS,
        OBJECT
    }

    public enum VariableScope
    {
        NONE,
        LINKED_PROJECT_GLOBAL,
        GLOBAL,
        LOCAL,
        TEMPORARY;

        /**
         * Maps codes 0 to 4 onto the constants in declaration order; any other code, negative ones
         * included, yields NONE.
         */
        static VariableScope fromCode(int code)
        {
            switch (code) {
                case 0:
                    return NONE;
                case 1:
                    return LINKED_PROJECT_GLOBAL;
                case 2:
                    return GLOBAL;
                case 3:
                    return LOCAL;
                case 4:
                    return TEMPORARY;
                default:
                    return NONE;
            }
        }
    }

    public ActionRecord(int actionId)
    {
        parameters = new LinkedList();
        targets = new LinkedList();
        allParameters = new ArrayList();
        currentParent = null;
        error = null;
        additionalInfo = new LinkedHashMap();
        this.actionId = actionId;
    }

    /**
     * Stamps the end time and drops the top-level targets still unfilled; the parameter nodes stay
     * in the tree, and nested targetLists are left as they are.
     */
    void finish()
    {
        endTime = System.currentTimeMillis();
        targets.clear();
    }

    void start()
    {
        startTime = System.currentTimeMillis();
    }

    /**
     * fromObject picks INPUT_EXPRESSION over INPUT_VALUE. As with the other input adders, the node
     * is not put in allParameters, so it can never become currentParent.
     */
    void addBooleanInput(boolean value, boolean fromObject)
    {
        ActionParameter p = new ActionParameter();

        p.kind = fromObject ? ParameterKind.INPUT_EXPRESSION : ParameterKind.INPUT_VALUE;
        p.valueType = Debugger.ValueType.BOOLEAN;
        p.booleanValue = value;
        if (currentParent == null) {
            parameters.add(p);
        }
        else {
            currentParent.children.add(p);
        }
    }

    void addInfo(String key, String value)
    {
        additionalInfo.put(key, value);
    }

    /**
     * The value is escaped and wrapped in quotes so toJson emits it as a JSON string; the key is
     * written as given.
     */
    void addStringInfo(String key, String value)
    {
        additionalInfo.put(key, "\"" + CUtil.escapeJsonString(value) + "\"");
    }

    /**
     * Adds an ITEM_PARAMETERS node and registers it in allParameters. If index is given it
     * receives the node's position there, e.g. 0 for the first list node, which setCurrentParent
     * later takes to nest parameters under it. This method does not make the new node current
     * itself.
     */
    public void addParametersList(IntHolder index)
    {
        ActionParameter p = new ActionParameter();

        p.kind = ParameterKind.ITEM_PARAMETERS;
        if (currentParent == null) {
            parameters.add(p);
        }
        else {
            currentParent.children.add(p);
        }
        allParameters.add(p);
        if (index != null) {
            index.value = allParameters.size() - 1;
        }
    }

    /**
     * Same steps as addParametersList but with kind ITEMS_LIST, whose children toJson writes under
     * "Items".
     */
    public void addItemsList(IntHolder index)
    {
        ActionParameter p = new ActionParameter();

        p.kind = ParameterKind.ITEMS_LIST;
        if (currentParent == null) {
            parameters.add(p);
        }
        else {
            currentParent.children.add(p);
        }
        allParameters.add(p);
        if (index != null) {
            index.value = allParameters.size() - 1;
        }
    }

    void addNumericInput(String value, boolean fromObject)
    {
        ActionParameter p = new ActionParameter();

        p.kind = fromObject ? ParameterKind.INPUT_EXPRESSION : ParameterKind.INPUT_VALUE;
        p.valueType = Debugger.ValueType.NUMERIC;
        p.numericValue = value;
        if (currentParent == null) {
            parameters.add(p);
        }
        else {
            currentParent.children.add(p);
        }
    }

    void addObjectInput(String value)
    {
        ActionParameter p = new ActionParameter();

        p.kind = ParameterKind.OBJECT;
        p.valueType = Debugger.ValueType.OBJECT;
        p.objectValue = value;
        if (currentParent == null) {
            parameters.add(p);
        }
        else {
            currentParent.children.add(p);
        }
    }

    /**
     * Returns a NONE-kind node for the caller to fill in; it joins the current level but neither a
     * target queue nor allParameters.
     */
    public ActionParameter addParameter()
    {
        ActionParameter p = new ActionParameter();

        if (currentParent == null) {
            parameters.add(p);
        }
        else {
            currentParent.children.add(p);
        }
        return p;
    }

    void addStringInput(String value, boolean fromObject)
    {
        ActionParameter p = new ActionParameter();

        p.kind = fromObject ? ParameterKind.INPUT_EXPRESSION : ParameterKind.INPUT_VALUE;
        p.valueType = Debugger.ValueType.STRING;
        p.stringValue = value;
        if (currentParent == null) {
            parameters.add(p);
        }
        else {
            currentParent.children.add(p);
        }
    }

    /**
     * A TARGET node goes both into the tree and into the pending queue of the current level, so a
     * later pop call can give it its value.
     */
    void addTarget(String target)
    {
        ActionParameter p = new ActionParameter();

        p.kind = ParameterKind.TARGET;
        p.target = target;
        if (currentParent == null) {
            parameters.add(p);
            targets.add(p);
        }
        else {
            currentParent.children.add(p);
            currentParent.targetList.add(p);
        }
    }

    /**
     * Clears the values of targets still pending at the current level without removing them from
     * the queue.
     */
    void resetTargets()
    {
        try {
            LinkedList tgList = currentParent == null ? targets : currentParent.targetList;

            for (Object t : tgList) {
                ActionParameter p = (ActionParameter) t;

                p.valueType = Debugger.ValueType.NONE;
                p.stringValue = null;
                p.numericValue = null;
                p.booleanValue = false;
                p.objectValue = null;
            }
        }
        catch (Exception ignored) {
        }
    }

    /**
     * allParameters of the copy is first padded with nulls to the same size so copyFor can store
     * each copied list node at its original index. copyFor also queues copied targets and carries
     * currentParent over. The error object is shared with this record; the info map is new but
     * holds the same entries.
     */
    public ActionRecord copy()
    {
        ActionRecord result = new ActionRecord(actionId);

        result.startTime = startTime;
        result.endTime = endTime;
        for (int i = 0; i < allParameters.size(); i++) {
            result.allParameters.add(null);
        }
        for (Object p : parameters) {
            ActionParameter copiedParameter = ((ActionParameter) p).copyFor(this, result, currentParent);

            result.parameters.add(copiedParameter);
        }
        result.error = error;
        result.additionalInfo.putAll(additionalInfo);
        return result;
    }

    void clearInfo()
    {
        additionalInfo.clear();
    }

    /**
     * Milliseconds from start to finish, e.g. start at 1000 and finish at 1250 gives 250; -1 if
     * either was not called.
     */
    long getExecutionTime()
    {
        if (startTime < 0 || endTime < 0) {
            return -1;
        }
        else {
            return endTime - startTime;
        }
    }

    /**
     * At top level this also empties allParameters, so indexes handed out earlier no longer
     * resolve; under a parent it clears only that parent's children and targets, leaving
     * allParameters untouched.
     */
    void clearParameters()
    {
        if (currentParent == null) {
            parameters.clear();
            targets.clear();
            allParameters.clear();
        }
        else {
            currentParent.children.clear();
            currentParent.targetList.clear();
        }
    }

    /**
     * Builds the text by concatenation: top-level parameters joined by commas, the error as an
     * object or null, and the info map as an object with values inserted verbatim.
     */
    String toJson()
    {
        String paramValue = "";

        for (Object p : parameters) {
            if (paramValue.length() > 0) {
                paramValue += ",";
            }
            paramValue += ((ActionParameter) p).toJson();
        }

        String errorValue = error == null ? "null" : "{" +
                                                         "\"ErrorCode\": " + CUtil.intToString(error.errorCode) + "," +
                                                         "\"ErrorMessage\": \"" + CUtil.escapeJsonString(error.message) + "\"," +
                                                         "\"InternalErrorCode\": \"" + error.data + "\"" +
                                                         "}";

        String additionalInformationValue = "null";

        // An empty map is written as null rather than {}.
        if (additionalInfo != null && additionalInfo.size() > 0) {
            String v = "{";
            boolean first = true;

            for (Object o  : additionalInfo.entrySet()) {
                Map.Entry entry = (Map.Entry) o;

                if (first) {
                    first = false;
                }
                else {
                    v += ",";
                }
                v += "\"" + ((String) entry.getKey()) + "\": " + ((String) entry.getValue());
            }
            additionalInformationValue = v + "}";
        }

        return "{" +
                   "\"ID\": \"" + recordId + "\"," +
                   "\"ActionID\": " + CUtil.intToString(actionId) + "," +
                   "\"ExecutionTime\": " + CUtil.LongToString(getExecutionTime()) + "," +
                   "\"Parameters\": [" + paramValue + "]," +
                   "\"ErrorState\": " + errorValue + "," +
                   "\"AdditionalInformation\": " + additionalInformationValue + "}";
    }

    /**
     * Any index outside 0 to size-1, such as -1, returns to the top level; with two list nodes, 1
     * selects the second.
     */
    void setCurrentParent(int kParentIndex)
    {
        try {
            if (kParentIndex >= 0 && kParentIndex < allParameters.size()) {
                currentParent = (ActionParameter) allParameters.get(kParentIndex);
            }
            else {
                currentParent = null;
            }
        }
        catch (Exception ignored) {
            currentParent = null;
        }
    }

    /**
     * Copies the four fields into a new ResultInfo, so later changes to the caller's object do not
     * alter the stored error.
     */
    void setError(ResultInfo e)
    {
        error = new ResultInfo();
        error.errorCode = e.errorCode;
        error.message = e.message;
        error.data = e.data;
        error.index = e.index;
    }

    /**
     * Takes the oldest pending target at the current level and gives it a numeric value. With no
     * pending target, pop throws and the catch turns the call into a no-op.
     */
    void popNumeric(String value)
    {
        try {
            ActionParameter target = currentParent == null ? (ActionParameter) targets.pop() : (ActionParameter) currentParent.targetList.pop();

            if (target != null) {
                target.valueType = Debugger.ValueType.NUMERIC;
                target.numericValue = value;
            }
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Same steps as popNumeric but stores a string value.
     */
    void popString(String value)
    {
        try {
            ActionParameter target = currentParent == null ? (ActionParameter) targets.pop() : (ActionParameter) currentParent.targetList.pop();

            if (target != null) {
                target.valueType = Debugger.ValueType.STRING;
                target.stringValue = value;
            }
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Consumes the next pending target and marks it as having no value; older value fields stay
     * set, but toJson omits them for NONE.
     */
    void popEmpty()
    {
        try {
            ActionParameter target = currentParent == null ? (ActionParameter) targets.pop() : (ActionParameter) currentParent.targetList.pop();

            if (target != null) {
                target.valueType = Debugger.ValueType.NONE;
            }
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Inner class, so each node is tied to an ActionRecord instance and reads its maxValueLength.
     * children holds nested nodes; targetList queues TARGET children awaiting a value.
     */
    public class ActionParameter
    {
        public ParameterKind kind = ParameterKind.NONE;
        public Debugger.ValueType valueType = Debugger.ValueType.NONE;
        public String stringValue = null;
        public String numericValue = null;
        public boolean booleanValue = false;
        public String objectValue = null;
        public String target = null;
        LinkedList children = new LinkedList();
        LinkedList targetList = new LinkedList();

        /**
         * Recursively copies this node and its subtree into destAr. ar is the source record: if
         * this node is pending in ar.targets the copy is queued in destAr.targets, and if it sits
         * in ar.allParameters the copy goes to the same index. ap is the source's current parent,
         * whose copy becomes destAr.currentParent. Every TARGET child is added to the copy's
         * targetList, whether or not it was still pending.
         */
        ActionParameter copyFor(ActionRecord ar, ActionRecord destAr, ActionParameter ap)
        {
            ActionParameter result = new ActionParameter();

            result.kind = kind;
            result.valueType = valueType;
            result.stringValue = stringValue;
            result.numericValue = numericValue;
            result.booleanValue = booleanValue;
            result.objectValue = objectValue;
            result.target = target;
            if (ar.targets.contains(this)) {
                destAr.targets.add(result);
            }
            int i = ar.allParameters.indexOf(this);

            if (i >= 0) {
                destAr.allParameters.set(i, result);
            }
            if (this == ap) {
                destAr.currentParent = result;
            }
            for (Object c : children) {
                ActionParameter copiedChild = ((ActionParameter) c).copyFor(ar, destAr, ap);

                result.children.add(copiedChild);
                if (((ActionParameter) c).kind == ParameterKind.TARGET) {
                    result.targetList.add(copiedChild);
                }
            }
            return result;
        }

        /**
         * Writes kind's ordinal as "Type". Value-bearing kinds add a "Value" object (plus "Target"
         * for TARGET) with valueType's ordinal and the matching field; list kinds recurse into
         * children; NONE emits only the type.
         */
        public String toJson()
        {
            String result = "{" +
                                "\"Type\": " + CUtil.intToString(kind.ordinal());

            switch(kind) {
                case INPUT_VALUE:
                case INPUT_EXPRESSION:
                case TARGET:
                case OBJECT: {
                    result += ",";
                    if (kind == ParameterKind.TARGET) {
                        if (target == null) {
                            result += "\"Target\": null,";
                        }
                        else {
                            result += "\"Target\": \"" + CUtil.escapeJsonString(target) + "\",";
                        }
                    }
                    result += "\"Value\": {" +
                                  "\"Type\": " + CUtil.intToString(valueType.ordinal());

                    switch (valueType) {
                        case STRING:
                            result += ",";
                            if (stringValue == null) {
                                result += "\"StringValue\": null";
                            } else if (stringValue.length() > maxValueLength) {
                                result += "\"StringValue\": \"" + CUtil.escapeJsonString(CUtil.leftChars(stringValue, maxValueLength)) + "\"";
                                result += ",\"TruncatedLength\": " + CUtil.intToString(stringValue.length() - maxValueLength);
                            } else {
                                result += "\"StringValue\": \"" + CUtil.escapeJsonString(stringValue) + "\"";
                            }
                            break;

                        case NUMERIC:
                            result += ",";
                            if (numericValue == null) {
                                result += "\"NumericValue\": null";
                            } else {
                                // Numeric values are kept as strings and written quoted.
                                result += "\"NumericValue\": \"" + CUtil.escapeJsonString(numericValue) + "\"";
                            }
                            break;

                        case BOOLEAN:
                            result += ",\"BooleanValue\": " + (booleanValue ? "true" : "false");
                            break;

                        case OBJECT:
                            result += ",";
                            if (objectValue == null) {
                                result += "\"ObjectValue\": null";
                            } else {
                                result += "\"ObjectValue\": \"" + CUtil.escapeJsonString(objectValue) + "\"";
                            }
                            break;
                    }
                    result += "}";
                    break;
                }

                case ITEMS_LIST:
                {
                    result += ",\"Items\": [";
                    boolean first = true;

                    for (Object c : children) {
                        if (first) {
                            first = false;
                        }
                        else {
                            result += ",";
                        }
                        result += ((ActionParameter) c).toJson();
                    }
                    result += "]";
                    break;
                }

                case ITEM_PARAMETERS:
                {
                    result += ",\"Parameters\": [";
                    boolean first = true;

                    for (Object c : children) {
                        if (first) {
                            first = false;
                        }
                        else {
                            result += ",";
                        }
                        result += ((ActionParameter) c).toJson();
                    }
                    result += "]";
                    break;
                }
            }
            return result + "}";
        }
    }
}
