// Stand-in for the Datalogic decode SDK's scanner manager (com.datalogic.decode.BarcodeManager);
// vendor SDK, not served. The symbology switches belong to the device and are shared by every
// manager. There is no scan engine here: a label seen by the reader is handed in by decode(...),
// which reaches the read listeners of every live manager when its symbology is enabled. A released
// manager drops its listeners and is live again once a listener is added to it.
package com.datalogic.decode;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class BarcodeManager {

	static final EnumSet<Symbology> enabledSymbologies = EnumSet.complementOf(
			EnumSet.of(Symbology.POSTAL_PLANET, Symbology.POSTAL_POSTNET, Symbology.POSTAL_4STATE,
					Symbology.POSTAL_ROYALMAIL, Symbology.POSTAL_AUSTRALIAN, Symbology.POSTAL_KIX,
					Symbology.POSTAL_JAPAN));
	private static final List<BarcodeManager> live = new ArrayList<>();

	private final List<ReadListener> listeners = new ArrayList<>();
	private boolean triggerPressed;

	public BarcodeManager() {
		synchronized (live) {
			live.add(this);
		}
	}

	public int addReadListener(ReadListener listener) {
		synchronized (live) {
			if (!live.contains(this)) {
				live.add(this);
			}
		}
		synchronized (this) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
		return 0;
	}

	public synchronized int removeReadListener(ReadListener listener) {
		listeners.remove(listener);
		return 0;
	}

	public boolean isSymbologyEnabled(Symbology symbology) {
		synchronized (enabledSymbologies) {
			return enabledSymbologies.contains(symbology);
		}
	}

	public int enableSymbology(Symbology symbology, boolean enable) {
		synchronized (enabledSymbologies) {
			if (enable) {
				enabledSymbologies.add(symbology);
			} else {
				enabledSymbologies.remove(symbology);
			}
		}
		return 0;
	}

	public synchronized int pressTrigger() {
		// This only records the press and nothing is scanned. On a device, pressing the trigger
		// starts a read; here labels arrive only through decode.
		triggerPressed = true;
		return 0;
	}

	public synchronized int releaseTrigger() {
		triggerPressed = false;
		return 0;
	}

	public int release() {
		synchronized (live) {
			live.remove(this);
		}
		synchronized (this) {
			listeners.clear();
		}
		return 0;
	}

	/** A label read by the device's scanner; returns how many listeners heard it. */
	public static int decode(byte[] rawData, BarcodeID barcodeID, Symbology symbology) {
		synchronized (enabledSymbologies) {
			if (symbology != null && !enabledSymbologies.contains(symbology)) {
				return 0;
			}
		}
		List<ReadListener> targets = new ArrayList<>();
		synchronized (live) {
			for (BarcodeManager m : live) {
				synchronized (m) {
					targets.addAll(m.listeners);
				}
			}
		}
		DecodeResult result = new DecodeResult(rawData, barcodeID);
		for (ReadListener l : targets) {
			l.onRead(result);
		}
		return targets.size();
	}
}
