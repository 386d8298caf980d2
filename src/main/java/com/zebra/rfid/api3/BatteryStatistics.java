/*
 * Holds the battery figures a reader reports. Config.getBatteryStats creates an empty one and lets
 * API3Wrapper.GetBatteryStats fill it through the setters. Every setter stores its value as given,
 * with no range or format check, so an int that is never set reads as 0 and a String as null.
 * State, health state, model, power source, manufacture date and battery ID are text. The rest are
 * ints whose units the code does not fix, so callers must not assume volts, degrees or minutes
 * from the names.
 */
package com.zebra.rfid.api3;

/**
 * Battery statistics of a reader.
 */
public class BatteryStatistics {
    private String currentState;
    /**
     * Stored unchecked; nothing keeps it within 0 to 100.
     */
    private int percentage;
    private int temperature;
    private int voltage;
    private int criticalLevel;
    private int fullChargeCapacity;
    /**
     * Text, held apart from the int health field below; the two are set independently.
     */
    private String healthState;
    private String modelNumber;
    private String powerSourceType;
    private int timeToFullCharge;
    private int status;
    /**
     * An int here, not text, so a serial number with letters or leading zeros cannot be held.
     */
    private int serialNumber;
    private int remainingCapacity;
    /**
     * Kept as unparsed text.
     */
    private String manufactureDate;
    private int health;
    private int designCapacity;
    private int cycleCount;
    private int current;
    /**
     * charging and chargeStatus are separate ints, set independently.
     */
    private int charging;
    private int chargeStatus;
    /**
     * Text identifier, null until set.
     */
    private String batteryId;

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public void setCriticalLevel(int criticalLevel) {
        this.criticalLevel = criticalLevel;
    }

    public void setFullChargeCapacity(int fullChargeCapacity) {
        this.fullChargeCapacity = fullChargeCapacity;
    }

    public void setHealthState(String healthState) {
        this.healthState = healthState;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setPowerSourceType(String powerSourceType) {
        this.powerSourceType = powerSourceType;
    }

    public void setTimeToFullCharge(int timeToFullCharge) {
        this.timeToFullCharge = timeToFullCharge;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setRemainingCapacity(int remainingCapacity) {
        this.remainingCapacity = remainingCapacity;
    }

    public void setManufactureDate(String manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public void setDesignCapacity(int designCapacity) {
        this.designCapacity = designCapacity;
    }

    public void setCycleCount(int cycleCount) {
        this.cycleCount = cycleCount;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setCharging(int charging) {
        this.charging = charging;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public void setBatteryId(String batteryId) {
        this.batteryId = batteryId;
    }
}
