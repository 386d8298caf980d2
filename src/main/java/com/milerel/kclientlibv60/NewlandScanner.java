/*
 * Drives a Newland scanner by one of two routes. When CNewlandNScanInterface initializes, every
 * call is delegated to it and its error text is copied into lastErrorMsg. Otherwise, on a device
 * whose manufacturer or brand starts with NEWLAND, it falls back to broadcast intents and
 * registers itself as the receiver for scan results. In broadcast mode a non-null context marks a
 * live connection; scanBarcode waits on a per-call lock that onReceive notifies, and results
 * arriving with no scan pending go to the top form. init must run first, and release undoes
 * whichever route was taken.
 */
package com.milerel.kclientlibv60;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.KeyEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import pelbero.scanner.IntHolder;
import pelbero.scanner.ScannerSettingKeys;
import pelbero.scanner.StringHolder;
import androidx.core.content.ContextCompat;
import pt.sibs.CNewlandNScanInterface;

public class NewlandScanner extends BroadcastReceiver
{
  private CNewlandNScanInterface scanner = null;

  private Context context = null;
  private boolean enabled = false;

  public String prefix = "";
  public String suffix = "";
  public String lastErrorMsg = "";

  private boolean scanning = false;
  private Object scanLock = null;
  private AtomicBoolean scanDone = null;
  private String scannedData = "";


  /**
   * Used only for barcodes forwarded to the form. Unknown codes come back negated, so 5 yields -5.
   */
  private int mapSymbologyCode( int typecode )
  {
    switch (typecode)
    {
      case 2:
        return 23;
      case 3:
        return 34;
      case 7:
        return 2;
      case 8:
        return 1;
      case 9:
        return 4;
      case 10:
        return 3;
      case 13:
        return 13;
      case 14:
        return 25;
      case 17:
        return 15;
      case 27:
        return 26;
      case 256:
        return 33;
      case 258:
        return 41;
      case 260:
        return 74;
      case 261:
        return 40;
    }

    return -typecode;
  }

  /**
   * Same pattern as the other methods: delegate if possible, else -912 when broadcast mode was
   * never set up, else -917.
   */
  int getEnabledSymbologies( final SymbologyHolder symbologies, final IntHolder count )
  {
    int iret;

    if (scanner != null)
    {
      iret = scanner.GetEnabledSymbologies( symbologies, count );
      lastErrorMsg = scanner.m_lastErrorMsg;
      return iret;
    }

    if (context == null)
    {
      lastErrorMsg = "Not connected to scanner!";
      return -912;
    }

    lastErrorMsg = "Function not supported by this API!";
    return -917;
  }

  public int getParameter( final String paramName, final StringHolder paramValue, final String suffix )
  {
    int iret;

    if (scanner != null)
    {
      iret = scanner.GetParameter( paramName, paramValue, suffix );
      lastErrorMsg = scanner.m_lastErrorMsg;
      return iret;
    }

    if (context == null)
    {
      lastErrorMsg = "Not connected to scanner!";
      return -912;
    }

    lastErrorMsg = "Function not supported by this API!";
    return -917;
  }

  public int init( final Context c )
  {
    CNewlandNScanInterface s;
    String mfg;

    // Tears down an earlier delegate before trying again.
    if (scanner != null)
    {
      scanner.UninitAPI();
      scanner = null;
    }

    s = new CNewlandNScanInterface();
    // Success selects the delegate route and ends init. On failure its error text stays unless the
    // device check below replaces it.
    if (s.InitAPI( c, this ) == 0)
    { // this is a newland device
      scanner = s;
      return 0;
    }

    lastErrorMsg = s.m_lastErrorMsg;
    mfg = Build.MANUFACTURER;
    // The manufacturer is checked first, then the brand, both case-insensitively; for example,
    // manufacturer "Other" with brand "Newland" passes.
    if (!mfg.toUpperCase().startsWith( "NEWLAND" ))
    {
      mfg = Build.BRAND;
      if (!mfg.toUpperCase().startsWith( "NEWLAND" ))
      {
        lastErrorMsg = "This is not a Newland device!\r\nDetected Device: "+Build.MANUFACTURER+", "+Build.BRAND;
        return -908;
      }
    }

    // scanner is null here, so release takes the broadcast branch and unregisters any receiver
    // left from an earlier init.
    release();

    try
    {
      // Set before registering so onReceive accepts results; on an exception below it stays set.
      context = c;

      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("nlscan.action.SCANNER_RESULT");
      ContextCompat.registerReceiver( c, this, intentFilter, 2 );

      // Ensure the scanner will not be triggered on startup
      Intent intent = new Intent("ACTION_BAR_SCANCFG");
      intent.putExtra("EXTRA_SCAN_MODE", 3);
      intent.putExtra("EXTRA_SCAN_POWER", 0);
      c.sendBroadcast(intent);
    }
    catch (Exception e)
    {
      lastErrorMsg = "Error initializing scanner!\r\n" +
                     CUtil.exceptionToString(e);
      return -908;
    }

    scanning = false;
    return 0;
  }


