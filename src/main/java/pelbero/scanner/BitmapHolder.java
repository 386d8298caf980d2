/*
 * Holds one Bitmap in a public field that callers can read and reassign.
 */
package pelbero.scanner;

import android.graphics.Bitmap;

public class BitmapHolder {
   public Bitmap bitmap;

   public BitmapHolder(Bitmap bitmap) {
      this.bitmap = bitmap;
   }
}
