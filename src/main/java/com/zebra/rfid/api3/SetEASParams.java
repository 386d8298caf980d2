/*
 * Carries an access password, held as a long, and an EAS on/off flag. The two-argument constructor
 * sets both values, the no-argument one starts at 0 and false, and the setters can replace either
 * value later.
 */
package com.zebra.rfid.api3;

/**
 * class SetEASParams to Set Electronic article surveillance.
 */
public class SetEASParams
{
	private long			m_nAccessPassword;
	private boolean			m_bSetEAS; 
	
	public SetEASParams(long nAccessPassword, boolean bSetEAS) 
	{
		m_nAccessPassword	= nAccessPassword;
		m_bSetEAS			= bSetEAS;
	}
	
	public long getAccessPassword()
	{
		return m_nAccessPassword;
	}
	
    public boolean isEASSet()
	{
		return  m_bSetEAS;
	}
    
    public void setAccessPassword(long nAccessPassword)
	{
    	m_nAccessPassword = nAccessPassword;
    }
    
    public void setEAS(boolean bSetEAS)
	{
    	m_bSetEAS = bSetEAS;      
	}
    
    public SetEASParams()
    {
    	m_nAccessPassword   = 0;
    	m_bSetEAS           = false;
    }
}
