/*
 * Checks that an RSA/SHA-256 signature stage from SignerFactory accepts an image signed with a
 * freshly made key pair, rejects the same signature once one image bit changes, and rejects
 * everything when no key was set. Each stage gets the public key under the "PublicKey" parameter
 * as Base64 of its encoded form, is fed the image, and is then asked to verify the signature.
 */
package pelbero.verify;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

import pelbero.firmware.SignerFactory;

public class SignatureStageTest {
    /** The firmware signature stage accepts only data signed by the key it was given. */
    @Test
    public void rsaSha256StageRefusesBadSignatures() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair keys = gen.generateKeyPair();
        byte[] image = "firmware image body".getBytes(StandardCharsets.US_ASCII);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(image);
        byte[] sig = signer.sign();
        String pub = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

        // Built through fromOrdinal with the enum's ordinal, so the ordinal route is tested too;
        // the stages below pass the enum directly.
        Stage good = SignerFactory.createSigner(SignerFactory.fromOrdinal(Stage.Algorithm.RSA_WITH_SHA256.ordinal()));
        good.setParameter("PublicKey", pub);
        assertTrue(good.feed(image));
        assertTrue(good.verify(sig));

        Stage tampered = SignerFactory.createSigner(Stage.Algorithm.RSA_WITH_SHA256);
        tampered.setParameter("PublicKey", pub);
        // Flipping the low bit of the first byte changes the SHA-256 digest, so the unchanged
        // signature can no longer match.
        image[0] ^= 1;
        tampered.feed(image);
        assertFalse(tampered.verify(sig));

        // without a key (as when the hidden key is not available) nothing verifies
        Stage keyless = SignerFactory.createSigner(Stage.Algorithm.RSA_WITH_SHA256);
        assertFalse(keyless.feed(image));
        assertFalse(keyless.verify(sig));
    }
}
