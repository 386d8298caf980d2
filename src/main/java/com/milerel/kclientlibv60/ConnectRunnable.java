/*
 * Runs on the UI thread for Connect and either reuses the API's RfidManager or asks the library to
 * create one, in which case ReaderCreatedCallback finishes the work. It registers the API as event
 * listener, starts a connection and records in flag whether connect() accepted the request. It
 * then wakes the thread waiting on lock.
 */
package com.milerel.kclientlibv60;

import android.content.Context;

import com.honeywell.rfidservice.RfidManager;
import com.milerel.external.kclientv60.KExternalRfidAPI;

//! Creates the rfid manager if needed and connects it to the device, then signals the lock.
class ConnectRunnable implements Runnable
{
    final HoneywellRfidApi api;
    final Context context;
    final BooleanValue flag;
    final KExternalRfidAPI.ConnectionType type;
    final String address;
    final Object lock;
    
    ConnectRunnable(HoneywellRfidApi api, Context context, BooleanValue flag, KExternalRfidAPI.ConnectionType type, String address, Object lock)
    {
        this.api = api;
        this.context = context;
        this.flag = flag;
        this.type = type;
        this.address = address;
        this.lock = lock;
    }
    
    @Override
    public void run()
    {   
        if( api.getRfidManager() == null )
        {
            // Creation is asynchronous, so this branch does not notify lock; ReaderCreatedCallback
            // does that once the manager exists.
            RfidManager.create(context.getApplicationContext(), new ReaderCreatedCallback(this));            
        }
        else
        {
            api.getRfidManager().addEventListener(api);
            api.getRfidManager().setAutoReconnect(false);
            
            // flag becomes false only when connect() refuses; Connect awaits onDeviceConnected
            // only while it stays true.
            flag.flag = true;
            
            if( type == KExternalRfidAPI.ConnectionType.BLUETOOTH || type == KExternalRfidAPI.ConnectionType.SOCKET )
            {
                if( !api.getRfidManager().connect(address) )
                {
                    flag.flag = false;
                }    
            } 
            else
            {
                // Connection types other than BLUETOOTH and SOCKET pass a null address.
                if( !api.getRfidManager().connect(null) )
                {
                    flag.flag = false;
                }
            }
            
            synchronized( lock )
            {
                lock.notify();
            }
        }
    }
}
