/*
 * Adapts an RfidReader2 device core to the reader methods of ReaderBase, turning the core's false
 * returns and ReaderExceptions into RfidReaderException. Tag batches from the core go to one
 * internal OnTagReadListener. In locate mode it narrows each batch to the EPC being sought and
 * reports that tag's RSSI. It then forwards the batch to the OnTagReadListeners and fires
 * ReadTagListener events through a dispatcher that works from a snapshot of its listeners. Locate
 * mode is state shared by setLocateEPC, the asynchronous listener path and the synchronous
 * syncRead path. Subclasses supply the communicator, store frequency tables and react to release.
 */
package com.honeywell.rfidservice.rfid;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import rfid.log.Logger;
import rfid.reader.ReaderException;
import rfid.reader.ReaderType;
import rfid.reader.RfidReader2;

public abstract class BaseRfidReader extends ReaderBase {
   private Object userData;
   /**
    * True exactly when locateEpc is non-empty. It is set by setLocateEPC and checked on every tag
    * batch to choose locate filtering over plain inventory.
    */
   private boolean locating;
   private String locateEpc;
   /**
    * Master list of ReadTagListeners, guarded by its own monitor. Each change sets listenersDirty
    * so the dispatcher copies the list again before its next event.
    */
   private final List tagReadListeners;
   /**
    * Written only while holding the tagReadListeners lock. It tells the dispatcher that its
    * snapshot is stale.
    */
   private boolean listenersDirty;
   /**
    * Sends locate and inventory events to a copy of tagReadListeners, so callbacks run without
    * holding that list's lock. A listener added or removed during an event takes effect from the
    * next event.
    */
   private final ReadTagListener tagReadDispatcher;
   /**
    * Every device operation in this class delegates to this core, and subclasses can reach it as
    * well.
    */
   protected final RfidReader2 deviceCore;
   /**
    * OnTagReadListeners are iterated while holding this list's lock, so registering or removing
    * one waits for any delivery in progress.
    */
   private final List onTagReadListeners;
   /**
    * The only listener registered on deviceCore. It is added in the constructor and removed in
    * release.
    */
   private final OnTagReadListener internalTagReadListener;

