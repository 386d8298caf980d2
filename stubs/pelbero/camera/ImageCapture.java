// Stand-in for CameraX (androidx.camera, an AAR the registries here do not serve; some names renamed by the
// app's packer), written from CMyCameraManager and BarcodeAnalyzer. The photo use case: takes a JPEG picture with the bound camera.
package pelbero.camera;

import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;

public class ImageCapture {
    public android.hardware.Camera camera;
    int rotation;

    public static class Builder {
        /**
         * Ignored in this stub, whereas CameraX applies the capture mode.
         */
        public Builder setCaptureMode(int mode) {
            return this;
        }

        /**
         * Ignored in this stub, whereas CameraX uses it to pick the output size.
         */
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    public static class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class OutputFileResults {
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults results);

        void onError(CaptureException exception);
    }

    /**
     * Stored but never applied to the picture, unlike CameraX, which uses it for the saved image's
     * orientation.
     */
    public void setTargetRotation(int rotation) {
        this.rotation = rotation;
    }

    /** Takes the picture and writes the camera's JPEG bytes to the file; the callback runs on the executor. */
    public void takePicture(final OutputFileOptions options, final Executor executor, final OnImageSavedCallback callback) {
        if (camera == null) {
            executor.execute(() -> callback.onError(new CaptureException("Camera not bound", null)));
            return;
        }
        try {
            camera.takePicture(null, null, (data, cam) -> executor.execute(() -> {
                try (FileOutputStream out = new FileOutputStream(options.file)) {
                    out.write(data == null ? new byte[0] : data);
                    callback.onImageSaved(new OutputFileResults());
                } catch (Exception e) {
                    callback.onError(new CaptureException(e.getMessage(), e));
                }
                try {
                    cam.startPreview();
                } catch (RuntimeException e) {
                }
            }));
        } catch (RuntimeException e) {
            executor.execute(() -> callback.onError(new CaptureException(e.getMessage(), e)));
        }
    }
}
