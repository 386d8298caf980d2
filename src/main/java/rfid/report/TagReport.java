/*
 * An immutable value for the reader feedback, built only through Builder. The private constructor
 * copies each builder field once, so changing a builder after build leaves reports already built
 * unchanged. A Builder starts as a locate report with nothing found, level and maximum 0, not
 * finished and not an inventory report. No field is checked against another: both modes can be
 * true, and level is not bounded by maxLevel.
 */
package rfid.report;

/**
 * What the reader feedback (beeper) is told about tags: an inventory round (slot and round counts)
 * or a locate step (found, signal level out of a maximum, finished).
 */
public final class TagReport {
    private final boolean locateMode;
    private final boolean inventoryMode;
    private final int slotCount;
    private final int roundCount;
    private final boolean found;
    private final int level;
    private final int maxLevel;
    private final boolean finished;

    private TagReport(Builder b) {
        this.locateMode = b.locateMode;
        this.inventoryMode = b.inventoryMode;
        this.slotCount = b.slotCount;
        this.roundCount = b.roundCount;
        this.found = b.found;
        this.level = b.level;
        this.maxLevel = b.maxLevel;
        this.finished = b.finished;
    }

    public boolean isLocateMode() {
        return locateMode;
    }

    public boolean isInventoryMode() {
        return inventoryMode;
    }

    public int getSlotCount() {
        return slotCount;
    }

    public int getRoundCount() {
        return roundCount;
    }

    public boolean isFound() {
        return found;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Each setter returns the builder, so calls chain, for example new
     * Builder().setLocateMode(false).setInventoryMode(true).setSlotCount(4).build().
     */
    public static class Builder {
        /**
         * Defaults to true, so a report built with only setInventoryMode(true) has both modes set.
         */
        private boolean locateMode = true;
        private boolean inventoryMode = false;
        private int slotCount = 0;
        private int roundCount = 0;
        private boolean found = false;
        private int level = 0;
        private int maxLevel = 0;
        private boolean finished = false;

        public Builder setLocateMode(boolean v) {
            locateMode = v;
            return this;
        }

        public Builder setInventoryMode(boolean v) {
            inventoryMode = v;
            return this;
        }

        public Builder setSlotCount(int v) {
            slotCount = v;
            return this;
        }

        public Builder setRoundCount(int v) {
            roundCount = v;
            return this;
        }

        public Builder setFound(boolean v) {
            found = v;
            return this;
        }

        public Builder setLevel(int v) {
            level = v;
            return this;
        }

        public Builder setMaxLevel(int v) {
            maxLevel = v;
            return this;
        }

        public Builder setFinished(boolean v) {
            finished = v;
            return this;
        }

        /**
         * Can be called again; each call makes a new report from the builder's current values.
         */
        public TagReport build() {
            return new TagReport(this);
        }
    }
}
