/*
 * Builds command text from pieces. write adds one parameter name, and writeParams wraps parameters
 * already collected with the command keyword and a suffix. Both append to the caller's
 * StringBuilder and lower-case with the locale passed in.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.Locale;

/**
 * Writes parameter names into command text.
 */
class ParamTextWriter {
    /**
     * Appends the prefix, the lower-cased name and the separator, ready for the value: " .power ".
     */
    public static void write(String name, Locale locale, StringBuilder prefix, String separator, StringBuilder command) {
        // Lower-casing follows the given locale; a Turkish locale, for example, turns "I" into a
        // dotless "ı", so pass Locale.ENGLISH for plain ASCII names.
        command.append(prefix).append(name.toLowerCase(locale)).append(separator);
    }

    /**
     * Appends the lower-cased command keyword, then its parameters, then the suffix:
     * "setregion .noexec".
     */
    public static void writeParams(String keyword, Locale locale, StringBuilder params, String suffix, StringBuilder command) {
        command.append(keyword.toLowerCase(locale)).append(params).append(suffix);
    }
}
