/*
 * Rounds a float to a given number of decimals with halves going away from zero, e.g. 0.125 to two
 * decimals gives 0.13.
 */
package io.util;

import java.math.BigDecimal;

public abstract class MathUtils {
    public static float roundFloat(int decimal, float value) {
        BigDecimal bd = new BigDecimal(value);
        return bd.setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
