/*
 * Drives a barcode scanner in one of two ways: through a BarcodeScanner4 delegate, or by sending
 * broadcast intents to a scan service and receiving scan results as broadcasts. connect picks the
 * way, and once a delegate is set almost every method just forwards to it. In broadcast mode,
 * onReceive builds each scan from separate text and type broadcasts, then either wakes a thread
 * blocked in readBarcode through scanLock and scanReceived or passes the scan to
 * CDadosCarregados.topForm.processBarcode. The static lastCloseTime is shared by all instances, so
 * a start always waits until 250 ms after the most recent close. Failures return negative codes
 * and leave text in lastError.
 */
package com.milerel.kclientlibv60;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

public class UnitechScanner extends BroadcastReceiver
{
    /**
     * Null until connect sets up broadcast mode, and null again after disconnect; the broadcast
     * paths return -912 while it is null.
     */
    Context context;
    private String prefix = "";
    private String suffix = "";
    private String lastError = "";
    /**
     * Tracks whether setScanEnabled last opened the service; readBarcode and setSymbologies read
     * it to put the service back the way they found it.
     */
    boolean scanActive = false;
    /**
     * Set once the receiver is unregistered, so stopListening and disconnect never unregister it a
     * second time.
     */
    boolean receiverStopped = false;
    /**
     * The fields from here to scanType hand one scan from onReceive to a thread waiting in
     * readBarcode; readBarcode creates a new lock and a new flag for each call.
     */
    private boolean waitingForScan = false;
    private Object scanLock = null;
    private AtomicBoolean scanReceived = null;
    private String scanData = "";
    private int scanType = -1;
    /**
     * Decides how onReceive turns incoming data into text; setConfig replaces it.
     */
    private String dataMode = pelbero.scanner.ScannerSettingKeys.charsetDefault;
    /**
     * Once setConfig sets this it stays true, and from then on startListening also registers the
     * byte data action.
     */
    private boolean byteDataEnabled = false;
    String scanText = "";
    int dataTypeCode = -1;
    boolean specialModel = false;//true for models: TB85, HT330, EA520, EA660
    /**
     * Sent as INDEX in every setting broadcast.
     */
    private int settingIndex = 2;
    private BarcodeScanner4 delegate = null;  //delegate to the integrated SDK when it is available
    static long lastCloseTime = 0;  //time in milliseconds of the last scanner close

    /**
     * Ids above 0xef are sent in extended form, with the high byte in EXT and the low byte in NUM.
     * For example, 0x192 gives EXT 1 and NUM 0x92, and 3013 (0xBC5) gives EXT 0x0B and NUM 0xC5.
     * Smaller ids go in NUM alone with EXT 0.
     */
    private void sendSettingBroadcast(int paramId, byte value)
    {
        boolean extend = (paramId > 0xef);
        byte ext = 0;
        byte num = (extend ? (byte)(paramId & 0xff) : (byte)paramId);
        if (extend)
        {
            ext = (byte)(paramId >> 8);
        }

        Bundle mBundle = new Bundle();
        mBundle.putBoolean("enable", true);
        mBundle.putInt("INDEX", settingIndex);
        mBundle.putBoolean("EXTEND", extend);
        mBundle.putByte("EXT", ext);
        mBundle.putByte("NUM", num);
        mBundle.putByte("VALUE", value);

        Intent mIntent = new Intent().setAction("unitech.scanservice.setting").putExtras(mBundle);
        context.sendBroadcast(mIntent);
    }

