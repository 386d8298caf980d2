/*
 * A single public flag, false until something sets it.
 */
package com.zebra.rfid.api3;

/**
 * Whether the reader takes its IP settings from DHCP.
 */
public class DhcpStatus {
    public boolean dhcpstatus;
}
