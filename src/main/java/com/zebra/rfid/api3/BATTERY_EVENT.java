/*
 * Plain holder of three boxed values, each null until its setter runs. Unboxing getLevel or
 * getCharging before then throws NullPointerException.
 */
package com.zebra.rfid.api3;

/**
 * Battery event: cause, level in percent and whether it is charging.
 */
public class BATTERY_EVENT {
    private String cause;
    private Integer level;
    private Boolean charging;

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Boolean getCharging() {
        return charging;
    }

    public void setCharging(Boolean charging) {
        this.charging = charging;
    }
}
