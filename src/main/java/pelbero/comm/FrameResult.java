/*
 * Result of a frame search: the found flag, plus offset and length within the searched data.
 */
package pelbero.comm;

public class FrameResult {
    public boolean found = false;
    public int offset = 0;
    public int length = 0;
}
