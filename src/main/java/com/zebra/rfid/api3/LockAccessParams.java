package com.zebra.rfid.api3;

/**
 * The Class LockAccessParams.
 */
public class LockAccessParams
{

    /** The m_n access password. */
	private long m_nAccessPassword;

    /** The m_e lock privilege. */
	private LOCK_PRIVILEGE[] m_eLockPrivilege;

    /** The Constant NUM_LOCK_DATA_FIELDS. */
	private final int NUM_LOCK_DATA_FIELDS = 5;

    /**
     * Gets the access password.
     * 
     * @return the access password
     */
    public long getAccessPassword()
    {
        return this.m_nAccessPassword;
    }

    /**
     * Gets the access password memory index.
     * 
     * @return the access password memory index
     */
    public int getAccessPasswordMemoryIndex()
    {
        // The index getters return enum ordinals, so the privilege array is laid out in
        // LOCK_DATA_FIELD order.
        return LOCK_DATA_FIELD.LOCK_ACCESS_PASSWORD.ordinal;
    }
   
    /**
     * Gets the epc memory index.
     * 
     * @return the epc memory index
     */
    public int getEPCMemoryIndex()
    {
        return LOCK_DATA_FIELD.LOCK_EPC_MEMORY.ordinal;
    }

    /**
     * Gets the kill password memory index.
     * 
     * @return the kill password memory index
     */
    public int getKillPasswordMemoryIndex()
    {
        return LOCK_DATA_FIELD.LOCK_KILL_PASSWORD.ordinal;
    }

    /**
     * Gets the lock privilege.
     * 
     * @return the lock privilege
     */
    public LOCK_PRIVILEGE[] getLockPrivilege()
    {
        return this.m_eLockPrivilege;
    }

    /**
     * Gets the tid memory index.
     * 
     * @return the tid memory index
     */
    public int getTIDMemoryIndex()
    {
        return LOCK_DATA_FIELD.LOCK_TID_MEMORY.ordinal;
    }

    /**
     * Gets the user memory index.
     * 
     * @return the user memory index
     */
    public int getUserMemoryIndex()
    {
        return LOCK_DATA_FIELD.LOCK_USER_MEMORY.ordinal;
    }

    /**
     * Sets the access password.
     * 
     * @param AccessPassword the new access password
     */
    public void setAccessPassword(long AccessPassword)
    {
        this.m_nAccessPassword = AccessPassword;
    }
    
    /**
     * Sets the lock privilege.
     * 
     * @param eLockDataField the e lock data field
     * @param eLockPrivilege the e lock privilege
     */
    public void setLockPrivilege(LOCK_DATA_FIELD eLockDataField, LOCK_PRIVILEGE eLockPrivilege)
    {
        // A data field outside these five leaves the array unchanged; each branch writes the slot
        // at that field's ordinal.
        if (eLockDataField == LOCK_DATA_FIELD.LOCK_EPC_MEMORY)
        {
            this.m_eLockPrivilege[this.getEPCMemoryIndex()] = eLockPrivilege;
        }
        else if (eLockDataField == LOCK_DATA_FIELD.LOCK_TID_MEMORY)
        {
            this.m_eLockPrivilege[this.getTIDMemoryIndex()] = eLockPrivilege;
        }
        else if (eLockDataField == LOCK_DATA_FIELD.LOCK_USER_MEMORY)
        {
            this.m_eLockPrivilege[this.getUserMemoryIndex()] = eLockPrivilege;
        }
        else if (eLockDataField == LOCK_DATA_FIELD.LOCK_ACCESS_PASSWORD)
        {
            this.m_eLockPrivilege[this.getAccessPasswordMemoryIndex()] = eLockPrivilege;
        }
        else if (eLockDataField == LOCK_DATA_FIELD.LOCK_KILL_PASSWORD)
        {
            this.m_eLockPrivilege[this.getKillPasswordMemoryIndex()] = eLockPrivilege;
        }
    }
    
    /**
     * Instantiates a new lock access params.
     * 
     * @param nAccessPassword the n access password
     * @param eLockPrivilege the e lock privilege
     */
    public LockAccessParams(long nAccessPassword, LOCK_PRIVILEGE[] eLockPrivilege)
    {
        this.m_nAccessPassword = nAccessPassword;
        // The caller's array is kept by reference, so its length must cover every field ordinal
        // before setLockPrivilege is used.
        this.m_eLockPrivilege = eLockPrivilege;
    }

    /**
     * Instantiates a new lock access params.
     */
    public LockAccessParams()
    {
        this.m_nAccessPassword = 0;
        // The array length 5 must cover every ordinal used as an index below, or these stores
        // throw ArrayIndexOutOfBoundsException.
        this.m_eLockPrivilege = new LOCK_PRIVILEGE[5];

        // Every slot starts at LOCK_PRIVILEGE_NONE, so a caller who sets only some fields leaves
        // the rest unlocked-by-default rather than null.
        this.m_eLockPrivilege[this.getEPCMemoryIndex()] = LOCK_PRIVILEGE.LOCK_PRIVILEGE_NONE;
        this.m_eLockPrivilege[this.getTIDMemoryIndex()] = LOCK_PRIVILEGE.LOCK_PRIVILEGE_NONE;
        this.m_eLockPrivilege[this.getKillPasswordMemoryIndex()] = LOCK_PRIVILEGE.LOCK_PRIVILEGE_NONE;
        this.m_eLockPrivilege[this.getAccessPasswordMemoryIndex()] = LOCK_PRIVILEGE.LOCK_PRIVILEGE_NONE;
        this.m_eLockPrivilege[this.getUserMemoryIndex()] = LOCK_PRIVILEGE.LOCK_PRIVILEGE_NONE;
    }
}
