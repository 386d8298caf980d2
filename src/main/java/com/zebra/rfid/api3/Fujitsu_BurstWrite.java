package com.zebra.rfid.api3;

/**
 * Fujitsu burst-write parameters of one access operation in AccessOPs; nothing reads its fields, so it has none.
 */
public class Fujitsu_BurstWrite {
}
