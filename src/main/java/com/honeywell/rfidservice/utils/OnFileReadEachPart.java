/*
 * Per-chunk callback for readForEachPart; returning false stops the read.
 */
package com.honeywell.rfidservice.utils;

public interface OnFileReadEachPart {
    boolean onEachPartRead(int index, byte[] data, long readBytes, long totalBytes);
}