    //Maps a barcode type reported by the scan service to the internal symbology code.
    //Types without a mapping are returned negated.
    static int toDeviceCode(int symbologyId, boolean special)
    {
        // Models that are not special use SymbologyMap's table. The table below gives some service
        // types the same code (1 and 19 both give 13), so a code cannot be mapped back to one
        // type.
        if(!special)
        {
            return SymbologyMap.toSymbologyCode(symbologyId);
        }
        switch(symbologyId)
        {
            case 1:   return 13;
            case 2:   return 19;
            case 3:   return 23;
            case 4:   return 16;
            case 5:   return 101;
            case 6:   return 15;
            case 7:   return 25;
            case 8:   return 3;
            case 9:   return 4;
            case 10:  return 2;
            case 11:  return 1;
            case 12:  return 26;
            case 13:  return 28;
            case 14:  return 21;
            case 15:  return 34;
            case 16:  return 108;
            case 17:  return 33;
            case 18:  return 24;
            case 19:  return 13;
            case 20:  return -20;
            case 21:  return 71;
            case 22:  return 60;
            case 23:  return 102;
            case 24:  return -24;
            case 25:  return 35;
            case 26:  return 36;
            case 27:  return 40;
            case 28:  return 41;
            case 29:  return -29;
            case 30:  return 61;
            case 31:  return 62;
            case 32:  return 103;
            case 33:  return 35;
            case 34:  return 66;
            case 35:  return 65;
            case 36:  return 67;
            case 37:  return 42;
            case 38:  return 64;
            case 39:  return 106;
            case 40:  return 104;
            case 41:  return -41;
            case 44:  return 107;
            case 45:  return 74;
            case 46:  return -46;
            case 48:  return 37;
            case 49:  return 38;
            case 50:  return 39;
            case 52:  return 79;
            case 53:  return -53;
            case 54:  return 73;
            case 55:  return -55;
            case 56:  return -56;
            case 57:  return 17;
            case 72:  return 7;
            case 73:  return 8;
            case 74:  return 6;
            case 75:  return 5;
            case 80:  return 109;
            case 81:  return 46;
            case 82:  return 47;
            case 83:  return 48;
            case 84:  return 45;
            case 85:  return 44;
            case 86:  return 43;
            case 87:  return 49;
            case 88:  return 50;
            case 89:  return 59;
            case 90:  return 70;
            case 97:  return 54;
            case 98:  return 55;
            case 99:  return 56;
            case 100: return 53;
            case 101: return 52;
            case 102: return 51;
            case 103: return 57;
            case 104: return 58;
            case 105: return -105;
            case 114: return 68;
            case 115: return 69;
            case 136: return 11;
            case 137: return 12;
            case 138: return 10;
            case 139: return 9;
            case 144: return 110;
            case 154: return 105;
            case 180: return -180;
            case 183: return -183;
        }
        // Any type not listed comes back negated, just like the types negated on purpose, for
        // example 42 gives -42. Every mapped code above is positive.
        return -symbologyId;
    }


    int getEnabledSymbologies(SymbologyHolder symbologyList, IntHolder nsymbologies)
    {
        //The broadcast based SDK cannot report the enabled symbologies,
        //so without a delegate an unsupported error code (-917) is returned.
        if(delegate != null)
        {
            return delegate.getEnabledSymbologies(symbologyList, nsymbologies);
        }

        if(context == null)
        {
            lastError = "Not connected to scanner!";
            return -912;
        }

        lastError = "Getting enabled symbologies is not supported by this scanner SDK!";
        return -917;
    }

    /**
     * Without a delegate the id is built from build properties as "API1:" followed by manufacturer
     * and model, separated by colons.
     */
    public String getDeviceId()
    {
        if(delegate != null)
        {
            return delegate.getModuleId();
        }

        String mfr = Build.MANUFACTURER;
        String mdl = Build.MODEL;

        return "API1:" + mfr + ":" + mdl;
    }

    public String getLastError()
    {
        if(delegate != null)
        {
            return delegate.getLastError();
        }

        return lastError;
    }

    /**
     * Broadcast mode answers only from local state: the charset most recently stored by setConfig,
     * or the device id. Pick list state cannot be read back and gives -917. Keys are compared
     * without regard to case, and a null key throws and is reported as -6.
     */
    public int getConfig(String key, StringHolder value, String terminator)
    {
        if(delegate != null)
        {
            return delegate.getParameter(key, value, terminator);
        }

        if(context == null)
        {
            lastError = "Not connected to scanner!";
            return -912;
        }

        try
        {
            if(key.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.barcodeCharset))
            {
                value.value = dataMode;
            }
            else if(key.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.pickListMode))
            {
                lastError = "Getting pick list mode state is unsupported by this SDK!";
                return -917;
            }
            else if(key.equalsIgnoreCase("ID_FOR_MODULE_TYPE"))
            {
                value.value = getDeviceId();
            }
            else
            {
                lastError = "Invalid or unsupported parameter!";
                return -6;
            }

