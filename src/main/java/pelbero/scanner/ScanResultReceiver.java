/*
 * Receives a broadcast with a "value" string extra. It either hands the value to a thread waiting
 * on lock or passes it to the top form as a barcode for targetForm and targetField.
 */
package pelbero.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milerel.kclientlibv60.CDadosCarregados;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScanResultReceiver extends BroadcastReceiver {
   private Context context = null;
   private boolean registered = false;
   public String targetForm = "";
   public String targetField = "";
   public String targetKey = "";
   private boolean waiting = false;
   private Object lock = null;
   private AtomicBoolean ready = null;
   private String receivedValue = "";

   public void onReceive(Context receiverContext, Intent intent) {
      // The context is the one the broadcast is delivered with; nothing is handled without one.
      this.context = receiverContext;
      if (this.context != null) {
         String value = intent.getStringExtra("value");
         // Empty values are ignored.
         if (value.length() > 0) {
            if (this.waiting) {
               // receivedValue is written before ready is set and lock is notified, so a thread
               // that sees ready as true also sees the value. This path needs lock and ready to be
               // non-null.
               this.receivedValue = value;
               this.ready.set(true);
               synchronized(this.lock) {
                  this.lock.notify();
               }

            } else {
               CDadosCarregados.topForm.processBarcode(this.targetForm, value, this.targetField, "0", false, "", "");
            }
         }
      }
   }
}
