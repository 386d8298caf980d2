package app.led;

/**
 * Implementations silently ignore LED numbers and calls their board does not support.
 */
public interface SniffDriver {
    void turnOnIndicator();
    void turnOffIndicator();
    void turnOffLeds();
    void setLed(int ledNum, boolean on);

    /**
     * Turns off the read indicator LED.
     */
    void turnOffReadLed();
}
