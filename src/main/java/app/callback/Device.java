package app.callback;

/**
 * A reader reached over a link (Bluetooth): connect by address, reconnect, raw send.
 * Extends ClientOptions, so implementers must also supply setPowered and setTriggerListener.
 */
public interface Device extends ClientOptions {
    void connect(String address, StateListener l);
    boolean sendData(byte[] data);
    void reconnect(String address);
    ConnectionState2 getConnectionState();
    void disconnect();
    boolean free();
}
