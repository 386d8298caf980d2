/*
 * Holds one static method that does nothing and returns at once.
 */
package pelbero.scanner;

public abstract class NoOp {

    static public void noOp() {
        return;
    }

}
