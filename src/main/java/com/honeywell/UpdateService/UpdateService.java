/*
 * Bound Android service that checks firmware packages with FirmwareManager and starts USB or RFID
 * reader updates on an UpdateProcessor that runs on two dedicated HandlerThreads; Bluetooth images
 * are only checked and extracted, through a static helper. Each entry point first opens a
 * FirmwareManager session, parses it, reads the catalog, device types and extract result, then
 * closes the session and releases the loader before acting on those values. Starting an update
 * always follows the same order on the shared processor: tryStart claims it, setAdapter installs
 * the UpdateTask, setListener and startUpdate run it, and any failure after tryStart calls
 * release. Outcomes reach callers through postResult and postFailure, which deliver on the
 * handler's thread, while connect and disconnect broadcasts are forwarded to the processor as
 * messages 1 and 2.
 */
package com.honeywell.UpdateService;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.honeywell.rfidservice.BTFirmwareErrorCode;
import com.honeywell.rfidservice.DeviceConfig;
import com.honeywell.rfidservice.RfidFirmwareUpdateListener;
import com.honeywell.rfidservice.rfid.ReaderFacade;
import com.honeywell.rfidservice.rfid.RfidReader;
import com.honeywell.rfidservice.rfid.RfidReaderException;
import com.honeywell.rfidservice.readers.silion.ReaderError;
import com.honeywell.rfidservice.utils.FotaUtil;

import java.io.File;
import java.util.Map;

import rfid.broadcast.BroadcastHelper;
import pelbero.firmware.FirmwareCatalog;
import pelbero.firmware.FirmwareInfo;
import pelbero.firmware.FirmwareManager;
import pelbero.firmware.FirmwareTreeUtils;
import pelbero.firmware.SecureFirmwareStream;
import pelbero.firmware.FirmwareType;
import rfid.log.Logger;
import pelbero.rfid.RfidFirmwareNotifier;
import internal.silion.SilionUpdater;
import rfidmodule.api.error.ReaderErrorCode;

