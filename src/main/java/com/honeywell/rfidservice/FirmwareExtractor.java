/*
 * Exposes one static extraction method taking an IOnExtractBTFirmware listener and a source
 * string.
 */
package com.honeywell.rfidservice;

public abstract class FirmwareExtractor {

    public static void extractFirmware(
        RfidManager.IOnExtractBTFirmware listener,
        String src
    ) {
    }
}
