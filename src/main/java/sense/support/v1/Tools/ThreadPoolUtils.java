/*
 * Runs submitted tasks on one shared cached pool, which creates threads on demand and reuses idle
 * ones.
 */
package sense.support.v1.Tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据请求使用的线程池
 */
public class ThreadPoolUtils {

    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
