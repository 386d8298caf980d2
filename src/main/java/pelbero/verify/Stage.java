/*
 * Declares the contract shared by the streaming hash, cipher and signature stages: data goes in
 * through feed or update, the result comes out through finish or is checked by verify, and reset
 * prepares a new run.
 */
package pelbero.verify;

public interface Stage {
    /**
     * Values passed to SignerFactory.createSigner to pick a stage; the constants are used as they
     * stand.
     */
    public enum Algorithm {
        DUMMY,
        SHA1,
        HON_SHA1,
        SHA256,
        RSA,
        HON_IH45,
        HON_SHA256,
        AES128,
        PROTOCOL_2_0,
        PROTOCOL_2_1,
        HON_IH40,
        RSA_WITH_SHA256,
        HON_RSA_WITH_SHA256_2048
    }

    /**
     * Each stage reports one of these through getDirection, and none of the stages shown here acts
     * on it itself.
     */
    public enum Direction {
        SAME,
        REVERSE
    }

    byte[] finish();

    boolean feed(byte[] data);

    int getSize();

    Direction getDirection();

    void reset();

    void setParameter(String key, String value);

    boolean update(byte[] data, int offset, int length);

    boolean verify(byte[] expected);
}
