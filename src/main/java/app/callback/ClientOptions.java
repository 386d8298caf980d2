package app.callback;

/**
 * Shared by Device, UhfDeviceApi and BleApi; callbacks arrive through ReadFilter.
 */
public interface ClientOptions {
    boolean updateFlag(boolean on);
    void setCallbacks(ReadFilter cb);
}
