// Stand-in for Google datatransport internals (package-private in transport-runtime/backend-cct 3.0.0, or added only in 3.1): WorkInitializer: the event store and the work scheduler.
package scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public class WorkInitializer {
    public Object store;
    public WorkScheduler scheduler;

    public WorkInitializer(Object store, WorkScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
