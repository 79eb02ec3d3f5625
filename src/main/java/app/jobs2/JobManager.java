/*
 * Schedules JobSpec tasks through the platform JobScheduler. Each task is posted as a JobInfo
 * aimed at the spec's component or at CommonJobService, with an extras bundle from JobUtils that
 * JobUtils.restoreWork can turn back into the work object. Job ids are hashed from the job name or
 * spec class, so scheduling a spec again replaces its earlier job. Periodic jobs go through
 * schedule and one-shot jobs through scheduleJob. When no scheduler is available or building
 * fails, degradeToBackground runs the work in this process instead.
 */
package app.jobs2;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.jobs.JobContext;
import app.jobs.JobIdGenerator;
import app.jobs.JobSpec;
import app.util6.Logger;
import app.util2.AppUtils;

import com.jalrovik.common.worker.BackgroundExecutor;
import com.nearme.scheduler.inner.CommonJobService;
import com.oplus.app.job.OplusJobInfo;

import java.util.List;

/**
 * 任务调度器
 */
public class JobManager implements JobController {

    /**
     * Null when the constructor could not get the service. The cancel methods then do nothing, and
     * scheduling falls back to background execution.
     */
    public JobScheduler scheduler;

    public static final String TAG = "JobManager";

    public static JobManager getInstance() {
        return SingletonHolder.get();
    }

    public JobManager() {
        try {
            Context context = AppUtils.getAppContext();
            scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        } catch (Throwable e) {
            Logger.info(TAG, "get JobScheduler instance error, msg: " + e.getLocalizedMessage());
        }
    }

    /**
     * 获取jobspec维一id
     *
     * @param jobSpec 任务
     * @return 任务ID
     */
    public static int computeJobId(JobSpec<?> jobSpec) {
        // A null spec maps to id 0. Otherwise a non-empty name wins over the class name, so
        // same-class specs with different names get different ids, while unnamed specs of one
        // class share an id.
        if (jobSpec == null) {
            return 0;
        }
        if (!TextUtils.isEmpty(jobSpec.getJobName())) {
            return JobIdGenerator.safeHashCode(jobSpec.getJobName());
        }
        return JobIdGenerator.safeHashCode(jobSpec.getClass().getName());
    }

    /**
     * 取消指定工作任务
     *
     * @param jobSpec 任务
     */
    @Override
    public void cancel(JobSpec jobSpec) {
        if (scheduler != null && jobSpec != null) {
            scheduler.cancel(computeJobId(jobSpec));
        }
    }

    /**
     * 取消所有工作任务
     */
    @Override
    public void cancelAll() {
        if (scheduler != null) {
            scheduler.cancelAll();
        }
    }

    @Override
    public void schedule(JobSpec jobSpec, boolean scheduleNow) {
        try {
            // The extra one-shot copy uses the periodic id plus one and a name ending in _OneTime,
            // so it does not replace the periodic job. A hash of Integer.MAX_VALUE wraps to
            // Integer.MIN_VALUE here.
            if (scheduleNow) {
                scheduleJob(computeJobId(jobSpec) + 1, jobSpec.getJobName() + "_OneTime", jobSpec);
            }

            int jobId = computeJobId(jobSpec);
            ComponentName componentName = jobSpec.getComponentName() == null ? defaultComponent() : jobSpec.getComponentName();
            JobInfo.Builder builder = new JobInfo.Builder(jobId, componentName);

            // Only flag value 1 with a positive deadline makes the job periodic. The deadline
            // becomes the repeat interval, and the flex is the initial delay raised to at least
            // MIN_PERIOD. For example, deadline 3,600,000 and initial delay 60,000 give a one-hour
            // period with 300,000 ms flex.
            if (jobSpec.getFlags() == 1 && jobSpec.getDeadlineMillis() > 0) {
                //如果任务类型为周期性任务, 设置周期时间，弹性时间最小为5分钟
                long period = Math.max(jobSpec.getInitialDelay(), MIN_PERIOD);
                builder.setPeriodic(jobSpec.getDeadlineMillis(), period);
            }

            builder.setRequiresDeviceIdle(false).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // 构建任务参数包
            builder.setExtras(JobUtils.buildBundle(jobSpec.getJobName(), jobSpec.getServiceClass(), jobSpec.getExtras()));

            //使用OplusJobInfo带场景
            if (Build.VERSION.SDK_INT >= 36) {
                OplusJobInfo.Builder oplusBuilder = new OplusJobInfo.Builder(builder);
                oplusBuilder.setRequiresProtectScene(true, OplusJobInfo.SCENE_MODE_GAME);
                oplusBuilder.setRequiresProtectScene(true, OplusJobInfo.SCENE_MODE_VIDEO);
                oplusBuilder.setRequiresProtectScene(true, OplusJobInfo.SCENE_MODE_VIDEO_CALL);
            }
            // 构建任务
            JobInfo jobInfo = builder.build();
            // 调度JobScheduler执行任务
            scheduler.schedule(jobInfo);
        } catch (Throwable e) {
            // Also reached when scheduler is null, because the schedule call above then throws.
            degradeToBackground(jobSpec);
        }
    }

