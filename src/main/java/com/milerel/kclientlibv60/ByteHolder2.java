/*
 * Mutable single-byte holder whose package-visible field can be reassigned after construction.
 */
package com.milerel.kclientlibv60;

public class ByteHolder2 {
	byte value;

	public ByteHolder2(byte _value) {
		value = _value;
	}
}
