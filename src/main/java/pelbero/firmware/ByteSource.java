/*
 * Minimal positioned reader: current position, bulk reads and bytes remaining.
 */
package pelbero.firmware;

public interface ByteSource {
    int position();

    int readInto(byte[] buffer, int length);

    int available();
}
