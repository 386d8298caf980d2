/*
 * Like BleApi without Device: reader operations, output power and trigger options, with no new
 * members.
 */
package app.callback;

public interface UhfDeviceApi extends RfidReaderApi, AccessOperations, ClientOptions {
}
