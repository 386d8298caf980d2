/*
 * Package-private bundle for one access operation: an operation code, a sequence flag and a slot
 * for each kind of parameters. AccessReqInfo.set reads the read and write slots to find the memory
 * bank.
 */
package com.zebra.rfid.api3;

class AccessOperationParams {

    public boolean isPerformingAccessSequence;
    public ACCESS_OPERATION_CODE m_AccessOperationCode;
    public TagAccess.ReadAccessParams m_ReadAccessParams;
    public TagAccess.WriteAccessParams m_WriteAccessParams;
    public TagAccess.KillAccessParams m_KillAccessParams;
    public TagAccess.LockAccessParams m_LockAccessParams;
    public TagAccess.BlockEraseAccessParams m_BlockEraseAccessParams;
    public TagAccess.BlockPermalockAccessParams m_BlockPermalockAccessParams;
    public TagAccess.RecommisionAccessParams m_RecommisionAccessParams;
    public NXP.SetEASParams m_SetEASParams;
    public NXP.ReadProtectParams m_ReadProtectParams;
    public NXP.ResetReadProtectParams m_ResetReadProtectParams;
    public NXP.ChangeConfigParams m_NXPChangeConfigParams;
    public Impinj.QTWriteAccessParams m_QTWriteParams ;
    public Impinj.QTReadAccessParams m_QTReadParams ;

    /**
     * Starts with no sequence running and every parameter slot null; m_AccessOperationCode is
     * never assigned here, so it also starts null.
     */
    public AccessOperationParams(){
        isPerformingAccessSequence=false;
        m_ReadAccessParams=null;
        m_WriteAccessParams=null;
        m_KillAccessParams=null;
        m_LockAccessParams=null;
        m_BlockEraseAccessParams=null;
        m_BlockPermalockAccessParams=null;
        m_RecommisionAccessParams=null;
        m_SetEASParams=null;
        m_ReadProtectParams=null;
        m_ResetReadProtectParams=null;
        m_NXPChangeConfigParams=null;
        m_QTWriteParams = null;
        m_QTReadParams=null;
    }
}
