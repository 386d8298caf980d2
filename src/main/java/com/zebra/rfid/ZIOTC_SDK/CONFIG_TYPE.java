/*
 * A two-value selector a caller passes to pick the live settings or the factory settings.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Which configuration a settings query asks for: the one in use or the factory defaults.
 */
public enum CONFIG_TYPE {
    CURRENT,
    DEFAULT
}
