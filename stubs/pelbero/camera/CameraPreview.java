// Stand-in for CameraX (androidx.camera, an AAR the registries here do not serve; some names renamed by the
// app's packer), written from CMyCameraManager and BarcodeAnalyzer. The preview use case: frames are shown on the preview view's surface.
package pelbero.camera;

import android.view.SurfaceHolder;

public class CameraPreview {
    public SurfaceHolder surface;

    public static class Builder {
        public CameraPreview build() {
            return new CameraPreview();
        }
    }

    /**
     * Only stores the holder here, whereas CameraX would stream frames into it.
     */
    public void setSurfaceProvider(SurfaceHolder surface) {
        this.surface = surface;
    }
}
