/*
 * Provider whose index picks what get() builds from the held context: 0 gives a BackendConfig with
 * wall-time and uptime clocks, 1 the package name, and any other value an EventBackend with the
 * given events name.
 */
package app.transport;

import app.common.Callback;
import app.inject.ContextHolder;
import app.storage.EventBackend;

import android.content.Context;

import com.google.android.datatransport.runtime.time.UptimeClock;

import javax.inject.Provider;

public final class ServiceProvider implements Provider {
    public final int index;
    public final ContextHolder holder;

    public ServiceProvider(ContextHolder contextHolder, int index) {
        this.index = index;
        this.holder = contextHolder;
    }

    @Override
    public final Object get() {
        // Nothing is cached, so indexes 0 and 2 build a new object on every call.
        switch (this.index) {
            case 0:
                Context provideApplicationContext = (Context) this.holder.context;
                return new BackendConfig(
                        provideApplicationContext,
                        new com.google.android.datatransport.runtime.time.WallTimeClock(),
                        new UptimeClock());
            case 1:
                String packageName = ((Context) this.holder.context).getPackageName();
                // A null package name throws NullPointerException instead of being returned.
                if (packageName != null) {
                    return packageName;
                }
                throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
            default:
                return new EventBackend(EventBackend.SCHEMA_VERSION, (Context) this.holder.context, "com.google.android.datatransport.events");
        }
    }
}
