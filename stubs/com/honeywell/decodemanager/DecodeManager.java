// Stand-in for the Honeywell DecodeManager decoder client (com.honeywell.decodemanager.DecodeManager),
// a vendor device SDK that no registry serves. Only the members the app calls. Events go to the
// caller's Handler as on a device: 4098 once the decoder service is bound, 4096 with a DecodeResult
// for each decode. There is no engine here: a label read by the engine is handed in by decode(...).
package com.honeywell.decodemanager;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.honeywell.decodemanager.barcode.DecodeResult;
import com.honeywell.decodemanager.barcode.SymbologyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecodeManager {

	private static final List<DecodeManager> live = new ArrayList<>();
	private static final Map<Integer, Integer> symbologyFlags = new HashMap<>();

	private final Handler handler;
	private boolean released;
	private long decodeUntil;

	public DecodeManager(Context context, Handler handler) {
		this.handler = handler;
		synchronized (live) {
			live.add(this);
		}
		handler.sendEmptyMessage(4098);
	}

	public synchronized void doDecode(int timeout) throws RemoteException {
		if (released) {
			throw new RemoteException("Decoder released");
		}
		decodeUntil = System.currentTimeMillis() + timeout;
	}

	public synchronized void cancelDecode() throws RemoteException {
		decodeUntil = 0;
	}

	public void release() {
		synchronized (live) {
			live.remove(this);
		}
		synchronized (this) {
			released = true;
		}
	}

	public int getSymbologyConfig(SymbologyConfig config, boolean current) {
		synchronized (symbologyFlags) {
			Integer flags = symbologyFlags.get(config.symID);
			config.Flags = flags == null ? 0 : flags & config.Mask;
		}
		return 0;
	}

	public int disableSymbology(int id) {
		synchronized (symbologyFlags) {
			if (id == 100) {
				symbologyFlags.clear();
			} else {
				symbologyFlags.remove(id);
			}
		}
		return 0;
	}

	public int enableSymbology(int id) {
		synchronized (symbologyFlags) {
			symbologyFlags.put(id, 1);
		}
		return 0;
	}

	public int setSymbologyConfigs(SymbologyConfigs configs) {
		synchronized (symbologyFlags) {
			for (SymbologyConfig c : configs.configs) {
				symbologyFlags.put(c.symID, c.Flags);
			}
		}
		return 0;
	}

	/** A label read by the engine: every bound manager's handler gets the decode event. */
	public static int decode(String barcodeData, char codeId) {
		List<DecodeManager> targets;
		synchronized (live) {
			targets = new ArrayList<>(live);
		}
		// Every live manager gets the label whether or not doDecode was called or its timeout has
		// passed, and decodeUntil is only cleared. On a device, a result comes only during a
		// requested decode.
		for (DecodeManager m : targets) {
			DecodeResult result = new DecodeResult();
			result.barcodeData = barcodeData;
			result.codeId = codeId;
			synchronized (m) {
				m.decodeUntil = 0;
			}
			m.handler.sendMessage(m.handler.obtainMessage(4096, result));
		}
		return targets.size();
	}
}
