package com.zebra.rfid.api3;

/**
 * Limits of the built-in radio's binary packets.
 */
class Packets {
    /** Longest binary packet, in bytes: a 16-bit length field allows at most this many. */
    static final int BIN_MAX_PACKET_LENGTH = 65535;
}
