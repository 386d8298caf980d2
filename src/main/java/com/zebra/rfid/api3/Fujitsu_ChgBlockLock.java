package com.zebra.rfid.api3;

/**
 * Fujitsu change-block-lock parameters of one access operation in AccessOPs; nothing reads its fields, so it has none.
 */
public class Fujitsu_ChgBlockLock {
}
