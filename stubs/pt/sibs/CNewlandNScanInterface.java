// Stand-in for the NScan scanner interface for Newland terminals (pt.sibs.CNewlandNScanInterface),
// outside code that no registry serves. Only the members the app calls. Its scan service is not
// present on this machine, so InitAPI fails as it does on a terminal without it, and the app uses
// the terminal's broadcast interface instead; the other calls report that the interface is closed.
package pt.sibs;

import android.content.Context;
import android.content.BroadcastReceiver;
import android.view.KeyEvent;

import com.milerel.kclientlibv60.SymbologyHolder;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

public class CNewlandNScanInterface {

	public String m_lastErrorMsg = "";

	private int notOpen() {
		m_lastErrorMsg = "NScan interface not initialized!";
		return -912;
	}

	public int InitAPI(Context context, BroadcastReceiver owner) {
		m_lastErrorMsg = "NScan service not available!";
		return -908;
	}

	public int UninitAPI() {
		return notOpen();
	}

	public int GetEnabledSymbologies(SymbologyHolder symbologies, IntHolder count) {
		return notOpen();
	}

	public int GetParameter(String name, StringHolder value, String suffix) {
		return notOpen();
	}

	public int SetParameter(String name, String value, String suffix) {
		return notOpen();
	}

	public int ScanBarcode(int timeout, boolean triggered, StringHolder barcode, IntHolder typecode) {
		return notOpen();
	}

	public int SetEnabled(boolean enabled) {
		return notOpen();
	}

	public int SetEnabledSymbologies(int[] symbologies, int count) {
		return notOpen();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
