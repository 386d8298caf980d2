/*
 * Package-private option fields with no methods; only classes in this package can access them.
 */
package com.milerel.kclientlibv60;

public class ASR_recOptions {
	
	int numbersLetters;
	boolean numbersLettersTerminator;
	int numbersLettersRepeat;
	String numbersLettersMinRepeat;
	String numbersLettersMaxRepeat;
	int charsAllias;
	boolean decimalSeparator;
	String word;
	
}
