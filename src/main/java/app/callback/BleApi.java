package app.callback;

/**
 * free and getConnectionState have identical signatures in RfidReaderApi and Device, so one
 * implementation serves both.
 */
public interface BleApi extends RfidReaderApi, AccessOperations, ClientOptions, Device {
}
