// Stand-in for the Urovo platform scan service client (android.device.ScanManager), part of the
// device's platform jar, which no registry serves. Only the members the app calls. The scan engine
// and its settings belong to the device and are shared by every ScanManager. There is no engine
// here: a label seen by the engine is handed in by decode(...), which, like the device, broadcasts
// the result under the action set in parameter 200000 only while the trigger is unlocked or a
// software decode is running.
package android.device;

import android.content.Context;
import android.content.Intent;
import android.device.scanner.configuration.Symbology;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScanManager {

	private static final Map<Integer, Integer> intParams = new HashMap<>();
	private static final Map<Integer, String> stringParams = new HashMap<>();
	private static final EnumSet<Symbology> enabled = EnumSet.of(Symbology.UPCA, Symbology.UPCE, Symbology.EAN13,
			Symbology.EAN8, Symbology.CODE128, Symbology.CODE39, Symbology.QRCODE, Symbology.DATAMATRIX, Symbology.PDF417);
	private static boolean open;
	private static boolean triggerLocked;
	private static boolean decoding;

	static {
		stringParams.put(200000, "android.device.action.DECODE_DATA");
		stringParams.put(200002, "barcode_string");
	}

	public boolean openScanner() {
		synchronized (ScanManager.class) {
			open = true;
			return true;
		}
	}

	public int getScannerType() {
		// Always 1 here, whereas a device reports the type of the engine it has fitted.
		return 1;
	}

	public Map<String, Integer> getScanerList() {
		Map<String, Integer> list = new LinkedHashMap<>();
		list.put("SE4710", 1);
		return list;
	}

	public int[] getParameterInts(int[] ids) {
		synchronized (ScanManager.class) {
			int[] values = new int[ids.length];
			for (int i = 0; i < ids.length; i++) {
				Integer v = intParams.get(ids[i]);
				// An id never set reads as 0 here, whereas the device answers with the engine's
				// own default.
				values[i] = v == null ? 0 : v;
			}
			return values;
		}
	}

	public int setParameterInts(int[] ids, int[] values) {
		synchronized (ScanManager.class) {
			for (int i = 0; i < ids.length && i < values.length; i++) {
				intParams.put(ids[i], values[i]);
			}
			return 0;
		}
	}

	public String[] getParameterString(int[] ids) {
		synchronized (ScanManager.class) {
			String[] values = new String[ids.length];
			for (int i = 0; i < ids.length; i++) {
				values[i] = stringParams.get(ids[i]);
			}
			return values;
		}
	}

	public boolean lockTrigger() {
		synchronized (ScanManager.class) {
			triggerLocked = true;
			return open;
		}
	}

	public boolean unlockTrigger() {
		synchronized (ScanManager.class) {
			triggerLocked = false;
			return open;
		}
	}

	public boolean startDecode() {
		synchronized (ScanManager.class) {
			decoding = open;
			return open;
		}
	}

	public boolean stopDecode() {
		synchronized (ScanManager.class) {
			decoding = false;
			return open;
		}
	}

	public boolean isSymbologySupported(Symbology symbology) {
		// Any non-null symbology counts as supported here, whereas the device answers from what
		// its engine can read.
		return symbology != null;
	}

	public boolean isSymbologyEnabled(Symbology symbology) {
		synchronized (ScanManager.class) {
			return enabled.contains(symbology);
		}
	}

	public void enableSymbology(Symbology symbology, boolean enable) {
		synchronized (ScanManager.class) {
			if (enable) {
				enabled.add(symbology);
			} else {
				enabled.remove(symbology);
			}
		}
	}

	/**
	 * A label of the given engine type and symbology read by the engine; broadcast as the device does
	 * when reading is allowed. Returns false when the trigger is locked and no decode runs, or the
	 * symbology is off.
	 */
	public static boolean decode(Context context, String data, byte barcodeType, Symbology symbology) {
		String action;
		synchronized (ScanManager.class) {
			if (!open || (triggerLocked && !decoding) || (symbology != null && !enabled.contains(symbology))) {
				return false;
			}
			decoding = false;
			action = stringParams.get(200000);
		}
		byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
		Intent intent = new Intent(action);
		intent.putExtra("barcode", bytes);
		intent.putExtra("length", bytes.length);
		intent.putExtra("barcodeType", barcodeType);
		intent.putExtra("barcode_string", data);
		context.sendBroadcast(intent);
		return true;
	}
}
