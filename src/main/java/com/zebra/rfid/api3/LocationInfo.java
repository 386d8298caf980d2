package com.zebra.rfid.api3;

/**
 * How near a located tag is, relative to the strongest reading (percent).
 */
public class LocationInfo {
    public short m_RelativeDistance;
}
