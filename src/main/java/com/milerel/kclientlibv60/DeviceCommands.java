/*
 * Runs one device-range script action per call: perform builds a TokenReader over the request,
 * switches on the code and reads that action's parameters in order. It then calls the device
 * helper, writes results into targets through set, and reports the outcome through one of the two
 * finish overloads. Helpers that must outlive a single call are static and created lazily on first
 * use, so a start action and its later stop reach the same instance. These are the sensor monitor,
 * beacon scanner, speaker, billing client and Bluetooth receiver. Screen-based actions block the
 * calling thread in startForResult until the form reports the screen's result.
 */
package com.milerel.kclientlibv60;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.milerel.kclientlibv60.ExtractDocument.ExtractDocumentManager;

import pelbero.scanner.Action;
import pelbero.scanner.IntHolder;
import pelbero.scanner.LocationFinder;
import pelbero.scanner.StringArrayHolder;
import pelbero.scanner.StringHolder;
import pelbero.scanner.TextToSpeechManager;

/**
 * Script actions of the devices and platform services: location and sensors (SensorLocationMonitor,
 * LocationFinder), beacons (BeaconScanner), Bluetooth (BluetoothHelper), GPIO (GpioManager), speech
 * (FormValidator, TextToSpeechManager, TtsSpeaker, the native voice engine), billing
 * (GooglePlayBilling), documents (ExtractDocumentManager) and the camera scanner (CMyCameraManager).
 * CommandHandlers hands every action code of the device range (200-259) here. Parameters are read
 * with TokenReader in the order listed at each code; a target is the name of the variable or control
 * that receives a value. A failed action sets the run's error state (ERRORCODE/ERRORMSG) with the
 * device's error text; a successful one clears it.
 */
public class DeviceCommands
{
	// location and sensors
	static final int ACT_LOCATION_START = 200;      // interval ms; accuracy (1 high, 2 coarse, 3 fine); foreground service (0/1); notification title; notification text; targets: longitude; latitude; altitude; speed; bearing; accuracy
	static final int ACT_LOCATION_STOP = 201;
	static final int ACT_LOCATION_READ = 202;       // timeout ms; targets: longitude; latitude; altitude; speed; bearing; accuracy
	static final int ACT_SENSOR_START = 203;        // sensor (SensorLocationMonitor.SensorKind 1..11); interval ms; average (0/1); filter; targets (as many as the sensor gives)
	static final int ACT_SENSOR_STOP = 204;         // sensor
	static final int ACT_LOCATION_NMEA = 205;       // timeout ms; targets: longitude; latitude; altitude; speed km/h; course; date; time; satellites; RMC sentence; GGA sentence; raw sentence; accuracy
	// beacons
	static final int ACT_BEACON_START = 210;        // forms (CMyFormDlg.ScanScope: 1 all, 2 first, 3 top, 4 top or first, 5 topmost with the event); lock wait ms; region field name; fallback scope; connection wait ms; field names: scanner; uuid; major; minor; address; distance; rssi; tx power; near distance; computed distance; extra; raw
	static final int ACT_BEACON_REGION = 211;       // operation (1 start, 2 reset, 3 stop, 4 remove); region name; id format; id1; id2; id3
	static final int ACT_BEACON_STOP = 212;
	// Bluetooth
	static final int ACT_BT_CONNECT = 213;          // device address (headset audio)
	static final int ACT_BT_DISCONNECT = 214;
	static final int ACT_BT_BOND_STATE = 215;       // device address; target (1 paired, 0 not)
	static final int ACT_BT_PAIR = 216;             // device address
	static final int ACT_BT_UNPAIR = 217;           // device address
	static final int ACT_BT_DISCOVERY_START = 218;  // field names: address; name; bond state (event S_(15) per device found, S_(16) at the end)
	static final int ACT_BT_DISCOVERY_STOP = 219;
	// GPIO
	static final int ACT_GPIO_LIST = 220;           // target list; target count; delimiter
	static final int ACT_GPIO_OPEN = 221;           // pin
	static final int ACT_GPIO_CLOSE = 222;          // pin
	static final int ACT_GPIO_DIRECTION = 223;      // pin; direction (0 in, 1 out)
	static final int ACT_GPIO_READ = 224;           // pin; target
	static final int ACT_GPIO_WRITE = 225;          // pin; value
	static final int ACT_GPIO_EVENTS = 226;         // forms (as for 210); pin field name; value field name
	// speech
	static final int ACT_SPEECH_RECOGNIZE = 230;    // use the recognizer activity (0/1); timeout s; minimum confidence; prompt; prefer offline (0/1); targets: text; confidence
	static final int ACT_DICTATION_START = 231;     // minimum confidence; targets: text; confidence
	static final int ACT_DICTATION_STOP = 232;
	static final int ACT_TTS_SPEAK = 233;           // text; wait until spoken (0/1)
	static final int ACT_VOICE_ENGINE = 234;        // recognition (0/1); synthesis (0/1); recognition language; synthesis language
	static final int ACT_VOCALIZER_INIT = 235;      // language; voice name; female (0/1); rate; volume
	static final int ACT_VOCALIZER_SPEAK = 236;     // text; wait until spoken (0/1)
	static final int ACT_VOICE_SIGNAL = 237;        // title; captions: recognition; threshold; sensitivity; set signal; exit (the native engine's signal screen)
	// billing
	static final int ACT_BILLING_CONNECT = 240;     // pending purchases (0/1); timeout ms
	static final int ACT_BILLING_PURCHASES = 241;   // product type (0 in-app, 1 subscription); state filter; delimiter; targets: tokens; order ids; products; times
	static final int ACT_BILLING_PURCHASE = 242;    // product id; targets: outcome; token; order id; state
	static final int ACT_BILLING_ACKNOWLEDGE = 243; // token
	static final int ACT_BILLING_CONSUME = 244;     // token
	// documents
	static final int ACT_DOCUMENT_EXTRACT = 250;    // source file; destination file; format (1 BMP, 2 JPEG, 4 PCX, 5 PNG, else by extension); quality; output color; threshold block size

