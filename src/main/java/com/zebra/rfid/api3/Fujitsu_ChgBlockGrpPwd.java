package com.zebra.rfid.api3;

/**
 * Fujitsu change-block-group-password parameters of one access operation in AccessOPs; nothing reads its fields, so it has none.
 */
public class Fujitsu_ChgBlockGrpPwd {
}
