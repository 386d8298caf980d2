/*
 * Wi-Fi security kinds, where parse maps the type strings to constants and treats "WPA2" as WPA.
 */
package pelbero.wifi;

enum WifiSecurityType {
    WEP,
    WPA,
    NO_PASSWORD,
    WPA2_EAP;

    /**
     * Matching is case-sensitive: null maps to NO_PASSWORD, "wpa" throws, and any unknown string
     * throws IllegalArgumentException with that string as the message.
     */
    static WifiSecurityType parse(String type) {
        if (type == null) {
            return NO_PASSWORD;
        }

        switch (type) {
            case "WEP":
                return WEP;
            case "WPA":
            case "WPA2":
                return WPA;
            case "nopass":
                return NO_PASSWORD;
            case "WPA2-EAP":
                return WPA2_EAP;
        }

        throw new IllegalArgumentException(type);
    }
}
