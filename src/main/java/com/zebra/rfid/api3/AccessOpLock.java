package com.zebra.rfid.api3;

/**
 * Lock parameters of one access operation in AccessOPs; nothing reads its fields, so it has none.
 */
public class AccessOpLock {
}
