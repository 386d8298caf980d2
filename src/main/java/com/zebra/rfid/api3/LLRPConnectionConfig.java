package com.zebra.rfid.api3;

/**
 * How a fixed reader connects over LLRP; the API passes it to the protocol layer.
 */
public class LLRPConnectionConfig {
}
