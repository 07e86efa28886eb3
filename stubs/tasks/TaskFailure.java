// Stand-in for play-services-tasks' R8-renamed RuntimeExecutionException: the served class itself, under this name.
package tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

public class TaskFailure extends RuntimeExecutionException {
    public TaskFailure(Throwable cause) {
        super(cause);
    }
}
