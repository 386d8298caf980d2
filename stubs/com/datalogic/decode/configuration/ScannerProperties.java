// Stand-in for the Datalogic decode SDK's scanner settings (com.datalogic.decode.configuration.
// ScannerProperties); vendor SDK, not served. edit() takes a copy of the device's settings and
// store() writes a copy back.
package com.datalogic.decode.configuration;

import com.datalogic.decode.BarcodeManager;

public class ScannerProperties {

	public static class Property<T> {
		private T value;

		Property(T value) {
			this.value = value;
		}

		public T get() {
			return value;
		}

		public void set(T value) {
			this.value = value;
		}
	}

	public static class DisplayNotification {
		public Property<Boolean> enable = new Property<>(true);
	}

	public static class Format {
		public Property<String> labelPrefix = new Property<>("");
		public Property<String> labelSuffix = new Property<>("\n");
		public Property<Boolean> removeNonPrintableChars = new Property<>(true);
	}

	public static class KeyboardWedge {
		public Property<Boolean> enable = new Property<>(true);
	}

	public static class ScannerOptions {
		public Property<Boolean> picklistEnable = new Property<>(false);
	}

	private static final ScannerProperties device = new ScannerProperties();

	public DisplayNotification displayNotification = new DisplayNotification();
	public Format format = new Format();
	public KeyboardWedge keyboardWedge = new KeyboardWedge();
	public ScannerOptions scannerOptions = new ScannerOptions();

	public static ScannerProperties edit(BarcodeManager manager) {
		if (manager == null) {
			return null;
		}
		ScannerProperties copy = new ScannerProperties();
		synchronized (device) {
			copy.copyFrom(device);
		}
		return copy;
	}

	/**
	 * The persist flag is ignored, so the settings live only in this process's memory. In the SDK,
	 * persist true keeps them across a reboot.
	 */
	public int store(BarcodeManager manager, boolean persist) {
		if (manager == null) {
			return -1;
		}
		synchronized (device) {
			device.copyFrom(this);
		}
		return 0;
	}

	private void copyFrom(ScannerProperties p) {
		displayNotification.enable.set(p.displayNotification.enable.get());
		format.labelPrefix.set(p.format.labelPrefix.get());
		format.labelSuffix.set(p.format.labelSuffix.get());
		format.removeNonPrintableChars.set(p.format.removeNonPrintableChars.get());
		keyboardWedge.enable.set(p.keyboardWedge.enable.get());
		scannerOptions.picklistEnable.set(p.scannerOptions.picklistEnable.get());
	}
}
