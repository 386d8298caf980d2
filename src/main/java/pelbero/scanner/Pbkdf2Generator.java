/*
 * Derives key bytes from the password, salt and iteration count inherited from BaseGenerator.
 * deriveKey converts bits to bytes, generateBytes fills the output in digest-sized blocks numbered
 * from 1, and computeBlock chains repeated digests for each block, XOR-ing every round into the
 * output. The shared digest is reinitialised with the password for every step, so calls on one
 * instance must not overlap.
 */
package pelbero.scanner;

import app.crypto.BaseGenerator;
import app.crypto.Digest;
import app.crypto.KeyParameter;
import app.params.ByteParams;

// Implementation of the PBKDF2 key derivation.
public class Pbkdf2Generator extends BaseGenerator {

    private Digest digest;


    public Pbkdf2Generator(Digest digest) {
        this.digest = digest;
    }

    private void computeBlock(byte[] password, byte[] salt, int iterationCount, byte[] iBuf, byte[] out, int outOff) {
        int hLen = digest.getOutputSize();
        byte[] digestBuf = new byte[hLen];

        // The password is wrapped once and reused to reinitialise the digest for every round.
        ByteParams param = new ByteParams(password);

        digest.init(param);

        if (salt != null) {
            digest.update(salt, 0, salt.length);
        }

        // The first round digests the salt followed by the 4-byte block index; a null salt is
        // skipped.
        digest.update(iBuf, 0, iBuf.length);

        digest.doFinal(digestBuf, 0);

        System.arraycopy(digestBuf, 0, out, outOff, digestBuf.length);

        // An iteration count of zero raises IllegalArgumentException.
        if (iterationCount == 0) {
            throw new IllegalArgumentException("iteration count must be at least 1.");
        }

        // Each later round digests the previous round's output and XORs it into the block; for
        // example, 1000 iterations give one initial digest plus 999 chained ones.
        for (int count = 1; count < iterationCount; count++) {
            digest.init(param);

            digest.update(digestBuf, 0, digestBuf.length);

            digest.doFinal(digestBuf, 0);

            for (int j = 0; j != digestBuf.length; j++) {
                out[outOff + j] ^= digestBuf[j];
            }
        }
    }

    private byte[] generateBytes(int validationKeyBytes) {
        int hLen = digest.getOutputSize();
        // Ceiling division: with a 32-byte digest and 40 bytes needed, l = (40 + 31) / 32 = 2
        // blocks, or 64 bytes in total.
        int l = (validationKeyBytes + hLen - 1) / hLen;
        byte[] iBuf = new byte[4];
        byte[] outBytes = new byte[l * hLen];
        int outPos = 0;

        for (int i = 1; i <= l; i++) {
            writeInt(iBuf, i);

            computeBlock(password, salt, iterationCount, iBuf, outBytes, outPos);

            outPos += hLen;
        }

        return outBytes;
    }

    private void writeInt(byte[] buf, int i) {
        // Big-endian, so block 1 is written as 00 00 00 01.
        buf[0] = (byte) (i >>> 24);
        buf[1] = (byte) (i >>> 16);
        buf[2] = (byte) (i >>> 8);
        buf[3] = (byte) i;
    }

    /**
     * Passes its argument straight to deriveKey, which treats it as a bit count.
     */
    public KeyParameter generateKey(int bytesNeeded) {
        return deriveKey(bytesNeeded);
    }

    /**
     * Generate a key parameter derived from the password, salt, and iteration
     * count we are currently initialised with.
     * <p>
     *
     * @param keyBits the size of the key we want (in bits)
     * @return a KeyParameter object.
     */
    public KeyParameter deriveKey(int keyBits) {
        // Unlike JCE we get it in bits... but we need bytes
        int bytesNeeded = keyBits / 8;
        // The division floors, so 256 bits give 32 bytes and 260 bits also give 32; the key is
        // then cut to that length with offset 0.
        byte[] dk = generateBytes(bytesNeeded);

        return new ByteParams(dk, 0, bytesNeeded);
    }
    
}
