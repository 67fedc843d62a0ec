// Stand-in for the host platform's thread pool: a task runs on the caller's thread, and its failure is only logged.
package kd.bos.threads;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ThreadPool extends AbstractExecutorService {

    private static final Log LOGGER = LogFactory.getLog(ThreadPool.class);

    @Override
    public void execute(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            LOGGER.error(e);
        }
    }

    public void execute(Runnable task, RequestContext context) {
        execute(task);
    }

    /**
     * Shutdown does nothing here, so isShutdown stays false, unlike the ExecutorService contract,
     * where it becomes true.
     */
    @Override
    public void shutdown() {
    }

    @Override
    public List<Runnable> shutdownNow() {
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        return true;
    }
}
