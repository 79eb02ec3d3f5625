/*
 * Divides by 1000, truncating (1999 gives 1), but passes -1 through unchanged.
 */
package app.compat3;

public final class TimeUtils {

    public static int toSeconds(int value) {
        if (value != -1) {
            return value / 1000;
        }
        return -1;
    }
}
