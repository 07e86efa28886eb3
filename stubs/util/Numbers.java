// Stand-in for ExoPlayer's R8-renamed Util.constrainValue and Util.binarySearchFloor: delegates to com.google.android.exoplayer2.util.Util.
package util;

import com.google.android.exoplayer2.util.Util;

public final class Numbers {
    public static long constrain(long value, long min, long max) {
        return Util.constrainValue(value, min, max);
    }

    // Index of the last element <= value (inclusive), kept within the array's bounds.
    public static int searchFloor(long[] array, long value, boolean inclusive) {
        return Util.binarySearchFloor(array, value, inclusive, true);
    }
}
