/*
 * Mutable holder for one access operation: shared control fields plus one public parameter
 * structure for each kind of operation, including vendor-specific ones.
 */
package com.zebra.rfid.api3;

public class AccessOPs {



    public AccessOp_Access_s accessStruct;
    public byte Enabled;
    public byte AccessCriteriaIdx;
    public byte AccessOpType;
    public short AccessStopCount;

    public AccessOpRead ReadStruct;
    public AccessOpWrite writeStruct;
    public AccessOpKill killStruct ;
    public AccessOpLock lockStruct ;
    public AccessOpBlockWrite blockWriteStruct;
    public AccessOpReadBuffer readBufferStruct;
    public AccessOpUntraceable untraceableStruct;
    public AccessOpAuthenticate authenticateStruct;
    public AccessOpBlockErase blockEraseStruct;
    public AccessOpBlockPermaLock blockPermaLockStruct;
    public AccessOpMultiWordWrite multiWordWriteStruct;
    public AccessOpCrypto10 crypto10Struct;

    public Fujitsu_BurstErase FujitsuBurstEraseStruct;
    public Fujitsu_BurstWrite FujitsuBurstWriteStruct;
    public Fujitsu_ReadBlockLock FujitsuReadBlockLockStruct;
    public Fujitsu_ChgWordLock FujitsuChgWordLockStruct;
    public Fujitsu_ChgBlockGrpPwd FujitsuChgBlockGrpPwdStruct;
    public Fujitsu_ChgBlockLock FujitsuChgBlockLockStruct;

    public Impinj_QT_s ImpinjQTStruct;

    /**
     * Only the read, write and kill structures are allocated here; every other structure field
     * stays null until a caller assigns it.
     */
    public AccessOPs(){
        ReadStruct = new AccessOpRead();
        writeStruct = new AccessOpWrite();
        killStruct = new AccessOpKill();
    }
}
