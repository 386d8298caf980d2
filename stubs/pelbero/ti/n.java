// Stand-in for the AltBeacon Android beacon library (org.altbeacon:android-beacon-library, renamed by the
// app's packer into pelbero.ti/aj/xi), which the registries do not serve. Region monitoring callbacks.
package pelbero.ti;

public interface n {
    /** State 1: inside the region, 0: outside. */
    void c(int state, p region);

    /** Entered the region. */
    void g(p region);

    /** Left the region. */
    void d(p region);
}
