// Stand-in for play-services' R8-renamed com.google.android.gms.common.internal.Preconditions checks: delegates to it.
package app.common;

import com.google.android.gms.common.internal.Preconditions;

public final class Checks {
    public static String requireNonEmpty(String value) {
        return Preconditions.checkNotEmpty(value);
    }

    public static <T> T requireNonNull(T value) {
        return Preconditions.checkNotNull(value);
    }
}
