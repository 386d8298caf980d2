/*
 * Plain mutable switches, one per optional tag-report field. All start false, and nothing checks
 * or combines them.
 */
package app.rfid;

/** Which optional fields the reader adds to each tag report. */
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
