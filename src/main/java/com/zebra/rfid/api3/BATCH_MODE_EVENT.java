/*
 * Holds the batch mode as a raw int rather than a BATCH_MODE. The repeat flag is a Boolean that
 * stays null until it is set.
 */
package com.zebra.rfid.api3;

/**
 * Batch mode event: the batch mode in force and whether the trigger repeats.
 */
public class BATCH_MODE_EVENT {
    private int batchMode;
    private Boolean repeatTrigger;

    public int getBATCH_MODE() {
        return batchMode;
    }

    public void setBATCH_MODE(int batchMode) {
        this.batchMode = batchMode;
    }

    public Boolean getRepeatTrigger() {
        return repeatTrigger;
    }

    public void setRepeatTrigger(Boolean repeatTrigger) {
        this.repeatTrigger = repeatTrigger;
    }
}
