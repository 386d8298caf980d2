/*
 * Derives a link's status from isConnected alone, so it yields only 2 or 0.
 */
package rfid.reader;

/** Shared answers of the reader links. */
public final class ReaderDefaults {
    private ReaderDefaults() {
    }

    /** The link status from its connection: 2 connected, 0 not. */
    public static int getStatus(ReaderApi link) {
        return link.isConnected() ? 2 : 0;
    }
}
