/*
 * Wraps a byte array in an object whose package-visible field can be read or swapped in place.
 */
package com.milerel.kclientlibv60;

public class ByteHolder {

    public ByteHolder(byte[] data) {
        this.data = data;
    }

    byte[] data;
}
