// Stand-in for the Zebra EMDK barcode feature (com.symbol.emdk.barcode.BarcodeManager); vendor SDK,
// not served. The device's scanners are one shared list, as on a device; getDevice hands out the
// scanner object of an entry.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

public class BarcodeManager {

	public enum DeviceIdentifier {
		DEFAULT
	}

	static final List<Scanner> devices = new ArrayList<>();

	static {
		devices.add(new Scanner(new ScannerInfo("2D Barcode Imager", ScannerInfo.DeviceType.IMAGER, true)));
		devices.add(new Scanner(new ScannerInfo("Camera Scanner", ScannerInfo.DeviceType.CAMERA, false)));
	}

	public Scanner getDevice(DeviceIdentifier identifier) {
		for (Scanner s : devices) {
			if (s.getScannerInfo().isDefaultScanner()) {
				return s;
			}
		}
		return null;
	}

	public Scanner getDevice(ScannerInfo info) {
		for (Scanner s : devices) {
			if (s.getScannerInfo().getFriendlyName().equals(info.getFriendlyName())) {
				return s;
			}
		}
		return null;
	}

	public List<ScannerInfo> getSupportedDevicesInfo() {
		List<ScannerInfo> list = new ArrayList<>();
		for (Scanner s : devices) {
			list.add(s.getScannerInfo());
		}
		return list;
	}

	public void release() {
		for (Scanner s : devices) {
			s.disable();
		}
	}
}
