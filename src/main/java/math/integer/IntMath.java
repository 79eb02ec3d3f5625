/*
 * Division and remainder rounded toward negative infinity. For example, floorDiv(-7, 2) is -4 and
 * floorMod(-7, 2) is 1.
 */
package math.integer;

/**
 * 整数数学工具
 */
public class IntMath {

    public static int floorDiv(int dividend, int divisor) {
        int quotient = dividend / divisor;
        if ((dividend ^ divisor) < 0 && divisor * quotient != dividend) {
            return quotient - 1;
        }
        return quotient;
    }

    public static int floorMod(int dividend, int divisor) {
        return dividend - (floorDiv(dividend, divisor) * divisor);
    }
}
