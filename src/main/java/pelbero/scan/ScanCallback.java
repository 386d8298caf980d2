/*
 * Abstract receiver for scan results, single or batched, and scan failures with an int code.
 */
package pelbero.scan;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public abstract class ScanCallback {
    public abstract void onBatchResults(List list);

    public abstract void onScanFailed(int i);

    public abstract void onScanResult(int i, ScanResult result);
}