    protected BaseRfidReader( Context context, Object... initArgs ) {
        super( context );
        this.userData = null;
        this.locateEpc = "";
        this.tagReadListeners = new ArrayList();
        this.listenersDirty = false;
        this.tagReadDispatcher = new ReadTagListener() {
            // Volatile so that an event thread sees the latest snapshot swapped in by
            // syncListeners without taking a lock while iterating.
            private volatile List listeners = new ArrayList();

            // Refreshes the snapshot of registered listeners after a change
            private void syncListeners( ) {
                // A new copy is made only when listenersDirty is set, so events with no listener
                // change in between reuse the same list instead of allocating one per event.
                synchronized( tagReadListeners ) {
                    if( listenersDirty ) {
                        listeners = new ArrayList( tagReadListeners );
                        listenersDirty = false;
                    }

                }
            }

            @Override
            public void onInventoryTag( ) {
                this.syncListeners();

                for( ReadTagListener lsn : (List<ReadTagListener>) listeners ) {
                    lsn.onInventoryTag();
                }

            }

            @Override
            public void onLocateTagRead( int rssi ) {
                this.syncListeners();

                for( ReadTagListener lsn : (List<ReadTagListener>) listeners ) {
                    lsn.onLocateTagRead( rssi );
                }

            }

            @Override
            public void onStartLocateTag( ) {
                this.syncListeners();

                for( ReadTagListener lsn : (List<ReadTagListener>) listeners ) {
                    lsn.onStartLocateTag();
                }

            }

            @Override
            public void onStopLocateTag( ) {
                this.syncListeners();

                for( ReadTagListener lsn : (List<ReadTagListener>) listeners ) {
                    lsn.onStopLocateTag();
                }

            }
        };
        this.onTagReadListeners = new ArrayList();
        this.internalTagReadListener = new OnTagReadListener() {
            @Override
            public void onTagRead( TagReadData[] tags ) {
                Object finalTags;
                TagReadData[] matchingTags;
                int rssi;

                // Locate mode keeps at most one tag: the last tag in the batch whose EPC equals
                // locateEpc ignoring case, so locateEpc "abcd" matches "ABCD". Each matching tag
                // still fires its own onLocateTagRead.
                if( locating ) {
                    matchingTags = new TagReadData[1];

                    for( TagReadData tag : tags ) {
                        if( tag.getEpcHexStr().equalsIgnoreCase( locateEpc ) ) {
                            matchingTags[0] = tag;
                            // Per-read average; for example, an RSSI total of -180 over 3 reads
                            // gives -60. A read count of 0 (not asked for) leaves the RSSI as read.
                            rssi = tag.getReadCount() > 0 ? tag.getRssi() / tag.getReadCount() : tag.getRssi();
                            tagReadDispatcher.onLocateTagRead( rssi );
                        }
                    }

                    // With no match, listeners still get called, with an empty array, so they are
                    // called once per batch in either mode.
                    if( matchingTags[0] == null ) {
                        finalTags = new TagReadData[0];
                    } else {
                        finalTags = matchingTags;
                    }
                } else {
                    finalTags = tags;
                }

                // Delivery comes after locate filtering, so in locate mode listeners see only the
                // sought tag.
                synchronized( onTagReadListeners ) {
                    for( OnTagReadListener lsn : (List<OnTagReadListener>) onTagReadListeners ) {
                        lsn.onTagRead( (TagReadData[]) finalTags );
                    }
                }

                // Inventory events fire only outside locate mode and only for non-empty batches.
                // An empty batch from the core triggers no event.
                if( tags.length > 0 && TextUtils.isEmpty( locateEpc ) ) {
                    tagReadDispatcher.onInventoryTag();
                }

            }
        };
        // createCommunicator runs while this superclass constructor is still executing, so a
        // subclass override sees its own fields uninitialized and must work from initArgs alone. A
        // null result falls back to a core built with DefaultCommunicator.
        RfidReader2 paramObj = this.createCommunicator( initArgs );
        if( paramObj == null ) {
            paramObj = new RfidReader2.Builder().setCommunicatorConfig( new com.honeywell.rfidservice.readers.communicators.DefaultCommunicator() ).build();
        }

        this.deviceCore = paramObj;
        // Registered last, so a tag batch arriving immediately finds both listener lists and the
        // dispatcher already built.
        this.deviceCore.addTagListener( this.internalTagReadListener );
    }

    protected abstract RfidReader2 createCommunicator( Object... initArgs );

    /**
     * The requested frequencies pass through filterFrequencyList before being sent. A false return
     * from the core becomes an exception, so callers that store afterwards never store a table the
     * device rejected.
     */
    protected void doSetFreqHopTable( List<Integer> frequencies ) throws RfidReaderException {
        List freqs = this.filterFrequencyList( frequencies );
        if( ! this.deviceCore.setFreqHopTable( freqs ) ) {
            throw new RfidReaderException( "Failed to set frequency hop table" );
        }
    }

    @Override
    public Region[] getAllRegions( ) {
        // Each RegionV2 is converted one-to-one, keeping the core's order and length.
        RegionV2[] regionsV2 = this.deviceCore.getAllRegions();
        Region[] regions = new Region[ regionsV2.length ];

        for( int i = 0; i < regionsV2.length; ++i ) {
            regions[i] = regionsV2[i].toRegion();
        }

        return regions;
    }

    @Override
    public AntennaPower[] getAntennaPower( ) {
        return this.deviceCore.getAntennaPower();
    }

