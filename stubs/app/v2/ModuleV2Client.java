// Stand-in for the client of the scanner service of second-family keyboard-emulator terminals
// (app.v2.ModuleV2Client), a piece of the terminal vendor's SDK that no registry serves. It keeps
// the settings the service would hold. There is no service or engine here: a label read by the
// engine is handed in by decode(...), which broadcasts the result as the service does, to the
// action set by setCredentials, while the service is started and a scan runs or auto scan is on.
package app.v2;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.callback.ReaderClient;
import app.reader.ReaderProxy.CodeType;

public class ModuleV2Client implements ReaderClient {

	private static final ModuleV2Client instance = new ModuleV2Client();

	/** The service's settings by name, as last sent. */
	protected final Map<String, Object> settings = new HashMap<>();
	private boolean started;
	private boolean scanning;

	protected ModuleV2Client() {
	}

	public static ModuleV2Client getInstance() {
		return instance;
	}

	private synchronized void set(String name, Object value) {
		settings.put(name, value);
	}

	@Override public void setPower(Context context, int value) { set("power", value); }
	@Override public void setFrequency(Context context, int start, int end) { set("frequency." + start, end); }
	@Override public void setBuzzer(Context context, boolean enable) { set("buzzer", enable); }
	@Override public void setLed(Context context, boolean enable) { set("led", enable); }
	@Override public void setCredentials(Context context, String username, String password) { set("resultAction", username); set("resultExtra", password); }
	@Override public void setAutoScan(Context context, boolean autoscan) { set("autoScan", autoscan); }
	@Override public void setTimeout(Context context, int value) { set("timeout", value); }
	@Override public void setRetryCount(Context context, int value) { set("retryCount", value); }
	@Override public void setHost(Context context, String value) { set("host", value); }
	@Override public void setPort(Context context, String value) { set("port", value); }
	@Override public void setVerbose(Context context, boolean verbose) { set("verbose", verbose); }
	@Override public void setKeepAlive(Context context, boolean alive) { set("keepAlive", alive); }
	@Override public void setBaudRate(Context context, int baud) { set("baudRate", baud); }
	@Override public void setReadOnly(Context context, boolean readonly) { set("readOnly", readonly); }
	@Override public void setFilterEnabled(Context context, boolean enabled) { set("filter", enabled); }
	@Override public void setTag(Context context, String tag) { set("tag", tag); }
	@Override public void setMute(Context context, boolean enable) { set("mute", enable); }
	@Override public void setMode(Context context, CodeType codeType) { set("mode", codeType); }

	@Override
	public synchronized void start(Context context) {
		started = true;
	}

	@Override
	public synchronized void stop(Context context) {
		started = false;
		scanning = false;
	}

	/** Starts a scan of the given code type. */
	@Override
	public synchronized void removeMode(Context context, CodeType codeType) {
		scanning = true;
	}

	/** Stops the scan. */
	@Override
	public synchronized void addMode(Context context, CodeType codeType) {
		scanning = false;
	}

	/**
	 * A label read by the engine, with the engine's symbology id; returns false when the service would
	 * not report it (not started, or no scan running and auto scan off, or no result action set).
	 */
	public boolean decode(Context context, String data, int symbologyId) {
		String action;
		synchronized (this) {
			action = (String) settings.get("resultAction");
			if (!started || action == null || !(scanning || Boolean.TRUE.equals(settings.get("autoScan")))) {
				return false;
			}
			scanning = false;
		}
		Intent intent = new Intent(action);
		intent.putExtra("resultStatus", "ok");
		intent.putExtra("barcodeResultCode", 1);
		intent.putExtra("barcodeStringData", data);
		intent.putExtra("barcodeByteData", data.getBytes(StandardCharsets.UTF_8));
		intent.putExtra("barcodeCode", symbologyId);
		context.sendBroadcast(intent);
		return true;
	}
}
