// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the client side of the measurement service connection.
package app.parcel;

public class AppInstanceHost {
    public Object context;
    public ServiceClient client;
    public long lastActivityMs;

    public AppInstanceHost(Object context) {
        this.context = context;
    }

    /** Restarts the idle-disconnect timer after a service call. */
    public void resetAppInstanceId() {
        lastActivityMs = System.currentTimeMillis();
    }
}
