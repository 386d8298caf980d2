/*
 * Creates a JDK SNIHostName from a host name string.
 */
package pelbero.tls.sni;

import javax.net.ssl.SNIHostName;

public abstract class SniNameFactory {
    public static SNIHostName fromString(String hostname) {
        return new SNIHostName(hostname);
    }
}
