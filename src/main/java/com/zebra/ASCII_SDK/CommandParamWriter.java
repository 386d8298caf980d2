/*
 * Writes the " .name " piece of command text that comes before a value, with the name lower-cased
 * in the given locale.
 */
package com.zebra.ASCII_SDK;

import java.util.Locale;

/**
 * Writes parameter names into command text.
 */
class CommandParamWriter {
    /**
     * Appends the prefix, the lower-cased name and the separator, ready for the value: " .port ".
     */
    public static void writeParam(String name, Locale locale, StringBuilder prefix, String separator, StringBuilder command) {
        command.append(prefix).append(name.toLowerCase(locale)).append(separator);
    }

    /**
     * Gives exactly the same text as writeParam.
     */
    public static void appendParam(String name, Locale locale, StringBuilder prefix, String separator, StringBuilder command) {
        writeParam(name, locale, prefix, separator, command);
    }
}
