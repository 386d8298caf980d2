package com.zebra.rfid.api3;

/**
 * Fujitsu change-word-lock parameters of one access operation in AccessOPs; nothing reads its fields, so it has none.
 */
public class Fujitsu_ChgWordLock {
}
