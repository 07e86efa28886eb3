// Stand-in for Google datatransport internals (package-private in transport-runtime/backend-cct 3.0.0, or added only in 3.1): ClientHealthMetricsStore.
package persistence;

public interface MetricsStore {
}
