// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning, renamed by the app's packer into
// pelbero.h8/i8/n8; its native detector is not to be had), written from BarcodeAnalyzer: the scanner options
// (the formats to look for).
package pelbero.h8;

public class b {
    final int formats;

    b(int formats) {
        this.formats = formats;
    }

    public static class a {
        private int formats;

        /** The formats (format flags) to look for. */
        public a b(int format, int... more) {
            formats = format;
            for (int f : more) {
                formats |= f;
            }
            return this;
        }

        public b a() {
            return new b(formats);
        }
    }
}
