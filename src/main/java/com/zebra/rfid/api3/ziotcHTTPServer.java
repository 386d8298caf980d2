/*
 * getInstance creates the single instance lazily under the class lock; onStart and onStop only
 * flip the running flag, synchronized on that instance so the two never interleave.
 */
package com.zebra.rfid.api3;

/**
 * The local HTTP endpoint the fixed-reader transport keeps while it is connected: started by
 * TransportZIOTC.Connect and stopped by Disconnect. One instance serves the process.
 */
class ziotcHTTPServer {
    private static ziotcHTTPServer instance;
    private boolean running;

    static synchronized ziotcHTTPServer getInstance() {
        if (instance == null) {
            instance = new ziotcHTTPServer();
        }
        return instance;
    }

    synchronized void onStart() {
        running = true;
    }

    synchronized void onStop() {
        running = false;
    }
}
