// Stand-in for a Zebra EMDK scanner device (com.symbol.emdk.barcode.Scanner); vendor SDK, not served.
// A decode reaches the data listeners only while the scanner is enabled and a read is pending, and
// only for a symbology its configuration enables, as on a device. There is no imager here: a decode
// is handed in by decode(...), which stands for a label seen by the reader.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

public class Scanner {

	public enum TriggerType {
		HARD, SOFT_ONCE, SOFT_ALWAYS
	}

	public interface DataListener {
		void onData(ScanDataCollection scanDataCollection);
	}

	public interface StatusListener {
		void onStatus(StatusData statusData);
	}

	public TriggerType triggerType = TriggerType.HARD;

	private final ScannerInfo info;
	private final List<DataListener> dataListeners = new ArrayList<>();
	private final List<StatusListener> statusListeners = new ArrayList<>();
	private ScannerConfig config = new ScannerConfig();
	private boolean enabled;
	private boolean readPending;

	Scanner(ScannerInfo info) {
		this.info = info;
	}

	public ScannerInfo getScannerInfo() {
		return info;
	}

	public synchronized void addDataListener(DataListener listener) {
		dataListeners.add(listener);
	}

	public synchronized void removeDataListener(DataListener listener) {
		dataListeners.remove(listener);
	}

	public synchronized void addStatusListener(StatusListener listener) {
		statusListeners.add(listener);
	}

	public synchronized void removeStatusListener(StatusListener listener) {
		statusListeners.remove(listener);
	}

	public synchronized void enable() throws ScannerException {
		enabled = true;
		readPending = false;
	}

	public synchronized void disable() {
		enabled = false;
		readPending = false;
	}

	public synchronized void read() throws ScannerException {
		if (!enabled) {
			throw new ScannerException(ScannerResults.SCANNER_NOT_ENABLED);
		}
		if (readPending) {
			throw new ScannerException(ScannerResults.ALREADY_SCANNING);
		}
		readPending = true;
	}

	public synchronized void cancelRead() throws ScannerException {
		if (!enabled) {
			throw new ScannerException(ScannerResults.SCANNER_NOT_ENABLED);
		}
		readPending = false;
	}

	public synchronized boolean isReadPending() {
		return readPending;
	}

	public synchronized ScannerConfig getConfig() throws ScannerException {
		if (!enabled) {
			throw new ScannerException(ScannerResults.SCANNER_NOT_ENABLED);
		}
		return config;
	}

	public synchronized void setConfig(ScannerConfig config) throws ScannerException {
		if (!enabled) {
			throw new ScannerException(ScannerResults.SCANNER_NOT_ENABLED);
		}
		if (readPending) {
			throw new ScannerException(ScannerResults.ALREADY_SCANNING);
		}
		this.config = config;
	}

	/**
	 * A label of the given type seen by the reader of the default scanner. Returns false when no
	 * read was pending or the symbology is disabled (the reader then ignores the label).
	 */
	public static boolean decode(byte[] rawData, ScanDataCollection.LabelType labelType) {
		Scanner scanner = new BarcodeManager().getDevice(BarcodeManager.DeviceIdentifier.DEFAULT);
		List<DataListener> data;
		List<StatusListener> status;
		synchronized (scanner) {
			if (!scanner.enabled || !scanner.readPending || !scanner.isEnabled(labelType)) {
				return false;
			}
			scanner.readPending = false;
			data = new ArrayList<>(scanner.dataListeners);
			status = new ArrayList<>(scanner.statusListeners);
		}
		ScanDataCollection collection = new ScanDataCollection(ScannerResults.SUCCESS, rawData, labelType);
		// The listeners run on the thread that calls decode, after the lock is released; on a
		// device, onData comes on an EMDK background thread.
		for (DataListener l : data) {
			l.onData(collection);
		}
		// Only IDLE is ever reported, and read and enable send no status, unlike a device, which
		// also reports states such as WAITING and SCANNING.
		for (StatusListener l : status) {
			l.onStatus(new StatusData(StatusData.ScannerStates.IDLE));
		}
		return true;
	}

	private boolean isEnabled(ScanDataCollection.LabelType labelType) {
		ScannerConfig.DecoderParams p = config.decoderParams;
		switch (labelType) {
			case EAN13: return p.ean13.enabled;
			case EAN8: return p.ean8.enabled;
			case UPCA: return p.upca.enabled;
			case UPCE0: return p.upce0.enabled;
			case UPCE1: return p.upce1.enabled;
			case CODE39: return p.code39.enabled;
			case CODE128: return p.code128.enabled;
			case EAN128: return p.code128.enabled && p.code128.enableEan128;
			case ISBT128: return p.code128.enabled && p.code128.enableIsbt128;
			case I2OF5: return p.i2of5.enabled;
			case D2OF5: return p.d2of5.enabled;
			case MATRIX_2OF5: return p.matrix2of5.enabled;
			case CODABAR: return p.codaBar.enabled;
			case MSI: return p.msi.enabled;
			case CODE93: return p.code93.enabled;
			case CODE11: return p.code11.enabled;
			case PDF417: return p.pdf417.enabled;
			case MICROPDF: return p.microPDF.enabled;
			case QRCODE: return p.qrCode.enabled;
			case MICROQR: return p.microQR.enabled;
			case DATAMATRIX: return p.dataMatrix.enabled;
			case MAXICODE: return p.maxiCode.enabled;
			case AZTEC: return p.aztec.enabled;
			case GS1_DATABAR: return p.gs1Databar.enabled;
			case GS1_DATABAR_LIM: return p.gs1DatabarLim.enabled;
			case GS1_DATABAR_EXP: return p.gs1DatabarExp.enabled;
			// Types without a case here, such as TLC39, DOTCODE, GS1_QRCODE or the postal codes,
			// decode even though their ScannerConfig flags start off, unlike a device, which
			// ignores a label whose symbology is disabled.
			default: return true;
		}
	}
}
