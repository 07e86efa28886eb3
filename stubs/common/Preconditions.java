// Stand-in for play-services' R8-renamed com.google.android.gms.common.internal.Preconditions (message first): delegates to it.
package common;

public final class Preconditions {
    public static void checkState(String message, boolean state) {
        com.google.android.gms.common.internal.Preconditions.checkState(state, message);
    }
}
