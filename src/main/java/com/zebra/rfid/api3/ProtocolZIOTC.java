/*
 * All state here is static, so every instance and every parser thread shares one set of queues and
 * flags. Access requests enter accessInfoQ in the order they are sent and are matched first in,
 * first out against the reports that come back. Single-access reports go through a small bounded
 * queue only while one of the wait flags is set.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.ZIOTC_SDK.ResponseMsg;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The protocol of fixed readers (JSON over the ZIOTC transport), whose replies ZIOTCHelper parses.
 * Only the shared state its parsers use is here: the pending access requests that tag reports are
 * decoded against, the queue and wait flags of a single-tag access, and the status LED blink. The
 * protocol's operations are not in the tree, so API3ProtocolWrapper cannot build it and reports so.
 */
public abstract class ProtocolZIOTC extends ProtocolAbstract {

    /**
     * Caps the single-access queue: with 10 reports waiting, offer() returns false and put()
     * blocks until one is taken.
     */
    private static final int TAG_DATA_CAPCITY_SINGLEQ = 10;

    /**
     * The access requests sent to the reader; a tag report's access results are decoded against
     * the one at the head.
     */
    public static BlockingQueue<AccessReqInfo> accessInfoQ = new LinkedBlockingQueue<>();

    /**
     * Tag reports of a single-tag access, while one of the sync*Wait flags is set.
     */
    protected static BlockingQueue<ResponseMsg> singleAccesstagdataQ = new ArrayBlockingQueue<>(TAG_DATA_CAPCITY_SINGLEQ);

    /**
     * One flag per access kind, all false at start and shared by every instance of this protocol.
     */
    protected static boolean syncReadWait = false;
    protected static boolean syncWriteWait = false;
    protected static boolean syncLockWait = false;
    protected static boolean syncKillWait = false;
    protected static boolean syncBlockWriteWait = false;
    protected static boolean syncBlockEraseWait = false;
    protected static boolean syncBlockPermaLockWait = false;

    /**
     * Blinks the reader's status LED for a tag read or a successful access, through the transport.
     */
    static void statusLedBlink() {
        // Forwards to the transport wrapper with no arguments, so any choice of reader is left to
        // the transport.
        API3TransportWrapper.LedBlink();
    }
}
