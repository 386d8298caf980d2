/*
 * Package-visible mutable holder; each array stays null until assigned.
 */
package com.honeywell.rfidservice.readers.silion;

/** The version block the Silion module reports: four bytes each. */
class VersionInfo {
    byte[] softwareBuild;
    byte[] hardwareVersion;
    byte[] softwareMinor;
    byte[] softwareMajor;
}
