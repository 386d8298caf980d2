package pelbero.od;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the barcode accessory of the vendor's NUR reader API (relocated name): present on
 * a connected reader; a scan started with i(true) reads the next code in front of the imager
 * (CODES) and reports it to the listener, a cancel ends the scan without data.
 */
public class h {
    /** Codes in front of the imager, read one per scan. */
    public static final List<String> CODES = new ArrayList<>();
    /** Parts of the emulated accessory. */
    public static boolean IMAGER = true, VIBRA = true;

    /** The accessory's configuration: imager present (e), vibra present (f). */
    public static class Config {
        final boolean imager, vibra;

        Config(boolean imager, boolean vibra) {
            this.imager = imager;
            this.vibra = vibra;
        }

        public boolean e() {
            return imager;
        }

        public boolean f() {
            return vibra;
        }
    }

    private final com.norrelix.nurapi.c api;
    private c listener;
    private volatile boolean scanning;
    private int timeout = 5000;

    public h(com.norrelix.nurapi.c api) {
        this.api = api;
    }

    public boolean k() {
        return api != null && api.b0();
    }

    public Config g() throws Exception {
        if (!k()) {
            throw new Exception("Transport not connected");
        }
        return new Config(IMAGER, VIBRA);
    }

    public void m(c listener) {
        this.listener = listener;
    }

    /** Scan on (reads the next code, or ends without data after the timeout) or off. */
    public void i(boolean on) throws Exception {
        g();
        if (!on) {
            scanning = false;
            return;
        }
        scanning = true;
        String code;
        synchronized (CODES) {
            code = CODES.isEmpty() ? null : CODES.remove(0);
        }
        if (code != null) {
            scanning = false;
            if (listener != null) {
                listener.a(new b(0, code + "\r\n"));
            }
            return;
        }
        int ms = timeout;
        new Thread(() -> {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException ignore) {
            }
            try {
                e();
            } catch (Exception ignore) {
            }
        }, "nur-scan").start();
    }

    /** Ends a scan in progress without data. */
    public void e() throws Exception {
        g();
        if (scanning) {
            scanning = false;
            if (listener != null) {
                listener.a(new b(8, ""));
            }
        }
    }

    /** Scan timeout, ms. */
    public void l(int ms) throws Exception {
        g();
        timeout = ms;
    }

    /** Beep, ms. */
    public void d(int ms) throws Exception {
        g();
    }

    /** Vibrate, ms. */
    public void n(int ms) throws Exception {
        if (!g().f()) {
            throw new Exception("No vibra");
        }
    }
}
