// Stand-in for the AltBeacon Android beacon library (org.altbeacon:android-beacon-library, renamed by the
// app's packer into pelbero.ti/aj/xi), which the registries do not serve. Ranging callback.
package pelbero.ti;

import java.util.Collection;

public interface o {
    /** Beacons seen in a ranged region. */
    void f(Collection beacons, p region);
}
