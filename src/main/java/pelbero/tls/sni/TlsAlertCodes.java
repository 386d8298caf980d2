/*
 * Declares an empty final class with no fields or methods.
 */
package pelbero.tls.sni;

public final class TlsAlertCodes {
}
