// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the measurement database.
package app.parcel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper {
    public Object context;
    public AppMeasurement measurement;
    private final SQLiteOpenHelper openHelper;
    private boolean closed;

    public DatabaseHelper(Context appContext, Object context, AppMeasurement measurement) {
        this.context = context;
        this.measurement = measurement;
        this.openHelper = new SQLiteOpenHelper(appContext, "google_app_measurement.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only this one table is created in this stub; the real measurement database also
                // keeps other tables, such as those for events and user attributes.
                db.execSQL("CREATE TABLE IF NOT EXISTS default_event_params (app_id TEXT NOT NULL, parameters BLOB NOT NULL, PRIMARY KEY (app_id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void assertReady() {
    }

    public void assertNotClosed() {
        if (closed) {
            throw new IllegalStateException("Database closed");
        }
    }

    public SQLiteDatabase writable() {
        return openHelper.getWritableDatabase();
    }

    public void close() {
        closed = true;
        openHelper.close();
    }
}
