/*
 * Provides a static method that takes no arguments and does nothing.
 */
package pelbero.scanner;

public abstract class NoOpActions {
   public static void doNothing() {
   }
}
