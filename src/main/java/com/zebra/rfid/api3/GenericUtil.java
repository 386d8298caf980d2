/*
 * Holds one static check that reads the USB service singleton's connected reader name, so callers
 * can branch on it before using device features.
 */
package com.zebra.rfid.api3;

/**
 * Device checks shared by the protocols.
 */
class GenericUtil {
    /**
     * True when the reader in use is attached over USB (the USB reader service has a connected
     * reader). Such readers have no Wi-Fi, certificate store or connected-interface report, and
     * reappear on the USB bus after a reset.
     */
    static boolean isCharmanderDevice() {
        return API3UsbService.getInstance().m_ConnectedReaderName != null;
    }
}
