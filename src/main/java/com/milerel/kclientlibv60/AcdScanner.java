/*
 * Talks to an external scanner service over Android Messenger IPC. connect binds to the service,
 * registers a reply messenger and then blocks on a shared lock until a reply or a disconnect
 * notifies it. Replies arrive in handleReply, which records the code and arguments under that
 * lock. Message code 6 carries a barcode, which either wakes a waiting scanBarcode or goes to the
 * top form. setScanEnabled and scanBarcode reuse the same wait-and-notify handshake, so they only
 * work after connect succeeds, and disconnect or unbindInternal clears every handle and marks the
 * object uninitialized.
 */
package com.milerel.kclientlibv60;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

import pelbero.scanner.Action;
import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

public class AcdScanner
{
  /**
   * Every negative return sets this text first, so it always describes the most recent failure.
   */
  String lastError = "";
  ServiceConnection connection = null;
  boolean bound = false;
  IBinder binder = null;
  Messenger serviceMessenger = null;
  Messenger clientMessenger;

  /**
   * Monitor shared by connect, setScanEnabled, scanBarcode and the reply callbacks. The reply
   * fields below are written under it before notify, and a waiter reads them once wait returns.
   */
  private final Object lock = new Object();
  /**
   * A value of 0 after a wait means no reply was seen, because onServiceDisconnected resets it to
   * 0.
   */
  int lastReplyCode = 0;
  int lastArg1 = 0;
  int lastArg2 = 0;

  final int stateIdle = 1;
  final int stateBinding = 2;
  final int stateBound = 3;
  final int stateScanning = 4;
  final int stateReleased = 5;
  final int stateError = 6;
  final int stateReady = 7;
  boolean initialized = false;
  /**
   * Mirrors the last value passed to setScanEnabled; scanBarcode compares it with its own snapshot
   * to know whether it must switch scanning back off.
   */
  boolean continuousMode = false;

  public String prefix = "";
  public String suffix = "";

  /**
   * True only while scanBarcode is waiting; while set, barcode replies go to the waiter instead of
   * to the form.
   */
  boolean waitingForScan = false;
  boolean scanReceived = false;
  String lastBarcode = "";
  int lastBarcodeType = 0;


  /**
   * Unmapped codes come back negated, so 13 yields -13 while every mapped result is positive.
   * Several inputs share a result, for example 1 and 105 both give 13.
   */
  int mapTypeCode( int typecode )
  {
    switch (typecode)
    {
      case 1:
        return 13;
      case 2:
        return 19;
      case 3:
        return 23;
      case 4:
        return 16;
      case 5:
        return 101;
      case 6:
        return 15;
      case 7:
        return 25;
      case 8:
        return 3;
      case 9:
        return 4;
      case 10:
        return 2;
      case 11:
        return 1;
      case 12:
        return 26;
      case 14:
        return 21;
      case 15:
        return 34;
      case 16:
        return 108;
      case 17:
        return 33;
      case 21:
        return 71;
      case 22:
        return 60;
      case 25:
        return 35;
      case 26:
        return 36;
      case 27:
        return 50;
      case 28:
        return 41;
      case 30:
        return 61;
      case 31:
        return 62;
      case 34:
        return 66;
      case 35:
        return 38;
      case 37:
        return 42;
      case 44:
        return 107;
      case 45:
        return 74;
      case 65:
        return 21;
      case 66:
        return 33;
      case 68:
        return 62;
      case 69:
        return 22;
      case 70:
        return 61;
      case 71:
        return 41;
      case 72:
        return 7;
      case 73:
        return 8;
      case 74:
        return 27;
      case 75:
        return 5;
      case 80:
        return 109;
      case 97:
        return 65;
      case 98:
        return 74;
      case 99:
        return 63;
      case 100:
        return 64;
      case 101:
        return 19;
      case 102:
        return 30;
      case 104:
        return 26;
      case 105:
        return 13;
      case 106:
        return 25;
      case 107:
        return 23;
      case 109:
        return 40;
      case 110:
        return 67;
      case 111:
        return 1;
      case 118:
        return 76;
      case 119:
        return 15;
      case 120:
        return 67;
      case 121:
        return 17;
      case 122:
        return 42;
      case 136:
        return 11;
      case 137:
        return 12;
      case 139:
        return 9;
      case 144:
        return 110;
    }

    return -typecode;
  }

