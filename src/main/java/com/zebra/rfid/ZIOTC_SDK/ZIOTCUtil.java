/*
 * Pulls named values out of reply text that callers have already split into an array of nodes, and
 * turns value text into boxed Java values. Both lookups scan the nodes in order and return the
 * first match, so a duplicate name later in the array is never seen. A miss gives null, which
 * IsNodePresent turns into false.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Helpers for reading the reader's text replies. A reply is cut into nodes either on '.'
 * (".name value" parameters, read with GetNodeValue) or on ',' ("Name:value" fields, read with
 * GetNodeValue1). Names match without regard to case.
 */
public class ZIOTCUtil {

    /**
     * Whitespace-only text counts as blank because trim removes it first, so "  " gives true.
     */
    public static boolean isNullOrBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * The value of the ".name value" node called name: the text after the first space, trimmed,
     * "" for a bare name, null when no node has that name.
     */
    public static String GetNodeValue(String[] nodes, String name) {
        for (String node : nodes) {
            String text = node.trim();
            // Example: node " antenna 1 " trims to "antenna 1", the space sits at index 7, the key
            // is "antenna" and the value is "1"; node "tag" has no space, so the key is the whole
            // text and the value is "".
            int space = text.indexOf(' ');
            String key = space < 0 ? text : text.substring(0, space);
            if (key.equalsIgnoreCase(name)) {
                return space < 0 ? "" : text.substring(space + 1).trim();
            }
        }
        return null;
    }

    /**
     * The value of the "Name:value" node called name: the text after the first ':', trimmed;
     * null when no node has that name.
     */
    public static String GetNodeValue1(String[] nodes, String name) {
        for (String node : nodes) {
            // The node is not trimmed before the search, only the name part before comparing; only
            // the first colon splits, so "Time:12:30" yields "12:30".
            int colon = node.indexOf(':');
            if (colon >= 0 && node.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return node.substring(colon + 1).trim();
            }
        }
        return null;
    }

    public static boolean IsNodePresent(String[] nodes, String name) {
        // A bare name yields "" rather than null, so it still counts as present.
        return GetNodeValue(nodes, name) != null;
    }

    public static Object ParseValueTypeFromString(String value, String type) {
        return ParseValueTypeFromString(value, type, "");
    }

    /**
     * Parses value as the named type ("int", "short", "long", "byte", "boolean", "double",
     * "float" or "String"); format "Hex" reads whole numbers in base 16.
     */
    public static Object ParseValueTypeFromString(String value, String type, String format) {
        // A null value throws NullPointerException here, before any type is considered.
        String text = value.trim();
        // A null format is not hex, because equalsIgnoreCase(null) is false, so radix 10 is used.
        int radix = "hex".equalsIgnoreCase(format) ? 16 : 10;
        switch (type) {
            case "int":
                // Parsing as long and then narrowing lets 32-bit hex wrap: "FFFFFFFF" is
                // 4294967295, which casts to -1.
                return Integer.valueOf((int) Long.parseLong(text, radix));
            case "short":
                // Short and byte narrow the same way: "FFFF" as short and "FF" as byte both give
                // -1.
                return Short.valueOf((short) Integer.parseInt(text, radix));
            case "long":
                return Long.valueOf(Long.parseLong(text, radix));
            case "byte":
                return Byte.valueOf((byte) Integer.parseInt(text, radix));
            case "boolean":
                // Only "1" or "true" in any case give true; "yes" or "0" give false and never
                // throw.
                return Boolean.valueOf("1".equals(text) || "true".equalsIgnoreCase(text));
            case "double":
                return Double.valueOf(text);
            case "float":
                return Float.valueOf(text);
            // Type names match case-sensitively, so "Int" lands here and returns the trimmed text;
            // a null type throws NullPointerException at the switch.
            default:
                return text;
        }
    }
}
