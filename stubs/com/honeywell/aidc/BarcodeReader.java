/*
 * Stand-in for the Honeywell AIDC barcode SDK (com.honeywell.aidc, a vendor device SDK no registry
 * serves): only the members the project calls. Menu commands go to the in-process device given to
 * AidcManager.connectDevice; its replies come back as MenuCommandEvents on another thread.
 */
package com.honeywell.aidc;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class BarcodeReader {
    public interface MenuCommandListener {
        void onMenuCommandResponseEvent(MenuCommandEvent event);
    }

    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    public interface TriggerListener {
        void onTriggerEvent(TriggerStateChangeEvent event);
    }

    public static final String PROPERTY_TRIGGER_CONTROL_MODE = "TriggerControlMode";
    public static final String TRIGGER_CONTROL_MODE_CLIENT_CONTROL = "ClientControl";
    public static final String PROPERTY_DPR_WEDGE = "DataProcessorWedge";

    /** Readers of this process, for decodes of the engine. */
    private static final List<BarcodeReader> live = new CopyOnWriteArrayList<>();

    private final Function<String, String> device;
    private final List<BarcodeListener> barcodeListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> properties = new HashMap<>();
    private boolean decoding = false;
    private final List<MenuCommandListener> menuListeners = new CopyOnWriteArrayList<>();
    private final List<TriggerListener> triggerListeners = new CopyOnWriteArrayList<>();
    private boolean claimed = false;
    private boolean closed = false;

    BarcodeReader(Function<String, String> device) {
        this.device = device;
        live.add(this);
    }

    public void claim() throws ScannerUnavailableException {
        if (closed) {
            throw new ScannerUnavailableException("Reader closed");
        }
        claimed = true;
    }

    public void release() {
        claimed = false;
    }

    public void close() {
        live.remove(this);
        closed = true;
        claimed = false;
        barcodeListeners.clear();
        menuListeners.clear();
        triggerListeners.clear();
    }

    public void addMenuCommandListener(MenuCommandListener listener) {
        menuListeners.add(listener);
    }

    /**
     * Trigger listeners are kept but never called here. The SDK calls them when the hardware scan
     * button is pressed or released.
     */
    public void addTriggerListener(TriggerListener listener) {
        triggerListeners.add(listener);
    }

    public void addBarcodeListener(BarcodeListener listener) {
        barcodeListeners.add(listener);
    }

    public void removeBarcodeListener(BarcodeListener listener) {
        barcodeListeners.remove(listener);
    }

    private void checkClaimed() throws ScannerNotClaimedException, ScannerUnavailableException {
        if (closed) {
            throw new ScannerUnavailableException("Reader closed");
        }
        if (!claimed) {
            throw new ScannerNotClaimedException("Reader not claimed");
        }
    }

    /**
     * This only checks the claim and does not switch the aimer, whereas the SDK turns the aiming
     * pattern on or off.
     */
    public void aim(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
    }

    /**
     * This only checks the claim and does not switch the illumination, whereas the SDK turns the
     * scanner's light on or off.
     */
    public void light(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
    }

    /** Software trigger: the engine decodes while this is on. */
    public synchronized void decode(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
        decoding = on;
    }

    /**
     * Any name is stored without a check, while the SDK rejects a property name it does not know
     * with UnsupportedPropertyException.
     */
    public synchronized void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public synchronized void setProperty(String name, boolean value) {
        properties.put(name, value);
    }

    /** A setting never written reads as off. */
    public synchronized boolean getBooleanProperty(String name) {
        Object v = properties.get(name);
        if (v != null && !(v instanceof Boolean)) {
            throw new UnsupportedPropertyException(name);
        }
        return Boolean.TRUE.equals(v);
    }

    /** The device has one profile, "Default". */
    public List<String> getProfileNames() {
        return new ArrayList<>(Arrays.asList("Default"));
    }

    /**
     * This only checks the name against the one profile and applies no settings, whereas the SDK
     * loads the profile's settings into the reader.
     */
    public boolean loadProfile(String name) {
        return getProfileNames().contains(name);
    }

    /**
     * A label read by the engine of every claimed reader: it is reported while the software trigger
     * is on, or always when the client does not control the trigger. Returns how many readers
     * reported it.
     */
    public static int decodeLabel(String data, String codeId, Charset charset) {
        int n = 0;
        for (BarcodeReader r : live) {
            boolean report;
            synchronized (r) {
                report = r.claimed && !r.closed && (r.decoding
                        || !TRIGGER_CONTROL_MODE_CLIENT_CONTROL.equals(r.properties.get(PROPERTY_TRIGGER_CONTROL_MODE)));
                if (report) {
                    r.decoding = false;
                }
            }
            if (report) {
                BarcodeReadEvent event = new BarcodeReadEvent(data, codeId, charset);
                for (BarcodeListener l : r.barcodeListeners) {
                    l.onBarcodeEvent(event);
                }
                n++;
            }
        }
        return n;
    }

    /** Only the "send menu" property is known; the command is hex text. */
    public void sendMenuCommand(String property, String command) throws UnsupportedPropertyException {
        if (!"PROPERTY_SENDMENU".equals(property)) {
            throw new UnsupportedPropertyException(property);
        }
        if (!claimed) {
            return;
        }
        String reply = device.apply(command);
        if (reply != null) {
            MenuCommandEvent event = new MenuCommandEvent(reply);
            new Thread(() -> {
                for (MenuCommandListener l : menuListeners) {
                    l.onMenuCommandResponseEvent(event);
                }
            }, "AidcMenuReply").start();
        }
    }
}
