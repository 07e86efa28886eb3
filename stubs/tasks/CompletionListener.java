// Stand-in for Firebase Messaging / play-services-tasks internals (not public in firebase-messaging 22.0.0 / tasks 17): gms OnCompleteListener.onComplete(Task) under the name TaskDispatcher uses.
package tasks;

public interface CompletionListener {
    void onCancel(TaskState task);
}
