// Stand-in for Google datatransport internals (package-private in transport-runtime/backend-cct 3.0.0, or added only in 3.1): ClientMetrics.Builder.
package messaging;

import java.util.List;
import metrics.MetricsReport;

public class ReportBuilder {
    public final int kind;
    public Object window;
    public List<Object> entries;
    public Object totals;
    public String name;

    public ReportBuilder(int kind) {
        this.kind = kind;
    }

    public MetricsReport build() {
        return new MetricsReport(window, entries, totals, name);
    }
}
