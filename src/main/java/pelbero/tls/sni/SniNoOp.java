/*
 * Offers a static method that does nothing and returns immediately.
 */
package pelbero.tls.sni;

public abstract class SniNoOp {
    public static void noop() {
    }
}
