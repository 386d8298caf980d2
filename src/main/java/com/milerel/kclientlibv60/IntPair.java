/*
 * Mutable holder for two int values, both starting at zero.
 */
package com.milerel.kclientlibv60;

public class IntPair {
	int first = 0;
	int second = 0;
}
