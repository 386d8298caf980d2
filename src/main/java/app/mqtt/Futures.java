/*
 * Factory that returns a new, incomplete CompletableFuture on each call.
 */
package app.mqtt;

import java.util.concurrent.CompletableFuture;

public abstract class Futures {
   public static CompletableFuture newFuture() {
      return new CompletableFuture();
   }
}
