package app.worker;

import androidx.annotation.WorkerThread;

/**
 * 执行器接口类
 */
@WorkerThread
public interface BlockingExecutor {
    /**
     * 执行器
     *
     * @param task 任务信息
     * @param <T> 执行结果类型
     * @return 执行结果
     */
    <T> T execute(BlockingTask<T> task);

    /**
     * 执行任务的回调API
     *
     * @param <T> 回调结果类型
     */
    public interface BlockingTask<T> {
        /**
         * 执行方法
         *
         * @return 回调结果
         */
        T execute();
    }
}
