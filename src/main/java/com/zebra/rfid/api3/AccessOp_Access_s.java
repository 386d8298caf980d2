package com.zebra.rfid.api3;

/**
 * The access criteria of one access operation in AccessOPs; nothing reads its fields, so it has none.
 */
public class AccessOp_Access_s {
}