    @Override
    public int[] getEntireFreqHopTable( Region region ) {
        // filterFrequencies may return null, and the core's unfiltered table is then returned
        // unchanged.
        int[] freqs = this.deviceCore.getEntireFreqHopTable( region );
        int[] filtered = this.filterFrequencies( region, freqs );
        if( filtered != null ) {
            freqs = filtered;
        }

        return freqs;
    }

    @Override
    public int[] getFreqHopTable( ) throws RfidReaderException {
        // A null table from the core counts as failure. Otherwise the table is filtered, and the
        // raw table is kept when the filter yields null.
        int[] table = this.deviceCore.getFreqHopTable();
        if( table == null ) {
            throw new RfidReaderException( "Failed to get frequency hop table" );
        } else {
            int[] filtered = this.filterFrequencyArray( table );
            if( filtered != null ) {
                table = filtered;
            }

            return table;
        }
    }

    @Override
    public String getHardwareVersion( ) {
        return this.deviceCore.getHardwareVersion();
    }

    @Override
    public String getLocateEPC( ) {
        return this.locateEpc;
    }

    @Override
    public int getProfile( ) throws RfidReaderException {
        try {
            return this.deviceCore.getProfile();
        } catch( ReaderException e ) {
            e.printStackTrace();
            throw new RfidReaderException( e.getMessage() );
        }
    }

    @Override
    public Region getRegion( ) throws RfidReaderException {
        try {
            Region region = this.deviceCore.getRegion();
            // Reading the region also records its index in the shared DeviceConfig.readerIndex, as
            // setRegion and applyRegion do, so that field follows the latest region read or set.
            com.honeywell.rfidservice.DeviceConfig.readerIndex = Region.indexOf( region );
            return region;
        } catch( ReaderException e ) {
            e.printStackTrace();
            throw new RfidReaderException( e.getMessage() );
        }
    }

    @Override
    public Gen2.Session getSession( ) {
        return this.deviceCore.getSession();
    }

    @Override
    public String getSoftwareVersion( ) {
        return this.deviceCore.getSoftwareVersion();
    }

    @Override
    public Region[] getSupportRegions( ) {
        RegionV2[] regionsV2 = this.deviceCore.getSupportRegions();
        Region[] regions = new Region[ regionsV2.length ];

        for( int i = 0; i < regionsV2.length; ++i ) {
            regions[i] = regionsV2[i].toRegion();
        }

        return regions;
    }

    @Override
    public float getTemperature( ) throws RfidReaderException {
        try {
            return this.deviceCore.getTemperature();
        } catch( ReaderException e ) {
            Logger.error( e );
            throw new RfidReaderException( e.getMessage() );
        }
    }

    @Override
    public void killTag( String epc, String password ) throws RfidReaderException {
        if( ! this.deviceCore.killTag( epc, password ) ) {
            throw new RfidReaderException( "Failed to kill tag" );
        }
    }

    @Override
    public void lockTag( String epc, Gen2.LockBank bank, Gen2.LockType type, String password ) throws RfidReaderException {
        try {
            // A false return and a ReaderException from the core both surface as
            // RfidReaderException.
            if( this.deviceCore.lockTag( epc, bank, type, password ) ) {
                return;
            }

            throw new RfidReaderException( "Failed to lock tag" );
        } catch( ReaderException e ) {
            throw new RfidReaderException( e.getMessage() );
        }
    }

    @Override
    public boolean read( ) {
        // Asks for every per-tag field except tag data. read(TagAdditionData) is the variant that
        // also sets the data flag.
        TagReadOption option = new TagReadOption();
        option.setReadCount( true );
        option.setRssi( true );
        option.setFrequency( true );
        option.setAntennaId( true );
        option.setTimestamp( true );
        option.setProtocol( true );
        ReadParam param = new ReadParam.Builder().setTagReadOption( option ).build();
        return this.startRead( param );
    }

