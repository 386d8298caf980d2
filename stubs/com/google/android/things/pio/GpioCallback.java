// Stand-in for the Android Things GPIO edge callback (see PeripheralManager).
package com.google.android.things.pio;

public abstract class GpioCallback {

    /** Called on an edge of the registered pin; returning false unregisters the callback. */
    public boolean onGpioEdge(Gpio gpio) {
        return true;
    }

    public void onGpioError(Gpio gpio, int error) {
    }
}
