// Stand-in for the Android Things GPIO pin (see PeripheralManager): reads and writes the pin's sysfs
// "direction" and "value" files; a registered callback is driven by a thread that polls the value.
package com.google.android.things.pio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Gpio implements AutoCloseable {

    public static final int DIRECTION_IN = 0;
    public static final int DIRECTION_OUT_INITIALLY_LOW = 2;
    public static final int ACTIVE_HIGH = 1;
    public static final int EDGE_BOTH = 3;

    private final String name;
    private final File folder;
    private final List<GpioCallback> callbacks = new CopyOnWriteArrayList<>();
    private Thread poller;
    private volatile boolean closed;

    Gpio(String name, File folder) {
        this.name = name;
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    /**
     * Ignored: values are always read and written as active-high, whereas Android Things inverts
     * them for ACTIVE_LOW.
     */
    public void setActiveType(int type) {
    }

    public void setDirection(int direction) throws IOException {
        write("direction", direction == DIRECTION_IN ? "in" : "low");
    }

    /**
     * Ignored: the poller reports every level change, as EDGE_BOTH would. In Android Things, a pin
     * left at the default EDGE_NONE calls no callback.
     */
    public void setEdgeTriggerType(int type) {
    }

    public boolean getValue() throws IOException {
        checkOpen();
        return new String(Files.readAllBytes(new File(folder, "value").toPath()), StandardCharsets.US_ASCII).trim().equals("1");
    }

    public void setValue(boolean value) throws IOException {
        write("value", value ? "1" : "0");
    }

    public synchronized void registerGpioCallback(GpioCallback callback) throws IOException {
        callbacks.add(callback);
        if (poller == null) {
            // edges are counted from the level at registration
            final boolean level = getValue();
            poller = new Thread(() -> poll(level), "gpio-" + name);
            poller.setDaemon(true);
            poller.start();
        }
    }

    public void unregisterGpioCallback(GpioCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void close() {
        closed = true;
        callbacks.clear();
    }

    private void poll(boolean last) {
        try {
            while (true) {
                synchronized (this) {
                    if (closed || callbacks.isEmpty()) {
                        poller = null;
                        return;
                    }
                }
                // Polling every 20 ms can miss a pulse shorter than that, or two edges that fall
                // between polls. Android Things reports each edge from the pin's interrupt.
                Thread.sleep(20);
                boolean now = getValue();
                if (now != last) {
                    last = now;
                    for (GpioCallback callback : callbacks) {
                        if (!callback.onGpioEdge(this)) {
                            callbacks.remove(callback);
                        }
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            for (GpioCallback callback : callbacks) {
                callback.onGpioError(this, 5);
            }
        }
        synchronized (this) {
            poller = null;
        }
    }

    private void write(String file, String text) throws IOException {
        checkOpen();
        Files.write(new File(folder, file).toPath(), text.getBytes(StandardCharsets.US_ASCII));
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("GPIO " + name + " is closed");
        }
    }
}
