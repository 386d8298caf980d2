/*
 * Immutable holder of four raw bytes for one module parameter. The package-visible final fields
 * are set only by the constructor.
 */
package com.honeywell.rfidservice.readers.silion;

/** One protocol parameter of the Silion module: protocol id, parameter id and its two value bytes. */
class ProtocolParam {
    final byte protocol;
    final byte parameter;
    final byte value1;
    final byte value2;

    ProtocolParam(byte protocol, byte parameter, byte value1, byte value2) {
        this.protocol = protocol;
        this.parameter = parameter;
        this.value1 = value1;
        this.value2 = value2;
    }
}
