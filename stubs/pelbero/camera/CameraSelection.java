// Stand-in for CameraX (androidx.camera, an AAR the registries here do not serve; some names renamed by the
// app's packer), written from CMyCameraManager and BarcodeAnalyzer. Which lens: 1 back, 0 front.
package pelbero.camera;

public class CameraSelection {
    public final int lensFacing;

    CameraSelection(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static class Builder {
        /**
         * Defaults to the back lens (1), whereas CameraX's builder adds no lens filter.
         */
        private int lensFacing = 1;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelection build() {
            return new CameraSelection(lensFacing);
        }
    }
}
