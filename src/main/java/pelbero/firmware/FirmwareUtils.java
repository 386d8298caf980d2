/*
 * Version packing and format constants shared by the parsers.
 */
package pelbero.firmware;

abstract class FirmwareUtils {

    /**
     * Major goes in the high 16 bits and minor in the low 16, so versions compare as ints: 3.3 is
     * 196611 and 3.0, the base version, is 196608.
     */
    public static int packVersion(int major, int minor) {
        return (major << 16) | (minor & 0xFFFF);
    }

    public static String getVendor() {
        return "Honeywell";
    }

    /**
     * Returns null for an ordinal outside 0 to length - 1.
     */
    public static FirmwareType typeForOrdinal(int i) {
        FirmwareType[] values = FirmwareType.values();
        if (i >= 0 && i < values.length) {
            return values[i];
        }
        return null;
    }

    public static boolean isVendor(String str) {
        return getVendor().equals(str);
    }

    public static String getRfidMagic() {
        return "HonRFID";
    }

    public static int getBaseVersion() {
        return packVersion(3, 0);
    }

}
