/*
 * Reorders a list of output configurations in place, ranked by each surface's container class, but
 * only when the device reports a surface-order quirk. On other devices the list is left exactly as
 * given.
 */
package app.camera.workaround;

import android.media.MediaCodec;

import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk;

import java.util.Collections;
import java.util.List;

import app.cameracore.DeferredSurface;
import app.cameracore.OutputConfig;
import app.capture.ResultHandler;

/**
 * Sorts imaging surfaces before passing them to the camera, for devices that require a
 * specific ordering.
 */
public class SurfaceOrderSorter {
    /**
     * Read once at construction, so later calls to sortSurfaces reuse this answer instead of
     * querying the quirk again.
     */
    private final boolean hasSurfaceOrderQuirk;

    public SurfaceOrderSorter() {
        hasSurfaceOrderQuirk = (DeviceQuirks.get(
                SurfaceOrderQuirk.class) != null);
    }

    public void sortSurfaces(List<OutputConfig> surfaces) {
        if (!hasSurfaceOrderQuirk) {
            return;
        }
        // Collections.sort is stable, so surfaces of equal rank keep their order; for example
        // [MediaCodec, other, ResultHandler] becomes [ResultHandler, other, MediaCodec]. Ranks are
        // 0 to 2, so the subtraction cannot overflow.
        Collections.sort(surfaces, (o1, o2) -> surfaceTypeRank(o1.getSurface())
                - surfaceTypeRank(o2.getSurface()));
    }

    // Lower ranks are sorted first.
    private int surfaceTypeRank(DeferredSurface surfaceConfig) {
        if (surfaceConfig.getContainerClass() == MediaCodec.class) {
            return 2;
        } else if (surfaceConfig.getContainerClass() == ResultHandler.class) {
            return 0;
        } else {
            return 1;
        }
    }
}
