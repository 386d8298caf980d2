/*
 * Builds a certificateconfig request from an operation chosen by enum and an optional file name
 * and size. The constructor fills a table from each certificate operation to its option text and
 * clears two presence flags. The setters and FromString set those flags, and ToString appends only
 * the flagged parts, in the order operation, name, size.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.api3.ENUM_CERTIFICATE_COMMAND_TYPE;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_CertificateConfig extends Command {
	
	private Map<String, Boolean> _paramPresentDict = null;
	public static final String commandName ="certificateconfig";
	private String Command;
	public String paramCertConfig;
	private int paramFileSize;
	public EnumMap<ENUM_CERTIFICATE_COMMAND_TYPE, String> cert_cmdmap;
	
	
	
	public COMMAND_TYPE getCommandType(){
		return COMMAND_TYPE.NON_CONFIG;
	}
	
	public Command_CertificateConfig(){
		_paramPresentDict = new HashMap<String, Boolean>();
		_paramPresentDict.put("Command", false);

		_paramPresentDict.put("config", false);

		paramCertConfig = null;
		// Both CERTIFICATE_REMOVE and CERTIFICATE_REMOVE_ALL map to the same ".operation delete"
		// text, so the two produce identical output.
		cert_cmdmap = new EnumMap<ENUM_CERTIFICATE_COMMAND_TYPE, String>(ENUM_CERTIFICATE_COMMAND_TYPE.class);
		cert_cmdmap.put(ENUM_CERTIFICATE_COMMAND_TYPE.CERTIFICATE_LIST,".operation list");
		cert_cmdmap.put(ENUM_CERTIFICATE_COMMAND_TYPE.CERTIFICATE_ADD,".operation new");
		cert_cmdmap.put(ENUM_CERTIFICATE_COMMAND_TYPE.CERTIFICATE_REMOVE,".operation delete");
		cert_cmdmap.put(ENUM_CERTIFICATE_COMMAND_TYPE.CERTIFICATE_REMOVE_ALL,".operation delete");
		cert_cmdmap.put(ENUM_CERTIFICATE_COMMAND_TYPE.CERTIFICATE_SAVE,".operation save");

	}
	

	public void FromString(String command){
		String[] singleCommand = command.split(",");
		// Split on '.'
		String[] nodes = singleCommand[0].split("\\.");

		String value;

		// Ignore if value is null or blank.
		value = ASCIIUtil.GetNodeValue(nodes, "Command");
		// A non-blank value taken from the parsed nodes replaces the operation text as it stands
		// and marks it present for ToString.
		if (!ASCIIUtil.isNullOrBlank(value)) {
			Command = value;
			_paramPresentDict.put("Command", true);
		}
	}
	
	public void set_certConfigCommand(ENUM_CERTIFICATE_COMMAND_TYPE command) {
		_paramPresentDict.put("Command", true);
		if(!cert_cmdmap.isEmpty())
			this.Command = cert_cmdmap.get(command);
		
	}
	
	public void setParamFileSize (int paramFileSize) {
		
		this.paramFileSize = paramFileSize;
		
	}
	 public int getParamFileSize(){
		 
		return paramFileSize;
		 
	 }


	public void set_paramCertConfig(String paramCertConfig) {
		_paramPresentDict.put("config", true);
		this.paramCertConfig =  paramCertConfig;
		
	}
	
	
	public String get_certConfigCommand(){
		return this.Command;
	}
	
	@Override
	public String ToString()
	{
		StringBuilder command = new StringBuilder();
		command.append(commandName.toLowerCase(Locale.ENGLISH));

		if (Boolean.TRUE.equals(_paramPresentDict.get("Command"))) {
			command.append(" ");

			command.append(this.Command);
		}

		if (Boolean.TRUE.equals(_paramPresentDict.get("config"))) {

			if(null != paramCertConfig) {
				command.append(" .name ");
				command.append(paramCertConfig);
			}
			
			// Size is written only when positive and only after set_paramCertConfig has set the
			// config flag; setParamFileSize alone adds nothing. For example, CERTIFICATE_ADD with
			// name cert.pem and size 2048 gives "certificateconfig .operation new .name cert.pem
			// .size 2048".
			if(paramFileSize > 0 ) {
				command.append(" .size ");
				command.append(paramFileSize);
			}

		}


		return command.toString();
		
	}
	
	





}
