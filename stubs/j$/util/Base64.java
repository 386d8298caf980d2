/* Stand-in for Android's library-desugaring runtime (j$.*), which no registry serves as classes: only the members the code calls, delegating to java.util. */
package j$.util;

public final class Base64 {
    private Base64() {
    }

    public static java.util.Base64.Decoder getDecoder() {
        return java.util.Base64.getDecoder();
    }

    public static java.util.Base64.Encoder getEncoder() {
        return java.util.Base64.getEncoder();
    }
}
