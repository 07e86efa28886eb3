// Stand-in for Google datatransport internals (package-private in transport-runtime/backend-cct 3.0.0, or added only in 3.1): the loadClientMetrics cursor function: groups (log_source, reason, count) rows per source and builds the report.
package messaging;

import android.database.Cursor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import metrics.MetricsReport;
import persistence.EventStore;
import persistence.QueryFunction;

/**
 * Groups (source, reason, count) rows per source as {reason, count} pairs, passes every entry to
 * the builder, sets its window from the store clock and builds.
 */
public class RowHandler implements QueryFunction {
    private final EventStore store;
    private final Map<String, List<long[]>> bySource;
    private final ReportBuilder builder;
    public final int kind;

    public RowHandler(EventStore store, Map bySource, ReportBuilder builder, int kind) {
        this.store = store;
        this.bySource = bySource;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        Cursor cursor = (Cursor) input;
        while (cursor.moveToNext()) {
            String source = cursor.getString(0);
            List<long[]> rows = bySource.get(source);
            if (rows == null) {
                rows = new ArrayList<>();
                bySource.put(source, rows);
            }
            rows.add(new long[] {cursor.getInt(1), cursor.getLong(2)});
        }
        for (Map.Entry<String, List<long[]>> entry : bySource.entrySet()) {
            builder.entries.add(entry);
        }
        builder.window = store.clock.getTime();
        MetricsReport report = builder.build();
        return report;
    }
}
