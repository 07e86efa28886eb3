// Stand-in for datatransport's R8-renamed com.google.android.datatransport.runtime.logging.Logging: delegates to it.
package logging;

public final class Logging {
    public static void error(String tag, String message, Throwable e) {
        com.google.android.datatransport.runtime.logging.Logging.e(tag, message, e);
    }

    public static void debug(String tag, String message, Object arg) {
        com.google.android.datatransport.runtime.logging.Logging.d(tag, message, arg);
    }
}
