/*
 * Checks data against an RSA-encrypted SHA-256 digest. update hashes the incoming data, and verify
 * decrypts the supplied bytes with an RSA stage keyed from NativeAPI, then compares the part after
 * a fixed-length header with the hash. Both stages come from SignerFactory; finish returns null,
 * so verify is the only way to get a result.
 */
package pelbero.verify;

import com.honeywell.UpdateService.extract.NativeAPI;

import java.util.Arrays;

import pelbero.firmware.SignerFactory;

public class RsaSha256Verifier implements Stage {
    private final Stage digest = SignerFactory.createSigner(Algorithm.SHA256);
    private final Stage rsa = SignerFactory.createSigner(Algorithm.RSA);

    public RsaSha256Verifier() {
        // The RSA stage is keyed only here, at construction.
        this.rsa.setParameter("PrivateKey", NativeAPI.getInfoD());
    }

    @Override
    public void setParameter(String key, String value) {
        StageDefaults.ignoreParameter(this, key, value);
    }

    @Override
    public boolean feed(byte[] input) {
        return update(input, 0, input.length);
    }

    @Override
    public Direction getDirection() {
        return Direction.REVERSE;
    }

    @Override
    public void reset() {
        if (this.digest != null) {
            this.digest.reset();
        }
        if (this.rsa != null) {
            this.rsa.reset();
        }
    }

    @Override
    public boolean update(byte[] output, int outputOffset, int len) {
        return this.digest != null && this.digest.update(output, outputOffset, len);
    }

    @Override
    public byte[] finish() {
        return null;
    }

    @Override
    public boolean verify(byte[] expectedDigest) {
        if (this.digest == null || this.rsa == null) {
            return false;
        }
        byte[] digestBz = this.digest.finish();
        // The supplied bytes are decrypted, not hashed; if the RSA stage refuses them,
        // verification fails.
        if (!this.rsa.feed(expectedDigest)) {
            return false;
        }
        try {
            // Any exception, including one caused by a null result from a failed decryption,
            // counts as a mismatch.
            byte[] rsaBz = this.rsa.finish();
            // Example: a 51-byte decrypted block leaves 32 bytes, exactly a SHA-256 digest; a
            // block of any other length cannot match.
            if (rsaBz.length < 19) {
                return false;
            }
            // the digest follows a 19-byte header in the decrypted block
            byte[] rsaBz2 = new byte[(rsaBz.length - 19)];
            System.arraycopy(rsaBz, 19, rsaBz2, 0, rsaBz2.length);
            return Arrays.equals(digestBz, rsaBz2);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getSize() {
        return 0;
    }
}
