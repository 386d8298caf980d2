/*
 * Synchronized facade that forwards status, result, catalog and close requests to its own
 * FirmwareManager. Every call passes a handle of -1 because nothing here changes it, and reset
 * does nothing.
 */
package pelbero.firmware;

import java.io.InputStream;

public class ReaderSession {

    private int handle = -1;

    private final FirmwareManager state;

    private final InputStream input;

    ReaderSession(InputStream stream) {
        state = new FirmwareManager(null);
        this.input = stream;
    }

    public synchronized int getStatus() {
        return state.parseFirmware(handle);
    }

    public synchronized FirmwareManager.ExtractResult getInfo() {
        return state.getResult(handle);
    }

    public synchronized FirmwareCatalog getMode() {
        return state.getFirmwareTree(handle);
    }

    public void reset() {
    }

    public synchronized int getLength() {
        return state.closeSession(handle);
    }
}
