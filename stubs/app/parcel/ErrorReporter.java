// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the reporter that logs _err events.
package app.parcel;

public class ErrorReporter {
    public AppMeasurement measurement;

    public ErrorReporter(AppMeasurement measurement) {
        this.measurement = measurement;
    }
}
