/*
 * Holds reader options that default to sending off, zero retries and verbose off; the constructor
 * also clears all eight report flags in its FeatureFlags.
 */
package app.rfid;

public class ReaderConfig {
	
	public boolean sendingEnabled=false;
	public int retryCount=0;
	public boolean verbose=false;
	public FeatureFlags settings = new FeatureFlags();
	
	public ReaderConfig(){
		settings.reportRssi =false;
		settings.reportFrequency =false;
		settings.reportAntenna =false;
		settings.reportTimestamp =false;
		settings.reportPhase =false;
		settings.reportReadCount =false;
		settings.reportProtocol =false;
		settings.reportData =false;
	}
}
