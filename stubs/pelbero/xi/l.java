// Stand-in for the AltBeacon Android beacon library (org.altbeacon:android-beacon-library, renamed by the
// app's packer into pelbero.ti/aj/xi), which the registries do not serve. The received-power filter: the
// running average of the samples of one beacon younger than the sample expiration.
package pelbero.xi;

import java.util.ArrayDeque;
import java.util.Deque;

public class l {
    private static long expiration = 20000;

    private final Deque<long[]> samples = new ArrayDeque<>();

    public static void f(long sampleExpirationMillis) {
        expiration = sampleExpirationMillis;
    }

    /** Adds a sample. */
    public synchronized void a(int rssi) {
        long now = System.currentTimeMillis();
        samples.addLast(new long[] { now, rssi });
        // Unlike AltBeacon, averages all samples, keeping the highest and lowest tenth, and
        // expires them only on adding.
        while (now - samples.peekFirst()[0] > expiration) {
            samples.removeFirst();
        }
    }

    /** The average of the live samples. */
    public synchronized double b() {
        double sum = 0;
        for (long[] sample : samples) {
            sum += sample[1];
        }
        return samples.isEmpty() ? 0 : sum / samples.size();
    }
}
