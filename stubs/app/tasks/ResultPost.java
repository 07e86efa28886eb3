// Stand-in for AndroidX core's RequestExecutor.ReplyRunnable inner runnable (package-private in core 1.6): hands a result to a Consumer on the handler's thread.
package app.tasks;

import androidx.core.util.Consumer;

public class ResultPost implements Runnable {
    private final Consumer target;
    private final Object result;
    public final int kind;
    public final boolean flag;

    public ResultPost(Consumer target, Object result, int kind, boolean flag) {
        this.target = target;
        this.result = result;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        target.accept(result);
    }
}
