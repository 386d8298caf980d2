/*
 * Tracks the latest Location delivered to this listener and writes it as text into StringHolder
 * out-parameters. onLocationChanged stores a copy in the volatile lastLocation field.
 * waitForLocation clears that field, may seed it from the provider's last known fix, then polls
 * every 500 ms until a fix appears here or in a secondary finder, or the timeout runs out.
 * fillLocation is the non-waiting read used on the secondary finder.
 */
package pelbero.scanner;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CUtil;

public class LocationFinder implements LocationListener {
   /**
    * Replaced rather than changed on each update; null means no fix has arrived since the last
    * clear.
    */
   private volatile Location lastLocation = null;
   private String strProvider = "";
   /**
    * Set by the provider enabled and disabled callbacks.
    */
   private volatile boolean gotPro = true;

   public LocationFinder(String provider) {
      this.lastLocation = null;
      this.strProvider = provider;
   }

   public void clearLastLocation() {
      if (this.lastLocation != null) {
         synchronized(this.lastLocation) {
            this.lastLocation = null;
         }
      }
   }

   // Returns 1 or 2 once a location has been filled in, 0 when the timeout runs out.
   public int waitForLocation(int timeout, StringHolder longitude, StringHolder latitude, StringHolder altitude, StringHolder speed, StringHolder bearing, StringHolder accuracy, LocationFinder secondary, String fallbackProvider) {
      // Clearing first means only fixes arriving during this call, or the fresh last-known fix
      // below, are reported.
      this.clearLastLocation();
      LocationManager manager = null;
      int attempts = 0;
      // The manager is fetched only when the main activity exists and a fallback provider is
      // named. With an empty fallbackProvider, neither last-known lookup runs.
      if (CDadosCarregados.m_androidMainActivity != null && !fallbackProvider.equals("")) {
         manager = (LocationManager)CDadosCarregados.m_androidMainActivity.getSystemService("location");
      }

      if (!this.strProvider.isEmpty() && manager != null) {
         Location known = manager.getLastKnownLocation(this.strProvider);
         // A last known fix is used only if its wall-clock time is within 1000 ms of now.
         if (known != null && System.currentTimeMillis() - known.getTime() <= 1000L) {
            if (this.lastLocation == null) {
               this.lastLocation = new Location(known);
            } else {
               synchronized(this.lastLocation) {
                  this.lastLocation = new Location(known);
               }
            }
         }
      }

      if (secondary != null) {
         secondary.clearLastLocation();
      }

      long startTime = CUtil.elapsedRealtimeMillis();
      long now = CUtil.elapsedRealtimeMillis();

      // A timeout of zero or less returns 0 at once without touching the holders. Example: a 3000
      // ms timeout allows about six 500 ms sleeps, and the fallback lookup comes on the fifth
      // pass, about 2000 ms in.
      while(now - startTime < (long)timeout) {
         if (this.lastLocation != null) {
            synchronized(this.lastLocation) {
               // Longitude and latitude are scaled by CDadosCarregados.coordinateScale before
               // formatting. A missing altitude, speed, bearing or accuracy is written as an empty
               // string.
               longitude.value = CUtil.DoubleToString(this.lastLocation.getLongitude() * CDadosCarregados.coordinateScale, 19, 9);
               latitude.value = CUtil.DoubleToString(this.lastLocation.getLatitude() * CDadosCarregados.coordinateScale, 19, 9);
               if (this.lastLocation.hasAltitude()) {
                  altitude.value = CUtil.DoubleToString(this.lastLocation.getAltitude(), 19, 9);
               } else {
                  altitude.value = "";
               }

               if (this.lastLocation.hasSpeed()) {
                  speed.value = CUtil.DoubleToString((double)this.lastLocation.getSpeed(), 19, 9);
               } else {
                  speed.value = "";
               }

               if (this.lastLocation.hasBearing()) {
                  bearing.value = CUtil.DoubleToString((double)this.lastLocation.getBearing(), 19, 9);
               } else {
                  bearing.value = "";
               }

               if (this.lastLocation.hasAccuracy()) {
                  accuracy.value = CUtil.DoubleToString((double)this.lastLocation.getAccuracy(), 19, 9);
               } else {
                  accuracy.value = "";
               }

               Log.d("KALIPSO", "P1:" + this.lastLocation.getProvider());
               // After filling the holders from this finder's fix, returns 2 when there is no
               // secondary finder and 1 when there is.
               if (secondary == null) {
                  return 2;
               }
            }

            return 1;
         }

         // The secondary finder's fix counts only while this one has none, and it is reported with
         // 2.
         if (secondary != null && secondary.fillLocation(longitude, latitude, altitude, speed, bearing, accuracy) != 0) {
            return 2;
         }

         ++attempts;
         // On the fifth pass only, the fallback provider's last known fix is accepted if it is
         // under 40000 ms old. It is stored uncopied in the secondary finder when there is one,
         // else here, and continue skips the sleep so the next pass reports it with 2. Any
         // exception from the lookup is ignored and polling goes on.
         if (attempts == 5 && !fallbackProvider.equals("") && manager != null) {
            try {
               Location known = manager.getLastKnownLocation(fallbackProvider);
               if (known != null && System.currentTimeMillis() - known.getTime() < 40000L) {
                  if (secondary != null) {
                     secondary.lastLocation = known;
                  } else {
                     this.lastLocation = known;
                  }
                  continue;
               }
            } catch (Exception ignored) {
            }
         }

         CUtil.sleepMillis(500);
         now = CUtil.elapsedRealtimeMillis();
      }

      return 0;
   }

   /**
    * Fills the holders the same way as waitForLocation and returns 2. When no fix is held, it
    * returns 0 and leaves the holders untouched.
    */
   public int fillLocation(StringHolder longitude, StringHolder latitude, StringHolder altitude, StringHolder speed, StringHolder bearing, StringHolder accuracy) {
      if (this.lastLocation != null) {
         synchronized(this.lastLocation) {
            longitude.value = CUtil.DoubleToString(this.lastLocation.getLongitude() * CDadosCarregados.coordinateScale, 19, 9);
            latitude.value = CUtil.DoubleToString(this.lastLocation.getLatitude() * CDadosCarregados.coordinateScale, 19, 9);
            if (this.lastLocation.hasAltitude()) {
               altitude.value = CUtil.DoubleToString(this.lastLocation.getAltitude(), 19, 9);
            } else {
               altitude.value = "";
            }

            if (this.lastLocation.hasSpeed()) {
               speed.value = CUtil.DoubleToString((double)this.lastLocation.getSpeed(), 19, 9);
            } else {
               speed.value = "";
            }

            if (this.lastLocation.hasBearing()) {
               bearing.value = CUtil.DoubleToString((double)this.lastLocation.getBearing(), 19, 9);
            } else {
               bearing.value = "";
            }

            if (this.lastLocation.hasAccuracy()) {
               accuracy.value = CUtil.DoubleToString((double)this.lastLocation.getAccuracy(), 19, 9);
            } else {
               accuracy.value = "";
            }
         }

         return 2;
      }

      return 0;
   }

   /**
    * Stores a copy, so later changes to the delivered Location do not alter the stored fix.
    */
   public void onLocationChanged(Location location) {
      if (this.lastLocation == null) {
         this.lastLocation = new Location(location);
      } else {
         synchronized(this.lastLocation) {
            this.lastLocation = new Location(location);
         }
      }
   }

   public void onProviderDisabled(String provider) {
      this.gotPro = false;
   }

   public void onProviderEnabled(String provider) {
      this.gotPro = true;
   }

   public void onStatusChanged(String provider, int status, Bundle extras) {
   }
}
