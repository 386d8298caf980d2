/*
 * Finishes ConnectRunnable's work once the library has created an RfidManager. It stores the
 * manager in the API, registers the API for events, turns auto reconnect off and starts the
 * connection with the address or null. It then sets the shared flag to whether connect() accepted
 * and wakes the Connect thread waiting on the runnable's lock.
 */
package com.milerel.kclientlibv60;

import com.honeywell.rfidservice.RfidManager;
import com.milerel.external.kclientv60.KExternalRfidAPI;

class ReaderCreatedCallback implements RfidManager.CreatedCallback
{
    final ConnectRunnable owner;
    
    ReaderCreatedCallback(ConnectRunnable owner)
    {
        this.owner = owner;
    }        
    
    @Override
    public void onCreated(RfidManager rm) 
    {
        owner.api.setRfidManager(rm);
        owner.api.getRfidManager().addEventListener(owner.api);
        owner.api.getRfidManager().setAutoReconnect(false);
        // Mirrors ConnectRunnable's reuse branch step for step, so Connect sees the same flag and
        // notify in both paths.
        owner.flag.flag = true;
        if( owner.type == KExternalRfidAPI.ConnectionType.BLUETOOTH || owner.type == KExternalRfidAPI.ConnectionType.SOCKET )
        {
            if( !owner.api.getRfidManager().connect(owner.address) )
            {
                owner.flag.flag = false;
            }
        }
        else
        {
            if( !owner.api.getRfidManager().connect(null) )
            {
                owner.flag.flag = false;
            }
        }
        synchronized( owner.lock )
        {
            owner.lock.notify();
        }
    }        
}
