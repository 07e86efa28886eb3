// Stand-in for Firebase Messaging / play-services-tasks internals (not public in firebase-messaging 22.0.0 / tasks 17): the state of a gms Task implementation (zzw): lock, completion, cancel, exception, result.
package tasks;

public class TaskState {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Exception exception;
    public Object result;

    /**
     * Unlike gms Task, completing an already complete task never throws here.
     */
    public void setResult(Object value) {
        synchronized (lock) {
            result = value;
            complete = true;
        }
    }

    public void setException(Exception error) {
        synchronized (lock) {
            exception = error;
            complete = true;
        }
    }
}
