package app.callback;

import uhf.datahandle.DataHandleBase.CmdInfo;

/**
 * Contract over raw bytes: signature checks and decoding frames into CmdInfo.
 */
public interface DeviceAdapterApi {
    String getClientId();
    CmdInfo getPendingPacket();
    boolean verifySignature(byte[] sig);
    CmdInfo decodeFrame(byte[] frame, int flags);
    boolean hasSession();
}
