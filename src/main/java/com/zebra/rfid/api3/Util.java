/*
 * Static helpers for parsing text replies and converting values. A reply is split into nodes at a
 * dot followed by the lower-cased command name. Nodes are found by prefix, and a node's value is
 * the text after its first space or colon. Typed strings become boxed numbers, booleans or HEX
 * byte arrays, and unknown type names or non-HEX formats give null rather than an error.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ByteArray;

import java.util.Locale;

public class Util {

    public static String[] GetNodes(String cmdRsp, String cmd)
    {
        // Only cmd is lower-cased, so the reply must spell the command in lower case for any split
        // to happen.
        cmd = cmd.toLowerCase(Locale.ENGLISH);

        // The separator is a regular expression, so the dot matches any single character; "x.get
        // a.get b" with cmd "GET" gives "x", " a" and " b".
        return cmdRsp.split("."+cmd);
    }


    /**
     * Matches by prefix, ignoring case on both sides; the first match ends the search, and an
     * empty array gives false.
     */
    public static boolean IsNodePresent(String[] nodes, String node) {
        node = node.toLowerCase(Locale.ENGLISH);

        for (int i = 0; i <= nodes.length - 1; i++) {
            if (nodes[i].toLowerCase(Locale.ENGLISH).startsWith(node)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The wanted name is lower-cased but each node is compared as given, so only lower-case nodes
     * match. The first match wins, and its value is the trimmed text after the first space: node
     * "power 270 " gives "270". Returns null if there is no match or no space.
     */
    public static String GetNodeValue(String[] nodes, String node) {
        node = node.toLowerCase(Locale.ENGLISH);

        int index = -1;

        for (int i = 0; i <= nodes.length - 1; i++) {
            if (nodes[i].startsWith(node)) {
                index = i;
                break;
            }
        }


        if (index != -1) {
            String[] temp = nodes[index].split(" ",2);
            if (temp.length > 1) {
                return temp[1].trim();
            }
        }

        return null;
    }


    /**
     * Like GetNodeValue but case-sensitive on both sides and split at the first colon: node "mode:
     * 2" with name "mode" gives "2".
     */
    public static String GetNodeValue1(String[] nodes, String node)
    {
        int index = -1;

        for (int i = 0; i <= nodes.length - 1; i++) {
            if (nodes[i].startsWith(node)) {
                index = i;
                break;
            }
        }


        if (index != -1) {
            String[] temp =  nodes[index].split(":" , 2);

            if (temp.length > 1) {
                return  temp[1].trim();
            }
        }

        return null;
    }

    public static Object ParseArrayFromString(String varValue, String sType, String string_format)
    {
        // Only the HEX format converts; a null or other format, or an unknown type, returns null.
        boolean bHex = (( string_format != null) && string_format.equalsIgnoreCase("HEX"));

        switch (sType) {
            case "byteArray":
                if (bHex) {
                    return ByteArray.hexStringToByteArray(varValue);
                }
                break;
            case "byteArrayTwoNibble":
                if (bHex) {
                    return ByteArray.hexStringToByteArrayDouble(varValue);
                }
                break;
        }

        return null;

    }

    public static Object ConvertArrayToString(Object obj, String sType, String string_format)
    {
        // Mirrors ParseArrayFromString and returns null in the same cases; obj must be a byte
        // array for the two known types.
        boolean bHex = (( string_format != null) && string_format.equalsIgnoreCase("HEX"));

        switch (sType) {
            case "byteArray":
                if (bHex) {
                    return ByteArray.byteArrayToHexString((byte[]) obj);
                }
                break;
            case "byteArrayTwoNibble":
                if (bHex) {
                    return ByteArray.byteArrayTwoNibbleToHexString((byte[]) obj);
                }
                break;
        }

        return null;

    }

    public static Object ParseValueTypeFromString(String val, String sparam_type)
    {
        // With no format, numbers are parsed in base 10.
        return ParseValueTypeFromString(val, sparam_type, null);
    }

    public static boolean isNullOrBlank(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    /**
     * HEX switches int, byte, long and short to base 16, so "ff" as int gives 255, while "ff" as
     * byte throws NumberFormatException because 255 exceeds 127. float is always decimal. boolean
     * accepts "1" or "0"; any other text is true only for "true" in any case. Unknown types return
     * null.
     */
    public static Object ParseValueTypeFromString(String val, String sparam_type, String string_format)
    {

        boolean bHex = (( string_format != null) && string_format.equalsIgnoreCase("HEX"));

        int base = 10;

        if(bHex)
            base = 16;

        switch (sparam_type) {
            case "String":
                return val;
            case "int":
                return Integer.parseInt(val, base);
            case "byte":
                return Byte.parseByte(val, base);
            case "long":
                return Long.parseLong(val, base);
            case "boolean":
                if ("1".equals(val) || "0".equals(val)) {
                    return "1".equals(val);
                } else {
                    return Boolean.parseBoolean(val);
                }
            case "float":
                return Float.parseFloat(val);
            case "short":
                return Short.parseShort(val, base);
        }
        return null;
    }


    public static Object ConvertArrayToNibbleArray(Object oarray) {
        return ByteArray.byteArrayTwoNibbleArray((byte[]) oarray);
    }
}
