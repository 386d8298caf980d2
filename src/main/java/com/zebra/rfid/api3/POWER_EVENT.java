/*
 * Holds one event's cause text and its voltage, current and power readings as boxed floats, each
 * null until set. Unboxing an unset reading to float throws NullPointerException, and nothing here
 * checks or relates the readings.
 */
package com.zebra.rfid.api3;

/**
 * Power event: cause and the measured voltage, current and power.
 */
public class POWER_EVENT {
    private String cause;
    private Float voltage;
    private Float current;
    private Float power;

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public Float getVoltage() {
        return voltage;
    }

    public void setVoltage(Float voltage) {
        this.voltage = voltage;
    }

    public Float getCurrent() {
        return current;
    }

    public void setCurrent(Float current) {
        this.current = current;
    }

    public Float getPower() {
        return power;
    }

    public void setPower(Float power) {
        this.power = power;
    }
}
