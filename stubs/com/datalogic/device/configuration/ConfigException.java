// Stand-in for the Datalogic device SDK's settings error (com.datalogic.device.configuration.ConfigException).
package com.datalogic.device.configuration;

public class ConfigException extends Exception {

	public ConfigException(int error) {
		super("Configuration error " + error);
	}
}
