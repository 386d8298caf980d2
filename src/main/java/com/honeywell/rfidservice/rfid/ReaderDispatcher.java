/*
 * Hands a reader object to the wrapped RfidReader: a ReaderApi implementation is attached, null is
 * passed on as attachReader(null), and any other object is only logged under logTag.
 */
package com.honeywell.rfidservice.rfid;

import rfid.log.Logger;

public class ReaderDispatcher {
    private static final String logTag;
    private final RfidReader reader;

    static {
        logTag = "h";
    }

    public ReaderDispatcher( RfidReader reader ) {
        this.reader = reader;
    }

    public void setReader( Object r ) {
        if( r instanceof ReaderApi ) {
            this.reader.attachReader( (ReaderApi) r );
        } else if( r == null ) {
            this.reader.attachReader( null );
        } else {
            Logger.info( this.logTag, "Un-support reader " + r );
        }
    }
}
