/*
 * A stage that takes no data and does nothing: feed and update report failure, finish yields an
 * empty array, and the size is zero.
 */
package pelbero.verify;

public class NullStage implements Stage {
    public NullStage() {
    }

    @Override
    public void setParameter(String key, String value) {
        StageDefaults.ignoreParameter(this, key, value);
    }

    @Override
    public boolean feed(byte[] input) {
        // Input is always refused, so a caller checking the result sees failure.
        return false;
    }

    @Override
    public Direction getDirection() {
        return StageDefaults.defaultDirection(this);
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean update(byte[] output, int outputOffset, int len) {
        return false;
    }

    @Override
    public byte[] finish() {
        return new byte[0];
    }

    @Override
    public boolean verify(byte[] expectedDigest) {
        // Because finish gives an empty array, this succeeds only for an empty expected array;
        // null does not match.
        return StageDefaults.verifyDigest(this, expectedDigest);
    }

    @Override
    public int getSize() {
        return 0;
    }
}