  /**
   * Always fails, with -912 when not bound and -917 otherwise, and leaves both holders untouched.
   */
  int getEnabledSymbologies( final SymbologyHolder symbologies,
                             final IntHolder count )
  {
    if (!bound)
    {
      lastError = "Not connected to scanner!";
      return -912;
    }

    lastError = "ACD API does not support Symbology configuration!";
    return -917;
  }


  public int connect( final CMyFormDlg f )
  {
    // Drops any earlier binding without sending the unregister message, so a repeated connect
    // starts from cleared handles.
    unbindInternal( f, f.handler, false );

    try
    {
      // A missing service package throws here and returns -908 before any binding is attempted.
      f.getPackageManager().getPackageInfo("de.acdgruppe.scanservice", 0);
    }
    catch (Exception e)
    {
      lastError = "Error binding to scanner service!\r\n"+
              "de.acdgruppe.scanservice package not found.";
      return -908;
    }

    try
    {
      // The binding work is handed to CUtil.runOnHandler with f.handler; ReplyHandler takes the
      // looper of whichever thread runs this action.
      CUtil.runOnHandler( true, f.handler, new Action()
      {
        @Override
        public void run()
        {
          clientMessenger = new Messenger( new ReplyHandler( AcdScanner.this ) );

          connection = new ServiceConnection()
          {
            @Override
            public void onServiceConnected( ComponentName className, IBinder iBinder )
            {
              binder = iBinder;
              serviceMessenger = new Messenger( iBinder );
              bound = true;

              try
              {
                // Right after connecting, sends code 5 with arg1 3 and replyTo set, so the service
                // has a messenger to reply to; connect waits for the reply to this message. A send
                // failure leaves the connection marked unbound.
                Message msg = Message.obtain(null, 5, 3, 0);
                msg.replyTo = clientMessenger;
                serviceMessenger.send( msg );
              }
              catch (RemoteException e)
              {
                bound = false;
              }
            }

            @Override
            public void onServiceDisconnected( ComponentName className )
            {
              bound = false;
              // Resets the reply code and notifies, so a waiter wakes at once and sees bound false
              // instead of waiting out its timeout.
              synchronized( getLock(AcdScanner.this) )
              {
                lastReplyCode = 0;
                getLock(AcdScanner.this).notify();
              }
            }
          };

          Intent bindIntent = new Intent();
          bindIntent.setComponent( new ComponentName( "de.acdgruppe.scanservice",
                                                      "de.acdgruppe.scanservice.AcdScannerService" ) );
          f.bindService( bindIntent, connection, Context.BIND_AUTO_CREATE );
        }
      } );

      synchronized( lock )
      {  // wait for completion
        try
        {
          // Waits up to 5 seconds for the first notify, which comes from the registration reply or
          // a disconnect.
          lock.wait( 5000 );
        }
        catch (Exception e)
        {
        }

        // Order of checks: not bound gives -908, bound with no reply gives -916, and a reply whose
        // arg2 is 0 disconnects and gives -908.
        if (!bound)
        {
          lastError = "Error binding to scanner service!";
          return -908;
        }

        if (lastReplyCode == 0)
        {
          lastError = "Timeout waiting for scanner service!";
          return -916;
        }

        if (lastArg2 == 0)
        {
          disconnect( f, f.handler );
          lastError = "Scanner service did not execute requested configuration!";
          return -908;
        }
      }

      // Scanning starts switched off. This call waits for its own confirmation, but its result is
      // ignored, so connect can still return 0.
      setScanEnabled( false );
    }
    catch (Exception e)
    {
      lastError = CUtil.exceptionToString( e );
      return -908;
    }

    // Set only after every check passes; an exception anywhere above returns -908 with the
    // exception text.
    initialized = true;
    return 0;
  }


  public boolean isInitialized()
  {
    return initialized;
  }

  static Object getLock( AcdScanner sc )
  {
    return sc.lock;
  }


  /**
   * Holds the scanner through a WeakReference, so the messenger given to the service does not keep
   * it reachable; messages arriving after it is collected are dropped.
   */
  static class ReplyHandler extends Handler
  {
    private WeakReference owner = null;

    ReplyHandler( AcdScanner owner )
    {
      this.owner = new WeakReference( owner );
    }

