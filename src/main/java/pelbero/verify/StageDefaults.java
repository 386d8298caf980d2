/*
 * Shared fallback behaviour for stages: ignore parameters, compare finish output with an expected
 * digest, and report the SAME direction.
 */
package pelbero.verify;

import java.util.Arrays;

public abstract class StageDefaults {
    public static void ignoreParameter(Stage stage, String key, String value) {
    }

    public static boolean verifyDigest(Stage stage, byte[] expectedDigest) {
        // Arrays.equals treats two nulls as equal and a null against an array as unequal.
        return Arrays.equals(stage.finish(), expectedDigest);
    }

    public static Stage.Direction defaultDirection(Stage stage) {
        return Stage.Direction.SAME;
    }
}
