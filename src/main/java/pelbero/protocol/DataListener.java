/*
 * Receives each block of bytes decoded from the device together with its length.
 */
package pelbero.protocol;

public interface DataListener {
    void onData(byte[] data, int bytesRead);
}
