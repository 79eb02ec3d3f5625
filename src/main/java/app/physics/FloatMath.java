/*
 * Small float helpers for the physics code: absolute value, tolerance comparison, max, min and
 * square root.
 */
package app.physics;

public class FloatMath {

    public static final float PI = 3.1415927f;

    // 求浮点数的绝对值
    public static float abs(float f) {
        if (f > 0) {
            return f;
        } else {
            return -f;
        }
    }

    // 判断两个浮点数是否精度相等
    public static boolean nearlyEqual(float a, float b) {
        // The tolerance is an absolute 1e-7: 1.0f and 1.0000001f differ by about 1.19e-7, so they
        // are not equal.
        return Math.abs(a - b) < 1E-7D;
    }

    public static float max(float a, float b) {
        if (a > b) {
            return a;
        } else {
            return b;
        }
    }

    public static float min(float a, float b) {
        if (a < b) {
            return a;
        } else {
            return b;
        }
    }

    public static float sqrt(float f) {
        return (float) StrictMath.sqrt(f);
    }
}
