/*
 * Exercises a form script's device and platform-service actions, with Robolectric's host services
 * playing the hardware: location, NMEA, Bluetooth LE and classic discovery, sensors, speech,
 * document capture, billing, GPIO and the barcode camera. Each test queues action rows and runs an
 * event, either on the calling thread with run or on a worker with runInWorker. It then plays the
 * device side, such as a fix, a scan result, a sensor event, recognizer results, or a screen the
 * script started for a result. The test polls with await, idling the main looper, until the answer
 * reaches the form's variables or an event row sets a marker variable.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.android.billingclient.api.BillingClient;
import com.milerel.kclientlibv60.ExtractDocument.ExtractDocumentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The device and platform-service actions (DeviceCommands) reached from a form's script, with the
 * host's location manager, Bluetooth LE scanner, sensor manager, speech recognizer and synthesizer
 * playing the devices, and the stand-ins for GPIO, billing and the document library.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends ScriptTestBase
{
	/**
	 * Runs before each test: the form becomes the top form, the project context and the main
	 * activity. Location and audio permissions are granted so the actions are not refused for lack
	 * of them.
	 */
	@Before
	public void showForm()
	{
		CDadosCarregados.topForm = form;
		CDadosCarregados.m_projectContext = form;
		CDadosCarregados.m_androidMainActivity = form;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
	}

	/** Runs the form's event on a worker thread, as a control event does. */
	Thread runInWorker(final String event)
	{
		// The worker blocks while the script waits for a device, which leaves the test thread free
		// to deliver the device's answer; the caller joins or polls the returned thread.
		Thread t = new Thread(() -> new CommandHandlers(form.handler, form).runProcedureCall(form.formId, -2, event, true, null, null));
		t.start();
		return t;
	}

	static Location fix(String provider, double latitude, double longitude)
	{
		Location l = new Location(provider);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void positionReadAndFollowedWhileFormIsOpenAndRefusedWithLocationOff() throws Exception
	{
		final LocationManager lm = (LocationManager)form.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Reads a fix with a 5000 ms limit, putting longitude into LVAR(0) and latitude into
		// LVAR(1).
		action(1, -2, "X1", DeviceCommands.ACT_LOCATION_READ, "5000", "LVAR(0)", "LVAR(1)", "", "", "", "");
		// Starts tracking with a notification title and text; the position goes to LVAR(2) and
		// LVAR(3), and event A_(12) marks each new fix.
		action(1, -2, "X2", DeviceCommands.ACT_LOCATION_START, "0", "1", "1", str("Tracking"), str("Route 7"), "LVAR(2)", "LVAR(3)", "", "", "", "");
		action(1, -2, "A_(12)", CommandHandlers.ACT_ASSIGN, "LVAR(4)", str("moved"));
		action(1, -2, "X3", DeviceCommands.ACT_LOCATION_STOP);
		action(1, -2, "X3", DeviceCommands.ACT_LOCATION_START, "0", "1", "0", str(""), str(""), "LVAR(2)", "LVAR(3)", "", "", "", "");
		action(1, -2, "X3", CommandHandlers.ACT_ASSIGN, "LVAR(5)", "ERRORCODE");

		Thread reader = runInWorker("X1");
		// The pause lets the reader register for updates before the fix is simulated.
		Thread.sleep(300);
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 41.15, -8.61));
		reader.join(6000);
		// Degrees are stored times 100000, so -8.61 gives -861000 and 41.15 gives 4115000; the
		// stored text is trimmed before parsing.
		assertEquals(-861000.0, Double.parseDouble(form.localVariables[0].trim()), 0.01);
		assertEquals(4115000.0, Double.parseDouble(form.localVariables[1].trim()), 0.01);

		run(-2, "X2");
		// Robolectric only records a started service, so the test builds and starts the service
		// itself from that intent to see its notification.
		Intent service = shadowOf(form).getNextStartedService();
		assertEquals(KLocationSensorService.class.getName(), service.getComponent().getClassName());
		assertEquals("Tracking", service.getStringExtra("NotificationTitle"));
		KLocationSensorService running = Robolectric.buildService(KLocationSensorService.class, service).create().startCommand(0, 1).get();
		assertEquals("Route 7", shadowOf(running).getLastForegroundNotification().extras.getString(android.app.Notification.EXTRA_TEXT));
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 38.72, -9.14));
		// The fix at 38.72 fires A_(12), and LVAR(3) gets 38.72 * 100000 = 3872000.
		await(() -> "moved".equals(form.localVariables[4]));
		assertEquals(3872000.0, Double.parseDouble(form.localVariables[3].trim()), 0.01);

		// X3 first stops the old tracking; with location off, the restart fails and ERRORCODE
		// reads -1.
		shadowOf(lm).setLocationEnabled(false);
		run(-2, "X3");
		assertEquals("-1", form.localVariables[5]);
	}

	@Test
	public void nmeaSentencesFromTheHostGiveTheFix() throws Exception
	{
		final LocationManager lm = (LocationManager)form.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// NMEA read with a 5000 ms limit; the test checks LVAR(0) to LVAR(3) below.
		action(1, -2, "X1", DeviceCommands.ACT_LOCATION_NMEA, "5000", "LVAR(0)", "LVAR(1)", "", "LVAR(2)", "", "", "", "LVAR(3)", "", "", "", "");
		Thread reader = runInWorker("X1");
		// the receiver repeats its sentences each second; a fix is parsed from one RMC/GGA group
		for (int i = 0; i < 50 && reader.isAlive(); i++)
		{
			shadowOf(lm).sendNmeaMessage("$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A\r\n", 0);
			shadowOf(lm).sendNmeaMessage("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n", 0);
			reader.join(100);
		}
		// 01131.000 E is 11 + 31/60 = 11.516667 degrees and 4807.038 N is 48 + 7.038/60 = 48.1173;
		// scaled by 100000 they give 1151666.67 and 4811730.
		assertEquals(1151666.67, Double.parseDouble(form.localVariables[0].trim()), 0.01);
		assertEquals(4811730.0, Double.parseDouble(form.localVariables[1].trim()), 0.01);
		assertEquals("41", form.localVariables[2].trim());
		// LVAR(3) gets the GGA satellite field exactly as sent, leading zero included.
		assertEquals("08", form.localVariables[3]);
	}

	@Test
	public void beaconSightingsDevicesFoundAndSensorValuesReachTheForm() throws Exception
	{
		BluetoothAdapter adapter = ((BluetoothManager)form.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Twelve target names, quoted as strings, follow the five leading parameters; the filled
		// ones receive region, UUID, major, minor, address and URL.
		String[] fields = { "LVAR(10)", "LVAR(11)", "LVAR(12)", "LVAR(13)", "LVAR(14)", "", "", "", "", "", "LVAR(29)", "" };
		ArrayList<String> params = new ArrayList<>(Arrays.asList("1", "1000", str("LVAR(15)"), "1", "1000"));
		for (String f : fields)
			params.add(str(f));
		action(1, -2, "X0", DeviceCommands.ACT_BEACON_START, params.toArray(new String[0]));
		action(1, -2, "X0", CommandHandlers.ACT_ASSIGN, "LVAR(19)", "ERRORCODE");
		action(1, -2, "X1", DeviceCommands.ACT_BEACON_START, params.toArray(new String[0]));
		action(1, -2, "X1", DeviceCommands.ACT_BEACON_REGION, "1", str("hall"), "1", str(""), str(""), str(""));
		action(1, -2, "S_(20)", CommandHandlers.ACT_ASSIGN, "LVAR(16)", str("beacon"));
		// With the adapter off, X0 fails with ERRORCODE -13; X1 then runs with the adapter on.
		shadowOf(adapter).setEnabled(false);
		run(-2, "X0");
		assertEquals("-13", form.localVariables[19]);
		shadowOf(adapter).setEnabled(true);
		run(-2, "X1");

		// the same transmitter's Eddystone-URL frame is kept and paired with its next sighting
		byte[] url = hex("0201060303aafe" + "0f16aafe10ee02676f6f676c6507");
		byte[] iBeacon = hex("020106" + "1aff4c000215" + "2f234454cf6d4a0fadf2f4911ba9ffa6" + "0001" + "0002" + "c5");
		// The first callback registered on the host's LE scanner is the one the script started,
		// and results are fed to it directly.
		ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
		callback.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(url), -65, System.nanoTime()));
		callback.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(iBeacon), -65, System.nanoTime()));
		// Event S_(20) runs on the sighting and marks LVAR(16).
		await(() -> "beacon".equals(form.localVariables[16]));
		assertEquals("hall", form.localVariables[10]);
		assertEquals("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6", form.localVariables[11]);
		assertEquals("1", form.localVariables[12]);
		assertEquals("2", form.localVariables[13]);
		assertEquals("00:11:22:33:44:55", form.localVariables[14]);
		assertEquals("http://google.com", form.localVariables[29]);

		// Discovery uses the adapter held in CDadosCarregados, so the host's adapter is stored
		// there.
		CDadosCarregados.bluetoothAdapter = adapter;
		action(1, -2, "X3", DeviceCommands.ACT_BT_DISCOVERY_START, str("LVAR(25)"), str("LVAR(26)"), str("LVAR(27)"));
		action(1, -2, "S_(15)", CommandHandlers.ACT_ASSIGN, "LVAR(28)", str("device"));
		run(-2, "X3");
		// An ACTION_FOUND broadcast plays the found device, and event S_(15) marks LVAR(28).
		form.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("66:55:44:33:22:11")));
		await(() -> "device".equals(form.localVariables[28]));
		assertEquals("66:55:44:33:22:11", form.localVariables[25]);
		assertEquals("0", form.localVariables[27]);

		SensorManager sm = (SensorManager)form.getSystemService(Context.SENSOR_SERVICE);
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		// The light sensor must be registered with the host's sensor manager before X2 starts
		// listening.
		shadowOf(sm).addSensor(light);
		action(1, -2, "X2", DeviceCommands.ACT_SENSOR_START, "7", "0", "0", "0", "LVAR(17)");
		action(1, -2, "A_(7)", CommandHandlers.ACT_ASSIGN, "LVAR(18)", str("light"));
		run(-2, "X2");
		// One reading of 250.5 reaches LVAR(17) and runs event A_(7).
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] { 250.5f }).setTimestamp(1000).build());
		await(() -> "light".equals(form.localVariables[18]));
		assertEquals(250.5, Double.parseDouble(form.localVariables[17].trim()), 0.001);
	}

	static byte[] hex(String s)
	{
		// Two hex digits make one byte; with an odd length the last digit is ignored.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/** A speech recognition service on the host. */
	void addRecognitionService()
	{
		ResolveInfo service = new ResolveInfo();
		service.serviceInfo = new ServiceInfo();
		service.serviceInfo.packageName = "com.example.recognizer";
		service.serviceInfo.name = "Recognizer";
		// Without a service that resolves RecognitionService.SERVICE_INTERFACE, the host reports
		// that no recognizer is available.
		shadowOf(form.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
	}

	@Test
	public void speechRecognizedIntoFieldTextSpokenAndNativeVoiceRefusedWithoutLicence() throws Exception
	{
		addRecognitionService();
		// The recognized text goes to LVAR(20), with LVAR(21) as the second target.
		action(1, -2, "X1", DeviceCommands.ACT_SPEECH_RECOGNIZE, "0", "5", "0", str(""), "0", "LVAR(20)", "LVAR(21)");
		action(1, -2, "X2", DeviceCommands.ACT_TTS_SPEAK, str("Good morning"), "0");
		action(1, -2, "X2", CommandHandlers.ACT_ASSIGN, "LVAR(22)", "ERRORCODE");
		action(1, -2, "X3", DeviceCommands.ACT_VOICE_ENGINE, "1", "0", str("ENU"), str(""));
		action(1, -2, "X3", CommandHandlers.ACT_ASSIGN, "LVAR(23)", "ERRORMSG");

		Thread listening = runInWorker("X1");
		await(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
		// The worker reaches TIMED_WAITING once the script is waiting for results; the main looper
		// is idled meanwhile so the work posted to it runs.
		await(() -> { shadowOfIdle(); return listening.getState() == Thread.State.TIMED_WAITING; });
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("open the gate")));
		results.putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, new float[] { 0.9f });
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		await(() -> "open the gate".equals(form.localVariables[20]));

		Thread speaking = runInWorker("X2");
		await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener() != null);
		// The synthesizer only speaks after onInit reports SUCCESS, which the test sends by hand.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		await(() -> "0".equals(form.localVariables[22]));
		assertEquals("Good morning", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		// The host gets a Locale.US voice before the vocalizer is initialised.
		ShadowTextToSpeech.addVoice(new Voice("en-us-female", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
		action(1, -2, "X4", DeviceCommands.ACT_VOCALIZER_INIT, str("eng"), str(""), "1", "50", "80");
		action(1, -2, "X4", DeviceCommands.ACT_VOCALIZER_SPEAK, str("Gate open"), "0");
		action(1, -2, "X4", CommandHandlers.ACT_ASSIGN, "LVAR(24)", "ERRORCODE");
		Thread vocalizer = runInWorker("X4");
		// Waits for a fresh synthesizer that has spoken nothing yet and for the worker to be
		// waiting on it, so the init below reaches the vocalizer's instance.
		await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText() == null && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener() != null && vocalizer.getState() == Thread.State.TIMED_WAITING);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		await(() -> "0".equals(form.localVariables[24]));
		assertEquals("Gate open", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		run(-2, "X3");
		// Without a licence the native engine is refused with an error message containing License,
		// and asrEnabled stays false.
		assertTrue(form.localVariables[23], form.localVariables[23].contains("License"));
		assertTrue(!CDadosCarregados.asrEnabled);
	}

	@Test
	public void dictationAfterATimedOutRecognitionDeliversItsResults() throws Exception
	{
		addRecognitionService();
		action(1, -2, "X1", DeviceCommands.ACT_SPEECH_RECOGNIZE, "0", "1", "0", str(""), "0", "LVAR(20)", "LVAR(21)");
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(22)", "ERRORMSG");
		action(1, -2, "X2", DeviceCommands.ACT_DICTATION_START, "0", "LVAR(23)", "LVAR(24)");
		action(1, -2, "V_(2)", CommandHandlers.ACT_ASSIGN, "LVAR(25)", expr("LVAR(23)", "+", str("!")));

		// nothing is said within the recognition's second
		runInWorker("X1");
		// Each await round moves the main looper's clock 500 ms, so the recognition's time limit
		// passes without real waiting; ERRORMSG then starts with Timeout.
		await(() -> { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); return String.valueOf(form.localVariables[22]).startsWith("Timeout"); });

		Thread dictation = runInWorker("X2");
		// Unlike recognition, starting dictation returns at once, so the worker ends.
		await(() -> { shadowOfIdle(); return !dictation.isAlive(); });
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("close the door")));
		// the host's recognizer hands its results to the listener the program gave it
		CDadosCarregados.formValidator.onResults(results);
		// Event V_(2) appends "!" to the dictated text in LVAR(23).
		await(() -> "close the door!".equals(form.localVariables[25]));
	}

	static void shadowOfIdle()
	{
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void documentPhotoSavedWholeWithoutTheNativeEdgeDetector() throws Exception
	{
		File source = folder.newFile("page.png");
		Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.rgb(30, 30, 30));
		Paint white = new Paint();
		white.setColor(Color.WHITE);
		canvas.drawRect(40, 30, 160, 120, white);
		try (FileOutputStream out = new FileOutputStream(source))
		{
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File destination = new File(folder.getRoot(), "doc.png");
		action(1, -2, "X1", DeviceCommands.ACT_DOCUMENT_EXTRACT, str(source.getPath()), str(destination.getPath()), "5", "100", "0", "0");
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(30)", "ERRORCODE");

		Thread script = runInWorker("X1");
		// The script starts ExtractDocumentManager for a result and waits, and the test builds
		// that screen from the recorded intent.
		await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
		ExtractDocumentManager screen = Robolectric.buildActivity(ExtractDocumentManager.class, started).setup().get();
		await(() -> screen.findViewById(es.symerel.iGest.R.id.ExtractDocument_Next).getVisibility() == android.view.View.VISIBLE);
		// Next and then Accept finish the screen; its result code and intent are handed back to
		// the form as the activity result.
		screen.findViewById(es.symerel.iGest.R.id.ExtractDocument_Next).performClick();
		screen.findViewById(es.symerel.iGest.R.id.ExtractDocument_Accept).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(form).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		script.join(5000);
		// ERRORCODE 0 shows the script received the result and wrote the page.
		assertEquals("0", form.localVariables[30]);
		Bitmap page = BitmapFactory.decodeFile(destination.getPath());
		assertNotNull(page);
		// OpenCVWrapper's native library can't be had: its methods find no edges (robolectric.properties), so the whole photo is kept
		assertEquals(200, page.getWidth());
		assertEquals(150, page.getHeight());
	}

	@Test
	public void purchaseUnpaidByDefaultUntilTheStoreHoldsOne() throws Exception
	{
		BillingClient.clearPurchases();
		action(1, -2, "X1", DeviceCommands.ACT_BILLING_CONNECT, "0", "3000");
		// The purchases query puts tokens in LVAR(40) and products in LVAR(41), joined with
		// commas.
		action(1, -2, "X1", DeviceCommands.ACT_BILLING_PURCHASES, "0", "2", str(","), "LVAR(40)", "", "LVAR(41)", "");
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(42)", "ERRORCODE");
		action(1, -2, "X2", DeviceCommands.ACT_BILLING_PURCHASE, str("premium"), "LVAR(43)", "LVAR(44)", "", "");
		action(1, -2, "X2", CommandHandlers.ACT_ASSIGN, "LVAR(45)", "ERRORCODE");

		run(-2, "X1");
		// With no purchases the query succeeds with ERRORCODE 0 and an empty product list.
		assertEquals("0", form.localVariables[42]);
		assertEquals("", form.localVariables[41]);
		run(-2, "X2");
		// Buying premium fails with -17 and leaves LVAR(44) empty.
		assertEquals("-17", form.localVariables[45]);
		assertEquals("", form.localVariables[44]);

		// Adds a premium purchase with token token-1 to the store, which the next query returns.
		BillingClient.addPurchase("inapp", "premium", "token-1", "GPA.1");
		run(-2, "X1");
		assertEquals("premium", form.localVariables[41]);
		assertEquals("token-1", form.localVariables[40]);
		BillingClient.clearPurchases();
	}

	@Test
	public void gpioLineSetReadAndEdgeRaisesEvent() throws Exception
	{
		File root = folder.newFolder("gpio");
		File pin = new File(root, "gpio17");
		assertTrue(pin.mkdirs());
		// A gpio17 folder with value and direction files plays one line; the things.gpio.root
		// property points GpioManager at this folder, and reset makes it look again.
		Files.write(new File(pin, "value").toPath(), "0\n".getBytes());
		Files.write(new File(pin, "direction").toPath(), "in\n".getBytes());
		System.setProperty("things.gpio.root", root.getPath());
		GpioManager.reset();
		// Listing puts the names, joined by commas, in LVAR(50) and their count in LVAR(51).
		action(1, -2, "X1", DeviceCommands.ACT_GPIO_LIST, "LVAR(50)", "LVAR(51)", str(","));
		action(1, -2, "X1", DeviceCommands.ACT_GPIO_OPEN, str("gpio17"));
		action(1, -2, "X1", DeviceCommands.ACT_GPIO_DIRECTION, str("gpio17"), "1");
		// The direction is set to 1, then 1 is written, then the direction goes back to 0; the
		// read then gets the 1 that the write left in the value file.
		action(1, -2, "X1", DeviceCommands.ACT_GPIO_WRITE, str("gpio17"), "1");
		action(1, -2, "X1", DeviceCommands.ACT_GPIO_DIRECTION, str("gpio17"), "0");
		action(1, -2, "X1", DeviceCommands.ACT_GPIO_READ, str("gpio17"), "LVAR(52)");
		// Edge events are switched on, with the line name going to LVAR(53) and its value to
		// LVAR(54).
		action(1, -2, "X1", DeviceCommands.ACT_GPIO_EVENTS, "1", str("LVAR(53)"), str("LVAR(54)"));
		// gpio4 has no folder, so reading it fails and ERRORCODE becomes -3.
		action(1, -2, "X1", DeviceCommands.ACT_GPIO_READ, str("gpio4"), "LVAR(55)");
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(56)", "ERRORCODE");
		action(1, -2, "S_(11)", CommandHandlers.ACT_ASSIGN, "LVAR(57)", str("edge"));
		run(-2, "X1");

		assertEquals("gpio17", form.localVariables[50]);
		assertEquals("1", form.localVariables[51]);
		assertEquals("1", form.localVariables[52]);
		assertEquals("-3", form.localVariables[56]);
		// Writing 0 over the 1 in the value file makes an edge, and event S_(11) marks LVAR(57).
		Files.write(new File(pin, "value").toPath(), "0\n".getBytes());
		await(() -> "edge".equals(form.localVariables[57]));
		assertEquals("gpio17", form.localVariables[53]);
		assertEquals("0", form.localVariables[54]);
		// Reset again so the next test does not see this folder.
		GpioManager.reset();
	}

	@Test
	public void barcodeScannedWithTheCamera() throws Exception
	{
		action(1, -2, "X1", DeviceCommands.ACT_CAMERA_SCAN, "LVAR(60)", "LVAR(61)");
		Thread script = runInWorker("X1");
		await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
		CMyCameraManager screen = Robolectric.buildActivity(CMyCameraManager.class, started).setup().get();
		shadowOfIdle();
		// the camera the screen opened (the host's camera, held by the camera provider)
		java.lang.reflect.Field provider = androidx.camera.lifecycle.b.class.getDeclaredField("instance");
		java.lang.reflect.Field opened = androidx.camera.lifecycle.b.class.getDeclaredField("camera");
		provider.setAccessible(true);
		opened.setAccessible(true);
		// The static instance field of b holds an object whose camera field is the
		// android.hardware.Camera the screen opened; both fields are read by reflection.
		android.hardware.Camera camera = (android.hardware.Camera)opened.get(provider.get(null));
		android.hardware.Camera.Parameters parameters = camera.getParameters();
		// The preview size must match the frames fed below, which are 240 x 240.
		parameters.setPreviewSize(240, 240);
		camera.setParameters(parameters);
		com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode("GATE-7", com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
		// NV21 at 240 x 240 takes 57600 luma bytes plus half as much chroma, 86400 in all; a
		// chroma of 128 is neutral.
		byte[] nv21 = new byte[240 * 240 * 3 / 2];
		Arrays.fill(nv21, (byte)128);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++)
				nv21[y * 240 + x] = qr.get(x, y) ? (byte)0 : (byte)255;
		// A frame is fed every 50 ms until the screen decodes one and finishes.
		await(() -> {
			if (!screen.isFinishing())
			{
				shadowOf(camera).invokePreviewCallback(nv21);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
				}
			}
			return screen.isFinishing();
		});
		// Handing the screen's result back lets the waiting script go on and fill LVAR(60) and
		// LVAR(61).
		shadowOf(form).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		script.join(5000);
		assertEquals("GATE-7", form.localVariables[60]);
		assertEquals("41", form.localVariables[61]);
	}
}
