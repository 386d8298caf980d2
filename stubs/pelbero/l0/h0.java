// Stand-in for CameraX (androidx.camera, an AAR the registries here do not serve; some names renamed by the
// app's packer), written from CMyCameraManager and BarcodeAnalyzer. The analyzer's default target resolution: none, so the use case's own applies.
package pelbero.l0;

import android.util.Size;

public class h0 {
    public static Size a(androidx.camera.core.f.a analyzer) {
        return null;
    }
}
