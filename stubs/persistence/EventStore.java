// Stand-in for Google datatransport internals (package-private in transport-runtime/backend-cct 3.0.0, or added only in 3.1): SQLiteEventStore: its database, clock, config and the dropped-event counter.
package persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.google.android.datatransport.runtime.time.Clock;
import metrics.DropReason;

public class EventStore implements MetricsStore, EventCleaner {
    private final SQLiteDatabase database;
    public final Clock clock;
    public final Config config;

    public EventStore(SQLiteDatabase database, Clock clock, Config config) {
        this.database = database;
        this.clock = clock;
        this.config = config;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Adds count to the dropped counter of (transport name, reason). */
    public void recordDropped(int count, DropReason reason, String transportName) {
        // No transaction here, unlike SQLiteEventStore.
        String[] args = {transportName, Integer.toString(reason.number)};
        try (Cursor cursor = database.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args)) {
            if (cursor.getCount() > 0) {
                database.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                        new Object[] {count, transportName, reason.number});
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("log_source", transportName);
        values.put("reason", reason.number);
        values.put("events_dropped_count", count);
        database.insert("log_event_dropped", null, values);
    }

    /** Runs fn on the cursor and closes it. */
    public static Object tryWithCursor(Cursor cursor, QueryFunction fn) {
        try {
            return fn.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Runs fn on the database inside one transaction. */
    public Object inTransaction(QueryFunction fn) {
        // Begins at once; SQLiteEventStore retries while the database is locked, up to a timeout.
        database.beginTransaction();
        try {
            Object result = fn.apply(database);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /** EventStoreConfig. */
    public static class Config {
        public final long maxEventAge;

        public Config(long maxEventAge) {
            this.maxEventAge = maxEventAge;
        }
    }
}
