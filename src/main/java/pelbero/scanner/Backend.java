/*
 * Contract that a scanner backend implements: init, connect and disconnect manage its lifetime,
 * and execute, start, process, fetch and send perform operations whose results come back through
 * holder arguments. Each returns an int code, with 0 treated as success by ServiceInvoker, and
 * getMessage gives the text for the last failure.
 */
package pelbero.scanner;

import android.content.Context;

import com.milerel.kclientlibv60.SymbologyHolder;

public interface Backend {

    public String getMessage();

    public int init(Context context);

    public int connect(Context context, String callerKuid);

    public int disconnect();

    public int readValues(int[] sortedFieldNumbers, int indexInSortedArrays);

    public int execute(StringHolder theField, StringHolder symbology, IntHolder duration, String soundAction);

    public int send(String storedFile, String sendEvent, String sendTo);

    public int start(int target, boolean activate, StringHolder value1, IntHolder value2);

    public int process(SymbologyHolder symbologies, IntHolder scanData);

    public int fetch(String service, StringHolder info, String address);

    public int getStatus();

    public int getState();

    public int setActive(boolean activate);

}
