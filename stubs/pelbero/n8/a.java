// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning, renamed by the app's packer into
// pelbero.h8/i8/n8; its native detector is not to be had), written from BarcodeAnalyzer: the input image
// (InputImage) of a camera frame.
package pelbero.n8;

import android.media.Image;

public class a {
    public final Image image;
    private final int rotation;

    a(Image image, int rotation) {
        this.image = image;
        this.rotation = rotation;
    }

    /** From a camera frame and its rotation in degrees. */
    public static a b(Image image, int rotation) {
        // Nothing is checked here, whereas ML Kit accepts only YUV_420_888 or JPEG images and
        // rotations 0, 90, 180 or 270.
        return new a(image, rotation);
    }

    /** Rotation in degrees. */
    public int j() {
        return rotation;
    }

    /** Width. */
    public int k() {
        return image.getWidth();
    }

    /** Height. */
    public int g() {
        return image.getHeight();
    }
}
