/*
 * Contract for scheduling, cancelling and bulk-scheduling JobSpec tasks. JobManager implements it
 * over the platform JobScheduler.
 */
package app.jobs2;

import app.jobs.JobSpec;

import java.util.List;

public interface JobController {

    long MIN_PERIOD = 300_000;//最小周期时间五分钟
    long MIN_LATENCY = 2_000;//执行任务的最小延迟时间

    void cancel(JobSpec mJobSpec);

    void cancelAll();

    void schedule(JobSpec mJobSpec, boolean isOneTime);

    void scheduleImmediate(JobSpec mJobSpec);

    void cancelPendingExcept(List<Integer> exempts);

    void scheduleAll(List<JobSpec> mJobSpecs);
}
