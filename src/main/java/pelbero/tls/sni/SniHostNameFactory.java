/*
 * Wraps an encoded host name byte array in a JDK SNIHostName.
 */
package pelbero.tls.sni;

import javax.net.ssl.SNIHostName;

public abstract class SniHostNameFactory {
    public static SNIHostName fromBytes(byte[] encoded) {
        return new SNIHostName(encoded);
    }
}
