/*
 * Caches transport backends by name, creating each on first request with a factory obtained from
 * factories.C(name) and a creation context built from BackendConfig's context, clock and options
 * together with the name.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.CreationContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.gms.internal.measurement.h1_2;

import java.util.HashMap;

public final class BackendRegistry {
    public final BackendConfig config;
    public final h1_2 factories;
    public final HashMap backends;

    public BackendRegistry(Context context, BackendConfig config) {
        h1_2 initRegistry = new h1_2((Object) context, 10);
        this.backends = new HashMap();
        this.factories = initRegistry;
        this.config = config;
    }

    /**
     * Synchronized so the check-then-create sequence runs once per name; a name with no factory
     * returns null and is not cached, so later calls look it up again.
     */
    public final synchronized TransportBackend getOrCreateBackend(String backendName) {
        if (this.backends.containsKey(backendName)) {
            return (TransportBackend) this.backends.get(backendName);
        }
        CctBackendFactory factory = this.factories.C(backendName);
        if (factory == null) {
            return null;
        }
        BackendConfig backendConfig = this.config;
        TransportBackend backend = factory.create(CreationContext.create(backendConfig.context, backendConfig.clock, backendConfig.options, backendName));
        this.backends.put(backendName, backend);
        return backend;
    }
}
