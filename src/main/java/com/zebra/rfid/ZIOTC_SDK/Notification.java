/*
 * Each parsed notification subclass returns one fixed NOTIFICATION_TYPE.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * An event the reader sends unasked.
 */
public abstract class Notification implements IMsg {
    public abstract NOTIFICATION_TYPE getNotificationType();
}
