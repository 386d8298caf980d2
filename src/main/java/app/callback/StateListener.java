package app.callback;

/**
 * Implementers receive an untyped payload (the device or address) and must cast obj themselves.
 */
public interface StateListener {
    void onStateChanged(ConnectionState2 state, Object obj);
}
