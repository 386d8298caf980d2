/*
 * Immutable pair of a power level and an enabled flag; the copy constructor reads both from
 * source, which must be non-null.
 */
package pelbero.regulatory;

public class PowerLevel {
    private final boolean enabled;
    private final int level;

    public PowerLevel(int level, boolean enabled) {
        this.level = level;
        this.enabled = enabled;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public PowerLevel(PowerLevel source) {
        this.level = source.getLevel();
        this.enabled = source.getEnabled();
    }
}
