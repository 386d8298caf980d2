/*
 * Adapts the external RFID interface to the rfidservice RfidManager and RfidReader, and receives
 * that library's manager events and tag reads in the same object. Connect must run first: it hands
 * manager creation and connection to the UI thread through ConnectRunnable, then blocks on three
 * monitors, woken by that runnable or ReaderCreatedCallback, by onDeviceConnected and by
 * onReaderCreated. Tag operations check IsConnected and map the external bank and lock enums to
 * Gen2 values. StartInventory stores filter and return settings in fields that onTagRead applies
 * to each batch, using seenTags for deduplication; GetTagList applies the same filtering to one
 * synchronous read.
 */
package com.milerel.kclientlibv60;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import com.honeywell.rfidservice.ConnectionState;
import com.honeywell.rfidservice.EventListener;
import com.honeywell.rfidservice.RfidManager;
import com.honeywell.rfidservice.TriggerMode;
import com.honeywell.rfidservice.rfid.AntennaPower;
import com.honeywell.rfidservice.rfid.Gen2;
import com.honeywell.rfidservice.rfid.OnTagReadListener;
import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RfidReader;
import com.honeywell.rfidservice.rfid.TagAdditionData;
import com.honeywell.rfidservice.rfid.TagReadData;
import com.honeywell.rfidservice.rfid.TagReadOption;
import com.milerel.external.kclientv60.KExternalEventsHandler;
import com.milerel.external.kclientv60.KExternalEventsInterfaceI;
import com.milerel.external.kclientv60.KExternalRfidAPI;
import com.milerel.external.kclientv60.KExternalRfidAPIException;
import com.milerel.external.kclientv60.KExternalRfidTagInformation;
import androidx.core.location.LocationManagerCompat;
import pelbero.rfid.RfidEventNotifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

//! These are the Honeywell specific external API functions.
public class HoneywellRfidApi extends KExternalEventsHandler implements KExternalRfidAPI, EventListener, OnTagReadListener
{
    /**
     * Caller's handler, set only at the end of a successful Connect; trigger and tag events are
     * dropped while it is null.
     */
    private KExternalEventsInterfaceI eventsHandler = null;
    /**
     * Activity passed to Connect; Disconnect needs it to run the manager's disconnect on the UI
     * thread.
     */
    private Activity activity = null;

    /**
     * Set through setRfidManager by ReaderCreatedCallback and cleared only when Connect fails, so
     * a later Connect after Disconnect reuses the same manager.
     */
    private RfidManager rfidManager = null;
    /**
     * Set by onReaderCreated; while it is null IsConnected returns 0 and every tag operation is
     * refused.
     */
    private RfidReader rfidReader = null;
    
    /**
     * Inventory settings written by StartInventory and read by onTagRead for every batch; the
     * offsets arrive already shifted for EPC banks.
     */
    private boolean deduplicate;
    private MemoryBank filterBank;
    private String filterValue;
    private int filterOffset;
    private int filterLength;
    private MemoryBank readBank;
    private int readOffset;
    private int readLength;
    
    /**
     * Notified by onDeviceConnected; Connect waits on it for at most ten seconds, and only after
     * connect() accepted the request.
     */
    private final Object connectLock = new Object();
    /**
     * Notified by onReaderCreated after createReader finishes, whether creation succeeded or not.
     */
    private final Object readerLock = new Object();
    
    /**
     * Keys of tags already reported in the current inventory; replaced with an empty set by
     * StartInventory and by StopInventory.
     */
    private HashSet seenTags = new HashSet();

    
    // scans for an IH21/25/40/45 bluetooth device and returns its address
    private String findBluetoothAddress(Context context, final KExternalEventsInterfaceI eventsHandler) throws KExternalRfidAPIException
    {
        // android 12 and higher need the bluetooth runtime permissions as well
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S )
        {
            // If RequestAndroidPermissions returns false, the search ends here, before the scan
            // and connect permissions are asked for.
            String[] requestedPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
            
            if( !eventsHandler.RequestAndroidPermissions(requestedPermissions) )
            {
                throw new KExternalRfidAPIException("Didn't get Access Fine Location Permission.");
            }
            
            if( !eventsHandler.RequestAndroidPermission(Manifest.permission.BLUETOOTH_SCAN) )
            {
                throw new KExternalRfidAPIException("User did not give permission to perform bluetooth scan!");
            }
            
            if( !eventsHandler.RequestAndroidPermission(Manifest.permission.BLUETOOTH_CONNECT) )
            {
                throw new KExternalRfidAPIException("User did not give permission to perform bluetooth connect!");
            }
        }
        else
        {
            // Below Android 12 only fine location is asked for here; Connect has already requested
            // coarse location before calling this method.
            if( !eventsHandler.RequestAndroidPermission(Manifest.permission.ACCESS_FINE_LOCATION) )
            {
                throw new KExternalRfidAPIException("Didn't get Access Fine Location Permission.");
            }
        }
        
        // Each check from here to the adapter throws with its own message, so the caller learns
        // which precondition is missing: location service present and enabled, BLE feature,
        // adapter present and enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if( locationManager == null )
        {
            throw new KExternalRfidAPIException("LOCATION_SERVICE service not found!");
        }
        
        if( !LocationManagerCompat.isLocationEnabled(locationManager) )
        {
            throw new KExternalRfidAPIException("LOCATION SERVICE is not enabled!");
        }
        
