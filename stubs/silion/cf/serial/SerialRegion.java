/*
 * Stand-in for the serial module SDK's region enum (vendor SDK, not served by any registry):
 * only the constants the project names.
 */
package silion.cf.serial;

public enum SerialRegion {
    RG_PRC,
    RG_NA,
    RG_EU3,
    RG_KR,
    RG_NONE,
    RG_OPEN
}
