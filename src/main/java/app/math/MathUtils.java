/*
 * Static integer helpers for wrap-around indexing and basic arithmetic.
 */
package app.math;

public class MathUtils {
    public static int previousIndex(int index, int count) {
        // Index 0 with count 5 gives (0 + 5 - 1) % 5 = 4.
        return (index + count - 1) % count;
    }

    public static int divide(int value, int divisor) {
        return value / divisor;
    }

    public static int remainder(int value, int divisor) {
        return value % divisor;
    }

    public static int multiplyAdd(int value, int increment, int scale) {
        return value * scale + increment;
    }
}
