// Stand-in for ExoPlayer's R8-renamed Assertions and Log.w: delegates to com.google.android.exoplayer2.util.Assertions and Log.
package util;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Log;

public final class Assert {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void checkArgument(boolean expression) {
        Assertions.checkArgument(expression);
    }

    public static void checkState(boolean expression) {
        Assertions.checkState(expression);
    }

    public static <T> T checkNotNull(T reference) {
        return Assertions.checkNotNull(reference);
    }
}
