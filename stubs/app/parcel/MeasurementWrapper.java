// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the measurement service binder implementation.
package app.parcel;

public class MeasurementWrapper {
    public AppMeasurement measurement;

    public MeasurementWrapper(AppMeasurement measurement) {
        this.measurement = measurement;
    }

    public void dispatch(EventParams event, AppMetadata metadata) {
        measurement.queueEvent(event, metadata.appId);
    }
}