  public boolean isConnected()
  {
    return scanner != null;
  }


  int scanBarcode( final int timeout, final boolean triggered,
                   final StringHolder barcode, final IntHolder typecode )
  {
    int iret, nTimeout;
    Object lock;
    Intent intent;

    if (scanner != null)
    {
      iret = scanner.ScanBarcode( timeout, triggered, barcode, typecode );
      lastErrorMsg = scanner.m_lastErrorMsg;
      return iret;
    }

    if (context == null)
    {
      lastErrorMsg = "Not connected to scanner!";
      return -912;
    }

    // When setEnabled has not turned the scanner on, this call powers it on and powers it off
    // again on every exit path except an exception.
    boolean wasEnabled = enabled;
    if (!wasEnabled)
    {
      intent = new Intent("ACTION_BAR_SCANCFG");
      intent.putExtra("EXTRA_SCAN_POWER", 1);  // 1 = on, 0 = off
      intent.putExtra("EXTRA_SCAN_MODE", 3);

      // Scan Mode
      //   0 means pressing the scan key to scan (default)
      //   1 means automatically scanning after a timeout
      //   2 means scanning continuously
      //   3 means custom mode (no trigger allowed)
      intent.putExtra("EXTRA_TRIG_MODE", 0);

      context.sendBroadcast(intent);
    }

    if (triggered)
    {
      // Pauses 200 ms only when power was just switched on, so the configuration broadcast goes
      // out ahead of the trigger.
      if (!wasEnabled)
        CUtil.sleepMillis( 200 );

      intent = new Intent("nlscan.action.SCANNER_TRIG");
      // Milliseconds become whole seconds clamped to 1..9: 4500 gives 4, 500 gives 1, 15000 gives
      // 9.
      nTimeout = (timeout / 1000);
      if (nTimeout < 1)
        nTimeout = 1;
      else if (nTimeout > 9)
        nTimeout = 9;
      intent.putExtra("SCAN_TIMEOUT", nTimeout);
      context.sendBroadcast(intent);
    }

    scanning = true;
    // A fresh lock and flag each call; onReceive notifies whichever lock is current.
    scanLock = lock = new Object();
    scanDone = new AtomicBoolean( false );

    synchronized (lock)
    {
      try
      {
        // A single wait with no loop. A timeout of 0 waits until notified, and an early wake
        // without scanDone set counts as a timeout.
        lock.wait( timeout );
      }
      catch (Exception e)
      {
      }
      if (!scanDone.get())
      {
        if (!wasEnabled)
        {
          intent = new Intent("ACTION_BAR_SCANCFG");
          intent.putExtra("EXTRA_SCAN_POWER", 0);
          intent.putExtra("EXTRA_SCAN_MODE", 3);
          context.sendBroadcast(intent);
        }

        // no scan
        scanning = false;
        lastErrorMsg = "Timeout waiting for scan!";
        return -903;
      }
    }

    barcode.value = scannedData;
    // This route never reports a type, so typecode is always 0.
    typecode.value = 0;

    if (!wasEnabled)
    {
      intent = new Intent("ACTION_BAR_SCANCFG");
      intent.putExtra("EXTRA_SCAN_POWER", 0);
      intent.putExtra("EXTRA_SCAN_MODE", 3);
      context.sendBroadcast(intent);
    }

    scanning = false;
    return 0;
  }


  /**
   * Either route returns without any confirmation from the scanner. Recording enabled lets
   * scanBarcode skip the power toggling.
   */
  public int setEnabled( final boolean en )
  {
    int iret;
    Intent intent;

    if (scanner != null)
    {
      iret = scanner.SetEnabled( en );
      lastErrorMsg = scanner.m_lastErrorMsg;
      return iret;
    }

    if (context == null)
    {
      lastErrorMsg = "Not connected to scanner!";
      return -912;
    }

    //  0 means pressing the scan key to scan (default)
    //  1 means automatically scanning after a timeout
    //  2 means scanning continuously
    //  3 means custom mode (no trigger allowed)
    intent = new Intent("ACTION_BAR_SCANCFG");
    intent.putExtra("EXTRA_SCAN_POWER", (en ? 1 : 0));
    intent.putExtra("EXTRA_SCAN_MODE", 3);
    intent.putExtra("EXTRA_TRIG_MODE", 0);  // 0 through 3 - see above
    context.sendBroadcast(intent);

    enabled = en;

    return 0;
  }


