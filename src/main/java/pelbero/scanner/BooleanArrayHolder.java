/*
 * Holds one boolean array in a public field that callers can read and replace.
 */
package pelbero.scanner;

public class BooleanArrayHolder {
   public boolean[] flags;

   public BooleanArrayHolder(boolean[] flags) {
      this.flags = flags;
   }
}
