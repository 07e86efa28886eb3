// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the engagement tracker component and its thread/init checks.
package tracking;

public class TrackerComponent {
    public Object service;

    public TrackerComponent(Object service) {
        this.service = service;
    }

    public void checkOnWorker() {
    }

    public void checkInitialized() {
        if (service == null) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
