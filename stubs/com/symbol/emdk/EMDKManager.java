// Stand-in for the Zebra EMDK manager (com.symbol.emdk.EMDKManager), a vendor device SDK that no
// registry serves. Only the members the app calls; opening is asynchronous as on a device.
package com.symbol.emdk;

import android.content.Context;

import com.symbol.emdk.barcode.BarcodeManager;

public class EMDKManager {

	public interface EMDKListener {
		void onOpened(EMDKManager emdkManager);

		void onClosed();
	}

	public enum FEATURE_TYPE {
		BARCODE
	}

	private BarcodeManager barcodeManager;

	/** Opens a manager for the caller; the listener hears onOpened from another thread. */
	public static EMDKResults getEMDKManager(Context context, final EMDKListener listener) {
		if (context == null || listener == null) {
			return new EMDKResults(EMDKResults.STATUS_CODE.NULL_POINTER);
		}
		final EMDKManager manager = new EMDKManager();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// onClosed is never called in this stub, unlike a device, where the listener hears
				// it when the EMDK service goes away.
				listener.onOpened(manager);
			}
		}, "EMDKManager").start();
		return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS);
	}

	public synchronized Object getInstance(FEATURE_TYPE type) {
		if (type == FEATURE_TYPE.BARCODE) {
			if (barcodeManager == null) {
				barcodeManager = new BarcodeManager();
			}
			return barcodeManager;
		}
		return null;
	}

	public synchronized void release(FEATURE_TYPE type) {
		if (type == FEATURE_TYPE.BARCODE && barcodeManager != null) {
			barcodeManager.release();
			barcodeManager = null;
		}
	}

	public void release() {
		release(FEATURE_TYPE.BARCODE);
	}
}
