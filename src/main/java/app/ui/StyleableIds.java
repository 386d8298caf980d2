/*
 * Holds fixed tables of int attribute ids in public static final arrays, together with int
 * constants whose values run from 0 to 73 and read as positions inside those arrays. The arrays
 * are blank finals that the static initializer fills once, in source order, when the class is
 * first initialized. After that, every reader shares the same array objects. The position
 * constants are compile-time constants, so their literal values are copied into each class that
 * reads them rather than looked up here. Nothing in the class ties a given constant to a given
 * array, so the element order of each array is what keeps a position meaningful, and it must not
 * drift.
 */
package app.ui;

// Styleable attribute id arrays and the index constants into them.
public abstract class StyleableIds {

	/**
	 * Blank final that only the static initializer assigns. The final modifier fixes the
	 * reference, not the contents: a write such as styleableIdsA[0] = x would change that entry
	 * for every reader, since all of them share this one array. It holds 29 entries, so valid
	 * positions run from 0 to 28.
	 */
	public static final int[] styleableIdsA;
	/**
	 * One-element table holding 16842931. The same value is also the first entry of
	 * styleableIdsV1, styleableIdsA2 and styleableIdsH4, so reading position 0 in any of the four
	 * yields it.
	 */
	public static final int[] styleableIdsB;
	/**
	 * One-element table holding 16843071. The same value sits at position 0 of styleableIdsUpperH0
	 * and also appears further in styleableIdsQ1, styleableIdsR1, styleableIdsT1, styleableIdsD6
	 * and styleableIdsD8.
	 */
	public static final int[] styleableIdsC;
	/**
	 * Assigned an empty array of length zero, not null. Reading its length gives 0 and a loop over
	 * it runs no times, while reading any position, even 0, throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] styleableIdsD;
	/**
	 * Six entries. The first two, 2130968647 and 2130968654, sit at positions 0 and 1 both here
	 * and in styleableIdsA, but position 2 differs (2130968804 here, 2130968655 there), so from
	 * position 2 on the two tables no longer line up.
	 */
	public static final int[] styleableIdsE;
	public static final int[] styleableIdsF;
	public static final int[] styleableIdsG;
	/**
	 * Holds the same six values, in the same order, as styleableIdsF5. The two are still separate
	 * array objects, so a write into one does not show up in the other and an identity comparison
	 * between them is false.
	 */
	public static final int[] styleableIdsH;
	/**
	 * Two entries, with 16843161 at position 1. That value is at position 0 in both styleableIdsJ
	 * and styleableIdsG5, an example of one value taking different positions in different tables.
	 */
	public static final int[] styleableIdsI;
	public static final int[] styleableIdsJ;
	/**
	 * Nine entries with 2130969001 at position 3. The same value is at position 12 in
	 * styleableIdsA, so a position read against the wrong table returns a different id without any
	 * error.
	 */
	public static final int[] styleableIdsK;
	public static final int[] styleableIdsL;
	public static final int[] styleableIdsM;
	/**
	 * Like styleableIdsD, assigned a zero-length array: its length is 0 and any position lookup on
	 * it throws.
	 */
	public static final int[] styleableIdsN;
	public static final int[] styleableIdsO;
	public static final int[] styleableIdsP;
	public static final int[] styleableIdsQ;
	public static final int[] styleableIdsR;
	public static final int[] styleableIdsS;
	public static final int[] styleableIdsT;
	public static final int[] styleableIdsUpperV;
	/**
	 * Compile-time constant, so javac copies the literal 6 into each class that reads it, and a
	 * changed value reaches those classes only after they are recompiled. With B through U it
	 * forms an unbroken run, from A at 6 up to U at 26, one step per letter. No constant here is
	 * named attrIndexV.
	 */
	public static final int attrIndexA = 6;
	/**
	 * The constants ending in 0 do not form one run; they restart several times. As a result, 5 is
	 * shared by attrIndexQ0, attrIndexLowerA0 and attrIndexLowerN0, and 0 by attrIndexJ0,
	 * attrIndexM0 and attrIndexLowerI0. Equal values are not a conflict by themselves, because the
	 * same position can be read in different arrays.
	 */
	public static final int attrIndexA0 = 18;
	public static final int attrIndexA5 = 7;
	/**
	 * At 14 this equals attrIndexS6 and attrIndexLowerA6. Among the upper-case constants ending in
	 * 6, E6 through S6 count 0 to 14 one step per letter, so A6 and S6 land on the same number.
	 */
	public static final int attrIndexA6 = 14;
	/**
	 * The constants ending in 7 climb one per letter across both alphabets. attrIndexLowerA7 is 22
	 * and attrIndexLowerZ7 is 47, then attrIndexA7 through attrIndexN7 continue at 48 to 61.
	 * Worked example: attrIndexD7 is 48 + 3 = 51, one step past attrIndexC7 at 50.
	 */
	public static final int attrIndexA7 = 48;
	public static final int attrIndexB = 7;
	public static final int attrIndexB0 = 19;
	/**
	 * The constants ending in 3 restart at 0 more than once. B3 through K3 count 0 to 9, N3 starts
	 * again at 0, and attrIndexLowerM3 starts at 0 once more. Within the N3 run, R3 is 4 and S3 is
	 * 6, so no constant there names position 5.
	 */
	public static final int attrIndexB3 = 0;
	public static final int attrIndexB5 = 8;
	public static final int attrIndexB7 = 49;
	public static final int attrIndexC = 8;
	public static final int attrIndexC0 = 20;
	/**
	 * C1, C2 and C6 are all 0. In the group ending in 1, C1, D1 and E1 count 0, 1 and 2, then G1
	 * restarts at 0, and J1 restarts at 0 again before K1 and L1 reach 2.
	 */
	public static final int attrIndexC1 = 0;
	public static final int attrIndexC2 = 0;
	public static final int attrIndexC3 = 1;
	public static final int attrIndexC5 = 9;
	public static final int attrIndexC6 = 0;
	public static final int attrIndexC7 = 50;
	public static final int attrIndexD = 9;
	public static final int attrIndexD0 = 21;
	public static final int attrIndexD1 = 1;
	public static final int attrIndexD2 = 1;
	public static final int attrIndexD3 = 2;
	public static final int attrIndexD7 = 51;
	public static final int attrIndexE = 10;
	public static final int attrIndexE0 = 23;
	public static final int attrIndexE1 = 2;
	public static final int attrIndexE2 = 2;
	public static final int attrIndexE3 = 3;
	/**
	 * First value of the upper-case run ending in 6, which reaches attrIndexV6 at 17, attrIndexY6
	 * at 20 and attrIndexZ6 at 21. An array read at the top of this run needs at least 22 entries,
	 * because position 21 is the 22nd.
	 */
	public static final int attrIndexE6 = 0;
	public static final int attrIndexE7 = 52;
	public static final int attrIndexF = 11;
	public static final int attrIndexF3 = 4;
	public static final int attrIndexF6 = 1;
	public static final int attrIndexF7 = 53;
	public static final int attrIndexG = 12;
	public static final int attrIndexG1 = 0;
	public static final int attrIndexG3 = 5;
	public static final int attrIndexG6 = 2;
	public static final int attrIndexG7 = 54;
	public static final int attrIndexH = 13;
	public static final int attrIndexH1 = 1;
	public static final int attrIndexH3 = 6;
	public static final int attrIndexH6 = 3;
	public static final int attrIndexH7 = 55;
	public static final int attrIndexI = 14;
	public static final int attrIndexI3 = 7;
	public static final int attrIndexI6 = 4;
	public static final int attrIndexI7 = 56;
	public static final int attrIndexJ = 15;
	public static final int attrIndexJ0 = 0;
	public static final int attrIndexJ1 = 0;
	public static final int attrIndexJ2 = 0;
	public static final int attrIndexJ3 = 8;
	public static final int attrIndexJ6 = 5;
	public static final int attrIndexJ7 = 57;
	public static final int attrIndexK = 16;
	public static final int attrIndexK1 = 1;
	public static final int attrIndexK2 = 1;
	public static final int attrIndexK3 = 9;
	public static final int attrIndexK6 = 6;
	public static final int attrIndexK7 = 58;
	public static final int attrIndexL = 17;
	public static final int attrIndexL1 = 2;
	public static final int attrIndexL2 = 2;
	public static final int attrIndexL6 = 7;
	public static final int attrIndexL7 = 59;
	public static final int attrIndexM = 18;
	public static final int attrIndexM0 = 0;
	public static final int attrIndexM2 = 3;
	public static final int attrIndexM5 = 0;
	public static final int attrIndexM6 = 8;
	public static final int attrIndexM7 = 60;
	public static final int attrIndexN = 19;
	public static final int attrIndexN0 = 1;
	public static final int attrIndexN2 = 4;
	public static final int attrIndexN3 = 0;
	public static final int attrIndexN5 = 1;
	public static final int attrIndexN6 = 9;
	public static final int attrIndexN7 = 61;
	public static final int attrIndexO = 20;
	public static final int attrIndexO0 = 3;
	public static final int attrIndexO2 = 5;
	public static final int attrIndexO3 = 1;
	/**
	 * The constants ending in 4 stay small: the largest is attrIndexLowerU4 at 4, and O4, S4, V4
	 * and Z4 are all 0. Read as positions, all of them are in range for any array of five or more
	 * entries.
	 */
	public static final int attrIndexO4 = 0;
	public static final int attrIndexO5 = 2;
	public static final int attrIndexO6 = 10;
	/**
	 * The run ending in 7 jumps here from attrIndexN7 at 61 to 64, so no constant names positions
	 * 62 and 63. An array read with attrIndexO7 still counts those two entries, and deleting them
	 * would leave O7 through X7 pointing two places too far.
	 */
	public static final int attrIndexO7 = 64;
	public static final int attrIndexP = 21;
	public static final int attrIndexP0 = 4;
	public static final int attrIndexP2 = 6;
	public static final int attrIndexP3 = 2;
	public static final int attrIndexP5 = 3;
	public static final int attrIndexP6 = 11;
	public static final int attrIndexP7 = 65;
	public static final int attrIndexQ = 22;
	public static final int attrIndexQ0 = 5;
	public static final int attrIndexQ3 = 3;
	public static final int attrIndexQ5 = 4;
	public static final int attrIndexQ6 = 12;
	public static final int attrIndexQ7 = 66;
	public static final int attrIndexR = 23;
	public static final int attrIndexR0 = 6;
	public static final int attrIndexR2 = 0;
	public static final int attrIndexR3 = 4;
	public static final int attrIndexR5 = 5;
	public static final int attrIndexR6 = 13;
	public static final int attrIndexR7 = 67;
	public static final int attrIndexS = 24;
	public static final int attrIndexS0 = 7;
	public static final int attrIndexS2 = 1;
	public static final int attrIndexS3 = 6;
	public static final int attrIndexS4 = 0;
	public static final int attrIndexS5 = 6;
	public static final int attrIndexS6 = 14;
	public static final int attrIndexS7 = 68;
	public static final int attrIndexT = 25;
	public static final int attrIndexT0 = 8;
	public static final int attrIndexT2 = 2;
	public static final int attrIndexT3 = 7;
	public static final int attrIndexT5 = 7;
	public static final int attrIndexT6 = 15;
	public static final int attrIndexT7 = 69;
	public static final int attrIndexU = 26;
	public static final int attrIndexU0 = 9;
	public static final int attrIndexU2 = 3;
	public static final int attrIndexU3 = 8;
	public static final int attrIndexU5 = 8;
	public static final int attrIndexU6 = 16;
	public static final int attrIndexU7 = 70;
	public static final int attrIndexV0 = 10;
	public static final int attrIndexV2 = 4;
	public static final int attrIndexV3 = 9;
	public static final int attrIndexV4 = 0;
	public static final int attrIndexV5 = 9;
	public static final int attrIndexV6 = 17;
	public static final int attrIndexV7 = 71;
	/**
	 * W, X, Y and Z take 1 to 4, just below attrIndexA at 6. Together with attrIndexLowerU through
	 * attrIndexLowerZ at 0 to 5, the constants without a digit cover every value from 0 to 26, and
	 * each of 1 to 4 is held twice.
	 */
	public static final int attrIndexW = 1;
	public static final int attrIndexW0 = 11;
	public static final int attrIndexW2 = 5;
	public static final int attrIndexW3 = 10;
	public static final int attrIndexW5 = 10;
	public static final int attrIndexW6 = 18;
	public static final int attrIndexW7 = 72;
	public static final int attrIndexX = 2;
	public static final int attrIndexX0 = 12;
	public static final int attrIndexX2 = 6;
	public static final int attrIndexX5 = 11;
	public static final int attrIndexX6 = 19;
	/**
	 * The largest value among all the constants. Read as a position it needs an array of at least
	 * 74 entries. styleableIdsD6 has exactly 74, positions 0 to 73, while styleableIdsS,
	 * styleableIdsQ1, styleableIdsR1 and styleableIdsT1 are longer and the other tables are
	 * shorter.
	 */
	public static final int attrIndexX7 = 73;
	public static final int attrIndexY = 3;
	public static final int attrIndexY0 = 13;
	public static final int attrIndexY2 = 7;
	public static final int attrIndexY5 = 12;
	public static final int attrIndexY6 = 20;
	public static final int attrIndexZ = 4;
	public static final int attrIndexZ0 = 14;
	public static final int attrIndexZ2 = 8;
	public static final int attrIndexZ4 = 0;
	public static final int attrIndexZ5 = 13;
	public static final int attrIndexZ6 = 21;
	/**
	 * Breaks the pattern of the run ending in 7. After attrIndexX7 at 73 there is no attrIndexY7,
	 * and Z7 is 0 rather than 74, so it does not extend the run.
	 */
	public static final int attrIndexZ7 = 0;
	/**
	 * Starts a lower-case run ending in 0 that goes from A0 at 5 to E0 at 9. It then restarts with
	 * attrIndexLowerI0 at 0 and counts one per letter up to attrIndexLowerZ0 at 17.
	 */
	public static final int attrIndexLowerA0 = 5;
	public static final int attrIndexLowerA1 = 15;
	public static final int attrIndexLowerA3 = 9;
	public static final int attrIndexLowerA4 = 0;
	public static final int attrIndexLowerA5 = 1;
	/**
	 * The lower-case constants ending in 6 fall into three stretches: LowerO6 through LowerY6 at 0
	 * to 10, LowerZ6 at 12, and LowerA6 through LowerM6 at 14 to 26. Positions 11 and 13 get no
	 * lower-case name, and there is no attrIndexLowerN6.
	 */
	public static final int attrIndexLowerA6 = 14;
	public static final int attrIndexLowerA7 = 22;
	/**
	 * Only two constants end in 8, this one at 1 and attrIndexLowerB8 at 2. None with that ending
	 * names position 0.
	 */
	public static final int attrIndexLowerA8 = 1;
	public static final int attrIndexLowerB0 = 6;
	public static final int attrIndexLowerB1 = 16;
	public static final int attrIndexLowerB2 = 0;
	public static final int attrIndexLowerB3 = 10;
	public static final int attrIndexLowerB4 = 1;
	public static final int attrIndexLowerB5 = 2;
	public static final int attrIndexLowerB6 = 15;
	public static final int attrIndexLowerB7 = 23;
	public static final int attrIndexLowerB8 = 2;
	public static final int attrIndexLowerC0 = 7;
	public static final int attrIndexLowerC1 = 17;
	public static final int attrIndexLowerC2 = 1;
	public static final int attrIndexLowerC3 = 11;
	public static final int attrIndexLowerC5 = 3;
	public static final int attrIndexLowerC6 = 16;
	public static final int attrIndexLowerC7 = 24;
	public static final int attrIndexLowerD0 = 8;
	public static final int attrIndexLowerD1 = 18;
	public static final int attrIndexLowerD3 = 12;
	public static final int attrIndexLowerD4 = 0;
	public static final int attrIndexLowerD5 = 4;
	public static final int attrIndexLowerD6 = 17;
	public static final int attrIndexLowerD7 = 25;
	public static final int attrIndexLowerE0 = 9;
	public static final int attrIndexLowerE1 = 19;
	public static final int attrIndexLowerE3 = 13;
	public static final int attrIndexLowerE4 = 1;
	public static final int attrIndexLowerE5 = 5;
	public static final int attrIndexLowerE6 = 18;
	public static final int attrIndexLowerE7 = 26;
	public static final int attrIndexLowerF1 = 20;
	public static final int attrIndexLowerF2 = 0;
	public static final int attrIndexLowerF3 = 14;
	public static final int attrIndexLowerF5 = 6;
	public static final int attrIndexLowerF6 = 19;
	public static final int attrIndexLowerF7 = 27;
	public static final int attrIndexLowerG1 = 21;
	public static final int attrIndexLowerG3 = 15;
	public static final int attrIndexLowerG5 = 7;
	public static final int attrIndexLowerG6 = 20;
	public static final int attrIndexLowerG7 = 28;
	public static final int attrIndexLowerH1 = 22;
	public static final int attrIndexLowerH3 = 16;
	public static final int attrIndexLowerH4 = 0;
	public static final int attrIndexLowerH5 = 8;
	public static final int attrIndexLowerH6 = 21;
	public static final int attrIndexLowerH7 = 29;
	public static final int attrIndexLowerI0 = 0;
	public static final int attrIndexLowerI1 = 23;
	/**
	 * The lower-case run ending in 3 jumps here from LowerH3 at 16 to 19, leaving 17 and 18
	 * unnamed. It continues with LowerJ3 at 20 and LowerK3 at 21, then restarts at LowerM3 with 0.
	 */
	public static final int attrIndexLowerI3 = 19;
	public static final int attrIndexLowerI4 = 1;
	public static final int attrIndexLowerI5 = 9;
	public static final int attrIndexLowerI6 = 22;
	public static final int attrIndexLowerI7 = 30;
	public static final int attrIndexLowerJ0 = 1;
	public static final int attrIndexLowerJ1 = 24;
	public static final int attrIndexLowerJ3 = 20;
	public static final int attrIndexLowerJ4 = 2;
	public static final int attrIndexLowerJ6 = 23;
	public static final int attrIndexLowerJ7 = 31;
	public static final int attrIndexLowerK0 = 2;
	public static final int attrIndexLowerK1 = 25;
	public static final int attrIndexLowerK2 = 0;
	public static final int attrIndexLowerK3 = 21;
	public static final int attrIndexLowerK6 = 24;
	public static final int attrIndexLowerK7 = 32;
	public static final int attrIndexLowerL0 = 3;
	public static final int attrIndexLowerL1 = 26;
	public static final int attrIndexLowerL2 = 1;
	public static final int attrIndexLowerL4 = 0;
	public static final int attrIndexLowerL5 = 2;
	public static final int attrIndexLowerL6 = 25;
	public static final int attrIndexLowerL7 = 33;
	public static final int attrIndexLowerM0 = 4;
	public static final int attrIndexLowerM1 = 27;
	public static final int attrIndexLowerM2 = 2;
	public static final int attrIndexLowerM3 = 0;
	public static final int attrIndexLowerM4 = 1;
	public static final int attrIndexLowerM5 = 3;
	public static final int attrIndexLowerM6 = 26;
	public static final int attrIndexLowerM7 = 34;
	public static final int attrIndexLowerN0 = 5;
	public static final int attrIndexLowerN1 = 28;
	public static final int attrIndexLowerN3 = 1;
	public static final int attrIndexLowerN4 = 2;
	public static final int attrIndexLowerN5 = 4;
	public static final int attrIndexLowerN7 = 35;
	public static final int attrIndexLowerO0 = 6;
	public static final int attrIndexLowerO1 = 29;
	public static final int attrIndexLowerO3 = 2;
	public static final int attrIndexLowerO5 = 5;
	public static final int attrIndexLowerO6 = 0;
	public static final int attrIndexLowerO7 = 36;
	public static final int attrIndexLowerP0 = 7;
	public static final int attrIndexLowerP1 = 30;
	public static final int attrIndexLowerP3 = 3;
	public static final int attrIndexLowerP5 = 6;
	public static final int attrIndexLowerP6 = 1;
	public static final int attrIndexLowerP7 = 37;
	public static final int attrIndexLowerQ0 = 8;
	public static final int attrIndexLowerQ1 = 31;
	public static final int attrIndexLowerQ4 = 0;
	public static final int attrIndexLowerQ6 = 2;
	public static final int attrIndexLowerQ7 = 38;
	public static final int attrIndexLowerR0 = 9;
	public static final int attrIndexLowerR1 = 32;
	public static final int attrIndexLowerR3 = 1;
	public static final int attrIndexLowerR4 = 1;
	public static final int attrIndexLowerR6 = 3;
	public static final int attrIndexLowerR7 = 39;
	public static final int attrIndexLowerS0 = 10;
	public static final int attrIndexLowerS1 = 33;
	public static final int attrIndexLowerS3 = 2;
	public static final int attrIndexLowerS4 = 2;
	public static final int attrIndexLowerS6 = 4;
	public static final int attrIndexLowerS7 = 40;
	public static final int attrIndexLowerT0 = 11;
	public static final int attrIndexLowerT1 = 34;
	public static final int attrIndexLowerT3 = 3;
	public static final int attrIndexLowerT4 = 3;
	public static final int attrIndexLowerT5 = 0;
	public static final int attrIndexLowerT6 = 5;
	public static final int attrIndexLowerT7 = 41;
	/**
	 * With attrIndexLowerV through attrIndexLowerZ this counts 0 to 5, and it is the only constant
	 * without a digit that holds 0.
	 */
	public static final int attrIndexLowerU = 0;
	public static final int attrIndexLowerU0 = 12;
	public static final int attrIndexLowerU1 = 35;
	public static final int attrIndexLowerU3 = 4;
	public static final int attrIndexLowerU4 = 4;
	public static final int attrIndexLowerU5 = 1;
	public static final int attrIndexLowerU6 = 6;
	public static final int attrIndexLowerU7 = 42;
	public static final int attrIndexLowerV = 1;
	public static final int attrIndexLowerV0 = 13;
	public static final int attrIndexLowerV1 = 36;
	public static final int attrIndexLowerV3 = 5;
	public static final int attrIndexLowerV5 = 2;
	public static final int attrIndexLowerV6 = 7;
	public static final int attrIndexLowerV7 = 43;
	public static final int attrIndexLowerW = 2;
	public static final int attrIndexLowerW0 = 14;
	public static final int attrIndexLowerW1 = 37;
	public static final int attrIndexLowerW3 = 7;
	public static final int attrIndexLowerW5 = 3;
	public static final int attrIndexLowerW6 = 8;
	public static final int attrIndexLowerW7 = 44;
	public static final int attrIndexLowerX = 3;
	public static final int attrIndexLowerX0 = 15;
	/**
	 * The lower-case run ending in 1 goes from LowerA1 at 15, one per letter, to LowerW1 at 37.
	 * This one jumps to 39, so 38 is skipped, and LowerY1 and LowerZ1 follow at 40 and 41.
	 */
	public static final int attrIndexLowerX1 = 39;
	public static final int attrIndexLowerX3 = 8;
	public static final int attrIndexLowerX5 = 4;
	public static final int attrIndexLowerX6 = 9;
	public static final int attrIndexLowerX7 = 45;
	public static final int attrIndexLowerY = 4;
	public static final int attrIndexLowerY0 = 16;
	public static final int attrIndexLowerY1 = 40;
	public static final int attrIndexLowerY3 = 9;
	public static final int attrIndexLowerY5 = 5;
	public static final int attrIndexLowerY6 = 10;
	public static final int attrIndexLowerY7 = 46;
	public static final int attrIndexLowerZ = 5;
	public static final int attrIndexLowerZ0 = 17;
	public static final int attrIndexLowerZ1 = 41;
	public static final int attrIndexLowerZ3 = 10;
	public static final int attrIndexLowerZ5 = 6;
	public static final int attrIndexLowerZ6 = 12;
	public static final int attrIndexLowerZ7 = 47;
	/**
	 * Second block of blank-final tables, filled later in the same static initializer after
	 * styleableIdsUpperV. Fields such as styleableIdsF0 are separate from styleableIdsF above and
	 * have unrelated contents. Some pairs differ only by an Upper ending, such as styleableIdsG2
	 * and styleableIdsG2Upper, and these are distinct fields too.
	 */
	public static final int[] styleableIdsF0;
	public static final int[] styleableIdsG0;
	public static final int[] styleableIdsH0;
	public static final int[] styleableIdsUpperF0;
	public static final int[] styleableIdsUpperG0;
	public static final int[] styleableIdsUpperH0;
	public static final int[] styleableIdsUpperI0;
	public static final int[] styleableIdsUpperK0;
	public static final int[] styleableIdsUpperL0;
	public static final int[] styleableIdsA1;
	public static final int[] styleableIdsB1;
	public static final int[] styleableIdsF1;
	public static final int[] styleableIdsI1;
	public static final int[] styleableIdsM1;
	public static final int[] styleableIdsN1;
	public static final int[] styleableIdsO1;
	public static final int[] styleableIdsP1;
	public static final int[] styleableIdsQ1;
	public static final int[] styleableIdsR1;
	public static final int[] styleableIdsS1;
	public static final int[] styleableIdsT1;
	public static final int[] styleableIdsU1;
	public static final int[] styleableIdsV1;
	public static final int[] styleableIdsW1;
	public static final int[] styleableIdsX1;
	public static final int[] styleableIdsY1;
	public static final int[] styleableIdsZ1;
	public static final int[] styleableIdsLowerA2;
	public static final int[] styleableIdsD2;
	public static final int[] styleableIdsE2;
	public static final int[] styleableIdsG2;
	public static final int[] styleableIdsH2;
	public static final int[] styleableIdsI2;
	public static final int[] styleableIdsJ2;
	public static final int[] styleableIdsN2;
	public static final int[] styleableIdsO2;
	public static final int[] styleableIdsP2;
	public static final int[] styleableIdsQ2;
	public static final int[] styleableIdsR2;
	public static final int[] styleableIdsS2;
	public static final int[] styleableIdsT2;
	public static final int[] styleableIdsU2;
	public static final int[] styleableIdsV2;
	public static final int[] styleableIdsW2;
	public static final int[] styleableIdsX2;
	public static final int[] styleableIdsY2;
	public static final int[] styleableIdsZ2;
	public static final int[] styleableIdsA2;
	public static final int[] styleableIdsB2;
	public static final int[] styleableIdsF2;
	public static final int[] styleableIdsG2Upper;
	public static final int[] styleableIdsH2Upper;
	public static final int[] styleableIdsI2Upper;
	public static final int[] styleableIdsQ2Upper;
	public static final int[] styleableIdsL3;
	public static final int[] styleableIdsQ3;
	public static final int[] styleableIdsA3;
	public static final int[] styleableIdsL3Upper;
	public static final int[] styleableIdsM3;
	public static final int[] styleableIdsX3;
	public static final int[] styleableIdsY3;
	public static final int[] styleableIdsZ3;
	public static final int[] styleableIdsC4;
	public static final int[] styleableIdsF4;
	public static final int[] styleableIdsG4;
	public static final int[] styleableIdsK4;
	public static final int[] styleableIdsO4;
	public static final int[] styleableIdsP4;
	public static final int[] styleableIdsV4;
	public static final int[] styleableIdsW4;
	public static final int[] styleableIdsX4;
	public static final int[] styleableIdsY4;
	public static final int[] styleableIdsZ4;
	public static final int[] styleableIdsA4;
	public static final int[] styleableIdsB4;
	public static final int[] styleableIdsC4Upper;
	public static final int[] styleableIdsD4;
	public static final int[] styleableIdsE4;
	public static final int[] styleableIdsF4Upper;
	public static final int[] styleableIdsG4Upper;
	public static final int[] styleableIdsH4;
	public static final int[] styleableIdsI4;
	public static final int[] styleableIdsJ4;
	public static final int[] styleableIdsK4Upper;
	public static final int[] styleableIdsL4;
	public static final int[] styleableIdsM4;
	public static final int[] styleableIdsN4;
	public static final int[] styleableIdsP4Upper;
	public static final int[] styleableIdsQ4;
	public static final int[] styleableIdsR4;
	public static final int[] styleableIdsT4;
	public static final int[] styleableIdsU4;
	public static final int[] styleableIdsW4Upper;
	public static final int[] styleableIdsX4Upper;
	public static final int[] styleableIdsY4Upper;
	public static final int[] styleableIdsJ5;
	public static final int[] styleableIdsK5;
	public static final int[] styleableIdsQ5;
	public static final int[] styleableIdsR5;
	public static final int[] styleableIdsS5;
	public static final int[] styleableIdsD5;
	public static final int[] styleableIdsE5;
	public static final int[] styleableIdsF5;
	public static final int[] styleableIdsG5;
	public static final int[] styleableIdsH5;
	public static final int[] styleableIdsI5;
	public static final int[] styleableIdsJ5Upper;
	public static final int[] styleableIdsK5Upper;
	public static final int[] styleableIdsL5;
	public static final int[] styleableIdsN6;
	public static final int[] styleableIdsB6;
	public static final int[] styleableIdsD6;
	public static final int[] styleableIdsY7;
	public static final int[] styleableIdsC8;
	public static final int[] styleableIdsD8;
	public static final int[] styleableIdsE8;
	public static final int[] styleableIdsF8;
	public static final int[] styleableIdsG8;
	public static final int[] styleableIdsH8;
	public static final int[] styleableIdsI8;
	public static final int[] styleableIdsJ8;
	public static final int[] styleableIdsK8;

