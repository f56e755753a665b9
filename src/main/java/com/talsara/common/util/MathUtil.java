/*
 * Base-2 logarithm by change of base, so log2(8) gives 3 up to rounding.
 */
package com.talsara.common.util;

public class MathUtil {

    public static double log2(double i) {
        return (Math.log10(i) / Math.log10(2));
    }

}
