/*
 * Holds one int in a public field that a method can write a result into.
 */
package pelbero.scanner;

public class IntHolder {
   public int value;

   public IntHolder(int value) {
      this.value = value;
   }
}
