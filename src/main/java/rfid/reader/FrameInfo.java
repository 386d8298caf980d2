/*
 * A mutable result that parseFrame fills in; a new instance reads status 0, offset 0 and length 0.
 */
package rfid.reader;

/**
 * Where a frame sits in a receive buffer. status: 2 a whole frame at offset/length, 1 a frame has
 * begun at offset but is incomplete, -1 nothing usable (the bytes can be dropped), 0 not looked at.
 */
public class FrameInfo {
    public int status = 0;
    public int offset = 0;
    public int length = 0;
}
