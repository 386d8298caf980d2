/*
 * Checked exception carrying a message for failures in reader operations.
 */
package rfid.reader;

public class ReaderException extends Exception {

    public ReaderException(String msg) {
        super(msg);
    }
}
