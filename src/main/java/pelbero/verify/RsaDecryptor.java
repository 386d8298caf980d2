/*
 * Decrypts data with RSA and PKCS#1 padding, using a base64 X.509 public key given through
 * setParameter under the name PrivateKey. setParameter stores the key only the first time and
 * calls reset, which decodes it, builds the key and initialises the cipher; until then cipher
 * stays null and update and finish fail. update collects any plaintext the cipher releases, and
 * finish joins it with the doFinal output and caches the result for later calls and for verify.
 */
package pelbero.verify;

import android.os.Build;

import j$.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaDecryptor implements Stage {
    private Cipher cipher = null;
    private String keyBase64 = null;
    /**
     * Boxed plaintext bytes from cipher.update, waiting for finish to copy them out.
     */
    private final List buffer = new ArrayList();
    private byte[] output = null;

    public RsaDecryptor() {
    }

    @Override
    public boolean verify(byte[] digest) {
        return StageDefaults.verifyDigest(this, digest);
    }

    @Override
    public boolean feed(byte[] input) {
        return update(input, 0, input.length);
    }

    @Override
    public Direction getDirection() {
        return StageDefaults.defaultDirection(this);
    }

    @Override
    public void reset() {
        this.buffer.clear();
        // Earlier results are always cleared; with no key set nothing else happens and cipher
        // stays null.
        this.output = null;
        if (this.keyBase64 != null) {
            try {
                byte[] base64bytes;
                // Below API level 26 the Android Base64 class decodes with its default flag 0;
                // newer levels use the imported j$.util.Base64 decoder.
                if (Build.VERSION.SDK_INT < 26) {
                    base64bytes = android.util.Base64.decode(this.keyBase64, 0);
                } else {
                    base64bytes = Base64.getDecoder().decode(this.keyBase64.getBytes());
                }
                X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(base64bytes);
                PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(pubKeySpec);
                this.cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                // Mode 2 is Cipher.DECRYPT_MODE, so the public key is used to decrypt.
                this.cipher.init(2, pubKey);
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
                this.cipher = null;
            } catch (NoSuchAlgorithmException e2) {
                this.cipher = null;
            } catch (NoSuchPaddingException e3) {
                e3.printStackTrace();
                this.cipher = null;
            } catch (InvalidKeyException e4) {
                e4.printStackTrace();
                this.cipher = null;
            }
        }
    }

    @Override
    public boolean update(byte[] input, int inputOffset, int len) {
        if (this.cipher == null) {
            return false;
        }
        // An RSA cipher usually holds its input until doFinal, so the buffer often stays empty
        // until finish.
        for (byte b : this.cipher.update(input, inputOffset, len)) {
            this.buffer.add(Byte.valueOf(b));
        }
        return true;
    }

    @Override
    public byte[] finish() {
        if (this.cipher == null) {
            return null;
        }
        // Cached so repeated finish or verify calls return the same bytes without running doFinal
        // again.
        if (this.output != null) {
            return this.output;
        }
        try {
            // doFinal fails with IllegalBlockSizeException when the data exceeds one RSA block and
            // with BadPaddingException when the padding does not check; both give null.
            byte[] finalBz = this.cipher.doFinal();
            this.output = new byte[(this.buffer.size() + finalBz.length)];
            for (int i = 0; i < this.buffer.size(); i++) {
                this.output[i] = (byte) ((Byte) this.buffer.get(i)).byteValue();
            }
            System.arraycopy(finalBz, 0, this.output, this.buffer.size(), finalBz.length);
            return this.output;
        } catch (BadPaddingException e) {
            return null;
        } catch (IllegalBlockSizeException e2) {
            return null;
        }
    }

    @Override
    public int getSize() {
        // The plaintext length once finished, otherwise the count of bytes collected so far.
        return this.output != null ? this.output.length : this.buffer.size();
    }

    @Override
    public void setParameter(String key, String value) {
        // Only the first key is kept; later calls and any other key name are ignored, so the key
        // cannot be replaced on an existing instance.
        if ("PrivateKey".equals(key) && this.keyBase64 == null) {
            this.keyBase64 = value;
            reset();
        }
    }
}
