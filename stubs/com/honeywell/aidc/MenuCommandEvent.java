/*
 * Stand-in for the Honeywell AIDC barcode SDK (com.honeywell.aidc, a vendor device SDK no registry
 * serves): only the members the project calls.
 */
package com.honeywell.aidc;

/** The reply of the device to a menu command, as hex text. */
public class MenuCommandEvent {
    private final String response;

    public MenuCommandEvent(String response) {
        this.response = response;
    }

    public String getMenuCommandRes() {
        return response;
    }
}
