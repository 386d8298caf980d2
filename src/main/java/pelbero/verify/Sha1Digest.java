/*
 * Wraps a JDK SHA-1 MessageDigest as a stage: feed and update add data, finish returns the digest,
 * and verify compares it with expected bytes. If the algorithm is unavailable the digest stays
 * null, and every call then reports false, null or zero.
 */
package pelbero.verify;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Digest implements Stage {
    private MessageDigest digest = null;

    public Sha1Digest() {
        try {
            this.digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            // The failure is only printed, so the digest stays null and the other methods report
            // failure.
            e.printStackTrace();
        }
    }

    @Override
    public void setParameter(String key, String value) {
        StageDefaults.ignoreParameter(this, key, value);
    }

    @Override
    public boolean feed(byte[] input) {
        if (this.digest != null) {
            this.digest.update(input);
            return true;
        }
        return false;
    }

    @Override
    public Direction getDirection() {
        return StageDefaults.defaultDirection(this);
    }

    @Override
    public void reset() {
        if (this.digest != null) {
            this.digest.reset();
        }
    }

    @Override
    public boolean verify(byte[] digest) {
        // This calls finish, which uses up the data fed so far; a second verify compares against
        // the hash of empty input.
        return StageDefaults.verifyDigest(this, digest);
    }

    @Override
    public boolean update(byte[] output, int outputOffset, int len) {
        if (this.digest != null) {
            this.digest.update(output, outputOffset, len);
            return true;
        }
        return false;
    }

    @Override
    public byte[] finish() {
        // MessageDigest.digest also resets the digest, so a second finish with no new data returns
        // the hash of empty input.
        return this.digest != null ? this.digest.digest() : null;
    }

    @Override
    public int getSize() {
        // Always the fixed SHA-1 length of 20 bytes, however much data has been fed.
        return this.digest != null ? this.digest.getDigestLength() : 0;
    }
}
