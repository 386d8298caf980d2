// Stand-in for CameraX (androidx.camera, an AAR the registries here do not serve; some names renamed by the
// app's packer), written from CMyCameraManager and BarcodeAnalyzer. The camera provider (ProcessCameraProvider): binds the use cases to the host's camera
// (android.hardware.Camera): preview frames go to the analysis use case, pictures are taken for the
// capture use case, and the preview is shown on the preview's surface.
package androidx.camera.lifecycle;

import android.content.Context;
import android.hardware.Camera;

import pelbero.camera.CameraPreview;
import pelbero.camera.CameraSelection;
import pelbero.camera.ImageCapture;
import pelbero.concurrent.ObservableFuture;

public class b {
    private static b instance;
    private Camera camera;

    public static synchronized ObservableFuture s(Context context) {
        if (instance == null) {
            instance = new b();
        }
        return new ObservableFuture(instance);
    }

    /** Unbinds every use case and releases the camera. */
    public synchronized void z() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
            }
            camera.release();
            camera = null;
        }
    }

    /** Binds the use cases (ImageCapture, ImageAnalysis, CameraPreview) while the owner lives. */
    public synchronized void n(Object owner, CameraSelection selection, Object... useCases) {
        // The owner is ignored, so the camera stays open until z() or the next bind; CameraX
        // releases it when the owner's lifecycle ends.
        z();
        int facing = selection.lensFacing == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        camera = Camera.open(id);
        final Camera opened = camera;
        for (Object useCase : useCases) {
            if (useCase instanceof ImageCapture) {
                ((ImageCapture) useCase).camera = opened;
            } else if (useCase instanceof androidx.camera.core.f) {
                final androidx.camera.core.f analysis = (androidx.camera.core.f) useCase;
                opened.setPreviewCallback((data, cam) -> {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    if (data != null && size != null && data.length >= size.width * size.height) {
                        // Rotation is always 0 here, whereas CameraX reports the frame's rotation
                        // relative to the display.
                        analysis.deliver(data, size.width, size.height, 0);
                    }
                });
            } else if (useCase instanceof CameraPreview && ((CameraPreview) useCase).surface != null) {
                try {
                    opened.setPreviewDisplay(((CameraPreview) useCase).surface);
                } catch (java.io.IOException e) {
                }
            }
        }
        opened.startPreview();
    }
}
