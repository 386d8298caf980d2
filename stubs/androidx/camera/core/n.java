// Stand-in for CameraX (androidx.camera, an AAR the registries here do not serve; some names renamed by the
// app's packer), written from CMyCameraManager and BarcodeAnalyzer. A camera frame (ImageProxy): the preview frame in NV21 as an android.media.Image with its luminance plane.
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public class n {
    private final Image image;
    private final int rotation;

    public n(final byte[] nv21, final int width, final int height, int rotation) {
        this.rotation = rotation;
        this.image = new Image() {
            public int getFormat() { return ImageFormat.NV21; }
            public int getWidth() { return width; }
            public int getHeight() { return height; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Image.Plane[] getPlanes() {
                // Only a luminance plane is given, whereas a CameraX analysis frame is YUV_420_888
                // with three planes.
                return new Image.Plane[] { new Image.Plane() {
                    public int getRowStride() { return width; }
                    public int getPixelStride() { return 1; }
                    public ByteBuffer getBuffer() { return ByteBuffer.wrap(nv21, 0, width * height); }
                } };
            }
            public void close() { }
        };
    }

    /** The frame as an Image. */
    public Image K() {
        return image;
    }

    public static class Info {
        private final int rotation;

        Info(int rotation) {
            this.rotation = rotation;
        }

        /** Rotation in degrees. */
        public int d() {
            return rotation;
        }
    }

    public Info I() {
        return new Info(rotation);
    }

    /**
     * Empty here; in CameraX, close gives the frame back to the camera.
     */
    public void close() {
    }
}