    @Override
    public String readTagData( String epc, int bank, int offset, int blocks, String password ) throws RfidReaderException {
        // The limit is 1024 * 1024 = 1048576 blocks. A request for 2000000 blocks is rejected here
        // without touching the device, while zero or negative counts pass through to the core.
        int maxBlocks = 1024 * 1024;
        if( blocks > maxBlocks ) {
            throw new RfidReaderException( "The block counts is too large, maximum: " + maxBlocks );
        } else {
            try {
                return this.deviceCore.readTagData( epc, bank, offset, blocks, password );
            } catch( ReaderException e ) {
                Logger.error( e );
                throw new RfidReaderException( e.getMessage() );
            }
        }
    }

    @Override
    public boolean readWithMaskEPC( String epc, int startBit ) {
        // The two-argument form always masks against TagAdditionData.EPC_BANK.
        return this.readWithMaskEPC( epc, startBit, TagAdditionData.EPC_BANK );
    }

    @Override
    public void release( ) {
        // The core is disabled and the internal listener detached first, so no tag batch is
        // delivered during teardown.
        this.deviceCore.disable();
        this.deviceCore.removeTagListener( this.internalTagReadListener );
        long lastErrorTime = 0L;
        // deinit is retried every 10 ms until it succeeds. tmp holds the time of the last log, so
        // the busy message appears about once per second at most. An interrupt is printed and the
        // wait goes on. closeReader is then retried the same way, so release blocks until both
        // steps succeed.
        for( long tmp = 0L; ! this.deviceCore.deinit(); ) {
            long currentTime = System.currentTimeMillis();
            if( currentTime - tmp >= 1000L ) {
                Logger.info( "HonReader", "Failed to deInit comm, maybe busy." );
                tmp = currentTime;
            }

            try {
                Thread.sleep( 10L );
            } catch( InterruptedException e ) {
                e.printStackTrace();
            }
        }

        while( ! this.deviceCore.closeReader() ) {
            long currentTime = System.currentTimeMillis();
            if( currentTime - lastErrorTime >= 1000L ) {
                Logger.info( "HonReader", "Failed to release comm, maybe busy." );
                lastErrorTime = currentTime;
            }

            try {
                Thread.sleep( 10L );
            } catch( InterruptedException e ) {
                e.printStackTrace();
            }
        }

        // onReleased runs only after the core is closed, and the ReadTagListeners are cleared
        // after it.
        this.onReleased();
        synchronized( this.tagReadListeners ) {
            this.tagReadListeners.clear();
        }

    }

    protected abstract void onReleased( );

    @Override
    public void removeOnTagReadListener( OnTagReadListener listener ) {
        synchronized( this.onTagReadListeners ) {
            this.onTagReadListeners.remove( listener );
        }
    }

    @Override
    public void removeTagReadListener( ReadTagListener lis ) {
        synchronized( this.tagReadListeners ) {
            // A null listener is ignored. Otherwise one occurrence is removed and the dispatcher's
            // snapshot is marked stale.
            if( lis != null ) {
                this.tagReadListeners.remove( lis );
                this.listenersDirty = true;
            }

        }
    }

    @Override
    public void setAntennaPower( AntennaPower[] powers ) throws RfidReaderException {
        if( ! this.deviceCore.setAntennaPower( powers ) ) {
            throw new RfidReaderException( "Failed to set antenna power" );
        }
    }

    @Override
    public void setFreqHopTable( List frequencies ) throws RfidReaderException {
        // The device is updated first; if doSetFreqHopTable throws, nothing is stored. The list is
        // then filtered again for storage.
        this.doSetFreqHopTable( frequencies );
        List filtered = this.filterFrequencyList( frequencies );
        this.storeFreqHopTable( filtered );
    }

    protected abstract void storeFreqHopTable( List<Integer> frequencies );

    @Override
    public void setLocateEPC( String epc ) {
        // Null is treated like the empty string, which leaves locate mode.
        if( epc == null ) {
            epc = "";
        }

        // locate is true for an empty EPC, so locating is its negation: "ABCD" enters locate mode
        // and fires onStartLocateTag, while "" fires onStopLocateTag. The event fires before
        // locateEpc is updated.
        boolean locate = epc.isEmpty();
        this.locating = !locate;
        if( this.locating ) {
            this.tagReadDispatcher.onStartLocateTag();
        } else {
            this.tagReadDispatcher.onStopLocateTag();
        }

        this.locateEpc = epc;
    }

