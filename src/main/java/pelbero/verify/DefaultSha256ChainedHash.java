/*
 * Behaves exactly like Sha256ChainedHash, under its own type name.
 */
package pelbero.verify;

public class DefaultSha256ChainedHash extends Sha256ChainedHash {
    public DefaultSha256ChainedHash() {
    }
}
