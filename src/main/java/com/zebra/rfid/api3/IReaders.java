/*
 * Relays reader-availability and device attach and detach callbacks to a delegate that is set
 * through setreaderinterface. getInstance returns a lazily created singleton without
 * synchronization. The Context overload also stores the context statically for getContext.
 */
package com.zebra.rfid.api3;

import android.content.Context;

public class IReaders {
    private static Context mContext;

    static Context getContext() {
        return mContext;
    }

    public void setreaderinterface(IReaders mReader) {
        this.mReader = mReader;
    }

    private IReaders mReader;

    /**
     * Every relay method dereferences mReader, so setreaderinterface must be called first or a
     * NullPointerException is thrown.
     */
    public void readerAvailable(String availableRFIDReaderDetails) {
        mReader.readerAvailable(availableRFIDReaderDetails);
    }

    public void readerDisappeared(String readerID) {
        mReader.readerDisappeared(readerID);
    }

    public void USBDeviceAttached(final String deviceName) {
        mReader.USBDeviceAttached(deviceName);
    }

    public void USBDeviceDetached(final String deviceName) {
        mReader.USBDeviceDetached(deviceName);
    }

    public void NGEDeviceAttached(final String deviceName) {
        mReader.NGEDeviceAttached(deviceName);
    }

    public void NGEDeviceDeAttached(final String deviceName) {
        mReader.NGEDeviceDeAttached(deviceName);
    }

    private static IReaders mIreader;

    /**
     * Get Reader API instance
     *
     * @return Readers instance
     */
    static IReaders getInstance(Context ctx) {
        // Replaces the stored context on every call, even when the instance already exists.
        IReaders.mContext = ctx;
        if (mIreader == null) {
            mIreader = new IReaders();
        }
        return mIreader;

    }

    static IReaders getInstance() {
        if (mIreader == null) {
            mIreader = new IReaders();
        }
        return mIreader;

    }
}
