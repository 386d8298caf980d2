/*
 * Stand-in for the Honeywell AIDC barcode SDK (com.honeywell.aidc, a vendor device SDK no registry
 * serves): only the members the project calls.
 */
package com.honeywell.aidc;

/** A connected scanner device, known by its name. */
public class BarcodeReaderInfo {
    private final String name;

    public BarcodeReaderInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
