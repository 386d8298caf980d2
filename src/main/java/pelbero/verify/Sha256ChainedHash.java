/*
 * Produces a SHA-256 digest that is rehashed in a chain. Data fed in reaches a first SHA-256
 * stage, and finish renders that digest as upper-case hex, appends a suffix from NativeAPI and
 * hashes the text again with a second stage. The rehashing repeats while the result, read as text,
 * starts with a prefix that also comes from NativeAPI. Both stages come from SignerFactory, and
 * verify compares the finished value with the expected bytes.
 */
package pelbero.verify;

import com.honeywell.UpdateService.extract.NativeAPI;
import com.honeywell.rfidservice.utils.ByteUtils;

import pelbero.firmware.SignerFactory;

public class Sha256ChainedHash implements Stage {
    /**
     * Both strings are read once at class load and shared by every instance.
     */
    private static final String hexSuffix = NativeAPI.getInfoC();
    private static final String expectedPrefix = NativeAPI.getInfoI();
    private final Stage firstHash = SignerFactory.createSigner(Algorithm.SHA256);
    private final Stage secondHash = SignerFactory.createSigner(Algorithm.SHA256);

    public Sha256ChainedHash() {
    }

    @Override
    public void setParameter(String key, String value) {
        StageDefaults.ignoreParameter(this, key, value);
    }

    @Override
    public boolean feed(byte[] input) {
        // Data reaches only the first stage; the second one is fed only inside finish.
        if (this.firstHash != null) {
            return this.firstHash.feed(input);
        }
        return false;
    }

    @Override
    public Direction getDirection() {
        return StageDefaults.defaultDirection(this);
    }

    @Override
    public void reset() {
        if (this.firstHash != null) {
            this.firstHash.reset();
        }
        if (this.secondHash != null) {
            this.secondHash.reset();
        }
    }

    @Override
    public boolean verify(byte[] digest) {
        return StageDefaults.verifyDigest(this, digest);
    }

    @Override
    public boolean update(byte[] output, int outputOffset, int len) {
        if (this.firstHash != null) {
            return this.firstHash.update(output, outputOffset, len);
        }
        return false;
    }

    @Override
    public byte[] finish() {
        if (this.firstHash == null || this.secondHash == null) {
            return null;
        }
        String msg;
        // The first digest is read once; the loop below works only with the second stage.
        byte[] firstDigest = this.firstHash.finish();
        if (firstDigest == null) {
            return null;
        }
        // rehash the upper-case hex digest plus suffix until the result no longer starts with the prefix
        do {
            msg = ByteUtils.bytes2HexStr(firstDigest).toUpperCase() + hexSuffix;
            // Reset each round so every pass hashes only the new message.
            this.secondHash.reset();
            if (!this.secondHash.feed(msg.getBytes())) {
                return null;
            }
            firstDigest = this.secondHash.finish();
        } while (new String(firstDigest).startsWith(expectedPrefix));
        return firstDigest;
    }

    @Override
    public int getSize() {
        // Reports the second stage's size, which is the length of the digest that finish returns.
        return this.secondHash != null ? this.secondHash.getSize() : 0;
    }
}
