package app.async;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's worker threads for network requests.
 */
public class WorkerExecutor {
    public static Executor executor = Executors.newCachedThreadPool();
}
