/*
 * Empty abstract base class; it declares no members and no behaviour.
 */
package pelbero.scanner;

public abstract class AbstractBase {

}