        if( !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) )
        {
            throw new KExternalRfidAPIException("Bluetooth Low Energy not supported on this device!");
        }
        
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if( adapter == null )
        {
            throw new KExternalRfidAPIException("No Bluetooth Adapter available!");
        }
        
        if( !adapter.isEnabled() )
        {
            throw new KExternalRfidAPIException("Bluetooth Adapter is disabled!");
        }
        
        // lock lets the scan callback wake this thread at the first match; found carries the
        // matching addresses from the callback to this thread.
        final Object lock = new Object();
        
        final ArrayList found = new ArrayList();
        
        ScanCallback scanCallback = new ScanCallback() 
        {
            
            // Scan failures are not passed on; the search then ends with the ten second timeout
            // and the empty-list exception below.
            @Override
            public void onScanFailed(int errorCode) 
            {
                super.onScanFailed(errorCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) 
            {
                super.onScanResult(callbackType, result);
                
                // Both the advertised name and the device's own name are uppercased and either may
                // match; a null name stays empty and matches nothing.
                String rname = "";
                String lname = "";
                
                if( result.getScanRecord().getDeviceName() != null )
                {
                    rname = result.getScanRecord().getDeviceName().toUpperCase();
                }
                
                if( result.getDevice().getName() != null )
                {
                    lname = result.getDevice().getName().toUpperCase();
                }
                
                // Example: an advertised name "ih40-1234" becomes "IH40-1234", contains "IH40",
                // and the device address is recorded.
                if( rname.contains("IH21") || lname.contains("IH21") || rname.contains("IH25") || lname.contains("IH25") || rname.contains("IH40") || lname.contains("IH40") || rname.contains("IH45") || lname.contains("IH45") )
                {
                    // Each matching result is appended, so several addresses can collect before
                    // stopScan; only the first is returned.
                    found.add(result.getDevice().getAddress());
                    
                    synchronized( lock )
                    {
                        lock.notify();
                    }                    
                }
            }
        };
        
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // startScan returns at once; results arrive on the callback while this thread waits below.
        scanner.startScan(scanCallback);
        
        synchronized( lock )
        {
            try
            {
                // Waits at most 10000 ms and ends early when the callback notifies; an
                // interruption is swallowed and treated like a timeout.
                lock.wait(10000);
            }
            catch( Exception exception )
            {
                
            }
        }
        
        // Reached after a match and after a timeout alike, so the scan is stopped in both cases.
        scanner.stopScan(scanCallback);
        
        if( found.isEmpty() )
        {
            throw new KExternalRfidAPIException("No IH 21/25/40/45 bluetooth device found!");
        }        
                
        return (String)found.get(0);
    }
    
    /**
     * Builds the event record for one tag read. Antenna, frequency and RSSI are always copied. For
     * EPCID the EPC becomes tagID; for the EPCID_AND_ banks the EPC is tagID and the sliced bank
     * data is readValue; for any other bank, NONE included, the sliced bank data becomes tagID.
     */
    private KExternalRfidTagInformation buildTagInformation(TagReadData tagReadData, MemoryBank readBank, int readOffset, int readLength)
    {
        KExternalRfidTagInformation tag = new KExternalRfidTagInformation();
        
        tag.antennaID = String.valueOf(tagReadData.getAntenna());
        tag.frequency = tagReadData.getFrequency();
        tag.rssi = tagReadData.getRssi();
        
        if( readBank == MemoryBank.EPCID )
        {
            tag.tagID = tagReadData.getEpcHexStr();
        }
        else
        {
            // The bank data arrives as bytes and becomes one unbroken hex string; readOffset and
            // readLength are counted in bytes and cut at two hex characters each.
            String readValue = CUtil.bytesToHexSeparated(tagReadData.getAdditionData(), "");
            
            String returnValue = "";
            
            int offset = readOffset*2; // two hex chars per byte
            int length = readLength*2;
            
            // Example: readValue "A1B2C3D4E5F6" with readOffset 2 and readLength 2 gives offset 4
            // and length 4, so the tail is "C3D4E5F6" and the cut leaves "C3D4". An offset past
            // the end gives an empty string, a shorter tail is kept as is, and readLength 0 gives
            // an empty string.
            if( readValue.length() >= offset )
            {
                returnValue = readValue.substring(offset);
            }
            
            if( returnValue.length() > length )
            {
                returnValue = returnValue.substring(0, length);
            }
            
            if( readBank == MemoryBank.EPCID_AND_RESERVED || readBank == MemoryBank.EPCID_AND_EPC || readBank == MemoryBank.EPCID_AND_TID || readBank == MemoryBank.EPCID_AND_USER )
            {
                tag.tagID = tagReadData.getEpcHexStr();
                tag.readValue = returnValue;
            }
            else
            {
                tag.tagID = returnValue;
            }            
        }
        
        return tag;
    }
    
    /**
     * Decides whether one read passes the filter by comparing bit strings. The tag side is the EPC
     * for EPCID and the attached bank data otherwise, both converted with toBinaryPadded; the
     * filter value is converted the same way, and filterLengthBits bits starting at
     * filterOffsetBits are then compared.
     */
    private boolean matchesFilter(TagReadData tagReadData, MemoryBank filterBank, String filterValue, int filterOffsetBits, int filterLengthBits)
    {
        if( filterBank == MemoryBank.NONE )
        {
            return true;
        }
        
        String tagData;
        
        if( filterBank == MemoryBank.EPCID )
        {
            tagData = CUtil.toBinaryPadded(tagReadData.getEpcHexStr());
        }
        else
        {
            String tagAdditionData = CUtil.bytesToHexSeparated(tagReadData.getAdditionData(), "");
            tagData = CUtil.toBinaryPadded(tagAdditionData);
        }
        
        filterValue = CUtil.toBinaryPadded(filterValue);
        
        int filterLengthBits1 = filterLengthBits;
        
        // for EPCID a length of 0 means the whole filter value
        if( filterBank == MemoryBank.EPCID && filterLengthBits1 <= 0 )
        {
            // Example: an EPCID filter with length 0 whose value converts to 16 bits compares 16
            // bits; for any other bank a length of 0 or less lets every tag through.
            filterLengthBits1 = filterValue.length();
        }
        
        if( filterLengthBits1 <= 0 )
        {
            // empty filter, means no filter, just matches
            return true;
        }
        
        // Example: offset 8 and length 16 need at least 24 tag bits; a shorter tag fails here
        // rather than making substring throw.
        if( tagData.length() < (filterOffsetBits+filterLengthBits1) )
        {
            // can't possibly be a match
            return false;
        }
        
        // if expected length is less than provided value, chop off unnecessary bits
        if( filterValue.length() > filterLengthBits1 )
        {
            // Only the leading filterLengthBits bits of the filter take part; a filter shorter
            // than that length can never equal the tag portion, so it fails.
            filterValue = filterValue.substring(0, filterLengthBits1);
        }
        
        String tagPortion = tagData.substring(filterOffsetBits, filterOffsetBits+filterLengthBits1);
        
        return tagPortion.equals(filterValue);        
    }

    /**
     * These listener callbacks are overridden with no action.
     */
    @Override
    public void onTriggerModeSwitched(TriggerMode triggerMode) 
    {
        
    }

    @Override
    public void onReceivedFindingTag(int i) 
    {
        
    }

    /**
     * Forwards the hardware trigger: true as a press, false as a release. The field is read once
     * into a local so the null check and the call use the same handler even if the field is
     * reassigned meanwhile.
     */
    @Override
    public void onRfidTriggered(boolean b) 
    {
        KExternalEventsInterfaceI eventsHandler1 = eventsHandler;
        
        if( eventsHandler1 != null )
        {
            if( b )
            {
                eventsHandler1.ScannerTriggerPressed();
            }
            else
            {
                eventsHandler1.ScannerTriggerReleased();
            }    
        }                
    }

    @Override
    public void onReadRemoteRssi(BluetoothDevice bluetoothDevice, int i) 
    {
        // Passes the Bluetooth device's RSSI report, together with this instance, to
        // RfidEventNotifier.
        RfidEventNotifier.notifyDeviceFound(this, bluetoothDevice, i);
    }

    @Override
    public void onDeviceConnected(Object o) 
    {
        // Wakes the Connect call that waits on connectLock after the connect request.
        synchronized( connectLock )
        {
            connectLock.notify();
        }        
    }

    @Override
    public void onDeviceDisconnected(Object o) 
    {
        
    }

    @Override
    public void onUsbDeviceAttached(Object o) 
    {
        
    }

    @Override
    public void onUsbDeviceDetached(Object o) 
    {
        
    }
    
    @Override
    public void onAppResumed(Context context) 
    {
        
    }

    @Override
    public void onAppPaused(Context context) 
    {
        
    }

    // connect api to device
    @Override
    public void Connect(Context context, final Activity preventReturnFromStopWhenDone, ConnectionType connectionType, String bluetoothAddress, String unused, final KExternalEventsInterfaceI eventsHandler) throws KExternalRfidAPIException
    {
        // Must succeed before any other operation. On success rfidManager and rfidReader are set
        // and this object receives manager, tag and app events. Worst case it waits 10 + 10 + 1 +
        // 10 = 31 seconds, plus up to ten more for a scan.
        try
        {
            // Stored so Disconnect can reach the UI thread later through the same activity.
            activity = preventReturnFromStopWhenDone;
            
            // On Android 12 and up the scan permission is asked for only when no address was
            // given, because only then does a scan follow.
            if( connectionType == ConnectionType.BLUETOOTH )
            {
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S )
                {
                    String[] requestedPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION  };
                    
                    if( !eventsHandler.RequestAndroidPermissions(requestedPermissions) )
                    {
                        throw new KExternalRfidAPIException("Didn't get Access Location Permission.");
                    }

                    if( !eventsHandler.RequestAndroidPermission(Manifest.permission.BLUETOOTH_CONNECT) )
                    {
                        throw new KExternalRfidAPIException("User did not give permission to perform bluetooth connect!");
                    }
                    
                    if( connectionType == ConnectionType.BLUETOOTH && bluetoothAddress.isEmpty() )
                    {
                        if( !eventsHandler.RequestAndroidPermission(Manifest.permission.BLUETOOTH_SCAN) )
                        {
                            throw new KExternalRfidAPIException("User did not give permission to perform bluetooth scan!");
                        }    
                    }                    
                }
                else
                {
                    if( !eventsHandler.RequestAndroidPermission(Manifest.permission.ACCESS_COARSE_LOCATION) )
                    {
                        throw new KExternalRfidAPIException("Didn't get Access Coarse Location Permission.");
                    }    
                }                
            }
            
            // An empty address means search. findBluetoothAddress throws when nothing matches, so
            // the empty check below only trips if it returns an empty address.
            if( connectionType == ConnectionType.BLUETOOTH && bluetoothAddress.isEmpty() )
            {
                bluetoothAddress = findBluetoothAddress(context, eventsHandler);
                
                if( bluetoothAddress.isEmpty() )
                {
                    throw new KExternalRfidAPIException("No IH 21/25/40/45 Bluetooth RFID device found!");
                }
            }
            
            // the rfid manager is created and connected on the ui thread
            final Context context1 = context;
            // result starts true; ConnectRunnable or ReaderCreatedCallback sets it to whether
            // connect() accepted the request and then notifies lock.
            final BooleanValue result = new BooleanValue(true);
            final String deviceAddress = bluetoothAddress;
            final Object lock = new Object();
            
            preventReturnFromStopWhenDone.runOnUiThread(new ConnectRunnable(this, context1, result, connectionType, deviceAddress, lock));
            
            synchronized( lock )
            {
                try
                {
                    // Waits up to ten seconds for ConnectRunnable, or for ReaderCreatedCallback
                    // when a manager had to be created first; an interruption is swallowed and the
                    // flow goes on.
                    lock.wait(10000);
                }
                catch( Exception exception )
                {
                    
                }    
            }            
            
            // Only when connect() accepted the request is onDeviceConnected awaited, again for at
            // most ten seconds; after a refusal Connect goes straight to the state checks.
            if( result.flag )
            {
                synchronized( connectLock )
                {
                    try
                    {
                        connectLock.wait(10000);
                    }
                    catch( Exception exception )
                    {
                        
                    }    
                }                
            }
            
            // for bluetooth and socket connections give the connection one more second before failing
            if( connectionType == ConnectionType.BLUETOOTH || connectionType == ConnectionType.SOCKET )
            {
                // If the state is still not STATE_CONNECTED after the pause, the exception reaches
                // the catch below, which disconnects the manager and sets it to null.
                if( rfidManager.getConnectionState() != ConnectionState.STATE_CONNECTED )
                {
                    CUtil.sleepMillis(1000);
                    
                    if( rfidManager.getConnectionState() != ConnectionState.STATE_CONNECTED )
                    {
                        throw new KExternalRfidAPIException("Unable to connect to device!");                        
                    }
                }
            }
            
            // auto reconnect only for connections other than serial and usb
            if( rfidManager.isConnectedBySerial() || rfidManager.isConnectedByUsb() )
            {
                // ConnectRunnable turned auto reconnect off for the first attempt; it is switched
                // on only here, once the connection exists.
                rfidManager.setAutoReconnect(false);
            }
            else
            {
                rfidManager.setAutoReconnect(true);
            }
            
            // Posted to the UI thread like the manager work; the wait on readerLock below gives it
            // ten seconds.
            preventReturnFromStopWhenDone.runOnUiThread(new Runnable()
            {
                @Override
                public void run() 
                {
                    // the created reader is delivered through onReaderCreated
                    rfidManager.createReader();
                }
            });
            
            // wait for reader
            synchronized( readerLock )
            {
                try
                {
                    readerLock.wait(10000);
                }
                catch( Exception exception )
                {
                      
                }  
            }
            
            // A timeout and a failed creation both end here with a null reader.
            if( rfidReader == null )
            {
                throw new KExternalRfidAPIException("Unable to create reader device!");
            }
            
            // Tag batches reach onTagRead only from here on, and the handler is stored and
            // registered only after that, so earlier events are not forwarded.
            rfidReader.setOnTagReadListener(this);
            
            this.eventsHandler = eventsHandler;
            // registers events
            eventsHandler.AddOnAppEventListener(this); 
        }
        catch( Exception e1 )
        {
            // Cleanup on failure drops the reader, then unhooks, disconnects and clears the
            // manager so the next Connect creates a new one. Only the original exception's message
            // is kept.
            if( rfidReader != null )
            {
                rfidReader = null;
            }
            
            if( rfidManager != null )
            {
                rfidManager.removeEventListener(this);
                rfidManager.disconnect();
                rfidManager = null;
            }
            
            throw new KExternalRfidAPIException(e1.getMessage());
        }
    }
    
    /**
     * Called by the library after createReader; stores the reader only on success and wakes
     * Connect, which treats a null reader as failure.
     */
    @Override
    public void onReaderCreated(boolean result, RfidReader reader) 
    {
        if( result )
        {
            rfidReader = reader;
        }
        else
        {
            rfidReader = null;
        }
        
        if( readerLock != null )
        {
            synchronized( readerLock )
            {
                readerLock.notify();
            }
        }
    }
    
    /**
     * Used by ReaderCreatedCallback to hand over the newly created manager.
     */
    void setRfidManager(RfidManager rfidManager)
    {
        this.rfidManager = rfidManager;
    }
    
    /**
     * ConnectRunnable checks this for null to decide between creating a manager and reusing the
     * current one.
     */
    RfidManager getRfidManager()
    {
        return this.rfidManager;
    }

    // disconnect api from device
    @Override
    public void Disconnect(Context context, String unused) 
    {
        // Clearing rfidReader makes IsConnected return 0 at once, so later tag operations fail
        // with "not connected".
        if( rfidReader != null )
        {
            rfidReader.setOnTagReadListener(null);
            rfidReader = null;
        }
        
        if( rfidManager != null )
        {
            // The manager itself is kept, so the next Connect finds it in ConnectRunnable and
            // reconnects it instead of creating another. Its disconnect runs on the UI thread
            // through the activity saved by Connect, and is skipped when no activity was saved.
            rfidManager.removeEventListener(this);
            
            if( activity != null )
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() 
                    {
                        rfidManager.disconnect();
                    }
                });
            }
        }
        
        // Undoes the AddOnAppEventListener registration made at the end of Connect.
        if( eventsHandler != null )
        {
            // unregister from events
            eventsHandler.RemoveOnAppEventListener(this);
        }
    }
    
    /**
     * Reads numDataSizeBytes bytes from a Gen2 bank of the tag selected by targetEPC and returns
     * them as hex in readValue. The bank and address checks run before any reader call, so bad
     * input fails without touching a tag.
     */
    @Override
    public KExternalRfidTagInformation ReadTag(Context context, MemoryBank memoryBank, int startAddress, int numDataSizeBytes, String password, MemoryBank compareBank, String targetEPC, int compareBitOffset, int compareBitCount, String unused) throws KExternalRfidAPIException
    {
        if( rfidManager == null )
        {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }
        
        // A nonzero IsConnected also guarantees that rfidReader is non-null and available for the
        // calls below; the same pair of checks guards every tag and parameter operation.
        if( IsConnected(context, unused) == 0 )
        {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }
        
        if( !(compareBank == MemoryBank.EPCID || compareBank == MemoryBank.NONE) )
        {
            // only support epcid mode only
            throw new KExternalRfidAPIException("Tag read only supports filter with EPCID!");
        }
        
        if( compareBank == MemoryBank.NONE )
        {
            // none just means none, rather than epcid and then comparing with empty string
            targetEPC = "";
        }
        
        // Gen2 bank codes: reserved 0, EPC 1, TID 2, user 3. The combined EPCID modes are rejected
        // for reads.
        int membank;
        
        if( memoryBank == MemoryBank.Reserved )
        {
            membank = 0;
        }
        else if( memoryBank == MemoryBank.EPC )
        {
            membank = 1;
        }
        else if( memoryBank == MemoryBank.TID )
        {
            membank = 2;
        }
        else if( memoryBank == MemoryBank.USER )
        {
            membank = 3;
        }
        else
        {
            throw new KExternalRfidAPIException("Unsupported or invalid read memory bank specified!");
        }
        
        // the reader addresses 2-byte words, so the start address must be even
        if( startAddress%2 != 0 )
        {
            throw new KExternalRfidAPIException("Start address must be multiple of 2!");
        }
        
        try
        {
            String tagPassword = CUtil.rightChars("00000000"+password, 8);
            
            KExternalRfidTagInformation tagInformation = new KExternalRfidTagInformation();
            
            // Bytes are rounded up to whole words, so 5 bytes give 3 words and 6 give 3.
            // startAddress/2 turns the byte address into a word address, for example 4 into word
            // 2.
            int numDataSizeWords = numDataSizeBytes%2==0 ? numDataSizeBytes/2 : (numDataSizeBytes+1)/2;
            
            // With 5 bytes requested, 3 words are asked for, which is 12 hex characters; the next
            // line keeps the first 10.
            String data = rfidReader.readTagData(targetEPC, membank, startAddress/2, numDataSizeWords, tagPassword);
            
            tagInformation.readValue = CUtil.leftChars(data, numDataSizeBytes*2); // remove over read portion
            
            // Only readValue is filled in here; tagID is not set.
            return tagInformation;
        }
        catch(Exception exception1)
        {
            // Library exceptions are rethrown as KExternalRfidAPIException that keeps only the
            // message; the operations below wrap errors the same way.
            throw new KExternalRfidAPIException(exception1.getMessage());
        }
    }

    /**
     * Writes hex data into a bank of the tag selected by targetEPC. It makes the same checks as
     * ReadTag and also accepts EPCID, which writes into the EPC bank after its first two words.
     */
    @Override
    public KExternalRfidTagInformation WriteTag(Context context, MemoryBank memoryBank, int startAddress, String data, String password, MemoryBank compareBank, String targetEPC, int compareBitOffset, int compareBitCount, String unused) throws KExternalRfidAPIException
    {
        if( rfidManager == null )
        {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }
        
        if( IsConnected(context, unused) == 0 )
        {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }
        
        if( !(compareBank == MemoryBank.EPCID || compareBank == MemoryBank.NONE) )
        {
            // only support epcid mode only
            throw new KExternalRfidAPIException("Tag read only supports filter with EPCID!");
        }
        
        if( compareBank == MemoryBank.NONE )
        {
            // none just means none, rather than epcid and then comparing with empty string
            targetEPC = "";
        }
        
        // Same bank codes as ReadTag, plus EPCID, which ReadTag rejects.
        int membank;
        
        if( memoryBank == MemoryBank.Reserved )
        {
            membank = 0;
        }
        else if( memoryBank == MemoryBank.EPC )
        {
            membank = 1;
        }
        else if( memoryBank == MemoryBank.TID )
        {
            membank = 2;
        }
        else if( memoryBank == MemoryBank.USER )
        {
            membank = 3;
        }
        else if( memoryBank == MemoryBank.EPCID ) // EPCID is written through the epc memory bank
        {
            // Adding 4 bytes skips EPC bank words 0 and 1, which Gen2 uses for CRC and PC, so
            // startAddress 0 lands on word 2, where the EPC begins.
            startAddress += 4;
            membank = 1;
        }
        else
        {
            throw new KExternalRfidAPIException("Unsupported or invalid write memory bank specified!");
        }
        
        // the reader addresses 2-byte words, so the start address must be even
        if( startAddress%2 != 0 )
        {
            throw new KExternalRfidAPIException("Start address must be multiple of 2!");
        }
        
        try
        {
            String tagPassword = CUtil.rightChars("00000000"+password, 8);
            
            KExternalRfidTagInformation tagInformation = new KExternalRfidTagInformation();
            
            // data is passed through unchanged, and the returned record has no fields set by this
            // method.
            rfidReader.writeTagData(targetEPC, membank, startAddress/2, tagPassword, data);
            
            return tagInformation;
        }
        catch(Exception exception1)
        {
            throw new KExternalRfidAPIException(exception1.getMessage());
        }        
    }

    /**
     * Applies one Gen2 lock action to one zone of the tag selected by targetEPC, using password to
     * gain access.
     */
    @Override
    public KExternalRfidTagInformation SetTagLockState(Context context, LockZone lockZone, String password, LockState lockState, LockType lockType, MemoryBank compareBank, String targetEPC, int compareBitOffset, int compareBitCount, String unused) throws KExternalRfidAPIException
    {
        if( rfidManager == null )
        {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }
        
        if( IsConnected(context, unused) == 0 )
        {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }
        
        if( !(compareBank == MemoryBank.EPCID || compareBank == MemoryBank.NONE) )
        {
            // only support epcid mode only
            throw new KExternalRfidAPIException("Tag read only supports filter with EPCID!");
        }
        
        if( compareBank == MemoryBank.NONE )
        {
            // none just means none, rather than epcid and then comparing with empty string
            targetEPC = "";
        }
        
        try
        {
            String tagPassword = CUtil.rightChars("00000000"+password, 8);
            
            KExternalRfidTagInformation tagInformation = new KExternalRfidTagInformation();
            com.honeywell.rfidservice.rfid.Gen2.LockBank lbank;
            
            // Maps the external lock zone to the Gen2 lock bank; exceptions thrown in this block
            // are rewrapped by the catch with the same message.
            if( lockZone == LockZone.EPCMemoryBank )
            {
                lbank = com.honeywell.rfidservice.rfid.Gen2.LockBank.EPC;
            }
            else if( lockZone == LockZone.TIDMemoryBank )
            {
                lbank = com.honeywell.rfidservice.rfid.Gen2.LockBank.TID;
            }
            else if( lockZone == LockZone.USERMemoryBank )
            {
                lbank = com.honeywell.rfidservice.rfid.Gen2.LockBank.USER;
            }
            else if( lockZone == LockZone.AccessPassword )
            {
                lbank = com.honeywell.rfidservice.rfid.Gen2.LockBank.ACCESS_PASSWORD;
            }
            else if( lockZone == LockZone.KillPassword )
            {
                lbank = com.honeywell.rfidservice.rfid.Gen2.LockBank.KILL_PASSWORD;
            }
            else
            {
                throw new KExternalRfidAPIException("Unsupported or invalid Lock Zone specified.");
            }
            
            com.honeywell.rfidservice.rfid.Gen2.LockType ltype;
            
            // State and type together choose the Gen2 action: Open with Open unlocks, Secured with
            // Open locks temporarily, and Secured with Permanent locks permanently; every other
            // pair throws.
            if( lockState == LockState.Open )
            {
                if( lockType == LockType.Open )
                {
                    ltype = com.honeywell.rfidservice.rfid.Gen2.LockType.UNLOCK;
                }
                else
                {
                    throw new KExternalRfidAPIException("Unsupported or invalid Lock Type specified.");
                }
            }
            else if( lockState == LockState.Secured )
            {
                if( lockType == LockType.Open ) // open correpsonds to temporarily locked
                {
                    ltype = com.honeywell.rfidservice.rfid.Gen2.LockType.TEMPORARY_LOCK;
                }
                else if( lockType == LockType.Permanent )
                {
                    ltype = com.honeywell.rfidservice.rfid.Gen2.LockType.PERMANENT_LOCK;
                }
                else
                {
                    throw new KExternalRfidAPIException("Unsupported or invalid Lock Type specified.");
                }
            }
            else
            {
                throw new KExternalRfidAPIException("Unsupported or invalid Lock State specified.");
            }
            
            rfidReader.lockTag(targetEPC, lbank, ltype, tagPassword);
            
            return tagInformation;
        }
        catch(Exception exception1)
        {
            throw new KExternalRfidAPIException(exception1.getMessage());
        }
    }

    /**
     * Changes the kill password, the access password or both in the reserved bank, using
     * oldPassword to gain access.
     */
    @Override
    public KExternalRfidTagInformation SetTagPassword(Context context, String oldPassword, String newAccessPassword, String newKillPassword, MemoryBank compareBank, String targetEPC, int compareBitOffset, int compareBitCount, String unused) throws KExternalRfidAPIException
    {
        if( rfidManager == null )
        {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }
        
        if( IsConnected(context, unused) == 0 )
        {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }
        
        if( !(compareBank == MemoryBank.EPCID || compareBank == MemoryBank.NONE) )
        {
            // only support epcid mode only
            throw new KExternalRfidAPIException("Tag read only supports filter with EPCID!");
        }
        
        if( compareBank == MemoryBank.NONE )
        {
            // none just means none, rather than epcid and then comparing with empty string
            targetEPC = "";
        }
        
        try
        {
            KExternalRfidTagInformation tagInformation = new KExternalRfidTagInformation();
            
            // oldPassword is used for both writes below, even when the kill write comes first.
            oldPassword = CUtil.rightChars("00000000"+oldPassword, 8);
            
            // Kill is written first, then access, in two separate writeTagData calls; if the first
            // throws, the second is never attempted.
            if( !newKillPassword.equals("") )
            {
                newKillPassword = CUtil.rightChars("00000000"+newKillPassword, 8);
                // Kill password is reserved bank word 0, access password word 2. An empty string
                // leaves that password unchanged.
                rfidReader.writeTagData(targetEPC, 0, 0, oldPassword, newKillPassword);
            }
            
            if( !newAccessPassword.equals("") )
            {
                newAccessPassword = CUtil.rightChars("00000000"+newAccessPassword, 8);
                rfidReader.writeTagData(targetEPC, 0, 2, oldPassword, newAccessPassword);
            }
            
            return tagInformation;
        }
        catch(Exception exception1)
        {
            throw new KExternalRfidAPIException(exception1.getMessage());
        }
    }

    /**
     * Kills the tag selected by targetEPC using the given kill password; the returned record has
     * no fields set by this method.
     */
    @Override
    public KExternalRfidTagInformation KillTag(Context context, String killPassword, MemoryBank compareBank, String targetEPC, int compareBitOffset, int compareBitCount, String unused) throws KExternalRfidAPIException
    {
        if( rfidManager == null )
        {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }
        
        if( IsConnected(context, unused) == 0 )
        {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }
        
        if( !(compareBank == MemoryBank.EPCID || compareBank == MemoryBank.NONE) )
        {
            // only support epcid mode only
            throw new KExternalRfidAPIException("Tag read only supports filter with EPCID!");
        }
        
        if( compareBank == MemoryBank.NONE )
        {
            // none just means none, rather than epcid and then comparing with empty string
            targetEPC = "";
        }
        
        try
        {
            // Passwords here go through the same zero-prefixed rightChars step as in the other
            // operations before they reach the reader.
            killPassword = CUtil.rightChars("00000000"+killPassword, 8);
            
            KExternalRfidTagInformation tagInformation = new KExternalRfidTagInformation();
            
            rfidReader.killTag(targetEPC, killPassword);
            
            return tagInformation;
        }
        catch(Exception exception1)
        {
            throw new KExternalRfidAPIException(exception1.getMessage());
        }
    }

    /**
     * Runs one synchronous read and returns the tags that pass matchesFilter, each built by
     * buildTagInformation. returnBank picks the bank read as attached data and compareBank picks
     * the filter bank; only one bank can be attached per read.
     */
    @Override
    public List GetTagList(Context context, MemoryBank compareBank, String targetEPC, int compareBitOffset, int compareBitCount, MemoryBank returnBank, int bitOffset, int lengthBits, String unused) throws KExternalRfidAPIException
    {
        if( rfidManager == null )
        {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }
                
        if( IsConnected(context, unused) == 0 )
        {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }
        
        // additionData is the bank the caller wants returned and filterData the bank the filter
        // compares against; NONE means that side needs no bank data.
        TagAdditionData additionData;
        TagAdditionData filterData;
        
        // The EPCID_AND_ variants request the same bank data as their plain counterparts;
        // buildTagInformation adds the EPC as tagID later.
        if( returnBank == MemoryBank.Reserved )
        {
            additionData = TagAdditionData.RESERVED_BANK;
        }
        else if( returnBank == MemoryBank.EPC )
        {
            // can't support reading anything below header for epc bank
            if( bitOffset < 4 )
            {
                throw new KExternalRfidAPIException("Reading first 4 bytes of EPC memory bank with inventory is not supported by this SDK!");                
            }
            else
            {
                additionData = TagAdditionData.EPC_BANK;
                // Example: bitOffset 6 becomes 2, which buildTagInformation then multiplies by two
                // hex characters.
                bitOffset -= 4;
            }
        }
        else if( returnBank == MemoryBank.TID )
        {
            additionData = TagAdditionData.TID_BANK;
        }
        else if( returnBank == MemoryBank.USER )
        {
            additionData = TagAdditionData.USER_BANK;
        }
        else if( returnBank == MemoryBank.EPCID_AND_RESERVED )
        {
            additionData = TagAdditionData.RESERVED_BANK;
        }
        else if( returnBank == MemoryBank.EPCID_AND_EPC )
        {
            // can't support reading anything below header for epc bank
            if( bitOffset < 4 )
            {
                throw new KExternalRfidAPIException("Reading first 4 bytes of EPC memory bank with inventory is not supported by this SDK!");                
            }
            else
            {
                additionData = TagAdditionData.EPC_BANK;
                bitOffset -= 4;
            }
        }
        else if( returnBank == MemoryBank.EPCID_AND_TID )
        {
            additionData = TagAdditionData.TID_BANK;
        }
        else if( returnBank == MemoryBank.EPCID_AND_USER )
        {
            additionData = TagAdditionData.USER_BANK;
        }
        else
        {
            additionData = TagAdditionData.NONE;
        }
        
        if( compareBank == MemoryBank.Reserved )
        {
            filterData = TagAdditionData.RESERVED_BANK;
        }
        else if( compareBank == MemoryBank.EPC )
        {
            // can't support reading anything below header for epc bank
            if( compareBitOffset < 4*8 )
            {
                throw new KExternalRfidAPIException("Filtering first 4 bytes of EPC memory bank is not supported by this SDK!");                
            }
            else
            {
                filterData = TagAdditionData.EPC_BANK;
                // Example: compareBitOffset 40 becomes 8 bits into the attached EPC bank data;
                // offsets under 32 were refused just above.
                compareBitOffset -= (4*8);
            }
        }
        else if( compareBank == MemoryBank.TID )
        {
            filterData = TagAdditionData.TID_BANK;
        }
        else if( compareBank == MemoryBank.USER )
        {
            filterData = TagAdditionData.USER_BANK;
        }
        else if( compareBank == MemoryBank.EPCID )
        {
            // An EPCID filter needs no bank data, because matchesFilter compares against the EPC
            // itself.
            filterData = TagAdditionData.NONE;
        }
        else
        {
            filterData = TagAdditionData.NONE;
        }
         
        // Example: returnBank USER with compareBank TID throws, while USER with USER reads one
        // bank that serves both.
        if( additionData != TagAdditionData.NONE && filterData != TagAdditionData.NONE )
        {
            // having filter on anything other than epcid and data from other bank is not supported by this sdk.
            if( additionData != filterData )
            {
                throw new KExternalRfidAPIException("Filter on non EPCID and also return non EPCID data for different memory banks is not supported.");
            }
        }
        
        try
        {
            // Any running read is stopped first; if stopRead throws, the failure is ignored and
            // the read is still attempted.
            rfidReader.stopRead();
        }
        catch( Exception exception )
        {
            
        }
        
        try
        {            
            // filterData wins when set, and the check above makes it equal to additionData
            // whenever both are set. Example: returnBank TID with compareBank EPCID reads TID data
            // and filters on the EPC.
            TagReadData[] readData = rfidReader.syncRead(filterData != TagAdditionData.NONE ? filterData : additionData, 3000);
            
            ArrayList list = new ArrayList();
            
            if( readData != null )
            {
                for( TagReadData tagReadData : readData )
                {
                    // With compareBank NONE, matchesFilter lets every tag through; the offset
                    // passed is the one adjusted above.
                    if( matchesFilter(tagReadData, compareBank, targetEPC, compareBitOffset, compareBitCount) )
                    {
                        list.add(buildTagInformation(tagReadData, returnBank, bitOffset, lengthBits));
                    }
                }
            }
            
            return list;
        }
        catch(Exception exception1)
        {
            throw new KExternalRfidAPIException(exception1.getMessage());
        }                
    }

    /**
     * Makes the same bank checks and offset shifts as GetTagList, but the read keeps running. The
     * settings are saved in fields and applied to every batch in onTagRead until StopInventory.
     */
    @Override
    public void StartInventory(Context context, MemoryBank compareBank, String targetEPC, int compareBitOffset, int compareBitCount, boolean deduplicateData, MemoryBank returnBank, int returnBitOffset, int returnBitCount, String unused) throws KExternalRfidAPIException
    {
        if( rfidManager == null )
        {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }
                
        if( IsConnected(context, unused) == 0 )
        {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }
        
        TagAdditionData additionData;
        TagAdditionData filterData;
        
        if( returnBank == MemoryBank.Reserved )
        {
            additionData = TagAdditionData.RESERVED_BANK;
        }
        else if( returnBank == MemoryBank.EPC )
        {
            // can't support reading anything below header for epc bank
            if( returnBitOffset < 4 )
            {
                throw new KExternalRfidAPIException("Reading first 4 bytes of EPC memory bank with inventory is not supported by this SDK!");                
            }
            else
            {
                additionData = TagAdditionData.EPC_BANK;
                returnBitOffset -= 4;
            }
        }
        else if( returnBank == MemoryBank.TID )
        {
            additionData = TagAdditionData.TID_BANK;
        }
        else if( returnBank == MemoryBank.USER )
        {
            additionData = TagAdditionData.USER_BANK;
        }
        else if( returnBank == MemoryBank.EPCID_AND_RESERVED )
        {
            additionData = TagAdditionData.RESERVED_BANK;
        }
        else if( returnBank == MemoryBank.EPCID_AND_EPC )
        {
            // can't support reading anything below header for epc bank
            if( returnBitOffset < 4 )
            {
                throw new KExternalRfidAPIException("Reading first 4 bytes of EPC memory bank with inventory is not supported by this SDK!");                
            }
            else
            {
                additionData = TagAdditionData.EPC_BANK;
                returnBitOffset -= 4;
            }
        }
        else if( returnBank == MemoryBank.EPCID_AND_TID )
        {
            additionData = TagAdditionData.TID_BANK;
        }
        else if( returnBank == MemoryBank.EPCID_AND_USER )
        {
            additionData = TagAdditionData.USER_BANK;
        }
        else
        {
            additionData = TagAdditionData.NONE;
        }
        
        if( compareBank == MemoryBank.Reserved )
        {
            filterData = TagAdditionData.RESERVED_BANK;
        }
        else if( compareBank == MemoryBank.EPC )
        {
            // can't support reading anything below header for epc bank
            if( compareBitOffset < 4*8 )
            {
                throw new KExternalRfidAPIException("Filtering first 4 bytes of EPC memory bank is not supported by this SDK!");                
            }
            else
            {
                compareBitOffset -= (4*8);
                filterData = TagAdditionData.EPC_BANK;
            }
        }
        else if( compareBank == MemoryBank.TID )
        {
            filterData = TagAdditionData.TID_BANK;
        }
        else if( compareBank == MemoryBank.USER )
        {
            filterData = TagAdditionData.USER_BANK;
        }
        else if( compareBank == MemoryBank.EPCID )
        {
            filterData = TagAdditionData.NONE;
        }
        else
        {
            filterData = TagAdditionData.NONE;
        }
         
        if( additionData != TagAdditionData.NONE && filterData != TagAdditionData.NONE )
        {
            // having filter on anything other than epcid and data from other bank is not supported by this sdk.
            if( additionData != filterData )
            {
                throw new KExternalRfidAPIException("Filter on non EPCID and also return non EPCID data for different memory banks is not supported.");
            }
        }
        
        try
        {
            rfidReader.stopRead();
        }
        catch( Exception exception )
        {
            
        }
                
        // onTagRead reads these fields; they keep their values until the next StartInventory.
        filterBank = compareBank;
        filterValue = targetEPC;
        filterOffset = compareBitOffset;
        filterLength = compareBitCount;
        
        deduplicate = deduplicateData;
        
        readBank = returnBank;
        readOffset = returnBitOffset;
        readLength = returnBitCount;
        
        try
        {
            TagReadOption o = new TagReadOption();
            
            // Bank data is requested only when the filter or the return side needs it; antenna,
            // frequency and RSSI are always requested because buildTagInformation copies them.
            o.setData(filterData != TagAdditionData.NONE || additionData != TagAdditionData.NONE);
            
            o.setAntennaId(true);
            o.setFrequency(true);
            o.setRssi(true);
            
            o.setProtocol(false);
            o.setReadCount(false);
            o.setTimestamp(false);
                                    
            // A fresh set for each inventory means a tag seen in an earlier run is reported again.
            seenTags = new HashSet();
            
            // Uses the same bank choice as GetTagList; tag batches then arrive through onTagRead.
            rfidReader.read(filterData != TagAdditionData.NONE ? filterData : additionData, o);
        }
        catch(Exception exception1)
        {
            throw new KExternalRfidAPIException(exception1.getMessage());
        }               
    }

    /**
     * Called by the reader with each batch during an inventory; a null batch is skipped.
     */
    @Override
    public void onTagRead(TagReadData[] trds) 
    {        
        if( trds != null )
        {
            for( TagReadData tagReadData : trds )
            {
                if( matchesFilter(tagReadData, filterBank, filterValue, filterOffset, filterLength) )
                {
                    KExternalRfidTagInformation rfidTagInformation = buildTagInformation(tagReadData, readBank, readOffset, readLength);
                    
                    boolean sendEvent = true;
                    
                    if( deduplicate )
                    {
                        // The key joins tagID and readValue, so "3000AB" with "12" gives
                        // "3000AB;12", and the same tag carrying different bank data is reported
                        // again.
                        String key = rfidTagInformation.tagID+";"+rfidTagInformation.readValue;
                        
                        if( seenTags.contains(key) )
                        {
                            sendEvent = false;
                        }
                        else
                        {
                            seenTags.add(key);
                        }
                    }
                    
                    // While eventsHandler is null, matching tags are dropped rather than queued.
                    if( sendEvent && eventsHandler != null )
                    {
                        eventsHandler.RfidTagFound(rfidTagInformation);
                    }
                }
            }    
        }        
    }

    @Override
    public void StopInventory(Context context, String unused) throws KExternalRfidAPIException
    {
        if( rfidManager == null )
        {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }
        
        if( IsConnected(context, unused) == 0 )
        {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }
        
        try
        {
            rfidReader.stopRead();
            
            // seenTags is replaced only when stopRead did not throw.
            seenTags = new HashSet();
        }
        catch(Exception exception1)
        {
            throw new KExternalRfidAPIException(exception1.getMessage());
        }
    }
    
    /**
     * Tag locating is not offered by this adapter; both locating methods always throw.
     */
    @Override
    public void StartTagLocating(Context context, MemoryBank compareBank, String targetEPC, int compareBitOffset, int compareBitCount, String unused) throws KExternalRfidAPIException
    {
        throw new KExternalRfidAPIException("StartTagLocating not implemented on this interface!");
    }

    @Override
    public void StopTagLocating(Context context, String unused) throws KExternalRfidAPIException
    {
        throw new KExternalRfidAPIException("StopTagLocating not implemented on this interface!");
    }

    /**
     * Returns 1 only when a reader and a manager exist, the reader reports available and the
     * manager state is STATE_CONNECTED; otherwise it returns 0. Every tag and parameter operation
     * uses this as a precondition.
     */
    @Override
    public int IsConnected(Context context, String unused)
    {        
        if( rfidReader == null )
        {
            return 0;
        }

        if( rfidManager == null )
        {
            return 0;
        }
        
        if( !rfidReader.available() )
        {
            return 0;
        }
        
        if( rfidManager.getConnectionState() == ConnectionState.STATE_CONNECTED )
        {
            return 1;
        }
        
        return 0;
    }


    /**
     * Parameter names are matched ignoring case; Session, TxPower and Region are supported, and
     * any other name throws.
     */
    @Override
    public String GetReaderParameter(Context context, String parameter, String unused) throws KExternalRfidAPIException
    {
        if( rfidManager == null )
        {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }
        
        if( IsConnected(context, unused) == 0 )
        {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }
        
        try
        {
            if( parameter.equalsIgnoreCase("Session") )
            {
                Gen2.Session session = rfidReader.getSession();
                
                // Session0 and any value not listed both give "0".
                if( session == Gen2.Session.Session1 )
                {
                    return "1";
                }
                else if( session == Gen2.Session.Session2 )
                {
                    return "2";
                }
                else if( session == Gen2.Session.Session3 )
                {
                    return "3";
                }
                else
                {
                    return "0";
                }                
            }
            else if( parameter.equalsIgnoreCase("TxPower") )
            {
                AntennaPower antennaPowers[] = rfidReader.getAntennaPower();
                
                if( antennaPowers == null || antennaPowers.length < 1 )
                {
                    throw new KExternalRfidAPIException("Unable to read antenna power configuration!");
                }
                
                // Only the first antenna's read power is reported; SetReaderParameter writes one
                // value to every antenna for both read and write.
                return CUtil.intToString(antennaPowers[0].getReadPower());
            }
            else if( parameter.equalsIgnoreCase("Region") )
            {
                Region region = rfidReader.getRegion();
                
                // Region codes 1 to 22 match the table in SetReaderParameter, so a value read here
                // can be written back unchanged.
                switch( region )
                {
                    case China:
                    {
                        return "1";
                    }
                    case Europe:
                    {
                        return "2";
                    }
                    case Algeria:
                    {
                        return "3";
                    }
                    case ANZ:
                    {
                        return "4";
                    }
                    case Bangladesh:
                    {
                        return "5";
                    }
                    case Brazil:
                    {
                        return "6";
                    }
                    case BruneiDarussalam:
                    {
                        return "7";
                    }
                    case Chile:
                    {
                        return "8";
                    }
                    case HongKong:
                    {
                        return "9";
                    }
                    case India:
                    {
                        return "10";
                    }
                    case Indonesia:
                    {
                        return "11";
                    }
                    case Israel:
                    {
                        return "12";
                    }
                    case Korea:
                    {
                        return "13";
                    }
                    case Malaysia:
                    {
                        return "14";
                    }
                    case Peru:
                    {
                        return "15";
                    }
                    case Russian:
                    {
                        return "16";
                    }
                    case Singapore:
                    {
                        return "17";
                    }
                    case SouthAfrica:
                    {
                        return "18";
                    }
                    case Taiwan:
                    {
                        return "19";
                    }
                    case Thailand:
                    {
                        return "20";
                    }
                    case VenezuelaRB:
                    {
                        return "21";
                    }
                    case Vietnam:
                    {
                        return "22";
                    }
                    default:
                    {
                        // A region outside the table raises an error that names the region and
                        // gives its ordinal.
                        throw new KExternalRfidAPIException("Unknown region "+region.getName()+"("+CUtil.intToString(region.ordinal())+")active!\r\n");
                    }
                }                
            }
            else
            {
                throw new KExternalRfidAPIException("Getting parameter "+parameter+" not supported!");
            }
        }
        catch(Exception exception1)
        {
            // A KExternalRfidAPIException thrown inside is also caught here and rewrapped with the
            // same message.
            throw new KExternalRfidAPIException(exception1.getMessage());
        }
    }

    @Override
    public void SetReaderParameter(Context context, String parameter, String value, String unused) throws KExternalRfidAPIException
    {
        if( rfidManager == null )
        {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }
        
        if( IsConnected(context, unused) == 0 )
        {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }
        
        try
        {
            // value is converted with StringToInt and must give 0 to 3; for example "2" selects
            // Session2.
            if( parameter.equalsIgnoreCase("Session") )
            {
                int sessionNumber = CUtil.StringToInt(value);
                
                Gen2.Session session;
                
                if( sessionNumber == 0 )
                {
                    session = Gen2.Session.Session0;
                }
                else if( sessionNumber == 1 )
                {
                    session = Gen2.Session.Session1;
                }
                else if( sessionNumber == 2 )
                {
                    session = Gen2.Session.Session2;
                }
                else if( sessionNumber == 3 )
                {
                    session = Gen2.Session.Session3;
                }
                else
                {
                    throw new KExternalRfidAPIException("Invalid session value specified!");
                }
                
                rfidReader.setSession(session);
            }
            else if( parameter.equalsIgnoreCase("TxPower") )
            {
                int power = CUtil.StringToInt(value);
                
                // The current power table is fetched, every entry gets the same read and write
                // power, and the whole table is written back, so earlier per-antenna differences
                // are overwritten.
                AntennaPower antennaPowers[] = rfidReader.getAntennaPower();
                
                for( AntennaPower antennaPower : antennaPowers )
                {
                    antennaPower.setReadPower(power);
                    antennaPower.setWritePower(power);
                }
                
                rfidReader.setAntennaPower(antennaPowers);
            }
            else if( parameter.equalsIgnoreCase("Region") )
            {
                // Codes 1 to 22 are the ones GetReaderParameter returns; 0 and any other value are
                // rejected.
                int region = CUtil.StringToInt(value);
                
                Region region1;
                
                switch( region )
                {
                    case 1:
                    {
                        region1 = Region.China;
                        break;
                    }
                    case 2:
                    {
                        region1 = Region.Europe;
                        break;
                    }
                    case 3:
                    {
                        region1 = Region.Algeria;
                        break;
                    }
                    case 4:
                    {
                        region1 = Region.ANZ;
                        break;
                    }
                    case 5:
                    {
                        region1 = Region.Bangladesh;
                        break;
                    }
                    case 6:
                    {
                        region1 = Region.Brazil;
                        break;
                    }
                    case 7:
                    {
                        region1 = Region.BruneiDarussalam;
                        break;
                    }
                    case 8:
                    {
                        region1 = Region.Chile;
                        break;
                    }
                    case 9:
                    {
                        region1 = Region.HongKong;
                        break;
                    }
                    case 10:
                    {
                        region1 = Region.India;
                        break;
                    }
                    case 11:
                    {
                        region1 = Region.Indonesia;
                        break;
                    }
                    case 12:
                    {
                        region1 = Region.Israel;
                        break;
                    }
                    case 13:
                    {
                        region1 = Region.Korea;
                        break;
                    }
                    case 14:
                    {
                        region1 = Region.Malaysia;
                        break;
                    }
                    case 15:
                    {
                        region1 = Region.Peru;
                        break;
                    }
                    case 16:
                    {
                        region1 = Region.Russian;
                        break;
                    }
                    case 17:
                    {
                        region1 = Region.Singapore;
                        break;
                    }
                    case 18:
                    {
                        region1 = Region.SouthAfrica;
                        break;
                    }
                    case 19:
                    {
                        region1 = Region.Taiwan;
                        break;
                    }
                    case 20:
                    {
                        region1 = Region.Thailand;
                        break;
                    }
                    case 21:
                    {
                        region1 = Region.VenezuelaRB;
                        break;
                    }
                    case 22:
                    {
                        region1 = Region.Vietnam;
                        break;
                    }
                    default:
                    {
                        throw new KExternalRfidAPIException("Invalid region!");
                    }
                }
                
                rfidReader.setRegion(region1);
            }
            else
            {
                throw new KExternalRfidAPIException("Setting parameter "+parameter+" not supported!");
            }
        }
        catch(Exception exception1)
        {
            throw new KExternalRfidAPIException(exception1.getMessage());
        } 
    }

    /**
     * Raw commands are not offered by this adapter; the call always throws.
     */
    @Override
    public String SendCommand(Context context, String command, String unused) throws KExternalRfidAPIException
    {
        throw new KExternalRfidAPIException("SendCommand not implemented on this interface!");
    }

}
