/*
 * Manages a Bluetooth headset link: normalizes and validates MAC strings, pairs, unpairs and
 * queries bonds, runs discovery, and routes call audio over SCO. connectDevice bonds the chosen
 * device, removes the bonds of other bonded devices that advertise any of the listed service
 * UUIDs, and registers one receiver that starts or stops SCO as that device connects or
 * disconnects. disconnect stops SCO, drops the chosen device's bond and unregisters the receiver.
 * Public methods return 0 on success or a negative code, leaving the message in lastError.
 */
package com.milerel.kclientlibv60;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.ParcelUuid;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class BluetoothHelper {
	/**
	 * Service UUIDs compared in connectDevice to decide which other bonded devices lose their
	 * bond.
	 */
	static final ParcelUuid headsetUuid = ParcelUuid.fromString("00001108-0000-1000-8000-00805F9B34FB");
	public static final ParcelUuid headsetAgUuid = ParcelUuid.fromString("00001112-0000-1000-8000-00805F9B34FB");
	public static final ParcelUuid handsfreeUuid = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");
	public static final ParcelUuid headsetAgAltUuid = ParcelUuid.fromString("00001112-0000-1000-8000-00805F9B34FB");
	
	/**
	 * Holds the message of the most recent failure; successful calls leave it unchanged.
	 */
	public String lastError = "";
	/**
	 * Row labels stored by startDiscovery and sent by showDeviceInfo next to each device's values.
	 */
	String addressLabel = "";
	String nameLabel = "";
	String bondStateLabel = "";
	/**
	 * Set to a fresh 0 by pairDevice and polled until it turns nonzero; -1 there means the bond
	 * failed.
	 */
	AtomicInteger bondResult = null;
	BroadcastReceiver connectionReceiver = null;
	/**
	 * Device chosen by connectDevice; while set, the receiver ignores broadcasts about other
	 * devices, and disconnect removes its bond.
	 */
	BluetoothDevice pendingDevice = null;
	
	static void handleScoConnected(BluetoothHelper helper) {
		helper.startScoAudio();
	}
	
	static void handleScoDisconnected(BluetoothHelper helper) {
		helper.stopScoAudio();
	}
		
	/**
	 * Any exception is swallowed, so callers see no audio errors.
	 */
	private void startScoAudio() {
		try {			
			AudioManager audioManager = (AudioManager) CDadosCarregados.m_androidMainActivity.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setBluetoothScoOn(true);
			audioManager.startBluetoothSco();
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} catch (Exception ignored) { }
	}
	
	/**
	 * Reverses startScoAudio and returns the audio mode to normal; failures are ignored.
	 */
	private void stopScoAudio() {
		try {			
			AudioManager audioManager = (AudioManager) CDadosCarregados.m_androidMainActivity.getSystemService(Context.AUDIO_SERVICE);
			audioManager.stopBluetoothSco();
			audioManager.setBluetoothScoOn(false);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} catch (Exception ignored) { }
	}
	
	/**
	 * Returns -702 without an adapter, -703 for a malformed address, and -1 when the device cannot
	 * be fetched, bonding cannot start or anything throws. An empty strMac skips device selection
	 * and bond changes, leaving pendingDevice null so the receiver reacts to every device.
	 */
	public int connectDevice(String strMac) {
		
		try {
			
			BluetoothAdapter adp = CDadosCarregados.bluetoothAdapter;
			if (adp == null) {
				lastError = "Error retrieving Bluetooth Adapter instance!";
				return -702;
			}
			
			// Cleared first so a failed or empty call leaves no stale device filtering the
			// receiver.
			pendingDevice = null;
			if (!strMac.equals("")) {				
				// Normalizes before validation, e.g. "aa-bb-cc-dd-ee-ff " becomes
				// "AA:BB:CC:DD:EE:FF", the colon-separated upper-case form checkBluetoothAddress
				// accepts.
				strMac = strMac.replace('-',':');
				strMac = strMac.toUpperCase().trim();
				if (!BluetoothAdapter.checkBluetoothAddress(strMac)) {
					lastError = "Invalid Bluetooth MAC address!";
					return -703;
				}				  
				pendingDevice = adp.getRemoteDevice(strMac);
				if (pendingDevice == null) {
					lastError = "Unable to retrieve bluetooth device for specified address!";
					return -1;
				}
				
				// Unpair other bonded headset / hands-free devices
				for (BluetoothDevice device : adp.getBondedDevices()) {
					if (device.getAddress().equals(pendingDevice.getAddress())) continue;					
					// getUuids can return null for devices whose services are not cached; such
					// devices are skipped.
					if (device.getUuids() == null) continue;
					for (ParcelUuid uuid : device.getUuids()) {						
						if (uuid.getUuid().equals(headsetUuid.getUuid()) ||
							uuid.getUuid().equals(headsetAgUuid.getUuid()) || 
							uuid.getUuid().equals(handsfreeUuid.getUuid()) ||
							uuid.getUuid().equals(headsetAgAltUuid.getUuid())) {
							// One matching UUID is enough; break avoids calling removeBond twice
							// on the same device.
							removeBond(device);
							break;
						}
					}
				}
				
				// Bonding starts only for a device not yet bonded; createBond returning false
				// aborts and clears the pending device.
				if (!(pendingDevice.getBondState() == BluetoothDevice.BOND_BONDED)) {
					if (!pendingDevice.createBond()) {
						pendingDevice = null;
						lastError = "Unable to start bluetooth bonding process!";
						return -1;						
					}					
				}										
			}
			
			// An already connected headset produces no new connection-change broadcast, so SCO is
			// started here directly.
			if (adp.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED)
				startScoAudio();			
			
			// Registered once per helper; a later connectDevice keeps the existing receiver, which
			// reads pendingDevice at receive time and so follows the newly chosen device.
			if (connectionReceiver == null) {
				connectionReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
						BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						if (pendingDevice != null &&
								(!device.getAddress().equals(pendingDevice.getAddress()))) return;
						
						if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
		                     if (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1)
		                       == BluetoothAdapter.STATE_CONNECTED) {
		                    	// Waits 250 ms after the connected broadcast before opening SCO.
		                    	CUtil.sleepMillis(250);
		                    	handleScoConnected(BluetoothHelper.this);
		                     }
		                     else if (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1)
			                       == BluetoothAdapter.STATE_DISCONNECTED) {
			                    handleScoDisconnected(BluetoothHelper.this);			                       
		                     }
		                }						
					}					
				};
				IntentFilter filter = new IntentFilter();
				filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
				            
				CDadosCarregados.m_projectContext.registerReceiver(connectionReceiver, filter);						
			}			
			
		} catch (Exception ex) { 
			lastError = CUtil.exceptionToString(ex);
			return -1;
		}		
		
		return 0;
		
	}	
	
	public void showDeviceInfo(BluetoothDevice device) {
		// Nothing is sent unless the top form handles event S_(15); devices of LE-only type are
		// skipped.
		if (!CDadosCarregados.topForm.hasEvent("S_(15)") || (device.getType() == BluetoothDevice.DEVICE_TYPE_LE))
			return;
		
		String[] text = new String[3];
		
		text[0] = addressLabel;
		text[1] = nameLabel;
		text[2] = bondStateLabel;
		
		// Values line up with the labels by index; bond state is sent as "1" when bonded and "0"
		// otherwise, and only address and name are marked bold.
		String[] values = {
			device.getAddress(),
			device.getName(),
			(device.getBondState() == BluetoothDevice.BOND_BONDED) ? "1" : "0"
		};
		
		boolean[] bold = new boolean[3];
		for(int a = 0; a < 3; a++)
			bold[a] = true;
		bold[2] = false;
		
		CommandHandlers h = new CommandHandlers(CDadosCarregados.topForm.handler,CDadosCarregados.topForm);
		h.synchronous = false;
		h.raiseEventWithData(CDadosCarregados.topForm,-2,"S_(15)",text,values,bold,null);
		
	}
	
	public int disconnect() {
		
		try {
			
			// Audio is released before the bond and receiver are torn down; an exception yields -1
			// and skips the remaining steps.
			stopScoAudio();
			if (pendingDevice != null) {
				if (pendingDevice.getBondState() == BluetoothDevice.BOND_BONDED)
					removeBond(pendingDevice);
				pendingDevice = null;
			}
						
			
			if (connectionReceiver != null) {
				CDadosCarregados.m_projectContext.unregisterReceiver(connectionReceiver);
				connectionReceiver = null;
			}
			
			return 0;
		} catch (Exception ex) {
			lastError = CUtil.exceptionToString(ex);
			return -1;			
		}
				
	}	
	
	public void showBluetoothNotice() {
		
		// Raises S_(16) on the top form without waiting, only if the form handles it.
		if (!CDadosCarregados.topForm.hasEvent("S_(16)")) return;
		
		CommandHandlers h = new CommandHandlers(CDadosCarregados.topForm.handler,CDadosCarregados.topForm);
		h.synchronous = false;
		h.raiseEvent(CDadosCarregados.topForm,-2,"S_(16)");
				
	}
	
	/**
	 * Writes the bond state into paired.flag; a device the adapter cannot return counts as
	 * unpaired with result 0. Unlike pairDevice it does not require the adapter to be enabled.
	 */
	public int queryBondState(String strMac,BooleanValue paired) {
		
		try {
						
			BluetoothAdapter adp = CDadosCarregados.bluetoothAdapter;
			if (adp == null) {
				lastError = "Error retrieving Bluetooth Adapter instance!";
				return -702;
			}
							
			strMac = strMac.replace('-',':');
			strMac = strMac.toUpperCase().trim();
			if (!BluetoothAdapter.checkBluetoothAddress(strMac)) {
				lastError = "Invalid Bluetooth MAC address!";
				return -703;
			}				  
						
			BluetoothDevice device = adp.getRemoteDevice(strMac);
			if (device == null) {
				paired.flag = false;
				return 0;
			}
						
			paired.flag = (device.getBondState() == BluetoothDevice.BOND_BONDED);
			
		} catch (Exception ex) { 
			lastError = CUtil.exceptionToString(ex);
			return -1;
		}
		
		return 0;
		
	}
	
	// pairDevice
	public int pairDevice(String strMac) {
		
		// Blocks the calling thread until the bond outcome arrives. Returns -702 without an
		// adapter, -703 for a disabled adapter, bad address, missing device or refused createBond,
		// and -1 for a failed bond or exception.
		try {
			
			BluetoothAdapter adp = CDadosCarregados.bluetoothAdapter;
			if (adp == null) {
				lastError = "Error retrieving Bluetooth Adapter instance!";
				return -702;
			}
			
			if (!adp.isEnabled()) {
				lastError = "Bluetooth Adapter is disabled!";
				return -703;
			}
			
			strMac = strMac.replace('-',':');
			strMac = strMac.toUpperCase().trim();
			if (!BluetoothAdapter.checkBluetoothAddress(strMac)) {
				lastError = "Invalid Bluetooth MAC address!";
				return -703;
			}				  
			
			BluetoothDevice device = adp.getRemoteDevice(strMac);
			if (device == null) {
				lastError = "Error connecting to Bluetooth device!";
				return -703;
			}						
			
			// Reset before createBond so a result left by an earlier pairing cannot end the wait
			// early.
			bondResult = new AtomicInteger(0);
			if (!device.createBond()) {
				lastError = "Error initializing bond procedure!";
				return -703;				
			}
				
			// Wait until the bond result is reported
			while (true) {
				if (bondResult.get() != 0) break;
				CUtil.sleepMillis(250);
			}
			
			if (bondResult.get() == -1) {
				lastError = "Bond procedure failed!";
				return -1;				
			}
						
		} catch (Exception ex) { 
			lastError = CUtil.exceptionToString(ex);
			return -1;
		}
		
		return 0;
		
	}		
	
	// startDiscovery
	public int startDiscovery(String addressLabel,String nameLabel,String bondStateLabel) {
						
		// Uses the default adapter, not the shared one, and stores the labels for showDeviceInfo.
		// Returns -17 with no adapter and -13 when disabled or when discovery will not start.
		BluetoothAdapter adp = BluetoothAdapter.getDefaultAdapter();
		if (adp == null) {
			lastError = "No Bluetooth Adapter available!";
			return -17;
		}
		
		if (!adp.isEnabled()) {
			lastError = "Bluetooth Adapter is disabled!";
			return -13;
		}
		
		this.addressLabel = addressLabel;
		this.nameLabel = nameLabel;
		this.bondStateLabel = bondStateLabel;
		
		try {
			// A running scan is cancelled first so discovery restarts; from Android 10 the failure
			// message points to location services.
			if (adp.isDiscovering()) adp.cancelDiscovery();
			if (!adp.startDiscovery()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					throw new Exception("Unable to start device discovery!\r\nCheck if location services are enabled.");
				else
					throw new Exception("Unable to start device discovery!");
			}
		} catch (Exception ex) {
			lastError = CUtil.exceptionToString(ex);
			return -13;
		}
		return 0;
		
	}
	
	// stopDiscovery
	public int stopDiscovery() {
		
		BluetoothAdapter adp = BluetoothAdapter.getDefaultAdapter();
		
		try {
			// With no default adapter this call throws, which is caught and reported as -13.
			adp.cancelDiscovery();
		} catch (Exception ex) {
			lastError = CUtil.exceptionToString(ex);
			return -13;			
		}
		
		return 0; 
		
	}
	
	// removeBond
	public void removeBond (BluetoothDevice device) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		
		// Finds removeBond on the device's runtime class by reflection and calls it with no
		// arguments; lookup or invocation errors propagate to callers, which turn them into -1.
		Method m = device.getClass().getMethod("removeBond", (Class[]) null); 
		m.invoke(device, (Object[]) null);
		
	}
	
	// unpairDevice
	public int unpairDevice(String strMac) {
		
		// Same validation and codes as pairDevice, then removes the bond without checking whether
		// the device is bonded.
		try {
			
			BluetoothAdapter adp = CDadosCarregados.bluetoothAdapter;
			if (adp == null) {
				lastError = "Error retrieving Bluetooth Adapter instance!";
				return -702;
			}
			
			if (!adp.isEnabled()) {
				lastError = "Bluetooth Adapter is disabled!";
				return -703;
			}
			
			strMac = strMac.replace('-',':');
			strMac = strMac.toUpperCase().trim();
			if (!BluetoothAdapter.checkBluetoothAddress(strMac)) {
				lastError = "Invalid Bluetooth MAC address!";
				return -703;
			}				  
			
			BluetoothDevice device = adp.getRemoteDevice(strMac);
			if (device == null) {
				lastError = "Error connecting to Bluetooth device!";
				return -703;
			}						
			
			removeBond(device);
						
		} catch (Exception ex) { 
			lastError = CUtil.exceptionToString(ex);
			return -1;
		}
		
		return 0;
		
	}	
	
}
