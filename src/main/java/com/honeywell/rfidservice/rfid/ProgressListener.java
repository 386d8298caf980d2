/*
 * Callbacks for a long-running reader job: progress counts, completion or an error message.
 */
package com.honeywell.rfidservice.rfid;

public interface ProgressListener {
   void onProgress( long current, long total );

   void onFinished( );

   void onError( String err );
}
