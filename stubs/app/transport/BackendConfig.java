// Stand-in for Google datatransport internals (package-private in transport-runtime 3.0.0):
// CreationContextFactory: the application context, the wall clock and the monotonic clock (options).
package app.transport;

import android.content.Context;
import com.google.android.datatransport.runtime.time.Clock;

public class BackendConfig {
    public final Context context;
    public final Clock clock;
    public final Clock options;

    public BackendConfig(Context context, Clock wallClock, Clock monotonicClock) {
        this.context = context;
        this.clock = wallClock;
        this.options = monotonicClock;
    }
}
