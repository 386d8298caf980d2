package app.callback;

import uhf.datahandle.DataHandleBase.CmdInfo;

/**
 * The link a Bluetooth reader talks through: raw sends, a send that waits for the reply, and
 * the queue of tag data frames.
 */
public interface DeviceAdapterApi {
    String getAddress();
    CmdInfo pollData();
    boolean sendData(byte[] frame);
    CmdInfo sendAndWait(byte[] frame, int timeoutMs);
    boolean isEpcTidUserMode();
}