    @Override
    public void setOnTagReadListener( OnTagReadListener listener ) {
        synchronized( this.onTagReadListeners ) {
            this.onTagReadListeners.add( listener );
        }
    }

    @Override
    public void setProfile( int profileId ) throws RfidReaderException {
        if( ! this.deviceCore.setProfile( profileId ) ) {
            throw new RfidReaderException( "Failed to set profile for ProfileId " + profileId );
        }
    }

    @Override
    public boolean setQ( int q ) {
        return this.deviceCore.setQ( q );
    }

    @Override
    public void setRegion( Region region ) throws RfidReaderException {
        // applyRegion throws before anything else changes if the core rejects the region. On
        // success the hop table on the device and in storage is reset to the region's full,
        // filtered table, replacing any earlier custom table.
        this.applyRegion( region );
        com.honeywell.rfidservice.DeviceConfig.readerIndex = Region.indexOf( region );
        int[] freqs = this.getEntireFreqHopTable( region );
        List freqList = new ArrayList();
        int[] count = freqs;
        int length = freqs.length;

        // Boxes each frequency into a List so the table goes through the same doSetFreqHopTable
        // and storeFreqHopTable path as setFreqHopTable.
        for( int i = 0; i < length; ++i ) {
            int entry = count[i];
            freqList.add( Integer.valueOf( entry ) );
        }

        this.doSetFreqHopTable( freqList );
        freqList = this.filterFrequencyList( freqList );
        this.storeFreqHopTable( freqList );
    }

    @Override
    public void setSession( Gen2.Session session ) throws RfidReaderException {
        if( ! this.deviceCore.setSession( session ) ) {
            throw new RfidReaderException( "Failed to set session for Session" + session );
        }
    }

    @Override
    public void setTagReadListener( ReadTagListener lis ) {
        synchronized( this.tagReadListeners ) {
            // Null is ignored. A listener added twice is stored twice and receives each event once
            // per registration.
            if( lis != null ) {
                this.tagReadListeners.add( lis );
                this.listenersDirty = true;
            }
        }
    }

    @Override
    public boolean setTarget( int target ) {
        return this.deviceCore.setTarget( target );
    }

    @Override
    public boolean setWorkMode( Gen2.Session session, int profileId, int target, int q ) {
        // The four Gen2 settings go to the core in one WorkMode call. Failure is reported as the
        // core's boolean, not as an exception.
        WorkMode workMode = new WorkMode();
        workMode.session = session;
        workMode.profileId = profileId;
        workMode.target = target;
        workMode.Q = q;
        return this.deviceCore.setWorkMode( workMode );
    }

    @Override
    public boolean stopRead( ) {
        // Stopping ends locate events but not locate mode. locating and locateEpc stay set, so the
        // next read fires onStartLocateTag again.
        if( this.locating ) {
            this.tagReadDispatcher.onStopLocateTag();
        }

        return this.deviceCore.stopRead();
    }

    @Override
    public TagReadData[] syncRead( int timeout ) {
        // Uses the same full option set as read(), plus the timeout.
        ReadParam readParam = new ReadParam.Builder().setTagReadOption( this.createDefaultReadOption() ).setTimeout( timeout ).build();
        return this.readTagsInternal( readParam );
    }

    @Override
    public void writeTagData( String epc, int bank, int offset, String password, String data ) throws RfidReaderException {
        try {
            this.deviceCore.writeTagData( epc, bank, offset, password, data );
        } catch( ReaderException e ) {
            Logger.error( e );
            throw new RfidReaderException( e.getMessage() );
        }
    }

