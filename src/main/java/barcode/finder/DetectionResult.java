/*
 * Holds one detection outcome: the matrix that was scanned, the list of eight-slot point arrays
 * found in it, and the rotation angle in degrees that produced that matrix.
 */
package barcode.finder;

import java.util.List;

import barcode.common.BitMatrix;

public final class DetectionResult {

    private final BitMatrix bits;
    private final List points;
    private final int rotation;

    public DetectionResult(BitMatrix bits, List points, int rotation) {
        this.bits = bits;
        this.points = points;
        this.rotation = rotation;
    }

    public BitMatrix getBits() {
        return bits;
    }

    public List getPoints() {
        return points;
    }

    public int getRotation() {
        return rotation;
    }
}
