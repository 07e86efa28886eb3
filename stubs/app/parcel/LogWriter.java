// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): one log level; the message comes last.
package app.parcel;

import android.util.Log;

public class LogWriter {
    public final int priority;

    public LogWriter(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "FA", message);
    }

    public void log(Object arg, String message) {
        Log.println(priority, "FA", message + ": " + arg);
    }

    public void log(Object arg1, Object arg2, String message) {
        Log.println(priority, "FA", message + ": " + arg1 + ", " + arg2);
    }
}
