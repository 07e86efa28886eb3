// Stand-in for Google datatransport internals (package-private in transport-runtime/backend-cct 3.0.0, or added only in 3.1): ClientMetrics: the time window, per-source dropped counts, totals and app namespace.
package metrics;

import java.util.List;

public class MetricsReport {
    public static int defaultCount = 0;
    public final Object window;
    public final List<Object> entries;
    public final Object totals;
    public final String name;

    public MetricsReport(Object window, List<Object> entries, Object totals, String name) {
        this.window = window;
        this.entries = entries;
        this.totals = totals;
        this.name = name;
    }
}