    private TagReadOption createDefaultReadOption( ) {
        TagReadOption option = new TagReadOption();
        option.setReadCount( true );
        option.setRssi( true );
        option.setFrequency( true );
        option.setAntennaId( true );
        option.setTimestamp( true );
        option.setProtocol( true );
        return option;
    }

    protected Object getUserData( ) {
        return this.userData;
    }

    public ReaderType getDeviceInfo( ) {
        return this.deviceCore.getReaderType();
    }

    public boolean isConnected( ) {
        return this.deviceCore.releaseReader();
    }

    @Override
    public boolean readWithMaskEPC( String epc, int bit, TagAdditionData additionData ) {
        TagReadOption option = new TagReadOption();
        option.setReadCount( true );
        option.setRssi( true );
        option.setFrequency( true );
        option.setAntennaId( true );
        option.setTimestamp( true );
        option.setProtocol( true );
        // The filter carries the EPC value and the bit where matching starts, and goes into the
        // read together with additionData.
        BankInfo bankInfo = new BankInfo( 1 );
        bankInfo.setStartAddr( bit );
        bankInfo.setBankValue( epc );
        ReadParam readParam = new ReadParam.Builder().setFilter( bankInfo ).setAdditionData( additionData ).setTagReadOption( option ).build();
        return this.startRead( readParam );
    }

    protected void setUserData( Object obj ) {
        this.userData = obj;
    }

    public boolean setDeviceInfo( ReaderType deviceInfo ) {
        // Connects the core to the given reader type and returns whether it succeeded.
        return this.deviceCore.connect( deviceInfo );
    }

    /**
     * Mirrors internalTagReadListener's filtering for blocking reads. A null result from the core
     * is returned as null. In locate mode the method returns the last match alone or an empty
     * array, and fires onLocateTagRead per match with the same per-read RSSI average. Otherwise it
     * returns all tags and fires onInventoryTag for a non-empty batch. This method does not call
     * OnTagReadListeners itself.
     */
    private TagReadData[] readTagsInternal( ReadParam param ) {
        TagReadData[] finalTags;
        TagReadData[] tags = this.deviceCore.syncRead( param );
        if( tags == null ) {
            return null;
        } else if( this.locating ) {
            TagReadData[] matchingTags = new TagReadData[1];
            int rssi;

            for( TagReadData tag : tags ) {
                if( tag.getEpcHexStr().equalsIgnoreCase( this.locateEpc ) ) {
                    matchingTags[0] = tag;
                    rssi = tag.getReadCount() > 0 ? tag.getRssi() / tag.getReadCount() : tag.getRssi();
                    this.tagReadDispatcher.onLocateTagRead( rssi );
                }
            }

            if( matchingTags[0] == null ) {
                finalTags = new TagReadData[0];
            } else {
                finalTags = matchingTags;
            }
        } else {
            finalTags = tags;
            if( tags.length > 0 ) {
                this.tagReadDispatcher.onInventoryTag();
            }
        }

        return finalTags;
    }

    public ReaderType getReaderInfo( ) {
        return this.deviceCore.getConnectedReaderType();
    }

    /**
     * Every asynchronous read method ends here. In locate mode onStartLocateTag fires before the
     * core starts reading, even if the core then returns false.
     */
    private boolean startRead( ReadParam param ) {
        if( this.locating ) {
            this.tagReadDispatcher.onStartLocateTag();
        }

        return this.deviceCore.read( param );
    }

    @Override
    public TagReadData[] syncRead( TagAdditionData additionData, int timeout ) {
        ReadParam readParam = new ReadParam.Builder().setAdditionData( additionData ).setTagReadOption( this.createDefaultReadOption() ).setTimeout( timeout ).build();
        return this.readTagsInternal( readParam );
    }

    @Override
    void applyRegion( Region region ) throws RfidReaderException {
        // readerIndex is updated only after the core accepts the region.
        if( ! this.deviceCore.setRegion( region ) ) {
            throw new RfidReaderException( "Failed to set region" );
        } else {
            com.honeywell.rfidservice.DeviceConfig.readerIndex = Region.indexOf( region );
        }
    }

