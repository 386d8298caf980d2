/*
 * Plain holder with getters and setters; the temperatures are Integer, so each is null until set
 * and unboxing it then throws NullPointerException.
 */
package com.zebra.rfid.api3;

/**
 * Temperature alarm: cause and the ambient and power-amplifier temperatures.
 */
public class TEMPERATURE_ALARM_DATA {
    private String cause;
    private Integer ambientTemp;
    private Integer PATemp;

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public Integer getAmbientTemp() {
        return ambientTemp;
    }

    public void setAmbientTemp(Integer ambientTemp) {
        this.ambientTemp = ambientTemp;
    }

    public Integer getPATemp() {
        return PATemp;
    }

    public void setPATemp(Integer PATemp) {
        this.PATemp = PATemp;
    }
}