	// camera
	static final int ACT_CAMERA_SCAN = 255;         // targets: code; code type (the camera scanner screen; waits for it to close)

	/**
	 * Request codes passed to startActivityForResult and stored in form.waitingForActivity; they
	 * tell the document screen's result from the camera screen's.
	 */
	static final int DOCUMENT_REQUEST = 15;
	static final int CAMERA_REQUEST = 16;

	/**
	 * Process-wide helpers shared by every form, each null until the first action that needs it.
	 * Stop actions treat null as success. Actions that need an existing helper, such as speaking
	 * with the vocalizer or billing, fail instead.
	 */
	static SensorLocationMonitor monitor = null;
	static BeaconScanner beaconScanner = null;
	static TtsSpeaker vocalizer = null;
	static GooglePlayBilling billing = null;

	/**
	 * True for 200 through 259 inclusive: 255 (camera scan) is handled here and 260 is not.
	 */
	static boolean handles(int code)
	{
		return code >= 200 && code < 260;
	}

	/**
	 * Writes one result to a script target through the form's parse context. An empty target name
	 * skips the write, which lets a script leave out values it does not want.
	 */
	static void set(CMyFormDlg form, String target, String value, boolean isString, TempVars vars)
	{
		if (!target.equals(""))
			form.parseContext.setTarget(target, value, isString, false, vars);
	}

	/**
	 * Reports a text outcome. An empty message clears the error state. Any other message becomes
	 * error code -1 at place "1." plus the action code, e.g. "1.201" for a failed location stop.
	 */
	static void finish(TempVars vars, RequestData item, int code, String error)
	{
		if (error.equals(""))
			CDadosCarregados.clearErrorState(vars);
		else
			CDadosCarregados.setErrorState(vars, -1, error, "1." + CUtil.intToString(code), item.type);
	}

	/**
	 * Reports a numeric outcome. Result 0 clears the error state; any other value becomes the
	 * error code itself with the given message. For example, billing's -13 with code 241 is stored
	 * as -13 at place "1.241".
	 */
	static void finish(TempVars vars, RequestData item, int code, int result, String error)
	{
		if (result == 0)
			CDadosCarregados.clearErrorState(vars);
		else
			CDadosCarregados.setErrorState(vars, result, error, "1." + CUtil.intToString(code), item.type);
	}

	/**
	 * Maps a script number to a scan scope by enum position, with n as the ordinal. Any n below 0,
	 * or at or past the number of constants, yields UNDEFINED instead of throwing.
	 */
	static CMyFormDlg.ScanScope scope(int n)
	{
		CMyFormDlg.ScanScope[] all = CMyFormDlg.ScanScope.values();
		return n >= 0 && n < all.length ? all[n] : CMyFormDlg.ScanScope.UNDEFINED;
	}

