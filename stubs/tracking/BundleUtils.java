// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): puts the screen parameters into an event bundle.
package tracking;

import android.os.Bundle;

public final class BundleUtils {
    private BundleUtils() {}

    public static void putScreen(String[] screen, Bundle bundle, boolean overwrite) {
        if (screen == null) {
            return;
        }
        if (overwrite || !bundle.containsKey("_sn")) {
            bundle.putString("_sn", screen[0]);
            bundle.putString("_sc", screen[1]);
        }
    }
}