	static {
		// Runs once, when the class is initialized, and assigns the arrays strictly in the order
		// written. The compiler requires each blank final to be assigned exactly once, so
		// declaring a new array field without assigning it here fails to compile. The values in
		// styleableIdsA are listed in ascending order, from 2130968647 to 2130969866.
		styleableIdsA = new int[] {
				2130968647, 2130968654, 2130968655, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893,
				2130968894, 2130968935, 2130968965, 2130968966, 2130969001, 2130969182, 2130969190, 2130969197,
				2130969198, 2130969203, 2130969223, 2130969249, 2130969372, 2130969495, 2130969582, 2130969589,
				2130969590, 2130969722, 2130969726, 2130969852, 2130969866
		};

		styleableIdsB = new int[] {
				16842931
		};

		styleableIdsC = new int[] {
				16843071
		};

		// An empty initializer list creates a new zero-length array. Each evaluation of new gives
		// its own object, so styleableIdsD and styleableIdsN are two distinct empty arrays.
		styleableIdsD = new int[] {
		};

		styleableIdsE = new int[] {
				2130968647, 2130968654, 2130968804, 2130969182, 2130969726, 2130969866
		};

		styleableIdsF = new int[] {
				2130969033, 2130969232
		};

		styleableIdsG = new int[] {
				16842994, 2130968731, 2130968734, 2130969361, 2130969362, 2130969491, 2130969668, 2130969677
		};

		styleableIdsH = new int[] {
				16843036, 16843156, 16843157, 16843158, 16843532, 16843533
		};

		styleableIdsI = new int[] {
				16842960, 16843161
		};

		styleableIdsJ = new int[] {
				16843161, 16843849, 16843850, 16843851
		};

		styleableIdsK = new int[] {
				16842964, 16843919, 16844096, 2130969001, 2130969034, 2130969350, 2130969351, 2130969352,
				2130969712
		};

		styleableIdsL = new int[] {
				2130969703, 2130969704, 2130969708, 2130969709
		};

		styleableIdsM = new int[] {
				2130969343, 2130969344, 2130969345
		};

		styleableIdsN = new int[] {
		};

		styleableIdsO = new int[] {
				16843033, 2130969692, 2130969849, 2130969850
		};

		styleableIdsP = new int[] {
				16843074, 2130969843, 2130969844, 2130969845
		};

		// Seven entries starting with 16842804. The same value opens styleableIdsR,
		// styleableIdsUpperL0, styleableIdsK4, styleableIdsW4Upper, styleableIdsX4Upper,
		// styleableIdsY7 and styleableIdsD8, so position 0 yields it in all eight tables.
		styleableIdsQ = new int[] {
				16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
		};

		// Twenty-two entries. Four of them, 2130969108, 2130969117, 2130969768 and 2130969817,
		// also close styleableIdsN6, but at different positions: 2130969108 is at 16 here and at
		// 12 there, because two other values lie between them here.
		styleableIdsR = new int[] {
				16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968981, 2130968982,
				2130968983, 2130968984, 2130968986, 2130968987, 2130968988, 2130968989, 2130969005, 2130969068,
				2130969108, 2130969117, 2130969278, 2130969354, 2130969768, 2130969817
		};

		// The longest table in the first block: 127 entries, positions 0 to 126, listed in
		// ascending order. Its value 2130969197 sits at position 71, while the same value is at
		// position 15 in styleableIdsA, which shows again that a position holds only for one
		// table.
		styleableIdsS = new int[] {
				16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
				2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
				2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
				2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
				2130968607, 2130968608, 2130968614, 2130968616, 2130968617, 2130968618, 2130968619, 2130968638,
				2130968693, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968736, 2130968737,
				2130968757, 2130968768, 2130968818, 2130968819, 2130968820, 2130968822, 2130968823, 2130968824,
				2130968825, 2130968850, 2130968852, 2130968874, 2130968904, 2130968962, 2130968963, 2130968964,
				2130968968, 2130968973, 2130968994, 2130968995, 2130968998, 2130968999, 2130969000, 2130969197,
				2130969214, 2130969357, 2130969358, 2130969359, 2130969360, 2130969363, 2130969364, 2130969365,
				2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969535, 2130969536,
				2130969537, 2130969581, 2130969583, 2130969594, 2130969596, 2130969597, 2130969598, 2130969638,
				2130969640, 2130969641, 2130969642, 2130969689, 2130969690, 2130969733, 2130969791, 2130969793,
				2130969794, 2130969795, 2130969797, 2130969798, 2130969799, 2130969800, 2130969806, 2130969807,
				2130969869, 2130969870, 2130969872, 2130969873, 2130969911, 2130969920, 2130969921, 2130969922,
				2130969923, 2130969924, 2130969925, 2130969926, 2130969927, 2130969928, 2130969929
		};

		// Twenty-seven entries, so positions 0 through 26 are valid, the same span that the index
		// constants without a digit cover.
		styleableIdsT = new int[] {
				2130968637, 2130968648, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968664,
				2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672,
				2130968673, 2130968674, 2130969200, 2130969201, 2130969277, 2130969431, 2130969435, 2130969501,
				2130969505, 2130969909, 2130969910
		};

		styleableIdsUpperV = new int[] {
				16843065, 2130969187, 2130969224, 2130969229, 2130969443, 2130969660, 2130969662, 2130969881,
				2130969884, 2130969891
		};

		// Seventeen entries. It holds 2130969527, 2130969529 and 2130969530 in a row, a trio that
		// also appears consecutively in styleableIdsH0 and styleableIdsS2.
		styleableIdsF0 = new int[] {
				2130968615, 2130968656, 2130969001, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057,
				2130969058, 2130969059, 2130969191, 2130969440, 2130969494, 2130969527, 2130969529, 2130969530,
				2130969604
		};

		styleableIdsG0 = new int[] {
				16843072, 2130968881, 2130969243, 2130969647, 2130969655
		};

		// Twenty-four entries. The first five, 16843039, 16843040, 16843840, 2130968656 and
		// 2130968682, match the first five of styleableIdsK5 position for position, and after that
		// the two tables diverge.
		styleableIdsH0 = new int[] {
				16843039, 16843040, 16843840, 2130968656, 2130968682, 2130968683, 2130968684, 2130968685,
				2130968686, 2130968688, 2130968689, 2130968690, 2130968691, 2130969124, 2130969378, 2130969379,
				2130969380, 2130969527, 2130969529, 2130969530, 2130969534, 2130969647, 2130969655, 2130969659
		};

		styleableIdsUpperF0 = new int[] {
				2130968620
		};

		styleableIdsUpperG0 = new int[] {
				2130969593, 2130969658
		};

		// Thirteen entries. It holds 2130968895, 2130968896, 2130968898, 2130968899 and 2130968901
		// but not 2130968897 or 2130968900, which styleableIdsJ5 does hold. So 2130968898 is at
		// position 10 here and at position 3 in styleableIdsJ5.
		styleableIdsUpperH0 = new int[] {
				16843071, 16843072, 2130968741, 2130968742, 2130968743, 2130968746, 2130968747, 2130968749,
				2130968895, 2130968896, 2130968898, 2130968899, 2130968901
		};

		styleableIdsUpperI0 = new int[] {
				2130968751
		};

		styleableIdsUpperK0 = new int[] {
				16843016, 2130968754, 2130968755, 2130968756
		};

		// Forty-two entries: seven smaller values followed by thirty-five larger ones, all in
		// ascending order.
		styleableIdsUpperL0 = new int[] {
				16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968760, 2130968761,
				2130968765, 2130968766, 2130968769, 2130968770, 2130968771, 2130968773, 2130968774, 2130968775,
				2130968776, 2130968777, 2130968778, 2130968779, 2130968784, 2130968785, 2130968786, 2130968788,
				2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130969017,
				2130969188, 2130969204, 2130969208, 2130969613, 2130969647, 2130969655, 2130969665, 2130969808,
				2130969818
		};

		styleableIdsA1 = new int[] {
				2130968759, 2130968780, 2130968781, 2130968782, 2130969645, 2130969678, 2130969679
		};

		styleableIdsB1 = new int[] {
				2130969225, 2130969227, 2130969228
		};

		styleableIdsF1 = new int[] {
				2130968793, 2130968796
		};

		styleableIdsI1 = new int[] {
				2130968794, 2130969409, 2130969646
		};

		// Twenty-four entries, with the consecutive values 2130969036 to 2130969043 at positions 4
		// to 11.
		styleableIdsM1 = new int[] {
				2130968809, 2130968810, 2130968811, 2130968902, 2130969036, 2130969037, 2130969038, 2130969039,
				2130969040, 2130969041, 2130969042, 2130969043, 2130969051, 2130969119, 2130969434, 2130969627,
				2130969629, 2130969713, 2130969852, 2130969854, 2130969855, 2130969862, 2130969865, 2130969868
		};

		styleableIdsN1 = new int[] {
				2130969287, 2130969288
		};

		styleableIdsO1 = new int[] {
				16843173, 16843551, 16844359, 2130968621, 2130969273
		};

		styleableIdsP1 = new int[] {
				16843015, 2130968728, 2130968738, 2130968739
		};

		// One hundred and nine entries. The long stretch from 2130969289 to 2130969339 rises by
		// one each step except that 2130969331 is left out, so each entry after 2130969330 is one
		// position earlier than plain counting from 2130969289 would give.
		styleableIdsQ1 = new int[] {
				16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
				16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
				16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968626, 2130968676,
				2130968677, 2130968678, 2130968753, 2130968885, 2130968980, 2130969084, 2130969085, 2130969086,
				2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094,
				2130969095, 2130969096, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969289,
				2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297,
				2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305,
				2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
				2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321,
				2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329,
				2130969330, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
				2130969339, 2130969485, 2130969486, 2130969543, 2130969552, 2130969895, 2130969897, 2130969912
		};

		// Ninety entries, sharing the same stretch from 2130969289 to 2130969339 that also leaves
		// out 2130969331. It ends with 2130969342 at position 89.
		styleableIdsR1 = new int[] {
				16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
				16843071, 16843072, 16843699, 16843700, 16843840, 2130968676, 2130968677, 2130968678, 2130968753,
				2130968882, 2130968885, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
				2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969098,
				2130969099, 2130969100, 2130969101, 2130969102, 2130969281, 2130969289, 2130969290, 2130969291,
				2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
				2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307,
				2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
				2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323,
				2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969332,
				2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969342
		};

		styleableIdsS1 = new int[] {
				2130968887, 2130969556
		};

		// Like styleableIdsQ1 up to position 12, but 16843189 and 16843190 are inserted at
		// positions 13 and 14. That pushes 16843551 from position 13 in styleableIdsQ1 to 15 here,
		// and every later shared value moves along with it.
		styleableIdsT1 = new int[] {
				16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
				16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
				16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
				2130968626, 2130968676, 2130968677, 2130968678, 2130968753, 2130968885, 2130968957, 2130968980,
				2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091,
				2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969098, 2130969099, 2130969100,
				2130969101, 2130969102, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294,
				2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
				2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310,
				2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318,
				2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326,
				2130969327, 2130969328, 2130969329, 2130969330, 2130969332, 2130969333, 2130969334, 2130969335,
				2130969336, 2130969337, 2130969338, 2130969339, 2130969485, 2130969486, 2130969543, 2130969552,
				2130969895, 2130969897
		};

		styleableIdsU1 = new int[] {
				2130969272, 2130969711
		};

		// Seven entries. It holds 2130969331, the value left out of the long stretches in
		// styleableIdsQ1, styleableIdsR1 and styleableIdsT1, along with 2130969340 and 2130969341.
		styleableIdsV1 = new int[] {
				16842931, 2130969284, 2130969285, 2130969286, 2130969331, 2130969340, 2130969341
		};

		styleableIdsW1 = new int[] {
				2130968636, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968936,
				2130968937
		};

		styleableIdsX1 = new int[] {
				2130968633, 2130968635, 2130968675, 2130968817, 2130968985, 2130969123, 2130969688, 2130969820
		};

		// One entry, 2130969001, a value that also appears inside styleableIdsA, styleableIdsK,
		// styleableIdsF0, styleableIdsZ1, styleableIdsD2 and several later tables.
		styleableIdsY1 = new int[] {
				2130969001
		};

		styleableIdsZ1 = new int[] {
				2130968808, 2130969001, 2130969044, 2130969045, 2130969188, 2130969665, 2130969669
		};

		// Two entries. Its first value, 2130968680, is the only entry of styleableIdsE2.
		styleableIdsLowerA2 = new int[] {
				2130968680, 2130968681
		};

		// Seventeen entries starting with 16842766. The same value also opens styleableIdsL3,
		// styleableIdsV4, styleableIdsQ5 and styleableIdsD6.
		styleableIdsD2 = new int[] {
				16842766, 2130968656, 2130968657, 2130968692, 2130969001, 2130969017, 2130969060, 2130969061,
				2130969188, 2130969202, 2130969433, 2130969588, 2130969613, 2130969647, 2130969655, 2130969665,
				2130969903
		};

		styleableIdsE2 = new int[] {
				2130968680
		};

		styleableIdsG2 = new int[] {
				2130969260, 2130969355
		};

		styleableIdsH2 = new int[] {
				2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115
		};

		styleableIdsI2 = new int[] {
				16844082, 16844083, 16844095, 16844143, 16844144, 2130969107, 2130969116, 2130969117, 2130969118,
				2130969902
		};

		styleableIdsJ2 = new int[] {
				16843017, 16843264, 2130969121
		};

		// Three entries. styleableIdsO2 below holds the same first and last values without the
		// middle one, so 16842961 is at position 2 here and at position 1 there.
		styleableIdsN2 = new int[] {
				16842755, 16842960, 16842961
		};

		styleableIdsO2 = new int[] {
				16842755, 16842961
		};

		styleableIdsP2 = new int[] {
				16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
				16844049, 16844050, 16844051
		};

		styleableIdsQ2 = new int[] {
				16843173, 16844052
		};

		styleableIdsR2 = new int[] {
				2130968623, 2130968711, 2130968903, 2130968924, 2130969522, 2130969614, 2130969615, 2130969624,
				2130969914
		};

		styleableIdsS2 = new int[] {
				2130969378, 2130969379, 2130969380, 2130969527, 2130969529, 2130969530, 2130969532, 2130969534
		};

		// Eighteen entries. Its positions 1 to 11, 16843552 through 16843840, are exactly the
		// eleven entries of styleableIdsE8, so position p in styleableIdsE8 matches position p + 1
		// here.
		styleableIdsT2 = new int[] {
				16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
				16843560, 16843770, 16843840, 2130968928, 2130969122, 2130969485, 2130969487, 2130969895, 2130969897
		};

		// Twenty entries that share their first sixteen with styleableIdsW2 and end with
		// 2130969916 to 2130969919. styleableIdsW2 ends one lower, with 2130969915 to 2130969918,
		// so 2130969916 is at position 16 here and at 17 there.
		styleableIdsU2 = new int[] {
				16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
				16843840, 2130968928, 2130969122, 2130969485, 2130969487, 2130969895, 2130969897, 2130969916,
				2130969917, 2130969918, 2130969919
		};

		styleableIdsV2 = new int[] {
				2130968928, 2130968980, 2130969122, 2130969270, 2130969487, 2130969543, 2130969546, 2130969547,
				2130969548, 2130969549, 2130969680, 2130969895
		};

		styleableIdsW2 = new int[] {
				16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
				16843840, 2130968928, 2130969122, 2130969485, 2130969487, 2130969895, 2130969897, 2130969915,
				2130969916, 2130969917, 2130969918
		};

		styleableIdsX2 = new int[] {
				2130969122, 2130969487, 2130969488, 2130969489, 2130969506, 2130969508, 2130969509, 2130969899,
				2130969900, 2130969901
		};

		// Sixty-seven entries. Its stretch from 2130969289 upward leaves out both 2130969320 and
		// 2130969331. 2130969320 appears at position 2 of styleableIdsM4.
		styleableIdsY2 = new int[] {
				16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
				2130968676, 2130968677, 2130968678, 2130968753, 2130968885, 2130969289, 2130969290, 2130969291,
				2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
				2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307,
				2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
				2130969316, 2130969317, 2130969318, 2130969319, 2130969321, 2130969322, 2130969323, 2130969324,
				2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969332, 2130969333,
				2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969432, 2130969437,
				2130969442, 2130969446
		};

		styleableIdsZ2 = new int[] {
				16842927, 16842948, 16843046, 16843047, 16843048, 2130968966, 2130968971, 2130969438, 2130969663
		};

		styleableIdsA2 = new int[] {
				16842931, 16842996, 16842997, 16843137
		};

		styleableIdsB2 = new int[] {
				2130969222, 2130969226, 2130969890
		};

		styleableIdsF2 = new int[] {
				16843436, 16843437
		};

		styleableIdsG2Upper = new int[] {
				2130968649, 2130968650, 2130968651, 2130968652, 2130968656
		};

		styleableIdsH2Upper = new int[] {
				2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386
		};

		styleableIdsI2Upper = new int[] {
				16843296, 16843916, 2130968993, 2130969673, 2130969674, 2130969675, 2130969676
		};

		// Twenty-two entries, opening with 16842964, the same first value as styleableIdsK and
		// styleableIdsI8.
		styleableIdsQ2Upper = new int[] {
				16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968656, 2130968657, 2130968912,
				2130969001, 2130969203, 2130969205, 2130969206, 2130969207, 2130969209, 2130969210, 2130969613,
				2130969647, 2130969655, 2130969714, 2130969715, 2130969867
		};

		styleableIdsL3 = new int[] {
				16842766, 2130968758, 2130969645, 2130969679
		};

		// Eleven entries ending with 2130969932, which is still below Integer.MAX_VALUE of
		// 2147483647. Had any literal here exceeded that limit, the class would not compile.
		styleableIdsQ3 = new int[] {
				16843277, 2130968656, 2130968939, 2130968940, 2130968941, 2130968942, 2130969500, 2130969595,
				2130969930, 2130969931, 2130969932
		};

		styleableIdsA3 = new int[] {
				16843191, 16843192, 16843193, 16843194, 2130969241, 2130969253, 2130969254, 2130969261,
				2130969262, 2130969267
		};

		styleableIdsL3Upper = new int[] {
				16843237, 2130968745, 2130968760, 2130968762, 2130968763, 2130968764, 2130968765, 2130969613,
				2130969647, 2130969655, 2130969705, 2130969714, 2130969715
		};

		styleableIdsM3 = new int[] {
				16843015, 2130968728, 2130968730, 2130968732, 2130968733, 2130968738, 2130968752, 2130968767,
				2130969018, 2130969026, 2130969906
		};

		styleableIdsX3 = new int[] {
				2130969706, 2130969707
		};

		styleableIdsY3 = new int[] {
				2130968967, 2130968969, 2130968970, 2130968972, 2130969279
		};

		styleableIdsZ3 = new int[] {
				2130968738, 2130969906
		};

		// Two entries, 2130969647 and 2130969655. The same pair also appears side by side in many
		// other tables, such as styleableIdsH0, styleableIdsD2, styleableIdsJ5 and styleableIdsD6.
		styleableIdsC4 = new int[] {
				2130969647, 2130969655
		};

		styleableIdsF4 = new int[] {
				2130969824, 2130969825, 2130969826, 2130969827, 2130969885, 2130969886, 2130969887
		};

		// Three entries. styleableIdsK4 below differs only at position 0 (16842804 instead of
		// 16843958), so positions 1 and 2 read the same values in both tables.
		styleableIdsG4 = new int[] {
				16843958, 16844159, 2130969354
		};

		styleableIdsK4 = new int[] {
				16842804, 16844159, 2130969354
		};

		styleableIdsO4 = new int[] {
				2130968656, 2130968795, 2130969271
		};

		styleableIdsP4 = new int[] {
				2130969373, 2130969375, 2130969494, 2130969723, 2130969853
		};

		styleableIdsV4 = new int[] {
				16842766, 16842960, 16843156, 16843230, 16843231, 16843232
		};

		// Twenty-three entries. Here 16842766 sits at position 1, not position 0 as in
		// styleableIdsD2, styleableIdsL3, styleableIdsV4, styleableIdsQ5 and styleableIdsD6.
		styleableIdsW4 = new int[] {
				16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
				16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968622, 2130968888,
				2130969209, 2130969210, 2130969504, 2130969661, 2130969875
		};

		styleableIdsX4 = new int[] {
				16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969587, 2130969716
		};

		styleableIdsY4 = new int[] {
				2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452
		};

		styleableIdsZ4 = new int[] {
				2130968626, 2130968980, 2130969484, 2130969486, 2130969543, 2130969895
		};

		styleableIdsA4 = new int[] {
				2130969507, 2130969510
		};

		styleableIdsB4 = new int[] {
				2130968629, 2130968925, 2130969281, 2130969453, 2130969485, 2130969666
		};

		styleableIdsC4Upper = new int[] {
				2130968945, 2130969282
		};

		styleableIdsD4 = new int[] {
				2130969765, 2130969766, 2130969767
		};

		styleableIdsE4 = new int[] {
				16843093, 16843097, 16843173, 2130969377, 2130969647
		};

		styleableIdsF4Upper = new int[] {
				2130968613, 2130968656, 2130969001, 2130969239, 2130969240, 2130969245, 2130969246, 2130969250,
				2130969251, 2130969252, 2130969264, 2130969265, 2130969266, 2130969267, 2130969276, 2130969439
		};

		styleableIdsG4Upper = new int[] {
				2130969179, 2130969248, 2130969441, 2130969527, 2130969532, 2130969534, 2130969647, 2130969655
		};

		styleableIdsH4 = new int[] {
				16842931, 16842964, 16842973, 16843039, 2130968695, 2130968969, 2130968970, 2130968991,
				2130969001, 2130969179, 2130969240, 2130969242, 2130969244, 2130969245, 2130969246, 2130969247,
				2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
				2130969263, 2130969265, 2130969267, 2130969268, 2130969439, 2130969647, 2130969655, 2130969717,
				2130969718, 2130969719, 2130969720, 2130969876
		};

		styleableIdsI4 = new int[] {
				2130968792, 2130969764
		};

		styleableIdsJ4 = new int[] {
				2130968977, 2130968978, 2130968979, 2130969353, 2130969428, 2130969436, 2130969490, 2130969498,
				2130969511, 2130969877, 2130969878, 2130969879
		};

		styleableIdsK4Upper = new int[] {
				16843126, 16843465, 2130969521
		};

		styleableIdsL4 = new int[] {
				2130969702
		};

		styleableIdsM4 = new int[] {
				16842972, 16843551, 2130969320, 2130969485, 2130969912
		};

		styleableIdsN4 = new int[] {
				2130969409
		};

		styleableIdsP4Upper = new int[] {
				2130969444, 2130969907
		};

		styleableIdsQ4 = new int[] {
				2130969526, 2130969533
		};

		styleableIdsR4 = new int[] {
				16842948, 16842987, 16842993, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066,
				2130969283, 2130969611, 2130969687, 2130969693
		};

		styleableIdsT4 = new int[] {
				2130969233
		};

		styleableIdsU4 = new int[] {
				2130968687
		};

		styleableIdsW4Upper = new int[] {
				16842804, 16843087, 16843088, 2130968656, 2130968946, 2130968948, 2130969001, 2130969120,
				2130969189, 2130969494, 2130969714, 2130969715, 2130969851
		};

		styleableIdsX4Upper = new int[] {
				16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968624, 2130968625,
				2130968639, 2130968646, 2130968656, 2130968797, 2130968880, 2130968947, 2130969125, 2130969179,
				2130969189, 2130969211, 2130969280, 2130969591, 2130969592, 2130969630, 2130969631, 2130969637,
				2130969721, 2130969730, 2130969905, 2130969913
		};

		styleableIdsY4Upper = new int[] {
				2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968913, 2130968914, 2130968915,
				2130968916, 2130968917
		};

		styleableIdsJ5 = new int[] {
				2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130969647,
				2130969655, 2130969714, 2130969715
		};

		styleableIdsK5 = new int[] {
				16843039, 16843040, 16843840, 2130968656, 2130968682, 2130968906, 2130969647, 2130969655
		};

		// Thirty entries. Its last value, 2130969890, also closes styleableIdsB2.
		styleableIdsQ5 = new int[] {
				16842766, 16842788, 16843078, 16843486, 16843487, 2130969177, 2130969178, 2130969274, 2130969275,
				2130969445, 2130969821, 2130969822, 2130969823, 2130969828, 2130969829, 2130969830, 2130969834,
				2130969835, 2130969840, 2130969841, 2130969842, 2130969846, 2130969847, 2130969848, 2130969881,
				2130969882, 2130969883, 2130969888, 2130969889, 2130969890
		};

		styleableIdsR5 = new int[] {
				2130969684, 2130969685, 2130969686
		};

		styleableIdsS5 = new int[] {
				16843039, 2130968610, 2130968627, 2130968653, 2130968656, 2130968657, 2130969001, 2130969429,
				2130969647, 2130969655
		};

		styleableIdsD5 = new int[] {
				16842930, 16843126, 16843131, 16843362, 2130969582
		};

		styleableIdsE5 = new int[] {
				16842960, 2130968886
		};

		styleableIdsF5 = new int[] {
				16843036, 16843156, 16843157, 16843158, 16843532, 16843533
		};

		styleableIdsG5 = new int[] {
				16843161
		};

		styleableIdsH5 = new int[] {
				2130968954
		};

		styleableIdsI5 = new int[] {
				16843044, 16843045, 16843074, 2130969667, 2130969691, 2130969731, 2130969732, 2130969734,
				2130969831, 2130969832, 2130969833, 2130969880, 2130969892, 2130969893
		};

		// One entry, 2130969906, which is also the last value of styleableIdsM3 and of
		// styleableIdsZ3.
		styleableIdsJ5Upper = new int[] {
				2130969906
		};

		styleableIdsK5Upper = new int[] {
				16842754, 16842994, 16843087
		};

		styleableIdsL5 = new int[] {
				2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741, 2130969742,
				2130969743, 2130969744, 2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750,
				2130969751, 2130969752, 2130969753, 2130969754, 2130969755, 2130969756, 2130969758, 2130969759,
				2130969761, 2130969762, 2130969763
		};

		styleableIdsN6 = new int[] {
				16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
				16843108, 16843692, 16844165, 2130969108, 2130969117, 2130969768, 2130969817
		};

		styleableIdsB6 = new int[] {
				2130969812
		};

		// Seventy-four entries, positions 0 to 73, so attrIndexX7 at 73 is the last position that
		// is valid here. The consecutive values 2130968700 to 2130968710 fill positions 7 to 17.
		styleableIdsD6 = new int[] {
				16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968700, 2130968701,
				2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709,
				2130968710, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968926,
				2130968927, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013,
				2130969014, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969027,
				2130969028, 2130969035, 2130969183, 2130969184, 2130969185, 2130969186, 2130969193, 2130969194,
				2130969195, 2130969196, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969553,
				2130969554, 2130969555, 2130969584, 2130969585, 2130969586, 2130969647, 2130969655, 2130969695,
				2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969727, 2130969728,
				2130969729
		};

		styleableIdsY7 = new int[] {
				16842804, 2130969015, 2130969016
		};

		// Thirty entries. The stretch 2130968889 to 2130968894 sits at positions 5 to 10 here and
		// at positions 3 to 8 in styleableIdsA.
		styleableIdsC8 = new int[] {
				16842927, 16843072, 2130968729, 2130968806, 2130968807, 2130968889, 2130968890, 2130968891,
				2130968892, 2130968893, 2130968894, 2130969372, 2130969374, 2130969430, 2130969439, 2130969492,
				2130969493, 2130969582, 2130969722, 2130969724, 2130969725, 2130969852, 2130969856, 2130969857,
				2130969858, 2130969859, 2130969860, 2130969861, 2130969863, 2130969864
		};

		styleableIdsD8 = new int[] {
				16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968656, 2130969664
		};

		styleableIdsE8 = new int[] {
				16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
				16843770, 16843840
		};

		styleableIdsF8 = new int[] {
				16842960, 2130968645, 2130968883, 2130968884, 2130968996, 2130969282, 2130969482, 2130969543,
				2130969694, 2130969894, 2130969896
		};

		styleableIdsG8 = new int[] {
				2130968886, 2130969600, 2130969601, 2130969602, 2130969603
		};

		styleableIdsH8 = new int[] {
				16842752, 16842970, 2130969528, 2130969531, 2130969819
		};

		styleableIdsI8 = new int[] {
				16842964, 2130968656, 2130968657
		};

		// One entry, 16842948, which is also the first value of styleableIdsQ1, styleableIdsR1,
		// styleableIdsT1, styleableIdsY2 and styleableIdsR4.
		styleableIdsJ8 = new int[] {
				16842948
		};

		// Last assignment in the initializer. Once it completes, class initialization is finished
		// and every declared array is non-null for readers.
		styleableIdsK8 = new int[] {
				16842960, 16842994, 16842995
		};
	}
}
