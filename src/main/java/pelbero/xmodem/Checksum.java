/*
 * Block checksum whose getSize low-order bytes are sent most-significant first.
 */
package pelbero.xmodem;

public interface Checksum {
    int getSize();

    long checksum(byte[] buffer);
}
