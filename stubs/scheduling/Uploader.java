// Stand-in for Google datatransport internals (package-private in transport-runtime/backend-cct 3.0.0, or added only in 3.1): Uploader's client health metrics store.
package scheduling;

public class Uploader {
    public Object metricsStore;

    public Uploader(Object metricsStore) {
        this.metricsStore = metricsStore;
    }
}