public class UpdateService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Handed out by onBind; each method forwards to the private method of the same name on the
	 * enclosing service.
	 */
	public class UpdateBinder extends Binder {
		public void startUsbUpdate(Uri firmwareUri, UpdateTask updater, UpdateCallback listener) {
			UpdateService.this.startUsbUpdate(firmwareUri, updater, listener);
		}

		public void startRfidUpdate(Context context, Uri firmwareUri, RfidReader reader,
									UpdateCallback listener, RfidFirmwareUpdateListener rfidListener,
									FirmwareFilter filter) {
			UpdateService.this.startRfidUpdate(context, firmwareUri, reader, listener, rfidListener, filter);
		}
	}

	// - Core Controller
	private final UpdateBinder binder = new UpdateBinder();
	/**
	 * Created without an explicit Looper, so it is bound to the looper of the thread that
	 * constructs the service; every listener callback sent through postResult or postFailure runs
	 * there.
	 */
	private final Handler handler = new Handler();

	private BroadcastHelper broadcastManager;
	private final ConnectionReceiver connectionReceiver = new ConnectionReceiver();
	private UpdateProcessor monitor = null;
	/**
	 * Both threads are started in onCreate and stopped in onDestroy; their loopers feed the shared
	 * UpdateProcessor.
	 */
	private HandlerThread boundThread, workThread;

	@Override
	public void onCreate() {
		super.onCreate();

		boundThread = new HandlerThread("UpdateManagerBound");
		boundThread.start();
		workThread = new HandlerThread("UpdateManagerWork");
		workThread.start();
		// The bound thread's looper is passed for both of the first two arguments, and the work
		// thread's looper for the third.
		monitor = new UpdateProcessor(boundThread.getLooper(), boundThread.getLooper(), workThread.getLooper());

		broadcastManager = BroadcastHelper.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("HON_RFID_DEV_CONNECTED");
		filter.addAction("HON_RFID_DEV_DISCONNECTED");
		// The receiver is registered only after monitor exists, and it is unregistered last in
		// onDestroy.
		broadcastManager.registerReceiver(connectionReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each thread is interrupted, told to quit its looper, then joined, so no processor
		// message is still running when the receiver is removed.
		boundThread.interrupt();
		boundThread.quit();
		try {
			boundThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		workThread.interrupt();
		workThread.quit();
		try {
			workThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		broadcastManager.unregisterReceiver(connectionReceiver);
	}

	/**
	 * Does nothing for a null listener; when already on the handler's thread it calls onResult at
	 * once, otherwise it posts the call there so callers always receive results on one thread.
	 */
	private void postResult(final UpdateCallback listener, final int deviceType, final UpdateCallback.Result result, final String message) {
		if (listener == null)
			return;

		if (Thread.currentThread().getId() == handler.getLooper().getThread().getId()) {
			listener.onResult(deviceType, result, message);
		} else
			handler.post(() -> notifyResult(listener, deviceType, result, message));
	}

	/**
	 * Runs from the posted task, so the second pass through postResult is on the handler's thread
	 * and takes the direct branch.
	 */
	private void notifyResult(final UpdateCallback listener, final int deviceType, final UpdateCallback.Result result, final String message) {
		postResult(listener, deviceType, result, message);
	}

	/**
	 * Same delivery rule as postResult, but for onUpdateFailed on the RFID listener.
	 */
	private void postFailure(final RfidFirmwareUpdateListener listener, final RfidFirmwareUpdateListener.Errors err, final String description) {
		if (listener == null)
			return;

		if (Thread.currentThread().getId() == handler.getLooper().getThread().getId()) {
			listener.onUpdateFailed(description, err);
		} else
			handler.post(() -> notifyFailure(listener, err, description));
	}

	private void notifyFailure(final RfidFirmwareUpdateListener listener, final RfidFirmwareUpdateListener.Errors err, final String description) {
		postFailure(listener, err, description);
	}

	private enum DeviceType {
		BLUETOOTH,
		USB,
		SERIAL
	}

	/**
	 * USB is checked before serial, and Bluetooth is the fallback whenever neither flag is set.
	 */
	private DeviceType getDeviceType() {
		if (DeviceConfig.isUsbDevice())
			return DeviceType.USB;
		else if (DeviceConfig.isSerialDevice())
			return DeviceType.SERIAL;
		else
			return DeviceType.BLUETOOTH;
	}

	/**
	 * Every call returns the same file in the app's external files directory, so each extracted
	 * image overwrites the previous one.
	 */
	private String getTempFilePath(Uri uri) {
		return getExternalFilesDir("").getPath() + "/temp_ota.bin";
	}

	// - USB Controller
	private void startUsbUpdate(Uri firmwareUri, UpdateTask updater, UpdateCallback listener) {
		// The hardware must report USB; a serial or Bluetooth device gets DEVICE_TYPE_NOT_MATCH
		// and nothing is parsed.
		final DeviceType type = getDeviceType();
		final DeviceType expectedType = DeviceType.USB;
		if (expectedType != type) {
			final String msg = "Device[" + type + "] and firmware type[" + expectedType + "] not match";
			postResult(listener, 1, UpdateCallback.Result.DEVICE_TYPE_NOT_MATCH,
					msg);
			return;
		}

		// The session values are copied into locals before closeSession and release, because
		// everything below works only from these copies.
		final FirmwareManager loader = FirmwareManager.getInstance(getApplicationContext());
		final int inspectionUuid = loader.openFirmwareUri(firmwareUri);
		loader.parseFirmware(inspectionUuid);
		final FirmwareCatalog catalog = loader.getFirmwareTree(inspectionUuid);
		final FirmwareManager.DeviceType[] devices = loader.getDeviceTypes(inspectionUuid);
		final FirmwareManager.ExtractResult err = loader.getResult(inspectionUuid);
		loader.closeSession(inspectionUuid);
		loader.release();

		// A missing catalog or chipset means parsing failed; an empty or invalid firmware result
		// maps to INVALID_FILE, and any other extract result maps to IO_ERR.
		if (catalog == null || catalog.getChipset() == null) {
			if (listener != null) {
				switch (err) {
					case EMPTY_FIRMWARE:
					case INVALID_FIRMWARE:
						postResult(listener, 1, UpdateCallback.Result.INVALID_FILE,
								"Invalid Firmware");
						break;
					default:
						postResult(listener, 1, UpdateCallback.Result.IO_ERR,
								"Internal Error");
						break;
				}
			}
			return;
		}

		// Only the IH45 USB target is used; the segment given by the catalog entry's offset and
		// length is copied into the temp file after the processor is claimed.
		for (final FirmwareManager.DeviceType device : devices) {
			if (device == FirmwareManager.DeviceType.IH45_USB) {
				final String firmwarePath = getTempFilePath(firmwareUri);
				final FirmwareInfo info = FirmwareTreeUtils.findNodeInTree(catalog, FirmwareType.FIRMWARE_IH45_USB);
				if (info == null) {
					postResult(listener, 1, UpdateCallback.Result.INVALID_FILE,
							"Empty Content in USB Firmware");
					return;
				}
				if (!monitor.tryStart()) {
					postResult(listener, 1, UpdateCallback.Result.BUSY,
							"Busy");
					return;
				}
				// The copy runs only after tryStart has claimed the processor, so a copy failure
				// must call release before returning.
				if (!FotaUtil.saveFirmwareToNewFile(getApplicationContext(),
						firmwareUri, firmwarePath, info.getOffset(), info.getLength())) {
					monitor.release();
					postResult(listener, 1, UpdateCallback.Result.IO_ERR,
							"Prepare Firmware Failure");
					return;
				}
				// setAdapter can still refuse after a successful tryStart; that is reported as
				// BUSY and the claim is released.
				if (!monitor.setAdapter(updater)) {
					monitor.release();
					postResult(listener, 1, UpdateCallback.Result.BUSY,
							"Busy");
					return;
				}
				monitor.setListener(listener);
				// The processor receives the Uri of the extracted temp file, not the original
				// package Uri.
				monitor.startUpdate(Uri.fromFile(new File(firmwarePath)));
				return;
			}
		}

		// Reached only when the parsed device types have no IH45_USB entry.
		postResult(listener, 1, UpdateCallback.Result.INVALID_FILE,
				"NOT USB Firmware");
	}

	/**
	 * Turns the connection broadcasts into processor messages: connected sends 1 and disconnected
	 * sends 2; any other action is ignored.
	 */
	private class ConnectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (monitor == null)
				return;

			final String action = intent.getAction();
			if ("HON_RFID_DEV_CONNECTED".equals(action)) {
				monitor.sendMessage(1);
			} else if ("HON_RFID_DEV_DISCONNECTED".equals(action)) {
				monitor.sendMessage(2);
			}
		}
	}

	// - Bluetooth Controller
	public static BTFirmwareErrorCode validateBluetoothFirmware(final Context context, final Uri firmwareUri, final String destination) {
		// Public entry point; VALID_FILE is returned only after the chosen image has been written
		// to destination.
		return checkBluetoothFirmware(context, firmwareUri, destination);
	}

	private static BTFirmwareErrorCode checkBluetoothFirmware(final Context context, final Uri firmwareUri, final String destination) {
		final FirmwareManager loader = FirmwareManager.getInstance(context);
		final int inspectionUuid = loader.openFirmwareUri(firmwareUri);
		loader.parseFirmware(inspectionUuid);
		final FirmwareCatalog catalog = loader.getFirmwareTree(inspectionUuid);
		final FirmwareManager.DeviceType[] devices = loader.getDeviceTypes(inspectionUuid);
		final FirmwareManager.ExtractResult err = loader.getResult(inspectionUuid);
		loader.closeSession(inspectionUuid);
		loader.release();

		if (catalog == null || catalog.getChipset() == null)
			return BTFirmwareErrorCode.INVALID_FILE;

		boolean exist = false;
		// The extract result must be SUCCESS, and at least one IH25 or IH45 Bluetooth device type
		// must be present; device types with other values are ignored.
		if (FirmwareManager.ExtractResult.SUCCESS == err) {
			for (final FirmwareManager.DeviceType t : devices) {
				switch (t) {
					case IH25_BLUETOOTH:
					case IH45_BLUETOOTH:
						exist = true;
						break;
				}
			}
			if (!exist)
				return BTFirmwareErrorCode.INVALID_FILE;

			// Nodes are tried in a fixed order: the 3.2 BLE image first, then the plain BLE image,
			// then the IH25 FOTA image. The first match is used.
			FirmwareInfo info = FirmwareTreeUtils.findNodeInTree(catalog, FirmwareType.FIRMWARE_IH45_BLE_3_2);
			if (info == null) {
				info = FirmwareTreeUtils.findNodeInTree(catalog, FirmwareType.FIRMWARE_IH45_BLE);
				if (info == null) {
					info = FirmwareTreeUtils.findNodeInTree(catalog, FirmwareType.FIRMWARE_SILION_IH25_FOTA);
					if (info == null) {
						return BTFirmwareErrorCode.INVALID_FILE;
					}
				}
			}

			// 3.2 images are copied through a SecureFirmwareStream; the other types use a plain offset
			// and length copy.
			if (info.getType() == FirmwareType.FIRMWARE_IH45_BLE_3_2) {
				if (!FotaUtil.saveFirmwareToNewFile(
						new SecureFirmwareStream(context, firmwareUri, info.getOffset(), info.getLength()),
						destination))
					return BTFirmwareErrorCode.INVALID_FILE;
			} else {
				if (!FotaUtil.saveFirmwareToNewFile(context, firmwareUri, destination, info.getOffset(), info.getLength()))
					return BTFirmwareErrorCode.INVALID_FILE;
			}
		} else {
			return BTFirmwareErrorCode.INVALID_FILE;
		}

		return BTFirmwareErrorCode.VALID_FILE;
	}

	// - RFID Controller
	private interface VersionProvider {
		String getVersion(String key) throws RfidReaderException;
	}

	/**
	 * Reads each version from the reader at most once and caches it, so repeated checks for the
	 * same key do not query the reader again.
	 */
	private static class RfidVersionProvider implements VersionProvider {
		String softwareVersion = null;
		String hardwareVersion = null;
		final RfidReader reader;

		RfidVersionProvider(final RfidReader reader) throws RfidReaderException {
			this.reader = reader;
		}

		@Override
		public String getVersion(final String key) throws RfidReaderException {
			// Only two keys are known: software maps to the reader's software version and baseband
			// to its hardware version; any other key throws.
			if ("software".equals(key)) {
				if (softwareVersion == null)
					softwareVersion = reader.getSoftwareVersion();
				return softwareVersion;
			} else if ("baseband".equals(key)) {
				if (hardwareVersion == null)
					hardwareVersion = reader.getHardwareVersion();
				return hardwareVersion;
			} else
				throw new RfidReaderException("Invalid version key: " + key);
		}
	}


	/**
	 * Returns an empty string when every baseline is met, otherwise a message for the first one
	 * that fails. A reader or runtime exception is logged and its message is returned, so it also
	 * counts as a failure.
	 */
	@SuppressWarnings({"Duplicates"})
	private String checkBaseVersion(final FirmwareInfo info, final VersionProvider provider, final String key) {
		// The plain base-version property is compared against the version for the caller's key; a
		// negative compareVersions result means the reader's version is older than the baseline.
		final String baseline = info.getProperty("base-version", null);
		if (baseline != null) {
			try {
				final String current = provider.getVersion(key);
				if (0 > FirmwareManager.compareVersions(current, baseline, false, false)) {
					return "Expected current " + key + " version is " + baseline + " or later";
				}
			} catch (RfidReaderException rre) {
				Logger.error(rre);
				return rre.getMessage();
			} catch (RuntimeException e) {
				Logger.error(e);
				return e.getMessage();
			}
		}

		final String prefix = "base-version-";
		final Map<String, String> baselines = info.getPropertiesWithPrefix(prefix);

		final int prefixLen = prefix.length();
		for (final Map.Entry<String, String> baseVer : baselines.entrySet()) {
			// The text after the prefix names the key, so base-version-software checks the
			// software version; a suffix the provider does not know makes it throw, and that
			// message is returned.
			final String name = baseVer.getKey().substring(prefixLen);
			try {
				final String current = provider.getVersion(name);
				if (0 > FirmwareManager.compareVersions(current, baseVer.getValue(), false, false)) {
					return "Expected current " + name + " version is " + baseVer.getValue() + " or later";
				}
			} catch (RfidReaderException rre) {
				Logger.error(rre);
				return rre.getMessage();
			} catch (RuntimeException e) {
				Logger.error(e);
				return e.getMessage();
			}
		}

		return "";
	}

	/**
	 * Applies at most one Silion image: it scans the top-level catalog entries and stops at the
	 * first serial or IH25 FOTA entry, even when that entry does not suit the current device.
	 */
	private boolean updateSilionFirmware(Context context, Uri firmwareUri, String destination,
										 RfidReader service, FirmwareCatalog catalog, RfidFirmwareUpdateListener rfidUpdateListener) {
		boolean requested = false;

		for (final FirmwareInfo info : catalog.getEntries()) {
			// Set before the device check, so a non-matching Silion entry still ends the scan
			// without applying anything.
			boolean applyFirmware = false;
			switch (info.getType()) {
				case FIRMWARE:
				default:
					break;
				// The serial image is applied only on serial devices: it is extracted, progress
				// jumps to 50, SilionUpdater flashes it through the configured port, and finish or
				// failure is reported directly on this thread.
				case FIRMWARE_SILION_SERIAL:
					applyFirmware = true;
					if (!DeviceConfig.isSerialDevice()) {
						break;
					}
					FotaUtil.saveFirmwareToNewFile(context, firmwareUri, destination, info.getOffset(), info.getLength());
					Logger.info("UpdateService", "update serialAddress=" + DeviceConfig.getPort() + " path=" + destination);
					rfidUpdateListener.onProgressChanged(50);
					ReaderErrorCode err = SilionUpdater.update(DeviceConfig.getPort(), destination);
					Logger.info("UpdateService", "update err=" + err);
					if (err == ReaderErrorCode.MT_OK_ERR)
						rfidUpdateListener.onUpdateFinished();
					else
						rfidUpdateListener.onUpdateFailed(ReaderError.errorOf(err).description(),
								RfidFirmwareUpdateListener.Errors.UPGRADE_FAILURE);
					// true means the update was attempted, not that it succeeded; a SilionUpdater
					// error has already been reported through onUpdateFailed.
					requested = true;
					break;

				case FIRMWARE_SILION_IH25_FOTA:
					applyFirmware = true;
					// The FOTA image is applied only on devices that are not serial; the upgrade
					// is started asynchronously with a wait time of 0, and its result becomes the
					// return value.
					if (DeviceConfig.isSerialDevice()) {
						break;
					}
					FotaUtil.saveFirmwareToNewFile(context, firmwareUri, destination, info.getOffset(), info.getLength());
					// begin update
					ReaderFacade readerFacade = new ReaderFacade(service);
					requested = readerFacade.upgradeFirmwareAsync(destination, rfidUpdateListener, true, 0L);
					break;
			}

			if (applyFirmware)
				break;
		}

		return requested;
	}

	/**
	 * Works from the first top-level entry of type FIRMWARE and returns false if there is none. It
	 * checks version baselines for every E710 part before writing any of them, then extracts and
	 * flashes the parts in catalog order through one wrapping listener. The return value is the
	 * request result of the last part handled.
	 */
	@SuppressWarnings({"Duplicates"})
	private boolean updateE710Firmware(Context context, Uri firmwareUri, String destination,
									   RfidReader service, FirmwareCatalog catalog, RfidFirmwareUpdateListener rfidUpdateListener) {
		FirmwareInfo root = null;
		for (final FirmwareInfo info : catalog.getEntries()) {
			if (FirmwareType.FIRMWARE == info.getType()) {
				root = info;
				break;
			}
		}

		if (root == null)
			return false;

		// Count the E710 parts so the overall progress can be split across them
		int number = 0;
		for (final FirmwareInfo child : root.getChildren()) {
			switch (child.getType()) {
				case FIRMWARE_E710_BASEBAND:
				case FIRMWARE_E710_SOFTWARE:
				case FIRMWARE_E710_BASEBAND_3_2:
				case FIRMWARE_E710_SOFTWARE_3_2:
					++number;
					break;
			}
		}

		final int total = number;
		// A single-element array so the anonymous listener can change it: it counts finished parts
		// and is set to -1 on the first failure.
		final int[] alreadyUpdated = {0};
		final RfidFirmwareUpdateListener rfidListener = new RfidFirmwareUpdateListener() {
			@Override
			public void onProgressChanged(final int progress) {
				// Spreads each part's 0 to 100 progress over its share. For example, with total 2
				// and one part finished, progress 50 gives 50 + 0.5 × 50 = 75.
				float base = 100f / total * alreadyUpdated[0];
				rfidUpdateListener.onProgressChanged((int) (base + 1f / total * progress));
			}

			// These two failure overloads go to RfidFirmwareNotifier and never reach the outer
			// listener.
			@Override public void onUpdateFailed() {       RfidFirmwareNotifier.notifyStarted(this); }
			@Override public void onUpdateFinished() {     ++alreadyUpdated[0]; }
			@Override public void onUpdateFailed(String description) { RfidFirmwareNotifier.notifyVersion(this, description); }
			@Override
			public void onUpdateFailed(String description, Errors error) {
				// Marking -1 stops the flashing loop after the current part and keeps the final
				// finished check from matching total.
				alreadyUpdated[0] = -1;
				rfidUpdateListener.onUpdateFailed(description, error);
			}
		};

		VersionProvider versionProvider;
		try {
			versionProvider = new RfidVersionProvider(service);
		} catch (RfidReaderException rre) {
			Logger.error(rre);
			rfidUpdateListener.onUpdateFailed(rre.getMessage(),
					RfidFirmwareUpdateListener.Errors.CANNOT_GET_VERSION);
			return false;
		}
		// Every baseband part is checked with the baseband key and every software part with the
		// software key, so one unmet baseline fails the whole update before anything is flashed.
		for (final FirmwareInfo info : root.getChildren()) {
			switch (info.getType()) {
				case FIRMWARE_E710_BASEBAND:
				case FIRMWARE_E710_BASEBAND_3_2:
					try {
						final String description = checkBaseVersion(info, versionProvider, "baseband");
						if (!description.isEmpty()) {
							rfidUpdateListener.onUpdateFailed(description,
									RfidFirmwareUpdateListener.Errors.VERSION_NOT_SATISFIED);
							return false;
						}
					} catch (RuntimeException e) {
						Logger.error(e);
						rfidUpdateListener.onUpdateFailed(e.getMessage(),
								RfidFirmwareUpdateListener.Errors.INTERNAL_ERROR);
						return false;
					}
					break;
				case FIRMWARE_E710_SOFTWARE:
				case FIRMWARE_E710_SOFTWARE_3_2:
					try {
						final String description = checkBaseVersion(info, versionProvider, "software");
						if (!description.isEmpty()) {
							rfidUpdateListener.onUpdateFailed(description,
									RfidFirmwareUpdateListener.Errors.VERSION_NOT_SATISFIED);
							return false;
						}
					} catch (RuntimeException e) {
						Logger.error(e);
						rfidUpdateListener.onUpdateFailed(e.getMessage(),
								RfidFirmwareUpdateListener.Errors.INTERNAL_ERROR);
						return false;
					}
					break;
			}
		}

		ReaderFacade readerFacade = new ReaderFacade(service);
		boolean requested = false;
		// The first part starts without delay; once a part has finished, each later part waits
		// 400.
		long firstPartWaitTime = 0L;

		for (final FirmwareInfo info : root.getChildren()) {
			if (alreadyUpdated[0] != 0)
				firstPartWaitTime = 400L;

			switch (info.getType()) {
				case FIRMWARE:
				default:
					break;

				// Baseband parts go through upgradeFirmware and software parts through
				// upgradeFirmwareAsync; both non-3.2 variants are extracted by a plain offset and
				// length copy.
				case FIRMWARE_E710_BASEBAND:
					FotaUtil.saveFirmwareToNewFile(context, firmwareUri, destination, info.getOffset(), info.getLength());
					requested = readerFacade.upgradeFirmware(destination, rfidListener, true, firstPartWaitTime);
					break;
				case FIRMWARE_E710_SOFTWARE:
					FotaUtil.saveFirmwareToNewFile(context, firmwareUri, destination, info.getOffset(), info.getLength());
					requested = readerFacade.upgradeFirmwareAsync(destination, rfidListener, true, firstPartWaitTime);
					break;

				case FIRMWARE_E710_BASEBAND_3_2:
				case FIRMWARE_E710_SOFTWARE_3_2:
					// 3.2 parts are extracted through a SecureFirmwareStream before the same
					// upgrade choice by type.
					FotaUtil.saveFirmwareToNewFile(
							new SecureFirmwareStream(context, firmwareUri, info.getOffset(), info.getLength()),
							destination);
					if (FirmwareType.FIRMWARE_E710_SOFTWARE_3_2 == info.getType()) {
						requested = readerFacade.upgradeFirmwareAsync(destination, rfidListener, true, firstPartWaitTime);
					} else {
						requested = readerFacade.upgradeFirmware(destination, rfidListener, true, firstPartWaitTime);
					}
					break;
			}

			if (alreadyUpdated[0] < 0)
				break;
		}

		// Finish is reported only if every counted part has already reported finished when the
		// loop ends. With no E710 parts, both values are 0, so onUpdateFinished fires even though
		// no request was issued.
		if (alreadyUpdated[0] == total)
			rfidUpdateListener.onUpdateFinished();
		return requested;
	}

	/**
	 * Checks the reader, parses the package, applies the filter to each device type, then builds
	 * an UpdateTask that chooses the Silion or E710 path by chipset and hands it to the processor.
	 * Each early failure notifies both listeners.
	 */
	private void startRfidUpdate(Context context, Uri firmwareUri, RfidReader service,
								 UpdateCallback listener, RfidFirmwareUpdateListener rfidListener, FirmwareFilter filter) {
		if (service == null || !service.available()) {
			postFailure(rfidListener, RfidFirmwareUpdateListener.Errors.UPGRADE_FAILURE, "Reader not available");
			postResult(listener, 1, UpdateCallback.Result.IO_ERR, "Reader not available");
			return;
		}

		final FirmwareManager loader = FirmwareManager.getInstance(context);
		final int inspectionUuid = loader.openFirmwareUri(firmwareUri);
		loader.parseFirmware(inspectionUuid);
		final FirmwareCatalog catalog = loader.getFirmwareTree(inspectionUuid);
		final FirmwareManager.DeviceType[] devices = loader.getDeviceTypes(inspectionUuid);
		final FirmwareManager.ExtractResult err = loader.getResult(inspectionUuid);
		loader.closeSession(inspectionUuid);
		loader.release();

		// The same mapping as the USB path: an empty or invalid firmware result is reported as an
		// invalid file, and any other result as an internal or IO error.
		if (catalog == null || catalog.getChipset() == null) {
			if (rfidListener != null || listener != null) {
				switch (err) {
					case EMPTY_FIRMWARE:
					case INVALID_FIRMWARE:
						postFailure(rfidListener, RfidFirmwareUpdateListener.Errors.INVALID_FIRMWARE_FILE,
								"Invalid Firmware");
						postResult(listener, 1, UpdateCallback.Result.INVALID_FILE,
								"Invalid Firmware");
						break;
					default:
						postFailure(rfidListener, RfidFirmwareUpdateListener.Errors.INTERNAL_ERROR,
								"Internal Error");
						postResult(listener, 1, UpdateCallback.Result.IO_ERR,
								"Internal Error");
						break;
				}
			}
			return;
		}

		boolean exist = false;
		String msg = null;
		RfidFirmwareUpdateListener.Errors error = null;
		UpdateCallback.Result code = null;
		// A package counts as RFID if any device type is SILION_RFID or HON_RFID; the filter is
		// asked about every device type, whatever its kind.
		for (final FirmwareManager.DeviceType t : devices) {
			switch (t) {
				case SILION_RFID:
				case HON_RFID:
					exist = true;
					break;
				default:
					break;
			}
			if (filter != null) {
				switch (filter.decideAction(t)) {
					default:
						msg = "Upgrade failure";
						error = RfidFirmwareUpdateListener.Errors.UPGRADE_FAILURE;
						code = UpdateCallback.Result.IO_ERR;
						Logger.warn("UpdateService", "Un-handle action from controller.");
						break;

					// This continue applies to the for loop, so the device type is accepted and
					// the next one is checked.
					case ACTION_CONTINUE:
						continue;
					// Terminate reports a failure and returns at once, without looking at the
					// remaining device types.
					case ACTION_TERMINATE:
						postFailure(rfidListener, RfidFirmwareUpdateListener.Errors.UPGRADE_FAILURE,
								"Upgrade failure");
						postResult(listener, 1, UpdateCallback.Result.IO_ERR,
								"Upgrade failure");
						return;
					// Skip, like an unknown action, only records a failure; the loop goes on, and
					// the failure is reported after all device types have been checked.
					case ACTION_SKIP:
						msg = "Upgrade failure";
						error = RfidFirmwareUpdateListener.Errors.UPGRADE_FAILURE;
						code = UpdateCallback.Result.IO_ERR;
						Logger.warn("UpdateService", "Skip firmware update by controller.");
						break;
				}
			}
		}

		// A package with no RFID device type replaces any failure recorded by the filter with
		// NOT_RFID_FIRMWARE and INVALID_FILE.
		if (!exist) {
			msg = "NOT RFID Firmware";
			error = RfidFirmwareUpdateListener.Errors.NOT_RFID_FIRMWARE;
			code = UpdateCallback.Result.INVALID_FILE;
		}

		if (error != null) {
			postFailure(rfidListener, error, msg);
			postResult(listener, 1, code, msg);
			return;
		}

		final String firmwarePath = getTempFilePath(firmwareUri);

		// Runs when the processor invokes performUpdate; parts are extracted from the Uri the
		// processor passes in into firmwarePath.
		UpdateTask updater = new UpdateTask() {
			@Override
			public UpdateCallback.Result performUpdate(final Uri uri) {
				boolean issued;
				// An E710 chipset needs a reader where isHonReader is true and a Silion chipset
				// needs one where it is false; a mismatch reports FIRMWARE_READER_NOT_MATCH, and
				// any other chipset just yields IO_ERR.
				switch (catalog.getChipset()) {
					case E710:
						if (!service.isHonReader()) {
							postFailure(rfidListener, RfidFirmwareUpdateListener.Errors.FIRMWARE_READER_NOT_MATCH,
									"Firmware not matches the reader");
							issued = false;
						} else {
							issued = updateE710Firmware(context, uri, firmwarePath, service, catalog, rfidListener);
						}
						break;
					case Silion:
						if (service.isHonReader()) {
							postFailure(rfidListener, RfidFirmwareUpdateListener.Errors.FIRMWARE_READER_NOT_MATCH,
									"Firmware not matches the reader");
							issued = false;
						} else {
							issued = updateSilionFirmware(context, uri, firmwarePath, service, catalog, rfidListener);
						}
						break;
					default:
						issued = false;
						break;
				}
				// Only whether an update request was issued is mapped here; progress and final
				// failures reach rfidListener separately.
				return issued ? UpdateCallback.Result.SUCCESS : UpdateCallback.Result.IO_ERR;
			}

			@Override public boolean isCancelable() { return true; }
			@Override public boolean isRetryable() { return true; }

			@Override public UpdateCallback.Result getPrecheckResult() { return UpdateCallback.Result.SUCCESS; }
			@Override public boolean requiresReboot() { return false; }
			@Override public UpdateCallback.Result getCompletionResult() { return UpdateCallback.Result.SUCCESS; }
		};

		// Claims the processor before installing the task; a refused claim needs no release.
		if (!monitor.tryStart()) {
			postFailure(rfidListener, RfidFirmwareUpdateListener.Errors.UPGRADE_FAILURE, "Busy");
			postResult(listener, 1, UpdateCallback.Result.BUSY, "Busy");
			return;
		}

		if (!monitor.setAdapter(updater)) {
			monitor.release();
			postFailure(rfidListener, RfidFirmwareUpdateListener.Errors.UPGRADE_FAILURE, "Busy");
			postResult(listener, 1, UpdateCallback.Result.BUSY, "Busy");
			return;
		}
		monitor.setListener(listener);
		monitor.startUpdate(firmwareUri);
	}
}
