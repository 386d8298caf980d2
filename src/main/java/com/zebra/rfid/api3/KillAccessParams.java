/*
 * Holds one kill password as a long, given to the constructor or the setter; the no-argument
 * constructor starts it at 0.
 */
package com.zebra.rfid.api3;

public class KillAccessParams {

	private long m_nKillPassword;
	/**
	 * No range check is made: any long, negative included, is stored as given.
	 */
	public KillAccessParams(long nPassword) //Constructor
	{
		m_nKillPassword = nPassword;
	}
	
	public long  getKillPassword() {
		return m_nKillPassword;
	}

	public void setKillPassword(long value) {
		m_nKillPassword = value;
	}

	public KillAccessParams() {
		super();
		m_nKillPassword = 0;
	}
}
