/*
 * A Sha256RsaSignatureVerifier preset with a public key from NativeAPI, so callers need not supply
 * one.
 */
package pelbero.verify;

import com.honeywell.UpdateService.extract.NativeAPI;

public class PublicKeySha256Verifier extends Sha256RsaSignatureVerifier {
    public PublicKeySha256Verifier() {
        setParameter("PublicKey", NativeAPI.getInfoK());
    }
}
