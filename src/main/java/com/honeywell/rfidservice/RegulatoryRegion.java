package com.honeywell.rfidservice;

/**
 * Twenty-six regions; ordinals follow declaration order, so inserting a constant shifts every
 * later ordinal.
 */
public enum RegulatoryRegion {
    China,
    NA,
    Canada,
    EU,
    Malaysia,
    Brazil,
    Chile,
    Indonesia,
    Singapore,
    Mexico,
    South_Africa,
    Peru,
    Saudi_Arabia,
    UAE,
    Thailand,
    South_Korea,
    India,
    Serbia,
    HongKong,
    Bahrain,
    Qatar,
    Tunisia,
    Aruba,
    Colombia,
    Kuwait,
    Japan
}
