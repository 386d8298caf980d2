/*
 * Block erase settings stored in bytes, with word-based getters and setters that convert by a
 * factor of two.
 */
package com.zebra.rfid.api3;

public class BlockEraseAccessParams {
    private MEMORY_BANK		m_eMemoryBank;
    private long		m_nAccessPassword;
    private int				m_nByteCount;
    private int				m_nByteOffset;

    /**
     * Offset and count are in bytes; the arguments come in the order bank, offset, count,
     * password.
     */
    public BlockEraseAccessParams(MEMORY_BANK bank, int offsetbytes, int countbytes,
                           long password) {

        m_eMemoryBank = bank;
        m_nByteOffset = offsetbytes;
        m_nByteCount = countbytes;
        m_nAccessPassword = password;
    }

    public long	getAccessPassword() {
        return m_nAccessPassword;
    }
    public int	getByteCount() {
        return m_nByteCount;
    }
    public int	getByteOffset() {
        return m_nByteOffset;
    }
    /** Count in words. */
    public int getCount() {
        // Integer division drops an odd byte: a byte count of 5 reports 2 words.
        return (m_nByteCount/2);
    }
    public MEMORY_BANK	getMemoryBank() {
        return m_eMemoryBank;
    }
    /** Offset in words. */
    public int getOffset() {
        return (m_nByteOffset/2);
    }

    public void setAccessPassword(long nAccessPassword) {
        m_nAccessPassword = nAccessPassword;
    }
    public void setByteCount(int nByteCount) {
        m_nByteCount = nByteCount;
    }
    public void setByteOffset(int nByteOffset) {
        m_nByteOffset = nByteOffset;
    }
    public void setCount(int nwordCount) {
        // Stored as bytes, so a count of 3 words becomes 6 bytes.
        m_nByteCount = (nwordCount * 2);
    }
    public void setMemoryBank (MEMORY_BANK bank){
        m_eMemoryBank = bank;
    }
    public void setOffset (int nwordOffset) {
        m_nByteOffset = (nwordOffset * 2);
    }

    /**
     * Defaults to the user bank, password 0 and an empty range at offset 0.
     */
    public BlockEraseAccessParams() {

        m_eMemoryBank	= MEMORY_BANK.MEMORY_BANK_USER;
        m_nAccessPassword	= 0l;
        m_nByteCount		= 0;
        m_nByteOffset		= 0;
    }
}
