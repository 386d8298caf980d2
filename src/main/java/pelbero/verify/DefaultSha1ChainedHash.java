/*
 * Behaves exactly like Sha1ChainedHash, under its own type name.
 */
package pelbero.verify;

public class DefaultSha1ChainedHash extends Sha1ChainedHash {
    public DefaultSha1ChainedHash() {
    }
}
