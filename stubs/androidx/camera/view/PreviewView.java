// Stand-in for CameraX (androidx.camera, an AAR the registries here do not serve; some names renamed by the
// app's packer), written from CMyCameraManager and BarcodeAnalyzer. The view the preview is shown in.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class PreviewView extends SurfaceView {
    public enum ScaleType { FILL_CENTER, FIT_CENTER }

    public enum ImplementationMode { COMPATIBLE }

    private ScaleType scaleType = ScaleType.FILL_CENTER;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Ignored here; in CameraX, COMPATIBLE makes the preview use a TextureView.
     */
    public void setImplementationMode(ImplementationMode mode) {
    }

    public SurfaceHolder getSurfaceProvider() {
        return getHolder();
    }
}
