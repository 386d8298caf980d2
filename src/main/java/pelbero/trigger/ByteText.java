/*
 * Writes each byte as two uppercase hex digits with no separator; a null array gives an empty
 * string.
 */
package pelbero.trigger;

/** Turns a reader reply into hex text. */
public final class ByteText {
    private ByteText() {
    }

    public static String fromBytes(Byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (Byte b : bytes) {
                // The mask turns a negative byte such as -1 into 255, which prints as FF.
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
