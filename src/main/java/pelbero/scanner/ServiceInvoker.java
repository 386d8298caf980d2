/*
 * Runs one backend execute call for a caller, returns its code, and copies the backend's message
 * into sErrorMessage on any non-zero result.
 */
package pelbero.scanner;

import android.content.Context;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.EmdkBarcodeScanner;

public abstract class ServiceInvoker {

    // Uses the shared backend if one is active; otherwise a temporary one is created and disconnected afterwards.
    static public int invoke(Context context, StringHolder scanData, StringHolder symbology, IntHolder intReturnedValue, String action, StringHolder sErrorMessage) {
        int retVal = 0;

        Backend backend = CDadosCarregados.backend;

        if (backend == null) {
            // useProjectConnection selects a DataWedgeReceiver backend; otherwise an
            // EmdkBarcodeScanner is used.
            if (CDadosCarregados.useProjectConnection) {
                backend = new DataWedgeReceiver();
            } else {
                backend = new EmdkBarcodeScanner();
            }

            retVal = backend.init(context);

            // If a temporary backend fails init, its code is returned at once and execute is never
            // called.
            if (retVal != 0) {
                sErrorMessage.value = backend.getMessage();
                return retVal;
            }
        }

        retVal = backend.execute(scanData, symbology, intReturnedValue, action);

        // sErrorMessage is left untouched on success, so callers should set it beforehand.
        if (retVal != 0) {
            sErrorMessage.value = backend.getMessage();
        }

        if (CDadosCarregados.backend == null) {
            backend.disconnect();
        }

        return retVal;
    }

}
