// Stand-in for the AltBeacon Android beacon library (org.altbeacon:android-beacon-library, renamed by the
// app's packer into pelbero.ti/aj/xi), which the registries do not serve. Expands the compressed URL of
// an Eddystone-URL frame (scheme prefix byte, then text with one-byte expansions), as that frame format
// defines it.
package pelbero.aj;

public class f {
    private static final String[] SCHEMES = { "http://www.", "https://www.", "http://", "https://" };
    private static final String[] EXPANSIONS = { ".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/",
            ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov" };

    public static String b(byte[] compressed) {
        if (compressed == null || compressed.length == 0 || (compressed[0] & 0xFF) >= SCHEMES.length) {
            return null;
        }
        StringBuilder url = new StringBuilder(SCHEMES[compressed[0]]);
        for (int n = 1; n < compressed.length; n++) {
            int b = compressed[n] & 0xFF;
            if (b < EXPANSIONS.length) {
                url.append(EXPANSIONS[b]);
            } else if (b > 0x20 && b < 0x7F) {
                url.append((char) b);
            }
        }
        return url.toString();
    }
}
