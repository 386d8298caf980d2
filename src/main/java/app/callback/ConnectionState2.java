/*
 * Gives each of the three link states a fixed int so it can travel as a number and be mapped back.
 * fromValue scans values() in order, so each value must stay unique.
 */
package app.callback;

/**
 * Link state of a reader, handed to StateListener; getValue/fromValue carry it through a Message.
 */
public enum ConnectionState2 {
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2);

    private final int value;

    ConnectionState2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give DISCONNECTED. */
    public static ConnectionState2 fromValue(int value) {
        for (ConnectionState2 s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return DISCONNECTED;
    }
}
