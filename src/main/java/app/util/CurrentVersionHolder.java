/*
 * Builds the current Version, 2.2.0, anew on every call; Version.CURRENT keeps one copy.
 */
package app.util;

final class CurrentVersionHolder {
    public static final CurrentVersionHolder INSTANCE = new CurrentVersionHolder();

    private CurrentVersionHolder() {
    }

    public static final Version currentVersion() {
        return new Version(2, 2, 0);
    }
}
