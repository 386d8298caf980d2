// Stand-in for CameraX (androidx.camera, an AAR the registries here do not serve; some names renamed by the
// app's packer), written from CMyCameraManager and BarcodeAnalyzer. A result with completion listeners.
package pelbero.concurrent;

import java.util.concurrent.Executor;

public class ObservableFuture {
    private final Object value;

    public ObservableFuture(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }

    /** The value is there from the start, so the listener runs at once on its executor. */
    public void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }
}
