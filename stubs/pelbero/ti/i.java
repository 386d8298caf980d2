// Stand-in for the AltBeacon Android beacon library (org.altbeacon:android-beacon-library, renamed by the
// app's packer into pelbero.ti/aj/xi), which the registries do not serve. A beacon layout: the terms m (matching bytes),
// s (16-bit service UUID of a service-data frame), i (identifier, "v" for variable length), p (transmit
// power with an optional correction), d (data field) and x (extra frame, with no identifiers), over the
// bytes of a manufacturer-data (AD type 0xFF) or service-data (AD type 0x16) structure.
package pelbero.ti;

import java.util.ArrayList;
import java.util.List;

public class i {
    private int[] matchRange;
    private byte[] matchBytes;
    private int[] serviceRange;
    private int serviceUuid = -1;
    private final List<int[]> idRanges = new ArrayList<>();
    private final List<int[]> dataRanges = new ArrayList<>();
    private int[] powerRange;
    private int powerCorrection;
    private boolean extraFrame;

    public i w(String layout) {
        for (String term : layout.split(",")) {
            term = term.trim();
            if (term.equals("x")) {
                extraFrame = true;
                continue;
            }
            String kind = term.substring(0, 1);
            String rest = term.substring(2);
            String value = null;
            int eq = rest.indexOf('=');
            if (eq >= 0) {
                value = rest.substring(eq + 1);
                rest = rest.substring(0, eq);
            }
            String[] parts = rest.split(":");
            boolean variable = parts[0].endsWith("v");
            // Only the v suffix is understood here. A term that ends in the library's l
            // (little-endian) suffix makes parseInt throw NumberFormatException, where the library
            // accepts it.
            String[] bounds = parts[0].replace("v", "").split("-");
            int[] range = { Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]), variable ? 1 : 0 };
            switch (kind) {
                case "m":
                    matchRange = range;
                    matchBytes = hex(value);
                    break;
                case "s":
                    serviceRange = range;
                    serviceUuid = Integer.parseInt(value, 16);
                    break;
                case "i":
                    idRanges.add(range);
                    break;
                case "d":
                    dataRanges.add(range);
                    break;
                case "p":
                    powerRange = range;
                    powerCorrection = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
                    break;
                default:
                    // The library throws its own BeaconLayoutException for an unknown term, not
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("Cannot parse beacon layout term: " + term);
            }
        }
        return this;
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int n = 0; n < bytes.length; n++) {
            bytes[n] = (byte) Integer.parseInt(text.substring(2 * n, 2 * n + 2), 16);
        }
        return bytes;
    }

    /** The beacon in an advertisement, or null when this layout does not match it. */
    d parse(byte[] record, int rssi, String address) {
        int pos = 0;
        while (record != null && pos + 1 < record.length && record[pos] != 0) {
            int length = record[pos] & 0xFF;
            int type = record[pos + 1] & 0xFF;
            int end = Math.min(pos + 1 + length, record.length);
            byte[] data = java.util.Arrays.copyOfRange(record, pos + 2, end);
            if (type == (serviceRange != null ? 0x16 : 0xFF)) {
                d beacon = parseData(data, type, rssi, address);
                if (beacon != null) {
                    return beacon;
                }
            }
            pos = end;
        }
        return null;
    }

    private d parseData(byte[] data, int type, int rssi, String address) {
        if (serviceRange != null) {
            if (data.length <= serviceRange[1] || (int) number(data, serviceRange, true) != serviceUuid) {
                return null;
            }
        }
        if (matchRange != null) {
            if (data.length <= matchRange[1]) {
                return null;
            }
            for (int n = 0; n < matchBytes.length; n++) {
                if (data[matchRange[0] + n] != matchBytes[n]) {
                    return null;
                }
            }
        }
        d beacon = new d();
        for (int[] range : idRanges) {
            int last = range[2] == 1 ? Math.min(range[1], data.length - 1) : range[1];
            if (last >= data.length || last < range[0]) {
                return null;
            }
            beacon.ids.add(new k(java.util.Arrays.copyOfRange(data, range[0], last + 1)));
        }
        for (int[] range : dataRanges) {
            if (range[1] >= data.length) {
                return null;
            }
            beacon.dataFields.add(number(data, range, false));
        }
        if (powerRange != null && powerRange[0] < data.length) {
            beacon.txPower = data[powerRange[0]] + powerCorrection;
        }
        beacon.serviceUuid = serviceUuid;
        beacon.typeCode = matchBytes == null ? 0 : (int) number(matchBytes, new int[] { 0, matchBytes.length - 1 }, false);
        beacon.manufacturer = type == 0xFF && data.length >= 2 ? (data[0] & 0xFF) | ((data[1] & 0xFF) << 8) : 0;
        beacon.rssi = rssi;
        beacon.address = address;
        beacon.frame = data;
        beacon.extraFrame = extraFrame;
        return beacon;
    }

    private static long number(byte[] data, int[] range, boolean littleEndian) {
        long value = 0;
        for (int n = range[0]; n <= range[1]; n++) {
            int b = data[littleEndian ? range[1] - (n - range[0]) : n] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }
}
