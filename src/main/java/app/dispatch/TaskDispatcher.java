/*
 * Bundles many small callbacks into one class. The type fixed at construction picks the branch
 * each interface method runs, and delegate holds the object that branch works on, so a mismatched
 * delegate fails with ClassCastException. Branches cover expiring and reporting events in an
 * SQLite store, player and analytics listener notifications, FLAC time-to-sample conversion,
 * reading messaging task results, handling cancellation, posting a compressed JSON batch over HTTP
 * and deriving vsync timing. execute type 11 builds a type 14 instance to record the rows it is
 * about to delete. Several methods ignore type and always read delegate as one kind of object.
 */
package app.dispatch;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.android.datatransport.cct.internal.LogResponse;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TaskDispatcher implements OnSuccessListener, tasks.Continuation, tasks.CompletionListener, Function, persistence.QueryFunction, ListenerSet.Event, SynchronizationGuard.CriticalSection, extractor.TimestampConverter, display.DisplayCallback, AccessibilityManagerCompat.TouchExplorationStateChangeListener {
    public final int type;
    public final Object delegate;

    /**
     * Keeps only the load data under type 23, which invoke reads for its data type; the other
     * arguments are not stored.
     */
    public TaskDispatcher(AnalyticsListener.EventTime eventTime, LoadEventInfo loadInfo, MediaLoadData loadData, IOException error, boolean wasCanceled) {
        this.type = 23;
        this.delegate = loadData;
    }

    /**
     * The event time is not stored.
     */
    public TaskDispatcher(AnalyticsListener.EventTime eventTime, Object delegate, int type) {
        this.type = type;
        this.delegate = delegate;
    }

    public TaskDispatcher(Object delegate, int type) {
        this.type = type;
        this.delegate = delegate;
    }

    @Override
    public final Object apply(Object input) {
        // Type 14 reads (count, transport name) rows, as produced by execute type 11, and records
        // each count as dropped for being too old. Any other type returns its input unchanged
        // after a null check on the delegate.
        switch (type) {
            case 14: {
                Cursor cursor = (Cursor) input;
                persistence.EventStore store = (persistence.EventStore) delegate;
                while (cursor.moveToNext()) {
                    store.recordDropped(cursor.getInt(0), metrics.DropReason.MESSAGE_TOO_OLD, cursor.getString(1));
                }
                return null;
            }
            default: {
                pipeline.StageResult result = (pipeline.StageResult) input;
                ((pipeline.Stage) delegate).getClass();
                return result;
            }
        }
    }

    @Override
    public final Object execute() {
        // Types 10 to 12 each run in one SQLite transaction. Success is marked only after the work
        // finishes, so endTransaction in finally rolls back anything that threw.
        switch (type) {
            case 10: {
                persistence.MetricsStore metricsStore = (persistence.MetricsStore) delegate;
                persistence.EventStore store = (persistence.EventStore) metricsStore;
                metricsStore.getClass();
                int defaultCount = metrics.MetricsReport.defaultCount;
                messaging.ReportBuilder builder = new messaging.ReportBuilder(4);
                builder.window = null;
                builder.entries = new ArrayList<>();
                builder.totals = null;
                builder.name = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                metrics.MetricsReport report;
                try {
                    // The cursor over every log_event_dropped row goes to a RowHandler given the
                    // store, map and builder, and its result becomes the report.
                    report = (metrics.MetricsReport) persistence.EventStore.tryWithCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new messaging.RowHandler(store, map, builder, 4));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return report;
            }
            case 11: {
                persistence.EventCleaner cleaner = (persistence.EventCleaner) delegate;
                persistence.EventStore store = (persistence.EventStore) cleaner;
                // The cutoff is now minus the maximum event age; e.g. now 100,000 ms and maximum
                // age 60,000 ms delete events stamped before 40,000.
                long timeDelta = store.clock.getTime() - store.config.maxEventAge;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    String timeDeltaS = String.valueOf(timeDelta);
                    String[] args = {timeDeltaS};
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
                    // Older events are counted per transport and recorded as dropped before the
                    // same condition deletes them, so the recorded counts match the rows removed;
                    // the deleted row count is returned.
                    TaskDispatcher droppedHandler = new TaskDispatcher(store, 14);
                    persistence.EventStore.tryWithCursor(cursor, droppedHandler);
                    int deleted = database.delete("events", "timestamp_ms < ?", args);
                    database.setTransactionSuccessful();
                    return deleted;
                } finally {
                    database.endTransaction();
                }
            }
            case 12: {
                persistence.EventStore eventStore = (persistence.EventStore) ((scheduling.Uploader) delegate).metricsStore;
                SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                try {
                    // Clears the dropped-event counters and stamps the last metrics upload
                    // together, so neither changes without the other.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The timestamp is the store clock's current time, appended into the statement
                    // text.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                scheduling.WorkInitializer initializer = (scheduling.WorkInitializer) delegate;
                // Schedules each transport context returned by a type 15 StoreQuery run through
                // the store's transaction helper.
                for (TransportContext context : (Iterable<TransportContext>) ((persistence.EventStore) initializer.store).inTransaction(new StoreQuery(15))) {
                    initializer.scheduler.schedule(context, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public final void invoke(Object listener) {
        // Types 15 to 21 forward delegate to the matching Player.Listener callback. Type 19 reads
        // the metadata from the player's state at call time rather than at construction.
        switch (type) {
            case 15:
                ((Player.Listener) listener).onMediaMetadataChanged((MediaMetadata) delegate);
                return;
            case 16:
                ((Player.Listener) listener).onTracksChanged((Tracks) delegate);
                return;
            case 17:
                ((Player.Listener) listener).onCues((List) delegate);
                return;
            case 18:
                ((Player.Listener) listener).onCues((CueGroup) delegate);
                return;
            case 19:
                ((Player.Listener) listener).onMediaMetadataChanged(((player.PlayerImpl) delegate).state.mediaInfo);
                return;
            case 20:
                ((Player.Listener) listener).onMetadata((Metadata) delegate);
                return;
            case 21:
                ((Player.Listener) listener).onPlaybackParametersChanged((PlaybackParameters) delegate);
                return;
            // Types 23, 24 and any other value write into a StatsCollector instead.
            case 23: {
                analytics.StatsCollector collector = (analytics.StatsCollector) listener;
                collector.loadDataType = ((MediaLoadData) delegate).dataType;
                return;
            }
            case 24:
                ((analytics.StatsCollector) listener).error = (PlaybackException) delegate;
                return;
            default: {
                analytics.StatsCollector collector = (analytics.StatsCollector) listener;
                int droppedTotal = collector.droppedTotal;
                DecoderCounters stats = (DecoderCounters) delegate;
                // E.g. 3 dropped and 120 rendered output buffers raise droppedTotal by 3 and
                // skippedTotal by 120.
                collector.droppedTotal = droppedTotal + stats.droppedBufferCount;
                collector.skippedTotal += stats.renderedOutputBufferCount;
                return;
            }
        }
    }

    @Override
    public final long adjustPosition(long positionUs) {
        FlacStreamMetadata metadata = (FlacStreamMetadata) delegate;
        // Multiplies microseconds by the sample rate and divides by 1,000,000, clamped to 0
        // through totalSamples − 1; e.g. 2,500,000 µs at 44,100 Hz gives sample 110,250, and a
        // negative position gives 0.
        return Util.constrainValue((positionUs * metadata.sampleRate) / 1000000, 0L, metadata.totalSamples - 1);
    }

    @Override
    public final Object awaitResult(tasks.TaskState task) throws IOException {
        Object taskResult;
        messaging.RpcClient client = (messaging.RpcClient) delegate;
        client.getClass();
        // Reads the outcome under the task lock. An incomplete task fails the state check, a
        // canceled one throws CancellationException, an IOException is rethrown as is and any
        // other exception is wrapped.
        synchronized (task.lock) {
            common.Preconditions.checkState("Task is not yet complete", task.complete);
            if (task.canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            // isInstance also matches IOException subclasses, which are rethrown unwrapped.
            if (IOException.class.isInstance(task.exception)) {
                throw IOException.class.cast(task.exception);
            }
            Exception exception = task.exception;
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            taskResult = task.result;
        }
        BaseBundle bundle = (Bundle) taskResult;
        // A null result means no reply and maps to SERVICE_NOT_AVAILABLE.
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // The registration id comes first, then the unregistered value, then the error. RST
        // becomes INSTANCE_ID_RESET and any other error becomes the message. A bundle with none of
        // these keys is logged and treated as service unavailable.
        String registrationId = bundle.getString("registration_id");
        if (registrationId != null) {
            return registrationId;
        }
        String unregistered = bundle.getString("unregistered");
        if (unregistered != null) {
            return unregistered;
        }
        String error = bundle.getString("error");
        if ("RST".equals(error)) {
            throw new IOException("INSTANCE_ID_RESET");
        }
        if (error != null) {
            throw new IOException(error);
        }
        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    @Override
    public final void onCancel(tasks.TaskState task) {
        int currentType = this.type;
        Object target = this.delegate;
        // Type 3 finishes the tracked intent, and type 4 completes the queued intent with null.
        // Any other type cancels a ScheduledFuture without interrupting it if it is running.
        switch (currentType) {
            case 3:
                messaging.IntentTracker.finish((Intent) target);
                break;
            case 4:
                messaging.QueuedIntent queuedIntent = (messaging.QueuedIntent) target;
                queuedIntent.completion.complete(null);
                break;
            default:
                ((ScheduledFuture) target).cancel(false);
                break;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) delegate;
        messaging.TopicSync topicSync = (messaging.TopicSync) result;
        // Schedules an immediate sync only when auto-init is on, the topic store has an entry and
        // no sync is already scheduled. The flag is read while holding topicSync's monitor.
        if (firebaseMessaging.isAutoInitEnabled() && topicSync.store.peek() != null) {
            boolean syncScheduled;
            synchronized (topicSync) {
                syncScheduled = topicSync.syncScheduled;
            }
            if (!syncScheduled) {
                topicSync.scheduleSync(0L);
            }
        }
    }

    /**
     * Sends the request as a gzip-compressed JSON POST. Connect failures and encoding failures
     * while writing come back as 500 and 400 results instead of exceptions.
     */
    public final HttpResult sendRequest(Object input) throws IOException {
        transport.HttpRequest request = (transport.HttpRequest) input;
        transport.TransportBackend backend = (transport.TransportBackend) delegate;
        URL url = request.url;
        String tag = "CctTransportBackend";
        String logTag = "TRuntime.".concat(tag);
        // Logs the URL only when the TRuntime.-prefixed tag allows info level.
        if (Log.isLoggable(logTag, 4)) {
            Log.i(logTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
        // The connect timeout is fixed at 30,000 ms, and the read timeout comes from the backend.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed automatically, so the 301/302/307 branch below can return the
        // Location to the caller.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/" + "3.1.8" + " android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.apiKey;
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Closing the gzip stream at the end of this block writes its trailer, so the body is
        // complete before the response code is read.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            common.EncoderHolder encoderHolder = backend.encoderHolder;
            BatchedLogRequest body = request.body;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
            json.EncoderConfig config = (json.EncoderConfig) encoderHolder.config;
            json.JsonEncoderContext context = new json.JsonEncoderContext(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls);
            context.add(body);
            context.finish();
            context.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            Logging.e(tag, "Couldn't open connection, returning with 500", e);
            return new HttpResult(500, null, 0L);
        } catch (EncodingException | IOException e) {
            Logging.e(tag, "Couldn't encode request, returning with 400", e);
            return new HttpResult(400, null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        String contentTag = "CctTransportBackend";
        String statusLogTag = "TRuntime.".concat("CctTransportBackend");
        if (Log.isLoggable(statusLogTag, 4)) {
            Log.i(statusLogTag, String.format("Status Code: %d", Integer.valueOf(responseCode)));
        }
        Logging.d(tag, "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        Logging.d(contentTag, "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Any code other than a redirect or 200 returns with no URL and zero wait.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new HttpResult(responseCode, null, 0L);
            }
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                return new HttpResult(responseCode, null, LogResponse.fromJson(new BufferedReader(new InputStreamReader(responseStream))).getNextRequestWaitMillis());
            }
        }
        // Only 301, 302 and 307 reach here; the Location header is returned as the URL to follow.
        return new HttpResult(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
    }

    /**
     * The dropdown end icon's touch-exploration listener: delegate is its DropdownDelegate, and the
     * work is done by TouchExplorationListener.
     */
    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        new support.accessibility.TouchExplorationListener(this).onTouchExplorationStateChanged(enabled);
    }

    public final void updateFrameReleaseTime(Display display) {
        video.FrameReleaseHelper helper = (video.FrameReleaseHelper) delegate;
        helper.getClass();
        if (display != null) {
            // Computes the vsync period in nanoseconds from the refresh rate and sets the offset
            // at 80% of it; e.g. 60 Hz gives 16,666,666 ns and 13,333,332 ns.
            long refreshRate = (long) (1.0E9d / display.getRefreshRate());
            helper.vsyncDurationNs = refreshRate;
            helper.vsyncOffsetNs = (80 * refreshRate) / 100;
            return;
        }
        com.google.android.exoplayer2.util.Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
        // Without a display, both values are set to the sentinel after a warning.
        helper.vsyncDurationNs = -9223372036854775807L;
        helper.vsyncOffsetNs = -9223372036854775807L;
    }
}