    @Override
    public void handleMessage( Message msg )
    {
      AcdScanner owner = (AcdScanner) this.owner.get();
      if (owner != null)
        owner.handleReply( msg );
    }
  }


  public void handleReply( Message msg )
  {
    // Replies that arrive after release or disconnect, when connection is null, are ignored.
    if (connection == null)
      return;

    // Any code other than 6 counts as a status answer: its code and args are published and one
    // waiter is woken.
    if (msg.what != 6)
    { // this is some other service event
      synchronized( lock )
      {
        lastReplyCode = msg.what;
        lastArg1 = msg.arg1;
        lastArg2 = msg.arg2;
        lock.notify();
      }

      return;
    }

    // barcode read reply
    lastBarcode = msg.getData().getString( "barcode" );
    // The raw typecode is mapped before storing, for example 72 is stored as 7.
    lastBarcodeType = mapTypeCode( (Integer)msg.getData().get("typecode") );

    // A pending scanBarcode receives the barcode through scanReceived and the lock; otherwise the
    // barcode goes straight to the top form with prefix, suffix and the mapped type as text.
    if (waitingForScan)
    {
      synchronized( lock )
      {
        scanReceived = true;

        lastReplyCode = msg.what;
        lastArg1 = msg.arg1;
        lastArg2 = msg.arg2;
        lock.notify();
      }

      return;
    }

    CDadosCarregados.topForm.processBarcode( prefix, lastBarcode, suffix,
                           CUtil.intToString(lastBarcodeType),
                           false, "", "" );
  }


  /**
   * Unbinds without telling the service and without waiting, and unlike unbindInternal leaves
   * initialized unchanged.
   */
  public int release( Context context )
  {
    if (bound && connection != null)
      context.unbindService( connection );

    binder = null;
    connection = null;
    serviceMessenger = null;
    clientMessenger = null;
    bound = false;
    return 0;
  }


  /**
   * Sets up the same connection as connect but returns 0 at once: bound turns true only later in
   * onServiceConnected, and no reply is awaited.
   */
  public int bind( Context context )
  {
    clientMessenger = new Messenger( new ReplyHandler( this ) );

    connection = new ServiceConnection()
    {
      @Override
      public void onServiceConnected( ComponentName className, IBinder iBinder )
      {
        binder = iBinder;
        serviceMessenger = new Messenger( iBinder );
        bound = true;

        try
        {
          Message msg = Message.obtain(null, 5, 3, 0);
          msg.replyTo = clientMessenger;
          serviceMessenger.send( msg );
        }
        catch (RemoteException e)
        {
          bound = false;
        }
      }

      @Override
      public void onServiceDisconnected( ComponentName className )
      {
        bound = false;
        synchronized( getLock(AcdScanner.this) )
        {
          lastReplyCode = 0;
          getLock(AcdScanner.this).notify();
        }
      }
    };

    Intent bindIntent = new Intent();
    bindIntent.setComponent( new ComponentName( "de.acdgruppe.scanservice",
                                                "de.acdgruppe.scanservice.AcdScannerService" ) );
    context.bindService( bindIntent, connection, Context.BIND_AUTO_CREATE );

    return 0;
  }


