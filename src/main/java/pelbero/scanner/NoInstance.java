/*
 * Empty final class that has no members and cannot be subclassed.
 */
package pelbero.scanner;

public final class NoInstance {

}
