// Stand-in for part of an unnamed barcode decoder SDK that reaches the app only under packer-given
// names (pelbero.md.*); no registry serves it. Only the members ScannerDriver calls.
// The decoder: settings in a_4 (shared by the device), decode listeners, the scan enable switch i()/f()
// and the software trigger j(). There is no engine here: a label read by the engine is handed in by
// decode(...), which reaches the listeners while scanning is enabled or the software trigger is on.
package pelbero.md;

import java.util.ArrayList;
import java.util.List;

public class d {

	private static final g settings = new g();
	private static final List<d> live = new ArrayList<>();

	public final g a_4 = settings;

	private final List<c> listeners = new ArrayList<>();
	private boolean enabled;
	private boolean triggered;

	public d() throws e {
		synchronized (a.class) {
			if (!a.bound) {
				throw new e("Decoder service not bound");
			}
		}
		synchronized (live) {
			live.add(this);
		}
	}

	public synchronized void c(c listener) throws e {
		listeners.add(listener);
	}

	public synchronized void g(c listener) {
		listeners.remove(listener);
	}

	public void d() {
		synchronized (live) {
			live.remove(this);
		}
		synchronized (this) {
			listeners.clear();
		}
	}

	public synchronized boolean f() throws e {
		return enabled;
	}

	public synchronized void i(boolean enabled) throws e {
		this.enabled = enabled;
	}

	public synchronized void j(boolean on) throws e {
		triggered = on;
	}

	/** A label read by the engine with the given symbology code; returns how many listeners heard it. */
	public static int decode(String data, int code) {
		List<c> targets = new ArrayList<>();
		synchronized (live) {
			for (d m : live) {
				synchronized (m) {
					if (m.enabled || m.triggered) {
						m.triggered = false;
						targets.addAll(m.listeners);
					}
				}
			}
		}
		b decode = new b(data, Integer.toString(code));
		for (c l : targets) {
			l.b(decode);
		}
		return targets.size();
	}
}
