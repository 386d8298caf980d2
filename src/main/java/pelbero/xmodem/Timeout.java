package pelbero.xmodem;

/**
 * Measures elapsed wall-clock time since restart; before any restart, startTime 0 makes it read as
 * expired.
 */
class Timeout {

    private long startTime = 0L;
    private long stopTime = 0L;
    private long timeoutMillis;

    public Timeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public boolean isExpired() {
        return ( System.currentTimeMillis() > startTime + timeoutMillis);
    }

    /**
     * Returns this so creation and restart can be chained.
     */
    public Timeout restart() {
        this.startTime = System.currentTimeMillis();;
        this.stopTime = 0L;
        return this;
    }
}
