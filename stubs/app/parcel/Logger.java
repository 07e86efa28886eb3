// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the measurement logger.
package app.parcel;

import android.util.Log;

public class Logger {
    public final LogWriter error = new LogWriter(Log.ERROR);
    public final LogWriter warn = new LogWriter(Log.WARN);
    public final LogWriter verbose = new LogWriter(Log.VERBOSE);
    public final LogWriter debug = new LogWriter(Log.DEBUG);
    public final LogWriter info = new LogWriter(Log.INFO);

    public static LogKey keyOf(String appId) {
        return new LogKey(appId);
    }
}