	public static void perform(final CMyFormDlg form, int code, RequestData item, TempVars vars)
	{
		// One reader per call. Every case below must take its tokens in the documented order,
		// since each next call advances the reader.
		TokenReader p = new TokenReader(form.parseContext, item, vars);
		try
		{
			switch (code)
			{
			case ACT_LOCATION_START:
			{
				int interval = p.nextInt();
				int accuracy = p.nextInt();
				boolean foreground = p.nextInt() != 0;
				String title = p.nextEscapedToken();
				String text = p.nextEscapedToken();
				// Created on the first start and kept, so ACT_LOCATION_STOP and ACT_SENSOR_STOP
				// reach the same monitor.
				if (monitor == null)
					monitor = new SensorLocationMonitor();
				// Java evaluates arguments left to right, so the six nextRawMarked calls take the
				// targets in the order longitude, latitude, altitude, speed, bearing, accuracy.
				finish(vars, item, code, monitor.startLocation(form, interval, accuracy, foreground, title, text, p.nextRawMarked(), p.nextRawMarked(), p.nextRawMarked(), p.nextRawMarked(), p.nextRawMarked(), p.nextRawMarked()));
				break;
			}
			case ACT_LOCATION_STOP:
				// With no monitor yet there is no tracking to stop, so this succeeds.
				finish(vars, item, code, monitor == null ? "" : monitor.stopLocation(form));
				break;
			case ACT_LOCATION_READ:
				readLocation(form, code, p, item, vars);
				break;
			case ACT_LOCATION_NMEA:
				readNmea(form, code, p, item, vars);
				break;
			case ACT_SENSOR_START:
				startSensor(form, code, p, item, vars);
				break;
			case ACT_SENSOR_STOP:
				stopSensor(code, p.nextInt(), item, vars);
				break;
			case ACT_BEACON_START:
			{
				// Scope, lock wait, region field, fallback scope and connection wait come first,
				// then exactly twelve field names, matching the order listed at ACT_BEACON_START.
				CMyFormDlg.ScanScope scope = scope(p.nextInt());
				int lockWait = p.nextInt();
				String regionField = p.nextEscapedToken();
				CMyFormDlg.ScanScope fallback = scope(p.nextInt());
				int connectionWait = p.nextInt();
				String[] names = new String[12];
				for (int i = 0; i < names.length; i++)
					names[i] = p.nextEscapedToken();
				if (beaconScanner == null)
					beaconScanner = new BeaconScanner();
				int result = beaconScanner.startScanner(form, scope, lockWait, regionField, fallback, connectionWait, names[0], names[1], names[2], names[3], names[4], names[5], names[6], names[7], names[8], names[9], names[10], names[11]);
				// The scanner's lastError supplies the message whenever result is non-zero.
				finish(vars, item, code, result, beaconScanner.lastError);
				break;
			}
			case ACT_BEACON_REGION:
			{
				int operation = p.nextInt();
				String name = p.nextEscapedToken();
				if (beaconScanner == null)
					beaconScanner = new BeaconScanner();
				int result;
				// Only operations 1 and 2 carry an id format and three ids, so only they read four
				// more tokens. In the other branch, 3 stops the region and every other value, 4
				// included, removes it.
				if (operation == 1 || operation == 2)
				{
					int format = p.nextInt();
					String id1 = p.nextEscapedToken();
					String id2 = p.nextEscapedToken();
					String id3 = p.nextEscapedToken();
					result = operation == 1 ? beaconScanner.startRegion(name, format, id1, id2, id3) : beaconScanner.resetRegion(name, format, id1, id2, id3);
				}
				else
					result = operation == 3 ? beaconScanner.stopRegion(name) : beaconScanner.removeRegion(name);
				finish(vars, item, code, result, beaconScanner.lastError);
				break;
			}
			case ACT_BEACON_STOP:
				// With no scanner yet, stopping reports result 0 with an empty message.
				finish(vars, item, code, beaconScanner == null ? 0 : beaconScanner.release(), beaconScanner == null ? "" : beaconScanner.lastError);
				break;
			case ACT_BT_CONNECT:
			case ACT_BT_DISCONNECT:
			case ACT_BT_BOND_STATE:
			case ACT_BT_PAIR:
			case ACT_BT_UNPAIR:
			case ACT_BT_DISCOVERY_START:
			case ACT_BT_DISCOVERY_STOP:
			{
				// The helper lives in CDadosCarregados so the broadcast receiver can reach it.
				if (CDadosCarregados.bluetoothHelper == null)
					CDadosCarregados.bluetoothHelper = new BluetoothHelper();
				BluetoothHelper bt = CDadosCarregados.bluetoothHelper;
				// The receiver is registered before any Bluetooth call, so broadcasts raised by
				// that call can be delivered. After the first time, listenBluetooth returns at
				// once.
				listenBluetooth(form);
				int result;
				if (code == ACT_BT_CONNECT)
					result = bt.connectDevice(p.nextEscapedToken());
				else if (code == ACT_BT_DISCONNECT)
					result = bt.disconnect();
				else if (code == ACT_BT_PAIR)
					result = bt.pairDevice(p.nextEscapedToken());
				else if (code == ACT_BT_UNPAIR)
					result = bt.unpairDevice(p.nextEscapedToken());
				else if (code == ACT_BT_DISCOVERY_START)
				{
					// Address and name fields are read into locals first so the argument order
					// keeps the token order; the bond-state field is the third token.
					String addressField = p.nextEscapedToken();
					String nameField = p.nextEscapedToken();
					result = bt.startDiscovery(addressField, nameField, p.nextEscapedToken());
				}
				else if (code == ACT_BT_DISCOVERY_STOP)
					result = bt.stopDiscovery();
				else
				{
					// The remaining code here is ACT_BT_BOND_STATE. The target token is read only
					// on success, and the flag is written as 1 for paired or 0 for not.
					String address = p.nextEscapedToken();
					BooleanValue paired = new BooleanValue(false);
					result = bt.queryBondState(address, paired);
					if (result == 0)
						set(form, p.nextRawMarked(), paired.flag ? "1" : "0", false, vars);
				}
				finish(vars, item, code, result, bt.lastError);
				break;
			}
			case ACT_GPIO_LIST:
			{
				// Both targets precede the delimiter in the token order, so they are read before
				// listGpios takes the delimiter token.
				String listTarget = p.nextRawMarked();
				String countTarget = p.nextRawMarked();
				StringHolder list = new StringHolder("");
				IntHolder count = new IntHolder(0);
				int result = GpioManager.listGpios(list, count, p.nextEscapedToken());
				if (result == 0)
				{
					set(form, listTarget, list.value, true, vars);
					set(form, countTarget, CUtil.intToString(count.value), false, vars);
				}
				finish(vars, item, code, result, GpioManager.lastErrorMessage);
				break;
			}
			case ACT_GPIO_OPEN:
				finish(vars, item, code, GpioManager.openGpio(p.nextEscapedToken()), GpioManager.lastErrorMessage);
				break;
			case ACT_GPIO_CLOSE:
				finish(vars, item, code, GpioManager.closeGpio(p.nextEscapedToken()), GpioManager.lastErrorMessage);
				break;
			case ACT_GPIO_DIRECTION:
			{
				String pin = p.nextEscapedToken();
				// 0 selects input; every other value, not only 1, selects output.
				GpioManager.Direction direction = p.nextInt() == 0 ? GpioManager.Direction.IN : GpioManager.Direction.OUT;
				finish(vars, item, code, GpioManager.setDirection(pin, direction), GpioManager.lastErrorMessage);
				break;
			}
			case ACT_GPIO_READ:
			{
				String pin = p.nextEscapedToken();
				IntHolder value = new IntHolder(0);
				int result = GpioManager.readValue(pin, value);
				if (result == 0)
					set(form, p.nextRawMarked(), CUtil.intToString(value.value), false, vars);
				finish(vars, item, code, result, GpioManager.lastErrorMessage);
				break;
			}
			case ACT_GPIO_WRITE:
			{
				String pin = p.nextEscapedToken();
				finish(vars, item, code, GpioManager.writeValue(pin, p.nextInt()), GpioManager.lastErrorMessage);
				break;
			}
			case ACT_GPIO_EVENTS:
			{
				CMyFormDlg.ScanScope scope = scope(p.nextInt());
				String pinField = p.nextEscapedToken();
				// The pin field name is read into a local first so it precedes the value field
				// name in the token order.
				finish(vars, item, code, GpioManager.setEventTarget(scope, pinField, p.nextEscapedToken()), GpioManager.lastErrorMessage);
				break;
			}
			case ACT_SPEECH_RECOGNIZE:
			{
				boolean useActivity = p.nextInt() != 0;
				int timeout = p.nextInt();
				// Minimum confidence is parsed from a plain token as a double. The two targets are
				// written only when recognition succeeds.
				double minConfidence = CUtil.StringToDouble(p.nextToken());
				String prompt = p.nextEscapedToken();
				boolean offline = p.nextInt() != 0;
				String textTarget = p.nextRawMarked();
				String confidenceTarget = p.nextRawMarked();
				// An empty string from initialize is taken as success, after which
				// CDadosCarregados.formValidator is called.
				String error = FormValidator.initialize(form);
				if (error.equals(""))
				{
					StringHolder text = new StringHolder("");
					DoubleValue confidence = new DoubleValue(0);
					error = CDadosCarregados.formValidator.recognize(form, useActivity, timeout, minConfidence, prompt, text, confidence, offline);
					if (error.equals(""))
					{
						set(form, textTarget, text.value, true, vars);
						set(form, confidenceTarget, CUtil.DoubleToString(confidence.value, 12, 2), false, vars);
					}
				}
				finish(vars, item, code, error);
				break;
			}
			case ACT_DICTATION_START:
			{
				double minConfidence = CUtil.StringToDouble(p.nextToken());
				String textTarget = p.nextRawMarked();
				String confidenceTarget = p.nextRawMarked();
				String error = FormValidator.initialize(form);
				if (error.equals(""))
					error = CDadosCarregados.formValidator.startDictation(form, textTarget, confidenceTarget, minConfidence);
				finish(vars, item, code, error);
				break;
			}
			case ACT_DICTATION_STOP:
				// With no validator there is no dictation to stop, so this succeeds.
				finish(vars, item, code, CDadosCarregados.formValidator == null ? "" : CDadosCarregados.formValidator.stopListening2(form));
				break;
			case ACT_TTS_SPEAK:
			{
				String text = p.nextEscapedToken();
				boolean wait = p.nextInt() != 0;
				// On an empty result from initialize, the shared CDadosCarregados.ttsManager
				// speaks the text; the third argument of speak is always false here.
				String error = TextToSpeechManager.initialize(form, form);
				if (error.equals(""))
					error = CDadosCarregados.ttsManager.speak(text, wait, false);
				finish(vars, item, code, error);
				break;
			}
			case ACT_VOICE_ENGINE:
			{
				// The native engine's recognition and synthesis need the voice licence; with one, the
				// engine itself must answer (its language table).
				CDadosCarregados.asrEnabled = p.nextInt() != 0;
				CDadosCarregados.ttsEnabled = p.nextInt() != 0;
				CDadosCarregados.asrLanguage = p.nextEscapedToken();
				CDadosCarregados.ttsLanguage = p.nextEscapedToken();
				// Flags and languages are stored before the licence check so the check and the
				// probe see them. Any failure then turns both flags off again.
				String error = CDadosCarregados.checkLicenses(form);
				// The language probe runs only when recognition or synthesis was asked for, so
				// turning both off needs no engine.
				if (error.equals("") && (CDadosCarregados.asrEnabled || CDadosCarregados.ttsEnabled) && !CASR_TTS.getLanguagePrefix(0, "", new StringHolder(""), null))
					error = "The speech engine is not available.";
				if (!error.equals(""))
				{
					CDadosCarregados.asrEnabled = false;
					CDadosCarregados.ttsEnabled = false;
				}
				finish(vars, item, code, error);
				break;
			}
			case ACT_VOCALIZER_INIT:
			{
				String language = p.nextEscapedToken();
				String voice = p.nextEscapedToken();
				boolean female = p.nextInt() != 0;
				int rate = p.nextInt();
				int volume = p.nextInt();
				if (vocalizer == null)
					vocalizer = new TtsSpeaker();
				// The second argument of initEngine is always an empty string here; the returned
				// text is the outcome.
				finish(vars, item, code, vocalizer.initEngine(form, "", language, voice, female, rate, volume));
				break;
			}
			case ACT_VOCALIZER_SPEAK:
			{
				String text = p.nextEscapedToken();
				boolean wait = p.nextInt() != 0;
				// Speaking before 235 has created the speaker fails with a fixed message instead
				// of throwing.
				finish(vars, item, code, vocalizer == null ? "TTS engine is not initialized." : vocalizer.speak2(text, wait));
				break;
			}
			case ACT_VOICE_SIGNAL:
			{
				final Intent intent = new Intent(form, CVoiceSignal.class);
				// All six captions are read before the engine check, so the reader has consumed
				// every parameter even when the action fails.
				String[] extras = { "m_title", "m_recognitionCaption", "m_thresholdCaption", "m_sensitivityCaption", "m_setSignalCaption", "m_exitCaption" };
				for (String extra : extras)
					intent.putExtra(extra, p.nextEscapedToken());
				if (CDadosCarregados.asrTts == null)
				{
					finish(vars, item, code, "The speech engine is not available.");
					break;
				}
				// The screen is started on the form's handler and not awaited; the action succeeds
				// as soon as the start is posted.
				CUtil.runOnHandler(false, form.handler, new Action()
				{
					public void run()
					{
						form.startActivity(intent);
					}
				});
				finish(vars, item, code, "");
				break;
			}
			case ACT_BILLING_CONNECT:
			{
				boolean pending = p.nextInt() != 0;
				int timeout = p.nextInt();
				if (billing == null)
					billing = new GooglePlayBilling();
				// Connecting takes two steps: startConnection must return 0, then
				// waitForConnection must succeed within the timeout. If it does not, the result
				// becomes -13 and status carries the message.
				int result = billing.startConnection(form.getApplicationContext(), form.handler, pending);
				StringHolder status = new StringHolder("");
				if (result == 0 && !billing.waitForConnection(timeout, status, form.handler))
					result = -13;
				finish(vars, item, code, result, status.value);
				break;
			}
			case ACT_BILLING_PURCHASES:
			{
				// 1 selects subscriptions; every other value selects in-app products.
				GooglePlayBilling.ProductType type = p.nextInt() == 1 ? GooglePlayBilling.ProductType.SUBSCRIPTION : GooglePlayBilling.ProductType.IN_APP_PRODUCT;
				int state = p.nextInt();
				String delimiter = p.nextEscapedToken();
				// Four outputs in the order tokens, order ids, products, times, matching the four
				// targets read below.
				StringArrayHolder[] out = { new StringArrayHolder(null), new StringArrayHolder(null), new StringArrayHolder(null), new StringArrayHolder(null) };
				// Querying before 240 has made a client gives -13 with the initialize message.
				int result = billing == null ? -13 : billing.queryPurchases(form.handler, type, state, out[0], out[1], out[2], out[3]);
				// All four targets are read whatever the result, but written only on success. Each
				// array is joined with the delimiter, e.g. ["a","b"] with ";" becomes "a;b", and a
				// null array becomes an empty string.
				for (int i = 0; i < out.length; i++)
				{
					String target = p.nextRawMarked();
					if (result == 0)
						set(form, target, out[i].values == null ? "" : String.join(delimiter, out[i].values), true, vars);
				}
				finish(vars, item, code, result, billing == null ? "Billing not initialized.\r\nCall Initialize() first!" : billing.getLastErrorMessage());
				break;
			}
			case ACT_BILLING_PURCHASE:
			{
				String product = p.nextEscapedToken();
				IntHolder outcome = new IntHolder(0);
				StringHolder token = new StringHolder("");
				StringHolder orderId = new StringHolder("");
				IntHolder state = new IntHolder(0);
				// The four targets are written even when the purchase fails. They then hold 0,
				// empty, empty and 0 unless purchaseProduct changed the holders.
				int result = billing == null ? -13 : billing.purchaseProduct(form, product, outcome, token, orderId, state);
				set(form, p.nextRawMarked(), CUtil.intToString(outcome.value), false, vars);
				set(form, p.nextRawMarked(), token.value, true, vars);
				set(form, p.nextRawMarked(), orderId.value, true, vars);
				set(form, p.nextRawMarked(), CUtil.intToString(state.value), false, vars);
				finish(vars, item, code, result, billing == null ? "Billing not initialized.\r\nCall Initialize() first!" : billing.getLastErrorMessage());
				break;
			}
			case ACT_BILLING_ACKNOWLEDGE:
			case ACT_BILLING_CONSUME:
			{
				String token = p.nextEscapedToken();
				// Acknowledge and consume share their parsing; the action code picks the call.
				int result = billing == null ? -13 : code == ACT_BILLING_ACKNOWLEDGE ? billing.acknowledgePurchase(form.handler, token) : billing.consumePurchase(form.handler, token);
				finish(vars, item, code, result, billing == null ? "Billing not initialized.\r\nCall Initialize() first!" : billing.getLastErrorMessage());
				break;
			}
			case ACT_DOCUMENT_EXTRACT:
				extractDocument(form, code, p, item, vars);
				break;
			case ACT_CAMERA_SCAN:
			{
				String codeTarget = p.nextRawMarked();
				String typeTarget = p.nextRawMarked();
				// Blocks until the camera screen has closed.
				Intent result = startForResult(form, new Intent(form, CMyCameraManager.class), CAMERA_REQUEST);
				// Success needs both RESULT_OK and returned data; the code and its type come from
				// the SCAN_RESULT and SCAN_RESULT_TYPE extras.
				if (form.resultCode == android.app.Activity.RESULT_OK && result != null)
				{
					set(form, codeTarget, result.getStringExtra("SCAN_RESULT"), true, vars);
					set(form, typeTarget, result.getStringExtra("SCAN_RESULT_TYPE"), true, vars);
					finish(vars, item, code, "");
				}
				else
				{
					// A missing intent, a missing SCAN_RESULT_ERROR or an empty one all become
					// "Scan cancelled!".
					String error = result == null ? null : result.getStringExtra("SCAN_RESULT_ERROR");
					finish(vars, item, code, error == null || error.equals("") ? "Scan cancelled!" : error);
				}
				break;
			}
			default:
				// Codes inside 200-259 with no case, such as 206, land here with place "1.0"
				// rather than the code.
				CDadosCarregados.setErrorState(vars, -1, "Unknown action!\r\n" + CUtil.intToString(code), "1.0", item.type);
			}
		}
		catch (Exception e)
		{
			// Any exception from reading parameters or from a helper becomes the run's error with
			// the exception's text, so no Exception escapes perform.
			CDadosCarregados.setErrorState(vars, -1, CUtil.exceptionToString(e), "1." + CUtil.intToString(code), item.type);
		}
	}

