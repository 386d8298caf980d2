/*
 * Construction always throws InvalidUsageException.
 */
package com.zebra.rfid.api3;

/**
 * Stand-in for the serial service of devices with a built-in reader (reached through the
 * platform's "rfid" system service), which no registry serves. This host has no such service,
 * so creating it fails as on a device without one.
 */
class API3SystemService extends API3Service {
    API3SystemService() throws InvalidUsageException {
        throw new InvalidUsageException("API3SystemService", "ERROR_PACKAGE_NOT_FOUND");
    }
}
