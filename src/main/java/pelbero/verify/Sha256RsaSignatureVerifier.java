/*
 * Verifies a SHA256withRSA signature with a public key given as base64 X.509 data. setParameter
 * stores the key the first time it arrives under PublicKey and calls reset, which builds the
 * Signature and puts it in verify mode; until then update and verify return false. Data flows
 * through update into the signature, and verify checks the supplied signature bytes against it,
 * while finish yields nothing.
 */
package pelbero.verify;

import j$.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class Sha256RsaSignatureVerifier implements Stage {
    private String publicKeyBase64 = null;
    private Signature signature = null;

    public Sha256RsaSignatureVerifier() {
    }

    @Override
    public boolean update(byte[] output, int outputOffset, int len) {
        // Without a key the data is dropped and false is returned.
        if (this.signature != null) {
            try {
                this.signature.update(output, outputOffset, len);
                return true;
            } catch (SignatureException e) {
                return false;
            }
        }
        return false;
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
        // Each reset builds a new Signature, discarding data already fed; with no key set, nothing
        // changes.
        if (this.publicKeyBase64 != null) {
            try {
                // Decoding always uses the imported j$.util.Base64 decoder, whatever the API
                // level.
                PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(this.publicKeyBase64.getBytes())));
                this.signature = Signature.getInstance("SHA256withRSA");
                this.signature.initVerify(pubKey);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e2) {
                e2.printStackTrace();
            } catch (InvalidKeyException e3) {
                e3.printStackTrace();
            }
        }
    }

    @Override
    public byte[] finish() {
        return null;
    }

    @Override
    public boolean verify(byte[] expectedDigest) {
        if (this.signature != null) {
            try {
                // Signature.verify also resets the object, so further data starts a new check with
                // the same key.
                return this.signature.verify(expectedDigest);
            } catch (SignatureException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public void setParameter(String key, String value) {
        // Only the first PublicKey is kept; other names and later keys are ignored.
        if ("PublicKey".equals(key) && this.publicKeyBase64 == null) {
            this.publicKeyBase64 = value;
            reset();
        }
    }
}
