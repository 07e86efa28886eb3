// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): an app id wrapped for log output.
package app.parcel;

public class LogKey {
    public final String value;

    public LogKey(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
