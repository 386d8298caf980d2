/*
 * Reads and sets output levels through API3Wrapper, turning the wrapper's boolean into
 * GPO_PORT_STATE and back; each result code goes to ProcessErrorCode.ThrowOperationFailure with
 * the method name.
 */
package com.zebra.rfid.api3;

/**
 * The general purpose outputs of a reader (ports numbered from 1).
 */
public class GPO {
    private final int readerHandle;

    GPO(int readerHandle) {
        this.readerHandle = readerHandle;
    }

    public GPO_PORT_STATE getPortState(int port) throws OperationFailureException {
        boolean[] state = new boolean[1];
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "getPortState",
                API3Wrapper.GetGPOState(readerHandle, port, state));
        return state[0] ? GPO_PORT_STATE.TRUE : GPO_PORT_STATE.FALSE;
    }

    public void setPortState(int port, GPO_PORT_STATE state) throws OperationFailureException {
        // Only TRUE sends true; FALSE and a null state both send false.
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "setPortState",
                API3Wrapper.SetGPOState(readerHandle, port, state == GPO_PORT_STATE.TRUE));
    }
}
