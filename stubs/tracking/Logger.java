// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the measurement logger (message last).
package tracking;

import android.util.Log;

public class Logger {
    public final Writer verbose = new Writer();

    public static class Writer {
        public void log(Object arg, String message) {
            Log.v("FA", message + ": " + arg);
        }
    }
}
