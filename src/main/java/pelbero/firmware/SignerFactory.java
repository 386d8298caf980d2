/*
 * Maps Stage.Algorithm values to newly built Stage implementations and offers two small helpers
 * around them.
 */
package pelbero.firmware;

import com.honeywell.rfidservice.utils.ByteUtils;

import pelbero.verify.AesDecryptor;
import pelbero.verify.DefaultSha1ChainedHash;
import pelbero.verify.DefaultSha256ChainedHash;
import pelbero.verify.NullStage;
import pelbero.verify.PrefixedRsaSha256Verifier;
import pelbero.verify.PublicKeySha256Verifier;
import pelbero.verify.RsaDecryptor;
import pelbero.verify.RsaSha256Verifier;
import pelbero.verify.Sha1ChainedHash;
import pelbero.verify.Sha1Digest;
import pelbero.verify.Sha256ChainedHash;
import pelbero.verify.Sha256Digest;
import pelbero.verify.Sha256RsaSignatureVerifier;
import pelbero.verify.Stage;

public abstract class SignerFactory {
    /**
     * Converts a stored ordinal back to an algorithm, returning null for anything outside 0 to
     * values().length - 1 instead of throwing.
     */
    public static Stage.Algorithm fromOrdinal(int index) {
        Stage.Algorithm[] values = Stage.Algorithm.values();
        if (index >= 0 && index < values.length) {
            return values[index];
        }
        return null;
    }

    /**
     * Feeds the byte form of number from ByteUtils.int2byte, in the order chosen by bigEndian, and
     * returns the stage's feed result.
     */
    public static boolean feedInt(Stage stage, boolean bigEndian, int number) {
        return stage.feed(ByteUtils.int2byte(number, bigEndian));
    }

    /**
     * Each call builds a new instance, so stages never share digest or cipher state between uses.
     * Algorithms not listed get null. A null algorithm throws NullPointerException at the switch,
     * so check fromOrdinal's result before passing it here.
     */
    public static Stage createSigner(Stage.Algorithm algorithm) {
        switch (algorithm) {
            case DUMMY:
                return new NullStage();
            case SHA1:
                return new Sha1Digest();
            case HON_SHA1:
                return new Sha1ChainedHash();
            case SHA256:
                return new Sha256Digest();
            case RSA:
                return new RsaDecryptor();
            case HON_IH45:
                return new PrefixedRsaSha256Verifier();
            case HON_IH40:
                return new RsaSha256Verifier();
            case HON_SHA256:
                return new Sha256ChainedHash();
            case PROTOCOL_2_0:
                return new DefaultSha1ChainedHash();
            case PROTOCOL_2_1:
                return new DefaultSha256ChainedHash();
            case AES128:
                return new AesDecryptor();
            case RSA_WITH_SHA256:
                return new Sha256RsaSignatureVerifier();
            case HON_RSA_WITH_SHA256_2048:
                return new PublicKeySha256Verifier();
            default:
                return null;
        }
    }
}
