// Stand-in for the AltBeacon Android beacon library (org.altbeacon:android-beacon-library, renamed by the
// app's packer into pelbero.ti/aj/xi), which the registries do not serve. Gives a telemetry frame's
// bytes as Base64 text.
package pelbero.aj;

import android.util.Base64;

import pelbero.ti.d;

public class c {
    public String b(d beacon) {
        return Base64.encodeToString(beacon.rawFrame(), Base64.NO_WRAP);
    }
}
