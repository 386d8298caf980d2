package app.rfid;

/**
 * Which extra fields a tag read reports besides the EPC; all false until set.
 */
public class FeatureFlags {
	public boolean reportRssi;
	public boolean reportFrequency;
	public boolean reportAntenna;
	public boolean reportTimestamp;
	public boolean reportPhase;
	public boolean reportReadCount;
	public boolean reportProtocol;
	public boolean reportData;
}
