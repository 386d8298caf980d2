package app.callback;

/**
 * Trigger key pressed and released, each carrying only an int code.
 */
public interface ReadFilter {
    void onScannerTriggerPressed(int code);
    void onScannerTriggerReleased(int code);
}
