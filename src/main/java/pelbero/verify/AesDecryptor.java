/*
 * Decrypts a byte stream with AES in CBC mode with PKCS5 padding, using a key and IV read as hex
 * strings from NativeAPI and turned into bytes by ByteUtils. reset builds and initialises the
 * cipher, so the constructor calls it first. feed and update push chunks through the cipher and
 * collect the plaintext it releases in a list. finish runs the final block once, joins it with the
 * collected bytes and caches the result, so later finish and verify calls see the same array.
 */
package pelbero.verify;

import com.honeywell.UpdateService.extract.NativeAPI;
import com.honeywell.rfidservice.utils.ByteUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor implements Stage {
    private Cipher cipher = null;
    /**
     * Holds the plaintext released by each cipher.update call, one boxed Byte per byte, until
     * finish copies it into output.
     */
    private final List buffer = new ArrayList();
    /**
     * Non-null only after a successful finish; reset clears it so a new stream can be decrypted.
     */
    private byte[] output = null;

    public AesDecryptor() {
        reset();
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
        // Reports REVERSE rather than the SAME value that StageDefaults.defaultDirection gives.
        return Direction.REVERSE;
    }

    @Override
    public void reset() {
        this.buffer.clear();
        this.output = null;
        try {
            // A fresh Cipher is built on every reset, which discards any partial block left from
            // an earlier stream.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(ByteUtils.hexStr2Bytes(NativeAPI.getInfoB()), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ByteUtils.hexStr2Bytes(NativeAPI.getInfoA()));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        } catch (NoSuchAlgorithmException e) {
            cipher = null;
        } catch (NoSuchPaddingException e2) {
            cipher = null;
        } catch (InvalidAlgorithmParameterException e3) {
            cipher = null;
        } catch (InvalidKeyException e4) {
            cipher = null;
        }
    }

    @Override
    public boolean verify(byte[] digest) {
        // Compares the plaintext from finish with the given bytes; a failed decryption gives null,
        // which matches only a null argument.
        return StageDefaults.verifyDigest(this, digest);
    }

    @Override
    public byte[] finish() {
        if (this.cipher == null) {
            return null;
        }
        // Returning the cached array keeps repeated calls from running doFinal again on a cipher
        // that has already finished.
        if (this.output != null) {
            return this.output;
        }
        try {
            byte[] finalBz = this.cipher.doFinal();
            // Example: if updates released 32 bytes and doFinal returns 16 after removing padding,
            // output is 48 bytes with the final part starting at offset 32.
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
    public boolean update(byte[] input, int inputOffset, int len) {
        if (this.cipher == null) {
            return false;
        }
        // Cipher.update may hold back up to a block and return null or an empty array, so the
        // buffer can lag the input.
        byte[] decrypted = this.cipher.update(input, inputOffset, len);
        if (decrypted != null) {
            for (byte b : decrypted) {
                this.buffer.add(Byte.valueOf(b));
            }
        }
        return true;
    }

    @Override
    public int getSize() {
        // Before finish this is the number of plaintext bytes released so far; after it, the full
        // plaintext length.
        return this.output != null ? this.output.length : this.buffer.size();
    }
}
