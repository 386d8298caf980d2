// Stand-in for CameraX (androidx.camera, an AAR the registries here do not serve; some names renamed by the
// app's packer), written from CMyCameraManager and BarcodeAnalyzer. The frame-analysis use case (ImageAnalysis): each preview frame goes to the analyzer on its executor,
// one at a time (frames arriving while one is analyzed are dropped).
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class f {
    public interface a {
        /** Default target resolution. */
        Size a();

        /** Analyzes one frame; the analyzer closes it. */
        void b(n image);
    }

    public static class c {
        private Size resolution;

        /** Backpressure strategy. */
        public c h(int strategy) {
            // The strategy is ignored; CameraX's default keeps the newest frame for later, whereas
            // deliver drops it.
            return this;
        }

        /** Target resolution. */
        public c c(Size size) {
            resolution = size;
            return this;
        }

        /** Builds the use case. */
        public f e() {
            return new f(resolution);
        }
    }

    public final Size resolution;
    private Executor executor;
    private a analyzer;
    private final AtomicBoolean busy = new AtomicBoolean(false);

    f(Size resolution) {
        this.resolution = resolution;
    }

    /** Sets the analyzer. */
    public void l0(Executor executor, a analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Hands a frame to the analyzer (called by the camera provider). */
    public void deliver(final byte[] nv21, final int width, final int height, final int rotation) {
        if (analyzer == null || !busy.compareAndSet(false, true)) {
            return;
        }
        final byte[] frame = nv21.clone();
        executor.execute(() -> {
            try {
                analyzer.b(new n(frame, width, height, rotation));
            } finally {
                // The slot frees when the analyzer returns, whereas CameraX waits until the frame
                // is closed.
                busy.set(false);
            }
        });
    }
}