    @Override
    public boolean read( TagAdditionData readData ) {
        TagReadOption option = new TagReadOption();
        option.setReadCount( true );
        option.setRssi( true );
        option.setFrequency( true );
        option.setAntennaId( true );
        option.setTimestamp( true );
        option.setProtocol( true );
        // Same options as read(), plus the data flag, paired with the caller's TagAdditionData.
        option.setData( true );
        ReadParam readParam = new ReadParam.Builder().setAdditionData( readData ).setTagReadOption( option ).build();
        return this.startRead( readParam );
    }

    @Override
    public void setRegion( String regionName ) throws RfidReaderException {
        // The name is resolved and then goes through the full region change, including the
        // hop-table reset.
        Region region = Region.get( regionName );
        this.setRegion( region );
    }

    @Override
    protected void applyFrequencies( List frequencies, boolean save ) throws RfidReaderException {
        // Unlike setFreqHopTable, this stores only when save is true and filtering changed the
        // list length. For example, 50 requested frequencies filtered to 48 are stored, while 50
        // kept as 50 are not. A rejected table throws before anything is stored.
        List trimmedFreqs = this.filterFrequencyList( frequencies );
        if( this.deviceCore.setFreqHopTable( trimmedFreqs ) ) {
            if( save && trimmedFreqs.size() != frequencies.size() ) {
                this.storeFreqHopTable( trimmedFreqs );
            }

        } else {
            throw new RfidReaderException( "Failed to set frequency hop table" );
        }
    }

    @Override
    public TagReadData[] syncRead( ReadParam param ) {
        // A missing read option is set on the caller's ReadParam object itself, so that object
        // keeps the default afterwards.
        if( param.getTagReadOption() == null ) {
            param.setTagReadOption( this.createDefaultReadOption() );
        }

        return this.readTagsInternal( param );
    }

    public boolean startAsyncTask( String epc, final ProgressListener listener, boolean sort ) {
        // Wraps the caller's listener so each progress, finish or error callback from the core's
        // inventory job is forwarded unchanged. listener is dereferenced only when a callback
        // fires.
        return this.deviceCore.startInventory( epc, new ProgressListener() {
            @Override
            public void onError( String error ) {
                listener.onError( error );
            }

            @Override
            public void onFinished( ) {
                listener.onFinished();
            }

            @Override
            public void onProgress( long current, long total ) {
                listener.onProgress( current, total );
            }
        }, sort );
    }

    public boolean startAsyncJob( String epc, final ProgressListener listener, boolean sort ) {
        // Forwards callbacks the same way as startAsyncTask, but starts the core's tag-read job
        // instead of its inventory job.
        return this.deviceCore.startReadTag( epc, new ProgressListener() {
            @Override
            public void onError( String error ) {
                listener.onError( error );
            }

            @Override
            public void onFinished( ) {
                listener.onFinished();
            }

            @Override
            public void onProgress( long current, long total ) {
                listener.onProgress( current, total );
            }
        }, sort );
    }

    public static int[] convertToFreqTable( ReaderType readerType ) {
        // Static lookup straight from RfidReader2, so it needs no reader instance.
        return RfidReader2.getHopTable( readerType );
    }

    @Override
    public boolean read( ReadParam readParam ) {
        // The caller's parameters are passed as they are; unlike syncRead(ReadParam), no default
        // option is filled in.
        return this.startRead( readParam );
    }

    @Override
    public boolean read( TagReadOption option ) {
        ReadParam readParam = new ReadParam.Builder().setTagReadOption( option ).build();
        return this.startRead( readParam );
    }

    @Override
    public boolean read( TagAdditionData readData, TagReadOption option ) {
        ReadParam readParam = new ReadParam.Builder().setAdditionData( readData ).setTagReadOption( option ).build();
        return this.startRead( readParam );
    }
}
