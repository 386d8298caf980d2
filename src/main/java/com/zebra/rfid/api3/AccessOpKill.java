package com.zebra.rfid.api3;

/**
 * Kill parameters of one access operation in AccessOPs; nothing reads its fields, so it has none.
 */
public class AccessOpKill {
}
