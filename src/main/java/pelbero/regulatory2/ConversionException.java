/*
 * Unchecked error PowerConverter raises for unsupported units, algorithms or distances.
 */
package pelbero.regulatory2;

public class ConversionException extends RuntimeException {
    public ConversionException(String message) {
        super(message);
    }
}
