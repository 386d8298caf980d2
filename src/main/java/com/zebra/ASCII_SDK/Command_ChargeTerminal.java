/*
 * Builds a chargeterminal request whose enable flag comes from the last call to setEnable or
 * setDisable; FromString reads nothing.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.Locale;

public class Command_ChargeTerminal extends Command {

	public static final String commandName = "chargeterminal";
	private final int DISABLE_CHARGE_TERMINAL = 0X0000;
	private final int ENABLE_CHARGE_TERMINAL = 0X0001;
	/**
	 * -1 matches neither constant, so before any setter ToString gives just "chargeterminal";
	 * after setEnable it gives "chargeterminal .en 1".
	 */
	private int setStatus = -1;


	public COMMAND_TYPE getCommandType(){
		return COMMAND_TYPE.COMMAND_CHARGETERMINAL;
	}

	
	@Override
	public void FromString(String command) {

		
	}


	public String ToString()
	{
		StringBuilder command = new StringBuilder();
		command.append(commandName.toLowerCase(Locale.ENGLISH));
		if(setStatus == ENABLE_CHARGE_TERMINAL)
			command.append(" .en 1".toLowerCase(Locale.ENGLISH));
		 
		if(setStatus == DISABLE_CHARGE_TERMINAL)  
			command.append(" .en 0".toLowerCase(Locale.ENGLISH));

		return command.toString();
		
	}
	
	public void setEnable() {
		
		setStatus = ENABLE_CHARGE_TERMINAL;
		
	}
	
	public void setDisable() {
		
		setStatus = DISABLE_CHARGE_TERMINAL;
		
	}

}
