/*
 * Keeps a ModelRepository given at construction and exposes three ML Kit model directory names,
 * which are built once when the class loads.
 */
package pelbero.modelfile;

import com.google.android.gms.common.internal.GmsLogger;

import app.concurrent.ModelRepository;

public class ModelFileHelper {
    private static final GmsLogger logger = new GmsLogger("ModelFileHelper", "");

    public static final String translateModelDir;
    public static final String customModelDir;
    static final String baseModelDir;

    private final ModelRepository fileStore;

    public ModelFileHelper(ModelRepository fileStore) {
        this.fileStore = fileStore;
    }

    static {
        translateModelDir = String.format("com.google.mlkit.%s.models", "translate");
        customModelDir = String.format("com.google.mlkit.%s.models", "custom");
        baseModelDir = String.format("com.google.mlkit.%s.models", "base");
    }
}
