/*
 * Empty abstract class with no members, usable only as a supertype.
 */
package pelbero.scanner;

public abstract class AbstractMarker {

}
