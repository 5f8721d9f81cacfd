/*
 * Small integer helpers that throw NullPointerException, via throw null, when a checked argument
 * is zero, plus a prefix copy of a fixed sequence.
 */
package app.util;

public final class IntUtils {

    public static final int[] SEQUENCE = {1, 2, 3, 4, 5, 6, 7, 8};

    public static int subtract(int minuend, int subtrahend) {
        if (minuend == 0) {
            throw null;
        }

        if (subtrahend == 0) {
            throw null;
        }

        return minuend - subtrahend;
    }

    public static boolean checkEquals(int value, int expected) {
        if (value == 0) {
            throw null;
        }

        return value == expected;
    }

    public static int decrement(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    public static int[] copyOf(int length) {
        int[] result = new int[length];

        // For example, copyOf(3) yields {1, 2, 3}; a length over 8 makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(SEQUENCE, 0, result, 0, length);

        return result;
    }
}
