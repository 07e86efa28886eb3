/*
 * Runs one of twelve numbered kinds of background work, or a fallback error-event job, from a
 * single Runnable whose final `type` field picks the branch in `run()`. The branches cover posting
 * a Callable's result to a Handler, storing and sending default event parameters, routing events
 * and user properties to the measurement core, an HTTP GET-style fetch, fetching the app instance
 * id, and finishing a scheduled job. The three generic fields `payload`, `extra` and `context`
 * hold different objects for each type, so a constructor call and the branch that reads it must
 * agree on which object sits in which field. Network results go back through `deliverResult`,
 * which hands them to the app context's executor.
 */
package app.measurement.tasks;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.fragment.app.M_2;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.G0_2;
import com.google.android.gms.internal.measurement.H0_2;
import com.google.android.gms.internal.measurement.J0_2;
import com.google.android.gms.internal.measurement.K0_2;
import com.google.android.gms.internal.measurement.y0_2;

import app.common.AssetLoader;

import app.actions.FragmentViewState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import app.parcel.AppContext;
import app.parcel.AppInstanceHost;
import app.parcel.AppMeasurement;
import app.parcel.AppMetadata;
import app.parcel.AppSettings;
import app.parcel.BundleParams;
import app.parcel.ConditionalEvent;
import app.parcel.ConnectionContext;
import app.parcel.ConsentType;
import app.parcel.DataStore;
import app.parcel.DatabaseHelper;
import app.parcel.DeliveryRunnable;
import app.parcel.ErrorReporter;
import app.parcel.EventHelper;
import app.parcel.EventNameUtils;
import app.parcel.EventParams;
import app.parcel.EventStore;
import app.parcel.JobCallback;
import app.parcel.LogKey;
import app.parcel.LogWriter;
import app.parcel.Logger;
import app.parcel.MeasurementWrapper;
import app.parcel.ServiceClient;
import app.parcel.TaskExecutor;
import app.parcel.UploadCallback;
import app.parcel.UserProperty;
import app.parcel.UserState;

import app.tasks.ResultPost;

/**
 * Each instance carries its job's inputs in untyped fields, and `run()` casts them according to
 * `type`, so a mismatch surfaces only as a ClassCastException when the task runs.
 */
public final class AnalyticsTask implements Runnable {

    /**
     * Chooses the branch in `run()`: 0 through 11 have their own cases, and any other value falls
     * to the default branch that queues an "_err" event.
     */
    public final int type;
    /**
     * Holds the main input of a branch, for example the Callable in type 0, the EventParams in
     * types 4 and 5, or the URL in type 7.
     */
    public Object payload;
    public Object extra;
    public Object context;

    /**
     * Type 0 with every field left null, so the caller must assign `payload`, `extra` and
     * `context` before the task runs.
     */
    public AnalyticsTask() {
        this.type = 0;
    }

    /**
     * Picked over the Object overload only when the third argument's static type is Parcelable,
     * and it stores the arguments in the order payload, extra, context.
     */
    public AnalyticsTask(Object arg1, Object arg2, Parcelable arg3, int arg4) {
        this.type = arg4;
        this.payload = arg1;
        this.extra = arg2;
        this.context = arg3;
    }

    /**
     * Stores its arguments in the order context, payload, extra, which differs from the Parcelable
     * overload, so swapping which overload Java resolves changes which field each argument lands
     * in.
     */
    public AnalyticsTask(Object arg1, Object arg2, Object arg3, int arg4) {
        this.type = arg4;
        this.context = arg1;
        this.payload = arg2;
        this.extra = arg3;
    }

    /**
     * Builds a type 7 network task, keeping the connection context in `extra`, the URL in
     * `payload` and the callback in `context`.
     */
    public AnalyticsTask(ConnectionContext ctx, String method, URL url, UploadCallback callback) {
        this.type = 7;
        this.extra = ctx;
        // The method string is only validated here and is not kept in any field.
        Preconditions.checkNotEmpty(method);
        this.payload = url;
        this.context = callback;
    }

