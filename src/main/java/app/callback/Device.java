package app.callback;

/**
 * Extends ClientOptions, so implementers must also supply updateFlag and setCallbacks.
 */
public interface Device extends ClientOptions {
    void subscribe(String topic, StateListener l);
    boolean verifyBytes(byte[] sig);
    void setTopic(String topic);
    ConnectionState2 getSettings();
    void disconnect();
    boolean free();
}