  int setEnabledSymbologies( final int[] symbologies, final int numSymbologies )
  {
    int iret;

    if (scanner != null)
    {
      iret = scanner.SetEnabledSymbologies( symbologies, numSymbologies );
      lastErrorMsg = scanner.m_lastErrorMsg;
      return iret;
    }

    if (context == null)
    {
      lastErrorMsg = "Not connected to scanner!";
      return -912;
    }

    lastErrorMsg = "Function not supported by this API!";
    return -917;
  }


  public int setParameter( final String paramName, final String paramValue,
                           final String suffix )
  {
    int iret;

    if (scanner != null)
    {
      iret = scanner.SetParameter( paramName, paramValue, suffix );
      lastErrorMsg = scanner.m_lastErrorMsg;
      return iret;
    }

    if (context == null)
    {
      lastErrorMsg = "Not connected to scanner!";
      return -912;
    }

    try
    {
      // Only sameSymbolTimeout is supported here. Its value is parsed as an int and sent as a long
      // extra; any other name, or a parse exception, returns -6.
      if (paramName.equalsIgnoreCase( ScannerSettingKeys.sameSymbolTimeout ))
      {
        int timeout = CUtil.StringToInt( paramValue );

        Intent intent = new Intent("ACTION_BAR_SCANCFG");
        intent.putExtra("NON_REPEAT_TIMEOUT", (long)timeout );
        context.sendBroadcast(intent);

        return 0;
      }

      lastErrorMsg = "Invalid or unsupported parameter!";
      return -6;
    }
    catch (Exception e)
    {
      lastErrorMsg = "Error configuring scanner!\r\n" +
                     CUtil.exceptionToString(e);
      return -6;
    }
  }


  /**
   * The delegate route returns UninitAPI's result. The broadcast route unregisters, sends a mode
   * 1, power 1 configuration and clears context; on an exception context is kept and -911 is
   * returned.
   */
  public int release()
  {
    if (scanner != null)
    {
      int iret = scanner.UninitAPI();
      lastErrorMsg = scanner.m_lastErrorMsg;
      scanner = null;
      return iret;
    }

    if (context != null)
    {
      try
      {
        context.unregisterReceiver( this );
        Intent intent = new Intent("ACTION_BAR_SCANCFG");
        intent.putExtra("EXTRA_SCAN_MODE", 1);
        intent.putExtra("EXTRA_SCAN_POWER", 1);
        context.sendBroadcast( intent );
        context = null;
      }
      catch (Exception e)
      {
        lastErrorMsg = "Error releasing scanner manager API!\r\n" +
                    CUtil.exceptionToString(e);
        return -911;
      }
    }

    return 0;
  }


  /**
   * Only the delegate handles keys; in broadcast mode this returns false, so the caller keeps the
   * event.
   */
  public boolean handleKeyDown( final int keyCode, KeyEvent event )
  {
    if (scanner == null)
      return false;
    return scanner.onKeyDown( keyCode, event );
  }


  public boolean handleKeyUp( final int keyCode, KeyEvent event )
  {
    if (scanner == null)
      return false;
    return scanner.onKeyUp( keyCode, event );
  }



  @Override
  public void onReceive( Context context, Intent intent )
  {
    // Results arriving after release are ignored.
    if (this.context == null)
    {
      return;
    }

    String barcodeStr;
    String status = intent.getStringExtra("SCAN_STATE");
    // Only a SCAN_STATE of "ok" with a non-empty SCAN_BARCODE1 is used.
    if (!status.equals("ok"))
    {
      return;
    }

    barcodeStr = intent.getStringExtra("SCAN_BARCODE1");
    int typecode = intent.getIntExtra("SCAN_BARCODE_TYPE", 0);
    if (barcodeStr == null || barcodeStr.length() <= 0)
    {
      return;
    }

    // During a scan, the data and flag are set before notify, so the waiter sees them once it
    // wakes; otherwise the barcode goes to the form with the mapped type.
    if (scanning)
    {
      scannedData = barcodeStr;
      scanDone.set( true );
      synchronized (scanLock)
      {
        scanLock.notify();
      }
    }
    else
      CDadosCarregados.topForm.processBarcode( prefix, barcodeStr, suffix,
                             CUtil.intToString(mapSymbologyCode(typecode)),
                             false, "", "" );
  }
}
