package app.camera.workaround;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;

import app.cameracore.CaptureOptions;
import app.imaging.ImageFormats;

/**
 * Workaround for rotation handling in image capture.
 */
public class ImageCaptureRotationWorkaround {

    public ImageCaptureRotationWorkaround() {

    }

    /** @return Whether the rotation option is supported; true when the device has no such quirk */
    public boolean needsRotationWorkaround() {
        ImageCaptureRotationOptionQuirk quirk = DeviceQuirks.get(ImageCaptureRotationOptionQuirk.class);
        // A device with no quirk entry counts as supporting the rotation option, so the check
        // passes.
        return quirk == null || quirk.isSupported(CaptureOptions.OPTION_ROTATION);
    }

    /** @return Whether the rotation option is supported and the image format is a JPEG format. */
    public boolean needsRotationWorkaroundFor(ImageProxy image) {
        // Non-JPEG images never qualify, even when the rotation option is supported.
        return needsRotationWorkaround() && ImageFormats.isJpegFormat(image.getFormat());
    }
}
