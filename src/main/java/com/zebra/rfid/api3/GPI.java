/*
 * Each method sends one request through API3Wrapper for the reader handle given at construction
 * and passes the result code to ProcessErrorCode.ThrowOperationFailure with the method name before
 * any out-value is read. The two getters run the same GetGPIState query and keep different halves
 * of its answer, so reading both means two separate queries that may see different moments.
 */
package com.zebra.rfid.api3;

/**
 * The general purpose inputs of a reader (ports numbered from 1).
 */
public class GPI {
    private final int readerHandle;

    GPI(int readerHandle) {
        this.readerHandle = readerHandle;
    }

    public boolean isPortEnabled(int port) throws OperationFailureException {
        // One-element arrays serve as out-parameters filled by the wrapper call.
        boolean[] enabled = new boolean[1];
        GPI_PORT_STATE[] state = new GPI_PORT_STATE[1];
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "isPortEnabled",
                API3Wrapper.GetGPIState(readerHandle, port, enabled, state));
        return enabled[0];
    }

    public GPI_PORT_STATE getPortState(int port) throws OperationFailureException {
        boolean[] enabled = new boolean[1];
        GPI_PORT_STATE[] state = new GPI_PORT_STATE[1];
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "getPortState",
                API3Wrapper.GetGPIState(readerHandle, port, enabled, state));
        return state[0];
    }

    /**
     * An enabled port reports its changes as GPI status events.
     */
    public void enablePort(int port, boolean enable) throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "enablePort",
                API3Wrapper.EnableGPIPort(readerHandle, port, enable));
    }
}
