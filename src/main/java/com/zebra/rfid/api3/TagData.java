package com.zebra.rfid.api3;

/**
 * One tag as the reader reported it: its ID, PC, memory data, signal, antenna, access result and seen times.
 */
public class TagData {
    public String m_sTagID;
    public int m_PC;
    public short m_PeakRSSI;
    public short m_PhaseInfo;
    public short m_ChannelIndex;
    public short m_AntennaID;
    public int m_TagSeenCount;
    public String m_MemoryBankData;
    public String m_PermaLockData;
    public String m_ResponseData;
    public MEMORY_BANK m_eMemoryBank;
    public int m_nMemoryBankDataOffset;
    public int m_nNumWordsWritten;
    public ACCESS_OPERATION_CODE m_eOpCode;
    public ACCESS_OPERATION_STATUS m_eOpStatus;
    public GEN2V2_OPERATION_CODE m_eG2v2OpCode;
    public GEN2V2_OPERATION_STATUS m_eG2v2Status;
    public boolean m_brandIDStatus;
    public boolean m_bContainsLocationInfo;
    public LocationInfo LocationInfo;
    public SeenTimeNgeApi SeenTime = new SeenTimeNgeApi();

    public String getTagID() {
        return m_sTagID;
    }

    public String getMemoryBankData() {
        return m_MemoryBankData;
    }

}
