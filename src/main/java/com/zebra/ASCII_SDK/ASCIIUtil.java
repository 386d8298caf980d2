/*
 * Static, stateless helpers that the command classes use on both sides of the text protocol.
 * FromString splits a reply into nodes and reads them through GetNodeValue, IsNodePresent and the
 * parse methods. ToString writes nibble arrays back as hexadecimal digits. Nothing is shared
 * between calls, so they can be made in any order.
 */
package com.zebra.ASCII_SDK;

/**
 * Helpers for reading and writing the reader's text protocol. A reply is cut into nodes either
 * on '.' (".name value" parameters, read with GetNodeValue) or on ',' ("Name:value" fields).
 * Names match without regard to case. Byte data travels as hexadecimal text.
 */
public class ASCIIUtil {

    /**
     * True for null, "" or whitespace only such as "  "; the commands use it to skip a node whose
     * value is missing or empty.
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
            // Only the first space separates name from value, so the node "bank 1 2" read as
            // "bank" gives "1 2".
            int space = text.indexOf(' ');
            String key = space < 0 ? text : text.substring(0, space);
            // The first node with a matching name wins, so a later duplicate is never read.
            if (key.equalsIgnoreCase(name)) {
                return space < 0 ? "" : text.substring(space + 1).trim();
            }
        }
        return null;
    }

    public static boolean IsNodePresent(String[] nodes, String name) {
        return GetNodeValue(nodes, name) != null;
    }

    /**
     * Parses value as the named type ("int", "short", "long", "byte", "boolean", "double",
     * "float" or "String"); format "Hex" reads whole numbers in base 16.
     */
    public static Object ParseValueTypeFromString(String value, String type, String format) {
        String text = value.trim();
        int radix = "hex".equalsIgnoreCase(format) ? 16 : 10;
        switch (type) {
            case "int":
                // Parsing as long and then narrowing lets a full 32-bit value come back wrapped
                // instead of throwing: hex "FFFFFFFF" gives -1, and so does decimal "4294967295".
                return Integer.valueOf((int) Long.parseLong(text, radix));
            case "short":
                // Narrowing keeps the low 16 bits, so hex "FFFF" gives -1 and decimal "70000"
                // gives 4464.
                return Short.valueOf((short) Integer.parseInt(text, radix));
            case "long":
                return Long.valueOf(Long.parseLong(text, radix));
            case "byte":
                return Byte.valueOf((byte) Integer.parseInt(text, radix));
            case "boolean":
                // Only "1" or "true" in any case give true; "0", "yes" or anything else gives
                // false.
                return Boolean.valueOf("1".equals(text) || "true".equalsIgnoreCase(text));
            case "double":
                return Double.valueOf(text);
            case "float":
                return Float.valueOf(text);
            // The switch matches type with case, so "String", unknown names and "Int" all return
            // the trimmed text unchanged.
            default:
                return text;
        }
    }

    /**
     * Parses hexadecimal text ("byteArray"/"HEX") into its digits, one nibble a byte: "A5" gives
     * {0x0A, 0x05}. Commands keep byte data in this form.
     */
    public static Object ParseArrayFromString(String value, String type, String format) {
        return ByteArray.hexStringToByteArray(value.trim());
    }

    /**
     * Splits each byte into its two nibbles, one a byte, the form byte data takes inside a
     * command before it is written as hexadecimal digits.
     */
    public static Object ConvertArrayToNibbleArray(byte[] data) {
        return ByteArray.byteArrayTwoNibbleArray(data);
    }

    /**
     * Writes a nibble array ("byteArray"/"HEX") as hexadecimal text, one upper-case digit a
     * nibble: {0x0A, 0x05} gives "A5".
     */
    public static String ConvertArrayToString(Object array, String type, String format) {
        return ByteArray.byteArrayToHexString((byte[]) array);
    }
}
