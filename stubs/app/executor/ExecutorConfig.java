// Stand-in for the settings of Glide's internal executor thread factory
// (com.bumptech.glide.load.engine.executor.GlideExecutor's DefaultThreadFactory, package-private):
// WorkerThread mode 3 reads only preventNetworkOperations.
package app.executor;

public class ExecutorConfig {
    public boolean preventNetworkOperations;

    public ExecutorConfig(boolean preventNetworkOperations) {
        this.preventNetworkOperations = preventNetworkOperations;
    }
}
