package app.callback;

/**
 * Implementers receive an untyped payload and must cast obj themselves.
 */
public interface StateListener {
    void onMessage(ConnectionState2 state, Object obj);
}