    /**
     * 调度一次性任务
     *
     * @param jobSpec 任务
     */
    @Override
    public void scheduleImmediate(JobSpec jobSpec) {
        // Uses the same id as the periodic job from schedule, so JobScheduler replaces that job
        // rather than running this one beside it.
        scheduleJob(computeJobId(jobSpec), null, jobSpec);
    }

    /**
     * 取消jobScheduler pending 的任务，取消时可以设置豁免任务
     *
     * @param exempts 豁免任务ID
     */
    @Override
    public void cancelPendingExcept(List<Integer> exempts) {
        if (scheduler != null) {
            // These are the pending jobs this app has scheduled. Each one not listed is cancelled,
            // and a null list exempts none.
            List<JobInfo> jobInfos = scheduler.getAllPendingJobs();
            for (JobInfo info : jobInfos) {
                int jobId = info.getId();
                if (exempts == null || !exempts.contains(jobId)) {
                    Logger.info(TAG, "cancel PendingJob, jobId :" + jobId);
                    scheduler.cancel(jobId);
                } else {
                    Logger.info(TAG, "cancel PendingJob, exempts cancel jobId :" + jobId);
                }
            }
        }
    }

    @Override
    public void scheduleAll(List<JobSpec> mJobSpecs) {
        // Every spec becomes a one-shot job through scheduleImmediate, none of them periodic. A
        // null list throws.
        for (JobSpec spec : mJobSpecs) {
            scheduleImmediate(spec);
        }
    }

    /**
     * Rebuilds the work from the spec and runs it in this process on the IO executor after
     * getIntervalMillis. A spec whose work cannot be created is skipped silently. The same log
     * line is written whatever caused the fallback.
     */
    public final void degradeToBackground(final JobSpec<?> jobSpec) {
        BackgroundExecutor.scheduleIoDelayed(new Runnable() {
            @Override
            public void run() {
                JobContext work = JobUtils.createWork(AppUtils.getAppContext(), jobSpec);
                if (work != null) {
                    work.execute();
                }
            }
        }, jobSpec.getIntervalMillis());
        Logger.info(TAG, "get JobScheduler instance error, degrade to BackgroundExecutor");
    }

    /**
     * 调度任务
     *
     * @param jobId       任务ID
     * @param jobName     任务名称
     * @param jobSpec     需要执行的任务类
     */
    public final void scheduleJob(int jobId, String jobName, JobSpec<?> jobSpec) {
        try {
            // Latency and deadline both have a floor of MIN_LATENCY, and the deadline sits one
            // second after the interval. Interval 0 gives 2,000/2,000, interval 1,500 gives
            // 2,000/2,500, and interval 10,000 gives 10,000/11,000.
            long intervalMillis = jobSpec.getIntervalMillis();
            long latencyTime = Math.max(intervalMillis, MIN_LATENCY);
            long deadline = Math.max(intervalMillis + 1_000, MIN_LATENCY);
            ComponentName componentName = jobSpec.getComponentName() == null ? defaultComponent() : jobSpec.getComponentName();
            JobInfo.Builder builder = new JobInfo.Builder(jobId, componentName);
            builder.setMinimumLatency(latencyTime).setOverrideDeadline(deadline);
            builder.setRequiresDeviceIdle(false).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // A null jobName falls back to the spec's name. schedule passes the _OneTime name,
            // which the restored work then carries as its tag.
            builder.setExtras(JobUtils.buildBundle(jobName == null ? jobSpec.getJobName() : jobName, jobSpec.getServiceClass(), jobSpec.getExtras()));
            JobInfo jobInfo = builder.build();
            if (scheduler != null) {
                int ret = scheduler.schedule(jobInfo);
                // JobScheduler returns 1 for success, which is logged as true.
                Logger.debug(TAG, "JobTag " + jobSpec.getJobName() + ", " + (ret == 1 ? true : false));
            } else {
                degradeToBackground(jobSpec);
            }
        } catch (Throwable e) {
            degradeToBackground(jobSpec);
        }
    }

    /**
     * Target for specs that have no component of their own.
     */
    public final ComponentName defaultComponent() {
        return new ComponentName(AppUtils.getAppContext(), CommonJobService.class);
    }

    /**
     * INSTANCE is built when this holder class is first loaded, normally on the first getInstance
     * call, and class initialization runs only once.
     */
    public static class SingletonHolder {

        public static final JobManager INSTANCE = new JobManager();

        public static JobManager get() {
            return INSTANCE;
        }

    }
}
