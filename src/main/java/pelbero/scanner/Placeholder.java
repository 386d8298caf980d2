/*
 * Declares an empty final class with no fields or methods.
 */
package pelbero.scanner;

public final class Placeholder {}
