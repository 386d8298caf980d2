/*
 * Checked exception with no message or fields of its own, declared by reader control methods.
 */
package pelbero.protocol;

public class ReaderException extends Exception {
}