    /**
     * Collects the outcome of a type 7 fetch and hands it, wrapped in a DeliveryRunnable together
     * with this task, to the executor of the connection's app context instead of handling it on
     * the network thread.
     */
    public void deliverResult(int status, IOException error, byte[] body, Map headers) {
        ConnectionContext ctx = (ConnectionContext) this.extra;
        AppContext appContext = (AppContext) ctx.context;
        TaskExecutor executor = appContext.executor;
        AppContext.ensure(executor);
        executor.execute(new DeliveryRunnable(this, status, error, body, headers));
    }

    @Override
    public final void run() {
        // Each case ends in a return, so exactly one branch runs per call.
        switch (this.type) {
            // Calls the Callable in `payload` and posts a ResultPost carrying the Consumer from
            // `extra` and the result to the Handler in `context`.
            case 0: {
                Object result = null;
                // Any exception from the Callable is swallowed, so the consumer then receives null
                // in place of a result.
                try {
                    Callable supplier = (Callable) this.payload;
                    result = supplier.call();
                } catch (Exception e) {
                }
                Consumer target = (Consumer) this.extra;
                ResultPost post = new ResultPost(target, result, 7, false);
                Handler handler = (Handler) this.context;
                handler.post(post);
                return;
            }
            // Acts only if the object in `extra` is still in the list; it removes it and then
            // applies the view state, so a second run for the same object does nothing.
            case 1: {
                ArrayList list = (ArrayList) this.payload;
                M_2 fragment = (M_2) this.extra;
                boolean contains = list.contains(fragment);
                if (contains) {
                    list.remove(fragment);
                    androidx.fragment.app.h_2 adapter = (androidx.fragment.app.h_2) this.context;
                    adapter.getClass();
                    FragmentViewState.apply(fragment.c.getView(), fragment.a);
                    return;
                }
                return;
            }
            // Validates the app id, cleans the supplied bundle into default event parameters,
            // serializes them and stores them in the default_event_params table under that id.
            case 2: {
                MeasurementWrapper wrapper = (MeasurementWrapper) this.payload;
                DatabaseHelper db = wrapper.measurement.database;
                AppMeasurement.checkInitialized(db);
                db.assertReady();
                db.assertNotClosed();
                String appId = (String) this.extra;
                Preconditions.checkNotEmpty(appId);
                Preconditions.checkNotEmpty("dep");
                TextUtils.isEmpty("");
                BundleParams params;
                Bundle defaults;
                Bundle argBundle = (Bundle) this.context;
                AppContext appContext = (AppContext) db.context;
                // A null or empty bundle skips cleaning, and an empty parameter set is still
                // serialized and stored, replacing any earlier defaults for the app.
                if (argBundle != null && !argBundle.isEmpty()) {
                    // Works on a copy, so removing keys during cleaning leaves the caller's bundle
                    // unchanged.
                    defaults = new Bundle(argBundle);
                    Iterator keys = defaults.keySet().iterator();
                    while (keys.hasNext()) {
                        String paramName = (String) keys.next();
                        // A null key is logged and dropped through the iterator, which is the only
                        // removal that does not break the ongoing iteration.
                        if (paramName == null) {
                            Logger logger = appContext.logger;
                            AppContext.ensure(logger);
                            logger.error.log("Param name can't be null");
                            keys.remove();
                        } else {
                            DataStore dataStore = appContext.dataStore;
                            AppContext.ensureInitialized(dataStore);
                            Object raw = defaults.get(paramName);
                            // A value that normalize turns into null is dropped with a warning;
                            // otherwise the normalized value is written back under the same key,
                            // so every key that survives maps to a non-null value.
                            Object normalized = dataStore.normalize(raw, paramName);
                            if (normalized == null) {
                                Logger logger = appContext.logger;
                                AppContext.ensure(logger);
                                String sanitized = appContext.sanitizer.sanitizeEventName(paramName);
                                logger.warn.log(sanitized, "Param value can't be null");
                                keys.remove();
                            } else {
                                DataStore dataStore2 = appContext.dataStore;
                                AppContext.ensureInitialized(dataStore2);
                                dataStore2.putParam(defaults, paramName, normalized);
                            }
                        }
                    }
                    params = new BundleParams(defaults);
                } else {
                    defaults = new Bundle();
                    params = new BundleParams(defaults);
                }
                EventHelper repo = db.measurement.helper;
                AppMeasurement.checkInitialized(repo);
                // The record is started with a timestamp of 0, and then each surviving key becomes
                // one entry built by repo.writeValue.
                G0_2 eventBuilder = H0_2.u();
                long timestamp = 0L;
                eventBuilder.e();
                H0_2.F(timestamp, (H0_2) eventBuilder.l);
                BaseBundle bundle = params.bundle;
                Iterator paramKeys = bundle.keySet().iterator();
                while (paramKeys.hasNext()) {
                    String key = (String) paramKeys.next();
                    J0_2 builder = K0_2.u();
                    builder.g(key);
                    Object val = bundle.get(key);
                    // The cleaning loop leaves only non-null values, so this check holds for every
                    // surviving key.
                    Preconditions.checkNotNull(val);
                    repo.writeValue(builder, val);
                    eventBuilder.h(builder);
                }
                // The serialized byte array is what gets stored, and its length is logged next to
                // the sanitized app id.
                byte[] data = ((H0_2) eventBuilder.c()).c();
                Logger logger = appContext.logger;
                AppContext.ensure(logger);
                LogWriter writer = logger.verbose;
                String sanitizedId = appContext.sanitizer.sanitizeAppId(appId);
                Integer len = Integer.valueOf(data.length);
                writer.log(sanitizedId, len, "Saving default event parameters, appId, data size");
                ContentValues values = new ContentValues();
                String idKey = "app_id";
                values.put(idKey, appId);
                String dataKey = "parameters";
                values.put(dataKey, data);
                try {
                    // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so a second save for the
                    // same app_id overwrites the earlier row instead of failing.
                    long res = db.writable().insertWithOnConflict("default_event_params", null, values, 5);
                    // insertWithOnConflict reports failure by returning -1 rather than throwing,
                    // so that case is logged apart from the SQLiteException path.
                    if (res == -1L) {
                        AppContext.ensure(logger);
                        LogKey key = Logger.keyOf(appId);
                        logger.error.log(key, "Failed to insert default event parameters (got -1). appId");
                    }
                } catch (SQLiteException e) {
                    AppContext.ensure(logger);
                    LogKey key = Logger.keyOf(appId);
                    logger.error.log(key, e, "Error storing default event parameters. appId");
                }
                return;
            }
            // Sets or clears a conditional user property after a thread check: a null property
            // value means clear, anything else means set.
            case 3: {
                MeasurementWrapper wrapper = (MeasurementWrapper) this.context;
                wrapper.measurement.checkThread();
                ConditionalEvent conditional = (ConditionalEvent) this.payload;
                UserProperty prop = conditional.property;
                Object propValue = prop.value();
                AppMetadata appMeta = (AppMetadata) this.extra;
                AppMeasurement app = wrapper.measurement;
                if (propValue == null) {
                    app.clearConditionalEvent(conditional, appMeta);
                } else {
                    app.setConditionalEvent(conditional, appMeta);
                }
                return;
            }
            // Sends an event to the measurement core through `wrapper.dispatch`, first renaming
            // referrer campaign events and, when a config is cached for the app, passing the event
            // through the EES handler.
            case 4: {
                MeasurementWrapper wrapper = (MeasurementWrapper) this.context;
                wrapper.getClass();
                EventParams eventParams = (EventParams) this.payload;
                String eventName = eventParams.name;
                AppMeasurement measurement = wrapper.measurement;
                // Campaign events coming from the install referrer are renamed so they are not counted twice
                if ("_cmp".equals(eventName)) {
                    BundleParams params = eventParams.params;
                    if (params != null) {
                        BaseBundle paramsBundle = params.bundle;
                        // An empty parameter bundle cannot carry "_cis", so the rename check is
                        // skipped for it.
                        if (paramsBundle.size() != 0) {
                            String source = paramsBundle.getString("_cis");
                            if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                                Logger logger = measurement.logger();
                                String info = eventParams.toString();
                                logger.debug.log(info, "Event has been filtered ");
                                String newName = "_cmpx";
                                long ts = eventParams.timestamp;
                                BundleParams newParams = eventParams.params;
                                String origin = eventParams.origin;
                                // For example, "_cmp" with _cis "referrer API" leaves this step as
                                // "_cmpx" with the same params, origin and timestamp, while "_cmp"
                                // with any other _cis keeps its name.
                                eventParams = new EventParams(newName, newParams, origin, ts);
                            }
                        }
                    }
                }
                String finalEventName = eventParams.name;
                EventStore store = measurement.store;
                EventHelper repository = measurement.helper;
                AppMeasurement.checkInitialized(store);
                AppMetadata metadata = (AppMetadata) this.extra;
                String appIdOrName = metadata.appId;
                // The EES path runs only when the metadata's app id is non-empty and a cached
                // config with a non-zero q() exists; every other case goes straight to the final
                // dispatch.
                boolean emptyId = TextUtils.isEmpty(appIdOrName);
                if (!emptyId) {
                    Map cache = store.configs;
                    com.google.android.gms.internal.measurement.H_2 handler = null;
                    Object cachedConfig = cache.getOrDefault(appIdOrName, null);
                    y0_2 eesConfig = (y0_2) cachedConfig;
                    if (eesConfig != null && eesConfig.q() != 0) {
                        LogWriter writer = measurement.logger().verbose;
                        String configAppId = metadata.appId;
                        writer.log(configAppId, "EES config found for");
                        EventStore eventStore = measurement.store;
                        AppMeasurement.checkInitialized(eventStore);
                        if (!TextUtils.isEmpty(configAppId)) {
                            Object cached = eventStore.configCache.get(configAppId);
                            handler = (com.google.android.gms.internal.measurement.H_2) cached;
                        }
                        // A config without a loaded handler in configCache is logged as "EES not
                        // loaded" and the event is dispatched unchanged.
                        if (handler != null) {
                            com.google.android.gms.internal.measurement.c eesResult = null;
                            // If the handler throws, `applied` stays false and the branch returns
                            // before reading `eesResult`, so the null set at the start is never
                            // read.
                            boolean applied = false;
                            try {
                                eesResult = handler.c;
                                AppMeasurement.checkInitialized(repository);
                                HashMap extracted = EventHelper.paramsToMap(eventParams.params.toBundle(), true);
                                String normalized = EventNameUtils.normalize(finalEventName, EventNameUtils.PREFIXES, EventNameUtils.NAMES);
                                // The handler receives the normalized event name when
                                // EventNameUtils maps it, and the original name when normalize
                                // returns null.
                                String eesEventName = normalized == null ? finalEventName : normalized;
                                long ts = eventParams.timestamp;
                                com.google.android.gms.internal.measurement.b_2 eventInfo =
                                        new com.google.android.gms.internal.measurement.b_2(eesEventName, ts, extracted);
                                applied = handler.b(eventInfo);
                            } catch (com.google.android.gms.internal.measurement.Z_2 e) {
                                Logger logger = measurement.logger();
                                String appName = metadata.gmpAppId;
                                logger.error.log(appName, finalEventName, "EES error. appId, eventName");
                            }
                            // When the handler does not apply, the event is dispatched as it was
                            // before EES.
                            if (!applied) {
                                LogWriter writer2 = measurement.logger().verbose;
                                writer2.log(finalEventName, "EES was not applied to event");
                                wrapper.dispatch(eventParams, metadata);
                                return;
                            }
                            // If eesResult.b differs from eesResult.a, the event built from
                            // eesResult.b is dispatched in place of the original; otherwise the
                            // original is dispatched.
                            if (!eesResult.b.equals(eesResult.a)) {
                                measurement.logger().verbose.log(finalEventName, "EES edited event");
                                AppMeasurement.checkInitialized(repository);
                                wrapper.dispatch(EventHelper.toEventParams(eesResult.b), metadata);
                            } else {
                                wrapper.dispatch(eventParams, metadata);
                            }
                            // Each event in eesResult.c is dispatched as well, after the main
                            // event and with the same metadata.
                            if (!eesResult.c.isEmpty()) {
                                for (com.google.android.gms.internal.measurement.b_2 created
                                        : (ArrayList<com.google.android.gms.internal.measurement.b_2>) eesResult.c) {
                                    Logger logger = measurement.logger();
                                    String createdName = created.a;
                                    logger.verbose.log(createdName, "EES logging created event");
                                    AppMeasurement.checkInitialized(repository);
                                    wrapper.dispatch(EventHelper.toEventParams(created), metadata);
                                }
                            }
                            return;
                        }
                        measurement.logger().verbose.log(configAppId, "EES not loaded for");
                        wrapper.dispatch(eventParams, metadata);
                        return;
                    }
                }
                wrapper.dispatch(eventParams, metadata);
                return;
            }
            // Queues the event from `payload` under the app id or name in `extra`, after the
            // measurement core's thread check.
            case 5: {
                MeasurementWrapper wrapper = (MeasurementWrapper) this.context;
                wrapper.measurement.checkThread();
                EventParams eventParams2 = (EventParams) this.payload;
                String appIdOrName2 = (String) this.extra;
                wrapper.measurement.queueEvent(eventParams2, appIdOrName2);
                return;
            }
            // Same as type 3 but for a plain user property: a null value clears the property by
            // name, and any other value sets it.
            case 6: {
                MeasurementWrapper wrapper2 = (MeasurementWrapper) this.context;
                wrapper2.measurement.checkThread();
                UserProperty userProp = (UserProperty) this.payload;
                Object uPropValue = userProp.value();
                AppMetadata appMeta2 = (AppMetadata) this.extra;
                AppMeasurement app2 = wrapper2.measurement;
                if (uPropValue == null) {
                    String propName = userProp.name;
                    app2.clearUserProperty(propName, appMeta2);
                } else {
                    app2.setUserProperty(userProp, appMeta2);
                }
                return;
            }
            // Fetches the URL in `payload` with a fresh HttpURLConnection, reads the whole
            // response body into memory and reports status, headers and body through
            // `deliverResult`.
            case 7: {
                ConnectionContext ctx = (ConnectionContext) this.extra;
                AppContext appContext3 = (AppContext) ctx.context;
                AppContext appContext4 = (AppContext) ctx.context;
                TaskExecutor executor = appContext3.executor;
                AppContext.ensure(executor);
                // The blocking network calls below require this task to run on the executor's
                // background thread, which this assertion checks.
                executor.assertOnBackground();
                Map<String, List<String>> respHeaders = null;
                HttpURLConnection conn = null;
                int statusCode = 0;
                byte[] respBody;
                try {
                    URL targetUrl = (URL) this.payload;
                    URLConnection urlConnection = targetUrl.openConnection();
                    // A URL whose connection is not HTTP, such as a file URL, is reported as an
                    // IOException with status 0.
                    if (!(urlConnection instanceof HttpURLConnection)) {
                        throw new IOException("Failed to obtain HTTP connection");
                    }
                    conn = (HttpURLConnection) urlConnection;
                    conn.setDefaultUseCaches(false);
                    appContext4.getClass();
                    // A 60,000 ms connect timeout and a 61,000 ms read timeout bound each phase,
                    // so a stalled server shows up as an IOException.
                    conn.setConnectTimeout(60000);
                    appContext4.getClass();
                    conn.setReadTimeout(61000);
                    // Redirects are not followed, so a 3xx status reaches the callback as it is.
                    conn.setInstanceFollowRedirects(false);
                    conn.setDoInput(true);
                    // The status and headers are read before the body, so they are still passed on
                    // if reading the body fails.
                    statusCode = conn.getResponseCode();
                    respHeaders = conn.getHeaderFields();
                    InputStream insapp = null;
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        insapp = conn.getInputStream();
                        byte[] array = new byte[1024];
                        // Copies the body in 1024-byte chunks until read returns a non-positive
                        // count.
                        while (true) {
                            int read = insapp.read(array);
                            if (read <= 0) {
                                break;
                            }
                            byteArrayOutputStream.write(array, 0, read);
                        }
                        respBody = byteArrayOutputStream.toByteArray();
                    } finally {
                        if (insapp != null) {
                            insapp.close();
                        }
                    }
                } catch (IOException e) {
                    // On IOException the connection is released and the error goes to the callback
                    // with a null body and whatever status and headers were already read.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    deliverResult(statusCode, e, null, respHeaders);
                    return;
                } catch (Throwable e) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Other throwables are also reported, with neither error nor body, and then
                    // rethrown so they are not hidden.
                    deliverResult(statusCode, null, null, respHeaders);
                    throw e;
                }
                // Reached only after a full read, so `conn` is non-null here.
                conn.disconnect();
                deliverResult(statusCode, null, respBody, respHeaders);
                return;
            }
            // Fetches the app instance id into the AtomicReference in `payload` while holding its
            // monitor, so another thread can wait on the same object for the result.
            case 8: {
                AtomicReference reference = (AtomicReference) this.payload;
                // Object.notify must be called by the thread that holds the monitor, so every
                // path, including the early returns and the RemoteException path, stays inside
                // this block up to the finally.
                synchronized (reference) {
                    try {
                        AppSettings settings = ((AppContext) ((AppInstanceHost) this.context).context).settings;
                        AppContext.ensureInitialized(settings);
                        // Without analytics storage consent no service call is made; the stored id
                        // is cleared in user state and settings, and the reference is set to null.
                        if (settings.consent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                            AppInstanceHost host = (AppInstanceHost) this.context;
                            ServiceClient client = host.client;
                            // A missing service client leaves the reference unchanged and returns,
                            // and the finally block still notifies the waiter.
                            if (client == null) {
                                Logger logger = ((AppContext) host.context).logger;
                                AppContext.ensure(logger);
                                logger.error.log("Failed to get app instance id");
                                return;
                            }
                            AppMetadata meta = (AppMetadata) this.extra;
                            ((AtomicReference) this.payload).set(client.getAppInstanceId(meta));
                            // Only a non-null id is saved to user state and settings, while
                            // resetAppInstanceId runs either way once the service has answered.
                            String resultId = (String) ((AtomicReference) this.payload).get();
                            if (resultId != null) {
                                UserState userState2 = ((AppContext) ((AppInstanceHost) this.context).context).userState;
                                AppContext.ensureStarted(userState2);
                                userState2.appInstanceId.set(resultId);
                                AppSettings settings3 = ((AppContext) ((AppInstanceHost) this.context).context).settings;
                                AppContext.ensureInitialized(settings3);
                                settings3.appIds.setAppInstanceId(resultId);
                            }
                            ((AppInstanceHost) this.context).resetAppInstanceId();
                            return;
                        }
                        Logger logger = ((AppContext) ((AppInstanceHost) this.context).context).logger;
                        AppContext.ensure(logger);
                        logger.info.log("Analytics storage consent denied; will not get app instance id");
                        UserState userState = ((AppContext) ((AppInstanceHost) this.context).context).userState;
                        AppContext.ensureStarted(userState);
                        userState.appInstanceId.set(null);
                        AppSettings settings2 = ((AppContext) ((AppInstanceHost) this.context).context).settings;
                        AppContext.ensureInitialized(settings2);
                        settings2.appIds.setAppInstanceId(null);
                        ((AtomicReference) this.payload).set(null);
                    } catch (RemoteException e3) {
                        Logger logger = ((AppContext) ((AppInstanceHost) this.context).context).logger;
                        AppContext.ensure(logger);
                        logger.error.log(e3, "Failed to get app instance id");
                    } finally {
                        // Wakes the thread waiting for the app instance id
                        ((AtomicReference) this.payload).notify();
                    }
                }
                return;
            }
            // Works like type 8 but, instead of filling a shared reference, always hands the
            // result to the callback in `extra` through DataStore.deliverAppInstanceId.
            case 9: {
                AppMetadata meta = (AppMetadata) this.payload;
                com.google.android.gms.internal.measurement.M_2 callback = (com.google.android.gms.internal.measurement.M_2) this.extra;
                AppInstanceHost host = (AppInstanceHost) this.context;
                AppContext appContext = (AppContext) host.context;
                // Stays null unless the service returns an id, so consent denial, a missing client
                // and a RemoteException all deliver null to the callback.
                String nullVal = null;
                try {
                    AppSettings settings4 = appContext.settings;
                    AppContext.ensureInitialized(settings4);
                    boolean granted2 = settings4.consent().isGranted(ConsentType.ANALYTICS_STORAGE);
                    if (granted2) {
                        ServiceClient client2 = host.client;
                        if (client2 == null) {
                            Logger logger2 = appContext.logger;
                            AppContext.ensure(logger2);
                            logger2.error.log("Failed to get app instance id");
                        } else {
                            nullVal = client2.getAppInstanceId(meta);
                            if (nullVal != null) {
                                UserState userState = appContext.userState;
                                AppContext.ensureStarted(userState);
                                userState.appInstanceId.set(nullVal);
                                AppSettings settings5 = appContext.settings;
                                AppContext.ensureInitialized(settings5);
                                settings5.appIds.setAppInstanceId(nullVal);
                            }
                            host.resetAppInstanceId();
                        }
                    } else {
                        Logger logger3 = appContext.logger;
                        AppContext.ensure(logger3);
                        logger3.info.log("Analytics storage consent denied; will not get app instance id");
                        UserState userState2 = appContext.userState;
                        AppContext.ensureStarted(userState2);
                        userState2.appInstanceId.set(null);
                        AppSettings settings6 = appContext.settings;
                        AppContext.ensureInitialized(settings6);
                        settings6.appIds.setAppInstanceId(null);
                    }
                } catch (RemoteException e4) {
                    Logger logger4 = appContext.logger;
                    AppContext.ensure(logger4);
                    logger4.error.log(e4, "Failed to get app instance id");
                } finally {
                    // Runs in finally so the callback is answered exactly once on every path,
                    // including after a RemoteException.
                    DataStore dataStore3 = appContext.dataStore;
                    AppContext.ensureInitialized(dataStore3);
                    dataStore3.deliverAppInstanceId(nullVal, callback);
                }
                return;
            }
            // Sends the default parameter bundle in `extra` to the service client, together with
            // the metadata in `payload`.
            case 10: {
                AppMetadata meta = (AppMetadata) this.payload;
                AppInstanceHost host = (AppInstanceHost) this.context;
                ServiceClient svc = host.client;
                AppContext appContext = (AppContext) host.context;
                // A missing client or a RemoteException is only logged, so the parameters are not
                // resent by this task.
                if (svc == null) {
                    Logger logger5 = appContext.logger;
                    AppContext.ensure(logger5);
                    logger5.error.log("Failed to send default event parameters to service");
                } else {
                    try {
                        svc.sendDefaultParams((Bundle) this.extra, meta);
                    } catch (RemoteException e5) {
                        Logger logger6 = appContext.logger;
                        AppContext.ensure(logger6);
                        logger6.error.log(e5, "Failed to send default event parameters to service");
                    }
                }
                return;
            }
            // Logs that the last upload request was handled and finishes the job whose
            // JobParameters are in `context`.
            case 11: {
                AssetLoader service = (AssetLoader) this.payload;
                Logger logger7 = (Logger) this.extra;
                logger7.verbose.log("AppMeasurementJobService processed last upload request.");
                // The loader's service must implement JobCallback, otherwise this cast fails.
                JobCallback callback = (JobCallback) ((Service) service.service);
                JobParameters params = (JobParameters) this.context;
                callback.finishJob(params);
                return;
            }
            // Handles every type outside 0 to 11, for example 12, by queueing an "_err" event
            // built from the bundle in `extra` under the app id in `payload`.
            default: {
                ErrorReporter reporter = (ErrorReporter) this.context;
                DataStore store2 = reporter.measurement.dataStore();
                AppMeasurement mStore2 = reporter.measurement;
                mStore2.clock().getClass();
                // The event is stamped with the current wall-clock time in milliseconds.
                long now = System.currentTimeMillis();
                Bundle params = (Bundle) this.extra;
                // The event is created with origin "auto" and the final argument false, and must
                // not come back null before it is queued.
                EventParams errParams = store2.createEvent("_err", params, "auto", now, false);
                Preconditions.checkNotNull(errParams);
                String appId = (String) this.payload;
                mStore2.queueEvent(errParams, appId);
                return;
            }
        }
    }
}
