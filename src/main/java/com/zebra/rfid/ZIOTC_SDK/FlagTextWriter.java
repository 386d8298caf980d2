/*
 * Appends a flag with no value to a command line being built.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.Locale;

/**
 * Writes a flag parameter, which has a name and no value: " .doselect".
 */
class FlagTextWriter {
    public static void write(String flag, Locale locale, StringBuilder prefix, StringBuilder command) {
        // The prefix goes in unchanged and only the flag is lowercased, so "DoSelect" becomes
        // "doselect".
        command.append(prefix).append(flag.toLowerCase(locale));
    }
}
