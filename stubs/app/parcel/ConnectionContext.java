// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the owner of a network fetch (holds the measurement root).
package app.parcel;

public class ConnectionContext {
    public Object context;

    public ConnectionContext(Object context) {
        this.context = context;
    }
}
