// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning, renamed by the app's packer into
// pelbero.h8/i8/n8; its native detector is not to be had), written from BarcodeAnalyzer: the scanner factory.
package pelbero.h8;

public class c {
    /** A scanner for every format. */
    public static a a() {
        return new a(0);
    }

    public static a b(b options) {
        return new a(options.formats);
    }
}
