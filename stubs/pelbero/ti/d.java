// Stand-in for the AltBeacon Android beacon library (org.altbeacon:android-beacon-library, renamed by the
// app's packer into pelbero.ti/aj/xi), which the registries do not serve. A beacon seen in a scan.
package pelbero.ti;

import java.util.ArrayList;
import java.util.List;

public class d {
    final List<k> ids = new ArrayList<>();
    final List<Long> dataFields = new ArrayList<>();
    int serviceUuid;
    int typeCode;
    int manufacturer;
    int txPower;
    int rssi;
    double runningAverageRssi;
    String address;
    byte[] frame;
    boolean extraFrame;

    private static final Calculator calculator = new Calculator();

    /** Distance in metres from transmit power at 1 m and received power (log-distance path loss, free space). */
    public static class Calculator {
        public double a(int txPower, double rssi) {
            return Math.pow(10.0, (txPower - rssi) / 20.0);
        }
    }

    public static Calculator g() {
        return calculator;
    }

    private k id(int index) {
        // An index past the last identifier gives null here, unlike the library's Beacon, which
        // throws IndexOutOfBoundsException from its identifier list.
        return index < ids.size() ? ids.get(index) : null;
    }

    public k k() {
        return id(0);
    }

    public k m() {
        return id(1);
    }

    public k n() {
        return id(2);
    }

    public int v() {
        return serviceUuid;
    }

    public int b() {
        return typeCode;
    }

    public String c() {
        return address;
    }

    /** Distance from the running average of the received power. */
    public double u() {
        return calculator.a(txPower, runningAverageRssi);
    }

    public int t() {
        return rssi;
    }

    public int w() {
        return txPower;
    }

    /** Running average of the received power. */
    public double f() {
        return runningAverageRssi;
    }

    public List<Long> h() {
        return dataFields;
    }

    public int r() {
        return manufacturer;
    }

    /** The bytes of the frame the beacon was decoded from. */
    public byte[] rawFrame() {
        return frame.clone();
    }
}
