package app.callback;

/**
 * Shared by Device, UhfDeviceApi and BleApi; trigger key events arrive through ReadFilter.
 */
public interface ClientOptions {
    boolean setPowered(boolean on);
    void setTriggerListener(ReadFilter listener);
}
