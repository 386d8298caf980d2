package app.callback;

/**
 * Start and stop notifications, each carrying only an int code.
 */
public interface ReadFilter {
    void onStarted(int code);
    void onStopped(int code);
}
