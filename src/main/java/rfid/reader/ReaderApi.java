/*
 * The calls a reader makes on its byte link. A link either pushes received bytes to the listeners
 * added with addListener or is polled through readFromBuffer, and isAvailable tells which.
 * BleRfidReader pushes, and its readFromBuffer returns 0.
 */
package rfid.reader;

/**
 * A byte link to a reader (the sled's Bluetooth LE link or the USB reader), as the reader classes
 * drive it.
 */
public interface ReaderApi {
    /** Link status: 0 idle, 1 connecting, 2 connected, -1 no link. */
    int getStatus();

    /** True when the link pushes received frames to its listeners instead of being polled. */
    boolean isAvailable();

    boolean isConnected();

    /** Sends len bytes from buffer[offset]; 0 on success, negative on failure. */
    int write(byte[] buffer, int offset, int len);

    void addListener(ResponseListener listener);

    /** Copies up to len received bytes into buffer[offset]; the count, or -1. */
    int readFromBuffer(byte[] buffer, int offset, int len);

    void removeListener(ResponseListener listener);

    boolean isReaderReady();

    /** The largest number of bytes one transfer carries. */
    int getMaxPayload();

    boolean setProperty(String name, Object value);

    Object getProperty(String name);
}
