/*
 * Stand-in for the Honeywell AIDC barcode SDK (com.honeywell.aidc, a vendor device SDK no registry
 * serves): only the members the project calls. Menu commands go to the in-process device given to
 * AidcManager.connectDevice; its replies come back as MenuCommandEvents on another thread.
 */
package com.honeywell.aidc;

import java.util.List;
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

    private final Function<String, String> device;
    private final List<MenuCommandListener> menuListeners = new CopyOnWriteArrayList<>();
    private final List<TriggerListener> triggerListeners = new CopyOnWriteArrayList<>();
    private boolean claimed = false;
    private boolean closed = false;

    BarcodeReader(Function<String, String> device) {
        this.device = device;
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
        closed = true;
        claimed = false;
        menuListeners.clear();
        triggerListeners.clear();
    }

    public void addMenuCommandListener(MenuCommandListener listener) {
        menuListeners.add(listener);
    }

    public void addTriggerListener(TriggerListener listener) {
        triggerListeners.add(listener);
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
