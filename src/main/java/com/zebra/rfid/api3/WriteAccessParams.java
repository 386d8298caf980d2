/*
 * Holds the parameters of one tag memory write: bank, byte offset, data, data length, access
 * password and retry count. The offset is stored in bytes, and getOffset and setOffset give a word
 * view at two bytes per word. Data can be set and read as raw bytes or as a HEX string through
 * Util's two-nibble converters.
 */
package com.zebra.rfid.api3;

public class WriteAccessParams {

    private MEMORY_BANK m_eMemoryBank;
    private int m_nByteOffset;
    private byte []  m_WriteData;
    private int m_nWriteDataLength;
    private long m_nAccessPassword;
    private int m_nRetries;

    public long getAccessPassword() {
        return m_nAccessPassword;
    }

    public int getByteOffset() {
        return m_nByteOffset;
    }

    public MEMORY_BANK getMemoryBank() {
        return m_eMemoryBank;
    }

    /**
     * Integer division: byte offset 5 gives word 2, so an odd byte offset does not survive a word
     * round trip.
     */
    public int getOffset()
    {
        return m_nByteOffset/ 2;
    }

    public String getStringWriteData()
    {
        String strWriteData;
        // The HEX format means the two-nibble converter always runs instead of Util's
        // null-returning fallthrough.
        strWriteData=Util.ConvertArrayToString(m_WriteData,
                "byteArrayTwoNibble", "HEX").toString();
        return strWriteData;
    }
    public byte[] getWriteData()
    {
         return m_WriteData;
    }
    public int getWriteDataLength()
    {
        return m_nWriteDataLength;
    }
    public int getWriteRetries()
    {
        return m_nRetries;
    }

    public void setAccessPassword(long accessPassword) {
        this.m_nAccessPassword = accessPassword;
    }
    public void setByteOffset(int byteOffset) {
        this.m_nByteOffset = byteOffset;
    }
    public void setMemoryBank(MEMORY_BANK memoryBank) {
        this.m_eMemoryBank = memoryBank;
    }
    /**
     * Word offset 3 is stored as byte offset 6.
     */
    public void setOffset(int offset) {
        this.m_nByteOffset = offset * 2;
    }
    public void setWriteData(String mapWriteData)
    {
        // Parsed as HEX with the two-nibble converter; the cast expects it to return a byte array.
        m_WriteData=(byte []) (Util.ParseArrayFromString(mapWriteData, "byteArrayTwoNibble", "HEX"));
    }
    public void setWriteDataLength(int nWriteDataLength)
    {
        this.m_nWriteDataLength=nWriteDataLength;
    }
    public void setWriteRetries(int writeRetries)
    {
        this.m_nRetries=writeRetries;
    }
    public void setWriteData(byte[] writeData) {
        this.m_WriteData=writeData;
    }
    /**
     * The retry count is not set here, so it stays 0, unlike the no-argument constructor, which
     * sets 1.
     */
    public WriteAccessParams(MEMORY_BANK memoryBank, int byteOffset, int writeDataLength, long accessPassword, byte[] writeData)
    {
        m_eMemoryBank = memoryBank;
        m_nByteOffset = byteOffset;
        m_nWriteDataLength = writeDataLength;
        m_nAccessPassword = accessPassword;
        m_WriteData = writeData;
    }

    public WriteAccessParams()
    {
        m_WriteData = null;
        m_nByteOffset = 0;
        m_nWriteDataLength = 0;
        m_nAccessPassword = 0;
        m_eMemoryBank = MEMORY_BANK.MEMORY_BANK_EPC;
        // One retry by default, along with the EPC bank, offset 0 and no data.
        m_nRetries = 1;
    }
}
