package app.callback;

/**
 * Output power of a reader, in dBm.
 */
public interface AccessOperations {
    boolean setPower(int dBm);
    int getPower();
}
