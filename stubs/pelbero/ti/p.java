// Stand-in for the AltBeacon Android beacon library (org.altbeacon:android-beacon-library, renamed by the
// app's packer into pelbero.ti/aj/xi), which the registries do not serve. A region: a unique name and up to three identifiers, a null one matching any value.
package pelbero.ti;

import java.util.List;

public class p {
    final String uniqueId;
    final k[] ids;

    public p(String uniqueId, k id1, k id2, k id3) {
        this.uniqueId = uniqueId;
        this.ids = new k[] { id1, id2, id3 };
    }

    public String e() {
        return uniqueId;
    }

    boolean matches(List<k> beaconIds) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != null && (i >= beaconIds.size() || !ids[i].equals(beaconIds.get(i)))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof p && ((p) other).uniqueId.equals(uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }
}