            return 0;
        }
        catch(Exception ex)
        {
            lastError = "Error reading scanner configuration!\r\n" + CUtil.exceptionToString(ex);
            return -6;
        }
    }


    /**
     * BarcodeScanner4 is tried on every device and is kept as the delegate only when its connect
     * returns 0. On UROVO devices its failure is final. Other devices not made by Unitech get
     * -908, and only Unitech devices go on to the broadcast setup.
     */
    public int connect(Context context)
    {
        //disconnect will unregister the receiver!
        //Try the integrated SDK first
        BarcodeScanner4 scanner = new BarcodeScanner4();
        int status = scanner.connect(context);

        if(status == 0)
        {
            delegate = scanner;
            return 0;
        }
        else if(Build.MANUFACTURER.toUpperCase().startsWith("UROVO") || Build.BRAND.toUpperCase().startsWith("UROVO"))
        {
            lastError = scanner.getLastError();
            return status;
        }
        else if(Build.MANUFACTURER.toUpperCase().startsWith("UNITECH") || Build.BRAND.toUpperCase().startsWith("UNITECH"))
        {
            //Use the broadcast based SDK
        }
        else
        {
            lastError = "This is not a Unitech device!\r\nDetected Device: " + Build.MANUFACTURER + ", " + Build.BRAND;
            return -908;
        }

        // specialModel makes toDeviceCode use its own switch table instead of SymbologyMap.
        if(Build.MODEL.toUpperCase().contains("TB85") || Build.MODEL.toUpperCase().contains("HT330") || Build.MODEL.toUpperCase().contains("EA520") || Build.MODEL.toUpperCase().contains("EA660"))
        {
            specialModel = true;
        }
        else
        {
            specialModel = false;
        }

        // Initialises the service, turns its scan2key setting off, clears its terminator, then
        // closes it. The scanner therefore starts off, which matches scanActive being false, and
        // the recorded close time delays the first start.
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("enable", true);
        Intent mIntent = new Intent().setAction("unitech.scanservice.init").putExtras(mBundle);
        context.sendBroadcast(mIntent);

        Bundle mBundle2 = new Bundle();
        mBundle2.putBoolean("scan2key", false);
        Intent mIntent2 = new Intent().setAction("unitech.scanservice.scan2key_setting").putExtras(mBundle2);
        context.sendBroadcast(mIntent2);

        Bundle mBundle3 = new Bundle();
        mBundle3.putString("terminator", "");
        Intent mIntent3 = new Intent().setAction("unitech.scanservice.terminator").putExtras(mBundle3);
        context.sendBroadcast(mIntent3);

        Bundle mBundle4 = new Bundle();
        mBundle4.putBoolean("close", true);
        Intent mIntent4 = new Intent().setAction("unitech.scanservice.close").putExtras(mBundle4);
        context.sendBroadcast(mIntent4);
        lastCloseTime = CUtil.elapsedRealtimeMillis();
        // Must be set before startListening, which registers the receiver only when context is not
        // null.
        this.context = context;
        scanActive = false;
        receiverStopped = false;
        startListening();

        return 0;
    }

    //Maps an internal symbology code to the scan service setting number, or -1 if it has none.
    int toSettingCode(int symbologyId)
    {
        switch (symbologyId) {
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3013;
            case 6:
                return 3009;
            case 7:
                return 3001;
            case 8:
                return 3005;
            case 9:
                return 3014;
            case 10:
                return 3010;
            case 11:
                return 3002;
            case 12:
                return 3006;
            case 13:
                return 0;
            case 15:
                return 6;
            case 16:
                return 5;
            case 17:
                return 618;
            case 19:
                return 7;
            case 21:
                return 11;
            case 23:
                return 8;
            case 25:
                return 9;
            case 26:
                return 10;
            case 33:
                return 15;
            case 34:
                return 14;
            case 35:
                return 84;
            case 36:
                return 227;
            case 37:
                return 338;
            case 38:
                return 339;
            case 39:
                return 340;
            case 40:
                return 292;
            case 41:
                return 293;
            case 42:
                return 294;
            case 60:
                return 576;
            case 61:
                return 89;
            case 62:
                return 90;
            case 65:
                return 291;
            case 66:
                return 290;
            case 67:
                return 326;
            case 68:
                return 408;
            case 69:
                return 581;
            case 70:
                return 371;
            case 71:
                return 13;
            case 73:
                return 617;
            case 74:
                return 574;
            case 79:
                return 592;
            case 102:
                return 85;
            case 106:
                return 91;
            case 107:
                return 573;
            case 108:
                return 12;
            case 111:
                return 3019;
        }
        return -1;
    }


    /**
     * The receiverStopped check turns repeated calls into no-ops, because unregisterReceiver
     * throws for a receiver that is not registered.
     */
    public int stopListening()
    {
        if(delegate != null)
        {
            return delegate.disconnect();
        }

        if(receiverStopped)
        {
            return 0;
        }

        receiverStopped = true;

        if(context != null)
        {
            context.unregisterReceiver(this);
        }

        return 0;
    }

    /**
     * Clears any half-received text and type so that old data cannot pair with the next broadcast.
     * The set of actions is fixed when the receiver registers, which is why setConfig must
     * register again to add byte data.
     */
    public int startListening()
    {
        if(delegate != null)
        {
            return delegate.resume();
        }

        //this is the broadcast receiver specifically for scan data
        receiverStopped = false;
        scanText = "";
        dataTypeCode = -1;

        if(context != null)
        {
            IntentFilter mfilter = new IntentFilter();
            mfilter.addAction("unitech.scanservice.data");
            if(this.byteDataEnabled)
            {
                mfilter.addAction("unitech.scanservice.databyte");
            }

            mfilter.addAction("unitech.scanservice.datatype");
            //2 = receiver exported flag
            androidx.core.content.ContextCompat.registerReceiver(context, this, mfilter, 2);
        }

        return 0;
    }


    /**
     * Blocks the caller for up to timeout ms waiting for one scan. If the service was off, it is
     * started for this call and closed again afterwards. With activateScanner, a software trigger
     * press is sent and then released on both the success and the timeout path. Returns 0 with the
     * mapped type, or -903 on timeout.
     */
    int readBarcode(int timeout, boolean activateScanner, StringHolder result, IntHolder barcodeType)
    {
        if(delegate != null)
        {
            return delegate.readBarcode(timeout, activateScanner, result, barcodeType);
        }

        if(context == null)
        {
            lastError = "Not connected to scanner!";
            return -912;
        }

        boolean wasActive = scanActive;

        if(!wasActive)
        {//The scanner is off - must enable it and wait for it to initialize
            this.setScanEnabled(true, prefix, suffix);
        }

        if(activateScanner)
        {
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("scan", true);
            Intent mIntent = new Intent().setAction("unitech.scanservice.software_scankey").putExtras(mBundle);
            context.sendBroadcast(mIntent);
        }

        //Wait for a scan signal, then read the data
        waitingForScan = true;
        // scanReceived is checked while holding the lock before waiting, so a scan that onReceive
        // signalled before wait() began is not lost.
        scanLock = new Object();
        this.scanReceived = new AtomicBoolean(false);

        synchronized(scanLock)
        {
            try
            {
                // A timeout of 0 waits with no limit under Object.wait. A negative timeout throws,
                // the catch swallows it, and the call ends as a timeout.
                if(!this.scanReceived.get())
                    scanLock.wait(timeout);
            }
            catch(Exception ex)
            {

            }

            // The timeout path undoes the trigger press and the enable in the same order as the
            // success path below.
            if(!this.scanReceived.get())
            {
                if(activateScanner)
                {//Disable the scanner

                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("scan", false);
                    Intent mIntent = new Intent().setAction("unitech.scanservice.software_scankey").putExtras(mBundle);
                    context.sendBroadcast(mIntent);
                }

                if(!wasActive)
                {//The scanner was off before we enable it, so turn it back off again
                    this.setScanEnabled(false, prefix, suffix);
                }

                waitingForScan = false;
                lastError = "Timeout waiting for scan!";
                return -903;
            }
        }

        result.value = scanData;
        // The raw service type goes through toDeviceCode, so a type with no mapping comes back
        // negative.
        barcodeType.value = toDeviceCode(scanType, specialModel);

        if(activateScanner)
        {//Disable the scanner

            Bundle mBundle = new Bundle();
            mBundle.putBoolean("scan", false);
            Intent mIntent = new Intent().setAction("unitech.scanservice.software_scankey").putExtras(mBundle);
            context.sendBroadcast(mIntent);
        }

        waitingForScan = false;

        if(!wasActive)
        {//The scanner was off before we enable it, so turn it back off again
            this.setScanEnabled(false, prefix, suffix);
        }

        return 0;
    }

    /**
     * Enabling first waits until 250 ms have passed since lastCloseTime (a close 100 ms ago gives
     * a 150 ms sleep), then starts the service and sleeps 1 s. Disabling closes the service,
     * records the close time and sleeps 100 ms. Both directions clear partial scan data. prefix
     * and suffix are kept and later passed to processBarcode.
     */
    public int setScanEnabled(boolean enable, String prefix, String suffix)
    {
        if(delegate != null)
        {
            return delegate.setTriggerUnlocked(enable, prefix, suffix);
        }

        if(context == null)
        {
            lastError = "Not connected to scanner!";
            return -912;
        }

        this.scanActive = enable;
        this.prefix = prefix;
        this.suffix = suffix;
        this.scanText = "";
        this.dataTypeCode = -1;

        if(enable)
        {// wait for the last close to have finished to avoid issues
            long lastCloseWaitTime = 250;

            long present = CUtil.elapsedRealtimeMillis();
            long delta = present - UnitechScanner.lastCloseTime;

            if(delta < lastCloseWaitTime)
            {
                CUtil.sleepMillis((int)(lastCloseWaitTime - delta));
            }

            Intent mIntent = new Intent().setAction("unitech.scanservice.start");
            context.sendBroadcast(mIntent);
            CUtil.sleepMillis(1000);
        }
        else
        {
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("close", true);
            Intent mIntent = new Intent().setAction("unitech.scanservice.close").putExtras(mBundle);
            context.sendBroadcast(mIntent);
            UnitechScanner.lastCloseTime = CUtil.elapsedRealtimeMillis();
            CUtil.sleepMillis(100);
        }

        return 0;
    }

    /**
     * Sends one enable or disable setting for each code in SymbologyMap.codes that has a setting
     * number. Any code missing from the requested array is disabled, so the array must list every
     * symbology to keep. Membership is checked across the whole array length.
     */
    int setSymbologies(int[] symbologyReflections, int nsymbologies)
    {
        if(delegate != null)
        {
            return delegate.enableSymbologies(symbologyReflections, nsymbologies);
        }

        if(context == null)
        {
            lastError = "Not connected to scanner!";
            return -912;
        }

        // If the service is closed, it is opened just long enough to accept the settings and
        // closed again at the end.
        if(!scanActive)
        {
            Intent mIntent = new Intent().setAction("unitech.scanservice.start");
            context.sendBroadcast(mIntent);
            CUtil.sleepMillis(1000);
        }

        for(int symbologyId : SymbologyMap.codes)
        {
            int code = toSettingCode(symbologyId);
            if (code < 0)
            {
                continue;
            }
            byte value;
            if (SymbologyMap.containsCode(symbologyReflections, symbologyReflections.length, symbologyId))
            {
                value = 1;
            }
            else
            {
                value = 0;
            }
            sendSettingBroadcast(code, value);
        }

        // The pause comes after the last setting broadcast and before the close below.
        CUtil.sleepMillis(1000);

        if(!scanActive)
        {
            //The scan service was not active before, so close it again after
            //sending all of the enable/disable commands.

            Bundle mBundle = new Bundle();
            mBundle.putBoolean("close", true);
            Intent mIntent = new Intent().setAction("unitech.scanservice.close").putExtras(mBundle);
            context.sendBroadcast(mIntent);
            UnitechScanner.lastCloseTime = CUtil.elapsedRealtimeMillis();
        }

        return 0;
    }

    /**
     * Setting the charset stores the mode. The first time only, it also registers the receiver
     * again so that byte data broadcasts are received. For pick list mode, any of the three listed
     * values enables it and any other value disables it, using extended setting 0x192.
     */
    public int setConfig(String key, String value, String terminator)
    {
        if(delegate != null)
        {
            return delegate.setParameter(key, value, terminator);
        }

        if(context == null)
        {
            lastError = "Not connected to scanner!";
            return -912;
        }

        try
        {
            if(key.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.barcodeCharset))
            {
                this.dataMode = value;
                if(!this.byteDataEnabled)
                {
                    this.byteDataEnabled = true;
                    this.stopListening();
                    this.startListening();
                }
            }
            else if(key.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.pickListMode))
            {
                boolean flag = (value.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.pickListModeValue1) || value.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.pickListModeValue2) || value.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.pickListModeValue3));
                sendSettingBroadcast(0x192, (flag ? (byte)1 : (byte)0));
            }
            else
            {
                lastError = "Invalid or unsupported parameter!";
                return -6;
            }

            return 0;
        }
        catch(Exception ex)
        {
            lastError = "Error configuring scanner!\r\n" + CUtil.exceptionToString(ex);
            return -6;
        }
    }

    /**
     * The receiver is unregistered only if it is still registered. All state is then reset so
     * connect can be called again. In delegate mode the delegate is closed and dropped, and its
     * last error is copied first so getLastError still works once delegate is null.
     */
    public int disconnect()
    {
        if(context != null && !receiverStopped)
        {
            context.unregisterReceiver(this);
        }
        context = null;
        scanActive = false;
        receiverStopped = false;

        if(delegate != null)
        {
            int status = delegate.close();
            lastError = delegate.getLastError();
            delegate = null;
            return status;
        }

        return 0;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if (action != null)
        {

            Bundle mBundle = intent.getExtras();
            if (mBundle != null)
            {

                if (action.equalsIgnoreCase("unitech.scanservice.data"))
                {
                    if ((!dataMode.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.charsetUtf8)) && (!dataMode.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.charsetAnsi)) && (!dataMode.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.charsetRaw)))
                    {
                        scanText = mBundle.getString("text");
                    }
                }
                else if (action.equalsIgnoreCase("unitech.scanservice.databyte"))
                {
                    byte[] bytes = mBundle.getByteArray("text");
                    if (dataMode.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.charsetUtf8))
                    {
                        scanText = CUtil.bytesToUtf8String(bytes);
                    }
                    else if (dataMode.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.charsetAnsi))
                    {
                        scanText = CUtil.escapeBytes(bytes);
                    }
                    else if (dataMode.equalsIgnoreCase(pelbero.scanner.ScannerSettingKeys.charsetRaw))
                    {
                        scanText = CUtil.bytesToString(bytes);
                    }
                }
                else if (action.equalsIgnoreCase("unitech.scanservice.datatype"))
                {
                    // Defaults to -1 when the extra is missing, so a type broadcast without a
                    // value cannot complete a scan.
                    dataTypeCode = mBundle.getInt("text", -1);
                }

                // A scan is complete only with non-empty text and a type of zero or more.
                if ((scanText != null) && (!scanText.isEmpty()) && (dataTypeCode >= 0))
                {
                    if (waitingForScan)
                    {//Unblock the thread waiting for a single scan!
                        // The data is written before the flag is set and the lock is notified, so
                        // readBarcode sees it once it wakes. With no waiting reader, the scan goes
                        // to processBarcode with the stored prefix and suffix and its type mapped
                        // by toDeviceCode.
                        scanData = scanText;
                        scanType = dataTypeCode;
                        scanReceived.set(true);
                        synchronized (scanLock)
                        {
                            scanLock.notify();
                        }
                    }
                    else
                    {
                        CDadosCarregados.topForm.processBarcode(prefix, scanText, suffix, CUtil.intToString(toDeviceCode(dataTypeCode, specialModel)), false, "", "");
                    }
                    //Text and type arrive in separate broadcasts; clear both once they have been combined.
                    scanText = "";
                    dataTypeCode = -1;
                }
            }
        }
    }
}