	/**
	 * One receiver for the whole process, created by the first Bluetooth action.
	 */
	static BroadcastReceiver bluetoothReceiver = null;

	/**
	 * The host's Bluetooth broadcasts for BluetoothHelper: each device found in a discovery is shown
	 * to the form (S_(15)), the end of the discovery too (S_(16)), and a bond that completes or fails
	 * ends the wait of pairDevice.
	 */
	static synchronized void listenBluetooth(Context context)
	{
		// The synchronized method plus this check register the receiver at most once, even if two
		// threads run Bluetooth actions together.
		if (bluetoothReceiver != null)
			return;
		bluetoothReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent)
			{
				BluetoothHelper bt = CDadosCarregados.bluetoothHelper;
				// Broadcasts that arrive while no helper exists are ignored.
				if (bt == null)
					return;
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action))
					bt.showDeviceInfo((BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
				else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
					bt.showBluetoothNotice();
				else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action) && bt.bondResult != null)
				{
					// Only the final states change bondResult: BOND_BONDED stores 1 and BOND_NONE
					// stores -1. BOND_BONDING and the ERROR default leave it unchanged.
					int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
					if (state == BluetoothDevice.BOND_BONDED)
						bt.bondResult.set(1);
					else if (state == BluetoothDevice.BOND_NONE)
						bt.bondResult.set(-1);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// Registered on the application context, so it is not tied to the form that first used
		// Bluetooth. It is not exported, so other apps cannot send it broadcasts.
		ContextCompat.registerReceiver(context.getApplicationContext(), bluetoothReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/** The current position: the newest GPS fix, else the network's, else a recent passive one. */
	static void readLocation(CMyFormDlg form, int code, TokenReader p, RequestData item, TempVars vars)
	{
		// The timeout and all six targets are read before the location service is looked up.
		int timeout = p.nextInt();
		String[] targets = new String[6];
		for (int i = 0; i < targets.length; i++)
			targets[i] = p.nextRawMarked();
		LocationManager manager = (LocationManager)form.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
		{
			finish(vars, item, code, "LOCATION_SERVICE service not found!");
			return;
		}
		// Both finders are created together on the first read and reused by later reads, so a null
		// gpsFinder stands for both being absent.
		if (CDadosCarregados.gpsFinder == null)
		{
			CDadosCarregados.gpsFinder = new LocationFinder(LocationManager.GPS_PROVIDER);
			CDadosCarregados.networkFinder = new LocationFinder(LocationManager.NETWORK_PROVIDER);
		}
		LocationFinder gps = CDadosCarregados.gpsFinder;
		LocationFinder network = CDadosCarregados.networkFinder;
		StringHolder[] values = new StringHolder[6];
		for (int i = 0; i < values.length; i++)
			values[i] = new StringHolder("");
		int found;
		try
		{
			// Each provider is asked only if the host has it. Updates arrive on the location
			// worker's looper, so the callbacks do not depend on the thread that waits below.
			if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps, CDadosCarregados.locationWorker.handlerThread.getLooper());
			if (manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER))
				manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, network, CDadosCarregados.locationWorker.handlerThread.getLooper());
			// waitForLocation gets the network finder and the passive provider name as fallbacks;
			// a return of 0 means nothing arrived within the timeout.
			found = gps.waitForLocation(timeout, values[0], values[1], values[2], values[3], values[4], values[5], network, LocationManager.PASSIVE_PROVIDER);
		}
		finally
		{
			// Runs even if the wait throws, so listening stops after every read.
			manager.removeUpdates(gps);
			manager.removeUpdates(network);
		}
		if (found == 0)
		{
			finish(vars, item, code, "Timeout, location not available!");
			return;
		}
		for (int i = 0; i < targets.length; i++)
			set(form, targets[i], values[i].value, true, vars);
		finish(vars, item, code, "");
	}

	/**
	 * A GPS fix from the receiver's NMEA sentences ($GPRMC/$GPGGA), or else the GPS provider's
	 * location (NmeaListener.waitForFix's fallback, for hosts that give no NMEA listener).
	 */
	static void readNmea(CMyFormDlg form, int code, TokenReader p, RequestData item, TempVars vars)
	{
		int timeout = p.nextInt();
		// Twelve targets in the order listed at ACT_LOCATION_NMEA, each paired with an empty
		// holder.
		String[] targets = new String[12];
		StringHolder[] values = new StringHolder[12];
		for (int i = 0; i < targets.length; i++)
		{
			targets[i] = p.nextRawMarked();
			values[i] = new StringHolder("");
		}
		LocationManager manager = (LocationManager)form.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
		{
			finish(vars, item, code, "LOCATION_SERVICE service not found!");
			return;
		}
		NmeaListener nmea = new NmeaListener();
		// The platform listener passes message then timestamp; the lambda swaps them into the
		// order onNmeaReceived takes.
		OnNmeaMessageListener onMessage = (message, timestamp) -> nmea.onNmeaReceived(timestamp, message);
		LocationFinder finder = new LocationFinder(LocationManager.GPS_PROVIDER);
		boolean nmeaAdded = false;
		int found;
		try
		{
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, finder, CDadosCarregados.locationWorker.handlerThread.getLooper());
			// The return of addNmeaListener is kept so the finally block removes only a listener
			// that was actually added.
			nmeaAdded = manager.addNmeaListener(onMessage, new Handler(CDadosCarregados.locationWorker.handlerThread.getLooper()));
			// The GPS finder is handed over as the fallback source.
			found = nmea.waitForFix(timeout, values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8], values[9], values[10], values[11], finder);
		}
		finally
		{
			if (nmeaAdded)
				manager.removeNmeaListener(onMessage);
			manager.removeUpdates(finder);
		}
		// On a timeout only indices 7 to 11 are written: satellites, the RMC, GGA and raw
		// sentences, and accuracy. Whatever was received still reaches the script, while a found
		// position writes all twelve.
		for (int i = 0; i < targets.length; i++)
			if (found != 0 || i >= 7)
				set(form, targets[i], values[i].value, true, vars);
		finish(vars, item, code, found == 0 ? "Timeout, no GPS fix!" : "");
	}

	static void startSensor(CMyFormDlg form, int code, TokenReader p, RequestData item, TempVars vars)
	{
		// Six targets are always read, as many as any sensor uses. A sensor that gives fewer
		// values uses the first ones and ignores the rest, e.g. Proximity uses only t[0].
		SensorLocationMonitor.SensorKind kind = SensorLocationMonitor.sensorKindFromCode(p.nextInt());
		int interval = p.nextInt();
		boolean average = p.nextInt() != 0;
		// The filter is read as a double for every sensor, but only the accelerometer receives it.
		double filter = CUtil.StringToDouble(p.nextToken());
		String[] t = new String[6];
		for (int i = 0; i < t.length; i++)
			t[i] = p.nextRawMarked();
		if (monitor == null)
			monitor = new SensorLocationMonitor();
		String error;
		switch (kind)
		{
		case Accelerometer: error = monitor.startAccelerometer(form, interval, average, filter, t[0], t[1], t[2], t[3], t[4], t[5]); break;
		case Gyroscope: error = monitor.startGyroscope(form, interval, average, t[0], t[1], t[2]); break;
		case Magnetic: error = monitor.startMagnetic(form, interval, average, t[0], t[1], t[2]); break;
		case Orientation: error = monitor.startOrientation(form, interval, average, t[0], t[1], t[2]); break;
		case Proximity: error = monitor.startProximity(form, interval, t[0]); break;
		case AmbientTemperature: error = monitor.startAmbientTemperature(form, interval, t[0]); break;
		case Light: error = monitor.startLight(form, interval, t[0]); break;
		case AtmosphericPressure: error = monitor.startPressure(form, interval, t[0]); break;
		case RelativeHumidity: error = monitor.startHumidity(form, interval, t[0]); break;
		case Activity: error = monitor.startActivityRecognition(form, interval, t[0], t[1]); break;
		case Pedometer: error = monitor.startPedometer(form, interval, t[0]); break;
		// A kind with no start method here ends as "Invalid sensor!".
		default: error = "Invalid sensor!";
		}
		finish(vars, item, code, error);
	}

	static void stopSensor(int code, int sensor, RequestData item, TempVars vars)
	{
		// Without a monitor nothing was started, so stopping any sensor succeeds.
		if (monitor == null)
		{
			finish(vars, item, code, "");
			return;
		}
		String error;
		switch (SensorLocationMonitor.sensorKindFromCode(sensor))
		{
		case Accelerometer: error = monitor.stopAccelerometer(); break;
		case Gyroscope: error = monitor.stopGyroscope(); break;
		case Magnetic: error = monitor.stopMagnetic(); break;
		case Orientation: error = monitor.stopOrientation(); break;
		case Proximity: error = monitor.stopProximity(); break;
		case AmbientTemperature: error = monitor.stopAmbientTemperature(); break;
		case Light: error = monitor.stopLight(); break;
		case AtmosphericPressure: error = monitor.stopPressure(); break;
		case RelativeHumidity: error = monitor.stopHumidity(); break;
		case Activity: error = monitor.stopActivityRecognition(); break;
		case Pedometer: error = monitor.stopPedometer(); break;
		default: error = "Invalid sensor!";
		}
		finish(vars, item, code, error);
	}

	/** Starts a screen of the app for its result and waits until it has closed. */
	static Intent startForResult(final CMyFormDlg form, final Intent intent, final int request)
	{
		// The three flags are set before the screen is posted. Clearing resultReady after posting
		// could erase a result that came back first.
		form.resultReady = false;
		form.waitingForActivity = request;
		form.activityStarted = true;
		CUtil.runOnHandler(false, form.handler, new Action()
		{
			public void run()
			{
				form.startActivityForResult(intent, request);
			}
		});
		synchronized (form.resultLock)
		{
			while (!form.resultReady)
			{
				try
				{
					// Waiting in 250 ms slices re-checks resultReady even if a notify is missed.
					// The loop ends only when resultReady becomes true or the thread is
					// interrupted.
					form.resultLock.wait(250);
				}
				catch (InterruptedException e)
				{
					// On interruption the wait stops early and whatever form.resultData holds is
					// returned.
					break;
				}
			}
		}
		// May be null when the screen returned no data; both callers check for that.
		return form.resultData;
	}

	/** Lets the user fit a photographed document to its corners and saves the cropped page; waits for the screen to close. */
	static void extractDocument(final CMyFormDlg form, int code, TokenReader p, RequestData item, TempVars vars)
	{
		// Parameters go straight into extras in token order: source, destination, format, quality,
		// output color, block size.
		final Intent intent = new Intent(form, ExtractDocumentManager.class);
		intent.putExtra("SOURCE_FILE", p.nextEscapedToken());
		intent.putExtra("DESTINATION_FILE", p.nextEscapedToken());
		intent.putExtra("DESTINATION_FORMAT", p.nextInt());
		intent.putExtra("DESTINATION_QUALITY", p.nextInt());
		intent.putExtra("DESTINATION_OUTPUT_COLOR", p.nextInt());
		intent.putExtra("DESTINATION_AT_BLOCK_SIZE", p.nextInt());
		Intent result = startForResult(form, intent, DOCUMENT_REQUEST);
		// Only RESULT_OK counts as success; the returned data is not needed then.
		if (form.resultCode == android.app.Activity.RESULT_OK)
			finish(vars, item, code, "");
		else
		{
			// A missing intent, a missing ERRORMSG or an empty one all report "Document extraction
			// cancelled!".
			String error = result == null ? null : result.getStringExtra("ERRORMSG");
			finish(vars, item, code, error == null || error.equals("") ? "Document extraction cancelled!" : error);
		}
	}
}
