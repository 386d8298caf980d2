/*
 * Package-private contract that ReaderDispatcher attaches to a reader. It covers region,
 * frequency-hop, antenna-power and Gen2 settings, tag kill, lock, read and write by EPC and
 * password, and both streaming (read, stopRead) and blocking (syncRead) tag reads. Two listener
 * families exist: OnTagReadListener receives tag batches, and ReadTagListener receives locate and
 * inventory events. BaseRfidReader provides a method for each entry here.
 */
package com.honeywell.rfidservice.rfid;

import java.util.List;

interface ReaderApi {
   Region[] getAllRegions( );

   AntennaPower[] getAntennaPower( );

    int[] getEntireFreqHopTable( Region region );

    int[] getFreqHopTable( ) throws RfidReaderException;

   String getHardwareVersion( ) throws RfidReaderException;

   String getLocateEPC( );

    int getProfile( ) throws RfidReaderException;

   Region getRegion( ) throws RfidReaderException;

   Gen2.Session getSession( );

   String getSoftwareVersion( ) throws RfidReaderException;

   Region[] getSupportRegions( );

   float getTemperature( ) throws RfidReaderException;

    void killTag( String epc, String password ) throws RfidReaderException;

    void lockTag( String epc, Gen2.LockBank bank, Gen2.LockType type, String password ) throws RfidReaderException;

   /**
    * Streaming reads return only whether reading started. In BaseRfidReader, tags then arrive
    * through the registered listeners until stopRead.
    */
   boolean read( );

   boolean read( TagReadOption option );

   boolean read( TagAdditionData additionData );

    boolean read( TagAdditionData additionData, TagReadOption option );

   String readTagData( String epc, int bank, int offset, int blocks, String password ) throws RfidReaderException;

   boolean readWithMaskEPC( String epc, int startBit );

    boolean readWithMaskEPC( String epc, int startBit, TagAdditionData additionData );

   void release( );

   void removeOnTagReadListener( OnTagReadListener listener );

   void removeTagReadListener( ReadTagListener listener );

   void setAntennaPower( AntennaPower[] powers ) throws RfidReaderException;

    void setFreqHopTable( List<Integer> frequencies ) throws RfidReaderException;

    /**
     * In BaseRfidReader, null or empty leaves locate mode, and a non-empty EPC narrows reported
     * tags to that EPC and fires locate events.
     */
    void setLocateEPC( String epc );

   void setOnTagReadListener( OnTagReadListener listener );

    void setProfile( int profileId ) throws RfidReaderException;

   boolean setQ( int q );

   void setRegion( String regionName ) throws RfidReaderException;

   void setRegion( Region region ) throws RfidReaderException;

   void setSession( Gen2.Session session ) throws RfidReaderException;

   void setTagReadListener( ReadTagListener listener );

   boolean setTarget( int target );

    boolean setWorkMode( Gen2.Session session, int profileId, int target, int q );

   boolean stopRead( );

   /**
    * Blocking reads return the tags gathered within the timeout. BaseRfidReader returns null when
    * its core does.
    */
   TagReadData[] syncRead( TagAdditionData additionData, int timeout );

   TagReadData[] syncRead( int timeout );

   TagReadData[] syncRead( ReadParam param );

   boolean read( ReadParam param );

    void writeTagData( String epc, int bank, int offset, String password, String data ) throws RfidReaderException;
}
