/*
 * Exposes the tag data buffer handle through a getter only; the private field has no setter here.
 */
package com.zebra.rfid.api3;

/**
 * Parameters of the native reader library an Impinj QT access hands on: the handle of the tag
 * data buffer (0 when none is allocated).
 */
public class NativeLibParams {
    private int tagDataHandle;

    public int getTagDataHandle() {
        return tagDataHandle;
    }
}
