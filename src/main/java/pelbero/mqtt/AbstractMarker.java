/*
 * Empty abstract class with no members; it can only be subclassed.
 */
package pelbero.mqtt;

public abstract class AbstractMarker {
}
