/*
 * Decodes quoted-printable bytes by compacting the array in place. A read index walks the input
 * while a write index, never ahead of it, receives the decoded bytes, so the valid output is the
 * first count bytes and the rest is leftover input. decodeToString runs that pass and builds a
 * String from that prefix, falling back to the default charset.
 */
package com.milerel.kclientlibv60;

import java.io.UnsupportedEncodingException;

/**
 * A class for doing quoted-printable decoding.
 * To decode input using this class,
 * the caller uses one of the methods of this class that accept binary data.
 */
public abstract class QuotedPrintable 
{
	// Character constants
	private static byte TAB = 0x09;
	private static byte LF = 0x0A;
	private static byte CR = 0x0D;
	
	/**
	 * Decodes a byte array in place where a quoted-printable character is in the 
	 * form '=xx', hex digits 0-9, A-F, uppercase, no spaces allowed.
	 * 
	 * @param iiBytes
	 *            the original array to decode in place
	 * @param iiUnderscoreIsSpace
	 *            true if underscore characters should be interpreted as a space
	 * @return the count of the valid decoded bytes
	 */
	public static int decodeInPlace(byte[] iiBytes, boolean iiUnderscoreIsSpace) {
		int input_index = 0;
		int output_index = 0;
		int input_length = iiBytes.length;
		while (input_index < input_length) {
			byte current_byte = iiBytes[input_index];
			if (current_byte == '=') {
				// an '=' without two more bytes after it is dropped
				if (input_length - input_index > 2) {
					byte next_byte_one = iiBytes[input_index + 1];
					byte next_byte_two;
					// handle soft line break
					if ((next_byte_one == CR) && (iiBytes[input_index + 2] == LF)) {
						input_index += 2;
					} else if (isHexDigit(next_byte_one) && isHexDigit(next_byte_two = iiBytes[input_index + 2])) {
						// decode in place
						iiBytes[output_index] = (byte) ((hexValue(iiBytes[input_index + 1]) * 16) + hexValue(iiBytes[input_index + 2]));
						output_index++;
						input_index += 2;
					} else {
						// punt - bad data - leave as is
						current_byte = iiBytes[input_index];
						// skip funky characters
						if ((current_byte < 32 || current_byte > 127) && current_byte != TAB && current_byte != CR
								&& current_byte != LF) {
							input_index++;
							continue;
						}
						iiBytes[output_index] = current_byte;
						output_index++;
					}
				}
			} else if (iiUnderscoreIsSpace && current_byte == '_') {
				iiBytes[output_index] = 32;
				output_index++;
			} else {
				iiBytes[output_index] = current_byte;
				output_index++;
			}
			input_index++;
		}
		// Bytes from this index to the end of the array are leftover input, not output.
		return output_index;
	}

	/**
	 * Decodes from quoted-printable to a string.
	 * This uses the decodeInPlace method of this class.
	 * 
	 * @param iiBytes
	 *            the array to decode and return as a string
	 * @param iiCharsetName
	 *            the name of the charset to use for creating the string.  If this
	 *            charset name is not supported, the system default charset is used 
	 *            instead.
	 * @param iiUnderscoreIsSpace
	 *            true if underscore characters should be interpreted as a space
	 * @return the decoded string
	 */
	public static String decodeToString(byte[] iiBytes, String iiCharsetName, boolean iiUnderscoreIsSpace) {
		// The caller's array is changed by this call.
		int count = decodeInPlace(iiBytes, iiUnderscoreIsSpace);
		try {
			return new String(iiBytes, 0, count, iiCharsetName);
		}
		catch (UnsupportedEncodingException error) {
			return new String(iiBytes, 0, count); // Use system default charset
		}
	}

	/**
	 * Returns the hex value 0-15 for a byte number represented as a hex digit
	 * @param iiByte the byte
	 * @return -1 if the byte was not a hex digit, else 0-15 
	 */
	private static byte hexValue(byte iiByte) {
		// Called only after isHexDigit has passed, so the -1 result does not occur here.
		return (byte) Character.digit(CUtil.byteToUnsignedChar(iiByte), 16);
	}
	
	/**
	 * Returns true if a byte is a hex digit ('0' to '9' or 'A' to 'F').
	 * @param iiByte the byte
	 * @return true if the byte represents a hex digit
	 */
	private static boolean isHexDigit(byte iiByte) {
		// Lower-case 'a' to 'f' are rejected, so such escapes are treated as bad data.
		return (iiByte >= '0' && iiByte <= '9') || (iiByte >= 'A' && iiByte <= 'F');
	}
}
