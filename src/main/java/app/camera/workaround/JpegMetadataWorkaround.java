package app.camera.workaround;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.cameracore.QuirkSet;

/**
 * Workaround for handling devices that produce JPEG images with incorrect metadata.
 */
public class JpegMetadataWorkaround {
    private final IncorrectJpegMetadataQuirk metadataQuirk;

    /**
     * The quirk is looked up once per camera configuration. Null selects the plain copy path.
     */
    public JpegMetadataWorkaround(QuirkSet cameraConfig) {
        metadataQuirk = (IncorrectJpegMetadataQuirk) cameraConfig.get(IncorrectJpegMetadataQuirk.class);
    }

    /**
     * Extracts the JPEG byte data from the image.
     *
     * <p>If {@link IncorrectJpegMetadataQuirk} is present on the device, then the quirk converts
     * the image. Otherwise the whole buffer of the first plane is copied.
     */
    public byte[] extractJpegBytes(ImageProxy image) {
        if (metadataQuirk == null) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            // Rewinding sets the position to 0, so the copy starts at the first byte even if the
            // buffer was read before.
            byte[] bytes = new byte[buffer.capacity()];
            ((Buffer) buffer).rewind();
            buffer.get(bytes);
            return bytes;
        }
        return metadataQuirk.jpegImageToJpegByteArray(image);
    }
}