  int scanBarcode( final int timeout, final boolean triggered,
                   final StringHolder barcode, final IntHolder typecode )
  {
    Message msg;

    if (!bound)
    {
      lastError = "Not connected to scanner!";
      return -912;
    }

    // Snapshot of the mode before this call, used to restore it afterwards.
    boolean wasContinuous = continuousMode;
    try
    {
      // An untriggered scan needs scanning switched on. If it was off, this turns it on, which
      // also sets continuousMode, and any failure code is returned.
      if (!triggered && !wasContinuous)
      {
        int iret = setScanEnabled( true );
        if (iret != 0)
          return iret;
      }

      waitingForScan = true;
      scanReceived = false;

      if (triggered)
      {
        // A triggered scan sends code 4 with arg1 1 instead of switching scanning on.
        msg = Message.obtain( null, 4, 1, 0 );
        msg.replyTo = clientMessenger;
        serviceMessenger.send( msg );
      }

      synchronized( lock )
      {  // wait for scan
        try
        {
          // The remaining time is recomputed after each wake: with a timeout of 3000 and a wake at
          // 1200 ms, it waits 1800 more. A timeout of 0 passes 0 to wait, which waits until
          // notified, and the loop also ends once bound turns false.
          long deadline = System.currentTimeMillis() + timeout;
          while (!scanReceived && bound)
          {
            long remaining = (timeout == 0) ? 0 : deadline - System.currentTimeMillis();
            if (timeout != 0 && remaining <= 0)
              break;
            lock.wait( remaining );
          }
        }
        catch (Exception e)
        {
        }
      }

      // Cleared before the result is checked, so later barcodes go to the form again.
      waitingForScan = false;

      if (scanReceived)
      {
        barcode.value = lastBarcode;
        typecode.value = lastBarcodeType;

        // If this call switched scanning on, it switches it off again, and a failure there
        // replaces the success code even though the holders are already filled.
        if (continuousMode && !wasContinuous)
        {
          int iret = setScanEnabled( false );
          return iret;
        }

        return 0;
      }

      if (continuousMode && !wasContinuous)
      {
        int iret = setScanEnabled( false );
        if (iret != 0)
          return iret;
      }

      // Reached only after the prior mode has been restored.
      lastError = "Timeout waiting for scan!";
      return -903;
    }
    catch (Exception e)
    {
      // restart scanner to recover
      if (!continuousMode && wasContinuous)
      {
        // If scanning was on before the call but is now off, it is turned back on; the result is
        // ignored.
        setScanEnabled( true );
      }

      lastError = "Error scanning barcode!\r\n"+CUtil.exceptionToString( e );
      return -905;
    }
  }


  public int setScanEnabled( final boolean enabled )
  {
    if (!bound)
    {
      lastError = "Not connected to scanner!";
      return -912;
    }

    // The mode is recorded before sending, so continuousMode reflects the request even if no
    // confirmation arrives.
    waitingForScan = false;
    continuousMode = enabled;

    Message msg;

    try
    {
      // Code 7 with arg1 1 to enable or 0 to disable.
      msg = Message.obtain(null, 7, (enabled ? 1 : 0), 0);
      msg.replyTo = clientMessenger;
      serviceMessenger.send( msg );

      synchronized( lock )
      {  // wait for the service to confirm
        try
        {
          // Any notify counts as confirmation. The method returns 0 whenever the wait ends with
          // the connection still bound and lastReplyCode nonzero.
          lock.wait( 5000 );
        }
        catch (Exception e)
        {
        }

        if (!bound)
        {
          lastError = "Connection to scanner lost!";
          return -905;
        }

        if (lastReplyCode == 0)
        {
          lastError = "Timeout waiting for scanner service!";
          return -916;
        }
      }

      return 0;
    }
    catch (Exception e)
    {
      lastError = "Error setting enabled state!\r\n"+CUtil.exceptionToString( e );
      return -905;
    }
  }


  /**
   * Always fails, with -912 when not bound and -917 otherwise.
   */
  int setSymbologies( final int[] symbologies, final int numSymbologies )
  {
    if (!bound)
    {
      lastError = "Not connected to scanner!";
      return -912;
    }

    lastError = "ACD API does not support Symbology configuration!";
    return -917;
  }


  /**
   * Unlike connect's internal call, this tells the service before unbinding.
   */
  public int disconnect( final Context context, final Handler callbackHandler )
  {
    return unbindInternal( context, callbackHandler, true );
  }


  public int unbindInternal( final Context context, final Handler callbackHandler,
                             final boolean unregister )
  {
    if (bound && connection != null)
    {
      CUtil.runOnHandler( true, callbackHandler, new Action()
      {
        @Override
        public void run()
        {
          try
          {
            // Sends code 5 with arg1 1 and pauses 100 ms before unbinding; a send failure only
            // marks the connection unbound, and the unbind still runs.
            if (unregister)
            {
              try
              {
                Message msg = Message.obtain(null, 5, 1, 0);
                msg.replyTo = clientMessenger;
                serviceMessenger.send(msg);

                CUtil.sleepMillis( 100 );
              }
              catch (RemoteException e)
              {
                bound = false;
              }
            }

            // Failures while unbinding are swallowed.
            context.unbindService( connection );
          }
          catch (Exception e)
          {
          }
        }
      } );
    }

    // Handles are cleared right after the action is handed off, whether or not a binding existed,
    // and isInitialized reports false until the next connect.
    binder = null;
    connection = null;
    serviceMessenger = null;
    clientMessenger = null;
    bound = false;

    initialized = false;
    return 0;
  }
}
