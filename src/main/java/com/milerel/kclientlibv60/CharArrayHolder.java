/*
 * Holds a reference to the given char array, not a copy, in one object.
 */
package com.milerel.kclientlibv60;

public class CharArrayHolder {

	public CharArrayHolder(char[] param) {
		chars = param;
	}
	
	char[] chars;
	
}
