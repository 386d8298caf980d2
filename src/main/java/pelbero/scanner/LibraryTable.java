/*
 * Holds 1000 name slots, all starting as empty strings marked valid, and 10 native library handles
 * starting at zero. releaseLibraries frees each nonzero handle through NativeDll.FreeLibrary.
 */
package pelbero.scanner;

import com.milerel.kclientlibv60.NativeDll;

public class LibraryTable {
   public long[] handles;
   public boolean[] valid;
   public String[] names;
   private boolean autoRelease;
   private String name;

   public LibraryTable(boolean autoRelease, String name) {
      this.names = new String[1000];
      this.valid = new boolean[1000];
      this.handles = new long[10];
      this.autoRelease = autoRelease;
      this.name = name;
      int first = 0;

      int index;
      for(index = 0; index < 1000; ++index) {
         this.names[index] = "";
         this.valid[index] = true;
      }

      for(index = first; index < 10; ++index) {
         this.handles[index] = 0L;
      }

   }

   public void releaseLibraries() {
      for(int index = 0; index < 10; ++index) {
         long handle = this.handles[index];
         if (handle != 0L) {
            NativeDll.FreeLibrary(handle);
            // Zeroing the slot keeps a second call from freeing the same handle again.
            this.handles[index] = 0L;
         }
      }

   }

   public String getName() {
      return this.name;
   }

   /**
    * Compares names without regard to case. A null name throws NullPointerException.
    */
   public boolean matchesName(String other) {
      return this.name.equalsIgnoreCase(other);
   }
}
