/*
 * GetAvailableRFIDReaderList assigns each transport in turn, asks it for reader addresses, and
 * wraps each address in a ReaderDevice tagged with that transport.
 */
package com.zebra.rfid.api3;

import android.content.Context;

import java.util.ArrayList;

/**
 * Finds the readers reachable over one transport, or over every transport (ENUM_TRANSPORT.ALL).
 */
public class Readers {
    /**
     * The context is static, so the Readers constructed last replaces the context for all code
     * that reads this field.
     */
    public static Context m_scontext;
    /**
     * Under ENUM_TRANSPORT.ALL, transports are searched in this order, so the list holds RE_SERIAL
     * readers first and ZIOTC readers last.
     */
    private static final ENUM_TRANSPORT[] ALL_TRANSPORTS = {ENUM_TRANSPORT.RE_SERIAL, ENUM_TRANSPORT.SERVICE_USB,
            ENUM_TRANSPORT.SERVICE_SERIAL, ENUM_TRANSPORT.BLUETOOTH, ENUM_TRANSPORT.ZIOTC};
    private final ENUM_TRANSPORT transport;

    public Readers(Context context, ENUM_TRANSPORT transport) {
        m_scontext = context;
        // This call is made for its effect, with the given context; its return value is discarded.
        IReaders.getInstance(context);
        this.transport = transport;
    }

    /**
     * A transport whose device or service is absent on this machine lists no reader.
     */
    public ArrayList<ReaderDevice> GetAvailableRFIDReaderList() {
        ArrayList<ReaderDevice> list = new ArrayList<ReaderDevice>();
        // Any single transport other than ALL is searched alone.
        ENUM_TRANSPORT[] transports = transport == ENUM_TRANSPORT.ALL ? ALL_TRANSPORTS : new ENUM_TRANSPORT[]{transport};
        for (ENUM_TRANSPORT item : transports) {
            ArrayList<String> addresses;
            try {
                // AssignMethods must come before GetAvailableReader, because the search goes
                // through whichever transport is assigned. After the loop, the last transport
                // tried is still assigned.
                API3TransportWrapper.AssignMethods(item.name());
                addresses = API3TransportWrapper.GetAvailableReader();
            } catch (RuntimeException e) {
                // A transport that throws contributes nothing, and the search moves on to the next
                // one.
                continue;
            }
            // A null address list is treated as no readers found.
            if (addresses != null) {
                for (String address : addresses)
                    list.add(new ReaderDevice(address, item));
            }
        }
        return list;
    }

    /**
     * The search holds nothing open: the transports it used stay assigned for the readers'
     * connections (de-initialising one here would cut off the next connect over it).
     */
    public void Dispose() {
    }
}
