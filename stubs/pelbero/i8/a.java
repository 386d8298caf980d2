// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning, renamed by the app's packer into
// pelbero.h8/i8/n8; its native detector is not to be had), written from BarcodeAnalyzer: a barcode found
// (format flags: CODE_128 1, CODE_39 2, CODE_93 4, CODABAR 8, DATA_MATRIX 16, EAN_13 32, EAN_8 64, ITF 128,
// QR_CODE 256, UPC_A 512, UPC_E 1024, PDF417 2048, AZTEC 4096).
package pelbero.i8;

import android.graphics.Rect;

public class a {
    private final String rawValue;
    private final int format;
    private final Rect box;

    public a(String rawValue, int format, Rect box) {
        this.rawValue = rawValue;
        this.format = format;
        this.box = box;
    }

    /** Bounding box. */
    public Rect a() {
        return box;
    }

    /** Format flag. */
    public int c() {
        return format;
    }

    /** Raw value. */
    public String e() {
        return rawValue;
    }
}
