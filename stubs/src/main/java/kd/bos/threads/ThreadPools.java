// Stand-in for the host platform's thread pools; see ThreadPool.
package kd.bos.threads;

import java.util.concurrent.ExecutorService;

public class ThreadPools {

    public static ThreadPool newCachedThreadPool(String name, int coreSize, int maxSize) {
        return new ThreadPool();
    }

    public static ExecutorService newCachedExecutorService(String name, int coreSize, int maxSize) {
        return new ThreadPool();
    }
}
